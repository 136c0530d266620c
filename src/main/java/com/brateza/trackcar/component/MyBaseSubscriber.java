/*
 * Base subscriber for Novate requests that checks connectivity as the request starts and
 * optionally shows a loading dialog. It Base64-decodes each response body, parses it as a
 * BaseResult JSON envelope and routes it to subclass hooks. Successful envelopes reach
 * onCallbackNext with the result as text, and failed envelopes reach onCallbackFailed(BaseResult).
 * Read or transport errors reach the no-argument onCallbackFailed, which toasts a no-network
 * message. onCompleted and onError both dismiss the dialog if it is showing.
 */
package com.brateza.trackcar.component;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.orhanobut.logger.Logger;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.util.NetworkUtil;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.customview.CustomLoadDialog;
import com.brateza.trackcar.model.BaseResult;

import java.io.IOException;

public abstract class MyBaseSubscriber<T> extends BaseSubscriber<T> {

    private CustomLoadDialog progress;

    /**
     * Receives the envelope's result field as a string, or an empty string when that field is
     * null.
     */
    protected abstract void onCallbackNext(String result);

    private Context context;

    protected void onCallbackSuccess(){}

    protected void onCallbackFailed(BaseResult result) {
        // Status 1008 clears the stored login without showing the message; any other failure
        // status shows the server's message as a short toast.
        if (1008 == result.getRespStatus()) {
            // 退出登录
            Prefers.logout();
        } else {
            ToastUtil.showShort(result.getRespMsg());
        }
    }

    protected  void onCallbackFailed(){
        ToastUtil.showShort(context.getString(R.string.no_network_str));
    }

    public MyBaseSubscriber(Context context) {
       this(context, true);
    }

    public MyBaseSubscriber(Context context, boolean flagProgress) {
        super(context);
        this.context = context;
        if (flagProgress)
            progress = new CustomLoadDialog(context, R.style.loading_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no network, onCompleted is called directly, so onCallbackSuccess runs even though
        // no data arrived. Otherwise a dialog still showing from an earlier request is dismissed
        // and shown again.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            //网络问题
            ToastUtil.showShort(context.getString(R.string.no_network_str));
            onCompleted();
        }  else if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress.show();
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        //数据发送完成后操作
        onCallbackSuccess();

        if (null != progress && progress.isShowing()) progress.dismiss();
    }


    @Override
    public void onNext(T response) {
        try {
            // T is cast to ResponseBody; its bytes are read once and Base64-decoded before JSON
            // parsing, and a read failure goes to the IOException branch.
            String result = Util.base64Decode(((ResponseBody) response).bytes());
            Logger.d("--result:" + result);
            BaseResult baseResult = JsonUtil.parseJSONObject(result, BaseResult.class);
            if (!baseResult.isOk()) {
                onCallbackFailed(baseResult);
            } else {
                if (baseResult.getRespResult() != null)
                    //成功后处理
                    onCallbackNext(baseResult.getRespResult().toString());
                else
                    onCallbackNext("");
            }
        } catch (IOException e) {
            e.printStackTrace();
            onCallbackFailed();
        }
    }

    @Override
    public void onError(com.tamic.novate.Throwable e) {
        //请求异常处理
        if (!TextUtils.isEmpty(e.getMessage()))
            Logger.t("OkHttp").e(e.getMessage());
        onCallbackFailed();
        if (null != progress && progress.isShowing()) progress.dismiss();
    }
}
