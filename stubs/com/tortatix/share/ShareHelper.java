package com.tortatix.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook share SDK (Facebook can't be reached here): a share answers
 * success when the Java system property standin.share.fb is "success", else the user cancelled.
 */
public class ShareHelper {
    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void shareFacebook(Context context, String link, final ShareCallback callback) {
        final boolean shared = "success".equals(System.getProperty("standin.share.fb"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shared) {
                    callback.onSuccess();
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
