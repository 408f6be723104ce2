/*
 * Callbacks FileDownloadReceiver uses to report a finished or failed download.
 */
package com.evdatia.common.download;

import android.content.Intent;

public interface OnFileDownloadListener {

    void onDownloadCompleted(Intent file, boolean hasActivity);

    void onDownloadFail();
}
