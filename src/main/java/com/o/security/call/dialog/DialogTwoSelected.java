/*
 * Shows a two-choice dialog of image rows with optional labels. Both rows share one click
 * listener, which closes the dialog and then calls onSelect1 or onSelect2 with the key given to
 * the constructor, so the caller can match the answer to whatever the dialog was opened for.
 */
package com.o.security.call.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.o.security.call.R;

public class DialogTwoSelected extends BaseFillDialog {

	//===================================================================
	// Interface
	//===================================================================
	public interface OnTwoSelected {
		public void onSelect1(Object key);
		public void onSelect2(Object key);
	}
	//===================================================================
	// Variable
	//===================================================================
	private OnTwoSelected onSelect = null;
	private Object key = null;
	//===================================================================
	// Construct Method
	//===================================================================
	public DialogTwoSelected(Context context, Object key, final OnTwoSelected onSelect, int imgSel1Resource, int imgSel2Resource, String txtSel1, String txtSel2)
	{
		super(context, R.layout.dialog_two_selected);
		this.onSelect = onSelect;
		this.key = key;
		
		// The shared listener is a field initializer, assigned once super(...) has returned, so it
		// is non-null when attached here.
		findViewById(R.id.rl_select_1).setOnClickListener(onClickListener);
		findViewById(R.id.rl_select_2).setOnClickListener(onClickListener);
		
		((ImageView) findViewById(R.id.iv_select_1)).setImageResource(imgSel1Resource);
		((ImageView) findViewById(R.id.iv_select_2)).setImageResource(imgSel2Resource);
		
		// Null labels keep the layout's own text; the image resources are applied unconditionally.
		if(txtSel1 != null) {
			((TextView) findViewById(R.id.tv_select_1)).setText(txtSel1);
		}
		if(txtSel2 != null) {
			((TextView) findViewById(R.id.tv_select_2)).setText(txtSel2);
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
					// Closes first, then reports; with a null onSelect the tap only closes the
					// dialog, and any other view id is ignored.
					dismiss();
					if(onSelect != null)
						onSelect.onSelect1(key);
					break;
				case R.id.rl_select_2:
					dismiss();
					if(onSelect != null)
						onSelect.onSelect2(key);
					break;
			}
		}
	};

}
