/*
 * Stand-in backend (stubs/server): homework sent to a teacher for grading ("remarks groups"). A
 * student's side (hand in, ask about a grading, ask for a refund, comment) is calls a test makes on
 * this object; the teacher grades (submitRemarks), grades again (correctRemarks) and decides refund
 * requests (agree/disagree) through the app. States are the app's RemarksStatus codes.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Homework {
    static final int PAGE_SIZE = 8;
    /** RemarksStatus codes. */
    static final int TO_GRADE = 1;
    static final int GRADING = 2;
    static final int GRADED = 3;
    static final int REFUND_ASKED = 4;
    static final int QUESTIONED = 5;
    static final int REGRADED = 6;
    static final int DONE = 7;
    static final int DONE_LATE = 8;
    static final int REFUNDED = 9;
    static final int REFUND_REFUSED = 10;

    private final Groups groups;
    private final Map<String, Work> works = new LinkedHashMap<>();
    /**
     * The comments the app sent on a work (the comment endpoint, Clocks', keeps them by record id);
     * set by TeacherServer.
     */
    public volatile Function<String, List<JsonObject>> appComments = recordId -> new ArrayList<>();

    public Homework(Groups groups) {
        this.groups = groups;
    }

    /** One student's homework for one task, with what was said about it. */
    public static class Work {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public final String teacher;
        public final String taskId;
        /** The group it was handed in to, or null for homework from elsewhere. */
        public final String studyId;
        public final String student;
        public final String nickname;
        public final String subjectvalue;
        public final String description;
        public final List<String> imageUrls;
        public final int money;
        public final long createTime = System.currentTimeMillis();
        public long updateTime = createTime;
        public int status = TO_GRADE;
        public String cause;
        /** The teacher's refund decision: null until made, then "agree" or "disagree". */
        public String refundDecision;
        public String refundReason;
        /** Gradings, replies and the student's questions, oldest first. */
        public final List<JsonObject> messages = new ArrayList<>();
        /** The students' comments (the teacher's are the app's, see appComments). */
        public final List<JsonObject> comments = new ArrayList<>();

        Work(String teacher, String taskId, String studyId, String student, String nickname, String subjectvalue,
             String description, int money, List<String> imageUrls) {
            this.teacher = teacher;
            this.taskId = taskId;
            this.studyId = studyId;
            this.student = student;
            this.nickname = nickname;
            this.subjectvalue = subjectvalue;
            this.description = description;
            this.money = money;
            this.imageUrls = new ArrayList<>(imageUrls);
        }
    }

    void register(TeacherServer server) {
        server.route("GET", "xueba/remarksGroup/toRemarks", request -> page(request, TO_GRADE, GRADING));
        server.route("GET", "xueba/remarksGroup/haveRemarks", request -> page(request, GRADED, REGRADED, DONE,
                DONE_LATE, REFUNDED, REFUND_REFUSED));
        server.route("GET", "xueba/remarksGroup/refundRemarks", request -> page(request, REFUND_ASKED, QUESTIONED));
        server.route("GET", "xueba/remarksGroup/detail", request -> {
            Work work = teachers(request);
            synchronized (this) {
                JsonObject detail = new JsonObject();
                detail.add("remarksGroup", toJson(work));
                detail.add("messages", TeacherServer.GSON.toJsonTree(work.messages));
                return detail;
            }
        });
        server.route("GET", "xueba/remarksGroup/comments", request -> {
            Work work = teachers(request);
            List<JsonObject> all = new ArrayList<>(appComments.apply(work.id));
            synchronized (this) {
                all.addAll(work.comments);
            }
            all.sort(Comparator.comparingLong(c -> c.get("createTime").getAsLong()));
            return all;
        });
        server.route("POST", "xueba/remarksGroup/reply", request -> {
            Work work = teachers(request);
            String text = request.param("message");
            if (text == null || text.trim().isEmpty()) {
                throw new TeacherServer.Refusal(400, "回复不能为空");
            }
            synchronized (this) {
                return message(work, request.body());
            }
        });
        server.route("POST", "xueba/remarksGroup/submitRemarks", request -> grade(request, false));
        server.route("POST", "xueba/remarksGroup/correctRemarks", request -> grade(request, true));
        server.route("POST", "socket/remarksGroup/agree", request -> decide(request, true));
        server.route("POST", "socket/remarksGroup/disagree", request -> decide(request, false));
    }

    // ---- the endpoints' work ----

    private synchronized List<JsonObject> page(TeacherServer.Request request, int... states) {
        String teacher = request.account().username;
        String taskId = request.param("taskId");
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        List<JsonObject> all = works.values().stream()
                .filter(w -> w.teacher.equals(teacher) && (taskId == null || taskId.isEmpty() || taskId.equals(w.taskId)))
                .filter(w -> contains(states, w.status))
                .sorted((a, b) -> Long.compare(b.updateTime, a.updateTime))
                .map(this::toJson).collect(Collectors.toList());
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** The work named by groupId, if it is the calling teacher's. */
    private synchronized Work teachers(TeacherServer.Request request) {
        String teacher = request.account().username;
        Work work = works.get(request.required("groupId"));
        if (work == null) {
            throw new TeacherServer.Refusal(404, "作业不存在");
        }
        if (!work.teacher.equals(teacher)) {
            throw new TeacherServer.Refusal(403, "这不是你的作业");
        }
        return work;
    }

    /**
     * A grading: the first (submitRemarks) of a work not graded yet, or a further one (correctRemarks)
     * of a graded, questioned or finished work. Either needs words or pictures.
     */
    private JsonObject grade(TeacherServer.Request request, boolean again) {
        Work work = teachers(request);
        JsonObject body = request.body();
        String text = request.param("message");
        boolean noImages = !body.has("imageUrls") || !body.get("imageUrls").isJsonArray()
                || body.getAsJsonArray("imageUrls").size() == 0;
        if ((text == null || text.trim().isEmpty()) && noImages) {
            throw new TeacherServer.Refusal(400, "没有要提交的批改内容");
        }
        synchronized (this) {
            if (again ? !contains(new int[]{GRADED, QUESTIONED, REGRADED, DONE}, work.status)
                    : !contains(new int[]{TO_GRADE, GRADING}, work.status)) {
                throw new TeacherServer.Refusal(400, again ? "作业还没有批改" : "作业已经批改过了");
            }
            JsonObject message = message(work, body);
            work.status = again ? REGRADED : GRADED;
            changed(work);
            return message;
        }
    }

    private JsonObject decide(TeacherServer.Request request, boolean agree) {
        Work work = teachers(request);
        synchronized (this) {
            if (work.status != REFUND_ASKED) {
                throw new TeacherServer.Refusal(400, "没有待处理的退款申请");
            }
            work.refundDecision = agree ? "agree" : "disagree";
            work.refundReason = agree ? null : request.param("reason");
            work.status = agree ? REFUNDED : REFUND_REFUSED;
            changed(work);
            return null;
        }
    }

    /** Stores a grading or reply (message, imageUrls, nickname, avatar) under the work. */
    private JsonObject message(Work work, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("groupId", work.id);
        for (String key : new String[]{"message", "nickname", "avatar", "imageUrls"}) {
            JsonElement value = body.get(key);
            if (value != null && !value.isJsonNull()) {
                message.add(key, value);
            }
        }
        message.addProperty("createTime", System.currentTimeMillis());
        work.messages.add(message);
        return message;
    }

    private void changed(Work work) {
        work.updateTime = System.currentTimeMillis();
        if (work.studyId != null) {
            Groups.Group group = groups.find(work.studyId);
            if (group != null) {
                synchronized (groups) {
                    group.todoCount = (int) works.values().stream().filter(w -> work.studyId.equals(w.studyId)
                            && contains(new int[]{TO_GRADE, GRADING, REFUND_ASKED, QUESTIONED}, w.status)).count();
                }
            }
        }
    }

    private JsonObject toJson(Work work) {
        JsonObject json = new JsonObject();
        json.addProperty("id", work.id);
        json.addProperty("nickname", work.nickname);
        json.addProperty("avatar", "");
        json.addProperty("subjectvalue", work.subjectvalue);
        json.addProperty("description", work.description);
        json.add("imageUrls", TeacherServer.GSON.toJsonTree(work.imageUrls));
        json.addProperty("status", work.status);
        json.addProperty("money", work.money);
        json.addProperty("cause", work.cause);
        json.addProperty("createTime", work.createTime);
        json.addProperty("updateTime", work.updateTime);
        return json;
    }

    private static boolean contains(int[] states, int status) {
        for (int state : states) {
            if (state == status) {
                return true;
            }
        }
        return false;
    }

    // ---- what students do (tests call these for them) ----

    /**
     * A member of the group hands in homework for the group's task (taskId); its owner grades it.
     * subjectvalue: a grade code's three characters, then the subject's code (as "212001" ends in
     * the subject).
     */
    public Work handIn(String studyId, String taskId, String student, String nickname, String subjectvalue,
                       String description, List<String> imageUrls) {
        Groups.Group group = groups.find(studyId);
        if (group == null || !group.members.containsKey(student)) {
            throw new IllegalArgumentException(student + " is not in group " + studyId);
        }
        return add(new Work(group.owner, taskId, studyId, student, nickname, subjectvalue, description, 0, imageUrls));
    }

    /** Homework sent to a teacher from elsewhere (the homework square), paid with money (hundredths of a yuan). */
    public Work send(String teacher, String taskId, String student, String nickname, String subjectvalue,
                     String description, int money, List<String> imageUrls) {
        return add(new Work(teacher, taskId, null, student, nickname, subjectvalue, description, money, imageUrls));
    }

    private synchronized Work add(Work work) {
        works.put(work.id, work);
        changed(work);
        return work;
    }

    /** The student asks for a refund of a graded work, giving a cause. */
    public synchronized void askRefund(String workId, String cause) {
        Work work = work(workId);
        if (!contains(new int[]{GRADED, QUESTIONED, REGRADED, DONE}, work.status)) {
            throw new IllegalStateException("work " + workId + " is not graded");
        }
        work.cause = cause;
        work.status = REFUND_ASKED;
        changed(work);
    }

    /** The student questions a grading (作业疑问), with the reason. */
    public synchronized void question(String workId, String reason) {
        Work work = work(workId);
        if (!contains(new int[]{GRADED, REGRADED}, work.status)) {
            throw new IllegalStateException("work " + workId + " is not graded");
        }
        JsonObject message = new JsonObject();
        message.addProperty("groupId", work.id);
        message.addProperty("nickname", work.nickname);
        message.addProperty("reason", reason);
        message.addProperty("description", work.description);
        message.addProperty("createTime", System.currentTimeMillis());
        message.addProperty("updateTime", System.currentTimeMillis());
        work.messages.add(message);
        work.status = QUESTIONED;
        changed(work);
    }

    /** The student comments on the work (type: the homework's ImContentType code, 34). */
    public synchronized JsonObject comment(String workId, String username, String nickname, String content) {
        Work work = work(workId);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", UUID.randomUUID().toString());
        comment.addProperty("recordId", work.id);
        comment.addProperty("type", 34);
        comment.addProperty("username", username);
        comment.addProperty("nickname", nickname);
        comment.addProperty("content", content);
        comment.addProperty("createTime", System.currentTimeMillis());
        work.comments.add(comment);
        return comment;
    }

    /** The works handed in for a task, oldest first. */
    public synchronized List<Work> works(String taskId) {
        return works.values().stream().filter(w -> taskId.equals(w.taskId)).collect(Collectors.toList());
    }

    /** A work by its id (the app's groupId). */
    public synchronized Work work(String workId) {
        Work work = works.get(workId);
        if (work == null) {
            throw new IllegalArgumentException("no work " + workId);
        }
        return work;
    }
}
