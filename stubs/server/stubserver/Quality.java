/*
 * Stand-in backend (stubs/server): quality tests, teachers judging other teachers' answers (the
 * app's QualityTestApi and EvaluationApi.getJudgeLabelList). A teacher whose real-name
 * certification passed takes up quality tests; the server then sends it answered questions to
 * judge (a test calls question(...), which pushes the question as "answerevent" with
 * isQualityTest). The teacher judges a question once (right with good labels and stars, or wrong
 * with bad labels and a reason) or leaves it unjudged; the statistic is how many judged it.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Quality {
    static final String[] GOOD_LABELS = {"讲解清晰", "步骤完整", "声音洪亮", "画面清楚"};
    static final String[] BAD_LABELS = {"答案错误", "讲解不清", "视频不完整"};
    private final Realtime realtime;
    private final UserCentre userCentre;
    /** The teachers who took up quality tests. */
    private final Set<String> open = new HashSet<>();
    /** Per groupId: the question (as the app reads AoGroup), its messages, the teachers it was sent to. */
    private final Map<String, Map<String, Object>> questions = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    private final Map<String, Set<String>> judges = new HashMap<>();
    /** Per groupId and teacher: the judgement; the teachers who left it unjudged. */
    private final Map<String, Map<String, Map<String, Object>>> judgements = new HashMap<>();
    private final Map<String, Set<String>> skipped = new HashMap<>();

    Quality(Realtime realtime, UserCentre userCentre) {
        this.realtime = realtime;
        this.userCentre = userCentre;
    }

    void register(TeacherServer server) {
        server.route("GET", "xueba/quality/open", r -> isOpen(r.account().username));
        server.route("POST", "xueba/quality/open", r -> takeUp(r.account().username));
        server.route("GET", "xueba/quality/messages", r -> {
            sentTo(r.account().username, r.required("groupId"));
            synchronized (this) {
                return new ArrayList<>(messages.get(r.required("groupId")));
            }
        });
        server.route("GET", "xueba/quality/statistic", r -> statistic(r.account().username, r.required("groupId")));
        server.route("POST", "xueba/quality/judge", r -> judge(r.account().username, r.body()));
        server.route("POST", "xueba/quality/skip", r -> skip(r.account().username, r.required("groupId")));
        server.route("GET", "xueba/evaluation/judgeLabels", r -> labels());
    }

    private Object takeUp(String teacher) {
        if (!userCentre.certified(teacher)) {
            throw new TeacherServer.Refusal(-1, "必须先完成实名认证才可以开通“质检老师”资格");
        }
        synchronized (this) {
            open.add(teacher);
        }
        return true;
    }

    private synchronized Map<String, Object> sentTo(String teacher, String groupId) {
        Map<String, Object> question = questions.get(groupId);
        if (question == null || !judges.get(groupId).contains(teacher)) {
            throw new TeacherServer.Refusal(404, "质检题目不存在");
        }
        return question;
    }

    private synchronized Object statistic(String teacher, String groupId) {
        sentTo(teacher, groupId);
        Map<String, Object> statistic = new LinkedHashMap<>();
        statistic.put("groupId", groupId);
        statistic.put("users", judgements.getOrDefault(groupId, new HashMap<>()).size());
        return statistic;
    }

    /** A judgement (QualityJudgeParams): once per question, with known labels of its kind. */
    private synchronized Object judge(String teacher, JsonObject params) {
        String groupId = params.has("groupId") ? params.get("groupId").getAsString() : null;
        if (groupId == null) {
            throw new TeacherServer.Refusal(400, "缺少参数 groupId");
        }
        sentTo(teacher, groupId);
        if (!open.contains(teacher)) {
            throw new TeacherServer.Refusal(-1, "您还没有开通质检功能");
        }
        Map<String, Map<String, Object>> judged = judgements.computeIfAbsent(groupId, k -> new LinkedHashMap<>());
        if (judged.containsKey(teacher)) {
            throw new TeacherServer.Refusal(-1, "您已经评价过这道题目");
        }
        int isPraise = params.has("isPraise") ? params.get("isPraise").getAsInt() : 0;
        int star = params.has("star") ? params.get("star").getAsInt() : 0;
        String features = params.has("features") ? params.get("features").getAsString() : "";
        List<String> known = Arrays.asList(isPraise == 1 ? GOOD_LABELS : BAD_LABELS);
        if ((isPraise != 1 && isPraise != 2) || star < 0 || star > 5 || features.isEmpty()) {
            throw new TeacherServer.Refusal(400, "请选择评价标签！");
        }
        for (String feature : features.split(",")) {
            if (!known.contains(feature)) {
                throw new TeacherServer.Refusal(400, "没有这个评价标签：" + feature);
            }
        }
        Map<String, Object> judgement = new LinkedHashMap<>();
        judgement.put("isPraise", isPraise);
        judgement.put("star", star);
        judgement.put("features", features);
        judgement.put("remark", params.has("remark") ? params.get("remark").getAsString() : null);
        judged.put(teacher, judgement);
        return true;
    }

    /** The teacher left the question; a question it judged stays judged. */
    private synchronized Object skip(String teacher, String groupId) {
        sentTo(teacher, groupId);
        if (judgements.getOrDefault(groupId, new HashMap<>()).containsKey(teacher)) {
            return false;
        }
        return skipped.computeIfAbsent(groupId, k -> new HashSet<>()).add(teacher) || true;
    }

    private static Map<String, Object> labels() {
        Map<String, Object> labels = new LinkedHashMap<>();
        labels.put("goodPraise", praises(GOOD_LABELS));
        labels.put("badPraise", praises(BAD_LABELS));
        return labels;
    }

    private static List<Object> praises(String[] names) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> praise = new LinkedHashMap<>();
            praise.put("id", String.valueOf(i + 1));
            praise.put("praise", names[i]);
            list.add(praise);
        }
        return list;
    }

    // ---- for tests: what the teacher did before this run, and the platform ----

    /** Whether the teacher took up quality tests. */
    public synchronized boolean isOpen(String teacher) {
        return open.contains(teacher);
    }

    /** The teacher took up quality tests before this run. */
    public synchronized void opened(String teacher) {
        open.add(teacher);
    }

    /**
     * Sends the teacher a question another teacher answered, to judge: a solved session with the
     * student's question and the answering teacher's reply, pushed as "answerevent". Returns its groupId.
     */
    public String question(String teacher, String question, String answer) {
        if (!isOpen(teacher)) {
            throw new IllegalStateException(teacher + " did not take up quality tests");
        }
        long now = System.currentTimeMillis();
        String groupId = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupId", groupId);
        group.put("answerId", UUID.randomUUID().toString().replace("-", ""));
        group.put("username", "s5001");
        group.put("recevier", "t5001");
        group.put("groupName", question);
        group.put("method", "1");
        group.put("status", Answers.SOLVED);
        group.put("isQualityTest", true);
        // offered for ten minutes, as an invited question is for three
        group.put("cacheExpireTime", now + 600_000);
        group.put("createTime", now);
        group.put("updateTime", now);
        List<Map<String, Object>> chat = new ArrayList<>();
        chat.add(message(groupId, "s5001", "t5001", 1, question, now));
        chat.add(message(groupId, "t5001", "s5001", 2, answer, now + 1));
        synchronized (this) {
            questions.put(groupId, group);
            messages.put(groupId, chat);
            judges.computeIfAbsent(groupId, k -> new HashSet<>()).add(teacher);
        }
        realtime.push(teacher, "answerevent", group);
        return groupId;
    }

    private static Map<String, Object> message(String groupId, String sender, String recevier, int orderNum, String text, long time) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", UUID.randomUUID().toString().replace("-", ""));
        message.put("groupId", groupId);
        message.put("sender", sender);
        message.put("recevier", recevier);
        message.put("type", 1);
        message.put("message", text);
        message.put("orderNum", orderNum);
        message.put("createTime", time);
        return message;
    }

    /** The teacher's judgement of the question, or null. */
    public synchronized Map<String, Object> judgement(String groupId, String teacher) {
        return judgements.getOrDefault(groupId, new HashMap<>()).get(teacher);
    }

    /** Whether the teacher left the question unjudged. */
    public synchronized boolean skipped(String groupId, String teacher) {
        return skipped.getOrDefault(groupId, new HashSet<>()).contains(teacher);
    }
}
