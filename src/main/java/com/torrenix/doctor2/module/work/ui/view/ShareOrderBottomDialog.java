/*
 * Full-width dialog that shows an image loaded from a URL and lets the user save it to the device
 * or share it to WeChat. The constructor sets the layout, widens the window, binds iv_image with
 * Butter Knife and starts a Glide load into it. Clicks go to onClick: download calls
 * saveCardToAlbum, share writes the image with saveDrawableToFile and passes the path to
 * ShareHelper, and the root view dismisses. Both save paths read whatever drawable iv_image holds
 * at click time, which may still be the placeholder if the load has not finished.
 */
package com.torrenix.doctor2.module.work.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.share.wechat.Wechat;

import com.bumptech.glide.Glide;
import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.share.ShareHelper;

import app.common.ToastUtils;

public class ShareOrderBottomDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.iv_image)
    AppCompatImageView iv_image;

    public ShareOrderBottomDialog(@NonNull Context context, String url) {
        super(context, R.style.Sweet_Alert_Dialog);
        super.setCancelable(true);
        super.setContentView(R.layout.bottom_dialog_share_order);

        Window window = getWindow();
        // Makes the window as wide as the display with height fitted to its content.
        window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);

        // Must run before the Glide call, since iv_image is only assigned by binding.
        ButterKnife.bind(this);

        // The placeholder stays in iv_image until the URL image arrives.
        Glide.with(getContext()).load(url).placeholder(R.drawable.img_doctor_card_default).into(iv_image);

    }

    /**
     * Writes the drawable as a quality-100 JPEG into DCIM and returns its path. It shows a toast
     * and returns null if the drawable is not a BitmapDrawable or external storage is not mounted,
     * and returns null without a toast if writing the file fails.
     */
    public String saveDrawableToFile(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            ToastUtils.showToast(getContext(), "1-保存失败！");
            return null;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(getContext(), "sdcard未使用");
            return null;
        }
        // Images go straight into the public DCIM directory; the mkdir result is not checked, so a
        // failed create shows up as an IOException from the stream below and a null return.
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the stream even if compress or flush throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Writes the drawable to DCIM the same way as saveDrawableToFile, then adds it to the system
     * album and dismisses the dialog. Early returns for a non-bitmap drawable or unmounted storage
     * show a toast but leave the dialog open; any exception during writing or registering shows
     * the second failure toast and dismisses.
     */
    public void saveCardToAlbum(Drawable drawable) {
        try {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                ToastUtils.showToast(getContext(), "1-保存失败！");
                return;
            }
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.showToast(getContext(), "sdcard未使用");
                return;
            }
            File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);

            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Inserts the written file into the MediaStore image collection under the timestamp
            // file name, with no description.
            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
            // Asks the media scanner to index the DCIM file so gallery apps pick it up.
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtils.showToast(getContext(), "名片已经保存到系统相册！");

            dismiss();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getContext(), "2-保存失败！");
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @OnClick({2131297201, 2131297231, 2131297755, 2131297128, 2131297276})
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_download) {
            saveCardToAlbum(iv_image.getDrawable());
        } else if (i == 2131297231) {
            // The path from saveDrawableToFile, null when saving failed, is passed to ShareHelper
            // for WeChat, and the dialog closes either way.
            ShareHelper.getInstance().shareImage(Wechat.Name, saveDrawableToFile(iv_image.getDrawable()));
            dismiss();
        } else if (i == R.id.rootView) {
            dismiss();
        }
        // Runs after every branch, including the ones that dismiss the dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
