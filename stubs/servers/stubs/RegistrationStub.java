// Stand-in for the registration (licence) server: Util.HOST + /platform/platformsign.php (https) and
// Util.API_HOST + /api/jxwregister/v2/checkseries (http). A licence server can't be had, so this one always refuses.
// It has no private key for the request and no activation codes: it checks the request's form and answers
// "100-" (server error) to a malformed one, "102-" (invalid series) to any other; the re-check answers "not
// registered", or a token exception when the device sends a token (it issues none). It records every request.
package stubs;

import com.garsavel.constant.Constant;
import com.garsavel.launcher.BaseThemeActivity;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RegistrationStub {
    public static final List<Map<String, String>> REGISTRATIONS = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> CHECKS = new CopyOnWriteArrayList<>();

    private RegistrationStub() {
    }

    public static void start() throws Exception {
        StubServer.handle(StubServer.https(), "/platform/platformsign.php", ex -> {
            Map<String, String> q = StubServer.query(ex);
            REGISTRATIONS.add(q);
            StubServer.reply(ex, 200, "text/plain", (wellFormed(q) ? "102-" : "100-").getBytes());
        });
        StubServer.handle(StubServer.http(), "/api/jxwregister/v2/checkseries", ex -> {
            Map<String, String> q = StubServer.query(ex);
            CHECKS.add(q);
            SortedMap<String, String> signed = new TreeMap<>(q);
            String signature = signed.remove("signature");
            signed.put("appsecret", Constant.SIGN_KEY);
            if (signature == null || !signature.equals(BaseThemeActivity.signature(signed))) {
                StubServer.json(ex, "{\"code\":\"403\",\"msg\":\"签名错误\"}");
                return;
            }
            boolean tokenException = q.containsKey("token");
            StubServer.json(ex, "{\"code\":\"0\",\"data\":{\"tokenException\":" + tokenException
                    + ",\"disabled\":false,\"expired\":false,\"registed\":false"
                    + (tokenException ? ",\"exceptionMsg\":\"授权令牌无效，请重新注册\"" : "") + "}}");
        });
    }

    /** version 1, vct 1.0, key one block of the 256-bit RSA key (32 bytes), sign a non-empty Base64 body. */
    private static boolean wellFormed(Map<String, String> q) {
        try {
            return "1".equals(q.get("version")) && "1.0".equals(q.get("vct"))
                    && Base64.getDecoder().decode(q.get("key")).length == 32
                    && Base64.getDecoder().decode(q.get("sign")).length > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
