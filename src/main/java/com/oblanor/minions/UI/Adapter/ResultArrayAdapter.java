/*
 * Binds a list of City objects to list rows, showing each city's title and address in two text
 * views of one row layout. getView inflates a row only when no recycled view is passed in, and
 * caches the two text views in a ViewHolder stored as the row's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.oblanor.minions.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblanor.minions.R;
import com.oblanor.minions.model.City;

import java.util.ArrayList;

public class ResultArrayAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this empty list with its argument, so the list a caller passes
	 * (null included) is what getCount and getView use.
	 */
	private ArrayList<City> items = new ArrayList<City>();
	private LayoutInflater inflater;
	
	public ResultArrayAdapter(Context context,ArrayList<City> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.relust_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.TV_title);
			holder.content = (TextView) convertView.findViewById(R.id.TV_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both texts are set on every call, recycled rows included, so nothing from the row's
		// earlier position stays visible.
		holder.title.setText(items.get(position).getTitle());
		holder.content.setText(items.get(position).getAddress());
		
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}
}
