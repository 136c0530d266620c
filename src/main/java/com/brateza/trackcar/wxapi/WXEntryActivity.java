package com.brateza.trackcar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.activity.MyClueListActivity;

/**
 * WeChat calls this screen back after a share. It shows nothing: the result code goes to
 * MyClueListActivity as "errCode", which reads it from its intent in onStart.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BaseApplication.wxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!BaseApplication.wxapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(this, MyClueListActivity.class);
        // CLEAR_TOP without SINGLE_TOP recreates the list screen with this intent, so its onStart
        // sees the code (it does not read onNewIntent).
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("errCode", resp.errCode);
        startActivity(intent);
        finish();
    }
}
