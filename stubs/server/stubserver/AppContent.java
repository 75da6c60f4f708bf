/* Stand-in backend (stubs/server): what the operators publish to the app, such as the start-up ad. */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppContent {
    private Map<String, Object> commer;

    void register(TeacherServer server) {
        server.route("GET", "xueba/config/anonymous/commer", request -> commer);
    }

    /** Publishes a start-up ad (null withdraws it). */
    public synchronized void setCommer(String imageUrl, String linkUrl, int showTime) {
        if (imageUrl == null) {
            commer = null;
            return;
        }
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("imageUrl", imageUrl);
        ad.put("linkUrl", linkUrl);
        ad.put("showTime", showTime);
        commer = ad;
    }
}
