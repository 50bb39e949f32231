package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the PW account server: the registered app's SDK config (registry's "pw"
 * section), guest / token / third-party logins, bindings, this device's logins, the account's
 * devices, logout, and orders (registered with the gateway in-process, confirmed once the gateway
 * has them paid). Accounts, tokens, devices and orders are kept in memory. Every request carries
 * the app id, the device's ndid and name, a time and a sign (md5 of app id, ndid, time and game
 * key); answers are {code, msg, data}, code 0 for success, 20001 for an unknown token.
 */
public class PwBackend extends Backend {
    static final int TOKEN_INVALID = 20001;

    private final GatewayBackend gateway;
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> devices = new HashMap<>();

    public PwBackend(JsonObject registry, GatewayBackend gateway) {
        super(registry);
        this.gateway = gateway;
    }

    private JsonObject pw() {
        return registry.getAsJsonObject("pw");
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> p, String body) {
        if (!pw().get("appId").getAsString().equals(p.get("appId"))) {
            return result(10001, "unknown app: " + p.get("appId"), null);
        }
        String sign = DfgaCollector.md5(p.get("appId") + p.get("ndid") + p.get("ts") + pw().get("gameKey").getAsString());
        if (!sign.equals(p.get("sign"))) {
            return result(10001, "bad sign", null);
        }
        switch (path) {
            case "/config":
                return result(0, "ok", config());
            case "/login/guest":
                return login(guestOf(p.get("ndid"), false), p, true);
            case "/login/newguest":
                if (!pw().get("gameKey").getAsString().equals(p.get("gameKey")) || !p.get("appId").equals(p.get("gameAppId"))) {
                    return result(10002, "unknown game", null);
                }
                return login(guestOf(p.get("ndid"), true), p, true);
            case "/login/third":
                return thirdLogin(p);
            case "/third/check":
                return checkThird(p);
            case "/device/tokens":
                return result(0, "ok", deviceTokens(p.get("ndid")));
            default:
                break;
        }
        JsonObject account = account(p);
        if (account == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        String uid = account.get("uid").getAsString();
        switch (path) {
            case "/login/token":
                return login(account, p, false);
            case "/guest/new":
                tokens.remove(p.get("token"));
                return login(guestOf(p.get("ndid"), true), p, true);
            case "/bind/third":
                return bind(account, p);
            case "/bind/guest":
                if (account.get("loginType").getAsInt() != 0) {
                    return result(10005, "only a guest can bind", null);
                }
                return bind(account, p);
            case "/devices":
                JsonArray list = new JsonArray();
                for (JsonObject device : devicesOf(uid).values()) {
                    JsonObject shown = device.deepCopy();
                    shown.remove("token");
                    list.add(shown);
                }
                JsonObject deviceList = new JsonObject();
                deviceList.add("devices", list);
                return result(0, "ok", deviceList);
            case "/device/delete":
                JsonObject removed = devicesOf(uid).remove(p.get("targetNdid"));
                if (removed == null) {
                    return result(10006, "unknown device", null);
                }
                tokens.remove(removed.get("token").getAsString());
                return result(0, "ok", null);
            case "/token/delete":
                tokens.remove(p.get("token"));
                devicesOf(uid).remove(p.get("ndid"));
                System.out.println("[pw] token of " + uid + " deleted");
                return result(0, "ok", null);
            case "/logout":
                tokens.remove(p.get("token"));
                System.out.println("[pw] logout " + uid);
                return result(0, "ok", null);
            case "/order/create":
                return createOrder(uid, p);
            case "/order/confirm":
                return confirmOrder(uid, p);
            default:
                return null;
        }
    }

    private JsonObject config() {
        JsonObject pw = pw();
        JsonObject config = new JsonObject();
        config.add("adidFacebook", pw.get("facebookAppId"));
        JsonObject appsFlyer = new JsonObject();
        appsFlyer.add("devKey", pw.get("afDevKey"));
        config.add("appsFlyerConfig", appsFlyer);
        config.addProperty("timestamp", System.currentTimeMillis() / 1000);
        for (String key : new String[]{"domains", "languages", "languageDefault", "urlHelp", "urlProtocol", "switchLog"}) {
            config.add(key, pw.get(key));
        }
        config.add("aiHelpConfig", pw.get("aiHelp"));
        return config;
    }

    /** The account the request's token belongs to, when it is the uid given. */
    private JsonObject account(Map<String, String> p) {
        String uid = tokens.get(p.getOrDefault("token", ""));
        return uid == null || !uid.equals(p.get("uid")) ? null : accounts.get(uid);
    }

    /** The device's latest guest account, or a new one (always new when fresh). */
    private JsonObject guestOf(String ndid, boolean fresh) {
        JsonObject guest = null;
        for (JsonObject account : accounts.values()) {
            if (account.get("loginType").getAsInt() == 0 && ndid.equals(account.get("guestNdid").getAsString())) {
                guest = account;
            }
        }
        if (guest == null || fresh) {
            guest = newAccount(0, "", "", "");
            guest.addProperty("guestNdid", ndid);
        }
        return guest;
    }

    private JsonObject newAccount(int loginType, String thirdId, String username, String avatar) {
        JsonObject account = new JsonObject();
        account.addProperty("uid", String.valueOf(20000001 + accounts.size()));
        account.addProperty("loginType", loginType);
        account.addProperty("thirdId", thirdId);
        account.addProperty("username", username);
        account.addProperty("avatar", avatar);
        account.addProperty("createTime", System.currentTimeMillis() / 1000);
        account.addProperty("guestNdid", "");
        accounts.put(account.get("uid").getAsString(), account);
        return account;
    }

    private JsonObject thirdAccount(int loginType, String thirdId) {
        for (JsonObject account : accounts.values()) {
            if (account.get("loginType").getAsInt() == loginType && account.get("thirdId").getAsString().equals(thirdId)) {
                return account;
            }
        }
        return null;
    }

    private static boolean thirdAuthValid(Map<String, String> p) {
        String type = p.getOrDefault("loginType", "");
        return (type.equals("1") || type.equals("2") || type.equals("5"))
                && !p.getOrDefault("thirdId", "").isEmpty() && !p.getOrDefault("authToken", "").isEmpty();
    }

    private JsonObject thirdLogin(Map<String, String> p) {
        if (!thirdAuthValid(p)) {
            return result(10003, "third-party sign-in invalid", null);
        }
        int loginType = Integer.parseInt(p.get("loginType"));
        JsonObject account = thirdAccount(loginType, p.get("thirdId"));
        if (account == null) {
            account = newAccount(loginType, p.get("thirdId"), p.getOrDefault("username", ""), p.getOrDefault("avatar", ""));
        }
        return login(account, p, true);
    }

    private JsonObject checkThird(Map<String, String> p) {
        if (tokens.get(p.getOrDefault("token", "")) == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        if (!thirdAuthValid(p)) {
            return result(10003, "third-party sign-in invalid", null);
        }
        JsonObject account = thirdAccount(Integer.parseInt(p.get("loginType")), p.get("thirdId"));
        JsonObject bean = new JsonObject();
        bean.addProperty("exist", account == null ? 0 : 1);
        if (account != null) {
            for (String key : new String[]{"uid", "loginType", "username", "avatar", "createTime"}) {
                bean.add(key, account.get(key));
            }
        }
        return result(0, "ok", bean);
    }

    private JsonObject bind(JsonObject account, Map<String, String> p) {
        if (!thirdAuthValid(p)) {
            return result(10003, "third-party sign-in invalid", null);
        }
        JsonObject bound = thirdAccount(Integer.parseInt(p.get("loginType")), p.get("thirdId"));
        if (bound != null && bound != account) {
            return result(10004, "third-party account bound to another account", null);
        }
        account.addProperty("loginType", Integer.parseInt(p.get("loginType")));
        account.addProperty("thirdId", p.get("thirdId"));
        account.addProperty("username", p.getOrDefault("username", ""));
        account.addProperty("avatar", p.getOrDefault("avatar", ""));
        return login(account, p, false);
    }

    /** A new token for this device unless kept; the device's entry records the login. */
    private JsonObject login(JsonObject account, Map<String, String> p, boolean newToken) {
        String uid = account.get("uid").getAsString();
        Map<String, JsonObject> own = devicesOf(uid);
        JsonObject device = own.get(p.get("ndid"));
        String token = newToken || device == null ? UUID.randomUUID().toString().replace("-", "") : device.get("token").getAsString();
        if (device != null && newToken) {
            tokens.remove(device.get("token").getAsString());
        }
        device = new JsonObject();
        device.addProperty("ndid", p.get("ndid"));
        device.addProperty("deviceName", p.getOrDefault("deviceName", ""));
        device.addProperty("lastLoginTime", System.currentTimeMillis() / 1000);
        device.addProperty("token", token);
        own.put(p.get("ndid"), device);
        tokens.put(token, uid);
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"uid", "loginType", "username", "avatar", "createTime"}) {
            bean.add(key, account.get(key));
        }
        bean.addProperty("token", token);
        bean.addProperty("exist", 1);
        System.out.println("[pw] login " + uid + " type " + account.get("loginType") + " on " + p.get("ndid"));
        return result(0, "ok", bean);
    }

    private Map<String, JsonObject> devicesOf(String uid) {
        Map<String, JsonObject> own = devices.get(uid);
        if (own == null) {
            own = new LinkedHashMap<>();
            devices.put(uid, own);
        }
        return own;
    }

    private List<JsonObject> deviceTokens(String ndid) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, JsonObject>> entry : devices.entrySet()) {
            JsonObject device = entry.getValue().get(ndid);
            if (device != null && entry.getKey().equals(tokens.get(device.get("token").getAsString()))) {
                JsonObject account = accounts.get(entry.getKey());
                JsonObject token = new JsonObject();
                token.add("uid", account.get("uid"));
                token.add("token", device.get("token"));
                token.add("loginType", account.get("loginType"));
                token.add("username", account.get("username"));
                token.add("lastLoginTime", device.get("lastLoginTime"));
                list.add(token);
            }
        }
        return list;
    }

    private JsonObject createOrder(String uid, Map<String, String> p) {
        JsonObject registered = gateway.createOrder(p.get("appId"), uid, p.getOrDefault("productId", ""));
        if (registered.get("code").getAsInt() != 0) {
            return result(10007, registered.get("msg").getAsString(), null);
        }
        JsonObject order = new JsonObject();
        order.add("gatewayOrderId", registered.getAsJsonObject("data").get("orderId"));
        for (String key : new String[]{"uid", "billNo", "productId", "serverId", "roleId", "notifyUrl", "extra"}) {
            order.addProperty(key, p.getOrDefault(key, ""));
        }
        order.addProperty("status", "created");
        orders.put(order.get("gatewayOrderId").getAsString(), order);
        System.out.println("[pw] order " + order);
        JsonObject bean = new JsonObject();
        bean.add("gatewayOrderId", order.get("gatewayOrderId"));
        return result(0, "ok", bean);
    }

    /** purchaseData is the gateway's paid order, as the client got it. */
    private JsonObject confirmOrder(String uid, Map<String, String> p) {
        JsonObject purchase = GSON.fromJson(p.getOrDefault("purchaseData", "{}"), JsonObject.class);
        JsonElement id = purchase == null ? null : purchase.get("orderId");
        JsonObject order = id == null ? null : orders.get(id.getAsString());
        if (order == null || !order.get("uid").getAsString().equals(uid) || !order.get("productId").getAsString().equals(p.get("productId"))) {
            return result(10008, "unknown order", null);
        }
        JsonObject paid;
        synchronized (gateway) {
            paid = gateway.orders.get(id.getAsString()).deepCopy();
        }
        if (!"paid".equals(paid.get("status").getAsString())) {
            return result(10009, "order not paid", null);
        }
        if ("confirmed".equals(order.get("status").getAsString())) {
            return result(10010, "order already confirmed", null);
        }
        boolean first = true;
        for (JsonObject other : orders.values()) {
            first &= !(other.get("uid").getAsString().equals(uid) && "confirmed".equals(other.get("status").getAsString()));
        }
        order.addProperty("status", "confirmed");
        System.out.println("[pw] confirmed " + order.get("gatewayOrderId").getAsString() + " of " + uid);
        JsonObject bean = new JsonObject();
        bean.add("addAdLog", pw().get("adLog"));
        bean.addProperty("firstConfirm", first ? 1 : 0);
        bean.add("adLogAmount", paid.get("amount"));
        bean.add("adLogCurrency", paid.get("currency"));
        return result(0, "ok", bean);
    }

    private static JsonObject result(int code, String msg, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data instanceof JsonElement ? ((JsonElement) data).deepCopy() : GSON.toJsonTree(data));
        }
        return result;
    }
}
