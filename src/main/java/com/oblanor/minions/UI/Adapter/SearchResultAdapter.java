/*
 * Presents a List of City search results as rows with title and address, using the same row layout
 * and view-holder recycling as ResultArrayAdapter. A fresh row is inflated and its two text views
 * cached in its tag only when no recycled view is supplied; otherwise the cached holder is reused
 * and refilled.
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

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	final int itemLimit = 5;
	private List<City> items;

	public SearchResultAdapter(Context context, List<City> locationItems) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// The list is kept by reference, so count, items and rows always read the caller's current
		// list.
		this.items = locationItems;

	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are just positions, so they shift when items are inserted or removed.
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
			// The cast relies on every recycled view having come from this method, which always
			// sets a ViewHolder tag on inflation.
			holder = (ViewHolder) convertView.getTag();
		}
		// Title and address are read from the same City at this position on every call,
		// overwriting whatever a recycled row showed.
		holder.title.setText(items.get(position).getTitle());
		holder.content.setText(items.get(position).getAddress());
		return convertView;

	}

	class ViewHolder {
		TextView title;
		TextView content;
	}
}
