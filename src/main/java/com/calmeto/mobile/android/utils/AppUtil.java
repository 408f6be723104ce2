/*
 * Static helpers that build file and server paths, check connectivity, pack device and push
 * details into JSON, and wrap AES-256 string encoding with the application key. getHtmlUrl builds
 * on getDataFolder, so both follow the application's test-mode switch. The JSON builders return
 * whatever was filled in before any JSONException.
 */
package com.calmeto.mobile.android.utils;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.calmeto.mobile.android.HybridApplicaiton;
import com.calmeto.mobile.android.R;
import com.calmeto.mobile.android.push.FcmPreferences;
import com.calmeto.mobile.android.reference.HybridParams;
import com.evdatia.common.utils.FileUtil;
import com.evdatia.common.utils.StrUtil;
import com.evdatia.common.utils.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 관련 전역 기능 관련 모음
 */
public class AppUtil {

    /**
     * Carries its own leading slash, so it is joined to base directories by plain concatenation.
     */
    public static final String FolderName = "/Calmeto";

    /**
     * Data 폴더 위치 반환
     *
     * @return String
     */
    public static String getDataFolder(Context ctx) {
        // Uses the app's internal files directory unless the application's TEST_MODE flag is set,
        // which switches to the external storage base.
        String path = ctx.getFilesDir().toString() + FolderName;
        if (HybridApplicaiton.TEST_MODE) {
            path = FileUtil.INSIDE_SDCARD + FolderName;
        }
        return path;
    }

    /**
     * API 전송용 url 반환
     *
     * @return String
     */
    public static String getApiUrl(String api) {
        // Plain concatenation, so api should begin with a slash, as the HybridApi paths do.
        return HybridApplicaiton.domain + api;
    }

    /**
     * 웹뷰용 html 파일 위치 반환
     *
     * @return String
     */
    public static String getHtmlUrl(Context ctx, String file) {

        if (file.startsWith("file://")) {
            file = file.substring(7, file.length());
        }

        String path = getDataFolder(ctx) + file;

        // Adds the scheme only when it is missing, so a base that already carries it is not
        // prefixed twice.
        if (!path.startsWith("file://")) {
            path = "file://" + path;
        }

        return path;
    }

    public static boolean checkNetwork(Context context) {

        // Offline returns false. Online but not on Wi-Fi still returns true, after a short
        // mobile-network toast.
        if (!SysUtil.isOnline(context)) {
            return false;
        }

        if (!SysUtil.isWifiAvailable(context)) {
            Toast.makeText(context, R.string.alert_mobile_network, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static JSONObject getDeviceInfo(Context ctx) {

        // If any put throws, the remaining keys are skipped and the partly filled object is
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put(HybridParams.DEVICE_OS, "android");
            json.put(HybridParams.DEVICE_OS_VERSION, SysUtil.getDeviceOsVersion());
            json.put(HybridParams.DEVICE_TYPE, SysUtil.getDeviceType(ctx));
            json.put(HybridParams.DEVICE_BRAND, SysUtil.getDeviceBrand());
            json.put(HybridParams.DEVICE_MODEL, SysUtil.getDeviceModel());
            json.put(HybridParams.APP_VERSION, SysUtil.getAppVersion(ctx));
            DisplayMetrics dm = SysUtil.getDisplay(ctx);
            json.put(HybridParams.SCREEN_WIDTH, dm.widthPixels);
            json.put(HybridParams.SCREEN_HEIGHT, dm.heightPixels);
            json.put(HybridParams.SCREEN_DPI, dm.densityDpi);
        } catch (JSONException e) {
        }

        return json;
    }

    public static JSONObject getPushInfo(Intent intent) {

        JSONObject json = new JSONObject();
        try {
            // getStringExtra gives null for a missing extra, and a JSONObject put with null
            // removes the key, so absent extras leave no key at all.
            json.put(FcmPreferences.PUSH_DATA, intent.getStringExtra(FcmPreferences.PUSH_DATA));
            json.put(FcmPreferences.PUSH_CODE, intent.getStringExtra(FcmPreferences.PUSH_CODE));
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Both directions use the same application-wide key, so getDecodeAes256 reverses this.
     */
    public static String getEncodeAes256(String input) {
        return StrUtil.getEncodeAes256(HybridApplicaiton.SECRET_KEY, input);
    }

    public static String getDecodeAes256(String input) {
        return StrUtil.getDecodeAes256(HybridApplicaiton.SECRET_KEY, input);
    }
}
