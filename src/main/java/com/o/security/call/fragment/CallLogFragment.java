/*
 * Lists the stored call log grouped under date headers and lets the user filter it by all, missed,
 * outgoing or incoming calls. A drop-down category menu sets selected, and selectedCategory then
 * updates the header icon and text, closes the menu and reloads rows from securitySql; onResume
 * repeats the reload for the current category. setListData rebuilds callLogList in place, with a
 * header row before each new day, and the item listeners read that same list by position. Tapping
 * an entry passes its nationUniqueId and number to the host's dialFragment and switches the pager
 * to page 0, while long-pressing asks for confirmation before deleting it.
 */
package com.o.security.call.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.activity.ActivityDeleteCallLog;
import com.o.security.call.activity.TabActivity;
import com.o.security.call.adapter.CallLogsAdapter;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.TimeManager;
import com.o.security.call.utils.cache.ImageLoader;

import java.util.ArrayList;

public class CallLogFragment extends Fragment {
	/**
	 * newInstance sets this to the most recently created fragment, replacing any earlier one.
	 */
	static CallLogFragment instance = null;
    
	/**
	 * Category index 0 to 3. It indexes callLogImgs and callLogTexts, and for 1 to 3 it is also
	 * the calling type passed to the database query, so the array order must match the ids handled
	 * in onCategoryClick.
	 */
	private int selected = 0;
	
	// 통화 내역 요약 view
	private View vSelect;
	
	// 상세 선택 view
	private ImageView ivSelectCallLog;
	private TextView tvSelectCallLog;
	private LinearLayout llDetailCallLog;
	
	// 카테고리 image
	private int[] callLogImgs = new int[] {
		R.drawable.call_log_ico_all,
		R.drawable.call_log_ico_missed,
		R.drawable.call_log_ico_outgoing,
		R.drawable.call_log_ico_incomming,
	};
	
	// 카테고리 text
	private int[] callLogTexts = new int[] {
		R.string.call_log_view_all,
		R.string.call_log_missed_calls,
		R.string.call_log_outgoing_calls,
		R.string.call_log_incoming_calls,
	};
	
	private TextView tvEmpty;
	
	private SecuritySQLiteExecute securitySql;
	
	
	
	public static CallLogFragment newInstance(ImageLoader thumbnailLoader) {

		instance = new CallLogFragment();
        return instance;
    }
 




	/*********************************
	 * Call Log 
	 *********************************/
	private ListView lvList = null;
	private CallLogsAdapter callLogAdapter = null;
    /**
     * Created once and afterwards only cleared and refilled, so the same object handed to the
     * adapter in onCreateView holds the current rows.
     */
    private ArrayList<CallLogInfo> callLogList = new ArrayList<CallLogInfo>();

    /** OnItem Long Click Listener **/
    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
			// position indexes callLogList, which includes the header rows; dataType 1 marks a real
			// entry and 0 marks a date header.
			final CallLogInfo callLogInfo = callLogList.get(position);
			if(callLogInfo.dataType == CallLogInfo.DATA_BODY)
			{
				DialogUtils.showDefaultDialog(getActivity(), getActivity().getResources().getString(R.string.dialog_delete), getActivity().getResources().getString(R.string.cm_ok_btn), getActivity().getResources().getString(R.string.btn_cancel), callLogInfo, onDeleteListener);
			}
			// Returning true consumes the long press, so the item click listener does not also
			// fire for it.
			return true;
		}
	};
	
	
	/**
	 * Receives the CallLogInfo passed as the dialog key; DialogUtils calls onOk from the confirm
	 * button.
	 */
	private DialogUtils.OnDefaultDialogListener onDeleteListener = new DialogUtils.OnDefaultDialogListener() {
		public void onOk(Object key) {
			if(securitySql != null)
			{
				// Deletes by the entry's seq and then reloads the current category; any exception
				// is caught and ignored.
				try {
					CallLogInfo callLogInfo = (CallLogInfo) key;
					securitySql.deleteCallLog(callLogInfo.seq);
					selectedCategory(selected);
				} catch(Exception e) {}
			}
		}
		public void onCancel(Object key) {}
	};
    
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CallLogInfo callLogInfo = callLogList.get(position);
			if(callLogInfo.dataType == CallLogInfo.DATA_BODY) {
				// Assumes the host activity is TabActivity; the cast fails otherwise.
				TabActivity tabActivity = (TabActivity)getActivity();
				tabActivity.dialFragment.selectPhoneNumber(callLogInfo.nationUniqueId, callLogInfo.phoneNumber);
				tabActivity.viewPager.setCurrentItem(0);
			}
		}
	};
    
    private View.OnClickListener onCategoryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// 카테고리 클릭 이벤트
			case R.id.ll_view_all:
				selected = 0;
				break;
				
			case R.id.ll_missed_calls:
				selected = 1;
				break;
				
			case R.id.ll_outgoing_calls:
				selected = 2;
				break;
				
			case R.id.ll_incoming_calls:
				selected = 3;
				break;
			}
			// An unknown id leaves selected unchanged, yet the menu still closes and the list
			// still reloads.
			selectedCategory(selected);
		}
	};
	
    private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// 카테고리 오픈 클릭 이벤트
			case R.id.ll_call_log_category:
				switchCategory();
				break;
				
			case R.id.ll_go_delete:
				startActivity(new Intent(getActivity(), ActivityDeleteCallLog.class));
				break;
			}
		}
	};
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each new view starts on All; the header icon and text are set only by selectedCategory.
		selected = 0;
        View v = inflater.inflate(R.layout.fragment_call_log, container, false);
        securitySql = ((CallApplication)getActivity().getApplication()).securitySql;
        
        vSelect = v.findViewById(R.id.ll_call_log_category);
        vSelect.setOnClickListener(onClick);
        ivSelectCallLog = (ImageView)v.findViewById(R.id.iv_selected);
        tvSelectCallLog = (TextView)v.findViewById(R.id.tv_selected);
        
        llDetailCallLog = (LinearLayout)v.findViewById(R.id.ll_detail_call_log);
        v.findViewById(R.id.ll_view_all).setOnClickListener(onCategoryClick);
        v.findViewById(R.id.ll_missed_calls).setOnClickListener(onCategoryClick);
        v.findViewById(R.id.ll_outgoing_calls).setOnClickListener(onCategoryClick);
        v.findViewById(R.id.ll_incoming_calls).setOnClickListener(onCategoryClick);
        v.findViewById(R.id.ll_go_delete).setOnClickListener(onClick);
        tvEmpty = (TextView)v.findViewById(R.id.tv_empty);
        tvEmpty.setVisibility(View.GONE);

        lvList = (ListView)v.findViewById(R.id.lv_call_log);
        callLogAdapter = new CallLogsAdapter(getActivity(), lvList, callLogList, null, onClick);
        lvList.setAdapter(callLogAdapter);
        lvList.setOnItemClickListener(onItemClick);
        lvList.setOnItemLongClickListener(onItemLongClick);
        
        return v;
    }
	
	/*****************
	 * 선택된 카테고리를 클릭한다.
	 *****************/
	private void selectedCategory(int selected) {
		
		// For example, picking missed calls gives selected 1, the missed-call icon and text, and a
		// query with calling type 1.
		ivSelectCallLog.setImageResource(callLogImgs[selected]);
		tvSelectCallLog.setText(getResources().getString(callLogTexts[selected]));
		
		hideCategory();
		// The parameter shadows the field; All uses the unfiltered query.
		if(selected == 0) {
			setListData(securitySql.getCallLogInfo(getActivity()));
		} else {
			setListData(securitySql.getCallLogInfoFromCallingType(selected, getActivity()));
		}
	}
	
	/*****************
	 * 카테고리 베뉴를 오픈 및 종료 시킨다.
	 *****************/
	private void switchCategory() {
		if(llDetailCallLog.getVisibility() == View.GONE) {
			showCategory();
		} else {
			hideCategory();
		}
	}
	
	/*****************
	 * 카테고리 베뉴를 오픈 한다.
	 *****************/
	private void showCategory() {
		int PADDING_5 = (int)getResources().getDimension(R.dimen.common_5);
		vSelect.setBackgroundResource(R.drawable.cm_field_line_p);
		// Padding is reapplied after each background change, because setting a background drawable
		// can replace the view's padding.
		vSelect.setPadding(PADDING_5, PADDING_5, PADDING_5, PADDING_5);
		llDetailCallLog.setVisibility(View.VISIBLE);
	}
	
	/*****************
	 * 카테고리 베뉴를 숨기기 한다.
	 *****************/
	public void hideCategory() {
		// Public and null-guarded, so it does nothing before onCreateView has built the views or
		// when the menu is already closed.
		if(vSelect != null && llDetailCallLog != null && llDetailCallLog.getVisibility() == View.VISIBLE) {
			int PADDING_5 = (int)getResources().getDimension(R.dimen.common_5);
			vSelect.setBackgroundResource(R.drawable.cm_field_line_n);
			vSelect.setPadding(PADDING_5, PADDING_5, PADDING_5, PADDING_5);
			llDetailCallLog.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
    
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads on every resume, so changes made while the fragment was paused show up, for
		// example from the screen opened by ll_go_delete; the category header is left as it is.
		if(selected == 0) {
			setListData(securitySql.getCallLogInfo(getActivity()));
		} else {
			setListData(securitySql.getCallLogInfoFromCallingType(selected, getActivity()));
		}
	}

	/*****************
	 * Call Log List 를 날짜별 헤더와 함께 Adapter 에 Set 한다.
	 *****************/
	private void setListData(ArrayList<CallLogInfo> items) {
		callLogList.clear();
		
		// dateHeader tracks the last header added, and a new header is inserted only when an
		// entry's formatted day differs from it, so entries must arrive grouped by day to get one
		// header per day.
		CallLogInfo dateHeader = null;
        CallLogInfo cInfo = null;
        String date;
        for(int i = 0; i < items.size(); i++) {
        	// An entry that throws is logged and skipped; if the time conversion fails, its header
        	// may already be in the list.
        	try
			{
	        	cInfo = items.get(i);
	        	
	        	date = TimeManager.getCurrentTimeFromFormat(cInfo.regTime, "yyyy / MM / dd");
	        	date = date.toUpperCase();
	        	
	        	// Example: entries A and B on one day and C on the next give header, A, B, header,
	        	// C; the order A, C, B would repeat the first day's header.
	        	if(dateHeader == null || !dateHeader.name.equals(date)) {
	        		dateHeader = new CallLogInfo();
	        		dateHeader.name = date;
	        		dateHeader.dataType = CallLogInfo.DATA_HEADER;
	        		callLogList.add(dateHeader);
	        	}
	        	
	        	// Entries are changed in place, so the caller's objects carry dataType and time
	        	// afterwards.
	        	cInfo.dataType = CallLogInfo.DATA_BODY;
	        	cInfo.time = TimeManager.longToChatViewString(cInfo.regTime);
	        	callLogList.add(cInfo);
			} catch(Exception e) {
				Log.e("SECURITY_CALL", e.toString(), e);
			}
		}
        
		// Headers count toward the size here, so the empty text shows only when no entry got as
		// far as its header.
		if(callLogList.size() > 0) {
			tvEmpty.setVisibility(View.GONE);
        	lvList.setVisibility(View.VISIBLE);
        } else {
        	tvEmpty.setVisibility(View.VISIBLE);
        	lvList.setVisibility(View.GONE);
        }
		callLogAdapter.notifyDataSetChanged();
	}
}
