/*
 * Lets the user attach up to five photos to a car clue order and submit them, with three GPS text
 * fields, to the server. Two intent extras set it up: "param_1" is the clue id, and "param_2" is
 * isGpsFail, which picks the title, the labels and whether the GPS panel shows. The chosen images
 * live in selImageList, which the grid adapter shares, and picker or preview results update that
 * list. On submit, a background thread uploads the images and stores the returned names in
 * photoName. A Handler message then brings control back to the main thread, where startReqAuth
 * sends the request.
 */
package com.brateza.trackcar.activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.ImagePickerAdapter;
import com.brateza.trackcar.component.param.ClueEditParam;
import com.brateza.trackcar.customview.CustomLoadDialog;
import com.brateza.trackcar.helper.GlideImageLoader;
import com.brateza.trackcar.helper.UploadImageHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ClueEditActivity extends ToolbarActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, TraceFieldInterface {
    /**
     * Position value that onItemClick treats as the add-photo cell; any other position opens the
     * preview for that image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes let onActivityResult tell the two screens apart: 100 answers from the picker
     * grid, 101 from the preview.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    @BindView(R.id.tv_gpsLoginType)
    TextView tvGpsLoginType;
    @BindView(R.id.tv_gpsUsername)
    TextView tvGpsUserName;
    @BindView(R.id.tv_gpsPwd)
    TextView tvGpsPwd;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    /**
     * Total photo limit, shared by the picker's selection limit and the adapter.
     */
    private int maxImgCount = 5;               //允许选择图片的最大数

    private ImagePickerAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place, never replaced.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Holds the list most recently returned by the picker or the preview.
     */
    ArrayList<ImageItem> images = null;
    /**
     * 汽车线索单ID
     */
    public String clueDesignateId;

    /**
     * Written by the upload thread and read by startReqAuth once the handler message arrives.
     */
    private List<String> photoName;

    @BindView(R.id.clue_order_response_gps_info) LinearLayout responseGpsInfo;
    @BindView(R.id.clue_order_response_img_title) TextView responseImgTitle;
    @BindView(R.id.gclue_order_response_prompt_msg) TextView responsePromptMsg;

    private CustomLoadDialog progress;
    /**
     * 2 selects the GPS-failed mode; any other value, including the default 1 when the extra is
     * missing, selects the normal mode.
     */
    private int isGpsFail;
    /**
     * True from the start of an upload until the handler runs, so repeated taps do not start a
     * second upload.
     */
    protected boolean isUpload;
    @Override
    protected int getTopTitle() {
        // With isGpsFail == 2 the title is the failure string; otherwise it is the success string.
        return isGpsFail == 2 ? R.string.clue_order_gps_fail_str : R.string.clue_order_gps_success_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_clue_edit;
    }

    @Override
    protected void initViews() {
        progress = new CustomLoadDialog(this, R.style.loading_style);

        // The intent extras are read before super.initViews(), so getTopTitle() already sees
        // isGpsFail if the base class asks for the title there.
        clueDesignateId = getIntent().getStringExtra("param_1");
        isGpsFail = getIntent().getIntExtra("param_2", 1);

        // In mode 2 the GPS account panel is hidden, and the photo title and prompt switch to the
        // on-site texts.
        responseGpsInfo.setVisibility(isGpsFail == 2 ? View.GONE : View.VISIBLE);
        responseImgTitle.setText(isGpsFail == 2 ? R.string.on_site_pic_str : R.string.upload_car_pic_str);
        responsePromptMsg.setText(isGpsFail == 2 ? R.string.gps_on_site_str : R.string.gps_phone_str);

        super.initViews();
    }

    @Override
    protected void initDatas() {
        initImagePicker();
        initWidget();
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        // This is only the starting limit; onItemClick lowers it to the number of slots still free
        // before each pick.
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // The crop frame is 800 by 800 and the saved image is 1000 by 1000 pixels.
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initWidget() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // The grid has four columns, so five photos plus the add cell fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    protected void showProcessDialog() {
        if(null != progress) {
            // A dialog that is already showing is dismissed and shown again, never stacked.
            if(progress.isShowing()) progress.dismiss();
            progress.show();
        }
    }

    protected void hiddenProcessDialog() {
        if(null != progress && progress.isShowing()) progress.dismiss();
    }

    @OnClick({R.id.btn_req_auth, R.id.tv_photo_example})
    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_req_auth:
                reqAuth();
                break;
            case R.id.tv_photo_example:
                forwardAcitivty(PhotoExampleActivity.class, 3);
                break;
        }
    }

    public void reqAuth(){
        //图片校验
        if(selImageList.size()==0){
            ToastUtil.showShort(getString(R.string.photo_format_err_str));
            return;
        }

        // An empty list is rejected above. Here isUpload ignores taps while an upload is running.
        if(!isUpload) {
            isUpload = true;
            showProcessDialog();
            new Thread(buldUploadTask).start();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The request is sent first, then the dialog closes and isUpload resets. Because the
            // reset does not wait for the server reply, the user can submit again.
            startReqAuth();
            hiddenProcessDialog();
            isUpload = false;
        }
    };

    Runnable buldUploadTask = new Runnable() {
        @Override
        public void run() {
            //上传照片
            photoName = UploadImageHelper.getInstance().bulkupload(selImageList);

            // The message carries no data; it only signals that photoName is set.
            Message msg = new Message();
            handler.sendMessage(msg);
        }
    };

    protected void startReqAuth() {
        // All three GPS fields are trimmed and sent even in mode 2, where their panel is hidden.
        String loginType = tvGpsLoginType.getText().toString().trim();
        String userName = tvGpsUserName.getText().toString().trim();
        String pwd = tvGpsPwd.getText().toString().trim();
        Logger.d("--photoName:" + photoName);
        // On success the user sees a toast, ClueOrdersActivity opens and this screen finishes.
        startRequest("userClueChecked/appFeedbackClueOrder.html", new ClueEditParam(isGpsFail, clueDesignateId, loginType, userName, pwd, photoName).getContent(), new MyBaseSubscriber<ResponseBody>(this) {
            @Override
            protected void onCallbackNext(String response) {
                ToastUtil.showShort("提交成功");
                forwardAcitivty(ClueOrdersActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the selection unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (null != images) {
                    // A new pick is added after the photos already chosen. Since the limit was set
                    // to the free slots, the total stays at or under maxImgCount.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (null != images) {
                    // A preview result replaces the whole list, so it matches exactly what the
                    // preview returned.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            // For example, with 2 photos already chosen the picker allows 5 - 2 = 3 more.
            case IMAGE_ITEM_ADD:
                //打开选择，本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's full list and the tapped index, and returns the
                // list through REQUEST_CODE_PREVIEW.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle hook reports the class name to the NBS tracing engine, then calls the
        // super method.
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
