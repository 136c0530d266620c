/*
 * Hosts the app's tabbed main screen and is where a plate becomes a clue. onCreate builds the five
 * tabs in index order and takes over each tab's click handling. It then sets up the report pager,
 * routes the launching intent and starts two background requests: a version check and an advert
 * prefetch. route runs again for each later intent, switching tabs or passing a typed plate to
 * reportClue; the scanner's detection callback also ends in reportClue. reportClue stores the clue
 * before posting it, and a flagged reply opens the suspicious-clue dialog, which is kept in a
 * field so its button handlers can dismiss it.
 */
package com.brateza.trackcar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.ClueDatabaseUtil;
import com.brateza.trackcar.common.util.JsonUtil;
import com.brateza.trackcar.common.util.ToastUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.BaseParam;
import com.brateza.trackcar.component.param.ClueAddParam;
import com.brateza.trackcar.component.param.VersionCheckParam;
import com.brateza.trackcar.helper.JPustSetting;
import com.brateza.trackcar.helper.OnTabReselectListener;
import com.brateza.trackcar.model.Advertising;
import com.brateza.trackcar.model.ClueAdd;
import com.brateza.trackcar.model.VersionCheck;

import java.io.File;

import dalravex.lpr.PlateRecognizer;
import dalravex.lpr.RecognizeCallback;

/**
 * The main screen: five tabs (home, rewards, report a clue, auth, me). The report page is this
 * activity's own view; the other tabs are activities. Extra "param_1": "scan" opens the report
 * page, "auth" the auth tab (handing "param_2" on to it), an int the stored push row whose
 * grab-order dialog is still pending. Extra "carNo" (with "carNoPhoto") reports a clue typed on
 * the manual screen.
 */
public class MainActivity extends TabActivity {

    /**
     * Each constant is the index a tab gets from the order of the addTab calls in onCreate, so
     * reordering those calls makes setCurrentTab with these constants open the wrong tab.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_REWARD = 1;
    public static final int TAB_REPORT = 2;
    public static final int TAB_AUTH = 3;
    public static final int TAB_ME = 4;
    /** Clue modes sent with ClueAddParam. */
    public static final int MODE_SCAN = 1;
    public static final int MODE_MANUAL = 2;

    private TabHost tabHost;
    /**
     * Shared by the auth tab and route: the tab is built with this very object, so extras that
     * route puts on it are what AuthActivity receives the next time the tab's content is started.
     */
    private final Intent authIntent = new Intent();
    /**
     * Held so the dialog's two button handlers can dismiss it; it stays null until the first
     * suspicious clue is shown and is replaced by each later one.
     */
    private AlertDialog suspiciousDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = findViewById(android.R.id.tabhost);
        // setup with the local activity manager has to come before any addTab, because four of the
        // tabs use activity intents as content.
        tabHost.setup(getLocalActivityManager());
        authIntent.setClass(this, AuthActivity.class);
        addTab(R.string.tab_home_str, new Intent(this, HomeActivity.class));
        addTab(R.string.tab_reward_str, new Intent(this, RewardActivity.class));
        // The report tab's content is a view inside this layout, not an activity; its tag is built
        // the way addTab builds tags, so all five tags equal their indices.
        tabHost.addTab(tabHost.newTabSpec(String.valueOf(TAB_REPORT)).setIndicator(indicator(R.string.tab_report_str)).setContent(R.id.report_page));
        addTab(R.string.tab_auth_str, authIntent);
        addTab(R.string.tab_me_str, new Intent(this, MeActivity.class));
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            final int index = i;
            // Each tab view gets its own listener. A click on a tab that is not shown switches to
            // it. A click on the shown tab is passed to its activity if that activity implements
            // OnTabReselectListener, and is otherwise ignored.
            tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabHost.getCurrentTab() == index) {
                        Activity current = getCurrentActivity();
                        if (current instanceof OnTabReselectListener) {
                            ((OnTabReselectListener) current).onTabReselect();
                        }
                    } else {
                        tabHost.setCurrentTab(index);
                    }
                }
            });
        }
        // The pager is set up before route, because route may open the report tab and report a
        // clue at once.
        initScanManualViewPager();
        route(getIntent());
        // Both requests run on every creation, whatever route did with the intent.
        checkVersion();
        cacheAdvertising();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent that was last routed.
        setIntent(intent);
        route(intent);
    }

    private void addTab(int label, Intent intent) {
        // The tag is the tab count before adding, so the first tab gets "0", the second "1", and
        // so on.
        String tag = String.valueOf(tabHost.getTabWidget().getTabCount());
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator(label)).setContent(intent));
    }

    private View indicator(int label) {
        TextView view = new TextView(this);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp, so the indicator's height varies with screen density.
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    private void route(Intent intent) {
        // Read with the untyped get because "param_1" may hold a String or an Integer; with no
        // extras bundle, param is null and only the carNo check below can act.
        Object param = intent.getExtras() == null ? null : intent.getExtras().get("param_1");
        if ("scan".equals(param)) {
            tabHost.setCurrentTab(TAB_REPORT);
        } else if ("auth".equals(param)) {
            authIntent.putExtra("param_2", intent.getSerializableExtra("param_2"));
            authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setCurrentTab on the tab already shown returns at once, so when auth is current the
            // host moves to home first; that way the auth tab starts its content again with the
            // new extras.
            if (tabHost.getCurrentTab() == TAB_AUTH) {
                tabHost.setCurrentTab(TAB_HOME);
            }
            tabHost.setCurrentTab(TAB_AUTH);
        } else if (param instanceof Integer && (Integer) param != 0) {
            JPustSetting.getInterface().setTopActivity(this).getJpushInfoByStatus();
        }
        // The plate check is independent of "param_1", so one intent can both switch tabs and
        // report a clue.
        String carNo = intent.getStringExtra("carNo");
        if (carNo != null) {
            // Removed so this intent, now the activity's own through setIntent, does not report
            // the same clue again if it is routed once more.
            intent.removeExtra("carNo");
            tabHost.setCurrentTab(TAB_REPORT);
            reportClue(carNo, intent.getStringExtra("carNoPhoto"), MODE_MANUAL);
        }
    }

    /**
     * The report page: a pager of the two ways to report, scanning the plate or typing it.
     */
    private void initScanManualViewPager() {
        ViewPager pager = findViewById(R.id.report_page);
        // Position 0 is the scan page and position 1 the manual page.
        final int[] pages = {R.layout.report_scan_page, R.layout.report_manual_page};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(MainActivity.this).inflate(pages[position], container, false);
                // Every page root gets a click listener; onReportPageClick tells the pages apart
                // by view id, so the scan layout's root must carry the id report_scan_page.
                page.setOnClickListener(new ScanManualClickListener(MainActivity.this));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Login is checked first, so without a stored token neither scanning nor manual entry opens;
     * any view id other than the scan page counts as the manual page.
     */
    final void onReportPageClick(View view) {
        if (!Util.isLogin()) {
            startActivity(new Intent(this, LoginAcitvity.class));
        } else if (view.getId() == R.id.report_scan_page) {
            startScan();
        } else {
            startActivity(new Intent(this, ManualActivity.class));
        }
    }

    /**
     * Opens the plate scanner with a hint over its preview; detection starts once the hint is on
     * the scanner's screen, and a read plate is reported.
     */
    private void startScan() {
        final PlateRecognizer recognizer = PlateRecognizer.getInstance();
        // Anonymous subclass so that detection starts from the view's attach callback and not
        // right after start.
        TextView hint = new TextView(this) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                recognizer.startDetection(false);
            }
        };
        hint.setText(R.string.scan_hint_str);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        hint.setPadding(0, 0, 0, 96);
        recognizer.setResourcePackage(getPackageName());
        recognizer.setCustomView(hint);
        recognizer.start(new RecognizeCallback() {
            @Override
            public void onDetected(boolean hasPlate) {
                if (hasPlate) {
                    // The scanner's screen is closed before reporting, so the toast and any
                    // suspicious-clue dialog appear over this activity.
                    recognizer.getActivity().finish();
                    // A scanned clue has no photo, so carNoPhoto is null.
                    reportClue(recognizer.getPlateNumber(), null, MODE_SCAN);
                }
            }

            @Override
            public void onBack() {
            }

            @Override
            public void onTimeOut(Bitmap bm) {
                // A timeout restarts detection, so scanning continues after a pass that found no
                // plate.
                recognizer.startDetection(false);
            }

            @Override
            public void onLightChanged(float value) {
            }

            @Override
            public Rect getRectByOrientation(int rotation) {
                // The scan frame is centred horizontally, three quarters of the screen width wide
                // and 3/8 of the width high (2:1), with its top a fifth of the way down. On a
                // 1080x1920 screen it is left 135, top 384, right 945, bottom 789. The rotation
                // argument is not used.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int top = dm.heightPixels / 5;
                return new Rect(dm.widthPixels / 8, top, dm.widthPixels * 7 / 8, top + dm.widthPixels * 3 / 8);
            }

            @Override
            public void invalideView(int rotation) {
            }

            @Override
            public void onCameraDenied() {
                ToastUtil.showShort(getString(R.string.camera_denied_str));
            }
        }, this);
    }

    /**
     * The clue is kept in the local database until the server takes it; LongRunningService sends
     * what is still kept.
     */
    private void reportClue(String carNo, String carNoPhoto, int mode) {
        // Position comes from the last location stored in the preferences, not from a fresh fix.
        String lat = Prefers.getString(Prefers.PREF_AMAP_LAT);
        String lng = Prefers.getString(Prefers.PREF_AMAP_LNG);
        String address = Prefers.getString(Prefers.PREF_AMAP_ADDRESS);
        // Stored before the request so the clue survives a failed or lost request; rowId ties this
        // row to the reply handled below.
        final int rowId = ClueDatabaseUtil.addClue(0, carNo, lat, lng, address, mode, carNoPhoto, null);
        HttpSingleton.getInstance().performPost("carClue/addAppClue.html",
                new ClueAddParam(carNo, lat, lng, address, carNoPhoto, mode).getContent(),
                new MyBaseSubscriber<ResponseBody>(this) {
                    @Override
                    protected void onCallbackNext(String result) {
                        // The row is deleted only here, when a reply arrives, and before the body
                        // is parsed.
                        ClueDatabaseUtil.deleteClue(rowId);
                        ClueAdd clueAdd = JsonUtil.parseJSONObject(result, ClueAdd.class);
                        ToastUtil.showShort(getString(R.string.clue_report_success_str));
                        if (clueAdd.isSuspiciousFlag()) {
                            showSuspiciousClueDialog(clueAdd);
                        }
                    }
                });
    }

    private void showSuspiciousClueDialog(ClueAdd clueAdd) {
        View view = getLayoutInflater().inflate(R.layout.dialog_suspicious_clue, null);
        view.findViewById(R.id.btn_apply_reward).setOnClickListener(new ShowSuspiciousClueClickListener(this, clueAdd));
        view.findViewById(R.id.btn_close_dialog).setOnClickListener(new SuspiciousClueDialogClickListener(this));
        // Each call replaces the held dialog, so the button handlers dismiss the newest one.
        suspiciousDialog = new AlertDialog.Builder(this).setView(view).create();
        suspiciousDialog.show();
    }

    /**
     * Sends this version and keeps the reply under the upgrade keys; a newer one ("1") is offered
     * in a dialog whose button opens its download page.
     */
    private void checkVersion() {
        String version = Util.getVersion(this);
        // Platform and current version are stored before the request, so these keys are set even
        // when the check fails.
        Prefers.putString(Prefers.PREF_UpgradePlatform, "android");
        Prefers.putString(Prefers.PREF_UpgradeVersion, version);
        HttpSingleton.getInstance().performPost("version/appVersionCheck.html",
                new VersionCheckParam("android", version).getContent(),
                new MyBaseSubscriber<ResponseBody>(this, false) {
                    @Override
                    protected void onCallbackNext(String result) {
                        VersionCheck check = JsonUtil.parseJSONObject(result, VersionCheck.class);
                        // A reply that does not parse leaves the three reply keys as they were.
                        if (check == null) {
                            return;
                        }
                        Prefers.putString(Prefers.PREF_UpgradeNewVersion, check.getNewVersion());
                        Prefers.putString(Prefers.PREF_UpgradeTip, check.getUpgradeTip());
                        Prefers.putString(Prefers.PREF_UpgradeUrl, check.getUpgradeUrl());
                        if ("1".equals(check.getNewVersion())) {
                            showUpgradeDialog(check.getUpgradeTip(), check.getUpgradeUrl());
                        }
                    }
                });
    }

    private void showUpgradeDialog(String tip, final String url) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_title_str)
                .setMessage(tip)
                .setNegativeButton(R.string.upgrade_later_str, null)
                .setPositiveButton(R.string.upgrade_now_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    /**
     * Keeps the current advert under the ADVERTISING_* keys and fetches its image into Glide's
     * disk cache; only then may the next splash show it (isCacheAdvertisingSuccess).
     */
    private void cacheAdvertising() {
        HttpSingleton.getInstance().performPost("advertising/findAppAdvertising.html", new BaseParam().getContent(),
                new MyBaseSubscriber<ResponseBody>(this, false) {
                    @Override
                    protected void onCallbackNext(String result) {
                        // Cleared before any parsing, so the splash never pairs new advert keys
                        // with an image cached for an older advert. A reply with no advert or no
                        // photo name leaves the flag false.
                        Prefers.putBoolean(Prefers.IS_CACHE_ADVERTISING_SUCCESS, false);
                        Advertising advertising = JsonUtil.parseJSONObject(result, Advertising.class);
                        if (advertising == null || TextUtils.isEmpty(advertising.getPhotoName())) {
                            return;
                        }
                        Prefers.putString(Prefers.ADVERTISING_TITLE, advertising.getTitle());
                        Prefers.putString(Prefers.ADVERTISING_UPDATE_TIME, advertising.getUpdateTime());
                        Prefers.putString(Prefers.ADVERTISING_URL, advertising.getUrl());
                        Prefers.putString(Prefers.ADVERTISING_PHOTONAME, advertising.getPhotoName());
                        // The application context keeps the download independent of this
                        // activity's lifecycle; the photo name is what Glide loads as the image
                        // source.
                        Glide.with(getApplicationContext()).load(advertising.getPhotoName()).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                                // Set only once the file is in the cache; a download that never
                                // completes leaves the flag false.
                                Prefers.putBoolean(Prefers.IS_CACHE_ADVERTISING_SUCCESS, true);
                            }
                        });
                    }
                });
    }

    final void onApplyRewardClick(ClueAdd clueAdd, View view) {
        // Expects the suspicious dialog to have been shown, since the apply button lives in it.
        suspiciousDialog.dismiss();
        Intent intent = new Intent(this, AuthRequestActivity.class);
        intent.putExtra("param_1", clueAdd.getRewardId());
        startActivity(intent);
    }

    final void onCloseSuspiciousDialogClick(View view) {
        suspiciousDialog.dismiss();
    }
}
