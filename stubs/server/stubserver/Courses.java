/*
 * Stand-in backend (stubs/server): recorded courses. The operators publish subjects, courses and
 * chapters (tests call addSubject/addCourse/addChapter); users browse, watch, comment and favour;
 * a course is bought when its order is paid (Payments). A chapter's video URL is given only to
 * whoever may play it: the chapter is free, or the user bought or recorded the course.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Courses {
    static final int PAGE_SIZE = 10;
    private final List<String[]> subjects = new ArrayList<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, Chapter> chapters = new LinkedHashMap<>();
    private int nextId = 1;

    public class Course {
        public final String id;
        public final String subjectValue;
        public final String title;
        public final int price;
        public String subtitle = "";
        public String cover = "";
        public String teacher = "";
        public String introduction = "";
        public String gain = "";
        public String content = "";
        public boolean tryAndSee;
        /** The username of the teacher who recorded it, or null for the platform's own. */
        public String recordedBy;
        public int playCount;
        public final List<Chapter> chapters = new ArrayList<>();
        final Set<String> buyers = new HashSet<>();
        final Set<String> favouredBy = new HashSet<>();

        Course(String id, String subjectValue, String title, int price) {
            this.id = id;
            this.subjectValue = subjectValue;
            this.title = title;
            this.price = price;
        }

        /** Publishes a chapter at the end of the course. */
        public Chapter addChapter(String title, boolean free) {
            synchronized (Courses.this) {
                Chapter chapter = new Chapter("ch" + nextId++, this, title, free);
                chapters.add(chapter);
                Courses.this.chapters.put(chapter.id, chapter);
                return chapter;
            }
        }

        public boolean boughtBy(String username) {
            synchronized (Courses.this) {
                return buyers.contains(username);
            }
        }

        boolean playableBy(String username, Chapter chapter) {
            return chapter.free || price <= 0 || (username != null
                    && (buyers.contains(username) || username.equals(recordedBy)));
        }
    }

    public class Chapter {
        public final String id;
        public final Course course;
        public final String title;
        public final boolean free;
        public final String videoUrl;
        public int playCount;
        public final List<Map<String, Object>> comments = new ArrayList<>();

        Chapter(String id, Course course, String title, boolean free) {
            this.id = id;
            this.course = course;
            this.title = title;
            this.free = free;
            this.videoUrl = "http://video.courses.example.com/" + course.id + "/" + id + ".mp4";
        }
    }

    /** Publishes a subject tab. */
    public synchronized void addSubject(String name, String value) {
        subjects.add(new String[]{name, value});
    }

    /** Publishes a course (price in fen; 0 is free). */
    public synchronized Course addCourse(String subjectValue, String title, int price) {
        Course course = new Course("c" + nextId++, subjectValue, title, price);
        courses.put(course.id, course);
        return course;
    }

    public synchronized Course course(String id) {
        return courses.get(id);
    }

    /** Records that the user bought the course (its order was paid). */
    synchronized void buy(String username, String courseId) {
        course(courseId).buyers.add(username);
    }

    void register(TeacherServer server) {
        server.route("GET", "xueba/course/anonymous/subjects", request -> subjects());
        server.route("GET", "xueba/course/trecommend", request -> {
            String subject = request.param("subjectValue");
            boolean all = subject == null || subject.isEmpty() || "0".equals(subject);
            return page(request, user(request), c -> all || subject.equals(c.subjectValue));
        });
        server.route("GET", "xueba/course/myBuy", request -> {
            String username = request.account().username;
            return page(request, username, c -> c.buyers.contains(username));
        });
        server.route("GET", "xueba/course/myRecorded", request -> {
            String username = request.account().username;
            return page(request, username, c -> username.equals(c.recordedBy));
        });
        server.route("GET", "xueba/course/detail", request -> detail(request, request.account().username));
        server.route("GET", "xueba/course/anonymous/detail", request -> detail(request, null));
        server.route("GET", "xueba/course/chapters", request -> chapterPage(request, request.account().username));
        server.route("GET", "xueba/course/anonymous/chapters", request -> chapterPage(request, null));
        server.route("GET", "xueba/course/comments", request -> {
            request.account();
            return comments(request);
        });
        server.route("GET", "xueba/course/anonymous/comments", this::comments);
        server.route("GET", "xueba/course/favour", request -> favour(request, request.account().username));
        server.route("GET", "xueba/course/anonymous/favour", request -> favour(request, null));
        server.route("POST", "xueba/course/comment", request -> comment(request.account(), request.body()));
        server.route("POST", "xueba/course/chapter/play", request -> play(user(request), request.required("chapterId")));
    }

    private static String user(TeacherServer.Request request) {
        try {
            return request.account().username;
        } catch (TeacherServer.Refusal notLoggedIn) {
            return null;
        }
    }

    private synchronized List<Map<String, Object>> subjects() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] subject : subjects) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("name", subject[0]);
            map.put("value", subject[1]);
            list.add(map);
        }
        return list;
    }

    private static int pageOf(TeacherServer.Request request) {
        String page = request.param("page");
        return page == null ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private synchronized List<Map<String, Object>> page(TeacherServer.Request request, String username,
                                                        java.util.function.Predicate<Course> filter) {
        List<Course> matching = new ArrayList<>();
        for (Course course : courses.values()) {
            if (filter.test(course)) {
                matching.add(course);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Course course : slice(matching, pageOf(request))) {
            list.add(view(course, username));
        }
        return list;
    }

    private Course requireCourse(String id) {
        Course course = courses.get(id);
        if (course == null) {
            throw new TeacherServer.Refusal(404, "课程不存在");
        }
        return course;
    }

    private Chapter requireChapter(String id) {
        Chapter chapter = chapters.get(id);
        if (chapter == null) {
            throw new TeacherServer.Refusal(404, "章节不存在");
        }
        return chapter;
    }

    private Map<String, Object> view(Course course, String username) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", course.id);
        map.put("title", course.title);
        map.put("subtitle", course.subtitle);
        map.put("cover", course.cover);
        map.put("subjectValue", course.subjectValue);
        map.put("price", course.price);
        map.put("chapterCount", course.chapters.size());
        map.put("playCount", course.playCount);
        map.put("favour", course.favouredBy.size());
        map.put("isFavour", username != null && course.favouredBy.contains(username));
        map.put("purchased", username != null && course.buyers.contains(username));
        map.put("tryAndSee", course.tryAndSee);
        map.put("expireTime", 0);
        return map;
    }

    private Map<String, Object> view(Chapter chapter, String username) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", chapter.id);
        map.put("courseId", chapter.course.id);
        map.put("title", chapter.title);
        map.put("introduction", "");
        map.put("cover", chapter.course.cover);
        map.put("free", chapter.free);
        map.put("playCount", chapter.playCount);
        map.put("commentCount", chapter.comments.size());
        if (chapter.course.playableBy(username, chapter)) {
            map.put("videoUrl", chapter.videoUrl);
        }
        return map;
    }

    private synchronized Map<String, Object> detail(TeacherServer.Request request, String username) {
        Course course = requireCourse(request.required("courseId"));
        Map<String, Object> introduction = new LinkedHashMap<>();
        introduction.put("teacher", course.teacher);
        introduction.put("introduction", course.introduction);
        introduction.put("gain", course.gain);
        introduction.put("content", course.content);
        List<Map<String, Object>> firstChapters = new ArrayList<>();
        for (Chapter chapter : slice(course.chapters, 1)) {
            firstChapters.add(view(chapter, username));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("course", view(course, username));
        map.put("introduction", introduction);
        map.put("chapters", firstChapters);
        return map;
    }

    private synchronized List<Map<String, Object>> chapterPage(TeacherServer.Request request, String username) {
        Course course = requireCourse(request.required("courseId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chapter chapter : slice(course.chapters, pageOf(request))) {
            list.add(view(chapter, username));
        }
        return list;
    }

    private synchronized List<Map<String, Object>> comments(TeacherServer.Request request) {
        List<Map<String, Object>> newestFirst = new ArrayList<>(requireChapter(request.required("chapterId")).comments);
        java.util.Collections.reverse(newestFirst);
        return slice(newestFirst, pageOf(request));
    }

    private synchronized Map<String, Object> favour(TeacherServer.Request request, String username) {
        Course course = requireCourse(request.required("courseId"));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", course.id);
        map.put("favour", course.favouredBy.size());
        map.put("isFavour", username != null && course.favouredBy.contains(username));
        return map;
    }

    /** Favours (or stops favouring) a course for the user; false when there is no such course. */
    synchronized boolean setFavour(String username, String courseId, boolean favour) {
        Course course = courses.get(courseId);
        if (course == null) {
            return false;
        }
        if (favour) {
            course.favouredBy.add(username);
        } else {
            course.favouredBy.remove(username);
        }
        return true;
    }

    private synchronized Map<String, Object> comment(Accounts.Account account, JsonObject body) {
        Chapter chapter = requireChapter(body.has("chapterId") ? body.get("chapterId").getAsString() : null);
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (content.isEmpty()) {
            throw new TeacherServer.Refusal(400, "评论内容不能为空");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", "cm" + nextId++);
        comment.put("chapterId", chapter.id);
        comment.put("username", account.username);
        comment.put("nickname", account.nickname);
        comment.put("avatar", account.avatar);
        comment.put("content", content);
        comment.put("client", body.has("client") ? body.get("client").getAsInt() : 0);
        comment.put("createTime", System.currentTimeMillis());
        chapter.comments.add(comment);
        return comment;
    }

    private synchronized Map<String, Object> play(String username, String chapterId) {
        Chapter chapter = requireChapter(chapterId);
        if (!chapter.course.playableBy(username, chapter)) {
            throw new TeacherServer.Refusal(403, "请先购买课程");
        }
        chapter.playCount++;
        chapter.course.playCount++;
        return view(chapter, username);
    }
}
