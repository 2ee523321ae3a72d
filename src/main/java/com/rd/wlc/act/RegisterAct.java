/*
 * Runs a phone-number sign-up screen that can also log in a number that is already registered.
 * Every tap goes through MyListener, which copies the phone and password inputs into shared string
 * fields and then calls one of four request methods. Each request's callback parses the JSON reply
 * and changes which LinearLayout panel is visible. The intended sequence is requestPhoneCode,
 * which shows the code panel and starts a 60-second resend countdown, then checkcode, which shows
 * the password panel, then requestCreate, and finally requestLogin, which stores the returned
 * tokens in SharedPreferences and closes the screen. If the code request reports the number as
 * taken, the psw_user password panel appears instead, and login_btn goes straight to requestLogin.
 */
package com.rd.wlc.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.CommonParam;
import com.rd.wlc.vo.UseInfoVo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class RegisterAct extends MyActivity {
    /**
     * These values are captured from the inputs when a button is clicked and read later inside
     * network callbacks. phone, code and pwd must stay unchanged between checkcode and
     * requestCreate, because requestCreate sends the stored code again as phone_code.
     */
    private String code, phone, pwd, pwdagain, referee, type, checkphone, phoneCode;
    private EditText registered_phone, et_pwd, et_againpwd, et_referrer, et_usename, et_code;//用户名输入
    private Button registerStepsbtn, register_btn_getcode, btn_code, btn_finish, login_btn;//登录 ,发送验证码，完成按钮
    private LinearLayout ll_register, ll_register_finish, pwd_name, psw_user;
    private TextView tv_forgot, phone_info, login_et_pwd;
    private ImageView backBtn;//返回按钮
    private TextView service, title;
    /**
     * register is 0 until requestCreate succeeds and then 1; requestLogin reads it to choose
     * between the sign-up toast and the plain login toast. time is the number of seconds left in
     * the resend countdown.
     */
    private int register = 0, time;
    private Context context = this;
    private String TAG = RegisterAct.class.getSimpleName();
    /**
     * Set in runTimer and cleared only when setLavetime receives 0. The resend button and the
     * code-success callback both check it, so only one countdown runs at a time.
     */
    private boolean isTimerRun = false;
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        // type comes from the launching Intent. The values "overdue" and "lock" change how back
        // navigation works, and "lock" also changes where a successful login leads.
        type = getIntent().getStringExtra("type");
        initRegisterView();
    }

    private void initRegisterView() {
        phone_info = (TextView) findViewById(R.id.phone_info);
        tv_forgot = (TextView) findViewById(R.id.login_tv_forgot);
        pwd_name = (LinearLayout) findViewById(R.id.pwd_name);
        login_et_pwd = (TextView) findViewById(R.id.login_et_pwd);
        login_btn = (Button) findViewById(R.id.login_btn);
        psw_user = (LinearLayout) findViewById(R.id.psw_user);
        registered_phone = (EditText) findViewById(R.id.registered_phone);
        register_btn_getcode = (Button) findViewById(R.id.register_btn_getcode);
        ll_register = (LinearLayout) findViewById(R.id.register_ll);
        ll_register_finish = (LinearLayout) findViewById(R.id.register_ll_finish);
        et_usename = (EditText) findViewById(R.id.register_et_usename);
        et_pwd = (EditText) findViewById(R.id.register_et_pwd);
        et_againpwd = (EditText) findViewById(R.id.register_et_againpwd);
        et_referrer = (EditText) findViewById(R.id.register_et_referrer);
        registerStepsbtn = (Button) findViewById(R.id.register_btn_next);
        service = (TextView) findViewById(R.id.registered_tv_service);
        et_code = (EditText) findViewById(R.id.register_et_card);
        btn_code = (Button) findViewById(R.id.registe_btn_code);
        btn_finish = (Button) findViewById(R.id.rigister_btn_finish);
        backBtn = (ImageView) findViewById(R.id.actionbar_btn_left);
        // The left action-bar icon and its text label both act as a back control. The icon is
        // handled by MyListener, and the label is handled by the anonymous listener below.
        backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        backBtn.setVisibility(View.VISIBLE);
        TextView left = (TextView) findViewById(R.id.actionbar_tv_left);
        left.setText(getString(R.string.act_return));
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // For an "overdue" or "lock" launch, back does not return to the previous screen.
                // It clears the in-memory user and blanks the stored token, refresh token, expiry
                // and uid, then starts MainAct and finishes this screen. The same sequence is
                // repeated in MyListener's actionbar_btn_left case.
                if ("overdue".equals(type) || "lock".equals(type)) {
                    myApp.setUseInfoVo(null);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
                    editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, "");
                    editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, "");
                    editor.putString(BaseParam.PREFERENCES_UID, "");
                    editor.putInt("time", 0);
                    // The key is built from the static BaseParam.UID at the moment of the click,
                    // so it removes the lock entry of whichever user that field currently holds.
                    editor.putString("lock_key_" + BaseParam.UID, null);
                    editor.putBoolean("has_key", false);
                    editor.commit();
                    Intent intents = new Intent(RegisterAct.this, MainAct.class);
                    RegisterAct.this.startActivity(intents);
                    RegisterAct.this.finish();
                } else {
                    onBackPressed();
                }
            }
        });
        title = (TextView) findViewById(R.id.actionbar_tv_name);
        title.setText("填写手机号码");
        // A separate MyListener instance is attached to each button. The class has no fields of
        // its own, so the instances behave the same and share state only through the activity's
        // fields.
        register_btn_getcode.setOnClickListener(new MyListener());
        service.setOnClickListener(new MyListener());
        backBtn.setOnClickListener(new MyListener());
        btn_code.setOnClickListener(new MyListener());
        btn_finish.setOnClickListener(new MyListener());
        registerStepsbtn.setOnClickListener(new MyListener());
        login_btn.setOnClickListener(new MyListener());
        tv_forgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterAct.this.startActivity(new Intent(context, ForgotAct.class));
            }
        });
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // phone and checkphone always receive the same text, and pwd defaults to the
            // login-panel password. The register_btn_next case then replaces pwd with the sign-up
            // password before validating it.
            phone = registered_phone.getText().toString();
            checkphone = registered_phone.getText().toString();
            pwd = login_et_pwd.getText().toString();

            switch (v.getId()) {
                // Login from the psw_user panel, used after the code request reported the number
                // as already registered. It sends the phone from the first field together with
                // this password.
                case R.id.login_btn: //登录
                    if (pwd.equals("") || pwd == null) {
                        Toast.makeText(context, getString(R.string.login_et_err_pwd), 3000).show();
                    } else {
                        requestLogin();
                    }

                    break;
                case R.id.register_btn_next: //注册

                    //获取推荐人和密码
                    referee = et_referrer.getText().toString();
                    pwdagain = et_againpwd.getText().toString();
                    pwd = et_pwd.getText().toString();
                    if (!AppTools.checkStringNoNull(pwd)) {
                        AppTools.getToast(context, getString(R.string.register_pswd));
                    } else if (!AppTools.checkStringNoNull(pwdagain)) {
                        AppTools.getToast(context, getString(R.string.register_pswdagain));
                    } else if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![.~!@#$%^&*?]+$)[a-zA-Z0-9.~!@#$%^&*?]{8,16}$")) {
                        Toast.makeText(context, "密码为8-16位字母加数字", 3000).show();
                    } else if (!pwdagain.equals(pwd)) {
                        AppTools.getToast(context, getString(R.string.hint_pwd_error3));
                    } else {
                        requestCreate();
                    }

                    break;
                // Resend is ignored while the countdown runs, so the code cannot be requested more
                // than once per 60-second window from this button.
                case R.id.registe_btn_code://重新发送验证码
                    if (AppTools.checkStringNoNull(phone) && AppTools.chekPhone(phone)) {
                        if (!isTimerRun) {
                            requestPhoneCode();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.register_et_err_phone), 3000).show();
                    }
                    break;
                // Needs a valid phone and a non-empty code before checkcode runs. The code is
                // stored in the field so requestCreate can send it later.
                case R.id.rigister_btn_finish://完成
                    code = et_code.getText().toString();
                    if (AppTools.checkStringNoNull(phone) && AppTools.chekPhone(phone)) {
                        if (!AppTools.checkStringNoNull(code)) {
                            Toast.makeText(context, getString(R.string.register_et_err_code), 3000).show();
                        } else {
                            checkcode();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.register_et_err_phone), 3000).show();
                    }

                    break;
                case R.id.registered_tv_service:
                    // Builds a single type=A query parameter and opens the legal page in
                    // WebMarkDetailsAct with a fixed title.
                    initArray();
                    param.add("type");
                    value.add("A");
                    Intent intent = new Intent();
                    intent.putExtra("title", "服务协议");
                    intent.putExtra("url",
                            HttpApi.getWebUrl("webview/legal.html", param, value));
                    intent.setClass(context, WebMarkDetailsAct.class);
                    startActivity(intent);
                    break;
                case R.id.register_btn_getcode://获取验证码

                    // An empty phone shows forget_null, and a non-empty but invalid phone shows
                    // register_et_err_phone. Unlike resend, this path does not check isTimerRun,
                    // but the button is hidden once a code request succeeds.
                    if (AppTools.checkStringNoNull(checkphone)
                            && !checkphone.equals("")) {
                        if (!AppTools.chekPhone(checkphone)) {
                            Toast.makeText(context, getString(R.string.register_et_err_phone), 3000).show();
                        } else {
                            requestPhoneCode();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.forget_null), 3000).show();
                    }

                    break;
                case R.id.actionbar_btn_left:
                    if ("overdue".equals(type) || "lock".equals(type)) {
                        myApp.setUseInfoVo(null);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
                        editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, "");
                        editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, "");
                        editor.putString(BaseParam.PREFERENCES_UID, "");
                        editor.putInt("time", 0);
                        editor.putString("lock_key_" + BaseParam.UID, null);
                        editor.putBoolean("has_key", false);
                        editor.commit();
                        Intent intents = new Intent(RegisterAct.this, MainAct.class);
                        RegisterAct.this.startActivity(intents);
                        RegisterAct.this.finish();
                    } else {
                        onBackPressed();
                    }
                    break;
            }
        }
    }

    /**
     * 验证验证码
     */
    private void checkcode() {
        // With no connection, only a toast is shown and no dialog or request is started.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err),
                    3000).show();
        } else {
            // param and value are filled as index-aligned pairs after initArray, so each name
            // added must be followed by exactly one value.
            initArray();
            param.add("phone_code");
            value.add(code);
            param.add("phone");
            value.add(phone);
            progressDialog = dia.getLoadingDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();

            HttpApi.generalRequest(BaseParam.URL_CHECK_REGISTER_CODE,
                    new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            AppTools.debug(TAG, "result000000000" + result);
                            // The dialog is dismissed before parsing, so a malformed reply only
                            // shows http_err and leaves the screen as it was.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            try {

                                Gson gson = new Gson();
                                CommonParam json = gson.fromJson(
                                        result, CommonParam.class);
                                // A res_code of "1" moves the user from the code panel to the
                                // password panel. Any other code leaves the panels unchanged and
                                // shows the server message.
                                if (json.getRes_code().equals("1")) {
                                    title.setText("设置密码并完成注册");
                                    Toast.makeText(context,
                                            json.getRes_msg(),
                                            3000).show();
                                    ll_register_finish.setVisibility(View.GONE);
                                    ll_register.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(context,
                                            json.getRes_msg(),
                                            3000).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, getString(R.string.http_err), 3000).show();
                            }
                        }
                    }, param, value, true, false);
        }
    }

    /**
     * 验证码请求 注册验证码
     */

    private void requestPhoneCode() {
        // Sends the phone with type "register". The reply decides between three outcomes: the code
        // panel, the already-registered login panel, or a plain error toast.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err),
                    3000).show();
        } else {
            initArray();
            param.add("phone");
            value.add(phone);
            param.add("type");
            value.add("register");
            progressDialog = dia.getLoadingDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();

            HttpApi.generalRequest(BaseParam.URL_PHONE_CODE,
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            // The dialog is closed before parsing, so every outcome, including a
                            // parse failure, leaves no loading dialog behind.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppTools.debug("获取验证码333", result);
                            try {
                                Gson gson = new Gson();
                                CommonParam json = gson.fromJson(result, CommonParam.class);
                                if (json.getRes_code().equals("1")) {
                                    title.setText("输入验证码");
                                    // The message masks the middle of the number with characters
                                    // 0–3, then "****", then characters 7–10; "13812345678"
                                    // becomes "1381****5678". A phone shorter than 11 characters
                                    // would throw here and end in the network_err toast before any
                                    // panel changes.
                                    phone_info.setText("我们已向" + phone.substring(0, 4) + "****" + phone.substring(7, 11) + "发送了一条短信，请将验证码填入输入框内！");
                                    pwd_name.setVisibility(View.GONE);
                                    register_btn_getcode.setVisibility(View.GONE);
                                    ll_register_finish.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, json.getRes_msg(), 3000).show();
                                    // This guard prevents a second Timer from being created while
                                    // one is still counting down from an earlier send.
                                    if (!isTimerRun) {
                                        runTimer();
                                    }
                                } else if (json.getRes_code().equals("0") && "该手机号码已经被注册".equals(json.getRes_msg())) {
                                    Toast.makeText(context, json.getRes_msg() + ",请输入密码完成登录！", 3000).show();
                                    title.setText("输入密码");
                                    pwd_name.setVisibility(View.GONE);
                                    psw_user.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(context, json.getRes_msg(), 3000).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppTools.getToast(context, getString(R.string.network_err));
                            }
                        }
                    }, param, value, true, true);
        }

    }

    /**
     * 注册
     */

    private void requestCreate() {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err),
                    3000).show();
        } else {
            // The phone is sent as both phone and username, the code kept from checkcode is sent
            // as phone_code, and "inviter" is added only when the referrer field is non-empty.
            initArray();
            param.add("phone_code");
            value.add(code);
            param.add("phone");
            value.add(phone);
            param.add("password");
            value.add(pwd);
            param.add("username");
            value.add(phone);
            param.add("type");
            value.add("2");
            if (AppTools.checkStringNoNull(referee)) {
                param.add("inviter");
                value.add(referee);
            }
            // On success this dialog stays open while requestLogin runs, because requestLogin
            // opens no dialog of its own and its callback is what dismisses the shared
            // progressDialog.
            progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_REGISTER, new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            AppTools.debug(getString(R.string.register), result);
                            try {
                                Gson gson = new Gson();
                                CommonParam json = gson.fromJson(result, CommonParam.class);
                                JSONObject obj = new JSONObject(result);
                                // The server message is shown only when the reply actually
                                // contains a non-null res_msg, for success and failure alike.
                                if (!obj.isNull("res_msg")) {
                                    AppTools.getToast(context, json.getRes_msg());
                                }
                                // On success the phone is saved as the remembered name, register
                                // is set to 1 so the login toast mentions registration, and
                                // requestLogin signs in with the same phone and pwd.
                                if (json.getRes_code().equals("1")) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(BaseParam.PREFERENCES_NAME, phone);
                                    editor.commit();
                                    register = 1;
                                    requestLogin();
                                } else {
                                    // On failure the code input is cleared and the dialog is
                                    // closed, but the panels stay as they are, so the user can
                                    // correct the form and try again.
                                    et_code.getText().clear();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppTools.getToast(context, getString(R.string.network_err));
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, param, value, true, false);
        }
    }

    /**
     * A new Timer is created on each call. The first tick fires after one second, and ticks repeat
     * every second until time reaches 0, which takes 60 ticks or about a minute.
     */
    private void runTimer() {
        timer = new Timer();
        isTimerRun = true;
        time = 60;
        btn_code.setTextColor(getResources().getColor(R.color.app_text_gray1));
        // Shows the starting value 60 at once, so the button is not left with its old text during
        // the first second.
        setLavetime(time);//发送文字初始化
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the view update is handed to iniTime
                // rather than done here, with the count of this tick; the task stops itself at 0.
                time--;
                // obtainMessage stores the remaining seconds in arg1. When time reaches 0, the
                // final message is what makes setLavetime reset the button.
                iniTime.obtainMessage(0, time, 0).sendToTarget();
                if (time == 0) {
                    cancel();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper, where updating btn_code is allowed.
     */
    Handler iniTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setLavetime(msg.arg1);
        }
    };

    //按钮文字显示
    private void setLavetime(int time) {

        // Any non-zero value only updates the label. Zero ends the countdown by cancelling and
        // dropping the Timer, clearing isTimerRun and restoring the normal colour and resend text,
        // which allows the next requestPhoneCode.
        if (time != 0) {
            btn_code.setText(time + getString(R.string.register_codeagain));
        } else {
            timer.cancel();
            timer = null;
            isTimerRun = false;
            btn_code.setTextColor(getResources().getColor(R.color.app_text_black));
            btn_code.setText(getText(R.string.register_codeagain_down));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 登陆
     */
    private void requestLogin() {
        // Called from two places: login_btn, where pwd comes from login_et_pwd, and requestCreate,
        // where pwd comes from et_pwd. In both cases the username is the phone field.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err),
                    3000).show();
        } else {
            initArray();
            param.add("username");
            value.add(phone);
            param.add("password");
            value.add(pwd);
            HttpApi.generalRequest("oauth/oauth_token.html", new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    // the response carries the oauth tokens, so it is not logged
                    AppTools.debug(TAG, "result received");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject rootObject = new JSONObject(result);
                        // optInt returns 0 when res_code is missing or not numeric, so such a
                        // reply goes to the failure branch.
                        int resCode = rootObject.optInt("res_code");
                        if (resCode == 1) {
                            if (register == 1) {
                                Toast.makeText(context,
                                        "注册成功，恭喜您获得注册红包！", 3000).show();

                            } else {
                                Toast.makeText(context, "登录成功！", 10).show();
                            }
                            // The whole reply object is mapped onto UseInfoVo, and its token
                            // fields are copied into preferences so later launches can reuse them.
                            Gson gson = new Gson();
                            UseInfoVo useInfoVo = gson.fromJson(
                                    rootObject.toString(), UseInfoVo.class);
                            myApp.setUseInfoVo(useInfoVo);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(BaseParam.PREFERENCES_NAME, phone);
                            editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN,
                                    useInfoVo.getOauth_token());
                            editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN,
                                    useInfoVo.getRefresh_token());
                            editor.putString(BaseParam.PREFERENCES_EXPIRES_IN,
                                    useInfoVo.getExpires_in());
                            editor.putString(BaseParam.PREFERENCES_UID,
                                    useInfoVo.getUid());
                            editor.putInt("time", 0);
                            editor.putString(BaseParam.PREFERENCES_NAME, phone);
                            // The password is stored only after passing through
                            // AppTools.encryption, not as the typed text.
                            editor.putString(BaseParam.PREFERENCES_PWD, AppTools.encryption(pwd));
                            editor.putBoolean("has_key", false);
                            editor.commit();
                            // The static UID and myApp.isLogin are updated for the rest of the
                            // app, and a LoginAct still open behind this screen is closed so back
                            // does not return to it.
                            BaseParam.UID = useInfoVo.getUid();
                            myApp.isLogin = true;
                            if (myApp.loginAct != null) {
                                myApp.loginAct.finish();
                            }
                            // A "lock" launch restarts MainAct before finishing this screen. Every
                            // other launch just finishes and returns to whatever started it.
                            if ("lock".equals(type)) {
                                Intent intents = new Intent(RegisterAct.this, MainAct.class);
                                RegisterAct.this.startActivity(intents);
                                RegisterAct.this.finish();
                            } else {
                                RegisterAct.this.finish();
                            }
                        } else {

                            // getString throws when res_msg is absent, which sends a failure reply
                            // without a message to the http_err toast in the catch. An empty
                            // message also shows http_err.
                            String resMsg = rootObject.getString("res_msg");
                            if (!AppTools.checkStringNoNull(resMsg)) {
                                Toast.makeText(context,
                                        getString(R.string.http_err), 3000)
                                        .show();
                            } else {
                                Toast.makeText(context,
                                        resMsg, 3000)
                                        .show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context,
                                getString(R.string.http_err), 3000)
                                .show();
                    }
                }
            }, param, value, true, false);
        }
    }
}
