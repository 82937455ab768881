/*
 * Tests the video home feed and VideoPlayFragment under Robolectric against a local backend with a
 * logged-in viewer. addVideoUser registers a user and gives them a cover video, so each becomes a
 * feed item whose URL urlOf derives from the id. open waits for items and lets the page settle,
 * and openFirst clears the list that all feed pages share so that a first page is fetched. The
 * tests cover playback while scrolling, the start position, the dismissed tip, following, paging,
 * and the fragment's pause, resume and release.
 */
package com.cyretor.video_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.VideoHomePlayActivity;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.view.VideoPlayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiLocator;
import app.session.SessionManager;
import common.VideoHomePlayPresenter;
import server.BackendServer;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    private BackendServer server;
    private int me;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startBackend();
        me = AppFixture.login("viewer").getIntValue("user_id");
    }

    @After
    public void tearDown() {
        // Stopping waits until the push session is online, so the stop acts on a connected session
        // instead of one still starting.
        AppFixture.await(() -> server.sessionPush.isOnline(me));
        SessionManager.getInstance().stop();
        server.stop();
    }

    private int addVideoUser(String nickname) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("mobile", nickname);
        p.put("password", "pw");
        p.put("nickname", nickname);
        int id = server.routes.get("/api/users/register").handle(p).getIntValue("id");
        server.videos.coverVideos.put(id, urlOf(id));
        return id;
    }

    /** Opens the feed (it loads the first page when no list is loaded yet) and lets it settle. */
    private VideoHomtPlayWidget open(Intent intent) {
        VideoHomtPlayWidget widget = Robolectric.buildActivity(VideoHomePlayActivity.class, intent).setup().get().widget;
        AppFixture.await(() -> widget.adapter.getItemCount() > 0);
        settle();
        return widget;
    }

    /** The loaded list is shared by every feed page; with none loaded the page loads the first page. */
    private VideoHomtPlayWidget openFirst() {
        // A presenter built with a null view is used only to reach the shared video data and clear
        // it.
        new VideoHomePlayPresenter(null).getVideoData().getVideoList().clear();
        return open(new Intent(RuntimeEnvironment.getApplication(), VideoHomePlayActivity.class));
    }

    private static void settle() {
        // Three seconds of main-looper time let scrolling, paging animations and player start-up
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String urlOf(int id) {
        return "http://video.test/" + id + ".mp4";
    }

    @Test
    public void theFeedListsVideoUsersAndPlaysThePageThatSettles() throws Exception {
        int ann = addVideoUser("ann");
        int bob = addVideoUser("bob");
        VideoHomtPlayWidget feed = openFirst();
        // Users appear in registration order, so ann is item 0 and her video plays first.
        assertEquals(2, feed.adapter.getItemCount());
        assertEquals("ann", ((TextView) feed.recyclerView.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(urlOf(ann), feed.videoView.getUrl());

        feed.recyclerView.smoothScrollToPosition(1);
        settle();
        // Once the scroll settles on item 1, the presenter's position and the player's URL both
        // move to bob.
        assertEquals(1, feed.presenter.getCurrentPosition());
        assertEquals(urlOf(bob), feed.videoView.getUrl());
        assertTrue(feed.videoView.isPlaying());
    }

    @Test
    public void theStartPositionFromThePageStringIsUsedOnlyWhenItNamesAnItem() throws Exception {
        int ann = addVideoUser("ann");
        int bob = addVideoUser("bob");
        openFirst();
        // openVideoHomePlay(1) starts a new page on the list already loaded; with two items,
        // position 1 names bob and is used.
        ApiLocator.appService().openVideoHomePlay(1);
        VideoHomtPlayWidget second = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, second.presenter.getCurrentPosition());
        assertEquals(urlOf(bob), second.videoView.getUrl());

        // Position 2 lies past the last index, 1, so the page falls back to position 0 and plays
        // ann.
        ApiLocator.appService().openVideoHomePlay(2);
        VideoHomtPlayWidget past = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, past.presenter.getCurrentPosition());
        assertEquals(urlOf(ann), past.videoView.getUrl());
    }

    @Test
    public void theDismissedTipStaysDismissed() throws Exception {
        addVideoUser("ann");
        VideoHomtPlayWidget first = openFirst();
        assertEquals(View.VISIBLE, first.bgView.getVisibility());
        first.tipView.performClick();
        assertEquals(View.GONE, first.bgView.getVisibility());
        assertEquals(View.GONE, first.tipView.getVisibility());

        // The second page opens with the tip and its background already gone, so the dismissal
        // lasts beyond the page that recorded it.
        VideoHomtPlayWidget again = openFirst();
        assertEquals(View.GONE, again.bgView.getVisibility());
        assertEquals(View.GONE, again.tipView.getVisibility());
    }

    @Test
    public void followingHidesTheButtonAndTheServerKeepsIt() throws Exception {
        int ann = addVideoUser("ann");
        VideoHomtPlayWidget feed = openFirst();
        VideoHomePlayAdapter.CallViewHolder page = (VideoHomePlayAdapter.CallViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, page.followView.getVisibility());
        page.followView.performClick();
        AppFixture.await(() -> page.followView.getVisibility() == View.GONE);
        // The backend's follows map is keyed by the follower's id and holds the ids that user
        // follows.
        assertTrue(server.api.follows.get(me).contains(ann));

        // After a refresh the row is bound again, and the button must stay hidden, so the followed
        // state comes from the data and not only from the old view.
        feed.refreshAdapterData();
        settle();
        VideoHomePlayAdapter.CallViewHolder rebound = (VideoHomePlayAdapter.CallViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, rebound.followView.getVisibility());
    }

    private static boolean noMoreData(VideoHomtPlayWidget feed) {
        // Reads SmartRefreshLayout's private mFooterNoMoreData flag by reflection.
        return ReflectionHelpers.getField(feed.smartRefreshLayout, "mFooterNoMoreData");
    }

    @Test
    public void loadingMoreStopsAfterTheLastPage() throws Exception {
        // Eleven users with a first page of 10 leave one user for the second page; after that page
        // brings the count to 11, the no-more-data flag is set.
        for (int i = 0; i < 11; i++) addVideoUser("user" + i);
        VideoHomtPlayWidget feed = openFirst();
        assertEquals(10, feed.adapter.getItemCount());
        assertFalse(noMoreData(feed));

        feed.onLoadMore(feed.smartRefreshLayout);
        AppFixture.await(() -> feed.adapter.getItemCount() == 11);
        settle();
        assertEquals("user10", feed.presenter.getVideoData().getVideoList().get(10).getNickname());
        assertTrue(noMoreData(feed));
    }

    @Test
    public void pullingUpLoadsMoreAndPullingDownReloadsTheFirstPage() throws Exception {
        for (int i = 0; i < 11; i++) addVideoUser("user" + i);
        VideoHomtPlayWidget feed = openFirst();
        // autoLoadMore and autoRefresh run the same gestures a user would, and the refresh should
        // drop back to a single page of 10.
        feed.smartRefreshLayout.autoLoadMore();
        settle();
        AppFixture.await(() -> feed.adapter.getItemCount() == 11);
        settle();
        feed.smartRefreshLayout.autoRefresh();
        settle();
        AppFixture.await(() -> feed.adapter.getItemCount() == 10);
    }

    /** A list page that hosts the fragment: its view is the list, each item a player container. */
    public static class ListPage extends VideoPlayFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setId(R.id.recyclerview);
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    RelativeLayout item = new RelativeLayout(parent.getContext());
                    item.setId(R.id.player_container);
                    // Each item fills the whole list, so scrolling to item 4 moves item 0 fully
                    // off screen.
                    item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return new RecyclerView.ViewHolder(item) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }

                @Override
                public int getItemCount() {
                    // Five items leave room to scroll the playing item away.
                    return 5;
                }
            });
            return list;
        }
    }

    @Test
    public void theFragmentResumesTheItemThatPlayedAndReleasesItsPlayerWhenTheItemLeaves() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ListPage page = new ListPage();
        // commitNow attaches the fragment at once, so its list exists before the looper settles.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        RelativeLayout first = (RelativeLayout) page.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The list page puts the shared player into the item that starts playing.
        first.addView(page.videoView);
        page.videoView.setUrl("http://video.test/1.mp4");
        // The test starts playback itself, so it also sets the playing position that the fragment
        // keeps.
        page.playingPosition = 0;
        page.videoView.start();
        settle();

        // Pausing the host should stop playback and record 0 as the last position; resuming should
        // restart the player in the same item.
        host.pause();
        assertFalse(page.videoView.isPlaying());
        assertEquals(0, page.lastPosition);
        host.resume();
        settle();
        assertTrue(page.videoView.isPlaying());
        assertEquals(first, page.videoView.getParent());
        assertEquals(0, page.playingPosition);

        // Once item 0 scrolls out of view, the player should stop and the playing position reset
        // to -1, while the last position stays 0.
        page.recyclerView.scrollToPosition(4);
        settle();
        assertFalse(page.videoView.isPlaying());
        assertEquals(-1, page.playingPosition);
        assertEquals(0, page.lastPosition);
    }
}
