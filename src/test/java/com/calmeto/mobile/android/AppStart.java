/*
 * Launches the app once for a manual look rather than asserting: it starts the stub server, starts
 * MainActivity, runs the FCM registration service by hand, waits for the device id, then prints
 * the loaded page, the device id and every file under the data folder.
 */
package com.calmeto.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calmeto.mobile.android.activity.MainActivity;
import com.calmeto.mobile.android.push.FcmRegIntentService;
import com.calmeto.mobile.android.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import stubserver.WebServer;

/** Starts the app in its host, Robolectric: `mvn -B test -Dtest=AppStart`. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come before startMain: it overrides the domain read in the application's onCreate,
        // so the start-up's requests reach the stub server.
        WebServer server = Host.startServer();
        System.out.println("web server (stand-in): " + HybridApplicaiton.domain);
        MainActivity main = Host.startMain(null);

        // the host runs the service that the start-up started
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records a started service, so the recorded intent is handled here by
        // hand.
        Robolectric.buildIntentService(FcmRegIntentService.class, service).create().handleIntent();
        HybridApplicaiton app = (HybridApplicaiton) main.getApplication();
        // The token arrives by local broadcast, so the main looper is idled until deviceId is
        // stored, for at most 10 seconds; it may still print null after that.
        Host.idleUntil(() -> app.getPrefValue("deviceId", null) != null);

        System.out.println("WebView loaded: " + Host.loaded(main));
        System.out.println("deviceId: " + app.getPrefValue("deviceId", null));
        File folder = new File(AppUtil.getDataFolder(main));
        System.out.println("data folder " + folder + ":");
        // Files.walk holds the directory open, so the stream is closed by try-with-resources.
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            files.filter(Files::isRegularFile).forEach(f -> System.out.println("  " + folder.toPath().relativize(f)));
        }
        server.stop();
    }
}
