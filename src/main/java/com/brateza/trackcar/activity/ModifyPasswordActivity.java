/*
 * Lets a logged-in user change their password. The three text fields share one watcher that hides
 * the error line and enables the submit button only when all of them hold non-blank text. The
 * click handler validates the new password, hashes the old and new passwords, and posts them with
 * the stored username. A successful response logs the user out and opens the login screen. A
 * failure does the same for status 1008 and otherwise shows the server's message inline.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.VCodeRegParam;
import com.brateza.trackcar.model.BaseResult;
import okhttp3.ResponseBody;

@NBSInstrumented
public class ModifyPasswordActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.modify_passwd_old_pass)
    EditText mOldPasswd;
    @BindView(R.id.modify_passwd_new_pass)
    EditText mNewPasswd;
    @BindView(R.id.modify_passwd_rep_new_pass)
    EditText mRepNewPasswd;
    @BindView(R.id.modify_passwd_submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.modify_passwd_err_msg)
    TextView mErrMsg;

    @Override
    protected int getTopTitle() {
        return R.string.modify_password;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Starts disabled; afterTextChanged turns it on only once all three fields hold non-blank
        // text, so it stays off until the user has typed in each one.
        mSubmitBtn.setEnabled(false);
        // The same watcher instance serves all three fields, so an edit in any one of them
        // re-checks all three.
        mOldPasswd.addTextChangedListener(textWatcher);
        mRepNewPasswd.addTextChangedListener(textWatcher);
        mNewPasswd.addTextChangedListener(textWatcher);
    }

    @OnClick({R.id.modify_passwd_submit_btn})
    @Override
    protected void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.modify_passwd_submit_btn:
                modifyPassword();
                break;
        }
    }

    void modifyPassword() {

        // Every value is trimmed before checking and hashing, so surrounding spaces are neither
        // counted nor sent. The old password gets no length check here, only the non-empty
        // guarantee that comes from the button state.
        String oldPasswd = mOldPasswd.getText().toString().trim();
        String newPasswd = mNewPasswd.getText().toString().trim();
        String repNewPasswd = mRepNewPasswd.getText().toString().trim();

        // new password must be 7 to 33 characters long
        if (TextUtils.isEmpty(newPasswd) ||
                newPasswd.length() > 33 || newPasswd.length() < 7) {
            // Length is measured on the trimmed text: "  abcdefg " becomes 7 characters and
            // passes, while "abcdef" (6) stops here. This check runs first, so a password of the
            // wrong length never reaches the match test.
            mErrMsg.setText(R.string.register_pwd_err_str);
            mErrMsg.setVisibility(View.VISIBLE);
            return;
        }

        // The comparison happens after trimming, so "secret12" and "secret12 " count as equal.
        if (!newPasswd.equals(repNewPasswd)) {
            mErrMsg.setText(R.string.register_pwd_diff_str);
            mErrMsg.setVisibility(View.VISIBLE);
            return;
        }

        String username = Prefers.getString(Prefers.PREF_USERNAME);
        // Both passwords go through Util.md5Capital before being sent. The username comes from
        // preferences, not from any field on this screen.
        VCodeRegParam vCodeRegParam = new VCodeRegParam(username, Util.md5Capital(oldPasswd), Util.md5Capital(newPasswd), true);

        startRequest("user/editPassword.html", vCodeRegParam.getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackSuccess() {

            }

            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                // The session is cleared before navigating so the user must sign in again with the
                // new password. finish() closes this screen so Back does not return to it.
                Prefers.logout();
                ToastUtil.showShort(getString(R.string.modify_passwd_success));
                forwardAcitivty(LoginAcitvity.class);
                finish();
            }

            @Override
            protected void onCallbackFailed(BaseResult baseResult) {
                // 1008: token expired, the user has to log in again
                if (1008 == baseResult.getRespStatus()) {
                    Prefers.logout();
                    ToastUtil.showShort("TOKEN过期，请重新登录");
                    forwardAcitivty(LoginAcitvity.class);
                    finish();
                } else {
                    // Any other failure keeps the user here and shows the server's message in the
                    // same line the local checks use. The next edit in any field hides it again.
                    mErrMsg.setText(baseResult.getRespMsg());
                    mErrMsg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change in any of the three fields, so a stale error disappears as soon
            // as the user starts correcting input.
            mErrMsg.setText("");
            mErrMsg.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String oldPasswd = mOldPasswd.getText().toString().trim();
            String newPasswd = mNewPasswd.getText().toString().trim();
            String repNewPasswd = mRepNewPasswd.getText().toString().trim();
            // Whitespace-only input trims to empty, so it keeps the button disabled.
            if (TextUtils.isEmpty(oldPasswd) || TextUtils.isEmpty(newPasswd) || TextUtils.isEmpty(repNewPasswd)) {
                mSubmitBtn.setEnabled(false);
            } else {
                mSubmitBtn.setEnabled(true);
            }
        }
    };

    @Override
    public void onStart() {
        // Each lifecycle override reports the event to the monitoring agent under this class name
        // and then delegates to the superclass.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }
}
