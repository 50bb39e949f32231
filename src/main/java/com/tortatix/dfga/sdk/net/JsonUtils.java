/*
 * One shared Gson configured once: only fields marked @Expose take part in writing and reading,
 * and GsonExcludeStrategy can drop more.
 */
package com.tortatix.dfga.sdk.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.b.GsonExcludeStrategy;

/**
 * Gson with only @Expose fields, less those marked @GsonExclude.
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so this single static one serves every caller.
     */
    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setExclusionStrategies(new GsonExcludeStrategy())
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
