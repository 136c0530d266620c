// Stand-in for the ImagePicker library's com.lzy.imagepicker.ui.ImageGridActivity: lists the device's
// image files and hands the picked ones back.
package com.lzy.imagepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images MediaStore knows whose files exist, newest first (none if the query fails).
 * Single mode: a tap returns that image. Multi-mode: taps tick / untick up to the select limit and
 * the "完成" button returns the ticked ones. Returns RESULT_CODE_ITEMS (1004) with
 * EXTRA_RESULT_ITEMS (ArrayList of ImageItem); Back returns RESULT_CANCELED.
 */
public class ImageGridActivity extends ListActivity {
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (ImagePicker.getInstance().isMultiMode()) {
            done = new Button(this);
            done.setOnClickListener(v -> returnSelected());
            root.addView(done);
            updateDone();
        }
        // A plain list of rows stands in for the library's image grid and folder picker.
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setListAdapter(new ImageRowAdapter(this, images, selected));
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE};
        Cursor c;
        try {
            // No storage permission is asked for here, unlike the library's screen; a refused
            // query leaves the list empty.
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            return;
        }
        if (c == null) return;
        try {
            while (c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = c.getString(0);
                item.path = c.getString(1);
                item.size = c.getLong(2);
                item.width = c.getInt(3);
                item.height = c.getInt(4);
                item.mimeType = c.getString(5);
                if (item.path != null && new File(item.path).isFile()) images.add(item);
            }
        } finally {
            c.close();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // There is no camera cell, so each position maps straight into images.
        ImageItem item = images.get(position);
        ImagePicker picker = ImagePicker.getInstance();
        if (!picker.isMultiMode()) {
            selected.add(item);
            returnSelected();
            return;
        }
        if (!selected.remove(item)) {
            if (selected.size() >= picker.getSelectLimit()) {
                Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        updateDone();
        ((ImageRowAdapter) getListAdapter()).notifyDataSetChanged();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void returnSelected() {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected));
        finish();
    }
}
