/*
 * Shows a vertically paged list of users' cover videos and plays the video of whichever page
 * settles in view. VideoHomePlayPresenter holds the data, paging, follow and call logic.
 * onCreateContent finds the views and sets up the player. onAfterCreate then builds the snap
 * helper, layout manager and adapter, optionally jumps to a passed position, and checks the first
 * page after a delay. Scroll-idle events and that delayed check both go through
 * checkCurrentPosition, which records the position in the presenter and moves the one shared
 * videoView into that page through playCurrent.
 */
package com.cyretor.video_play;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.api.ApiLocator;

import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.cyretor.video_home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import common.VideoHomePlayPresenter;
import common.VideoHomePlayView;

import java.util.List;

import listener.ViewClickListener;

import permission.PermissionItem;
import permission.PermissionsCallback;
import permission.PermissionsManager;

import presenter.ImageLoader;
import mvp.Presenter;

public class VideoHomtPlayWidget extends VideoWidget implements VideoHomePlayView {

    public VideoHomePlayPresenter presenter;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public VideoHomePlayAdapter adapter;
    public PagerSnapHelper snapHelper;

    public ImageLoader imageLoader;

    public SVGAImageView tipView;
    public View bgView;

    public VideoHomtPlayWidget(Context context) {
        super(context);
    }

    public VideoHomtPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoHomtPlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tapping either the tip animation or its backdrop hides both and stores a non-empty value
     * under the preference key, so onAfterCreate skips the tip on every later open.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            tipView.setVisibility(GONE);
            bgView.setVisibility(GONE);
            SPManager.getInstance().putString("frist_video_home_play_tip", "frist_video_home_play_tip");
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the idle state triggers a check, and the one-second delay lets the snap finish
            // before the snapped view is looked up, so intermediate scroll states never start
            // playback.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkCurrentPosition(recyclerView);
                    }
                }, 1000);

            }
        }
    };

    /**
     * Runs once from onAfterCreate's delayed task so the first page starts playing without the
     * user having to scroll.
     */
    private void checkFirstVisible() {
        checkCurrentPosition(recyclerView);
    }

    /**
     * The player consults this callback to decide whether playback may proceed, and the answer
     * comes from the app service.
     */
    public MyVideoView.Callback playCallback = () -> ApiLocator.appService().isPlayAllowed();

    @Override
    public void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(scrollListener);
        bgView.setOnClickListener(clickListener);
        tipView.setOnClickListener(clickListener);
    }

    /**
     * Reuses the single videoView for the given page and starts it for the presenter's current
     * position, so callers must set that position first; the user is read from the list by that
     * position, not from the view. A user without a cover video only gets the avatar loaded into
     * the TikTokView thumbnail.
     */
    public final void playCurrent(View view) {
        if (videoView == null) {
            return;
        }
        // One view instance serves every page, so a playing view is released and detached from its
        // previous page before being attached here.
        if (videoView.isPlaying()) {
            videoView.release();
        }
        detachFromParent(videoView);

        TikTokView tikTokView = (TikTokView) view.findViewById(R.id.tiktok_view);
        if (tikTokView == null) {
            return;
        }

        User contentPageBean = presenter.getVideoData().getVideoList().get(presenter.getCurrentPosition());
        if (contentPageBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(contentPageBean.getCover_video_url())) {
            // The player is given the URL that proxyCache returns for the cover video, not the raw
            // URL.
            String source = proxyCache.getProxyUrl(contentPageBean.getCover_video_url());
            videoView.setUrl(source);
            // Components of the previous page are removed so that only this page's TikTokView is
            // attached to the controller.
            videoController.removeAllControlComponent();
            videoController.addControlComponent(tikTokView, true);

            RelativeLayout rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
            videoView.setCallback(playCallback);
            videoView.setRootView(rl_video);
            videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {


                @Override
                public void onPlayerStateChanged(IjkVideoView ijkVideoView, int state) {

                }

                @Override
                public void onPlayStateChanged(IjkVideoView ijkVideoView, int state) {

                }

                // When playback stops, the page's play icon is shown again; posting runs the
                // change through the icon's message queue.
                @Override
                public void onPlayStopped() {
                    if (view != null) {
                        ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
                        iv_play.post(() -> iv_play.setVisibility(View.VISIBLE));
                    }
                }
            });
            videoView.start();
        } else {
            imageLoader.loadImage(contentPageBean.getAvatar_url(), tikTokView.getThumbView());
        }
    }

    // Plays the page the snap helper settled on, once per position change
    public final void checkCurrentPosition(RecyclerView recyclerView) {
        View currentView = snapHelper.findSnapView(layoutManager);
        int currentPosition = recyclerView.getChildAdapterPosition(currentView);
        // Repeated idle events on the same page return here, so the video is not restarted; for
        // example lastPosition 3 and a snapped position of 3 do nothing.
        if(lastPosition == currentPosition) {
            return;
        }
        lastPosition = currentPosition;
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(currentView);
        // lastPosition is already updated at this point, so a page whose holder is not a
        // CallViewHolder is not checked again until the position changes.
        if (viewHolder == null || !(viewHolder instanceof VideoHomePlayAdapter.CallViewHolder)) {
            return;
        }

        presenter.setCurrentPosition(currentPosition);
        playCurrent(currentView);

    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        // The swipe tip is shown until the user dismisses it once
        if (TextUtils.isEmpty(SPManager.getInstance().getString("frist_video_home_play_tip", ""))) {
            tipView.playAsset("svga_video_play_tip_scrol.svga");
            bgView.setVisibility(VISIBLE);
        }else {
            bgView.setVisibility(GONE);
            tipView.setVisibility(GONE);
        }

        // The paging state saved in the video data is copied back into the presenter before the
        // adapter is built, so paging resumes from where onLoadDataFinished last stored it.
        presenter.setUserListP(presenter.getVideoData().getVideoListUserListP());
        // checkCurrentPosition and onFollowResult both ask this helper for the settled view, so it
        // must be attached before either runs.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new VideoHomePlayAdapter(presenter.getVideoData().getVideoList(), presenter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        String startPosition = getParamStr();
        // A start position passed as a string is used only when it indexes an existing item: with
        // 5 videos, "4" passes (5 - 1 >= 4) but "5" is ignored. The presenter's position is set to
        // match so that playCurrent picks the same user.
        if (!TextUtils.isEmpty(startPosition) && presenter.getVideoData().getVideoList().size() - 1 >= Integer.parseInt(startPosition)) {
            MLog.i("devuser", startPosition + "-----" + presenter.getVideoData().getVideoList().size());
            recyclerView.scrollToPosition(Integer.parseInt(startPosition));
            presenter.setCurrentPosition(Integer.parseInt(startPosition));
        }
        // The 800 ms delay gives the layout time to place the first page before the snapped view
        // is looked up.
        new Handler().postDelayed(() -> checkFirstVisible(), 800);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_video_home_play);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);

        tipView = (SVGAImageView) findViewById(R.id.svga_tip);
        bgView = findViewById(R.id.v_bg);
        setupVideo();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        super.onLoadMore(refreshlayout);
        // The presenter reports the result back through onLoadDataFinished.
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        // A pull-to-refresh reloads from the first page and shows progress until the data returns.
        getFirst();
    }

    public void getFirst() {
        showProgress();
        presenter.loadFirstPage();
    }

    /**
     * The presenter and imageLoader are created lazily here, and this is the only place the class
     * assigns either of them.
     */
    @Override
    public Presenter getPresenter() {
        if (null == presenter) {
            presenter = new VideoHomePlayPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    /**
     * Action 0 clears the load-more list. Action 1 sets the refresh-and-load-more flag only while
     * the stored flag is still 0. The presenter's paging state and the action are then saved into
     * the video data, the refresh layout is told whether this was the last page, and the adapter
     * is rebound.
     */
    @Override
    public void onLoadDataFinished(int action) {
        if (action == 0)
            presenter.getVideoData().getLoadMoreList().clear();
        if (presenter.getVideoData().getIsRefreshOrLoadMore() == 0 && action == 1)
            presenter.getVideoData().setRereshAndLoadMore(1);
        presenter.getVideoData().setVideoListUserListP(presenter.getUserListP());
        presenter.getVideoData().setIsRefreshOrLoadMore(action);
        requestDataFinish(presenter.getUserListP().isLastPaged());
        refreshAdapterData();

    }

    /**
     * Does nothing until onAfterCreate has created the adapter; the adapter is always rebound to
     * the presenter's shared video list.
     */
    public final void refreshAdapterData() {
        if (adapter != null && recyclerView != null) {
            adapter.setData(presenter.getVideoData().getVideoList());
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * After finishing the refresh, the last-page flag decides which of two follow-up calls is made
     * on the refresh layout.
     */
    @Override
    public void requestDataFinish(boolean isLastPaged) {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (isLastPaged) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }

    public Context getViewContext() {
        return this.getContext();
    }

    @Override
    public void onClose() {
        finish();
    }

    /**
     * prepareCall runs before the permission request. Only the granted callback starts the call,
     * with the same type, action and position; both denial callbacks do nothing.
     */
    @Override
    public void requestCallPermission(final String type, final String action, final int position) {
        prepareCall();
        PermissionsManager.getInstance().requestPermissions(new PermissionsCallback() {

            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.startCall(type, action, position);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }

    /**
     * The follow flag is stored on the list item so later binds keep the button hidden. On a
     * follow, the button on the page currently snapped into view is also hidden at once, without
     * waiting for a rebind.
     */
    @Override
    public void onFollowResult(boolean isFollow, int position) {
        presenter.getVideoData().getVideoList().get(position).setFollowing(isFollow);
        if (isFollow) {
            View currentView = snapHelper.findSnapView(layoutManager);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(currentView);
            if (viewHolder != null && viewHolder instanceof VideoHomePlayAdapter.CallViewHolder) {
                VideoHomePlayAdapter.CallViewHolder callViewHolder = (VideoHomePlayAdapter.CallViewHolder) viewHolder;
                callViewHolder.followView.setVisibility(View.GONE);
            }
        }
    }


}
