/*
 * Static helpers used across the app: building server URLs, encoding and hashing text, reading
 * login state and badge counters from Prefers, and reading device and package details. It also
 * formats and validates strings and saves a downloaded image to shared storage. Preference values
 * are read on each call, not cached, and the only field is the UTF-8 charset used by the encoding
 * and hashing helpers.
 */
package com.brateza.trackcar.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.common.storage.Prefers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The one setting that points the app at another server: the system property
     * "trackcar.server" (for example http://127.0.0.1:8800) replaces the scheme, host and port of
     * every URL the app is built with. Unset, the given URL is used as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("trackcar.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        return server + (end < 0 ? "" : url.substring(end));
    }

    public static String base64Encode(String text) {
        // NO_WRAP keeps the output on a single line with no trailing newline.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decode(byte[] data) {
        return new String(Base64.decode(data, Base64.DEFAULT), UTF_8);
    }

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String md5Capital(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each byte into 0 to 255, so each byte gives exactly two
                // hex digits and the result is 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers deal with no checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isLogin() {
        // Logged in means only that a non-empty token is stored.
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return Prefers.getString(Prefers.USER_TOKEN);
    }

    public static String getUserName() {
        return Prefers.getString(Prefers.PREF_USERNAME);
    }

    /** [0] the kind of id, [1] the id itself. */
    public static List<String> getDeviceId(Context context) {
        List<String> info = new ArrayList<>();
        // The first entry is always "androidId", even when the id below falls back to the serial.
        info.add("androidId");
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.add(TextUtils.isEmpty(id) ? Build.SERIAL : id);
        return info;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty string here, and 0 in getVersionCode, when the package cannot be found.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String formatNumber(double number) {
        // Groups by thousands and keeps at most two decimals: 1234.567 becomes "1,234.57" and
        // 1234.0 becomes "1,234".
        return new DecimalFormat("#,##0.##").format(number);
    }

    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /** Replaces the characters from start (inclusive) to end (exclusive) with '*'. */
    public static String getStarString(String content, int start, int end) {
        // Empty input, or a range that is empty, negative or past the end, returns content
        // unchanged; ("abcdefgh", 2, 5) gives "ab***fgh".
        if (TextUtils.isEmpty(content) || start < 0 || start >= end || end > content.length()) {
            return content;
        }
        StringBuilder sb = new StringBuilder(content.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append('*');
        }
        return sb.append(content.substring(end)).toString();
    }

    public static int getClueBadge() {
        return Prefers.getInt(Prefers.PREF_CLUEBADGE);
    }

    public static int getLookBadge() {
        return Prefers.getInt(Prefers.PREF_LOOKBADGE);
    }

    public static int getCommissionBadge() {
        return Prefers.getInt(Prefers.PREF_COMMISSIONBADGE);
    }

    public static int getClueOrderBadge() {
        return Prefers.getInt(Prefers.PREF_CLUEORDERBADGE);
    }

    public static int getBadgeCount() {
        // Sum of five stored counters; the apply counter has no getter of its own.
        return Prefers.getInt(Prefers.PREF_APPLYBADGE) + getClueBadge() + getLookBadge()
                + getCommissionBadge() + getClueOrderBadge();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // then 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isChinese(String text) {
        // True only if every character is in the basic CJK range or is the middle dot; empty input
        // is false.
        return !TextUtils.isEmpty(text) && text.matches("[\\u4e00-\\u9fa5·]+");
    }

    public static boolean isMobileNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches(RegularUtil.telRegex);
    }

    /** 18-character ID: 17 digits and a digit or X. */
    public static boolean isIdcard(String idcard) {
        // Checks only the shape, 17 digits then a digit or an X of either case, not the check
        // digit.
        return !TextUtils.isEmpty(idcard) && idcard.matches("^\\d{17}[\\dXx]$");
    }

    public static boolean isMIUI() {
        // Only the device manufacturer is compared, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by suffix of the class name, among at most 100 running services reported by the
        // system.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(100)) {
            if (info.service.getClassName().endsWith(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /** Downloads the image and stores it in the public Pictures folder, where the gallery sees it. */
    public static void saveImageToGallery(Context context, String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "trackcar");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // The download runs on the calling thread; both streams close when the block ends.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // The loop stops when read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // Any failure deletes the partial file and skips the media scan broadcast.
            file.delete();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
