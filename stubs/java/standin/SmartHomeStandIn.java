/*
 * Stand-in for the hosts the app talks to and that cannot be had here: the smart-home cloud
 * (api/CloudApi, under /cloud/), the hub's local API (api/CloudReadApi and gateway_status, under
 * /hub/) and the router (api/RouterApi, under /router/, kept in RouterRoutes). One small HTTP
 * server on 127.0.0.1 that keeps state: accounts, homes, gateways, devices and their properties,
 * routines and home accounts. What the app writes is stored, and what it reads comes from that state.
 * pointApp() sets the system properties the app reads its URLs from.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmartHomeStandIn {

    /**
     * One request: path parameters, query, body, its Authorization header and the signed-in user
     * (null without a token).
     */
    public static final class Request {
        public final Matcher path;
        public final Map<String, String> query;
        public final JsonElement body;
        public final String authorization;
        public final JsonObject user;
        /** The request's Cookie header, or null. */
        public final String cookie;

        Request(Matcher path, Map<String, String> query, JsonElement body, String authorization, JsonObject user, String cookie) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.authorization = authorization;
            this.user = user;
            this.cookie = cookie;
        }

        public long id(int group) {
            return Long.parseLong(path.group(group));
        }
    }

    /** A reply: status code, JSON body (JsonNull for none) and any extra headers. */
    public static final class Reply {
        final int code;
        final JsonElement body;
        public final Map<String, String> headers = new HashMap<>();

        public Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String pattern, boolean signedIn, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    public final Map<Long, JsonObject> homes = new LinkedHashMap<>();
    public final Map<Long, JsonObject> homeAccounts = new LinkedHashMap<>();
    public final Map<Long, JsonObject> gateways = new LinkedHashMap<>();
    public final Map<Long, JsonObject> devices = new LinkedHashMap<>();
    public final Map<Long, JsonObject> routines = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    /** Hash tokens that the sign-in server issued and still holds, each for a user. */
    public final Map<String, Long> hashTokens = new HashMap<>();
    /** Guest codes handed out by an owner, each for a home. */
    public final Map<String, Long> guestCodes = new HashMap<>();
    /** Password reset codes issued after a right answer, each for a user. */
    public final Map<String, Long> resetCodes = new HashMap<>();
    /** Property changes, as the home's history lists them. */
    public final Map<Long, JsonObject> history = new LinkedHashMap<>();
    /**
     * Devices in pairing mode near the hub: a discovery finds them, and each joins the home when the
     * app names its serial among the home's items.
     */
    public final List<JsonObject> waitingDevices = new ArrayList<>();
    /** Devices whose reset the user has started on the device itself: the next Z-Wave exclusion drops them. */
    public final List<Long> resettingDevices = new ArrayList<>();
    /** Push tokens issued, by app instance id. */
    public final Map<String, String> pushTokens = new HashMap<>();
    /** The security questions offered at sign-up, in groups; a user answers one per group. */
    public final JsonArray securityQuestions = new JsonArray();
    /** The hub on the home network, as gateway_status reports it; null when no hub answers. */
    public JsonObject hubStatus;
    public String minimumAppVersion = "1.0";
    /** The home router, answering under /router/. */
    public final RouterRoutes router = new RouterRoutes();
    /** The vendors' OAuth servers (Nest, Honeywell Lyric, Philips Hue), answering under /oauth2/ and /login/. */
    public final VendorRoutes vendors = new VendorRoutes();
    /**
     * Mobile lines the sign-in server knows, by number, each with the "zipCode" and
     * "billingPassword" that confirm its holder at sign-up, and whether its subscription is active
     * ("subscribed").
     */
    public final Map<String, JsonObject> phoneLines = new HashMap<>();
    /** Vendor accounts linked to the cloud, each for a user. */
    public final Map<Long, JsonObject> cloudAccounts = new LinkedHashMap<>();

    private final AtomicLong ids = new AtomicLong(100);
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public static SmartHomeStandIn start() throws IOException {
        // keeps idle connections open longer than a client's pool reuses them (OkHttp: 5 minutes)
        System.setProperty("sun.net.httpserver.idleInterval", "600");
        SmartHomeStandIn standIn = new SmartHomeStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        standIn.server.createContext("/", standIn::serve);
        standIn.server.start();
        return standIn;
    }

    private SmartHomeStandIn() {
        CloudRoutes.register(this);
        SignInRoutes.register(this);
        router.register(this);
        vendors.register(this);
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Points the app's cloud, hub, router, push, vendor OAuth and sign-in URLs at this server. */
    public void pointApp() {
        System.setProperty("smarthome.cloudUrl", url("cloud/"));
        System.setProperty("smarthome.hubUrl", url("hub/"));
        System.setProperty("smarthome.routerUrl", url("router/"));
        System.setProperty("smarthome.gatewayStatusUrl", url("hub/gateway_status"));
        System.setProperty("gcm.url", url("push/"));
        for (String vendor : new String[]{"nest", "honeywell", "philips"}) {
            System.setProperty("smarthome." + vendor + "Url", url(""));
        }
        System.setProperty("smarthome.nestLoginUrl", url("login/oauth2"));
        System.setProperty("signin.baseUrl", url("signin/pLabSS/"));
    }

    /** Adds a route for every prefix given, e.g. "cloud|hub". */
    public void route(String method, String prefixes, String path, boolean signedIn, Handler handler) {
        routes.add(new Route(method, "/(?:" + prefixes + ")/" + path, signedIn, handler));
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public JsonObject userByLogin(String loginName) {
        for (JsonObject user : users.values()) {
            if (loginName != null && loginName.equalsIgnoreCase(str(user, "loginName"))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose mobile number this is, or null (also for a null number). */
    public JsonObject userByMdn(String mdn) {
        for (JsonObject user : users.values()) {
            if (mdn != null && mdn.equals(str(user, "mdn"))) {
                return user;
            }
        }
        return null;
    }

    public JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (email != null && email.equalsIgnoreCase(str(user, "email"))) {
                return user;
            }
        }
        return null;
    }

    /** Issues a new session token for the user. */
    public String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsLong());
        user.addProperty("authToken", token);
        return token;
    }

    // ---- seeding, for the tests and the start ----

    public long addUser(String loginName, String password, String firstName, String email) {
        JsonObject user = new JsonObject();
        long id = nextId();
        user.addProperty("id", id);
        user.addProperty("loginName", loginName);
        user.addProperty("password", password);
        user.addProperty("firstName", firstName);
        user.addProperty("email", email);
        user.addProperty("status", "ACTIVE");
        user.addProperty("type", "SHC");
        users.put(id, user);
        return id;
    }

    /** A home owned by the user, with its owner's home account. */
    public long addHome(long ownerId, String name) {
        JsonObject home = new JsonObject();
        long id = nextId();
        home.addProperty("id", id);
        home.addProperty("name", name);
        home.addProperty("numOfRooms", 0);
        homes.put(id, home);
        addHomeAccount(id, ownerId, true, "ACTIVE");
        return id;
    }

    public long addHomeAccount(long homeId, long userId, boolean owner, String status) {
        JsonObject account = new JsonObject();
        long id = nextId();
        account.addProperty("id", id);
        account.addProperty("homeId", homeId);
        account.addProperty("userId", userId);
        account.addProperty("homeOwner", owner);
        account.addProperty("status", status);
        JsonObject permissions = new JsonObject();
        // the app's Permission levels: READ 4, WRITE 2, ADMIN 8; scenarios READ 1 to ADMIN 8
        permissions.addProperty("user", owner ? 14 : 4);
        permissions.addProperty("scenario", owner ? 15 : 1);
        permissions.addProperty("device", owner ? 14 : 6);
        permissions.add("devices", new JsonArray());
        account.add("permissions", permissions);
        homeAccounts.put(id, account);
        return id;
    }

    public long addGateway(long homeId, long ownerId, String name, String serial) {
        JsonObject gateway = new JsonObject();
        long id = nextId();
        gateway.addProperty("id", id);
        gateway.addProperty("name", name);
        gateway.addProperty("serial", serial);
        gateway.addProperty("home", homeId);
        gateway.addProperty("owner", ownerId);
        gateway.addProperty("version", "1.0.0");
        gateways.put(id, gateway);
        return id;
    }

    /**
     * An online hub on the phone's network: gateway_status answers with its serial, whether it is
     * onboarded, and its router's number (or null).
     */
    public void hubOnline(String serial, boolean onboarded, String routerMdn) {
        hubStatus = new JsonObject();
        hubStatus.addProperty("serial", serial);
        hubStatus.addProperty("onboarded", onboarded);
        hubStatus.addProperty("status", "online");
        hubStatus.addProperty("mdn", routerMdn);
    }

    /** A device of the home; gives it and each of its properties an id when they have none. */
    public long addDevice(long homeId, JsonObject device) {
        long id = identify(homeId, device);
        devices.put(id, device);
        return id;
    }

    /** Gives the device, found for the home, and each of its properties an id when they have none. */
    long identify(long homeId, JsonObject device) {
        long id = device.has("id") ? device.get("id").getAsLong() : nextId();
        device.addProperty("id", id);
        device.addProperty("homeId", homeId);
        if (!device.has("properties")) {
            device.add("properties", new JsonArray());
        }
        for (JsonElement property : device.getAsJsonArray("properties")) {
            JsonObject p = property.getAsJsonObject();
            if (!p.has("propertyId")) {
                p.addProperty("propertyId", nextId());
            }
        }
        return id;
    }

    /** Records that a device's property was set, with the time it was set. */
    public void recordHistory(long deviceId, long capabilityId, String value) {
        JsonObject device = devices.get(deviceId);
        JsonObject event = new JsonObject();
        long id = nextId();
        event.addProperty("id", id);
        event.add("homeId", device.get("homeId"));
        event.addProperty("deviceId", deviceId);
        event.add("deviceName", device.get("name"));
        event.addProperty("capabilityId", capabilityId);
        event.addProperty("valueSet", value);
        event.addProperty("updateStatus", "UPDATED");
        event.addProperty("lastUpdateTime", System.currentTimeMillis());
        history.put(id, event);
    }

    // ---- helpers for the routes ----

    public List<JsonObject> where(Map<Long, JsonObject> table, String field, long value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table.values()) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsLong() == value) {
                found.add(row);
            }
        }
        return found;
    }

    public static String str(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    public JsonObject list(List<JsonObject> items) {
        JsonObject page = new JsonObject();
        page.addProperty("total", items.size());
        page.add("items", gson.toJsonTree(items));
        return page;
    }

    public static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    public static Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(code, body);
    }

    // ---- HTTP ----

    /** When the last exchange began or ended, and how many are open: a caller waits for quiet. */
    public static volatile long lastExchange;
    public static final java.util.concurrent.atomic.AtomicInteger openExchanges = new java.util.concurrent.atomic.AtomicInteger();

    private void serve(HttpExchange exchange) throws IOException {
        openExchanges.incrementAndGet();
        lastExchange = System.nanoTime();
        try {
            answer(exchange);
        } finally {
            lastExchange = System.nanoTime();
            openExchanges.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body == null || reply.body.isJsonNull() ? new byte[0]
                : (reply.body.isJsonPrimitive() ? reply.body.getAsString() : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.code, reply.code == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply.code != 204) {
                out.write(bytes);
            }
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !matcher.matches()) {
                continue;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Long userId = tokens.get(authorization);
            JsonObject user = userId == null ? null : users.get(userId);
            if (route.signedIn && user == null) {
                return error(401, "Not signed in");
            }
            return route.handler.handle(new Request(matcher, query(exchange.getRequestURI().getRawQuery()),
                    body(exchange.getRequestBody()), authorization, user, exchange.getRequestHeaders().getFirst("Cookie")));
        }
        return error(404, "No such resource: " + exchange.getRequestMethod() + " " + path);
    }

    private static JsonElement body(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            String text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            if (text.trim().isEmpty()) {
                return JsonNull.INSTANCE;
            }
            try {
                return new JsonParser().parse(text);
            } catch (RuntimeException notJson) {
                JsonObject form = new JsonObject();
                query(text).forEach(form::addProperty);
                return form;
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return values;
    }
}
