// Stand-in for the SDK's collector servers c.stats-collector.example and
// collectiontest.stats-collector.example, which can't be had here: an HTTPS server on this
// machine's port 443 that prints one line for each POST (host, the headers appid, ver, time and
// sign, and the JSON body), keeps it, and answers 200. stubs/hosts points both host names here;
// its certificate is the build's keystore, which the JVM also trusts (javax.net.ssl.trustStore).
package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Collector {

    /** One POST as it arrived. */
    public static class Post {
        public final String host;
        public final String appid, ver, time, sign;
        public final String body;

        Post(HttpExchange exchange, String body) {
            host = exchange.getRequestHeaders().getFirst("Host");
            appid = exchange.getRequestHeaders().getFirst("appid");
            ver = exchange.getRequestHeaders().getFirst("ver");
            time = exchange.getRequestHeaders().getFirst("time");
            sign = exchange.getRequestHeaders().getFirst("sign");
            this.body = body;
        }

        @Override
        public String toString() {
            return "POST " + host + " appid=" + appid + " ver=" + ver + " time=" + time + " sign=" + sign + " " + body;
        }
    }

    public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Post post = new Post(exchange, body);
                System.out.println("[collector] " + post);
                posts.add(post);
                byte[] answer = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
