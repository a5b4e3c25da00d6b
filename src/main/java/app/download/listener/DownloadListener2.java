/*
 * Per-download status callbacks: start, waiting, progress as current and total sizes, pause,
 * removal, and a final success or failure that carries the DownloadInfo and, on failure, the
 * DownloadException.
 */
package app.download.listener;

import com.dcloud.android.downloader.domain.DownloadInfo;
import com.dcloud.android.downloader.exception.DownloadException;

public interface DownloadListener2 {
    void onDownloadFailed(DownloadInfo downloadInfo, DownloadException downloadException);

    void onDownloadSuccess(DownloadInfo downloadInfo);

    void onDownloading(long currentSize, long totalSize);

    void onPaused();

    void onRemoved();

    void onStart();

    void onWaited();
}
