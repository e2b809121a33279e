/*
 * A list dialog for picking a month (1 to 12) or a year (the current year and the 19 after it). It
 * builds the integer items for the chosen mode and marks the entry that matches preSel in
 * DateListAdapter. It then scrolls to that entry and, on a tap, reports the mode and the tapped
 * value before dismissing.
 */
package com.o.security.call.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.o.security.call.R;
import com.o.security.call.adapter.DateListAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class DialogDate extends BaseFillDialog{
	
	// Mode : month
	public static final int MODE_MONTH = 1;
	// Mode : year
	public static final int MODE_YEAR = 2;

	/** The list view. */
	private ListView lvList;
	
	/** The adapter. */
	private DateListAdapter adapter;
	
	/** The on date selected listener. */
	private OnDateSelectedListener onDateSelectedListener = null;
	
	/** The date items. */
	private ArrayList<Integer> dateItems = new ArrayList<Integer>();
	
	/** The mode. */
	private int mode = MODE_MONTH;
	
	/** The sel. */
	private int sel = 0;
	
	/**
	 * Instantiates a new dialog date.
	 *
	 * @param context the context
	 * @param onDateSelectedListener the on date selected listener
	 * @param mode the mode
	 * @param preSel the pre sel
	 */
	public DialogDate(Context context, OnDateSelectedListener onDateSelectedListener, int mode, int preSel) {
		// BaseFillDialog has already set the content view, so lv_date_list can be looked up right
		// away.
		super(context, R.layout.dialog_date_select);
		this.onDateSelectedListener = onDateSelectedListener;
		this.mode = mode;
		lvList = (ListView)findViewById(R.id.lv_date_list);
		// Month
		if(mode == MODE_MONTH)
		{
			// Items are 1 to 12. With preSel 5, the match comes at i 4, so sel is 4. A preSel
			// outside 1 to 12 leaves sel at 0, the first month.
			for(int i = 0 ; i < 12 ; i++)
			{
				if(preSel == (i + 1))
					sel = i;
				dateItems.add(i + 1);
			}
		}else if(mode == MODE_YEAR)
		{
			// Year
			Calendar rightNow = Calendar.getInstance();
			int nowYear = rightNow.get(Calendar.YEAR);
			// With current year Y, the items are Y to Y+19. A preSel of Y+3 gives sel 3, and a
			// past year matches nothing, leaving sel 0. Any mode other than the two constants
			// leaves the list empty.
			for(int i = 0 ; i < 20 ; i++)
			{
				if(preSel == (nowYear + i))
					sel = i;
				dateItems.add(nowYear + i);
			}
		}
		adapter = new DateListAdapter(context, dateItems, mode);
		adapter.setSelected(sel);
		lvList.setAdapter(adapter);
		// Scrolling is posted so it runs after the list has laid out its rows. Index 0 is already
		// at the top, so it is skipped.
		if(sel != 0)
			lvList.post(new Runnable() {
				
				public void run() {
					// Scroll list for selection line
					lvList.setSelection(sel);
				}
			});
		lvList.setOnItemClickListener(onItemClick);
	}
	
	/**
	 * The listener interface for receiving date selection events.
	 */
	public interface OnDateSelectedListener{
		
		/**
		 * On select item.
		 *
		 * @param mode the mode
		 * @param date the date
		 */
		public void onSelectItem(int mode, int date);
	}
	
	/** The on item click. */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(onDateSelectedListener != null)
				onDateSelectedListener.onSelectItem(mode, dateItems.get(position));
			dismiss();
		}
	};
}
