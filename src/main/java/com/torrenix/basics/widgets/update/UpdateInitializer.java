/*
 * Configures the XUpdate library once per application and supplies a parser that turns the update
 * server's JSON into an UpdateEntity. init chains the settings (no debug, any network, GET
 * requests, manual mode, an APK cache directory, the installed versionCode as a request parameter,
 * a failure listener, the parser and an OkHttp-based HTTP service) and applies them through the
 * final init(application) call, so it has to run before any update check.
 */
package com.torrenix.basics.widgets.update;

import android.app.Application;

import com.torrenix.doctor.constant.Constant;
import com.torrenix.library.utils.FilePathUtils;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

import app.common.AppLogger;

import com.xuexiang.xupdate.proxy.IUpdateParser;

import com.xuexiang.xupdate.utils.UpdateUtils;

import json.JsonUtils;

public class UpdateInitializer {
    public static void init(Application application) {
        com.xuexiang.xupdate.XUpdate.get()
                .debug(false)
                .isWifiOnly(false)
                .isGet(true)
                .isAutoMode(false)
                .setApkCacheDir(FilePathUtils.getDirectory(application, Constant.apkDir).getPath())
                .param("versionCode", UpdateUtils.getVersionCode(application))
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                    }
                })
                .setIUpdateParser(new UpdateEntityParser())
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                .init(application);
        AppLogger.info("UpdateManger", "init");
    }

    public static class UpdateEntityParser implements IUpdateParser {
        @Override
        public UpdateEntity parseJson(String s) throws Exception {
            UpdateResult updateResult = JsonUtils.fromJson(s, UpdateResult.class);
            if (updateResult != null && updateResult.content != null) {
                UpdateResult.ContentBean result = updateResult.content;
                return new UpdateEntity()
                        .setHasUpdate(result.hasUpdate())
                        .setIsIgnorable(!result.forceUpgrade)
                        .setVersionCode(result.versionCode)
                        .setForce(result.forceUpgrade)
                        .setShowNotification(true)
                        .setVersionName(result.versionName)
                        .setUpdateContent(result.upgradeMsg)
                        .setMd5(result.MD5)
                        .setSizeWithMB(result.appSize)
                        .setDownloadUrl(result.downloadUrl);
            }
            return null;
        }
    }
}
