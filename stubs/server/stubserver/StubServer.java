// Stand-in for the app's REST backend, which cannot be had: the HTTP server and its routes.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the API under /api/v1, and pictures under /images/ and /assets/other/, on a free 127.0.0.1
 * port, one instance per JVM. Handlers run one at a time (they lock the Db).
 */
public class StubServer {
    public static final String API_ROOT = "/api/v1/";

    /** A route's code: returns a JsonElement (200), a Reply, or throws ApiError. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        String method;
        Pattern path;
        boolean open;
        Handler handler;
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Db db = new Db();
    private final List<Route> routes = new ArrayList<>();

    /** Starts the server on first call; later calls return the running one. Sets api.url. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("api.url", instance.url());
        return instance;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        db.baseUrl = "http://127.0.0.1:" + port();
        db.reset();
        AccountApi.register(this);
        NotificationApi.register(this);
        FeedApi.register(this);
        ConversationApi.register(this);
        ProfileApi.register(this);
        FriendApi.register(this);
        MenuApi.register(this);
        CardApi.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/api/v1";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Db db() {
        return db;
    }

    /** Reloads the seed; tests call it before each test. */
    public void reset() {
        db.reset();
    }

    /** Adds a route that needs a valid token; pathRegex is relative to /api/v1/. */
    public void route(String method, String pathRegex, Handler handler) {
        add(method, pathRegex, handler, false);
    }

    /** Adds a route that works without a token. */
    public void open(String method, String pathRegex, Handler handler) {
        add(method, pathRegex, handler, true);
    }

    private void add(String method, String pathRegex, Handler handler, boolean open) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(pathRegex);
        r.open = open;
        r.handler = handler;
        routes.add(r);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.matches("/(images|assets/other)/[^/]+") && ex.getRequestMethod().equalsIgnoreCase("GET")) {
                serveImage(ex, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.startsWith(API_ROOT)) {
                String relative = path.substring(API_ROOT.length()).replaceAll("/$", "");
                Req req = new Req(db, ex, relative);
                Object result;
                synchronized (db) {
                    result = dispatch(req);
                }
                send(ex, result instanceof Reply ? (Reply) result : new Reply(200, (JsonElement) result));
            } else {
                throw new ApiError(404, "Not found");
            }
        } catch (ApiError e) {
            send(ex, new Reply(e.status, Views.error(e.status, e.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, new Reply(500, Views.error(500, "Server error: " + e)));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            Integer user = req.token == null ? null : db.tokens.get(req.token);
            if (user == null && !route.open) throw new ApiError(401, "Unauthorized: missing or invalid access token");
            req.me = user == null ? 0 : user;
            req.match = m;
            return route.handler.handle(req);
        }
        throw pathKnown ? new ApiError(405, "Method not allowed") : new ApiError(404, "Not found: " + req.path);
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (db) {
            bytes = db.files.get(name);
        }
        if (bytes == null) throw new ApiError(404, "Image not found");
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        if (reply.body == null) {
            ex.sendResponseHeaders(reply.status, -1); // Content-Length: 0, no body
            return;
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
