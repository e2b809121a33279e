/*
 * Feeds DialogDate's list from a list of Integer values. mode picks how each value is written, and
 * selected marks one row. setSelected redraws the whole list. selected starts at -1, so no row is
 * marked until setSelected is called.
 */
package com.o.security.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.dialog.DialogDate;

import java.util.ArrayList;

/**
 * The months (two digits) or years of DialogDate; the row at position selected is highlighted.
 */
public class DateListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Integer> items;
	private int mode;
	private int selected = -1;

	/**
	 * @param mode DialogDate.MODE_MONTH or DialogDate.MODE_YEAR
	 */
	public DateListAdapter(Context context, ArrayList<Integer> items, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.mode = mode;
	}

	public void setSelected(int position) {
		this.selected = position;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_date_select_item, parent, false);
		}
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		int value = items.get(position);
		// For example, 7 is shown as "07" in month mode and as "7" otherwise.
		tvDate.setText(mode == DialogDate.MODE_MONTH ? String.format("%02d", value) : String.valueOf(value));
		// The background is set on every bind because a recycled row keeps the one from its last
		// position.
		convertView.setBackgroundResource(position == selected ? R.drawable.listview_selector_selected : R.drawable.listview_selector);
		return convertView;
	}
}
