/*
 * Loads picture-selector images into views with Glide through one shared instance. Folder and grid
 * thumbnails are center-cropped and plain loads are not. The preview load decodes a bitmap first,
 * so its proportions can decide which of two views shows it.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/** Picture selector images loaded with Glide. */
public class ImageLoaderEngine implements ImageEngine {
    /**
     * Created when the class loads; get and getInstance both return it, so callers may use either.
     */
    private static final ImageLoaderEngine INSTANCE = new ImageLoaderEngine();

    public static ImageLoaderEngine get() {
        return INSTANCE;
    }

    public static ImageLoaderEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // A long image is shown in the long-image view, the other one hidden; the callback hides the loading.
        callback.onShowLoading();
        // Decoding to a Bitmap rather than a Drawable lets setResource read the width and height
        // before it chooses a view.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The base target puts the error drawable, if any, into imageView before the
                // loading indicator is hidden.
                super.onLoadFailed(errorDrawable);
                callback.onHideLoading();
            }

            @Override
            protected void setResource(Bitmap resource) {
                if (resource == null) return;
                callback.onHideLoading();
                // MediaUtils.isLongImg judges from the pixel size alone. The two visibility lines
                // below then leave exactly one of the two views visible, and the bitmap goes into
                // that one.
                boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                if (longImage) longImageView.setImage(ImageSource.bitmap(resource));
                else imageView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Same request as loadGridImage: the image is center-cropped to fill the view.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
