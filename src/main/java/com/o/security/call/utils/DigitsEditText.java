/*
 * A dial number field that can keep the soft keyboard hidden while the app's own dial pad sends it
 * key events. onKeyDown edits the text itself for digits and delete, working on the selection or
 * the caret. Touches and focus changes run the base behaviour first and then hide the keyboard.
 * isShowKeyPad is read on every hide, so changing it takes effect from the next touch or focus
 * change.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The dial number field. With isShowKeyPad false the soft keyboard stays hidden and the dial pad
 * feeds it key events: digits are typed and DEL deletes at the caret.
 */
public class DigitsEditText extends EditText {

	/** False keeps the soft keyboard hidden. */
	public boolean isShowKeyPad = true;

	/** The caret position that DialFragment keeps across its rewrites of the text. */
	public int cursorPosition = 0;

	public DigitsEditText(Context context) { super(context); }
	public DigitsEditText(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Editable text = getText();
		// The two selection ends can come in either order, so they are sorted before use.
		int start = Math.min(getSelectionStart(), getSelectionEnd());
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		// A negative start means there is no selection, so the key acts at the end of the text.
		if (start < 0) {
			start = end = text.length();
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Turns the key code into its digit, for example KEYCODE_7 gives '7', and replaces any
			// selected range with it.
			text.replace(start, end, String.valueOf((char) ('0' + keyCode - KeyEvent.KEYCODE_0)));
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			// With nothing selected and the caret at 0, DEL changes nothing but is still consumed,
			// so the base class never handles it.
			if (start < end) {
				text.delete(start, end);
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
			return true;
		}
		// Every key other than digits and DEL gets the default editing behaviour.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch moves the caret and may ask for the keyboard, so it is hidden after it.
		boolean ret = super.onTouchEvent(event);
		hideKeyPad();
		return ret;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hideKeyPad();
	}

	private void hideKeyPad() {
		if (!isShowKeyPad) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}
}
