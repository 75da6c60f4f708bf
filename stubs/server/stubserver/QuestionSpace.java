/*
 * Stand-in backend (stubs/server): the red-packet homework space, the older grading flow. A
 * student's homework (its pictures) is offered to teachers with a red packet; the first teacher to
 * grab the packet grades it within two hours (remarks as text, pictures or voice, then submits the
 * grading), or a teacher marks it invalid. Students are other programs' users: a test posts their
 * homework (post) and adopts or rejects a submitted grading (adopt).
 * A homework's status: 0 open, 3 being graded, 5 submitted, 9 adopted, 2 not adopted, -1 invalid.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class QuestionSpace {
    static final int OPEN = 0, GRADING = 3, SUBMITTED = 5, ADOPTED = 9, NOT_ADOPTED = 2, INVALID = -1;
    static final int PAGE_SIZE = 20;
    /** How long a grabbed homework stays the teacher's before it is given up. */
    static final long GRADING_TIME = 2 * 60 * 60 * 1000L;
    /** ImContentType code of a picture message, and the orderNum of a teacher's message. */
    static final String IMAGE = "2";
    static final int TEACHER_SIDE = 2;

    private final Map<String, Job> jobs = new LinkedHashMap<>();
    /** The students' homework pictures, by name. */
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private TeacherServer server;

    /** A homework as the app reads it (RemarksGroupBean); the rest is the server's own. */
    public static class Job {
        public String groupId;
        public String username;
        public String groupName;
        public String groupAvatar;
        public String subjectvalue;
        public int status;
        public int money;
        public long createTime;
        public long updateTime;
        transient Set<String> offeredTo = new HashSet<>();
        transient String teacher;
        transient long grabbedAt;
        transient String invalidReason;
        transient final List<JsonObject> messages = new ArrayList<>();
    }

    public void register(TeacherServer server) {
        this.server = server;
        server.route("GET", "xueba/remarksSpace/jobs", request -> {
            String me = request.account().username;
            int page = Math.max(1, Integer.parseInt(request.required("page")));
            synchronized (this) {
                List<Job> mine = jobs.values().stream().map(this::expire)
                        .filter(j -> me.equals(j.teacher) || (j.status == OPEN && j.offeredTo.contains(me)))
                        .sorted(Comparator.comparingLong((Job j) -> j.createTime).reversed())
                        .collect(Collectors.toList());
                int from = Math.min((page - 1) * PAGE_SIZE, mine.size());
                return new ArrayList<>(mine.subList(from, Math.min(from + PAGE_SIZE, mine.size())));
            }
        });
        server.route("GET", "xueba/remarksSpace/messages", request -> {
            String me = request.account().username;
            int page = Math.max(1, Integer.parseInt(request.required("page")));
            synchronized (this) {
                Job job = visible(request.required("groupId"), me);
                int from = Math.min((page - 1) * PAGE_SIZE, job.messages.size());
                return new ArrayList<>(job.messages.subList(from, Math.min(from + PAGE_SIZE, job.messages.size())));
            }
        });
        server.route("GET", "xueba/remarksSpace/picture", request -> {
            byte[] picture;
            synchronized (this) {
                picture = pictures.get(request.required("name"));
            }
            if (picture == null) {
                throw new TeacherServer.Refusal(404, "图片不存在");
            }
            return new TeacherServer.Download("image/jpeg", picture);
        });
        server.route("POST", "xueba/remarksSpace/grab", request -> grab(request.required("groupId"), request.account().username));
        server.route("POST", "xueba/remarksSpace/message", request -> {
            String me = request.account().username;
            JsonObject message = request.body().deepCopy();
            synchronized (this) {
                Job job = grading(message.has("groupId") ? message.get("groupId").getAsString() : "", me);
                if (!message.has("id")) {
                    message.addProperty("id", UUID.randomUUID().toString());
                }
                message.addProperty("createTime", System.currentTimeMillis());
                message.addProperty("orderNum", TEACHER_SIDE);
                job.messages.add(message);
                return null;
            }
        });
        server.route("POST", "xueba/remarksSpace/submit", request -> {
            String me = request.account().username;
            synchronized (this) {
                Job job = grading(request.required("groupId"), me);
                boolean marked = job.messages.stream().anyMatch(m -> IMAGE.equals(m.get("type").getAsString())
                        && m.get("orderNum").getAsInt() == TEACHER_SIDE);
                if (!marked) {
                    throw new TeacherServer.Refusal(400, "你还没有批阅图片，请点击图片进行批阅！");
                }
                job.status = SUBMITTED;
                job.updateTime = System.currentTimeMillis();
                return job;
            }
        });
        server.route("POST", "xueba/remarksSpace/feedback", request -> {
            String me = request.account().username;
            String reason = request.required("content");
            synchronized (this) {
                Job job = visible(request.required("groupId"), me);
                if (job.status != OPEN) {
                    throw new TeacherServer.Refusal(400, "该作业已不能标记为无效");
                }
                job.status = INVALID;
                job.teacher = me;
                job.invalidReason = reason;
                job.updateTime = System.currentTimeMillis();
                return null;
            }
        });
    }

    // ---- the endpoints' work ----

    /**
     * A teacher grabs the homework's red packet (another teacher's grab is a test's call): the
     * first one grades it; a later grab by the same teacher answers the homework again.
     */
    public synchronized Job grab(String groupId, String teacher) {
        Job job = visible(groupId, teacher);
        if (job.status == GRADING && teacher.equals(job.teacher)) {
            return job;
        }
        if (job.status != OPEN) {
            throw new TeacherServer.Refusal(400, job.teacher != null && !teacher.equals(job.teacher)
                    ? "红包已被其他老师抢走了" : "该作业已不能批阅");
        }
        job.teacher = teacher;
        job.grabbedAt = System.currentTimeMillis();
        job.status = GRADING;
        job.updateTime = job.grabbedAt;
        return job;
    }

    /** A homework the teacher may see: offered to them, or theirs. */
    private Job visible(String groupId, String teacher) {
        Job job = jobs.get(groupId);
        if (job == null || !(job.offeredTo.contains(teacher) || teacher.equals(job.teacher))) {
            throw new TeacherServer.Refusal(404, "作业不存在");
        }
        return expire(job);
    }

    /** A homework the teacher has grabbed and is grading now. */
    private Job grading(String groupId, String teacher) {
        Job job = visible(groupId, teacher);
        if (job.status != GRADING || !teacher.equals(job.teacher)) {
            throw new TeacherServer.Refusal(400, job.status == SUBMITTED && teacher.equals(job.teacher)
                    ? "已提交批阅" : "请先抢红包再批阅");
        }
        return job;
    }

    /** A grabbed homework not submitted within the grading time is given up: open again. */
    private Job expire(Job job) {
        if (job.status == GRADING && System.currentTimeMillis() - job.grabbedAt > GRADING_TIME) {
            job.status = OPEN;
            job.teacher = null;
            job.messages.removeIf(m -> m.get("orderNum").getAsInt() == TEACHER_SIDE);
        }
        return job;
    }

    // ---- the student's side (a test's calls) ----

    /**
     * A student sends homework (a picture, PNG or JPEG bytes) of a subject (e.g. "212102": junior
     * school maths) with a red packet of money (hundredths of a yuan), offered to the teachers
     * named; answers its groupId.
     */
    public String post(String student, String subjectvalue, int money, byte[] picture, String... teachers) {
        synchronized (this) {
            Job job = new Job();
            job.groupId = "rs" + (jobs.size() + 1);
            job.username = student;
            job.subjectvalue = subjectvalue;
            job.money = money;
            job.createTime = System.currentTimeMillis();
            job.offeredTo.addAll(Arrays.asList(teachers));
            String name = "xbzx_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            pictures.put(name, picture);
            JsonObject message = new JsonObject();
            message.addProperty("id", job.groupId + "-1");
            message.addProperty("groupId", job.groupId);
            message.addProperty("sender", student);
            message.addProperty("type", IMAGE);
            message.addProperty("orderNum", 1);
            message.addProperty("createTime", job.createTime);
            JsonObject picInfo = new JsonObject();
            picInfo.addProperty("originalUrl", server.baseUrl() + "xueba/remarksSpace/picture?name=" + name);
            message.add("picInfo", picInfo);
            job.messages.add(message);
            jobs.put(job.groupId, job);
            return job.groupId;
        }
    }

    /** The student adopts (or rejects) a submitted grading. */
    public synchronized void adopt(String groupId, boolean adopted) {
        Job job = jobs.get(groupId);
        if (job == null || job.status != SUBMITTED) {
            throw new IllegalStateException("no submitted grading: " + groupId);
        }
        job.status = adopted ? ADOPTED : NOT_ADOPTED;
        job.updateTime = System.currentTimeMillis();
    }

    public synchronized Job job(String groupId) {
        return jobs.get(groupId);
    }

    /** The homework's messages, oldest first (the student's pictures and the teacher's remarks). */
    public synchronized List<JsonObject> messages(String groupId) {
        return new ArrayList<>(jobs.get(groupId).messages);
    }

    /** Why the homework was marked invalid. */
    public synchronized String invalidReason(String groupId) {
        return jobs.get(groupId).invalidReason;
    }
}
