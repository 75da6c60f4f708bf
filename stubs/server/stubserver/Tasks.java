/*
 * Stand-in backend (stubs/server): the tasks a teacher publishes to a group (discussion topics,
 * homework marking, clock-ins; sign and timing tasks are listed with them) with their day quotas,
 * histories and who did them. Publishing posts the task's card to the group's chat (Groups.postTask)
 * and lists it among the group's activities. Students' side is calls a test makes on this object
 * (replyTopic, study; clock-ins are the clock side's, counted through clockCount); likes come
 * from Thumbs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public class Tasks {
    /** The kinds of task, by the chat card type (ImContentType code) each is posted as. */
    public static final int CLOCK = 30;
    public static final int SIGN = 32;
    public static final int MARKING = 34;
    public static final int TIMING = 36;
    public static final int TOPIC = 38;
    /** How many tasks of a kind a group may be given a day. */
    static final Map<Integer, Integer> DAY_LIMITS = Map.of(TOPIC, 3, MARKING, 3, SIGN, 1, TIMING, 5, CLOCK, 3);
    static final int PAGE_SIZE = 20;

    private final Groups groups;
    private final Thumbs thumbs;
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    /** How many members clocked in to a clock-in task (the clock side keeps the clock-ins). */
    public volatile ToIntFunction<String> clockCount = taskId -> 0;

    Tasks(Groups groups, Thumbs thumbs) {
        this.groups = groups;
        this.thumbs = thumbs;
    }

    /** A published task; records are the members' doings (a clock-in, a reply, a hand-in, a timing). */
    public static class Task {
        public final String id;
        public final String studyId;
        public final int kind;
        public final String content;
        public final long createTime = System.currentTimeMillis();
        public int limit;
        public int price;
        public long expireTime;
        /** A clock-in task's days. */
        public int target;
        public String images = "";
        /** Who viewed a topic. */
        public final List<String> viewers = new ArrayList<>();
        public final List<Record> records = new ArrayList<>();

        Task(String id, String studyId, int kind, String content) {
            this.id = id;
            this.studyId = studyId;
            this.kind = kind;
            this.content = content;
        }
    }

    public static class Record {
        public final String id;
        public final String username;
        public final String content;
        public final long duration;
        public final long createTime = System.currentTimeMillis();
        /** A marking hand-in still to be marked. */
        public boolean todo;

        Record(String id, String username, String content, long duration) {
            this.id = id;
            this.username = username;
            this.content = content;
            this.duration = duration;
        }
    }

    void register(TeacherServer server) {
        server.route("GET", "xueba/studyGroup/topic/history", request -> history(request, TOPIC));
        server.route("GET", "xueba/studyGroup/marking/history", request -> history(request, MARKING));
        server.route("GET", "xueba/studyGroup/clock/history", request -> history(request, CLOCK));
        server.route("GET", "xueba/studyGroup/sign/history", request -> history(request, SIGN));
        server.route("GET", "xueba/studyGroup/timing/history", request -> history(request, TIMING));
        server.route("GET", "xueba/studyGroup/topic/usage", request -> usage(request, TOPIC));
        server.route("GET", "xueba/studyGroup/marking/usage", request -> usage(request, MARKING));
        server.route("GET", "xueba/studyGroup/sign/usage", request -> usage(request, SIGN));
        server.route("GET", "xueba/studyGroup/timing/usage", request -> usage(request, TIMING));
        server.route("GET", "xueba/studyGroup/clock/config", request -> {
            request.account();
            JsonObject config = new JsonObject();
            config.add("durations", TeacherServer.GSON.toJsonTree(new int[]{7, 21, 30}));
            config.add("labels", TeacherServer.GSON.toJsonTree(new String[]{"#读书#", "#背单词#", "#练字#"}));
            return config;
        });
        server.route("POST", "xueba/studyGroup/marking/publish", request -> {
            String username = request.account().username;
            int limit = number(request.required("limit"), "请输入正确的人数");
            long expireTime = Long.parseLong(request.required("expireTime"));
            if (limit <= 0) {
                throw new TeacherServer.Refusal(400, "请输入正确的人数");
            }
            if (expireTime <= System.currentTimeMillis()) {
                throw new TeacherServer.Refusal(400, "截止时间必须大于当前时间！");
            }
            int price = number(request.param("price") == null ? "0" : request.param("price"), "价格不正确");
            Task task = publish(username, request.required("studyId"), MARKING, "作业助批");
            task.limit = limit;
            task.price = price;
            task.expireTime = expireTime;
            return card(username, task, "发起了作业助批，限" + limit + "人");
        });
        server.route("POST", "xueba/studyGroup/clock/publish", request -> {
            String username = request.account().username;
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new TeacherServer.Refusal(400, "请输入打卡内容");
            }
            int days = number(request.param("target") == null ? "0" : request.param("target"), "天数不正确");
            Task task = publish(username, request.required("studyId"), CLOCK, content.trim());
            task.target = days;
            return card(username, task, task.content);
        });
        server.route("POST", "xueba/studyGroup/topic/publish", request -> {
            String username = request.account().username;
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new TeacherServer.Refusal(400, "请输入话题内容");
            }
            Task task = publish(username, request.required("studyId"), TOPIC, content.trim());
            task.images = request.param("images") == null ? "" : request.param("images");
            return card(username, task, task.content);
        });
        server.route("POST", "xueba/studyGroup/task/notice", request -> {
            String username = request.account().username;
            Task task = task(request.required("taskId"));
            synchronized (this) {
                owned(task.studyId, username);
            }
            return groups.postTask(task.studyId, username, Groups.TEXT,
                    "请还没完成「" + task.content + "」的同学尽快完成哦", task.id);
        });
        server.route("POST", "xueba/studyGroup/topic/comment", this::comment);
        server.route("POST", "xueba/studyGroup/topic/reply", this::comment);
        server.route("GET", "xueba/studyGroup/topic/detail", request -> {
            String username = request.account().username;
            Task task = task(request.required("taskId"));
            synchronized (this) {
                groups.memberOf(task.studyId, username);
                if (!task.viewers.contains(username)) {
                    task.viewers.add(username);
                }
                JsonObject detail = new JsonObject();
                detail.add("topic", row(task));
                JsonArray replies = new JsonArray();
                for (Record record : task.records) {
                    replies.add(recordJson(task, record, username));
                }
                detail.add("replies", replies);
                return detail;
            }
        });
        server.route("GET", "xueba/studyGroup/task/members", request -> {
            String username = request.account().username;
            Task task = task(request.required("taskId"));
            boolean finished = Boolean.parseBoolean(request.required("finished"));
            synchronized (this) {
                Groups.Group group = groups.memberOf(task.studyId, username);
                List<JsonObject> list = new ArrayList<>();
                if (finished) {
                    for (Record record : task.records) {
                        list.add(recordJson(task, record, username));
                    }
                } else {
                    for (String member : group.members.keySet()) {
                        if (!member.equals(group.owner) && !done(task, member)) {
                            JsonObject json = new JsonObject();
                            json.addProperty("id", task.id + ":" + member);
                            json.addProperty("taskId", task.id);
                            json.addProperty("username", member);
                            json.addProperty("nickname", groups.nickname(member));
                            json.addProperty("avatar", groups.avatar(member));
                            json.addProperty("status", 2);
                            list.add(json);
                        }
                    }
                }
                return list;
            }
        });
    }

    // ---- the endpoints' work ----

    /** A comment (or a reply to one) on a topic, by the caller; the answer is the stored comment. */
    private JsonObject comment(TeacherServer.Request request) {
        String username = request.account().username;
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new TeacherServer.Refusal(400, "请输入评论内容");
        }
        Record record = record(request.required("topicId"), username, TOPIC, content.trim(), 0);
        JsonObject json = new JsonObject();
        json.addProperty("id", record.id);
        json.addProperty("topicId", request.param("topicId"));
        json.addProperty("username", username);
        json.addProperty("nickname", groups.nickname(username));
        json.addProperty("avatar", groups.avatar(username));
        json.addProperty("content", record.content);
        json.addProperty("createTime", record.createTime);
        return json;
    }

    private void owned(String studyId, String username) {
        Groups.Group group = groups.memberOf(studyId, username);
        if (!group.owner.equals(username)) {
            throw new TeacherServer.Refusal(403, "只有组长可以这样做");
        }
    }

    private synchronized Task task(String taskId) {
        Task task = tasks.get(taskId);
        if (task == null) {
            throw new TeacherServer.Refusal(404, "任务不存在");
        }
        return task;
    }

    /** How many tasks of the kind the group was given today. */
    private int usedToday(String studyId, int kind) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return (int) tasks.values().stream().filter(t -> t.studyId.equals(studyId) && t.kind == kind
                && t.createTime >= start.getTimeInMillis()).count();
    }

    private synchronized JsonObject usage(TeacherServer.Request request, int kind) {
        String studyId = request.required("studyId");
        owned(studyId, request.account().username);
        JsonObject usage = new JsonObject();
        usage.addProperty("limit", DAY_LIMITS.get(kind));
        usage.addProperty("used", usedToday(studyId, kind));
        return usage;
    }

    /** A new task of the owner's group, within the day's quota. */
    private synchronized Task publish(String username, String studyId, int kind, String content) {
        owned(studyId, username);
        if (usedToday(studyId, kind) >= DAY_LIMITS.get(kind)) {
            throw new TeacherServer.Refusal(400, "您的次数已用完，明天再来吧~");
        }
        Task task = new Task("task" + nextId++, studyId, kind, content);
        tasks.put(task.id, task);
        return task;
    }

    /** Today's sign task, which the clock side publishes (one a day, under the day's id). */
    synchronized void listSign(String studyId, String taskId, String content) {
        tasks.putIfAbsent(taskId, new Task(taskId, studyId, SIGN, content));
    }

    /** Posts the task's chat card and lists it among the group's activities; returns the card. */
    private JsonObject card(String username, Task task, String text) {
        JsonObject message = groups.postTask(task.studyId, username, task.kind, text, task.id);
        JsonObject activity = new JsonObject();
        activity.addProperty("type", task.kind);
        activity.addProperty("taskId", task.id);
        activity.addProperty("studyId", task.studyId);
        activity.addProperty("content", task.content);
        activity.addProperty("target", task.target);
        activity.addProperty("createTime", task.createTime);
        synchronized (groups) {
            groups.find(task.studyId).activities.add(activity);
        }
        return message;
    }

    private synchronized List<JsonObject> history(TeacherServer.Request request, int kind) {
        String studyId = request.required("studyId");
        groups.memberOf(studyId, request.account().username);
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        List<JsonObject> rows = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.studyId.equals(studyId) && task.kind == kind) {
                rows.add(0, row(task));
            }
        }
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** A task as its history lists it. */
    private JsonObject row(Task task) {
        JsonObject json = new JsonObject();
        json.addProperty("id", task.id);
        json.addProperty("content", task.content);
        json.addProperty("createTime", task.createTime);
        if (task.kind == TOPIC) {
            json.addProperty("viewsCount", task.viewers.size());
        } else if (task.kind == MARKING) {
            json.addProperty("limit", task.limit);
            json.addProperty("price", task.price);
            json.addProperty("expireTime", task.expireTime);
            json.addProperty("usedCount", task.records.size());
            json.addProperty("todoCount", (int) task.records.stream().filter(r -> r.todo).count());
            json.addProperty("end", task.expireTime <= System.currentTimeMillis() || task.records.size() >= task.limit);
        } else {
            Groups.Group group = groups.find(task.studyId);
            json.addProperty("userCount", group == null ? 0 : group.members.size() - 1);
            json.addProperty("doneCount", task.kind == CLOCK ? clockCount.applyAsInt(task.id)
                    : (int) task.records.stream().map(r -> r.username).distinct().count());
        }
        return json;
    }

    private boolean done(Task task, String username) {
        return task.records.stream().anyMatch(r -> r.username.equals(username));
    }

    /** A member's record with its likes as the viewer sees them. */
    private JsonObject recordJson(Task task, Record record, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", record.id);
        json.addProperty("taskId", task.id);
        json.addProperty("username", record.username);
        json.addProperty("nickname", groups.nickname(record.username));
        json.addProperty("avatar", groups.avatar(record.username));
        json.addProperty("content", record.content);
        json.addProperty("description", record.content);
        json.addProperty("duration", record.duration);
        json.addProperty("createTime", record.createTime);
        json.addProperty("status", 1);
        Groups.Group group = groups.find(task.studyId);
        int favour = 0;
        if (group != null) {
            for (String member : group.members.keySet()) {
                if (thumbs.liked(task.kind, record.id, member)) {
                    favour++;
                }
            }
        }
        json.addProperty("favour", favour);
        json.addProperty("isFavour", thumbs.liked(task.kind, record.id, viewer));
        return json;
    }

    private static int number(String value, String refusal) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new TeacherServer.Refusal(400, refusal);
        }
    }

    private synchronized Record record(String taskId, String username, int kind, String content, long duration) {
        Task task = task(taskId);
        if (task.kind != kind) {
            throw new TeacherServer.Refusal(400, "任务类型不符");
        }
        groups.memberOf(task.studyId, username);
        Record record = new Record(task.id + "r" + (task.records.size() + 1), username, content, duration);
        record.todo = kind == MARKING;
        task.records.add(record);
        return record;
    }

    // ---- what students do (tests call these for them) ----

    /** The student replies to a discussion topic. */
    public Record replyTopic(String taskId, String username, String content) {
        return record(taskId, username, TOPIC, content, 0);
    }

    /** The student studied for a timing task (seconds). */
    public Record study(String taskId, String username, long seconds) {
        return record(taskId, username, TIMING, "", seconds);
    }

    /** The group's tasks of a kind, oldest first. */
    public synchronized List<Task> tasks(String studyId, int kind) {
        List<Task> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.studyId.equals(studyId) && task.kind == kind) {
                list.add(task);
            }
        }
        return list;
    }

    /** A task by its id, or null. */
    public synchronized Task find(String taskId) {
        return tasks.get(taskId);
    }
}
