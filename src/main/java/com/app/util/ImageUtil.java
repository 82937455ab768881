/*
 * Reads only an image file's header bounds, without decoding pixels, and returns them as width X
 * height, e.g. 1080X1920.
 */
package com.app.util;

import android.graphics.BitmapFactory;

public class ImageUtil {

    public static String getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "X" + options.outHeight;
    }
}
