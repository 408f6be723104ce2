/*
 * Checks the FCM paths from outside: a registration token becomes the device id the bridge
 * reports, a token refresh starts registration again, and the message service posts a notification
 * only for a message with data. Tapping that notification starts MainActivity on the push page,
 * with the message's code and data readable through the bridge.
 */
package com.calmeto.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calmeto.mobile.android.activity.MainActivity;
import com.calmeto.mobile.android.push.FcmInstanceIDService;
import com.calmeto.mobile.android.push.FcmMessageService;
import com.calmeto.mobile.android.push.FcmRegIntentService;
import com.calmeto.mobile.android.utils.AppUtil;
import com.calmeto.mobile.android.web.HybridScript;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final Host.Server server = new Host.Server();
    /**
     * The same Application object the app runs as, so it can be cast to HybridApplicaiton to read
     * preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();


    private static HybridScript bridge(MainActivity main) {
        return (HybridScript) shadowOf(Host.webView(main)).getJavascriptInterface("AndroidHybridInterface");
    }

    /**
     * Checks that the next started service is registration, then runs it by hand since Robolectric
     * only records it.
     */
    private void runStartedRegistration() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FcmRegIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(FcmRegIntentService.class, service).create().handleIntent();
    }

    @Test
    public void registrationTokenBecomesDeviceId() throws Exception {
        MainActivity main = Host.startMain(null);
        runStartedRegistration();
        // The device id reported to pages must equal the token FirebaseInstanceId holds.
        String token = FirebaseInstanceId.getInstance().getToken();
        Host.idleUntil(() -> ((HybridApplicaiton) app).getPrefValue("deviceId", null) != null);
        assertEquals(token, new JSONObject(bridge(main).getDeviceInfo()).getString("deviceId"));

        // Starting the instance id service must start registration again, as the following call
        // checks.
        Robolectric.buildService(FcmInstanceIDService.class).create().startCommand(0, 1);
        runStartedRegistration();
    }

    @Test
    public void pushNotificationOpensPushPageWithItsData() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message intent without extras posts no notification.
        Robolectric.buildService(FcmMessageService.class, new Intent()).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).size());

        Intent message = new Intent().putExtra("title", "고지서").putExtra("content", "도착").putExtra("code", "BILL").putExtra("data", "202611");
        Robolectric.buildService(FcmMessageService.class, message).create().startCommand(0, 1);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("고지서", posted.extras.getString(Notification.EXTRA_TITLE));

        // The notification's saved intent starts MainActivity as a push launch, so the push page
        // is loaded instead of the start page.
        MainActivity main = Host.startMain(shadowOf(posted.contentIntent).getSavedIntent());
        assertEquals(AppUtil.getHtmlUrl(main, "/push/html/pushResponse.html"), Host.loaded(main));
        // The push info stored at launch keeps the message's code and data.
        JSONObject info = new JSONObject(bridge(main).getPushResInfo());
        assertEquals("BILL", info.getString("code"));
        assertEquals("202611", info.getString("data"));
    }
}
