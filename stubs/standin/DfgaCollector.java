package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dfga analytics collector: a registered task's upload config (the registry's "dfga"
 * interval and percent), the server ip list, event batches (each event's token checked) and device
 * records, all kept in memory.
 */
public class DfgaCollector extends Backend {
    public final List<JsonObject> batches = new ArrayList<>();
    public final List<JsonObject> devices = new ArrayList<>();

    public DfgaCollector(JsonObject registry) {
        super(registry);
    }

    private JsonObject dfga() {
        return registry.getAsJsonObject("dfga");
    }

    public synchronized List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject batch : batches) {
            for (JsonElement event : batch.getAsJsonArray("events")) {
                events.add(event.getAsJsonObject());
            }
        }
        return events;
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> params, String body) {
        switch (path) {
            case "/config":
                return config(params);
            case "/serverips":
                System.out.println("[dfga] server ips");
                return dfga().getAsJsonArray("serverIps");
            case "/upload":
                return upload(GSON.fromJson(body, JsonObject.class));
            case "/device":
                devices.add(GSON.fromJson(body, JsonObject.class));
                return result(0, "ok");
            default:
                return null;
        }
    }

    private JsonObject config(Map<String, String> params) {
        int tid = Integer.parseInt(params.getOrDefault("tid", "0"));
        int aid = Integer.parseInt(params.getOrDefault("aid", "0"));
        if (tid <= 0 || aid <= 0) {
            return result(1, "unknown task");
        }
        JsonObject data = new JsonObject();
        data.addProperty("tid", tid);
        data.addProperty("aid", String.valueOf(aid));
        data.addProperty("interval", dfga().get("interval").getAsInt());
        data.addProperty("percent", dfga().get("percent").getAsInt());
        System.out.println("[dfga] " + params.get("type") + " config of task " + tid + ": " + data);
        JsonObject result = result(0, "ok");
        result.add("data", data);
        return result;
    }

    private JsonObject upload(JsonObject batch) {
        JsonArray events = batch.getAsJsonArray("events");
        if (events == null || events.size() == 0) {
            return result(1, "no events");
        }
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject();
            String expected = md5(event.get("tid").getAsString() + event.get("aid").getAsString()
                    + event.get("k").getAsString() + event.get("ts").getAsString() + dfga().get("secretKey").getAsString());
            if (!expected.equals(event.get("to").getAsString())) {
                return result(2, "bad token: " + event.get("k").getAsString());
            }
        }
        batches.add(batch);
        StringBuilder keys = new StringBuilder();
        for (JsonElement event : events) {
            keys.append(' ').append(event.getAsJsonObject().get("tid").getAsString()).append(':')
                    .append(event.getAsJsonObject().get("k").getAsString())
                    .append(event.getAsJsonObject().get("hint").getAsString());
        }
        System.out.println("[dfga] batch of " + events.size() + " events (task:name{hint}):" + keys);
        return result(0, "ok");
    }

    static JsonObject result(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("Result", code);
        result.addProperty("msg", msg);
        return result;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
