/*
 * Stand-in for the app's backend (stubs/server): a small in-memory server on 127.0.0.1 that does
 * the work of each endpoint the app calls, in the response envelope the app parses
 * ({code, message, result, timestamp}). Tests and the launcher start it, point the app's base_url
 * setting at it, and act for the other side (a student, the operators) through its methods.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TeacherServer implements Closeable {
    public static final Gson GSON = new Gson();
    /** Everything the server knows; its parts are reached by tests to act for other people. */
    public final Accounts accounts = new Accounts();
    public final AppContent content = new AppContent();
    public final Realtime realtime = new Realtime(accounts);
    public final Answers answers = new Answers(accounts, realtime);
    public final UserCentre userCentre = new UserCentre(accounts);
    public final Courses courses = new Courses();
    public final Payments payments = new Payments(courses);
    public final Thumbs thumbs = new Thumbs(courses);
    public final Feedback feedback = new Feedback();
    public final Wallet wallet = new Wallet(payments, courses);
    public final Groups groups = new Groups(accounts, userCentre);
    public final Clocks clocks = new Clocks(groups, thumbs);
    public final Homework homework = new Homework(groups);
    public final Square square = new Square(homework);
    public final Tasks tasks = new Tasks(groups, thumbs);
    public final Home home = new Home(accounts);
    public final Timing timing = new Timing(groups, home);
    public final Abilities abilities = new Abilities(realtime, userCentre);
    public final Quality quality = new Quality(realtime, userCentre);
    public final QuestionSpace questionSpace = new QuestionSpace();
    private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refusal: answered as an envelope with this code and message. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, not in the envelope (as the token endpoints answer). */
    public static class Raw {
        final int status;
        final Object body;

        public Raw(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A file sent as it is (its bytes and Content-Type), not as JSON. */
    public static class Download {
        final String contentType;
        final byte[] data;

        public Download(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public TeacherServer() throws IOException {
        accounts.register(this);
        content.register(this);
        realtime.register(this);
        answers.register(this);
        userCentre.register(this);
        courses.register(this);
        payments.register(this);
        thumbs.register(this);
        feedback.register(this);
        wallet.register(this);
        groups.register(this);
        groups.pusher = realtime::push;
        clocks.register(this);
        tasks.clockCount = clocks::count;
        clocks.taskSide = tasks;
        homework.register(this);
        homework.appComments = clocks::comments;
        square.register(this);
        tasks.register(this);
        home.register(this);
        timing.register(this);
        abilities.register(this);
        quality.register(this);
        questionSpace.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** The socket.io server's URL (the app's socket_url). */
    public String socketUrl() {
        return realtime.socketUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Adds an endpoint; the path is written without a leading "/". */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
        int status = 200;
        Object body;
        try {
            if (handler == null) {
                status = 404;
                body = envelope(404, "no such endpoint: " + path, null);
            } else {
                Object result = handler.handle(new Request(exchange, accounts));
                if (result instanceof Download) {
                    Download download = (Download) result;
                    exchange.getResponseHeaders().set("Content-Type", download.contentType);
                    exchange.sendResponseHeaders(200, download.data.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(download.data);
                    }
                    return;
                }
                if (result instanceof Raw) {
                    status = ((Raw) result).status;
                    body = ((Raw) result).body;
                } else {
                    body = envelope(200, "success", result);
                }
            }
        } catch (Refusal refusal) {
            body = envelope(refusal.code, refusal.getMessage(), null);
        } catch (Exception e) {
            status = 500;
            body = envelope(500, String.valueOf(e), null);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, Object> envelope(int code, String message, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("result", result);
        map.put("timestamp", System.currentTimeMillis());
        return map;
    }

    @Override
    public void close() {
        http.stop(0);
        realtime.close();
        executor.shutdownNow();
    }

    /** One call: query, form or JSON body, and the account its token belongs to. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final JsonElement json;
        /** The body as sent, and its Content-Type (for multipart uploads). */
        public final byte[] bytes;
        public final String contentType;
        private final String authorization;
        private final Accounts accounts;

        Request(HttpExchange exchange, Accounts accounts) throws IOException {
            this.accounts = accounts;
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(raw);
            bytes = raw.toByteArray();
            String body = new String(bytes, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type;
            if (type != null && type.contains("json") && !body.isEmpty()) {
                json = JsonParser.parseString(body);
            } else {
                json = null;
                if (type != null && type.contains("form-urlencoded")) {
                    parse(body);
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null && json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && !json.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement element = json.getAsJsonObject().get(name);
                value = element.isJsonPrimitive() ? element.getAsString() : element.toString();
            }
            return value;
        }

        public String required(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(400, "缺少参数 " + name);
            }
            return value;
        }

        public JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** The Authorization header the call carried. */
        public String authorization() {
            return authorization;
        }

        /** The logged-in account that sent the call; refuses calls without a valid token. */
        public Accounts.Account account() {
            Accounts.Account account = accounts.byAuthorization(authorization);
            if (account == null) {
                throw new Refusal(401, "登录已失效，请重新登录");
            }
            return account;
        }
    }
}
