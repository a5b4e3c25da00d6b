/*
 * A Glide transformation that center-crops an image to the requested size and then draws it with
 * rounded corners of a fixed radius given in dp.
 */
package app.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角处理
 */
public class RoundedCornerTransformation extends BitmapTransformation {

    /**
     * The corner radius in pixels, computed once from the system display density.
     */
    private float radius;

    /**
     * 圆角处理
     *
     * @param dp 表示圆角弧度的半径，单位dp
     */
    public RoundedCornerTransformation(final int dp) {
        super();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Example: 8 dp on a screen with density 2.0 gives a radius of 16 px.
        radius = dp * metrics.density;
    }


    /**
     * 处理圆角
     *
     * @param pool 图片池
     * @param source 来源位图
     * @return 圆角处理后的位图
     */
    private Bitmap roundCorners(final @NonNull BitmapPool pool, final @Nullable Bitmap source) {
        if (source == null) {
            return null;
        }

        // Reuses a same-size bitmap from Glide's pool when one is free. ARGB_8888 keeps an alpha
        // channel, so the cut-off corners stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            //当对象池无可用位置时，生成一个新的，以防止挂掉
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Because the rect matches the source size, the CLAMP shader paints each source pixel at
        // its own position. The round rect therefore copies the image with its corners clipped.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Anti-aliasing smooths the curved corner edges.
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The image is cropped to outWidth × outHeight first, so the radius applies to the final
        // displayed size.
        Bitmap tempResource = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);

        return roundCorners(pool, tempResource);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
