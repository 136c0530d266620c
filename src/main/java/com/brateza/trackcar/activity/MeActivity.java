/*
 * Drives the profile screen: each resume reads the stored login name and avatar path from
 * preferences, shows the welcome text and avatar, and asks the server whether to show the consign
 * entry. A receiver registered in initDatas and removed in onDestroy redraws the three badge icons
 * whenever a badge-change message arrives. Tapping the info row opens the image picker set up in
 * initDatas; the chosen file is uploaded, the returned path is saved to the user record, and the
 * reply's photo path is shown and stored in preferences. When nobody is logged in, every tap leads
 * to the login screen instead.
 */
package com.brateza.trackcar.activity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.tamic.novate.BaseSubscriber;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.ModifyInfoParam;
import com.brateza.trackcar.component.param.VCodeRegParam;
import com.brateza.trackcar.customview.CircleImageView;
import com.brateza.trackcar.helper.GlideImageLoader;
import com.brateza.trackcar.message.SystemMessage;
import com.brateza.trackcar.model.Upload;
import com.brateza.trackcar.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class MeActivity extends ToolbarActivity {
	@BindView(R.id.layout_my_info)
	LinearLayout myInfoLayout;
	@BindView(R.id.tv_login_state)
	TextView loginStateTv;
	@BindView(R.id.btn_my_score)
	RelativeLayout myScoreBtn;
	@BindView(R.id.btn_query_history)
	RelativeLayout queryHistoryBtn;
	@BindView(R.id.btn_new_activity)
	RelativeLayout newActivityBtn;
	@BindView(R.id.user_avater)
	CircleImageView userAvater;
	@BindView(R.id.img_query_his)
	ImageView mQueryHisImg;
	@BindView(R.id.iv_my_consign)
	ImageView mConsignCarImg;
	@BindView(R.id.img_query_his_redpoint)
	ImageView mQueryRedPointImg;
	@BindView(R.id.iv_my_consign_redpoint)
	ImageView mConsignRedPointImg;
	@BindView(R.id.setting_btn)
	RelativeLayout mSetingBtn;
	@BindView(R.id.btn_contact_us)
	RelativeLayout contactUsBtn;
	@BindView(R.id.btn_my_consign)
	RelativeLayout btnMyConsign;
    @BindView(R.id.btn_my_lead_orders)
    RelativeLayout btnClueOrders;
    @BindView(R.id.iv_lead_orders_icon)
    ImageView mClueOrdersIcon;
    @BindView(R.id.iv_clue_orders_red_point)
    ImageView mClueOrdersRedPoint;

    /**
     * Holds the latest contact dialog so its cancel button can dismiss it; each call to
     * showExistChooseCall replaces it with a new one.
     */
    private AlertDialog dialog;

	@Override
	protected int provideContentViewId() {
		return R.layout.activity_me;
	}

	@Override
	protected int getTopTitle() {
		return R.string.me_str;
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initDatas() {
		// Registered here and unregistered in onDestroy, so badge broadcasts reach messageOnRecv
		// only while this screen exists.
		registerMessageReceiver(SystemMessage.BADGE_CHANGE);

		// The picker allows a single image with a square crop: the focus box is 280dp on each
		// side, and the saved crop is scaled to 800 by 800 pixels.
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setMultiMode(false);
		// Converts dp to pixels for the current screen; at a density of 2.0, 280dp becomes 560
		// pixels.
		int width  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, this.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, this.getResources().getDisplayMetrics());
		imagePicker.setFocusWidth(width);
		imagePicker.setFocusHeight(height);
		imagePicker.setOutPutX(800);
		imagePicker.setOutPutY(800);
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(true);
		imagePicker.setSaveRectangle(true);
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);
		super.initDatas();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		checkRedPoint();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Badges and the login and avatar area are recomputed on every resume, so changes made on
		// other screens show when the user comes back here.
		checkRedPoint();
		refreshData(false, false);
	}

	@Override
	protected void onDestroy() {
		unregisterMessageReceiver(SystemMessage.BADGE_CHANGE);
		super.onDestroy();
	}

	@Override
	protected void messageOnRecv(Intent intent) {
		String action = intent.getAction();

		// Only the badge action is handled here; every action, this one included, is still passed
		// on to the base class.
		if (SystemMessage.BADGE_CHANGE.equals(action)) {
			checkRedPoint();
		}

		super.messageOnRecv(intent);

	}

	/**
	 * Shared by every instance and written in three places: refreshData loads it from preferences,
	 * onActivityResult sets it to the picked local file while uploading, and modifyLocalAvater
	 * sets it to the server's photo path.
	 */
	public static String avaterPath = "";

	@Override
	protected void refreshData(boolean showDialog, boolean isRefresh) {
		avaterPath = Prefers.getString(Prefers.PREF_USERAVATER);
		if (Util.isLogin()) {
			if (!TextUtils.isEmpty(avaterPath)) {

				// Memory and disk caching are both off, so an avatar replaced at the same address
				// is fetched again rather than shown from an old copy; an empty path leaves the
				// view's current image in place.
				Glide.with(this)
						.load(avaterPath)
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.placeholder(R.drawable.default_avater)
						.error(R.drawable.default_avater)
						.dontAnimate()
						.into(userAvater);
			}
			String userName = Prefers.getString(Prefers.PREF_USERNAME);
			loginStateTv.setText(getString(R.string.login_welcome_str, userName));

            // Runs only for a logged-in user, once per refresh.
            getIsTeam();

        } else {
            loginStateTv.setText(getString(R.string.no_login_str));
            userAvater.setImageResource(R.drawable.default_avater);
        }
	}

	/**
	 * For each of three badges, a count above zero hides the normal icon and shows its red-dot
	 * version, and zero or less restores the icon. For example, a look badge of 3 with commission
	 * and clue badges of 0 puts a red dot only on the history entry.
	 */
	private void checkRedPoint(){
		if(Util.getLookBadge() > 0){
			mQueryHisImg.setVisibility(View.GONE);
			mQueryRedPointImg.setVisibility(View.VISIBLE);
		}else{
			mQueryHisImg.setVisibility(View.VISIBLE);
			mQueryRedPointImg.setVisibility(View.GONE);
		}

		if(Util.getCommissionBadge() > 0){
			mConsignCarImg.setVisibility(View.GONE);
			mConsignRedPointImg.setVisibility(View.VISIBLE);
		}else{
			mConsignCarImg.setVisibility(View.VISIBLE);
			mConsignRedPointImg.setVisibility(View.GONE);
		}

        if(Util.getClueOrderBadge() > 0){
            mClueOrdersIcon.setVisibility(View.GONE);
            mClueOrdersRedPoint.setVisibility(View.VISIBLE);
        }else{
            mClueOrdersIcon.setVisibility(View.VISIBLE);
            mClueOrdersRedPoint.setVisibility(View.GONE);
        }
	}

	// 获取会员是否是团队 / 还有帮卖奖励的显示
	private void getIsTeam() {
		// Sends the stored name and password to the login endpoint again to get a fresh user
		// record.
		String userName = Prefers.getString(Prefers.PREF_USERNAME);
		String psw = Prefers.getString(Prefers.PREF_PASSWORD);
		startRequest("user/newAppLogin.html", new VCodeRegParam(userName, psw).getContent(), new MyBaseSubscriber<ResponseBody>(MeActivity.this) {
			@Override
			protected void onCallbackNext(String result) {

				Logger.d("getIsTeam -- result:" + result);
				// A reply that parses to null hides the consign entry, the same as a user whose
				// isSign is false.
				UserInfo userInfo = JsonUtil.parseJSONObject(result, UserInfo.class);
				// 会员是否帮卖
				btnMyConsign.setVisibility(userInfo != null && userInfo.isSign() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	@OnClick({R.id.layout_my_info, R.id.btn_my_score, R.id.btn_query_history, R.id.btn_new_activity, R.id.setting_btn, R.id.btn_contact_us, R.id.btn_my_consign, R.id.btn_my_lead_orders, R.id.btn_my_reward})
	protected void viewOnClick(View v) {
		// Any of the nine bound views opens the login screen when nobody is logged in, before the
		// switch checks which view was tapped.
		if(!Util.isLogin()){
			forwardAcitivty(LoginAcitvity.class);
		}else {
			switch (v.getId()) {
				case R.id.layout_my_info: {
					choiceAvatarFromCameraOrGallery();
					break;
				}
				case R.id.btn_my_score:
					forwardAcitivty(MyScoreActivity.class);
					break;
				case R.id.btn_query_history:
					// 跳转查询历史的activity
					forwardAcitivty(HistoryActivity.class);
					break;
				case R.id.btn_new_activity:
					// This and the reward button open the same screen and differ only in the
					// second argument: 6 here and 5 below.
					forwardAcitivty(PhotoExampleActivity.class,6);
					break;
				case R.id.setting_btn:
					// 跳转设置的activity
					forwardAcitivty(SettingActivity.class);
					break;
				case R.id.btn_contact_us:
					// 弹窗 回调联系我们
					  showExistChooseCall();
					break;
				case R.id.btn_my_consign:
					// 跳转帮卖reward activity
					forwardAcitivty(ConsignRewardActivity.class);
					break;
                case R.id.btn_my_lead_orders:
                    // 跳转线索订单 activity
                    forwardAcitivty(ClueOrdersActivity.class);
                    break;
				case R.id.btn_my_reward:
					forwardAcitivty(PhotoExampleActivity.class,5);
					break;
			}
		}
	}

	public void showExistChooseCall()
	{
		// Builds a new dialog from the contact layout on every call, and the cancel button closes
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dview = getLayoutInflater().inflate(R.layout.dialog_contact_us , null);
		builder.setView(dview);
		dialog = builder.create();
		dialog.show();
		dview.findViewById(R.id.contact_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dview.findViewById(R.id.contact_submit).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("MissingPermission")
			@Override
			public void onClick(View view) {
				// ACTION_DIAL only opens the dialer with the number filled in, so the user places
				// the call, and this dialog stays open behind it.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-0000000"));
				startActivity(intent);
			}
		});
	}

	public void choiceAvatarFromCameraOrGallery() {
		// The picked images come back through onActivityResult under REQUEST_CODE_AVATAR.
		Intent i = new Intent(MeActivity.this, ImageGridActivity.class);
		startActivityForResult(i, REQUEST_CODE_AVATAR);

	}

	/**
	 * Must match the request code that onActivityResult checks.
	 */
	public static final int REQUEST_CODE_AVATAR = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1004: 图片选择器返回了选中的图片
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			// The picker's result code, this screen's request code and a non-null intent must all
			// match before the picked list is read.
			if (data != null && requestCode == REQUEST_CODE_AVATAR) {
				ArrayList<com.lzy.imagepicker.bean.ImageItem> images = (ArrayList<com.lzy.imagepicker.bean.ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				// Every picked item is logged, but only the first is uploaded; a missing or empty
				// list ends the flow with no message.
				if (images != null && images.size() > 0) {
				for (com.lzy.imagepicker.bean.ImageItem imageItem : images) {
					Logger.d("---" + imageItem.name + " path:" + imageItem.path + " type:" + imageItem.mimeType + " w:" + imageItem.width + " h:"
							+ imageItem.height + " size:" + imageItem.size);

				}
					avaterPath = images.get(0).path;
					// A network error, or a body that cannot be read or parsed, shows the same
					// upload-failed toast.
					HttpSingleton.getInstance().uploadfile(Util.serverUrl("http://files.example/qiniu/uploadfiles"), //
							avaterPath, new BaseSubscriber() {

								@Override
								public void onError(com.tamic.novate.Throwable e) {
									ToastUtil.showShort(getString(R.string.avater_upload_failed_str));
								}

								@Override
								public void onNext(Object response) {
									handleUploadResponse((ResponseBody) response);

								}

								// Reads the whole body into a string, parses it into an Upload,
								// and hands that to mondifyAvater, which saves it to the user
								// record.
								public void handleUploadResponse(ResponseBody body) {
									try {

										String result = new String(body.bytes());
										Logger.d("--result:" + result);
										Upload upload = JsonUtil.parseJSONObject(result, Upload.class);
										if (upload != null) {
											mondifyAvater(upload);
										} else {
											ToastUtil.showShort(getString(R.string.avater_upload_failed_str));
										}
									} catch (IOException e) {
										e.printStackTrace();
										ToastUtil.showShort(getString(R.string.avater_upload_failed_str));
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Second step of the avatar change: only a reply with code 200 and a non-empty file path is
	 * sent to the user-edit endpoint. Any other reply ends quietly with no toast.
	 */
	public void mondifyAvater(Upload upload) {
		if (upload.getCode() == 200 && !TextUtils.isEmpty(upload.getFilepath())) {
			startRequest("user/editAppUser.html", new ModifyInfoParam(upload.getFilepath())
					.getContent(), new MyBaseSubscriber<ResponseBody>(this) {
						@Override
						protected void onCallbackNext(String result) {
							// A reply that parses to null leaves the screen and preferences
							// unchanged.
							UserInfo info = JsonUtil.parseJSONObject(result, UserInfo.class);
							if (info != null)
								modifyLocalAvater(info);
						}
					});
		}
	}

	/**
	 * Last step of the avatar change, run with the user record returned after the edit.
	 */
	public void modifyLocalAvater(UserInfo info) {
		avaterPath = info.getPhotoName();
		if (!TextUtils.isEmpty(avaterPath)) {
			// A new random signature on every load gives Glide a cache key it has not seen, so the
			// new photo shows even when its address matches the old one.
			Glide.with(this).load(avaterPath)
					.signature(new com.bumptech.glide.signature.StringSignature(UUID.randomUUID().toString()))
					.dontAnimate().into(userAvater);
			userAvater.invalidate();
			// Stored only for a non-empty path, so refreshData loads this same avatar on the next
			// resume.
			Prefers.putString(Prefers.PREF_USERAVATER, avaterPath);
		}
	}


}
