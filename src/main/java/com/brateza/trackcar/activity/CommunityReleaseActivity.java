/*
 * Form for publishing a community post. It takes a phone number, an explanation capped at 80
 * characters, and one to three tags chosen from a list the server supplies. refreshData loads the
 * tag options and the expiry time. Both text watchers and the tag selection callback call
 * checkReleaseInfo, which enables the submit button only while all inputs are valid. Submitting
 * sends the user to login if they are not logged in. Otherwise applyReleaseCommunity checks each
 * rule again, with a toast for the first failure, then posts the form and finishes on success.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.RegularUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.CommunityTagsAdapter;
import com.brateza.trackcar.component.param.BaseParam;
import com.brateza.trackcar.component.param.CommunityListParam;
import com.brateza.trackcar.customview.CustomGridView;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.Community;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CommunityReleaseActivity extends ToolbarActivity implements TraceFieldInterface {

    /**
     * Starts empty, which is what the adapter is built with. onCallbackNext replaces it with the
     * server's list, and onCallbackSuccess hands the new list to the adapter.
     */
    List<String> tagDatas = new ArrayList<>();

    CommunityTagsAdapter tagsAdapter;

    @BindView(R.id.gv_tags)
    CustomGridView gvTags;

    @BindView(R.id.tv_phonenumber)
    EditText tvPhoneNumber;

    @BindView(R.id.tv_explain)
    EditText tvExplain;

    @BindView(R.id.tv_input_char_num)
    TextView tvInputNum;

    @BindView(R.id.apply_release_btn)
    Button applyReleaseBtn;

    @BindView(R.id.tv_expire_time)
    TextView tvExpireTime;

    /**
     * Text from the latest onTextChanged, read in afterTextChanged for the over-length check.
     */
    private CharSequence temp;

    /**
     * maxNum is the explanation limit used by both the watcher and the submit check; nowNum is the
     * count shown in tvInputNum.
     */
    private int maxNum = 80 , nowNum = 0;

    /**
     * Re-evaluates the submit button whenever the tag selection changes, so tag choice gates it
     * just as the text fields do.
     */
    private CommunityTagsAdapter.SelectCallBack mCallBack = selecteds -> {
        checkReleaseInfo();
    };

    @Override
    protected int getTopTitle() {
        return R.string.community_release_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_community_release;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tagsAdapter = new CommunityTagsAdapter(this,tagDatas,mCallBack);
        gvTags.setAdapter(tagsAdapter);
        // The button stays disabled until checkReleaseInfo finds every input valid.
        applyReleaseBtn.setEnabled(false);

        tvPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden as soon as the field holds a complete number that matches
                // telRegex.
                if (tvPhoneNumber.getText().toString().matches(RegularUtil.telRegex)) {
                    hideInput();
                }
                checkReleaseInfo();
            }
        });

        tvExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                nowNum = s.length();
                tvInputNum.setText(String.valueOf(nowNum));
                int selectionStart = tvExplain.getSelectionStart();
                int selectionEnd = tvExplain.getSelectionEnd();
                // If the 81st character is typed at the end, selectionStart is 81, so delete(80,
                // 81) removes the character just before the cursor, and the cursor is then placed
                // at 80.
                if (temp.length() > maxNum) {
                    s.delete(selectionStart - 1,selectionEnd);
                    tvExplain.setText(s.toString());
                    tvExplain.setSelection(selectionStart - 1);
                    hideInput();
                }
                checkReleaseInfo();
            }
        });

    }

    private void checkReleaseInfo(){
        String phoneNumber = tvPhoneNumber.getText().toString();
        String explain = tvExplain.getText().toString();
        ArrayList<String> selectedTags = tagsAdapter.getSelecteds();
        // Example: a valid phone, a non-empty explanation and 2 selected tags enable the button,
        // while 0 or 4 tags disable it. Length is not checked here because the watcher trims the
        // text to maxNum.
        applyReleaseBtn.setEnabled(phoneNumber.matches(RegularUtil.telRegex) && !TextUtils.isEmpty(explain) && selectedTags.size() <= 3 && selectedTags.size() > 0);
    }

    @Override
    protected void refreshData(boolean showDialog, boolean isRefresh) {
        // Fetches the tag choices and the expiry time; BaseParam carries no form fields.
        startRequest("userCommunity/getTagAndExpireTime.html", new BaseParam().getContent(), new MyBaseSubscriber<ResponseBody>(this, showDialog) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result:" + result);
                Community community = JsonUtil.parseJSONObject(result,Community.class);
                tagDatas = community.getTag();
                // Fills the expiry time into the community_expire_time_str format string.
                tvExpireTime.setText(getString(R.string.community_expire_time_str,community.getExpireTime()));
            }

            @Override
            protected void onCallbackFailed(BaseResult baseResult) {
                super.onCallbackFailed(baseResult);
            }

            @Override
            protected void onCallbackSuccess() {
                tagsAdapter.setmData(tagDatas);
                tagsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @OnClick({R.id.apply_release_btn})
    @Override
    protected void viewOnClick(View v) {
        // Without a login only the login screen opens; nothing is posted.
        if (!Util.isLogin()) {
            forwardAcitivty(LoginAcitvity.class);
            return;
        }
        // Only the apply button is routed here, matching the single id in @OnClick.
        switch (v.getId()){
            case R.id.apply_release_btn: // 申请发布
                applyReleaseCommunity();
                break;
        }
    }

    private void applyReleaseCommunity(){
        String phoneNumber = tvPhoneNumber.getText().toString();
        String explain = tvExplain.getText().toString();
        ArrayList<String> selectedTags = tagsAdapter.getSelecteds();
        // Checks run in order and only the first failing rule shows a toast; nothing is sent
        // unless all of them pass.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort("请输入手机号码");
        } else if (!phoneNumber.matches(RegularUtil.telRegex)){
            ToastUtil.showShort("手机号码格式错误");
        }else if (selectedTags.size() == 0){
            ToastUtil.showShort("请选择标签");
        }else if (selectedTags.size() > 3){
            ToastUtil.showShort("标签最多只能选择三个");
        }else if (TextUtils.isEmpty(explain)){
            ToastUtil.showShort("请输入的详细说明");
        }else if (explain.length() > maxNum){
            ToastUtil.showShort("详细说明最多输入"+maxNum + "个字符");
        }else {
            // true shows a progress dialog. A successful reply shows a toast and closes the screen
            // from onCallbackNext, which is why onCallbackSuccess has nothing to do.
            startRequest("userCommunity/addUserCommunity.html", new CommunityListParam(phoneNumber, explain, selectedTags).getContent(), new MyBaseSubscriber<ResponseBody>(this,true) {
                @Override
                protected void onCallbackNext(String result) {
                    ToastUtil.showShort("发布成功");
                    finish();
                }

                @Override
                protected void onCallbackFailed(BaseResult baseResult) {
                    super.onCallbackFailed(baseResult);
                }

                @Override
                protected void onCallbackSuccess() {

                }
            });
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideInput(){
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            inputMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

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
