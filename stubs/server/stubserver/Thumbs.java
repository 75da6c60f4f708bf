/*
 * Stand-in backend (stubs/server): thumbs-up ("likes"). workId is the kind of thing liked (the
 * app's content type: 14 a course, which the course's favour count shows), uid the thing's id.
 */
package stubserver;

import java.util.HashSet;
import java.util.Set;

public class Thumbs {
    private static final int COURSE = 14;
    private final Courses courses;
    private final Set<String> likes = new HashSet<>();

    Thumbs(Courses courses) {
        this.courses = courses;
    }

    void register(TeacherServer server) {
        server.route("POST", "xueba/thumbs/up", request -> like(request, true));
        server.route("POST", "xueba/thumbs/cancel", request -> like(request, false));
    }

    private Object like(TeacherServer.Request request, boolean like) {
        String username = request.account().username;
        String uid = request.required("uid");
        int type = Integer.parseInt(request.required("workId"));
        if (type == COURSE) {
            if (!courses.setFavour(username, uid, like)) {
                throw new TeacherServer.Refusal(404, "课程不存在");
            }
        }
        synchronized (this) {
            String key = type + ":" + uid + ":" + username;
            if (like) {
                likes.add(key);
            } else {
                likes.remove(key);
            }
        }
        return null;
    }

    /** Someone else (a student) likes the thing (type as the app's content type). */
    public synchronized void add(int type, String uid, String username) {
        likes.add(type + ":" + uid + ":" + username);
    }

    /** Who likes the thing with this uid, whatever type it was liked as. */
    public synchronized Set<String> likers(String uid) {
        Set<String> users = new HashSet<>();
        for (String key : likes) {
            String[] parts = key.split(":", 3);
            if (parts[1].equals(uid)) {
                users.add(parts[2]);
            }
        }
        return users;
    }

    /** Whether the user likes the thing (type as the app's content type). */
    public synchronized boolean liked(int type, String uid, String username) {
        return likes.contains(type + ":" + uid + ":" + username);
    }
}
