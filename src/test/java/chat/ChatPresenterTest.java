/*
 * Exercises ChatPresenter through a real ChatActivity that is opened the way the app opens a user
 * chat, against an in-process BackendServer. setUp registers two filler accounts, logs in, and
 * waits for the push socket. It then asks the app service to open a chat with Bo and builds the
 * activity from the intent that call started. Tests drive the presenter or the views and wait on
 * message status: 1 once the server has the message, -1 on failure, 0 while it is still queued.
 * tearDown cancels the gift timer, destroys the activity, and stops the session and the server.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.UserForm;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.giftanim.GiftAnimView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.ApiLocator;
import app.interact.InteractionHandler;
import app.session.SessionManager;
import server.BackendServer;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class ChatPresenterTest {
    private BackendServer server;
    private int me;
    private JSONObject other;
    /**
     * Kept so that tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    private ChatPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startBackend();
        call(null, "/api/users/register", "mobile", "filler1", "password", "pw");
        call(null, "/api/users/register", "mobile", "filler2", "password", "pw");
        me = AppFixture.login("me").getIntValue("user_id");
        other = call(null, "/api/users/register", "mobile", "other", "password", "pw", "nickname", "Bo");
        // The socket must be online before the chat opens, so that messages pushed by other users
        // reach this screen.
        SessionManager.getInstance().checkConnection();
        AppFixture.await(() -> server.sessionPush.isOnline(me));
        ApiLocator.appService().openUserChat(new UserForm(other.getIntValue("id"), "", ""));
        // The app service starts ChatActivity by intent. The test checks that intent and builds
        // the activity from it, so the activity receives the same extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        activity = controller.get();
        presenter = activity.presenter;
        // The chat partner loads asynchronously, and every test relies on it being set.
        AppFixture.await(() -> presenter.getChatUser() != null);
    }

    @After
    public void tearDown() {
        InteractionHandler handler = (InteractionHandler) AppFixture.router();
        // Cancels the gift controller's timer first, so it does not keep running after the
        // activity and server are gone.
        if (handler.giftController != null && handler.giftController.timer != null) handler.giftController.timer.cancel();
        controller.pause().stop().destroy();
        SessionManager.getInstance().stop();
        server.stop();
    }

    /**
     * sid is put even when it is null, so handlers see the key with a null value. kv alternates
     * keys and values.
     */
    private JSONObject call(String sid, String path, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        p.put("sid", sid);
        return server.routes.get(path).handle(p);
    }

    /**
     * The newest message in the presenter's list.
     */
    private ChatMsgDM last() {
        return presenter.getMessage(presenter.getMessageList().size() - 1);
    }

    @Test
    public void opensChatSendsAndReceives() throws Exception {
        assertEquals("Bo", activity.getTitle().toString());
        activity.input.setText("hi");
        // Sends through the real button. The stored server record must name Bo as receiver, and
        // the server's created_at must replace the local timestamp.
        activity.findViewById(com.cyretor.chat.R.id.chat_send).performClick();
        ChatMsgDM sent = last();
        AppFixture.await(() -> sent.getStatus() == 1);
        JSONObject stored = server.api.chats.get(sent.getId());
        assertEquals(other.getIntValue("id"), stored.getIntValue("receiver_id"));
        assertEquals(stored.getLongValue("created_at"), sent.getCreated_at());

        call(other.getString("sid"), "/api/chats/send", "receiver_id", "" + me, "type", "0", "content", "{\"content\":\"hello\"}");
        AppFixture.await(() -> "hello".equals(last().getTextContent()));
        // A manual measure and layout at 480x800 gives the list its children, so a row can be
        // found by position.
        activity.listView.measure(0, 0);
        activity.listView.layout(0, 0, 480, 800);
        TextView row = (TextView) activity.listView.getLayoutManager().findViewByPosition(presenter.getMessageList().size() - 1);
        assertEquals("hello", row.getText().toString());
    }

    @Test
    public void imageAndAudioAreUploadedFirstAndAudioCountsWholeSeconds() throws Exception {
        // The file does not exist yet, so the upload fails, the message becomes -1 and the
        // expected toast appears.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        presenter.sendImageByUrl(file.getPath(), "1X1", false);
        ChatMsgDM failed = last();
        AppFixture.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, failed.getStatus());
        // Writing three bytes makes the file uploadable, and resending the failed image retries
        // its upload.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        presenter.resendMessage(presenter.getMessageList().indexOf(failed));
        // Durations are given in milliseconds and stored in whole seconds: 2500 gives 2 and 800
        // gives 1, so anything under a second still counts as one.
        presenter.sendAudioByUrl(file.getPath(), 2500);
        ChatMsgDM audio = last();
        presenter.sendAudioByUrl(file.getPath(), 800);
        ChatMsgDM shortAudio = last();
        AppFixture.await(() -> failed.getStatus() == 1 && audio.getStatus() == 1 && shortAudio.getStatus() == 1);
        // Each of the three sends uploaded one file first. The returned upload URL becomes both
        // the big or audio URL and the oss URL.
        assertTrue(failed.getImage().getBig_url().startsWith(server.url() + "/uploads/"));
        assertEquals(failed.getImage().getFile_oss_url(), failed.getImage().getBig_url());
        assertEquals(audio.getAudio().getFile_oss_url(), audio.getAudio().getAudio_url());
        assertEquals(3, server.api.files.size());
        assertEquals(2, audio.getAudio().duration);
        assertEquals(1, shortAudio.getAudio().duration);
    }

    @Test
    public void followAndBlockToggleAndABlockedSendFailsUntilResent() {
        int id = other.getIntValue("id");
        // Each toggle flips the local follow state and the server's follow set for me.
        presenter.toggleFollow();
        AppFixture.await(() -> presenter.getChatUser().isFollowing());
        assertTrue(server.api.follows.get(me).contains(id));
        presenter.toggleFollow();
        AppFixture.await(() -> !presenter.getChatUser().isFollowing());
        assertFalse(server.api.follows.get(me).contains(id));

        // While Bo is blocked, a send fails with -1 and the server's reason appears in exactly one
        // toast.
        presenter.toggleBlock();
        AppFixture.await(() -> presenter.getChatUser().isBlacking());
        int toasts = ShadowToast.shownToastCount();
        presenter.sendRawText("x");
        ChatMsgDM sent = last();
        AppFixture.await(() -> sent.getStatus() == -1);
        assertEquals("blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // After unblocking, resending the same message object must give it status 1 and a server
        // record under its id.
        presenter.toggleBlock();
        AppFixture.await(() -> !presenter.getChatUser().isBlacking());
        assertFalse(server.api.blocks.get(me).contains(id));
        presenter.resendMessage(presenter.getMessageList().indexOf(sent));
        AppFixture.await(() -> sent.getStatus() == 1);
        assertTrue(server.api.chats.containsKey(sent.getId()));
    }

    @Test
    public void recallOfAnUnsentMessageStaysLocalAndOfASentOneAsksTheServer() {
        // A message that was added locally and never sent is recalled without any request. It
        // becomes a type 1 notice with the local recall wording, and the server holds no chats.
        presenter.addLocalText("draft", false);
        ChatMsgDM unsent = last();
        presenter.onMessageAction("recall", unsent);
        assertEquals(1, unsent.getType());
        assertTrue(unsent.getContent().contains("您撤回了一条消息"));
        assertTrue(server.api.chats.isEmpty());

        // A sent message is recalled through the server, which marks the record's action. The
        // local notice wording differs by one character from the unsent case.
        presenter.sendRawText("oops");
        ChatMsgDM sent = last();
        AppFixture.await(() -> sent.getStatus() == 1);
        presenter.onMessageAction("recall", sent);
        AppFixture.await(() -> sent.isRecall());
        assertEquals(1, sent.getType());
        assertTrue(sent.getContent().contains("你撤回了一条消息"));
        assertEquals("recall", server.api.chats.get(sent.getId()).getString("action"));
    }

    @Test
    public void aMessageQueuedWhileABatchIsSentWaitsForTheNextAndAFailedBatchIsStoredFailed() {
        // two is added after sendUnsentMessages has started a batch, so it is not part of that
        // batch and stays 0 after one is sent.
        presenter.addLocalMessage(0, "one", null, 0, null, false);
        ChatMsgDM one = last();
        presenter.sendUnsentMessages();
        presenter.addLocalMessage(0, "two", null, 0, null, false);
        ChatMsgDM two = last();
        AppFixture.await(() -> one.getStatus() == 1);
        assertEquals(0, two.getStatus());

        // With send_many refusing, the next batch must mark two as -1, both in memory and in the
        // stored row.
        server.routes.put("/api/chats/send_many", p -> {
            throw new BackendServer.ApiError(-2, "busy");
        });
        presenter.sendUnsentMessages();
        AppFixture.await(() -> two.getStatus() == -1);
        ChatMsgDM stored = ChatMsgDM.getUserMessages(other.getIntValue("id"), 0).stream()
                .filter(m -> "two".equals(m.getTextContent())).findFirst().get();
        assertEquals(-1, stored.getStatus());
    }

    @Test
    public void aReportWithoutAReplyShowsTheNetworkError() {
        // A handler that throws rather than returning an ApiError leaves the client with no reply,
        // which must show the network error toast.
        server.routes.put("/api/users/report_user", p -> {
            throw new IllegalStateException("down");
        });
        presenter.reportUser();
        AppFixture.await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecallTheServerRefusesShowsItsReasonOnce() {
        presenter.sendRawText("oops");
        ChatMsgDM sent = last();
        AppFixture.await(() -> sent.getStatus() == 1);
        // Marking the server record as already recalled makes the request fail, and its reason
        // must appear in exactly one toast.
        server.api.chats.get(sent.getId()).put("action", "recall");
        int toasts = ShadowToast.shownToastCount();
        presenter.onMessageAction("recall", sent);
        AppFixture.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("message already recalled", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void cardAndImageRowsShowANameAndAnImageNotJson() throws Exception {
        // Row 0 is the user card, shown as text with Bo's name. Row 1 is the image, whose drawable
        // loads asynchronously.
        presenter.addUserCardMessage(presenter.buildUserCard());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        presenter.addLocalImage(file.getPath(), "1X1", false, true);
        activity.listView.measure(0, 0);
        activity.listView.layout(0, 0, 480, 800);
        assertEquals("[名片] Bo", ((TextView) activity.listView.getChildAt(0)).getText().toString());
        ImageView image = (ImageView) activity.listView.getChildAt(1);
        AppFixture.await(() -> image.getDrawable() != null);
    }

    @Test
    public void aSentGiftPlaysInTheSendersGiftSlot() {
        // The gift slot container is created on demand. The sender's slot is child 3, which must
        // become visible and show the gift name.
        presenter.setGiftCode("rose");
        presenter.sendGift("rose");
        AppFixture.await(() -> activity.findViewById(com.cyretor.chat.R.id.ll_gift_parent) != null);
        ViewGroup slots = activity.findViewById(com.cyretor.chat.R.id.ll_gift_parent);
        AppFixture.await(() -> slots.getChildAt(3).getVisibility() == View.VISIBLE);
        assertEquals("rose", ((GiftAnimView) slots.getChildAt(3)).giftNameText.getText().toString());
    }

    @Test
    public void userCardIsAddedOnceAndSystemChatHasNoMenu() {
        // Adding the card stores exactly one card message and puts it first; a normal chat offers
        // two menu items.
        presenter.addUserCardMessage(presenter.buildUserCard());
        long cards = ChatMsgDM.getUserMessages(other.getIntValue("id"), 0).stream().filter(ChatMsgDM::isUsercard).count();
        assertEquals(1, cards);
        assertTrue(presenter.getMessage(0).isUsercard());
        assertEquals(2, presenter.getMenuItems().size());

        // A presenter whose chat user is 1 is the system chat and offers no menu.
        ChatPresenter system = new ChatPresenter(activity);
        system.setChatUser(1);
        assertTrue(system.getMenuItems().isEmpty());
    }

    @Test
    public void lastReceivedMessageIsReportedReadOnce() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        BackendServer.Handler read = server.routes.get("/api/chats/read");
        // Wraps the read route to count calls while still marking records read.
        server.routes.put("/api/chats/read", p -> {
            reads.incrementAndGet();
            return read.handle(p);
        });
        call(other.getString("sid"), "/api/chats/send", "receiver_id", "" + me, "type", "0", "content", "{\"content\":\"hello\"}");
        // Status 3 shows that the received message was reported read. A pause and resume must not
        // report it again, so after 300 ms and an idle there is still only one read call.
        AppFixture.await(() -> last().getStatus() == 3);
        controller.pause().resume();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reads.get());
        assertTrue(server.api.chats.get(last().getId()).getBooleanValue("read"));
    }
}
