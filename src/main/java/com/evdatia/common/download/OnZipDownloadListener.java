/*
 * Callbacks for ZipDownloader's byte progress, ZipDecompress's extracted entries and the final
 * result.
 */
package com.evdatia.common.download;

public interface OnZipDownloadListener {
    void onDownloadCompleted(boolean success);

    void onDownloadProgress(int percentage, long downloadSize, long totalSize);

    void onUnzipProgress(String fileName);
}
