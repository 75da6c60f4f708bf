/*
 * Stand-in backend (stubs/server): teacher accounts, SMS codes, login tickets and tokens,
 * passwords, WeChat/QQ bindings, push registrations and user profiles.
 */
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {
    /** How long an SMS code, a verification ticket, a login ticket or a platform token lasts. */
    static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    static final long TICKET_LIFE_MS = 10 * 60 * 1000L;
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byUsername = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    /** Per phone, the last code sent to it. */
    private final Map<String, Expiring<String>> smsCodes = new HashMap<>();
    /** validCode's tickets: the phone each one proves. */
    private final Map<String, Expiring<String>> verifyTickets = new HashMap<>();
    /** register's / bindPhone's tickets: the account each one logs in, and the name it logs in under. */
    private final Map<String, Expiring<LoginTicket>> loginTickets = new HashMap<>();
    /** Codes WeChat/QQ handed the app after the user agreed: "loginType:code" → the platform account id. */
    private final Map<String, String> socialCodes = new HashMap<>();
    /** The 412 tokens of platform accounts bound to no user: token → "loginType:openId". */
    private final Map<String, Expiring<String>> socialTokens = new HashMap<>();
    private final Random random = new Random();

    public static class Account {
        public final String username;
        public String phone;
        public String nickname;
        /** The password as the app sends it (CryptoUtils.encrypt), or null while there is none. */
        public String password;
        public String avatar = "";
        public String education;
        public int gender;
        /** 1 once the user has filled in their teacher details (subjects, a certification), 0 before. */
        public int newFlag;
        public final String createTime;
        /** Profile details the user edits (UserCentre): signature, province and region, birthday (ms). */
        public String signature;
        public String province;
        public String region;
        public long birthday;
        /** Platform account ids by login type (1 WeChat, 2 QQ). */
        public final Map<Integer, String> social = new HashMap<>();
        /** The last push registration the app reported. */
        public String pushId;
        public String pushModel;
        public String pushExtra;

        Account(String username, String phone) {
            this.username = username;
            this.phone = phone;
            this.nickname = "老师" + username.substring(Math.max(0, username.length() - 4));
            this.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        }
    }

    private static class Expiring<T> {
        final T value;
        final long expiresAt;

        Expiring(T value, long lifeMs) {
            this.value = value;
            this.expiresAt = System.currentTimeMillis() + lifeMs;
        }

        boolean live() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    private static class LoginTicket {
        final Account account;
        final String subject;

        LoginTicket(Account account, String subject) {
            this.account = account;
            this.subject = subject;
        }
    }

    void register(TeacherServer server) {
        server.route("POST", "xueba/sms/anonymous/code", request -> {
            sendSmsCode(request.required("phone"));
            return true;
        });
        server.route("POST", "xueba/sms/anonymous/verify", request -> {
            String phone = request.required("phone");
            checkSmsCode(phone, request.param("code"));
            return issue(verifyTickets, phone, TICKET_LIFE_MS);
        });
        server.route("POST", "xueba/user/anonymous/register", request -> {
            String phone = provenPhone(request.param("otherData"), request.required("phone"));
            Account account = account(phone);
            if (account == null) {
                account = create(phone);
                String password = request.param("password");
                if (password != null && !password.isEmpty()) {
                    account.password = password;
                }
            }
            return registration(account, phone);
        });
        server.route("POST", "xueba/auth/oauth/token", this::token);
        server.route("POST", "xueba/auth/social/token", request -> {
            String platformAccount = platformAccount(request);
            if (platformAccount == null) {
                return authorizationRefused();
            }
            Account account = boundTo(platformAccount);
            if (account == null) {
                account = createUnbound(platformAccount);
            }
            return tokenAnswer(account);
        });
        server.route("POST", "xueba/user/anonymous/social/register", request -> {
            String platformAccount = take(socialTokens, request.required("openId"));
            if (platformAccount == null) {
                throw new TeacherServer.Refusal(400, "授权已失效，请重新登录");
            }
            String phone = take(verifyTickets, request.param("accessToken"));
            if (phone == null) {
                throw new TeacherServer.Refusal(401, "验证码已失效，请重新获取");
            }
            int loginType = Integer.parseInt(platformAccount.substring(0, platformAccount.indexOf(':')));
            Account account = account(phone);
            if (account == null) {
                account = create(phone);
                String nickname = request.param("nickname");
                if (nickname != null && !nickname.isEmpty()) {
                    account.nickname = nickname;
                }
            } else if (account.social.containsKey(loginType)) {
                throw new TeacherServer.Refusal(400, "该手机号已绑定其他" + platformName(loginType) + "账号");
            }
            synchronized (this) {
                account.social.put(loginType, platformAccount.substring(platformAccount.indexOf(':') + 1));
            }
            return registration(account, request.required("openId"));
        });
        server.route("POST", "xueba/user/push", request -> {
            Account account = request.account();
            synchronized (this) {
                account.pushId = request.param("pushId");
                account.pushModel = request.param("model");
                account.pushExtra = request.param("extra");
            }
            return true;
        });
        server.route("POST", "xueba/user/phone/bind", request -> {
            Account account = request.account();
            String phone = request.required("phone");
            checkSmsCode(phone, request.param("code"), 401);
            synchronized (this) {
                Account holder = byPhone.get(phone);
                if (holder != null && holder != account) {
                    throw new TeacherServer.Refusal(400, "手机号" + phone + "已经被其他账户绑定过，换个手机号试试！");
                }
                byPhone.remove(account.phone);
                account.phone = phone;
                byPhone.put(phone, account);
                smsCodes.remove(phone);
            }
            return registration(account, phone);
        });
        server.route("GET", "xueba/user/anonymous/phone/exist", request -> account(request.required("phone")) != null);
        server.route("POST", "xueba/user/password/verify", request -> {
            Account account = request.account();
            if (account.password == null || !account.password.equals(request.param("password"))) {
                throw new TeacherServer.Refusal(400, "密码错误");
            }
            return true;
        });
        server.route("POST", "xueba/user/password", request -> {
            Account account = request.account();
            account.password = request.required("password");
            return true;
        });
        server.route("POST", "xueba/user/anonymous/password/reset", request -> {
            String phone = request.required("phone");
            checkSmsCode(phone, request.param("code"));
            Account account = account(phone);
            if (account == null) {
                throw new TeacherServer.Refusal(400, "该手机号未注册");
            }
            account.password = request.required("password");
            synchronized (this) {
                smsCodes.remove(phone);
            }
            return true;
        });
        server.route("GET", "xueba/user/info/details", request -> {
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("sysUser", sysUser(request.account()));
            return details;
        });
        server.route("GET", "xueba/user/anonymous/info", request -> {
            Account account;
            synchronized (this) {
                account = byUsername.get(request.required("username"));
            }
            if (account == null) {
                throw new TeacherServer.Refusal(400, "用户不存在");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("username", account.username);
            user.put("nickname", account.nickname);
            user.put("avatar", account.avatar);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("sysUser", user);
            return info;
        });
    }

    /** The token endpoint: grant types "password", "mobile" (a login ticket) and "social". */
    private Object token(TeacherServer.Request request) {
        String grantType = request.required("grant_type");
        switch (grantType) {
            case "password": {
                Account account = account(request.required("username"));
                String password = request.param("password");
                if (account == null || account.password == null || !account.password.equals(password)) {
                    throw new TeacherServer.Refusal(400, "用户名或密码错误");
                }
                return tokenAnswer(account);
            }
            case "mobile": {
                LoginTicket ticket = peek(loginTickets, request.param("ticket"));
                if (ticket == null || !ticket.subject.equals(request.param("username"))) {
                    throw new TeacherServer.Refusal(400, "登录已失效，请重新获取验证码");
                }
                return tokenAnswer(ticket.account);
            }
            case "social": {
                String platformAccount = platformAccount(request);
                if (platformAccount == null) {
                    return authorizationRefused();
                }
                Account account = boundTo(platformAccount);
                if (account != null) {
                    return tokenAnswer(account);
                }
                Map<String, Object> unbound = new LinkedHashMap<>();
                unbound.put("code", 412);
                unbound.put("msg", "请绑定手机号");
                unbound.put("data", issue(socialTokens, platformAccount, TICKET_LIFE_MS));
                return new TeacherServer.Raw(200, unbound);
            }
            default:
                throw new TeacherServer.Refusal(400, "不支持的登录方式");
        }
    }

    /** "loginType:openId" of the platform account whose code the app sent (the code is used up), or null. */
    private String platformAccount(TeacherServer.Request request) {
        String loginType = request.required("loginType");
        String openId;
        synchronized (this) {
            openId = socialCodes.remove(loginType + ":" + request.required("code"));
        }
        return openId == null ? null : loginType + ":" + openId;
    }

    /** An unknown or used platform code: refused as the OAuth server does, with HTTP 401. */
    private static TeacherServer.Raw authorizationRefused() {
        Map<String, Object> refused = new LinkedHashMap<>();
        refused.put("code", 401);
        refused.put("msg", "授权失败");
        return new TeacherServer.Raw(401, refused);
    }

    private synchronized Account boundTo(String platformAccount) {
        int colon = platformAccount.indexOf(':');
        int loginType = Integer.parseInt(platformAccount.substring(0, colon));
        String openId = platformAccount.substring(colon + 1);
        for (Account account : byUsername.values()) {
            if (openId.equals(account.social.get(loginType))) {
                return account;
            }
        }
        return null;
    }

    private synchronized Account createUnbound(String platformAccount) {
        Account account = new Account("t" + (10000000 + random.nextInt(90000000)), null);
        int colon = platformAccount.indexOf(':');
        account.social.put(Integer.parseInt(platformAccount.substring(0, colon)), platformAccount.substring(colon + 1));
        byUsername.put(account.username, account);
        return account;
    }

    private static String platformName(int loginType) {
        return loginType == 1 ? "微信" : "QQ";
    }

    private Object tokenAnswer(Account account) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", issueToken(account));
        answer.put("token_type", "Bearer");
        answer.put("refresh_token", UUID.randomUUID().toString());
        // In this stub the token never expires, whatever expires_in says, and the refresh_token is
        // stored nowhere, so no grant can use it. An OAuth2 server ends the access token after
        // expires_in seconds.
        answer.put("expires_in", 43200);
        answer.put("scope", "server");
        answer.put("username", account.username);
        answer.put("nickname", account.nickname);
        answer.put("bind", account.phone != null);
        answer.put("code", 200);
        answer.put("message", "success");
        return new TeacherServer.Raw(200, answer);
    }

    /** register's answer: the account and a ticket that logs it in under the given name. */
    private Map<String, Object> registration(Account account, String subject) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userInfo", sysUser(account));
        result.put("ticket", issue(loginTickets, new LoginTicket(account, subject), TICKET_LIFE_MS));
        return result;
    }

    /** The account as the app reads it ("sysUser"); the password shows only whether there is one. */
    static Map<String, Object> sysUser(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", account.username);
        user.put("nickname", account.nickname);
        user.put("phone", account.phone);
        user.put("password", account.password == null ? "" : "******");
        user.put("avatar", account.avatar);
        user.put("gender", account.gender);
        user.put("education", account.education);
        user.put("newFlag", account.newFlag);
        user.put("createTime", account.createTime);
        user.put("signature", account.signature);
        user.put("province", account.province);
        user.put("region", account.region);
        user.put("birthday", account.birthday);
        return user;
    }

    private synchronized void sendSmsCode(String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new TeacherServer.Refusal(400, "手机号格式不正确");
        }
        smsCodes.put(phone, new Expiring<>(String.format("%06d", random.nextInt(1000000)), CODE_LIFE_MS));
    }

    private void checkSmsCode(String phone, String code) {
        checkSmsCode(phone, code, 400);
    }

    /** Refuses a code that is not the live one last sent to the phone, with the given envelope code. */
    private synchronized void checkSmsCode(String phone, String code, int refusalCode) {
        Expiring<String> sent = smsCodes.get(phone);
        if (sent == null || !sent.live()) {
            throw new TeacherServer.Refusal(refusalCode, "验证码已失效，请重新获取");
        }
        if (!sent.value.equals(code)) {
            throw new TeacherServer.Refusal(refusalCode, "验证码错误");
        }
    }

    /** The phone a validCode ticket proves (the ticket is used up); refuses other tickets. */
    String provenPhone(String ticket, String phone) {
        String proven = take(verifyTickets, ticket);
        if (proven == null || !proven.equals(phone)) {
            throw new TeacherServer.Refusal(401, "验证码已失效，请重新获取");
        }
        return phone;
    }

    private synchronized <T> String issue(Map<String, Expiring<T>> store, T value, long lifeMs) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        store.put(ticket, new Expiring<>(value, lifeMs));
        return ticket;
    }

    private synchronized <T> T peek(Map<String, Expiring<T>> store, String ticket) {
        Expiring<T> entry = ticket == null ? null : store.get(ticket);
        return entry != null && entry.live() ? entry.value : null;
    }

    private synchronized <T> T take(Map<String, Expiring<T>> store, String ticket) {
        T value = peek(store, ticket);
        if (ticket != null) {
            store.remove(ticket);
        }
        return value;
    }

    // ---- for tests and the launcher: what the SMS gateway, WeChat and QQ would do ----

    /** The code last texted to the phone (what the user reads on the phone), or null. */
    public synchronized String smsCode(String phone) {
        Expiring<String> sent = smsCodes.get(phone);
        return sent == null ? null : sent.value;
    }

    /**
     * The user agreed to sign in with WeChat (login type 1) or QQ (2) as the given platform account:
     * the code the platform hands the app (WeChat's SendAuth.Resp code, QQ's access_token). Each
     * code is good for one login.
     */
    public synchronized String socialCode(int loginType, String openId) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        socialCodes.put(loginType + ":" + code, openId);
        return code;
    }

    public synchronized Account account(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    /** The account of a username, or null. */
    public synchronized Account byUsername(String username) {
        return username == null ? null : byUsername.get(username);
    }

    /** The phone's account, made (without a password) if there is none. */
    public synchronized Account create(String phone) {
        Account account = byPhone.get(phone);
        if (account == null) {
            account = new Account("t" + phone, phone);
            byPhone.put(phone, account);
            byUsername.put(account.username, account);
        }
        return account;
    }

    /** A new access token for the account. */
    public synchronized String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        byToken.put(token, account);
        return token;
    }

    public synchronized Account byAuthorization(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return byToken.get(authorization.substring("Bearer ".length()));
    }

    /** Ends the session of the token in the Authorization header: it logs nobody in any more. */
    public synchronized void revoke(String authorization) {
        if (authorization != null && authorization.startsWith("Bearer ")) {
            byToken.remove(authorization.substring("Bearer ".length()));
        }
    }
}
