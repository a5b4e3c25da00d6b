// Stand-in for XUpdate: one version check (request, parse, prompt) and the download it may lead to.
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xupdate.widget.UpdateDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class UpdateManager implements IUpdateProxy {
    private final Builder builder;
    private final XUpdate x = XUpdate.get();
    private final Handler main = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder builder) { this.builder = builder; }

    public static class Builder {
        final Context context;
        final Map<String, Object> params = new TreeMap<>();
        String url, apkCacheDir;
        IUpdatePrompter prompter;

        Builder(Context context) { this.context = context; }

        public Builder param(String key, Object value) { params.put(key, value); return this; }

        public Builder addParam(String key, Object value) { return param(key, value); }

        public Builder apkCacheDir(String apkCacheDir) { this.apkCacheDir = apkCacheDir; return this; }

        public Builder prompter(IUpdatePrompter prompter) { this.prompter = prompter; return this; }

        /** updatePrompter. */
        public Builder updatePrompter(IUpdatePrompter prompter) { return prompter(prompter); }

        public Builder setPromptListener(IUpdatePrompter prompter) { return prompter(prompter); }

        public Builder updateUrl(String url) { this.url = url; return this; }

        public Builder setUrl(String url) { return updateUrl(url); }

        public void update() { new UpdateManager(this).check(); }

        public void start() { update(); }

        public void check() { update(); }
    }

    @SuppressWarnings("deprecation")
    private void check() {
        if (x.wifiOnly) {
            NetworkInfo network = ((ConnectivityManager) builder.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || network.getType() != ConnectivityManager.TYPE_WIFI) {
                x.fail(UpdateError.CHECK_NO_WIFI, "not on Wi-Fi");
                return;
            }
        }
        if (x.httpService == null) {
            x.fail(UpdateError.CHECK_NET_REQUEST, "no IUpdateHttpService set");
            return;
        }
        Map<String, Object> params = new TreeMap<>(x.params);
        params.putAll(builder.params);
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override public void onSuccess(String result) { main.post(() -> onResult(result)); }

            @Override public void onError(Throwable error) { x.fail(UpdateError.CHECK_NET_REQUEST, String.valueOf(error)); }
        };
        if (x.isGet) x.httpService.asyncGet(builder.url, params, callback);
        else x.httpService.asyncPost(builder.url, params, callback);
    }

    private void onResult(String json) {
        if (TextUtils.isEmpty(json)) {
            x.fail(UpdateError.CHECK_JSON_EMPTY, "empty response");
            return;
        }
        UpdateEntity entity;
        try {
            entity = x.parser == null ? null : x.parser.parseJson(json);
        } catch (Exception e) {
            x.fail(UpdateError.CHECK_PARSE, String.valueOf(e));
            return;
        }
        if (entity == null) {
            x.fail(UpdateError.CHECK_PARSE, "unparsed response: " + json);
            return;
        }
        // Only the parsed hasUpdate flag decides; XUpdate also skips a version the user has chosen
        // to ignore, which is never looked up here.
        if (!entity.isHasUpdate()) {
            x.fail(UpdateError.CHECK_NO_NEW_VERSION, "no new version");
            return;
        }
        String dir = builder.apkCacheDir != null ? builder.apkCacheDir : x.apkCacheDir;
        entity.setApkCacheDir(dir != null ? dir : new File(builder.context.getCacheDir(), "xupdate").getPath())
                .setIUpdateHttpService(x.httpService);
        PromptEntity prompt = new PromptEntity();
        if (x.autoMode) startDownload(entity, null);
        else if (builder.prompter != null) builder.prompter.showPrompt(entity, this, prompt);
        else UpdateDialog.newInstance(entity, this, prompt).show();
    }

    @Override
    public Context getContext() { return builder.context; }

    /** Downloads the offered APK; installs it when the listener's onCompleted (or, with no listener, always) says so. */
    @Override
    public void startDownload(final UpdateEntity entity, final OnFileDownloadListener listener) {
        String url = entity.getDownloadUrl(), name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) name = entity.getVersionName() + ".apk";
        // The APK is fetched straight through the http service, without the download service and
        // progress notification that XUpdate uses.
        entity.getIUpdateHttpService().download(url, entity.getApkCacheDir(), name, new IUpdateHttpService.DownloadCallback() {
            @Override public void onStart() { main.post(() -> { if (listener != null) listener.onStart(); }); }

            @Override public void onProgress(float progress, long total) {
                main.post(() -> { if (listener != null) listener.onProgress(progress, total); });
            }

            @Override public void onSuccess(File file) {
                main.post(() -> {
                    if (!TextUtils.isEmpty(entity.getMd5()) && !entity.getMd5().equalsIgnoreCase(UpdateUtils.md5(file))) {
                        onError(new IllegalStateException("md5 mismatch: " + file));
                    } else if (listener == null || listener.onCompleted(file)) {
                        UpdateUtils.installApk(builder.context, file);
                    }
                });
            }

            @Override public void onError(Throwable throwable) {
                main.post(() -> { if (listener != null) listener.onError(throwable); });
                x.fail(UpdateError.DOWNLOAD_FAILED, String.valueOf(throwable));
            }
        });
    }
}
