/*
 * Stand-in backend (stubs/server): teachers' ability tests (TeacherAnswerApi.startAbilityTest /
 * submitTestAnswer, UserChatApi.questionResume / giveUpQuestionResume). A test is a 1:1 group with
 * one test question; the reviewers' marking is a method a test calls (mark).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Abilities {
    /** A subject's test state (the app's TestResult): 0 untested, 1 under review, 2 testing, 3 failed, 4 passed. */
    static final int UNTESTED = 0, REVIEWING = 1, TESTING = 2, FAILED = 3, PASSED = 4;
    static final int CHANCES = 3;
    /** Per teacher and subject id: the state, the tests taken. */
    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, Integer> taken = new HashMap<>();
    /** Per answerId: the test group, and its teacher|subject key. */
    private final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
    private final Map<String, String> keys = new HashMap<>();

    void register(TeacherServer server) {
        server.route("POST", "xueba/test/start", r -> start(r.account().username, r.required("subjectId")));
        server.route("POST", "xueba/test/submit", r -> submit(r.account().username, r.required("answerId")));
        server.route("GET", "xueba/test/giveUp", r -> giveUp(r.account().username, r.required("answerId")));
        server.route("GET", "xueba/test/resume", r -> resume(r.account().username, r.required("groupId")));
    }

    private synchronized Map<String, Object> start(String teacher, String subjectId) {
        String key = teacher + "|" + subjectId;
        int state = states.getOrDefault(key, UNTESTED);
        if (state != UNTESTED) {
            throw new TeacherServer.Refusal(-1, "该科目的能力测试正在进行或未通过，暂时不能重新测试");
        }
        return newTest(teacher, subjectId, key);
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
        group.put("username", teacher);
        group.put("recevier", "ability_test");
        group.put("subject", subjectId);
        group.put("status", Answers.STARTED);
        group.put("result", 0);
        group.put("createTime", now);
        groups.put(id, group);
        keys.put(id, key);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", UUID.randomUUID().toString());
        question.put("groupId", id);
        question.put("sender", "ability_test");
        question.put("recevier", teacher);
        question.put("type", "1");
        question.put("message", "请解答：已知 2x + 3 = 11，求 x 的值，并上传解题步骤图片和讲解视频。");
        question.put("createTime", now);
        List<Object> messages = new ArrayList<>();
        messages.add(question);
        Map<String, Object> ask = new LinkedHashMap<>();
        ask.put("testGroup", new LinkedHashMap<>(group));
        ask.put("messages", messages);
        return ask;
    }

    private Map<String, Object> mine(String teacher, String answerId) {
        Map<String, Object> group = groups.get(answerId);
        if (group == null || !teacher.equals(group.get("username"))) {
            throw new TeacherServer.Refusal(-1, "测试不存在");
        }
        return group;
    }

    private synchronized Map<String, Object> submit(String teacher, String answerId) {
        Map<String, Object> group = mine(teacher, answerId);
        if ((int) group.get("status") >= Answers.SUBMITTED) {
            throw new TeacherServer.Refusal(-1, "答案已提交");
        }
        group.put("status", Answers.SUBMITTED);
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

    // ---- for tests: what the reviewers do ----

    /** Marks a submitted test: passed or not, with the reviewer's words. */
    public synchronized void mark(String answerId, boolean passed, String remark) {
        Map<String, Object> group = groups.get(answerId);
        group.put("result", passed ? PASSED : FAILED);
        group.put("remark", remark);
        group.put("status", Answers.SOLVED);
        states.put(keys.get(answerId), passed ? PASSED : FAILED);
    }

    /** The teacher's tests, oldest first. */
    public synchronized List<Map<String, Object>> tests(String teacher) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> group : groups.values()) {
            if (teacher.equals(group.get("username"))) {
                list.add(new LinkedHashMap<>(group));
            }
        }
        return list;
    }
}
