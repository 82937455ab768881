/*
 * Extends the library video view so that a StandardVideoController overlay and a
 * StateChangedCallback follow play-state changes. setVideoController swaps the overlay child. Each
 * setPlayState call first updates the base view, then passes the state to the controller, then to
 * the callback. The callback also hears onPlayStopped when the state is STATE_IDLE.
 */
package com.app.player.ikj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.app.player.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;

public class IjkVideoView extends VideoView {

    /**
     * Listener for state changes; in this class only onPlayStateChanged and onPlayStopped are
     * called, both from setPlayState.
     */
    public interface StateChangedCallback {
        void onPlayerStateChanged(IjkVideoView ijkVideoView, int state);

        void onPlayStateChanged(IjkVideoView ijkVideoView, int state);

        void onPlayStopped();
    }

    protected StandardVideoController controller;
    protected StateChangedCallback stateChangedCallback;
    protected boolean canCache = true;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    /**
     * The previous controller is removed before the new one is added, so repeated calls don't
     * stack overlays; the new controller fills the whole view.
     */
    public void setVideoController(StandardVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setStateChangedCallback(StateChangedCallback stateChangedCallback) {
        this.stateChangedCallback = stateChangedCallback;
    }

    @Override
    protected void setPlayState(int state) {
        super.setPlayState(state);
        if (controller != null) {
            controller.setPlayState(state);
        }
        if (stateChangedCallback != null) {
            stateChangedCallback.onPlayStateChanged(this, state);
            // STATE_IDLE also reports onPlayStopped, after onPlayStateChanged has already been
            // delivered.
            if (state == STATE_IDLE) {
                stateChangedCallback.onPlayStopped();
            }
        }
    }
}
