/*
 * Lazily creates one shared Glide-backed ImageLoader.
 */
package app.imageloader;

import app.image.ImageLoader;

public class ImageLoaderHolder {

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            // The lock is taken only while no loader exists. The second check stops two racing
            // threads from each creating one.
            synchronized (ImageLoaderHolder.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }

        return instance;
    }

}
