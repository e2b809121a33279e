/*
 * A confirmation dialog that shows one phone number with its country flag and, on OK, asks a
 * server to remove it. OK builds a 3080 packet from the stored DEVICE_ID and USER_ID plus the
 * phone fields. It sends that packet through HttpSendTask with a DialogProgress, and the reply
 * comes back to the handler as message 3080. When the reply parses with retCode 1, the handler
 * clears the stored sub-phone preferences, calls the listener's onUpdate and cancels the dialog.
 * Any other outcome shows a network error dialog and leaves this one open. Cancel simply
 * dismisses.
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
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.ParseBase;

public class DialogPhoneDel extends Dialog implements View.OnClickListener {
	
	/** The context. */
	private Context context;
	
	/** The user country cd. */
	private String userCountryCd;
	
	/** The user unique country cd. */
	private String userUniqueCountryCd;
	
	/** The user phone. */
	private String userPhone;
	
	/** The iv del. */
	private ImageView ivDel;
	
	/** The tv del. */
	private TextView tvDel;
	
	/** The btn ok. */
	private Button btnOk;
	
	/** The btn cancel. */
	private Button btnCancel;
	
	/**
	 * Instantiates a new dialog phone del.
	 *
	 * @param context the context
	 * @param userCountryCd the user country cd
	 * @param userPhone the user phone
	 * @param userUniqueCountryCd the user unique country cd
	 * @param onPhoneListDialogListener the on phone list dialog listener
	 */
	public DialogPhoneDel(Context context, String userCountryCd, String userPhone, String userUniqueCountryCd, DialogUtils.OnPhoneListDialogListener onPhoneListDialogListener) {
		super(context);
		this.onPhoneListDialogListener = onPhoneListDialogListener;
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_del_phone);
		this.userCountryCd = userCountryCd;
		this.userPhone = userPhone;
		this.userUniqueCountryCd = userUniqueCountryCd;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		ivDel = (ImageView)findViewById(R.id.iv_del);
		tvDel = (TextView)findViewById(R.id.tv_del);
		// The flag is looked up by the unique country code, while the plain country code only goes
		// into the request packet.
		CountryUtil cUtil = new CountryUtil(context);
		ivDel.setImageResource(cUtil.getFlag(userUniqueCountryCd));
		tvDel.setText(userPhone);
		
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_ok:
			// A missing DEVICE_ID or USER_ID becomes an empty string and is sent as is.
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			String deviceId = spf.getString("DEVICE_ID", "");
			String userId = spf.getString("USER_ID", "");
			String sendData = MakePacket.make3080(userId, deviceId, userCountryCd, userPhone, userUniqueCountryCd);
			DialogProgress dp = new DialogProgress(context);
			// The 3080 passed here is the what value the reply arrives with, which the handler's
			// case matches. The two must stay equal or the reply is ignored.
			HttpSendTask httpSend = new HttpSendTask(dp, handler, 3080, false, "POST", context);
			httpSend.executeTask("http://203.0.113.10:62401/call", "3080", "3080", sendData, null);
			// OK does not close the dialog; it stays open until the handler sees a successful
			// reply.
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
	
	/** The on phone list dialog listener. */
	private DialogUtils.OnPhoneListDialogListener onPhoneListDialogListener = null;
	
	/** The handler. */
	private Handler handler = new Handler() {
		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Delete phone
			case 3080:
				Bundle b = (Bundle) message.obj;
				// A null bundle or one without MSG_BODY_DATA is treated as a failed connection.
				if (b == null
						|| !b.containsKey("MSG_BODY_DATA")) {
					// Can not connect to server
					DialogUtils.showDefaultDialog(
							context,
							context.getString(R.string.cm_cmt_check_network),
							context.getString(R.string.cm_ok_btn), null, null,
							null);
				} else {
					String bodyData = b.getString("MSG_BODY_DATA");
					ParseBase parse = new ParseBase();
					if (parse.parse(bodyData)) {
						// Only retCode 1 counts as success. A body that parses with any other code
						// gets the same network error message as a failed parse.
						if (parse.retCode == 1L) {
							// Clear sub phone info in shared preferences
							SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor edit = spf.edit();
							// The sub-phone entries are blanked rather than removed, so later
							// reads get an empty string instead of their default. The master flag
							// is set to "S".
							edit.putString("PIN_SUB_PHONE_NUMBER", "");
							edit.putString("PIN_SUB_PHONE_COUNTRY_CD", "");
							edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
							edit.putString("PIN_SUB_IS_MASTER", "S");
							// commit writes synchronously, so the cleared values are in place
							// before onUpdate runs and reads them.
							edit.commit();
							// Interface update
							if (onPhoneListDialogListener != null)
								onPhoneListDialogListener.onUpdate();
							// Dialog close
							cancel();
							}
						else {
							// Network error
							DialogUtils.showDefaultDialog(
									context,
									context.getString(R.string.cm_cmt_check_network),
									context.getString(R.string.cm_ok_btn), null,
									null, null);
						}
					} else {
						// Network error
						DialogUtils.showDefaultDialog(
								context,
								context.getString(R.string.cm_cmt_check_network),
								context.getString(R.string.cm_ok_btn), null,
								null, null);
					}
				}
				break;
			}
		}
	};

}
