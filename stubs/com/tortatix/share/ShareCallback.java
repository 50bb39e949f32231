package com.tortatix.share;

/**
 * Stand-in for the Facebook share SDK's result callback.
 */
public interface ShareCallback {
    void onSuccess();

    void onFail();

    void onCancel();
}
