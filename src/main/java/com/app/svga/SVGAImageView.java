/*
 * Plays an SVGA animation frame by frame on the main thread. A Runnable advances the drawable's
 * current frame and reposts itself every 1000 / fps milliseconds. load posts the creation of the
 * video entity, can install a drawable and call startAnimation, then reports through the
 * CustomerCallback. startAnimation resets the pass count and restarts the chain, and stopAnimation
 * cancels it. loops and played decide when the chain ends, and the SVGACallback hears each step,
 * repeat and finish.
 */
package com.app.svga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.model.CustomerCallback;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGADynamicEntity;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of full passes to play; zero or less means the animation repeats until stopAnimation
     * is called.
     */
    private int loops;
    private int played;
    private SVGACallback callback;
    private SVGAVideoEntity videoEntity;

    /**
     * Casts the current drawable, so an SVGADrawable must be set before this runs; progress is
     * (frame + 1) / frames, e.g. frame 9 of 10 gives 1.0.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            SVGADrawable drawable = (SVGADrawable) getDrawable();
            int frames = drawable.videoItem.frames;
            if (callback != null) {
                callback.onStep(drawable.currentFrame, (drawable.currentFrame + 1) / (double) frames);
            }
            // Each wrap past the last frame counts one pass; with loops = 2 the second wrap calls
            // onFinished and stops reposting, leaving the frame at 0.
            if (++drawable.currentFrame == frames) {
                drawable.currentFrame = 0;
                if (loops > 0 && ++played == loops) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            // The delay uses integer division, e.g. 30 fps gives 33 ms between frames.
            handler.postDelayed(this, 1000 / drawable.videoItem.fps);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGAVideoEntity getVideoEntity() {
        return videoEntity;
    }

    public void playAsset(String name) {
        load(name, null, true);
    }

    public void loadAsset(String name, CustomerCallback loaded) {
        load(name, loaded, false);
    }

    public void playAsset(String name, CustomerCallback loaded) {
        load(name, loaded, true);
    }

    public void startAnimation() {
        // Removing any queued step first keeps a second call from running two chains at once.
        handler.removeCallbacks(step);
        played = 0;
        handler.post(step);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(step);
        if (clear) {
            setImageDrawable(null);
        }
    }

    /**
     * Posted to the main looper, so the loaded callback fires after the drawable and animation are
     * set up; it always receives 0.
     */
    private void load(final String name, final CustomerCallback loaded, final boolean play) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoEntity = new SVGAVideoEntity(name, 20, 20);
                if (play) {
                    setImageDrawable(new SVGADrawable(videoEntity, new SVGADynamicEntity()));
                    startAnimation();
                }
                if (loaded != null) {
                    loaded.customerCallback(0);
                }
            }
        });
    }
}
