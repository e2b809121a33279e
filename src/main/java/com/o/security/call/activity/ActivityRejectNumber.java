/*
 * Lets the user choose which registered phone number, main or sub, is used, or the reject option,
 * and saves that choice. initView reads the stored main and sub numbers from default shared
 * preferences and shows a row for each one that is fully registered. It then calls change with the
 * saved selection so the radio icons match. Row clicks call change, which updates the selected
 * field and the three radio icons. The OK button writes selected back under PIN_SELECT_PHONE_PID
 * and closes the screen, while Cancel closes it without saving.
 */
package com.o.security.call.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.utils.CountryUtil;

public class ActivityRejectNumber extends BaseActivity {

    private CountryUtil cUtil = null;

    /**
     * Radio icons for the three rows; change swaps each one between the selected and unselected
     * drawable.
     */
    private ImageView ivSelReject = null;
    private ImageView ivSelNumber1 = null;
    private ImageView ivSelNumber2 = null;

    /**
     * Current choice code: "M" for the first number row, "S" for the second, and any other value
     * (clicks use "R") for the reject row; it is only persisted when OK is pressed.
     */
    private String selected = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_number);

        cUtil = new CountryUtil(this);

        initView();
    }

    private void initView()
    {
        ivSelReject = (ImageView)findViewById(R.id.iv_reject);
        ivSelNumber1 = (ImageView)findViewById(R.id.iv_sel_number_1);
        ivSelNumber2 = (ImageView)findViewById(R.id.iv_sel_number_2);

        LinearLayout llNumber1 = (LinearLayout) findViewById(R.id.ll_number_1);
        LinearLayout llNumber2 = (LinearLayout) findViewById(R.id.ll_number_2);
        LinearLayout llReject = (LinearLayout) findViewById(R.id.ll_reject);

        llNumber1.setOnClickListener(onClick);
        llNumber2.setOnClickListener(onClick);
        llReject.setOnClickListener(onClick);

        ImageView ivNumber1 = (ImageView) findViewById(R.id.iv_number_1);
        ImageView ivNumber2 = (ImageView)findViewById(R.id.iv_number_2);

        TextView tvNumber1 = (TextView)findViewById(R.id.tv_number_1);
        TextView tvNumber2 = (TextView)findViewById(R.id.tv_number_2);

        View vNumber1 = findViewById(R.id.v_number_1);
        View vNumber2 = findViewById(R.id.v_number_2);

        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String phoneNumber = spf.getString("PIN_PHONE_NUMBER", "");
        String phoneCountryCd = spf.getString("PIN_PHONE_COUNTRY_CD", "");
        String phoneUniqueCountryCd = spf.getString("PIN_PHONE_UNIQUE_COUNTRY_CD", "");
        long endDtm = spf.getLong("PIN_END_DTM", 0);
        long startDtm = spf.getLong("PIN_START_DTM", 0);

        // The first number row is shown only when the number and country code are non-empty and
        // both PIN times are positive. Otherwise both number rows are hidden, even if a sub number
        // is stored, because the sub check is nested inside this branch.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phoneCountryCd) && endDtm > 0 && startDtm > 0) {
            llNumber1.setVisibility(View.VISIBLE);
            vNumber1.setVisibility(View.VISIBLE);

            tvNumber1.setText(phoneNumber);
            ivNumber1.setImageResource(cUtil.getFlag(phoneUniqueCountryCd));

            String subPhoneNumber = spf.getString("PIN_SUB_PHONE_NUMBER", "");
            String subPhoneCountryCd = spf.getString("PIN_SUB_PHONE_COUNTRY_CD", "");
            String subPhoneUniqueCountryCd = spf.getString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");

            if (!TextUtils.isEmpty(subPhoneNumber) && !TextUtils.isEmpty(subPhoneCountryCd)) {
                llNumber2.setVisibility(View.VISIBLE);
                vNumber2.setVisibility(View.VISIBLE);

                tvNumber2.setText(subPhoneNumber);
                ivNumber2.setImageResource(cUtil.getFlag(subPhoneUniqueCountryCd));
            } else {
                llNumber2.setVisibility(View.GONE);
                vNumber2.setVisibility(View.GONE);
            }

        } else {
            llNumber1.setVisibility(View.GONE);
            llNumber2.setVisibility(View.GONE);
            vNumber1.setVisibility(View.GONE);
            vNumber2.setVisibility(View.GONE);
        }

        // Restores the saved choice, defaulting to "M" when nothing was saved, so the icons
        // reflect it as soon as the screen opens.
        change(spf.getString("PIN_SELECT_PHONE_PID", "M"));

        findViewById(R.id.btn_ok).setOnClickListener(onClick);
        findViewById(R.id.btn_cancel).setOnClickListener(onClick);
    }

    private void change(String selected) {
        this.selected = selected;

        // Exact string match on the code; any value other than "M" or "S", including "R", falls
        // through to selecting the reject row.
        if (selected.equals("M")) {
            ivSelReject.setImageResource(R.drawable.cm_ico_radio_n);
            ivSelNumber1.setImageResource(R.drawable.cm_ico_radio_p);
            ivSelNumber2.setImageResource(R.drawable.cm_ico_radio_n);
        } else if (selected.equals("S")) {

            // The sub number is read again so that "S" is only honoured while a sub number and its
            // country code are both present; if either is empty, the choice becomes "M" below.
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String subPhoneNumber = spf.getString("PIN_SUB_PHONE_NUMBER", "");
            String subPhoneCountryCd = spf.getString("PIN_SUB_PHONE_COUNTRY_CD", "");

            if (!TextUtils.isEmpty(subPhoneNumber) && !TextUtils.isEmpty(subPhoneCountryCd)) {
                ivSelReject.setImageResource(R.drawable.cm_ico_radio_n);
                ivSelNumber1.setImageResource(R.drawable.cm_ico_radio_n);
                ivSelNumber2.setImageResource(R.drawable.cm_ico_radio_p);

            } else{
                // no sub number registered: fall back to the main number
                this.selected = "M";
                ivSelReject.setImageResource(R.drawable.cm_ico_radio_n);
                ivSelNumber1.setImageResource(R.drawable.cm_ico_radio_p);
                ivSelNumber2.setImageResource(R.drawable.cm_ico_radio_n);
            }
        } else {
            ivSelReject.setImageResource(R.drawable.cm_ico_radio_p);
            ivSelNumber1.setImageResource(R.drawable.cm_ico_radio_n);
            ivSelNumber2.setImageResource(R.drawable.cm_ico_radio_n);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_number_1 :
                    change("M");
                    break;

                case R.id.ll_number_2 :
                    change("S");
                    break;

                case R.id.ll_reject :
                    change("R");
                    break;

                case R.id.btn_ok :

                    SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivityRejectNumber.this);
                    // commit writes synchronously before finish, so the next reader of
                    // PIN_SELECT_PHONE_PID sees the new code, which is one of "M", "S" or "R".
                    spf.edit().putString("PIN_SELECT_PHONE_PID", selected).commit();

                    finish();
                    break;
                case R.id.btn_cancel :
                    finish();
                    break;
            }
        }
    };
}
