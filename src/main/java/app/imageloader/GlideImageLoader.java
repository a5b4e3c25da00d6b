/*
 * Implements ImageLoader with Glide, loading a URI into an ImageView and showing one drawable
 * resource both while loading and on failure.
 */
package app.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.image.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void display(ImageView imageView, String uri, int placeholderId) {
        RequestOptions options = new RequestOptions()
                .error(placeholderId)
                .placeholder(placeholderId);
        // A null view, or a view without a context, is skipped and nothing is loaded.
        if(imageView != null && imageView.getContext() != null)
            Glide.with(imageView).load(uri).apply(options).into(imageView);
    }
}
