/*
 * Runs JhtMediaService's HTTP server on local port 8100 and fetches /EncMedia/a.mp4 from it with
 * OkHttp, as a player would. The schema and url query parameters choose the source, a local file
 * or another HTTP server, and each answer is checked for status, Content-Range and exact body
 * bytes. setUp takes the service intent that the home screen starts, creates and starts the
 * service, and waits until the port accepts connections. Test files hold random bytes seeded by
 * their size and sit in external storage; one test adds a JDK HttpServer as the remote source.
 */
package com.garsavel.system.mediaserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;

import com.garsavel.launcher.ThemeActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/* The media service end to end: files fetched from port 8100 as a player would. */
@RunWith(RobolectricTestRunner.class)
public class JhtMediaServiceTest {
    /**
     * One client serves every request in a test.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Kept so that a test can destroy the running service.
     */
    private ServiceController<JhtMediaService> service;

    @Before
    public void startService() throws Exception {
        // the home screen starts the service, as every BaseActivity does
        ThemeActivity home = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        Intent started = Shadows.shadowOf(home).getNextStartedService();
        // The first service the home screen starts is the media service; its own intent is reused
        // below.
        assertEquals(JhtMediaService.class.getName(), started.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 delivers that intent as a normal start.
        service = Robolectric.buildService(JhtMediaService.class, started).create().startCommand(0, 1);
        awaitPort();
    }

    private static void awaitPort() throws Exception {
        // Up to 51 tries 100 ms apart, about five seconds; the last failure is rethrown.
        for (int i = 0; ; i++) { // the server binds port 8100 on its own thread
            try {
                new Socket("127.0.0.1", 8100).close();
                return;
            } catch (IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void servesAFileWholeAndInRanges() throws Exception {
        // "+" and "%" in the name: the url parameter must be decoded once only
        File f = file("clip 1+1=100%.bin", 3 << 20);
        // 3 << 20 is 3,145,728 bytes, large enough to split into ranges of two million bytes.
        byte[] data = Files.readAllBytes(f.toPath());
        String query = query("file", f.getPath());
        // With no Range header the whole file comes back as 200 with no Content-Range.
        assertAnswer(200, null, data, query, null);
        // Ranges are inclusive: bytes=1000-1999999 gives 1,999,000 bytes, the copy from 1000 up to
        // 2000000.
        assertAnswer(206, "bytes 1000-1999999/" + data.length, Arrays.copyOfRange(data, 1000, 2000000),
                query, "bytes=1000-1999999");
        // An open end runs to the last byte, 3145727.
        assertAnswer(206, "bytes 2000000-" + (data.length - 1) + "/" + data.length,
                Arrays.copyOfRange(data, 2000000, data.length), query, "bytes=2000000-");
        // A suffix range of 500 gives the last 500 bytes, 3145228-3145727.
        assertAnswer(206, "bytes " + (data.length - 500) + "-" + (data.length - 1) + "/" + data.length,
                Arrays.copyOfRange(data, data.length - 500, data.length), query, "bytes=-500");
        // Of several ranges only the first is served, as a single 206 answer rather than a
        // multipart one.
        assertAnswer(206, "bytes 0-99/" + data.length, Arrays.copyOf(data, 100), query, "bytes=0-99,200-299");
    }

    @Test
    public void rangeEndPastTheFileStopsAtItsEnd() throws Exception {
        File f = file("a.bin", 5000);
        // An end of 9999 on a 5000-byte file is cut to 4999.
        assertAnswer(206, "bytes 4000-4999/5000", Arrays.copyOfRange(Files.readAllBytes(f.toPath()), 4000, 5000),
                query("file", f.getPath()), "bytes=4000-9999");
    }

    @Test
    public void fileShorterThanTheHeaderBlockPassesThroughUnchanged() throws Exception {
        File f = file("short.bin", 100);
        // The schema in capitals, FILE, is still served from the file.
        assertAnswer(200, null, Files.readAllBytes(f.toPath()), query("FILE", f.getPath()), null);
    }

    @Test
    public void answersErrorsAndServesAlongsideAnIdleConnection() throws Exception {
        File f = file("a.bin", 10);
        // An unknown schema, a missing url and no query at all each give 403 with an empty body; a
        // missing file gives 404.
        assertAnswer(403, null, new byte[0], query("ftp", f.getPath()), null);
        assertAnswer(403, null, new byte[0], "schema=file", null);
        assertAnswer(403, null, new byte[0], null, null);
        assertAnswer(404, null, new byte[0], query("file", f.getPath() + ".missing"), null);
        // A connection that never sends a request stays open while another request is answered.
        try (Socket idle = new Socket("127.0.0.1", 8100)) {
            assertAnswer(200, null, Files.readAllBytes(f.toPath()), query("file", f.getPath()), null);
        }
    }

    @Test
    public void stoppedAndStartedAgainServesAgain() throws Exception {
        File f = file("a.bin", 10);
        assertAnswer(200, null, Files.readAllBytes(f.toPath()), query("file", f.getPath()), null);
        service.destroy();
        try {
            new Socket("127.0.0.1", 8100).close();
            // Reaching this line means the port still accepted a connection.
            throw new AssertionError("port 8100 still open");
        } catch (ConnectException e) {
            // the stopped service's server no longer listens
        }
        // Built without an intent, create alone starts the server again on the same port.
        Robolectric.buildService(JhtMediaService.class).create();
        awaitPort();
        assertAnswer(200, null, Files.readAllBytes(f.toPath()), query("file", f.getPath()), null);
    }

    @Test
    public void fetchesAFileFromAnotherServerOverHttp() throws Exception {
        // 4 << 20 is 4,194,304 bytes.
        File f = file("remote.bin", 4 << 20);
        byte[] data = Files.readAllBytes(f.toPath());
        // Counts remote answers still being written; returning to 0 shows the media server closes
        // every answer it opened.
        AtomicInteger open = new AtomicInteger();
        // serves the folder's files, honouring "Range: bytes=N-" as the media server asks it;
        // "moved" answers a redirect with no place to go, "cut" ends before its body
        com.sun.net.httpserver.HttpServer remote =
                com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the remote server answer several requests at once.
        remote.setExecutor(Executors.newCachedThreadPool());
        remote.createContext("/", ex -> {
            boolean moved = ex.getRequestURI().getPath().equals("/moved");
            if (moved || ex.getRequestURI().getPath().equals("/cut")) {
                // moved answers 300 with no body, and cut promises 5000 bytes and sends none; both
                // reach the player as 404.
                ex.sendResponseHeaders(moved ? 300 : 200, moved ? -1 : 5000);
                throw new IllegalStateException("the connection is lost"); // the server drops it
            }
            open.incrementAndGet();
            // The request path is resolved in the test file's folder, so /remote.bin reads the
            // file written above.
            byte[] body = Files.readAllBytes(new File(f.getParentFile(), ex.getRequestURI().getPath()).toPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the "bytes=N-" form is parsed: "bytes=1000-" drops its first six characters and
            // the final dash, giving 1000.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            if (range != null) {
                ex.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            // The length sent is what remains from the offset, body.length - from.
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, body.length - from);
            } catch (IOException e) {
                // the media server closes the answers it reads only the head from
            } finally {
                open.decrementAndGet();
            }
        });
        remote.start();
        try {
            String host = "127.0.0.1:" + remote.getAddress().getPort();
            String query = query("http", host + "/remote.bin");
            assertAnswer(200, null, data, query, null);
            // The remote sends from 1000 to the end; the media server cuts the reply to the 1000
            // bytes asked for.
            assertAnswer(206, "bytes 1000-1999/" + data.length, Arrays.copyOfRange(data, 1000, 2000), query,
                    "bytes=1000-1999");
            assertAnswer(404, null, new byte[0], query("http", host + "/moved"), null);
            assertAnswer(404, null, new byte[0], query("http", host + "/cut"), null);
            // Waits up to five seconds for the remote writes the media server cut short to end.
            for (int i = 0; open.get() > 0 && i < 50; i++) {
                Thread.sleep(100);
            }
            assertEquals("remote answers left open", 0, open.get());
        } finally {
            // Stops the remote server with no delay, even when a check failed.
            remote.stop(0);
        }
    }

    private File file(String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeding with the size gives the same bytes to files of the same size; the file is
        // rewritten on each call.
        new Random(size).nextBytes(data);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private static String query(String schema, String url) throws IOException {
        // URLEncoder turns a space into "+", "+" into "%2B" and "%" into "%25", so "1+1=100%"
        // arrives as "1%2B1%3D100%25"; decoding twice would change the name.
        return "schema=" + schema + "&url=" + URLEncoder.encode(url, "UTF-8");
    }

    private void assertAnswer(int code, String contentRange, byte[] body, String query, String range)
            throws IOException {
        // The path is always the same; the file or remote address comes only from the query, left
        // off when query is null.
        Request.Builder request =
                new Request.Builder().url("http://127.0.0.1:8100/EncMedia/a.mp4" + (query == null ? "" : "?" + query));
        if (range != null) {
            request.header("Range", range);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            assertEquals(code, response.code());
            // A null contentRange asserts that the header is absent.
            assertEquals(contentRange, response.header("Content-Range"));
            assertArrayEquals(body, response.body().bytes());
        }
    }
}
