/*
 * Runs the start-up as a chain of Handler messages: network check, app version check, device info
 * with FCM registration, HTML bundle update, then attaching HybridWebFragment. Each step posts the
 * next message code only when it goes on, so an offline device or an accepted app update finishes
 * the activity instead. The steps share state through the application's preferences, where device
 * id, push info, device info, HTML version and start page are written. The back key goes to the
 * fragment once it is attached and otherwise asks to exit.
 */
package com.calmeto.mobile.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.calmeto.mobile.android.HybridApplicaiton;
import com.calmeto.mobile.android.R;
import com.calmeto.mobile.android.popup.DefaultDialog;
import com.calmeto.mobile.android.popup.OnDialogListener;
import com.calmeto.mobile.android.push.FcmPreferences;
import com.calmeto.mobile.android.push.FcmRegIntentService;
import com.calmeto.mobile.android.reference.HybridApi;
import com.calmeto.mobile.android.reference.HybridConstants;
import com.calmeto.mobile.android.reference.HybridParams;
import com.calmeto.mobile.android.utils.AppUtil;
import com.calmeto.mobile.android.web.HybridWebFragment;
import com.evdatia.common.download.OnZipDownloadListener;
import com.evdatia.common.download.ZipDownloader;
import com.evdatia.common.google.CheckAppUpdate;
import com.evdatia.common.parser.JSONParser;
import com.evdatia.common.utils.SysUtil;

import org.json.JSONObject;

/**
 * 시작 화면 - 네트워크, 앱 버전, 디바이스 정보, html 업데이트 확인 후 웹화면을 연다.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Set in onCreate before the receiver is registered or the first message is posted, so the
     * receiver and handler can use it.
     */
    private HybridApplicaiton app;
    /**
     * Stays null until INTRO_COMPLETED adds the fragment; onBackPressed depends on that null.
     */
    private HybridWebFragment webFragment;
    /**
     * At INTRO_COMPLETED this decides whether the push page or the regular start page is stored.
     */
    private boolean pushReceive = false;

    //FCM 토큰 등록 완료 수신
    private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no token extra leaves any stored DEVICE_ID as it was.
            String token = intent.getStringExtra("token");
            if (token != null) {
                app.setPrefValue(HybridParams.DEVICE_ID, token);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The cast requires the app's Application class to be HybridApplicaiton.
        app = (HybridApplicaiton) getApplication();

        //푸시로 실행된 경우 푸시 정보 저장
        pushReceive = getIntent().getBooleanExtra(FcmPreferences.PUSH_RECEIVE, false);
        // Push info is saved before the chain starts, so it is stored before the web page is
        // attached.
        if (pushReceive) {
            app.setPrefValue(HybridParams.PUSH_INFO, AppUtil.getPushInfo(getIntent()));
        }

        // Registered before CHECK_DEVICE_INFO starts the FCM service, so the completion broadcast
        // cannot arrive unheard.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter(FcmPreferences.REGISTRATION_COMPLETE));
        // Posted rather than run inline, so the chain starts on the main looper after onCreate
        // returns.
        handler.sendEmptyMessage(HybridConstants.CHECK_NETWORK);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onDestroy();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HybridConstants.CHECK_NETWORK:
                    // When offline, any answer to the alert finishes the activity and the chain
                    // stops here.
                    if (AppUtil.checkNetwork(MainActivity.this)) {
                        sendEmptyMessage(HybridConstants.CHECK_APP_VERSION);
                    } else {
                        showDialog("alert", getString(R.string.alert_network_fail), new OnDialogListener() {
                            @Override
                            public void onDialogConfirm(DefaultDialog dialog, boolean isConfirm) {
                                finish();
                            }
                        });
                    }
                    break;
                case HybridConstants.CHECK_APP_VERSION:
                    // When CheckAppUpdate reports true, confirming opens the market and finishes;
                    // declining goes on to device info.
                    if (new CheckAppUpdate(MainActivity.this).update()) {
                        showDialog("confirm", getString(R.string.alert_app_update), new OnDialogListener() {
                            @Override
                            public void onDialogConfirm(DefaultDialog dialog, boolean isConfirm) {
                                if (isConfirm) {
                                    SysUtil.goMarketForUpdate(MainActivity.this);
                                    finish();
                                } else {
                                    sendEmptyMessage(HybridConstants.CHECK_DEVICE_INFO);
                                }
                            }
                        });
                    } else {
                        sendEmptyMessage(HybridConstants.CHECK_DEVICE_INFO);
                    }
                    break;
                case HybridConstants.CHECK_DEVICE_INFO:
                    app.setPrefValue(HybridParams.DEVICE_INFO, AppUtil.getDeviceInfo(MainActivity.this));
                    // Registration runs in the service; its token arrives later through
                    // registrationReceiver and the chain does not wait for it.
                    startService(new Intent(MainActivity.this, FcmRegIntentService.class));
                    sendEmptyMessage(HybridConstants.CHECK_HTML_UPDATE);
                    break;
                case HybridConstants.CHECK_HTML_UPDATE:
                    // checkHtmlUpdate posts INTRO_COMPLETED itself, both when nothing is newer and
                    // from the download callback.
                    checkHtmlUpdate();
                    break;
                case HybridConstants.INTRO_COMPLETED:
                    // Only a constant page choice is stored here, for example HTML_PUSH_PAGE when
                    // the activity came from a push.
                    app.setPrefValue(HybridParams.HTML_START_PAGE, pushReceive ? HybridConstants.HTML_PUSH_PAGE : HybridConstants.HTML_START_PAGE);
                    webFragment = new HybridWebFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.container, webFragment).commit();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //서버의 html 버전이 저장된 버전보다 높으면 html 압축파일을 내려받아 푼다
    private void checkHtmlUpdate() {
        // A null result is handled like "no newer version", so the app still opens with the HTML
        // it has.
        final JSONObject info = new JSONParser(this).get(AppUtil.getApiUrl(HybridApi.HTML_INFO));
        // Defaults to 0, so on first run a server version of 1 downloads (1 <= 0 is false), while
        // stored 1 against server 1 skips; a missing server version reads as 0 and never
        // downloads.
        int version = (Integer) app.getPrefValue(HybridParams.HTML_VERSION, 0);

        if (info == null || info.optInt(HybridParams.HTML_VERSION) <= version) {
            handler.sendEmptyMessage(HybridConstants.INTRO_COMPLETED);
            return;
        }

        String downloadUrl = AppUtil.getApiUrl(info.optString(HybridParams.HTML_DOWNLOAD_URL));
        ZipDownloader downloader = new ZipDownloader(this, downloadUrl, AppUtil.getDataFolder(this), false);
        downloader.setOnDownloaderListener(new OnZipDownloadListener() {
            @Override
            public void onDownloadCompleted(boolean success) {
                // Version and start page info are saved only on success, so a failed download
                // keeps the old version and the comparison is made again on the next launch.
                if (success) {
                    app.setPrefValue(HybridParams.HTML_VERSION, info.optInt(HybridParams.HTML_VERSION));
                    app.setPrefValue(HybridParams.HTML_START_PAGE_INFO, info.optString(HybridParams.HTML_START_PAGE_INFO));
                }
                // Sent whatever the outcome, so a failed download still opens the web page with
                // the HTML already in the data folder.
                handler.sendEmptyMessage(HybridConstants.INTRO_COMPLETED);
            }

            @Override
            public void onDownloadProgress(int percentage, long downloadSize, long totalSize) {
            }

            @Override
            public void onUnzipProgress(String fileName) {
            }
        });
    }

    /**
     * The dialog type also serves as the fragment tag.
     */
    private void showDialog(String type, String msg, OnDialogListener listener) {
        DefaultDialog.newInstance()
                .setType(type)
                .setMessage(msg)
                .setOnDialogListener(listener)
                .show(getSupportFragmentManager(), type);
    }

    //앱 종료 확인
    public void appExit() {
        showDialog("confirm", getString(R.string.alert_exit), new OnDialogListener() {
            @Override
            public void onDialogConfirm(DefaultDialog dialog, boolean isConfirm) {
                // Cancelling only closes the dialog and the activity keeps running.
                if (isConfirm) finish();
            }
        });
    }

    //Back Key Event
    @Override
    public void onBackPressed() {
        // Before the fragment exists, during the start-up checks, back asks to exit.
        if (webFragment != null) {
            webFragment.onBackPressed();
        } else {
            appExit();
        }
    }
}
