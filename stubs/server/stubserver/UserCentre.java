/*
 * Stand-in backend (stubs/server): the user centre. Profile edits, logout, a teacher's tutoring
 * subjects (the grade/subject label tree), identity certification (uploaded pictures, the
 * application, its review), achievements and ratings.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps per-username maps of tutoring subjects, academic codes, certification applications,
 * uploaded pictures with their owners, achievement counters and ratings, all guarded by the
 * instance lock, while profile and push fields on Accounts.Account objects are changed under the
 * accounts lock instead. register must run before any upload, because picture URLs are built from
 * the server's base URL. A certification submit accepts only pictures that the same user uploaded
 * earlier. tutorSubjects numbers the subjects from 1 in the order they were chosen, and these are
 * the ids that subjectName(username, id) and the tests hook look up.
 */
public class UserCentre {
    /** Stages and subjects of the label tree; a label's value is stage code + subject code. */
    static final String[][] STAGES = {{"211", "小学"}, {"212", "初中"}, {"213", "高中"}};
    static final String[][] SUBJECTS = {{"101", "语文"}, {"102", "数学"}, {"103", "英语"}, {"104", "物理"},
            {"105", "化学"}, {"106", "生物"}, {"107", "政治"}, {"108", "历史"}, {"109", "地理"}};
    /** A teacher tutors at most this many subjects. */
    static final int MAX_SUBJECTS = 3;
    static final int NICKNAME_MAX = 10;
    static final int SIGNATURE_MAX = 15;

    private TeacherServer server;
    private final Accounts accounts;
    /** Per username: the subjects (label values) the teacher tutors, in the order chosen. */
    private final Map<String, List<String>> subjects = new HashMap<>();
    /** Per username: "221" college student or "222" career teacher, as the labels were saved. */
    private final Map<String, String> academics = new HashMap<>();
    /** Per username: the certification application, if any. */
    private final Map<String, Certification> certifications = new HashMap<>();
    /** Uploaded pictures by their URL, and the account each belongs to. */
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> pictureOwners = new HashMap<>();
    /** Per username: answers given, money earned (fen), and the students' ratings. */
    private final Map<String, long[]> achievements = new HashMap<>();
    private final Map<String, List<Integer>> ratings = new HashMap<>();

    /** A certification application (college student or career teacher) and its review. */
    public static class Certification {
        public final boolean career;
        public final String realname;
        public final String idNumber;
        public final String idPicture;
        public final List<String> qualifications;
        /** 1 under review, 2 passed, 3 refused. */
        public int status = 1;
        public long updateTime = System.currentTimeMillis();
        /** The reviewer's words on a refusal. */
        public String result;

        Certification(boolean career, String realname, String idNumber, String idPicture, List<String> qualifications) {
            this.career = career;
            this.realname = realname;
            this.idNumber = idNumber;
            this.idPicture = idPicture;
            this.qualifications = qualifications;
        }
    }

    UserCentre(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(TeacherServer server) {
        this.server = server;
        server.route("POST", "xueba/user/logout/prepare", request -> {
            Accounts.Account account = request.account();
            synchronized (accounts) {
                account.pushId = null;
                account.pushModel = null;
                account.pushExtra = null;
            }
            return true;
        });
        server.route("POST", "xueba/auth/token/logout", request -> {
            request.account();
            accounts.revoke(request.authorization());
            return true;
        });
        server.route("POST", "xueba/user/info/edit", request -> {
            editProfile(request.account(), request.body());
            return true;
        });
        server.route("GET", "xueba/teacher/achievement", request -> {
            long[] done = achievement(request.account().username);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("totalAnswer", done[0]);
            result.put("totalIncome", done[1]);
            return result;
        });
        server.route("GET", "xueba/teacher/evaluation", request -> {
            List<Integer> scores = ratings(request.account().username);
            Map<String, Object> result = new LinkedHashMap<>();
            double sum = 0;
            for (int score : scores) {
                sum += score;
            }
            result.put("average", scores.isEmpty() ? 0.0 : Math.round(sum * 10 / scores.size()) / 10.0);
            result.put("times", scores.size());
            return result;
        });
        server.route("GET", "xueba/teacher/label/tree", request -> labelTree(request.account().username));
        server.route("GET", "xueba/teacher/label/mine", request -> labelTree(request.account().username));
        server.route("POST", "xueba/teacher/label/modify", request -> saveLabels(request.account(), request.body()));
        server.route("POST", "xueba/teacher/label/submit", request -> saveLabels(request.account(), request.body()));
        server.route("GET", "xueba/teacher/subjects", request -> tutorSubjects(request.account().username));
        server.route("POST", "xueba/certification/picture", this::upload);
        server.route("POST", "xueba/certification/collegeStudent", request -> submit(request, false));
        server.route("POST", "xueba/certification/careerTeacher", request -> submit(request, true));
        server.route("GET", "xueba/certification/collegeStudent", request -> certification(request.account(), false));
        server.route("GET", "xueba/certification/careerTeacher", request -> certification(request.account(), true));
    }

    /** Applies the fields the app sent; a blank or too long nickname or signature is refused. */
    private void editProfile(Accounts.Account account, JsonObject user) {
        String nickname = string(user, "nickname");
        String signature = string(user, "signature");
        if (nickname != null && nickname.trim().isEmpty()) {
            throw new TeacherServer.Refusal(400, "昵称不能为空");
        }
        if (nickname != null && nickname.length() > NICKNAME_MAX) {
            throw new TeacherServer.Refusal(400, "昵称不能超过" + NICKNAME_MAX + "个字");
        }
        if (signature != null && signature.length() > SIGNATURE_MAX) {
            throw new TeacherServer.Refusal(400, "签名不能超过" + SIGNATURE_MAX + "个字");
        }
        synchronized (accounts) {
            if (nickname != null) {
                account.nickname = nickname;
            }
            if (signature != null) {
                account.signature = signature;
            }
            if (string(user, "avatar") != null) {
                account.avatar = string(user, "avatar");
            }
            if (user.has("gender")) {
                account.gender = user.get("gender").getAsInt();
            }
            if (string(user, "province") != null) {
                account.province = string(user, "province");
                account.region = string(user, "region");
            }
            if (user.has("birthday") && user.get("birthday").getAsLong() > 0) {
                account.birthday = user.get("birthday").getAsLong();
            }
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    /** Root → stages → subjects; the teacher's subjects have selected 1. */
    private synchronized Map<String, Object> labelTree(String username) {
        List<String> mine = subjects.getOrDefault(username, new ArrayList<>());
        List<Object> stages = new ArrayList<>();
        for (String[] stage : STAGES) {
            List<Object> labels = new ArrayList<>();
            for (String[] subject : SUBJECTS) {
                String value = stage[0] + subject[0];
                labels.add(node(subject[1], value, mine.contains(value) ? 1 : 0, null));
            }
            stages.add(node(stage[1], stage[0], 0, labels));
        }
        return node("辅导科目", "", 0, stages);
    }

    private static Map<String, Object> node(String name, String value, int selected, List<Object> children) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("labelName", name);
        node.put("labelValue", value);
        node.put("selected", selected);
        node.put("children", children);
        return node;
    }

    /** The teacher's subjects become the labels sent: one to three known subject labels. */
    private synchronized Object saveLabels(Accounts.Account account, JsonObject body) {
        List<String> chosen = new ArrayList<>();
        if (body.has("labels") && body.get("labels").isJsonArray()) {
            body.get("labels").getAsJsonArray().forEach(label -> chosen.add(label.getAsString()));
        }
        if (chosen.isEmpty()) {
            throw new TeacherServer.Refusal(400, "请至少选择一个科目");
        }
        if (chosen.size() > MAX_SUBJECTS) {
            throw new TeacherServer.Refusal(400, "最多只能选" + MAX_SUBJECTS + "个科目");
        }
        for (String value : chosen) {
            if (stageName(value) == null || subjectName(value) == null) {
                throw new TeacherServer.Refusal(400, "没有这个科目：" + value);
            }
        }
        subjects.put(account.username, chosen);
        account.newFlag = 1;
        String academic = string(body, "academic");
        if (academic != null) {
            academics.put(account.username, academic);
        }
        return true;
    }

    /** The teacher's ability test of a subject id: its status and groupId (Abilities), or null if none. */
    java.util.function.BiFunction<String, String, Map<String, Object>> tests = (username, id) -> null;

    /** The teacher's subjects, each with its ability-test status (0: not tested yet) and test group. */
    private synchronized List<Object> tutorSubjects(String username) {
        List<Object> list = new ArrayList<>();
        int id = 1;
        for (String value : subjects.getOrDefault(username, new ArrayList<>())) {
            Map<String, Object> subject = new LinkedHashMap<>();
            subject.put("id", id++);
            subject.put("value", value);
            subject.put("education", stageName(value));
            subject.put("subject", subjectName(value));
            Map<String, Object> test = tests.apply(username, String.valueOf(subject.get("id")));
            subject.put("status", test == null ? 0 : test.get("status"));
            if (test != null) {
                subject.put("groupId", test.get("groupId"));
            }
            list.add(subject);
        }
        return list;
    }

    private static String stageName(String value) {
        for (String[] stage : STAGES) {
            if (value.length() == 6 && value.startsWith(stage[0])) {
                return stage[1];
            }
        }
        return null;
    }

    private static String subjectName(String value) {
        for (String[] subject : SUBJECTS) {
            if (value.length() == 6 && value.endsWith(subject[0])) {
                return subject[1];
            }
        }
        return null;
    }

    /** Keeps each picture of a multipart upload ("file" parts) and answers their URLs, in order. */
    private Object upload(TeacherServer.Request request) {
        Accounts.Account account = request.account();
        List<byte[]> files = Multipart.files(request.contentType, request.bytes);
        if (files.isEmpty()) {
            throw new TeacherServer.Refusal(400, "请选择要上传的图片");
        }
        List<String> urls = new ArrayList<>();
        synchronized (this) {
            for (byte[] file : files) {
                String url = server.baseUrl() + "xueba/file/" + UUID.randomUUID().toString().replace("-", "") + ".png";
                pictures.put(url, file);
                pictureOwners.put(url, account.username);
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * An application: real name, an 18-character ID number and the user's own uploaded pictures
     * (the ID picture, and the qualification or, for a college student, the qualifications).
     */
    private synchronized Object submit(TeacherServer.Request request, boolean career) {
        Accounts.Account account = request.account();
        JsonObject body = request.body();
        String realname = string(body, "realname");
        String idNumber = string(body, "idNumber");
        if (realname == null || realname.trim().isEmpty()) {
            throw new TeacherServer.Refusal(400, "请填写真实姓名");
        }
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            throw new TeacherServer.Refusal(400, "身份证号码不正确");
        }
        List<String> qualifications = new ArrayList<>();
        if (career) {
            if (string(body, "qualification") != null) {
                qualifications.add(string(body, "qualification"));
            }
        } else if (body.has("qualifications") && body.get("qualifications").isJsonArray()) {
            body.get("qualifications").getAsJsonArray().forEach(url -> qualifications.add(url.getAsString()));
        }
        String idPicture = string(body, "idPicture");
        if (!owns(account, idPicture) || qualifications.isEmpty()) {
            throw new TeacherServer.Refusal(400, "请上传证件照片");
        }
        for (String url : qualifications) {
            if (!owns(account, url)) {
                throw new TeacherServer.Refusal(400, "请上传证件照片");
            }
        }
        Certification current = certifications.get(account.username);
        if (current != null && current.status != 3) {
            throw new TeacherServer.Refusal(400, current.status == 1 ? "认证审核中，请耐心等待" : "已通过认证");
        }
        Certification certification = new Certification(career, realname, idNumber, idPicture, qualifications);
        certifications.put(account.username, certification);
        account.newFlag = 1;
        return params(certification);
    }

    private boolean owns(Accounts.Account account, String url) {
        return url != null && account.username.equals(pictureOwners.get(url));
    }

    /** The application of that kind as the app reads it; status 0 if the user never applied, null for the other kind. */
    private synchronized Object certification(Accounts.Account account, boolean career) {
        Certification certification = certifications.get(account.username);
        if (certification == null) {
            // never applied: not certified
            return Map.of("status", 0);
        }
        return certification.career != career ? null : params(certification);
    }

    private static Map<String, Object> params(Certification certification) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("status", certification.status);
        params.put("realname", certification.realname);
        params.put("idNumber", certification.idNumber);
        params.put("idPicture", certification.idPicture);
        params.put("updateTime", certification.updateTime);
        params.put("result", certification.result);
        return params;
    }

    private synchronized long[] achievement(String username) {
        return achievements.computeIfAbsent(username, name -> new long[2]).clone();
    }

    private synchronized List<Integer> ratings(String username) {
        return new ArrayList<>(ratings.getOrDefault(username, new ArrayList<>()));
    }

    /** The name ("初中-数学") of the teacher's subject of that id (as tutorSubjects numbers them), or null. */
    synchronized String subjectName(String username, String id) {
        List<String> mine = subjects.getOrDefault(username, new ArrayList<>());
        int index;
        try {
            index = Integer.parseInt(id) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
        return index < 0 || index >= mine.size() ? null : stageName(mine.get(index)) + "-" + subjectName(mine.get(index));
    }

    /** Whether the teacher's real-name certification passed. */
    synchronized boolean certified(String username) {
        Certification certification = certifications.get(username);
        return certification != null && certification.status == 2;
    }

    // ---- for tests and the launcher: what the reviewers and students do ----

    /** The reviewers decide the phone's application: passed (2) or refused (3) with the reason. */
    public synchronized void review(String phone, boolean passed, String reason) {
        Certification certification = certifications.get(accounts.account(phone).username);
        if (certification == null || certification.status != 1) {
            throw new IllegalStateException("no application under review for " + phone);
        }
        certification.status = passed ? 2 : 3;
        certification.result = passed ? null : reason;
        certification.updateTime = System.currentTimeMillis();
    }

    /**
     * The phone's certification as decided before this run (applied outside the app): passed (2)
     * or refused (3), as a career teacher or a college student.
     */
    public synchronized void decided(String phone, boolean career, boolean passed) {
        Certification certification = new Certification(career, "", "", null, new ArrayList<>());
        certification.status = passed ? 2 : 3;
        certifications.put(accounts.account(phone).username, certification);
        accounts.account(phone).newFlag = 1;
    }

    /** The phone's certification application, or null. */
    public synchronized Certification certification(String phone) {
        return certifications.get(accounts.account(phone).username);
    }

    /** The bytes of an uploaded picture, by its URL, or null. */
    public synchronized byte[] picture(String url) {
        return pictures.get(url);
    }

    /** The phone's teacher tutors these subjects (label values), as chosen before this run. */
    public synchronized void tutors(String phone, String... values) {
        subjects.put(accounts.account(phone).username, new ArrayList<>(Arrays.asList(values)));
        accounts.account(phone).newFlag = 1;
    }

    /** The subjects (label values) the phone's teacher tutors. */
    public synchronized List<String> subjects(String phone) {
        return new ArrayList<>(subjects.getOrDefault(accounts.account(phone).username, new ArrayList<>()));
    }

    /** The academic code (221: college student, 222: career teacher) the phone's teacher last saved subjects with, or null. */
    public synchronized String academic(String phone) {
        return academics.get(accounts.account(phone).username);
    }

    /** The teacher answered a question and earned income (fen) for it. */
    public synchronized void answered(String phone, long income) {
        long[] done = achievements.computeIfAbsent(accounts.account(phone).username, name -> new long[2]);
        done[0]++;
        done[1] += income;
    }

    /** A student rated the teacher's answer (1 to 5 stars). */
    public synchronized void rate(String phone, int score) {
        ratings.computeIfAbsent(accounts.account(phone).username, name -> new ArrayList<>()).add(score);
    }

    /** The "file" parts of a multipart/form-data body. */
    static final class Multipart {
        private Multipart() {
        }

        static List<byte[]> files(String contentType, byte[] body) {
            List<byte[]> files = new ArrayList<>();
            int at = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (at < 0) {
                return files;
            }
            byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").trim())
                    .getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headers = start + boundary.length + 2;
                int next = indexOf(body, boundary, headers);
                int end = indexOf(body, headerEnd, headers);
                if (next < 0 || end < 0 || end > next) {
                    break;
                }
                String head = new String(body, headers, end - headers, StandardCharsets.UTF_8);
                if (head.contains("name=\"file\"")) {
                    files.add(Arrays.copyOfRange(body, end + 4, next - 2));
                }
                start = next;
            }
            return files;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
