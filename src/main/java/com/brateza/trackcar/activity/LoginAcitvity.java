/*
 * Collects a phone number and password, checks them as the user types, and logs in through two
 * requests. Both text watchers clear the error line and recompute whether the sign-in button is
 * enabled. Focus changes show the matching error when a field is left invalid. A click on the
 * enabled button runs login, which validates again, posts the credentials, stores the returned
 * user data in Prefers, starts the background service when needed, and then calls
 * startInternalLogin, which reads those stored values back. The clear buttons, register and
 * find-password clicks all route through viewOnClick.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.RegularUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.InternalLoginParam;
import com.brateza.trackcar.component.param.VCodeRegParam;
import com.brateza.trackcar.helper.JPustSetting;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.UserInfo;
import com.brateza.trackcar.service.LongRunningService;

import java.util.List;

/**
 * 登录
 */
@NBSInstrumented
public class LoginAcitvity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.login_phone) EditText mLoginPhone;
    @BindView(R.id.login_password) EditText mLoginPassword;
    @BindView(R.id.btn_signin) Button mSignBtn;
    @BindView(R.id.error_msg) TextView mErrMsg;
    @BindView(R.id.btn_cancel_phone)
    ImageButton btnCancelPhone;
    @BindView(R.id.btn_cancel_passwd) ImageButton btnCancelPasswd;

    @Override
    protected int getTopTitle() {
        return R.string.sign_in_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAppBar.setBackgroundColor(getResources().getColor(R.color.white));
        tvToolbarBack.setImageDrawable(getResources().getDrawable(R.drawable.black_back));
        toolbarTitle.setTextColor(getResources().getColor(R.color.black));

        // Starts disabled; only the text watchers below enable it, once the phone matches telRegex
        // and the password has at least 7 characters.
        mSignBtn.setEnabled(false);

        mLoginPhone.addTextChangedListener(phoneTextWatcher);
        mLoginPassword.addTextChangedListener(pwdTextWatcher);
        // The clear button shows only while the field has focus and text. Leaving the field with a
        // number that fails telRegex, spaces removed, shows the phone error.
        mLoginPhone.setOnFocusChangeListener((v, hasFocus) -> {
            String phone = mLoginPhone.getText().toString().trim();
            if (hasFocus) {
                btnCancelPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelPhone.setVisibility(View.GONE);
                if (!phone.replace(" ", "").matches(RegularUtil.telRegex)) {
                    mErrMsg.setText(R.string.phone_type_str);
                    mErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pattern for the password; leaving it empty shows the password error.
        mLoginPassword.setOnFocusChangeListener((v, hasFocus) -> {
            String password = mLoginPassword.getText().toString().trim();
            if (hasFocus) {
                btnCancelPasswd.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelPasswd.setVisibility(View.GONE);
                if (TextUtils.isEmpty(password)) {
                    mErrMsg.setText(R.string.register_pwd_err_str);
                    mErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Reformats the phone field into groups of 3, 4 and 4 characters as the user types, and gates
     * the sign-in button.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit hides the previous error, even one that empties the field and returns
            // before formatting.
            mErrMsg.setText(null);
            mErrMsg.setVisibility(View.GONE);
            if (s == null || s.length() == 0)
                return;
            // format as "xxx xxxx xxxx" and keep the cursor in place
            StringBuilder sb = new StringBuilder();
            // Spaces are kept only at input indexes 3 and 8, and a space is inserted before the
            // character that makes the result 4 or 9 long. Typing "1381" yields "138 1".
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                }
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)
                        && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
            // setText below fires this watcher again; on that pass the text is already formatted,
            // so this check ends the recursion.
            if (!sb.toString().equals(s.toString())) {
                // The cursor index starts one past the edit. It moves one further when a space now
                // sits at start after an insertion, and falls back to start after a deletion.
                // Tracing "1381": start is 3, before is 0 and sb.charAt(3) is a space, so index
                // becomes 5, the end of "138 1".
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                mLoginPhone.setText(sb.toString());
                mLoginPhone.setSelection(index);
            }
        }

        @Override public void afterTextChanged(Editable s) {
            // Spaces added by the formatting are stripped so that telRegex sees digits only.
            String phone = mLoginPhone.getText().toString().trim();
            String password = mLoginPassword.getText().toString().trim();
            phone = phone.replace(" ", "");

            btnCancelPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);

            // Dismisses the keyboard as soon as the number is complete and valid.
            if (!TextUtils.isEmpty(phone) && phone.matches(RegularUtil.telRegex)) {
                hideInput();
            }

            // Same enabling rule as in pwdTextWatcher, so the button state is right whichever
            // field changed last; a 6-character password keeps it disabled.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || !phone.matches(RegularUtil.telRegex) || password.length() < 7) {
                mSignBtn.setEnabled(false);
            } else {
                mSignBtn.setEnabled(true);
            }

        }
    };

    private TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // No reformatting here; editing the password only clears the shown error.
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            mErrMsg.setText(null);
            mErrMsg.setVisibility(View.GONE);
        }

        @Override public void afterTextChanged(Editable s) {
            String phone = mLoginPhone.getText().toString().trim();
            String password = mLoginPassword.getText().toString().trim();
            phone = phone.replace(" ", "");

            btnCancelPasswd.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);

            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || !phone.matches(RegularUtil.telRegex) || password.length() < 7) {
                mSignBtn.setEnabled(false);
            } else {
                mSignBtn.setEnabled(true);
            }

        }
    };


    private void hideInput() {
        // Null-checked because getSystemService may return null; HIDE_NOT_ALWAYS does not hide a
        // keyboard that was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

     @Override
     @OnClick({R.id.btn_signin, R.id.btn_cancel_phone, R.id.btn_cancel_passwd, R.id.btn_register, R.id.find_password_btn})
     protected void viewOnClick(View v) {
         // The clear buttons empty their field, which runs the watchers and so disables the
         // sign-in button again.
         switch (v.getId()) {
             case R.id.btn_cancel_phone:
                 mLoginPhone.setText(null);
                 break;
             case R.id.btn_cancel_passwd:
                 mLoginPassword.setText(null);
                 break;
            case R.id.btn_signin:
                login();
                break;
             case R.id.find_password_btn:
                 forwardAcitivty(FindPasswordActivity.class);
                 break;
             case R.id.btn_register:
                 forwardAcitivty(RegisterActivity.class);
                 break;
        }
    }

    public void login() {
        String phone = mLoginPhone.getText().toString().trim();
        String password = mLoginPassword.getText().toString().trim();
        phone = phone.replace(" ", "");

        // Validation repeats here even though the button is normally enabled only for valid input;
        // an invalid phone falls through to the else branch and shows the phone error.
        if (!TextUtils.isEmpty(phone) && phone.matches(RegularUtil.telRegex)) {
            //判断密码
            if (TextUtils.isEmpty(password)) {
                mErrMsg.setText(R.string.register_pwd_err_str);
                mErrMsg.setVisibility(View.VISIBLE);
            } else {
                // Only the output of Util.md5Capital is sent, paired with the space-free phone in
                // a VCodeRegParam body.
                String ebcryPwd = Util.md5Capital(password);
                String content = new VCodeRegParam(phone, ebcryPwd).getContent();
                startRequest("user/newAppLogin.html", content, new MyBaseSubscriber<ResponseBody>(this){
                    @Override protected void onCallbackNext(String result) {
                        // Order matters: these values are stored before startInternalLogin, which
                        // reads username and password back from Prefers.
                        UserInfo userInfo = JsonUtil.parseJSONObject(result, UserInfo.class);
                        Prefers.putString(Prefers.USER_TOKEN, userInfo.getToken());
                        Prefers.putString(Prefers.PREF_USERNAME, userInfo.getUserName());
                        Prefers.putString(Prefers.PREF_USERID, userInfo.getUserId());
                        Prefers.putString(Prefers.PREF_PASSWORD, userInfo.getPassword());
                        Prefers.putString(Prefers.PREF_USERAVATER, userInfo.getPhotoName());
                        Prefers.putLong(Prefers.PREF_LSASTLOGINTIME, System.currentTimeMillis());

                        JPustSetting.setAlias();

                        // Tells a caller that started this screen for a result that login
                        // succeeded.
                        setResult(Activity.RESULT_OK);

                        // Checked by class name, so the service is started only when
                        // Util.isServiceRunning reports it absent.
                        if (!Util.isServiceRunning(LoginAcitvity.this, "LongRunningService")) {
                            Intent intent = new Intent(LoginAcitvity.this, LongRunningService.class);
                            startService(intent);
                        }

                        startInternalLogin();

                        finish();
                    }
                    @Override protected void onCallbackFailed(BaseResult baseResult) {
                        // A failed login shows the server's response message in the error line and
                        // leaves the screen open for another try.
                        mErrMsg.setText(baseResult.getRespMsg());
                        mErrMsg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onCallbackSuccess() {

                    }
                });
            }
        } else {
            mErrMsg.setText(R.string.phone_type_str);
            mErrMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 内域登录
     */
    protected void startInternalLogin() {
        // Both values come from Prefers, written in login's success callback just before this
        // call.
        String username = Prefers.getString(Prefers.PREF_USERNAME);
        String password = Prefers.getString(Prefers.PREF_PASSWORD);
        List<String> deviceInfo = Util.getDeviceId(this);
        // getDeviceId must return at least two entries; the second one is passed ahead of the
        // first in InternalLoginParam's argument order.
        String content = new InternalLoginParam(username, password, deviceInfo.get(1), deviceInfo.get(0)).getContent();
        // Sent through HttpSingleton directly; the result is only logged and the failure callback
        // is empty, so this request does not touch the UI.
        HttpSingleton.getInstance().performPost("user/appInternalLogin.html", content, new MyBaseSubscriber<ResponseBody>(this, false) {
            @Override protected void onCallbackNext(String result) {
                Logger.d("startInternalLogin --- result:" + result);
            }
            @Override protected void onCallbackFailed(BaseResult baseResult) { }
        });
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each lifecycle override reports the event with this class name to the tracing engine
        // before calling super.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
