/*
 * Single shared line-based TCP client. connect parses a host and port from a URL and starts a pool
 * worker. The worker connects, sends the session id as the first line, then passes each received
 * line to a listener until the stream ends or fails. The socket field marks the current
 * connection. A worker installs its writer or reports DISCONNECTED only while its socket is still
 * current, so a later connect or disconnect silences the old worker. send hands each write to the
 * pool, so the caller's thread never writes to the socket.
 */
package socket;

import android.content.Context;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import thread.ThreadPools;

public class SocketClientTcp {
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 2;
    /**
     * One instance for the whole process; the context passed to getInstance is not used.
     */
    private static SocketClientTcp instance;
    private Socket socket;
    private PrintWriter writer;

    public interface Listener {
        void onLine(String line);

        void onStatus(int state);
    }

    public static synchronized SocketClientTcp getInstance(Context context) {
        if (instance == null) {
            instance = new SocketClientTcp();
        }
        return instance;
    }

    public synchronized boolean connect(String url, final Listener listener) {
        // Any earlier connection is closed first, so at most one socket is current.
        disconnect();
        final URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            return false;
        }
        if (uri.getHost() == null || uri.getPort() < 0) {
            return false;
        }
        final Socket s = new Socket();
        // Recorded before the worker starts, so disconnect can close a socket that is still
        // connecting.
        socket = s;
        ThreadPools.getInstance().getExecutor().execute(() -> run(s, uri, listener));
        return true;
    }

    private void run(Socket s, URI uri, Listener listener) {
        try {
            // Fifteen-second connect timeout.
            s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 15000);
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (this) {
                // A newer connect or a disconnect has replaced this socket, so the worker leaves
                // without sending or reporting. The finally block still closes the socket.
                if (socket != s) return;
                writer = out;
            }
            // The first line on each connection is the runtime session id. The writer auto-flushes
            // on println.
            out.println(RuntimeData.getInstance().getSid());
            listener.onStatus(CONNECTED);
            // Runs until readLine returns null at end of stream. Closing the socket from
            // disconnect makes it throw instead, which also ends the loop.
            for (String line; (line = in.readLine()) != null; ) {
                listener.onLine(line);
            }
        } catch (IOException e) {
            MLog.e("ws", "socket " + uri + ": " + e);
        } finally {
            boolean lost;
            synchronized (this) {
                // Only the worker whose socket is still current clears the fields and reports
                // DISCONNECTED. A deliberate disconnect or a replaced connection therefore gives
                // no DISCONNECTED status.
                lost = socket == s;
                if (lost) {
                    socket = null;
                    writer = null;
                }
            }
            // Closed outside the lock. Closing an already closed socket has no effect.
            close(s);
            if (lost) {
                listener.onStatus(DISCONNECTED);
            }
        }
    }

    public synchronized boolean isRunning() {
        return socket != null;
    }

    public synchronized void send(final String line) {
        final PrintWriter out = writer;
        if (out != null) {
            // The writer is captured under the lock and used on a pool thread. Lines sent before
            // the worker installs a writer, or after it is cleared, are dropped.
            ThreadPools.getInstance().getExecutor().execute(() -> out.println(line));
        }
    }

    /**
     * Clears the fields before closing, so the worker's finally sees the socket is no longer
     * current and stays silent.
     */
    public synchronized void disconnect() {
        Socket s = socket;
        socket = null;
        writer = null;
        close(s);
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
}
