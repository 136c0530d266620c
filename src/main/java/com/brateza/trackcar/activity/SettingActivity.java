/*
 * Settings screen that fills in the version name and a derived version code when its views are set
 * up. Its click handler either opens ModifyPasswordActivity or asks the user to confirm logout.
 * Confirming clears stored login through Prefers, calls refreshData(false, false), shows a toast
 * and finishes the screen. The lifecycle overrides report post-create, post-resume, start and stop
 * to the NBS trace engine and monitor before delegating to the superclass.
 */
package com.brateza.trackcar.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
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

/**
 * 系统设置
 */

@NBSInstrumented
public class SettingActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.change_password)
    RelativeLayout mChangePassword;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.tv_version_code)
    TextView tvVersionCode;

    @Override
    protected int getTopTitle() {
        return R.string.setting_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvVersionName.setText(Util.getVersion(this));
        // The displayed code is the package version code plus 10000, so a version code of 12 is
        // shown as 10012.
        int mVerCode = Util.getVersionCode(this) + 10000;
        tvVersionCode.setText(getString(R.string.version_code_str, String.valueOf(mVerCode)));
    }

    /**
     * SettingActivity_ViewBinding attaches debounced listeners to change_password and
     * now_logout_btn, and those are the ids that reach this method; any other id falls to the
     * default case and does nothing.
     */
    @OnClick()
    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.now_logout_btn:
                showConfirmLogout();
                break;
            case R.id.change_password:
                forwardAcitivty(ModifyPasswordActivity.class);
                break;
            default:
                break;
        }
    }


    //显示确定退出对话框
    public void showConfirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(R.string.prompt_str);
        builder.setMessage(getString(R.string.confirm_logout_str));
        // A null listener on the cancel button means that button only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel_str, null);
        builder.setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled first, then login data is cleared, refreshData(false,
                // false) runs and a toast is shown; the screen finishes last, so the settings page
                // does not stay open after logout.
                dialog.cancel();
                //清空登陆信息
                Prefers.logout();
                refreshData(false, false);
                ToastUtil.showShort(getString(R.string.logout_success_str));
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean canBack() {
        return true;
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
