package com.tortatix.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the sign-in SDK (Facebook "fb", Google "google", Play Games "gp"; their services
 * can't be reached here). The account of a provider is the Java system property
 * standin.signin.&lt;kind&gt; (its third-party user id); unset means the user cancelled. Answers on
 * the main thread, as the real sign-in screens do.
 */
public class ThirdAuthManager {
    private static final ThirdAuthManager INSTANCE = new ThirdAuthManager();

    public static ThirdAuthManager getInstance() {
        return INSTANCE;
    }

    public void authorize(Activity activity, final String kind, final ThirdAuthListener listener) {
        final String account = System.getProperty("standin.signin." + kind);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    listener.onLoginCancel();
                } else {
                    listener.onLoginSuccess(account, kind + " player " + account, "", "", kind + "-token-" + account, "");
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
