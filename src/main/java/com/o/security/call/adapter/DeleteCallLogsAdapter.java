/*
 * Binds a flat list of CallLogInfo records to a ListView where each record is either a section
 * header or a call entry with a checkbox icon. Every row inflates one wrapper layout that holds
 * both a header part and a body part. getView caches their child views in a ViewHolder stored as
 * the row's tag. setBodyView or setHeaderView then shows one part and hides the other, depending
 * on the record's dataType. The checked state, flag, name, number, call-type icon and time are
 * read from each record on every bind, so a changed isCheck or a list swapped in through setItems
 * shows on the next redraw.
 */
package com.o.security.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.cache.ILImageView;
import com.o.security.call.utils.cache.ImageLoader;

import java.util.ArrayList;

public class DeleteCallLogsAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Held by reference rather than copied; getCount, getItem and getView all read this one list,
	 * so changes made to it elsewhere appear once the list view redraws.
	 */
	private ArrayList<CallLogInfo> items = null;
	/**
	 * Turns a record's nationUniqueId into the flag drawable resource shown in each body row.
	 */
	private CountryUtil cUtil = null;
	private Context ctx;

	public DeleteCallLogsAdapter(Context context, ListView listView,
			ArrayList<CallLogInfo> items, ImageLoader imageLoader,
			View.OnClickListener deleteListener) {
		this.fListView = listView;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.fListView.setOnScrollListener(scrollListener);
		this.ctx = context;
		this.cUtil = new CountryUtil(ctx);
	}

	/**
	 * Swaps in a new list and asks the list view to rebuild its visible rows from it.
	 */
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

	/**
	 * The row position doubles as the id, so ids shift whenever the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the wrapper layout is inflated
		// and its children are looked up once; recycled rows reuse the holder saved in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_delete_call_log_item_wapper, parent,
					false);
			// header view
			holder.headerView.rootView = (LinearLayout) convertView
					.findViewById(R.id.item_call_log_header);
			holder.headerView.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_header_title);
			// body view
			holder.bodyView.ivCheck = (ImageView) convertView
					.findViewById(R.id.iv_check);
			holder.bodyView.rootView = (LinearLayout) convertView
					.findViewById(R.id.item_call_log_body);
			holder.bodyView.ivPic = (ILImageView) convertView
					.findViewById(R.id.iv_body_pic);
			holder.bodyView.ivCountry = (ImageView) convertView
					.findViewById(R.id.iv_body_flag);
			holder.bodyView.tvName = (TextView) convertView
					.findViewById(R.id.tv_body_name);
			holder.bodyView.tvPhoneNumber = (TextView) convertView
					.findViewById(R.id.tv_body_phone);
			holder.bodyView.ivCallType = (ImageView) convertView
					.findViewById(R.id.iv_body_call_type);
			holder.bodyView.tvCallTime = (TextView) convertView
					.findViewById(R.id.tv_body_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row holds both parts, so dataType picks which one is filled and shown; any value
		// other than DATA_BODY is drawn as a header.
		if (items.get(position).dataType == CallLogInfo.DATA_BODY) {
			setBodyView(items.get(position), holder);
		} else {
			setHeaderView(items.get(position), holder);
		}
		return convertView;
	}

	private void setBodyView(CallLogInfo callLogInfo, ViewHolder holder) {
		// Visibility is set on every bind because a recycled row may last have shown a header.
		holder.headerView.rootView.setVisibility(View.GONE);
		holder.bodyView.rootView.setVisibility(View.VISIBLE);
		// The checkbox drawable is reset on every bind so a recycled row does not keep another
		// record's checked state.
		if (callLogInfo.isCheck) {
			holder.bodyView.ivCheck
					.setImageResource(R.drawable.cm_ico_check_box_p);
		} else {
			holder.bodyView.ivCheck
					.setImageResource(R.drawable.cm_ico_check_box_n);
		}
		// set country icon
		holder.bodyView.ivCountry.setImageResource(cUtil
				.getFlag(callLogInfo.nationUniqueId));
		holder.bodyView.tvName.setText(callLogInfo.name);
		holder.bodyView.tvPhoneNumber.setText(callLogInfo.phoneNumber);
		// Missed, incoming and outgoing call types each map to their own icon.
		if(callLogInfo.callType==CallLogInfo.CALL_TYPE_MISSED_CALLS){
			// miss call
			holder.bodyView.ivCallType.setImageResource(R.drawable.call_log_ico_missed);
		}else if(callLogInfo.callType==CallLogInfo.CALL_TYPE_INCOMMING_CALLS){
			// incoming
			holder.bodyView.ivCallType.setImageResource(R.drawable.call_log_ico_incomming);
		}else if(callLogInfo.callType==CallLogInfo.CALL_TYPE_OUTGOING_CALLS){
			// outgoing
			holder.bodyView.ivCallType.setImageResource(R.drawable.call_log_ico_outgoing);
		}
		// The time text is shown as stored, and the photo after it is always the fixed no-photo
		// drawable, so no contact picture is loaded here.
		holder.bodyView.tvCallTime.setText(callLogInfo.time);
		// set person pic
		holder.bodyView.ivPic.setImageResource(R.drawable.cm_ico_no_photo_126);
	}

	private void setHeaderView(CallLogInfo callLogInfo, ViewHolder holder) {
		holder.headerView.rootView.setVisibility(View.VISIBLE);
		holder.bodyView.rootView.setVisibility(View.GONE);
		// Header rows reuse the record's name field as the section title.
		holder.headerView.tvTitle.setText(callLogInfo.name);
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
	 * Caches both the header and the body child views of one inflated row so that getView avoids
	 * repeated findViewById lookups.
	 */
	public class ViewHolder {
		protected HeaderView headerView = new HeaderView();
		protected BodyView bodyView = new BodyView();

		public class BodyView {
			public LinearLayout rootView;// the main layout of the item body view
			public ILImageView ivPic;// person pic
			public ImageView ivCountry;// country flag
			public TextView tvName;// person name
			public TextView tvPhoneNumber;// phone number
			public ImageView ivCallType;// call type
			public TextView tvCallTime;// call time
			public ImageView ivCheck;// check icon 选中或者未选中 
		}

		public class HeaderView {
			public LinearLayout rootView;// the main layout of the item header
											// view
			public TextView tvTitle;// header title
		}
	}
}
