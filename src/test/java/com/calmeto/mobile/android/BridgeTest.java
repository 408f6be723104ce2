/*
 * Calls the page's JavaScript bridge, registered on MainActivity's WebView as
 * "AndroidHybridInterface", the way a page would, and checks the effects in returned JSON,
 * preferences, dialogs, toasts, started activities and DownloadManager requests. Each test gets
 * its own stub server through the rule and a newly started MainActivity from setUp. Two shadow
 * classes supply behavior Robolectric lacks: the WebView debugging flag and the media type of a
 * finished download.
 */
package com.calmeto.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calmeto.mobile.android.activity.MainActivity;
import com.calmeto.mobile.android.activity.SubWebActivity;
import com.calmeto.mobile.android.utils.AppUtil;
import com.calmeto.mobile.android.web.HybridScript;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * One bill with resultCode 0 whose BILL_DETAIL is itself a JSON string; tests derive a second
     * bill by changing BILL_SEQ and a rejected response by changing resultCode.
     */
    private static final String BILL = "{\"resultCode\":0,\"bill\":[{\"USE_CONT_NO\":\"100\",\"BILL_YM\":\"202611\",\"BILL_SEQ\":\"1\","
            + "\"BILL_DW_DT\":\"20261130\",\"BIRTH_DAY\":\"0101\",\"BILL_DETAIL\":\"{\\\"amount\\\":35000}\"}]}";

    @Rule
    public final Host.Server server = new Host.Server();
    private MainActivity main;
    private HybridScript bridge;

    @Before
    public void setUp() throws Exception {
        main = Host.startMain(null);
        // The bridge is the same object the WebView exposes to pages, taken from the shadow's
        // registered interfaces.
        bridge = (HybridScript) shadowOf(Host.webView(main)).getJavascriptInterface("AndroidHybridInterface");
    }

    @Test
    public void sqliteQueryRunsEachStatement() throws Exception {
        // Results are JSON with resultCode and values as strings; a single-row SELECT puts its
        // columns at the top level next to resultCode.
        assertEquals("0", new JSONObject(bridge.sqliteQuery("INSERT INTO DG_MOBILE_BILL (USE_CONT_NO, BILL_YM, BILL_SEQ, BIRTH_DAY) VALUES ('7', '202612', '2', '0101')")).getString("resultCode"));
        JSONObject row = new JSONObject(bridge.sqliteQuery("SELECT * FROM DG_MOBILE_BILL"));
        assertEquals("0", row.getString("resultCode"));
        assertEquals("202612", row.getString("BILL_YM"));
        assertEquals("1", new JSONObject(bridge.sqliteQuery("select count(*) as N from DG_MOBILE_BILL")).getString("N"));
        // An SQL error does not throw; it comes back as resultCode "1101".
        assertEquals("1101", new JSONObject(bridge.sqliteQuery("SELECT * FROM NO_SUCH_TABLE")).getString("resultCode"));
        assertEquals("0", new JSONObject(bridge.sqliteQuery("DELETE FROM DG_MOBILE_BILL")).getString("resultCode"));
        // After the delete, the SELECT result carries no column keys.
        assertFalse(new JSONObject(bridge.sqliteQuery("SELECT * FROM DG_MOBILE_BILL")).has("BILL_YM"));
    }

    @Test
    public void billIsStoredEncryptedAndReadBack() throws Exception {
        // New bills start with BILL_OPEN_YN "N".
        assertTrue(bridge.insertBill(BILL));
        JSONObject list = new JSONObject(bridge.getBillList("100"));
        assertEquals(1, list.getInt("totalCount"));
        assertEquals("N", list.getJSONArray("list").getJSONObject(0).getString("BILL_OPEN_YN"));
        // The raw column differs from the plain detail, while getBillDetail returns it unchanged,
        // so the detail is stored encrypted and decrypted on read.
        assertNotEquals("{\"amount\":35000}", new JSONObject(bridge.sqliteQuery("SELECT BILL_DETAIL FROM DG_MOBILE_BILL")).getString("BILL_DETAIL"));
        JSONObject detail = new JSONObject(bridge.getBillDetail("100", "202611", "1")).getJSONArray("list").getJSONObject(0);
        assertEquals("{\"amount\":35000}", detail.getString("BILL_DETAIL"));

        // Counts come back as strings; marking the one bill opened moves OpenCount from "0" to "1"
        // out of a TotalCount of "1".
        assertEquals("1", new JSONObject(bridge.getBillOpenCount("100")).getString("TotalCount"));
        assertEquals("0", new JSONObject(bridge.getBillOpenCount("100")).getString("OpenCount"));
        assertTrue(bridge.updateBillOpen("100", "202611", "1"));
        assertEquals("1", new JSONObject(bridge.getBillOpenCount("100")).getString("OpenCount"));
    }

    @Test
    public void billsAreDeletedByContractOrByBill() throws Exception {
        bridge.insertBill(BILL);
        bridge.insertBill(BILL.replace("\"BILL_SEQ\":\"1\"", "\"BILL_SEQ\":\"2\""));
        // Deleting a bill that does not exist returns false; the one-argument form removes every
        // bill of the contract.
        assertFalse(bridge.deleteBill("100", "202611", "3"));
        assertTrue(bridge.deleteBill("100", "202611", "1"));
        assertEquals(1, new JSONObject(bridge.getBillList("100")).getInt("totalCount"));
        assertTrue(bridge.deleteBill("100"));
        assertEquals(0, new JSONObject(bridge.getBillList("100")).getInt("totalCount"));
        // A response with a resultCode other than 0 stores nothing and returns false.
        assertFalse(bridge.insertBill(BILL.replace("\"resultCode\":0", "\"resultCode\":1")));
        assertEquals(0, new JSONObject(bridge.getBillList("100")).getInt("totalCount"));
    }

    @Test
    public void loginAndDeviceInfo() throws Exception {
        assertTrue(bridge.setLoginInfo("kim", "pw1"));
        // The stored password differs from the one given, yet getLoginPw returns the original.
        assertNotEquals("pw1", ((HybridApplicaiton) main.getApplication()).getPrefValue("userPw", null));
        assertEquals("kim", bridge.getLoginId());
        assertEquals("pw1", bridge.getLoginPw());

        ((HybridApplicaiton) main.getApplication()).setPrefValue("deviceId", "token-1");
        JSONObject info = new JSONObject(bridge.getDeviceInfo());
        assertEquals("android", info.getString("OS"));
        assertEquals("token-1", info.getString("deviceId"));
        // Start-up left htmlVersion at 1 from the stub server; clearHtmlVersion resets it to 0.
        assertEquals(1, info.getInt("htmlVersion"));
        assertTrue(bridge.clearHtmlVersion());
        assertEquals(0, new JSONObject(bridge.getDeviceInfo()).getInt("htmlVersion"));
    }

    /** The host's part: Robolectric keeps no WebView debugging flag, so it is kept here. */
    @Implements(WebView.class)
    public static class Debugging extends ShadowWebView {
        /**
         * Null until the app calls the setter, so comparing with FALSE tells "turned off" apart
         * from "never called".
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enable) {
            enabled = enable;
        }
    }

    @Test
    @Config(shadows = Debugging.class)
    public void pagesGetNoDebuggingMixedContentOrFileUrlReads() {
        WebView web = Host.webView(main);
        // The app must have explicitly turned debugging off, never allow mixed content and block
        // file URLs from reading other files.
        assertEquals(Boolean.FALSE, Debugging.enabled);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
    }

    /**
     * Reads the text of the DefaultDialog's message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
    }

    @Test
    public void pagesLoadAndBackKeyGoesBackThenAsksToExit() {
        WebView web = Host.webView(main);
        String start = Host.loaded(main);
        // With a path the page loads that path's HTML URL; without one the original start page is
        // loaded again.
        bridge.loadStartPage("/push/html/pushResponse.html");
        assertEquals(AppUtil.getHtmlUrl(main, "/push/html/pushResponse.html"), Host.loaded(main));
        bridge.loadStartPage();
        assertEquals(start, Host.loaded(main));
        // Runs pending main-looper work before the history is built.
        shadowOf(Looper.getMainLooper()).idle();

        // With two history entries, back goes to the previous page rather than exiting.
        shadowOf(web).pushEntryToHistory("file:///a.html");
        shadowOf(web).pushEntryToHistory("file:///b.html");
        main.onBackPressed();
        assertEquals("file:///a.html", web.getUrl());

        // Once a custom back key is set, back calls that page function instead.
        bridge.setCustomBackKey("onBack");
        main.onBackPressed();
        assertEquals("javascript:onBack()", Host.loaded(main));

        // With setWebHistoryBack(true), back showed the exit dialog here, and confirming it
        // finishes the activity.
        bridge.setWebHistoryBack(true);
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_exit), message(exit));
        exit.findViewById(R.id.btn_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitAppAsksOrFinishes() {
        // exitApp(true) asks first and cancelling keeps the activity; exitApp(false) finishes at
        // once.
        bridge.exitApp(true);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_exit), message(exit));
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        bridge.exitApp(false);
        assertTrue(main.isFinishing());
    }

    @Test
    public void subWebPageOpensUrlAndBackFinishes() {
        // The sub page opens in SubWebActivity with the given URL, and back with no history
        // finishes it.
        bridge.startSubWebPage("file:///sub/page.html");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubWebActivity.class.getName(), next.getComponent().getClassName());
        SubWebActivity sub = Robolectric.buildActivity(SubWebActivity.class, next).setup().get();
        assertEquals("file:///sub/page.html", Host.loaded(sub));
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
    }

    @Test
    public void popupCallsPageFunctionWithTheButtonPressed() {
        // An empty cancel label hides the cancel button; the callback gets true for confirm and
        // false for cancel.
        bridge.popup("title", "alert message", "OK", "", "answer");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("alert message", message(alert));
        assertEquals(View.GONE, alert.findViewById(R.id.btn_cancel).getVisibility());
        alert.findViewById(R.id.btn_confirm).performClick();
        assertEquals("javascript:answer(true)", Host.loaded(main));

        bridge.popup("title", "confirm message", "OK", "No", "answer");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("javascript:answer(false)", Host.loaded(main));

        // With an empty callback name nothing is loaded, so the last URL is still answer(false).
        bridge.popup("title", "no callback", "OK", "No", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("javascript:answer(false)", Host.loaded(main));
    }

    /**
     * Marks the recorded request with a status, broadcasts completion for its id and idles the
     * looper so the receiver runs; ids count from 0 in the order of enqueueing.
     */
    private DownloadManager.Request completed(long id, int status) {
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        shadowOf(request).setStatus(status);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /** The host's part: Robolectric's download cursor has no media type, so the finished file's type is told here. */
    @Implements(DownloadManager.class)
    public static class FinishedDownloads extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // String.valueOf turns a missing type into "null" instead of null.
            return String.valueOf(shadowOf(getRequest(id)).getMimeType());
        }
    }

    @Test
    @Config(shadows = FinishedDownloads.class)
    public void attachmentIsEnqueuedAndOpensWhenAnAppCanShowIt() throws Exception {
        // An hwp attachment is enqueued as application/hwp with a title built as app_name, a
        // space, then noti_download_title; with no app to open it, a toast names the file.
        bridge.attachDownload(server.url() + "/files/bill.hwp", "bill.hwp");
        DownloadManager.Request request = completed(0, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("application/hwp", shadowOf(request).getMimeType());
        assertEquals(main.getString(R.string.app_name) + " " + main.getString(R.string.noti_download_title), shadowOf(request).getTitle());
        assertEquals(main.getString(R.string.download_unable_app, "bill.hwp"), ShadowToast.getTextOfLatestToast());

        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        bridge.attachDownload(server.url() + "/files/bill.pdf", "bill.pdf");
        completed(1, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void eachReceiverAnswersItsOwnDownloadOnly() {
        bridge.attachDownload(server.url() + "/files/first.pdf", "first.pdf");
        bridge.attachDownload(server.url() + "/files/second.pdf", "second.pdf");
        // The failed second download shows download_fail and its request is removed, leaving one.
        completed(1, DownloadManager.STATUS_FAILED);
        assertEquals(main.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        manager.remove(0);
        int toasts = ShadowToast.shownToastCount();
        // Exactly one more toast shows that only the receiver for id 0 answered; with that
        // download removed it reports failure too.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewDownloadIsEnqueuedUnderItsFileName() {
        // The file name comes from the Content-Disposition header and the request is saved under
        // Download with it.
        shadowOf(Host.webView(main)).getDownloadListener().onDownloadStart(server.url() + "/files/x", "agent",
                "attachment; filename=\"notice.pdf\"", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath().endsWith("/Download/notice.pdf"));
    }
}
