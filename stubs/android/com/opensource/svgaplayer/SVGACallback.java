// Stand-in for the SVGA player's playback callback (com.opensource.svgaplayer.SVGACallback, not on Maven Central): step (frame, percentage), finished, pause and repeat.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onStep(int frame, double percentage);

    void onFinished();

    void onPause();

    void onRepeat();
}
