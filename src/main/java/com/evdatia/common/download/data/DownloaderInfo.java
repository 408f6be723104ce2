/*
 * Mutable bean with a getter and setter for each field and no checks, so a caller sets only the
 * fields it needs before handing it on.
 */
package com.evdatia.common.download.data;

/**
 * What FileDownloader needs to enqueue one download; a null field falls back to its default there.
 */
public class DownloaderInfo {

    /**
     * Every field starts null and each setter stores its value as given.
     */
    private String fileUrl;
    private String fileName;
    private String title;
    private String description;
    private String mimeType;
    private String extension;
    private String destination;

    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }

    public String getDestination() { return destination; }
    public void setDestination(String destination) { this.destination = destination; }
}
