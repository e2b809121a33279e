/*
 * A modal dialog that shows an old and a new version string, each in its own text field, with OK
 * and Cancel buttons. Both buttons report back through a DialogUtils.OnDefaultDialogListener and
 * then close the dialog. The listener gets the opaque key given at construction, so one listener
 * can tell several such dialogs apart.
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

public class DialogComUpdate extends Dialog implements View.OnClickListener {
	
	/** The key. */
	private Object key = null;
	
	/** The tv version old. */
	private TextView tvVersionOld;
	
	/** The tv version new. */
	private TextView tvVersionNew;
	
	/** The btn ok. */
	private Button btnOk;
	
	/** The btn cancel. */
	private Button btnCancel;

	/**
	 * Instantiates a new dialog com update.
	 *
	 * @param context the context
	 * @param key the key
	 * @param oldVersion the old version
	 * @param newVersion the new version
	 */
	public DialogComUpdate(Context context, Object key, String oldVersion, String newVersion) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_com_update);
		// The dialog cannot be cancelled, so the OK and Cancel buttons are the only ways to close
		// it, and a listener always hears which one was pressed.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.key = key;
		
		tvVersionOld = (TextView)findViewById(R.id.tv_old_version);
		tvVersionNew = (TextView)findViewById(R.id.tv_new_version);
		// The old version is shown followed by " > ", for example "1.0 > " beside "1.1".
		tvVersionOld.setText(oldVersion+" > ");
		tvVersionNew.setText(newVersion);
		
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
		// Ok button
		case R.id.btn_ok:
			// The listener may be set any time before the click. If none was set, the dialog still
			// closes without notifying anyone.
			if(onDefaultDialogListener != null)
				onDefaultDialogListener.onOk(key);
			dismiss();
			break;
		// Cancel button
		case R.id.btn_cancel:
			if(onDefaultDialogListener != null)
				onDefaultDialogListener.onCancel(key);
			dismiss();
			break;
		}
	}
	
	/** The on default dialog listener. */
	private DialogUtils.OnDefaultDialogListener onDefaultDialogListener = null;
	
	/**
	 * Sets the on default dialog listener.
	 *
	 * @param onDefaultDialogListener the new on default dialog listener
	 */
	public void setOnDefaultDialogListener(DialogUtils.OnDefaultDialogListener onDefaultDialogListener){
		this.onDefaultDialogListener = onDefaultDialogListener;
	}
}
