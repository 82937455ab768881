/*
 * Wraps the shared image API. The fallback resource is fixed at construction. loadImage shows a
 * URL through showImageUrl with that fallback, and displayImage does the same with a fallback the
 * caller chooses. displayAvatar goes through the API's fuller loadImage call with the fixed
 * fallback.
 */
package presenter;

import android.widget.ImageView;

import app.link.ImageApiImpl;

public class ImageLoader {
    private final int defaultResId;

    public ImageLoader(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void loadImage(String url, ImageView imageView) {
        ImageApiImpl.getInstance().showImageUrl(url, imageView, defaultResId);
    }

    public void displayImage(String url, ImageView imageView, int defaultPicRes) {
        ImageApiImpl.getInstance().showImageUrl(url, imageView, defaultPicRes);
    }

    public void displayAvatar(String url, ImageView imageView) {
        ImageApiImpl.getInstance().loadImage(url, imageView, defaultResId, true, false, true, null);
    }
}
