/*
 * Lists keyword suggestions as single-text rows. setData supplies the list and refreshes the view,
 * and getView reuses rows through a ViewHolder stored in each row's tag. The selectable flag and
 * the context are stored when the adapter is built.
 */
package com.mirovio.f2b.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.entity.AutoSerch.PageDatas.KeyItem;

import java.util.List;

public class AutoSearchAdapter extends BaseAdapter {  
      
	/**
	 * Null until setData is called. getCount reads list.size() directly, so setData must come
	 * before the adapter is used.
	 */
	private List<KeyItem> list ;
      
    private LayoutInflater inflater;  
    private Context context;  
    private boolean selectable=false;
  
    public AutoSearchAdapter(Context context,boolean selectable) {     
          this.inflater = LayoutInflater.from(context);  
          this.context=context;  
          this.selectable=selectable;
    }     
  
    @Override
    public int getCount() {  
        return list.size();  
    }   
  
    @Override
    public Object getItem(int position) {  
        // Returns null only for an empty list; a position past the end of a non-empty list throws.
        return list.size() > 0? list.get(position) : null;  
    }     
  
    @Override
    public long getItemId(int position) {  
        return position;  
    }   
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	KeyItem item = list.get(position);  
        ViewHolder holder;  
        if (convertView == null) {  
            holder=new ViewHolder();    
            // Inflating against the parent without attaching it lets the row's layout parameters
            // apply.
            convertView = inflater.inflate(R.layout.list_item_search, parent,false);     
            holder.textView=(TextView)convertView.findViewById(R.id.tv_item_msg);  
            // Storing the holder in the tag means recycled rows skip findViewById.
            convertView.setTag(holder);    
        }else {      
            holder=(ViewHolder)convertView.getTag();      
        }   
        
        holder.textView.setText(item.getKeyword());
        return convertView;      
    }     
  
    protected class ViewHolder{    
        public TextView textView;    
    }
    
    public void setData(Object data){
    	// The cast is unchecked. Any List is accepted here, and elements of another type only fail
    	// later, when getView reads them as KeyItem.
    	this.list=(List<KeyItem>) data;
    	this.notifyDataSetChanged();
    }
}
