/*
 * Shows contacts as one list in which each ContactInfo entry is drawn either as a section header
 * or as a contact row, chosen by its dataType. Every row inflates one wrapper layout with both a
 * header part and a body part. getView hides one part and fills the other, so any recycled row can
 * serve either kind. Body rows show a country flag from CountryUtil, the name, the number and a
 * placeholder photo. Their call button passes the row's ContactInfo to the listener given at
 * construction. setItems swaps the whole list and refreshes the view.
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
import com.o.security.call.info.ContactInfo;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.cache.ILImageView;
import com.o.security.call.utils.cache.ImageLoader;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {
    private Context ctx;
    private CountryUtil cUtil = null;
    private ListView fListView;
    private LayoutInflater inflater = null;
    private ArrayList<ContactInfo> items = null;
    private View.OnClickListener onClick = null;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * fListView must be non-null, because the constructor registers the scroll listener on it
     * straight away.
     */
    public ContactsAdapter(Context context, ListView fListView, ArrayList<ContactInfo> items, ImageLoader imgLoader, View.OnClickListener onClick) {
        this.fListView = fListView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.fListView.setOnScrollListener(this.scrollListener);
        this.ctx = context;
        // One CountryUtil per adapter maps each contact's nationUniqueId to a flag drawable.
        this.cUtil = new CountryUtil(this.ctx);
        this.onClick = onClick;
    }

    /**
     * Keeps the caller's list by reference, then asks the list view to rebind its visible rows.
     */
    public void setItems(ArrayList<ContactInfo> items) {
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
     * Positions double as ids, so an id can name a different contact after setItems.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The wrapper is inflated only for new rows, and both parts' views are cached in the
        // holder kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.fragment_contacts_item_wapper, parent, false);
            holder.headerView.rootView = (LinearLayout) convertView.findViewById(R.id.item_contacts_header);
            holder.headerView.tvTitle = (TextView) convertView.findViewById(R.id.tv_header_title);
            holder.bodyView.rootView = (LinearLayout) convertView.findViewById(R.id.item_contacts_body);
            holder.bodyView.ivPic = (ILImageView) convertView.findViewById(R.id.iv_body_pic);
            holder.bodyView.ivCountry = (ImageView) convertView.findViewById(R.id.iv_body_flag);
            holder.bodyView.tvName = (TextView) convertView.findViewById(R.id.tv_body_name);
            holder.bodyView.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_body_phone);
            holder.bodyView.ivCall = (ImageView) convertView.findViewById(R.id.iv_body_call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any entry whose dataType is not DATA_BODY is drawn as a header.
        if (this.items.get(position).dataType == ContactInfo.DATA_BODY) {
            setBodyView(this.items.get(position), holder);
        } else {
            setHeaderView(this.items.get(position), holder);
        }
        return convertView;
    }

    /**
     * Both visibilities must be set, because the recycled row may last have shown a header.
     */
    private void setBodyView(ContactInfo contactInfo, ViewHolder holder) {
        holder.headerView.rootView.setVisibility(View.GONE);
        holder.bodyView.rootView.setVisibility(View.VISIBLE);
        holder.bodyView.ivCountry.setImageResource(this.cUtil.getFlag(contactInfo.nationUniqueId));
        holder.bodyView.tvName.setText(contactInfo.name);
        holder.bodyView.tvPhoneNumber.setText(contactInfo.phoneNumber);
        // The tag lets the shared click listener find the contact whose call button was tapped,
        // and it is refreshed on every bind because rows are recycled.
        holder.bodyView.ivCall.setTag(contactInfo);
        holder.bodyView.ivCall.setOnClickListener(this.onClick);
        // Reset to the placeholder on every bind, so a recycled row never shows another contact's
        // photo.
        holder.bodyView.ivPic.setImageResource(R.drawable.cm_ico_no_photo_126);
    }

    /**
     * A header shows only the entry's name as its title, and the body part is hidden so details
     * from a recycled row stay out of view.
     */
    private void setHeaderView(ContactInfo contactInfo, ViewHolder holder) {
        holder.headerView.rootView.setVisibility(View.VISIBLE);
        holder.bodyView.rootView.setVisibility(View.GONE);
        holder.headerView.tvTitle.setText(contactInfo.name);
    }

    /**
     * Both parts are created with the holder, so getView only assigns their view references after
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
            public ImageView ivCountry;
            public ILImageView ivPic;
            public LinearLayout rootView;
            public TextView tvName;
            public TextView tvPhoneNumber;
        }
    }
}
