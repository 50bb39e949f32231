/*
 * Common response envelope read by Gson: an int status from the capitalized key "Result" and a
 * message from "msg"; OpsDataResult extends it with data.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 返回结果中的公用部分
 */
public class OpsResult {

    /**
     * Primitive int, so a response without "Result" leaves it at 0.
     */
    @Expose
    @SerializedName("Result")
    protected int result;

    @Expose
    @SerializedName("msg")
    protected String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                '}';
    }
}
