// Stand-in for the study-record sync server (https://www.sync-service.example/wechat/device/submitUsed): it takes
// the form fields series and list (a JSON array of {startTime, endTime, apkName}), keeps every record it was sent
// with its device series, and answers {"success":true} when the list holds records, {"success":false} otherwise.
// While down it answers 503 to every upload and counts it, as a server that can't be reached.
package stubs;

import org.json.JSONArray;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SyncStub {
    public static final String PATH = "/wechat/device/submitUsed";
    /** Each record received, as "series|startTime|endTime|apkName". */
    public static final List<String> RECORDS = new CopyOnWriteArrayList<>();
    public static final AtomicInteger REFUSED = new AtomicInteger();
    public static volatile boolean down;

    private SyncStub() {
    }

    public static void start() throws Exception {
        REFUSED.set(0);
        down = false;
        StubServer.handle(StubServer.https(), PATH, ex -> {
            if (down) {
                REFUSED.incrementAndGet();
                StubServer.reply(ex, 503, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : StubServer.body(ex).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            boolean success = false;
            try {
                JSONArray list = new JSONArray(form.get("list"));
                for (int i = 0; i < list.length(); i++) {
                    RECORDS.add(form.get("series") + "|" + list.getJSONObject(i).getString("startTime") + "|"
                            + list.getJSONObject(i).getString("endTime") + "|" + list.getJSONObject(i).getString("apkName"));
                }
                success = list.length() > 0 && form.get("series") != null;
            } catch (Exception badList) {
                // not a list of records
            }
            StubServer.reply(ex, 200, "application/json;charset=utf-8",
                    ("{\"success\":" + success + "}").getBytes(StandardCharsets.UTF_8));
        });
    }
}
