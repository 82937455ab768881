/*
 * Drives each API facade reached through ApiLocator against an in-process backend started by
 * AppFixture, under Robolectric. setUp logs in as alice through the fixture and creates a second
 * user, bob, by calling the login_third route handler directly, so tests have two user ids without
 * switching the app's session. reply turns each callback-style call into a blocking return value.
 * Tests then check either the returned protocol object or the state the backend recorded in its
 * chats, files, closedCalls, groups and videos maps. tearDown waits until the push session shows
 * alice online, then stops the SessionManager before the server.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.Remark;
import com.app.model.protocol.RewardP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import app.api.ApiLocator;
import app.session.SessionManager;
import server.BackendServer;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class ApiFacadesTest {
    /**
     * Started fresh in each setUp and stopped in tearDown; tests read and seed its maps directly.
     */
    private BackendServer server;
    /**
     * Id of the app's logged-in user, taken from the user_id field of the fixture's login
     * response.
     */
    private int me;
    /**
     * Id of a second user that exists only on the server side and never becomes the session user.
     */
    private int bob;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startBackend();
        me = AppFixture.login("alice").getInteger("user_id");
        Map<String, String> login = new HashMap<>();
        login.put("type", "test");
        login.put("openid", "bob");
        // The handler is invoked in-process rather than over HTTP, so bob is created without
        // changing who the app is logged in as.
        bob = server.routes.get("/api/users/login_third").handle(login).getIntValue("id");
    }

    @After
    public void tearDown() {
        // Waits for the push connection that login opened to report alice online, so stop is not
        // called while that connection is still being set up.
        AppFixture.await(() -> server.sessionPush.isOnline(me));
        SessionManager.getInstance().stop();
        server.stop();
    }

    /**
     * The consumer receives a callback that stores its argument, and AppFixture.await blocks until
     * that callback has fired.
     */
    @SuppressWarnings("unchecked")
    private static <T> T reply(Consumer<RequestDataCallback<T>> call) {
        // Slot 0 holds the result and slot 1 a fired flag, because a null result is a valid reply
        // and could not otherwise be told apart from no reply yet.
        Object[] box = new Object[2];
        call.accept(new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                box[0] = obj;
                box[1] = true;
            }
        });
        AppFixture.await(() -> box[1] != null);
        // The cast matches T because the stored object came in as the callback's T parameter.
        return (T) box[0];
    }

    @Test
    public void userApiFollowsAndRemarksAUserAndReadsThemBack() {
        assertEquals(me, ApiLocator.user().currentUser().getId());
        // The backend answers a follow with error_reason set to followed, which this test treats
        // as the success marker.
        BaseProtocol followed = reply(cb -> ApiLocator.user().followUser(bob, cb));
        assertEquals("followed", followed.getError_reason());
        Remark remark = reply(cb -> ApiLocator.user().updateRemark(String.valueOf(bob), "Bobby", cb));
        assertTrue(remark.isErrorNone());
        // Reading bob back with the chat_card key shows both earlier writes: following is set and
        // remark holds Bobby.
        User user = reply(cb -> ApiLocator.user().fetchUserByKeys(String.valueOf(bob), "chat_card", cb));
        assertEquals(bob, user.getId());
        assertTrue(user.following);
        assertEquals("Bobby", user.remark);
    }

    @Test
    public void aChatWithAnotherUserOpensTheChatNotTheSystemChat() {
        // The receiver is bob, an ordinary user, so the route has to land on ChatActivity.
        ApiLocator.appService().openUrlInternal("app://chats/send?receiver_id=" + bob, null, null, null, false, false);
        // Draining the main looper runs the posted start request before the started activity is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChatActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownUserOrEndpointGetsTheErrorReason() {
        // Id 999 was never created, so the reply comes back as an error carrying the server's
        // reason text.
        User user = reply(cb -> ApiLocator.user().fetchUserByKeys("999", "chat_card", cb));
        assertFalse(user.isErrorNone());
        assertEquals("unknown user 999", user.getError_reason());
        // An endpoint the backend does not serve still calls back, with a reply whose error code
        // is -404.
        RewardP unserved = reply(cb -> ApiLocator.user().fetchReward(cb));
        assertEquals(-404, unserved.getError_code());
    }

    @Test
    public void chatApiSendsAMessageAndRecallsIt() {
        ChatMsgDM message = new ChatMsgDM();
        // Setting groupId to bob's negated id makes the server store bob as receiver_id, which the
        // check two lines below confirms.
        message.groupId = -bob;
        message.content = "hi bob";
        Chat sent = reply(cb -> ApiLocator.chat().sendChatMessage(message, cb));
        assertEquals("hi bob", sent.getContent());
        assertEquals(bob, server.api.chats.get(sent.getId()).getIntValue("receiver_id"));
        Chat recalled = reply(cb -> ApiLocator.chat().recallChat(sent.getId(), cb));
        // The recall reply is itself a Chat, marked with action recall.
        assertEquals("recall", recalled.getAction());
    }

    @Test
    public void paymentApiUploadsAFileAndReportsItsUrl() throws Exception {
        File file = File.createTempFile("wlog", ".txt");
        Files.write(file.toPath(), "log line".getBytes());
        String[] url = new String[1];
        // The upload finishes asynchronously, so the returned URL is captured in a one-element
        // array and awaited on the next line.
        ApiLocator.payment().uploadWithProgress(file.getPath(), "log", (data, params) -> url[0] = data, null);
        AppFixture.await(() -> url[0] != null);
        // The message argument prints the actual URL if the prefix check fails.
        assertTrue(url[0], url[0].startsWith(server.url() + "/uploads/"));
        BaseProtocol logged = reply(cb -> ApiLocator.payment().reportClientLog(url[0], cb));
        assertEquals("log received", logged.getError_reason());
        // uploadFile returns synchronously; the text after the last slash is the key the server
        // stored the bytes under, so .../uploads/abc.txt gives abc.txt.
        String sync = ApiLocator.payment().uploadFile(file.getPath(), "report");
        assertEquals("log line", new String(server.api.files.get(sync.substring(sync.lastIndexOf('/') + 1))));
        // Removes the temporary file once both uploads have been checked.
        file.delete();
    }

    @Test
    public void giftApiSendsAGiftToAUser() {
        // The reply echoes the receiver, name and count, which the assertions compare with the
        // values that were sent.
        Gift gift = reply(cb -> ApiLocator.gift().sendGift("normal", String.valueOf(bob), "rose", 2, "", cb));
        assertEquals(bob, gift.getReceiver().getId());
        assertEquals("rose", gift.getName());
        assertEquals(2, gift.getNum());
    }

    @Test
    public void callApiClosesACallForTheCaller() {
        Close close = reply(cb -> ApiLocator.call().closeCall("close", "room1", cb));
        assertTrue(close.isErrorNone());
        // closeCall was given no user id, so user_id in the first recorded close shows the server
        // took the caller from the session.
        JSONObject closed = server.api.closedCalls.get(0);
        assertEquals(me, closed.getIntValue("user_id"));
        assertEquals("room1", closed.getString("channel_name"));
    }

    @Test
    public void groupChatApiReadsAGroupWithTheCallersRole() {
        JSONObject group = new JSONObject();
        group.put("id", 7);
        group.put("name", "Night");
        // alice is seeded as the group's only member, so reading the group as her should yield
        // role 1.
        group.put("members", new JSONArray().fluentAdd(me));
        server.api.groups.put(7, group);
        GroupChat chat = reply(cb -> ApiLocator.groupChat().fetchGroupChat("7", cb));
        assertEquals("Night", chat.name);
        assertEquals(1, chat.getRole());
    }

    @Test
    public void userListApiPagesTheHotUsers() {
        // The cover video seeded for bob has to appear on his entry in the hot-users page.
        server.videos.coverVideos.put(bob, "http://video/bob.mp4");
        // With null as the first argument, the reply is page 1, whose first user is bob.
        UserListP page = reply(cb -> ApiLocator.userList().fetchHotUsers(null, cb));
        assertEquals(1, page.current_page);
        assertEquals(bob, page.users.get(0).getId());
        assertEquals("http://video/bob.mp4", page.users.get(0).cover_video_url);
    }

    @Test
    public void imageApiLoadsAServedImageIntoAnImageView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Writes a real 12x8 PNG in memory, so the decoded bitmap's size proves the served bytes
        // were the ones displayed.
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server.api.files.put("face.png", png.toByteArray());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The callback reports true once the image is set; with these arguments the view ends up
        // using CENTER_CROP scaling.
        Boolean loaded = reply(cb -> ApiLocator.imageApi().loadImage(server.url() + "/uploads/face.png", view, 0, true, false, true, cb));
        assertTrue(loaded);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(12, bitmap.getWidth());
        assertEquals(8, bitmap.getHeight());
        // A file that was never stored makes the load call back with false instead of leaving the
        // callback unanswered.
        Boolean missing = reply(cb -> ApiLocator.imageApi().loadImageWithCallback(server.url() + "/uploads/none.png", new ImageView(RuntimeEnvironment.getApplication()), 0, cb));
        assertFalse(missing);
    }
}
