/*
 * Gives the image picker's ImageLoader Glide loads of local files. Each path becomes a file Uri
 * that is loaded into the given ImageView with full disk caching, and the width and height
 * arguments are ignored.
 */
package com.brateza.trackcar.helper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.brateza.trackcar.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    public GlideImageLoader() {
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The grid load shows ic_default_image both while loading and on error; the preview load
        // below sets neither.
        Glide.with(activity).load(Uri.fromFile(new File(path))).placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(Uri.fromFile(new File(path))).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public void clearMemoryCache() {
    }
}
