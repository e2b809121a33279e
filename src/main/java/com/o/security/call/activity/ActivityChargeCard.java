/*
 * Collects the card number, CVC and expiry, then runs two HttpSendTask requests in a row. A GET
 * asks for the charge server's key, and its reply reaches handler with what 10001. That reply sets
 * off a POST of the encrypted card text, whose answer returns with what 10002. The card text is
 * built in charge() and kept in cardText between the two requests, so the POST only ever runs
 * after charge(). DialogDate fills month and year through onDateSelected.
 */
package com.o.security.call.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.dialog.DialogDate;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.utils.rsa.RSA;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.ParseCharge;
import com.o.security.call.utils.socket.parse.ParseChargeRsa;

import java.math.BigInteger;
import java.security.PublicKey;

/**
 * Card payment for the product in EXTRA_PROD_ID: asks the charge server for its RSA key, then sends
 * the card data ("number|MM|yyyy|cvc") encrypted with it.
 */
public class ActivityChargeCard extends BaseActivity {
	/**
	 * The four parts of the card number; charge() joins them in this order into one string.
	 */
	private EditText[] etCardNumbers = new EditText[4];
	private EditText etCvc = null;
	private TextView tvMonth = null;
	private TextView tvYear = null;
	// Expiry month and year chosen in DialogDate; 0 until chosen
	private int month = 0;
	private int year = 0;
	// The card data to encrypt once the key has come
	private String cardText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge_client_card);

		etCardNumbers[0] = (EditText) findViewById(R.id.et_card_number1);
		etCardNumbers[1] = (EditText) findViewById(R.id.et_card_number2);
		etCardNumbers[2] = (EditText) findViewById(R.id.et_card_number3);
		etCardNumbers[3] = (EditText) findViewById(R.id.et_card_number4);
		etCvc = (EditText) findViewById(R.id.et_card_cvc);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvYear = (TextView) findViewById(R.id.tv_year);

		findViewById(R.id.ll_month).setOnClickListener(onClick);
		findViewById(R.id.ll_year).setOnClickListener(onClick);
		findViewById(R.id.tv_btn_ok).setOnClickListener(onClick);
		findViewById(R.id.tv_btn_cancel).setOnClickListener(onClick);
	}

	/**
	 * Shows a message with an OK button.
	 */
	private void showMessage(int resId) {
		DialogUtils.showDefaultDialog(this, getString(resId), getString(R.string.cm_ok_btn), null, null, null);
	}

	/**
	 * Checks the input; sends the key request, or shows what is missing.
	 */
	private void charge() {
		StringBuilder number = new StringBuilder();
		for (EditText et : etCardNumbers) {
			number.append(et.getText().toString());
		}
		String cvc = etCvc.getText().toString();
		// The checks run in this order and only the first failure is shown. The number must be
		// exactly 16 digits once the four fields are joined, so a short field anywhere fails.
		if (!number.toString().matches("[0-9]{16}")) {
			showMessage(R.string.charge_card_error_card);
		} else if (!cvc.matches("[0-9]{3,4}")) {
			showMessage(R.string.charge_card_error_cvc);
		} else if (month == 0) {
			showMessage(R.string.charge_card_error_month);
		} else if (year == 0) {
			showMessage(R.string.charge_card_error_year);
		} else {
			// For example, number 1234567812345678, month 3 and CVC 123 give
			// "1234567812345678|03|<year>|123". The month is padded to two digits and the year is
			// written as chosen.
			cardText = number + "|" + String.format("%02d", month) + "|" + year + "|" + cvc;
			String userId = PreferenceManager.getDefaultSharedPreferences(this).getString("USER_ID", "");
			// Request code 10001 is both the handler's what and the tag strings, so the reply
			// lands in the first case of handleMessage.
			HttpSendTask httpSend = new HttpSendTask(dialogProgress, handler, 10001, false, "GET", this);
			httpSend.setEncodeType(2);
			httpSend.executeTask("http://www.app.example:8888/charge/rsa/" + userId, "10001", "10001", null, null);
		}
	}
	// --------------------------------------------------------------------------
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = (Bundle) msg.obj;
			// A reply with no body, including a null bundle, counts as a network problem for both
			// request codes.
			if (bundle == null || !bundle.containsKey("MSG_BODY_DATA")) {
				showMessage(R.string.cm_cmt_check_network);
				return;
			}
			String bodyData = bundle.getString("MSG_BODY_DATA");
			switch (msg.what) {
				// The charge server's key: send the encrypted card data
				case 10001:
					ParseChargeRsa parseRsa = new ParseChargeRsa();
					// token1 and token2 are read as hex below and become the first and second
					// BigInteger arguments of RSA.generateRsaPublicKey. Text that is not hex would
					// make the BigInteger constructor throw.
					if (!parseRsa.parse(bodyData) || TextUtils.isEmpty(parseRsa.token1) || TextUtils.isEmpty(parseRsa.token2)) {
						showMessage(R.string.cm_cmt_check_network);
						break;
					}
					PublicKey key = RSA.generateRsaPublicKey(new BigInteger(parseRsa.token1, 16), new BigInteger(parseRsa.token2, 16));
					// Encrypts the cardText set in charge() with the received key and sends it as
					// a hex string; getBytes() uses the platform default charset.
					String token = RSA.byteArrayToHexString(RSA.Encrypt(cardText.getBytes(), key));
					String userId = PreferenceManager.getDefaultSharedPreferences(ActivityChargeCard.this).getString("USER_ID", "");
					// The product comes from the EXTRA_PROD_ID extra of the intent that opened
					// this screen.
					String sendData = MakePacket.makeCharge(token, getIntent().getStringExtra("EXTRA_PROD_ID"), userId);
					HttpSendTask httpSend = new HttpSendTask(dialogProgress, handler, 10002, false, "POST", ActivityChargeCard.this);
					httpSend.setEncodeType(2);
					httpSend.executeTask("http://www.app.example:8888/charge", "10002", "10002", sendData, null);
					break;
				// The charge result
				case 10002:
					ParseCharge parse = new ParseCharge();
					// The charge succeeds only when the parse succeeds and result is exactly "y";
					// anything else, including a failed parse, shows the failure message.
					if (parse.parse(bodyData) && "y".equals(parse.result)) {
						showMessage(R.string.charge_card_error_charge_success);
					} else {
						showMessage(R.string.charge_card_error_charge_fail);
					}
					break;
			}
		}
	};
	// --------------------------------------------------------------------------
	private DialogDate.OnDateSelectedListener onDateSelected = new DialogDate.OnDateSelectedListener() {
		@Override
		public void onSelectItem(int mode, int date) {
			// Any mode other than MODE_MONTH is taken as a year.
			if (mode == DialogDate.MODE_MONTH) {
				month = date;
				tvMonth.setText(String.format("%02d", date));
			} else {
				year = date;
				tvYear.setText(String.valueOf(date));
			}
		}
	};
	// --------------------------------------------------------------------------
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Expiry month
				case R.id.ll_month:
					// Passes the current value so the dialog can mark it; the value is 0 while
					// nothing has been chosen.
					new DialogDate(ActivityChargeCard.this, onDateSelected, DialogDate.MODE_MONTH, month).show();
					break;
				// Expiry year
				case R.id.ll_year:
					new DialogDate(ActivityChargeCard.this, onDateSelected, DialogDate.MODE_YEAR, year).show();
					break;
				// OK
				case R.id.tv_btn_ok:
					charge();
					break;
				// Cancel
				case R.id.tv_btn_cancel:
					finish();
					break;
			}
		}
	};
}
