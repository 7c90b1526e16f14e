/*
 * Adapter item-click listener that opens the Item at the clicked position from a list it holds by
 * reference.
 */
package com.mirovio.f2b.e;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mirovio.f2b.entity.Item;

import java.util.List;

public class ListItemClickListener implements AdapterView.OnItemClickListener {

    private List<Item> items;
    private Context context;

    public ListItemClickListener(Context con, List<Item> items) {
        this.context = con;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // A null or empty list ignores clicks. Otherwise position indexes items directly, so it
        // must be below items.size() or get throws.
        if (items != null && items.size() > 0) {
            ItemLauncher.openItemAt(context, items.get(position), position);
        }
    }
}
