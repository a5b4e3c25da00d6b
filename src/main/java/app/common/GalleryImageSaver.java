/*
 * Shrinks bitmaps by re-encoding them as JPEG at falling quality, and saves Base64 images as
 * timestamped JPEG files under Pictures/Cstore on external storage. After writing, the file is
 * inserted into MediaStore and a media-scan broadcast is sent so the gallery lists it. Feedback
 * goes through ToastUtils, whose 1.5 second throttle can hide a message shown right after another.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryImageSaver {
    /**
     * 制定上传最高大小
     */
    private static int MAX_SIZE = 100;

    /**
     * 压缩后的bitmap
     *
     * @param bitmap 位图
     * @return bitmap
     */
    public static Bitmap compressToLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int rate = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, rate, baos);
        // Integer division rounds down: 103,423 bytes gives 100 KB, which is not above MAX_SIZE,
        // so no further pass runs.
        int compressSize = baos.toByteArray().length / 1024;
        // Tries quality 100 again, then 90, 80 and so on down to 0, stopping at the first result
        // of 100 KB or less. If even quality 0 is larger, that last encoding is kept.
        while (compressSize > MAX_SIZE && rate >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, rate, baos);
            rate -= 10;
            compressSize = baos.toByteArray().length / 1024;
        }
        ByteArrayInputStream isBitmap = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the compressed bytes gives a bitmap with the original dimensions that carries
        // the JPEG loss of the chosen quality.
        return BitmapFactory.decodeStream(isBitmap, null, null);
    }

    /**
     * @param context     context上下文
     * @param imageBase64 图片Base64编码
     */
    public static void saveBase64ImageToGallery(Context context, String imageBase64) {
        Bitmap bt = null;
        // A bad Base64 string or undecodable data leaves bt null, which is handled further down.
        try {
            byte[] bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
            bt = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures/Cstore");
        if (!appDir.exists()) {
            // mkdir creates only the last directory level.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            if (bt != null) {
                bt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                ToastUtils.showToast(context, "图片已保存至相册");
            } else {
                // For a null bitmap, the empty file just opened is removed.
                file.delete();
                ToastUtils.showToast(context, "图片暂未生成");
            }
        } catch (FileNotFoundException e) {
            ToastUtils.showToast(context, "保存失败");
            e.printStackTrace();
        } catch (IOException e) {
            ToastUtils.showToast(context, "保存失败");
            e.printStackTrace();
            file.delete();
        } finally {
            closeQuietly(fos);
        }
        try {
            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Closes a stream that may be null and only prints errors, so it can also run after the stream
     * was already closed above.
     */
    private static void closeQuietly(FileOutputStream fos) {
        if (fos == null) {
            return;
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
