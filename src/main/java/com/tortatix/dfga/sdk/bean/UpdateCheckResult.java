/*
 * Serializable triple of url, ip and MD5 string written to JSON as "url", "ip" and "md5";
 * NetCheckBean carries a list of these under "data". There are no getters, so the values are read
 * only through serialization or toString.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateCheckResult implements Serializable {

    @Expose
    @SerializedName("url")
    private String mUrl;

    @Expose
    @SerializedName("ip")
    private String mIp;

    @Expose
    @SerializedName("md5")
    private String mClientMd5;


    public UpdateCheckResult(String url, String ip, String clientMd5) {
        mUrl = url;
        mIp = ip;
        mClientMd5 = clientMd5;
    }

    /**
     * Leaves all three fields null.
     */
    public UpdateCheckResult() {
    }

    @Override
    public String toString() {
        return "UpdateCheckResult{" +
                "mUrl='" + mUrl + '\'' +
                ", mIp='" + mIp + '\'' +
                ", mClientMd5='" + mClientMd5 + '\'' +
                '}';
    }
}
