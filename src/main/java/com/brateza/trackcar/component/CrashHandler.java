/*
 * Installs itself as the default handler for uncaught exceptions in the process. On a crash it
 * prints the exception's text and then passes the crash on to whichever default handler was in
 * place before. init must be called with an instance before any crash is routed here, because only
 * init saves the previous handler; the constructor just stores the context.
 */
package com.brateza.trackcar.component;

import android.content.Context;
import android.os.Build;

import com.brateza.trackcar.common.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 自定义 Crash Handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Static because init is static; uncaughtException delegates to whatever init saved here.
     */
    private static Thread.UncaughtExceptionHandler mDefaultHandler = null;
    private Context mContext = null;
    private final String TAG = CrashHandler.class.getSimpleName();

    /**
     * constructor
     */
    public CrashHandler(Context context) {
        this.mContext = context;
    }

    public static void init(CrashHandler crashHandler) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println(ex.toString());
        //我们没有处理，让系统默认处理
        mDefaultHandler.uncaughtException(thread, ex);
    }


    //得到程序崩溃的详细信息(类名、方法名、行数)
    private String getCrashInfo(Throwable e) {
        // Renders the full stack trace as text by printing it into an in-memory writer instead of
        // standard error.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.setStackTrace(e.getStackTrace());
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Joins app version, device model, OS release and manufacturer, with two spaces between each
     * field.
     */
    private String collectCrashDeviceInfo() {
        return Util.getVersion(mContext) + "  " + android.os.Build.MODEL
                + "  " + android.os.Build.VERSION.RELEASE + "  " + Build.MANUFACTURER;
    }
}
