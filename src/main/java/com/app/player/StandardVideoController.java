/*
 * Tracks TikTokView components in a list and forwards every play state to each of them in
 * insertion order. Adding a component can also make it a child view, and removal detaches only the
 * children this layout holds before emptying the list.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Laid over the player; passes each play state to its components. */
public class StandardVideoController extends FrameLayout {
    /**
     * Holds every added component, child or not; setPlayState walks this list, so a component
     * added twice receives each state twice.
     */
    private final List<TikTokView> components = new ArrayList<>();
    private boolean showLoading = true;
    private boolean gestureEnabled = true;

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    /** A private component stays where its layout put it; any other is laid over the video. */
    public void addControlComponent(TikTokView component, boolean isPrivate) {
        // The component is listed before any addView, so a private component is tracked and
        // notified even though it never becomes a child here.
        components.add(component);
        if (!isPrivate) {
            addView(component);
        }
    }

    public void removeAllControlComponent() {
        for (TikTokView component : components) {
            // The parent check skips private components, whose parent is elsewhere or null, so
            // removeView is called only on views this layout holds.
            if (component.getParent() == this) {
                removeView(component);
            }
        }
        // Clearing after the loop keeps the iteration intact; clearing inside the for-each would
        // throw ConcurrentModificationException on the next step.
        components.clear();
    }

    public void setPlayState(int state) {
        for (TikTokView component : components) {
            // Calls run synchronously in insertion order; with an empty list this does nothing.
            component.onPlayStateChanged(state);
        }
    }
}
