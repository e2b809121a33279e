/*
 * Shows a three-choice dialog whose rows each carry an image and an optional label, and reports
 * which row was tapped. The constructor fills the rows from its arguments and attaches one shared
 * click listener to all three. That listener closes the dialog and then calls onSelect1, onSelect2
 * or onSelect3 with the key given at construction, so one callback object can serve several
 * dialogs and tell them apart by key.
 */
package com.o.security.call.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.o.security.call.R;

public class DialogThreeSelected extends BaseFillDialog {

	//===================================================================
	// Interface
	//===================================================================
	public interface OnThreeSelected {
		public void onSelect1(Object key);
		public void onSelect2(Object key);
		public void onSelect3(Object key);
	}

	//===================================================================
	// Variable
	//===================================================================
	private OnThreeSelected onSelect = null;
	/**
	 * An opaque value handed back unchanged to whichever callback fires; it may be null.
	 */
	private Object key = null;

	//===================================================================
	// Construct Method
	//===================================================================
	public DialogThreeSelected(Context context, Object key, final OnThreeSelected onSelect, int imgSel1Resource, int imgSel2Resource, int imgSel3Resource, String txtSel1, String txtSel2, String txtSel3)
	{
		super(context, R.layout.dialog_three_selected);
		this.onSelect = onSelect;
		this.key = key;
		
		// onClickListener is a field initializer, and Java runs those after super(...) returns but
		// before this body, so it is already non-null here.
		findViewById(R.id.rl_select_1).setOnClickListener(onClickListener);
		findViewById(R.id.rl_select_2).setOnClickListener(onClickListener);
		findViewById(R.id.rl_select_3).setOnClickListener(onClickListener);
		
		((ImageView) findViewById(R.id.iv_select_1)).setImageResource(imgSel1Resource);
		((ImageView) findViewById(R.id.iv_select_2)).setImageResource(imgSel2Resource);
		((ImageView) findViewById(R.id.iv_select_3)).setImageResource(imgSel3Resource);
		
		// A null label leaves whatever text the layout supplies for that row, while the images are
		// always set.
		if(txtSel1 != null) {
			((TextView) findViewById(R.id.tv_select_1)).setText(txtSel1);
		}
		if(txtSel2 != null) {
			((TextView) findViewById(R.id.tv_select_2)).setText(txtSel2);
		}
		if(txtSel3 != null) {
			((TextView) findViewById(R.id.tv_select_3)).setText(txtSel3);
		}
		
	}
	
	//===================================================================
    // Listener
    //===================================================================
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.rl_select_1:
					// Dismissal happens before the callback; with a null onSelect a tap only
					// closes the dialog, and clicks from any other view id are ignored.
					dismiss();
					if(onSelect != null)
						onSelect.onSelect1(key);
					break;
				case R.id.rl_select_2:
					dismiss();
					if(onSelect != null)
						onSelect.onSelect2(key);
					break;
				case R.id.rl_select_3:
					dismiss();
					if(onSelect != null)
						onSelect.onSelect3(key);
					break;
			}
		}
	};

}
