package app.image;

import android.widget.ImageView;

/**
 * Loads a picture from uri into imageView, showing placeholderId while loading and on failure.
 * load, loadImage and displayImage are the names callers use for the same call.
 */
public interface ImageLoader {
    void display(ImageView imageView, String uri, int placeholderId);

    default void load(ImageView imageView, String uri, int placeholderId) {
        display(imageView, uri, placeholderId);
    }

    default void loadImage(ImageView imageView, String uri, int placeholderId) {
        display(imageView, uri, placeholderId);
    }

    default void displayImage(ImageView imageView, String uri, int placeholderId) {
        display(imageView, uri, placeholderId);
    }
}
