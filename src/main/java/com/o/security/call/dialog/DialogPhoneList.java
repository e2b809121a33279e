/*
 * A modal dialog that lists up to five phones, each with its country flag and a radio icon, and
 * sends the chosen one to a server. Tapping a row calls setSelect, which records selIndex and
 * moves the checked icon; the first row starts selected. OK sends a 3075 packet for phoneList at
 * selIndex through HttpSendTask, and the handler gets the reply as message 3075. On retCode 1 it
 * stores that phone as the sub-phone in shared preferences, calls onUpdate and cancels; any other
 * result shows a network error and keeps the dialog open.
 */
package com.o.security.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.info.PhonePinInfo;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.ParseBase;

import java.util.List;

public class DialogPhoneList extends Dialog implements View.OnClickListener {
	
	/** The context. */
	private Context context;
	
	/** The phone list. */
	private List<PhonePinInfo> phoneList;

	/** The llnumbers. */
	private int[] llNumbers =  {R.id.ll_number_1, R.id.ll_number_2, R.id.ll_number_3, R.id.ll_number_4, R.id.ll_number_5};
	
	/** The iv sel1. */
	private ImageView ivSel1;
	
	/** The iv sel2. */
	private ImageView ivSel2;
	
	/** The iv sel3. */
	private ImageView ivSel3;
	
	/** The iv sel4. */
	private ImageView ivSel4;
	
	/** The iv sel5. */
	private ImageView ivSel5;
	
	/** The btn ok. */
	private Button btnOk;
	
	/** The btn cancel. */
	private Button btnCancel;
	
	/** The sel index. */
	private int selIndex;
	
	/** The on phone list dialog listener. */
	private DialogUtils.OnPhoneListDialogListener onPhoneListDialogListener = null;

	/**
	 * Instantiates a new dialog phone list.
	 *
	 * @param context the context
	 * @param phoneList the phone list
	 * @param onPhoneListDialogListener the on phone list dialog listener
	 */
	public DialogPhoneList(Context context, List<PhonePinInfo> phoneList, DialogUtils.OnPhoneListDialogListener onPhoneListDialogListener) {
		super(context);
		this.context = context;
		this.onPhoneListDialogListener = onPhoneListDialogListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_phone_add_list);
		// The field initializer that sets cUtil to null runs before the constructor body, so this
		// assignment is not overwritten.
		cUtil = new CountryUtil(context);
		this.phoneList = phoneList;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		ivSel1 = (ImageView)findViewById(R.id.iv_sel_number_1);
		ivSel2 = (ImageView)findViewById(R.id.iv_sel_number_2);
		ivSel3 = (ImageView)findViewById(R.id.iv_sel_number_3);
		ivSel4 = (ImageView)findViewById(R.id.iv_sel_number_4);
		ivSel5 = (ImageView)findViewById(R.id.iv_sel_number_5);

		// Only rows for existing entries are made visible and clickable. The id arrays have five
		// entries, so the list must hold at most five phones. Since setSelect(0) follows, OK
		// assumes at least one phone.
		for(int i = 0 ; i < phoneList.size() ; i++)
		{
			LinearLayout ll = (LinearLayout)findViewById(llNumbers[i]);
			ImageView iv = (ImageView)findViewById(ivNumbers[i]);
			TextView tv = (TextView)findViewById(tvNumbers[i]);
			View v = findViewById(vNumbers[i]);
			ll.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
			ll.setOnClickListener(this);
			tv.setText(phoneList.get(i).userPhone);
			iv.setImageResource(cUtil.getFlag(phoneList.get(i).userUniqueCountryCd));
		}

		// Display first phone as selected
		setSelect(0);
		
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		
	}
	
	/**
	 * Sets the select.
	 *
	 * @param index the new select
	 */
	private void setSelect(int index)
	{
		// Every radio icon is reset to the unchecked image first, so exactly one is checked
		// afterwards. An index outside 0 to 4 leaves all of them unchecked.
		selIndex = index;
		ivSel1.setImageResource(R.drawable.cm_ico_radio_n);
		ivSel2.setImageResource(R.drawable.cm_ico_radio_n);
		ivSel3.setImageResource(R.drawable.cm_ico_radio_n);
		ivSel4.setImageResource(R.drawable.cm_ico_radio_n);
		ivSel5.setImageResource(R.drawable.cm_ico_radio_n);
		
		if(index == 0)
			ivSel1.setImageResource(R.drawable.cm_ico_radio_p);
		else if(index == 1)
			ivSel2.setImageResource(R.drawable.cm_ico_radio_p);
		else if(index == 2)
			ivSel3.setImageResource(R.drawable.cm_ico_radio_p);
		else if(index == 3)
			ivSel4.setImageResource(R.drawable.cm_ico_radio_p);
		else if(index == 4)
			ivSel5.setImageResource(R.drawable.cm_ico_radio_p);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// OK
		case R.id.btn_ok:
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			String deviceId = spf.getString("DEVICE_ID", "");
			String userId = spf.getString("USER_ID", "");
			// selIndex is 0 unless a row tap changed it, and only rows for existing entries are
			// clickable, so it indexes into phoneList.
			PhonePinInfo pinInfo = phoneList.get(selIndex);
			String sendData = MakePacket.make3075(userId, deviceId, pinInfo.userCountryCd, pinInfo.userPhone, pinInfo.userUniqueCountryCd);
			DialogProgress dp = new DialogProgress(context);
			// The 3075 here must match the handler's case so that the reply is handled.
			HttpSendTask httpSend = new HttpSendTask(dp, handler, 3075, false, "POST", context);
			// The dialog stays open while the request runs; it closes only in the handler on
			// success or through Cancel.
			httpSend.executeTask("http://203.0.113.10:62401/call", "3075", "3075", sendData, null);
			break;
		// Cancel
		case R.id.btn_cancel:
			// cancel rather than dismiss, so a cancel listener set by the caller also fires.
			cancel();
			break;
		// One
		case R.id.ll_number_1:
			setSelect(0);
			break;
		// Two
		case R.id.ll_number_2:
			setSelect(1);
			break;
		// Three
		case R.id.ll_number_3:
			setSelect(2);
			break;
		// Four
		case R.id.ll_number_4:
			setSelect(3);
			break;
		// Five
		case R.id.ll_number_5:
			setSelect(4);
			break;
		}
	}
	
	/** The handler. */
	private Handler handler = new Handler(){
		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Phone send
			case 3075:
				Bundle b = (Bundle)message.obj;
				// A missing bundle or body key means no usable reply arrived, and the network
				// error dialog is shown.
				if (b == null || !b.containsKey("MSG_BODY_DATA")) {
					DialogUtils.showDefaultDialog(context, context.getString(R.string.cm_cmt_check_network),
							context.getString(R.string.cm_ok_btn), null, null, null);
				} else {
					String bodyData = b
							.getString("MSG_BODY_DATA");
					ParseBase parse = new ParseBase();
					if (parse.parse(bodyData)) {
						if (parse.retCode == 1L) {
							// The phone is read again by selIndex when the reply arrives, so it is
							// the row that is selected at that moment.
							PhonePinInfo pinInfo = phoneList.get(selIndex);
							// Save selected sub phone info to shared preferences
							SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor edit = spf.edit();
							edit.putString("PIN_SUB_PHONE_NUMBER", pinInfo.userPhone);
							edit.putString("PIN_SUB_PHONE_COUNTRY_CD", pinInfo.userCountryCd);
							edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", pinInfo.userUniqueCountryCd);
							// The selected phone becomes the stored sub-phone, with the master
							// flag "S"; commit finishes before onUpdate reads the values.
							edit.putString("PIN_SUB_IS_MASTER", "S");
							edit.commit();
							// Interface update
							if (onPhoneListDialogListener != null)
								onPhoneListDialogListener.onUpdate();
							// Dialog close
							cancel();
						} else {
							DialogUtils.showDefaultDialog(context, context.getString(R.string.cm_cmt_check_network),
									context.getString(R.string.cm_ok_btn), null, null, null);
						}
					} else {
						DialogUtils.showDefaultDialog(context, context.getString(R.string.cm_cmt_check_network),
								context.getString(R.string.cm_ok_btn), null, null, null);
					}
				}
				break;
			}
		};		
	};
	
	/** The iv numbers. */
	private int[] ivNumbers = { R.id.iv_number_1, R.id.iv_number_2,
			R.id.iv_number_3, R.id.iv_number_4, R.id.iv_number_5 };
	/** The tv numbers. */
	private int[] tvNumbers = { R.id.tv_number_1, R.id.tv_number_2,
			R.id.tv_number_3, R.id.tv_number_4, R.id.tv_number_5 };
	/** The v numbers. */
	private int[] vNumbers = { R.id.v_number_1, R.id.v_number_2,
			R.id.v_number_3, R.id.v_number_4, R.id.v_number_5 };
	
	/** The c util. */
	private CountryUtil cUtil = null;
}
