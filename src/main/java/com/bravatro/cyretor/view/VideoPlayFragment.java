/*
 * Runs one shared, muted, looping video player with rounded corners that list items can host, and
 * tears it down when an item's container leaves or the fragment pauses. When the player reaches
 * the idle state, its listener detaches it from its FrameLayout parent and moves playingPosition
 * into lastPosition. releaseVideo releases the player, leaves fullscreen and restores portrait
 * orientation. onPause releases playback and onResume calls resumePlay.
 */
package com.bravatro.cyretor.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.bravatro.cyretor.R;

public class VideoPlayFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public IjkVideoView videoView;
    public StandardVideoController controller;
    /**
     * -1 means no item is playing. lastPosition keeps the index that was playing when the player
     * last went idle.
     */
    public int playingPosition = -1;
    public int lastPosition = -1;

    /**
     * Only a FrameLayout parent is detached. Any other parent, or a null view, leaves the view
     * where it is.
     */
    public void detachView(View v) {
        if (v == null) {
            return;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(v);
        }
    }

    /**
     * 初始化player
     */
    public void initVideoView() {

        // One player instance per fragment, reused across items.
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
        // The 5dp round outline only clips the video because clipping to the outline is turned on
        // here.
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // lastPosition must be copied before playingPosition is reset to -1, otherwise the
                // previous index is lost.
                if (playState == VideoView.STATE_IDLE) {
                    detachView(videoView);
                    lastPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        controller = new StandardVideoController(getActivity());
        controller.setShowLoading(false);

        // The controller takes no gestures, focus or clicks, so it only renders player state.
        controller.setGestureEnabled(false);

        controller.setFocusable(false);
        controller.setClickable(false);

        videoView.setVideoController(controller);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // This is set on the VideoViewManager singleton, so it applies to every player, not just
        // this one.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        initList();


        // onChildViewDetachedFromWindow gets a view and looks up its player_container. Playback is
        // released only when that container's first child is this fragment's player and the player
        // is not fullscreen.
        // Views without the container are ignored.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout rL = view.findViewById(R.id.player_container);
                if (rL == null) {
                    return;
                }
                View firstChild = rL.getChildAt(0);
                if (firstChild != null && firstChild == videoView && !videoView.isFullScreen()) {
                    releaseVideo();
                }
            }
        });
    }

    public void initList() {
        recyclerView = getView().findViewById(R.id.recyclerview);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing goes through pauseVideo, which fully releases the player instead of pausing it.
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlay();
    }

    public void resumePlay() {
        RecyclerView.ViewHolder holder = lastPosition == -1 ? null : recyclerView.findViewHolderForAdapterPosition(lastPosition);
        RelativeLayout container = holder == null ? null : holder.itemView.findViewById(R.id.player_container);
        if (container == null) {
            return;
        }
        if (videoView.getParent() != container) {
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            container.addView(videoView, 0);
        }
        playingPosition = lastPosition;
        videoView.start();
    }

    public void pauseVideo() {
        releaseVideo();
    }

    public void releaseVideo() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        // getActivity() can be null once the fragment is detached, so orientation is only restored
        // while an activity exists.
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Reset here as well as in the idle listener, so the position is cleared even if no idle
        // callback follows.
        playingPosition = -1;
    }


}
