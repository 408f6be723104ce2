/*
 * Background task that downloads a zip into the cache directory, resuming a partial file with an
 * HTTP Range request, then extracts it into downloadPath through ZipDecompress and waits for that
 * to finish. It starts itself from the constructor; byte progress, unzip progress and the final
 * result all go to the same listener, and the cached zip is deleted once extraction returns.
 */
package com.evdatia.common.download;

import android.content.Context;
import android.os.AsyncTask;

import com.evdatia.common.log.LibLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ZipDownloader extends AsyncTask<String, Object, Boolean> {

    private Context ctx = null;

    private String downloadUrl;
    private String downloadPath;
    /**
     * Bytes trimmed from the end of an existing partial file before resuming, so up to the last
     * 10000 bytes are fetched again.
     */
    private int offset = 10000;
    /**
     * When false, an earlier partial file is deleted and the download starts from zero.
     */
    private boolean resume = true;
    private OnZipDownloadListener onDownloaderListener;

    public ZipDownloader(Context ctx, String downloadUrl, String downloadPath, boolean resume) {
        this.ctx = ctx;
        this.downloadUrl = downloadUrl;
        this.downloadPath = downloadPath;
        this.resume = resume;

        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setOnDownloaderListener(OnZipDownloadListener listener) {
        this.onDownloaderListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        int percentage = (int)values[0];
        long downloadSize = (long)values[1];
        long totalSize = (long)values[2];

        if(this.onDownloaderListener != null) {
            this.onDownloaderListener.onDownloadProgress(percentage, downloadSize, totalSize);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {

        LibLog.d("download start -- ");

        String[] downloadArr = this.downloadUrl.split("/");
        // The cache file is named after the last URL path segment, e.g. ".../files/data.zip" gives
        // "data.zip".
        String downloadFileName = downloadArr[downloadArr.length - 1];

        try {
            File downloadCacheZipFile = new File(ctx.getCacheDir(), downloadFileName);

            LibLog.i("url: " + this.downloadUrl);

            boolean isZipFileExist = downloadCacheZipFile.exists();

            LibLog.d("temp zip file: " + isZipFileExist + ", " + downloadCacheZipFile);
            LibLog.d("download resume: " + this.resume);

            if(isZipFileExist && !this.resume) {
                boolean delete = downloadCacheZipFile.delete();
                LibLog.d("file delete " + delete);
            }

            RandomAccessFile randomAccessFile = new RandomAccessFile(downloadCacheZipFile.getAbsolutePath(), "rw");

            // Example: a 25000-byte partial file resumes at 15000, while one shorter than 10000
            // bytes restarts at 0.
            long resumePosition = randomAccessFile.length() < this.offset ? 0 : (randomAccessFile.length() - this.offset);

            // Writes begin at the resume point and overwrite the trimmed tail.
            randomAccessFile.seek(resumePosition);

            URL url = new URL(this.downloadUrl);
            URLConnection urlConnection = url.openConnection();
            // Content-Length of a first connection gives the full size; it is -1 when unknown, and
            // then downloadSize < totalSize is false and the fetch block is skipped.
            long totalSize = urlConnection.getContentLength();
            long downloadSize = resumePosition;

            LibLog.d("downloaded size: " + downloadSize + "/" + totalSize);

            if (downloadSize < totalSize) {
                // The RandomAccessFile constructor has already created the file, so normally this
                // branch runs and asks a fresh connection for bytes from downloadSize onward.
                if (downloadCacheZipFile.exists()) {
                    urlConnection = url.openConnection();
                    urlConnection.setRequestProperty("Range", "bytes=" + downloadSize + "-");
                } else {
                    boolean fileCreated = downloadCacheZipFile.createNewFile();
                    LibLog.d("create download file: " + fileCreated + ", " + downloadCacheZipFile);

                    if(!fileCreated) {
                        randomAccessFile.close();
                        return false;
                    }
                }

                urlConnection.setConnectTimeout(1000 * 30);
                urlConnection.setReadTimeout(1000 * 30);
                urlConnection.connect();

                // A server that ignores the range sends the whole file, so it is written from the start.
                if (downloadSize > 0 && ((HttpURLConnection) urlConnection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downloadSize = 0;
                    randomAccessFile.setLength(0);
                }

                // For a partial response this is the remaining byte count, not the full size.
                long remainingFileSize = urlConnection.getContentLength();
                LibLog.d("download file remains: " + remainingFileSize);

                // An empty or unknown body, or more already downloaded than the total, discards
                // the cache file and fails.
                if (remainingFileSize <= 0 || downloadSize > totalSize) {
                    randomAccessFile.close();
                    boolean delete = downloadCacheZipFile.delete();
                    LibLog.d("delete download file: " + delete);

                    return false;
                }

                InputStream inputStream = urlConnection.getInputStream();

                int readBytes = 0;
                byte[] buffer = new byte[1024];

                LibLog.d("downloading...");

                while ((readBytes = inputStream.read(buffer)) > 0) {
                    if (this.isCancelled()) {
                        LibLog.d("download cancel");
                        inputStream.close();
                        randomAccessFile.close();

                        return false;
                    }

                    if (downloadSize <= totalSize) {
                        downloadSize += readBytes;

                        // Counted against the full size including resumed bytes, e.g. 5000 of
                        // 20000 gives 25.
                        int percentage = (int) ((downloadSize * 100) / totalSize);
                        publishProgress(percentage, downloadSize, totalSize);

                        randomAccessFile.write(buffer, 0, readBytes);
                    }
                }

                inputStream.close();
            }

            randomAccessFile.close();
            // RandomAccessFile has made the cache file, so only a non-empty one was downloaded.
            isZipFileExist = downloadCacheZipFile.length() > 0;

            LibLog.d("downloaded file: " + isZipFileExist + ", size: " + downloadSize + "/" + totalSize);

            if (!isZipFileExist) {
                return false;
            }

            LibLog.d("download end -- ");

            //압축 해제
            ZipDecompress zip = new ZipDecompress(ctx, downloadCacheZipFile.getPath(), this.downloadPath, this.onDownloaderListener);
            // Blocks this background thread until the extraction task ends; its entry names reach
            // the listener through ZipDecompress.
            boolean decompressFlag = zip.get().booleanValue();

            //zip 파일 삭제
            boolean delete = downloadCacheZipFile.delete();

            LibLog.d("always delete zip file: " + delete);

            return decompressFlag;

        } catch (Exception e) {
            LibLog.e(null, e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(this.onDownloaderListener != null) {
            this.onDownloaderListener.onDownloadCompleted(result);
        }
    }
}
