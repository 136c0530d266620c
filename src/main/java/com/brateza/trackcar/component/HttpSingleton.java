/*
 * Holds one lazily created Novate client and sends requests through it. The client is configured
 * with a form-encoded Content-Type header, 20 s connect and 15 s write timeouts, caching on and
 * logging off. The first getInstance call loads the holder class, which runs the constructor and
 * init once, so the application context must already be available then. performPost wraps the
 * payload in a single form field named content, while uploadfile sends one file as multipart form
 * data.
 */
package com.brateza.trackcar.component;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.common.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpSingleton {

    private Novate novate;

    private Map<String, String> headers = new HashMap<>();
    private Map<String, Object> parameters = new HashMap<>();

    private HttpSingleton() {
        init();
    }

    private void init() {
        /** 公共头添加 */
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        novate = new Novate.Builder(BaseApplication.getAppContext())
                .addParameters(parameters)
                .connectTimeout(20)
                .writeTimeout(15)
                .baseUrl(Util.serverUrl("http://track.example:8800/app/v1.0.13/"))
                .addHeader(headers)
                .addCache(true)
                .addLog(false)
                .build();
    }

    /**
     * 单例模式   静态内部类实现
     */
    private static class InstanceHolder {
        /**
         * Created by the JVM when InstanceHolder is first loaded, so creation is lazy and class
         * loading yields a single instance without explicit locking.
         */
        private static final HttpSingleton instance = new HttpSingleton();
    }

    public static HttpSingleton getInstance() {
        return InstanceHolder.instance;
    }

    public void performPost(String method, String data, BaseSubscriber<ResponseBody> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", data);
        novate.post(method, params, subscriber);
    }

    public void uploadfile(String method, String filePath, BaseSubscriber<ResponseBody> subscriber) {
        File file = new File(filePath);
        MultipartBody requestBody
                = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        novate.upload(method, requestBody, subscriber);
    }
}
