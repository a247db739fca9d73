// Stand-in for the game's servers (the Bee account/pay server under /bee/ and the uni server under /uni/): in-memory accounts, sessions and orders.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP server on 127.0.0.1 that answers the client's requests to both game servers. Each answer
 * is computed from the request and the state kept here; every JSON reply carries {@code ret}
 * (0 success).
 */
public class GameServers {
    /** Days between a deletion request and the deletion date. */
    private static final long CALM_DAYS = 7;

    /** One account of the Bee server. */
    private static class Account {
        String name;
        String passMd5;
        int type;
        final String uid;
        final String uniUserId;
        long calmDate;

        Account(String name, String passMd5, int type, String uid, String uniUserId) {
            this.name = name;
            this.passMd5 = passMd5;
            this.type = type;
            this.uid = uid;
            this.uniUserId = uniUserId;
        }
    }

    /** A JSON text that {@link #json} inserts as it is. */
    private record Raw(String text) {
        @Override
        public String toString() {
            return text;
        }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    /** Google/Facebook accounts by "plat:token". */
    private final Map<String, Account> thirdParty = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> tickets = new HashMap<>();
    /** Bee orders: order id to its reply fields. */
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private int nextId = 1;
    private volatile int payType;

    private GameServers(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the servers on 127.0.0.1 at the given port. */
    public static GameServers start(int port) {
        try {
            return new GameServers(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the servers at once. */
    public void stop() {
        http.stop(0);
    }

    /** The ext5 value that uni orders answer: 0 Google Play (default), anything else web pay. */
    public void setPayType(int type) {
        payType = type;
    }

    /** Requests seen for a key such as "User/login", "pay_google", "p" or "uni/order". */
    public int requests(String key) {
        return counts.getOrDefault(key, 0);
    }

    /** Drops every live session, as if the server had ended them. */
    public synchronized void endSessions() {
        sessions.clear();
    }

    /** Adds an account (type 1) with a plain password, as if registered earlier. */
    public synchronized void addAccount(String name, String password) {
        newAccount(name, DigestUtils.md5Hex(password), 1);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            String key;
            if (path.startsWith("/bee/json.php")) {
                key = p.get("_c") + "/" + p.get("_f");
            } else if (path.startsWith("/bee/") && path.endsWith(".php")) {
                key = path.substring(5, path.length() - 4);
            } else if (path.startsWith("/uni/")) {
                key = "uni/" + path.substring(5);
            } else {
                key = path;
            }
            counts.merge(key, 1, Integer::sum);
            synchronized (this) {
                if (key.equals("p")) {
                    type = "text/html; charset=utf-8";
                    reply = payPage(p.get("order_id"), p.get("plat"));
                } else {
                    reply = answer(key, p).toString();
                }
            }
        } catch (RuntimeException e) {
            reply = json("ret", 1, "msg", String.valueOf(e)).toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Raw answer(String key, Map<String, String> p) {
        Account account;
        switch (key) {
            case "User/guest":
                account = accounts.get(p.getOrDefault("guest", ""));
                if (account == null || account.type != 0) {
                    account = newAccount("guest" + nextId, DigestUtils.md5Hex(token()), 0);
                }
                return loginReply(account);
            case "User/login":
                String plat = p.getOrDefault("plat", "");
                if (!plat.isEmpty()) {
                    int type = plat.equals("google") ? 4 : plat.equals("facebook") ? 5 : -1;
                    String token = p.getOrDefault("token", "");
                    if (type < 0 || token.isEmpty()) {
                        return json("ret", 1);
                    }
                    account = thirdParty.get(plat + ":" + token);
                    if (account == null) {
                        account = newAccount(plat + nextId, DigestUtils.md5Hex(token()), type);
                        thirdParty.put(plat + ":" + token, account);
                    }
                    return loginReply(account);
                }
                account = accounts.get(p.getOrDefault("account", ""));
                if (account == null) {
                    return json("ret", 10);
                }
                return account.passMd5.equals(p.get("pass")) ? loginReply(account) : json("ret", 21);
            case "User/refresh":
                account = sessions.get(p.getOrDefault("sid", ""));
                return account == null ? json("ret", 6) : loginReply(account);
            case "User/logout":
                return json("ret", sessions.remove(p.getOrDefault("sid", "")) == null ? 4 : 0);
            case "User/guestbind":
                return guestBind(p);
            case "Pay/order":
                return beeOrder(p);
            case "pay_google":
                Map<String, String> order = orders.get(p.getOrDefault("order_id", ""));
                String token = p.getOrDefault("token", "");
                if (order == null || token.isEmpty() || !usedTokens.add(token)) {
                    return json("ret", 1);
                }
                order.put("pay_status", "1");
                return json("ret", 0);
            case "uni/order":
                String orderId = "U" + System.currentTimeMillis() + (nextId++);
                return json("ret", 0, "data", json("order_id", orderId,
                        "amount", p.getOrDefault("amount", ""), "ext5", payType));
            case "uni/login":
                account = sessions.get(p.getOrDefault("token", ""));
                return json("ret", account != null && account.uid.equals(p.get("uid")) ? 0 : 1);
            case "uni/cancel_account":
            case "uni/un_cancel_account":
                account = tickets.get(p.getOrDefault("uniu_ticket", ""));
                if (account == null) {
                    return json("ret", 1);
                }
                account.calmDate = key.equals("uni/cancel_account")
                        ? System.currentTimeMillis() / 1000 + CALM_DAYS * 24 * 3600 : 0;
                return json("ret", 0);
            default:
                return json("ret", 1, "msg", "unknown request " + key);
        }
    }

    /** Turns the session's guest account into a named account (type 1) with the given MD5. */
    private Raw guestBind(Map<String, String> p) {
        Account account = sessions.get(p.getOrDefault("sid", ""));
        String name = p.getOrDefault("account", "");
        String pass = p.getOrDefault("pass", "");
        if (account == null) {
            return json("ret", 4);
        }
        if (account.type != 0) {
            return json("ret", 11);
        }
        if (name.isEmpty() || pass.isEmpty()) {
            return json("ret", 1);
        }
        if (accounts.containsKey(name)) {
            return json("ret", 20);
        }
        accounts.remove(account.name);
        account.name = name;
        account.passMd5 = pass;
        account.type = 1;
        accounts.put(name, account);
        return loginReply(account);
    }

    /** Makes a Bee order for a live session and a positive amount. */
    private Raw beeOrder(Map<String, String> p) {
        if (!sessions.containsKey(p.getOrDefault("sid", ""))) {
            return json("ret", 4);
        }
        int amount;
        try {
            amount = Integer.parseInt(p.getOrDefault("amount", "").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return json("ret", 1);
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("order_id", "B" + System.currentTimeMillis() + (nextId++));
        for (String field : new String[] {"game_id", "game_role_id", "server_id", "amount",
                "product_id", "product_name"}) {
            order.put(field, p.getOrDefault(field, ""));
        }
        order.put("pay_status", "0");
        order.put("currency_code", p.getOrDefault("currency_code", ""));
        orders.put(order.get("order_id"), order);
        Object[] pairs = new Object[order.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : order.entrySet()) {
            pairs[i++] = e.getKey();
            pairs[i++] = e.getValue();
        }
        return json("ret", 0, "data", json(pairs));
    }

    /** The web pay page of an order for a channel: f fly pay, c Coda, r Razer. */
    private String payPage(String orderId, String plat) {
        Map<String, String> order = orderId == null ? null : orders.get(orderId);
        String channel = "f".equals(plat) ? "Fly pay" : "c".equals(plat) ? "Coda"
                : "r".equals(plat) ? "Razer" : "unknown channel";
        String text = order == null ? "Unknown order " + html(String.valueOf(orderId))
                : "Order " + html(orderId) + " (" + html(order.get("product_name")) + ", "
                + html(order.get("amount")) + " " + html(order.get("currency_code"))
                + ") paid with " + channel;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body><p>"
                + text + "</p></body></html>";
    }

    private Account newAccount(String name, String passMd5, int type) {
        int id = nextId++;
        Account account = new Account(name, passMd5, type, String.valueOf(100000 + id),
                String.valueOf(700000 + id));
        accounts.put(name, account);
        return account;
    }

    /** Opens a session for the account and answers like every successful login. */
    private Raw loginReply(Account account) {
        String sid = token();
        String ticket = token();
        sessions.put(sid, account);
        tickets.put(ticket, account);
        Raw data = json("account", account.name, "pass", account.passMd5, "uid", account.uid,
                "phone", "", "sid", sid, "login_type", account.type, "account_type", account.type);
        Raw uni = json("uni_user_id", account.uniUserId, "uniu_ticket", ticket,
                "in_calm_date", account.calmDate > 0 ? 1 : 0, "calm_date", account.calmDate);
        return json("ret", 0, "data", data, "uni_data", uni);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A JSON object from name/value pairs: numbers and Raw values as they are, others quoted. */
    private static Raw json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(String.valueOf(pairs[i]))).append(':');
            Object v = pairs[i + 1];
            sb.append(v instanceof Number || v instanceof Raw ? v : quote(String.valueOf(v)));
        }
        return new Raw(sb.append('}').toString());
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
