/*
 * Exposes the game-facing calls and forwards almost all of them to PwrdSdkFacade. Often it
 * reorders the arguments into the facade's order. initPwrd must come first: it stores the
 * application context that other SDK helpers read through AppContextHolder.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.track.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's public API for the game's flows that may show SDK screens.
 */
public class PwrdSDKUIPlatform {
    /**
     * Created lazily under the class lock; it holds no state of its own.
     */
    private static PwrdSDKUIPlatform instance;

    private PwrdSDKUIPlatform() {
    }

    public static synchronized PwrdSDKUIPlatform getInstance() {
        if (instance == null) {
            instance = new PwrdSDKUIPlatform();
        }
        return instance;
    }

    public void initPwrd(Activity activity, IPwrdSdkAPICallback.IPwrdInitCallback initCallback,
                         IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback, IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        // Stored before the facade's init, so code that reads AppContextHolder during init already
        // finds a context.
        AppContextHolder.setContext(activity);
        // The login and logout callbacks are handed over here once, rather than with each login
        // call.
        PwrdSdkFacade.init(activity, initCallback, loginCallback, logoutCallback);
    }

    /**
     * The game must forward its own onActivityResult here so the facade sees results of the
     * screens it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PwrdSdkFacade.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy(Context context) {
        PwrdSdkFacade.onDestroy(context);
    }

    public void loginByPwrdView(Context context) {
        PwrdSdkFacade.loginByPwrdView(context);
    }

    public void userCenterByPwrdView(Context context, IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback callback) {
        PwrdSdkFacade.openUserCenter(context, callback);
    }

    /**
     * adid, af_id, ndid and udid; "" for an id not known yet.
     */
    public Map<String, String> getDFUniqueIDs(Context context) {
        // A new map from the facade; the method only forwards the call.
        return PwrdSdkFacade.getAnalyticsIds(context);
    }

    public void getProductList(Context context, ArrayList<String> productIds, IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        PwrdSdkFacade.getProductList(context, productIds, callback);
    }

    /**
     * Buys productId for the game's order billNo: the account server records the order with the
     * role, the notify URL and the extra, and the gateway takes the payment.
     */
    public void gameAddCash(Context context, String roleId, String billNo, String productId, String serverId,
                            String notifyUrl, String extra, IPwrdSdkAPICallback.IPwrdPayCallback callback) {
        // The facade takes the arguments in a different order: productId and billNo first, then
        // roleId, serverId, notifyUrl and extra. Keep that order when changing either side.
        PwrdSdkFacade.pay(context, productId, billNo, roleId, serverId, notifyUrl, extra, callback, true);
    }

    public void trackEventRoleCreate(Context context, String roleId, String roleName, String serverId, String level) {
        // The facade receives serverId and level before roleId and roleName; the same reordering
        // applies to login and update.
        PwrdSdkFacade.reportRoleCreate(context, serverId, level, roleId, roleName);
    }

    public void trackEventRoleLogin(Context context, String roleId, String roleName, String serverId, String level) {
        PwrdSdkFacade.reportRoleLogin(context, serverId, level, roleId, roleName);
    }

    public void trackEventRoleUpdate(Context context, String roleId, String roleName, String serverId, String level) {
        PwrdSdkFacade.reportRoleUpdate(context, serverId, level, roleId, roleName);
    }

    public void trackEventRoleLogout(Context context, String roleId, String roleName, String serverId, String level) {
        // Unlike the other role events, this one checks for a logged-in user itself and sends the
        // event through EventTracker with that user's uid. Without a user it logs an error and
        // sends nothing.
        if (PwrdSdkFacade.getLoginUser() == null) {
            LogUtil.error("---CorePlatform---" + "must call after login");
        } else {
            EventTracker.reportRoleLogout(context, PwrdSdkFacade.getLoginUser().getUid(), serverId, level, roleId, roleName);
        }
    }

    public void trackEventAD(String eventName, HashMap<String, Object> params) {
        // The map is passed on as given.
        PwrdSdkFacade.logEvent(eventName, params);
    }

    public void openAIHelpElva(Activity activity, String elvaId, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        PwrdSdkFacade.openElva(activity, elvaId, callback);
    }

    public void openAIHelpFAQS(Activity activity, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        PwrdSdkFacade.openAIHelpFaq(activity, callback);
    }

    /**
     * Forwards the locale with the context.
     */
    public void setLanguage(Context context, Locale locale) {
        PwrdSdkFacade.setLanguage(context, locale);
    }
}
