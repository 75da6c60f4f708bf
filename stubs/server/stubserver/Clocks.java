/*
 * Stand-in backend (stubs/server): clock-in tasks and sign ("作业清零") tasks of study groups, with
 * the members' records, their likes (kept by Thumbs) and comments.
 *
 * A clock-in task is published by the task side, which records it in the group's activities
 * (Groups.Group.activities: "type" 30, "taskId", "content", "target" days, "createTime"); this
 * class finds it there and keeps it once seen, with its clock-ins: one per member and day, within
 * the task's days, until the leader closes it. A sign task is a group's day (its id: studyId_ and
 * the day): the leader calls the members to upload (a chat card), members upload, and the
 * calendar marks the days of a month with uploads. Students are other programs' users: tests act
 * for them with clockIn, sign and like.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

public class Clocks {
    /** ImContentType codes: a clock-in task's card, an overtaking clock-in, a sign task's card. */
    static final int SIGN_IN = 30;
    static final int OVERTAKE_SIGN = 41;
    static final int TASK_SIGN = 32;
    static final int PAGE_SIZE = 20;
    /** How many comments a record carries in a list (all of them in its detail). */
    static final int LIST_COMMENTS = 5;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Groups groups;
    /** The task side, which lists each day's sign task in its history and day's usage. */
    Tasks taskSide;
    private final Thumbs thumbs;
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    /** Clock-ins and sign uploads by id, oldest first. */
    private final Map<String, Record> records = new LinkedHashMap<>();
    /** Comments on any record (a clock-in, an upload, a homework) by the record's id, oldest first. */
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();

    Clocks(Groups groups, Thumbs thumbs) {
        this.groups = groups;
        this.thumbs = thumbs;
    }

    /** A clock-in task as first seen in its group's activities. */
    public static class Task {
        public final String taskId;
        public final String studyId;
        public final String content;
        public final int target;
        public final long createTime;
        public boolean ended;

        Task(String taskId, String studyId, String content, int target, long createTime) {
            this.taskId = taskId;
            this.studyId = studyId;
            this.content = content;
            this.target = target;
            this.createTime = createTime;
        }
    }

    /** A member's clock-in (taskId: the clock task) or upload to a sign task (taskId: studyId_day). */
    public static class Record {
        public final String id = UUID.randomUUID().toString();
        public final String taskId;
        public final String studyId;
        public final String username;
        public final String day;
        public final String description;
        public final List<String> imageUrls;
        public final long createTime = System.currentTimeMillis();

        Record(String taskId, String studyId, String username, String day, String description, List<String> imageUrls) {
            this.taskId = taskId;
            this.studyId = studyId;
            this.username = username;
            this.day = day;
            this.description = description;
            this.imageUrls = imageUrls;
        }
    }

    void register(TeacherServer server) {
        server.route("GET", "xueba/clock/latestTask", request -> {
            String username = request.account().username;
            String studyId = request.required("studyId");
            Task latest = null;
            synchronized (this) {
                for (Task task : tasksOf(studyId, username)) {
                    if (!task.ended) {
                        latest = task;
                    }
                }
                return latest == null ? null : taskJson(latest, username);
            }
        });
        server.route("GET", "xueba/clock/myResult", request -> {
            String username = request.account().username;
            synchronized (this) {
                return taskJson(task(request.required("taskId"), username), username);
            }
        });
        server.route("GET", "xueba/clock/record", request -> checkIn(request.account().username, request.required("taskId")));
        server.route("POST", "xueba/clock/checkIn", request -> checkIn(request.account().username, request.required("id")));
        server.route("GET", "xueba/clock/achievement", request -> taskPage(request));
        server.route("GET", "xueba/clock/tasks4stu", request -> taskPage(request));
        server.route("GET", "xueba/clock/result", request -> {
            String username = request.account().username;
            String day = request.param("day");
            synchronized (this) {
                Task task = task(request.required("taskId"), username);
                List<Record> list = records.values().stream().filter(r -> r.taskId.equals(task.taskId)
                        && (day == null || r.day.equals(day))).collect(Collectors.toList());
                return page(newestFirst(list), request, username);
            }
        });
        server.route("POST", "xueba/clock/clockIn", request -> clockIn(request.account(), request.body()));
        server.route("POST", "socket/clock/clockIn", request -> clockIn(request.account(), request.body()));
        server.route("POST", "socket/task/clockTask/close", request -> {
            String username = request.account().username;
            synchronized (this) {
                Task task = task(request.required("taskId"), username);
                Groups.Group group = groups.find(task.studyId);
                if (group == null || !group.owner.equals(username)) {
                    throw new TeacherServer.Refusal(403, "只有组长可以结束任务");
                }
                task.ended = true;
                synchronized (groups) {
                    group.activities.removeIf(a -> task.taskId.equals(text(a, "taskId")));
                }
                return true;
            }
        });
        server.route("POST", "xueba/activity/share", request -> {
            String username = request.account().username;
            groups.memberOf(request.required("studyId"), username);
            return true;
        });
        server.route("POST", "socket/task/signPub/notify", request -> signNotify(request.account().username,
                request.required("studyId"), request.param("content")));
        server.route("GET", "xueba/signGroup/sign", request -> {
            String username = request.account().username;
            String studyId = request.required("studyId");
            String month = request.required("month").substring(0, 6);
            groups.memberOf(studyId, username);
            synchronized (this) {
                Map<String, Boolean> marks = new TreeMap<>();
                for (Record record : records.values()) {
                    if (record.studyId.equals(studyId) && record.taskId.equals(signTaskId(studyId, record.day))
                            && record.day.startsWith(month)) {
                        marks.put(record.day, true);
                    }
                }
                return marks;
            }
        });
        server.route("GET", "xueba/signGroup/record", request -> {
            String username = request.account().username;
            String studyId = request.required("studyId");
            groups.memberOf(studyId, username);
            return uploads(signTaskId(studyId, request.required("day")), request, username);
        });
        server.route("GET", "xueba/signGroup/uploads", request -> {
            String username = request.account().username;
            String taskId = request.required("taskId");
            groups.memberOf(signStudyId(taskId), username);
            return uploads(signTaskId(signStudyId(taskId), signDay(taskId)), request, username);
        });
        server.route("GET", "xueba/signGroup/detail", request -> {
            String username = request.account().username;
            String taskId = request.required("taskId");
            String studyId = signStudyId(taskId);
            String day = signDay(taskId);
            groups.memberOf(studyId, username);
            synchronized (this) {
                JsonObject detail = new JsonObject();
                detail.addProperty("isEnd", day.compareTo(day(System.currentTimeMillis())) < 0);
                detail.addProperty("isUpload", records.values().stream().anyMatch(r ->
                        r.taskId.equals(signTaskId(studyId, day)) && r.username.equals(username)));
                return detail;
            }
        });
        server.route("GET", "xueba/studyGroup/record", request -> {
            String username = request.account().username;
            synchronized (this) {
                Record record = records.get(request.required("id"));
                if (record == null) {
                    throw new TeacherServer.Refusal(404, "记录不存在");
                }
                groups.memberOf(record.studyId, username);
                return recordJson(record, username, Integer.MAX_VALUE);
            }
        });
        server.route("POST", "xueba/studyGroup/comment", request -> comment(request.account(), request.body()));
    }

    // ---- the endpoints' work ----

    private JsonObject checkIn(String username, String taskId) {
        synchronized (this) {
            Task task = task(taskId, username);
            JsonObject model = new JsonObject();
            model.add("task", taskJson(task, username));
            String today = day(System.currentTimeMillis());
            for (Record record : records.values()) {
                if (record.taskId.equals(taskId) && record.username.equals(username) && record.day.equals(today)) {
                    model.add("record", recordJson(record, username, LIST_COMMENTS));
                }
            }
            return model;
        }
    }

    private List<JsonObject> taskPage(TeacherServer.Request request) {
        String username = request.account().username;
        String studyId = request.required("studyId");
        synchronized (this) {
            List<JsonObject> list = new ArrayList<>();
            for (Task task : tasksOf(studyId, username)) {
                list.add(0, taskJson(task, username));
            }
            return page(list, request);
        }
    }

    private JsonObject clockIn(Accounts.Account account, JsonObject body) {
        String taskId = text(body, "taskId");
        if (taskId == null) {
            throw new TeacherServer.Refusal(400, "缺少参数 taskId");
        }
        List<String> images = new ArrayList<>();
        if (body.has("imageUrls") && body.get("imageUrls").isJsonArray()) {
            for (JsonElement url : body.getAsJsonArray("imageUrls")) {
                images.add(url.getAsString());
            }
        }
        String studyId;
        synchronized (this) {
            studyId = task(taskId, account.username).studyId;
        }
        return clockIn(studyId, taskId, account.username, orEmpty(text(body, "description")), images);
    }

    /** Today's clock-in of a member: refused once the task ended, outside its days, twice a day or without content. */
    private JsonObject clockIn(String studyId, String taskId, String username, String description, List<String> images) {
        Groups.Group group = groups.memberOf(studyId, username);
        synchronized (this) {
            synchronized (groups) {
                discover(group);
            }
            Task task = task(taskId, username);
            long now = System.currentTimeMillis();
            String today = day(now);
            if (task.ended) {
                throw new TeacherServer.Refusal(400, "打卡任务已结束");
            }
            if (today.compareTo(day(task.createTime)) < 0 || today.compareTo(day(task.createTime + (task.target - 1) * DAY)) > 0) {
                throw new TeacherServer.Refusal(400, "不在打卡时间内");
            }
            if (description.trim().isEmpty() && images.isEmpty()) {
                throw new TeacherServer.Refusal(400, "没有打卡内容");
            }
            if (records.values().stream().anyMatch(r -> r.taskId.equals(taskId) && r.username.equals(username) && r.day.equals(today))) {
                throw new TeacherServer.Refusal(400, "今天已经打过卡了");
            }
            Record record = new Record(taskId, studyId, username, today, description.trim(), images);
            records.put(record.id, record);
            return recordJson(record, username, LIST_COMMENTS);
        }
    }

    /** The leader calls the members to upload today's work: a chat card for today's sign task. */
    private JsonObject signNotify(String username, String studyId, String content) {
        Groups.Group group = groups.memberOf(studyId, username);
        if (!group.owner.equals(username)) {
            throw new TeacherServer.Refusal(403, "只有组长可以发起作业清零");
        }
        String taskId = signTaskId(studyId, day(System.currentTimeMillis()));
        String text = content == null || content.trim().isEmpty() ? "作业清零" : content.trim();
        synchronized (groups) {
            group.activities.removeIf(a -> text(a, "type") != null && Integer.parseInt(text(a, "type")) == TASK_SIGN);
            JsonObject activity = new JsonObject();
            activity.addProperty("type", TASK_SIGN);
            activity.addProperty("taskId", taskId);
            activity.addProperty("studyId", studyId);
            activity.addProperty("groupName", group.groupName);
            activity.addProperty("groupAvatar", group.avatar);
            activity.addProperty("content", text);
            activity.addProperty("userCount", group.members.size() - 1);
            group.activities.add(activity);
        }
        taskSide.listSign(studyId, taskId, text);
        return groups.postTask(studyId, username, TASK_SIGN, text, taskId);
    }

    private List<JsonObject> uploads(String taskId, TeacherServer.Request request, String username) {
        synchronized (this) {
            List<Record> list = records.values().stream().filter(r -> r.taskId.equals(taskId)).collect(Collectors.toList());
            return page(newestFirst(list), request, username);
        }
    }

    private JsonObject comment(Accounts.Account account, JsonObject body) {
        String recordId = text(body, "recordId");
        String content = text(body, "content");
        if (recordId == null) {
            throw new TeacherServer.Refusal(400, "缺少参数 recordId");
        }
        if (content == null || content.trim().isEmpty()) {
            throw new TeacherServer.Refusal(400, "评论不能为空");
        }
        synchronized (this) {
            Record record = records.get(recordId);
            if (record != null) {
                groups.memberOf(record.studyId, account.username);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", UUID.randomUUID().toString());
            comment.addProperty("username", account.username);
            comment.addProperty("nickname", account.nickname);
            comment.addProperty("avatar", account.avatar);
            comment.addProperty("content", content.trim());
            comment.addProperty("recordId", recordId);
            comment.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 0);
            for (String key : new String[]{"replyId", "replyUsername", "replyNickname", "replyAvatar"}) {
                if (text(body, key) != null) {
                    comment.addProperty(key, text(body, key));
                }
            }
            comment.addProperty("createTime", System.currentTimeMillis());
            comments.computeIfAbsent(recordId, k -> new ArrayList<>()).add(comment);
            return comment;
        }
    }

    // ---- what students do (tests call these for them) ----

    /** The student clocks in today on a clock task of the group; returns the record. */
    public JsonObject clockIn(String studyId, String taskId, String username, String description) {
        return clockIn(studyId, taskId, username, description, new ArrayList<>());
    }

    /** The student uploads work on a day (yyyyMMdd) to the group's sign task of that day; returns the record. */
    public JsonObject sign(String studyId, String username, String day, String description) {
        groups.memberOf(studyId, username);
        synchronized (this) {
            Record record = new Record(signTaskId(studyId, day), studyId, username, day, description, new ArrayList<>());
            records.put(record.id, record);
            return recordJson(record, username, LIST_COMMENTS);
        }
    }

    /** The student likes a record (a clock-in or an upload). */
    public void like(String recordId, String username) {
        synchronized (this) {
            if (!records.containsKey(recordId)) {
                throw new IllegalArgumentException("no record " + recordId);
            }
        }
        thumbs.add(SIGN_IN, recordId, username);
    }

    // ---- what tests and the other areas read ----

    /** Whether the clock task was closed. */
    public synchronized boolean ended(String taskId) {
        Task task = tasks.get(taskId);
        return task != null && task.ended;
    }

    /** How many clock-ins (or uploads, for a sign task's id) the task has. */
    public synchronized int count(String taskId) {
        return (int) records.values().stream().filter(r -> r.taskId.equals(taskId)).count();
    }

    /** The comments on a record (of any kind), oldest first. */
    public synchronized List<JsonObject> comments(String recordId) {
        return new ArrayList<>(comments.getOrDefault(recordId, Collections.emptyList()));
    }

    // ---- helpers ----

    /** A clock task the viewer may see: kept since first seen, else found in the viewer's groups' activities. */
    private Task task(String taskId, String username) {
        Task task = tasks.get(taskId);
        if (task == null) {
            synchronized (groups) {
                for (Groups.Group group : groups.groupsOf(username)) {
                    discover(group);
                }
            }
            task = tasks.get(taskId);
        }
        if (task == null) {
            throw new TeacherServer.Refusal(404, "打卡任务不存在");
        }
        groups.memberOf(task.studyId, username);
        return task;
    }

    /** The group's clock tasks, oldest first. */
    private List<Task> tasksOf(String studyId, String username) {
        Groups.Group group = groups.memberOf(studyId, username);
        synchronized (groups) {
            discover(group);
        }
        return tasks.values().stream().filter(t -> t.studyId.equals(studyId)).collect(Collectors.toList());
    }

    /** Keeps the clock tasks among the group's activities that are not kept yet. */
    private void discover(Groups.Group group) {
        for (JsonObject activity : group.activities) {
            String type = text(activity, "type");
            String taskId = text(activity, "taskId");
            if (taskId == null || type == null || tasks.containsKey(taskId)
                    || (Integer.parseInt(type) != SIGN_IN && Integer.parseInt(type) != OVERTAKE_SIGN)) {
                continue;
            }
            long created = activity.has("createTime") ? activity.get("createTime").getAsLong() : cardTime(group, taskId);
            int target = activity.has("target") ? Math.max(1, activity.get("target").getAsInt()) : 1;
            tasks.put(taskId, new Task(taskId, group.studyId, text(activity, "content"), target, created));
        }
    }

    /** When the task's chat card was posted (now, when there is none). */
    private static long cardTime(Groups.Group group, String taskId) {
        for (JsonObject message : group.messages) {
            if (taskId.equals(text(message, "taskId"))) {
                return message.get("createTime").getAsLong();
            }
        }
        return System.currentTimeMillis();
    }

    private JsonObject taskJson(Task task, String viewer) {
        Groups.Group group = groups.find(task.studyId);
        Map<String, Integer> result = new TreeMap<>();
        Map<String, String> mine = new TreeMap<>();
        for (Record record : records.values()) {
            if (record.taskId.equals(task.taskId)) {
                result.merge(record.day, 1, Integer::sum);
                if (record.username.equals(viewer)) {
                    mine.put(record.day, record.id);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", task.taskId);
        json.addProperty("studyId", task.studyId);
        json.addProperty("content", task.content);
        json.addProperty("target", task.target);
        json.addProperty("createTime", task.createTime);
        json.addProperty("end", task.createTime + task.target * DAY);
        json.addProperty("isEnd", task.ended || day(System.currentTimeMillis()).compareTo(day(task.createTime + (task.target - 1) * DAY)) > 0);
        json.addProperty("userCount", group == null ? 0 : group.members.size() - 1);
        json.add("result", TeacherServer.GSON.toJsonTree(result));
        json.add("myResult", TeacherServer.GSON.toJsonTree(mine));
        return json;
    }

    private JsonObject recordJson(Record record, String viewer, int maxComments) {
        Set<String> likers = thumbs.likers(record.id);
        JsonObject json = new JsonObject();
        json.addProperty("id", record.id);
        json.addProperty("taskId", record.taskId);
        json.addProperty("username", record.username);
        json.addProperty("nickname", groups.nickname(record.username));
        json.addProperty("avatar", groups.avatar(record.username));
        json.addProperty("description", record.description);
        json.add("imageUrls", TeacherServer.GSON.toJsonTree(record.imageUrls));
        json.addProperty("status", 1);
        json.addProperty("createTime", record.createTime);
        json.addProperty("favour", likers.size());
        json.addProperty("isFavour", likers.contains(viewer));
        JsonArray list = new JsonArray();
        for (JsonObject comment : comments.getOrDefault(record.id, Collections.emptyList())) {
            if (list.size() < maxComments) {
                list.add(comment);
            }
        }
        json.add("comments", list);
        return json;
    }

    private List<JsonObject> page(List<Record> list, TeacherServer.Request request, String viewer) {
        return page(list.stream().map(r -> recordJson(r, viewer, LIST_COMMENTS)).collect(Collectors.toList()), request);
    }

    private static <T> List<T> page(List<T> all, TeacherServer.Request request) {
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static List<Record> newestFirst(List<Record> list) {
        List<Record> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(millis));
    }

    private static String signTaskId(String studyId, String day) {
        return studyId + "_" + day;
    }

    /** A sign task's id is the studyId, "_" and the day, which may be written with separators. */
    private static String signStudyId(String taskId) {
        int cut = taskId.lastIndexOf('_');
        if (cut < 0) {
            throw new TeacherServer.Refusal(404, "任务不存在");
        }
        return taskId.substring(0, cut);
    }

    private static String signDay(String taskId) {
        String day = taskId.substring(taskId.lastIndexOf('_') + 1).replaceAll("[^0-9]", "");
        if (day.length() != 8) {
            throw new TeacherServer.Refusal(404, "任务不存在");
        }
        return day;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
