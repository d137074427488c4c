// Stand-in for the platform server (Constant.PLATFORM_URL_HEADER, apipad.example): /api/recommend/word/list
// answers {code:"0",data:{mp4Url}} with the word video URL it was given, or code "1" when it was given none,
// and keeps the token header of every request.
package stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlatformStub {
    /** The word video ("单词大讲堂") the server hands out; null: it has none. */
    public static volatile String wordVideoUrl;
    public static final List<String> TOKENS = new CopyOnWriteArrayList<>();

    private PlatformStub() {
    }

    public static void start() throws Exception {
        StubServer.handle(StubServer.http(), "/api/recommend/word/list", ex -> {
            TOKENS.add(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            String url = wordVideoUrl;
            StubServer.json(ex, url == null ? "{\"code\":\"1\",\"msg\":\"no video\"}"
                    : "{\"code\":\"0\",\"data\":{\"mp4Url\":\"" + url + "\"}}");
        });
    }
}
