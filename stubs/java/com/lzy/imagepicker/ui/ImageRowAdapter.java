// Part of the stand-in for the ImagePicker library's screens: one list row per image, a thumbnail
// through ImagePicker's ImageLoader and a check box with the file name, ticked for the given items.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

class ImageRowAdapter extends ArrayAdapter<ImageItem> {
    private final Activity activity;
    private final List<ImageItem> ticked;
    private final int size;

    ImageRowAdapter(Activity activity, List<ImageItem> items, List<ImageItem> ticked) {
        super(activity, 0, items);
        this.activity = activity;
        this.ticked = ticked;
        size = (int) (64 * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            LinearLayout l = new LinearLayout(activity);
            l.addView(new ImageView(activity), new LinearLayout.LayoutParams(size, size));
            CheckBox box = new CheckBox(activity);
            // The list item, not the box, takes the tap.
            box.setClickable(false);
            box.setFocusable(false);
            l.addView(box);
            row = l;
        }
        ImageItem item = getItem(position);
        ImageView thumb = (ImageView) ((ViewGroup) row).getChildAt(0);
        CheckBox box = (CheckBox) ((ViewGroup) row).getChildAt(1);
        if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(activity, item.path, thumb, size, size);
        }
        box.setText(item.name);
        box.setChecked(ticked.contains(item));
        return row;
    }
}
