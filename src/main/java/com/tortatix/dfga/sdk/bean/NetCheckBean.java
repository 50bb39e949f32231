/*
 * Assembles a check report for JSON: a uid, a NetCheckDetail under "det" and a list of
 * UpdateCheckResult under "data". Setters return this so the three parts can be chained; with no
 * getters, the fields are read only by serialization and toString.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetCheckBean {

    @Expose
    @SerializedName("uid")
    private String mUid;

    @Expose
    @SerializedName("det")
    private NetCheckDetail mDetail;

    @Expose
    @SerializedName("data")
    private List<UpdateCheckResult> mData;

    public NetCheckBean setDetail(NetCheckDetail detail) {
        mDetail = detail;
        return this;
    }

    public NetCheckBean setUid(String uid) {
        mUid = uid;
        return this;
    }

    /**
     * Stores the caller's list reference, so later additions to that list appear in the output.
     */
    public NetCheckBean setData(List<UpdateCheckResult> data) {
        mData = data;
        return this;
    }

    @Override
    public String toString() {
        return "NetCheckBean{" +
                "mUid='" + mUid + '\'' +
                ", mDetail=" + mDetail +
                ", mData=" + mData +
                '}';
    }
}
