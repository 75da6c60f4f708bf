/*
 * Stand-in backend (stubs/server): the pay server's wallets. Each teacher's purse holds a balance
 * in fen, red and blue stars, a pay password (set with a validCode ticket for the account's
 * phone) and the records of what moved them. Money comes from what happens on the server, made to
 * happen by a test: a course sold, a red packet, stars given, a refund to a student; it leaves by
 * withdrawals to a WeChat or Alipay account that the platform authorised.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Purses are created on first use for each Account and hold a balance, star counts, a pay password
 * and a newest-first list of records. The public test methods add money or stars to a purse.
 * withdraw takes them away only after it checks the password, consumes a one-time code from
 * authCode and enforces the minimum amount. The listing routes filter that one record list in
 * different ways and page it twenty at a time, while the purchase list is rebuilt from paid
 * Payments orders on every call.
 */
public class Wallet {
    static final int PAGE_SIZE = 20;
    /** The least a withdrawal may take, in fen. */
    static final int MIN_WITHDRAWAL = 1000;
    /** What one red / blue star is worth in fen when stars are withdrawn. */
    static final int GSTAR_VALUE = 50;
    static final int SSTAR_VALUE = 10;
    public static final int COURSE_SALE = 1;
    public static final int RED_PACKET = 2;
    public static final int REFUND = 3;
    public static final int WITHDRAWAL = 4;
    public static final int STARS = 5;

    private final Payments payments;
    private final Courses courses;
    private final Map<Accounts.Account, Purse> purses = new HashMap<>();
    /** Authorisations the platforms handed out: "channel:code" → the account it was given to. */
    private final Map<String, Accounts.Account> authCodes = new HashMap<>();
    private int nextRecord = 1;

    /** One record, in the form the app reads (PayOrder). */
    public static class Record {
        public final String id;
        public final int type;
        public final String typeMessage;
        /** Fen, or stars for a star record; negative when they left the purse. */
        public final int money;
        public final String star;
        public final long createTime;

        Record(String id, int type, String typeMessage, int money, String star, long createTime) {
            this.id = id;
            this.type = type;
            this.typeMessage = typeMessage;
            this.money = money;
            this.star = star;
            this.createTime = createTime;
        }
    }

    /** A refund a student got on one of the teacher's answers (the app's AoStudentAppeal). */
    public static class Refund {
        public final String id;
        public final String reason;
        public final long updateTime;
        public final Map<String, Object> aoGroup = new LinkedHashMap<>();

        Refund(String id, String reason, long updateTime) {
            this.id = id;
            this.reason = reason;
            this.updateTime = updateTime;
        }
    }

    public static class Purse {
        public int amount;
        public int gstar;
        public int sstar;
        /** In the form the app sends it (CryptoUtils), or null while none is set. */
        public String password;
        public boolean closePay;
        /** Newest first. */
        public final List<Record> records = new ArrayList<>();
        public final List<Refund> refunds = new ArrayList<>();
    }

    Wallet(Payments payments, Courses courses) {
        this.payments = payments;
        this.courses = courses;
    }

    void register(TeacherServer server) {
        server.route("GET", "payserver/account", request -> accountInfo(purse(request.account())));
        server.route("GET", "payserver/payorder", request ->
                page(request, purse(request.account()).records, r -> r.star == null));
        server.route("GET", "payserver/pay/stars", request ->
                page(request, purse(request.account()).records, r -> r.star != null));
        server.route("GET", "payserver/purse/detail", request ->
                page(request, purse(request.account()).records, r -> r.star == null));
        server.route("GET", "payserver/pay/teacher/records", request -> page(request, purse(request.account()).records,
                r -> r.type == COURSE_SALE || r.type == RED_PACKET));
        server.route("GET", "payserver/pay/records", request -> page(request, purchases(request.account()), r -> true));
        server.route("GET", "payserver/refund/list", request -> page(request, purse(request.account()).refunds, r -> true));
        server.route("POST", "payserver/account/password", request -> {
            Accounts.Account account = request.account();
            String phone = request.required("phone");
            if (!phone.equals(account.phone)) {
                throw new TeacherServer.Refusal(400, "只能为本账号的手机号设置密码");
            }
            server.accounts.provenPhone(request.param("code"), phone);
            String password = request.required("password");
            synchronized (this) {
                purse(account).password = password;
            }
            return true;
        });
        server.route("GET", "payserver/withdraw/alipay/authInfo", request -> {
            request.account();
            return "apiname=com.alipay.account.auth&app_id=2021000000000000&method=alipay.open.auth.sdk.code.get"
                    + "&auth_type=AUTHACCOUNT&scope=kuaijie&target_id=" + UUID.randomUUID().toString().replace("-", "");
        });
        server.route("POST", "payserver/withdraw", this::withdraw);
        server.route("POST", "payserver/account/closePay", request -> {
            synchronized (this) {
                Purse purse = checkedPassword(request);
                purse.closePay = Boolean.parseBoolean(request.required("closePay"));
                return accountInfo(purse);
            }
        });
    }

    private Purse checkedPassword(TeacherServer.Request request) {
        Purse purse = purse(request.account());
        if (purse.password == null) {
            throw new TeacherServer.Refusal(400, "请先设置提现密码");
        }
        if (!purse.password.equals(request.param("password"))) {
            throw new TeacherServer.Refusal(400, "提现密码错误");
        }
        return purse;
    }

    private synchronized Object withdraw(TeacherServer.Request request) {
        Accounts.Account account = request.account();
        Purse purse = checkedPassword(request);
        int channel = Integer.parseInt(request.required("channel"));
        if (authCodes.remove(channel + ":" + request.param("authCode")) != account) {
            throw new TeacherServer.Refusal(400, "授权已失效，请重新授权");
        }
        int amount = Integer.parseInt(request.required("amount"));
        if (amount < MIN_WITHDRAWAL) {
            throw new TeacherServer.Refusal(400, "提现金额不能少于10元");
        }
        String to = channel == 0 ? "微信" : "支付宝";
        if (Boolean.parseBoolean(request.param("star"))) {
            if (amount % SSTAR_VALUE == 0 && amount / SSTAR_VALUE <= purse.sstar) {
                purse.sstar -= amount / SSTAR_VALUE;
                add(purse, WITHDRAWAL, "蓝星提现到" + to, -amount / SSTAR_VALUE, "蓝星");
            } else if (amount % GSTAR_VALUE == 0 && amount / GSTAR_VALUE <= purse.gstar) {
                purse.gstar -= amount / GSTAR_VALUE;
                add(purse, WITHDRAWAL, "红星提现到" + to, -amount / GSTAR_VALUE, "红星");
            } else {
                throw new TeacherServer.Refusal(400, "星星数目不足");
            }
        } else {
            if (amount > purse.amount) {
                throw new TeacherServer.Refusal(400, "余额不足");
            }
            purse.amount -= amount;
            add(purse, WITHDRAWAL, "提现到" + to, -amount, null);
        }
        return accountInfo(purse);
    }

    /** The account's purse (made empty on first use). */
    public synchronized Purse purse(Accounts.Account account) {
        return purses.computeIfAbsent(account, a -> new Purse());
    }

    private synchronized Map<String, Object> accountInfo(Purse purse) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("amount", purse.amount);
        info.put("gstar", purse.gstar);
        info.put("sstar", purse.sstar);
        info.put("password", purse.password == null ? "" : "******");
        info.put("closePay", purse.closePay);
        return info;
    }

    /** The user's paid course orders, newest first, as records of money paid out. */
    private List<Record> purchases(Accounts.Account account) {
        List<Record> list = new ArrayList<>();
        for (Payments.Order order : payments.orders()) {
            if (order.paid && order.username.equals(account.username)) {
                Courses.Course course = courses.course(order.courseId);
                list.add(0, new Record(order.orderNo, COURSE_SALE, "购买课程《" + (course == null ? order.courseId : course.title) + "》",
                        -order.amount, null, 0));
            }
        }
        return list;
    }

    private synchronized <T> List<T> page(TeacherServer.Request request, List<T> all, java.util.function.Predicate<T> filter) {
        String pageParam = request.param("page");
        int page = pageParam == null ? 1 : Math.max(1, Integer.parseInt(pageParam));
        List<T> matching = new ArrayList<>();
        for (T item : all) {
            if (filter.test(item)) {
                matching.add(item);
            }
        }
        int from = Math.min((page - 1) * PAGE_SIZE, matching.size());
        return new ArrayList<>(matching.subList(from, Math.min(from + PAGE_SIZE, matching.size())));
    }

    private Record add(Purse purse, int type, String text, int money, String star) {
        Record record = new Record(String.format("PO%06d", nextRecord++), type, text, money, star, System.currentTimeMillis());
        purse.records.add(0, record);
        return record;
    }

    // ---- for tests and the launcher: what other people do ----

    /** A student bought the teacher's course for fen. */
    public synchronized Record courseSold(Accounts.Account teacher, String title, int fen) {
        Purse purse = purse(teacher);
        purse.amount += fen;
        return add(purse, COURSE_SALE, "课程《" + title + "》售出", fen, null);
    }

    /** A student sent the teacher a red packet of fen. */
    public synchronized Record redPacket(Accounts.Account teacher, String from, int fen) {
        Purse purse = purse(teacher);
        purse.amount += fen;
        return add(purse, RED_PACKET, "收到" + from + "的红包", fen, null);
    }

    /** A student gave the teacher red (g) and blue (s) stars for an answer. */
    public synchronized void stars(Accounts.Account teacher, int gstar, int sstar) {
        Purse purse = purse(teacher);
        if (gstar > 0) {
            purse.gstar += gstar;
            add(purse, STARS, "获得红星", gstar, "红星");
        }
        if (sstar > 0) {
            purse.sstar += sstar;
            add(purse, STARS, "获得蓝星", sstar, "蓝星");
        }
    }

    /** A student's complaint on an answer was upheld: fen go back to the student. */
    public synchronized Refund refund(Accounts.Account teacher, String groupId, String answerId, String reason, int fen) {
        Purse purse = purse(teacher);
        purse.amount -= fen;
        add(purse, REFUND, "退款：" + reason, -fen, null);
        Refund refund = new Refund(UUID.randomUUID().toString(), reason, System.currentTimeMillis());
        refund.aoGroup.put("groupId", groupId);
        refund.aoGroup.put("answerId", answerId);
        refund.aoGroup.put("money", fen);
        purse.refunds.add(0, refund);
        return refund;
    }

    /**
     * The teacher authorised the app on WeChat (channel 0) or Alipay (1): the code the platform
     * hands the app (SendAuth.Resp's code, Alipay's auth_code), good for one withdrawal.
     */
    public synchronized String authCode(Accounts.Account teacher, int channel) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        authCodes.put(channel + ":" + code, teacher);
        return code;
    }
}
