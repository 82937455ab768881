// Stand-in for the SVGA player's parsed movie (SVGAVideoEntity, obfuscated jw.qd_2): a renderer's data, kept as its source name, frame rate and frame count; it holds no images.
package jw;

public class qd_2 {
    public final String source;
    public final int fps;
    public final int frames;

    public qd_2(String source, int fps, int frames) {
        this.source = source;
        this.fps = fps;
        this.frames = frames;
    }
}
