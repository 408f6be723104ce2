package com.calmeto.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calmeto.mobile.android.activity.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.WebServer;

/** The host's part, as Android does it: the stand-in server, the main looper, a started activity. */
public class Host {

    public static WebServer startServer() throws IOException {
        WebServer server = new WebServer(new File("stubs/server"));
        // Every URL built from domain then reaches this server, so this must run before the
        // activity starts.
        HybridApplicaiton.domain = server.url();
        return server;
    }

    /** The stand-in server for each test of a class: {@code @Rule public final Host.Server server = new Host.Server();} */
    public static class Server extends ExternalResource {
        private WebServer server;

        @Override
        protected void before() throws IOException {
            server = startServer();
        }

        @Override
        protected void after() {
            // Stopped after each test so the next test can start its own.
            server.stop();
        }

        public String url() {
            return server.url();
        }

        public void stop() {
            server.stop();
        }
    }

    /** Runs the main looper until done holds, or 10 seconds pass. */
    public static void idleUntil(BooleanSupplier done) {
        // The 10-second bound makes a stuck start-up fail the following assertion instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives work on other threads time between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** Starts MainActivity and runs its start-up until the web page is in place. */
    public static MainActivity startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The WebView exists only after INTRO_COMPLETED adds the fragment. This waits out the
        // whole start-up chain, including any html download.
        idleUntil(() -> webView(controller.get()) != null);
        return controller.get();
    }

    public static String loaded(Activity activity) {
        // Includes javascript: URLs, which is how tests see page-function callbacks.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }
}
