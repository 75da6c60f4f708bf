/*
 * Stand-in backend (stubs/server): answering students' questions in a 1:1 chat (the app's
 * TeacherAnswerApi, UserChatApi's answer chats and EvaluationApi), over the question sessions and
 * chat messages that Realtime keeps. A teacher grabs a question offered to it, answers, submits,
 * gives up, evaluates the student and appeals the student's evaluation; a video call runs over the
 * socket's room events. What students and other teachers do are methods a test calls.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Answers {
    static final int OFFERED = 0, STARTED = 4, TALKING = 5, SUBMITTED = 6, SOLVED = 7, GIVEN_UP = 10;
    private static final String[] GOOD_TAGS = {"思路清晰", "态度认真", "积极提问", "有礼貌"};
    private static final String[] BAD_TAGS = {"不够专注", "态度敷衍", "无理要求"};
    private final Accounts accounts;
    private final Realtime realtime;
    /** Per teacher: 0 resting, 1 taking questions. */
    private final Map<String, Integer> rest = new HashMap<>();
    /** Per teacher: the students it does not want to meet again. */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** Per student: the end of its VIP membership. */
    private final Map<String, Long> vips = new HashMap<>();
    /** Per groupId: the teacher's evaluation of the student, and the student's of the teacher. */
    private final Map<String, Map<String, Object>> ofStudent = new HashMap<>();
    private final Map<String, Map<String, Object>> ofTeacher = new HashMap<>();
    /** Per groupId: the teacher's appeal of the student's evaluation. */
    private final Map<String, Map<String, Object>> appeals = new HashMap<>();
    /** Per groupId: the running video call's start (ms). */
    private final Map<String, Long> calls = new HashMap<>();
    /** Sessions the teacher took out of its list. */
    private final Set<String> deleted = new HashSet<>();
    /** Per teacher: the questions offered to it that another teacher grabbed first. */
    private final Map<String, Set<String>> missed = new HashMap<>();

    Answers(Accounts accounts, Realtime realtime) {
        this.accounts = accounts;
        this.realtime = realtime;
    }

    void register(TeacherServer server) {
        realtime.onTeacherMessage = this::teacherSent;
        server.route("POST", "xueba/answer/grab", r -> grab(r.account().username, r.required("groupId")));
        server.route("POST", "xueba/teacher/rest", r -> {
            int status = Integer.parseInt(r.required("status"));
            synchronized (this) {
                rest.put(r.account().username, status);
            }
            JsonObject state = new JsonObject();
            state.addProperty("status", status);
            return state;
        });
        server.route("GET", "xueba/teacher/rest", r -> {
            JsonObject state = new JsonObject();
            state.addProperty("enable", "1");
            state.addProperty("train", 1);
            synchronized (this) {
                state.addProperty("status", rest.getOrDefault(r.account().username, 0));
            }
            return state;
        });
        server.route("GET", "xueba/teacher/statistics/today", r -> today(r.account().username));
        server.route("GET", "xueba/answer/notices", r -> notices());
        server.route("GET", "xueba/answer/list", r -> page(r.account().username, Long.parseLong(r.required("start"))));
        server.route("GET", "xueba/answer/teacherGroups", r -> page(r.account().username, 0));
        server.route("POST", "xueba/answer/delete", r -> delete(r.account().username, r.required("answerId")));
        server.route("POST", "xueba/answer/submit", r -> submit(r.account().username, r.required("answerId")));
        server.route("POST", "xueba/answer/solved", r -> solve(mine(r.account().username, r.required("groupId"))));
        server.route("GET", "xueba/answer/meetCount", r -> meetCount(mine(r.account().username, r.required("groupId"))));
        server.route("GET", "xueba/blacklist/is", r -> blacklist(r.account().username).contains(r.required("username")));
        server.route("POST", "xueba/blacklist/add", r -> {
            synchronized (this) {
                return blacklist(r.account().username).add(r.required("username")) || true;
            }
        });
        server.route("POST", "xueba/blacklist/remove", r -> {
            synchronized (this) {
                blacklist(r.account().username).remove(r.required("username"));
                return true;
            }
        });
        server.route("GET", "xueba/vip/user", r -> vip(r.required("username")));
        server.route("POST", "xueba/answer/messages/seq", r -> bySeqIds(r));
        server.route("POST", "xueba/answer/giveUp", r -> giveUp(mineByAnswer(r.account().username, r.required("answerId"))));
        server.route("POST", "xueba/answer/giveUpFavor", r -> giveUp(mine(r.account().username, r.required("groupId"))));
        server.route("POST", "xueba/answer/giveUpQuotation", r -> declineOffer(r.account().username, r.required("groupId")));
        server.route("GET", "xueba/answer/group", r -> copy(mineByAnswer(r.account().username, r.required("answerId"))));
        server.route("GET", "xueba/answer/messages", r -> {
            mine(r.account().username, r.required("groupId"));
            return realtime.messages(r.required("groupId"));
        });
        server.route("GET", "xueba/evaluation/tags", r -> tags());
        server.route("POST", "xueba/evaluation/student", r -> evaluateStudent(r.account().username, r.body()));
        server.route("GET", "xueba/evaluation/teacher/result", r -> evaluation(ofTeacher, mine(r.account().username, r.required("groupId"))));
        server.route("GET", "xueba/evaluation/student/result", r -> evaluation(ofStudent, mine(r.account().username, r.required("groupId"))));
        server.route("POST", "xueba/evaluation/appeal", r -> appeal(r.account().username, r.required("groupId"),
                r.required("remark"), r.param("url"), r.param("reasons")));
        realtime.listen("createRoom", Map.class, (client, data, ack) -> startCall(client.get("username"), data));
        realtime.listen("leaveRoom", Map.class, (client, data, ack) -> endCall(String.valueOf(data.get("roomId")), client.get("username")));
    }

    // ---- the teacher's calls ----

    private synchronized Map<String, Object> grab(String teacher, String groupId) {
        Map<String, Object> session = realtime.session(groupId);
        if (session == null) {
            throw new TeacherServer.Refusal(404, "问题不存在");
        }
        if ((int) session.get("status") != OFFERED || !teacher.equals(session.get("recevier"))) {
            throw new TeacherServer.Refusal(601, "问题已经被其他老师抢走了");
        }
        session.put("status", STARTED);
        session.put("isTeacherInvitedCache", false);
        session.put("cacheExpireTime", 0);
        session.put("updateTime", System.currentTimeMillis());
        return copy(session);
    }

    /**
     * The teacher's first message starts the talk (开始答题 → 沟通中); a picture or a video it sends
     * is noted on the session (picFlag, vedioFlag). A change is pushed to the teacher ("answerevent").
     */
    private void teacherSent(Map<String, Object> message) {
        Map<String, Object> changed = null;
        synchronized (this) {
            Map<String, Object> session = realtime.session(String.valueOf(message.get("groupId")));
            if (session == null) {
                return;
            }
            int type = message.get("type") instanceof Number ? ((Number) message.get("type")).intValue()
                    : Integer.parseInt(String.valueOf(message.get("type")));
            if ((int) session.get("status") == STARTED) {
                session.put("status", TALKING);
                changed = session;
            }
            if (type == 2 && !"1".equals(session.get("picFlag"))) {
                session.put("picFlag", "1");
                changed = session;
            } else if (type == 4 && !Integer.valueOf(1).equals(session.get("vedioFlag"))) {
                session.put("vedioFlag", 1);
                changed = session;
            }
            session.put("updateTime", System.currentTimeMillis());
            if (changed != null) {
                changed = copy(changed);
            }
        }
        if (changed != null) {
            realtime.push((String) changed.get("recevier"), "answerevent", changed);
        }
    }

    private synchronized Map<String, Object> submit(String teacher, String answerId) {
        Map<String, Object> session = mineByAnswer(teacher, answerId);
        int status = (int) session.get("status");
        if (status != STARTED && status != TALKING) {
            throw new TeacherServer.Refusal(602, "当前状态不能提交答案");
        }
        session.put("status", SUBMITTED);
        session.put("submitTime", System.currentTimeMillis());
        session.put("updateTime", System.currentTimeMillis());
        return copy(session);
    }

    private synchronized Map<String, Object> solve(Map<String, Object> session) {
        int status = (int) session.get("status");
        if (status < STARTED || status > SUBMITTED) {
            throw new TeacherServer.Refusal(602, "当前状态不能结束问题");
        }
        long now = System.currentTimeMillis();
        session.put("status", SOLVED);
        session.put("solveTime", now - (long) session.get("createTime"));
        session.put("updateTime", now);
        int issues = 0;
        for (Map<String, Object> other : realtime.sessions()) {
            if (session.get("recevier").equals(other.get("recevier")) && (int) other.get("status") == SOLVED) {
                issues++;
            }
        }
        session.put("issues", issues);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", UUID.randomUUID().toString().replace("-", ""));
        card.put("groupId", session.get("groupId"));
        card.put("sender", session.get("username"));
        card.put("recevier", session.get("recevier"));
        card.put("type", 9);
        card.put("message", "答题结束");
        card.put("orderNum", 1);
        card.put("createTime", now);
        realtime.keep((String) session.get("groupId"), card);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("toUser", session.get("recevier"));
        chat.put("deptId", 2);
        chat.put("content", card);
        realtime.push((String) session.get("recevier"), "chatevent", chat);
        return copy(session);
    }

    private synchronized Boolean giveUp(Map<String, Object> session) {
        int status = (int) session.get("status");
        if (status < STARTED || status > SUBMITTED) {
            return false;
        }
        session.put("status", GIVEN_UP);
        session.put("updateTime", System.currentTimeMillis());
        return true;
    }

    private synchronized Boolean declineOffer(String teacher, String groupId) {
        Map<String, Object> session = realtime.session(groupId);
        if (session == null || (int) session.get("status") != OFFERED || !teacher.equals(session.get("recevier"))) {
            return false;
        }
        session.put("recevier", null);
        return true;
    }

    private synchronized Boolean delete(String teacher, String answerId) {
        Map<String, Object> session = mineByAnswer(teacher, answerId);
        if ((int) session.get("status") < SOLVED) {
            return false;
        }
        return deleted.add((String) session.get("groupId")) || true;
    }

    private synchronized List<Map<String, Object>> page(String teacher, long before) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> session : realtime.sessions()) {
            if (teacher.equals(session.get("recevier")) && (int) session.get("status") != OFFERED
                    && !Abilities.ASKER.equals(session.get("username"))
                    && !deleted.contains(session.get("groupId"))
                    && (before <= 0 || (long) session.get("createTime") < before)) {
                page.add(copy(session));
            }
        }
        for (String groupId : missed.getOrDefault(teacher, new HashSet<>())) {
            Map<String, Object> session = realtime.session(groupId);
            if (!deleted.contains(groupId) && (before <= 0 || (long) session.get("createTime") < before)) {
                Map<String, Object> miss = copy(session);
                miss.put("isMiss", true);
                miss.put("recevier", teacher);
                page.add(miss);
            }
        }
        page.sort(Comparator.comparingLong((Map<String, Object> s) -> (long) s.get("updateTime")).reversed());
        return page.size() > 15 ? page.subList(0, 15) : page;
    }

    private synchronized Map<String, Object> today(String teacher) {
        long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % 86_400_000L;
        int income = 0, answers = 0;
        for (Map<String, Object> session : realtime.sessions()) {
            if (teacher.equals(session.get("recevier")) && (int) session.get("status") == SOLVED
                    && (long) session.get("updateTime") >= dayStart) {
                answers++;
                income += (int) session.get("money");
            }
        }
        Map<String, Object> today = new LinkedHashMap<>();
        today.put("todayIncome", income);
        today.put("todayAnswer", answers);
        today.put("todayStar", 0);
        return today;
    }

    private synchronized List<Map<String, Object>> notices() {
        int waiting = 0;
        for (Map<String, Object> session : realtime.sessions()) {
            if ((int) session.get("status") == OFFERED) {
                waiting++;
            }
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("content", "当前有" + waiting + "道问题等待解答");
        List<Map<String, Object>> notices = new ArrayList<>();
        notices.add(notice);
        return notices;
    }

    private synchronized int meetCount(Map<String, Object> session) {
        int count = 0;
        for (Map<String, Object> other : realtime.sessions()) {
            if (session.get("recevier").equals(other.get("recevier")) && session.get("username").equals(other.get("username"))
                    && (int) other.get("status") == SOLVED) {
                count++;
            }
        }
        return count;
    }

    private synchronized Set<String> blacklist(String teacher) {
        return blacklists.computeIfAbsent(teacher, k -> new HashSet<>());
    }

    private synchronized Map<String, Object> vip(String username) {
        Long expire = vips.get(username);
        if (expire == null) {
            return null;
        }
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("username", username);
        vip.put("expireTime", expire);
        return vip;
    }

    private List<Map<String, Object>> bySeqIds(TeacherServer.Request request) {
        String groupId = request.required("groupId");
        mine(request.account().username, groupId);
        Set<Integer> wanted = new HashSet<>();
        if (request.body().has("seqIds")) {
            for (JsonElement seq : request.body().getAsJsonArray("seqIds")) {
                wanted.add(seq.getAsInt());
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : realtime.messages(groupId)) {
            if (wanted.contains(((Number) message.get("seqId")).intValue())) {
                found.add(message);
            }
        }
        return found;
    }

    private static Map<String, Object> tags() {
        Map<String, Object> tags = new LinkedHashMap<>();
        tags.put("goodPraise", tagList(GOOD_TAGS));
        tags.put("badPraise", tagList(BAD_TAGS));
        return tags;
    }

    private static List<Map<String, Object>> tagList(String[] names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("id", String.valueOf(i + 1));
            tag.put("praise", names[i]);
            list.add(tag);
        }
        return list;
    }

    /** The teacher evaluates the student once the answer ended (solved). */
    private synchronized Object evaluateStudent(String teacher, JsonObject body) {
        String groupId = body.has("groupId") ? body.get("groupId").getAsString() : null;
        Map<String, Object> session = mine(teacher, groupId);
        if ((int) session.get("status") < SOLVED) {
            throw new TeacherServer.Refusal(602, "答题结束后才能评价");
        }
        if (ofStudent.containsKey(groupId)) {
            throw new TeacherServer.Refusal(603, "已经评价过了");
        }
        int star = body.has("star") ? body.get("star").getAsInt() : 0;
        if (star < 1 || star > 5) {
            throw new TeacherServer.Refusal(400, "评分无效");
        }
        Map<String, Object> evaluation = new LinkedHashMap<>();
        evaluation.put("groupId", groupId);
        evaluation.put("fromUser", teacher);
        evaluation.put("toUser", session.get("username"));
        evaluation.put("star", star);
        evaluation.put("isPraise", body.has("isPraise") ? body.get("isPraise").getAsInt() : 1);
        evaluation.put("features", body.has("features") ? body.get("features").getAsString() : "");
        evaluation.put("remark", body.has("remark") ? body.get("remark").getAsString() : "");
        ofStudent.put(groupId, evaluation);
        session.put("tcomment", 1);
        return null;
    }

    private synchronized Map<String, Object> evaluation(Map<String, Map<String, Object>> kept, Map<String, Object> session) {
        Map<String, Object> evaluation = kept.get((String) session.get("groupId"));
        if (evaluation == null) {
            throw new TeacherServer.Refusal(404, "暂无评价");
        }
        Map<String, Object> copy = new LinkedHashMap<>(evaluation);
        Map<String, Object> appeal = kept == ofTeacher ? appeals.get((String) session.get("groupId")) : null;
        if (appeal != null) {
            copy.put("appeal", appeal.get("state"));
        }
        return copy;
    }

    /** The teacher appeals a bad evaluation the student gave it, once per session. */
    private synchronized Object appeal(String teacher, String groupId, String remark, String url, String reasons) {
        mine(teacher, groupId);
        Map<String, Object> evaluation = ofTeacher.get(groupId);
        if (evaluation == null || (int) evaluation.get("isPraise") == 1) {
            throw new TeacherServer.Refusal(602, "该评价不能申诉");
        }
        if (appeals.containsKey(groupId)) {
            throw new TeacherServer.Refusal(603, "已经申诉过了");
        }
        Map<String, Object> appeal = new LinkedHashMap<>();
        appeal.put("remark", remark);
        appeal.put("url", url == null ? "" : url);
        appeal.put("reasons", reasons == null ? "" : reasons);
        appeal.put("state", "审核中");
        appeals.put(groupId, appeal);
        return "申诉已提交，客服将在3个工作日内处理";
    }

    // ---- the video call (socket room events) ----

    /** The teacher opens its session's room: answered with "createRoom" and the time already used. */
    private void startCall(String teacher, Map<?, ?> data) {
        String roomId = String.valueOf(data.get("roomId"));
        Map<String, Object> session;
        synchronized (this) {
            session = realtime.session(roomId);
            if (session == null || !teacher.equals(session.get("recevier"))) {
                return;
            }
            calls.put(roomId, System.currentTimeMillis());
        }
        realtime.push(teacher, "createRoom", roomUser(roomId, teacher, session));
    }

    /** Someone leaves the room: the call ends, its seconds are added to the session and both hear "userLeft". */
    private void endCall(String roomId, String who) {
        Map<String, Object> session;
        synchronized (this) {
            session = realtime.session(roomId);
            Long started = calls.remove(roomId);
            if (session == null || started == null) {
                return;
            }
            int used = session.get("callDuration") == null ? 0 : (int) session.get("callDuration");
            session.put("callDuration", used + (int) ((System.currentTimeMillis() - started) / 1000));
        }
        realtime.push((String) session.get("recevier"), "userLeft", roomUser(roomId, who, session));
    }

    private static Map<String, Object> roomUser(String roomId, String userId, Map<String, Object> session) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("roomId", roomId);
        user.put("userId", userId);
        user.put("duration", session.get("callDuration") == null ? 0 : session.get("callDuration"));
        return user;
    }

    // ---- lookups ----

    private synchronized Map<String, Object> mine(String teacher, String groupId) {
        Map<String, Object> session = groupId == null ? null : realtime.session(groupId);
        if (session == null || !teacher.equals(session.get("recevier"))) {
            throw new TeacherServer.Refusal(404, "问题不存在");
        }
        return session;
    }

    private synchronized Map<String, Object> mineByAnswer(String teacher, String answerId) {
        for (Map<String, Object> session : realtime.sessions()) {
            if (answerId.equals(session.get("answerId")) && teacher.equals(session.get("recevier"))) {
                return session;
            }
        }
        throw new TeacherServer.Refusal(404, "问题不存在");
    }

    private static Map<String, Object> copy(Map<String, Object> session) {
        return new LinkedHashMap<>(session);
    }

    // ---- for tests: what students and other teachers do ----

    /** Another teacher grabs the question first; the teacher it was offered to hears "othergrabevent". */
    public void grabbedByOther(String groupId, String otherTeacher) {
        String offeredTo;
        synchronized (this) {
            Map<String, Object> session = realtime.session(groupId);
            offeredTo = (String) session.get("recevier");
            missed.computeIfAbsent(offeredTo, k -> new HashSet<>()).add(groupId);
            session.put("recevier", otherTeacher);
            session.put("status", STARTED);
            session.put("isTeacherInvitedCache", false);
        }
        Map<String, Object> grabbed = new LinkedHashMap<>();
        grabbed.put("groupId", groupId);
        realtime.push(offeredTo, "othergrabevent", grabbed);
    }

    /** The student confirms the answer solved it: the session ends and its teacher hears "answerevent". */
    public void studentSolves(String groupId) {
        Map<String, Object> solved = solve(realtime.session(groupId));
        realtime.push((String) solved.get("recevier"), "answerevent", solved);
    }

    /** The student evaluates the teacher (isPraise 1 good, 2 bad). */
    public synchronized void studentEvaluates(String groupId, int star, int isPraise, String features, String remark) {
        Map<String, Object> session = realtime.session(groupId);
        Map<String, Object> evaluation = new LinkedHashMap<>();
        evaluation.put("groupId", groupId);
        evaluation.put("fromUser", session.get("username"));
        evaluation.put("toUser", session.get("recevier"));
        evaluation.put("star", star);
        evaluation.put("isPraise", isPraise);
        evaluation.put("features", features);
        evaluation.put("remark", remark);
        ofTeacher.put(groupId, evaluation);
        session.put("scomment", 1);
    }

    /** The student joins the teacher's call: the teacher hears "userJoined". */
    public void studentJoinsCall(String groupId) {
        Map<String, Object> session = realtime.session(groupId);
        realtime.push((String) session.get("recevier"), "userJoined", roomUser(groupId, (String) session.get("username"), session));
    }

    /** The student hangs up the call. */
    public void studentLeavesCall(String groupId) {
        endCall(groupId, (String) realtime.session(groupId).get("username"));
    }

    public synchronized boolean inCall(String groupId) {
        return calls.containsKey(groupId);
    }

    public synchronized void setVip(String student, long expireTime) {
        vips.put(student, expireTime);
    }

    /** The session as the server keeps it (a copy). */
    public synchronized Map<String, Object> session(String groupId) {
        return copy(realtime.session(groupId));
    }

    /** The teacher's evaluation of the student, or null. */
    public synchronized Map<String, Object> evaluationOfStudent(String groupId) {
        return ofStudent.get(groupId);
    }

    /** The teacher's appeal of the student's evaluation, or null. */
    public synchronized Map<String, Object> appeal(String groupId) {
        return appeals.get(groupId);
    }

    public synchronized int restState(String teacher) {
        return rest.getOrDefault(teacher, 0);
    }
}
