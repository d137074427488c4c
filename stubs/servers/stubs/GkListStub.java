// Stand-in for the parental-control app-use list server (Util.GK_APPLIST, GET /api/jxwgk/appuse/list with the
// header token). It keeps, per token, the apps a parent has set (package and enabled: 0 forbidden, 2 restricted)
// and answers a known token with {"code":"0","data":[...]}, any other with code 401. It records the tokens sent.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GkListStub {
    public static final List<String> TOKENS_SENT = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, Integer>> APPS = new ConcurrentHashMap<>();

    private GkListStub() {
    }

    /** What the parent's side sets for a device: the app's use, for the device's token. */
    public static void set(String token, String packageName, int enabled) {
        APPS.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).put(packageName, enabled);
    }

    public static void start() throws Exception {
        StubServer.handle(StubServer.http(), "/api/jxwgk/appuse/list", ex -> {
            String token = ex.getRequestHeaders().getFirst("token");
            TOKENS_SENT.add(String.valueOf(token));
            Map<String, Integer> apps = token == null ? null : APPS.get(token);
            try {
                JSONObject reply = new JSONObject().put("code", apps == null ? "401" : "0");
                JSONArray data = new JSONArray();
                if (apps != null) {
                    for (Map.Entry<String, Integer> app : apps.entrySet()) {
                        data.put(new JSONObject().put("packageName", app.getKey()).put("enabled", app.getValue()));
                    }
                }
                StubServer.json(ex, reply.put("data", data).toString());
            } catch (org.json.JSONException e) {
                StubServer.reply(ex, 500, "text/plain", new byte[0]);
            }
        });
    }
}
