/*
 * executeTask works in two hops. A new thread prepares the body and calls HttpUtil.sendHttp with
 * TIMEOUT (5000). A Runnable posted to the main looper then closes the dialog and passes the
 * result on. setEncodeType must be called before executeTask, because the worker reads encodeType
 * only when it runs.
 */
package com.o.security.call.utils.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.o.security.call.define.DefineClientInfo;
import com.o.security.call.dialog.DialogProgress;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.aria.ARIACipher;

/**
 * Sends one request off the main thread through HttpUtil. The body goes ARIA-encrypted and the
 * reply is decrypted, unless the encode type is ENCODE_PLAIN. The given progress dialog shows
 * while the request runs. The handler, when there is one, gets a message with the constructor's
 * what and a Bundle holding the reply text under MSG_BODY_DATA, or null when the request failed.
 */
public class HttpSendTask {

	public static final String MSG_BODY_DATA = "MSG_BODY_DATA";
	public static final int ENCODE_ARIA = 1;
	public static final int ENCODE_PLAIN = 2;

	private static final int TIMEOUT = 5000;

	private final DialogProgress dp;
	private final Handler handler;
	private final int what;
	private final String method;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int encodeType = ENCODE_ARIA;

	public HttpSendTask(DialogProgress dp, Handler handler, int what, boolean isHttps, String method, Context context) {
		this.dp = dp;
		this.handler = handler;
		this.what = what;
		this.method = method;
	}

	public void setEncodeType(int encodeType) {
		this.encodeType = encodeType;
	}

	public void executeTask(final String url, final String packetNum, final String packetSeq, final String sendData, final String ossid) {
		if (dp != null) {
			dp.show();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = null;
				try {
					ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
					String body = sendData;
					// A null body is sent unencrypted, as null.
					if (body != null && encodeType != ENCODE_PLAIN) {
						body = cipher.encryptString(body);
					}
					OVPacketResult result = HttpUtil.sendHttp(url, packetNum, packetSeq, body, method, null, ossid, TIMEOUT);
					// A missing result or body leaves bundle null, which is how the handler learns
					// of a failure. Any exception does the same, including a reply that does not
					// decrypt.
					if (result != null && result.bodyData != null) {
						// Surrounding whitespace is trimmed first, because the Base64 decoder
						// rejects it.
						String data = result.bodyData.trim();
						if (encodeType != ENCODE_PLAIN) {
							data = cipher.decryptString(data);
						}
						bundle = new Bundle();
						bundle.putString(MSG_BODY_DATA, data);
					}
				} catch (Exception e) {
					Log.e("SECURITY_CALL", e.toString(), e);
				}
				final Bundle obj = bundle;
				// Dialog and handler work is posted to the main looper, since dialogs belong to
				// the UI thread.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// Any failure while dismissing is only logged, so the handler still
							// gets its message.
							if (dp != null && dp.isShowing()) {
								dp.dismiss();
							}
						} catch (Exception e) {
							Log.e("SECURITY_CALL", e.toString(), e);
						}
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(what, obj));
						}
					}
				});
			}
		}).start();
	}
}
