/*
 * Robolectric tests that drive DownLoadManager against a local HttpServer serving a fixed
 * 300000-byte pattern on /file and a 404 on /missing. The /file handler reads the start offset of
 * a Range header and answers 206 with the remaining bytes, or 200 with the whole file. When the
 * release latch is set, it sends only the first half and then blocks, so a test can stop a
 * download midway and then check that it resumes. Each test registers a Rec listener and starts
 * tasks. It then calls await, which idles the main looper until a terminal callback arrives, and
 * assertRun, which checks the event order and that every callback ran on the main thread.
 */
package com.landarix.filedownloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.landarix.filedownloader.download.dbcontrol.FileHelper;
import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the downloader alone, without the launcher's start
public class DownLoadManagerTest {
    /**
     * The static block fills this with a varying pattern, so bytes written at the wrong offset
     * fail assertArrayEquals; HALF is 150000.
     */
    private static final byte[] DATA = new byte[300000];
    private static final int HALF = DATA.length / 2;

    static {
        for (int i = 0; i < DATA.length; i++) {
            // For example, i = 7 gives 217 + 1 = 218, which stores as the byte -38.
            DATA[i] = (byte) (i * 31 + i / 7);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /** Range header of each request to /file ("null" without one). */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** When set, a whole-file request sends half the bytes, then drops the connection once released. */
    private CountDownLatch release;
    /**
     * Counted down once by the handler after the first half is flushed; the resume test waits on
     * it before stopping the task.
     */
    private final CountDownLatch halfSent = new CountDownLatch(1);
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a handler blocked on release leave other requests served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Removing every non-digit turns an open-ended range such as "bytes=150000-" into
            // 150000; no header means offset 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
            }
            // The declared length is what is left from the offset, e.g. 300000 - 150000 = 150000
            // for a resume.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, DATA.length - from);
            OutputStream out = ex.getResponseBody();
            // Only whole-file requests are cut short, so the ranged resume request always gets the
            // full remainder.
            if (release != null && from == 0) {
                out.write(DATA, 0, HALF);
                out.flush();
                halfSent.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                // 300000 bytes were announced but only 150000 written, so the client sees a
                // truncated body.
                ex.close(); // short of the length: the connection is dropped
                return;
            }
            out.write(DATA, from, DATA.length - from);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Two managers share one context, but only the manager that owns the task may call its
     * listener; the second listener must stay empty.
     */
    @Test
    public void downloadCompletesWithCallbacksOnMainThread_onlyToItsOwnManager() throws Exception {
        DownLoadManager manager = new DownLoadManager(context);
        DownLoadManager other = new DownLoadManager(context);
        Rec rec = new Rec();
        Rec otherRec = new Rec();
        manager.setAllTaskListener(rec);
        other.setAllTaskListener(otherRec);
        String path = FileHelper.baseFilePath + "a.apk";
        manager.addTask("a", url + "/file", "a", path);
        manager.startTask("a");
        // A repeated start of a running task and a start of an unknown id must not open another
        // connection; ranges.size() of 1 checks this.
        manager.startTask("a");
        manager.startTask("unknown");
        await(rec);

        assertRun(rec, "success");
        assertEquals(1, ranges.size());
        assertArrayEquals(DATA, Files.readAllBytes(new File(path).toPath()));
        // The temp file is named by the third addTask argument, and a finished download must leave
        // none behind.
        assertFalse(new File(FileHelper.getTempDirPath() + "a").exists());
        assertEquals(DATA.length, rec.last.getDownloadSize());
        assertNull(manager.getTaskInfo("a"));
        assertTrue(otherRec.events.isEmpty());
    }

    /**
     * Stops a task halfway, checks its state survives a new manager, and that the restart asks
     * only for the missing bytes.
     */
    @Test
    public void stoppedTaskPersistsAndResumesWithRange() throws Exception {
        release = new CountDownLatch(1);
        DownLoadManager manager = new DownLoadManager(context);
        Rec rec = new Rec();
        manager.setAllTaskListener(rec);
        manager.setSupportBreakpoint(true);
        String path = FileHelper.baseFilePath + "b.bin";
        manager.addTask("b", url + "/file", "b.bin", path);
        manager.startTask("b");
        assertTrue(halfSent.await(10, TimeUnit.SECONDS));
        File temp = new File(FileHelper.getTempDirPath() + "b.bin");
        // Waits up to 200 × 25 ms = 5 s for all 150000 sent bytes to be written.
        for (int i = 0; i < 200 && temp.length() < HALF; i++) {
            Thread.sleep(25); // the half sent has reached the temp file
        }
        // The stop comes before release, while the connection is still open, so the task ends by
        // stopping and not by the dropped connection.
        manager.stopAllTask();
        release.countDown();
        await(rec);

        assertRun(rec, "stop");
        assertFalse(manager.getTaskInfo("b").isOnDownloading());
        assertEquals(HALF, temp.length());

        // A new manager must load the stopped task from storage; its progress is 150000 / 300000 =
        // 50 percent.
        DownLoadManager restarted = new DownLoadManager(context);
        TaskInfo task = restarted.getTaskInfo("b");
        assertNotNull(task);
        assertEquals(50, task.getProgress());
        Rec rec2 = new Rec();
        restarted.setAllTaskListener(rec2);
        restarted.setSupportBreakpoint(true);
        restarted.startTask("b");
        await(rec2);

        assertRun(rec2, "success");
        // Index 1 is the second request, which must start at byte 150000.
        assertEquals("bytes=" + HALF + "-", ranges.get(1));
        assertArrayEquals(DATA, Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * A 404 and a refused connection both end in error, and the failed task stays listed and
     * persisted until deleteTask removes it.
     */
    @Test
    public void errorKeepsTaskUntilDeleted() throws Exception {
        DownLoadManager manager = new DownLoadManager(context);
        Rec rec = new Rec();
        manager.setAllTaskListener(rec);
        int closedPort;
        // The socket is closed once its port is known, leaving nothing listening there for task d.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String path = FileHelper.baseFilePath + "c.apk";
        manager.addTask("c", url + "/missing", "c", path);
        manager.addTask("d", "http://127.0.0.1:" + closedPort + "/file", "d", path);
        for (String id : new String[]{"c", "d"}) {
            rec.events.clear();
            manager.startTask(id);
            await(rec);
            assertRun(rec, "error");
            assertFalse(manager.getTaskInfo(id).isOnDownloading());
        }

        TaskInfo failed = manager.getTaskInfo("c");
        manager.addTask("c", url + "/file", "c", path);
        // Adding an id that already exists keeps the existing TaskInfo object.
        assertSame(failed, manager.getTaskInfo("c"));
        manager.deleteTask("c");
        assertNull(manager.getTaskInfo("c"));
        // Fresh managers read storage: c must be gone, while d, never deleted, must still load.
        assertNull(new DownLoadManager(context).getTaskInfo("c"));
        assertNotNull(new DownLoadManager(context).getTaskInfo("d"));

        manager.addTask("c", url + "/file", "c", path);
        rec.events.clear();
        manager.startTask("c");
        await(rec);
        assertRun(rec, "success");
        assertArrayEquals(DATA, Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Polls up to 1000 × 10 ms; each idle runs callbacks posted to the main looper, and the final
     * idle drains any posted after the terminal one.
     */
    private static void await(Rec rec) throws InterruptedException {
        for (int i = 0; i < 1000 && !rec.ended(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertRun(Rec rec, String end) {
        String run = String.join(",", rec.events);
        // For example "start,progress,progress,success" matches, while a missing start, a second
        // start or a wrong ending fails and prints the run.
        assertTrue(run, run.matches("start(,progress)*," + end));
        assertFalse(rec.offMain);
    }

    private static class Rec implements DownLoadListener {
        final List<String> events = new ArrayList<>();
        SQLDownLoadInfo last;
        boolean offMain;

        void add(String event, SQLDownLoadInfo info) {
            events.add(event);
            last = info;
            // The |= keeps the flag set once any callback arrives on another thread.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }

        boolean ended() {
            // The run has ended when its last event is stop, success or error.
            return !events.isEmpty() && events.get(events.size() - 1).matches("stop|success|error");
        }

        @Override
        public void onStart(SQLDownLoadInfo info) {
            add("start", info);
        }

        @Override
        public void onProgress(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
            add("progress", info);
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
            add("stop", info);
        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            add("success", info);
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            add("error", info);
        }
    }
}
