/*
 * Waits for DownloadManager to report the end of one download, reads its status and reason, and
 * hands the caller either an ACTION_VIEW intent for the saved file or a failure callback.
 * FileDownloader creates and registers it and later reads isComplete to drop finished receivers
 * from its list.
 */
package com.evdatia.common.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.evdatia.common.log.LibLog;

import java.util.List;

/**
 * One-shot receiver for a single DownloadManager id: it answers only the completion broadcast for
 * its own id, then unregisters itself.
 */
public class FileDownloadReceiver extends BroadcastReceiver {

    /**
     * Set at the end of onReceive for the matching id; FileDownloader reads it to prune its
     * receiver list.
     */
    private boolean isComplete = false;
    private long downloadId = 0;
    private OnFileDownloadListener listener = null;

    public FileDownloadReceiver(long downloadId, OnFileDownloadListener listener) {
        super();

        this.downloadId = downloadId;
        this.listener = listener;
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filter admits every completion broadcast, so other ids, and broadcasts without the
        // extra (read as -1), are ignored and the receiver stays registered.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != this.downloadId) {
            return;
        }
        context.unregisterReceiver(this);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(this.downloadId);

        Cursor cur = manager.query(query);
        // A download that is gone (removed by the user) has no row and counts as failed.
        int status = DownloadManager.STATUS_FAILED;
        int reason = 0;
        if (cur.moveToFirst()) {
            status = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
            reason = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_REASON));
        }

        cur.close();

        LibLog.d("Download Status : " + status + ", Reason : " + reason);

        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // Data and type both come from DownloadManager, so a viewer is matched on the actual
            // MIME type of the saved file.
            String mime = manager.getMimeTypeForDownloadedFile(this.downloadId);
            Uri uri = manager.getUriForDownloadedFile(this.downloadId);

            Intent file = new Intent(Intent.ACTION_VIEW);
            file.addCategory(Intent.CATEGORY_DEFAULT);
            file.setDataAndType(uri, mime);

            PackageManager pm = context.getPackageManager();
            // hasActivity is true when at least one installed activity can open this URI and type;
            // the listener decides what to do when none can.
            List<ResolveInfo> list = pm.queryIntentActivities(file, PackageManager.GET_META_DATA);

            if(listener != null)
                listener.onDownloadCompleted(file, (list.size() > 0));
        } else {
            // Any non-successful status removes the download and reports failure.
            manager.remove(this.downloadId);

            if(listener != null)
                listener.onDownloadFail();
        }

        this.isComplete = true;
    }
}
