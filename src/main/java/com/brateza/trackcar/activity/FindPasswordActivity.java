/*
 * Runs a password-reset screen: the user enters a phone number, asks for a verification code,
 * types a new password twice and submits. Watchers on the code and both password fields show or
 * hide each field's clear button. Once the phone passes RegularUtil.telRegex and the other three
 * fields are non-empty, they enable submit. Focus listeners write into one shared error line when
 * a field is left invalid. getVCode and findPassword read all fields again, trim them and remove
 * spaces from the phone, then post through startRequest. A successful reset opens the login
 * activity and closes this one.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.os.Bundle;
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

/**
 * The annotation and TraceFieldInterface hook the activity into the monitoring agent, which the
 * lifecycle overrides at the end of the class report to.
 */
@NBSInstrumented
public class FindPasswordActivity extends ToolbarActivity implements TraceFieldInterface {

    /**
     * These fields are assigned by FindPasswordActivity_ViewBinding and nulled again by its
     * unbind, so they may be dereferenced only while the binding is live.
     */
    @BindView(R.id.find_passwd_phone)
    EditText mPhone;
    @BindView(R.id.find_passwd_code)
    EditText mCode;
    @BindView(R.id.find_passwd_pass)
    EditText mPasswd;
    @BindView(R.id.find_passwd_repass)
    EditText mRepPasswd;
    /**
     * Starts disabled in initViews, is given the phone field, error line and phone clear button
     * through setUserEdit, and calls getVCode from its onPre callback.
     */
    @BindView(R.id.find_passwd_captcha_btn)
    CountDownView mCaptchaBtn;
    @BindView(R.id.find_passwd_submit_btm)
    Button mSubmitBtn;
    /**
     * Single error line shared by every field: any edit in a watched field hides it, so what is
     * shown comes from the latest focus loss, submit or server failure.
     */
    @BindView(R.id.find_passwd_err_msg)
    TextView mErrMsg;
    @BindView(R.id.btn_cancel_phone)
    ImageButton btnCancelPhone;
    @BindView(R.id.btn_cancel_code)
    ImageButton btnCancelCode;
    @BindView(R.id.btn_cancel_passwd)
    ImageButton btnCancelPasswd;
    @BindView(R.id.btn_cancel_repasswd)
    ImageButton btnCancelRepasswd;
    /**
     * The three watchers differ only in which clear button they toggle; each one recomputes the
     * submit state from all four fields, so an edit in any of them can enable or disable submit.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing on every keystroke removes stale messages, e.g. "passwords differ"
            // disappears as soon as either password is edited.
            mErrMsg.setText("");
            mErrMsg.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mPhone.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            String passwd = mPasswd.getText().toString().trim();
            String repasswd = mRepPasswd.getText().toString().trim();

            // Inner spaces are dropped before the regex test, so "123 456" is tested as "123456".
            phone = phone.replace(" ", "");

            if (TextUtils.isEmpty(code)) {
                btnCancelCode.setVisibility(View.GONE);
            } else {
                btnCancelCode.setVisibility(View.VISIBLE);
            }

            // The submit button state is only updated while the phone number is valid
            if (TextUtils.isEmpty(phone) || !phone.matches(RegularUtil.telRegex)) {

            } else {
                // Only emptiness after trimming is checked here; password length and equality are
                // left to findPassword, so submit can be enabled while the two passwords still
                // differ.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(passwd) || TextUtils.isEmpty(repasswd)) {
                    mSubmitBtn.setEnabled(false);
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }
        }
    };
    /**
     * Same logic as codeTextWatcher, but it toggles btnCancelPasswd.
     */
    private TextWatcher passwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mErrMsg.setText("");
            mErrMsg.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mPhone.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            String passwd = mPasswd.getText().toString().trim();
            String repasswd = mRepPasswd.getText().toString().trim();

            phone = phone.replace(" ", "");

            if (TextUtils.isEmpty(passwd)) {
                btnCancelPasswd.setVisibility(View.GONE);
            } else {
                btnCancelPasswd.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(phone) || !phone.matches(RegularUtil.telRegex)) {

            } else {
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(passwd) || TextUtils.isEmpty(repasswd)) {
                    mSubmitBtn.setEnabled(false);
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }
        }
    };
    /**
     * Same logic as codeTextWatcher, but it toggles btnCancelRepasswd.
     */
    private TextWatcher reppasswdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mErrMsg.setText("");
            mErrMsg.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mPhone.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            String passwd = mPasswd.getText().toString().trim();
            String repasswd = mRepPasswd.getText().toString().trim();

            phone = phone.replace(" ", "");

            if (TextUtils.isEmpty(repasswd)) {
                btnCancelRepasswd.setVisibility(View.GONE);
            } else {
                btnCancelRepasswd.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(phone) || !phone.matches(RegularUtil.telRegex)) {

            } else {
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(passwd) || TextUtils.isEmpty(repasswd)) {
                    mSubmitBtn.setEnabled(false);
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }
        }
    };

    @Override
    protected int getTopTitle() {
        return R.string.find_password_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initDatas() {


    }

    /**
     * Dereferences bound fields, so it must run after binding; super.initViews comes first so the
     * toolbar fields it recolours are set up.
     */
    @Override
    protected void initViews() {
        super.initViews();
        mAppBar.setBackgroundColor(getResources().getColor(R.color.white));
        tvToolbarBack.setImageDrawable(getResources().getDrawable(R.drawable.black_back));
        toolbarTitle.setTextColor(getResources().getColor(R.color.black));

        // Submit is enabled only by the three watchers once every field is filled.
        mCaptchaBtn.setEnabled(false);
        mSubmitBtn.setEnabled(false);

        // mPhone gets no watcher; its validity is checked only on focus loss, on submit and in
        // getVCode.
        mCode.addTextChangedListener(codeTextWatcher);
        mPasswd.addTextChangedListener(passwdTextWatcher);
        mRepPasswd.addTextChangedListener(reppasswdTextWatcher);

        // Gaining focus shows the clear button only when there is text. Losing focus hides it and
        // reports phone_type_str if the space-stripped number fails the regex.
        mPhone.setOnFocusChangeListener((v, hasFocus) -> {
            String phone = mPhone.getText().toString().trim();
            if (hasFocus) {
                btnCancelPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelPhone.setVisibility(View.GONE);

                phone = phone.replace(" ", "");
                if (!phone.matches(RegularUtil.telRegex)) {
                    mErrMsg.setText(R.string.phone_type_str);
                    mErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });

        // Leaving the code field empty after trimming shows phone_code_str.
        mCode.setOnFocusChangeListener((v, hasFocus) -> {
            String code = mCode.getText().toString().trim();
            if (hasFocus) {
                btnCancelCode.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelCode.setVisibility(View.GONE);
                if (TextUtils.isEmpty(code)) {
                    mErrMsg.setText(R.string.phone_code_str);
                    mErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });

        // Leaving the password field empty shows register_pwd_err_str; the 7 to 33 length rule is
        // enforced only in findPassword.
        mPasswd.setOnFocusChangeListener((v, hasFocus) -> {
            String passwd = mPasswd.getText().toString().trim();
            if (hasFocus) {
                btnCancelPasswd.setVisibility(TextUtils.isEmpty(passwd) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelPasswd.setVisibility(View.GONE);
                if (TextUtils.isEmpty(passwd)) {
                    mErrMsg.setText(R.string.register_pwd_err_str);
                    mErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        // Losing focus compares the trimmed repeat with the trimmed password. Any difference shows
        // register_pwd_diff_str, including an empty repeat against a filled password.
        mRepPasswd.setOnFocusChangeListener((v, hasFocus) -> {
            String repasswd = mRepPasswd.getText().toString().trim();
            String passwd = mPasswd.getText().toString().trim();
            if (hasFocus) {
                btnCancelRepasswd.setVisibility(TextUtils.isEmpty(repasswd) ? View.GONE : View.VISIBLE);
            } else {
                btnCancelRepasswd.setVisibility(View.GONE);
                if (!repasswd.equals(passwd)) {
                    mErrMsg.setText(R.string.register_pwd_diff_str);
                    mErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });

        mCaptchaBtn.setUserEdit(mPhone, mErrMsg, btnCancelPhone);
        // onPre triggers the code request; the result handed to onComplete is not used.
        mCaptchaBtn.setCaptchaListener(new CaptchaListener() {
            @Override
            public void onPre() {
                getVCode();
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * One handler for the four clear buttons and submit, reached through the debouncing listeners
     * set up by the binding class.
     */
    @OnClick({R.id.btn_cancel_phone, R.id.btn_cancel_code, R.id.btn_cancel_passwd, R.id.btn_cancel_repasswd, R.id.find_passwd_submit_btm})
    @Override
    protected void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_phone:
                // Unlike the other fields, mPhone has no text watcher, so its clear button stays
                // visible after clearing until focus changes.
                mPhone.setText(null);
                break;
            case R.id.btn_cancel_code:
                // setText(null) empties the field and fires its watcher, which hides the clear
                // button and, when the phone is valid, disables submit.
                mCode.setText(null);
                break;
            case R.id.btn_cancel_passwd:
                mPasswd.setText(null);
                break;
            case R.id.btn_cancel_repasswd:
                mRepPasswd.setText(null);
                break;
            case R.id.find_passwd_submit_btm:
                findPassword();
                break;
        }

    }

          /**
           * Quietly does nothing for an empty or invalid phone; otherwise it posts the
           * space-stripped number, shows a toast on success and ignores failure.
           */
          public void getVCode() {
              String phone = mPhone.getText().toString().trim();
              // Spaces are removed before both the regex test and the request, so the server gets
              // the number without them.
              phone = !TextUtils.isEmpty(phone) ? phone.replace(" ", "") : phone;
              Logger.d("--phone:" + phone);
              if (TextUtils.isEmpty(phone) || !phone.matches(RegularUtil.telRegex)) {

              } else {
                  startRequest("user/appGetValicode.html", new VCodeGetParam(phone).getContent(), new MyBaseSubscriber<ResponseBody>(FindPasswordActivity.this) {
                      @Override
                      protected void onCallbackNext(String result) {
                          ToastUtil.showShort(getString(R.string.vcode_send_tip_str));
                      }

                      @Override
                      protected void onCallbackFailed() {

                      }
                  });
              }
          }

          /**
           * Checks run in order phone, code, password length, match; the first failure fills the
           * error line and stops, and the request is sent only when all pass.
           */
          public void findPassword() {
              String phone = mPhone.getText().toString().trim();
              String code = mCode.getText().toString().trim();
              String passwd = mPasswd.getText().toString().trim();
              String repasswd = mRepPasswd.getText().toString().trim();

              phone = !TextUtils.isEmpty(phone) ? phone.replace(" ", "") : phone;
              if (TextUtils.isEmpty(phone) || !phone.matches(RegularUtil.telRegex)) {
                  mErrMsg.setText(R.string.phone_type_str);
                  mErrMsg.setVisibility(View.VISIBLE);
              } else {

                  if (TextUtils.isEmpty(code)) {
                      mErrMsg.setText(R.string.phone_code_str);
                      mErrMsg.setVisibility(View.VISIBLE);
                      return;
                  }
                  // Length is counted after trimming and must be 7 to 33: 6 characters fail, 7 and
                  // 33 pass, 34 fail.
                  if (TextUtils.isEmpty(passwd) || (passwd.length() > 33 || passwd.length() < 7)) {
                      mErrMsg.setText(R.string.register_pwd_err_str);
                      mErrMsg.setVisibility(View.VISIBLE);
                      return;
                  }
                  // Both sides are trimmed, so "secret12 " and "secret12" count as equal.
                  if (!passwd.equals(repasswd)) {
                      mErrMsg.setText(R.string.register_pwd_diff_str);
                      mErrMsg.setVisibility(View.VISIBLE);
                  } else {
                      // The password is sent as an upper-case MD5 hash
                      startRequest("user/retrievalPassword.html", new VCodeRegParam(phone, code, Util.md5Capital(passwd)).getContent(), new MyBaseSubscriber<ResponseBody>(FindPasswordActivity.this) {
                          @Override
                          protected void onCallbackNext(String result) {
                              Logger.d("result:" + result);
                              ToastUtil.showShort(getString(R.string.find_passwd_success));
                              // finish after the forward removes the reset form, so Back from
                              // login does not return to it.
                              forwardAcitivty(LoginAcitvity.class);
                              finish();
                          }

                          @Override
                          protected void onCallbackFailed(BaseResult baseResult) {
                              // Shows the server's own message in the shared error line.
                              mErrMsg.setText(baseResult.getRespMsg());
                              mErrMsg.setVisibility(View.VISIBLE);
                          }

                          @Override
                          protected void onCallbackSuccess() {

                          }
                      });
                  }
              }
          }

    /**
     * The agent is notified before super runs in each of these hooks.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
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
