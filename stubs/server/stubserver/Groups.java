/*
 * Stand-in backend (stubs/server): study groups. Teachers create groups and run them (rename,
 * notice, avatar, members, mute, dissolve) through the app; students are other programs' users, so
 * their side (join, talk, quit) is calls a test makes on this object (student, join, say, quit).
 * Chat messages are numbered per group (seqId); each new one is pushed to the group's other
 * members through the pusher (Realtime's socket, set by TeacherServer) as event "groupchatevent".
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class Groups {
    /** How many groups a teacher may own at once. */
    static final int MAX_GROUPS = 5;
    static final int PAGE_SIZE = 20;
    static final int ROLE_OWNER = 8;
    static final int ROLE_MEMBER = 1;
    /** The chat message types the server itself writes (ImContentType codes). */
    static final int TEXT = 1;
    static final int NOTICE = 5;
    static final int GROUP_MANAGE = 20;

    private final Accounts accounts;
    private final UserCentre userCentre;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Student> students = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<String[]> invitations = new ArrayList<>();
    /** Students' likes and comments on teachers' group tasks, per teacher, oldest first. */
    private final Map<String, List<JsonObject>> interactions = new LinkedHashMap<>();
    /** Uploaded files (pictures, recordings) by the URL they are kept under. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Background and share pictures for group pages, as the operators set them. */
    public final List<String> backgrounds = new ArrayList<>();
    public final List<String> sharePictures = new ArrayList<>();
    /** Delivers an event to a user's connected app (the socket side); none until one is set. */
    public volatile Pusher pusher;
    private int nextId = 1;

    public interface Pusher {
        void push(String username, String event, Object data);
    }

    public Groups(Accounts accounts, UserCentre userCentre) {
        this.accounts = accounts;
        this.userCentre = userCentre;
    }

    /** A student: someone who uses the student app. */
    public static class Student {
        public final String username;
        public final String nickname;
        public final String avatar;

        Student(String username, String nickname, String avatar) {
            this.username = username;
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    public static class Member {
        public final String username;
        public final int role;
        public final long joinTime = System.currentTimeMillis();
        /** The 自律 ranking's counts. */
        public int timingCount;
        public int clockCount;

        Member(String username, int role) {
            this.username = username;
            this.role = role;
        }
    }

    public static class Report {
        public final String reporter;
        public final String bizId;
        public final int type;
        public final String reason;
        public final String content;

        Report(String reporter, String bizId, int type, String reason, String content) {
            this.reporter = reporter;
            this.bizId = bizId;
            this.type = type;
            this.reason = reason;
            this.content = content;
        }
    }

    public class Group {
        public final String studyId;
        public final String owner;
        public final String code;
        public final long createTime = System.currentTimeMillis();
        public int type;
        public String groupName;
        public String description;
        public String avatar = "";
        public String serviceObject;
        public String serviceGrade;
        public List<String> serviceSubjects = new ArrayList<>();
        public String target;
        public String province;
        public String city;
        public String identity;
        public String realname;
        public long updateTime = createTime;
        /** Muted: only the owner may talk. */
        public boolean lock;
        /** Homework not yet finished (the homework side sets it). */
        public int todoCount;
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final List<JsonObject> messages = new ArrayList<>();
        /** Activities going on now (task cards), as the task side records them. */
        public final List<JsonObject> activities = new ArrayList<>();

        Group(String studyId, String owner, String code) {
            this.studyId = studyId;
            this.owner = owner;
            this.code = code;
            members.put(owner, new Member(owner, ROLE_OWNER));
        }

        public List<JsonObject> messages() {
            synchronized (Groups.this) {
                return new ArrayList<>(messages);
            }
        }
    }

    void register(TeacherServer server) {
        server.route("GET", "xueba/studyGroup/myGroups", request -> {
            String username = request.account().username;
            if ("1".equals(request.param("type"))) {
                return list(g -> g.owner.equals(username), username);
            }
            return page(list(g -> true, username), request);
        });
        server.route("GET", "xueba/studyGroup/myGroupsByTime", request -> {
            String username = request.account().username;
            long time = Long.parseLong(request.required("time"));
            List<JsonObject> older = list(g -> g.owner.equals(username) && g.updateTime < time, username);
            return older.subList(0, Math.min(15, older.size()));
        });
        server.route("GET", "xueba/studyGroup/findById", request -> {
            String username = request.account().username;
            synchronized (this) {
                return toJson(group(request.required("studyId")), username);
            }
        });
        server.route("GET", "xueba/studyGroup/findMoreById", request -> more(request.account().username,
                request.required("studyId")));
        server.route("GET", "xueba/studyGroup/findByCode", request -> byCode(request.account().username,
                request.required("code")));
        server.route("GET", "xueba/studyGroup/config", request -> {
            request.account();
            return config();
        });
        server.route("GET", "xueba/studyGroup/canCreate", request -> canCreate(request.account().username,
                Integer.parseInt(request.required("type"))));
        server.route("POST", "xueba/studyGroup/create", request -> create(request.account(), request.body()));
        server.route("POST", "xueba/studyGroup/update", request -> update(request.account().username, request.body()));
        server.route("POST", "xueba/studyGroup/avatar", request -> {
            String username = request.account().username;
            synchronized (this) {
                Group group = owned(request.required("studyId"), username);
                group.avatar = request.required("avatar");
                return toJson(group, username);
            }
        });
        server.route("POST", "xueba/studyGroup/removeMember", request -> removeMember(request.account().username,
                request.required("studyId"), request.required("username")));
        server.route("POST", "xueba/studyGroup/dissolve", request -> {
            dissolve(request.account().username, request.required("studyId"));
            return null;
        });
        server.route("GET", "xueba/studyGroup/members", request -> members(request.account().username,
                request.required("studyId")));
        server.route("GET", "xueba/studyGroup/selfRank", request -> selfRank(request.account().username,
                request.required("studyId")));
        server.route("POST", "xueba/studyGroup/chat/open", request -> {
            setLock(request.account().username, request.required("studyId"), false);
            return null;
        });
        server.route("POST", "xueba/studyGroup/chat/close", request -> {
            setLock(request.account().username, request.required("studyId"), true);
            return null;
        });
        server.route("GET", "xueba/studyGroup/chat/setting", request -> {
            String username = request.account().username;
            synchronized (this) {
                Group group = memberOf(request.required("studyId"), username);
                JsonObject setting = new JsonObject();
                setting.addProperty("studyId", group.studyId);
                setting.addProperty("lock", group.lock);
                return setting;
            }
        });
        server.route("POST", "xueba/studyGroup/chat/send", request -> send(request.account().username, request.body()));
        server.route("GET", "xueba/studyGroup/chat/lastPage", request -> lastPage(request.account().username,
                request.required("studyId"), Integer.parseInt(request.required("seqId"))));
        server.route("GET", "xueba/studyGroup/chat/messages", request -> messagePage(request.account().username,
                request.required("studyId"), Integer.parseInt(request.required("page"))));
        server.route("GET", "xueba/studyGroup/invite/candidates", request -> candidates(request.account().username,
                request.required("studyId")));
        server.route("POST", "xueba/studyGroup/invite", request -> {
            invite(request.account().username, request.required("studyId"), formValues(request, "usernames"));
            return null;
        });
        server.route("GET", "xueba/studyGroup/underway", request -> {
            String username = request.account().username;
            synchronized (this) {
                return new ArrayList<>(memberOf(request.required("studyId"), username).activities);
            }
        });
        server.route("GET", "xueba/studyGroup/totalRecommend", request -> {
            request.account();
            return recommendations();
        });
        server.route("GET", "xueba/studyGroup/anonymous/totalRecommend", request -> recommendations());
        server.route("GET", "xueba/studyGroup/topic/recommend", request -> {
            request.account();
            return new ArrayList<>();
        });
        server.route("GET", "xueba/studyGroup/interact", request -> {
            String username = request.account().username;
            int type = Integer.parseInt(request.required("type"));
            synchronized (this) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject notice : interactions.getOrDefault(username, new ArrayList<>())) {
                    if (notice.get("subType").getAsInt() == type) {
                        list.add(0, notice);
                    }
                }
                return list;
            }
        });
        server.route("GET", "xueba/studyGroup/existTodo", request -> {
            String username = request.account().username;
            synchronized (this) {
                return memberOf(request.required("studyId"), username).todoCount > 0;
            }
        });
        server.route("POST", "xueba/studyGroup/quit", request -> {
            quit(request.required("studyId"), request.account().username);
            return null;
        });
        server.route("GET", "xueba/studyGroup/pictures", request -> {
            request.account();
            synchronized (this) {
                JsonObject pictures = new JsonObject();
                pictures.add("bgs", TeacherServer.GSON.toJsonTree(backgrounds));
                pictures.add("shares", TeacherServer.GSON.toJsonTree(sharePictures));
                return pictures;
            }
        });
        server.route("POST", "xueba/report", request -> {
            String reporter = request.account().username;
            synchronized (this) {
                reports.add(new Report(reporter, request.required("bizId"), Integer.parseInt(request.required("type")),
                        request.required("reason"), request.param("content")));
            }
            return null;
        });
        server.route("POST", "xueba/chat/registClient", request -> {
            request.account();
            return null;
        });
        server.route("GET", "xueba/invite/studentInfo", request -> inviteInfo(server, request.account().username));
        server.route("POST", "xueba/file/upload", request -> {
            request.account();
            List<byte[]> parts = UserCentre.Multipart.files(request.contentType, request.bytes);
            if (parts.isEmpty()) {
                throw new TeacherServer.Refusal(400, "没有要上传的文件");
            }
            String url = server.baseUrl() + "xueba/file/" + UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                files.put(url, parts.get(0));
            }
            return url;
        });
    }

    // ---- the endpoints' work ----

    private synchronized Group group(String studyId) {
        Group group = groups.get(studyId);
        if (group == null) {
            throw new TeacherServer.Refusal(404, "小组不存在或已解散");
        }
        return group;
    }

    synchronized Group memberOf(String studyId, String username) {
        Group group = group(studyId);
        if (!group.members.containsKey(username)) {
            throw new TeacherServer.Refusal(403, "你不在这个小组中");
        }
        return group;
    }

    private synchronized Group owned(String studyId, String username) {
        Group group = group(studyId);
        if (!group.owner.equals(username)) {
            throw new TeacherServer.Refusal(403, "只有组长可以这样做");
        }
        return group;
    }

    private synchronized List<JsonObject> list(java.util.function.Predicate<Group> filter, String viewer) {
        return groups.values().stream().filter(filter)
                .sorted(Comparator.comparingLong((Group g) -> g.updateTime).reversed())
                .map(g -> toJson(g, viewer)).collect(Collectors.toList());
    }

    private static List<JsonObject> page(List<JsonObject> all, TeacherServer.Request request) {
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private synchronized JsonObject toJson(Group g, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("studyId", g.studyId);
        json.addProperty("id", g.studyId);
        json.addProperty("type", g.type);
        json.addProperty("groupName", g.groupName);
        json.addProperty("description", g.description);
        json.addProperty("avatar", g.avatar);
        json.addProperty("code", g.code);
        json.addProperty("serviceObject", g.serviceObject);
        json.addProperty("serviceGrade", g.serviceGrade);
        json.add("serviceSubjects", TeacherServer.GSON.toJsonTree(g.serviceSubjects));
        json.addProperty("target", g.target);
        json.addProperty("province", g.province);
        json.addProperty("city", g.city);
        json.addProperty("identity", g.identity);
        json.addProperty("realname", g.realname);
        json.addProperty("username", g.owner);
        json.addProperty("total", g.members.size());
        json.addProperty("createTime", g.createTime);
        json.addProperty("updateTime", g.updateTime);
        json.addProperty("todoCount", g.todoCount);
        json.addProperty("isFavor", viewer != null && g.members.containsKey(viewer));
        if (!g.messages.isEmpty()) {
            json.add("lastChatMessage", g.messages.get(g.messages.size() - 1));
        }
        return json;
    }

    private synchronized JsonObject more(String viewer, String studyId) {
        Group group = group(studyId);
        JsonObject more = new JsonObject();
        more.add("studyGroup", toJson(group, viewer));
        more.addProperty("isJoin", group.members.containsKey(viewer));
        Accounts.Account owner = accounts.byUsername(group.owner);
        if (owner != null) {
            JsonObject master = new JsonObject();
            master.addProperty("nickname", owner.nickname);
            master.addProperty("avatar", owner.avatar);
            master.addProperty("labels", "");
            master.addProperty("subjects", String.join(",", group.serviceSubjects));
            more.add("masterInfo", master);
        }
        return more;
    }

    private synchronized JsonObject byCode(String viewer, String code) {
        Group group = groups.values().stream().filter(g -> g.code.equals(code)).findFirst()
                .orElseThrow(() -> new TeacherServer.Refusal(404, "邀请码无效"));
        JsonObject result = new JsonObject();
        result.add("studyGroup", toJson(group, viewer));
        result.addProperty("isJoin", group.members.containsKey(viewer));
        return result;
    }

    /** The school stages' subjects (codes as the app's Subject enum gives them). */
    private static JsonObject config() {
        String[][] stages = {
                {"小学", "语文:101", "数学:102", "英语:103", "奥数:110"},
                {"初中", "语文:101", "数学:102", "英语:103", "物理:104", "化学:105", "生物:106", "政治:107", "历史:108", "地理:109"},
                {"高中", "语文:101", "数学:102", "英语:103", "物理:104", "化学:105", "生物:106", "政治:107", "历史:108", "地理:109"}};
        JsonArray subjects = new JsonArray();
        for (String[] stage : stages) {
            JsonObject result = new JsonObject();
            result.addProperty("name", stage[0]);
            JsonArray contents = new JsonArray();
            for (int i = 1; i < stage.length; i++) {
                JsonObject kv = new JsonObject();
                kv.addProperty("name", stage[i].split(":")[0]);
                kv.addProperty("value", stage[i].split(":")[1]);
                contents.add(kv);
            }
            result.add("contents", contents);
            subjects.add(result);
        }
        JsonObject config = new JsonObject();
        config.addProperty("debug", false);
        config.add("subjects", subjects);
        config.add("services", new JsonArray());
        return config;
    }

    /** A teacher may create a group of a known type once certified, up to MAX_GROUPS of them. */
    private synchronized List<Integer> canCreate(String username, int type) {
        if (type != 0 && type != 100 && type != 200 && type != 300) {
            throw new TeacherServer.Refusal(400, "没有这种小组");
        }
        UserCentre.Certification certification = userCentre.certification(accounts.byUsername(username).phone);
        if (certification == null || certification.status != 2) {
            throw new TeacherServer.Refusal(400, "创建小组需要先通过身份认证");
        }
        long owned = groups.values().stream().filter(g -> g.owner.equals(username)).count();
        if (owned >= MAX_GROUPS) {
            throw new TeacherServer.Refusal(400, "你创建的小组已达上限（" + MAX_GROUPS + "个）");
        }
        List<Integer> types = new ArrayList<>();
        types.add(type);
        return types;
    }

    private synchronized JsonObject create(Accounts.Account account, JsonObject body) {
        canCreate(account.username, body.has("type") ? body.get("type").getAsInt() : -1);
        String name = text(body, "groupName");
        if (name == null || name.isEmpty()) {
            throw new TeacherServer.Refusal(400, "请填写小组名称");
        }
        String code;
        do {
            code = String.valueOf(100000 + (int) (Math.random() * 900000));
        } while (codeTaken(code));
        Group group = new Group("sg" + nextId++, account.username, code);
        group.type = body.get("type").getAsInt();
        apply(group, body);
        groups.put(group.studyId, group);
        return toJson(group, account.username);
    }

    private boolean codeTaken(String code) {
        return groups.values().stream().anyMatch(g -> g.code.equals(code));
    }

    /** Takes the editable fields the body carries. */
    private void apply(Group group, JsonObject body) {
        group.groupName = orElse(text(body, "groupName"), group.groupName);
        group.description = orElse(text(body, "description"), group.description);
        group.target = orElse(text(body, "target"), group.target);
        group.serviceObject = orElse(text(body, "serviceObject"), group.serviceObject);
        group.serviceGrade = orElse(text(body, "serviceGrade"), group.serviceGrade);
        group.province = orElse(text(body, "province"), group.province);
        group.city = orElse(text(body, "city"), group.city);
        group.identity = orElse(text(body, "identity"), group.identity);
        group.realname = orElse(text(body, "realname"), group.realname);
        if (body.has("serviceSubjects") && body.get("serviceSubjects").isJsonArray()) {
            group.serviceSubjects = new ArrayList<>();
            for (JsonElement subject : body.getAsJsonArray("serviceSubjects")) {
                group.serviceSubjects.add(subject.getAsString());
            }
        }
    }

    private synchronized JsonObject update(String username, JsonObject body) {
        Group group = owned(text(body, "studyId"), username);
        String name = text(body, "groupName");
        if (name != null && name.trim().isEmpty()) {
            throw new TeacherServer.Refusal(400, "小组名称不能为空");
        }
        apply(group, body);
        group.updateTime = System.currentTimeMillis();
        return toJson(group, username);
    }

    private synchronized JsonObject removeMember(String username, String studyId, String member) {
        Group group = owned(studyId, username);
        if (member.equals(group.owner)) {
            throw new TeacherServer.Refusal(400, "不能删除组长");
        }
        if (group.members.remove(member) == null) {
            throw new TeacherServer.Refusal(400, "该同学不在小组中");
        }
        return toJson(group, username);
    }

    private void dissolve(String username, String studyId) {
        Group group;
        synchronized (this) {
            group = owned(studyId, username);
            if (group.todoCount > 0) {
                throw new TeacherServer.Refusal(400, "还有未处理的作业，不能解散小组");
            }
            groups.remove(studyId);
        }
        JsonObject event = new JsonObject();
        event.addProperty("studyId", studyId);
        for (String member : group.members.keySet()) {
            if (!member.equals(username)) {
                push(member, "groupdissolveevent", event);
            }
        }
    }

    private synchronized List<JsonObject> members(String username, String studyId) {
        Group group = memberOf(studyId, username);
        List<JsonObject> list = new ArrayList<>();
        for (Member member : group.members.values()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", member.username);
            json.addProperty("groupId", studyId);
            json.addProperty("nickname", nickname(member.username));
            json.addProperty("avatar", avatar(member.username));
            json.addProperty("role", member.role);
            list.add(json);
        }
        return list;
    }

    /** Members by timing count, then check-in count (the owner is not ranked). */
    private synchronized JsonObject selfRank(String username, String studyId) {
        Group group = memberOf(studyId, username);
        List<Member> ranked = group.members.values().stream().filter(m -> m.role != ROLE_OWNER)
                .sorted(Comparator.comparingInt((Member m) -> m.timingCount).thenComparingInt(m -> m.clockCount).reversed())
                .collect(Collectors.toList());
        JsonArray ranks = new JsonArray();
        int mine = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Member member = ranked.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("username", member.username);
            json.addProperty("nickname", nickname(member.username));
            json.addProperty("avatar", avatar(member.username));
            json.addProperty("timingCount", member.timingCount);
            json.addProperty("clockCount", member.clockCount);
            ranks.add(json);
            if (member.username.equals(username)) {
                mine = i + 1;
            }
        }
        JsonObject result = new JsonObject();
        result.add("userRanks", ranks);
        result.addProperty("userRank", mine);
        return result;
    }

    private void setLock(String username, String studyId, boolean lock) {
        Group group;
        synchronized (this) {
            group = owned(studyId, username);
            group.lock = lock;
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("studyId", studyId);
        setting.addProperty("lock", lock);
        for (String member : group.members.keySet()) {
            push(member, "groupsettingevent", setting);
        }
        post(group, group.owner, NOTICE, lock ? "群主关闭了群聊" : "群主开启了群聊", null);
    }

    /** A message the app sends: stored with the next number, then pushed to the other members. */
    private JsonObject send(String username, JsonObject body) {
        String studyId = text(body, "studyId");
        String text = text(body, "message");
        int type = body.has("type") && !body.get("type").isJsonNull() ? body.get("type").getAsInt() : TEXT;
        if (text == null || text.isEmpty()) {
            throw new TeacherServer.Refusal(400, "消息不能为空");
        }
        Group group;
        synchronized (this) {
            group = memberOf(studyId, username);
            if (group.lock && !group.owner.equals(username)) {
                throw new TeacherServer.Refusal(400, "群主关闭了群聊功能");
            }
        }
        return post(group, username, type, text, body);
    }

    private JsonObject post(Group group, String username, int type, String text, JsonObject body) {
        JsonObject message = new JsonObject();
        synchronized (this) {
            String id = body != null && text(body, "id") != null ? text(body, "id") : UUID.randomUUID().toString();
            message.addProperty("id", id);
            message.addProperty("seqId", group.messages.size() + 1);
            message.addProperty("studyId", group.studyId);
            message.addProperty("type", type);
            message.addProperty("message", text);
            message.addProperty("createTime", System.currentTimeMillis());
            message.addProperty("username", username);
            message.addProperty("nickname", nickname(username));
            message.addProperty("avatar", avatar(username));
            for (String key : new String[]{"taskId", "at", "duration"}) {
                if (body != null && body.has(key) && !body.get(key).isJsonNull()) {
                    message.add(key, body.get(key));
                }
            }
            group.messages.add(message);
            group.updateTime = message.get("createTime").getAsLong();
        }
        for (String member : new ArrayList<>(group.members.keySet())) {
            if (!member.equals(username)) {
                push(member, "groupchatevent", message);
            }
        }
        return message;
    }

    /** The 20 messages before seqId (0: the newest 20), oldest first. */
    private synchronized List<JsonObject> lastPage(String username, String studyId, int seqId) {
        List<JsonObject> messages = memberOf(studyId, username).messages;
        int end = seqId <= 0 ? messages.size() : Math.min(messages.size(), seqId - 1);
        return new ArrayList<>(messages.subList(Math.max(0, end - PAGE_SIZE), end));
    }

    /** Page n of the chat, newest first. */
    private synchronized List<JsonObject> messagePage(String username, String studyId, int page) {
        List<JsonObject> messages = new ArrayList<>(memberOf(studyId, username).messages);
        java.util.Collections.reverse(messages);
        int from = Math.min(messages.size(), (Math.max(1, page) - 1) * PAGE_SIZE);
        return messages.subList(from, Math.min(messages.size(), from + PAGE_SIZE));
    }

    /** Students not yet in the group, not yet invited to it. */
    private synchronized List<JsonObject> candidates(String username, String studyId) {
        Group group = owned(studyId, username);
        List<JsonObject> list = new ArrayList<>();
        for (Student student : students.values()) {
            boolean invited = invitations.stream().anyMatch(i -> i[0].equals(studyId) && i[1].equals(student.username));
            if (!group.members.containsKey(student.username) && !invited && list.size() < 15) {
                JsonObject json = new JsonObject();
                json.addProperty("username", student.username);
                json.addProperty("nickname", student.nickname);
                json.addProperty("avatar", student.avatar);
                list.add(json);
            }
        }
        return list;
    }

    private void invite(String username, String studyId, List<String> usernames) {
        JsonObject event = new JsonObject();
        synchronized (this) {
            Group group = owned(studyId, username);
            if (usernames.isEmpty()) {
                throw new TeacherServer.Refusal(400, "请选择要邀请的同学");
            }
            for (String student : usernames) {
                invitations.add(new String[]{studyId, student, username});
            }
            event.add("studyGroup", toJson(group, null));
        }
        for (String student : usernames) {
            push(student, "groupinviteevent", event);
        }
    }

    private synchronized List<JsonObject> recommendations() {
        List<JsonObject> list = new ArrayList<>();
        for (Group group : groups.values()) {
            list.addAll(group.activities);
        }
        return list;
    }

    /** How many students the teacher's groups have, and the link that invites more. */
    private synchronized JsonObject inviteInfo(TeacherServer server, String username) {
        int students = 0;
        for (Group group : groups.values()) {
            if (group.owner.equals(username)) {
                students += group.members.size() - 1;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("info", students);
        info.addProperty("link", server.baseUrl() + "xueba/invite/anonymous/join?inviter=" + username);
        return info;
    }

    // ---- what students do (tests call these for them) ----

    /** Registers a student, who can then join groups and talk. */
    public synchronized Student student(String username, String nickname) {
        Student student = new Student(username, nickname, "");
        students.put(username, student);
        return student;
    }

    /** The student joins a group by its invite code; the chat announces it. */
    public Group join(String code, String username) {
        Group group;
        synchronized (this) {
            group = groups.values().stream().filter(g -> g.code.equals(code)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no group with code " + code));
            group.members.putIfAbsent(username, new Member(username, ROLE_MEMBER));
        }
        post(group, username, GROUP_MANAGE, nickname(username) + "加入了小组", null);
        return group;
    }

    /** The student says something in the group's chat; returns the stored message. */
    public JsonObject say(String studyId, String username, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("studyId", studyId);
        body.addProperty("message", text);
        body.addProperty("type", TEXT);
        return send(username, body);
    }

    /** A task's chat card (type: its ImContentType code) from a member, with the task's id; returns it. */
    public JsonObject postTask(String studyId, String username, int type, String text, String taskId) {
        JsonObject body = new JsonObject();
        body.addProperty("taskId", taskId);
        Group group;
        synchronized (this) {
            group = memberOf(studyId, username);
        }
        return post(group, username, type, text, body);
    }

    /**
     * The student likes (type 1) or comments on (type 2, with the words) a task of the group; its
     * owner is told ("interactevent").
     */
    public void interact(String studyId, String username, int type, String content) {
        JsonObject notice = new JsonObject();
        String owner;
        synchronized (this) {
            Group group = memberOf(studyId, username);
            owner = group.owner;
            notice.addProperty("subType", type);
            notice.addProperty("studyId", studyId);
            notice.addProperty("username", username);
            notice.addProperty("nickname", nickname(username));
            notice.addProperty("avatar", avatar(username));
            notice.addProperty("content", type == 1 ? nickname(username) + "赞了你的任务" : content);
            notice.addProperty("createTime", System.currentTimeMillis());
            interactions.computeIfAbsent(owner, k -> new ArrayList<>()).add(notice);
        }
        push(owner, "interactevent", notice);
    }

    /** The student (or any member but the owner) leaves the group. */
    public void quit(String studyId, String username) {
        synchronized (this) {
            Group group = memberOf(studyId, username);
            if (group.owner.equals(username)) {
                throw new TeacherServer.Refusal(400, "组长不能退出小组，可以解散小组");
            }
            group.members.remove(username);
        }
    }

    /** A group by its studyId, or null when there is none (or it was dissolved). */
    public synchronized Group find(String studyId) {
        return groups.get(studyId);
    }

    /** The groups the teacher owns, oldest first. */
    public synchronized List<Group> groupsOf(String owner) {
        return groups.values().stream().filter(g -> g.owner.equals(owner)).collect(Collectors.toList());
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** The bytes of an uploaded file, by its URL, or null. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    /** The students invited to a group. */
    public synchronized List<String> invited(String studyId) {
        return invitations.stream().filter(i -> i[0].equals(studyId)).map(i -> i[1]).collect(Collectors.toList());
    }

    // ---- helpers ----

    private void push(String username, String event, Object data) {
        Pusher target = pusher;
        if (target != null) {
            // as plain maps and lists, whole numbers as longs, so the socket side writes them as JSON
            target.push(username, event, data instanceof JsonElement
                    ? new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson((JsonElement) data, Object.class) : data);
        }
    }

    String nickname(String username) {
        Student student = students.get(username);
        if (student != null) {
            return student.nickname;
        }
        Accounts.Account account = accounts.byUsername(username);
        return account == null ? username : account.nickname;
    }

    String avatar(String username) {
        Student student = students.get(username);
        if (student != null) {
            return student.avatar;
        }
        Accounts.Account account = accounts.byUsername(username);
        return account == null ? "" : account.avatar;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static String orElse(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /** Every value of a form field sent more than once (Retrofit sends an array field so). */
    private static List<String> formValues(TeacherServer.Request request, String name) {
        List<String> values = new ArrayList<>();
        String body = new String(request.bytes, StandardCharsets.UTF_8);
        String query = body.isEmpty() ? "" : body;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
