/*
 * Collects a plate typed on the in-app keyboard and a photo of the car, then hands both to
 * MainActivity. initViews gathers the plate fields in layout order, blocks the system keyboard for
 * them and opens the plate keyboard on touch. The submit button joins the fields, checks the
 * result against the plate pattern, takes a picture and uploads it. report then starts
 * MainActivity with the plate and photo address and closes this screen; a failed photo still
 * reports the plate.
 */
package com.brateza.trackcar.activity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lzy.imagepicker.bean.ImageItem;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.KeyboardUtil;
import com.brateza.trackcar.common.util.RegularUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.customview.CameraSurfaceView;
import com.brateza.trackcar.helper.UploadImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manual report: the plate typed one character a field on the plate keyboards, the car's photo
 * taken by the camera view; both go back to MainActivity's report page, which sends the clue.
 */
public class ManualActivity extends ToolbarActivity {

    /**
     * Kept in layout order, which is the order the plate's characters are joined in viewOnClick.
     */
    private final ArrayList<EditText> plateFields = new ArrayList<>();
    private KeyboardView keyboardView;
    private CameraSurfaceView cameraView;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_manual;
    }

    @Override
    protected int getTopTitle() {
        return R.string.report_manual_str;
    }

    @Override
    protected void initViews() {
        super.initViews();
        keyboardView = findViewById(R.id.keyboard_view);
        cameraView = findViewById(R.id.camera_view);
        LinearLayout fields = findViewById(R.id.layout_plate_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            // Every child of the field layout must be an EditText, or this cast throws.
            final EditText field = (EditText) fields.getChildAt(i);
            // Keeps the system keyboard from opening, so input comes only through keyboardView.
            field.setShowSoftInputOnFocus(false);
            plateFields.add(field);
            field.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showKeyboard(field);
                    }
                    // Returning false lets the EditText still handle the touch itself, taking
                    // focus and placing the cursor.
                    return false;
                }
            });
        }
        findViewById(R.id.btn_manual_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewOnClick(v);
            }
        });
    }

    void showKeyboard(EditText field) {
        field.requestFocus();
        // A new KeyboardUtil is built on every touch, bound to the touched field and to the whole
        // field list.
        KeyboardUtil keyboard = new KeyboardUtil(field, keyboardView, plateFields);
        keyboard.isNext = true;
        keyboard.showKeyboard();
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void viewOnClick(View v) {
        StringBuilder plate = new StringBuilder();
        for (EditText field : plateFields) {
            // An empty field adds nothing, so a missing character gives a shorter string, which
            // the check below rejects when it no longer fits the pattern.
            plate.append(field.getText());
        }
        final String carNo = plate.toString();
        // An invalid plate stops here, before any picture is taken.
        if (!carNo.matches(RegularUtil.carnumRegex)) {
            ToastUtil.showShort(getString(R.string.plate_format_err_str));
            return;
        }
        cameraView.takePicture(new CameraSurfaceView.TackPicCallBack() {
            @Override
            public void success(File file) {
                ImageItem item = new ImageItem();
                item.path = file.getPath();
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(item);
                // The upload runs inside the camera callback; when no address comes back, the
                // plate is reported with a null photo.
                List<String> uploaded = UploadImageHelper.getInstance().bulkupload(items);
                report(carNo, uploaded.isEmpty() ? null : uploaded.get(0));
            }

            @Override
            public void faild() {
                // A failed capture still reports the plate, with no photo.
                report(carNo, null);
            }
        });
    }

    private void report(final String carNo, final String carNoPhoto) {
        // Posted to the UI thread because this may be called from the camera callback, whatever
        // thread that runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ManualActivity.this, MainActivity.class);
                // MainActivity's route reads these two extras and reports the clue.
                intent.putExtra("carNo", carNo);
                intent.putExtra("carNoPhoto", carNoPhoto);
                startActivity(intent);
                finish();
            }
        });
    }
}
