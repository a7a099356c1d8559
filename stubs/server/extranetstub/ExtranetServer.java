// Stand-in for the hotel-extranet server (not the real service): a small HTTP server on this machine
// that answers every path the app's Retrofit interfaces call, from an in-memory state seeded from
// stubs/server/seed.json. Start: ExtranetServer.start(port) from a test, or main(port) from a shell.
package extranetstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The stand-in extranet API server. Binds 127.0.0.1 only. */
public final class ExtranetServer {

    /** One handled call: its JSON body, session and provider context. */
    static final class Call {
        final ExtranetServer server;
        final ExtranetState state;
        final String path;
        final JsonObject body;
        ExtranetState.Session session;
        /** Providers named in userIdentity.requestProviderContexts (the user's own only). */
        final List<ExtranetState.Provider> contexts = new ArrayList<>();

        Call(ExtranetServer server, String path, JsonObject body) {
            this.server = server;
            this.state = server.state;
            this.path = path;
            this.body = body;
        }

        /** The provider the call is about: the first context, else the user's first provider. */
        ExtranetState.Provider provider() {
            if (!contexts.isEmpty()) return contexts.get(0);
            return state.providers.get(state.user.providerIds.get(0));
        }
    }

    interface Route {
        Object handle(Call call) throws Exception;
    }

    /** Ends a call with an HTTP status and a body. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement body;

        HttpError(int status, JsonElement body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    private static final int DEFAULT_PORT = 8642;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final ExtranetState state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> authRequired = new HashMap<>();
    private final boolean log;
    /** Requests being answered, and when the last one was. */
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered = System.currentTimeMillis();

    private ExtranetServer(ExtranetState state, int port, boolean log) throws IOException {
        this.state = state;
        this.log = log;
        AccountHandlers.register(this);
        BookingHandlers.register(this);
        ReservationHandlers.register(this);
        InventoryHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "extranet-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Starts the stand-in on 127.0.0.1:port (0 picks a free port), with its state loaded from the
     * file named by the system property extranet.seed (default stubs/server/seed.json, relative
     * to the working directory).
     */
    public static ExtranetServer start(int port) throws IOException {
        String seed = System.getProperty("extranet.seed", "stubs/server/seed.json");
        return new ExtranetServer(ExtranetState.load(Paths.get(seed)), port,
                Boolean.getBoolean("extranet.log"));
    }

    /** Stops listening at once and ends the worker threads. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True when no request has been under way for the given time. */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Runs the stand-in until killed: port from args[0], default 8642. */
    public static void main(String[] args) throws IOException {
        if (System.getProperty("extranet.log") == null) System.setProperty("extranet.log", "true");
        ExtranetServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Extranet stand-in listening on http://127.0.0.1:" + s.port() + "/ (user "
                + s.state.user.userName + ")");
    }

    // ---- accessors for tests ----

    /**
     * A booking as the app's Booking2 model would read it (booking-get shape), plus "providerId"
     * and "cancelled"; null when no provider has that number.
     */
    public JsonObject findBooking(String number) {
        synchronized (state) {
            ExtranetState.Booking b = state.findBooking(number);
            if (b == null) return null;
            JsonObject o = ReservationHandlers.booking2(state, state.providers.get(b.providerId), b);
            o.addProperty("providerId", b.providerId);
            o.addProperty("cancelled", b.cancelled());
            return o;
        }
    }

    /**
     * One day (the hotel's today plus dayOffset) of a room type in a quota block: "quota", "inHouse"
     * and "over" (redefined or default), "forbidden" and "occupied"; null when there is no such line.
     */
    public JsonObject quotaDay(int blockId, int roomTypeId, int dayOffset) {
        synchronized (state) {
            for (ExtranetState.Provider p : state.providers.values()) {
                ExtranetState.QuotaBlock b = p.block(blockId);
                ExtranetState.QuotaLine l = b == null ? null : b.lines.get(roomTypeId);
                if (l == null) continue;
                java.time.LocalDate d = p.today().plusDays(dayOffset);
                JsonObject o = new JsonObject();
                o.addProperty("quota", ExtranetState.quota(l, d));
                o.addProperty("inHouse", l.redefinedInHouse.getOrDefault(d, l.inHouse));
                o.addProperty("over", l.redefinedOver.getOrDefault(d, l.over));
                o.addProperty("forbidden", l.forbidden.contains(d));
                o.addProperty("occupied", state.occupied(p, roomTypeId, d, -1));
                return o;
            }
            return null;
        }
    }

    /** Whether a session token (xTlToken) is live: issued and not logged out or replaced. */
    public boolean isTokenLive(String token) {
        synchronized (state) {
            ExtranetState.Session s = token == null ? null : state.sessions.get(token);
            return s != null && s.live;
        }
    }

    /**
     * Adds a feed notification dated now (kind: 1 new, 2 changed, 4 cancelled, 8 restored booking,
     * 16 bookings report, 32 settlements report, 64 imported booking, 128 PMS status, 256 message)
     * and returns its id.
     */
    public String addNotification(int providerId, int kind, String bookingNumber) {
        synchronized (state) {
            return state.addNotification(providerId, kind, bookingNumber).id;
        }
    }

    /** The code the last password reset "sent" by e-mail, or null. */
    public String lastPasswordResetCode() {
        synchronized (state) {
            return state.lastResetCode;
        }
    }

    /** A new release of the app: from now on only the given versions are supported, the first is the actual one. */
    public void supportClientVersions(String... versions) {
        synchronized (state) {
            state.supportedVersions.clear();
            state.supportedVersions.addAll(Arrays.asList(versions));
            state.actualVersion = versions[0];
            state.futureVersion = versions[0];
        }
    }

    /** Binds the user to these hotels only (provider ids of the seed), as the extranet's admin would. */
    public void bindUserProviders(int... providerIds) {
        synchronized (state) {
            state.user.providerIds.clear();
            for (int id : providerIds) state.user.providerIds.add(id);
        }
    }

    /** The push token the app last sent with update-push-token, or null. */
    public String pushToken() {
        synchronized (state) {
            return state.user.pushToken;
        }
    }

    // ---- routing ----

    void route(String path, boolean auth, Route r) {
        routes.put(path, r);
        authRequired.put(path, auth);
    }

    private void serve(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        int status = 200;
        JsonElement out;
        String html = null;
        try {
            if (path.startsWith("/pay/")) {
                synchronized (state) {
                    html = AccountHandlers.payPage(this, path.substring("/pay/".length()));
                }
                out = null;
            } else {
                Route r = routes.get(path);
                if (r == null) throw new HttpError(404, Js.apiError(404, "No such path: " + path));
                JsonObject body = readBody(ex.getRequestBody());
                Call call = new Call(this, path, body);
                synchronized (state) {
                    if (authRequired.get(path)) authenticate(call);
                    Object result = r.handle(call);
                    out = result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
                }
            }
        } catch (HttpError e) {
            status = e.status;
            out = e.body;
        } catch (Exception e) {
            status = 500;
            out = Js.apiError(500, "Stand-in failed: " + e);
            e.printStackTrace();
        }
        byte[] bytes;
        if (html != null) {
            bytes = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = (out == null ? "{}" : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        String s = new String(bytes, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(500, Js.apiError(500, "Body is not JSON"));
        }
    }

    /** A missing, unknown or ended token in userIdentity answers 401 (the app's "session closed"). */
    private void authenticate(Call call) {
        JsonObject identity = Js.obj(call.body, "userIdentity");
        String token = Js.str(identity, "xTlToken");
        ExtranetState.Session s = token == null ? null : state.sessions.get(token);
        if (s == null || !s.live) throw new HttpError(401, Js.apiError(401, "Session is closed"));
        call.session = s;
        for (Long id : Js.longs(Js.arr(identity, "requestProviderContexts"))) {
            ExtranetState.Provider p = state.providers.get(id.intValue());
            if (p != null && state.user.providerIds.contains(p.id) && !call.contexts.contains(p)) call.contexts.add(p);
        }
    }
}
