/*
 * Binds CallLogInfo records to a ListView as simple rows showing a country flag, a name, a number
 * and a placeholder photo. getView inflates the row layout only when no recycled view is passed
 * in. It caches the child views in a ViewHolder kept as the row's tag and fills them from the
 * record at that position. Every record is drawn the same way, with no header rows and no
 * checkbox.
 */
package com.o.security.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.cache.ILImageView;
import com.o.security.call.utils.cache.ImageLoader;

import java.util.ArrayList;

public class FastLogsAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The caller's list, kept by reference; setItems replaces it and triggers a redraw.
	 */
	private ArrayList<CallLogInfo> items = null;
	private CountryUtil cUtil = null;
	private Context ctx;

	public FastLogsAdapter(Context context, ListView listView,
			ArrayList<CallLogInfo> items, ImageLoader imageLoader) {
		this.fListView = listView;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.fListView.setOnScrollListener(scrollListener);
		this.ctx = context;
		this.cUtil = new CountryUtil(ctx);
	}

	public void setItems(ArrayList<CallLogInfo> items) {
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for new rows; recycled rows bring their
		// ViewHolder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_dial_fast_item,
					parent, false);
			// body view
			holder.ivPic = (ILImageView) convertView
					.findViewById(R.id.iv_dial_center_fast_call_log_pic);
			holder.ivCountry = (ImageView) convertView
					.findViewById(R.id.iv_dial_center_fast_call_log_flag);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_dial_center_fast_call_log_name);
			holder.tvPhoneNumber = (TextView) convertView
					.findViewById(R.id.tv_dial_center_fast_call_log_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four views are set on every bind so a recycled row shows nothing left over from its
		// previous record, and the photo is always the no-photo drawable.
		CallLogInfo callLogInfo = items.get(position);
		// set country icon
		holder.ivCountry.setImageResource(cUtil
				.getFlag(callLogInfo.nationUniqueId));
		holder.tvName.setText(callLogInfo.name);
		holder.tvPhoneNumber.setText(callLogInfo.phoneNumber);
		// set person pic
		holder.ivPic.setImageResource(R.drawable.cm_ico_no_photo_126);
		return convertView;
	}

	private ListView fListView;
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Holds the looked-up child views of one row.
	 */
	public class ViewHolder {
		public ILImageView ivPic;// person pic
		public ImageView ivCountry;// country flag
		public TextView tvName;// person name
		public TextView tvPhoneNumber;// phone number
	}
}
