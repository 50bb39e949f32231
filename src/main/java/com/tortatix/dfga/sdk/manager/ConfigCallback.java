/*
 * Receives the outcome of a config fetch: success with data, completion, or failure.
 */
package com.tortatix.dfga.sdk.manager;

import com.tortatix.dfga.sdk.bean.ConfigData;

public interface ConfigCallback {
    void onSuccess(ConfigData result);

    void onComplete();

    void onFailure();
}
