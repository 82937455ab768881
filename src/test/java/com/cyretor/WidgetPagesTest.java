/*
 * Tests the privacy settings, report and quick-reply pages against an in-process BackendServer
 * whose route handlers are called directly. setUp points a fresh RuntimeData at the server,
 * registers two users, and signs in as the first. call builds a parameter map and adds that user's
 * sid, while await polls and drains the main looper so that replies from background work reach the
 * UI. Each test opens its page with Robolectric and then checks both the page and the server's
 * stored state.
 */
package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.UserForm;
import com.bravatro.assemble.activity.PrivacySettingActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.RespondChatActivity;
import com.cyretor.report.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.ApiLocator;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetPagesTest {
    private BackendServer server;
    private JSONObject me;
    private JSONObject other;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        // A new RuntimeData for each test keeps the server URL, sid and user id of an earlier test
        // from leaking in.
        RuntimeData.setInstance(new RuntimeData());
        RuntimeData.getInstance().setCurrentServerUrl(server.url());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), new AppConfig());
        // During these two register calls me is still null, so call adds no sid; afterwards every
        // call carries me's sid unless the caller passes its own.
        me = call("/api/users/register", "mobile", "13800000001", "password", "pw");
        other = call("/api/users/register", "mobile", "13800000002", "password", "pw");
        RuntimeData.getInstance().setSid(me.getString("sid"));
        RuntimeData.getInstance().setUserId(me.getString("id"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String path, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count would index past the end of the
        // array.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        if (me != null) p.putIfAbsent("sid", me.getString("sid"));
        return server.routes.get(path).handle(p);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, with the main looper drained each round;
        // a final check then fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void layout(RecyclerView list) {
        // Zero specs mean UNSPECIFIED for both sides, and the fixed 1080x1920 layout then makes
        // the RecyclerView create child views that the tests can click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aStoredSettingShowsOnOpenAndHidingCharmIsStored() throws Exception {
        // hidden_gift is stored before the page opens, so the gift switch should turn on once the
        // profile loads, while the charm switch starts off.
        call("/api/users/update_profile", "hidden_gift", "1");
        PrivacySettingActivity page = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        assertFalse(page.widget.hideCharmSwitch.isChecked());
        await(() -> page.widget.hideGiftSwitch.isChecked());
        page.widget.hideCharmSwitch.setChecked(true);
        // Turning the charm switch on should reach the server as hidden_fraction and then show on
        // the locally cached user.
        await(() -> server.usersByMobile.get("13800000001").getBooleanValue("hidden_fraction"));
        await(() -> ApiLocator.user().currentUser().isHiddenFraction());
        assertTrue(page.widget.hideCharmSwitch.isChecked());
    }

    @Test
    public void logoutEndsTheSessionAndClosesThePages() throws Exception {
        PrivacySettingActivity page = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        page.findViewById(R.id.tv_Log_out).performClick();
        assertTrue(page.isFinishing());
        // The page finishes at once, while the server's copy of the sid is cleared later by a
        // background call, hence the wait.
        await(() -> server.usersByMobile.get("13800000001").getString("sid") == null);
    }

    private ReportActivity openReport() {
        // The reported user is handed to the page under "intent_form" before the activity starts.
        ApiLocator.defaultApi().putValue("intent_form", new UserForm(other.getIntValue("id"), "", ""));
        return Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    @Test
    public void aReportWithTextAndOnePickedImageReachesTheServer() throws Exception {
        ReportActivity page = openReport();
        ((TextView) page.findViewById(R.id.et_explain)).setText("spam");
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        layout(grid);
        // The first grid cell opens the image picker, and its result is delivered as a file URI
        // for a small temporary file.
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        File image = File.createTempFile("report", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        layout(grid);
        // The picked image is removed and then picked again, so a selection count of 1 shows that
        // the removal left no stale entry behind.
        grid.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, page.widget.presenter.getSelectedMedia().size());
        page.findViewById(R.id.tv_report).performClick();
        await(() -> !server.widgets.reports.isEmpty());
        JSONObject report = server.widgets.reports.get(0);
        assertEquals("spam", report.getString("content"));
        assertEquals(other.getIntValue("id"), report.getIntValue("user_id"));
        // The single picked image should arrive on the server as one image URL, beside the reason
        // text and the reported user's id.
        assertEquals(1, report.getJSONArray("image_urls").size());
        await(page::isFinishing);
    }

    @Test
    public void aReportWithoutTextShowsTheToastAndSendsNothing() throws Exception {
        ReportActivity page = openReport();
        page.findViewById(R.id.tv_report).performClick();
        // An empty reason shows this toast; after a short wait and an idle, nothing has reached
        // the server and the page is still open.
        assertEquals("请输入举报原因，方便我们核实！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.widgets.reports.isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theQuickReplyPromptShowsItsWordsWithoutMarkup() throws Exception {
        RespondChatActivity page = Robolectric.buildActivity(RespondChatActivity.class).setup().get();
        // Once the five quick replies have loaded, the prompt dialog's text should read as plain
        // words with a line break and no markup.
        await(() -> page.widget.presenter.getRespondList().size() == 5);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals("请按照顺序：1、2、3、4、5\n编辑快速回复语", content.getText().toString());
    }

    @Test
    public void quickRepliesPromptForTheFirstThenForTheNextUnsavedEntry() throws Exception {
        RespondChatActivity page = Robolectric.buildActivity(RespondChatActivity.class).setup().get();
        await(() -> page.widget.presenter.getRespondList().size() == 5);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();

        // Saving entry 1 on the server and reloading marks the first reply as saved, and the
        // prompt should not be shown again.
        call("/api/users/fast_words/save", "id", "1", "content", "hello");
        page.widget.presenter.loadData();
        await(() -> page.widget.presenter.getRespond(0).getStatus() == 1);
        assertEquals(first, ShadowDialog.getLatestDialog());
        RecyclerView list = page.findViewById(R.id.recyclerview);
        layout(list);
        // Clicking the fourth row opens a new tip that names entry 2, the next entry not yet
        // saved.
        list.getChildAt(3).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != first && tip.isShowing());
        TextView content = tip.findViewById(R.id.dialog_content);
        assertTrue(content.getText().toString().contains("快速回复语2"));

        BackendServer.Handler words = server.routes.get("/api/users/fast_words");
        // The route is wrapped so that the stored handler still builds the reply, after which the
        // first four replies are marked clickable.
        server.routes.put("/api/users/fast_words", p -> {
            JSONObject reply = words.handle(p);
            for (int i = 0; i < 4; i++) reply.getJSONArray("responds").getJSONObject(i).put("can_click", 1);
            return reply;
        });
        page.widget.presenter.loadData();
        await(() -> page.widget.presenter.getRespond(3).getCan_click() == 1);
        layout(list);
        // Even with the first four marked clickable, clicking the fifth row still names entry 2,
        // because that entry is not yet saved.
        list.getChildAt(4).performClick();
        content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertTrue(content.getText().toString().contains("快速回复语2"));
    }
}
