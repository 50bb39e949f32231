/*
 * Response envelope that adds a ConfigData payload under "data" to the OpsResult code and message.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 带数据的返回结果
 */
public class OpsDataResult  extends OpsResult {

    @Expose
    @SerializedName("data")
    protected ConfigData data;

    public ConfigData getData() {
        return data;
    }

    /**
     * Reuses the "OpsResult{" label, so log lines do not reveal the subclass.
     */
    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
