package com.calmeto.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmeto.mobile.android.activity.MainActivity;
import com.calmeto.mobile.android.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.WebServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private WebServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartDownloadsBundleAndLoadsStartPage() {
        MainActivity main = Host.startMain(null);
        File index = new File(AppUtil.getDataFolder(main), "index.html");
        assertTrue(index.isFile());
        assertEquals("file://" + index.getPath(), Host.loaded(main));
    }
}
