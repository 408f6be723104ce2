/*
 * Static Android helpers that take what they need on each call and keep no state of their own.
 * They cover the soft keyboard through InputMethodManager, immersive full-screen flags on an
 * Activity's decor view, connectivity checks through ConnectivityManager, the first non-loopback
 * IPv4 address, installed version code and name through PackageManager, and the version listed on
 * the Google Play web page, scraped with Jsoup. They also open or launch apps and read device and
 * screen facts from Build and Resources. The overloads without a package name pass the calling
 * app's own package.
 */
package com.evdatia.common.utils;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.evdatia.common.google.GoogleURL;
import com.evdatia.common.log.LibLog;
import com.evdatia.common.reference.AppParams;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings("deprecation")
public class SysUtil {

    /**
     * 키보드 숨기기/ 보이기
     *
     * @param context
     * @param vw
     */
    public static void HideKeyboard(Context context, View vw) {
        // Hiding needs a window token, so vw must be attached to a window; flag 0 puts no extra
        // conditions on the hide request.
        InputMethodManager imm = SysUtil.getInputMethodManager(context);
        imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
    }

    public static void ShowKeyboard(Context context, View vw) {
        InputMethodManager imm = SysUtil.getInputMethodManager(context);
        // SHOW_FORCED asks the keyboard to stay up until it is hidden explicitly, so pair this
        // with HideKeyboard.
        imm.showSoftInput(vw, InputMethodManager.SHOW_FORCED);
    }

    /*
     * 현재 키보드의 노출 상태값
     */
    public static boolean isKeyboardShowing(Context context) {
        InputMethodManager imm = SysUtil.getInputMethodManager(context);
        // The answer comes from whether an input connection currently accepts text, not from
        // measuring the keyboard's window.
        return imm.isAcceptingText();
    }

    /*
     * 키보드 매니저를 반환한다.
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * <pre>
     * 코드상으로 window flag 값을 설정 한다. (immersive sticky 전체화면)
     * </pre>
     *
     * @param ac 전체화면으로 설정할 Activity
     */
    @SuppressLint("InlinedApi")
    public static void useImmFullScreenMode(Activity ac) {

        Window win = ac.getWindow();
        // The three LAYOUT flags let content draw behind the status and navigation bars with a
        // stable layout. HIDE_NAVIGATION and FULLSCREEN hide both bars, and IMMERSIVE_STICKY lets
        // a swipe show them briefly before they hide again without clearing the flags.
        final int flag = SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_FULLSCREEN
                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        win.getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * 네트워크 연결 확인
     *
     * @param context
     * @return
     */
    public static boolean isOnline(Context context) {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // No active default network yields null here, which counts as offline.
        if (netInfo == null) {
            return false;
        }

        return (netInfo.getState() == NetworkInfo.State.CONNECTED);
    }


    /**
     * Wi-Fi 네트워크가 사용가능한지 확인
     *
     * @param context
     * @return
     */
    public static boolean isWifiAvailable(Context context) {

        NetworkInfo networkInfo = getNetworkInfo(context, ConnectivityManager.TYPE_WIFI);

        if (networkInfo == null) {
            return false;
        }

        // Both checks must pass; a match from getNetworkInfo is already CONNECTED, so isAvailable
        // is the extra condition.
        return networkInfo.isConnected() && networkInfo.isAvailable();
    }

    /**
     * 현재 연결된 networkInfo를 받아오기.
     * <pre>
     * -- 통신 type(망).
     * TYPE_WIFI (1), TYPE_MOBILE (0)
     * </pre>
     *
     * @param type : 통신 type (TYPE_WIFI (1), TYPE_MOBILE (0))
     * @return
     */
    public static NetworkInfo getNetworkInfo(Context context, int type) {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr != null) {

            // API 21 and later walk getAllNetworks, and older releases use getAllNetworkInfo.
            // Either way the first CONNECTED entry whose getType equals type is returned. Null
            // comes back when the service is missing or nothing matches, e.g. type 1 (TYPE_WIFI)
            // while only mobile data is up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                final Network netNetworks[] = conMgr.getAllNetworks();

                for (Network net : netNetworks) {

                    NetworkInfo networkInfo = conMgr.getNetworkInfo(net);

                    // getNetworkInfo(net) can return null for a network that has gone away, hence
                    // the check before reading its state.
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        LibLog.d("connected network: " + networkInfo);
                        if (networkInfo.getType() == type) {
                            return networkInfo;
                        }
                    }
                }
            } else {

                NetworkInfo[] netInfoArr = conMgr.getAllNetworkInfo();

                if (netInfoArr != null) {

                    for (NetworkInfo netInfo : netInfoArr) {

                        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                            LibLog.d("network info : " + netInfo);

                            if (netInfo.getType() == type) {
                                return netInfo;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 기기 내부 아이피 주소
     *
     * @return
     */
    public static String getLocalIpAddress() {

        try {

            // Interfaces and their addresses are visited in system order and the first address
            // that is IPv4 and not loopback wins, so with Wi-Fi and mobile data both up either
            // one's address may come back. IPv6-only devices and a SocketException give null.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }

            }

        } catch (SocketException ex) {
            LibLog.e(null, ex);
        }

        return null;
    }

    /**
     * 현재 앱의 패키지명
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 현재 설치된 앱의 버전 정보 (code)
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        return getVersionCode(context, getPackageName(context));
    }

    public static int getVersionCode(Context context, String packageName) {

        // 1 is what comes back when the package is not installed.
        int returnCode = 1;

        try {
            returnCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (NameNotFoundException e) {
            LibLog.e(null, e);
        }

        return returnCode;
    }

    /**
     * 현재 설치된 앱의 버전 정보 (name)
     *
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        return getAppVersion(context, getPackageName(context));
    }

    public static String getAppVersion(Context context, String packageName) {

        // Stays null when the package is not installed.
        String version = null;

        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (NameNotFoundException e) {
            LibLog.e(null, e);
        }

        return version;
    }


    /**
     * 마켓에 등록된 패키지 명의 버전 정보를 표시
     *
     * @param context
     * @return
     */
    public static String getMarketVersion(Context context) {
        return getMarketVersion(context, getPackageName(context));
    }

    /**
     * 마켓에 등록된 패키지 명의 버전 정보를 표시
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getMarketVersion(Context context, String packageName) {

        try {

            // Jsoup fetches the page synchronously, so call this off the main thread; on Android a
            // main-thread call throws NetworkOnMainThreadException, which the generic catch logs
            // before returning null.
            Document doc = Jsoup.connect(GoogleURL.GOOGLE_PLAY_WEB + packageName).get();

            final Elements contents = doc.getElementsByClass("content");

            // Returns the text of the first element with class content and itemprop
            // softwareVersion; if the page has no such element the loop ends and null is returned.
            for (Element element : contents) {

                if (element.attr("itemprop").equals("softwareVersion")) {

                    return element.text();
                }
            }

        } catch (HttpStatusException e) {
            LibLog.e(null, e);
        } catch (Exception e) {
            LibLog.e(null, e);
        }

        return null;
    }

    /**
     * 마켓이동 - 현재 패키지 명으로 된 부분
     *
     * @param context
     */
    public static void goMarketForUpdate(Context context) {
        goMarketForUpdate(context, getPackageName(context));
    }

    /**
     * 마켓이동 - 입력받은 패키지명 page
     *
     * @param context
     */
    public static void goMarketForUpdate(Context context, String packageName) {

        // The URI is opened by whichever installed app handles ACTION_VIEW for it.
        Uri marketUri = Uri.parse(GoogleURL.GOOGLE_PLAY_WEB + packageName);
        context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
    }


    /**
     * 해당어플이 설치가 되었는지를 판단해준다.
     *
     * @param packageName
     * @return true(설치) , false(미설치)
     */
    public static boolean isAppInstall(Context context, String packageName) {

        // Only packages with a launcher activity count as installed; a package without a
        // CATEGORY_LAUNCHER entry returns false even when it is present.
        final PackageManager manager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

        // Sorting by display label only changes the order; the result depends solely on whether
        // any entry matches.
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(manager));

        for (int n = 0; n < infos.size(); n++) {

            final ActivityInfo info = infos.get(n).activityInfo;
            final String pkgName = info.packageName;

            if (pkgName.equals(packageName)) {
                return true;
            }
        }


        return false;
    }

    /**
     * 선택된 패키지 명의 app을 실행가능하게 한다. 없는 경우 마켓으로 이동.
     *
     * @param packageName
     */
    public static void startApplication(Context context, String packageName) {

        boolean isInstall = isAppInstall(context, packageName);
        LibLog.d(packageName + " is Installed ? " + isInstall);

        if (isInstall) {
            final PackageManager manager = context.getPackageManager();
            // isAppInstall found a launcher activity for this package, which is what
            // getLaunchIntentForPackage looks for.
            final Intent intent = manager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } else {
            // Missing apps open the GoogleURL.GOOGLE_PLAY address plus the package name, not the
            // GOOGLE_PLAY_WEB prefix used by goMarketForUpdate.
            Uri marketUri = Uri.parse(GoogleURL.GOOGLE_PLAY + packageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        }
    }


    /**
     * 선택된 패키지명의 app을 실행한다.
     *
     */
    public static void restartApplication(Context context, String packageName) {

        PackageManager packageManager = context.getPackageManager();
        // Precondition: the package needs a launch activity; otherwise the intent is null and
        // addFlags throws NullPointerException.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        // CLEAR_TOP finishes the activities above the launch activity when it is already in the
        // task, bringing that activity to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /* ========== device 정보 ========== */

    /**
     * 디바이스 OS 버전
     */
    public static final String getDeviceOsVersion() {
        // RELEASE is the user-visible version string, not the API level.
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 디바이스 타입 (Mobile, Tablet)
     */
    public static final String getDeviceType(Context context) {

        String deviceType = AppParams.TYPE_MOBILE;

        // Large and extra-large screens both count as tablet; normal and small screens stay
        // mobile.
        if (SysUtil.isLargeScreen(context))
            deviceType = AppParams.TYPE_TABLET;

        return deviceType;
    }

    /**
     * 단말 브랜드
     *
     * @return
     */
    public static final String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 디바이스 모델
     */
    public static final String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 디스플레이
     *
     * @param context
     * @return
     */
    public static final DisplayMetrics getDisplay(Context context) {
        // The metrics come from the context's resources, so they follow that context's
        // configuration.
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 큰 스크린인지
     */
    public static final boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits, which run small 1, normal 2, large 3, xlarge 4, so >=
        // LARGE matches sizes 3 and 4; isXLargeScreen below matches only 4.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 매우 큰 스크린인지
     */
    public static final boolean isXLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
