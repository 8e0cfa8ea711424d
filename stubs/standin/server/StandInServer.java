// Stands in for the app's back end (cloud.*.example/baby/api/t32/...) and for the location SDK's
// scene server (api.scene-service.example/v2/scene/...), neither of which can be had. It answers
// the paths the app calls with the fields its beans read, computed from the request, from its
// catalogue (catalogue.json) and from what the app stored (Store). It also serves the small
// files its URLs point at. One HTTP server on 127.0.0.1 and a free port (JDK httpserver).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Start with {@link #start()}; point the app at {@link #baseUrl()} through the system property
 * {@code babylisten.server} (see com.velvavio.babylisten.constants.ApiUrls.resolve).
 */
public final class StandInServer {
    /** The system property the app reads (ApiUrls.resolve) to send its requests here. */
    public static final String PROPERTY = "babylisten.server";

    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private volatile boolean available = true;
    private Catalogue catalogue;
    private Store store;
    private ContentApi content;
    private EducationApi education;
    private AccountApi account;
    private LibraryApi library;
    private StoryApi stories;
    private SceneApi scene;
    private Files files;

    public StandInServer() {
        reset();
    }

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public StandInServer start() throws IOException {
        return start(0);
    }

    /** Binds 127.0.0.1 on the port (0: a free one) and starts answering. */
    public synchronized StandInServer start(int port) throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // The dispatcher thread inherits the daemon flag of the thread that starts the server:
        // started from a daemon thread, the stand-in never keeps a JVM alive.
        final HttpServer starting = http;
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                starting.start();
            }
        }, "standin-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** e.g. "http://127.0.0.1:43121": the value for the babylisten.server property. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** Sets the babylisten.server property to this server. */
    public StandInServer install() {
        System.setProperty(PROPERTY, baseUrl);
        return this;
    }

    /** Forgets everything stored and reloads the catalogue (the port stays). */
    public synchronized void reset() {
        catalogue = Catalogue.load();
        store = new Store();
        content = new ContentApi(this);
        education = new EducationApi(this);
        account = new AccountApi(this);
        library = new LibraryApi(this);
        stories = new StoryApi(this);
        scene = new SceneApi(this);
        files = new Files(this);
        account.seedUsers();
        education.seedComments();
        available = true;
    }

    /** While false every request gets 503, as when the back end is down. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    public Store store() {
        return store;
    }

    /** Turns a path the catalogue names ("/files/...", "/pages/...") into a URL of this server. */
    String abs(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty()) {
            return "";
        }
        if (pathOrUrl.startsWith("/")) {
            return (baseUrl == null ? "" : baseUrl) + pathOrUrl;
        }
        return pathOrUrl;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Req req;
        try {
            byte[] body = Req.readAll(exchange.getRequestBody());
            req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body);
        } catch (RuntimeException e) {
            send(exchange, Reply.json(400, Reply.obj("ret", Reply.RET_FAIL, "msg", String.valueOf(e))), false);
            return;
        }
        Store s = store;
        synchronized (s) {
            s.requests.add(req);
        }
        if (!available) {
            send(exchange, Reply.json(503, Reply.obj("ret", Reply.RET_FAIL, "msg", "service unavailable")), false);
            return;
        }
        try {
            synchronized (s) {
                reply = route(req);
                if (reply == null) {
                    s.unanswered.add(req);
                    System.err.println("standin.server: no answer for " + req);
                    reply = Reply.notFound(req.path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Reply.obj("ret", Reply.RET_FAIL, "msg", String.valueOf(e)));
        }
        send(exchange, reply, "HEAD".equals(req.method));
    }

    private Reply route(Req r) {
        String path = r.path;
        if (path.startsWith("/files/")) {
            return files.file(r);
        }
        if (path.startsWith("/pages/")) {
            return files.page(r);
        }
        if (path.contains("/baby/api/t32/")) {
            Reply reply = content.handle(r.api, r);
            if (reply == null) {
                reply = education.handle(r.api, r);
            }
            if (reply == null) {
                reply = account.handle(r.api, r);
            }
            if (reply == null) {
                reply = library.handle(r.api, r);
            }
            if (reply == null) {
                reply = stories.handle(r.api, r);
            }
            return reply;
        }
        if (path.startsWith("/v2/")) {
            return scene.handle(r);
        }
        return account.handleOutside(r);
    }

    /** Runs the stand-in alone (optional port argument) until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        StandInServer server = new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(PROPERTY + "=" + server.baseUrl());
        Thread.currentThread().join();
    }

    private static void send(HttpExchange exchange, Reply reply, boolean head) throws IOException {
        byte[] bytes = reply.bytes;
        int status = reply.status;
        int from = 0;
        int length = bytes.length;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.toLowerCase(Locale.US).startsWith("bytes=") && reply.json == null) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                int start = Integer.parseInt(spec.substring(0, dash).trim());
                String endText = spec.substring(dash + 1).trim();
                int end = endText.isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(endText));
                if (start < bytes.length && start <= end) {
                    status = 206;
                    from = start;
                    length = end - start + 1;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
                }
            } catch (RuntimeException ignored) {
                // not a range we understand: send the whole file
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes, from, length);
        } finally {
            out.close();
        }
    }
}
