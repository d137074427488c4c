// Stand-in for the update server on Util.API_HOST: the app-update check (/api/jxwota/apk/checkBySn), the preset-data
// check (/api/jxwota/ansystem/check) and the log upload (/api/jxwdevice/uploadLogFile). Its replies are computed from
// the folders it is given: each APK in `apks` (package and versionCode read from the file, size of the file) and each
// file under `data` (its path below `data` is its path on the device's storage). It serves those files under /files/,
// takes an upload only with a token the sign-in stand-in issued, and records every request and upload. The device
// config (/api/jxwdevice/getconfig, the master password) is the JSON of the file getconfig.json beside `data`, given
// only for a token the sign-in stand-in issued.
package stubs;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.garsavel.launcher.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class UpdateStub {
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /** Each upload's form fields, and its "token" header. */
    public static final List<Map<String, String>> UPLOADS = new CopyOnWriteArrayList<>();

    private UpdateStub() {
    }

    public static void start(Context context, File apks, File data) throws Exception {
        StubServer.handle(StubServer.http(), "/api/jxwota/", ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            JSONArray list = new JSONArray();
            try {
                if (ex.getRequestURI().getPath().endsWith("/apk/checkBySn")) {
                    for (File apk : files(apks)) {
                        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
                        list.put(new JSONObject().put("packageName", info.packageName).put("versionCode", info.versionCode)
                                .put("url", url("/files/apk/" + apk.getName())).put("fileSize", apk.length()));
                    }
                } else {
                    for (File file : files(data)) {
                        String path = "/" + data.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
                        list.put(new JSONObject().put("path", path).put("url", url("/files/data" + path)));
                    }
                }
                StubServer.json(ex, new JSONObject().put("code", 0).put("data", list).toString());
            } catch (Exception e) {
                StubServer.reply(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
            }
        });
        StubServer.handle(StubServer.http(), "/api/jxwdevice/uploadLogFile", ex -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : StubServer.body(ex).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
            }
            form.put("token", String.valueOf(ex.getRequestHeaders().getFirst("token")));
            UPLOADS.add(form);
            StubServer.json(ex, LoginStub.TOKENS.contains(form.get("token"))
                    ? "{\"code\":0,\"data\":{\"url\":\"" + url("/files/log/" + UPLOADS.size() + form.get("ext")) + "\"}}"
                    : "{\"code\":401,\"msg\":\"token error\"}");
        });
        StubServer.handle(StubServer.http(), "/api/jxwdevice/getconfig", ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            File config = new File(data.getParentFile(), "getconfig.json");
            if (!LoginStub.TOKENS.contains(ex.getRequestHeaders().getFirst("token"))) {
                StubServer.json(ex, "{\"code\":401,\"msg\":\"token error\"}");
            } else if (config.isFile()) {
                StubServer.json(ex, "{\"code\":0,\"data\":" + new String(Files.readAllBytes(config.toPath()), "UTF-8") + "}");
            } else {
                StubServer.reply(ex, 404, "text/plain", new byte[0]);
            }
        });
        StubServer.handle(StubServer.http(), "/files/", ex -> {
            REQUESTS.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            File file = path.startsWith("/files/apk/") ? new File(apks, path.substring(11)) : new File(data, path.substring(12));
            if (file.isFile()) {
                StubServer.reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                StubServer.reply(ex, 404, "text/plain", new byte[0]);
            }
        });
    }

    private static List<File> files(File dir) throws Exception {
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return walk.filter(Files::isRegularFile).sorted().map(Path::toFile).collect(Collectors.toList());
        }
    }

    private static String url(String path) {
        try {
            return Util.API_HOST + new URI(null, null, path, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
