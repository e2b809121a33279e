/*
 * Loads the charge products for the saved language and user from the server, shows them in a
 * selectable list, and shows the first-time membership fee added to the chosen product's price.
 * onCreate starts an HTTP GET, and handler parses the reply, refills chargeList in place and
 * stores the fee and sale flag in the adapter for later item clicks. Any failed or empty reply
 * shows a dialog whose OK closes the screen. OK passes the selected product's id on to
 * ActivityChargeCard.
 */
package com.o.security.call.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.adapter.ChargeListAdapter;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.info.ChargeInfo;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.parse.ParseChargeList;

import java.util.ArrayList;

public class ActivityChargeClient extends BaseActivity {
	// 상품리스트
	private ListView lvList = null;
	// 상품리스트아답터
	private ChargeListAdapter chargeListAdapter = null;
	// 상품리스트
	private ArrayList<ChargeInfo> chargeList = new ArrayList<ChargeInfo>();
	// 확인버턴
	private TextView btnOk = null;
	// 면소버턴
	private TextView btnCancel = null;
	// 회원초가비정보
	private LinearLayout llFirstCharge = null;
	// 회원초가비정보
	private TextView tvFirstCharge1 = null;
	// 회원초가비정보
	private TextView tvFirstCharge2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge_client);

		// 컨트럴 초기화
		initView();

		// 서버로 부터 상품리스트 요구
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		// LANGUAGE and USER_ID form the last two path segments of the request, so the product list
		// depends on both.
		String strSelectedLanguage = spf.getString("LANGUAGE", null);
		String userId = spf.getString("USER_ID", "");
		HttpSendTask httpSend = new HttpSendTask(dialogProgress, handler, 10000, false, "GET", this);
		httpSend.setEncodeType(HttpSendTask.ENCODE_PLAIN);
		// The reply is read only in handler's case 10000, the same number passed here.
		httpSend.executeTask("http://www.app.example:8888/product/" + strSelectedLanguage + "/" + userId, "10000", "10000", null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 회원초기비를 현시한다.
	 * @param membershipFee : 회원초기비
	 * @param sale : 사은품여부(y/n)
	 * @param amount : 금액
	 * @param dcAmount : 사은품을 더한 금액
	 * @param currency : 화폐
	 */
	private void viewMembershipFee(long membershipFee, String sale, long amount, long dcAmount, String currency) {
		// A fee of zero or less hides the whole block; otherwise line one shows the fee and line
		// two shows fee plus price with the sum highlighted.
		if (membershipFee > 0) {
			llFirstCharge.setVisibility(View.VISIBLE);
			tvFirstCharge1.setText(String.format(getString(R.string.charge_first), new StringBuilder().append(membershipFee).append(currency).toString()));
			// With sale "y" the sum uses dcAmount instead of amount; for example fee 5000,
			// dcAmount 3000 and currency USD give 5000USD + 3000USD = 8000USD.
			if (sale.equals("y")) {
				tvFirstCharge2.setText(Html.fromHtml(
					String.format("%s + %s = <font color=\"#ff007d\">%s</font>", new StringBuilder().append(membershipFee).append(currency).toString(), new StringBuilder().append(dcAmount).append(currency).toString(), new StringBuilder().append(membershipFee + dcAmount).append(currency).toString()
						)
					)
				);
			}
			else {
				tvFirstCharge2.setText(Html.fromHtml(
					String.format("%s + %s = <font color=\"#ff007d\">%s</font>", new StringBuilder().append(membershipFee).append(currency).toString(), new StringBuilder().append(amount).append(currency).toString(), new StringBuilder().append(membershipFee + amount).append(currency).toString()
						)
					)
				);
			}
		}
		else {
			llFirstCharge.setVisibility(View.GONE);
		}
	}

	/**
	 * 컨트럴초기화
	 */
	private void initView() {
		lvList = (ListView) findViewById(R.id.lv_charge_list);
		btnOk = (TextView) findViewById(R.id.tv_btn_ok);
		btnCancel = (TextView) findViewById(R.id.tv_btn_cancel);
		llFirstCharge = (LinearLayout) findViewById(R.id.ll_first_charge);
		tvFirstCharge1 = (TextView) findViewById(R.id.tv_first_charge_1);
		tvFirstCharge2 = (TextView) findViewById(R.id.tv_first_charge_2);

		// Stays hidden until a reply with a positive membership fee arrives.
		llFirstCharge.setVisibility(View.GONE);

		chargeListAdapter = new ChargeListAdapter(this, chargeList);
		lvList.setAdapter(chargeListAdapter);
		lvList.setOnItemClickListener(onItemClick);

		btnOk.setOnClickListener(onClick);
		btnCancel.setOnClickListener(onClick);
	}
	// --------------------------------------------------------------------------
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
				// 서버로 부터 상품자료 수신완료
				case 10000:
					// The payload is a Bundle whose MSG_BODY_DATA string holds the response body;
					// a missing bundle or key leads to the same dialog as a failed parse.
					bundle = (Bundle) msg.obj;
					if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
						String bodyData = bundle.getString("MSG_BODY_DATA");
						ParseChargeList parse = new ParseChargeList();
						if (parse.parse(bodyData)) {
							if (parse.result.equals("y")) {
								// Only a reply with result "y" and at least one product replaces
								// the list; the first product's prices fill the fee lines before
								// any row is clicked.
								if(parse.chargeList.size()>0){
									//첫회원충값
									viewMembershipFee(parse.membershipFee, parse.sale, parse.chargeList.get(0).amount, parse.chargeList.get(0).dcAmount, parse.chargeList.get(0).currency);
									//리스트
									chargeListAdapter.setMembershipFee(parse.membershipFee);
									chargeListAdapter.setSale(parse.sale);
									chargeList.clear();
									chargeList.addAll(parse.chargeList);
									chargeListAdapter.notifyDataSetChanged();
								}else{
									// Every failure path shows the same check-network dialog with
									// only an OK button, and its listener closes this screen.
									DialogUtils.showDefaultDialog(ActivityChargeClient.this, getString(R.string.cm_cmt_check_network),
											getString(R.string.cm_ok_btn), null, null,
											onDefaultDialogListener, false);
								}
							}else{
								DialogUtils.showDefaultDialog(ActivityChargeClient.this, getString(R.string.cm_cmt_check_network),
										getString(R.string.cm_ok_btn), null, null,
										onDefaultDialogListener, false);
							}
						}else{
							DialogUtils.showDefaultDialog(ActivityChargeClient.this, getString(R.string.cm_cmt_check_network),
									getString(R.string.cm_ok_btn), null, null,
									onDefaultDialogListener, false);	
						}
					}else{
						DialogUtils.showDefaultDialog(ActivityChargeClient.this, getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, null,
								onDefaultDialogListener, false);

					}
					break;
			}
		}
	};
	// --------------------------------------------------------------------------
		private DialogUtils.OnDefaultDialogListener onDefaultDialogListener = new DialogUtils.OnDefaultDialogListener() {
	
			@Override
			public void onOk(Object obj) {
				// Closing the screen is the only response to a failed load; no retry is made.
				ActivityChargeClient.this.finish();
			}
	
			@Override
			public void onCancel(Object obj) {
			}
		};
	// --------------------------------------------------------------------------
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 확인버턴
				case R.id.tv_btn_ok:
					Intent intent = new Intent(ActivityChargeClient.this, ActivityChargeCard.class);
					// The row comes from the adapter's selected index; the product id travels as
					// EXTRA_PROD_ID, and this screen finishes so Back does not return to it.
					intent.putExtra("EXTRA_PROD_ID", chargeList.get(chargeListAdapter.getSelected()).productId);
					startActivity(intent);
					finish();
					break;
				// 면소버턴
				case R.id.tv_btn_cancel:
					finish();
					break;
			}
		}
	};
	// --------------------------------------------------------------------------
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or beyond the list size are ignored; a valid click moves the selection
			// and recomputes the fee lines from that row's amount, dcAmount and currency.
			if (chargeList.size() > position) {
				chargeListAdapter.setSelected(position);
				viewMembershipFee(chargeListAdapter.getMembershipFee(), chargeListAdapter.getSale(), chargeList.get(position).amount, chargeList.get(position).dcAmount, chargeList.get(position).currency);
			}
		}
	};
}
