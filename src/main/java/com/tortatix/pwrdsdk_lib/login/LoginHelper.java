/*
 * Runs the SDK's login-side flows: the privacy and login screens in ActivityLogin, syncing device
 * tokens into AccountDao, recording a successful login, creating a payment order, and three
 * third-party flows. Each third-party flow goes through authorize. It signs in with
 * ThirdAuthManager, stores the ThirdInfo in UserManager, then hands the result to a per-flow
 * Authorized that sends the server request with its own observer or reports the failure. Shared
 * state lives in the UserManager singleton and the AccountDao table.
 */
package com.tortatix.pwrdsdk_lib.login;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.GuestBindThirdObserver;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDao;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.observer.GameCreateOrderObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdUserCheckObserver;
import com.tortatix.pwrdsdk_lib.observer.UiCreateOrderObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenLogin;
import com.tortatix.pwrdsdk_lib.util.LoginTypeMapper;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;

import java.util.List;

/**
 * The login flows behind the facade and the screens, and what every successful login does.
 */
public class LoginHelper {
    private static final String TAG = "---LoginHelper---";

    /**
     * Consent given once is kept: later calls go straight to onAgreed.
     */
    public static void showPrivacyDialog(Context context, FragmentPrivacyPolicy.OnPrivacyStateListener listener) {
        if (BindHintPrefs.isPrivacyAgreed(context)) {
            listener.onAgreed();
            return;
        }
        // Set statically before the activity starts, since the fragment is created inside
        // ActivityLogin from a class with null arguments.
        FragmentPrivacyPolicy.setOnPrivacyStateListener(listener);
        context.startActivity(ActivityLogin.getIntent(context, FragmentPrivacyPolicy.class, null));
    }

    /**
     * The saved accounts for a token login when there are any, else the login screen.
     */
    public static void startLoginView(Context context) {
        // Only the row count decides. countAccounts returns 0 on a database error, which also
        // leads to FragmentLogin.
        Class<? extends Fragment> screen = AccountDao.getInstance().countAccounts() > 0 ? FragmentTokenLogin.class : FragmentLogin.class;
        context.startActivity(ActivityLogin.getIntent(context, screen, null));
    }

    /**
     * The device's logins still valid on the server become the saved accounts.
     */
    public static void fetchDeviceToken(Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        LoginApi.getDeviceTokens(context, new ApiBeanObserver<List<DeviceToken>>(context) {
            @Override
            protected void onSuccess(List<DeviceToken> deviceTokens) {
                // Saved before the callback, so the token-login list already holds them. Each uid
                // replaces its old row and keeps the server's lastLoginTime.
                AccountDao.getInstance().saveAccounts(deviceTokens);
                callback.onGetSuccess(deviceTokens);
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtil.error(TAG + "device tokens: " + code + " " + msg);
                callback.onGetFail();
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    /**
     * A login succeeded: the session and the saved account take it, and the game is told.
     */
    public static void saveLogin(Context context, LoginBean bean) {
        // Order: session first, then the saved account, then the game. The game callback is
        // optional and skipped when none is registered.
        UserManager.getInstance().setLoginBean(bean);
        AccountDao.getInstance().saveAccount(bean);
        LogUtil.info(TAG + "login " + bean);
        if (UserManager.getInstance().getLoginCallback() != null) {
            // The game gets the login type as a name from LoginTypeMapper, not as the stored int.
            UserManager.getInstance().getLoginCallback().onLoginSuccess(bean.getUid(), bean.getToken(),
                    LoginTypeMapper.toLoginTypeName(bean.getLoginType()));
        }
    }

    /**
     * As saveLogin, but the game already had the new guest from its own callback.
     */
    public static void onNewGuestLoginSuccess(Context context, LoginBean bean) {
        // No log line and no game callback here, unlike saveLogin.
        UserManager.getInstance().setLoginBean(bean);
        AccountDao.getInstance().saveAccount(bean);
    }

    /**
     * The account server records the order (the game's billNo, its role, notify URL and extra)
     * and registers it with the gateway, which then takes the payment. The gateway consumes
     * every purchase itself.
     */
    public static void pay(Context context, String productId, String billNo, String roleId, String serverId, String notifyUrl,
                           String extra, IPwrdSdkAPICallback.IPwrdPayCallback callback, boolean isAutoConsume) {
        // Stored in UserManager before the request is made; it is not passed to the observers.
        UserManager.getInstance().setPayCallback(callback);
        UserInfo user = UserManager.getInstance().getUserInfo();
        String gameId = LogUtil.getAppId();
        // An Activity context gets the UI observer and any other context the game-side one; both
        // take the same ids and product.
        ApiBeanObserver<CreateOrderBean> observer = context instanceof Activity
                ? new UiCreateOrderObserver(context, gameId, serverId, roleId, productId)
                : new GameCreateOrderObserver(context, gameId, serverId, roleId, productId);
        // With no logged-in user, an empty uid and token are sent, and the server's reply decides
        // the outcome.
        LoginApi.createOrder(context, user == null ? "" : user.getUid(), user == null ? "" : user.getToken(), productId, billNo,
                serverId, roleId, notifyUrl, extra, observer);
    }

    public static void thirdLogin(final Context context, final String thirdType) {
        authorize(context, thirdType, new Authorized() {
            @Override
            public void onAuthorized(ThirdInfo info) {
                // thirdType is mapped to the server's numeric login type, and ThirdLoginObserver
                // handles the reply.
                LoginApi.thirdLogin(context, info.getThirdId(), info.getThirdAuthToken(), info.getThirdUsername(), info.getThirdAvatar(),
                        LoginTypeMapper.mapToId(thirdType), info.getGoogleId(), new ThirdLoginObserver(context));
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed or cancelled sign-in goes to the game's login callback with the current
                // login type, if a callback is registered.
                if (UserManager.getInstance().getLoginCallback() != null) {
                    UserManager.getInstance().getLoginCallback().onLoginFail(code, msg, UserManager.getInstance().getLoginType());
                }
            }
        });
    }

    public static void guestBindThird(final Context context, final String thirdType, final String gameOrderId, final String serverId,
                                      final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        authorize(context, thirdType, new Authorized() {
            @Override
            public void onAuthorized(ThirdInfo info) {
                // The guest's order and server ids are sent with the third-party credentials.
                LoginApi.bindThirdByGuest(context, gameOrderId, serverId, info.getThirdId(), info.getThirdAuthToken(),
                        LoginTypeMapper.mapToId(thirdType), info.getThirdUsername(), info.getThirdAvatar(), info.getGoogleId(),
                        new GuestBindThirdObserver(context, callback));
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed or cancelled sign-in reaches the game as a bind failure with code 102
                // or 101.
                callback.onBindFail(code, msg);
            }
        });
    }

    public static void checkThirdUser(final Context context, final String thirdType,
                                      final IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        authorize(context, thirdType, new Authorized() {
            @Override
            public void onAuthorized(ThirdInfo info) {
                // Requires a logged-in session: getUserInfo() is dereferenced for its token
                // without a null check.
                LoginApi.checkThirdUser(context, LoginTypeMapper.mapToId(thirdType), info.getThirdId(), info.getThirdAuthToken(),
                        info.getThirdUsername(), info.getThirdAvatar(), UserManager.getInstance().getUserInfo().getToken(),
                        info.getGoogleId(), new ThirdUserCheckObserver(context, callback));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onCheckFail(code, msg);
            }
        });
    }

    /**
     * Lets each flow choose its server call after a sign-in, and how to report a failed or
     * cancelled one.
     */
    private interface Authorized {
        void onAuthorized(ThirdInfo info);

        void onFailed(int code, String msg);
    }

    /**
     * A sign-in that succeeds is kept in UserManager for later calls of the same kind.
     */
    private static void authorize(Context context, final String thirdType, final Authorized authorized) {
        // The context is cast to Activity, so every third-party flow must start from an Activity.
        ThirdAuthManager.getInstance().authorize((Activity) context, thirdType, new ThirdAuthListener() {
            @Override
            public void onLoginSuccess(String thirdId, String nickname, String unused, String avatar, String authToken, String extra) {
                // The listener's arguments are reordered: authToken moves to third place, the
                // third argument is dropped, and extra becomes googleId.
                ThirdInfo info = new ThirdInfo(thirdType, thirdId, authToken, nickname, avatar, extra);
                // Stored before the server call, so it is kept even when that call fails.
                UserManager.getInstance().setThirdInfo(info);
                authorized.onAuthorized(info);
            }

            @Override
            public void onLoginFail() {
                // 102 marks a failed sign-in and 101 a cancelled one; neither reaches the server.
                authorized.onFailed(102, "third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                authorized.onFailed(101, "third_auth_cancel");
            }
        });
    }
}
