// Stand-in for the SVGA player's dynamic entity (com.opensource.svgaplayer.SVGADynamicEntity, not on Maven Central): keeps the bitmaps given to replace the movie's named images.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SVGADynamicEntity {
    public final HashMap<String, Bitmap> dynamicImages = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }
}
