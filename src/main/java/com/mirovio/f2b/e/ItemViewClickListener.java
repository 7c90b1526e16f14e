/*
 * Click listener bound to one Item: every click hands that Item and the stored context to
 * ItemLauncher.openItem.
 */
package com.mirovio.f2b.e;

import android.content.Context;
import android.view.View;

import com.mirovio.f2b.entity.Item;

public class ItemViewClickListener implements View.OnClickListener {

    private Context context;
    private Item item = null;

    public ItemViewClickListener(Context context, Item item) {
        this.context = context;
        this.item = item;
    }

    public ItemViewClickListener(Context context, Item item, String title) {
        this.context = context;
        this.item = item;
        // Sets the title on the passed Item itself, so other holders of the same instance see it;
        // a null item throws here.
        item.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        ItemLauncher.openItem(context, item);
    }
}
