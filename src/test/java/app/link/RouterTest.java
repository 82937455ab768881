/*
 * Exercises the URL router behind ApiLocator.appService against an in-process backend and a live
 * MainActivity under Robolectric. Each link goes to openUrlInternal through open, and its effect
 * is checked on the next started activity or service, a shown dialog or toast, or the reports the
 * backend recorded. The NavigationHost from ApiRoot.defaultApi is used both to decode forms from
 * intent extras and as a key-value store that some routes read, such as auth_version. setUp starts
 * the backend before building MainActivity. tearDown waits for any session user to show online,
 * then stops the session and the server and clears AppNavigator extras so they cannot leak into
 * the next test.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CustomizedWebActivity;
import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.UserForm;
import com.app.util.WeexUtil;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.TaUserDynamicActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.activity.VideoHomePlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import alipay.AlipaySdk;
import app.api.ApiLocator;
import app.api.ApiRoot;
import app.api.NavigationHost;
import app.session.SessionManager;
import download.DownloadTask;
import popup.BaseDialog;
import server.BackendServer;
import service.ApiService;
import share.PosterDialog;
import testsupport.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private BackendServer server;
    /**
     * Built in setUp; tests check its progress dialog and whether a route finished it.
     */
    private MainActivity main;
    private Application app;
    /**
     * Shared host that decodes intent extras back into forms and keeps values that routes consult.
     */
    private NavigationHost host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = ApiRoot.defaultApi();
        server = AppFixture.startBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        String user = RuntimeData.getInstance().getUserId();
        // Some tests never log in, so the online wait runs only when a user id is stored; parseInt
        // expects that id to be numeric.
        if (!TextUtils.isEmpty(user)) AppFixture.await(() -> server.sessionPush.isOnline(Integer.parseInt(user)));
        SessionManager.getInstance().stop();
        server.stop();
        // The navigator is a singleton, so extras left by one test would otherwise reach the next.
        AppNavigator.getInstance().extras = null;
    }

    /**
     * Every link is routed with no extra arguments and both flags false.
     */
    private void open(String url) {
        ApiLocator.appService().openUrlInternal(url, null, null, null, false, false);
    }

    private Intent nextActivity() {
        // Start requests are posted, so the main looper is drained before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void inAppLinksOpenTheirTargets() {
        open("app://invite?type=poster");
        // The poster dialog appears asynchronously, so the test waits until it is both created and
        // showing.
        AppFixture.await(() -> ShadowDialog.getLatestDialog() instanceof PosterDialog && ShadowDialog.getLatestDialog().isShowing());

        open("app://users/profile?user_id=5");
        Intent intent = nextActivity();
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The user_id query value comes back as the UserForm's userid after the intent extra is
        // decoded.
        assertEquals(5, ((UserForm) host.parseIntentExtra(intent)).userid);

        open("url://www.example.com/page");
        intent = nextActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://www.example.com/page", shadowOf(web.webView).getLastLoadedUrl());

        open("tel:10086");
        intent = nextActivity();
        // A tel link is passed on with its URI unchanged as the intent data.
        assertEquals("tel:10086", intent.getDataString());

        // A tabbar link restarts MainActivity with CLEAR_TASK, and the text after // is split on &
        // and = into params, giving tab=2 and sub=chat.
        open("tabbar://tab=2&sub=chat");
        intent = nextActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        TabbarForm tab = host.parseIntentExtra(intent);
        assertEquals("2", tab.params.get("tab"));
        assertEquals("chat", tab.params.get("sub"));

        open("app://feeds");
        assertEquals(TaUserDynamicActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void webLinksOpenTheWebPage() {
        open("https://example.org/a");
        Intent intent = nextActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/a", ((WebForm) host.parseIntentExtra(intent)).url);
    }

    @Test
    public void theWebPageInterceptsPayAndBackLinks() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
        // The JavaScript bridge registered under JS_INTERFACE is a BaseFunctionRouterImpl, so page
        // script reaches router code.
        assertTrue(shadowOf(web.webView).getJavascriptInterface(WebActivity.JS_INTERFACE) instanceof BaseFunctionRouterImpl);
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // A payment_type of alipay_sdk is intercepted, and its order_id ends up in the Alipay
        // SDK's last form.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "https://pay.example.com/go?payment_type=alipay_sdk&order_id=A1"));
        assertEquals("A1", AlipaySdk.getInstance().lastForm.orderId);
        // action_type=back_app is intercepted and finishes the web activity.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "https://pay.example.com/done?action_type=back_app"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void popupHidesTheProgressWhenItsPageHasLoaded() {
        // A popup link shows MainActivity's progress dialog while the page loads in a WebView
        // inside a dialog.
        open("popup://www.example.com/p");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.progressDialog.isShowing());
        WebView page = (WebView) ApiLocator.appService().webViewDialog.getView();
        // Calling onPageFinished directly simulates the load completing, which has to hide the
        // progress dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void videoHomeLinkOpensTheVideoPage() {
        open("app://video/home");
        assertEquals(VideoHomePlayActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void apiLinksReachTheServerAndErrorsToast() {
        // An api link reaches the matching backend path with its query as parameters, and the
        // recorded report shows from=router arrived.
        open("api://users/report?type=link&from=router&status=1");
        AppFixture.await(() -> !server.router.reports.isEmpty());
        assertEquals("router", server.router.reports.get(0).getString("from"));

        open("api://no/such/path");
        // A path the backend does not serve produces a toast naming the original link.
        AppFixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("unknown request api://no/such/path", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyLinkClosesThePageAndUnknownSchemeToasts() {
        // An unknown scheme toasts qr_invalid and leaves the activity running, while an empty link
        // finishes it.
        open("ftp://example.com/file");
        assertEquals(main.getString(R.string.qr_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        open("");
        assertTrue(main.isFinishing());
    }

    @Test
    public void auditVersionSwitchesTheRechargePage() {
        // With no auth_version stored the diamond page opens in CustomizedWebActivity; storing one
        // with is_auth_version true switches the same link to WebActivity.
        open("url://m/products/diamond");
        assertEquals(CustomizedWebActivity.class.getName(), nextActivity().getComponent().getClassName());
        AuthVersion audit = new AuthVersion();
        audit.is_auth_version = true;
        host.putValue("auth_version", audit);
        open("url://m/products/diamond");
        assertEquals(WebActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void payAndDownloadUrlsAreIntercepted() {
        BaseFunctionRouterImpl router = ApiLocator.appService();
        // A plain alipay payment_type is also intercepted, and the form still records payType
        // alipay_sdk.
        assertTrue(router.interceptUrl("https://pay.example.com/go?payment_type=alipay&order_id=77"));
        assertEquals("77", AlipaySdk.getInstance().lastForm.orderId);
        assertEquals("alipay_sdk", AlipaySdk.getInstance().lastForm.payType);

        // Services started earlier are cleared, so the next started service is the one the
        // download URL triggers.
        shadowOf(app).clearStartedServices();
        String url = "https://cdn.example.com/app.apk?action_type=download";
        assertTrue(router.interceptUrl(url));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ApiService.class.getName(), service.getComponent().getClassName());
        // The download goes to ApiService with type 2 and a serialized DownloadTask holding the
        // full URL, including its query.
        assertEquals(2, service.getIntExtra("type", 0));
        assertEquals(url, ((DownloadTask) service.getSerializableExtra("down")).url);
    }

    @Test
    public void themeUpdateDownloadsAndUnpacksTheZip() throws Exception {
        // Builds a one-entry zip in memory for the backend to serve as theme version 7.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("theme/index.js"));
            zip.write("theme()".getBytes());
        }
        server.router.themeZip = bytes.toByteArray();
        server.router.themeVersion = 7;
        Boolean[] done = new Boolean[1];
        ApiLocator.appService().updateTheme(true, new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean ok) {
                done[0] = ok;
                // The callback quits the looper it runs on once the result is recorded.
                Looper.myLooper().quitSafely();
            }
        });
        AppFixture.await(() -> done[0] != null);
        assertTrue(done[0]);
        // On success the served version is stored as the string 7, and zip entries are unpacked
        // under the Weex JS path with their folders kept.
        assertEquals("7", RuntimeData.getInstance().getThemeVersion());
        assertTrue(new File(WeexUtil.getWeexJsPath(), "theme/index.js").exists());
    }

    @Test
    public void updateDialogShowsAndCancelReportsUpgrade() {
        // Giving the backend an apk URL makes the upgrade route show an update dialog.
        server.router.apkUrl = server.url() + "/files/app.apk";
        open("app://soft_versions/upgrade");
        AppFixture.await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the dialog has to send a report with from=upgrade, type=popup and status 0.
        dialog.cancel();
        AppFixture.await(() -> !server.router.reports.isEmpty());
        assertEquals("upgrade", server.router.reports.get(0).getString("from"));
        assertEquals("popup", server.router.reports.get(0).getString("type"));
        assertEquals("0", server.router.reports.get(0).getString("status"));
    }

    @Test
    public void updateChecksWithoutAReleaseOrWithAnErrorOfferNoUpdate() throws Exception {
        AtomicInteger checks = new AtomicInteger();
        // Wraps the real upgrade handler to count calls, and makes the third call fail with
        // ApiError code -1.
        BackendServer.Handler upgrade = server.routes.get("/api/soft_versions/upgrade");
        server.routes.put("/api/soft_versions/upgrade", p -> {
            if (checks.incrementAndGet() == 3) throw new BackendServer.ApiError(-1, "busy");
            return upgrade.handle(p);
        });
        // The first check, with false, must leave no notification and no dialog behind.
        host.checkUpdate(false);
        AppFixture.await(() -> checks.get() == 1);
        // Sleeping and then draining the main looper lets any result posted back from the
        // background check run before the assertions.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertNull(ShadowDialog.getLatestDialog());

        // A foreground activity is built before the checks with true; checks 2 and 3, the failing
        // one, pass as long as they complete without throwing.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        for (int i = 2; i <= 3; i++) {
            int check = i;
            host.checkUpdate(true);
            AppFixture.await(() -> checks.get() == check);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFailedPackageDownloadCanBeStartedAgain() {
        String url = server.url() + "/files/missing.apk";
        // The file does not exist, so this download fails, and the test waits until the host no
        // longer holds a value under the URL.
        ApiLocator.appService().downloadApk(url, "", "", false);
        AppFixture.await(() -> host.getValue(url, false) == null);
        // A second start for the same URL is expected to show the toast text checked below.
        ApiLocator.appService().downloadApk(url, "", "", false);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationHostStartsTheServiceKeepsValuesAndBuildsUrls() {
        // By the time the test body runs, ApiService has already been started with type 0 and
        // service_mode stored as back_service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ApiService.class.getName(), service.getComponent().getClassName());
        assertEquals(0, service.getIntExtra("type", -1));
        assertEquals("back_service", host.getValue("service_mode", false));

        // Reading with true returns the value and removes it, so the later read with false gets
        // null.
        host.putValue("key", "value");
        assertEquals("value", host.getValue("key", false));
        assertEquals("value", host.getValue("key", true));
        assertNull(host.getValue("key", false));

        // Before login, m/help expands to the server's /m/help with code, the app channel as fr,
        // and pf=android.
        assertEquals(server.url() + "/m/help?code=assemble&fr=" + RuntimeData.getInstance().getAppConfig().channel
                + "&pf=android", host.getCachedString("m/help"));
        // After a login the expansion begins with support_sdks=oppo,gy, so the result depends on
        // the logged-in state.
        AppFixture.login("router");
        assertTrue(host.getCachedString("m/help").startsWith(server.url() + "/m/help?support_sdks=oppo,gy&"));

        // With the tracked activity list emptied, startFormPage adds FLAG_ACTIVITY_NEW_TASK to the
        // intent it starts.
        RuntimeData.getInstance().activities.clear();
        host.startFormPage(UserDetailActivity.class, null, false, 0);
        assertTrue((nextActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
