// Stand-in for XUpdate: progress of the APK download.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /** @return true to install the downloaded file right away. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
