/*
 * Collects a name, mobile number, ID number and up to five photos, checks them, uploads the photos
 * on a background thread and then posts an application request. Photo handling goes through the
 * ImagePicker singleton: onItemClick opens the picker or the preview, and onActivityResult appends
 * to or replaces selImageList, which the adapter displays. reqAuth checks the fields in a fixed
 * order and sets isUpload. buldUploadTask fills photoName off the main thread, then the handler
 * calls startReqAuth, hides the dialog and clears isUpload. The screen shown after success depends
 * on whether a designated clue id was passed in; the lifecycle overrides report events to a
 * tracing agent before calling super.
 */
package com.brateza.trackcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.ImagePickerAdapter;
import com.brateza.trackcar.component.param.AuthReqParam;
import com.brateza.trackcar.customview.CustomLoadDialog;
import com.brateza.trackcar.helper.GlideImageLoader;
import com.brateza.trackcar.helper.UploadImageHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 我要认证-发送认证接口界面
 */
@NBSInstrumented
public class AuthRequestActivity extends ToolbarActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, TraceFieldInterface {

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_phonenumber)
    TextView tvPhone;

    @BindView(R.id.clue_req_auth_checkbox)
    CheckBox reqAuthCheckbox;

    @BindView(R.id.tv_clue_req_auth_promise)
    TextView tvAuthPromise;

    @Override
    protected int getTopTitle() {
        return R.string.req_auth_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_auth_request;
    }

    @BindView(R.id.tv_photo_example)
    TextView tvPhotoExample;

    @BindView(R.id.tv_idcard)
    TextView tvIdcard;
    /**
     * onItemClick treats this position as the add tile and opens the picker; any other position
     * opens the preview at that index.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes are checked in onActivityResult together with the picker's result code, so a
     * result is used only when both match.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Total cap shared by the adapter and the picker; onItemClick narrows each picking session to
     * the free slots, e.g. with 2 photos held the limit becomes 5 - 2 = 3.
     */
    private int maxImgCount = 5;           //允许选择图片最大数
    private String name;
    private String phoneNumber;
    private String idcard;
    ArrayList<ImageItem> images = null; // 选择或预览返回的图片
    private CustomLoadDialog progress;
    /**
     * Written by the upload thread and read by startReqAuth only after the handler message
     * arrives, so it holds the names from the latest upload.
     */
    private List<String> photoName;
    /**
     * Filled from the "param_1" and "param_2" intent extras in initDatas; an empty or null
     * clueDesignateId sends a successful request to RewardActivity instead of ClueOrdersActivity.
     */
    public String rewardId; //奖励id
    public String clueDesignateId = null; //指定线索id

    @Override
    protected void initViews() {
        super.initViews();

        progress = new CustomLoadDialog(this, R.style.loading_style);
        // mChecked mirrors the checkbox so that reqAuth can test agreement without reading the
        // view.
        reqAuthCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> mChecked = isChecked);
    }

    /**
     * An already showing dialog is dismissed before show; nothing happens if progress is still
     * null because initViews has not run.
     */
    protected void showProcessDialog() {
        if (progress != null) {
            if (progress.isShowing())
                progress.dismiss();
            progress.show();
        }
    }

    protected void hiddenProcessDialog() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    @Override
    protected void initDatas() {

        initImagePicker();
        initWidget();

        rewardId = getIntent().getStringExtra("param_1");
        clueDesignateId = getIntent().getStringExtra("param_2");

    }

    /**
     * Settings go on the process-wide singleton: multi-select with the camera, rectangular crop
     * with an 800 by 800 frame and 1000 by 1000 output, and a selection limit of maxImgCount that
     * onItemClick later lowers.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器, 这里使用了Glide
        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);

        //选择数量
        imagePicker.setSelectLimit(maxImgCount);               //选中数量
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);

        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * 初始化
     */
    private void initWidget() {

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        // The adapter gets the same list object that onActivityResult changes, and setImages is
        // called after each change to refresh the grid.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this); //设置监听
        // Four photo tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.tv_photo_example, R.id.tv_clue_req_auth_promise, R.id.btn_req_auth})
    @Override
    protected void viewOnClick(View v) {
        // The submit button runs the checks and the upload; the promise text and the photo-example
        // text both open PhotoExampleActivity, with 2 and 3 respectively.
        switch (v.getId()) {
            case R.id.btn_req_auth:
                reqAuth();
                break;
            case R.id.tv_clue_req_auth_promise:
                forwardAcitivty(PhotoExampleActivity.class, 2);
                break;
            case R.id.tv_photo_example:
                forwardAcitivty(PhotoExampleActivity.class, 3);
                break;
        }

    }


    protected boolean mChecked = false;

    /**
     * The first failed check shows a toast and stops: the name must pass isChinese and have at
     * least 2 characters, the phone must be exactly 11 characters, the ID exactly 18, at least one
     * photo must be chosen and the checkbox must be ticked. For example, a one-character name that
     * passes isChinese gets the length toast.
     */
    public void reqAuth() {
        name = tvName.getText().toString().trim();
        phoneNumber = tvPhone.getText().toString().trim();
        idcard = tvIdcard.getText().toString().trim();
        if (!Util.isChinese(name)) {
            ToastUtil.showShort(getString(R.string.name_format_err_str));
        } else if (name.length() < 2) {
            ToastUtil.showShort(getString(R.string.name_length_err_str));
        } else {
            if (!Util.isMobileNumber(phoneNumber) || phoneNumber.length() != 11) {
                ToastUtil.showShort(getString(R.string.phonenumber_format_err_str));
            } else if (!Util.isIdcard(idcard) || idcard.length() != 18) {
                ToastUtil.showShort(getString(R.string.id_card_format_err_str));
            } else if (selImageList.size() == 0) {
                ToastUtil.showShort(getString(R.string.photo_format_err_str));
            } else if (!mChecked) {
                ToastUtil.showShort(getString(R.string.clue_checked_agree_promise_str));
            } else if (!isUpload) {
                isUpload = true;

                showProcessDialog();
                new Thread(buldUploadTask).start();
            }
        }

    }

    protected boolean isUpload;

    /**
     * bulkupload is called on a plain thread and returns the uploaded names; an empty message is
     * then posted whatever the result, so the request always follows.
     */
    Runnable buldUploadTask = new Runnable() {
        @Override
        public void run() {
            photoName = UploadImageHelper.getInstance().bulkupload(selImageList);
            Message message = new Message();
            handler.sendMessage(message);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startReqAuth();
            // startRequest returns before the server answers, so the dialog is hidden and isUpload
            // cleared while the request may still be pending.
            hiddenProcessDialog();
            isUpload = false;
        }
    };

    protected void startReqAuth() {
        Logger.d("--photoName:" + photoName);
        AuthReqParam authReqParam = new AuthReqParam(
                rewardId, clueDesignateId, name, phoneNumber, idcard, photoName);
        // The JSON body carries the reward id, the clue id, the three checked fields and the photo
        // names.
        String json = authReqParam.getContent();

        startRequest("userApplyReward/addAppUserApplyReward.html",
                json,
                new MyBaseSubscriber<ResponseBody>(this) {
                    @Override
                    protected void onCallbackNext(String content) {
                        ToastUtil.showShort("申请成功");
                        // A null or empty clue id goes to RewardActivity, otherwise to
                        // ClueOrdersActivity; the screen finishes either way.
                        if (TextUtils.isEmpty(clueDesignateId)) {
                            forwardAcitivty(RewardActivity.class);
                        } else {
                            forwardAcitivty(ClueOrdersActivity.class);
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result adds to the list, e.g. 2 held + 3 picked = 5. The picker limit keeps the
        // total at most maxImgCount.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // The preview can delete photos and returns the whole remaining list, so the
                    // old list is cleared before copying it in.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }


    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's current list and the tapped position, plus the
                // "extra_from_items" flag.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports to the tracing agent before the superclass runs.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
