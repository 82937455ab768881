package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.BaseWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/** A page widget that owns one player and a pull-to-refresh / load-more layout. */
public abstract class VideoWidget extends BaseWidget implements OnRefreshLoadMoreListener {

    /** Gives the player the address to open for a video URL. */
    public interface ProxyCache {
        String getProxyUrl(String url);
    }

    public MyVideoView videoView;
    public StandardVideoController videoController;
    public ProxyCache proxyCache;
    public SmartRefreshLayout smartRefreshLayout;
    public int lastPosition = -1;

    public VideoWidget(Context context) {
        super(context);
    }

    public VideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One looping player with its controller; the stand-in player streams nothing, so the URL is opened as it is. */
    public void setupVideo() {
        videoView = new MyVideoView(getContext());
        videoView.setLooping(true);
        videoController = new StandardVideoController(getContext());
        videoView.setVideoController(videoController);
        proxyCache = url -> url;
    }

    @Override
    public void addViewAction() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    /** A call needs the camera and microphone, so the video stops first. */
    public void prepareCall() {
        if (videoView != null) {
            videoView.release();
        }
    }

    public void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
