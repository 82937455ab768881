// Stand-in for the SVGA player's drawable (SVGADrawable, obfuscated jw.eu_2): a renderer that keeps the movie, its dynamic images and the current frame, and draws nothing.
package jw;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class eu_2 extends Drawable {
    public final qd_2 videoItem;
    public final yz_2 dynamicItem;
    public int currentFrame;

    public eu_2(qd_2 videoItem, yz_2 dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
