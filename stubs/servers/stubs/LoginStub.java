// Stand-in for the sign-in service on Util.API_HOST (/api/jxwuser/*), a plain replacement: it gives the time,
// issues a token to a login whose signature is right (SHA-1 of the sorted parameters with the app secret) and
// says whether a token is one it issued. It keeps what it issued and every request it got.
package stubs;

import com.garsavel.constant.Constant;
import com.garsavel.launcher.BaseThemeActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LoginStub {
    public static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private LoginStub() {
    }

    public static void start() throws Exception {
        StubServer.handle(StubServer.http(), "/api/jxwuser/", ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = StubServer.query(ex);
            if (path.endsWith("/timestamp")) {
                StubServer.json(ex, "{\"code\":0,\"data\":\"" + System.currentTimeMillis() + "\"}");
            } else if (path.endsWith("/login")) {
                SortedMap<String, String> signed = new TreeMap<>(q);
                String signature = signed.remove("signature");
                signed.put("appsecret", Constant.SIGN_KEY);
                if (signature != null && signature.equals(BaseThemeActivity.signature(signed))) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    TOKENS.add(token);
                    StubServer.json(ex, "{\"code\":0,\"data\":{\"token\":\"" + token + "\"}}");
                } else {
                    StubServer.json(ex, "{\"code\":403,\"msg\":\"signature error\",\"data\":{}}");
                }
            } else if (path.endsWith("/checktoken")) {
                StubServer.json(ex, "{\"code\":" + (TOKENS.contains(q.get("token")) ? 0 : 401) + "}");
            } else {
                StubServer.reply(ex, 404, "text/plain", new byte[0]);
            }
        });
    }
}
