// Stand-in for the SVGA player's playback callback (SVGACallback, obfuscated jw.pf_2): pf = step (frame, percentage), gm = finished, zt = repeat.
package jw;

public interface pf_2 {
    void pf(int frame, double percentage);

    void gm();

    void onPause();

    void zt();
}
