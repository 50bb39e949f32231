package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;

import com.tortatix.dfga.sdk.manager.PreferencesTools;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;

/**
 * The SDK's device ids, the same the dfga SDK records: ndid is this install's device UUID, udid
 * derives from the advertising id, the AppsFlyer id and the ndid.
 */
public class DeviceInfoUtil {

    /**
     * Once the advertising id is saved: the dfga device record gets the same ad and AppsFlyer ids.
     */
    public static void initDeviceInfo(Context context) {
        PreferencesTools.setAdId(context, BindHintPrefs.getAdid(context));
        PreferencesTools.setAfId(context, BindHintPrefs.getAfId(context));
    }

    public static String getNdid(Context context) {
        return com.tortatix.dfga.sdk.utils.DeviceInfoUtils.getDeviceUuid(context);
    }

    public static String getUdid(Context context) {
        return com.tortatix.dfga.sdk.utils.DeviceInfoUtils.getDfgaUdid(context, BindHintPrefs.getAdid(context), BindHintPrefs.getAfId(context));
    }
}
