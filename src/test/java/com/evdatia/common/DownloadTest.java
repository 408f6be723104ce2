/*
 * Robolectric tests of the zip helpers: ZipDecompress unpacking an archive built in the test, and
 * ZipDownloader fetching html.zip from a local WebServer and unpacking it. Both report through one
 * shared listener, which records each unzipped entry name, each progress percentage and the final
 * success flag. The tests wait on those records with Host.idleUntil, because the results arrive
 * after the calls return.
 */
package com.evdatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calmeto.mobile.android.Host;
import com.evdatia.common.download.OnZipDownloadListener;
import com.evdatia.common.download.ZipDecompress;
import com.evdatia.common.download.ZipDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.WebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> unzipped = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Stays null until onDownloadCompleted runs, so null means the download has not finished yet.
     */
    private Boolean completed;

    private final OnZipDownloadListener listener = new OnZipDownloadListener() {
        public void onDownloadCompleted(boolean success) { completed = success; }
        public void onDownloadProgress(int percentage, long downloadSize, long totalSize) { progress.add(percentage); }
        public void onUnzipProgress(String fileName) { unzipped.add(fileName); }
    };

    @Test
    public void decompressMakesFoldersAndSkipsEntriesOutsideTheTarget() throws Exception {
        File zip = new File(ctx.getCacheDir(), "t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // If it were written, the ../ entry would land one level above the target folder.
            for (String name : new String[]{"a/b/c.txt", "../outside.txt", "top.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
        File target = new File(ctx.getFilesDir(), "unzip/here");
        // get() must give true even though one entry is skipped.
        assertTrue(new ZipDecompress(ctx, zip.getPath(), target.getPath(), listener).get());
        // Only two unzip callbacks are awaited, because the escaping entry reports none.
        Host.idleUntil(() -> unzipped.size() == 2);

        assertTrue(new File(target, "a/b/c.txt").isFile());
        assertTrue(new File(target, "top.txt").isFile());
        // The target's parent is files/unzip, which is where ../outside.txt would resolve.
        assertFalse(new File(target.getParentFile(), "outside.txt").exists());
        assertEquals(List.of("a/b/c.txt", "top.txt"), unzipped);
    }

    /** Downloads the stand-in server's bundle into files/bundle and waits for the end. */
    private File downloadBundle(boolean resume) throws Exception {
        WebServer server = Host.startServer();
        File target = new File(ctx.getFilesDir(), "bundle");
        try {
            // The listener is set after the constructor returns and still receives every callback
            // the test checks.
            new ZipDownloader(ctx, server.url() + "/resources/html.zip", target.getPath(), resume).setOnDownloaderListener(listener);
            Host.idleUntil(() -> completed != null);
        } finally {
            // The server is stopped even if waiting fails, so no later test finds it still
            // running.
            server.stop();
        }
        return target;
    }

    @Test
    public void downloaderFetchesAndUnzipsTheBundle() throws Exception {
        File target = downloadBundle(false);
        assertTrue(completed);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(new File(target, "index.html").isFile());
        assertTrue(new File(target, "push/html/pushResponse.html").isFile());
        // html.zip in the cache folder holds the download (the resume test places a file there
        // first), and it must be deleted once the bundle is unpacked.
        assertFalse(new File(ctx.getCacheDir(), "html.zip").exists());
    }

    @Test
    public void resumeThatTheServerAnswersWholeStartsOver() throws Exception {
        // A 10010-byte file of zeros under the downloader's file name gives the resume case bytes
        // to continue from; the server answers with the whole file, and unpacking must still
        // produce index.html.
        Files.write(new File(ctx.getCacheDir(), "html.zip").toPath(), new byte[10010]);
        File target = downloadBundle(true);
        assertTrue(completed);
        assertTrue(new File(target, "index.html").isFile());
    }
}
