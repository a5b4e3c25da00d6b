/*
 * Downloads a report over HTTP into a file named with the current milliseconds under the external
 * storage root, then opens OpenPdfActivity on that path. One static progress HUD is shared across
 * calls: it is created on first use and shown if hidden. Every completion path dismisses and nulls
 * it, so the next call creates a new one with its own context. The download runs asynchronously on
 * the HTTP client's callback thread.
 */
package com.torrenix.doctor2.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.torrenix.doctor2.module.web.OpenPdfActivity;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.webank.mbank.okhttp3.Call;
import com.webank.mbank.okhttp3.Callback;
import com.webank.mbank.okhttp3.OkHttpClient;
import com.webank.mbank.okhttp3.Request;
import com.webank.mbank.okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReportDownloader {

    /**
     * Static so that overlapping calls reuse the spinner already on screen and do not stack new
     * ones.
     */
    private static KProgressHUD progressHud;

    public static void downloadReport(final Context context, String url) {
        final long startTime = System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();
        KProgressHUD hud = progressHud;
        if (hud == null) {
            hud = KProgressHUD.create(context);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud = hud;
        }
        // The label is set and the HUD shown only when it is not already visible, so a second call
        // during a download keeps the existing spinner.
        if (!hud.isShowing()) {
            hud.setLabel("正在加载报告");
            hud.show();
        }
        // 下载地址
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once. Exactly one of onFailure or onResponse runs later, and each one
        // clears the HUD.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD", "download failed");
                if (progressHud != null) {
                    progressHud.dismiss();
                    progressHud = null;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    // A non-2xx status is turned into an exception, so it takes the same catch and
                    // finally path as a write error and no activity is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed");
                    }
                    is = response.body().byteStream();

                    // 下载以毫秒为名字的pdf
                    response.body().contentLength();
                    // The millisecond name makes a separate file for each download, with no
                    // extension.
                    File file = new File(savePath, System.currentTimeMillis() + "");
                    fos = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1, writing only len
                    // bytes each time so a short final chunk is not padded.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // 下载完成
                    Log.i("DOWNLOAD", "download success");

                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    Intent intent = new Intent(context, OpenPdfActivity.class);
                    // The activity receives the local file path under the "url" extra, not the
                    // remote URL.
                    intent.putExtra("url", file.getPath());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                    if (progressHud != null) {
                        progressHud.dismiss();
                        progressHud = null;
                    }
                }
            }
        });
    }
}
