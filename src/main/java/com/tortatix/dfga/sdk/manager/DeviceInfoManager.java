/*
 * Collects device attributes into a DeviceInfo and hands it straight to a DeviceInfoUploadTask,
 * and reads a stored DeviceInfo back as a map of short keys. Collection is skipped on a null
 * context, and the two ad-related ids are looked up only when the access type is not MAIN_LAND.
 * getDeviceInfoMap reads through DeviceInfoDao and does not use the collection path. One lazily
 * created instance is shared through getInstance.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.db.DeviceInfoDao;
import com.tortatix.dfga.sdk.task.DeviceInfoUploadTask;
import com.tortatix.dfga.sdk.utils.DeviceInfoUtils;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.HashMap;

public class DeviceInfoManager {

    private static DeviceInfoManager instance;

    private DeviceInfoManager() {  // hide constructor

    }

    public static DeviceInfoManager getInstance() {  // get the only instance
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                if (instance == null) {
                    instance = new DeviceInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * get the stored DeviceInfo as a key-value map.
     * @param context the Context
     * @return the HashMap<String, String> of DeviceInfo
     */
    public HashMap<String, String> getDeviceInfoMap(Context context) {
        // Returns null both here and when no DeviceInfo is stored, so callers must handle a null
        // map.
        if (context == null) {
            Logger.e("getDeviceInfo context is null");
            return null;
        }

        DeviceInfo deviceInfo = DeviceInfoDao.getInstance(context).queryDeviceInfo();
        HashMap<String, String> map = null;
        if (deviceInfo != null) {
            map = new HashMap<String, String>();
            // Keys are the short names also used as local variables in generateDeviceInfo. Device
            // time, country, SIM operator, language, phone number and main board are set on the
            // record but are not put into this map.
            map.put("sdk", deviceInfo.getSdkVersion());
            map.put("did", deviceInfo.getDeviceId());
            map.put("ndid", deviceInfo.getNewDeviceId());
            map.put("adid", deviceInfo.getAdId());
            map.put("afid", deviceInfo.getAfid());
            map.put("anid", deviceInfo.getAndroidId());
            map.put("udid", deviceInfo.getUniqueDeviceId());
            map.put("dtp", deviceInfo.getDeviceType());
            map.put("dmd", deviceInfo.getDeviceModel());
            map.put("dss", deviceInfo.getDeviceSys());
            map.put("dnm", deviceInfo.getDeviceName());
            map.put("dc", deviceInfo.getDeviceCarrier());
            map.put("mac", deviceInfo.getMac());
            map.put("idfa", deviceInfo.getIdfa());
            map.put("vdid", deviceInfo.getVendorId());
            map.put("ip", deviceInfo.getIp());
            map.put("net", deviceInfo.getNet());
            map.put("os", deviceInfo.getOsType());
            map.put("res", deviceInfo.getResolution());
            map.put("ssid", deviceInfo.getSsid());
            map.put("bsid", deviceInfo.getBssid());
            map.put("mmr", deviceInfo.getMemory());
            map.put("disk", deviceInfo.getDisk());
        }
        return map;
    }

    /**
     * 收集deviceInfo并且保存
     * @param context the Context
     * @param accessType access type 用户渠道
     */
    public void generateDeviceInfo(Context context, AccessType accessType) {
        // A null context ends collection without starting an upload.
        if (context == null) {
            Logger.e("DfgaSDK generateDeviceInfoAndSave context is null");
            return;
        }
        String did = DeviceInfoUtils.getOldDeviceUuid(context);
        String ndid = DeviceInfoUtils.getDeviceUuid(context);

        // "NULL" is the placeholder for the two ids when the access type is MAIN_LAND and they are
        // never looked up.
        String adid = "NULL";
        String afid = "NULL";
        if (accessType != AccessType.MAIN_LAND) {
            adid = DeviceInfoUtils.getAdId(context);
            afid = DeviceInfoUtils.getAfId(context);
        }
        // accessType must not be null. A null value passes the != check above, triggers both
        // lookups and then fails here on name().
        Logger.d("DfgaSDK generateDeviceInfoAndSave, adid = " + adid + ", afid = " +afid  + ", " + accessType.name());

        String anid = DeviceInfoUtils.getAndroidId(context);
        String dtp = DeviceInfoUtils.getManufacturer();
        String dmd = DeviceInfoUtils.getModel();
        String dss = DeviceInfoUtils.getOsVersion();
        String dnm = DeviceInfoUtils.getBrand();
        String dc = DeviceInfoUtils.getCarrierName(context);
        String mac = DeviceInfoUtils.getMacAddress();
        String idfa = DeviceInfoUtils.getNullPlaceholder2();
        String vdid = DeviceInfoUtils.getNullFallback();
        String ip = DeviceInfoUtils.getLocalIpAddress();
        String net = DeviceInfoUtils.getNetworkType(context);
        String os = DeviceInfoUtils.getPlatformCode();
        String res = DeviceInfoUtils.getScreenResolution(context);

        String ssid = DeviceInfoUtils.getWifiSsid(context);
        Logger.d("ssid = " + ssid);
        String bsid = DeviceInfoUtils.getWifiBssid(context);
        String mmr = DeviceInfoUtils.getTotalMemory(context);
        String disk = DeviceInfoUtils.getSdCardSizeMb();
        String deviceTime = String.valueOf(DeviceInfoUtils.getCurrentTimeMillis());
        String country = DeviceInfoUtils.getCountryCode(context);
        String simOperatorCode = DeviceInfoUtils.getSimOperatorCode(context);
        String language = DeviceInfoUtils.getLocaleInfo(context);
        String phoneNumber = DeviceInfoUtils.getNullPlaceholder();
        String mainBoard = DeviceInfoUtils.getBoard();

        DeviceInfo deviceInfo = new DeviceInfo();
        // The SDK version sent is this fixed literal, not read from any build setting.
        deviceInfo.setSdkVersion("2.1.0");

        deviceInfo.setDeviceId(did);
        deviceInfo.setNewDeviceId(ndid);
        deviceInfo.setAdId(adid);
        deviceInfo.setAfid(afid);
        deviceInfo.setAndroidId(anid);
        deviceInfo.setDeviceType(dtp);
        deviceInfo.setDeviceModel(dmd);
        deviceInfo.setDeviceSys(dss);
        deviceInfo.setDeviceName(dnm);
        deviceInfo.setDeviceCarrier(dc);
        deviceInfo.setMac(mac);
        deviceInfo.setIdfa(idfa);
        deviceInfo.setVendorId(vdid);
        deviceInfo.setIp(ip);
        deviceInfo.setNet(net);
        deviceInfo.setOsType(os);
        deviceInfo.setResolution(res);
        deviceInfo.setSsid(ssid);
        deviceInfo.setBssid(bsid);
        deviceInfo.setMemory(mmr);
        deviceInfo.setDisk(disk);
        deviceInfo.setDeviceTime(deviceTime);
        deviceInfo.setCountry(country);
        deviceInfo.setSimOperatorCode(simOperatorCode);
        deviceInfo.setLanguage(language);
        deviceInfo.setPhoneNumber(phoneNumber);
        deviceInfo.setMainBoard(mainBoard);
        // The "NULL" placeholders become empty strings before the unique id is derived, so for
        // MAIN_LAND both inputs are empty and the id depends only on what getDfgaUdid reads from
        // the context.
        String udId = DeviceInfoUtils.getDfgaUdid(context, "NULL".equals(adid) ? "" : adid, "NULL".equals(afid) ? "" : afid);
        Logger.d("udId = " + udId);
        deviceInfo.setUniqueDeviceId(udId);
        // The record is not returned; it is handed only to the upload task, which is started at
        // once.
        new DeviceInfoUploadTask(context, deviceInfo).execute();
    }


}
