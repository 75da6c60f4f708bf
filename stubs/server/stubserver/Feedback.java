/* Stand-in backend (stubs/server): the feedback users send from the help page, for the operators. */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Feedback {
    private final List<Map<String, String>> entries = new ArrayList<>();

    void register(TeacherServer server) {
        server.route("POST", "xueba/user/help", request -> {
            String username = request.account().username;
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new TeacherServer.Refusal(400, "请填写反馈内容");
            }
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("username", username);
            entry.put("title", request.param("title"));
            entry.put("content", content.trim());
            entry.put("connectInfo", request.param("connectInfo"));
            entry.put("groupId", request.param("groupId"));
            synchronized (this) {
                entries.add(entry);
            }
            return null;
        });
    }

    /** What was sent so far, oldest first. */
    public synchronized List<Map<String, String>> entries() {
        return new ArrayList<>(entries);
    }
}
