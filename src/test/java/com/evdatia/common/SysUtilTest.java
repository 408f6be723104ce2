/*
 * Robolectric tests of SysUtil and AppUtil. They drive the network checks through the
 * ConnectivityManager shadow and the device type through screen-size qualifiers. They also cover
 * version lookups for this app and for a package that is not installed, the update check, and
 * starting another app or falling back to its market page. Robolectric starts each test with its
 * default connectivity and an empty package list, so every case below sets up only what it
 * changes.
 */
package com.evdatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calmeto.mobile.android.R;
import com.calmeto.mobile.android.utils.AppUtil;
import com.evdatia.common.google.CheckAppUpdate;
import com.evdatia.common.utils.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SysUtilTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void networkStateDecidesTheCheck() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is a connected mobile one, so the device is online
        // and has a TYPE_MOBILE entry but no wifi.
        assertTrue(SysUtil.isOnline(ctx));
        assertNotNull(SysUtil.getNetworkInfo(ctx, ConnectivityManager.TYPE_MOBILE));
        assertFalse(SysUtil.isWifiAvailable(ctx));
        // On mobile data checkNetwork passes but shows a toast with the mobile-network warning.
        assertTrue(AppUtil.checkNetwork(ctx));
        assertEquals(ctx.getString(R.string.alert_mobile_network), ShadowToast.getTextOfLatestToast());

        // A network added with null info does not count as wifi; only the connected TYPE_WIFI
        // network added next turns isWifiAvailable true.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(6), null);
        assertFalse(SysUtil.isWifiAvailable(ctx));
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SysUtil.isWifiAvailable(ctx));

        // With no active network both checks fail, and checkNetwork returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(SysUtil.isOnline(ctx));
        assertFalse(AppUtil.checkNetwork(ctx));
    }

    @Test
    public void deviceAndVersions() {
        assertEquals("mobile", SysUtil.getDeviceType(ctx));
        // The +xlarge qualifier switches the screen size to xlarge, which getDeviceType reports as
        // tablet.
        RuntimeEnvironment.setQualifiers("+xlarge");
        assertEquals("tablet", SysUtil.getDeviceType(ctx));

        assertEquals("1.0", SysUtil.getAppVersion(ctx));
        // A package that is not installed gives a null version name but a version code of 1, not 0
        // or an exception.
        assertNull(SysUtil.getAppVersion(ctx, "com.example.none"));
        assertEquals(1, SysUtil.getVersionCode(ctx, "com.example.none"));
        assertFalse(new CheckAppUpdate(ctx).update());
    }

    @Test
    public void appsStartOrOpenTheMarket() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // With no launcher activity for the package, isAppInstall is false and startApplication
        // opens the package's market details page instead.
        assertFalse(SysUtil.isAppInstall(activity, "com.example.shop"));
        SysUtil.startApplication(activity, "com.example.shop");
        assertEquals("market://details?id=com.example.shop", shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.Main");
        // A MAIN/LAUNCHER filter is what makes the package count as installed, and it gives
        // startApplication a component to start.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(shop, launcher);
        assertTrue(SysUtil.isAppInstall(activity, "com.example.shop"));
        SysUtil.startApplication(activity, "com.example.shop");
        assertEquals(shop, shadowOf(activity).getNextStartedActivity().getComponent());

        // goMarketForUpdate opens the web store page for this app's own package rather than a
        // market: URI.
        SysUtil.goMarketForUpdate(activity);
        assertEquals("https://play.google.com/store/apps/details?id=com.calmeto.mobile.android",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
