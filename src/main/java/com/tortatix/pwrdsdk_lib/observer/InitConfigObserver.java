/*
 * Processes the SDK configuration returned by the server during initialization. It first checks
 * that two app keys in local resources match the server's values, and if either differs it shows
 * an error dialog and aborts init. Otherwise it stores the server time offset, domains, language,
 * help and protocol settings, starts the ad and tracking modules and initializes the gateway SDK.
 * It marks the SDK initialized before reporting success. Request errors go straight to the init
 * failure callback.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_ad.AdManager;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.util.CryptoUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.util.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.util.DomainStore;
import com.tortatix.pwrdsdk_lib.util.TimeOffsetUtil;

/**
 * <p>功能描述：请求配置接口回调</p>
 */

public class InitConfigObserver extends ApiBeanObserver {

    /**
     * Receives onInitSuccess or onInitFail from each path through handleConfig and onError.
     */
    private IPwrdSdkAPICallback.IPwrdInitCallback initCallback;

    public InitConfigObserver(Context context, IPwrdSdkAPICallback.IPwrdInitCallback initCallback) {
        super(context);
        this.initCallback = initCallback;
    }

    protected void handleConfig(GetConfigBean configBean) {
        // The resource value is the receiver of equals, so a missing server value simply fails the
        // comparison. A mismatch stops init before any configuration state is stored.
        if(!ResourceUtil.getString(mContext, "facebook_app_id").equals(configBean.getAdidFacebook())){
            showConfigError("facebook_app_id");
            initCallback.onInitFail();
            return;
        }
        // Same check for the af_dev_key resource, compared against the dev key read through the
        // nested config object from getAppsFlyerConfig().
        if(!ResourceUtil.getString(mContext, "af_dev_key").equals(configBean.getAppsFlyerConfig().getDevKey())){
            showConfigError("af_dev_key");
            initCallback.onInitFail();
            return;
        }
        // The stored offset is server seconds minus device seconds. A server timestamp of 1000100
        // with the device clock at 1000000 seconds stores 100. A timestamp of 0 or below leaves
        // any stored offset unchanged.
        if(configBean.getTimestamp() > 0) {
            TimeOffsetUtil.saveTimeOffset(mContext, configBean.getTimestamp() - System.currentTimeMillis() / 1000);
        }
        // Domains are saved only when the list is non-empty, so an empty or missing list keeps
        // whatever domains were stored before.
        if(configBean.getDomains()!= null && configBean.getDomains().size() > 0){
            DomainStore.saveDomains(mContext, configBean.getDomains());
        }
        if(configBean.getLanguages()!= null) {
            UserManager.getInstance().setLanguages(configBean.getLanguages());
            UserManager.getInstance().setDefaultLanguage(configBean.getLanguageDefault());
        }
        if(!TextUtils.isEmpty(configBean.getUrlHelp())){
            UserManager.getInstance().setUrlHelp(configBean.getUrlHelp());
        }
        // The server can only switch LogUtil debug logging on here; any value other than 1 leaves
        // it as it was. The ad module's debug mode below follows the flag both ways.
        if(configBean.getSwitchLog() == 1){
            LogUtil.setDebug(true);
        }
        if(!TextUtils.isEmpty(configBean.getUrlProtocol())){
            UserManager.getInstance().setUrlProtocol(configBean.getUrlProtocol());
        }
        // The ad module is built with the local resource keys, which by this point are known to
        // equal the server's values.
        AdManager.getInstance().getBuilder()
                .setContext(mContext)
                .setAppsFlyerKey(ResourceUtil.getString(mContext, "af_dev_key"))
                .setFacebookAppId(ResourceUtil.getString(mContext, "facebook_app_id"))
                .build().start();
        AdManager.getInstance().setDebugMode(configBean.getSwitchLog() == 1);
        AdManager.getInstance().setLogTag("PwrdSdk");
        EventTracker.init();
        UserManager.getInstance().setAiHelpConfig(configBean.getAiHelpConfig());
        // The cast requires the context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        GWSdkPlatform.getInstance().initGateWaySDK((Activity) mContext, LogUtil.getAppId(), 23, CryptoUtil.decrypt(
                "p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJtoS4tCUCwvx1T3DULq783Qabk1dv5d23O6Agc3aoW2a3s4nOegUghzKxvjLcCO7bclNtHnngkaKaOhYU9jGQkS6hGT6i2FjqjDVFYvO8nhg+h2kK9jGvjgb6R42g5qSTBisd+HzZGeYo/zHONXsDI+C6PHHUGFor3dRJX7TGfZBvcoQdL6tvVjSpW5XvytjSFSTyvpqApvQI0iE1INfJFvc+eRlWAClXcO8vrgAIR7d1CLLWUpusDyQPEiosvaP8qu6RQxAVCdIkJ4+Nr6KptRO2FA+f6OcmU2m9LFVcnxGRqY7Xbdbf+CGx4jtvMu7jyCFZ+zFRk+Zti0TlrdP/+lDRWJIg+K4lhDA6aJfvbZZARn/St4N6eFT46AMzyenCoQtf9vAareYqTEICdSIOUpmhK8LH/Towi8kDTzcr7Q2HfCN/nA6Vm15X6/zZkvnqWsIuoQTcE+SD+/Kit0kjnRJHCMrFLY1jzek966hdady9PyaFbQtU5d/gBTFmKb0DtrQZTrsz47LWBBgkzxZx+bY0H1fQ9492Tg4LBpflre3OMhj0Zz3x9/MsHedJTOg3q+EJkI/qlUVEdmCFI2+oTuGxLVLE+36Q6mzbWRwJSXj7K7v7F8VbB7A1mDGtjJ8fOsYzk2lJGY/alMX+2vHYVTeXb9tNcY/diQjAtJYv393nKfyjiL2wDya/KshjNPPeW5tJgM4rLEaJDPYM8B/Zmh8oMabkko+UWgJnfz7h4FUecjAZkOaytfegSjnf0yYRVAouZn/Q73NT79qQE0Xj8GrhtOM+gwBZDFYlQBSwOIfoqAIUUDy3+AdlFOgYPH2L5v0/GoT3Vy2iAxmCzfbnL1Xs/XLTFmn4wiRlFBHxC5n+C/LktbmbgYv6BeQgBx8hgvaqPy0/wh6MyOmNZXxuoVDttmdz3dE8JmZKDbME+MUaRnuzbLQ6YyB4CQOVKpi1VNKLA2q7MPzMwWRPUpdYLULtDbsiWyfXkfHQOeThDBS2AcJbR9tJXVnaxs9CylhJ8MbQLpVvB8gf4zW5cNWvXAEur4tzvV5KHGWVs7Cm3eCfb2Zqmopq09+S/CC/yAlQ+mz8xR9",
                "YOUR_GATEWAY_CONFIG_KEY"));
        // Set only after every module above has started, just before success is reported.
        UserManager.getInstance().setInitialized(true);
        Log.e("PwrdSdk", "ndid:" + DeviceInfoUtil.getNdid(mContext));
        Log.e("PwrdSdk", "udid:" + DeviceInfoUtil.getUdid(mContext));
        initCallback.onInitSuccess();
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("---DataObserver---" + code + " : " + msg);
        initCallback.onInitFail();
    }

    @Override
    protected void onSuccess(Object o) {
        GetConfigBean configBean = (GetConfigBean)o;
        handleConfig(configBean);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    /**
     * Shows a non-cancelable dialog naming the mismatched resource key. The OK button has no
     * listener, so it only closes the dialog.
     */
    private void showConfigError(String configName){
        new AlertDialog.Builder(mContext)
                .setMessage("配置文件pwrdsdk_config.xml中" + configName + "配置错误，请联系sdk产品")
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(mContext, "global_lib_alert_ok"), null)
                .show();
    }
}
