/*
 * Gson model of one server entry with id, name, ip and updateTime keys. Only name has a getter, so
 * the other fields are visible only through toString.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerIp {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("ip")
    private String ip;

    /**
     * Kept as the raw string from the JSON, with no date parsing.
     */
    @Expose
    @SerializedName("updateTime")
    private String updateTime;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ServerIp{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
