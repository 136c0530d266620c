/*
 * Registers a new account with a phone number, an SMS code and a password, then sends the user to
 * the login screen. Watchers on the code, password and confirmation fields clear the shared error
 * line on each keystroke and show or hide each field's clear button. They enable the register
 * button once the phone matches RegularUtil.telRegex and the other three fields are non-empty.
 * Focus listeners on all four fields show a hint when a field is left invalid. The countdown
 * button calls getVCode to request a code, and register re-checks every rule before posting a hash
 * of the password.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.brateza.trackcar.common.util.RegularUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.VCodeGetParam;
import com.brateza.trackcar.component.param.VCodeRegParam;
import com.brateza.trackcar.customview.CountDownView;
import com.brateza.trackcar.helper.CaptchaListener;
import com.brateza.trackcar.model.BaseResult;

@NBSInstrumented
public class RegisterActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.reg_phone)
    EditText mRegPhone;
    @BindView(R.id.req_code)
    EditText mReqCode;
    @BindView(R.id.reg_pass)
    EditText mRegPass;
    @BindView(R.id.reg_repwd)
    EditText mRegRepwd;
    @BindView(R.id.register_err_msg)
    TextView mRegErrMsg;
    @BindView(R.id.query_register_btn)
    Button mRegBtn;
    @BindView(R.id.btn_captcha)
    CountDownView mCaptchaBtn;
    @BindView(R.id.btn_cancel_phone)
    ImageButton btnCancelPhone;
    @BindView(R.id.btn_cancel_code)
    ImageButton btnCancelCode;
    @BindView(R.id.btn_cancel_passwd)
    ImageButton btnCancelPasswd;
    @BindView(R.id.btn_cancel_repasswd)
    ImageButton btnCancelRepasswd;

    /**
     * Hides the error line while the user types, toggles the code field's clear button, and
     * recomputes whether registering is allowed.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mRegErrMsg.setText("");
            mRegErrMsg.setVisibility(View.GONE);
        }
        @Override
        public void afterTextChanged(Editable s) {
            String phone = mRegPhone.getText().toString().trim();
            String code = mReqCode.getText().toString().trim();
            String passwd = mRegPass.getText().toString().trim();
            String repwd = mRegRepwd.getText().toString().trim();
            // Spaces are removed before matching, so a number typed in space-separated groups is
            // judged on its characters without spaces.
            phone = phone.replace(" ", "");
            btnCancelCode.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
            // With an invalid phone the button keeps whatever state it had, which is why
            // register() repeats the phone check before sending anything.
            if (!TextUtils.isEmpty(phone) && phone.matches(RegularUtil.telRegex)) {
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(repwd)) {
                    mRegBtn.setEnabled(true);
                } else {
                    mRegBtn.setEnabled(false);
                }
            }
        }
    };

    /**
     * Same rules as codeTextWatcher, but this one toggles the password field's clear button.
     */
    private TextWatcher passwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mRegErrMsg.setText("");
            mRegErrMsg.setVisibility(View.GONE);
        }
        @Override
        public void afterTextChanged(Editable s) {
            String phone = mRegPhone.getText().toString().trim();
            String code = mReqCode.getText().toString().trim();
            String passwd = mRegPass.getText().toString().trim();
            String repwd = mRegRepwd.getText().toString().trim();
            phone = phone.replace(" ", "");
            btnCancelPasswd.setVisibility(TextUtils.isEmpty(passwd) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(phone) && phone.matches(RegularUtil.telRegex)) {
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(repwd)) {
                    mRegBtn.setEnabled(true);
                } else {
                    mRegBtn.setEnabled(false);
                }
            }
        }
    };

    /**
     * Same rules again, for the confirmation field's clear button.
     */
    private TextWatcher reppasswdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mRegErrMsg.setText("");
            mRegErrMsg.setVisibility(View.GONE);
        }
        @Override
        public void afterTextChanged(Editable s) {
            String phone = mRegPhone.getText().toString().trim();
            String code = mReqCode.getText().toString().trim();
            String passwd = mRegPass.getText().toString().trim();
            String repwd = mRegRepwd.getText().toString().trim();
            phone = phone.replace(" ", "");
            btnCancelRepasswd.setVisibility(TextUtils.isEmpty(repwd) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(phone) && phone.matches(RegularUtil.telRegex)) {
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(repwd)) {
                    mRegBtn.setEnabled(true);
                } else {
                    mRegBtn.setEnabled(false);
                }
            }
        }
    };
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getTopTitle() {
        return R.string.register_in_str;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Restyles the toolbar with a white bar, a black back icon and a black title after the
        // parent has set it up.
        mAppBar.setBackgroundColor(getResources().getColor(R.color.white));
        tvToolbarBack.setImageDrawable(getResources().getDrawable(R.drawable.black_back));
        toolbarTitle.setTextColor(getResources().getColor(R.color.black));
        // The register button starts disabled and only the text watchers enable it. The captcha
        // button also starts disabled and is handed the phone field and error line below.
        mRegBtn.setEnabled(false);
        mCaptchaBtn.setEnabled(false);
        mReqCode.addTextChangedListener(codeTextWatcher);
        mRegPass.addTextChangedListener(passwdTextWatcher);
        mRegRepwd.addTextChangedListener(reppasswdTextWatcher);
        // The phone is validated only when the field loses focus. Gaining focus just shows the
        // clear button when there is text.
        mRegPhone.setOnFocusChangeListener((v, hasFocus) -> {
            String phone = mRegPhone.getText().toString().trim();
            if (hasFocus) {
                btnCancelPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            } else { // 手机号
                btnCancelPhone.setVisibility(View.GONE);
                phone = phone.replace(" ", "");
                if (!phone.matches(RegularUtil.telRegex)) {
                    mRegErrMsg.setText(R.string.phone_type_str);
                    mRegErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        mReqCode.setOnFocusChangeListener((v, hasFocus) -> {
            String code = mReqCode.getText().toString().trim();
            if (hasFocus) { // 验证码
                btnCancelCode.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelCode.setVisibility(View.GONE);
                if (TextUtils.isEmpty(code)) {
                    mRegErrMsg.setText(R.string.phone_code_str);
                    mRegErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        mRegPass.setOnFocusChangeListener((v, hasFocus) -> {
            String passwd = mRegPass.getText().toString().trim();
            if (hasFocus) { // 密码
                btnCancelPasswd.setVisibility(TextUtils.isEmpty(passwd) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelPasswd.setVisibility(View.GONE);
                if (TextUtils.isEmpty(passwd)) {
                    mRegErrMsg.setText(R.string.register_pwd_err_str);
                    mRegErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        mRegRepwd.setOnFocusChangeListener((v, hasFocus) -> {
            String repwd = mRegRepwd.getText().toString().trim();
            String passwd = mRegPass.getText().toString().trim();
            if (hasFocus) { // 确认密码
                btnCancelRepasswd.setVisibility(TextUtils.isEmpty(repwd) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelRepasswd.setVisibility(View.GONE);
                // Only compares the two fields, so leaving both password and confirmation empty
                // shows no mismatch error here. The empty case is caught by the password field's
                // own focus check.
                if (!repwd.equals(passwd)) {
                    mRegErrMsg.setText(R.string.register_pwd_diff_str);
                    mRegErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        mCaptchaBtn.setUserEdit(mRegPhone, mRegErrMsg, btnCancelPhone);
        // Pressing the countdown button requests a code through getVCode. The captcha passed to
        // onComplete is not used.
        mCaptchaBtn.setCaptchaListener(new CaptchaListener() {
            @Override
            public void onPre() {
                getVCode();
            }

            @Override
            public void onComplete(String captcha) {
            }
        });
    }

    @Override
    @OnClick({R.id.query_register_btn, R.id.btn_cancel_phone, R.id.btn_cancel_code, R.id.btn_cancel_passwd, R.id.btn_cancel_repasswd, R.id.reg_login_btn, R.id.reg_agreement_text})
    protected void viewOnClick(View v) {
        // The clear buttons set null text, which empties the field. For the code and password
        // fields this also fires their watchers, which re-run the enable check.
        switch (v.getId()) {
            case R.id.reg_agreement_text: // 注册协议
                // Passes 1, the value PhotoExampleActivity maps to the registration protocol page
                // and title.
                forwardAcitivty(PhotoExampleActivity.class, 1);
                break;
            case R.id.reg_login_btn: // 登入
                forwardAcitivty(LoginAcitvity.class);
                break;
            case R.id.query_register_btn: // 注册
                register();
                break;
            case R.id.btn_cancel_phone:
                mRegPhone.setText(null);
                break;
            case R.id.btn_cancel_code:
                mReqCode.setText(null);
                break;
            case R.id.btn_cancel_passwd:
                mRegPass.setText(null);
                break;
            case R.id.btn_cancel_repasswd:
                mRegRepwd.setText(null);
                break;
        }
    }

    /**
     * Requests an SMS code for the typed phone. It returns silently for an empty or invalid
     * number, shows a toast once the code is sent, and ignores failures.
     */
    public void getVCode() {
        String phone = mRegPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replace(" ", "");
        }
        Logger.d("--phone:" + phone);
        if (TextUtils.isEmpty(phone) || !phone.matches(RegularUtil.telRegex)) return;
        startRequest("user/appGetValicode.html", new VCodeGetParam(phone).getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackNext(String result) {
                ToastUtil.showShort(RegisterActivity.this.getString(R.string.vcode_send_tip_str));
            }

            @Override
            protected void onCallbackFailed() {
            }
        });
    }

    /**
     * Checks the fields in a fixed order: phone, code, password length, then the password match.
     * It shows only the first failure on the error line and stops there.
     */
    public void register() {
        String phone = mRegPhone.getText().toString().trim();
        String code = mReqCode.getText().toString().trim();
        String passwd = mRegPass.getText().toString().trim();
        String repwd = mRegRepwd.getText().toString().trim();
        phone = phone.replace(" ", "");
        if (TextUtils.isEmpty(phone) || !phone.matches(RegularUtil.telRegex)) {
            mRegErrMsg.setText(R.string.phone_type_str);
            mRegErrMsg.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mRegErrMsg.setText(R.string.phone_code_str);
            mRegErrMsg.setVisibility(View.VISIBLE);
            return;
        }
        // The trimmed password must be 7 to 33 characters long. For example, 6 or 34 characters
        // are rejected, while 7 and 33 pass.
        if (TextUtils.isEmpty(passwd) || passwd.length() > 33 || passwd.length() < 7) {
            mRegErrMsg.setText(R.string.register_pwd_err_str);
            mRegErrMsg.setVisibility(View.VISIBLE);
            return;
        }
        if (!passwd.equals(repwd)) {
            mRegErrMsg.setText(R.string.register_pwd_diff_str);
            mRegErrMsg.setVisibility(View.VISIBLE);
            return;
        }
        // Sends Util.md5Capital(passwd) in place of the typed password.
        startRequest("user/appRegister.html", new VCodeRegParam(phone, code, Util.md5Capital(passwd)).getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                ToastUtil.showShort(RegisterActivity.this.getString(R.string.register_success));
                // After a successful registration the user goes to login and this screen finishes,
                // so pressing back does not return to the filled-in form.
                RegisterActivity.this.forwardAcitivty(LoginAcitvity.class);
                RegisterActivity.this.finish();
            }

            @Override
            protected void onCallbackFailed(BaseResult base) {
                // Status 1015 opens a choice dialog instead of a message. Every other failure
                // shows the server's message text.
                if (base.getRespStatus() == 1015) {
                    showExistChoose();
                } else {
                    mRegErrMsg.setText(base.getRespMsg());
                    mRegErrMsg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onCallbackSuccess() {
            }
        });
    }

    /**
     * Shows dialog_common with two actions: its cancel view opens FindPasswordActivity and its
     * submit view opens LoginAcitvity.
     */
    public void showExistChoose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        builder.setView(view);
        builder.create().show();
        // The listeners are attached after show(). Lookups still work because the inflated view is
        // the one shown inside the dialog.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click is wrapped in enter and exit calls to the tracing agent around the
                // navigation.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                forwardAcitivty(FindPasswordActivity.class);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                forwardAcitivty(LoginAcitvity.class);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle hook reports to the tracing agent before running the normal activity
        // behaviour.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
