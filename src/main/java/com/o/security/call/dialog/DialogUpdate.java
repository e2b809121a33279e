/*
 * Shows an update prompt with the current and new version strings and OK and Cancel buttons, and
 * it cannot be dismissed with the back key or an outside touch. The constructor builds the window
 * and wires both buttons to onClick. onClick calls onOk or onCancel on the listener set through
 * setOnDefaultDialogListener, passing the constructor's key, and then dismisses. The listener is
 * optional and can be set any time before a tap.
 */
package com.o.security.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.o.security.call.R;

public class DialogUpdate extends Dialog implements View.OnClickListener {

	//===================================================================
	// UI
	//===================================================================
	private TextView tvVersionOld;
	private TextView tvVersionNew;

	private Button btnOk;
	private Button btnCancel;
	//===================================================================
	// Variable
	//===================================================================
	private Object key = null;
	//===================================================================
	// Construct Method
	//===================================================================
	public DialogUpdate(Context context, Object key, String oldVersion, String newVersion) {
		super(context);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added; the transparent background removes the default window backdrop
		// behind the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_update);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.key = key;
		
		tvVersionOld = (TextView) findViewById(R.id.tv_old_version);
		tvVersionNew = (TextView) findViewById(R.id.tv_new_version);
		
		// The arrow is appended to the old version, so "1.0" and "1.1" render as "1.0 > " followed
		// by "1.1".
		tvVersionOld.setText(oldVersion + " > ");
		tvVersionNew.setText(newVersion);
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
	}
	
	//===================================================================
    // Listener
    //===================================================================
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_ok:
				// Here the listener runs before dismiss; a null listener means the button just
				// closes the dialog.
				if(onDefaultDialogListener != null)
					onDefaultDialogListener.onOk(key);
				dismiss();
				break;
			case R.id.btn_cancel:
				if(onDefaultDialogListener != null)
					onDefaultDialogListener.onCancel(key);
				dismiss();
				break;
		}
	}
	
	/**********************************
	 * Set Dialog Listener 
	 *********************************/
	private DialogUtils.OnDefaultDialogListener onDefaultDialogListener;
	public void setOnDefaultDialogListener(DialogUtils.OnDefaultDialogListener listener) {
		onDefaultDialogListener = listener;
	}

}
