/*
 * A layout that inflates four call-log filter rows and reports which row was tapped as one of four
 * integer constants. Each row gets the same shared click listener, which turns the tapped view's
 * id into VIEW_ALL, MISSED_CALLS, OUTGOING_CALLS or INCOMING_CALLS. It then passes that constant
 * to the OnItemSelectedListener given at construction.
 */
package com.o.security.call.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.o.security.call.R;

public class DialogCallLogCategory extends LinearLayout{

	// View All
	public static final int VIEW_ALL = 0;
	// Missed Calls
	public static final int MISSED_CALLS = 1;
	// Outgoing Calls
	public static final int OUTGOING_CALLS = 2;
	// Incoming Calls
	public static final int INCOMING_CALLS = 3;
	
	private Context mContext = null;
	// Item select listener
	private OnItemSelectedListener listener = null;

	/**
	 * Instantiates a new dialog call log category.
	 *
	 * @param context the context
	 * @param listener the item select listener
	 */
	public DialogCallLogCategory(Context context, OnItemSelectedListener listener) {
		super(context);
		mContext = context;
		this.listener = listener;
		init();
	}
	
	/**
	 * Instantiates a new dialog call log category.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public DialogCallLogCategory(Context context, AttributeSet attrs){
		// This constructor is used when the view is inflated from XML, and it never sets a
		// listener, so taps on its rows are ignored.
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * Inflates the layout and sets the item click listeners.
	 */
	private void init(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with attachToRoot false and then added by hand, so this
		// LinearLayout becomes its parent and the layout's own params are kept.
		View view = inflater.inflate(R.layout.dialog_call_log_category, this, false);
		addView(view);
		// View All
		View llViewAll = findViewById(R.id.ll_view_all);
		llViewAll.setOnClickListener(onClickListener);
		// Missed Calls
		View llMissedCalls = findViewById(R.id.ll_missed_calls);
		llMissedCalls.setOnClickListener(onClickListener);
		// Outgoing Calls
		View llOutgoingCalls = findViewById(R.id.ll_outgoing_calls);
		llOutgoingCalls.setOnClickListener(onClickListener);
		// Incoming Calls
		View llIncomingCalls = findViewById(R.id.ll_incoming_calls);
		llIncomingCalls.setOnClickListener(onClickListener);
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			// The view id picks the category; a click from any other view matches no case and does
			// nothing. Each case checks for a null listener before calling it.
			switch(v.getId())
			{
			// View all
			case R.id.ll_view_all:
				if(listener != null)
					listener.onItemClick(VIEW_ALL);
				break;
			// Missed calls
			case R.id.ll_missed_calls:
				if(listener != null)
					listener.onItemClick(MISSED_CALLS);
				break;
			// Outgoing calls
			case R.id.ll_outgoing_calls:
				if(listener != null)
					listener.onItemClick(OUTGOING_CALLS);
				break;
			// Incoming calls
			case R.id.ll_incoming_calls:
				if(listener != null)
					listener.onItemClick(INCOMING_CALLS);
				break;
			}
		}
	};
	
	// Item select listener
	public interface OnItemSelectedListener{
		/**
		 * The type is always one of the four category constants declared above.
		 */
		public void onItemClick(int type);
	}
}
