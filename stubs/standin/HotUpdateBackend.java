package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Lebian hot-update server: per package the latest versionCode and whether
 * updating to it is forced, in memory, seeded from the registry's "lebian" section. /query
 * compares the installed versionCode the client sends: "none", "update" or "force"; "unknown"
 * for a package it does not serve.
 */
public class HotUpdateBackend extends Backend {
    private final Map<String, int[]> latest = new HashMap<>();

    public HotUpdateBackend(JsonObject registry) {
        super(registry);
        for (Map.Entry<String, JsonElement> entry : registry.getAsJsonObject("lebian").entrySet()) {
            JsonObject version = entry.getValue().getAsJsonObject();
            setLatest(entry.getKey(), version.get("latest").getAsInt(), version.get("force").getAsBoolean());
        }
    }

    public synchronized void setLatest(String pkg, int versionCode, boolean force) {
        latest.put(pkg, new int[]{versionCode, force ? 1 : 0});
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> params, String body) {
        if (!"/query".equals(path)) {
            return null;
        }
        JsonObject result = new JsonObject();
        int[] version = latest.get(params.get("pkg"));
        if (version == null) {
            result.addProperty("update", "unknown");
        } else {
            int installed = Integer.parseInt(params.get("versionCode"));
            result.addProperty("latest", version[0]);
            result.addProperty("update", installed >= version[0] ? "none" : version[1] == 1 ? "force" : "update");
        }
        System.out.println("[lebian] " + params + " -> " + result);
        return result;
    }
}
