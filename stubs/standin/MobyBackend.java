package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Moby game server, the game's own platform: the version check (the latest
 * package versionCode and the latest hot-fix resource version, each with a force flag, seeded
 * from the registry's "moby" section), Moby users keyed by the uid of a PW account the account
 * server knows, their platform data, bill numbers for the gateway's products, push tokens and
 * logged events; all in memory. Answers are {code, msg, data}, code 0 for success; every request
 * after /login carries the Moby uid and its session.
 */
public class MobyBackend extends Backend {
    private final PwBackend pw;
    private int latestPackage;
    private boolean forcePackage;
    private String latestHotfix;
    private boolean forceHotfix;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonObject> bills = new LinkedHashMap<>();
    public final Map<String, String> pushTokens = new HashMap<>();
    public final List<JsonObject> events = new ArrayList<>();

    public MobyBackend(JsonObject registry, PwBackend pw) {
        super(registry);
        this.pw = pw;
        JsonObject pkg = moby().getAsJsonObject("package");
        setLatestPackage(pkg.get("latest").getAsInt(), pkg.get("force").getAsBoolean());
        JsonObject hotfix = moby().getAsJsonObject("hotfix");
        setLatestHotfix(hotfix.get("latest").getAsString(), hotfix.get("force").getAsBoolean());
    }

    private JsonObject moby() {
        return registry.getAsJsonObject("moby");
    }

    public synchronized void setLatestPackage(int versionCode, boolean force) {
        latestPackage = versionCode;
        forcePackage = force;
    }

    public synchronized void setLatestHotfix(String version, boolean force) {
        latestHotfix = version;
        forceHotfix = force;
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> p, String body) {
        switch (path) {
            case "/version":
                JsonObject version = new JsonObject();
                version.addProperty("packageVersion", latestPackage);
                version.addProperty("hotfixVersion", latestHotfix);
                version.addProperty("forceUpdate", forcePackage && Integer.parseInt(p.get("versionCode")) < latestPackage);
                version.addProperty("hotFix", forceHotfix && compare(p.getOrDefault("resVer", ""), latestHotfix) < 0);
                return result(0, "ok", version, path);
            case "/log":
                JsonObject event = new JsonObject();
                for (String key : new String[]{"event", "param", "uid"}) {
                    event.addProperty(key, p.getOrDefault(key, ""));
                }
                events.add(event);
                System.out.println("[moby] log " + event.get("event").getAsString() + "(" + event.get("param").getAsString() + ")");
                return result(0, "ok", null, null);
            case "/login":
                return login(p.getOrDefault("pwUid", ""), p.getOrDefault("platform", ""));
            default:
                break;
        }
        JsonObject user = users.get(sessions.getOrDefault(p.getOrDefault("session", ""), ""));
        if (user == null || !user.get("uid").getAsString().equals(p.get("uid"))) {
            return result(10001, "session invalid", null, path);
        }
        String uid = user.get("uid").getAsString();
        switch (path) {
            case "/platform":
                JsonObject data = user.deepCopy();
                int count = 0;
                for (JsonObject bill : bills.values()) {
                    count += bill.get("uid").getAsString().equals(uid) ? 1 : 0;
                }
                data.addProperty("bills", count);
                return result(0, "ok", data, path);
            case "/bill":
                return bill(uid, p);
            case "/push":
                if (p.getOrDefault("token", "").isEmpty()) {
                    return result(10005, "no push token", null, path);
                }
                pushTokens.put(uid, p.get("token"));
                return result(0, "ok", null, path);
            default:
                return null;
        }
    }

    private JsonObject login(String pwUid, String platform) {
        JsonElement channel = moby().getAsJsonObject("channels").get(platform);
        if (channel == null) {
            return result(10002, "unknown platform: " + platform, null, "/login");
        }
        boolean known;
        synchronized (pw) {
            known = pw.accounts.containsKey(pwUid);
        }
        if (!known) {
            return result(10003, "unknown account: " + pwUid, null, "/login");
        }
        JsonObject user = users.get(pwUid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(30000001 + users.size()));
            user.addProperty("pwUid", pwUid);
            user.add("channel", channel);
            user.addProperty("createTime", System.currentTimeMillis() / 1000);
            user.addProperty("logins", 0);
            users.put(pwUid, user);
        }
        user.addProperty("logins", user.get("logins").getAsInt() + 1);
        user.addProperty("lastLoginTime", System.currentTimeMillis() / 1000);
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, pwUid);
        JsonObject data = new JsonObject();
        data.add("uid", user.get("uid"));
        data.add("channel", channel);
        data.addProperty("session", session);
        return result(0, "ok", data, "/login");
    }

    private JsonObject bill(String uid, Map<String, String> p) {
        String productId = p.getOrDefault("productId", "");
        if (!registry.getAsJsonObject("gateway").getAsJsonObject("products").has(productId)) {
            return result(10004, "unknown product: " + productId, null, "/bill");
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("billNo", String.format("MB%08d", bills.size() + 1));
        bill.addProperty("uid", uid);
        for (String key : new String[]{"productId", "serverId", "roleId", "quantity", "vip", "price", "currency", "extra"}) {
            bill.addProperty(key, p.getOrDefault(key, ""));
        }
        bills.put(bill.get("billNo").getAsString(), bill);
        JsonObject data = new JsonObject();
        data.add("billNo", bill.get("billNo"));
        return result(0, "ok", data, "/bill");
    }

    /** Dotted versions, part by part as numbers, e.g. "1.0.3" < "1.0.10". */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject result(int code, String msg, JsonObject data, String path) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data.deepCopy());
        }
        if (path != null) {
            System.out.println("[moby] " + path + " -> " + result);
        }
        return result;
    }
}
