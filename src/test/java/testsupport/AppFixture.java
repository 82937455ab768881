package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ThirdLogin;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.api.ApiLocator;
import app.api.AppApi;
import app.session.SessionManager;
import params.Params;
import server.BackendServer;

/** Points the started app at a fresh backend stand-in and logs it in the way the app does. */
public final class AppFixture {

    /** Also stops a session that an earlier test left running. */
    public static BackendServer startBackend() throws IOException {
        SessionManager.getInstance().stop();
        BackendServer server = new BackendServer().start();
        RuntimeData.getInstance().setCurrentServerUrl(server.url());
        return server;
    }

    public static AppApi router() {
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    /** Third-party login, then the sid, then app://users/login_success; returns the login reply. */
    public static Params login(String openid) {
        ThirdLogin login = new ThirdLogin();
        login.type = "test";
        login.openid = openid;
        Params[] reply = new Params[1];
        router().thirdLogin(login, "login", (name, params) -> reply[0] = params);
        await(() -> reply[0] != null);
        router().updateSid(reply[0].getString("sid"), null);
        ApiLocator.appService().openUrlInternal("app://users/login_success", null, reply[0].toJSONString(), null, false, true);
        return reply[0];
    }

    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
