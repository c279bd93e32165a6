/*
 * Supplies the drawer menu rows from a list of MenuData. Rows are inflated from menu_item_view and
 * reused through a MenuViewHolder kept in each view's tag. Two fields set from outside change how
 * rows look: the selected index highlights one row, and delete mode shows delete buttons on
 * deletable items. The setters do not redraw, so callers must call notifyDataSetChanged after
 * changing either.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galleren.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<MenuData> menuItems;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Position drawn as selected; it starts at the first row.
	 */
	private int selectedIndex;
	private boolean deleteMode;
	
	public MenuAdapter(Context context)
	{
		menuItems = new ArrayList<MenuData>();
		selectedIndex = 0;
		deleteMode = false;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
	}
	
	public int getCount()
	{
		return (menuItems != null) ? menuItems.size() : 0;
	}
	
	public Object getItem(int location) 
	{
		return this.menuItems.get(location);
	}
	
	public long getItemId(int position)
	{
		// Every row reports the id 0.
		return 0;
	}
	
	public void addItems(List<MenuData> items)
	{
		// Items are appended, never replaced, and the list is redrawn at once.
		this.menuItems.addAll(items);
        this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		MenuViewHolder holder = null;
		
		// Without a view to reuse, a new row is inflated and its child views are looked up once,
		// then stored in the tag.
		if(convertView == null)
		{
			holder = new MenuViewHolder(this);
			convertView = inflater.inflate(R.layout.menu_item_view, null);
			
			holder.header = (TextView)convertView.findViewById(R.id.tv_header);
			holder.label = (TextView)convertView.findViewById(R.id.text);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MenuViewHolder)convertView.getTag();
		}
		
		MenuData data = this.menuItems.get(position);
		holder.label.setText(data.label);
		holder.header.setText(data.header);
		
		// A hidden delete button uses INVISIBLE, so it keeps its space and the row layout does not
		// shift.
		holder.deleteButton.setVisibility((deleteMode && (data.deletable != 0)) ? View.VISIBLE : View.INVISIBLE);
		
		holder.icon.setTag(data.iconUrl);
		// The image is cleared first so a reused row does not show the previous item's icon while
		// the new one loads. iconUrl and header must be non-null, since startsWith and equals are
		// called on them.
		holder.icon.setImageDrawable(null);
		if(data.iconUrl.startsWith("http://") || data.iconUrl.startsWith("https://")) //only load network icon
		{
			imageLoader.displayImage(data.iconUrl, (Activity)context, holder.icon);
		}
		else
		{
			// For local icons, the first row gets the discover icon and every other row gets the
			// book icon.
			holder.icon.setImageResource((position==0) ? R.drawable.icon_discover_64x64 : R.drawable.icon_book_64x64);
		}
		
		if(position == 0)
		{
			holder.header.setVisibility((position == 0) ? View.VISIBLE : View.GONE);	
		}
		else
		{
			MenuData previous = this.menuItems.get(position-1);
			// A header shows only where a new group starts. With headers A, A, B, rows 0 and 2
			// show it and row 1 hides it.
			holder.header.setVisibility(data.header.equals(previous.header) ? View.GONE : View.VISIBLE);	
		}
		
		// The selected row gets black text on light gray; the others get gray text on a dark
		// background.
		holder.label.setTextColor((selectedIndex == position) ? Color.parseColor("#000000") : Color.parseColor("#AAAAAA"));
		convertView.setBackgroundColor((selectedIndex == position) ? Color.parseColor("#CCCCCC") : Color.parseColor("#404040"));
		
		return convertView;
	}
	
	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}
	
	public void setDeleteMode(boolean deleteMode)
	{
		this.deleteMode = deleteMode;
	}
}
