package com.brimemex.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Device ids: the UUIDs are made once and kept across runs.
 */
public class DeviceUtils {
    private static final String PREFS = "brimemex_device";
    private static final String KEY_UUID = "device_uuid";
    private static final String KEY_OLD_UUID = "old_device_uuid";

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getDeviceUUID(Context context) {
        return getSavedId(context, KEY_UUID, UUID.randomUUID().toString());
    }

    /**
     * The old id is derived from ANDROID_ID, so it comes back the same after the app data is lost.
     */
    public static String getOldDeviceUUID(Context context) {
        String seed = getAndroidId(context);
        String id = TextUtils.isEmpty(seed) ? UUID.randomUUID().toString()
                : UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        return getSavedId(context, KEY_OLD_UUID, id);
    }

    /**
     * md5 of the game's and the SDK's ids with this device's UUID, so the same ids give the same
     * udid on this device.
     */
    public static String getDfgaUdid(Context context, String unityUdid, String sdkUdid) {
        String source = (unityUdid == null ? "" : unityUdid) + "|" + (sdkUdid == null ? "" : sdkUdid) + "|" + getDeviceUUID(context);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String getSavedId(Context context, String key, String newId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = newId;
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
