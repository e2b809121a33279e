/*
 * Sends key codes to DigitsEditText through onKeyDown, as the dial pad does, and checks that each
 * edit lands at the caret: a digit goes in at the caret or replaces the selection, DEL removes the
 * character before the caret or the whole selection, and the caret moves to match.
 */
package com.o.security.call.utils;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DigitsEditTextTest {

	/** Sends a key as DialFragment.setNumber does. */
	private static void key(DigitsEditText et, int keyCode) {
		et.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void dialPadKeysEditAtTheCaret() {
		DigitsEditText et = new DigitsEditText(RuntimeEnvironment.getApplication());
		et.isShowKeyPad = false;
		et.setText("821012");
		et.setSelection(2);
		key(et, KeyEvent.KEYCODE_5);
		// Caret at 2 in "821012": "82" + "5" + "1012", caret moved to 3.
		assertEquals("8251012", et.getText().toString());
		assertEquals(3, et.getSelectionStart());

		key(et, KeyEvent.KEYCODE_DEL);
		key(et, KeyEvent.KEYCODE_DEL);
		// Two DELs take out the 5, then the 2, leaving the caret at 1.
		assertEquals("81012", et.getText().toString());
		assertEquals(1, et.getSelectionStart());

		// a selection is replaced or deleted as a whole
		et.setSelection(1, 3);
		key(et, KeyEvent.KEYCODE_9);
		// Selection 1..3 is "10", so the 9 gives "8" + "9" + "12".
		assertEquals("8912", et.getText().toString());
		et.setSelection(0, 2);
		key(et, KeyEvent.KEYCODE_DEL);
		// Selection 0..2 is "89"; one DEL removes both.
		assertEquals("12", et.getText().toString());

		// DEL at the start changes nothing
		key(et, KeyEvent.KEYCODE_DEL);
		assertEquals("12", et.getText().toString());
		assertEquals(0, et.getSelectionStart());
	}
}
