// Stand-in for the SVGA player's playback callback (SVGACallback, obfuscated jw.pf_2): pf = step (frame, percentage), gm = finished, zt = repeat.
package jw;

public interface pf_2 {
    void onStep(int frame, double percentage);

    void onFinished();

    void onPause();

    void onRepeat();
}
