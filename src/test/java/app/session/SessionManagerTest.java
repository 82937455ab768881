/*
 * Drives SessionManager end to end against an in-process BackendServer. Each test logs in as
 * alice, connects the push socket, and then acts through server routes as other users. It then
 * checks what reaches the app's storage, UI, notifications and EventBus. setUp wraps the comet_url
 * route to count how often the client asks for a socket address, and the reconnect tests use that
 * count as their measure. Integer events posted on the default EventBus are collected by onEvent.
 * tearDown unregisters, then stops the session and then the server.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.assemble.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.navigation.AppNavigator;
import media.MediaPlayerManager;
import server.BackendServer;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    private BackendServer server;
    /**
     * Counts comet_url requests across the whole test, including requests made to handlers that
     * individual tests swap in.
     */
    private final AtomicInteger cometRequests = new AtomicInteger();
    private final List<Object> events = new ArrayList<>();
    /**
     * A copy of the login reply, reparsed so that later changes to the fixture's object do not
     * reach it.
     */
    private JSONObject me;
    private JSONObject bob;

    /**
     * Subscribes to Integer events only, so tests can assert exactly which codes were posted.
     */
    @Subscribe
    public void onEvent(Integer code) {
        events.add(code);
    }

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startBackend();
        BackendServer.Handler comet = server.routes.get("/api/session/comet_url");
        // The original handler is kept and called after counting, so the route still returns a
        // real socket address.
        server.routes.put("/api/session/comet_url", p -> {
            cometRequests.incrementAndGet();
            return comet.handle(p);
        });
        me = JSONObject.parseObject(AppFixture.login("alice").toJSONString());
        bob = as(null, "/api/users/register", "mobile", "13900000002", "password", "pw");
        // Registered last, so events posted while logging in are not collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SessionManager.getInstance().stop();
        server.stop();
    }

    /**
     * Calls a route handler in-process rather than over HTTP. pairs alternates keys and values, so
     * an odd count throws on the last key. A null user sends no sid.
     */
    private JSONObject as(JSONObject user, String path, String... pairs) throws BackendServer.ApiError {
        Map<String, String> params = new HashMap<>();
        if (user != null) params.put("sid", user.getString("sid"));
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return server.routes.get(path).handle(params);
    }

    /**
     * Reads user_id when present and id otherwise; fastjson's getIntValue gives 0 if neither key
     * is there.
     */
    private static int id(JSONObject user) {
        return user.containsKey("user_id") ? user.getIntValue("user_id") : user.getIntValue("id");
    }

    /**
     * After the router's state is reset, waits until the server sees alice online, so later pushes
     * have a socket to reach.
     */
    private void connect() {
        AppFixture.router().resetState();
        AppFixture.await(() -> server.sessionPush.isOnline(id(me)));
    }

    private JSONObject chat(JSONObject from, JSONObject to, String text) throws BackendServer.ApiError {
        // The content is itself a JSON string holding the text. text is pasted into it unescaped,
        // so it must not contain quotes or backslashes.
        return as(from, "/api/chats/send", "receiver_id", "" + id(to), "type", "0", "content", "{\"content\":\"" + text + "\"}");
    }

    /**
     * Keeps draining the main looper for ms milliseconds in 10 ms steps. Delayed retries that fall
     * in that window get to run before the test asserts that nothing happened.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chatFromAnotherUserIsStoredShownAndItsReadReceiptMarksTheChatList() throws Exception {
        connect();
        // MainActivity is set up before bob writes, so the incoming message arrives while it is
        // showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        chat(bob, me, "hi");
        AppFixture.await(() -> ChatMsgDM.getUserMessages(id(bob), 0).size() == 1);
        assertEquals("hi", ChatMsgDM.getUserMessages(id(bob), 0).get(0).getTextContent());
        assertEquals(1, ChatListDM.findByUserId(id(bob)).getUnReadCount());
        assertTrue(((AppNavigator) AppFixture.router()).topTipView.isShowing());

        // When bob reads alice's reply, the chat list's msg_status must become 3. The receipt is
        // not stored as a message, so the conversation still holds only bob's one message.
        JSONObject sent = chat(me, bob, "yo");
        as(bob, "/api/chats/read", "ids", sent.getString("id"));
        AppFixture.await(() -> ChatListDM.findByUserId(id(bob)).msg_status == 3);
        assertEquals(1, ChatMsgDM.getUserMessages(id(bob), 0).size());
    }

    @Test
    public void aPushedChatMessageIsReportedAtItsReportUrl() throws Exception {
        connect();
        JSONObject sent = chat(bob, me, "hi");
        // The client must post the pushed batch back at the report URL, and its first message id
        // must be the one that send returned.
        AppFixture.await(() -> server.sessionPush.reports.size() == 1);
        assertEquals(sent.getString("id"), server.sessionPush.reports.get(0).getJSONArray("messages").getJSONObject(0).getString("id"));
    }

    @Test
    public void aChatMessageWithSoundPlaysTheChatTip() throws Exception {
        // Robolectric's MediaPlayer needs media info for a source before it will prepare; a 1000
        // ms duration lets the chat tip play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        connect();
        JSONObject msg = new JSONObject();
        msg.put("is_sound", true);
        // The pushed message carries only is_sound, so playback must follow from that flag alone,
        // with no content.
        server.sessionPush.push(id(me), "chat", Collections.singletonList(msg));
        AppFixture.await(() -> MediaPlayerManager.getInstance().getCurrentMediaPlayerEngine().isPlaying());
    }

    @Test
    public void aDroppedSocketReconnectsUntilANeedLoginReplyStopsIt() throws Exception {
        connect();
        // Stopping the push server drops the socket. A second comet_url request and alice online
        // again show a reconnect that fetched a fresh address.
        server.sessionPush.stop();
        AppFixture.await(() -> cometRequests.get() == 2 && server.sessionPush.isOnline(id(me)));

        // After logout the sid is no longer valid, so the next reconnect makes the third comet_url
        // call and its reply must stop retrying. 1.5 s of idling must bring no fourth request, and
        // the connection must no longer be running.
        as(me, "/api/users/logout");
        server.sessionPush.stop();
        AppFixture.await(() -> cometRequests.get() == 3);
        idle(1500);
        assertEquals(3, cometRequests.get());
        assertFalse(SessionManager.getInstance().connection.isRunning());
    }

    @Test
    public void anErrorForTheSocketUrlLetsTheNextCheckFetchItAgain() throws Exception {
        connect();
        BackendServer.Handler comet = server.routes.get("/api/session/comet_url");
        // This replacement fails every request and counts each one, so the reconnect after the
        // drop reaches two requests and gets no address.
        server.routes.put("/api/session/comet_url", p -> {
            cometRequests.incrementAndGet();
            throw new BackendServer.ApiError(-1, "busy");
        });
        server.sessionPush.stop();
        AppFixture.await(() -> cometRequests.get() == 2);
        idle(300);
        // The real handler is restored after a short wait. checkConnection must then request the
        // URL again instead of giving up after the failed attempt; reaching online shows it did.
        server.routes.put("/api/session/comet_url", comet);
        SessionManager.getInstance().checkConnection();
        AppFixture.await(() -> server.sessionPush.isOnline(id(me)));
    }

    @Test
    public void aCancelledAccountLeavesTheChatListAndPosts24() throws Exception {
        // A second sender shows that cancelling bob removes only his chat-list entry.
        JSONObject carol = as(null, "/api/users/register", "mobile", "13900000003", "password", "pw");
        connect();
        chat(bob, me, "hi");
        chat(carol, me, "hey");
        AppFixture.await(() -> ChatListDM.findByUserId(id(carol)) != null && ChatListDM.findByUserId(id(bob)) != null);

        as(bob, "/api/users/cancel");
        AppFixture.await(() -> ChatListDM.findByUserId(id(bob)) == null);
        assertNotNull(ChatListDM.findByUserId(id(carol)));
        // The cancellation must post exactly one Integer event, 24.
        assertEquals(Arrays.asList(24), events);
    }

    @Test
    public void familyKickAndDisbandRemoveTheFamilyChat() throws Exception {
        // Groups 7 and 8, owned by bob with alice as a member, go straight into the backend. Each
        // gets a chat-list entry whose user_id is the group id, so removing a group should delete
        // the row with that id.
        for (int family : new int[]{7, 8}) {
            JSONObject group = new JSONObject();
            group.put("owner_id", id(bob));
            group.put("members", new JSONArray(new ArrayList<>(Arrays.asList(id(bob), id(me)))));
            server.api.groups.put(family, group);
            ChatListDM entry = new ChatListDM();
            entry.user_id = (long) family;
            DaoManager.instance().getChatListDMDao().insert(entry);
        }
        connect();

        // Kicking alice from group 7 removes only that entry. Disbanding group 8 then removes its
        // entry, and each removal posts 24.
        as(bob, "/api/group_chats/kick", "id", "7", "user_id", "" + id(me));
        AppFixture.await(() -> ChatListDM.findByUserId(7) == null);
        assertNotNull(ChatListDM.findByUserId(8));
        as(bob, "/api/group_chats/disband", "id", "8");
        AppFixture.await(() -> ChatListDM.findByUserId(8) == null);
        assertEquals(Arrays.asList(24, 24), events);
    }

    @Test
    public void aCallInTheBackgroundBecomesANotification() throws Exception {
        // No activity is started in this test, so the call request must arrive as a notification
        // titled with bob's mobile, and MainActivity is the next activity started.
        connect();
        as(bob, "/api/calls/request", "to_uid", "" + id(me), "from_uid", "" + id(bob));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppFixture.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("13900000002", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
