/*
 * Background task that extracts a zip file into a folder, starting itself on the thread pool from
 * its constructor. It reads entries one at a time, skips any whose path resolves outside the
 * target folder, replaces existing files and reports each written entry name to the listener on
 * the main thread. The result is false on cancellation or an IOException, otherwise true.
 */
package com.evdatia.common.download;

import android.content.Context;
import android.os.AsyncTask;

import com.evdatia.common.log.LibLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecompress extends AsyncTask<String, String, Boolean> {

    private String zipFile;
    private String unzipFolder;
    private Context ctx;
    private OnZipDownloadListener listener;

    public ZipDecompress(Context context, String zipFile, String unzipFolder, OnZipDownloadListener listener) {
        this.ctx = context;
        this.zipFile = zipFile;
        this.unzipFolder = unzipFolder;
        this.listener = listener;

        // Execution starts here, so callers must not execute it again; ZipDownloader waits for the
        // result with get().
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        if(this.listener != null) {
            this.listener.onUnzipProgress(values[0]);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        LibLog.d("upzip start -- ");

        try {
            if (unzipFolder == null) {
                // A null folder falls back to the app's internal files directory.
                unzipFolder = this.ctx.getFilesDir().getPath();
            }
            dirChecker(unzipFolder);

            // The trailing slash lets folder and entry names be joined by plain concatenation
            // below.
            if (!unzipFolder.endsWith("/"))
                unzipFolder += "/";

            LibLog.i("unzip file: " + zipFile);
            LibLog.i("unzip folder: " + unzipFolder);

            FileInputStream fis = new FileInputStream(zipFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipInputStream zis = new ZipInputStream(bis);

            LibLog.d("decompress...");

            // Canonical form resolves ".." and links, so an entry such as "../x" fails the prefix
            // check; the separator keeps a sibling like "/data/out2/a" from matching root
            // "/data/out/".
            String unzipRoot = new File(unzipFolder).getCanonicalPath() + File.separator;

            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                if (this.isCancelled()) {
                    LibLog.d("upzip cancel");
                    zis.close();
                    return false;
                }

                String fileName = ze.getName();
                File fileObject = new File(unzipFolder, fileName);

                // skip entries that would end up outside the target folder
                if (!fileObject.getCanonicalPath().startsWith(unzipRoot)) {
                    continue;
                }

                // Deleting first lets the entry be rewritten; a directory that cannot be deleted
                // still exists and is not written over.
                if (fileObject.exists()) {
                    fileObject.delete();
                }

                // Creates parent folders for nested entries, e.g. "a/b/c.txt" makes unzipFolder +
                // "a/b"; a directory entry "a/" creates "a" itself, which the next check then
                // skips.
                if(fileName.indexOf("/") != -1 && fileName.split("/").length > 0) {
                    dirChecker(unzipFolder + fileName.substring(0, fileName.lastIndexOf("/")));
                }

                if (!fileObject.exists()) {
                    publishProgress(fileName);
                    FileOutputStream fout = new FileOutputStream(fileObject.getPath());
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = zis.read(buffer, 0, 1024)) >= 0) {
                        fout.write(buffer, 0, length);
                    }

                    zis.closeEntry();
                    fout.flush();
                    fout.close();
                }
            }

            zis.close();

        } catch (IOException e) {
            LibLog.e(null, e);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        LibLog.d("upzip end -- " + result);
    }

    /**
     * 해당 경로에 폴더가 존재하는지 확인하고 폴더를 생성한다.
     * @param path 생성하고자 하는 폴더 절대 경로
     */
    private boolean dirChecker(String path) {
        File dir = new File(path);

        if (!dir.isDirectory()) {
            return dir.mkdirs();
        } else {
            return true;
        }
    }
}
