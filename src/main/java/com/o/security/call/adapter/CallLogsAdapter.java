/*
 * Shows a call log as one list in which each CallLogInfo entry is drawn either as a section header
 * or as a call row, chosen by its dataType. Every row inflates a single wrapper layout that holds
 * both a header part and a body part. getView hides one part and fills the other, so any recycled
 * row can serve either kind. Body rows show a country flag from CountryUtil, the name, number,
 * call time, call-type icon and a placeholder photo. Their call button passes the row's
 * CallLogInfo to the listener given at construction.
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

public class CallLogsAdapter extends BaseAdapter {
    private Context ctx;
    private CountryUtil cUtil = null;
    private ListView fListView;
    private LayoutInflater inflater = null;
    private ArrayList<CallLogInfo> items = null;
    private View.OnClickListener onClick = null;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * listView must be non-null, because the constructor registers the scroll listener on it
     * straight away.
     */
    public CallLogsAdapter(Context context, ListView listView, ArrayList<CallLogInfo> items, ImageLoader imgLoader, View.OnClickListener onClick) {
        this.fListView = listView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.fListView.setOnScrollListener(this.scrollListener);
        this.ctx = context;
        // One CountryUtil is created per adapter and reused to map each item's nationUniqueId to a
        // flag drawable.
        this.cUtil = new CountryUtil(this.ctx);
        this.onClick = onClick;
    }

    /**
     * Replaces the reference rather than copying the list, then asks the list view to rebind its
     * visible rows.
     */
    public void setItems(ArrayList<CallLogInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Positions double as ids, so an id refers to a slot and can name a different entry after
     * setItems.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The wrapper is inflated once per new row, and both the header and body references are
        // cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.fragment_call_log_item_wapper, parent, false);
            holder.headerView.rootView = (LinearLayout) convertView.findViewById(R.id.item_call_log_header);
            holder.headerView.tvTitle = (TextView) convertView.findViewById(R.id.tv_header_title);
            holder.bodyView.rootView = (LinearLayout) convertView.findViewById(R.id.item_call_log_body);
            holder.bodyView.ivPic = (ILImageView) convertView.findViewById(R.id.iv_body_pic);
            holder.bodyView.ivCountry = (ImageView) convertView.findViewById(R.id.iv_body_flag);
            holder.bodyView.tvName = (TextView) convertView.findViewById(R.id.tv_body_name);
            holder.bodyView.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_body_phone);
            holder.bodyView.ivCall = (ImageView) convertView.findViewById(R.id.iv_body_call);
            holder.bodyView.ivCallType = (ImageView) convertView.findViewById(R.id.iv_body_call_type);
            holder.bodyView.tvCallTime = (TextView) convertView.findViewById(R.id.tv_body_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any entry whose dataType is not DATA_BODY is drawn as a header.
        if (this.items.get(position).dataType == CallLogInfo.DATA_BODY) {
            setBodyView(this.items.get(position), holder);
        } else {
            setHeaderView(this.items.get(position), holder);
        }
        return convertView;
    }

    /**
     * Both visibilities must be set, because the recycled row may last have shown a header.
     */
    private void setBodyView(CallLogInfo callLogInfo, ViewHolder holder) {
        holder.headerView.rootView.setVisibility(View.GONE);
        holder.bodyView.rootView.setVisibility(View.VISIBLE);
        holder.bodyView.ivCountry.setImageResource(this.cUtil.getFlag(callLogInfo.nationUniqueId));
        holder.bodyView.tvName.setText(callLogInfo.name);
        holder.bodyView.tvPhoneNumber.setText(callLogInfo.phoneNumber);
        // The tag lets the shared click listener find the call log entry that the tapped button
        // belongs to.
        holder.bodyView.ivCall.setTag(callLogInfo);
        holder.bodyView.ivCall.setOnClickListener(this.onClick);
        if (callLogInfo.callType == CallLogInfo.CALL_TYPE_MISSED_CALLS) {
            holder.bodyView.ivCallType.setImageResource(R.drawable.call_log_ico_missed);
        } else if (callLogInfo.callType == CallLogInfo.CALL_TYPE_INCOMMING_CALLS) {
            holder.bodyView.ivCallType.setImageResource(R.drawable.call_log_ico_incomming);
        } else if (callLogInfo.callType == CallLogInfo.CALL_TYPE_OUTGOING_CALLS) {
            holder.bodyView.ivCallType.setImageResource(R.drawable.call_log_ico_outgoing);
        }
        holder.bodyView.tvCallTime.setText(callLogInfo.time);
        // The photo is reset to the placeholder on every bind, so a recycled row never keeps
        // another entry's picture.
        holder.bodyView.ivPic.setImageResource(R.drawable.cm_ico_no_photo_126);
    }

    /**
     * A header uses only the name field, shown as the section title. The body part is hidden so
     * call details left from a recycled row don't show.
     */
    private void setHeaderView(CallLogInfo callLogInfo, ViewHolder holder) {
        holder.headerView.rootView.setVisibility(View.VISIBLE);
        holder.bodyView.rootView.setVisibility(View.GONE);
        holder.headerView.tvTitle.setText(callLogInfo.name);
    }

    /**
     * Both parts are created with the holder, so getView only fills in their view references after
     * inflating.
     */
    public class ViewHolder {
        protected BodyView bodyView = new BodyView();
        protected HeaderView headerView = new HeaderView();

        public class HeaderView {
            public LinearLayout rootView;
            public TextView tvTitle;
        }

        public class BodyView {
            public ImageView ivCall;
            public ImageView ivCallType;
            public ImageView ivCountry;
            public ILImageView ivPic;
            public LinearLayout rootView;
            public TextView tvCallTime;
            public TextView tvName;
            public TextView tvPhoneNumber;
        }
    }
}
