/*
 * Collects an ID and password, checks them locally, sends a 3010 signup packet over HTTP and
 * handles the reply. The sign button validates the input and builds the packet with
 * MakePacket.make3010 from the ID, device ID, stored language, password and push token. It then
 * shows a progress dialog and starts HttpSendTask, whose result comes back through handler with
 * message code 3010. On success the handler stores registration data in default shared
 * preferences, then either shows an update dialog or opens TabActivity. The stored language is
 * applied before the layout is set, and SecurityService is bound while the activity is in the
 * foreground.
 */
package com.o.security.call.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.o.security.call.R;
import com.o.security.call.dialog.DialogComUpdate;
import com.o.security.call.dialog.DialogProgress;
import com.o.security.call.dialog.DialogUpdate;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.StringUtil;
import com.o.security.call.utils.TimeManager;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.Parse3010;

import java.util.Locale;

public class ActivitySignup extends Activity {

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or pause, so it is null
     * whenever the service is not bound.
     */
    protected SecurityService securityService;

    private EditText etId = null;
    private EditText etPwd = null;
    private EditText etRePwd = null;

    protected ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            SecurityService.SecurityLocalBinder mBinder = (SecurityService.SecurityLocalBinder) binder;
            securityService = mBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            securityService = null;
        }
    };

    private DialogProgress dp = null;

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_sign :
                    // The trimmed text is tested first, so an ID made only of spaces gets the
                    // empty-ID message instead of the format message.
                    if (etId.getText().toString().trim().length() == 0) {
                        DialogUtils.showDefaultDialog(ActivitySignup.this, getResources().getString(R.string.id_entry_msg), getResources().getString(R.string.cm_ok_btn), null, null, null);
                        return;
                    }
                    // Length is checked on the untrimmed text and must be 6 to 16 characters
                    // inclusive, and the ID must also pass StringUtil.checkParameter. For example,
                    // a 5-character ID fails on length, and because of short-circuit evaluation
                    // checkParameter never runs for it.
                    if (etId.getText().toString().length() < 6 || etId.getText().toString().length() > 16 || !StringUtil.checkParameter(104, etId.getText().toString())) {
                        DialogUtils.showDefaultDialog(ActivitySignup.this, getResources().getString(R.string.id_not_correct), getResources().getString(R.string.cm_ok_btn), null, null, null);
                        return;
                    }
                    // The password only has the 6 to 16 length rule, with no check on its content.
                    if (etPwd.getText().toString().length() < 6 || etPwd.getText().toString().length() > 16) {
                        DialogUtils.showDefaultDialog(ActivitySignup.this, getResources().getString(R.string.password_enter_error), getResources().getString(R.string.cm_ok_btn), null, null, null);
                        return;
                    }
                    // Exact, case-sensitive comparison of the two password fields.
                    if (!etRePwd.getText().toString().equals(etPwd.getText().toString())) {
                        DialogUtils.showDefaultDialog(ActivitySignup.this, getResources().getString(R.string.password_not_match), getResources().getString(R.string.cm_ok_btn), null, null, null);
                        return;
                    }

                    SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivitySignup.this);

                    // LANGUAGE falls back to a fixed default code and PUSH_TOKEN falls back to
                    // null when they are not saved; the password is passed exactly as entered.
                    String sendData = MakePacket.make3010(etId.getText().toString(), DeviceInfoUtil.getDeviceId(ActivitySignup.this),
                            spf.getString("LANGUAGE", "LT0001"), etPwd.getText().toString(), spf.getString("PUSH_TOKEN", null));

                    // The progress dialog is kept in dp so that each handler branch can cancel it
                    // before showing a result.
                    dp = new DialogProgress(ActivitySignup.this);
                    dp.show();
                    HttpSendTask httpTask = new HttpSendTask(null, handler, 3010, false, "POST", ActivitySignup.this);
                    httpTask.executeTask("http://203.0.113.10:62401/call", "3010", "3010", sendData, null);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so that the layout inflates with strings for the chosen
        // locale.
        setAppLanguage();

        setContentView(R.layout.activity_signup);

        initView();
    }

    protected void setAppLanguage() {
        String strSelectedLanguage = PreferenceManager.getDefaultSharedPreferences(ActivitySignup.this).getString("LANGUAGE", null);

        String strDeviceLanguage = null;
        // When no language was saved, the device configuration is left unchanged.
        if (!TextUtils.isEmpty(strSelectedLanguage)) {
            strDeviceLanguage = TimeManager.setLocaleString(strSelectedLanguage);
            setLanguage(strDeviceLanguage);
        }
    }

    protected void setLanguage(String locale) {
        // Sets the process-wide default locale and updates the base context resources so later
        // string lookups use this locale.
        Locale loc = new Locale(locale);
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = loc;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    private void initView() {

        etId = (EditText) findViewById(R.id.et_id);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etRePwd = (EditText) findViewById(R.id.et_re_pwd);

        findViewById(R.id.btn_sign).setOnClickListener(onClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears securityService after unbinding, so every resume binds the service again.
        if (securityService == null) {
            bindService(new Intent(this, SecurityService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the bind in onResume; the field is cleared here as well as in
        // onServiceDisconnected.
        unbindService(serviceConnection);
        securityService = null;

    }

    // Shows an update dialog when the server release is newer; returns true if one was shown
    private boolean updateCheck(String appVer, String appRelease, String comYn) {
        boolean isUpdate = false;
        // These fallbacks stay in place if parsing or the package lookup throws, since any
        // exception is swallowed. If appRelease is not numeric, rel and sRel both stay 1, so no
        // dialog is shown.
        String ver = "1.0.0";
        int rel = 1;
        int sRel = 1;

        try {
            sRel = Integer.parseInt(appRelease);

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ver = packageInfo.versionName;
            rel = packageInfo.versionCode;

        } catch (Exception e) {
        }
        // Compares the installed versionCode with the server release number. For example,
        // versionCode 3 with appRelease "5" gives 3 < 5 and shows a dialog, while equal values
        // show nothing.
        if (rel < sRel) {

            // With comYn "Y", cancelling the dialog only finishes this screen. In every other case
            // cancelling still continues to TabActivity.
            if (comYn != null && comYn.equals("Y")) {
                DialogComUpdate update = new DialogComUpdate(this, null, ver, appVer);
                update.setOnDefaultDialogListener(onComUpdateListener);
                update.show();
            } else {
                DialogUpdate update = new DialogUpdate(this, null, ver, appVer);
                update.setOnDefaultDialogListener(onUpdateListener);
                update.show();
            }

            // A true result tells the caller that a dialog now controls navigation, so it must not
            // open TabActivity itself.
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Both OK handlers open the store page for this package and finish; the two listeners differ
     * only in what cancel does.
     */
    private DialogUtils.OnDefaultDialogListener onUpdateListener = new DialogUtils.OnDefaultDialogListener() {

        @Override
        public void onOk(Object key) {
            Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.o.security.call"));
            startActivity(goMarket);
            finish();
        }

        @Override
        public void onCancel(Object key) {
            startActivity(new Intent(ActivitySignup.this, TabActivity.class));
            finish();
        }
    };

    private DialogUtils.OnDefaultDialogListener onComUpdateListener = new DialogUtils.OnDefaultDialogListener() {

        @Override
        public void onOk(Object key) {
            Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.o.security.call"));
            startActivity(goMarket);
            finish();
        }

        @Override
        public void onCancel(Object key) {
            finish();
        }
    };

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3010 :
                    // The do-while(false) lets each failure branch use break to skip the remaining
                    // steps; the break after the loop then ends the switch case.
                    do {
                        Bundle b = (Bundle) msg.obj;
                        // A missing bundle or a missing body key is handled like a network
                        // failure.
                        if (b == null || !b.containsKey("MSG_BODY_DATA")) {
                            if (dp != null && dp.isShowing()) {
                                dp.cancel();
                            }
                            DialogUtils.showDefaultDialog(ActivitySignup.this, getString(R.string.cm_cmt_check_network),
                                    getString(R.string.cm_ok_btn), null, null, null);
                            break;
                        }
                        String buffer = b.getString("MSG_BODY_DATA");
                        Parse3010 parse = new Parse3010();
                        if (!parse.parse(buffer)) {
                            if (dp != null && dp.isShowing()) {
                                dp.cancel();
                            }

                            DialogUtils.showDefaultDialog(ActivitySignup.this, getString(R.string.cm_cmt_check_network),
                                    getString(R.string.cm_ok_btn), null, null, null);
                            break;
                        }
                        // retCode 1 means success; the registration flag, DBEN_KEY, ID and
                        // password are written in one commit before any navigation.
                        if (parse.retCode == 1) {
                            if (dp != null && dp.isShowing()) {
                                dp.cancel();
                            }
                            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivitySignup.this);
                            spf.edit().putBoolean("IS_REGIST", true).putString("DBEN_KEY", parse.dbEnKey).putString("USER_ID",
                                    etId.getText().toString()).putString("USER_PWD", etPwd.getText().toString()).commit();

                            // PREFIX and POSTFIX are stored only when both are non-null; if either
                            // is null, any earlier values stay as they were.
                            if (parse.prefix != null && parse.postfix != null) {
                                spf.edit().putString("PREFIX", parse.prefix).putString("POSTFIX", parse.postfix).commit();
                            }

                            // TabActivity opens here only when no update dialog was shown;
                            // otherwise the dialog listeners decide where to go next.
                            if (!updateCheck(parse.appVer, parse.appRelease, parse.comYn)) {
                                startActivity(new Intent(ActivitySignup.this, TabActivity.class));
                                finish();
                            }
                        } else {
                            if (dp != null && dp.isShowing()) {
                                dp.cancel();
                            }
                            // -708 gets its own message for an ID that already exists; every other
                            // code except 1 shows the network message.
                            if (parse.retCode == -708) {
                                DialogUtils.showDefaultDialog(ActivitySignup.this, getString(R.string.signup_p_already_created_id_msg),
                                        getString(R.string.cm_ok_btn), null, null, null);
                            } else {
                                DialogUtils.showDefaultDialog(ActivitySignup.this, getString(R.string.cm_cmt_check_network),
                                        getString(R.string.cm_ok_btn), null, null, null);
                            }
                        }
                    } while (false);
                    break;
            }
        }
    };

}
