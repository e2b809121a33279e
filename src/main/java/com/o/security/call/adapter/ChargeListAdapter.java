/*
 * Lists ChargeInfo options as single-choice rows. Each row shows a description and a price
 * formatted with comma grouping and followed by the item's currency. When the sale flag is exactly
 * "y", a row shows the struck-through original amount beside dcAmount. Otherwise only the plain
 * amount appears. The row at the selected position gets a highlight and a filled radio icon, and
 * setSelected moves that mark and refreshes the list.
 */
package com.o.security.call.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.info.ChargeInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class ChargeListAdapter extends BaseAdapter {
    /**
     * Built in the constructor from the pattern "#,##0" with a comma every three digits and no
     * decimals. For example, 12500 formats as "12,500" and 0 as "0".
     */
    private DecimalFormat df = null;
    /**
     * Only stored and returned, and getView does not use it.
     */
    private long membershipFee = 0;
    private LayoutInflater inflater = null;
    private ArrayList<ChargeInfo> items = null;
    /**
     * Compared with "y", case-sensitively. Any other value, including the default "n", shows plain
     * pricing.
     */
    private String sale = "n";
    /**
     * Starts at 0, so the first row is marked until setSelected is called. A position outside the
     * list leaves every row unmarked.
     */
    private int selected = 0;

    public class ViewHolder {
        public LinearLayout llRoot;
        public TextView tvItemDivision;
        public TextView tvItemName;
        public TextView tvItemOri;
        public TextView tvItemSales;
        public ImageView ivCheck;
    }

    public ChargeListAdapter(Context context, ArrayList<ChargeInfo> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.df = new DecimalFormat("#,##0");
        // Setting the grouping separator to ',' keeps the output the same whatever separator the
        // default locale uses.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');
        this.df.setGroupingSize(3);
        this.df.setDecimalFormatSymbols(dfs);
    }

    public void setItems(ArrayList<ChargeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so callers must refresh it for the new pricing mode to show.
     */
    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getSale() {
        return this.sale;
    }

    public long getMembershipFee() {
        return this.membershipFee;
    }

    public void setMembershipFee(long membershipFee) {
        this.membershipFee = membershipFee;
    }

    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return this.selected;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.activity_charge_client_item, parent, false);
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tvItemOri = (TextView) convertView.findViewById(R.id.tv_item_ori);
            holder.tvItemDivision = (TextView) convertView.findViewById(R.id.tv_item_division);
            holder.tvItemSales = (TextView) convertView.findViewById(R.id.tv_item_sales);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChargeInfo item = this.items.get(position);
        holder.tvItemName.setText(item.desc);
        // The original-price view and the divider are shown or hidden together in each branch,
        // because a recycled row may come from the other mode.
        if (this.sale.equals("y")) {
            holder.tvItemOri.setVisibility(View.VISIBLE);
            holder.tvItemDivision.setVisibility(View.VISIBLE);
            holder.tvItemOri.setText(this.df.format(item.amount) + item.currency);
            // The strike-through flag is never cleared on recycled rows, but tvItemOri is visible
            // only in this branch.
            holder.tvItemOri.setPaintFlags(holder.tvItemOri.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvItemSales.setText(this.df.format(item.dcAmount) + item.currency);
        } else {
            holder.tvItemOri.setVisibility(View.GONE);
            holder.tvItemDivision.setVisibility(View.GONE);
            holder.tvItemSales.setText(this.df.format(item.amount) + item.currency);
        }
        // The background and radio icon are set in both branches, so a recycled row that was
        // selected before loses its highlight.
        if (position == this.selected) {
            holder.llRoot.setBackgroundResource(R.drawable.listview_selector_selected);
            holder.ivCheck.setImageResource(R.drawable.cm_ico_radio_p);
        } else {
            holder.llRoot.setBackgroundResource(R.drawable.listview_selector);
            holder.ivCheck.setImageResource(R.drawable.cm_ico_radio_n);
        }
        return convertView;
    }
}
