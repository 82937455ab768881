// Stand-in for the SVGA player's parsed movie (com.opensource.svgaplayer.SVGAVideoEntity, not on Maven Central): a renderer's data, kept as its source name, frame rate and frame count; it holds no images.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final String source;
    public final int fps;
    public final int frames;

    public SVGAVideoEntity(String source, int fps, int frames) {
        this.source = source;
        this.fps = fps;
        this.frames = frames;
    }
}
