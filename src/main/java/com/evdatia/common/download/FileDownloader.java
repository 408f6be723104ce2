/*
 * Queues a file download with the system DownloadManager from a DownloaderInfo, filling in MIME
 * type, destination and notification settings, and attaches a FileDownloadReceiver that reports
 * the result to the listener. The returned value is DownloadManager's own id, or -1 when the URL
 * or file name is missing.
 */
package com.evdatia.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.evdatia.common.download.data.DownloaderInfo;
import com.evdatia.common.log.LibLog;
import com.evdatia.common.utils.FileUtil;

import java.util.ArrayList;

public class FileDownloader {

    /**
     * Created lazily on the first download.
     */
    private static ArrayList<FileDownloadReceiver> downloadReceiverList = null;

    public static long start(Context context, DownloaderInfo downloadInfo, OnFileDownloadListener listener) {
        String url = downloadInfo.getFileUrl();
        String fileName = downloadInfo.getFileName();

        // Without a URL or file name nothing is queued; the listener hears of the failure before
        // start returns.
        if (url == null || fileName == null) {
            if(listener != null)
                listener.onDownloadFail();
            return -1;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        String title = downloadInfo.getTitle();
        if (title != null) {
            request.setTitle(title);
        }

        String description = downloadInfo.getDescription();
        if (description != null) {
            request.setDescription(description);
        }

        request.setVisibleInDownloadsUi(true);

        String extension = downloadInfo.getExtension();
        // An absent extension is derived from the file name; uppercasing below lets ".hwp" and
        // ".Hwp" both match the HWP check.
        if (extension == null) {
            extension = FileUtil.getExtension(fileName);
        }

        // HWP gets a fixed MIME type; every other file uses the given or derived type. The
        // extension keeps its dot (FileUtil.getExtension).
        if (extension.toUpperCase().equals(".HWP")) {
            request.setMimeType("application/hwp");
        } else {
            String mimeType = downloadInfo.getMimeType();
            // Only an absent MIME type is derived from the file name; a given one is used as is.
            if (mimeType == null) {
                mimeType = FileUtil.getMimeType(fileName);
            }
            request.setMimeType(mimeType);
        }

        String destination = downloadInfo.getDestination();
        if(destination == null) {
            // With no destination the file lands in the public Downloads directory under the given
            // file name.
            destination = Environment.DIRECTORY_DOWNLOADS;
        }
        request.setDestinationInExternalPublicDir(destination, fileName);

        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(request);

        LibLog.i("Download Id : " + downloadId);

        // Registered before start returns, so the completion broadcast for this id cannot be
        // missed by the receiver.
        addDownloadReceiver(context, new FileDownloadReceiver(downloadId, listener));

        return downloadId;
    }

    /**
     * Receivers are kept in a static list; each unregisters itself once its own download completes,
     * and completed ones leave the list when the next download starts.
     */
    private static void addDownloadReceiver(Context context, FileDownloadReceiver receiver) {
        if (downloadReceiverList == null)
            downloadReceiverList = new ArrayList<FileDownloadReceiver>();

        // Walks backwards so removing an entry does not shift the indexes still to be checked.
        for (int i = downloadReceiverList.size() - 1; i >= 0; i--) {
            if (downloadReceiverList.get(i).isComplete())
                downloadReceiverList.remove(i);
        }

        downloadReceiverList.add(receiver);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(receiver, intentFilter);
    }
}
