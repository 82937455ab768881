/*
 * End-to-end Robolectric tests of the interaction handler against an in-process backend. Each test
 * logs in as alice, opens MainActivity, fakes the top task and connects the session, then waits
 * until the server's push channel sees her online. Pushes and API calls are then made from the
 * server side. The tests wait for the dialogs, events, log uploads or gift views those calls
 * should produce. tearDown cancels any gift timer, stops the session and the server, and switches
 * log writing off, so no state carries into the next test.
 */
package app.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.LocalManageUtil;
import com.app.util.WLog;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.giftanim.GiftAnimView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.session.SessionManager;
import server.BackendServer;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class InteractionHandlerTest {
    private BackendServer server;
    /**
     * alice's user id, used as the target of every push.
     */
    private int me;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startBackend();
        // The login reply's "user_id" is alice's id for the rest of the test.
        me = AppFixture.login("alice").getIntValue("user_id");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Makes MainActivity the top task, so pushes are handled as arriving on the main screen.
        // Tests call top again to simulate another page.
        top(MainActivity.class);
        SessionManager.getInstance().checkConnection();
        // Waits until the server records alice as online, so no push is sent before the connection
        // exists.
        AppFixture.await(() -> server.sessionPush.isOnline(me));
    }

    @After
    public void tearDown() {
        InteractionHandler handler = (InteractionHandler) AppFixture.router();
        // The gift controller's timer is cancelled if one was started, so it does not outlive the
        // test.
        if (handler.giftController != null && handler.giftController.timer != null) handler.giftController.timer.cancel();
        SessionManager.getInstance().stop();
        server.stop();
        // Log writing is a static flag that the log test turns on; it is reset here for the tests
        // that follow.
        WLog.CAN_WRITE = false;
    }

    private void top(Class<?> page) {
        // Replaces the ActivityManager's task list with a single task whose top activity is page.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, page);
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private Dialog push(String tag, Object message) {
        // Remembers the latest dialog first, then waits for a different one that is showing. The
        // previous dialog is therefore never mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The server must accept the push as a one-item list for alice under tag.
        assertTrue(server.sessionPush.push(me, tag, Collections.singletonList(message)));
        AppFixture.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static JSONObject action(String type) {
        // The popup title and the action title both equal the type, so dialogs can be checked by
        // title. Only common_popup gets the "tip" style; every other type gets "guide".
        JSONObject popup = new JSONObject();
        popup.put("title", type);
        popup.put("style", type.equals("common_popup") ? "tip" : "guide");
        JSONObject action = new JSONObject();
        action.put("type", type);
        action.put("title", type);
        action.put("content", "content of " + type);
        action.put("tip_popup", popup);
        // Every action carries the same fixed guard popup, which the guard dialog test reads back.
        action.put("guard_popup", JSONObject.parseObject("{\"title\":\"guard title\",\"content\":\"guard content\"}"));
        return action;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Clicks each button in the dialog's button bar whose text matches. Every child is cast to
     * TextView.
     */
    private static void press(Dialog dialog, String button) {
        ViewGroup bar = dialog.findViewById(R.id.dialog_buttons);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(button)) bar.getChildAt(i).performClick();
        }
    }

    private JSONObject call(String path, Object... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Alternating key and value arguments become string parameters. For example, ("sid", s,
        // "num", 1) gives {sid: s, num: "1"}. An odd count would fail on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        // Calls the route's handler directly, bypassing the app's network layer.
        return server.routes.get(path).handle(params);
    }

    @Test
    public void eachPushedInteractionShowsItsDialogOnTheMainScreen() {
        // kinds[i] must produce a dialog of class dialogs[i]. The two parallel arrays hold 23
        // entries each.
        String[] kinds = {"daily_bonus", "vip_daily_bonus", "today_fate", "block_login", "new_user_reward", "chat_match",
                "group_chat", "audio_speed", "group_night", "exchange_wx", "certification", "task", "dialog_popup",
                "reward_popup", "growth_level_popup", "guard_popup", "recharge_popup", "free_popup", "level_popup",
                "make_money", "common_popup", "again", "again_video"};
        String[] dialogs = {"SignInDialog", "SignInDialog", "MainActivityDialog", "ConfirmDialog", "MainActivityBanner",
                "InteractDialog", "ActionBannerDialog", "ActionSheetDialog", "ActionToastDialog", "ActionDialog",
                "ActionNoticeDialog", "TaskDialog", "PopupActionDialog", "PopupActionDialog", "ActionOverlayDialog",
                "GuardPopupDialog", "TipOverlayDialog", "CorePopupDialog", "ActionOverlayDialog", "ActivityPopup",
                "TipOverlayDialog", "ActionPromptDialog", "ActionPromptDialog"};
        for (int i = 0; i < kinds.length; i++) {
            Dialog dialog = push("interaction", action(kinds[i]));
            // The kind is the assertion message, so a failure names the push that caused it.
            assertEquals(kinds[i], dialogs[i], dialog.getClass().getSimpleName());
            // Sign-in dialogs fill their title later, so the test waits for the one-day sign-in
            // text.
            if (dialogs[i].equals("SignInDialog")) AppFixture.await(() -> text(dialog, R.id.dialog_title).equals("Signed in 1 day(s)"));
            // Apart from the sign-in, task and guard dialogs, each dialog must show the pushed
            // title, which equals the kind.
            if (!Arrays.asList("SignInDialog", "TaskDialog", "GuardPopupDialog").contains(dialogs[i])) {
                assertEquals(kinds[i], text(dialog, R.id.dialog_title));
            }
            // Dismissed before the next push, so each dialog is checked on its own.
            dialog.dismiss();
        }
        JSONObject guide = action("common_popup");
        // A common_popup whose tip style is changed to "guide" must give TipDialog instead of
        // TipOverlayDialog.
        guide.getJSONObject("tip_popup").put("style", "guide");
        assertEquals("TipDialog", push("interaction", guide).getClass().getSimpleName());
        // Other tags pick other dialogs: "red" gives a red packet popup, and "reverse_dialog" with
        // mode "full" gives an invite dialog.
        assertEquals("RedPacketPopup", push("red", action("red")).getClass().getSimpleName());
        JSONObject invite = action("invite");
        invite.put("mode", "full");
        assertEquals("AgoraInviteDialog", push("reverse_dialog", invite).getClass().getSimpleName());
        JSONObject chat = new JSONObject();
        // The chat content is itself a JSON string; the inner "hello" is what the list dialog must
        // show.
        chat.put("content", "{\"content\":\"hello\"}");
        Dialog list = push("chat_dialog", chat);
        assertEquals("ChatMsgListDialog", list.getClass().getSimpleName());
        assertEquals("hello", text(list, R.id.dialog_content));
    }

    @Test
    public void theMainScreenGateReportsAVisitAndShowsNothingElsewhereWhereTheGuardPopupClosesTheChat() throws Exception {
        // With ChatActivity on top, chat_match still shows a dialog.
        top(ChatActivity.class);
        Dialog before = push("interaction", action("chat_match"));
        // These three kinds show no dialog away from the main screen; they are sent without
        // waiting for one.
        for (String kind : new String[]{"today_fate", "new_user_reward", "recharge_popup"}) {
            server.sessionPush.push(me, "interaction", Collections.singletonList(action(kind)));
        }
        // Three server events confirm the pushes were handled. The latest dialog is still the
        // chat_match one, and the third event must be "visit".
        AppFixture.await(() -> server.api.events.size() == 3);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("visit", server.api.events.get(2).getString("event"));

        // The guard popup adds a fourth event, and pressing its Close button must finish the
        // activity.
        Dialog guard = push("interaction", action("guard_popup"));
        AppFixture.await(() -> server.api.events.size() == 4);
        press(guard, "Close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuardPushShowsTheTitleAndContentItCarries() {
        // The title and content come from the action's guard_popup, not from its own title and
        // content.
        Dialog guard = push("interaction", action("guard_popup"));
        assertEquals("guard title", text(guard, R.id.dialog_title));
        assertEquals("guard content", text(guard, R.id.dialog_content));
    }

    @Test
    public void redPacketStatusChoosesTheDialog() throws Exception {
        // bob logs in through the test third-party route and sends a red packet with upack_price
        // 10 and upack_type 2. The send reply becomes the pushed red_packet.
        String bob = call("/api/users/login_third", "type", "test", "openid", "bob").getString("sid");
        JSONObject info = call("/api/red_packets/send", "sid", bob, "upack_price", 10, "upack_type", 2);
        JSONObject action = action("red_packet");
        action.put("red_packet", info);

        Dialog dialog = push("interaction", action);
        assertEquals("RedPacketDialog", dialog.getClass().getSimpleName());
        // With no status set, the dialog offers Open. After opening, the detail dialog must list
        // alice's share as "test:alice: 5".
        press(dialog, "Open");
        AppFixture.await(() -> ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("RedPacketDetailDialog")
                && text(ShadowDialog.getLatestDialog(), R.id.dialog_content).contains("test:alice: 5"));

        // Status 1 must go straight to the detail dialog with no button press, and that dialog
        // must end with "1/2 opened".
        info.put("status", 1);
        dialog = push("interaction", action);
        assertEquals("RedPacketDetailDialog", dialog.getClass().getSimpleName());
        AppFixture.await(() -> text(ShadowDialog.getLatestDialog(), R.id.dialog_content).endsWith("1/2 opened"));

        // Status 2 must again give RedPacketDialog, this time with a Details button that opens the
        // detail dialog at once.
        info.put("status", 2);
        dialog = push("interaction", action);
        assertEquals("RedPacketDialog", dialog.getClass().getSimpleName());
        press(dialog, "Details");
        assertEquals("RedPacketDetailDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void theCallersDialogNamesTheCallee() throws Exception {
        // Only bob's id is set on the User passed to callUser. The dialog title must still be the
        // nickname "test:bob" that the test login gives him.
        User bob = new User();
        bob.id = call("/api/users/login_third", "type", "test", "openid", "bob").getIntValue("id");
        Dialog before = ShadowDialog.getLatestDialog();
        ((InteractionHandler) AppFixture.router()).callUser(bob, "video", "");
        AppFixture.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("test:bob", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        press(ShadowDialog.getLatestDialog(), "Hang up");
    }

    @Test
    public void hangingUpClosesTheOtherSidesCallDialog() throws Exception {
        JSONObject bob = call("/api/users/login_third", "type", "test", "openid", "bob");
        Dialog before = ShadowDialog.getLatestDialog();
        // bob calls alice through the API. Her ringing dialog must appear, then close when bob
        // closes the same channel.
        JSONObject ring = call("/api/calls/request", "sid", bob.getString("sid"), "to_uid", me);
        AppFixture.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog ringing = ShadowDialog.getLatestDialog();
        call("/api/calls/close", "sid", bob.getString("sid"), "to_uid", me, "channel_name", ring.getString("channel_name"));
        AppFixture.await(() -> !ringing.isShowing());

        // A second call, hung up by alice this time. The second closed call on the server must
        // name bob as to_uid and carry this call's channel.
        ring = call("/api/calls/request", "sid", bob.getString("sid"), "to_uid", me);
        AppFixture.await(() -> ShadowDialog.getLatestDialog() != ringing && ShadowDialog.getLatestDialog().isShowing());
        press(ShadowDialog.getLatestDialog(), "Hang up");
        AppFixture.await(() -> server.api.closedCalls.size() == 2);
        assertEquals(bob.getString("id"), server.api.closedCalls.get(1).getString("to_uid"));
        assertEquals(ring.getString("channel_name"), server.api.closedCalls.get(1).getString("channel_name"));
    }

    @Test
    public void confirmingTheBlockedLoginLogsOut() {
        // Saves language choice 2 first, so the reset to the device default can be observed.
        LocalManageUtil.saveSelectLanguage(activity, 2);
        Dialog dialog = push("interaction", action("block_login"));
        // OK must log out: the saved language is reset, login status is false, the session goes
        // offline and LoginActivity is started.
        press(dialog, "OK");
        assertEquals(Locale.getDefault().getLanguage(), LocalManageUtil.getLocalSaveLanguage(activity));
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        AppFixture.await(() -> !server.sessionPush.isOnline(me));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOperationsSwitchWritingAndReportTheUploadedLog() throws Exception {
        // Operation pushes control the log: start_log turns writing on, stop_log turns it off, and
        // report_log uploads the file and reports its URL.
        JSONObject op = new JSONObject();
        op.put("type", "client_user_log");
        op.put("action", "start_log");
        server.sessionPush.push(me, "operation", Collections.singletonList(op));
        AppFixture.await(() -> WLog.CAN_WRITE);
        WLog.i("test", "written line");
        op.put("action", "stop_log");
        server.sessionPush.push(me, "operation", Collections.singletonList(op));
        AppFixture.await(() -> !WLog.CAN_WRITE);
        // Written while writing is off, so this line must be absent from the uploaded log.
        WLog.i("test", "unwritten line");

        op.put("action", "report_log");
        server.sessionPush.push(me, "operation", Collections.singletonList(op));
        AppFixture.await(() -> server.api.clientLogs.size() == 1);
        String url = server.api.clientLogs.get(0).getString("file_url");
        // The stored file key is the text after "/uploads/", which is 9 characters; for example
        // ".../uploads/a.log" gives "a.log".
        String log = new String(server.api.files.get(url.substring(url.indexOf("/uploads/") + 9)), "UTF-8");
        // The log must hold the start and stop markers and the line written between them.
        assertTrue(log.contains("clientLog start_log") && log.contains("written line") && log.contains("clientLog stop_log"));
        assertFalse(log.contains("unwritten line"));
    }

    @Test
    public void aGiftSentThroughTheApiShowsInAGiftSlot() throws Exception {
        String bob = call("/api/users/login_third", "type", "test", "openid", "bob").getString("sid");
        // bob sends one rose to alice through the gift route, and the gift container appears on
        // the activity.
        call("/api/gifts/send", "sid", bob, "user_id", me, "gift_code", "rose", "num", 1);
        AppFixture.await(() -> activity.findViewById(R.id.ll_gift_parent) != null);
        ViewGroup slots = activity.findViewById(R.id.ll_gift_parent);
        // The gift is expected in the fourth child of the container, showing bob's nickname and
        // the gift name.
        AppFixture.await(() -> slots.getChildAt(3).getVisibility() == View.VISIBLE);
        GiftAnimView slot = (GiftAnimView) slots.getChildAt(3);
        assertEquals("test:bob", slot.nicknameText.getText().toString());
        assertEquals("rose", slot.giftNameText.getText().toString());
    }
}
