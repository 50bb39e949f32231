/*
 * Holds the full device profile as both an ORMLite row and a Gson payload: each persisted field
 * pairs a DatabaseField column name with an Expose/SerializedName short JSON key. It extends
 * SimpleDeviceInfo, re-declaring that class's five accessors with unchanged behaviour, and adds
 * identifier, hardware, network and locale fields. Many string fields start as the literal text
 * "NULL" rather than null. toSimpleDeviceInfo copies out only the five inherited fields for
 * payloads that need just those.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.tortatix.dfga.sdk.b.GsonExclude;

/**
 * 设备信息
 */
public class DeviceInfo extends SimpleDeviceInfo {
    /**
     * Column name of the generated primary key, the same constant the id field's DatabaseField
     * annotation uses.
     */
    public static final String ID = "id";
    /**
     * Assigned by ORMLite on insert because of generatedId, and left out of JSON by GsonExclude
     * through GsonExcludeStrategy; an object never saved still holds 0.
     */
    @GsonExclude
    @DatabaseField(columnName = ID, generatedId = true)
    private int id;
    /**
     * Serialized as "did" and initialized to the literal string "NULL", so an unset value reaches
     * the table and the JSON as that text, not as null.
     */
    @Expose
    @SerializedName("did")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = "NULL";
    /**
     * Unlike deviceId, this field and the following ones up to deviceSys have no initializer and
     * stay null until a setter runs.
     */
    @Expose
    @SerializedName("ndid")
    @DatabaseField(columnName = "ndid")
    private String newDeviceId;
    @Expose
    @SerializedName("udid")
    @DatabaseField(columnName = "udid")
    private String uniqueDeviceId;
    @Expose
    @SerializedName("adid")
    @DatabaseField(columnName = "adid")
    private String adId;
    @Expose
    @SerializedName("afid")
    @DatabaseField(columnName = "afid")
    private String afid;
    /**
     * Column names and JSON keys are chosen independently, e.g. column androidId but key anid;
     * renaming one changes the stored schema or the wire format, not both.
     */
    @Expose
    @SerializedName("anid")
    @DatabaseField(columnName = "androidId")
    private String androidId;
    @Expose
    @SerializedName("dtp")
    @DatabaseField(columnName = "deviceType")
    private String deviceType;
    @Expose
    @SerializedName("dmd")
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;
    @Expose
    @SerializedName("dss")
    @DatabaseField(columnName = "deviceSys")
    private String deviceSys;
    /**
     * From here through phoneNumber, every field starts as "NULL" except mac.
     */
    @Expose
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = "NULL";
    /**
     * Defaults to a fixed MAC-formatted string instead of "NULL", so an unset MAC still has
     * address format in the output.
     */
    @Expose
    @SerializedName("mac")
    @DatabaseField(columnName = "mac")
    private String mac = "02:00:00:00:00:00";
    @Expose
    @SerializedName("idfa")
    @DatabaseField(columnName = "idfa")
    private String idfa = "NULL";
    @Expose
    @SerializedName("vdid")
    @DatabaseField(columnName = "vendorId")
    private String vendorId = "NULL";
    @Expose
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = "NULL";
    @Expose
    @SerializedName("bsid")
    @DatabaseField(columnName = "bssid")
    private String bssid = "NULL";
    @Expose
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = "NULL";
    @Expose
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = "NULL";
    /**
     * Multiword column names from here on use snake_case (main_board, sim_operator_code,
     * phone_number, device_time) unlike the camelCase columns above; queries must use the exact
     * annotated names.
     */
    @Expose
    @SerializedName("mbd")
    @DatabaseField(columnName = "main_board")
    private String mainBoard = "NULL";
    @Expose
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = "NULL";
    @Expose
    @SerializedName("soc")
    @DatabaseField(columnName = "sim_operator_code")
    private String simOperatorCode = "NULL";
    @Expose
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language = "NULL";
    @Expose
    @SerializedName("phn")
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber = "NULL";
    /**
     * 不存数据库
     */
    @Expose
    @SerializedName("adm")
    private String admonitor = "NULL";
    /**
     * 不存数据库:包名
     */
    @Expose
    @SerializedName("pn")
    private String packageName = "NULL";
    /**
     * deviceTime and resolution have no default and stay null until set; the admonitor and
     * packageName fields just above lack DatabaseField, so they are sent in JSON but never stored.
     */
    @Expose
    @SerializedName("dt")
    @DatabaseField(columnName = "device_time")
    private String deviceTime;
    @Expose
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution;

    public String getAdId() {
        return adId;
    }

    /**
     * 不存数据库
     */
    public String getAdmonitor() {
        return admonitor;
    }

    public String getAfid() {
        return afid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getBssid() {
        return bssid;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The overridden accessors for carrier, ip, net, osType and sdkVersion read and write the same
     * protected fields declared in SimpleDeviceInfo, so they behave exactly like the inherited
     * ones.
     */
    @Override
    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 不存数据库
     */
    public String getPackageName() {
        return packageName;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDisk() {
        return disk;
    }

    public String getIdfa() {
        return idfa;
    }

    @Override
    public String getIp() {
        return ip;
    }

    public String getLanguage() {
        return language;
    }

    public String getMac() {
        return mac;
    }

    public String getMainBoard() {
        return mainBoard;
    }

    public String getMemory() {
        return memory;
    }

    @Override
    public String getNet() {
        return net;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    @Override
    public String getOsType() {
        return osType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSimOperatorCode() {
        return simOperatorCode;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * admonitor is not a column, so a DeviceInfo read back from the database keeps its "NULL"
     * initializer here whatever was set before saving.
     */
    public void setAdmonitor(String admonitor) {
        this.admonitor = admonitor;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    /**
     * Returns this for chaining; only the country, deviceTime, language, mainBoard, phoneNumber
     * and simOperatorCode setters do so, the rest return void.
     */
    public DeviceInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    @Override
    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Like admonitor, packageName is not persisted; a reloaded instance shows "NULL".
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisk(String disk) {
        this.disk = disk;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    @Override
    public void setIp(String ip) {
        this.ip = ip;
    }

    public DeviceInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public DeviceInfo setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
        return this;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    @Override
    public void setNet(String net) {
        this.net = net;
    }

    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    @Override
    public void setOsType(String osType) {
        this.osType = osType;
    }

    public DeviceInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public DeviceInfo setSimOperatorCode(String simOperatorCode) {
        this.simOperatorCode = simOperatorCode;
        return this;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public String toString() {
        // Includes id and the unpersisted admonitor and packageName, so log output shows values
        // that either the JSON (id) or the table (the other two) lacks.
        return "DeviceInfo{" +
                "id=" + id +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", newDeviceId='" + newDeviceId + '\'' +
                ", adId='" + adId + '\'' +
                ", afid='" + afid + '\'' +
                ", androidId='" + androidId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", mac='" + mac + '\'' +
                ", idfa='" + idfa + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", osType='" + osType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", memory='" + memory + '\'' +
                ", disk='" + disk + '\'' +
                ", mainBoard='" + mainBoard + '\'' +
                ", deviceTime='" + deviceTime + '\'' +
                ", country='" + country + '\'' +
                ", simOperatorCode='" + simOperatorCode + '\'' +
                ", language='" + language + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", admonitor='" + admonitor + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }


    /**
     * Builds a new SimpleDeviceInfo carrying only ip, deviceCarrier, net, osType and sdkVersion,
     * so serializing the copy (for example as UploadInfo's device) emits just those five keys. The
     * copy has no link back to this object, so later setter calls here do not affect it.
     */
    public SimpleDeviceInfo toSimpleDeviceInfo() {
        SimpleDeviceInfo deviceInfo = new SimpleDeviceInfo();
        // Direct field access works because these fields are protected and both classes share a
        // package.
        deviceInfo.ip = ip;
        deviceInfo.deviceCarrier = deviceCarrier;
        deviceInfo.net = net;
        deviceInfo.osType = osType;
        deviceInfo.sdkVersion = sdkVersion;
        return deviceInfo;
    }


}
