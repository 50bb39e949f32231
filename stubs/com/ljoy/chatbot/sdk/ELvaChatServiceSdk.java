package com.ljoy.chatbot.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the AIHelp (ELva) customer-support SDK, whose service can't be reached here: init
 * calls back from the SDK's own thread, and each show* records and prints what was opened.
 */
public class ELvaChatServiceSdk {
    private static final List<String> opened = new ArrayList<>();
    private static OnInitializationCallback initCallback;
    private static String userId;
    private static String language;

    public interface OnInitializationCallback {
        void onInitialized();
    }

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initCallback = callback;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * The name is ignored here, while the AIHelp SDK keeps it for the user, so recorded lines show
     * only the user id and language.
     */
    public static void setUserName(String name) {
    }

    public static void setSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static void init(Activity activity, String appKey, String domain, String appId) {
        final OnInitializationCallback callback = initCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitialized();
                }
            }
        }).start();
    }

    public static void showElva(String userName, String uid, String elvaId, String showVip) {
        record("elva " + elvaId + " uid=" + uid + " vip=" + showVip);
    }

    public static void showFAQs(HashMap config) {
        record("faqs " + config);
    }

    private static synchronized void record(String what) {
        String line = what + " user=" + userId + " lang=" + language;
        opened.add(line);
        System.out.println("[aihelp] opened " + line);
    }
}
