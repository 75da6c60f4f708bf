/*
 * Stand-in backend (stubs/server): teachers' ability tests (TeacherAnswerApi.startAbilityTest /
 * submitTestAnswer, UserChatApi.questionResume / giveUpQuestionResume / communicate). A test is a
 * 1:1 session of the teacher with the test (Realtime keeps it and its chat, so the teacher's
 * pictures and video reach it) on one test question of one of the teacher's subjects. The
 * reviewers' marking is a method a test calls (mark); it gives the result the server pushes by
 * JPush (type "8").
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Abilities {
    /** The asking side of every test session. */
    static final String ASKER = "ability_test";
    /** A subject's test state (the app's TestResult): 0 untested, 1 under review, 2 testing, 3 failed, 4 passed. */
    static final int UNTESTED = 0, REVIEWING = 1, TESTING = 2, FAILED = 3, PASSED = 4;
    static final int CHANCES = 3;
    private final Realtime realtime;
    private final UserCentre userCentre;
    /** Per teacher and subject id: the state, the tests taken, the latest test's groupId. */
    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, Integer> taken = new HashMap<>();
    private final Map<String, String> latest = new HashMap<>();
    /** Per answerId (= groupId): the test session, and its teacher|subject key. */
    private final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
    private final Map<String, String> keys = new HashMap<>();

    Abilities(Realtime realtime, UserCentre userCentre) {
        this.realtime = realtime;
        this.userCentre = userCentre;
    }

    void register(TeacherServer server) {
        userCentre.tests = this::subjectTest;
        server.route("POST", "xueba/test/start", r -> start(r.account().username, r.required("subjectId")));
        server.route("POST", "xueba/test/submit", r -> submit(r.account().username, r.required("answerId")));
        server.route("GET", "xueba/test/giveUp", r -> giveUp(r.account().username, r.required("answerId")));
        server.route("GET", "xueba/test/resume", r -> resume(r.account().username, r.required("groupId")));
        server.route("GET", "xueba/answer/communicate", r -> communicate(r.account().username, r.required("groupId")));
    }

    private Map<String, Object> start(String teacher, String subjectId) {
        // asked before taking this lock: UserCentre asks this one under its own (subjectTest)
        if (userCentre.subjectName(teacher, subjectId) == null) {
            throw new TeacherServer.Refusal(-1, "不是您的辅导科目");
        }
        synchronized (this) {
            String key = teacher + "|" + subjectId;
            int state = states.getOrDefault(key, UNTESTED);
            if (state != UNTESTED) {
                throw new TeacherServer.Refusal(-1, "该科目的能力测试正在进行或未通过，暂时不能重新测试");
            }
            return newTest(teacher, subjectId, key);
        }
    }

    private Map<String, Object> newTest(String teacher, String subjectId, String key) {
        if (taken.getOrDefault(key, 0) >= CHANCES) {
            throw new TeacherServer.Refusal(-1, "该科目的三次测试机会已用完");
        }
        taken.merge(key, 1, Integer::sum);
        states.put(key, TESTING);
        String id = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupId", id);
        group.put("answerId", id);
        group.put("username", ASKER);
        group.put("recevier", teacher);
        group.put("subject", subjectId);
        group.put("status", Answers.STARTED);
        group.put("result", 0);
        group.put("createTime", now);
        group.put("updateTime", now);
        groups.put(id, group);
        keys.put(id, key);
        latest.put(key, id);
        realtime.open(group);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", UUID.randomUUID().toString());
        question.put("groupId", id);
        question.put("sender", ASKER);
        question.put("recevier", teacher);
        question.put("type", "1");
        question.put("orderNum", 1);
        question.put("message", "请解答：已知 2x + 3 = 11，求 x 的值，并上传解题步骤图片和讲解视频。");
        question.put("createTime", now);
        realtime.keep(id, question);
        List<Object> messages = new ArrayList<>();
        messages.add(question);
        Map<String, Object> ask = new LinkedHashMap<>();
        ask.put("testGroup", new LinkedHashMap<>(group));
        ask.put("messages", messages);
        return ask;
    }

    private Map<String, Object> mine(String teacher, String answerId) {
        Map<String, Object> group = groups.get(answerId);
        if (group == null || !teacher.equals(group.get("recevier"))) {
            throw new TeacherServer.Refusal(-1, "测试不存在");
        }
        return group;
    }

    /** The teacher's first words in the test: 开始答题 → 沟通中. */
    private synchronized Map<String, Object> communicate(String teacher, String groupId) {
        Map<String, Object> group = mine(teacher, groupId);
        if ((int) group.get("status") == Answers.STARTED) {
            group.put("status", Answers.TALKING);
            group.put("updateTime", System.currentTimeMillis());
        }
        return new LinkedHashMap<>(group);
    }

    private synchronized Map<String, Object> submit(String teacher, String answerId) {
        Map<String, Object> group = mine(teacher, answerId);
        if ((int) group.get("status") >= Answers.SUBMITTED) {
            throw new TeacherServer.Refusal(-1, "答案已提交");
        }
        group.put("status", Answers.SUBMITTED);
        group.put("result", REVIEWING);
        states.put(keys.get(answerId), REVIEWING);
        return new LinkedHashMap<>(group);
    }

    private synchronized Map<String, Object> giveUp(String teacher, String answerId) {
        Map<String, Object> group = mine(teacher, answerId);
        group.put("status", Answers.GIVEN_UP);
        group.put("result", FAILED);
        states.put(keys.get(answerId), FAILED);
        return new LinkedHashMap<>(group);
    }

    /** Another test of a failed subject, while chances are left. */
    private synchronized Map<String, Object> resume(String teacher, String groupId) {
        Map<String, Object> group = mine(teacher, groupId);
        String key = keys.get(groupId);
        if (states.getOrDefault(key, UNTESTED) != FAILED) {
            throw new TeacherServer.Refusal(-1, "当前不能重新测试");
        }
        return newTest(teacher, (String) group.get("subject"), key);
    }

    /** The teacher's latest test of the subject id (status, groupId), for its subject list. */
    private synchronized Map<String, Object> subjectTest(String teacher, String subjectId) {
        String key = teacher + "|" + subjectId;
        if (!latest.containsKey(key)) {
            return null;
        }
        Map<String, Object> test = new LinkedHashMap<>();
        test.put("status", states.get(key));
        test.put("groupId", latest.get(key));
        return test;
    }

    // ---- for tests: what the reviewers do ----

    /**
     * Marks a submitted test: passed or not, with the reviewer's words. Returns the result as the
     * server pushes it to the teacher's app by JPush (type "8"): groupId, subject, status, result.
     */
    public String mark(String answerId, boolean passed, String remark) {
        Map<String, Object> group;
        synchronized (this) {
            group = groups.get(answerId);
            if (group == null || (int) group.get("status") != Answers.SUBMITTED) {
                throw new IllegalStateException("no submitted test " + answerId);
            }
            group.put("result", passed ? PASSED : FAILED);
            group.put("remark", remark);
            group.put("status", Answers.SOLVED);
            states.put(keys.get(answerId), passed ? PASSED : FAILED);
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("groupId", answerId);
        push.put("subject", userCentre.subjectName((String) group.get("recevier"), (String) group.get("subject")));
        push.put("status", passed ? PASSED : FAILED);
        push.put("result", remark);
        return TeacherServer.GSON.toJson(push);
    }

    /** The teacher's tests, oldest first. */
    public synchronized List<Map<String, Object>> tests(String teacher) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> group : groups.values()) {
            if (teacher.equals(group.get("recevier"))) {
                list.add(new LinkedHashMap<>(group));
            }
        }
        return list;
    }
}
