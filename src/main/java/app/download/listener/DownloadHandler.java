/*
 * Callbacks for a download being added or removed, and for teardown of the receiver.
 */
package app.download.listener;

import com.dcloud.android.downloader.domain.DownloadInfo;

public interface DownloadHandler {
    void onDestroy();

    void onDownloadAdded(DownloadInfo downloadInfo);

    void onDownloadRemoved(DownloadInfo downloadInfo);
}
