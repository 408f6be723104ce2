/*
 * Robolectric tests of how MainActivity starts up: whether it downloads the HTML bundle into the
 * data folder, which page its WebView loads, and how a stored version, a stopped server, a bundle
 * URL that fetches nothing and a missing network change that. Each test starts the activity
 * through Host and reads the result back from disk, from the page Host.loaded reports, from the
 * JavaScript bridge or from the latest dialog. Several tests start MainActivity more than once, so
 * each later start sees the version and files that the earlier start left behind.
 */
package com.calmeto.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calmeto.mobile.android.activity.MainActivity;
import com.calmeto.mobile.android.reference.HybridParams;
import com.calmeto.mobile.android.utils.AppUtil;
import com.calmeto.mobile.android.web.HybridScript;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.WebServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * JUnit runs this rule around each test, and serverDownKeepsStoredPage stops it partway
     * through to cut the app off from the server.
     */
    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * Holds the files for the second WebServer in
     * bundleThatFetchesNothingKeepsStoredVersionAndPage and is deleted after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();


    @Test
    public void firstStartDownloadsBundleAndLoadsStartPage() {
        MainActivity main = Host.startMain(null);
        File index = new File(AppUtil.getDataFolder(main), "index.html");
        assertTrue(index.isFile());
        assertEquals("file://" + index.getPath(), Host.loaded(main));
    }

    @Test
    public void sameVersionDownloadsNothingUntilVersionIsCleared() {
        MainActivity main = Host.startMain(null);
        File index = new File(AppUtil.getDataFolder(main), "index.html");
        String page = Host.loaded(main);
        // Deleting the unpacked page makes any re-download visible, because a second fetch of the
        // bundle would bring index.html back.
        index.delete();

        MainActivity second = Host.startMain(null);
        assertFalse(index.exists());
        assertEquals(page, Host.loaded(second));

        // The bridge is looked up under the name it is registered with on the WebView, and
        // clearHtmlVersion must report true.
        HybridScript bridge = (HybridScript) shadowOf(Host.webView(second)).getJavascriptInterface("AndroidHybridInterface");
        assertTrue(bridge.clearHtmlVersion());
        // With the stored version cleared, this start treats the server's version as new and
        // downloads the bundle again, which restores index.html.
        Host.startMain(null);
        assertTrue(index.isFile());
    }

    @Test
    public void serverDownKeepsStoredPage() {
        String page = Host.loaded(Host.startMain(null));
        server.stop();
        assertEquals(page, Host.loaded(Host.startMain(null)));
    }

    @Test
    public void bundleThatFetchesNothingKeepsStoredVersionAndPage() throws IOException {
        MainActivity main = Host.startMain(null);
        String page = Host.loaded(main);
        File json = new File(folder.getRoot(), "www/resources/checkHtml.json");
        json.getParentFile().mkdirs();
        // The version file announces version 5 with a download path that this folder has no file
        // for, so the update is offered but the fetch finds nothing.
        Files.writeString(json.toPath(), "{\"htmlVersion\": 5, \"htmlStartPage\": \"/five.html\", \"htmlDownloadURL\": \"/resources/missing.dat\"}");
        WebServer missing = new WebServer(folder.getRoot());
        // Pointing the static domain at the new server makes the next start read this version file
        // instead of the rule's.
        HybridApplicaiton.domain = missing.url();

        assertEquals(page, Host.loaded(Host.startMain(null)));
        missing.stop();
        // The stored version stays at 1, the htmlVersion the rule's server publishes, so a fetch
        // that fails must not record 5.
        assertEquals(1, ((HybridApplicaiton) main.getApplication()).getPrefValue(HybridParams.HTML_VERSION, 0));
    }

    @Test
    public void offlineShowsAlertAndFinishesOnConfirm() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see itself as offline before the activity is even
        // built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_network_fail), ((TextView) alert.findViewById(R.id.dialog_msg)).getText().toString());
        // When offline no WebView is set up, so Host.webView finds none.
        assertNull(Host.webView(main));
        alert.findViewById(R.id.btn_confirm).performClick();
        assertTrue(main.isFinishing());
    }
}
