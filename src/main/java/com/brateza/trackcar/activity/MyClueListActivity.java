/*
 * Lists the user's clues with tick boxes, lets them pick up to 50, and shares the selection to a
 * WeChat chat or timeline. Pages come from refreshData using lastId as a cursor and are appended
 * to mData, while ticks are kept both in the adapter's shared checked map and in clueIds. A share
 * runs in this order: the share dialog sets flag, getShareMsg posts the ids and gets a ShareMsg, a
 * background thread fetches the thumbnail, and mHandler calls shareWechat back on the main thread.
 * When the screen starts again, onStart reads an errCode extra or the isShare/isShareTimeline
 * flags to show the result and confirm the share with the server.
 */
package com.brateza.trackcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.badge.view.BadgeDot;
import com.badge.view.BadgeFactory;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.SelectClueListAdapter;
import com.brateza.trackcar.component.param.BaseParam;
import com.brateza.trackcar.component.param.ClueListParam;
import com.brateza.trackcar.component.param.ShareMsgParam;
import com.brateza.trackcar.customview.CustomLoadDialog;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.Clue;
import com.brateza.trackcar.model.HomeInfo;
import com.brateza.trackcar.model.ShareMsg;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also implements the tracing interface, and several lifecycle methods call tracing hooks before
 * or after their normal work.
 */
@NBSInstrumented
public class MyClueListActivity extends ToolbarActivity implements TraceFieldInterface {
    /**
     * Selection cap, enforced both in the item-tap listener and in selectedAll.
     */
    private static final int MAX_SHARE_CLUE = 50;
    /**
     * Tick state is read from SelectClueListAdapter's static checked map, keyed by clue id, so it
     * has to be written there as well as in clueIds.
     */
    SelectClueListAdapter mAdapter;
    BadgeDot mSuClueDotView;
    @BindView(R.id.iv_back)
    ImageView backBtn;
    @BindView(R.id.tv_cancel)
    TextView cancelBtn;
    @BindView(R.id.tv_all_select)
    TextView allSelectBtn;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.action_suspicious_clue)
    ImageView suspiciousClueBtn;
    @BindView(R.id.tv_my_clue_list)
    TextView tvClueList;
    @BindView(R.id.tv_my_clue_map)
    TextView tvClueMap;
    @BindView(R.id.btn_share)
    Button shareBtn;

    /**
     * Every loaded page in order; the last item's id becomes the cursor for the next page.
     */
    private List<Clue> mData;
    /**
     * -1 requests the first page; otherwise it holds the id of the last loaded clue.
     */
    private int lastId;
    /**
     * Selected clue ids in tap order, never more than MAX_SHARE_CLUE, kept in step with the
     * adapter's checked map.
     */
    private ArrayList<Integer> clueIds = new ArrayList<>();
    /**
     * Share target chosen in the share dialog: 1 for chat, 2 for timeline; read later by
     * shareWechat.
     */
    private int flag;
    private AlertDialog mDialog;
    private AlertDialog mShareDialog;
    private ShareMsg shareMsg;
    /**
     * Set by shareWechat and cleared by showShareMsg; onStart uses it to tell that a share request
     * is still pending.
     */
    private boolean isShare = false;
    /**
     * Set only when the result is a user cancel, so showShareMsg skips the server confirmation.
     */
    private boolean isCancel = false;
    /**
     * True for a timeline share, which stops onStart from assuming success when no errCode
     * arrives.
     */
    private boolean isShareTimeline = false;
    /**
     * Shown while the share message and thumbnail load; dismissed on request failure or by
     * mHandler after the share is sent.
     */
    public CustomLoadDialog progress;


    @Override
    protected int getTopTitle() {
        return R.string.my_clue_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_clue_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAdapter = new SelectClueListAdapter(true);
        mListView.setAdapter(mAdapter);
        // The empty view replaces the list whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        progress = new CustomLoadDialog(this, R.style.loading_style);
        // One badge dot, shown or hidden on the suspicious-clue button by BadgeChange and hidden
        // in selection mode.
        mSuClueDotView = BadgeFactory.with(this).create(2, 2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Relies on the adapter having tagged each row view with its ViewHolder.
                SelectClueListAdapter.ViewHolder holder = (SelectClueListAdapter.ViewHolder) view.getTag();
                // The box is toggled and written to the map first, and only then checked against
                // the cap.
                holder.shareBox.toggle();
                SelectClueListAdapter.getCheckedMap().put(mData.get(position).getId(), holder.shareBox.isChecked());
                if (holder.shareBox.isChecked()) {
                    // With 50 ids already chosen, a 51st tap toggles the box back and stores
                    // false, so clueIds stays at 50.
                    if (clueIds.size() >= MAX_SHARE_CLUE) {
                        holder.shareBox.toggle();
                        SelectClueListAdapter.getCheckedMap().put(mData.get(position).getId(), false);
                    } else {
                        clueIds.add(mData.get(position).getId());
                    }
                } else {
                    // Unticking removes every copy of the id from clueIds.
                    removeClueIdsItem(clueIds, mData.get(position).getId());
                }
                // The toolbar switches to selection mode while anything is ticked and back to
                // normal when nothing is.
                if (clueIds.size() > 0) {
                    SelectedShare();
                } else {
                    SelectNoOne();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }


    @Override
    protected void initDatas() {
        // Resets the cursor and list, then loads the first page with a loading dialog and a clear.
        lastId = -1;
        mData = new ArrayList<>();
        refreshData(true, true);
        BadgeChange();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void refreshData(final boolean showDialog, final boolean clearData) {
        // Sends lastId as the paging cursor; the parsed page is appended to mData in
        // onCallbackNext, and the adapter is updated in onCallbackSuccess.
        startRequest("carClue/findAppClueList.html", new ClueListParam(lastId, 2, 2).getContent(), new MyBaseSubscriber<ResponseBody>(this, showDialog) {
            @Override
            protected void onCallbackNext(String strJson) {
                // The clue page arrives as the carClue list inside a HomeInfo object.
                List<Clue> clueList = JsonUtil.parseJSONObject(strJson,HomeInfo.class).getCarClue();
                // clearData is true for the first load and pull-to-refresh, so the new page
                // replaces the old rows instead of following them.
                if (clearData) {
                    mData.clear();
                }
                // A short page marks the end: for example, 7 clues turns load-more off.
                if (clueList.size() < 10) {
                    setLoadmoreFinished(true);
                }
                mData.addAll(clueList);
            }

            @Override
            protected void onCallbackFailed() {

            }

            @Override
            protected void onCallbackSuccess() {
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
            }


        });
    }

    @Override
    @OnClick({R.id.iv_back, R.id.action_suspicious_clue, R.id.tv_cancel, R.id.tv_all_select, R.id.tv_my_clue_map, R.id.btn_share})
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back always opens MainActivity explicitly rather than relying on the task stack.
                forwardAcitivty(MainActivity.class);
                break;
            case R.id.action_suspicious_clue:
                forwardAcitivty(SuspiciousListActivity.class);
                break;
            case R.id.tv_cancel:
                cancelSelected();
                break;
            case R.id.tv_all_select:
                selectedAll();
                break;
            case R.id.tv_my_clue_map:
                forwardAcitivty(MyClueMapActivity.class);
                // Switching to the map view finishes this screen, so the two views replace each
                // other.
                this.finish();
                break;
            case R.id.btn_share:
                showShareWechatView();
                break;
        }
    }


    @Override
    protected void onDataRefresh() {
        // A refresh restarts paging from the first page and replaces the list.
        lastId = -1;
        refreshData(false, true);
        super.onDataRefresh();
    }

    @Override
    protected void onDataLoadMore() {
        int size = mData.size();
        // The cursor advances only once at least 10 clues are loaded: with 25 loaded, lastId
        // becomes the 25th clue's id; with fewer, lastId keeps its current value.
        if (size >= 10) {
            lastId = mData.get(size - 1).getId();
        }
        refreshData(false, false);
        super.onDataLoadMore();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks the badge count each time this screen comes back to the front.
        BadgeChange();
    }

    @Override
    public boolean canBack() {
        return true;
    }

    private void showShareWechatView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog = getLayoutInflater().inflate(R.layout.wechat_share_dialog, null);
        builder.setView(dialog);
        mDialog = builder.create();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        mDialog.show();
        View wetch = dialog.findViewById(R.id.btn_share_wetch);
        wetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Chat share. getShareMsg copies clueIds before cancelSelected clears them, so
                // this order is what keeps the selection.
                flag = 1;
                getShareMsg();
                mDialog.dismiss();
                cancelSelected();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        View friend = dialog.findViewById(R.id.btn_share_friends);
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Timeline share; same ordering as the chat button.
                flag = 2;
                getShareMsg();
                mDialog.dismiss();
                cancelSelected();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        View cancel = dialog.findViewById(R.id.btn_cancel_share);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void getShareMsg() {
        // Without WeChat installed only a toast is shown and nothing is requested.
        if (!BaseApplication.wxapi.isWXAppInstalled()) {
            ToastUtil.showShort("您手机尚未安装微信，请安装后再登录");
        } else {
            // An empty selection sends nothing and leaves the progress dialog hidden.
            if (clueIds.size() > 0) {
                ArrayList<String> cids = new ArrayList<>();
                for (Integer id : clueIds) cids.add(String.valueOf(id));
                ShareMsgParam param = new ShareMsgParam(cids);

                progress.show();
                startRequest("userShareClue/addAppShareClue.html", param.getContent(), new MyBaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    protected void onCallbackNext(String strJson) {
                        shareMsg = JsonUtil.parseJSONObject(strJson, ShareMsg.class);
                        // The thumbnail is downloaded off the main thread, because Android rejects
                        // network I/O there; the bitmap, possibly null, goes back through
                        // mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String thumb = shareMsg.getThumbnail();
                                Bitmap bitmap = getHttpBitmap(thumb);
                                Message msg = new Message();
                                msg.what = GET_INTERNET_PICTURE_STATUS;
                                msg.obj = bitmap;
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                    }

                    @Override
                    protected void onCallbackFailed(BaseResult result) {
                        // Both failure paths hide the progress dialog, since no handler message
                        // will follow.
                        progress.dismiss();
                        super.onCallbackFailed(result);
                    }

                    @Override
                    protected void onCallbackFailed() {
                        progress.dismiss();
                    }

                });
            }
        }
    }


    private static final int GET_INTERNET_PICTURE_STATUS = 200;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_INTERNET_PICTURE_STATUS:
                    shareWechat((Bitmap) msg.obj);
                    progress.dismiss();
                    break;
            }
        }
    };

    /**
     * Blocking download with 5-second connect and read timeouts; returns null for an empty URL, a
     * non-200 status, or an IOException.
     */
    public Bitmap getHttpBitmap(String imagUrl) {
        URL url;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imagUrl)) {
            try {
                url = new URL(imagUrl);
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                conn.setRequestMethod("GET");
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    InputStream in = conn.getInputStream();
                    bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
                    in.close();
                }
                conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void shareWechat(Bitmap bitmap) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = shareMsg.getUrl();
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = shareMsg.getTitle();
        message.description = shareMsg.getDescribe();
        if (bitmap != null) {
            // The thumbnail is scaled to 200x200, attached, and then the scaled copy is recycled.
            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            message.setThumbImage(bitmap);
            bitmap.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction tag is "track" plus the current time in milliseconds.
        req.transaction = buildTransaction("track");
        req.message = message;
        // Reset first so that only case 2 marks a timeline share; any flag other than 2 goes to a
        // chat.
        isShareTimeline = false;
        switch (flag) {
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 2:
                isShareTimeline = true;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        // Marks a share as in flight for the next onStart.
        isShare = true;
        BaseApplication.wxapi.sendReq(req);
    }

    /**
     * 删除数组中的值
     *
     * @param clueIds 数组
     * @param id      需要删除的id
     */
    public void removeClueIdsItem(ArrayList<Integer> clueIds, Integer id) {

        // Removing through the iterator avoids a ConcurrentModificationException and removes every
        // match, not just the first.
        Iterator<Integer> it = clueIds.iterator();

        while (it.hasNext()) {

            if (it.next().equals(id)) {

                it.remove();
            }
        }

    }

    /**
     * 分享成功后调用
     */
    public void shareSuccess() {
        // Sends only the base parameters; all callbacks are empty, so the server's answer is
        // ignored.
        startRequest("userShareClue/confirmAppShareClue.html", new BaseParam().getContent(), new MyBaseSubscriber<ResponseBody>(this, true) {
            @Override
            protected void onCallbackNext(String respnse) {
            }

            @Override
            protected void onCallbackFailed(BaseResult result) {
            }

            @Override
            protected void onCallbackFailed() {
            }
        });
    }

    private void SelectNoOne() {
        // Restores the normal toolbar and lets BadgeChange decide whether the dot returns.
        backBtn.setVisibility(View.VISIBLE);
        suspiciousClueBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        allSelectBtn.setVisibility(View.GONE);
        shareBtn.setText(null);
        shareBtn.setVisibility(View.GONE);
        BadgeChange();
    }

    @SuppressLint("SetTextI18n")
    private void SelectedShare() {
        backBtn.setVisibility(View.GONE);
        suspiciousClueBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        allSelectBtn.setVisibility(View.VISIBLE);
        // Shows the live count, for example 3 ticks gives "分享（3）".
        shareBtn.setText("分享（" + clueIds.size() + "）");
        shareBtn.setVisibility(View.VISIBLE);
        mSuClueDotView.hide();
    }

    private void BadgeChange() {
        // The dot is shown only when the stored clue badge count is positive.
        if (Util.getClueBadge() > 0) {
            mSuClueDotView.show(suspiciousClueBtn);
        } else {
            mSuClueDotView.hide();
        }
    }

    private void selectedAll() {
        // Cleared first so a repeated select-all doesn't add ids twice.
        clueIds.clear();
        for (int i = 0; i < mData.size(); i++) {
            // Only the first 50 loaded clues are ticked: with 60 loaded, indices 0–49 are ticked
            // and 50–59 are explicitly unticked.
            if (i < MAX_SHARE_CLUE) {
                SelectClueListAdapter.getCheckedMap().put(mData.get(i).getId(), true);
                clueIds.add(mData.get(i).getId());
            } else {
                SelectClueListAdapter.getCheckedMap().put(mData.get(i).getId(), false);
            }
        }
        // Enters selection mode even if no clues are loaded, in which case the count is 0.
        SelectedShare();
        mAdapter.notifyDataSetChanged();
    }

    private void cancelSelected() {
        // Unticks only the clues that are loaded now, then empties clueIds and leaves selection
        // mode.
        for (int i = 0; i < mData.size(); i++) {
            SelectClueListAdapter.getCheckedMap().put(mData.get(i).getId(), false);
        }
        mAdapter.notifyDataSetChanged();
        clueIds.clear();
        SelectNoOne();
    }

    private static String buildTransaction(final String t) {
        // A null prefix yields just the millisecond timestamp.
        return (t == null) ? String.valueOf(System.currentTimeMillis()) : t + System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is opened explicitly.
        forwardAcitivty(MainActivity.class);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        Intent intent = getIntent();
        if (intent != null) {
            // -200 means "no extra". The extra is removed after use so a later onStart doesn't
            // show the same result again.
            int errCode = intent.getIntExtra("errCode", -200);
            if (errCode != -200) {
                showShareMsg(errCode);
                intent.removeExtra("errCode");
            } else {
                // With no errCode, a pending chat share is reported as code 0, the OK code; a
                // pending timeline share shows nothing.
                if (isShare && !isShareTimeline) {
                    showShareMsg(0);
                }
            }
        }
    }

    private void showShareMsg(int errCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MyClueListActivity.this);
        // Not cancelable by the user; it closes itself after 2000 ms through mHandler.
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.activity_wx_entry, null);
        TextView textView = view.findViewById(R.id.tv_share_msg);
        Drawable drawable = getResources().getDrawable(R.drawable.share_fail);
        switch (errCode) {
            // On success the text keeps the content defined in the layout.
            case BaseResp.ErrCode.ERR_OK:
                textView.setVisibility(View.VISIBLE);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Flags the cancel so the confirmation request below is skipped.
                isCancel = true;
                textView.setText("取消分享");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setVisibility(View.VISIBLE);
                break;
            default:
                textView.setText("分享失败");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setVisibility(View.VISIBLE);
                break;
        }
        dialog.setView(view);
        mShareDialog = dialog.create();
        Window window = mShareDialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去掉灰色背景
            window.setGravity(Gravity.CENTER);
        }
        mShareDialog.show();
        mHandler.postDelayed(() -> mShareDialog.dismiss(), 2000);
        // Every code except a user cancel leads to the confirmation request.
        if (!isCancel) {
            shareSuccess();
        }
        // Both flags are reset so the next onStart doesn't repeat the dialog.
        isCancel = false;
        isShare = false;
    }

    // 下面是埋点代码
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStop() {
        // Reports the stop to the tracing monitor before the normal stop work.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
