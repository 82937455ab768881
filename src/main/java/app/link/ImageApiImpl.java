/*
 * Shows remote or local images in ImageViews. load sets the placeholder and records the requested
 * URL for each view. fetch decodes the bitmap on a pool thread and can blur or round it. The
 * reply, delivered on the main thread, is applied only if the view still waits for that URL. The
 * view-to-URL map is static, so every instance, including those from getInstance(int), shares it.
 * Setting a resource or clearing a view removes its entry, so any reply still in flight for that
 * view is discarded.
 */
package app.link;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import app.api.ImageApi;
import common.PairCallback;
import thread.ThreadPools;

/**
 * Loads images over HttpURLConnection (or from a file path) on the thread pool, decodes them with
 * BitmapFactory and sets them on the main thread. A view shows its placeholder until its latest URL
 * arrives; a reply for a URL the view no longer waits for is dropped.
 */
public class ImageApiImpl implements ImageApi {
    /**
     * The shared instance has no default image, so it shows a placeholder only when the caller
     * passes a nonzero one.
     */
    private static final ImageApiImpl instance = new ImageApiImpl(0);
    /**
     * Weak keys let a discarded view drop out of the map; the value is the URL text the view last
     * asked for.
     */
    private static final Map<ImageView, String> pending = new WeakHashMap<>();
    private final int defaultResId;

    private ImageApiImpl(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public static ImageApiImpl getInstance() {
        return instance;
    }

    public static ImageApiImpl getInstance(int defaultResId) {
        // Returns a fresh instance on each call, with its own fallback image but the same static
        // pending map.
        return new ImageApiImpl(defaultResId);
    }

    @Override
    public void showImageUrl(String loadUrl, ImageView imageView, int defaultPicRes) {
        load(loadUrl, imageView, defaultPicRes, false, false, false, false, null);
    }

    @Override
    public void showImageResource(int resurceId, ImageView imageView, int defaultPicRes) {
        // Clearing the entry makes any earlier load for this view discard its reply instead of
        // overwriting this resource.
        pending.remove(imageView);
        // A resource id of 0 falls back to defaultPicRes, and then to the instance default.
        imageView.setImageResource(resurceId != 0 ? resurceId : placeholder(defaultPicRes));
    }

    @Override
    public void clearImage(String url, ImageView imageView) {
        pending.remove(imageView);
        imageView.setImageDrawable(null);
    }

    @Override
    public void showBlurImage(String loadUrl, ImageView imageView) {
        // Passing 0 leaves the placeholder to the instance default; blur applies no oval and no
        // scale type change.
        load(loadUrl, imageView, 0, false, false, false, true, null);
    }

    @Override
    public void loadImageWithCallback(String loadUrl, ImageView img, int defaultPicRes, RequestDataCallback<Boolean> callback) {
        load(loadUrl, img, defaultPicRes, false, false, false, false, callback);
    }

    @Override
    public void loadImage(String loadUrl, ImageView img, int defaultPicRes, boolean isOval, boolean isFit, boolean isCenterCrop, RequestDataCallback<Boolean> callback) {
        load(loadUrl, img, defaultPicRes, isOval, isFit, isCenterCrop, false, callback);
    }

    @Override
    public void fetchBitmap(String url, boolean revert, RequestDataCallback<Bitmap> callback) {
        // Shares only the decode step with load. The callback gets the raw bitmap, or null on
        // failure, on the main thread, and no view is touched.
        fetch(url, false, false, callback);
    }

    @Override
    public void loadImageCallback(int gravity, PairCallback<ImageView, Bitmap> callback) {
        // Runs synchronously on the calling thread and decodes defaultResId from the new view's
        // resources before calling back.
        ImageView view = new ImageView(RuntimeData.getInstance().getContext());
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), defaultResId);
        view.setImageBitmap(bitmap);
        view.setForegroundGravity(gravity);
        callback.onResult(view, bitmap);
    }

    private int placeholder(int defaultPicRes) {
        // A nonzero per-call id wins, e.g. placeholder(0) returns defaultResId while
        // placeholder(5) returns 5.
        return defaultPicRes != 0 ? defaultPicRes : defaultResId;
    }

    private void load(final String url, final ImageView img, int defaultPicRes, boolean isOval, final boolean isFit, final boolean isCenterCrop, boolean isBlur, final RequestDataCallback<Boolean> callback) {
        // Only positive ids are set; otherwise the view keeps whatever it showed until the reply
        // arrives.
        if (placeholder(defaultPicRes) > 0) {
            img.setImageResource(placeholder(defaultPicRes));
        }
        // String.valueOf turns a null URL into "null", so the later comparison still matches and a
        // null request completes with a null bitmap.
        pending.put(img, String.valueOf(url));
        fetch(url, isOval, isBlur, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                // Drops a stale reply: after loading A and then B into one view, A's reply finds B
                // recorded and returns without touching the view or calling its callback.
                if (!TextUtils.equals(pending.get(img), String.valueOf(url))) {
                    return;
                }
                // Removing the entry means that a second reply for the same URL, from a repeated
                // load, is dropped as well.
                pending.remove(img);
                if (bitmap != null) {
                    // Center crop takes precedence over fit; with neither flag set, the view's
                    // scale type is left as it was.
                    if (isCenterCrop) {
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (isFit) {
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    img.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    // The callback reports only whether a bitmap arrived; a failed load leaves the
                    // placeholder in place and reports false.
                    callback.dataCallback(bitmap != null);
                }
            }
        });
    }

    private void fetch(final String url, final boolean isOval, final boolean isBlur, final RequestDataCallback<Bitmap> callback) {
        ThreadPools.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Network and file decoding happen here on the pool thread, never on the main
                // thread.
                Bitmap bitmap = decode(url);
                if (bitmap != null && isBlur) {
                    // Blur is a downscale to one eighth and back up with filtering, e.g. 800x600
                    // goes to 100x75 and back; Math.max keeps sides under 8 pixels at 1 pixel or
                    // more.
                    Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
                    bitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
                }
                if (bitmap != null && isOval) {
                    // ARGB_8888 keeps the corners outside the oval transparent. The oval fills the
                    // full bounds, so a square image becomes a circle, and any blur is applied
                    // before it.
                    Bitmap oval = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    new Canvas(oval).drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
                    bitmap = oval;
                }
                final Bitmap result = bitmap;
                // Results are delivered through the main handler so that the callback in load can
                // set the view.
                ThreadPools.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.dataCallback(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Anything without an http or https prefix is read as a file path; decodeFile returns null
        // when the file is missing or cannot be decoded.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // try-with-resources closes the stream before the connection is disconnected.
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL, an HTTP error status or a timeout, becomes a
            // null bitmap.
            return null;
        }
    }
}
