/*
 * Stand-in backend (stubs/server): the homework square. Students post paid homework to it (a test
 * calls post for them); a teacher takes one card at a time, and the taken card becomes one of
 * Homework's works, graded through the same endpoints (detail, submitRemarks, correctRemarks).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Square {
    static final int PAGE_SIZE = 10;

    private final Homework homework;
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private TeacherServer server;

    public Square(Homework homework) {
        this.homework = homework;
    }

    /** A posted homework: open until a teacher takes it, then graded as its work. */
    public static class Card {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public final String student;
        public final String nickname;
        public final String education;
        public final String subjectvalue;
        public final String description;
        /** The price, in hundredths of a yuan. */
        public final int money;
        public final List<String> imageUrls = new ArrayList<>();
        public final long createTime = System.currentTimeMillis();
        /** The teacher who took it and the work it became; null while open. */
        public String taker;
        public Homework.Work work;

        Card(String student, String nickname, String education, String subjectvalue, String description, int money) {
            this.student = student;
            this.nickname = nickname;
            this.education = education;
            this.subjectvalue = subjectvalue;
            this.description = description;
            this.money = money;
        }
    }

    void register(TeacherServer server) {
        this.server = server;
        server.route("GET", "xueba/remarksSquare/recommend", request -> {
            request.account();
            synchronized (this) {
                return page(cards.values().stream().filter(card -> card.taker == null), request);
            }
        });
        server.route("POST", "xueba/remarksSquare/respond", this::respond);
        server.route("GET", "xueba/remarksSquare/ongoing", request -> {
            String teacher = request.account().username;
            synchronized (this) {
                Card card = ongoing(teacher);
                return card == null ? null : toJson(card);
            }
        });
        server.route("GET", "xueba/remarksSquare/history", request -> {
            String teacher = request.account().username;
            synchronized (this) {
                return page(cards.values().stream().filter(card -> teacher.equals(card.taker))
                        .sorted((a, b) -> Long.compare(b.work.updateTime, a.work.updateTime)), request);
            }
        });
    }

    /**
     * Takes an open card for the calling teacher. A card someone took first, or a second one while
     * the teacher's last is not graded, is refused with a message and no homework (code 200).
     */
    private Object respond(TeacherServer.Request request) {
        String teacher = request.account().username;
        synchronized (this) {
            Card card = cards.get(request.required("groupId"));
            if (card == null) {
                throw new TeacherServer.Refusal(404, "作业不存在");
            }
            String refusal = card.taker != null ? "手慢了，这份作业已被其他老师抢走了"
                    : ongoing(teacher) != null ? "你还有一份作业没有批改完，先去批改吧" : null;
            if (refusal != null) {
                return new TeacherServer.Raw(200, TeacherServer.envelope(200, refusal, null));
            }
            take(card, teacher);
            return toJson(card);
        }
    }

    private Card ongoing(String teacher) {
        for (Card card : cards.values()) {
            if (teacher.equals(card.taker) && card.work.status == Homework.GRADING) {
                return card;
            }
        }
        return null;
    }

    private List<JsonObject> page(java.util.stream.Stream<Card> all, TeacherServer.Request request) {
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        return all.skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).map(this::toJson).collect(Collectors.toList());
    }

    private JsonObject toJson(Card card) {
        Homework.Work work = card.work;
        JsonObject json = new JsonObject();
        json.addProperty("id", work == null ? card.id : work.id);
        json.addProperty("nickname", card.nickname);
        json.addProperty("avatar", "");
        json.addProperty("education", card.education);
        json.addProperty("subjectvalue", card.subjectvalue);
        json.addProperty("description", card.description);
        json.add("imageUrls", TeacherServer.GSON.toJsonTree(card.imageUrls));
        json.addProperty("status", work == null ? Homework.TO_GRADE : work.status);
        json.addProperty("money", card.money);
        json.addProperty("createTime", card.createTime);
        json.addProperty("updateTime", work == null ? card.createTime : work.updateTime);
        return json;
    }

    // ---- what others do (tests call these) ----

    /**
     * A student posts homework with one photo to the square, paying money (hundredths of a yuan).
     * education: a grade code; subjectvalue: a stage code's three characters, then the subject's.
     */
    public Card post(String student, String nickname, String education, String subjectvalue, String description,
                     int money) throws IOException {
        Card card = new Card(student, nickname, education, subjectvalue, description, money);
        String path = "xueba/remarksSquare/xbzx_" + card.id + ".png";
        byte[] photo = photo();
        server.route("GET", path, request -> new TeacherServer.Download("image/png", photo));
        card.imageUrls.add(server.baseUrl() + path);
        synchronized (this) {
            cards.put(card.id, card);
        }
        return card;
    }

    /** The teacher (a username) takes the card, as another teacher's app would. */
    public synchronized void take(Card card, String teacher) {
        card.taker = teacher;
        card.work = homework.send(teacher, null, card.student, card.nickname, card.subjectvalue,
                card.description, card.money, card.imageUrls);
        card.work.status = Homework.GRADING;
    }

    /** A page of exercise-book paper, lined, as the student's photo. */
    private static byte[] photo() throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 160);
        g.setColor(new Color(0x9FC5E8));
        for (int y = 20; y < 160; y += 20) {
            g.drawLine(0, y, 120, y);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
