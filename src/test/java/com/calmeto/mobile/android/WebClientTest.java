/*
 * Robolectric tests of the WebViewClient that MainActivity puts on its WebView, calling
 * shouldOverrideUrlLoading directly with one URL per case. setUp starts MainActivity and takes the
 * client from the WebView's shadow. opened() reads the data URI of the next activity the client
 * started, and installed() registers a fake app for a URI scheme so that intents for that scheme
 * resolve. A true result means the client handled the URL itself, and a false one means the
 * WebView loads it.
 */
package com.calmeto.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmeto.mobile.android.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

    @Rule
    public final Host.Server server = new Host.Server();
    private MainActivity main;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        main = Host.startMain(null);
        web = Host.webView(main);
        client = shadowOf(web).getWebViewClient();
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns; when nothing was started it gives
        // null, and this line then throws NullPointerException.
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    private void installed(String scheme) {
        // The package name is built from the scheme only so that each installed fake app is
        // distinct.
        ComponentName app = new ComponentName("com.example." + scheme, "com.example.App");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // Both the activity and its VIEW filter for the scheme are needed before the package
        // manager resolves a URL of that scheme to an app.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void phoneAndMessageLinksOpenTheirApp() {
        for (String url : new String[]{"tel:0101234", "sms:0101234", "smsto:0101234", "mms:0101234", "mmsto:0101234"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            assertEquals(url, opened());
        }
    }

    @Test
    public void appLinksOpenTheAppOrTheMarket() {
        // When the intent: URL's package is not installed, the user is sent to a market search for
        // the package named in the URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=shop;package=com.example.shop;end"));
        assertEquals("market://search?q=pname:com.example.shop", opened());
        // With an unreadable token in the fragment, the client returns false and leaves the URL to
        // the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=shop;junk;end"));
        // Other custom schemes, here a card app's, are opened with their URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "lotteappcard://pay?id=1"));
        assertEquals("lotteappcard://pay?id=1", opened());
    }

    @Test
    public void walletAndIspOpenTheirAppOrTheInstallPage() {
        // With checkActivities(true), startActivity fails for any intent that no registered
        // activity handles, so only the market and ispmobile schemes registered below can open.
        shadowOf(main.getApplication()).checkActivities(true);
        installed("market");
        installed("ispmobile");
        assertTrue(client.shouldOverrideUrlLoading(web, "ispmobile://pay"));
        assertEquals("ispmobile://pay", opened());
        // The bank-pay app is not registered, so the client steps the page back with a javascript:
        // URL and opens the app's store page through the registered market scheme.
        assertTrue(client.shouldOverrideUrlLoading(web, "kftc-bankpay://pay"));
        assertEquals("javascript:prev_step()", Host.loaded(main));
        assertEquals("market://details?id=com.kftc.bankpay.android", opened());
    }

    @Test
    public void blankIsSkippedAndPagesStayInTheWebView() {
        // about:blank is swallowed (true) without opening anything, while a page on the server
        // stays in the WebView (false); neither starts an activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "about:blank"));
        assertFalse(client.shouldOverrideUrlLoading(web, server.url() + "/index.html"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
