/*
 * Declares storage for download records and their per-thread records: read all, insert, insert
 * thread, update, and delete all.
 */
package app.download;

import com.dcloud.android.downloader.domain.DownloadInfo;
import com.dcloud.android.downloader.domain.DownloadThreadInfo;

import java.util.List;

public interface DownloadDao {
    List<DownloadInfo> queryAll();
    void insert(DownloadInfo downloadInfo);
    void insertThread(DownloadThreadInfo threadInfo);
    void update(DownloadInfo downloadInfo);
    void deleteAll();
}
