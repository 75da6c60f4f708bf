/*
 * Stand-in backend (stubs/server): the real-time side, a socket.io server (netty-socketio) on
 * 127.0.0.1. The app connects with its login token ("token" in the query) and hears the events
 * meant for its user. The server keeps the question sessions offered to teachers and their chat
 * messages. What the students do (ask, send, thumb up, withdraw) are methods a test calls; each
 * pushes the event the real server would.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Realtime {
    /** A session's status while it is offered to teachers (TeacherStatus 开始抢答). */
    static final int STATUS_OFFERED = 0;
    private final Accounts accounts;
    private SocketIOServer io;
    private int port;
    /** The question sessions by groupId, as the app reads them (AoGroup). */
    private final Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();
    /** Each session's chat messages by id, as the app reads them (AoMessage). */
    private final Map<String, Map<String, Map<String, Object>>> messages = new HashMap<>();
    /** The answer ids the app acknowledged ("answerreplyevent"). */
    private final List<String> answerReplies = new ArrayList<>();
    /** Per username, how often its app connected. */
    private final Map<String, Integer> connects = new HashMap<>();
    /** Told of each message a teacher sent and the server kept (Answers moves its session on). */
    java.util.function.Consumer<Map<String, Object>> onTeacherMessage = message -> {
    };

    Realtime(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(TeacherServer server) throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(data -> user(data.getSingleUrlParam("token")) != null);
        io = new SocketIOServer(config);
        io.addConnectListener(this::connected);
        io.addEventListener("chatevent", Map.class, (client, data, ack) -> chat(client, data));
        io.addEventListener("withdrew", Map.class, (client, data, ack) -> withdrew(client, data));
        io.addEventListener("testWithdrew", Map.class, (client, data, ack) -> withdrew(client, data));
        io.addEventListener("answerreplyevent", String.class, (client, data, ack) -> {
            synchronized (this) {
                answerReplies.add(data);
            }
        });
        io.start();
    }

    /** Stops the server; netty's graceful shutdown (seconds) finishes in the background. */
    void close() {
        if (io != null) {
            SocketIOServer server = io;
            Thread stop = new Thread(server::stop, "realtime-stop");
            stop.setDaemon(true);
            stop.start();
        }
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + port;
    }

    private Accounts.Account user(String token) {
        return token == null ? null : accounts.byAuthorization("Bearer " + token);
    }

    private static String username(SocketIOClient client) {
        return client.get("username");
    }

    /** A connected app joins its user's room and is sent the questions still offered to it. */
    private void connected(SocketIOClient client) {
        Accounts.Account account = user(client.getHandshakeData().getSingleUrlParam("token"));
        if (account == null) {
            client.disconnect();
            return;
        }
        client.set("username", account.username);
        client.joinRoom(account.username);
        List<Map<String, Object>> offered = new ArrayList<>();
        synchronized (this) {
            connects.merge(account.username, 1, Integer::sum);
            for (Map<String, Object> session : sessions.values()) {
                if (account.username.equals(session.get("recevier")) && (int) session.get("status") == STATUS_OFFERED) {
                    offered.add(session);
                }
            }
        }
        if (!offered.isEmpty()) {
            client.sendEvent("unansweredlistevent", offered);
        }
    }

    /**
     * A teacher's message in one of its sessions: kept, and its state sent back
     * ("messagestatusevent": 0 delivered, 2 refused when the session is not the sender's).
     */
    @SuppressWarnings("unchecked")
    private void chat(SocketIOClient client, Map<String, Object> data) {
        Object content = data.get("content");
        if (!(content instanceof Map)) {
            return;
        }
        Map<String, Object> message = new LinkedHashMap<>((Map<String, Object>) content);
        String groupId = String.valueOf(message.get("groupId"));
        int status = 2;
        synchronized (this) {
            Map<String, Object> session = sessions.get(groupId);
            if (session != null && session.get("recevier").equals(username(client))
                    && session.get("username").equals(data.get("toUser")) && message.get("id") != null) {
                message.put("sendState", 0);
                keep(groupId, message);
                status = 0;
            }
        }
        if (status == 0) {
            onTeacherMessage.accept(message);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("messageId", message.get("id"));
        answer.put("groupId", groupId);
        answer.put("status", status);
        client.sendEvent("messagestatusevent", answer);
    }

    /** The teacher withdraws one of its own messages: it is kept marked withdrawn (flag 2). */
    private void withdrew(SocketIOClient client, Map<String, Object> data) {
        synchronized (this) {
            Map<String, Object> message = message(String.valueOf(data.get("groupId")), String.valueOf(data.get("messageId")));
            Map<String, Object> session = sessions.get(String.valueOf(data.get("groupId")));
            if (message != null && session != null && username(client).equals(session.get("recevier"))
                    && ((Number) message.get("orderNum")).intValue() == 2) {
                message.put("flag", 2);
            }
        }
    }

    /** Keeps a message of the session under the next sequence number. */
    synchronized void keep(String groupId, Map<String, Object> message) {
        Map<String, Map<String, Object>> kept = messages.computeIfAbsent(groupId, k -> new LinkedHashMap<>());
        message.put("seqId", kept.size() + 1);
        kept.put(String.valueOf(message.get("id")), message);
    }

    /** The session of a groupId (the live map, for Answers), or null. */
    synchronized Map<String, Object> session(String groupId) {
        return sessions.get(groupId);
    }

    /** Adds a session the server opened itself (an ability test's, for Abilities). */
    synchronized void open(Map<String, Object> session) {
        sessions.put((String) session.get("groupId"), session);
    }

    /** Every session, oldest first (the live maps, for Answers). */
    synchronized List<Map<String, Object>> sessions() {
        return new ArrayList<>(sessions.values());
    }

    /** Adds a handler of an event the apps send. */
    <T> void listen(String event, Class<T> type, com.corundumstudio.socketio.listener.DataListener<T> listener) {
        io.addEventListener(event, type, listener);
    }

    private synchronized Map<String, Object> message(String groupId, String messageId) {
        Map<String, Map<String, Object>> session = messages.get(groupId);
        return session == null ? null : session.get(messageId);
    }

    /** Sends an event to the user's connected app (also used by Groups). */
    void push(String username, String event, Object data) {
        io.getRoomOperations(username).sendEvent(event, data);
    }

    // ---- for tests and the launcher: what the students (and their app) do ----

    /**
     * The student asks a question that is offered to the teacher: a new session at 开始抢答, pushed
     * to the teacher as "answerevent". Returns its groupId.
     */
    public String askQuestion(String studentUsername, String teacherUsername, String question) {
        return askQuestion(studentUsername, teacherUsername, question, "1");
    }

    /** A question of an answer mode (method): "1" 快讲, "2" 精讲, "3" video call, "4" homework. */
    public String askQuestion(String studentUsername, String teacherUsername, String question, String method) {
        long now = System.currentTimeMillis();
        Map<String, Object> session = new LinkedHashMap<>();
        String groupId = UUID.randomUUID().toString().replace("-", "");
        session.put("groupId", groupId);
        session.put("answerId", UUID.randomUUID().toString().replace("-", ""));
        session.put("username", studentUsername);
        session.put("recevier", teacherUsername);
        session.put("groupName", question);
        session.put("method", method);
        session.put("type", 1);
        session.put("status", STATUS_OFFERED);
        session.put("payWay", 1);
        session.put("money", 500);
        session.put("subjectvalue", "213102");
        session.put("education", "213001");
        session.put("isTeacherInvitedCache", true);
        session.put("cacheExpireTime", now + 180_000);
        session.put("createTime", now);
        session.put("updateTime", now);
        synchronized (this) {
            sessions.put(groupId, session);
        }
        push(teacherUsername, "answerevent", session);
        return groupId;
    }

    /** The session's student sends a text message: pushed to its teacher as "chatevent". Returns its id. */
    public String sendMessage(String groupId, String text) {
        Map<String, Object> session;
        Map<String, Object> message = new LinkedHashMap<>();
        synchronized (this) {
            session = sessions.get(groupId);
            String id = UUID.randomUUID().toString().replace("-", "");
            message.put("id", id);
            message.put("groupId", groupId);
            message.put("sender", session.get("username"));
            message.put("recevier", session.get("recevier"));
            message.put("type", 1);
            message.put("message", text);
            message.put("orderNum", 1);
            message.put("createTime", System.currentTimeMillis());
            keep(groupId, message);
        }
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("toUser", session.get("recevier"));
        chat.put("deptId", 2);
        chat.put("content", message);
        push((String) session.get("recevier"), "chatevent", chat);
        return (String) message.get("id");
    }

    /** The student withdraws its own message: marked withdrawn and pushed to the teacher as "withdrew". */
    public void withdrawMessage(String groupId, String messageId) {
        Map<String, Object> session;
        Map<String, Object> withdrawal = new LinkedHashMap<>();
        synchronized (this) {
            session = sessions.get(groupId);
            Map<String, Object> message = message(groupId, messageId);
            if (session == null || message == null || ((Number) message.get("orderNum")).intValue() != 1) {
                throw new IllegalArgumentException("no message of the student " + messageId);
            }
            message.put("flag", 2);
            withdrawal.put("groupId", groupId);
            withdrawal.put("messageId", messageId);
            withdrawal.put("toUser", session.get("recevier"));
            withdrawal.put("deptId", 2);
            withdrawal.put("nickname", "学生" + session.get("username"));
        }
        push((String) session.get("recevier"), "withdrew", withdrawal);
    }

    /** The student gives the teacher a thumbs-up: pushed to the teacher as "teacherthumbsevent". */
    public void thumbsUp(String studentUsername, String teacherUsername) {
        Map<String, Object> thumbs = new LinkedHashMap<>();
        thumbs.put("username", studentUsername);
        thumbs.put("nickname", "学生" + studentUsername);
        thumbs.put("createTime", System.currentTimeMillis());
        push(teacherUsername, "teacherthumbsevent", thumbs);
    }

    /** The messages of a session, as the server keeps them. */
    public synchronized List<Map<String, Object>> messages(String groupId) {
        Map<String, Map<String, Object>> session = messages.get(groupId);
        return session == null ? new ArrayList<>() : new ArrayList<>(session.values());
    }

    public synchronized List<String> answerReplies() {
        return new ArrayList<>(answerReplies);
    }

    /** How many connections the user's app has open now. */
    public int online(String username) {
        return io.getRoomOperations(username).getClients().size();
    }

    /** How often the user's app connected. */
    public synchronized int connects(String username) {
        return connects.getOrDefault(username, 0);
    }
}
