/*
 * Lists call-log entries from the app's database under per-day header rows, filtered by a category
 * picked from a dropdown, and deletes the entries the user checks. A category click stores its
 * index in selected and calls selectedCategory, which updates the selector's icon and text, closes
 * the dropdown and rebuilds the list through setListData; onResume repeats that load for the
 * stored category. Rows are checked one at a time by item clicks or all at once by the check-all
 * image. OK asks for confirmation, and its listener deletes the checked entries and closes the
 * screen.
 */
package com.o.security.call.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.adapter.DeleteCallLogsAdapter;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.TimeManager;

import java.util.ArrayList;

public class ActivityDeleteCallLog  extends BaseActivity {

	private ImageView ivSelectCallLog;
	private TextView tvSelectCallLog;

	private LinearLayout llDetailCallLog;

	private SecuritySQLiteExecute securitySql;

	private TextView tvEmpty;

	private View vSelect;

	/**
	 * Index into callLogImgs and callLogTexts: 0 all, 1 missed, 2 outgoing, 3 incoming, as set by
	 * onCategoryClick; onResume reuses it to reload the same category.
	 */
	private int selected = 0;
	/**
	 * Both arrays must keep the same order as the indices onCategoryClick assigns.
	 */
	private int []callLogImgs = {
			R.drawable.call_log_ico_all,
			R.drawable.call_log_ico_missed,
			R.drawable.call_log_ico_outgoing,
			R.drawable.call_log_ico_incomming,
	};
	private int []callLogTexts = {
			R.string.call_log_view_all,
			R.string.call_log_missed_calls,
			R.string.call_log_outgoing_calls,
			R.string.call_log_incoming_calls,
	};
	///////////////////////////////////////////////////////////////////////
	/**	ListView */
	private ListView lvList = null;
	/**	Adapter */
	private DeleteCallLogsAdapter callLogAdapter = null;
	/**	공통  리스트*/
	private ArrayList<CallLogInfo> callLogList = new ArrayList<CallLogInfo>();
	private ImageView ivCheckAll = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_call_log);
		
		securitySql = ((CallApplication)getApplication()).securitySql;
		initView();
	}
	/**
	 * Control init
	 */
	private void initView() {
		vSelect = findViewById(R.id.ll_call_log_category);
		vSelect.setOnClickListener(onClick);
		ivSelectCallLog = (ImageView) findViewById(R.id.iv_selected);
		tvSelectCallLog = (TextView) findViewById(R.id.tv_selected);
		llDetailCallLog = (LinearLayout) findViewById(R.id.ll_detail_call_log);
		findViewById(R.id.ll_view_all).setOnClickListener(onCategoryClick);
		findViewById(R.id.ll_missed_calls).setOnClickListener(onCategoryClick);
		findViewById(R.id.ll_outgoing_calls).setOnClickListener(onCategoryClick);
		findViewById(R.id.ll_incoming_calls).setOnClickListener(onCategoryClick);
		findViewById(R.id.tv_btn_cancel).setOnClickListener(onClick);
		findViewById(R.id.tv_btn_ok).setOnClickListener(onClick);
		//전부선택가능 이미지(btn)
		ivCheckAll = (ImageView) findViewById(R.id.iv_check_all);
		ivCheckAll.setOnClickListener(onClick);
		
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvEmpty.setVisibility(View.GONE);
		
		lvList = (ListView) findViewById(R.id.lv_call_log);
		callLogAdapter = new DeleteCallLogsAdapter(this, lvList, callLogList, null, onClick);
		lvList.setAdapter(callLogAdapter);
		
		lvList.setOnItemClickListener(onItemClick);
	}
	/**
	 * 전화기록분류선현
	 * @param selected
	 */
	private void selectedCategory(int selected) {
		ivSelectCallLog.setImageResource(callLogImgs[selected]);
		tvSelectCallLog.setText(getResources().getString(callLogTexts[selected]));
		hideCategory();
		
		// Index 0 loads every entry; any other index is passed to the database query as the
		// calling type filter.
		if(selected == 0) {
			setListData(securitySql.getCallLogInfo(this));
		} else {
			setListData(securitySql.getCallLogInfoFromCallingType(selected, this));
		}
	}
	/**
	 * 분류펼침/감추기
	 */
	private void switchCategory() {
		if ( llDetailCallLog.getVisibility() == View.GONE ) {
			showCategory();
		}
		else {
			hideCategory();
		}
	}
	/**
	 * 분류펼침
	 */
	private void showCategory() {
		int PADDING_5 = (int) getResources().getDimension(R.dimen.common_5);
		// setBackgroundResource can replace the view's padding with the drawable's own, so the
		// padding is set again right after it.
		vSelect.setBackgroundResource(R.drawable.cm_field_line_p);
		vSelect.setPadding(PADDING_5, PADDING_5, PADDING_5, PADDING_5);
		llDetailCallLog.setVisibility(View.VISIBLE);
	}
	/**
	 * 분류감추기
	 */
	public void hideCategory() {
		// Public and null-checked; it has no effect unless the dropdown is showing.
		if ( vSelect != null && llDetailCallLog != null && llDetailCallLog.getVisibility() == View.VISIBLE ) {
			int PADDING_5 = (int) getResources().getDimension(R.dimen.common_5);
			vSelect.setBackgroundResource(R.drawable.cm_field_line_n);
			vSelect.setPadding(PADDING_5, PADDING_5, PADDING_5, PADDING_5);
			llDetailCallLog.setVisibility(View.GONE);
		}
	}
	//-----------------------------------------------------------------------------
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// onCreate loads no data, so the first list comes from here, and each return to the screen
		// replaces the rows with a fresh load of the current category.
		if(selected == 0) {
			setListData(securitySql.getCallLogInfo(this));
		} else {
			setListData(securitySql.getCallLogInfoFromCallingType(selected, this));
		}
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/**
	 * 리스트 아이탬 클릭
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CallLogInfo callLogInfo = callLogList.get(position);
			// Header rows ignore clicks; a body row flips its check mark.
			if ( callLogInfo.dataType == CallLogInfo.DATA_BODY ) {
				callLogInfo.isCheck = callLogInfo.isCheck ? false : true;
				callLogAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * 분류 선택
	 */
	private View.OnClickListener onCategoryClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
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
			// An unmatched id leaves selected unchanged and just reloads the current category.
			selectedCategory(selected);
		}
	};
	/**
	 * 선택된 전화기록 삭제
	 */
	private DialogUtils.OnDefaultDialogListener onDeleteListener = new DialogUtils.OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object obj) {
			try {
				// Only checked body rows are deleted, by seq; check-all can also mark headers, but
				// they are skipped here. An exception ends the loop and the screen still finishes.
				for (int i = 0 ; i < callLogList.size() ; i++) {
					CallLogInfo callLogInfo = callLogList.get(i);
					if ( callLogInfo.isCheck && callLogInfo.dataType == CallLogInfo.DATA_BODY ) {
						securitySql.deleteCallLog(callLogInfo.seq);
					}
				}
			} catch (Exception e) {}
			finish();
		}
		
		@Override
		public void onCancel(Object obj) {
		}
	};
		
	/**
	 * 전부 선택된 여부
	 */
	private boolean isAllCheck = false;
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_btn_cancel:
				finish();
				break;
			case R.id.tv_btn_ok:
				// Deletion runs only from the confirm dialog's OK, through onDeleteListener.
				DialogUtils.showDefaultDialog(
					ActivityDeleteCallLog.this,
					getResources().getString(R.string.dialog_delete),
					getResources().getString(R.string.cm_ok_btn),
					getResources().getString(R.string.btn_cancel),
					null,
					onDeleteListener
				);
				break;
			case R.id.ll_call_log_category:
				switchCategory();
				break;
			case R.id.iv_check_all:
				// Check-all flips one flag and writes it to every row, headers included, so
				// turning it off also clears rows that were checked one by one.
				isAllCheck = !isAllCheck;
				if (isAllCheck) {
					ivCheckAll.setImageResource(R.drawable.cm_ico_check_box_p);
				} else {
					ivCheckAll.setImageResource(R.drawable.cm_ico_check_box_n);
				}
				for(int i=0;i<callLogList.size();i++) {
					callLogList.get(i).isCheck = isAllCheck;
					callLogAdapter.notifyDataSetChanged();	
				}
				break;
			}
		}
	};
	/**
	 * 리스트에 현시할 내용을 설정
	 * @param items
	 */
	private void setListData(ArrayList<CallLogInfo> items) {
		// Every reload turns check-all off and shows the unchecked icon.
		isAllCheck = false;
		ivCheckAll.setImageResource(R.drawable.cm_ico_check_box_n);
		callLogList.clear();
		CallLogInfo dateHeader = null;
		for ( int i = 0; i < items.size(); i++ ) {
			try {
				CallLogInfo cInfo = items.get(i);
				String date = TimeManager.getCurrentTimeFromFormat(cInfo.regTime, "yyyy / MM / dd");
				date = date.toUpperCase();
				// 상단 날자 설정
				if ( dateHeader == null || !dateHeader.name.equals(date) ) {
					dateHeader = new CallLogInfo();
					dateHeader.name = date;
					dateHeader.dataType = CallLogInfo.DATA_HEADER;
					callLogList.add(dateHeader);
				}
				cInfo.dataType = CallLogInfo.DATA_BODY;
				cInfo.time = TimeManager.longToChatViewString(cInfo.regTime);
				callLogList.add(cInfo);
			}
			catch (Exception e) {
				Log.e("SECURITY_CALL", e.toString(), e);
			}
		}
		// The empty text takes the list's place when no rows were added.
		if ( callLogList.size() > 0 ){
			tvEmpty.setVisibility(View.GONE);
			lvList.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
			lvList.setVisibility(View.GONE);
		}
		callLogAdapter.notifyDataSetChanged();
	}
}
