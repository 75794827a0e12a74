/*
 * Serves the sign-in and billing calls from in-memory maps behind one synchronized handler. handle
 * reads the URL-encoded body, and answer checks appid and sign, then routes by the lower-cased
 * path. A client must call sdkinit first to get the sessid and token that most later paths need,
 * and must sign in through login, register or fusion login before the pay and real-name paths.
 * Accounts are keyed by name, roles by uid and orders by id, nothing is kept past the process, and
 * every order stays unpaid.
 */
package com.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's sign-in and billing server (not rebuilt here): a small JDK HttpServer on 127.0.0.1
 * answering every path that ApiClient and JlSDK post to, from in-memory state. It checks each request's sign
 * with the app's key, opens sessions, registers visitor, name and phone accounts (the SMS code is printed to
 * its output), logs in, keeps roles and orders, lists pay channels and the platform-coin balance, and keeps
 * every order unpaid.
 * Run: main(port, appId, appKey).
 */
public class SdkServer {

    static class Account {
        String uid, name, password, created;
        boolean visitor;
        boolean signedIn;
        int balance;
    }

    static class Session {
        String token;
        Account account;
    }

    private final HttpServer http;
    private final String appKey;
    private final int appId;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    /** Contact lines answered by SdkInit; coins each new account starts with. */
    public String qq = "kyservice";
    public String phone = "400-000-0000";
    public int startBalance = 50;

    public SdkServer(int port, int appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static SdkServer start(int port, int appId, String appKey) throws IOException {
        SdkServer server = new SdkServer(port, appId, appKey);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
        System.out.println("[sdk-server] listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this mobile, as the phone would receive it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized Map<String, String> role(String uid) {
        return roles.get(uid);
    }

    public synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            answer = answer(exchange.getRequestURI().getPath().toLowerCase(), form);
        } catch (Exception e) {
            answer = fail("服务器错误: " + e.getMessage());
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String path, Map<String, String> form) throws JSONException {
        // The sign covers every field but sign itself, so a request that lacks appid or sign, or
        // was signed with another key, is refused before its path is looked at.
        if (!String.valueOf(appId).equals(form.get("appid")) || !sign(form).equals(form.get("sign"))) {
            return fail("签名错误");
        }
        if (path.equals("/api/common/sdkinit")) {
            Session session = new Session();
            session.token = randomHex(16);
            String sessid = randomHex(16);
            sessions.put(sessid, session);
            return ok("初始化成功", new JSONObject().put("sessid", sessid).put("token", session.token)
                    .put("qq", qq).put("phone", phone));
        }
        if (path.equals("/api/common/sdkupdate")) {
            return ok("已是最新版本", null);
        }
        if (path.equals("/api/rolemember/roleinfo")) {
            if (!sessions.containsKey(form.get("sessid")) || isEmpty(form.get("uid"))) {
                return fail("请先登录");
            }
            Map<String, String> role = new HashMap<>(form);
            role.remove("sign");
            roles.put(form.get("uid"), role);
            return ok("角色信息已保存", null);
        }
        Session session = sessions.get(form.get("sessid"));
        if (session == null || !session.token.equals(form.get("token"))) {
            return fail("会话无效，请重新初始化");
        }
        switch (path) {
            case "/api/common/requestsms":
                return requestSms(form);
            case "/api/common/register":
                return register(session, form);
            case "/api/common/login":
                Account account = accounts.get(form.get("uname"));
                if (account == null || !account.password.equals(form.get("password"))) {
                    return fail("账号或密码错误");
                }
                return signIn(session, account, null);
            case "/api/member/loginout":
                sessions.remove(form.get("sessid"));
                return ok("退出成功", null);
            case "/api/fusion/login":
                return fusionLogin(session, form);
        }
        if (session.account == null) {
            return fail("请先登录");
        }
        switch (path) {
            case "/api/member/isshiming":
                return ok(session.account.visitor ? "请先实名认证" : "已实名", new JSONObject()
                        .put("flag", session.account.visitor)
                        .put("url", session.account.visitor ? url() + "/Page/Shiming" : ""));
            case "/api/member/getpay":
                JSONArray list = new JSONArray();
                String[][] channels = {{"支付宝", "alipaywap"}, {"微信", "wechat"}, {"银联", "union"},
                        {"平台币", "platform"}, {"短信支付", "smspay"}, {"微信小程序", "wechatxcx"}};
                for (String[] channel : channels) {
                    list.put(new JSONObject().put("name", channel[0]).put("value", channel[1]));
                }
                return ok("", new JSONObject().put("balance", session.account.balance).put("paylist", list));
            case "/api/member/centertopay":
                return order(session.account, form.get("paychar"), form);
            case "/api/fusion/pay":
                return order(session.account, "mi", form);
        }
        // An unknown path gives null, which handle turns into a bare 404 with no body.
        return null;
    }

    private String requestSms(Map<String, String> form) throws JSONException {
        String mobile = form.get("mobile");
        if (isEmpty(mobile) || !mobile.matches("\\d{6,15}")) {
            return fail("手机号格式错误");
        }
        // The code is only printed to standard output and read back through smsCode; no message
        // leaves this process.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[sdk-server] SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", new JSONObject().put("token", randomHex(8)));
    }

    private String register(Session session, Map<String, String> form) throws JSONException {
        String name = form.get("uname");
        String password = form.get("password");
        if ("1".equals(form.get("visitor"))) {
            do {
                name = "ky" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(name));
            password = String.format("%06d", random.nextInt(1000000));
            Account account = newAccount(name, password, true);
            return signIn(session, account, password);
        }
        if (!isEmpty(form.get("verifycode"))) {
            String code = smsCodes.get(name);
            if (code == null || !code.equals(form.get("verifycode"))) {
                return fail("验证码错误");
            }
            smsCodes.remove(name);
            Account account = accounts.get(name);
            if (account == null) {
                account = newAccount(name, code, false);
            }
            account.password = code;
            return signIn(session, account, null);
        }
        if (isEmpty(name) || isEmpty(password)) {
            return fail("账号和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            return fail("账号已存在");
        }
        return signIn(session, newAccount(name, password, false), null);
    }

    private String fusionLogin(Session session, Map<String, String> form) throws JSONException {
        JSONObject user = new JSONArray(form.get("users")).getJSONObject(0);
        String channelUid = user.optString("uid");
        if (isEmpty(channelUid) || isEmpty(user.optString("session"))) {
            return fail("渠道账号无效");
        }
        String name = form.get("ver") + "_" + channelUid;
        Account account = accounts.get(name);
        if (account == null) {
            account = newAccount(name, randomHex(8), false);
        }
        return signIn(session, account, null);
    }

    private String order(Account account, String payself, Map<String, String> form) throws JSONException {
        int amount;
        try {
            // The amount is rounded to whole coins, so "6.5" becomes 7; a missing or non-numeric
            // amount becomes 0 and is refused below.
            amount = (int) Math.round(Double.parseDouble(form.get("amount")));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return fail("金额错误");
        }
        // Platform-coin orders only check the balance; no path here ever deducts from it.
        if ("platform".equals(payself) && amount > account.balance) {
            return fail("平台币余额不足");
        }
        // Ids are the current date as yyyyMMdd plus a six-digit counter, so the first order ends
        // in 000001; the counter runs on across days.
        String orderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrder++);
        Map<String, String> order = new HashMap<>(form);
        order.remove("sign");
        order.put("uid", account.uid);
        order.put("payself", payself);
        order.put("status", "unpaid");
        orders.put(orderId, order);
        return ok("下单成功", new JSONObject().put("uid", account.uid).put("orderid", orderId)
                .put("payself", payself).put("purl", url() + "/Pay/Page?orderid=" + orderId));
    }

    private Account newAccount(String name, String password, boolean visitor) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name;
        account.password = password;
        account.visitor = visitor;
        account.balance = startBalance;
        account.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.put(name, account);
        return account;
    }

    /** Binds the account to the session; the first sign-in of an account carries its welcome page as valid. */
    private String signIn(Session session, Account account, String newPassword) throws JSONException {
        session.account = account;
        String base = url();
        JSONObject data = new JSONObject()
                .put("uid", account.uid)
                .put("uname", account.name)
                .put("time", account.created)
                .put("gametoken", randomHex(16))
                .put("valid", account.signedIn ? "" : base + "/Page/Welcome?uid=" + account.uid)
                .put("userurl", base + "/User/Center?uid=" + account.uid)
                .put("orderurl", base + "/User/Orders?uid=" + account.uid)
                .put("libaourl", base + "/Game/Libao")
                .put("serviceurl", base + "/Game/Service")
                .put("tuijianurl", base + "/Game/Tuijian")
                .put("gameurl", base + "/Game/Home")
                .put("authcode", randomHex(8))
                .put("sessionkey", randomHex(16))
                .put("realname", account.visitor ? "0" : "1")
                .put("agelimit", "0")
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (newPassword != null) {
            data.put("password", newPassword);
        }
        account.signedIn = true;
        return ok("登录成功", data);
    }

    /**
     * Joins values, not keys, in key order, appends appKey and takes lower-case hex MD5; for
     * amount=6, appid=7 and sign the text is "67" followed by the key.
     */
    private String sign(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getValue());
            }
        }
        text.append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(String msg, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject().put("result", true).put("msg", msg);
        return (data != null ? json.put("data", data) : json).toString();
    }

    private static String fail(String msg) {
        try {
            return new JSONObject().put("result", false).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
