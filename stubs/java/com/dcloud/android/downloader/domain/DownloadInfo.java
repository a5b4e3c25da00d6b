// Stand-in for DCloud's downloader: a download record (only named as a type by the app).
package com.dcloud.android.downloader.domain;

public class DownloadInfo {
}
