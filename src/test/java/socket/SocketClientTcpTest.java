/*
 * Runs the socket client against an in-process BackendServer. A user is registered through the
 * server's route and its sid is put in RuntimeData; the comet URL route then gives the address to
 * connect to. Once the listener reports CONNECTED and the server sees the user online, a pushed
 * popup arrives as one JSON line. Stopping the server then ends the client with DISCONNECTED.
 */
package socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTcpTest {

    @Test
    public void pushedLineReachesTheConnectedUserUntilTheServerCloses() throws Exception {
        BackendServer server = new BackendServer().start();
        // A fresh RuntimeData with a default AppConfig keeps state left by other tests out.
        RuntimeData.setInstance(new RuntimeData());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), new AppConfig());
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13900000001");
        params.put("password", "pw");
        // Routes are called directly, without HTTP, to get the new user's sid and id.
        JSONObject user = server.routes.get("/api/users/register").handle(params);
        RuntimeData.getInstance().setSid(user.getString("sid"));
        String url = server.routes.get("/api/session/comet_url").handle(Collections.singletonMap("sid", user.getString("sid")))
                .getString("ws_client_url");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        SocketClientTcp client = SocketClientTcp.getInstance(RuntimeEnvironment.getApplication());
        // Both callbacks feed blocking queues, which the test polls with a 5 s limit each.
        assertTrue(client.connect(url, new SocketClientTcp.Listener() {
            @Override
            public void onLine(String line) {
                lines.add(line);
            }

            @Override
            public void onStatus(int state) {
                states.add(state);
            }
        }));
        assertEquals(SocketClientTcp.CONNECTED, (int) states.poll(5, TimeUnit.SECONDS));
        // CONNECTED on the client does not mean the server has bound the session yet; this waits
        // up to 500 × 10 ms = 5 s before pushing.
        for (int i = 0; i < 500 && !server.sessionPush.isOnline(user.getInteger("id")); i++) Thread.sleep(10);

        assertTrue(server.sessionPush.push(user.getInteger("id"), "popup", Collections.singletonList(Collections.singletonMap("url", "app://x"))));
        // The line carries the model name and a messages array holding the pushed map.
        JSONObject line = JSON.parseObject(lines.poll(5, TimeUnit.SECONDS));
        assertEquals("popup", line.getString("model"));
        assertEquals("app://x", line.getJSONArray("messages").getJSONObject(0).getString("url"));
        assertTrue(client.isRunning());

        server.stop();
        // The next status after CONNECTED has to be DISCONNECTED, caused by the server closing.
        assertEquals(SocketClientTcp.DISCONNECTED, (int) states.poll(5, TimeUnit.SECONDS));
        assertTrue(!client.isRunning());
    }
}
