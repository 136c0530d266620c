package com.brateza.trackcar.helper;

import b.aa;
import b.ab;
import b.ac;
import b.v;
import b.w;
import b.x;

import com.f.a.e_2;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.model.Upload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The holder class creates the single instance on the first getInstance call.
 */
public class UploadImageHelper {
    private static x client;

    private UploadImageHelper() {
        init();
    }

    private void init() {
        client =new x();
    }

    public static UploadImageHelper getInstance() {
        return UploadImageHelper.SingletonHolder.instance;
    }

    /**
     * Files that throw IOException or answer with a code other than 200 are left out. The result
     * can be shorter than the input, and its indices need not match.
     */
    public List<String> bulkupload(ArrayList<com.lzy.imagepicker.b.b_2> imageItems) {
        List<String> filepaths=new ArrayList<>(imageItems.size());
        for(com.lzy.imagepicker.b.b_2 imageItem:imageItems){
            File file=new File(imageItem.b);
            w requestBody = new w.a_2()
                    .a(w.e)
                    .a("files", file.getName(), ab.create(v.a("image/*"), file))
                    .a();
            aa request = new aa.a_2()
                    .a("https://upload.example/qiniu/uploadfiles")
                    .a(requestBody)
                    .a();
            try {
                ac response = client.a(request).a();
                if(response.c() ==200) {
                    String result=new String(response.h().bytes());
                    e_2.a("--"+result);
                    Upload upload=JsonUtil.parseJSONObject(result,Upload.class);
                    filepaths.add(upload.getFilepath());

                }else{
                    e_2.b("---"+response.e());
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
