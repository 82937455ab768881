/*
 * Builds a FrameLayout holding one center-cropped ImageView that fills it, and on each play state
 * toggles that image and hides any descendant with the play id.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyretor.video_home.R;
import com.dueeeke.videoplayer.player.VideoView;

/** A page's cover over the video: the thumbnail until the video plays; playing also hides the page's play icon. */
public class TikTokView extends FrameLayout {
    private final ImageView thumbView;

    public TikTokView(Context context) {
        // Passes null attributes so both constructors build the thumbnail the same way.
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added as the first child, so any view added later draws above the thumbnail.
        addView(thumbView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public void onPlayStateChanged(int state) {
        // Any state other than STATE_PLAYING shows the thumbnail again; for example, a pause state
        // brings the cover back.
        thumbView.setVisibility(state == VideoView.STATE_PLAYING ? GONE : VISIBLE);
        // findViewById searches only this view and its descendants; when nothing matches it
        // returns null and the play icon is left alone.
        View playView = findViewById(R.id.iv_play);
        // The play view is only ever hidden here; no state makes it visible again.
        if (playView != null && state == VideoView.STATE_PLAYING) {
            playView.setVisibility(GONE);
        }
    }
}
