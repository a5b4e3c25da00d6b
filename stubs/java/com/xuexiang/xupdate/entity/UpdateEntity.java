// Stand-in for XUpdate: one version offered by the server, with where and how to fetch it.
package com.xuexiang.xupdate.entity;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

public class UpdateEntity {
    private boolean hasUpdate, isIgnorable, force, showNotification;
    private int versionCode;
    private String versionName, updateContent, downloadUrl, md5, apkCacheDir;
    private long sizeKb;
    private IUpdateHttpService iUpdateHttpService;

    public boolean isHasUpdate() { return hasUpdate; }

    public UpdateEntity setHasUpdate(boolean hasUpdate) { this.hasUpdate = hasUpdate; return this; }

    public boolean isIgnorable() { return isIgnorable; }

    public UpdateEntity setIsIgnorable(boolean isIgnorable) { this.isIgnorable = isIgnorable; return this; }

    public boolean isForce() { return force; }

    public UpdateEntity setForce(boolean force) { this.force = force; return this; }

    public boolean isShowNotification() { return showNotification; }

    public UpdateEntity setShowNotification(boolean showNotification) { this.showNotification = showNotification; return this; }

    public int getVersionCode() { return versionCode; }

    public UpdateEntity setVersionCode(int versionCode) { this.versionCode = versionCode; return this; }

    public String getVersionName() { return versionName; }

    public UpdateEntity setVersionName(String versionName) { this.versionName = versionName; return this; }

    public String getUpdateContent() { return updateContent; }

    public UpdateEntity setUpdateContent(String updateContent) { this.updateContent = updateContent; return this; }

    public String getMd5() { return md5; }

    public UpdateEntity setMd5(String md5) { this.md5 = md5; return this; }

    public long getSize() { return sizeKb; }

    public UpdateEntity setSizeWithMB(double sizeMb) { this.sizeKb = (long) (sizeMb * 1024); return this; }

    public String getDownloadUrl() { return downloadUrl; }

    public UpdateEntity setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; return this; }

    public String getApkCacheDir() { return apkCacheDir; }

    public UpdateEntity setApkCacheDir(String apkCacheDir) { this.apkCacheDir = apkCacheDir; return this; }

    public IUpdateHttpService getIUpdateHttpService() { return iUpdateHttpService; }

    public UpdateEntity setIUpdateHttpService(IUpdateHttpService service) { this.iUpdateHttpService = service; return this; }
}
