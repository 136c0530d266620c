/*
 * Keeps app settings and login session values as key/value pairs in one private SharedPreferences
 * file named "sscar_config", reached through the application context. The typed getters return
 * fixed defaults when a key is missing (empty string, false, 0), and the typed writers save
 * through apply(). The constants are the keys callers pass in. logout() resets only the
 * session-related keys, while clear() wipes every key in the file.
 */
package com.brateza.trackcar.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brateza.trackcar.BaseApplication;

public class Prefers {
    public static final String USER_TOKEN = "user_token";
    public static final String PREF_USERNAME = "username";//登录用户名
    public static final String PREF_USERID = "userid";//用户id
    public static final String PREF_PASSWORD = "password";//密码
    public static final String PREF_LSASTLOGINTIME = "lastlogintime";//最后一次登陆时间
    public static final String PREF_USERAVATER = "useravater";//用户头像
    public static final String PREF_FIRST = "firstinit";//第一次初始化应用
    public static final String PREF_CLUE_MAP_FIRST = "clueMapInit";//第一次点击搜索查询线索
    public static final String PREF_COMMISSIONBADGE = "commissionBadge";//有无新的委托单
    public static final String PREF_APPLYBADGE = "applybadge";//有无未处理的申请
    public static final String PREF_CLUEBADGE = "cluebadge";//有无未处理的线索
    public static final String PREF_CLUEORDERBADGE = "clueOrderBadge";//有无新委托
    public static final String PREF_LOOKBADGE = "lookBadge";//有无待审核的委托结果




    public static final String PREF_HistoryVersionStr = "historyVersion";//升级历史版本数据
    public static final String PREF_CLUE_MAP_LAST_TIME = "clueMapLastTime";//搜索线索最后一次时间
    /***
     * 高德地图
     */
    public static final String PREF_AMAP_LNG = "lng";// 经度
    public static final String PREF_AMAP_LAT = "lat";// 纬度
    public static final String PREF_AMAP_ADDRESS = "address";// 地址
    /**
     * 升级
     **/
    public static final String PREF_UpgradeTip = "upgradeTip";// 更新提示
    public static final String PREF_UpgradeNewVersion = "newVersion";//是否有新版本
    public static final String PREF_UpgradeVersion = "version";// 版本号
    public static final String PREF_UpgradePlatform = "platform";// 平台
    public static final String PREF_UpgradeUrl = "upgradeUrl";// 下载地址

    /**
     * The file is looked up again on every call, but always by the same name, so every getter and
     * writer here works on one shared store.
     */
    private static SharedPreferences getSharedPreferences() {
        return BaseApplication.getAppContext().getSharedPreferences("sscar_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return getSharedPreferences().getString(key, "");
    }

    public static Boolean getBoolean(String key) {
        // The default false is boxed, so this returns false rather than null for a missing key.
        return getSharedPreferences().getBoolean(key, false);
    }
    public static int getInt(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    public static long getLong(String key) {
        return getSharedPreferences().getLong(key, 0);
    }

    public static void putString(String key, String value) {
        // apply() makes the new value visible to the getters at once and writes it to disk in the
        // background, so a following getString in the same process already sees it.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, Boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
    public static void putInt(String key,int value){
        getSharedPreferences().edit().putInt(key,value).apply();
    }
    public static void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public static void clear() {
        // Removes every key, including the upgrade, map, advertising and badge entries that
        // logout() leaves in place.
        getSharedPreferences().edit().clear().apply();
    }


    public static final String ADVERTISING_TITLE = "advertisingTitle";//开屏广告标题
    public static final String ADVERTISING_UPDATE_TIME = "advertisingUpdateTime";//更新时间
    public static final String ADVERTISING_URL = "advertisingUrl";//广告url
    public static final String ADVERTISING_PHOTONAME = "advertisingPhotoName";//广告图片名称
    public static final String IS_CACHE_ADVERTISING_SUCCESS = "isCacheAdvertisingSuccess";//广告缓存是否成功

    /**
     * 清除用户数据
     */
    public static void logout() {
        // Each put opens its own editor and apply, so the seven resets are separate writes rather
        // than one batch, and they store empty values instead of removing the keys.
        Prefers.putString(Prefers.USER_TOKEN, "");
        Prefers.putString(PREF_USERNAME,"");
        Prefers.putString(PREF_USERID, "");
        Prefers.putString(PREF_PASSWORD,"");
        Prefers.putString(PREF_USERAVATER,"");
        // The false and 0 written here equal the getter defaults, so later reads of these two keys
        // match a fresh install.
        Prefers.putBoolean(PREF_CLUE_MAP_FIRST,false);
        Prefers.putLong(PREF_CLUE_MAP_LAST_TIME,0);
    }
}
