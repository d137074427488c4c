// Stand-in for the content server (api2.content-service.example) as the home tiles use it, answering from a folder
// of APKs it is given: /oss/getApkUrl?path=<name>[&source=<s>] (HTTPS) looks the file up in the folder (with a source,
// in its subfolder <s>) and gives {"success":true,"url":"https://.../files/[<s>/]<name>"} or {"success":false};
// /files/ serves those files, with Range, over HTTPS and HTTP; the download count (Util.DOWNLOAD_NUM) and the
// tracking call (Util.APP_MARK_ADD) are recorded, the count answered with the number of downloads of that id so far.
// It keeps every request it got.
package stubs;

import com.garsavel.launcher.util.Util;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContentStub {
    /** Path and query of every request, in order. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /** The Range header of each file request ("null" without one). */
    public static final List<String> RANGES = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> DOWNLOADS = new ConcurrentHashMap<>();
    private static volatile File folder;

    private ContentStub() {
    }

    public static void start(File apks) throws Exception {
        folder = apks;
        REQUESTS.clear();
        RANGES.clear();
        DOWNLOADS.clear();
        StubServer.handle(StubServer.https(), "/oss/getApkUrl", ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            Map<String, String> q = StubServer.query(ex);
            String name = (q.containsKey("source") ? q.get("source") + "/" : "") + q.get("path");
            StubServer.json(ex, q.containsKey("path") && new File(folder, name).isFile()
                    ? "{\"success\":true,\"url\":\"https://api2.content-service.example/files/" + name + "\"}"
                    : "{\"success\":false}");
        });
        HttpHandler files = ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            File file = new File(folder, ex.getRequestURI().getPath().substring("/files/".length()));
            if (!file.isFile()) {
                StubServer.reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=<from>-"
            RANGES.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
            ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, data.length - from);
            }
        };
        StubServer.handle(StubServer.https(), "/files/", files);
        StubServer.handle(StubServer.http(), "/files/", files);
        StubServer.handle(StubServer.http(), URI.create(Util.DOWNLOAD_NUM).getPath(), ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            int count = DOWNLOADS.merge(String.valueOf(StubServer.query(ex).get("id")), 1, Integer::sum);
            StubServer.json(ex, "{\"code\":0,\"data\":" + count + "}");
        });
        StubServer.handle(StubServer.http(), URI.create(Util.APP_MARK_ADD).getPath(), ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            StubServer.json(ex, "{\"code\":0}");
        });
    }
}
