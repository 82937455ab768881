/*
 * Extends IjkVideoView with a gate on start and a helper that places the view into a layout. start
 * asks an optional Callback whether play is allowed, and with no callback set play always
 * proceeds.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.player.ikj.IjkVideoView;

public class MyVideoView extends IjkVideoView {

    public interface Callback {
        boolean isPlayAllowed();
    }

    /**
     * Null until setCallback is called; setting null again removes the gate.
     */
    private Callback callback;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Inserts at index 0 so the video lies beneath the layout's other children and fills it;
     * addView throws if this view already has a parent, so it must be detached first.
     */
    public void setRootView(RelativeLayout rootView) {
        rootView.addView(this, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void start() {
        // A refused start is dropped, not queued, so play begins only if start is called again
        // once the callback allows it.
        if (callback == null || callback.isPlayAllowed()) {
            super.start();
        }
    }
}
