// Stand-in for the ImagePicker library's com.lzy.imagepicker.ui.ImagePreviewDelActivity: previews the
// given images, lets the user delete some, and hands back the rest.
package com.lzy.imagepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Takes EXTRA_IMAGE_ITEMS (ArrayList of ImageItem) and EXTRA_SELECTED_IMAGE_POSITION. The current
 * image is shown large and ticked in the list; tapping a row makes it current; the "删除" button
 * deletes the current one (deleting the last returns at once). Back returns RESULT_CODE_BACK (1005)
 * with EXTRA_IMAGE_ITEMS holding the images kept.
 */
public class ImagePreviewDelActivity extends ListActivity {
    private ArrayList<ImageItem> items;
    private final ArrayList<ImageItem> current = new ArrayList<>();
    private ImageView preview;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (items == null) items = new ArrayList<>();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> deleteCurrent());
        root.addView(delete);
        preview = new ImageView(this);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setListAdapter(new ImageRowAdapter(this, items, current));
        int position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        show(Math.max(0, Math.min(position, items.size() - 1)));
    }

    private void show(int position) {
        current.clear();
        if (position < 0) return;
        current.add(items.get(position));
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.getImageLoader() != null) {
            picker.getImageLoader().displayImagePreview(this, items.get(position).path, preview,
                    preview.getWidth(), preview.getHeight());
        }
        ((ImageRowAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        show(position);
    }

    private void deleteCurrent() {
        if (current.isEmpty()) return;
        int position = items.indexOf(current.get(0));
        items.remove(position);
        if (items.isEmpty()) {
            onBackPressed();
        } else {
            show(Math.min(position, items.size() - 1));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        finish();
    }
}
