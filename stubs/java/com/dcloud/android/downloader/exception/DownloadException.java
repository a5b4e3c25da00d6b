// Stand-in for DCloud's downloader: a download failure.
package com.dcloud.android.downloader.exception;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
