/*
 * Checks that ZIP.downloadZipAndUnzip fetches an archive over HTTP from a loopback server, unpacks
 * it into the target folder and reports that folder's path to its listener. It also checks that a
 * URL with nothing behind it reports "failed" and leaves no unpacked files. The unzip helper turns
 * the asynchronous listener into a return value, so each assertion runs only after a callback has
 * arrived or the wait has ended.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZIPTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String unzip(String url, File dir) throws InterruptedException {
        // The queue holds a single result: either the folder path from success or the word
        // "failed".
        final BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        ZIP.downloadZipAndUnzip(false, url, dir.getPath(), new ZIP.IUnZipListener() {
            @Override
            public void failed() {
                result.add("failed");
            }

            @Override
            public void success(String zipPath) {
                result.add(zipPath);
            }
        });
        // The helper waits at most ten seconds; on timeout poll returns null, which fails the
        // assertEquals instead of hanging the test.
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsAndUnpacksThenReportsTheFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("theme/index.js"));
            out.write("main()".getBytes(StandardCharsets.UTF_8));
        }
        final byte[] bytes = zip.toByteArray();
        // Port 0 lets the system choose a free port, so the base URL below is built from the
        // address the server actually bound.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler sends the in-memory archive with its exact length as Content-Length.
        http.createContext("/theme.zip", ex -> {
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        String base = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
        try {
            File dir = new File(tmp.getRoot(), "weex");
            // The listener should report the same folder path it was given, and the archive's
            // entry should be written at theme/index.js under that folder.
            assertEquals(dir.getPath(), unzip(base + "/theme.zip", dir));
            assertEquals("main()", new String(Files.readAllBytes(new File(dir, "theme/index.js").toPath()), StandardCharsets.UTF_8));

            File missing = new File(tmp.getRoot(), "missing");
            // No context is registered for /none.zip, so this download cannot succeed and the
            // listener should report failure.
            assertEquals("failed", unzip(base + "/none.zip", missing));
            assertFalse(new File(missing, "theme").exists());
        } finally {
            // The server is stopped in finally so its port is released even when an assertion
            // fails.
            http.stop(0);
        }
    }
}
