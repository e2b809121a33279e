/*
 * Edits or creates one alarm period, made of a start and end time from two 24-hour TimePickers and
 * a set of weekdays. initView reads the alarm from intent extras. When extras are absent it
 * defaults to every day selected and 00:00 to 23:59. Each day TextView holds its selected state as
 * a "1" or "0" string tag, which setWeek sets together with the text color. Pressing OK checks
 * that the end is not before the start and that at least one day is chosen, then updates the row
 * when a seq was passed or inserts one, and finishes. Cancel finishes without saving.
 */
package com.o.security.call.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.AlarmConstants;
import com.o.security.call.dialog.DialogUtils;

public class ActivityAlarmEdit extends BaseActivity 
{
    //time picker
    private TimePicker time1		= null;
    /**
     * time1 is the start and time2 the end, and both are read only when OK is pressed.
     */
    private TimePicker time2		= null;
    
    //week
    private TextView tvSUN			= null;
    private TextView tvMON			= null;
    private TextView tvTUE			= null;
    private TextView tvWED			= null;
    private TextView tvTHU			= null;
    private TextView tvFRI			= null;
    private TextView tvSAT			= null;
    
    /** 최초 등록시 seq -1, 수정일때 seq 있음 */
    private int seq					= -1;
    
    /**
     * The keys are public so ActivityAlarm can fill them. A day extra of 1 means selected, and any
     * other value means not selected.
     */
    public static final String INTENT_EXTRA_SEQ			= "INTENT_EXTRA_SEQ";
    public static final String INTENT_EXTRA_SUN			= "INTENT_EXTRA_SUN";
    public static final String INTENT_EXTRA_MON			= "INTENT_EXTRA_MON";
    public static final String INTENT_EXTRA_TUE			= "INTENT_EXTRA_TUE";
    public static final String INTENT_EXTRA_WED			= "INTENT_EXTRA_WED";
    public static final String INTENT_EXTRA_THU			= "INTENT_EXTRA_THU";
    public static final String INTENT_EXTRA_FRI			= "INTENT_EXTRA_FRI";
    public static final String INTENT_EXTRA_SAT			= "INTENT_EXTRA_SAT";
    public static final String INTENT_EXTRA_START_HOUR	= "INTENT_EXTRA_START_HOUR";
    public static final String INTENT_EXTRA_START_MIN	= "INTENT_EXTRA_START_MIN";
    public static final String INTENT_EXTRA_END_HOUR	= "INTENT_EXTRA_END_HOUR";
    public static final String INTENT_EXTRA_END_MIN		= "INTENT_EXTRA_END_MIN";
    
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
			case R.id.tv_btn_cancel:
				finish();
				break;
			case R.id.tv_btn_ok:
				// Clearing focus first makes a picker commit a value still being typed before its
				// hour and minute are read.
				time1.clearFocus();
	            time2.clearFocus();
	            
	            CallApplication callApplication = (CallApplication) getApplication();
	            AlarmConstants alarm = new AlarmConstants();
	            // The pickers return boxed Integer values, which are unboxed into the alarm's
	            // fields.
	            alarm.endHour = time2.getCurrentHour();
	            alarm.endMin = time2.getCurrentMinute();
	            alarm.startHour = time1.getCurrentHour();
	            alarm.startMin = time1.getCurrentMinute();
	            // Tags are always "1" or "0" here, because initView runs setWeek on every day
	            // before any click.
	            alarm.sun = ((String)tvSUN.getTag()).equals("1") ? 1:0;
	            alarm.mon = ((String)tvMON.getTag()).equals("1") ? 1:0;
	            alarm.tue = ((String)tvTUE.getTag()).equals("1") ? 1:0;
	            alarm.wed = ((String)tvWED.getTag()).equals("1") ? 1:0;
	            alarm.thu = ((String)tvTHU.getTag()).equals("1") ? 1:0;
	            alarm.fri = ((String)tvFRI.getTag()).equals("1") ? 1:0;
	            alarm.sat = ((String)tvSAT.getTag()).equals("1") ? 1:0;
	                        
	            // Compares hours first, then minutes. For example, 09:30 to 09:15 passes this
	            // check (9 is not less than 9) but fails the minute check. Equal times such as
	            // 10:00 to 10:00 are accepted. A period across midnight, such as 22:00 to 06:00,
	            // is rejected.
	            if(alarm.endHour < alarm.startHour)
	            {
	            	//종료시간이 시작시간보다 작음
	            	DialogUtils.showDefaultDialog(ActivityAlarmEdit.this, getString(R.string.reject_receive_number_input_time_error), getString(R.string.cm_ok_btn), null, null, null);
	            	// break leaves the switch without saving or finishing, so the screen stays
	            	// open for correction.
	            	break;
	            }
	            else if(alarm.endHour == alarm.startHour && alarm.endMin < alarm.startMin)
	            {
	            	//종료시간이 시작시간보다 작음
	            	DialogUtils.showDefaultDialog(ActivityAlarmEdit.this, getString(R.string.reject_receive_number_input_time_error), getString(R.string.cm_ok_btn), null, null, null);
	            	break;
	            }            
	            
	            // At least one day must be selected, otherwise an error dialog is shown and
	            // nothing is saved.
	            if(alarm.sun == 0 && alarm.mon == 0 && alarm.tue == 0 && alarm.wed == 0 &&
	               alarm.thu == 0 && alarm.fri == 0 && alarm.sat == 0)
	            {
	            	DialogUtils.showDefaultDialog(ActivityAlarmEdit.this, getString(R.string.reject_receive_number_input_week_error), getString(R.string.cm_ok_btn), null, null, null);
	            	break;
	            }            
	            
	            // -1 means the screen was opened without a seq, so the alarm is inserted. Any
	            // other value updates that row.
	            if(seq != -1)
	            {
	                alarm.seq = seq;
	                callApplication.securitySql.updateAlarm(alarm);
	            }
	            else
	            {
	                callApplication.securitySql.insertAlarm(alarm);
	            }
	            // The screen closes only after a successful save, and ActivityAlarm reloads on
	            // resume.
	            finish();
				break;
				
			case R.id.tv_sun:
			case R.id.tv_mon:
			case R.id.tv_tue:
			case R.id.tv_wed:
			case R.id.tv_thu:
			case R.id.tv_fri:
			case R.id.tv_sat:			
				// Flips the clicked day: a tag of "1" becomes 0, and anything else becomes 1.
				setWeek((TextView) v, ((String)v.getTag()).equals("1") ? 0:1);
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
		setContentView(R.layout.activity_alarm_edit);
		initView();
	}
	
	/************************************************************************************************
	 *
	 * 화면 구성요소 위한 변수 초기화
	 *
	 *************************************************************************************************/
	private void initView()
	{
		//time
        time1 = (TimePicker) findViewById(R.id.timePicker1);
        time2 = (TimePicker) findViewById(R.id.timePicker2);
        // The 24-hour view keeps hours in 0 to 23, which the hour comparison on OK relies on.
        time1.setIs24HourView(true);
        time2.setIs24HourView(true);
        
        //week
        tvSUN = (TextView) findViewById(R.id.tv_sun);
        tvMON = (TextView) findViewById(R.id.tv_mon);
        tvTUE = (TextView) findViewById(R.id.tv_tue);
        tvWED = (TextView) findViewById(R.id.tv_wed);
        tvTHU = (TextView) findViewById(R.id.tv_thu);
        tvFRI = (TextView) findViewById(R.id.tv_fri);
        tvSAT = (TextView) findViewById(R.id.tv_sat);
                
        //intent data
        seq = getIntent().getIntExtra(INTENT_EXTRA_SEQ,-1);
        // Each day defaults to 1, so a new alarm starts with all seven days selected.
        int sun = getIntent().getIntExtra(INTENT_EXTRA_SUN,1);
        int mon = getIntent().getIntExtra(INTENT_EXTRA_MON,1);
        int tue = getIntent().getIntExtra(INTENT_EXTRA_TUE,1);
        int wed = getIntent().getIntExtra(INTENT_EXTRA_WED,1);
        int thu = getIntent().getIntExtra(INTENT_EXTRA_THU,1);
        int fri = getIntent().getIntExtra(INTENT_EXTRA_FRI,1);
        int sat = getIntent().getIntExtra(INTENT_EXTRA_SAT,1);
        // -1 marks a missing time, and only the hour is tested for it below.
        int startHour = getIntent().getIntExtra(INTENT_EXTRA_START_HOUR,-1);
        int startMin = getIntent().getIntExtra(INTENT_EXTRA_START_MIN,-1);
        int endHour = getIntent().getIntExtra(INTENT_EXTRA_END_HOUR,-1);
        int endMin = getIntent().getIntExtra(INTENT_EXTRA_END_MIN,-1);
        
        //time picker
        if(startHour != -1)
        {
            // The minute is taken as given once the hour is present.
            time1.setCurrentHour(startHour);
            time1.setCurrentMinute(startMin);
        }
        else
        {
            // A new alarm starts at 00:00.
            time1.setCurrentHour(0);
            time1.setCurrentMinute(0);
        }
        
        if(endHour != -1)
        {
            time2.setCurrentHour(endHour);
            time2.setCurrentMinute(endMin);
        }
        else
        {
            // A new alarm ends at 23:59, so by default it covers the whole day.
            time2.setCurrentHour(23);
            time2.setCurrentMinute(59);
        }
        
        // Day labels are shown underlined through Html.fromHtml.
        tvSUN.setText(Html.fromHtml("<u>\uc6d4</u>"));
        tvMON.setText(Html.fromHtml("<u>\ud654</u>"));
        tvTUE.setText(Html.fromHtml("<u>\uc218</u>"));
        tvWED.setText(Html.fromHtml("<u>\ubaa9</u>"));
        tvTHU.setText(Html.fromHtml("<u>\uae08</u>"));
        tvFRI.setText(Html.fromHtml("<u>\ud1a0</u>"));
        tvSAT.setText(Html.fromHtml("<u>\uc77c</u>"));
        
        // Sets every day's tag and color before listeners are attached, so OK and the day clicks
        // always find a tag.
        setWeek(tvSUN, sun);
        setWeek(tvMON, mon);
        setWeek(tvTUE, tue);
        setWeek(tvWED, wed);
        setWeek(tvTHU, thu);
        setWeek(tvFRI, fri);
        setWeek(tvSAT, sat);
        
    	tvSUN.setOnClickListener(onClick);
    	tvMON.setOnClickListener(onClick);
    	tvTUE.setOnClickListener(onClick);
    	tvWED.setOnClickListener(onClick);
    	tvTHU.setOnClickListener(onClick);
    	tvFRI.setOnClickListener(onClick);
    	tvSAT.setOnClickListener(onClick);
    	
    	// Cancel and OK share onClick with the day labels, and the switch tells them apart by view
    	// id.
    	findViewById(R.id.tv_btn_cancel).setOnClickListener(onClick);
    	findViewById(R.id.tv_btn_ok).setOnClickListener(onClick);
	}
	
	/************************************************************************************************
	 *
	 * 요일선택 되었을시 set tag & text color
	 * @param tvWeek
	 * @param select
	 *
	 *************************************************************************************************/
	private void setWeek(TextView tvWeek, int select)
	{
        // Only 1 selects the day and sets color_003. Every other value clears it to "0" and
        // color_012.
        if(select == 1)
        {
        	tvWeek.setTag("1");
        	tvWeek.setTextColor(getResources().getColor(R.color.color_003));
        }
        else
        {
        	tvWeek.setTag("0");
        	tvWeek.setTextColor(getResources().getColor(R.color.color_012));
        }
	}
}
