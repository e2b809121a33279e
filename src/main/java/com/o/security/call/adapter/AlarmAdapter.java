/*
 * Renders each AlarmConstants entry as a list row with a start and end time in 12-hour AM/PM form,
 * seven underlined day labels coloured by the entry's day flags, and an on/off switch image. A
 * ViewHolder is stored in each inflated row's tag, so recycled rows skip the findViewById lookups.
 * The isAll flag, set through setIsAll, puts every row in one of two styles. In the interactive
 * style the switch image carries the alarm as its tag and passes clicks to the listener given at
 * construction. In the greyed style the click listener is removed.
 */
package com.o.security.call.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.db.AlarmConstants;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater = null;
    /**
     * Held by reference and not copied, so getCount and getItem always read the caller's current
     * list.
     */
    private List<AlarmConstants> items = null;
    /**
     * Defaults to false, so rows use the greyed, non-clickable style until setIsAll(true) is
     * called.
     */
    private boolean isAll;
    /**
     * Receives clicks on a row's switch image, and the clicked view's tag is that row's
     * AlarmConstants.
     */
    private View.OnClickListener onClick = null;

    public AlarmAdapter(Context context, List<AlarmConstants> items, View.OnClickListener onClick) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.ctx = context;
        this.onClick = onClick;
    }

    /**
     * Only stores the flag without notifying the list, so visible rows keep their old style until
     * they are rebound.
     */
    public void setIsAll(boolean value) {
        this.isAll = value;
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

    /**
     * Binds the alarm at position into a new or recycled row. Every styled property is set in both
     * branches below, because a recycled view keeps whatever the previous alarm left on it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AlarmConstants alarm = this.items.get(position);
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its child views are looked up once and kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.activity_alarm_item, parent, false);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_item_base);
            holder.tvSUN = (TextView) convertView.findViewById(R.id.tv_sun);
            holder.tvMON = (TextView) convertView.findViewById(R.id.tv_mon);
            holder.tvTUE = (TextView) convertView.findViewById(R.id.tv_tue);
            holder.tvWED = (TextView) convertView.findViewById(R.id.tv_wed);
            holder.tvTHU = (TextView) convertView.findViewById(R.id.tv_thu);
            holder.tvFRI = (TextView) convertView.findViewById(R.id.tv_fri);
            holder.tvSAT = (TextView) convertView.findViewById(R.id.tv_sat);
            holder.ivAlarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.start = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.end = (TextView) convertView.findViewById(R.id.tv_end_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hours of 12 or more get the PM prefix and are reduced modulo 12, and %02d pads both
        // parts to two digits. For example, endHour 13 and endMin 5 show as "PM 01:05", and
        // endHour 9 and endMin 30 show as "AM 09:30".
        if (alarm.endHour >= 12) {
            holder.end.setText(String.format("PM %02d:%02d", new Object[]{Integer.valueOf(alarm.endHour % 12), Integer.valueOf(alarm.endMin)}));
        } else {
            holder.end.setText(String.format("AM %02d:%02d", new Object[]{Integer.valueOf(alarm.endHour), Integer.valueOf(alarm.endMin)}));
        }
        if (alarm.startHour >= 12) {
            holder.start.setText(String.format("PM %02d:%02d", new Object[]{Integer.valueOf(alarm.startHour % 12), Integer.valueOf(alarm.startMin)}));
        } else {
            holder.start.setText(String.format("AM %02d:%02d", new Object[]{Integer.valueOf(alarm.startHour), Integer.valueOf(alarm.startMin)}));
        }
        // Html.fromHtml turns the <u> markup into an underline span, and the labels are reset on
        // every bind.
        holder.tvSUN.setText(Html.fromHtml("<u>월</u>"));
        holder.tvMON.setText(Html.fromHtml("<u>화</u>"));
        holder.tvTUE.setText(Html.fromHtml("<u>수</u>"));
        holder.tvWED.setText(Html.fromHtml("<u>목</u>"));
        holder.tvTHU.setText(Html.fromHtml("<u>금</u>"));
        holder.tvFRI.setText(Html.fromHtml("<u>토</u>"));
        holder.tvSAT.setText(Html.fromHtml("<u>일</u>"));
        if (this.isAll) {
            holder.rootView.setBackgroundResource(R.drawable.listview_selector);
            holder.start.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            holder.end.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            // A day flag equal to 1 gets color_003. Any other value, including 0, gets color_011.
            if (alarm.sun == 1) {
                holder.tvSUN.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            } else {
                holder.tvSUN.setTextColor(this.ctx.getResources().getColor(R.color.color_011));
            }
            if (alarm.mon == 1) {
                holder.tvMON.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            } else {
                holder.tvMON.setTextColor(this.ctx.getResources().getColor(R.color.color_011));
            }
            if (alarm.tue == 1) {
                holder.tvTUE.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            } else {
                holder.tvTUE.setTextColor(this.ctx.getResources().getColor(R.color.color_011));
            }
            if (alarm.wed == 1) {
                holder.tvWED.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            } else {
                holder.tvWED.setTextColor(this.ctx.getResources().getColor(R.color.color_011));
            }
            if (alarm.thu == 1) {
                holder.tvTHU.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            } else {
                holder.tvTHU.setTextColor(this.ctx.getResources().getColor(R.color.color_011));
            }
            if (alarm.fri == 1) {
                holder.tvFRI.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            } else {
                holder.tvFRI.setTextColor(this.ctx.getResources().getColor(R.color.color_011));
            }
            if (alarm.sat == 1) {
                holder.tvSAT.setTextColor(this.ctx.getResources().getColor(R.color.color_003));
            } else {
                holder.tvSAT.setTextColor(this.ctx.getResources().getColor(R.color.color_011));
            }
            // Only isActive == 1 shows the on switch. Any other value shows the off switch.
            if (alarm.isActive == 1) {
                holder.ivAlarm.setImageResource(R.drawable.cm_etc_switch_on);
            } else {
                holder.ivAlarm.setImageResource(R.drawable.cm_etc_switch_off);
            }
            // Setting both the listener and the tag lets the one shared listener tell which
            // alarm's switch was tapped. The tag must be refreshed on each bind, because rows are
            // recycled.
            holder.ivAlarm.setOnClickListener(this.onClick);
            holder.ivAlarm.setTag(alarm);
        } else {
            // Greyed style: every label gets color_012 whatever the day flags are, and only the
            // switch image still reflects isActive.
            holder.rootView.setBackgroundResource(R.drawable.listview_selector_disable);
            holder.start.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.end.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.tvSUN.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.tvMON.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.tvTUE.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.tvWED.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.tvTHU.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.tvFRI.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            holder.tvSAT.setTextColor(this.ctx.getResources().getColor(R.color.color_012));
            if (alarm.isActive == 1) {
                holder.ivAlarm.setImageResource(R.drawable.cm_etc_switch_on_disable);
            } else {
                holder.ivAlarm.setImageResource(R.drawable.cm_etc_switch_off_disable);
            }
            // Clearing the listener removes one left by an earlier active-style bind of this
            // recycled row, so the switch no longer responds.
            holder.ivAlarm.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Caches a row's child views, so getView looks them up only when the row is first inflated.
     */
    public class ViewHolder {
        public LinearLayout rootView;
        public TextView start = null;
        public TextView end = null;
        public ImageView ivAlarm = null;
        public TextView tvSUN = null;
        public TextView tvMON = null;
        public TextView tvTUE = null;
        public TextView tvWED = null;
        public TextView tvTHU = null;
        public TextView tvFRI = null;
        public TextView tvSAT = null;
    }
}
