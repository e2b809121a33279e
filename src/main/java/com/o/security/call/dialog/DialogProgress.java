/*
 * A non-cancellable progress dialog that spins an image while it is shown and can show an optional
 * info line. Callers such as the phone dialogs pass it to HttpSendTask.
 */
package com.o.security.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.o.security.call.R;

/**
 * The Class DialogProgress.
 */
public class DialogProgress extends Dialog {
	
	/** The context. */
	private Context context;
	
	/** The tv info. */
	private TextView tvInfo = null;
	
	/**
	 * Instantiates a new dialog progress.
	 *
	 * @param context the context
	 */
	public DialogProgress(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_progress);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.context = context;
		
		init(context);
	}
	
	/**
	 * Finds the views and hides the info text.
	 *
	 * @param context the context
	 */
	private void init(Context context){
		ivTurn = (ImageView)findViewById(R.id.iv_turn);
		tvInfo = (TextView)findViewById(R.id.tv_info);
		// The info text starts hidden, so the dialog shows only the spinner until setInfo is
		// called.
		tvInfo.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the info.
	 *
	 * @param info the new info
	 */
	public void setInfo(String info){
		// Making the text visible here means the first call both reveals and fills it; there is no
		// way back to hidden.
		tvInfo.setVisibility(View.VISIBLE);
		tvInfo.setText(info);
	}
	
	/** The iv turn. */
	private ImageView ivTurn;

	/* (non-Javadoc)
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// The animation is loaded fresh on every show, and fillAfter keeps its last frame, so a
		// reshown dialog spins again. It is attached before super.show so it runs as soon as the
		// window appears.
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.anim_turning);
		ani.setFillAfter(true);
		ivTurn.setAnimation(ani);
		ivTurn.startAnimation(ani);
		
		super.show();
	}
}
