/*
 * Static entry points for SDK initialization, login, binding third-party accounts, payment,
 * sharing, the AIHelp support screens, privacy prompts and analytics reports. Most methods first
 * drop repeated taps through FastClickUtil and record an event through EventTracker. They then
 * check state held in the UserManager singleton, such as whether init has finished, the logged-in
 * user and cached third-party credentials, before passing work to LoginHelper for UI flows or to
 * LoginApi with an observer for network calls. init must run first: it stores the login and logout
 * callbacks, checks config resources on an IO thread, fetches the advertising id and then requests
 * the server config through InitConfigObserver. Methods gated on isSdkInited only log and return
 * when it is false, with no callback. onDestroy resets the shared state and cancels requests
 * tagged with the context's string.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.share.ShareCallback;
import com.tortatix.share.ShareHelper;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.util.LocaleUtil;
import com.tortatix.pwrdsdk_lib.util.LoginTypeMapper;
import com.tortatix.pwrdsdk_lib.db.AccountDao;
import com.tortatix.pwrdsdk_lib.api.observer.GuestBindThirdObserver;
import com.tortatix.pwrdsdk_lib.observer.GuestLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.InitConfigObserver;
import com.tortatix.pwrdsdk_lib.observer.LogoutObserver;
import com.tortatix.pwrdsdk_lib.observer.NewGuestLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdUserCheckObserver;
import com.tortatix.pwrdsdk_lib.observer.TokenLoginObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityUserCenter;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentTitleWebView;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PwrdSdkFacade {

    /**
     * Returns UserManager's user as it stands, with no clone or type rewriting, unlike getUserInfo
     * below; the callers in this class treat null as "no one is logged in".
     */
    static UserInfo getLoginUser() {
        return UserManager.getInstance().getUserInfo();
    }

    static void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Every result goes first to the share helper and then to the third-party auth manager;
        // request codes are not filtered here, so each helper receives all results.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, intent);
        ThirdAuthManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    static void openAIHelpFaq(final Activity activity, final IPwrdSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        // A repeated tap inside FastClickUtil's window returns before any tracking, and neither
        // onOpenSuccess nor onOpenFail is called.
        if (FastClickUtil.isFastClick("openAIHelpFAQS")) {
            return;
        }
        EventTracker.trackOpenAiHelpFaq(activity);
        // If the config check in initAIHelp fails, onOpenFail fires there and this initialization
        // callback never runs.
        initAIHelp(activity, iOpenAIHelpCallback, new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                // Showing the FAQ screen and reporting success are posted to the activity's UI
                // thread, whichever thread delivered onInitialized.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 设置为已经打开
                        UserManager.getInstance().setAiHelpOpened(true);
                        // Capacity 1 fits the single flag; getAiHelpConfig is non-null here
                        // because initAIHelp returned early when it was null.
                        HashMap hashMap = new HashMap(1);
                        hashMap.put("showContactButtonFlag", UserManager.getInstance().getAiHelpConfig().getShowVip());
                        ELvaChatServiceSdk.showFAQs(hashMap);
                        iOpenAIHelpCallback.onOpenSuccess();
                    }
                });
            }
        });
    }

    /**
     * ai help 初始化
     *
     * @param callback
     */
    private static void initAIHelp(final Activity activity, IPwrdSdkAPICallback.IOpenAIHelpCallback callback, ELvaChatServiceSdk.OnInitializationCallback onInitializationCallback) {
        // The app id, secret and domain must all be non-empty; if any is missing, onOpenFail is
        // called and no SDK call is made.
        AIHelpConfigBean aiHelpConfig = UserManager.getInstance().getAiHelpConfig();
        if (aiHelpConfig == null || TextUtils.isEmpty(aiHelpConfig.getAppId()) || TextUtils.isEmpty(aiHelpConfig.getAppSecret()) || TextUtils.isEmpty(aiHelpConfig.getDomain())) {
            callback.onOpenFail();
            return;
        }
        // When no user is logged in, the chat SDK gets empty strings for the name and user id.
        String name = getLoginUser() == null ? "" : getLoginUser().getName();
        String currentUserId = getLoginUser() == null ? "" : getLoginUser().getUid();
        // The activity's locale is turned into the SDK's language code and then into AIHelp's
        // code; both are logged.
        String sdkLanguage = LocaleUtil.toSdkLanguage(LocaleUtil.getLocale(activity));
        String aiHelpLanguage = LocaleUtil.toAiHelpLanguage(sdkLanguage);
        LogUtil.info("---CorePlatform---" + "set AIHelp language (sdk type): " + sdkLanguage);
        LogUtil.info("---CorePlatform---" + "set AIHelp language (AIHelp type): " + aiHelpLanguage);
        // 设置语言
        ELvaChatServiceSdk.setSDKLanguage(aiHelpLanguage);
        if (UserManager.getInstance().isAiHelpInitialized()) {
            // Already initialized: the callback runs at once on the caller's thread, and the user
            // id and name are not sent again.
            onInitializationCallback.onInitialized();
        } else {
            // The callback is registered before init so that it is in place when initialization
            // completes; the user id and name are set before init for the same reason.
            ELvaChatServiceSdk.setOnInitializedCallback(onInitializationCallback);
            ELvaChatServiceSdk.setUserId(currentUserId);
            ELvaChatServiceSdk.setUserName(name);
            ELvaChatServiceSdk.init(activity, aiHelpConfig.getAppSecret(), aiHelpConfig.getDomain(), aiHelpConfig.getAppId());
        }
    }

    static void init(final Activity activity, final IPwrdSdkAPICallback.IPwrdInitCallback initCallback, IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback, IPwrdSdkAPICallback.IPwrdLogoutCallback pwrdLogoutCallback) {
        // Both callbacks are stored before any async work, so later login and logout results can
        // reach the game even if config loading fails.
        UserManager.getInstance().setLoginCallback(loginCallback);
        UserManager.getInstance().setLogoutCallback(pwrdLogoutCallback);
        final String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        // The AppsFlyer UID is read and saved on the calling thread, before the background work
        // starts.
        BindHintPrefs.saveAppsFlyerUid(activity, appsFlyerUID);
        //每次打开清空Account数据库
        AccountDao.getInstance().clearAccounts();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                LogUtil.error("---CorePlatform---" + "initPwrd subscribe : ");
                // The check short-circuits: the google config is only checked when every config
                // key is present, so at most one error dialog appears.
                if (!checkConfigKeys(activity) || !checkGoogleConfig(activity)) {
                    // onError skips onNext and onComplete, so neither the ad id nor the server
                    // config request happens, and the observer reports onInitFail.
                    emitter.onError(new Throwable("google-services.json或pwrdsdk_config.xml配置错误"));
                } else {
                    String adId = "";
                    // The advertising-id lookup blocks, so it runs inside this io-scheduler
                    // subscription; if it throws, adId stays empty and init carries on.
                    try {
                        adId = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext()).getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emitter.onNext(adId);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                onAdvertisingIdReady(s);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("---CorePlatform---" + e.getMessage());
                initCallback.onInitFail();
            }

            // Helper called from onNext only; it is not part of the Observer interface.
            public void onAdvertisingIdReady(String adId) {
                BindHintPrefs.saveAdId(activity, adId);
                DeviceInfoUtil.initDeviceInfo(activity);
            }

            @Override
            public void onComplete() {
                EventTracker.trackInit(activity);
                EventTracker.trackInit(activity);
                // The init result is reported from InitConfigObserver, which holds initCallback;
                // this method never calls onInitSuccess itself.
                LoginApi.getConfig(activity, new InitConfigObserver(activity, initCallback));
            }
        });
    }

    /**
     * Same flow as openAIHelpFaq, but it opens the Elva bot for elvaId, passes the user's name and
     * uid, and marks AIHelp opened after the screen is shown.
     */
    static void openElva(final Activity activity, final String elvaId, final IPwrdSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        if (FastClickUtil.isFastClick("openAIHelpElva")) {
            return;
        }

        EventTracker.trackOpenAiHelpElva(activity);
        initAIHelp(activity, iOpenAIHelpCallback, new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getLoginUser is re-read on the UI thread, so a login or logout during
                        // initialization is reflected here.
                        ELvaChatServiceSdk.showElva(getLoginUser() == null ? "" : getLoginUser().getName(), getLoginUser() == null ? "" : getLoginUser().getUid(), elvaId, UserManager.getInstance().getAiHelpConfig().getShowVip());
                        // 设置为已经打开
                        UserManager.getInstance().setAiHelpOpened(true);
                        iOpenAIHelpCallback.onOpenSuccess();
                    }
                });
            }
        });
    }

    static void loginByPwrdView(final Context context) {
        if (FastClickUtil.isFastClick("loginByPwrdView")) {
            return;
        }

        // Without init, this only logs; the game gets no callback.
        if (UserManager.getInstance().isSdkInited()) {
            EventTracker.trackLoginView(context);
            LoginHelper.showPrivacyDialog(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
                @Override
                public void onDisagreed() {
                    // The stored login callback may be null if init was never given one, so it is
                    // checked before onDisagreePrivacy is forwarded.
                    if (UserManager.getInstance().getLoginCallback() != null) {
                        UserManager.getInstance().getLoginCallback().onDisagreePrivacy();
                    }
                }
                @Override
                public void onAgreed() {
                    // The login UI only opens once the privacy policy is agreed.
                    LoginHelper.startLoginView(context);
                }
            }) ;
        } else {
            LogUtil.info("---CorePlatform---" + "未初始化init接口");
        }
    }

    static void getDeviceToken(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback pwrdGetDeviceTokenCallback) {
        // The device-token event is tracked even when init has not finished; in that case the
        // callback is never invoked.
        EventTracker.trackGetDeviceToken(context);
        if (!UserManager.getInstance().isSdkInited()) {
            LogUtil.info("---CorePlatform---" + "getDeviceTokens must call after sdk init");
        } else {
            EventTracker.trackLoginView(context);
            LoginHelper.showPrivacyDialog(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
                @Override
                public void onDisagreed() {
                    pwrdGetDeviceTokenCallback.onDisagreePrivacy();
                }
                @Override
                public void onAgreed() {
                    // The token is fetched only after agreement; a refusal goes back through
                    // onDisagreePrivacy.
                    LoginHelper.fetchDeviceToken(context, pwrdGetDeviceTokenCallback);
                }
            });
        }
    }

    static void openUserCenter(Context context, IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback iPwrdOpenUserCenterCallback) {
        if (FastClickUtil.isFastClick("userCenterByPwrdView")) {
            return;
        }
        EventTracker.trackUserCenter(context);
        // The user center needs both a finished init and a logged-in user; otherwise onOpenFail is
        // called.
        if (!UserManager.getInstance().isSdkInited() || getLoginUser() == null) {
            LogUtil.info("---CorePlatform---" + "is Init? " + UserManager.getInstance().isSdkInited());
            iPwrdOpenUserCenterCallback.onOpenFail();
            return;
        }

        Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class);
        context.startActivity(intent);
        // Success is reported right after startActivity returns, not when the screen is actually
        // shown.
        iPwrdOpenUserCenterCallback.onOpenSuccess();
    }

    static void openPrivacyTips(Context context, final IPwrdSdkAPICallback.IPwrdPrivacyCallback iPwrdPrivacyCallback) {
        if (FastClickUtil.isFastClick("openPPTipsByGame")) {
            return;
        }
        EventTracker.trackPrivacy(context);
        // Unlike the login entry points, this privacy prompt does not need init.
        LoginHelper.showPrivacyDialog(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
            @Override
            public void onDisagreed() {
                iPwrdPrivacyCallback.onDisagree();
            }

            @Override
            public void onAgreed() {
                iPwrdPrivacyCallback.onAgree();
            }
        });
    }

    static void shareFacebook(final Context context, String link, final IPwrdSdkAPICallback.IShareCallback iShareCallback) {
        if (FastClickUtil.isFastClick("shareFacebook")) {
            return;
        }
        EventTracker.trackShare(context);
        // Each share outcome is tracked with its result string before the game's callback is
        // invoked.
        ShareHelper.getInstance().shareFacebook(context, link, new ShareCallback() {
            @Override
            public void onCancel() {
                EventTracker.trackShareResult(context, "cancel");
                iShareCallback.onShareCancel();
            }

            @Override
            public void onFail() {
                EventTracker.trackShareResult(context, "failed");
                iShareCallback.onShareFail();
            }

            @Override
            public void onSuccess() {
                EventTracker.trackShareResult(context, "success");
                iShareCallback.onShareSuccess();
            }
        });
    }

    static void newGuestLogin(Context context, String appId, String gameKey, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestLoginCallback) {
        EventTracker.trackNewGuestLogin(context);
        if (!UserManager.getInstance().isSdkInited()) {
            LogUtil.info("---CorePlatform---" + "newGuestLoginByGame must call after sdk init");
        } else {
            // The game key is passed before the app id here, the reverse of this method's own
            // parameter order; the result comes through NewGuestLoginObserver.
            LoginApi.newGuestLogin(context, gameKey, appId, new NewGuestLoginObserver(context, newGuestLoginCallback));
        }
    }

    static void loginByGame(Context context, String token, String uid, String loginType) {
        EventTracker.trackLoginByGame(context);
        if (!UserManager.getInstance().isSdkInited()) {
            LogUtil.info("---CorePlatform---" + "loginByGame must call after sdk init");
        } else {
            // The login type is recorded as "token" before the request, so the shared state names
            // the flow in progress.
            UserManager.getInstance().setLoginType("token");
            // The game's loginType name is converted to the numeric id that TokenLoginObserver
            // receives.
            LoginApi.tokenLogin(context, token, uid, new TokenLoginObserver(context, LoginTypeMapper.mapToId(loginType)));
        }
    }

    static void reportRoleCreate(Context context, String serverId, String level, String roleId, String roleName) {
        // Role reports need a logged-in user, whose uid is attached; without one the report is
        // dropped and only an error is logged.
        if (getLoginUser() == null) {
            LogUtil.error("---CorePlatform---" + "must call after login");
        } else {
            EventTracker.reportRoleCreate(context, getLoginUser().getUid(), serverId, level, roleId, roleName);
        }
    }

    static void pay(Context context, String productId, String billNo, final String roleId, final String serverId, final String notifyUrl, final String extra, final IPwrdSdkAPICallback.IPwrdPayCallback iPwrdPayCallback, boolean isAutoConsume) {
        // Payment has no init or login check here; after the tap guard, everything is passed to
        // LoginHelper.pay.
        if(FastClickUtil.isFastClick("gameAddCash")) return;
        LogUtil.info("---CorePlatform---" + "productId :" + productId);
        LoginHelper.pay(context, productId, billNo, roleId, serverId, notifyUrl, extra, iPwrdPayCallback, isAutoConsume);
    }

    static void guestBindThird(Context context, String serverId, String gameOrderId, String thirdType, boolean checkThird, IPwrdSdkAPICallback.IPwrdThirdBindCallback thirdBindCallback) {
        if(FastClickUtil.isFastClick("guestBindThirdByGame")) return;
        EventTracker.trackGuestBindThird(context);
        if (!UserManager.getInstance().isSdkInited()) {
            LogUtil.info("---CorePlatform---" + "guestBindThirdByGame must call after sdk init");
        } else if (getLoginUser() == null || getLoginUser().getType().equals("0")) {
            // Cached third-party credentials are reused only when checkThird is false and the
            // cached type equals thirdType; for example, a cached type differing from the
            // requested one, or checkThird true, starts a fresh authorization in LoginHelper.
            if (checkThird || UserManager.getInstance().getThirdInfo() == null || !UserManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
                LoginHelper.guestBindThird(context, thirdType, gameOrderId, serverId, thirdBindCallback);
            } else {
                ThirdInfo thirdInfo = UserManager.getInstance().getThirdInfo();
                // The cached id, token, username, avatar and Google id go straight to the bind
                // request, with the cached type converted to its numeric id.
                LoginApi.bindThirdByGuest(context, gameOrderId, serverId, thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), LoginTypeMapper.mapToId(thirdInfo.getThirdType()), thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(), thirdInfo.getGoogleId(), new GuestBindThirdObserver(context, thirdBindCallback));
            }
        } else {
            // A logged-in non-guest gets error code 301 through onBindFail.
            thirdBindCallback.onBindFail(301, "guestBindThirdByGame only guest can call");
            LogUtil.info("---CorePlatform---" + "guestBindThirdByGame only guest can call " + getLoginUser().getType());
        }
    }

    static void thirdLogin(Context context, String thirdType, boolean checkThird) {
        if(FastClickUtil.isFastClick("thirdLoginByGame")) return;
        EventTracker.trackThirdLogin(context);
        if (!UserManager.getInstance().isSdkInited()) {
            LogUtil.info("---CorePlatform---" + "thirdLoginByGame must call after sdk init");
        } else {
            // The login type is set to "third" before either path runs.
            UserManager.getInstance().setLoginType("third");
            // Same reuse rule as guestBindThird: fresh authorization unless checkThird is false
            // and the cached ThirdInfo matches thirdType.
            if (checkThird || UserManager.getInstance().getThirdInfo() == null || !UserManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
                LoginHelper.thirdLogin(context, thirdType);
                return;
            }
            ThirdInfo thirdInfo = UserManager.getInstance().getThirdInfo();
            // In this branch thirdType equals the cached type, so mapping the parameter gives the
            // same id as mapping the cached value.
            LoginApi.thirdLogin(context, thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(), LoginTypeMapper.mapToId(thirdType), thirdInfo.getGoogleId(), new ThirdLoginObserver(context));
        }
    }

    static void checkThirdUser(Context context, String thirdUserType, boolean checkThird, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkThirdUserCallback) {
        if(FastClickUtil.isFastClick("checkThirdUserByGame")) return;
        EventTracker.trackCheckThirdUser(context);
        if (!UserManager.getInstance().isSdkInited()) {
            LogUtil.info("---CorePlatform---" + "checkThirdUserByGame must call after sdk init");
        } else if (UserManager.getInstance().getUserInfo() == null) {
            LogUtil.info("---CorePlatform---" + "checkThirdUserByGame must call after login");
        } else if (checkThird || UserManager.getInstance().getThirdInfo() == null || !UserManager.getInstance().getThirdInfo().getThirdType().equals(thirdUserType)) {
            LoginHelper.checkThirdUser(context, thirdUserType, checkThirdUserCallback);
        } else {
            ThirdInfo thirdInfo = UserManager.getInstance().getThirdInfo();
            LoginApi.checkThirdUser(context, LoginTypeMapper.mapToId(thirdInfo.getThirdType()), thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(), UserManager.getInstance().getUserInfo().getToken(), thirdInfo.getGoogleId(), new ThirdUserCheckObserver(context, checkThirdUserCallback));
        }
    }

    static void getProductList(Context context, ArrayList<String> goodsId, final IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        if (FastClickUtil.isFastClick("getProductList")) return;
        // There is no init check; the gateway's SKU callbacks are adapted directly to the game's
        // success and failure callbacks.
        GWSdkPlatform.getInstance().getPurchaseProducts(context, goodsId, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
                callback.onQuerySuccess(skuDetailsList);
            }

            @Override
            public void onQueryFailure() {
                callback.onQueryFail();
            }
        });

    }

    static void setLanguage(Context context, Locale locale) {
        // The locale is stored as the SDK's language code, not as a Locale.
        BindHintPrefs.saveLanguage(context, LocaleUtil.toSdkLanguage(locale));
        EventTracker.trackSetLanguage(context);
    }

    static void setSessionToken(String sessionToken) {
        // The session token is only stored in UserManager here; no request is made.
        UserManager.getInstance().setSessionToken(sessionToken);
    }

    static void logEvent(String eventName, HashMap<String, Object> eventMsg) {
        EventTracker.logEvent(eventName, eventMsg);
    }

    static UserInfo getUserInfo(Context context) {
        EventTracker.trackGetUserInfo(context);
        // The shared user is cloned so that the type and name rewrites below never change
        // UserManager's copy.
        UserInfo loginUser = UserManager.getInstance().getUserInfo();
        if (loginUser == null) return null;
        UserInfo user = null;
        try {
            user = (UserInfo) loginUser.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LogUtil.error("---CorePlatform---" + "getUserInfo cloneNotSupportedException : " + e.getMessage());
        }
        // If clone threw, the error is logged and null is returned, just as when no one is logged
        // in.
        if (user == null) return null;
        // A type of "0" becomes "ge", and the name becomes the localized guest label, a space and
        // the uid; for uid 12345 that is "<guest label> 12345".
        if ("0".equals(user.getType())) {
            user.setType("ge");
            // The label is read from a context set to the SDK's locale, so it follows that locale
            // rather than the device default.
            user.setName(String.format("%s %s", ResourceUtil.getString(LocaleUtil.createLocalizedContext(context, LocaleUtil.getLocale(context)), "global_lib_guest"), user.getUid()));
        } else {
            user.setType("third");
            // Other types become "third"; the numeric type is parsed from the original user, since
            // the copy's type was just overwritten with "third".
            user.setThirdType(LoginTypeMapper.toLoginTypeName(Integer.parseInt(loginUser.getType())));
        }
        // These three fields are turned into empty strings, so callers never get null for them.
        if (user.getThirdType() == null) user.setThirdType("");
        if (user.getAvatar() == null) user.setAvatar("");
        if (user.getName() == null) user.setName("");
        return user;
    }

    static void enableLog() {
        // Turns on debug output in LogUtil for the rest of the process.
        LogUtil.setDebug(true);
    }

    static void reportRoleLogin(Context context, String serverId, String level, String roleId, String roleName) {
        if (getLoginUser() == null) {
            LogUtil.error("---CorePlatform---" + "must call after login");
        } else {
            EventTracker.reportRoleLogin(context, getLoginUser().getUid(), serverId, level, roleId, roleName);
        }
    }

    static Map<String, String> getAnalyticsIds(Context context) {
        // Four ids in a map sized for them; "adid" is the value saved during init, which is empty
        // if the advertising-id lookup threw.
        Map<String, String> idsMap = new HashMap<>(4);
        idsMap.put("ndid", DeviceInfoUtil.getNdid(context));
        idsMap.put("adid", BindHintPrefs.getAdid(context));
        idsMap.put("af_id", BindHintPrefs.getAfId(context));
        idsMap.put("udid", DeviceInfoUtil.getUdid(context));
        return idsMap;
    }

    static void reportLevelUp(Context context, String serverId, String level, String roleId, String roleName) {
        if (getLoginUser() == null) {
            LogUtil.error("---CorePlatform---" + "must call after login");
        } else {
            EventTracker.reportLevelUp(context, getLoginUser().getUid(), serverId, level, roleId, roleName);
        }
    }

    private static boolean checkConfigKeys(final Activity activity) {
        // Each of these string resources must resolve; a lookup that throws counts as missing.
        String[] keys = {"appId", "game_key", "facebook_app_id", "fb_login_protocol_scheme", "af_dev_key", "google_web_client_id", "google_play_app_id"};
        for (final String key : keys) {
            try {
                ResourceUtil.getString(activity, key);
            } catch (Exception e) {
                e.printStackTrace();
                // This check runs on init's IO thread, so the dialog is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "配置文件pwrdsdk_config.xml中" + key + "未配置，请联系sdk产品。";
                        // The dialog cannot be cancelled and its OK button has no handler, so it
                        // only closes when OK is pressed.
                        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false).setPositiveButton(ResourceUtil.getString(activity, "global_lib_alert_ok"), null).show();
                        LogUtil.error("pwrdsdk_config.xml未配置" + key);
                    }
                });
                // Only the first missing key is reported; the loop stops there and init fails.
                return false;
            }
        }
        return true;
    }

    static void onDestroy(Context context) {
        // Logs are cleared and UserManager's state is reset before pending requests are cancelled.
        LogUtil.clearLogs();
        UserManager.getInstance().resetState();
        // Requests are cancelled by the tag context.toString(), so only those made with this
        // context's string as their tag are cancelled.
        RequestManager.getInstance().cancelRequests(context.toString());
    }

    static void reportRoleUpdate(Context context, String serverId, String level, String roleId, String roleName) {
        if (getLoginUser() == null) {
            LogUtil.error("---CorePlatform---" + "must call after login");
        } else {
            EventTracker.reportRoleUpdate(context, getLoginUser().getUid(), serverId, level, roleId, roleName);
        }
    }

    private static boolean checkGoogleConfig(final Activity activity) {
        // google_app_id is the resource that the Google services build plugin generates from
        // google-services.json, so its absence means that file was not applied.
        String key = "google_app_id";
        try {
            ResourceUtil.getString(activity, key);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = "google-services.json配置错误，请联系sdk产品";
                    new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false).setPositiveButton(ResourceUtil.getString(activity, "global_lib_alert_ok"), null).show();
                    LogUtil.error(msg);
                }
            });
            // Returns false right after scheduling the dialog; init then reports failure through
            // onError.
            return false;
        }
    }

    static void guestLogin(Context context) {
        EventTracker.trackGuestLogin(context);
        if (!UserManager.getInstance().isSdkInited()) {
            LogUtil.info("---CorePlatform---" + "guestLoginByGame must call after sdk init");
        } else {
            // The login type is set to "guest" before the request; GuestLoginObserver handles the
            // response.
            UserManager.getInstance().setLoginType("guest");
            LoginApi.guestLogin(context, new GuestLoginObserver(context));
        }
    }

    static List<Locale> getLocalLanguages(Context context) {
        EventTracker.trackGetLocalLanguages(context);
        List<Locale> localLanguages = new ArrayList<>();
        // Language codes come from UserManager; before they are loaded, an empty list is returned
        // and an error is logged.
        if (UserManager.getInstance().getLocalLanguages() != null) {
            for (String sdkLanguageStr : UserManager.getInstance().getLocalLanguages()) {
                // Each SDK language code is converted back to a Locale in the stored order.
                localLanguages.add(LocaleUtil.toLocale(sdkLanguageStr));
            }
        } else {
            LogUtil.error("---CorePlatform---" + "getLocalLanguages must call after sdk init");
        }
        return localLanguages;
    }

    static void openTerms(Context context) {
        if(FastClickUtil.isFastClick("openTermsByGame")) return;
        EventTracker.trackOpenTerms(context);
        // The terms page opens in the login activity's web-view fragment with a null argument;
        // init is not required.
        context.startActivity(ActivityLogin.getIntent(context, FragmentTitleWebView.class, null));
    }

    static void logout(Context context) {
        if(FastClickUtil.isFastClick("logout")) return;
        EventTracker.trackLogout(context);
        UserInfo user = UserManager.getInstance().getUserInfo();
        // With no logged-in user this does nothing; otherwise the server logout uses the user's
        // token and uid.
        if (user == null) return;
        LoginApi.logout(context, user.getToken(), user.getUid(), new LogoutObserver(context));
    }

}
