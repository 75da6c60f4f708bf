/*
 * Stand-in backend (stubs/server): the main screen and its home tab — what the operators publish
 * (banners, activities, the sundry switches, the sensitive-word lexicon, the charity campaign),
 * the teachers' score ranking, the students who like ("favour") a teacher, and the start-up checks
 * (the push id of the last device logged in, the teacher's running timing room).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Home {
    /** Favoured-student pages hold this many. */
    static final int PAGE_SIZE = 10;

    private final Accounts accounts;
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    private final Map<String, Score> scores = new HashMap<>();
    private final Map<String, List<Favour>> favours = new HashMap<>();
    private final Map<String, Map<String, Object>> timingRooms = new HashMap<>();
    private final Set<String> charityMembers = new HashSet<>();
    private final Set<String> down = new HashSet<>();
    private final List<String> lexicon = new ArrayList<>();
    private int lexiconVersion;
    private int charityHelps;
    private int charityIssues;
    private int studentIds;
    /** The sundry switches the app reads at start (MethodInfo). */
    public boolean starEnabled;
    public String reportUrl = "";
    public boolean teacherToTeacher = true;
    public boolean teacherToStudent = true;
    /** The video call minutes of each subject and method ("213" and method 3: "2133"), as the operators set them. */
    public final Map<String, Integer> callMinutes = new LinkedHashMap<>(Map.of("2111021", 5, "2121023", 10, "2131023", 10));
    /** Video answering rules (VideoRegulate), as the operators set them. */
    public final Map<String, Object> videoRegulate = new LinkedHashMap<>();

    public Home(Accounts accounts) {
        this.accounts = accounts;
    }

    private static class Score {
        final int score;
        final double average;

        Score(int score, double average) {
            this.score = score;
            this.average = average;
        }
    }

    /** A student's favour of a teacher. */
    public static class Favour {
        public final String userId;
        public final String nickname;
        public final String education;
        public final int meetCount;
        public final long favorTime;
        public boolean read;

        Favour(String userId, String nickname, String education, int meetCount, long favorTime) {
            this.userId = userId;
            this.nickname = nickname;
            this.education = education;
            this.meetCount = meetCount;
            this.favorTime = favorTime;
        }
    }

    void register(TeacherServer server) {
        route(server, "GET", "xueba/slideshow/anonymous/list", request -> list(banners));
        route(server, "GET", "xueba/config/activity/listByTeacher", request -> {
            request.account();
            String education = request.param("education");
            return filter(activities, a -> a.get("education") == null || a.get("education").equals(education));
        });
        route(server, "GET", "xueba/teacher/home/rankByScore", request -> ranking(request.account().username));
        route(server, "GET", "xueba/favor/favored", request ->
                page(request, favoursOf(request.account().username), f -> true));
        route(server, "GET", "xueba/favor/favoredByUnread", request ->
                page(request, favoursOf(request.account().username), f -> !f.read));
        route(server, "GET", "xueba/favor/favoredCount", request -> favoursOf(request.account().username).size());
        route(server, "GET", "xueba/favor/favoredCountByUnread", request -> {
            String username = request.account().username;
            synchronized (this) {
                return (int) favoursOf(username).stream().filter(f -> !f.read).count();
            }
        });
        route(server, "POST", "xueba/favor/favoredSetRead", request -> {
            String username = request.account().username;
            synchronized (this) {
                favoursOf(username).forEach(f -> f.read = true);
            }
            return true;
        });
        route(server, "GET", "xueba/user/jpushId", request -> request.account().pushId);
        route(server, "GET", "xueba/config/sundry", request -> sundry());
        route(server, "GET", "xueba/config/videoRegulate", request -> {
            request.account();
            synchronized (this) {
                return new LinkedHashMap<>(videoRegulate);
            }
        });
        route(server, "GET", "xueba/config/lexicon", request -> {
            synchronized (this) {
                return new TeacherServer.Download("text/plain; charset=utf-8",
                        String.join("\n", lexicon).getBytes(StandardCharsets.UTF_8));
            }
        });
        route(server, "GET", "xueba/teacher/love", request -> charity(request.account().username));
        route(server, "POST", "xueba/teacher/love/accept", request -> {
            String username = request.account().username;
            synchronized (this) {
                charityMembers.add(username);
                return charity(username);
            }
        });
        route(server, "POST", "xueba/teacher/love/out", request -> {
            String username = request.account().username;
            synchronized (this) {
                charityMembers.remove(username);
                return charity(username);
            }
        });
        route(server, "GET", "xueba/timingRoom/doing", request -> {
            String username = request.account().username;
            synchronized (this) {
                return timingRooms.get(username);
            }
        });
    }

    /** Adds the route; while the path is broken down it answers 500 instead. */
    private void route(TeacherServer server, String method, String path, TeacherServer.Handler handler) {
        server.route(method, path, request -> {
            synchronized (this) {
                if (down.contains(path)) {
                    throw new TeacherServer.Refusal(500, "服务器繁忙，请稍后再试");
                }
            }
            return handler.handle(request);
        });
    }

    private synchronized List<Map<String, Object>> list(List<Map<String, Object>> items) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> item : items) {
            copy.add(new LinkedHashMap<>(item));
        }
        return copy;
    }

    private synchronized List<Map<String, Object>> filter(List<Map<String, Object>> items,
                                                          Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (keep.test(item)) {
                copy.add(new LinkedHashMap<>(item));
            }
        }
        return copy;
    }

    /** The three best-scored teachers, then the asking teacher with their own rank (0: none). */
    private synchronized List<Map<String, Object>> ranking(String username) {
        List<String> ranked = new ArrayList<>(scores.keySet());
        ranked.sort((a, b) -> scores.get(b).score != scores.get(a).score
                ? Integer.compare(scores.get(b).score, scores.get(a).score) : a.compareTo(b));
        List<Map<String, Object>> list = new ArrayList<>();
        if (ranked.isEmpty()) {
            return list;
        }
        for (int i = 0; i < Math.min(3, ranked.size()); i++) {
            list.add(rankEntry(ranked.get(i), i + 1));
        }
        list.add(rankEntry(username, ranked.indexOf(username) + 1));
        return list;
    }

    private Map<String, Object> rankEntry(String username, int rank) {
        Accounts.Account account = accounts.byUsername(username);
        Score score = scores.get(username);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("userId", username);
        entry.put("nickname", account == null ? username : account.nickname);
        entry.put("avatar", account == null ? "" : account.avatar);
        entry.put("rank", rank);
        entry.put("score", score == null ? 0 : score.score);
        entry.put("average", score == null ? 0 : score.average);
        return entry;
    }

    private synchronized List<Favour> favoursOf(String teacher) {
        return favours.computeIfAbsent(teacher, t -> new ArrayList<>());
    }

    /** The page ("page" from 1) of the favours that pass, newest first. */
    private synchronized List<Map<String, Object>> page(TeacherServer.Request request, List<Favour> all,
                                                         Predicate<Favour> keep) {
        int page = Math.max(1, Integer.parseInt(request.required("page")));
        List<Favour> kept = new ArrayList<>();
        for (Favour favour : all) {
            if (keep.test(favour)) {
                kept.add(favour);
            }
        }
        Collections.reverse(kept);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(kept.size(), page * PAGE_SIZE); i++) {
            Favour favour = kept.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userId", favour.userId);
            item.put("nickname", favour.nickname);
            item.put("avatar", "");
            item.put("education", favour.education);
            item.put("meetCount", favour.meetCount);
            item.put("favorTime", favour.favorTime);
            list.add(item);
        }
        return list;
    }

    private synchronized Map<String, Object> sundry() {
        Map<String, Object> info = new LinkedHashMap<>();
        List<Map<String, Object>> methods = new ArrayList<>();
        for (Map.Entry<String, Integer> method : callMinutes.entrySet()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", method.getKey());
            bean.put("minute", method.getValue());
            methods.add(bean);
        }
        info.put("methodInfos", methods);
        info.put("isStarEnable", starEnabled);
        info.put("reportUrl", reportUrl);
        info.put("lexicon", lexiconVersion);
        info.put("isTeacherToTeacher", teacherToTeacher);
        info.put("isTeacherToStudent", teacherToStudent);
        info.put("gstar", Wallet.GSTAR_VALUE);
        info.put("sstar", Wallet.SSTAR_VALUE);
        info.put("gcount", 1);
        info.put("scount", 1);
        return info;
    }

    private synchronized Map<String, Object> charity(String username) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("helps", charityHelps);
        event.put("joins", charityMembers.size());
        event.put("issues", charityIssues);
        event.put("activity", charityMembers.contains(username) ? 1 : 0);
        return event;
    }

    // ---- what the operators, students and other devices do (tests call these) ----

    /** Publishes a banner: type 0 opens the web page targetUrl, 2 plays the video targetUrl. */
    public synchronized void addBanner(int type, String title, String pictureUrl, String targetUrl) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("type", type);
        banner.put("title", title);
        banner.put("url", pictureUrl);
        banner.put("targetUrl", targetUrl);
        banners.add(banner);
    }

    /** Publishes an activity for the teachers of one education (null: for all). */
    public synchronized void addActivity(int type, String title, String thumbnail, String targetUrl, String education) {
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("type", type);
        activity.put("title", title);
        activity.put("thumbnail", thumbnail);
        activity.put("targetUrl", targetUrl);
        activity.put("education", education);
        activities.add(activity);
    }

    /** A teacher's overall score and average rating from the students' evaluations. */
    public synchronized void setScore(String username, int score, double average) {
        scores.put(username, new Score(score, average));
    }

    /** A student (by nickname, grade code) starts to like the teacher, having asked them meetCount times. */
    public synchronized Favour favour(String teacher, String nickname, String education, int meetCount) {
        Favour favour = new Favour("s" + (++studentIds), nickname, education, meetCount,
                System.currentTimeMillis() + studentIds);
        favoursOf(teacher).add(favour);
        return favour;
    }

    public synchronized List<Favour> favours(String teacher) {
        return new ArrayList<>(favoursOf(teacher));
    }

    /** Publishes a new lexicon version with these words. */
    public synchronized void publishLexicon(String... words) {
        lexicon.clear();
        Collections.addAll(lexicon, words);
        lexiconVersion++;
    }

    /** The charity campaign's totals: students helped and free answers given. */
    public synchronized void setCharity(int helps, int issues) {
        charityHelps = helps;
        charityIssues = issues;
    }

    public synchronized boolean inCharity(String username) {
        return charityMembers.contains(username);
    }

    /** The account logs in on another device: the server now holds that device's push id. */
    public void loggedInElsewhere(String username, String pushId) {
        Accounts.Account account = accounts.byUsername(username);
        synchronized (accounts) {
            account.pushId = pushId;
        }
    }

    /** The teacher's own timing room is running (client 2: started in the app); null ends it. */
    public synchronized void setRunningTimingRoom(String username, String roomId, String studyId, int client) {
        if (roomId == null) {
            timingRooms.remove(username);
            return;
        }
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", roomId);
        room.put("username", username);
        room.put("studyId", studyId);
        room.put("status", 1);
        room.put("client", client);
        timingRooms.put(username, room);
    }

    /** The endpoint fails (500) until repaired. */
    public synchronized void breakDown(String path) {
        down.add(path);
    }

    public synchronized void repair(String path) {
        down.remove(path);
    }
}
