/*
 * Hosts a WebView that loads the app's HTML pages and gives page scripts a bridge object for
 * preferences, local database calls, downloads, dialogs and navigation. onCreate reads the
 * fragment arguments to decide whether this instance is a sub page. onActivityCreated then picks
 * the first page from that flag or from a stored preference. initView configures the WebView once
 * and attaches the bridge, clients and a download listener, and each URL load posts a message that
 * makes the Handler clear cache and history. onBackPressed acts on historyBack and
 * backKeyFunction, and bridge methods called from script can change both fields.
 */
package com.calmeto.mobile.android.web;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.calmeto.mobile.android.HybridApplicaiton;
import com.calmeto.mobile.android.R;
import com.calmeto.mobile.android.activity.MainActivity;
import com.calmeto.mobile.android.activity.SubWebActivity;
import com.calmeto.mobile.android.data.HybridDB;
import com.calmeto.mobile.android.popup.DefaultDialog;
import com.calmeto.mobile.android.popup.OnDialogListener;
import com.calmeto.mobile.android.reference.HybridApi;
import com.calmeto.mobile.android.reference.HybridConstants;
import com.calmeto.mobile.android.reference.HybridParams;
import com.calmeto.mobile.android.utils.AppUtil;
import com.evdatia.common.download.FileDownloader;
import com.evdatia.common.download.OnFileDownloadListener;
import com.evdatia.common.download.data.DownloaderInfo;
import com.evdatia.common.frag.AppFragment;
import com.evdatia.common.utils.FileUtil;
import com.evdatia.common.utils.SysUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridWebFragment extends AppFragment{

    /**
     * Name under which the bridge object is exposed to page scripts as a global, so scripts call
     * it as AndroidHybridInterface.methodName(...).
     */
    private final String JSInterfaceName = "AndroidHybridInterface";
    private WebView webView;
    private HybridApplicaiton app;
    private Context ctx;
    private HybridDB db;

    /**
     * When true, back steps through WebView history. When false, back calls backKeyFunction or
     * exits. It is set false for sub pages and by setCustomBackKey.
     */
    private boolean historyBack = true;
    /**
     * Name of a script function that back calls with no arguments while historyBack is false; an
     * empty name means exit instead.
     */
    private String backKeyFunction = "";
    /**
     * True only when the arguments carry the sub page mode; it changes which page loads first and
     * makes exit finish only the hosting activity.
     */
    private boolean subWeb = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx, app and db are set here, so every later method that uses them depends on onCreate
        // having run first.
        ctx = getActivity();
        app = (HybridApplicaiton) getActivity().getApplication();
        db = new HybridDB(ctx);
        Bundle args = getArguments();
        if(args != null){
            // A missing key defaults to start page mode, so only an explicit sub page value
            // switches this instance into sub page behaviour.
            if(args.getInt(HybridParams.HTML_START_PAGE, HybridConstants.HTML_START_PAGE) == HybridConstants.HTML_SUB_PAGE){
                subWeb = true;
                historyBack = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_web, container, false);
        // initView needs the inflated layout to find the WebView, so setup happens here rather
        // than in onCreate.
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until now because loadPage uses the webView that initView assigned during
        // onCreateView.
        if(subWeb){
            loadPage(HybridConstants.HTML_SUB_PAGE);
        }else{
            // The stored mode can be any object, so it is turned into text and parsed. A stored
            // "2" gives mode 2, while "abc" throws and falls back to the start page mode.
            Object page = app.getPrefValue(HybridParams.HTML_START_PAGE, null);
            int pageMode = HybridConstants.HTML_START_PAGE;
            if(page != null){
                try{
                    pageMode = Integer.parseInt(String.valueOf(page));
                }catch(NumberFormatException e){
                    pageMode = HybridConstants.HTML_START_PAGE;
                }
            }
            loadPage(pageMode);
        }
    }

    private void initView(View v){

        // The null check runs setup only while this fragment instance holds no WebView reference
        // yet.
        if(webView == null){

            //WebView 설정
            webView = v.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true); // 자바 스크립트 사용 여부
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 자바 스크립트 새 창 root
            webView.getSettings().setDomStorageEnabled(true); // 로컬 스토리지 사용 여부를 설정합니다.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            //APP 버전이 TEST_MODE 이면 크롬 원격 디버깅 가능
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Remote debugging follows the application's TEST_MODE flag; this call exists only
                // from API 21, hence the version check.
                WebView.setWebContentsDebuggingEnabled(HybridApplicaiton.TEST_MODE);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Mixed content is refused, and cookies, including third-party cookies for this
                // WebView, are accepted; these setters also need API 21.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
           
            //Web Content 접근 설정
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                // File access is allowed for the WebView itself, but script running from a file
                // URL may not read other file URLs.
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setDatabasePath("/data/data/" + getActivity().getPackageName() + "/databases/");
            }

            // The bridge is registered before any page loads, so scripts can reach it from the
            // first page.
            webView.addJavascriptInterface(new HybridInterface(), JSInterfaceName);
            webView.setWebViewClient(new HybridWebClient(getActivity()));
            webView.setWebChromeClient(new HybridChromeClient(getActivity()));
            setZoom(false);

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    String fileName = "";
                    // Captures the name from a Content-Disposition value such as attachment;
                    // filename="bill.pdf", giving bill.pdf, and the quotes are optional. If
                    // nothing matches, fileName stays empty.
                    Pattern fileNamePattern = Pattern.compile("attachment\\s*;\\s*filename\\s*=\\s*\"*([^\"]*)\"*");
                    Matcher m = fileNamePattern.matcher(contentDisposition);

                    if (m.find()) {
                        fileName = m.group(1);
                    }

                    Uri downUri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(downUri);

                    // Any exception while building or enqueuing the request is caught, and the
                    // catch block below decides which message to show.
                    try {
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadManager.enqueue(request);
                        Toast.makeText(ctx.getApplicationContext(), "첨부파일 다운로드", Toast.LENGTH_LONG).show();
                    }catch(Exception e){
                        // Without write storage permission, the user sees a consent notice and a
                        // permission request with request code 110 in either rationale branch.
                        // With the permission granted, the failure is reported as a generic
                        // download failure.
                        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(app.getBaseContext(), "첨부파일 다운로드를 위해\n동의가 필요합니다.", Toast.LENGTH_LONG).show();
                                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                            } else {
                                Toast.makeText(getActivity().getBaseContext(), "첨부파일 다운로드를 위해\n동의가 필요합니다.", Toast.LENGTH_LONG).show();
                                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                            }
                        } else {
                            Toast.makeText(ctx, R.string.download_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }

    }

    //Zoom 변경
    private void setZoom(boolean enable){
        //App WebView에서 핀치 줌 제스처 on/off
        webView.getSettings().setSupportZoom(enable);
        // Both settings follow the same argument, so pinch zoom and the built-in zoom controls are
        // switched on or off together.
        webView.getSettings().setBuiltInZoomControls(enable);
    }

    //Web UserAgent 설정
    private String getUserAgent(){
        // Builds JSON text by concatenation from the device type and the stored device id; the
        // deviceId field is an empty string when no id is saved.
        return "{ \"os\" : \"android\", \"device\" : \"" + SysUtil.getDeviceType(ctx) + "\", \"deviceId\" : \"" + app.getPrefValue(HybridParams.DEVICE_ID, "") + "\" }";
    }

    /**
     * Created without a Looper, the Handler binds to the thread that constructs the fragment.
     * Message 0 clears cache and history (when webView exists), and message 1 clears history only.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    if(webView != null) {
                        webView.clearCache(true);
                        webView.clearHistory();
                    }
                    break;
                case 1:
                    webView.clearHistory();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadPage(String url){
        webView.loadUrl(url);
        // Posting the clear instead of doing it inline runs it on a later pass of the message
        // loop, after loadUrl has returned, so the history from before this load is discarded.
        handler.sendEmptyMessage(0);
    }

    private void loadPage(int page){
        // Mode values that match no case load nothing, and only the history is cleared.
        webView.clearHistory();
        switch (page){
            case HybridConstants.HTML_START_PAGE:
                // The stored start page path is resolved into a full URL by AppUtil.getHtmlUrl.
                // The sub page URL below is loaded exactly as stored by startSubWebPage.
                String pageUrl = String.valueOf(app.getPrefValue(HybridParams.HTML_START_PAGE_INFO, ""));
                loadPage(AppUtil.getHtmlUrl(ctx, pageUrl));
                break;
            case HybridConstants.HTML_PUSH_PAGE:
                loadPage(AppUtil.getHtmlUrl(ctx, HybridApi.PUSH_PAGE));
                break;
            case HybridConstants.HTML_SUB_PAGE:
                String subPageUrl = String.valueOf(app.getPrefValue(HybridParams.HTML_SUB_START_PAGE, ""));
                loadPage(subPageUrl);
                break;
        }
    }

    //Back Key Event
    @Override
    public void onBackPressed(){
        // In history mode, back walks the WebView history and exits at its first entry. Otherwise
        // a stored function such as onBack is called as javascript:onBack(), and with none stored
        // the app exits.
        if(webView != null){
            if(historyBack){
                if (webView.canGoBack()) {
                    webView.goBack();
                }else{
                    appExit();
                }
            }else{
                if(!backKeyFunction.isEmpty()){
                    webView.loadUrl("javascript:" + backKeyFunction + "()");
                }else{
                    appExit();
                }
            }
        }else{
            appExit();
        }
    }

    private void appExit(){
        // A sub page closes only its own activity. The main instance calls MainActivity.appExit,
        // so a non-sub fragment must be hosted by MainActivity for the cast to succeed.
        if(subWeb){
            getActivity().finish();
        }else{
            ((MainActivity) getActivity()).appExit();
        }
    }

    /**
     * Calls from JavaScript arrive on a WebView background thread rather than the main thread.
     * Methods that touch views or activities therefore post work with runOnUiThread, while
     * preference and database calls run directly.
     */
    class HybridInterface implements HybridScript{

        public HybridInterface(){

        }
        
        //BACK 키 히스토리 back
        @Override
        @JavascriptInterface
        public void setWebHistoryBack(boolean enable){
            // Written on the bridge thread and read by onBackPressed on the main thread.
            historyBack = enable;
        }

        @Override
        @JavascriptInterface
        public void setCustomBackKey(String functionName){
            // Setting a function also turns history back off. A later setWebHistoryBack(true)
            // restores history navigation, but the function name stays stored.
            historyBack = false;
            backKeyFunction = functionName;
        }

        //Device 정보 반환
        @Override
        @JavascriptInterface
        public String getDeviceInfo(){
            // Adds the local IP, the stored HTML version (default "0") and the device id to the
            // stored device info and returns the result as JSON text. It returns null when no
            // device info is stored or a put throws.
            JSONObject info = null;
            try {
                info = app.getPrefJSONObject(HybridParams.DEVICE_INFO);
                if(info != null){
                    info.put(HybridParams.DEVICE_LOCAL_IP, SysUtil.getLocalIpAddress());
                    info.put(HybridParams.HTML_VERSION, app.getPrefValue(HybridParams.HTML_VERSION, "0"));
                    info.put(HybridParams.DEVICE_ID, app.getPrefValue(HybridParams.DEVICE_ID, ""));
                    return info.toString();
                }
            } catch (JSONException e) {

            }
            return null;
        }

        @Override
        @JavascriptInterface
        public boolean clearHtmlVersion(){
            // Stores 0 as the HTML version, which getDeviceInfo then reports until the value is
            // written again.
            return app.setPrefValue(HybridParams.HTML_VERSION, 0);
        }

        //사용자 계정 정보 저장
        @Override
        @JavascriptInterface
        public boolean setLoginInfo(String userId, String userPw){
            // The password is saved only if saving the id succeeded, and it passes through
            // AppUtil.getEncodeAes256 first; getLoginPw reverses this with getDecodeAes256.
            boolean save = app.setPrefValue(HybridParams.USER_ID, userId);
            if(save){
                save = app.setPrefValue(HybridParams.USER_PW, AppUtil.getEncodeAes256(userPw));
            }
            return save;
        }

        @Override
        @JavascriptInterface
        public String getLoginId(){
            return String.valueOf(app.getPrefValue(HybridParams.USER_ID, ""));
        }

        @Override
        @JavascriptInterface
        public String getLoginPw(){
            return AppUtil.getDecodeAes256(String.valueOf(app.getPrefValue(HybridParams.USER_PW, "")));
        }

        @Override
        @JavascriptInterface
        public String sqliteQuery(String query){
            // Every database bridge method follows this pattern: open, make one call, close, and
            // return null or false when db is missing or the call returns null. Here the query
            // text goes to executeQuery unchanged.
            if(db != null){
                db.open();
                String result = db.executeQuery(query);
                db.close();
                if(result != null){
                    return result;
                }
            }
            return null;
        }

        @Override
        @JavascriptInterface
        public String getBillList(String userContNo){
            if(db != null){
                db.open();
                JSONObject result = db.selectGasBillList(userContNo);
                db.close();
                if(result != null){
                    return result.toString();
                }
            }
            return null;
        }

        @Override
        @JavascriptInterface
        public boolean insertBill(String bill){
            try {
                JSONObject billObj = new JSONObject(bill);
                // Expects a response whose result code is 0 and whose "bill" array holds records;
                // only the first element is inserted. A missing key or an empty array throws
                // JSONException, which returns false.
                if (billObj.getInt(HybridParams.RESULT_CODE) == 0) {
                    // 조회 성공
                    billObj = billObj.getJSONArray("bill").getJSONObject(0);
                    if(billObj == null){
                        return false;
                    }

                    if(db != null){
                        db.open();
                        boolean result = db.insertGasBill(billObj);
                        db.close();
                        return result;
                    }
                }
            } catch (JSONException e) {
                return false;
            }
            return false;
        }

        @Override
        @JavascriptInterface
        public boolean deleteBill(String userContNo){
            if(db != null){
                db.open();
                boolean result = db.deleteGasBill(userContNo);
                db.close();
                return result;
            }
            return false;
        }

        @Override
        @JavascriptInterface
        public boolean deleteBill(String userContNo, String billYM, String billSeq){
            if(db != null){
                db.open();
                boolean result = db.deleteGasBill(userContNo, billYM, billSeq);
                db.close();
                return result;
            }
            return false;
        }

        @Override
        @JavascriptInterface
        public String getBillDetail(String userContNo, String billYM, String billSeq){
            if(db != null){
                db.open();
                JSONObject result =  db.selectGasBillDetail(userContNo, billYM, billSeq);
                db.close();
                if(result != null){
                    return result.toString();
                }
            }
            return null;
        }

        @Override
        @JavascriptInterface
        public boolean updateBillOpen(String userContNo, String billYM, String billSeq){
            if(db != null){
                db.open();
                boolean result = db.updateGasBillOpen(userContNo, billYM, billSeq);
                db.close();
                return result;
            }
            return false;
        }

        @Override
        @JavascriptInterface
        public String getBillOpenCount(String userContNo){
            if(db != null){
                db.open();
                JSONObject result = db.selectGasBillOpenCount(userContNo);
                db.close();
                if(result != null){
                    return result.toString();
                }
            }
            return null;
        }

        @Override
        @JavascriptInterface
        public String getPushResInfo(){
            try {
                // Reads the stored push info and returns it as JSON text; a JSONException while
                // reading returns null.
                String info = app.getPrefJSONObject(HybridParams.PUSH_INFO).toString();
                if(info != null){
                    return info;
                }
            } catch (JSONException e) {
            }
            return null;
        }

        //시작페이지로 이동
        @Override
        @JavascriptInterface
        public void loadStartPage(){
            // WebView navigation must run on the main thread, so the load is posted there from the
            // bridge thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPage(HybridConstants.HTML_START_PAGE);
                }
            });
        }

        //지정된 페이지로 이동
        @Override
        @JavascriptInterface
        public void loadStartPage(String url){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                 // The given path is resolved through AppUtil.getHtmlUrl in the same way as the
                 // stored start page, and the history is then cleared by the posted handler
                 // message.
                 loadPage(AppUtil.getHtmlUrl(ctx, url));
                }
            });
        }

        //새로운 웹화면 페이지
        @Override
        @JavascriptInterface
        public void startSubWebPage(String url){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The URL is handed over through a preference rather than an intent extra; in
                    // sub page mode, loadPage(int) reads this same HTML_SUB_START_PAGE value.
                    app.setPrefValue(HybridParams.HTML_SUB_START_PAGE, url);
                    Intent intent = new Intent(ctx, SubWebActivity.class);
                    startActivity(intent);
                }
            });
        }
        
        @Override
        @JavascriptInterface
        public void exitApp(boolean popup){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // true goes through appExit, which finishes a sub page or calls
                    // MainActivity.appExit; false finishes the current activity directly.
                    if(popup){
                        appExit();
                    }else{
                        getActivity().finish();
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void popup(String title, String msg, String confirm, String cancel, String functionName){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty cancel label gives a one-button alert; otherwise the dialog is a
                    // confirm. Inside the listener, confirm is the boolean result, so a callback
                    // named myCb is run as javascript:myCb(true) or javascript:myCb(false).
                    DefaultDialog.newInstance()
                            .setType((cancel.isEmpty()) ? "alert" : "confirm")
                            .setTitle(title)
                            .setMessage(msg)
                            .setConfirm(confirm)
                            .setCancel(cancel)
                            .setOnDialogListener(new OnDialogListener() {
                                @Override
                                public void onDialogConfirm(DefaultDialog dialog, boolean confirm) {
                                    if(!functionName.isEmpty()){
                                        webView.loadUrl("javascript:" + functionName + "(" + confirm + ")");
                                    }
                                }
                            })
                            .show(getActivity().getSupportFragmentManager(), "javascript_popup");
                }
            });
        }

        @Override
        @JavascriptInterface
        public void attachDownload(String url, String fileName){

            // Download metadata: the title joins the app name and the notification title, and the
            // description is formatted with the file name. MIME type and extension are derived
            // from the file name, and the target is the public Downloads directory.
            DownloaderInfo info = new DownloaderInfo();
            info.setFileUrl(url);
            info.setFileName(fileName);
            info.setTitle(getString(R.string.app_name) + " " + getString(R.string.noti_download_title));
            info.setDescription(getString(R.string.noti_download_msg, fileName));
            info.setMimeType(FileUtil.getMimeType(fileName));
            info.setExtension(FileUtil.getExtension(fileName));
            info.setDestination(Environment.DIRECTORY_DOWNLOADS);

            // On completion, the intent supplied by the downloader is started to open the file
            // when fileOpen is true. Otherwise a message naming the file is shown, and a failure
            // shows the generic download failure message.
            FileDownloader.start(getActivity(), info, new OnFileDownloadListener() {
                @Override
                public void onDownloadCompleted(Intent intent, boolean fileOpen) {
                    if(fileOpen){
                        //첨부파일 열기
                        startActivity(intent);
                    }else{
                        //지원되지 않는 확장자 파일
                        String msg = ctx.getString(R.string.download_unable_app, fileName);
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onDownloadFail() {
                    Toast.makeText(ctx, R.string.download_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
