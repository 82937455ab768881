// Stand-in for the SVGA player's dynamic entity (SVGADynamicEntity, obfuscated jw.yz_2): keeps the bitmaps given to replace the movie's named images.
package jw;

import android.graphics.Bitmap;

import java.util.HashMap;

public class yz_2 {
    public final HashMap<String, Bitmap> dynamicImages = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }
}
