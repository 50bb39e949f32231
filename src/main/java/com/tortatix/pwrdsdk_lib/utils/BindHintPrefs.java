/*
 * Reads and writes the SDK's settings in one private SharedPreferences file. Each getter supplies
 * its own default when nothing is saved. Every setter writes with apply(), so the value is visible
 * at once in this process and reaches disk later. The language is kept as a tag string and is
 * parsed back into a Locale only on reading.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The SDK's stored settings: the bind-hint flag, privacy consent, the SDK language, and the
 * advertising and AppsFlyer ids ("" until known).
 */
public class BindHintPrefs {
    private static final String PREFS = "pwrdsdk_prefs";
    private static final String KEY_SHOW_BIND_HINT = "show_bind_hint";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_LANGUAGE = "sdk_language";
    private static final String KEY_ADID = "adid";
    private static final String KEY_AF_ID = "af_id";

    public static boolean shouldShowBindHint(Context context) {
        // The default is true, so the hint shows until setShowBindHint(false) is saved.
        return prefs(context).getBoolean(KEY_SHOW_BIND_HINT, true);
    }

    public static void setShowBindHint(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_BIND_HINT, show).apply();
    }

    public static boolean isPrivacyAgreed(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed(Context context) {
        // This can only record consent; nothing in this class sets the flag back to false.
        prefs(context).edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
    }

    public static void saveLanguage(Context context, String sdkLanguage) {
        // Stored as given; getSavedLocale parses it with Locale.forLanguageTag, so "zh-CN" comes
        // back as language zh, country CN.
        prefs(context).edit().putString(KEY_LANGUAGE, sdkLanguage).apply();
    }

    /**
     * null until a language was saved.
     */
    public static Locale getSavedLocale(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, null);
        return language == null ? null : Locale.forLanguageTag(language);
    }

    public static void saveAdId(Context context, String adid) {
        // A null id is stored as "", which is also the getter's default, so getAdid never returns
        // null and a saved null cannot be told apart from nothing saved.
        prefs(context).edit().putString(KEY_ADID, adid == null ? "" : adid).apply();
    }

    public static String getAdid(Context context) {
        return prefs(context).getString(KEY_ADID, "");
    }

    public static void saveAppsFlyerUid(Context context, String afId) {
        prefs(context).edit().putString(KEY_AF_ID, afId == null ? "" : afId).apply();
    }

    public static String getAfId(Context context) {
        return prefs(context).getString(KEY_AF_ID, "");
    }

    /**
     * Every accessor reopens the same "pwrdsdk_prefs" file by name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
