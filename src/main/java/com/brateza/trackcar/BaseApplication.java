/*
 * Process-wide startup: keeps the application context in a static for code that has no Context of
 * its own, then sets up crash handling, the LitePal database, logging, SystemMessage, push, the
 * activity tracker and the WeChat API, in that order.
 */
package com.brateza.trackcar;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brateza.trackcar.component.CrashHandler;
import com.brateza.trackcar.message.SystemMessage;

public class BaseApplication extends Application {

    private static Context appContext;
    public static IWXAPI wxapi;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getAppContext() already answers while the libraries below start.
        appContext = getApplicationContext();
        CrashHandler.init(new CrashHandler(this));
        LitePal.initialize(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        SystemMessage.getInstance().start(this);
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(CustomActivityManager.getInstance());
        wxapi = WXAPIFactory.createWXAPI(this, BuildConfig.WECHAT_APP_ID, true);
        wxapi.registerApp(BuildConfig.WECHAT_APP_ID);
    }
}
