/*
 * Sends real HTTP requests from HTTPCaller to a BackendServer on a local port and checks what
 * reaches the callback. Reply records the status code from the two-argument dataCallback and the
 * parsed bean from the one-argument form. await drains the main looper until done is set. setUp
 * points a fresh RuntimeData at the server before init, so getURL builds addresses on it.
 */
package com.app.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HTTPCallerTest {
    private BackendServer server;

    /** Collects the reply the main looper delivers. */
    static class Reply<T> extends RequestDataCallback<T> {
        /**
         * The HTTP status, or HTTPCaller.NETWORK_ERROR when no connection was made.
         */
        int code;
        T data;
        /**
         * Set only by the one-argument callback, so a reply that never reaches it fails await.
         */
        boolean done;

        @Override
        public void dataCallback(int code, T obj) {
            this.code = code;
            // data and done are set only if the superclass passes the object on to
            // dataCallback(T).
            super.dataCallback(code, obj);
        }

        @Override
        public void dataCallback(T obj) {
            data = obj;
            done = true;
        }

        Reply<T> await() throws InterruptedException {
            // Up to 500 rounds of 10 ms, about five seconds, before the assertion fails.
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no reply", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        RuntimeData.setInstance(new RuntimeData());
        RuntimeData.getInstance().setCurrentServerUrl(server.url());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), new AppConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Reply<User> register(String mobile) throws InterruptedException {
        List<NameValuePair> params = Arrays.asList(new NameValuePair("mobile", mobile), new NameValuePair("password", "pw"));
        Reply<User> reply = new Reply<>();
        HTTPCaller.Instance().post(User.class, RuntimeData.getInstance().getURL("/api/users/register"), params, reply);
        return reply.await();
    }

    @Test
    public void postReachesTheBackendAndParsesTheReplyIntoTheBean() throws Exception {
        Reply<User> reply = register("13800000001");
        assertEquals(HttpURLConnection.HTTP_OK, reply.code);
        assertTrue(reply.data.isErrorNone());
        // The first account registered in this test gets id 3.
        assertEquals(3, reply.data.getId());
        assertEquals("13800000001", reply.data.getMobile());
        assertFalse(reply.data.getSid().isEmpty());
    }

    @Test
    public void errorEnvelopeReachesTheCallback() throws Exception {
        register("13800000002");
        // Registering the same mobile twice returns an error envelope, which still arrives as data
        // and carries the server's reason.
        User again = register("13800000002").data;
        assertFalse(again.isErrorNone());
        assertEquals("mobile already registered", again.getError_reason());

        Reply<GeneralResultP> unknown = new Reply<>();
        // An unknown path gives 404, yet its body is still parsed into the bean.
        HTTPCaller.Instance().get(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/nothing"), unknown, false);
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, unknown.await().code);
        assertEquals("unknown path /api/nothing", unknown.data.getError_reason());
    }

    @Test
    public void unreachableServerGivesNullWithTheNetworkCode() throws Exception {
        // Starting and then stopping a server leaves a port with nothing listening. The callback
        // gets null data and NETWORK_ERROR instead of an HTTP status.
        BackendServer gone = new BackendServer().start();
        String url = gone.url() + "/api/users/login";
        gone.stop();
        Reply<GeneralResultP> reply = new Reply<>();
        HTTPCaller.Instance().get(GeneralResultP.class, url, reply, false);
        assertNull(reply.await().data);
        assertEquals(HTTPCaller.NETWORK_ERROR, reply.code);
    }
}
