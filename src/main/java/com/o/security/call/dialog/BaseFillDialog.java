/*
 * A dialog base class that shows a given layout on a transparent, title-less window, and can be
 * dismissed by the back key or by a touch outside it.
 */
package com.o.security.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The Class BaseFillDialog.
 */
public class BaseFillDialog extends Dialog {
	
	/** The context. */
	protected Context context = null;

	/**
	 * Instantiates a new base fill dialog.
	 *
	 * @param context the context
	 * @param resId the res id
	 */
	public BaseFillDialog(Context context, int resId) {
		super(context);
		// The no-title feature is requested before setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(resId);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

}
