/*
 * Binds CountryItem entries to a ListView for choosing a country, where each entry is either a
 * section header or a country row with a flag, a name and a country code. Each row is one wrapper
 * layout holding both a header part and a body part. getView caches their children in a ViewHolder
 * stored as the tag and, depending on iType, shows one part and fills it. The caller supplies the
 * CountryUtil, and getAdapterData hands back the same list the adapter displays.
 */
package com.o.security.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.info.CountryItem;
import com.o.security.call.utils.CountryUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryAdapter extends BaseAdapter {
	/**
	 * Public and kept by reference, so outside code can read or change the shown list directly;
	 * such a change appears only after notifyDataSetChanged.
	 */
	public ArrayList<CountryItem> items = null;
	private CountryUtil cUtil;
	private LayoutInflater inflater = null;

	public SelectCountryAdapter(Context context, ArrayList<CountryItem> items,
			CountryUtil cUtil) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.cUtil = cUtil;
	}

	/**
	 * Returns the live list that backs the rows, not a copy.
	 */
	public List<CountryItem> getAdapterData() {
		return items;
	}

	public void setItems(ArrayList<CountryItem> items) {
		this.items = items;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryItem item = items.get(position);
		ViewHolder holder = null;
		// A new wrapper layout is inflated only when no recycled row is given; otherwise the
		// holder stored in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_select_country_item_wapper, parent,
					false);
			holder.bodyView.rootView = (LinearLayout) convertView
					.findViewById(R.id.item_select_country_body);
			holder.headerView.rootView = (LinearLayout) convertView
					.findViewById(R.id.item_select_country_header);
			// Child views are searched inside the header or body sub-layout, so each lookup stays
			// within its own part of the row.
			holder.headerView.tvTitle = (TextView) (holder.headerView.rootView
					.findViewById(R.id.tv_header_title));
			holder.bodyView.ivFlag = (ImageView) holder.bodyView.rootView
					.findViewById(R.id.iv_country_select_item_flag);
			holder.bodyView.tvCountryName = (TextView) holder.bodyView.rootView
					.findViewById(R.id.tv_country_select_item_name);
			holder.bodyView.tvCountryNumber = (TextView) holder.bodyView.rootView
					.findViewById(R.id.tv_country_select_item_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both parts are toggled on every bind because a recycled row may last have shown the
		// other type.
		switch (item.iType) {
		case CountryItem.TYPE_TAG: // header
			holder.bodyView.rootView.setVisibility(View.GONE);
			holder.headerView.rootView.setVisibility(View.VISIBLE);
			// For a header, the country-name field carries the section title.
			holder.headerView.tvTitle.setText(item.strCountryName);
			break;
		case CountryItem.TYPE_COUNTRY: // body
			holder.bodyView.rootView.setVisibility(View.VISIBLE);
			holder.headerView.rootView.setVisibility(View.GONE);
			// The item's strUniqueId selects the flag drawable through the shared CountryUtil.
			holder.bodyView.ivFlag.setImageResource(cUtil
					.getFlag(item.strUniqueId));
			holder.bodyView.tvCountryName.setText(item.strCountryName);
			holder.bodyView.tvCountryNumber.setText(item.strCountryCode);
			break;
		}
		return convertView;
	}

	/**
	 * Caches the header and body child views of one inflated row, found once when the row is first
	 * created.
	 */
	public class ViewHolder {
		protected HeaderView headerView = new HeaderView();
		protected BodyView bodyView = new BodyView();

		public class BodyView {
			public LinearLayout rootView;// the main layout of the item body
											// view
			public ImageView ivFlag;// country flag image
			public TextView tvCountryName;// country name
			public TextView tvCountryNumber;// country code number
		}

		public class HeaderView {
			public LinearLayout rootView;// the main layout of the item header
											// view
			public TextView tvTitle;// header title
		}
	}
}
