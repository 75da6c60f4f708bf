/*
 * Stand-in backend (stubs/server): the study groups' timing rooms. A member starts a room (what
 * to study, for how long), others like it, its owner ends it: finished when its time was up, given
 * up otherwise, with the time studied. The rooms' events reach the group's members through
 * Realtime's socket; the owner's running room is also the one Home reports as "doing".
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Timing {
    static final int PAGE_SIZE = 10;
    /** The type of the group activity "计时学习" (ImContentType.TimeStudy). */
    static final int TIME_STUDY = 36;

    private final Groups groups;
    private final Home home;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private int nextId = 1;
    /** What a room may be for and last (seconds), as the operators set them. */
    public final List<String> labels = new ArrayList<>(Arrays.asList("语文", "数学", "英语", "物理"));
    public final List<Integer> durations = new ArrayList<>(Arrays.asList(1500, 1800, 2700, 3600));

    /** A room as the app reads it (its fields are TimingRoom's). */
    public static class Room {
        public String id;
        public String username;
        public String nickName;
        public String avatar;
        public String studyId;
        public String content;
        public int duration;
        public long createTime;
        /** 1 running, 2 finished (its time was up), 3 given up. */
        public int status = 1;
        public Long studyDuration;
        public int likeCount;
        public final List<String> likeList = new ArrayList<>();
        public int bgIndex;
        public int client = 1;
        public Boolean shareToGroup;
    }

    public Timing(Groups groups, Home home) {
        this.groups = groups;
        this.home = home;
    }

    void register(TeacherServer server) {
        server.route("GET", "xueba/timingRoom/config", request -> {
            request.account();
            synchronized (this) {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("labels", new ArrayList<>(labels));
                config.put("durations", new ArrayList<>(durations));
                return config;
            }
        });
        server.route("POST", "socket/timingRoom/create", request -> {
            Accounts.Account account = request.account();
            JsonObject body = request.body();
            String studyId = request.required("studyId");
            String content = request.required("content");
            int duration = body.has("duration") && !body.get("duration").isJsonNull() ? body.get("duration").getAsInt() : 0;
            Groups.Group group = groups.find(studyId);
            if (group == null || !group.members.containsKey(account.username)) {
                throw new TeacherServer.Refusal(500, "你不在这个学习小组里");
            }
            Room room;
            synchronized (this) {
                if (!durations.contains(duration)) {
                    throw new TeacherServer.Refusal(500, "请选择计时时长");
                }
                if (running(account.username) != null) {
                    throw new TeacherServer.Refusal(500, "你当前还有正在进行的计时任务");
                }
                room = new Room();
                room.id = "room" + nextId++;
                room.username = account.username;
                room.nickName = request.param("nickName") != null ? request.param("nickName") : account.nickname;
                room.avatar = request.param("avatar") != null ? request.param("avatar") : account.avatar;
                room.studyId = studyId;
                room.content = content;
                room.duration = duration;
                room.createTime = System.currentTimeMillis();
                room.bgIndex = body.has("bgIndex") ? body.get("bgIndex").getAsInt() : 0;
                room.client = body.has("client") ? body.get("client").getAsInt() : 1;
                room.shareToGroup = body.has("shareToGroup") && body.get("shareToGroup").getAsBoolean();
                rooms.put(room.id, room);
            }
            home.setRunningTimingRoom(account.username, room.id, studyId, room.client);
            underway(studyId);
            tellGroup(room, "startTimingEvent");
            return room;
        });
        server.route("GET", "xueba/timingRoom/findById", request -> {
            Accounts.Account account = request.account();
            Room room = room(request.required("roomId"));
            if (!room.username.equals(account.username) && room.status == 1) {
                Map<String, Object> joined = new LinkedHashMap<>();
                joined.put("roomId", room.id);
                joined.put("username", account.username);
                joined.put("avatar", request.param("avatar"));
                push(room.username, "joinRoomEvent", joined);
            }
            return room;
        });
        server.route("GET", "xueba/timingRoom/roomInfos", request -> {
            request.account();
            String studyId = request.required("studyId");
            return page(r -> r.studyId.equals(studyId) && r.status == 1, request);
        });
        server.route("GET", "xueba/timingRoom/record", request -> {
            String username = request.account().username;
            String studyId = request.required("studyId");
            return page(r -> r.studyId.equals(studyId) && r.username.equals(username), request);
        });
        server.route("POST", "xueba/timingRoom/end", request -> {
            Accounts.Account account = request.account();
            Room room = room(request.required("roomId"));
            synchronized (this) {
                if (!room.username.equals(account.username)) {
                    throw new TeacherServer.Refusal(500, "只能结束自己的计时");
                }
                if (room.status != 1) {
                    return false;
                }
                long studied = System.currentTimeMillis() - room.createTime;
                room.status = studied >= room.duration * 1000L ? 2 : 3;
                room.studyDuration = Math.min(studied, room.duration * 1000L);
            }
            home.setRunningTimingRoom(account.username, null, null, 0);
            underway(room.studyId);
            tellGroup(room, room.status == 2 ? "finishTimingEvent" : "quitTimingEvent");
            return true;
        });
        server.route("POST", "socket/timingRoom/like", request -> {
            Accounts.Account account = request.account();
            Room room = room(request.required("roomId"));
            int count = Integer.parseInt(request.required("likeCount"));
            if (!like(room, count, request.param("avatar") != null ? request.param("avatar") : account.avatar)) {
                return false;
            }
            starUp(room);
            return true;
        });
    }

    private synchronized Room room(String id) {
        Room room = rooms.get(id);
        if (room == null) {
            throw new TeacherServer.Refusal(500, "计时房间不存在");
        }
        return room;
    }

    private synchronized Room running(String username) {
        for (Room room : rooms.values()) {
            if (room.username.equals(username) && room.status == 1) {
                return room;
            }
        }
        return null;
    }

    /** Newest first, a page of PAGE_SIZE. */
    private synchronized List<Room> page(Predicate<Room> which, TeacherServer.Request request) {
        List<Room> all = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (which.test(room)) {
                all.add(0, room);
            }
        }
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Counts the likes of a running room; the liker's avatar goes first in its list, once. */
    private synchronized boolean like(Room room, int count, String avatar) {
        if (room.status != 1 || count <= 0) {
            return false;
        }
        room.likeCount += count;
        if (avatar != null && !avatar.isEmpty() && !room.likeList.contains(avatar)) {
            room.likeList.add(0, avatar);
        }
        return true;
    }

    private void starUp(Room room) {
        Map<String, Object> star = new LinkedHashMap<>();
        star.put("roomId", room.id);
        synchronized (this) {
            star.put("count", room.likeCount);
        }
        push(room.username, "starUpEvent", star);
    }

    /** The group's running rooms, as one of the activities going on in it now. */
    private void underway(String studyId) {
        Groups.Group group = groups.find(studyId);
        List<Room> running = new ArrayList<>();
        synchronized (this) {
            for (Room room : rooms.values()) {
                if (room.studyId.equals(studyId) && room.status == 1) {
                    running.add(room);
                }
            }
        }
        synchronized (groups) {
            group.activities.removeIf(a -> a.has("type") && a.get("type").getAsInt() == TIME_STUDY);
            if (!running.isEmpty()) {
                JsonObject activity = new JsonObject();
                activity.addProperty("type", TIME_STUDY);
                activity.addProperty("taskId", studyId);
                activity.addProperty("studyId", studyId);
                activity.addProperty("groupName", group.groupName);
                activity.addProperty("groupAvatar", group.avatar);
                activity.addProperty("content", running.size() + "人正在计时学习");
                activity.addProperty("userCount", running.size());
                activity.add("timingRooms", TeacherServer.GSON.toJsonTree(running));
                group.activities.add(activity);
            }
        }
    }

    /** The room's event to every member of its group. */
    private void tellGroup(Room room, String event) {
        Groups.Group group = groups.find(room.studyId);
        if (group == null) {
            return;
        }
        List<String> members;
        synchronized (groups) {
            members = new ArrayList<>(group.members.keySet());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (this) {
            data.put("roomId", room.id);
            data.put("studyId", room.studyId);
            data.put("username", room.username);
            data.put("status", room.status);
        }
        for (String member : members) {
            push(member, event, data);
        }
    }

    private void push(String username, String event, Object data) {
        Groups.Pusher pusher = groups.pusher;
        if (pusher != null) {
            pusher.push(username, event, data);
        }
    }

    // ---- for tests and the launcher: what the students do ----

    /** A student likes a running room: counted, and the owner's app hears who ("thumbsUpEvent"). */
    public boolean studentLikes(String roomId, String username, String nickname, String avatar) {
        Room room = room(roomId);
        if (!like(room, 1, avatar)) {
            return false;
        }
        Map<String, Object> thumbs = new LinkedHashMap<>();
        thumbs.put("bizId", roomId);
        thumbs.put("username", username);
        thumbs.put("nickname", nickname);
        thumbs.put("avatar", avatar);
        push(room.username, "thumbsUpEvent", thumbs);
        starUp(room);
        return true;
    }

    /** The user's rooms, oldest first. */
    public synchronized List<Room> roomsOf(String username) {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.username.equals(username)) {
                list.add(room);
            }
        }
        return list;
    }
}
