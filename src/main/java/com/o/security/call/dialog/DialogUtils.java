/*
 * Holds shared callback interfaces and builds simple titled alert dialogs. Both showDefaultDialog
 * overloads show a fixed title, the message and one or two buttons, and route taps to onOk or
 * onCancel with the caller's key. The second overload also decides whether back or an outside
 * touch can close the dialog.
 */
package com.o.security.call.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogUtils {
	
	public interface OnDefaultDialogListener {
		public void onOk(Object key);
		public void onCancel(Object key);
	}
	
	public interface OnPhoneListDialogListener {
		public void onUpdate();
	}
	
	
	public static void showDefaultDialog(final Context context, final String message, final String btnName, final String cancelName, final Object key, final OnDefaultDialogListener onDefaultDialogListener) {
    	AlertDialog.Builder dlg = new AlertDialog.Builder(context);

		// setting 설정
		dlg.setTitle("007i Call");

		dlg.setMessage(message);
		// The confirm label goes in the builder's negative slot and the cancel label in the
		// positive slot, so only the callbacks, not the slots, say which button is which.
		dlg.setNegativeButton(btnName, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
				if(onDefaultDialogListener != null)
					onDefaultDialogListener.onOk(key);
            }
        });
		// A null or empty cancelName gives a single-button dialog.
		if(!TextUtils.isEmpty(cancelName)) {
			dlg.setPositiveButton(cancelName, new DialogInterface.OnClickListener(){
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
					if(onDefaultDialogListener != null)
						onDefaultDialogListener.onCancel(key);
	            }
	        });
		}
		dlg.show();
    }


	public static void showDefaultDialog(final Context context, final String message, final String btnName, final String cancelName, final Object key, final OnDefaultDialogListener onDefaultDialogListener, final boolean isAutoCancel) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);

		// setting 설정
		dlg.setTitle("007i Call");

		dlg.setMessage(message);
		dlg.setNegativeButton(btnName, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(onDefaultDialogListener != null)
					onDefaultDialogListener.onOk(key);
			}
		});
		if(!TextUtils.isEmpty(cancelName)) {
			dlg.setPositiveButton(cancelName, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(onDefaultDialogListener != null)
						onDefaultDialogListener.onCancel(key);
				}
			});
		}
		// When false, back and outside touches are ignored; when true they close the dialog
		// without calling either callback, since no cancel listener is set.
		dlg.setCancelable(isAutoCancel);
		dlg.show();
	}
}
