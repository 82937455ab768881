/*
 * Starts the app under Robolectric against a local backend that is created for each test and
 * stopped afterwards. The first test logs a user in, has a second user send a chat through the
 * backend's route handlers, and waits for the chat tip at the top of the content view. The second
 * test opens the theme update link with a high stable version and waits for exactly one
 * notification.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.cyretor.view.TopTipView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiLocator;
import app.session.SessionManager;
import server.BackendServer;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startBackend();
    }

    @After
    public void tearDown() {
        // The session is stopped before the server, so the client is not left connected to a
        // server that has gone away.
        SessionManager.getInstance().stop();
        server.stop();
    }

    @Test
    public void appStartsConnectsAfterLoginAndShowsAPushedChatTip() throws Exception {
        assertTrue(AppFixture.router() instanceof app.navigation.AppNavigator);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int alice = AppFixture.login("alice").getIntValue("user_id");
        AppFixture.await(() -> server.sessionPush.isOnline(alice));

        Map<String, String> bob = new HashMap<>();
        bob.put("type", "test");
        bob.put("openid", "bob");
        // Bob logs in through the third-party login route, and his sid goes into the same map so
        // that the send call below runs as him.
        bob.put("sid", server.routes.get("/api/users/login_third").handle(bob).getString("sid"));
        bob.put("receiver_id", String.valueOf(alice));
        // The "type" key is reused: "test" served the login, and "1" now serves the chat send.
        bob.put("type", "1");
        bob.put("content", "{\"content\":\"hi alice\"}");
        server.routes.get("/api/chats/send").handle(bob);

        ViewGroup content = main.findViewById(android.R.id.content);
        // The tip is expected to be added as the last child of the content view, so the test polls
        // that position until a TopTipView appears.
        AppFixture.await(() -> content.getChildAt(content.getChildCount() - 1) instanceof TopTipView);
        TopTipView tip = (TopTipView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("hi alice", ((TextView) tip.findViewById(R.id.top_tip_content)).getText().toString());
        // The sender's name is shown as the login type and openid joined by a colon.
        assertEquals("test:bob", ((TextView) tip.findViewById(R.id.top_tip_name)).getText().toString());
    }

    @Test
    public void themeUpdateLinkRunsTheUpgradeCheckOnANewerRelease() {
        server.router.apkUrl = server.url() + "/files/app.apk";
        // The release version 999 is far above the installed one, and apkUrl points at the local
        // backend, so the upgrade check should post exactly one notification.
        ApiLocator.appService().openUrlInternal("app://theme/update", null, "{\"android_stable_version\":999,\"client_theme_version\":0}", null, false, false);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        AppFixture.await(() -> shadowOf(notifications).size() == 1);
    }
}
