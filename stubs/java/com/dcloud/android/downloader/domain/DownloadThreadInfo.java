// Stand-in for DCloud's downloader: per-thread progress of a download (only named as a type by the app).
package com.dcloud.android.downloader.domain;

public class DownloadThreadInfo {
}
