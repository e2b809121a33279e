/*
 * Lists the saved alarm periods and lets the user switch all alarms on or off, add one, edit one,
 * toggle one active, or delete one. The global switch is the ALARM_ON flag in default shared
 * preferences, which counts as true when unset. Every change writes through
 * CallApplication.securitySql and then calls setData, which rebuilds items from getAlarmList and
 * refreshes the adapter. Tapping an item opens ActivityAlarmEdit with that alarm's fields as
 * extras. onResume re-runs setData, so edits made there show on return.
 */
package com.o.security.call.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.adapter.AlarmAdapter;
import com.o.security.call.db.AlarmConstants;
import com.o.security.call.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityAlarm extends BaseActivity
{
	//all btn
    private RelativeLayout llAdd		= null;
    private TextView tvAdd				= null;
    private ImageView ivAdd				= null;
    /**
     * Mirrors ALARM_ON. Its listener is detached while setData sets its state.
     */
    private ToggleButton tbAll			= null;
    
    //list
    private List<AlarmConstants> items	= new ArrayList<AlarmConstants>();
    private ListView lv					= null;
    /**
     * Created in initView with items and onClick. items is never reassigned, only cleared and
     * refilled, before each notify.
     */
    private AlarmAdapter alarmAdapter	= null;
    
    /************************************************************************************************
	 *
	 * 알람 기능 전체 온오프 위한 리스너
	 *
	 *************************************************************************************************/
    private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener()
    {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Writes the new switch state before setData reads it back, so the redraw matches the
			// switch.
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivityAlarm.this);
			spf.edit().putBoolean("ALARM_ON", isChecked).commit();
			setData();
		}
	};
    
    /************************************************************************************************
	 *
	 * 설정된 알람의 길게 누를시 리스너
	 *
	 *************************************************************************************************/
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
	    	// position indexes items, which setData fills in the order getAlarmList returns.
	    	AlarmConstants alarm = items.get(position);
	    	
	    	// The alarm itself is the dialog key, so onOk gets it back without looking it up by
	    	// position again.
	    	DialogUtils.showDefaultDialog(ActivityAlarm.this, getResources().getString(R.string.dialog_delete), 
	    				getResources().getString(R.string.cm_ok_btn), getResources().getString(R.string.btn_cancel), alarm, onDeleteListener);
			// Returning true consumes the long press, so onItemClick does not also run.
			return true;
		}
	};
	
	/************************************************************************************************
	 *
	 * 설정된 알람을 삭제하기 위한 리스너
	 *
	 *************************************************************************************************/
	private DialogUtils.OnDefaultDialogListener onDeleteListener = new DialogUtils.OnDefaultDialogListener()
	{
		@Override
		public void onOk(Object key)
		{
			CallApplication callApplication = (CallApplication) getApplication();
    		// The key is the AlarmConstants passed by the long-click listener, and the row is
    		// deleted by its seq.
    		AlarmConstants alarm = (AlarmConstants) key;
    		callApplication.securitySql.deleteAlarm(alarm.seq);
	    	// Reloads so the deleted row disappears from the list.
	    	setData();
		}
		
		@Override
		public void onCancel(Object key) {}
	};
	
	/************************************************************************************************
	 *
	 * 알람 설정하기 위한 리스너
	 *
	 *************************************************************************************************/
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			AlarmConstants alarm = items.get(position);
    		// Every field is copied into extras so the editor can show the alarm without reading
    		// the database. The seq extra makes it update this row instead of inserting a new one.
    		Intent intent = new Intent(ActivityAlarm.this, ActivityAlarmEdit.class);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_SEQ, alarm.seq);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_SUN, alarm.sun);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_MON, alarm.mon);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_TUE, alarm.tue);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_WED, alarm.wed);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_THU, alarm.thu);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_FRI, alarm.fri);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_SAT, alarm.sat);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_START_HOUR, alarm.startHour);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_START_MIN, alarm.startMin);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_END_HOUR, alarm.endHour);
    		intent.putExtra(ActivityAlarmEdit.INTENT_EXTRA_END_MIN, alarm.endMin);
    		startActivity(intent);
		}
    };
    
    /************************************************************************************************
	 *
	 * 클릭 리스너
	 *
	 *************************************************************************************************/
    private View.OnClickListener onClick = new View.OnClickListener() 
    {		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.ll_add:			
				// No extras are passed, so the editor starts a new alarm: seq -1, every day
				// selected, 00:00 to 23:59.
				Intent intent = new Intent(ActivityAlarm.this, ActivityAlarmEdit.class);
	    		startActivity(intent);
				break;
				
			case R.id.iv_alarm:
				// The alarm is read from the clicked view's tag, and a view without one is
				// ignored.
				AlarmConstants alarm = (AlarmConstants) v.getTag();
	    		if(alarm != null)
	    		{
	    			CallApplication callApplication = (CallApplication) getApplication();
	    			// Flips isActive: 1 becomes 0, and any other value becomes 1.
	    			callApplication.securitySql.updateActive(alarm.seq, alarm.isActive == 1 ? 0 : 1);
	    			setData();
	    		}
				break;
				
			default:
				break;
			}
		}
	};

    /************************************************************************************************
	 *
	 * oncreate
	 * 
	 * @param savedInstanceState
	 *
	 *************************************************************************************************/
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		// Must run before onResume, because setData uses the views and adapter created here.
		initView();
	}
    
    /************************************************************************************************
	 *
	 * 화면이 보일시 실행
	 *
	 *************************************************************************************************/
    @Override
	protected void onResume()
	{
		super.onResume();
		setData();
	}
    
    /************************************************************************************************
	 *
	 * 설정된 알람의 데이터 갱신
	 *
	 *************************************************************************************************/
    private void setData()
    {
    	SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
    	// An unset flag defaults to true, so alarms count as on until the switch is first turned
    	// off.
    	boolean isAlarmOn = spf.getBoolean("ALARM_ON", true);
    	
    	// Detaching first keeps the setChecked calls below from firing onCheck. Otherwise onCheck
    	// would rewrite the preference and call setData again from inside setData.
    	tbAll.setOnCheckedChangeListener(null);
    	
    	//alarm check
    	if(isAlarmOn)
    	{
    		// When alarms are on, the add row is clickable and drawn in its enabled colors.
    		llAdd.setOnClickListener(onClick);
    		llAdd.setBackgroundResource(R.drawable.shape_btn_settings_cm);
    		ivAdd.setImageResource(R.drawable.settings_ico_add);
    		tvAdd.setTextColor(getResources().getColor(R.color.color_011));
    		tbAll.setChecked(true);
    	}
    	else
    	{
    		// When alarms are off, the add row loses its listener, so tapping it does nothing, and
    		// it is drawn disabled.
    		llAdd.setOnClickListener(null);
    		llAdd.setBackgroundColor(getResources().getColor(R.color.color_005));
    		ivAdd.setImageResource(R.drawable.settings_ico_add_disable);
    		tvAdd.setTextColor(getResources().getColor(R.color.color_012));
    		tbAll.setChecked(false);
    	}
    	
    	// Tells the adapter the global state so rows can reflect it.
    	alarmAdapter.setIsAll(isAlarmOn);
    	
    	// Clears and refills the list, so it always matches what getAlarmList returns. An empty
    	// result leaves the list empty.
    	items.clear();
    	
    	CallApplication callApplication = (CallApplication) getApplication();
        List<AlarmConstants> list = callApplication.securitySql.getAlarmList();
        
        for(int i=0; i<list.size(); i++)
        {
        	items.add(list.get(i));
        }
    	
    	// Notifies only after the refill, so the adapter never redraws a half-filled list.
    	alarmAdapter.notifyDataSetChanged();
    	
    	// Reattaches the listener only once the toggle state is final, so later user taps are
    	// handled.
    	tbAll.setOnCheckedChangeListener(onCheck);
    }
    
    /************************************************************************************************
	 *
	 * 화면 구성요소 위한 변수 초기화
	 *
	 *************************************************************************************************/
    private void initView()
    {
    	//all btn
        llAdd = (RelativeLayout) findViewById(R.id.ll_add);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        tbAll = (ToggleButton) findViewById(R.id.tb_alarm_all);
        
        //list
        lv = (ListView) findViewById(R.id.lv_alarm);
        lv.setOnItemClickListener(onItemClick);
        lv.setOnItemLongClickListener(onItemLongClickListener);
        // The adapter receives onClick, the listener whose iv_alarm case toggles a single alarm.
        alarmAdapter = new AlarmAdapter(this, items, onClick);
        lv.setAdapter(alarmAdapter);
    }
}
