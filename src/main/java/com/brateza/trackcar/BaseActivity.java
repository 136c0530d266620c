/*
 * Base of every screen in the app: onCreate inflates the subclass's layout, binds its annotated
 * views, then calls initViews() and initDatas() in that order, and onDestroy releases the binding.
 * Subclasses also get helpers to open another screen with one extra under "param_1" (Serializable)
 * or "param_2" (int), to post a request through HttpSingleton, and to subscribe to named
 * SystemMessage broadcasts, which arrive through onRecv and are passed on to messageOnRecv.
 */
package com.brateza.trackcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.ResponseBody;

import com.tamic.novate.BaseSubscriber;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.message.ISystemMessageCallback;
import com.brateza.trackcar.message.SystemMessage;

import java.io.Serializable;

/**
 * Base of every screen: sets the layout, binds the views, then runs initViews() and initDatas().
 */
public abstract class BaseActivity extends AppCompatActivity implements ISystemMessageCallback {

    /**
     * Returned by ButterKnife.bind; null until onCreate has bound the views.
     */
    private Unbinder unbinder;

    protected abstract int provideContentViewId();

    protected abstract int getTopTitle();

    protected abstract void initViews();

    protected abstract void initDatas();

    protected abstract void viewOnClick(View v);

    /**
     * Empty hook; subclasses that reload their content override it.
     */
    protected void refreshData(boolean showDialog, boolean isRefresh) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        // Binding must follow setContentView, since the views it looks up come from that layout;
        // initViews can then use the bound fields.
        unbinder = ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate stopped before binding; unbinding clears the bound fields, so no view
        // field is used after this.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public void forwardAcitivty(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void forwardAcitivty(Class<?> cls, Serializable param) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("param_1", param);
        startActivity(intent);
    }

    public void forwardAcitivty(Class<?> cls, int param) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("param_2", param);
        startActivity(intent);
    }

    protected void startRequest(String path, String content, BaseSubscriber<ResponseBody> subscriber) {
        HttpSingleton.getInstance().performPost(path, content, subscriber);
    }

    /**
     * Registers this activity as the callback for that name; unregister under the same name to
     * stop receiving.
     */
    protected void registerMessageReceiver(String msgName) {
        SystemMessage.getInstance().register(msgName, this);
    }

    protected void unregisterMessageReceiver(String msgName) {
        SystemMessage.getInstance().unRegister(msgName, this);
    }

    @Override
    public void onRecv(Intent intent) {
        messageOnRecv(intent);
    }

    protected void messageOnRecv(Intent intent) {
    }
}
