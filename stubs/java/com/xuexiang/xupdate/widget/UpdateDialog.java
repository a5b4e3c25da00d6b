// Stand-in for XUpdate (its UpdateDialog): offers the new version and shows its download; install on completion or on tap.
package com.xuexiang.xupdate.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;

public class UpdateDialog extends Dialog {
    private final UpdateEntity entity;
    private final IUpdateProxy proxy;
    private final PromptEntity prompt;
    private final ProgressBar progress;
    private final Button update, cancel;
    private OnFileDownloadListener listener;
    private File downloaded;

    private UpdateDialog(UpdateEntity entity, IUpdateProxy proxy, PromptEntity prompt) {
        super(proxy.getContext());
        this.entity = entity;
        this.proxy = proxy;
        this.prompt = prompt;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setTextSize(18);
        title.setText("是否升级到" + entity.getVersionName() + "版本？");
        TextView content = new TextView(getContext());
        content.setText(entity.getUpdateContent());
        content.setVisibility(TextUtils.isEmpty(entity.getUpdateContent()) ? View.GONE : View.VISIBLE);
        progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setVisibility(View.GONE);
        update = new Button(getContext());
        update.setText("立即升级");
        update.setOnClickListener(v -> onUpdateClick());
        cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        cancel.setVisibility(entity.isForce() ? View.GONE : View.VISIBLE);
        for (View v : new View[]{title, content, progress, update, cancel}) root.addView(v);
        setContentView(root);
        setCancelable(!entity.isForce());
    }

    /** newInstance. */
    public static UpdateDialog newInstance(UpdateEntity entity, IUpdateProxy proxy, PromptEntity prompt) { return new UpdateDialog(entity, proxy, prompt); }

    /** Listener of the download this dialog starts. */
    public UpdateDialog x(OnFileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    private void onUpdateClick() {
        if (downloaded != null) {
            UpdateUtils.installApk(getContext(), downloaded);
            return;
        }
        update.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        if (prompt.isSupportBackgroundUpdate()) cancel.setText("后台更新");
        else cancel.setVisibility(View.GONE);
        proxy.startDownload(entity, new OnFileDownloadListener() {
            @Override
            public void onStart() { if (listener != null) listener.onStart(); }

            @Override
            public void onProgress(float fraction, long total) {
                progress.setProgress(Math.round(fraction * 100));
                if (listener != null) listener.onProgress(fraction, total);
            }

            @Override
            public boolean onCompleted(File file) {
                downloaded = file;
                boolean install = listener == null || listener.onCompleted(file);
                update.setEnabled(true);
                update.setText("安装");
                if (install) dismiss();
                return install;
            }

            @Override
            public void onError(Throwable throwable) {
                update.setEnabled(true);
                progress.setVisibility(View.GONE);
                if (listener != null) listener.onError(throwable);
            }
        });
    }
}
