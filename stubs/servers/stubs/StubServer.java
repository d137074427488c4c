// The stand-in servers' shared host: one HTTP server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443
// (certificate stubs/stub-tls.p12, which the test JVM trusts by -Djavax.net.ssl.trustStore). stubs/hosts points
// every server name the code uses at this machine; each stand-in registers the paths it answers.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private StubServer() {
    }

    /**
     * The plain HTTP server (port 80), started on first use. Kept in the system properties, so that test classes
     * loaded by different Robolectric sandboxes of one JVM share it.
     */
    public static HttpServer http() throws IOException {
        synchronized (System.getProperties()) {
            HttpServer http = (HttpServer) System.getProperties().get("stubs.http");
            if (http == null) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                http.setExecutor(Executors.newCachedThreadPool());
                http.start();
                System.getProperties().put("stubs.http", http);
            }
            return http;
        }
    }

    /** The HTTPS server (port 443), started on first use and shared as http() is. */
    public static HttpsServer https() throws Exception {
        synchronized (System.getProperties()) {
            HttpsServer https = (HttpsServer) System.getProperties().get("stubs.https");
            if (https != null) {
                return https;
            }
            char[] pass = "stubpass".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/stub-tls.p12")) {
                store.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            System.getProperties().put("stubs.https", https);
            return https;
        }
    }

    /** Registers (or replaces) the handler of a path on a server. */
    public static void handle(HttpServer server, String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notThere) {
            // first registration
        }
        server.createContext(path, handler);
    }

    /** The decoded query parameters of a request, in order. */
    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException e) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /** The request body as text. */
    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a reply with the given status and body. */
    public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends a JSON reply. */
    public static void json(HttpExchange ex, String json) throws IOException {
        reply(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
