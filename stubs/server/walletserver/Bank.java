// Stand-in for the wallet server's back end: users, sessions, SMS codes, cards, balances and orders
// kept in memory, plus the catalogue read from catalogue.json; one small handler per operation.
package walletserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Bank {
    /** Idle time after which a session is stale and answered with 90. */
    public static long sessionTimeoutMs = 30 * 60 * 1000L;
    /** The server's clock, read by getServerTime; tests may fix it. */
    public volatile Clock clock = Clock.systemDefaultZone();

    final String base;
    final JsonObject catalogue;
    private final Random random = new Random();
    private long serial = 100000;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Sessions ended by the server, with the re-login code their next request gets. */
    private final Map<String, Refused> ended = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Sms> outbox = new HashMap<>();
    private final Map<String, Map<String, String>> bindings = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Op> open = new HashMap<>();
    private final Map<String, Op> auth = new HashMap<>();

    Bank(String base) {
        this.base = base;
        String text;
        try (InputStreamReader r = new InputStreamReader(
                Bank.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            StringBuilder b = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) b.append(buf, 0, n);
            text = b.toString();
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json is not on the class path", e);
        }
        catalogue = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        operations();
    }

    // ---- what tests may use: seed a user, read the phone's last SMS code, look at a user -------------

    /** Registers a user as the register operation would (the pay password may be null). */
    public synchronized User addUser(String phone, String loginPassword, String payPassword) {
        User u = new User(newId("8800000000"), phone, loginPassword); // YHBH: a 16-digit account number
        u.payPwd = payPassword;
        for (JsonElement e : catalogue.getAsJsonArray("welcomeCoupons")) u.coupons.add(e.getAsJsonObject().deepCopy());
        users.put(u.no, u);
        return u;
    }

    /** The last SMS code sent to a phone, as the phone would show it; null if none. */
    public synchronized String smsCode(String phone) {
        Sms s = outbox.get(phone);
        return s == null ? null : s.code;
    }

    public synchronized User user(String phoneOrNo) {
        User u = users.get(phoneOrNo);
        if (u != null) return u;
        for (User x : users.values()) if (x.phone.equals(phoneOrNo)) return x;
        return null;
    }

    /** Binds a card as addBankCard would (its number must match a catalogue card BIN). */
    public synchronized Card addCard(User u, String cardNo) {
        return addCard(u, cardNo, "BANKCARD");
    }

    /** Adds a card of a kind, the queryAccountInfo group it is listed in: BANKCARD, ALLINPAYCARD (通联卡) or STCARD (事通卡). */
    public synchronized Card addCard(User u, String cardNo, String kind) {
        Card k = new Card(cardNo, kind, "BANKCARD".equals(kind) ? bin(cardNo) : null);
        ("BANKCARD".equals(kind) ? u.cards : u.prepaidCards).add(k);
        return k;
    }

    /** Leaves a notification for a user, as the push side does; returns its id (XXID). */
    public synchronized String addNotice(User u, String content, String imageUrl) {
        String id = newId("N");
        u.notices.put(id, new String[] {content, imageUrl});
        return id;
    }

    // ---- state ------------------------------------------------------------------------------------

    public static final class User {
        public final String no;
        public String phone, loginPwd, payPwd, name = "", idNo = "", email = "", nickName = "", address = "";
        public int authLevel = 1, faceFails, logins;
        public boolean faceVerified, walletOpened, freePwd, healthRegistered, pwdChanged;
        public long balance, frozen, points, tpoints, freeAmount;
        public String riskType = "", riskExpiry = "";
        public final List<Card> cards = new ArrayList<>();
        /** 通联卡 and 事通卡, by their Card.group. */
        public final List<Card> prepaidCards = new ArrayList<>();
        public final List<JsonObject> coupons = new ArrayList<>();
        /** Product code to amount held, and to the day (epoch day) it was first bought. */
        public final Map<String, Long> holdings = new LinkedHashMap<>(), since = new LinkedHashMap<>();
        public final Map<String, String[]> notices = new LinkedHashMap<>();
        public final Set<String> tags = new LinkedHashSet<>();
        /** Utility bill accounts the user has paid before (getTagsById). */
        public final List<String> billKeys = new ArrayList<>();
        final Set<String> usedCodes = new LinkedHashSet<>();
        /** Redeemed code to the time it was redeemed. */
        final Map<String, String> exchangedAt = new LinkedHashMap<>();

        User(String no, String phone, String loginPwd) {
            this.no = no;
            this.phone = phone;
            this.loginPwd = loginPwd;
        }
    }

    public static final class Card {
        /** group: the queryAccountInfo key it is listed under; kind: a bank card's YHKZ; validDate: yyyyMMdd, ten years from binding. */
        public final String no, group, bankCode, bankName, kind, validDate;
        public long balance;

        Card(String no, String group, JsonObject bin) {
            this.no = no;
            this.group = group;
            bankCode = bin == null ? "" : bin.get("YHID").getAsString();
            bankName = bin == null ? "" : bin.get("YHMC").getAsString();
            kind = bin == null ? "" : bin.get("YHKZ").getAsString();
            balance = bin == null ? 0 : bin.get("YE").getAsLong();
            validDate = LocalDate.now().plusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        }
    }

    static final class Order {
        final String id, user;
        final long amount;
        String status = "P", payId, smsSerial;
        /** Chosen at payApply: the card paid from (null: the wallet), the coupon used and what is left to pay. */
        Card card;
        JsonObject coupon;
        long due;

        Order(String id, String user, long amount) {
            this.id = id;
            this.user = user;
            this.amount = amount;
        }
    }

    private static final class Session {
        final User user;
        long used = System.currentTimeMillis();

        Session(User user) {
            this.user = user;
        }
    }

    private static final class Sms {
        final String phone, code;

        Sms(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    /** One request: its operation name (X-APAction), first params object, the password key and the session. */
    static final class Call {
        final String action, key;
        final JsonObject p;
        String session;
        User user;

        Call(String action, JsonObject p, String session) {
            this.action = action;
            this.p = p;
            this.key = p.has("encryptKey") ? p.get("encryptKey").getAsString() : ""; // ApiClient.KEY_ENCRYPT_KEY
            this.session = session;
        }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long l(String k) {
            String v = s(k);
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        }
    }

    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Op {
        Object run(Call c);
    }

    // ---- dispatch ----------------------------------------------------------------------------------

    synchronized Object run(Call c) {
        Op op = open.get(c.action);
        if (op == null) {
            op = auth.get(c.action);
            if (op == null) throw new Refused("10010", "未知交易：" + c.action);
            c.user = sessionUser(c.session);
        } else {
            try { // open operations see a live session but never need one
                c.user = sessionUser(c.session);
            } catch (Refused r) {
                c.session = null;
            }
        }
        return op.run(c);
    }

    /** The logged-in user, or the re-login code: 99 no session, 90 unknown or stale, 10006/10013 ended. */
    private User sessionUser(String sid) {
        if (sid == null || sid.isEmpty()) throw new Refused("99", "您尚未登录，请重新登录");
        Refused gone = ended.get(sid);
        if (gone != null) throw gone;
        Session s = sessions.get(sid);
        if (s == null || System.currentTimeMillis() - s.used > sessionTimeoutMs) {
            sessions.remove(sid);
            throw new Refused("90", "登录超时，请重新登录");
        }
        s.used = System.currentTimeMillis();
        return s.user;
    }

    private String openSession(Call c, User u) {
        endSessions(u, new Refused("10006", "您的账号已在其他设备登录，请重新登录"));
        c.session = newId("S") + Long.toHexString(random.nextLong());
        sessions.put(c.session, new Session(u));
        c.user = u;
        return c.session;
    }

    /** Ends the user's sessions; their next request gets the given re-login answer. */
    private void endSessions(User u, Refused answer) {
        sessions.entrySet().removeIf(e -> {
            if (e.getValue().user != u) return false;
            ended.put(e.getKey(), answer);
            return true;
        });
    }

    /** Ends the caller's sessions, this one included, so no session header goes back. */
    private void endSessions(Call c, Refused answer) {
        endSessions(c.user, answer);
        c.session = null;
    }

    private void on(boolean login, Op op, String... names) {
        for (String n : names) (login ? auth : open).put(n, op);
    }

    // ---- the operations (names are the ApiClient method names sent in X-APAction) -------------------

    private void operations() {
        // registration and login
        on(false, c -> map("SFCZ", user(c.s("SJHM")) != null ? "0" : "1"), "checkLoginAccount");
        on(false, c -> {
            if (user(c.s("SJHM")) != null) throw new Refused("30003", "该手机号已经注册");
            checkSms(c.s("FSLS"), c.s("SJHM"), c.s("DXMA"));
            return map("YHBH", addUser(c.s("SJHM"), Passwords.open(c.s("DLMM"), c.key), null).no);
        }, "register");
        on(false, c -> {
            User u = user(c.s("loginName"));
            if (u == null || !u.loginPwd.equals(Passwords.open(c.s("loginPassword"), c.key))) {
                throw new Refused("10002", "用户名或密码错误");
            }
            u.pwdChanged = false;
            u.logins++;
            openSession(c, u);
            return loginInfo(u);
        }, "login");
        on(false, c -> {
            User u = users.get(c.s("userId"));
            if (u == null || !u.phone.equals(c.s("loginName"))) throw new Refused("10002", "登录信息已失效，请重新登录");
            if (u.pwdChanged) throw new Refused("31001", "您已经修改密码，请重新登录");
            openSession(c, u);
            return loginInfo(u);
        }, "getLoginInfo");
        on(true, c -> freeInfo(c.user), "queryFree");
        on(true, c -> {
            endSessions(c, new Refused("99", "您已退出登录，请重新登录"));
            return null;
        }, "logout");

        // passwords, phone, SMS
        on(false, c -> map("FSLS", sendSms(c.s("SJHM").isEmpty() && c.user != null ? c.user.phone : c.s("SJHM"))),
                "sendSms");
        on(true, c -> {
            boolean pay = "2".equals(c.s("MMLX"));
            String old = Passwords.open(c.s("YYMM"), c.key), now = Passwords.open(c.s("XSMM"), c.key);
            if (!old.equals(pay ? c.user.payPwd : c.user.loginPwd)) throw new Refused("31002", "原密码错误");
            if (old.equals(now)) throw new Refused("31003", "新密码不能与原密码相同");
            if (pay) {
                c.user.payPwd = now;
            } else {
                c.user.loginPwd = now;
                c.user.pwdChanged = true;
                endSessions(c, new Refused("10013", "登录密码已修改，请重新登录"));
            }
            return map();
        }, "changeLoginPassword");
        on(true, c -> {
            checkSms(c.s("FSLS"), c.user.phone, c.s("DXMA"));
            if ("1".equals(c.s("ZHFS")) && (!c.s("ZJHM").equalsIgnoreCase(c.user.idNo) || card(c.user, c.s("YHKH")) == null)) {
                throw new Refused("31004", "身份信息与绑定银行卡不符");
            }
            c.user.payPwd = Passwords.open(c.s("ZFMM"), c.key);
            return map();
        }, "resetPayPassword");
        on(true, c -> {
            checkPayPwd(c.user, c.s("ZFMM"), c.key);
            return map();
        }, "checkPayPwd");
        on(true, c -> {
            if (!c.user.phone.equals(c.s("JSHH"))) throw new Refused("31005", "原手机号不符");
            if (user(c.s("XSHH")) != null) throw new Refused("30003", "该手机号已经注册");
            checkSms(c.s("FSLS"), c.s("XSHH"), c.s("DXMA"));
            checkPayPwd(c.user, c.s("ZFMM"), c.key);
            c.user.phone = c.s("XSHH");
            endSessions(c, new Refused("10013", "绑定手机号已更换，请重新登录"));
            return map();
        }, "changeBindPhone");
        on(true, c -> {
            if ("1".equals(c.s("SFMM"))) {
                if (!c.s("ZFMM").isEmpty()) checkPayPwd(c.user, c.s("ZFMM"), c.key);
                c.user.freeAmount = c.l("MMJE");
            }
            c.user.freePwd = "1".equals(c.s("SFMM"));
            return map("SFMM", c.user.freePwd ? "1" : "0", "MMJE", c.user.freeAmount);
        }, "setFreePassword");

        // profile, notices, face check, health card
        on(true, c -> {
            c.user.email = c.s("email");
            return map();
        }, "addMemberEmail");
        on(true, c -> {
            c.user.address = c.s("loginAddress");
            return map();
        }, "setLoginAddress");
        on(true, c -> {
            String[] n = c.user.notices.get(c.s("XXID"));
            if (n == null) throw new Refused("70002", "消息不存在");
            return map("XXID", c.s("XXID"), "XXNR", n[0], "XXTP_URL", n[1]);
        }, "getNotificationDetail");
        on(true, c -> {
            String token = newId("F") + Integer.toHexString(random.nextInt());
            uploads.put(token, new byte[0]);
            return map("token", token, "fileUrl", base + "/upload/" + token);
        }, "getImagePath");
        on(true, c -> {
            String url = c.s("ZMLJ");
            byte[] photo = uploads.get(url.substring(url.lastIndexOf('/') + 1));
            User u = c.user;
            if (photo != null && photo.length > 0) {
                u.faceVerified = true;
                u.authLevel = Math.max(u.authLevel, 3);
                return map("SBZT", 0, "SBZS", 5, "SBCS", u.faceFails, "SFRZ", "0");
            }
            u.faceFails++;
            return map("SBZT", 2, "SBZS", 5, "SBCS", u.faceFails, "SFRZ", u.faceFails < 5 ? "1" : "0");
        }, "faceIdentification");
        on(true, c -> map("XELB", catalogue.get("riskLimits"), "DQDJ", c.user.authLevel), "getAllRiskLimits");
        on(true, c -> {
            boolean has = bocCard(c.user) != null;
            return map("SFZH", has ? "1" : "0", "SFZC", c.user.healthRegistered ? "1" : "0",
                    "SFBDJK", c.user.healthRegistered && has ? "1" : "0");
        }, "queryHealthyCardStatus");
        on(true, c -> {
            if (bocCard(c.user) == null) throw new Refused("60001", "请先绑定中国银行储蓄卡");
            c.user.healthRegistered = true;
            return map();
        }, "registerHealthyCard");
        on(true, c -> auth(c.user), "ygdAuthenticationQuery", "queryAuthentication");
        on(true, c -> {
            if (c.user.cards.size() < 3 && c.user.authLevel < 3) throw new Refused("60002", "请先添加至少3张银行卡或提升认证等级");
            c.user.walletOpened = true;
            return map("ZHLX", c.s("ZHLX"));
        }, "createAccount");

        // bank cards
        on(true, c -> {
            JsonObject bin = bin(c.s("YHKH"));
            return bin == null ? map("YXBD", "1", "YHKZ", "", "YHID", "", "YHMC", "")
                    : map("YXBD", "0", "YHKZ", bin.get("YHKZ").getAsString(), "YHID", bin.get("YHID").getAsString(),
                            "YHMC", bin.get("YHMC").getAsString());
        }, "getCardBin");
        on(true, c -> {
            if (bin(c.s("QYKH")) == null) throw new Refused("60003", "暂不支持绑定该行银行卡");
            String serial = sendSms(c.s("SJHM"));
            Map<String, String> b = new HashMap<>();
            for (String k : new String[] {"QYKH", "SJHM", "KHMC", "ZJHM", "SFSM"}) b.put(k, c.s(k));
            bindings.put(serial, b);
            return map("QYLS", serial);
        }, "bindCardApply");
        on(true, c -> {
            Map<String, String> b = bindings.get(c.s("QYLS"));
            if (b == null) throw new Refused("60004", "请先获取验证码");
            checkSms(c.s("QYLS"), b.get("SJHM"), c.s("QYDX"));
            bindings.remove(c.s("QYLS"));
            String no = b.get("QYKH").replace(" ", "");
            if (card(c.user, no) == null) addCard(c.user, no);
            if ("0".equals(b.get("SFSM"))) {
                c.user.name = b.get("KHMC");
                c.user.idNo = b.get("ZJHM");
                c.user.authLevel = Math.max(c.user.authLevel, 2);
            }
            return map();
        }, "addBankCard");
        on(true, c -> {
            Card k = card(c.user, c.s("YHKH"));
            if (k == null) throw new Refused("60005", "您尚未绑定该银行卡");
            c.user.cards.remove(k);
            return map();
        }, "unbindBankCard");
        on(true, c -> {
            Card k = c.user.cards.isEmpty() ? null : c.user.cards.get(0);
            if (k == null) throw new Refused("60005", "您尚未绑定银行卡");
            return map("MOBILE_NO", c.user.phone, "CARD_NO", k.no, "BANK_NAME", k.bankName, "ACCOUNT_TYPE", k.kind);
        }, "getPwdBankCard");
        on(true, c -> {
            Card k = c.user.cards.isEmpty() ? null : c.user.cards.get(c.user.cards.size() - 1);
            return k == null ? map("YHKH", "") : map("YHKH", k.no, "YHMC", k.bankName, "YHID", k.bankCode, "SJHM", c.user.phone);
        }, "queryLatestBindBankCard");

        // accounts, points, coupons
        on(true, c -> map("ZHXX", accounts(c.user)), "queryAccountInfo");
        on(true, c -> map("KYTD", c.user.tpoints), "queryTpointBalance");
        on(true, c -> map("KYYE", healthBalance(c.user)), "queryHealthCard");
        on(true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card k : prepaid(c.user, "ALLINPAYCARD")) {
                if (List.of(c.s("TLKH").split(",")).contains(k.no)) list.add(map("TLKH", k.no, "ZHYE", k.balance, "YXQ", k.validDate));
            }
            return map("WBKLB", list);
        }, "queryEvviniaCard");
        on(true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card k : prepaid(c.user, "STCARD")) {
                if (k.no.equals(c.s("STKH"))) list.add(map("STKH", k.no, "ZHYE", k.balance, "DJJE", 0, "ZHZT", "1", "YXQ", k.validDate));
            }
            return map("WBKLB", list);
        }, "queryShitongCard");
        on(true, c -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject k : c.user.coupons) {
                if (c.s("KYZT").isEmpty() || c.s("KYZT").equals(k.get("KYZT").getAsString())) all.add(k);
            }
            return page(all, c.l("DQYM"), c.l("MYTS"), "YHQLB", "JLZTS");
        }, "queryCouponList");
        on(true, c -> {
            JsonElement found = catalogue.getAsJsonObject("redeemCodes").get(c.s("DHM"));
            if (found == null || !c.user.usedCodes.add(c.s("DHM"))) throw new Refused("41004", "您输入的兑换码有误或兑换码已过期");
            long amount = found.getAsJsonObject().get("DHJE").getAsLong(), type = found.getAsJsonObject().get("DHLX").getAsLong();
            c.user.exchangedAt.put(c.s("DHM"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (type == 1) c.user.balance += amount;
            else c.user.points += amount;
            return map("DHJE", amount, "DHLX", type);
        }, "exchangeCode");
        on(true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> e : c.user.exchangedAt.entrySet()) {
                JsonObject code = catalogue.getAsJsonObject("redeemCodes").getAsJsonObject(e.getKey());
                boolean cash = code.get("DHLX").getAsLong() == 1;
                if (cash != (c.l("DHLX") == 1)) continue;
                list.add(map("DHSJ", e.getValue(), "DHJE", code.get("DHJE").getAsLong(), "JPLB", cash ? 1 : 3,
                        "QLX", cash ? 16 : 17, "JPLBMC", cash ? "现金红包" : "通联积分"));
            }
            return map("list", list);
        }, "queryExchangeRecords");
        on(true, c -> map("list", catalogue.get("kpCompanies")), "queryKpCompanies");
        on(true, c -> {
            if (!c.user.healthRegistered) throw new Refused("60001", "您尚未申领电子健康卡");
            Map<String, Object> body = copy(catalogue.getAsJsonObject("healthCard"));
            body.put("KH", "HC" + c.user.no);
            body.put("YE", healthBalance(c.user));
            return body;
        }, "queryHealthCardRecords");
        on(true, c -> {
            if (!c.s("SJHM").matches("1\\d{10}")) throw new Refused("60002", "请输入正确的手机号码");
            return map("list", catalogue.get("phoneRecharge"));
        }, "queryPhoneRechargeItems");
        on(true, c -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (String t : c.user.tags) tags.add(map("BQID", t));
            return map("BQLB", tags);
        }, "queryUserTags", "doGetAllTag");
        on(true, c -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String k : c.user.billKeys) items.add(map("billKey", k));
            return map("historys", items.isEmpty() ? List.of() : List.of(map("tagItems", items)));
        }, "getTagsById");

        // catalogue
        on(false, c -> version(c.s("version")), "getAppVersion");
        on(false, c -> map("openLogoURL", catalogue.get("openLogoURL")), "getOpenLogo");
        on(false, c -> map("HTSJ", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(clock.millis()))), "getServerTime");
        on(false, c -> map("LCCP", catalogue.get("financeProducts")), "queryFinanceProducts");
        on(false, c -> blocks("insurance", c), "queryInsuranceList");
        on(false, c -> blocks("shopping", c), "doPinZhiGouSecondModule");
        on(false, c -> {
            JsonObject cities = catalogue.getAsJsonObject("localServices");
            JsonElement list = cities.has(c.s("CXCS")) ? cities.get(c.s("CXCS")) : cities.get("default");
            return map("BKLB", List.of(map("FWLB", list)));
        }, "getLocalPlatform");
        on(true, c -> {
            JsonElement f = catalogue.getAsJsonObject("functions").get(c.s("GNBH"));
            if (f == null) throw new Refused("70001", "对不起，当前版本不支持该功能");
            // a function given as a bare address is closed: the refusal names the page that says why
            if (f.isJsonPrimitive()) throw new Refused("70002", f.getAsString());
            JsonObject body = f.getAsJsonObject().deepCopy();
            body.addProperty("GNBH", c.s("GNBH"));
            body.addProperty("ZGNBH", c.s("ZGNBH"));
            return body;
        }, "getFunctionMapping");
        on(true, c -> map("reqUrl", Base64.getEncoder().encodeToString((catalogue.get("partnerLoginUrl").getAsString()
                + "?mobileno=" + c.s("mobileno") + "&channel=" + c.s("cooperationChannel")).getBytes(StandardCharsets.UTF_8))),
                "doGetLoginUrl");

        // finance: holdings move money between the wallet (or the first bank card) and 理财宝, and between 理财宝 and the others
        on(true, c -> assets(c.user), "queryAssetsInfo", "queryXlbMyFinance");
        on(true, c -> map("LCFGLX", c.user.riskType, "PCYXQZ", c.user.riskExpiry), "queryLcfxExamResult");
        on(true, c -> {
            List<Map<String, Object>> all = incomes(c.user);
            Map<String, Object> body = page(all, c.l("YEMA"), c.l("MYBS"), "SYLB", "LBZS");
            long total = 0;
            for (Map<String, Object> i : all) total += (Long) i.get("SYJE");
            body.put("ZSY", total);
            return body;
        }, "queryYesterdayIncome");
        on(true, c -> {
            JsonObject p = product("CPDM", c.s("CPDM"));
            Map<String, Object> body = copy(p);
            Long held = c.user.holdings.get(c.s("CPDM"));
            body.put("SFKH", held != null ? "1" : "0");
            body.put("KZCJE", held == null ? 0 : held);
            body.put("SDJE", 0);
            body.put("CYZC", held == null ? 0 : held);
            body.put("CPLL", p.get("SYLL")); // the 大金所 detail's rate and shares (DJSProductDetailVo)
            body.put("KSFE", p.get("SYED"));
            body.put("SYFE", p.get("SYED"));
            return body;
        }, "queryLcbProductDetail");
        on(true, c -> {
            product("CPDM", c.s("CPDM"));
            c.user.holdings.putIfAbsent(c.s("CPDM"), 0L);
            c.user.tags.add(c.s("CPDM"));
            return map();
        }, "openBybAccount");
        on(true, c -> {
            JsonObject p = product("LCJG", c.s("JGBH"));
            Long held = c.user.holdings.get(p.get("CPDM").getAsString());
            return map("SFKH", held != null ? "1" : "0", "QRFE", held == null ? 0 : held, "ZHZT", held != null ? "1" : "0");
        }, "queryLcbMyAsset");
        on(true, c -> {
            checkPayPwd(c.user, c.s("ZFMM"), c.key);
            JsonObject p = product("CPDM", c.s("CPBH"));
            Long held = c.user.holdings.get(c.s("CPBH"));
            long amount = c.l("DDJE");
            if (held == null) throw new Refused("50002", "您尚未开通该产品账户");
            if (amount <= 0) throw new Refused("50004", "金额有误");
            // 半月宝 and the like are paid from and redeemed to the 理财宝 holding; 理财宝 itself from the wallet or the first card
            String lcb = product("LCBK", "F").get("CPDM").getAsString();
            boolean viaLcb = !lcb.equals(c.s("CPBH"));
            long lcbHeld = c.user.holdings.getOrDefault(lcb, 0L);
            Order o = new Order(newId("D"), c.user.no, amount);
            o.status = "S";
            orders.put(o.id, o);
            if ("WH".equals(c.s("KHCZ"))) {
                if (held < amount) throw new Refused("50003", "可转出金额不足");
                c.user.holdings.put(c.s("CPBH"), held - amount);
                if (viaLcb) c.user.holdings.put(lcb, lcbHeld + amount);
                else c.user.balance += amount;
                return map("TLDD", o.id, "SLSJ", now(), "ZCQR", p.get("ZCQR"), "ZJDZ", p.get("ZJDZ"));
            }
            if (amount < p.get("QSJE").getAsLong()) throw new Refused("50004", "低于起购金额");
            if (viaLcb && lcbHeld < amount) throw new Refused("50006", "理财宝余额不足");
            if (viaLcb) c.user.holdings.put(lcb, lcbHeld - amount);
            else debit(c.user, amount, c.user.balance >= amount || c.user.cards.isEmpty() ? null : c.user.cards.get(0));
            c.user.holdings.put(c.s("CPBH"), held + amount);
            c.user.since.putIfAbsent(c.s("CPBH"), LocalDate.now().toEpochDay());
            return map("TLDD", o.id, "SLSJ", now(), "JSSY", p.get("JSSY"), "SYDZ", p.get("SYDZ"));
        }, "bybTransferInOut");
        on(true, c -> map("DDZT", order(c.user, c.s("TLDD")).status), "queryBybOrderStatus");

        // orders and payment
        on(true, c -> {
            Order o = newOrder(c.user, c.l("DDJE"));
            return map("DDBH", o.id, "SPBH", o.id);
        }, "createOrder");
        on(true, c -> {
            String req = new String(Base64.getDecoder().decode(c.s("REQ")), Charset.forName("GBK"));
            JsonObject param = JsonParser.parseString(req).getAsJsonObject().getAsJsonObject("param");
            Order o = newOrder(c.user, param.get("orderMoney").getAsLong());
            return map("TLDD", o.id, "SPBH", param.has("orderNo") ? param.get("orderNo").getAsString() : o.id);
        }, "createExternalOrder");
        on(true, c -> {
            Order o = order(c.user, c.s("TLDD"));
            if (!"P".equals(o.status)) throw new Refused("50005", "订单已支付");
            // ZFXXLB: the account (ZHLX 1 wallet, 4 the card ZH) and coupon (YHQ) chosen; without one, the wallet or the first card
            JsonObject chosen = c.p.has("ZFXXLB") ? c.p.getAsJsonObject("ZFXXLB") : new JsonObject();
            String type = chosen.has("ZHLX") ? chosen.get("ZHLX").getAsString() : "", yhq = chosen.has("YHQ") ? chosen.get("YHQ").getAsString() : "";
            o.coupon = null;
            for (JsonObject k : c.user.coupons) if (k.get("YHQID").getAsString().equals(yhq)) o.coupon = k;
            if (!yhq.isEmpty() && (o.coupon == null || o.amount < o.coupon.get("ZDXF").getAsLong())) throw new Refused("41005", "该优惠券不可用");
            o.due = o.amount - (o.coupon == null ? 0 : Math.min(o.amount, o.coupon.get("ZDED").getAsLong()));
            boolean byCard = "4".equals(type) || type.isEmpty() && c.user.balance < o.due;
            o.card = !byCard ? null : "4".equals(type) ? card(c.user, chosen.get("ZH").getAsString()) : c.user.cards.isEmpty() ? null : c.user.cards.get(0);
            if (byCard && o.card == null) throw new Refused("50006", "余额不足");
            if (o.payId == null) o.payId = newId("Z"); // applying again (resending the code) keeps the pay order
            o.smsSerial = byCard ? sendSms(c.user.phone) : null;
            return map("ZFDD", o.payId, "ZQFS", byCard ? "1" : "3", "SJHM", c.user.phone);
        }, "payApply");
        on(true, c -> {
            Order o = order(c.user, c.s("TLDD"));
            if (!o.payId.equals(c.s("ZFDD")) || !"P".equals(o.status)) throw new Refused("50005", "订单状态有误");
            if (!c.s("ZFMM").isEmpty()) checkPayPwd(c.user, c.s("ZFMM"), c.key);
            else if (!c.user.freePwd || o.amount > c.user.freeAmount) throw new Refused("40003", "请输入支付密码");
            if (o.card != null) {
                Sms s = sms.get(o.smsSerial);
                if (s == null || !s.code.equals(c.s("DXYZ"))) throw new Refused("50001", "短信验证码错误");
            }
            debit(c.user, o.due, o.card);
            c.user.coupons.remove(o.coupon); // used up
            o.status = "S";
            long earned = o.amount / 100;
            c.user.points += earned;
            addNotice(c.user, "您已成功支付" + o.due / 100.0 + "元", "");
            return map("TLDD", o.id, "CSJF", earned);
        }, "pay");
        on(true, c -> {
            String req = c.s("req");
            return map("mac", hex(sha256(c.s("sysid") + c.s("timestamp") + req)),
                    "req", Base64.getEncoder().encodeToString(req.getBytes(StandardCharsets.UTF_8)));
        }, "postRequest");
    }

    // ---- shared pieces --------------------------------------------------------------------------------

    /** The BODY of login and getLoginInfo (the keys AppConfig reads). */
    private Map<String, Object> loginInfo(User u) {
        return map("YHBH", u.no, "SJHM", u.phone, "KHMC", URLEncoder.encode(u.name, StandardCharsets.UTF_8),
                "YHNC", u.nickName, "DZYX", u.email, "ZJHM", u.idNo, "SHBH", catalogue.get("defaultMerchantId"),
                "TYKH", "A" + u.no, "SFSC", u.logins <= 1 ? "1" : "0", "SFSM", u.authLevel >= 2 ? "1" : "0",
                "SFRL", u.faceVerified ? "1" : "0", "SMDJ", u.authLevel,
                "AQDJ", u.faceVerified ? 2 : u.cards.isEmpty() ? 0 : 1);
    }

    /** The BODY of queryFree. */
    private Map<String, Object> freeInfo(User u) {
        return map("SFMM", u.freePwd ? "1" : "0", "MMJE", u.freeAmount, "SFSZ", u.payPwd != null ? "1" : "0");
    }

    private Map<String, Object> auth(User u) {
        return map("RZZT", u.faceVerified ? 0 : u.faceFails > 0 ? 2 : 4, "RLSH", 0, "YHKSL", u.cards.size(),
                "SFSJ", u.authLevel < 3 ? "1" : "0", "RZDJ", u.authLevel);
    }

    private Map<String, Object> accounts(User u) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Card k : u.cards) {
            cards.add(map("ZH", k.no, "YHMC", k.bankName, "YHID", k.bankCode, "YHKZ", k.kind, "ZHYE", k.balance, "YXQ", k.validDate));
        }
        List<Map<String, Object>> allinpay = new ArrayList<>(), shitong = new ArrayList<>();
        for (Card k : prepaid(u, "ALLINPAYCARD")) allinpay.add(map("TLKH", k.no));
        for (Card k : prepaid(u, "STCARD")) shitong.add(map("STKH", k.no, "ID", k.no));
        List<Map<String, Object>> health = new ArrayList<>();
        if (u.healthRegistered) health.add(map("JKKH", "H" + u.no, "ZHYE", healthBalance(u)));
        return map("BANKCARD", cards, "CASH", map("ZHYE", u.balance, "DJJE", u.frozen, "SFKT", u.walletOpened ? "1" : "0"),
                "BONUS", map("JFYE", u.points), "ALLINPAYCARD", allinpay, "STCARD", shitong,
                "HEALTHYCARD", health, "PINGANGAMES", map("DHBL", 0.01));
    }

    private Map<String, Object> assets(User u) {
        List<Map<String, Object>> held = new ArrayList<>();
        long total = 0, income = 0;
        for (Map.Entry<String, Long> h : u.holdings.entrySet()) {
            Map<String, Object> item = copy(product("CPDM", h.getKey()));
            item.put("CYZC", h.getValue());
            held.add(item);
            total += h.getValue();
        }
        for (Map<String, Object> i : incomes(u)) income += (Long) i.get("SYJE");
        return map("CPDM", held, "ZZC", total + u.balance, "LJZSY", income);
    }

    /** One income per product per whole day held (at most 90 days back): amount x SYLL% / 365, newest first. */
    private List<Map<String, Object>> incomes(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        long today = LocalDate.now().toEpochDay();
        for (long day = today - 1; day >= today - 90; day--) {
            for (Map.Entry<String, Long> h : u.since.entrySet()) {
                if (day < h.getValue()) continue;
                JsonObject p = product("CPDM", h.getKey());
                long amount = Math.round(u.holdings.get(h.getKey()) * p.get("SYLL").getAsDouble() / 100 / 365);
                out.add(map("SYRQ", LocalDate.ofEpochDay(day).toString().replace("-", ""), "SYJE", amount, "CPMC", p.get("CPMC")));
            }
        }
        return out;
    }

    private Map<String, Object> version(String have) {
        JsonObject v = catalogue.getAsJsonObject("appVersion");
        boolean newer = compareVersions(v.get("BBH").getAsString(), have) > 0;
        Map<String, Object> body = copy(v);
        body.put("SFGX", newer ? "1" : "0");
        return body;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A page of catalogue blocks: DQYM page, YEDX size; JSHH is the next page's key, SFJS "1" on the last page. */
    private Map<String, Object> blocks(String name, Call c) {
        JsonObject cat = catalogue.getAsJsonObject(name);
        List<Object> all = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("BKLB")) all.add(e);
        Map<String, Object> body = page(all, c.l("DQYM"), c.l("YEDX"), "BKLB", "ZTS");
        for (Map.Entry<String, JsonElement> e : cat.entrySet()) if (!e.getKey().equals("BKLB")) body.put(e.getKey(), e.getValue());
        body.put("JSHH", "P" + (Math.max(c.l("DQYM"), 1) + 1));
        body.put("SFJS", Math.max(c.l("DQYM"), 1) * Math.max(c.l("YEDX"), 1) >= all.size() || c.l("YEDX") <= 0 ? "1" : "0");
        return body;
    }

    private static <T> Map<String, Object> page(List<T> all, long pageNo, long size, String listKey, String countKey) {
        int from = size <= 0 ? 0 : (int) Math.min(all.size(), (Math.max(pageNo, 1) - 1) * size);
        int to = size <= 0 ? all.size() : (int) Math.min(all.size(), from + size);
        return map(listKey, new ArrayList<>(all.subList(from, to)), countKey, all.size());
    }

    private JsonObject product(String key, String value) {
        for (JsonElement e : catalogue.getAsJsonArray("financeProducts")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        throw new Refused("50007", "产品不存在");
    }

    private JsonObject bin(String cardNo) {
        String no = cardNo.replace(" ", "");
        for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("cardBins").entrySet()) {
            if (no.length() >= 12 && no.startsWith(e.getKey())) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    private static Card card(User u, String no) {
        for (Card k : u.cards) if (k.no.equals(no.replace(" ", ""))) return k;
        return null;
    }

    private static List<Card> prepaid(User u, String group) {
        List<Card> out = new ArrayList<>();
        for (Card k : u.prepaidCards) if (k.group.equals(group)) out.add(k);
        return out;
    }

    private Card bocCard(User u) {
        for (Card k : u.cards) if (catalogue.get("healthCardBank").getAsString().equals(k.bankCode)) return k;
        return null;
    }

    /** The electronic health card pays from the bound BOC debit card, so it shows that card's balance. */
    private long healthBalance(User u) {
        Card k = bocCard(u);
        return u.healthRegistered && k != null ? k.balance : 0;
    }

    private Order newOrder(User u, long amount) {
        if (amount < 0) throw new Refused("50004", "金额有误");
        Order o = new Order(newId("D"), u.no, amount);
        orders.put(o.id, o);
        return o;
    }

    private Order order(User u, String id) {
        Order o = orders.get(id);
        if (o == null || !o.user.equals(u.no)) throw new Refused("50008", "订单不存在");
        return o;
    }

    /** Takes money from the wallet balance (no card given), or from the card. */
    private static void debit(User u, long amount, Card k) {
        if (k == null) {
            if (u.balance < amount) throw new Refused("50006", "余额不足");
            u.balance -= amount;
            return;
        }
        if (k.balance < amount) throw new Refused("50006", "余额不足");
        k.balance -= amount;
    }

    private static void checkPayPwd(User u, String cipher, String key) {
        if (u.payPwd == null) throw new Refused("40002", "您尚未设置支付密码");
        if (!u.payPwd.equals(Passwords.open(cipher, key))) throw new Refused("40001", "支付密码错误");
    }

    private String sendSms(String phone) {
        if (phone.isEmpty()) throw new Refused("20002", "手机号不能为空");
        String serial = newId("M");
        Sms s = new Sms(phone, String.format("%06d", random.nextInt(1000000)));
        sms.put(serial, s);
        outbox.put(phone, s);
        return serial;
    }

    /** A code is good once, for the phone it was sent to. */
    private void checkSms(String serial, String phone, String code) {
        Sms s = sms.get(serial);
        if (s == null || !s.phone.equals(phone) || !s.code.equals(code)) throw new Refused("20001", "短信验证码错误");
        sms.remove(serial);
    }

    /** FileUploader's multipart post: its "token" part must be the issued token; the "file" part is kept. */
    synchronized String upload(String token, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!uploads.containsKey(token) || !token.equals(part(text, "token"))) {
            return "[{\"responseCode\":\"70003\",\"errorMsg\":\"上传凭证无效\"}]";
        }
        String file = part(text, "file");
        uploads.put(token, file == null ? new byte[0] : file.getBytes(StandardCharsets.ISO_8859_1));
        return "[{\"responseCode\":\"0\",\"errorMsg\":\"\",\"BODY\":{}}]";
    }

    private static String part(String multipart, String name) {
        int at = multipart.indexOf("name=\"" + name + "\"");
        if (at < 0) return null;
        int start = multipart.indexOf("\r\n\r\n", at) + 4;
        int end = multipart.indexOf("\r\n--", start);
        return start < 4 || end < 0 ? null : multipart.substring(start, end);
    }

    String newId(String prefix) {
        return prefix + (++serial);
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); // DateUtil.DATE_TIME_PATTERN
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static Map<String, Object> copy(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), e.getValue());
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
