package app.api;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

import common.PairCallback;

/**
 * Declares operations that load images into an ImageView from a URL or a resource id, or deliver a
 * Bitmap. Most of them take a defaultPicRes resource id.
 */
public interface ImageApi {

    /**
     * 根据图片 url 地址加载图片
     */
    public void showImageUrl(String loadUrl, ImageView imageView, int defaultPicRes);


    public void showImageResource(int resurceId, ImageView imageView, int defaultPicRes);

    public void clearImage(String url, ImageView imageView);


    public void showBlurImage(String loadUrl, ImageView imageView);


    /**
     * Adds a callback that reports a Boolean result for the load.
     */
    public void loadImageWithCallback(final String loadUrl, final ImageView img,
                                      final int defaultPicRes, RequestDataCallback<Boolean> callback);

    /**
     * The three booleans choose oval, fit and center-crop handling, and a Boolean result is
     * reported.
     */
    public void loadImage(final String loadUrl, final ImageView img,
                          final int defaultPicRes, final boolean isOval, final boolean isFit, final boolean isCenterCrop,RequestDataCallback<Boolean> callback);

    /**
     * Reports a Bitmap through the callback instead of binding it to a view. revert is passed
     * through as given.
     */
    public void fetchBitmap(String url, boolean revert, final RequestDataCallback<Bitmap> callback);

    /**
     * Takes a gravity value and a PairCallback over ImageView and Bitmap, with no URL or view
     * argument.
     */
    public void loadImageCallback(int gravity, PairCallback<ImageView, Bitmap> callback);
}
