package com.brateza.trackcar.helper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.logger.Logger;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.Upload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadImageHelper {
    private static OkHttpClient client;

    private UploadImageHelper() {
        init();
    }

    private void init() {
        client =new OkHttpClient();
    }

    public static UploadImageHelper getInstance() {
        // The holder class is initialised on first access, which builds the single instance and
        // its client.
        return UploadImageHelper.SingletonHolder.instance;
    }

    public List<String> bulkupload(ArrayList<ImageItem> imageItems) {
        List<String> filepaths=new ArrayList<>(imageItems.size());
        for(ImageItem imageItem:imageItems){
            File file=new File(imageItem.path);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            Request request = new Request.Builder()
                    .url(Util.serverUrl("https://upload.example/qiniu/uploadfiles"))
                    .post(requestBody)
                    .build();
            try {
                // execute() blocks until the reply arrives or an IOException is thrown.
                Response response = client.newCall(request).execute();
                if(response.code() ==200) {
                    String result=new String(response.body().bytes());
                    Logger.d("--"+result);
                    Upload upload=JsonUtil.parseJSONObject(result,Upload.class);
                    filepaths.add(upload.getFilepath());

                }else{
                    Logger.e("---"+response.message());
                    // Closing the unread response releases its connection.
                    response.close();
                }
            } catch (IOException e) {
                // Unable to upload image
            }

        }
        return filepaths;
    }

    private static class SingletonHolder {
        private static final UploadImageHelper instance = new UploadImageHelper();
    }
}
