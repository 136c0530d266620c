package com.brateza.trackcar.helper;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.c.a.e_2;
import com.brateza.trackcar.R;

import java.io.File;

/**
 * Loads local files given by path. The width and height arguments are not used.
 */
public class GlideImageLoader implements com.lzy.imagepicker.c.a_2 {
    public GlideImageLoader() {
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The same default drawable goes to both calls. The preview below leaves it out.
        e_2.a(activity).a(Uri.fromFile(new File(path))).b(R.drawable.ic_default_image).a(R.drawable.ic_default_image).a( com.c.a.d.b.b_2.ALL).a(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        e_2.a(activity).a(Uri.fromFile(new File(path))).a( com.c.a.d.b.b_2.ALL).a(imageView);
    }

    public void clearMemoryCache() {
    }
}
