/*
 * BackendServer: a small working replacement of the campus-market backend, for runs and tests
 * on this machine. It serves the JSON API the admin app calls (http://localhost:18080/...) from
 * in-memory data loaded out of the classpath resource /backend-seed.json, listens on the
 * loopback interface only, and keeps every change in memory until reset() reloads the seed.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class BackendServer {
    public static final int PORT = 18080;

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /**
     * Indexed by order status code: 1 awaiting acceptance, 2 awaiting shipment, 3 shipped, 4 done,
     * 5 refused; slot 0 is never read, because statusDesc turns any code outside 1..5 into the
     * unknown-status text.
     */
    private static final String[] STATUS_DESC = {"", "待接单", "待发货", "已发货", "已完成", "已拒绝"};
    /**
     * Paths that handle serves without checking Authorization (login and the user batch lookup);
     * their handlers get null as admin, while every other route gets the authenticated admin.
     */
    private static final Set<String> BASIC_PATHS = new HashSet<>(Arrays.asList("admin/user/adminLogin", "user/batch"));
    /**
     * Sorts by created_time, largest first; an item without that field makes getAsLong fail, and
     * the request then ends as a 500.
     */
    private static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparingLong((JsonObject o) -> o.get("created_time").getAsLong()).reversed();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * The process-wide server that start hands out and stop clears.
     */
    private static BackendServer instance;

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    /**
     * Random per instance and mixed into every IM token, so tokens from one run do not repeat in
     * another.
     */
    private final String secret = UUID.randomUUID().toString();
    /**
     * Counts issued tokens, so two requests for the same admin get different tokens.
     */
    private final AtomicInteger tokenCounter = new AtomicInteger();
    /**
     * Path, then HTTP method, then handler: handle answers 404 for an unknown path and 405 for a
     * known path whose method has no handler.
     */
    private final Map<String, Map<String, Handler>> routes = new HashMap<>();

    // In-memory data, rebuilt from the seed by reset(). Maps are keyed by the id as a string.
    private Map<String, JsonObject> schools, admins, users, goods, orders;
    /**
     * Seed tables without an id index, kept in seed order and paged with a school_id filter.
     */
    private List<JsonObject> columns, ads;
    /**
     * Bytes served under media/<name>: filled from the seed's base64 and added to by avatar
     * uploads.
     */
    private final Map<String, byte[]> media = new HashMap<>();
    /**
     * Admin id (as a string) to "pushUserId:pushChannelId"; one binding per admin, and a new bind
     * replaces the old one.
     */
    private final Map<String, String> pushBindings = new HashMap<>();
    /**
     * Folded into avatar file names so each upload gets a new name and url; reset puts it back to
     * 0.
     */
    private int uploads;

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized BackendServer start(int port) {
        // A second call with another port still returns the running instance on its first port.
        if (instance == null) {
            try {
                instance = new BackendServer(port);
            } catch (IOException e) {
                // Failures to bind, such as a port already in use, come out as an unchecked
                // exception.
                throw new IllegalStateException("本地后端无法在端口 " + port + " 启动", e);
            }
        }
        return instance;
    }

    private BackendServer(int port) throws IOException {
        // Bound to the loopback address only; a port of 0 lets the system choose a free one, and a
        // backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The port actually bound is read back because absoluteUrl needs it, so it must be set
        // before reset builds the media urls.
        this.port = server.getAddress().getPort();
        reset();
        registerRoutes();
        // A cached pool of daemon threads runs exchanges side by side, while handle still makes
        // the data work take the instance lock one request at a time.
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-http");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        // One context on "/" sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server, so
        // start it from a daemon thread: a test that never calls stop() can still let the JVM end.
        Thread starter = new Thread(server::start, "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            // Waits until server.start has returned, so the server is started before the instance
            // is handed out.
            starter.join();
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to the caller instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        synchronized (BackendServer.class) {
            // Clears the shared instance only if it still points here, so stopping an old server
            // leaves a newer one registered, and a later start builds a fresh server.
            if (instance == this) instance = null;
        }
        // A delay of 0 closes the server without waiting for open exchanges; shutdownNow then
        // interrupts the handler threads.
        server.stop(0);
        executor.shutdownNow();
    }

    /** Drops every change and reloads the seed data. */
    public synchronized void reset() {
        JsonObject seed;
        // The seed is read again from the classpath on each call, so every reset gives the same
        // starting data.
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("classpath 中找不到 /backend-seed.json");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("读取 /backend-seed.json 失败", e);
        }
        // index changes the freshly parsed seed objects in place: a stored "media/a.jpg" avatar,
        // head or pic becomes an absolute localhost url on this server's port.
        schools = index(seed, "schools", "school_id", null);
        admins = index(seed, "admins", "admin_id", "avatar");
        users = index(seed, "users", "user_id", "head");
        goods = index(seed, "goods", "goods_id", "pic");
        orders = index(seed, "orders", "order_id", null);
        columns = table(seed.getAsJsonObject("columns"));
        ads = table(seed.getAsJsonObject("ads"));
        media.clear();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("media").entrySet()) {
            media.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        // reset takes the same lock as the request handling in handle, so a reload never lands in
        // the middle of a handler.
        pushBindings.clear();
        uploads = 0;
    }

    /** The bound "push_user_id:push_channel_id" of an admin, or null. */
    public synchronized String pushBinding(int adminId) {
        // The key is the admin id as a string, the same form that bindPush stores.
        return pushBindings.get(String.valueOf(adminId));
    }

    /** The current status of an order, or -1 when there is no such order. */
    public synchronized int orderStatus(String orderId) {
        JsonObject order = orders.get(orderId);
        return order == null ? -1 : order.get("status").getAsInt();
    }

    public synchronized String adminNickname(int adminId) {
        JsonObject admin = admins.get(String.valueOf(adminId));
        return admin == null ? null : admin.get("nickname").getAsString();
    }

    /**
     * Seeded and uploaded media avatars are already absolute urls here.
     */
    public synchronized String adminAvatar(int adminId) {
        JsonObject admin = admins.get(String.valueOf(adminId));
        return admin == null ? null : admin.get("avatar").getAsString();
    }

    private void registerRoutes() {
        route("POST", "admin/user/adminLogin", this::login);
        route("GET", "user/batch", this::userBatch);
        route("POST", "admin/user/profile", this::updateProfile);
        // Columns and ads are filtered on school_id only; orders are filtered on school_id and
        // status and go out through orderJson.
        route("GET", "admin/home/columns", (req, admin) -> page(req, columns, "columns", null, "school_id"));
        route("GET", "admin/home/ads", (req, admin) -> page(req, ads, "ads", null, "school_id"));
        route("GET", "admin/schoolMarket/orders",
                (req, admin) -> page(req, orders.values(), "orders", this::orderJson, "school_id", "status"));
        route("GET", "admin/schoolMarket/order", (req, admin) -> orderJson(findOrder(req.require("order_id"))));
        // Order state machine: confirm moves 1 to 2, deny moves 1 to 5, deliver moves 2 to 3; no
        // route here sets status 4.
        route("POST", "admin/schoolMarket/order/confirm", transition(1, 2));
        route("POST", "admin/schoolMarket/order/deny", transition(1, 5));
        route("POST", "admin/schoolMarket/order/deliver", transition(2, 3));
        route("GET", "admin/common/getRongCloudToken", this::rongCloudToken);
        route("POST", "admin/baiduPush", this::bindPush);
        route("DELETE", "admin/baiduPush", this::unbindPush);
    }

    private void route(String method, String path, Handler handler) {
        // Registering the same path and method again replaces the earlier handler.
        routes.computeIfAbsent(path, p -> new HashMap<>()).put(method, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = JSON_TYPE;
        byte[] body;
        try {
            Request req = Request.parse(exchange);
            // media/ paths bypass the route table and authentication, and the reply is labelled
            // image/jpeg whatever the bytes are.
            if (req.path.startsWith("media/")) {
                body = mediaBytes(req);
                type = "image/jpeg";
            } else {
                Map<String, Handler> byMethod = routes.get(req.path);
                if (byMethod == null) throw new ApiError(404, "接口不存在");
                Handler handler = byMethod.get(req.method);
                if (handler == null) throw new ApiError(405, "不支持的请求方法");
                JsonElement result;
                // Authentication and the handler run under the instance lock, so the maps are
                // touched by one request at a time; parsing the request and writing the reply
                // happen outside the lock.
                synchronized (this) {
                    JsonObject admin = BASIC_PATHS.contains(req.path) ? null : authenticate(req);
                    result = handler.handle(req, admin);
                }
                body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            // The status stays; the message goes out as {"detail": ...}.
            body = detail(e.getMessage());
        } catch (RuntimeException e) {
            // Any other runtime failure, such as a seed field that is missing, becomes a 500 whose
            // detail carries the exception text.
            status = 500;
            body = detail("服务器内部错误：" + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // A positive length sets a fixed Content-Length; an empty media file would pass 0, which
        // HttpServer treats as a chunked reply.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Synchronized because updateProfile adds to media under the same lock; for example
     * "media/avatar_3_1.jpg" looks up the key "avatar_3_1.jpg".
     */
    private synchronized byte[] mediaBytes(Request req) throws ApiError {
        if (!"GET".equals(req.method)) throw new ApiError(405, "不支持的请求方法");
        byte[] bytes = media.get(req.path.substring("media/".length()));
        if (bytes == null) throw new ApiError(404, "文件不存在");
        return bytes;
    }

    private JsonObject authenticate(Request req) throws ApiError {
        String header = req.header("Authorization");
        if (header == null || header.trim().isEmpty()) throw new ApiError(401, "请先登录");
        // Splits the scheme from the credentials at the first run of whitespace; the scheme is
        // matched ignoring case.
        String[] parts = header.trim().split("\\s+", 2);
        if (parts.length == 2 && "Basic".equalsIgnoreCase(parts[0])) {
            try {
                // Split at the first colon, so a password may contain colons but a name may not.
                String pair = new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                JsonObject admin = colon < 0 ? null : findAdmin(pair.substring(0, colon), pair.substring(colon + 1));
                if (admin != null) return admin;
            } catch (IllegalArgumentException ignored) {
                // not base64: same answer as a wrong password
            }
        }
        // A missing colon, bad base64, another scheme or wrong credentials all give this same 401.
        throw new ApiError(401, "登录信息已失效，请重新登录");
    }

    private JsonObject findAdmin(String name, String passwordMd5) {
        // Linear scan in seed order: the name must match exactly, and the password ignoring letter
        // case, so "ABC" matches a stored "abc".
        for (JsonObject admin : admins.values()) {
            if (admin.get("admin_name").getAsString().equals(name)
                    && admin.get("password").getAsString().equalsIgnoreCase(passwordMd5)) {
                return admin;
            }
        }
        return null;
    }

    private JsonElement login(Request req, JsonObject unused) throws ApiError {
        // Credentials come as request parameters, not a header, and are checked the same way as in
        // authenticate.
        JsonObject admin = findAdmin(req.require("admin_name"), req.require("password"));
        // A failed login answers 400, not the 401 that authenticate gives.
        if (admin == null) throw new ApiError(400, "用户名或密码错误");
        return wrap("member", member(admin));
    }

    private JsonElement userBatch(Request req, JsonObject unused) throws ApiError {
        JsonArray list = new JsonArray();
        // Comma-separated ids are trimmed and unknown ones skipped, so "1, 2,x" returns users 1
        // and 2 if they exist.
        for (String id : req.require("user_ids").split(",")) {
            JsonObject user = users.get(id.trim());
            if (user == null) continue;
            // The copy loses mobile while the stored user keeps it, because orderJson still puts
            // it into the buyer.
            JsonObject out = user.deepCopy();
            out.remove("mobile");
            list.add(out);
        }
        return wrap("users", list);
    }

    private JsonElement updateProfile(Request req, JsonObject admin) {
        String nickname = req.params.get("nickname");
        // A blank or missing nickname leaves the old one; otherwise it is stored trimmed.
        if (nickname != null && !nickname.trim().isEmpty()) {
            // Changes the stored admin in place; the change lasts until reset.
            admin.addProperty("nickname", nickname.trim());
        }
        byte[] avatar = req.files.get("avatar");
        if (avatar != null && avatar.length > 0) {
            // Admin 3's first upload since reset is named avatar_3_1.jpg; the older avatar bytes
            // stay in media.
            String name = "avatar_" + admin.get("admin_id").getAsInt() + "_" + (++uploads) + ".jpg";
            media.put(name, avatar);
            admin.addProperty("avatar", absoluteUrl("media/" + name));
        }
        return wrap("member", member(admin));
    }

    /** One page of a list: filtered on the given int params, newest first, sliced by offset. */
    private JsonElement page(Request req, Collection<JsonObject> all, String key,
                             Function<JsonObject, JsonObject> view, String... filters) throws ApiError {
        // page_index is an item offset, not a page number: index 20 with size 10 asks for items 20
        // to 29.
        int offset = req.requireInt("page_index");
        int size = req.requireInt("page_size");
        if (offset < 0) throw new ApiError(400, "参数格式错误：page_index");
        if (size <= 0) throw new ApiError(400, "参数格式错误：page_size");
        List<JsonObject> hits = new ArrayList<>();
        outer:
        for (JsonObject item : all) {
            for (String filter : filters) {
                // A filter parameter that is absent leaves that field unfiltered; one that is
                // given must equal the item's int field.
                Integer wanted = req.optInt(filter);
                if (wanted != null && item.get(filter).getAsInt() != wanted) continue outer;
            }
            hits.add(item);
        }
        // List.sort is stable, so items with equal created_time keep their seed order.
        hits.sort(NEWEST_FIRST);
        JsonArray list = new JsonArray();
        // With 25 hits, offset 20 and size 10, i runs from 20 to 24 and returns five items; an
        // offset past the end gives an empty list.
        for (int i = offset; i < hits.size() && i - offset < size; i++) {
            // Copies are returned because the reply is serialized after the lock is released.
            list.add(view == null ? hits.get(i).deepCopy() : view.apply(hits.get(i)));
        }
        JsonObject out = wrap(key, list);
        // Counts every filtered hit, not just the page returned.
        out.addProperty("total_count", hits.size());
        return out;
    }

    private JsonObject findOrder(String orderId) throws ApiError {
        JsonObject order = orders.get(orderId);
        if (order == null) throw new ApiError(404, "订单不存在");
        return order;
    }

    private Handler transition(final int from, final int to) {
        // Checks the order's current status against from: deliver on a status 1 order answers 400
        // naming the awaiting-acceptance text.
        return (req, admin) -> {
            JsonObject order = findOrder(req.require("order_id"));
            int status = order.get("status").getAsInt();
            if (status != from) throw new ApiError(400, "订单状态为“" + statusDesc(status) + "”，不能执行此操作");
            // Changed on the stored order in place, so later reads see the new status until reset.
            order.addProperty("status", to);
            return orderJson(order);
        };
    }

    private JsonElement rongCloudToken(Request req, JsonObject admin) throws ApiError {
        int adminId = admin.get("admin_id").getAsInt();
        // Only the authenticated admin's own id is accepted; any other admin_id gets 403.
        if (req.requireInt("admin_id") != adminId) throw new ApiError(403, "无权获取该用户的令牌");
        // The token reads "<admin id>:<32 hex digits>", the shape whose part before the first
        // colon RongIM.connect takes as the user id.
        String token = adminId + ":" + md5Hex(adminId + secret + tokenCounter.incrementAndGet());
        return wrap("token", new JsonPrimitive(token));
    }

    private JsonElement bindPush(Request req, JsonObject admin) throws ApiError {
        // device_type goes through require but is not kept.
        req.require("device_type");
        String userId = req.require("push_user_id");
        String channelId = req.require("push_channel_id");
        pushBindings.put(admin.get("admin_id").getAsString(), userId + ":" + channelId);
        JsonObject out = wrap("push_user_id", new JsonPrimitive(userId));
        out.addProperty("push_channel_id", channelId);
        return out;
    }

    private JsonElement unbindPush(Request req, JsonObject admin) throws ApiError {
        // Only the exact pair currently bound is removed; any other pair, or no binding at all,
        // answers 404 and changes nothing.
        String binding = req.require("push_user_id") + ":" + req.require("push_channel_id");
        String adminId = admin.get("admin_id").getAsString();
        if (!binding.equals(pushBindings.get(adminId))) throw new ApiError(404, "未绑定推送");
        pushBindings.remove(adminId);
        return new JsonObject();
    }

    /**
     * Builds the login and profile view: admin_name goes out as name, each school id is expanded
     * into a copy of that school, and password is left out.
     */
    private JsonObject member(JsonObject admin) {
        JsonObject out = new JsonObject();
        out.addProperty("admin_id", admin.get("admin_id").getAsInt());
        out.addProperty("name", admin.get("admin_name").getAsString());
        out.addProperty("nickname", admin.get("nickname").getAsString());
        out.addProperty("avatar", admin.get("avatar").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement id : admin.getAsJsonArray("school_ids")) {
            list.add(schools.get(id.getAsString()).deepCopy());
        }
        out.add("schools", list);
        return out;
    }

    /** The API view of a stored order: status text, total, buyer and goods filled in. */
    private JsonObject orderJson(JsonObject order) {
        int status = order.get("status").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("order_id", order.get("order_id").getAsString());
        out.addProperty("school_id", order.get("school_id").getAsInt());
        out.addProperty("status", status);
        out.addProperty("status_desc", statusDesc(status));
        out.addProperty("pay_type_desc", order.get("pay_type_desc").getAsString());
        // Summed as BigDecimal and rounded half-up to 2 places, so items of 10.5 and 2.125 give
        // 12.625, then 12.63; only that final total becomes a double.
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement money : order.getAsJsonArray("money_items")) {
            total = total.add(money.getAsJsonObject().get("money").getAsBigDecimal());
        }
        out.addProperty("total_amount", total.setScale(2, RoundingMode.HALF_UP).doubleValue());
        // A missing memo goes out as "" and a missing expect_time as 0.
        out.addProperty("memo", order.has("memo") ? order.get("memo").getAsString() : "");
        out.addProperty("created_time", order.get("created_time").getAsLong());
        out.addProperty("expect_time", order.has("expect_time") ? order.get("expect_time").getAsLong() : 0L);
        // A buyer with no stored user gets an empty name and mobile; the address always comes from
        // the order.
        JsonObject user = users.get(order.get("user_id").getAsString());
        JsonObject buyer = new JsonObject();
        buyer.addProperty("name", user == null ? "" : user.get("nickname").getAsString());
        buyer.addProperty("mobile", user == null ? "" : user.get("mobile").getAsString());
        buyer.addProperty("address", order.get("address").getAsString());
        out.add("buyer", buyer);
        if (order.has("shop")) out.add("shop", wrap("name", order.get("shop").deepCopy()));
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            // Each line is a copy of the goods record without goods_id, plus the quantity ordered.
            JsonObject item = goods.get(e.getAsJsonObject().get("goods_id").getAsString()).deepCopy();
            item.remove("goods_id");
            item.addProperty("num", e.getAsJsonObject().get("num").getAsInt());
            items.add(item);
        }
        out.add("items", items);
        out.add("money_items", order.getAsJsonArray("money_items").deepCopy());
        return out;
    }

    private static String statusDesc(int status) {
        // Codes of 0 or below, and of 6 or above, give the unknown-status text.
        return status > 0 && status < STATUS_DESC.length ? STATUS_DESC[status] : "未知状态";
    }

    /** The seed array {@code name} keyed by its id field, with "media/..." urls made absolute. */
    private Map<String, JsonObject> index(JsonObject seed, String name, String idKey, String urlKey) {
        // LinkedHashMap keeps the seed order, which page's stable sort keeps for equal times.
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            JsonObject item = e.getAsJsonObject();
            if (urlKey != null && item.has(urlKey)) {
                item.addProperty(urlKey, absoluteUrl(item.get(urlKey).getAsString()));
            }
            // The id is keyed as a string, so a numeric 3 is stored under "3", matching lookups by
            // path or parameter text.
            out.put(item.get(idKey).getAsString(), item);
        }
        return out;
    }

    /** Turns a {"fields": [...], "rows": [[...], ...]} table of the seed into objects. */
    private static List<JsonObject> table(JsonObject table) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray fields = table.getAsJsonArray("fields");
        for (JsonElement row : table.getAsJsonArray("rows")) {
            JsonObject item = new JsonObject();
            // Cells are matched to fields by position: fields ["id","school_id"] and row [7,2]
            // give {"id":7,"school_id":2}.
            for (int i = 0; i < fields.size(); i++) {
                item.add(fields.get(i).getAsString(), row.getAsJsonArray().get(i));
            }
            out.add(item);
        }
        return out;
    }

    private String absoluteUrl(String url) {
        // Only urls starting with media/ are rewritten to an absolute localhost url on this
        // server's port; other urls pass through unchanged.
        return url.startsWith("media/") ? "http://localhost:" + port + "/" + url : url;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static byte[] detail(String message) {
        // Every error body has the same shape: {"detail": message}.
        return GSON.toJson(wrap("detail", new JsonPrimitive(message))).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum of 1 reads the digest as positive, and %032x pads with leading zeros so
            // there are always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** A failed request: HTTP status plus the Chinese text sent back as {"detail": ...}. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    /**
     * admin is null for the paths in BASIC_PATHS and is the stored admin object otherwise; every
     * handler runs under the instance lock.
     */
    private interface Handler {
        JsonElement handle(Request req, JsonObject admin) throws ApiError;
    }
}
