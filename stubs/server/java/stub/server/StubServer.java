package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * the signed API (actionid=N, JSON or binary replies), the pay API (/api/payment, the buy-server
 * commit, the order-fix upload), the ad-switch host and plain file downloads, each reply computed
 * from the data set in stubs/server/data/stubserver and from the request. The app finds it through
 * the system property {@value #URL_PROPERTY}.
 * <p>
 * Tests: {@code @BeforeClass StubServer.start()} (port from -Dstub.server.port, else a free one),
 * {@code @Before StubServer.reset()}. Alone: {@code java -cp <test class path> stub.server.StubServer [port]}.
 */
public final class StubServer {
    public static final String URL_PROPERTY = "app.server.url";
    public static final String PORT_PROPERTY = "stub.server.port";
    public static final int DEFAULT_PORT = 8818;
    /** The public key (Base64 X.509) the Play store signs purchases with, as the store publishes it. */
    public static final String STORE_KEY_PROPERTY = "stub.store.publicKey";

    interface Handler {
        Reply handle(Call call, State state) throws Exception;
    }

    private static StubServer running;

    private final HttpServer http;
    private final State state = new State();
    private final Map<Integer, Handler> protocols = new HashMap<>();
    private final Map<Integer, Integer> hits = new HashMap<>();
    private final Map<String, Handler> paths = new TreeMap<>(
            Comparator.comparing(String::length).reversed().thenComparing(Comparator.naturalOrder()));

    private StubServer(int port) throws IOException {
        BookApi.register(protocols, paths);
        UserApi.register(protocols);
        ShopApi.register(protocols);
        PayApi.register(protocols, paths);
        AppApi.register(protocols, paths);
        StoreApi.register(protocols);
        SocialApi.register(protocols);
        WelfareApi.register(protocols);
        OfferApi.register(protocols, paths);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server once per JVM (or finds the one already running) and returns its URL. */
    public static synchronized String start() {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null && !url.isEmpty()) {
            return url;
        }
        try {
            running = new StubServer(Integer.getInteger(PORT_PROPERTY, 0));
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        url = "http://127.0.0.1:" + running.http.getAddress().getPort();
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    /** The running server's URL. */
    public static String url() {
        return start();
    }

    /** Puts the data set back as shipped (the user's balance, purchases, sign-ins ...). */
    public static void reset() {
        admin("/__reset");
    }

    /** Sets a field of the data set's user until the next reset (e.g. "hasUMP", "true"). */
    public static void setUser(String field, String value) {
        admin("/__user?field=" + field + "&value=" + value);
    }

    /** How many requests for this protocol the server has answered since the last reset. */
    public static int hits(int actionid) {
        return Integer.parseInt(admin("/__hits?actionid=" + actionid));
    }

    /** Tests talk to the server over HTTP, so a server started by another class loader answers too. */
    private static String admin(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
            c.setRequestMethod("POST");
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException(path + " failed: " + c.getResponseCode());
            }
            String answer = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            c.disconnect();
            return answer;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty(PORT_PROPERTY, args[0]);
        } else if (System.getProperty(PORT_PROPERTY) == null) {
            System.setProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT));
        }
        System.out.println("stub server at " + start());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            reply = route(call);
        } catch (Throwable t) {
            reply = Reply.text(500, String.valueOf(t));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.http, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Call call) throws Exception {
        synchronized (state) {
            if (call.path.equals("/__reset")) {
                state.reset();
                hits.clear();
                return Reply.text(200, "reset");
            }
            if (call.path.equals("/__user")) {
                state.user.addProperty(call.p("field"), call.p("value"));
                return Reply.text(200, "user");
            }
            if (call.path.equals("/__hits")) {
                return Reply.text(200, String.valueOf(hits.getOrDefault(call.i("actionid", 0), 0)));
            }
            String action = call.p("actionid");
            if (!call.signatureValid()) {
                return Reply.error(10001, "bad signature");
            }
            if (!action.isEmpty()) {
                hits.merge(Integer.parseInt(action.trim()), 1, Integer::sum);
                Handler h = protocols.get(Integer.parseInt(action.trim()));
                return h == null ? Reply.error(10001, "unknown actionid " + action) : h.handle(call, state);
            }
            for (Map.Entry<String, Handler> e : paths.entrySet()) {
                if (call.path.startsWith(e.getKey())) {
                    return e.getValue().handle(call, state);
                }
            }
        }
        return Reply.text(404, "no such path " + call.path);
    }
}
