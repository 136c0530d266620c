/*
 * Runs the push-driven order-grab flow, plus two static helpers: setAlias binds the user name as
 * the push alias, and getUserBadge stores badge counts and updates the launcher badge. A push is
 * stored by addjPushExtraInfo as a status-0 row and shown by showScrambleClueOrderDialog. Its two
 * buttons call scrambleClueOrder, with type 2 to grab and type 1 to cancel. A flag-3 reply retries
 * after 3 s. Other replies mark the row as answered, close the dialogs, and, except on success,
 * call getJpushInfoByStatus to show the next pending row. setTopActivity and setjPushExtraInfo
 * must run before the dialog is shown.
 */
package com.brateza.trackcar.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.activity.ClueOrderDetailActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.ClueEditParam;
import com.brateza.trackcar.component.param.UserBadgeParam;
import com.brateza.trackcar.customview.CustomLoadDialog;
import com.brateza.trackcar.message.SystemMessage;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.JPushExtraInfo;
import com.brateza.trackcar.model.RobClueOrder;
import com.brateza.trackcar.model.UserBadge;
import com.brateza.trackcar.model.databases.JPushExtraInfoModel;
import com.brateza.trackcar.service.BadgeIntentService;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class JPustSetting {
    /**
     * Activity that hosts both dialogs and starts the detail screen; it must be set before any
     * dialog is shown.
     */
    private Activity topActivity;
    private static JPustSetting jPustSettingInterface;
    private JPushExtraInfo jPushExtraInfo;
    /**
     * Static handler used only for the 3-second retry on flag 3.
     */
    private static Handler jPushHandler= new Handler();
    private AlertDialog jPushDialog;
    private CustomLoadDialog progress;
    /**
     * LitePal row id of the push currently on screen; responseExec marks this row as answered.
     */
    private int databasesId;

    /**
     * Empty or null user names skip registration. The int argument is JPush's request sequence
     * number, and here the app_name resource id fills it.
     */
    public static void setAlias() {
        String username = Util.getUserName();
        if (!TextUtils.isEmpty(username)) {
            JPushInterface.setAlias(BaseApplication.getAppContext(), R.string.app_name, username);
        }
    }

    public static void getUserBadge(final Context context, String userId) {
        String param = new UserBadgeParam(userId).getContent();
        HttpSingleton.getInstance().performPost("user/getUserBadge.html", param, new MyBaseSubscriber<ResponseBody>(context, false) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("--result:" + result);
                UserBadge userBadge = JsonUtil.parseJSONObject(result, UserBadge.class);
                // Each of the five counts goes into its own preference, and Util.getBadgeCount
                // then combines them into the launcher badge number.
                Prefers.putInt(Prefers.PREF_APPLYBADGE, userBadge.getApplyBadge());
                Prefers.putInt(Prefers.PREF_CLUEBADGE, userBadge.getClueBadge());
                Prefers.putInt(Prefers.PREF_LOOKBADGE, userBadge.getLookBadge());
                Prefers.putInt(Prefers.PREF_COMMISSIONBADGE, userBadge.getCommissionBadge());
                Prefers.putInt(Prefers.PREF_CLUEORDERBADGE, userBadge.getClueOrderBadge());
                int badgeCount = Util.getBadgeCount();
                ShortcutBadger.applyCount(context, badgeCount);
                // On MIUI the count is also handed to BadgeIntentService as the "badgeCount"
                // extra.
                if(Util.isMIUI()) {
                    Intent intent=new Intent(context, BadgeIntentService.class);
                    intent.putExtra("badgeCount",badgeCount);
                    context.startService(intent);
                }
                SystemMessage.getInstance().send(SystemMessage.BADGE_CHANGE);
            }

        });
    }

    public static JPustSetting getInterface(){
        if(jPustSettingInterface==null){
            jPustSettingInterface=new JPustSetting();
        }
        return jPustSettingInterface;
    }

    /**
     * Setters return the shared instance rather than this, so chaining stays on one object only
     * when called on the singleton.
     */
    public JPustSetting setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
        return getInterface();
    }

    public JPustSetting setjPushExtraInfo(JPushExtraInfo jPushExtraInfo) {
        this.jPushExtraInfo = jPushExtraInfo;
        return getInterface();
    }

    public AlertDialog getjPushDialog() {
        return jPushDialog;
    }

    public int getDatabasesId() {
        return databasesId;
    }

    public JPustSetting setDatabasesId(int databasesId) {
        this.databasesId = databasesId;
        return getInterface();
    }

    public void  showScrambleClueOrderDialog() {
        AlertDialog.Builder  builder= new AlertDialog.Builder(topActivity, R.style.AlertDialog);
        // The dialog cannot be cancelled, so it closes only through responseExec after the user
        // picks a button.
        builder.setCancelable(false);
        LayoutInflater inflater = topActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.scramble_dialog_layout,null);
        TextView txt_scramble_dialog_address =dialogView.findViewById(R.id.tv_scramble_dialog_address);
        TextView txt_scramble_dialog_brand =dialogView.findViewById(R.id.tv_scramble_dialog_brand);
        TextView tv_scramble_dialog_price =dialogView.findViewById(R.id.tv_scramble_dialog_price);
        txt_scramble_dialog_address.setText(jPushExtraInfo.getSubAddress());
        txt_scramble_dialog_brand.setText(jPushExtraInfo.getCarBrand());
        // A null or empty reward shows as 0; "" becomes "0" and then 0.0 before formatting.
        String price = TextUtils.isEmpty(jPushExtraInfo.getRewardMoney()) ? "0" : jPushExtraInfo.getRewardMoney();
        tv_scramble_dialog_price.setText(Util.formatNumber(Double.parseDouble(price)));
        builder.setView(dialogView);
        jPushDialog = builder.create();
        jPushDialog.show();
        // The width is set after show(): 300 dp converted to pixels, with the height wrapping the
        // content.
        jPushDialog.getWindow().setLayout(Util.dip2px(BaseApplication.getAppContext(),300),LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogView.findViewById(R.id.tv_clue_order_scramble).setOnClickListener(new ScrambleConfirmClickListener(this));
        dialogView.findViewById(R.id.tv_tv_clue_order_cancel).setOnClickListener(new ScrambleCancelClickListener(this));
    }

    final void onScrambleConfirmed(View v) {
        scrambleClueOrder(2);
    }

    final void onScrambleCancelled(View v) {
        scrambleClueOrder(1);
    }

    private void scrambleClueOrder(int orderDesignateType) {
        // The progress dialog is reused across the flag-3 retries, and the isShowing check stops
        // it being shown twice.
        if (progress == null){
            progress = new CustomLoadDialog(topActivity, R.style.loading_style);
        }
        if(!progress.isShowing()) {
            progress.show();
        }
        List<String> deivceId= Util.getDeviceId(topActivity);
        // Sends the grab type, the push's otherId and the second entry of the device id list.
        ClueEditParam clueEditParam = new ClueEditParam(orderDesignateType,jPushExtraInfo.getOtherId() , deivceId.get(1));
        String param = clueEditParam.getContent();
        HttpSingleton.getInstance().performPost("userClueChecked/appRobOrder.html", param, new MyBaseSubscriber<ResponseBody>(topActivity, false) {
            @Override
            protected void onCallbackNext(String result) {
                Logger.d("result----" + result);
                RobClueOrder robClueOrder = JsonUtil.parseJSONObject(result, RobClueOrder.class);
                Logger.d("OrderFlag----" + robClueOrder.getOrderFlag());
               if(robClueOrder.getOrderFlag() ==3) {
                   // Flag 3 repeats the request with type 3 after 3000 ms and leaves both dialogs
                   // open.
                   jPushHandler.postDelayed(() -> scrambleClueOrder(3), 3000);
               }else if(robClueOrder.getOrderFlag() ==2) {
                   ToastUtil.showShort("该订单已被抢单");
                   responseExec();
                   getJpushInfoByStatus();
               }else if(robClueOrder.getOrderFlag() ==1){
                   ToastUtil.showShort("抢单成功");
                   responseExec();
                   Intent intent = new Intent(topActivity, ClueOrderDetailActivity.class);
                   // Opens the detail screen for the grabbed order, passing its clueDesignateId
                   // under "param_1".
                   intent.putExtra( "param_1", robClueOrder.getOrderInfo().getClueDesignateId());
                   topActivity.startActivity(intent);
               }else{
                   // Any unknown flag is handled like a failure: mark the row, close the dialogs
                   // and look for the next pending push.
                   responseExec();
                   getJpushInfoByStatus();
               }
            }
            @Override
            protected void onCallbackSuccess() {
            }

            @Override
            protected void onCallbackFailed(BaseResult result) {
                super.onCallbackFailed(result);
                responseExec();
                getJpushInfoByStatus();
            }
        });
    }

    private void responseExec() {
        Logger.d("databasesId---" + databasesId);
        ContentValues values = new ContentValues();
        values.put("status", 1);//status：0为未提交响应，1为提交了响应
        // Setting status to 1 before getJpushInfoByStatus runs keeps that query (status 0) from
        // picking this same row again.
        DataSupport.update(JPushExtraInfoModel.class, values, databasesId);
        jPushDialog.dismiss();
        progress.dismiss();
        // Clearing both fields makes the next scramble create a fresh progress dialog.
        jPushDialog=null;
        progress=null;
    }

    /**
     * Returns the id of the newest unanswered row with the same msgId, so a repeated push reuses
     * it. Otherwise it inserts a new status-0 row and returns its id. It returns 0 for null info
     * or a failed save.
     */
    public int addjPushExtraInfo(JPushExtraInfo jPushExtraInfo,String msgId) {
        int id=0;
        if (jPushExtraInfo != null) {
            // Makes LitePal open the database and create its tables before the query.
            Connector.getDatabase();
            List<JPushExtraInfoModel> extraInfoList = DataSupport.select("id").where("msgId = ? and status = ?",msgId,"0").order("id DESC").limit(1).find(JPushExtraInfoModel.class);
            if (extraInfoList.size() > 0) {
                id= extraInfoList.get(0).getId();
            } else {
                JPushExtraInfoModel jPushExtraInfoModel = new JPushExtraInfoModel();
                jPushExtraInfoModel.setBusinessId(jPushExtraInfo.getId());
                jPushExtraInfoModel.setTag(jPushExtraInfo.getTag());
                jPushExtraInfoModel.setType(jPushExtraInfo.getType());
                jPushExtraInfoModel.setBadge(jPushExtraInfo.getBadge());
                jPushExtraInfoModel.setOtherId(jPushExtraInfo.getOtherId());
                jPushExtraInfoModel.setMsgId(msgId);
                jPushExtraInfoModel.setSubAddress(jPushExtraInfo.getSubAddress());
                jPushExtraInfoModel.setCarBrand(jPushExtraInfo.getCarBrand());
                jPushExtraInfoModel.setRewardMoney(jPushExtraInfo.getRewardMoney());
                jPushExtraInfoModel.setStatus(0);
                jPushExtraInfoModel.setAddTime(TimeUitl.getNowYMDHMSTime());
                boolean success = jPushExtraInfoModel.save();
                if (success) {
                    id=jPushExtraInfoModel.getId();
                }
            }
        }
        return id;
    }
    public void getJpushInfoByStatus() {
        Connector.getDatabase();
        // Picks the newest (highest id) unanswered row whose tag is the text '5'. If none is
        // found, nothing is shown.
        List<JPushExtraInfoModel> extraInfoList = DataSupport.select().where("status = ? and tag = '5'", "0").order("id DESC").limit(1).find(JPushExtraInfoModel.class);
        Logger.d("extraInfoList---" + extraInfoList);
        if (extraInfoList.size() > 0) {
            JPushExtraInfo jPushExtraInfo = new JPushExtraInfo();
            jPushExtraInfo.setId(extraInfoList.get(0).getBusinessId());
            jPushExtraInfo.setTag(extraInfoList.get(0).getTag());
            jPushExtraInfo.setType(extraInfoList.get(0).getType());
            jPushExtraInfo.setBadge(extraInfoList.get(0).getBadge());
            jPushExtraInfo.setOtherId(extraInfoList.get(0).getOtherId());
            jPushExtraInfo.setSubAddress(extraInfoList.get(0).getSubAddress());
            jPushExtraInfo.setCarBrand(extraInfoList.get(0).getCarBrand());
            jPushExtraInfo.setRewardMoney(extraInfoList.get(0).getRewardMoney());
            setjPushExtraInfo(jPushExtraInfo);
            // Keeps the row id so that responseExec updates this row after the user answers.
            databasesId=extraInfoList.get(0).getId();
            setDatabasesId(extraInfoList.get(0).getId());
            showScrambleClueOrderDialog();
        }
    }

}
