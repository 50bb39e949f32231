/*
 * Builds and sends every account-server call through one path: a public method gathers its form
 * fields with params, gets the Retrofit service from service, and passes the resulting Observable
 * to request, which adds the loading transformer and subscribes the caller's observer. The service
 * is cached in static state together with the base URL it was built for, and it is rebuilt
 * whenever DomainStore returns a different domain. A DNS failure reported through ApiException
 * runs the static block's callback, which switches the stored domain so a later call can pick up
 * the new one. All methods are static and return nothing; results arrive only through the
 * observer.
 */
package com.tortatix.pwrdsdk_lib.net;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.tortatix.dfga.sdk.utils.NetworkUtils;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;
import com.tortatix.pwrdsdk_base.net.log.LoggingInterceptor;
import com.tortatix.pwrdsdk_base.net.rx.LoadingTransformer;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.BaseBean;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.util.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.util.DomainStore;
import com.tortatix.pwrdsdk_lib.util.TimeOffsetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account server's requests. Each is a form POST carrying the app id, this device's ndid and
 * name, the server time and a sign (md5 of app id, ndid, time and game key); the answer goes to
 * the observer on the main thread, with a loading dialog while an Activity waits.
 */
public class LoginApi {
    /**
     * One OkHttp client is shared by every service instance, so rebuilding for a new domain keeps
     * the same connection pool. Connect and read each give up after 10 seconds, and every request
     * and response passes through the logging interceptor.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new LoggingInterceptor())
            .build();
    /**
     * The cached service and the base URL it was built for are read and written only inside the
     * synchronized service method.
     */
    private static Service service;
    private static String serviceUrl;
    /**
     * Holds the application context of the most recent request. It is set in service and read by
     * the DNS callback, and it stays null until the first request.
     */
    private static Context appContext;

    static {
        // Registered once, when the class loads. On a DNS error it switches the stored domain
        // using the latest request's application context, and the next service call rebuilds the
        // service if DomainStore then returns a different URL.
        ApiException.setDnsExceptionCallback(new ApiException.DnsExceptionCallback() {
            @Override
            public void onDnsError() {
                DomainStore.switchDomain(appContext);
            }
        });
    }

    /**
     * Each endpoint is a form-encoded POST whose path has no leading slash, so it resolves beneath
     * the base URL's path. Each answer is wrapped in BaseBean, and calls with no payload use
     * Object as the type.
     */
    interface Service {
        @FormUrlEncoded @POST("config")
        Observable<BaseBean<GetConfigBean>> config(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("login/guest")
        Observable<BaseBean<LoginBean>> guestLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("login/newguest")
        Observable<BaseBean<LoginBean>> newGuestLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("login/token")
        Observable<BaseBean<LoginBean>> tokenLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("login/third")
        Observable<BaseBean<LoginBean>> thirdLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("guest/new")
        Observable<BaseBean<LoginBean>> newGuest(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("bind/third")
        Observable<BaseBean<LoginBean>> bindThird(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("bind/guest")
        Observable<BaseBean<LoginBean>> bindGuest(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("third/check")
        Observable<BaseBean<LoginBean>> checkThirdUser(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("device/tokens")
        Observable<BaseBean<List<DeviceToken>>> deviceTokens(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("devices")
        Observable<BaseBean<DeviceList>> devices(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("device/delete")
        Observable<BaseBean<Object>> deleteDevice(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("token/delete")
        Observable<BaseBean<Object>> tokenDelete(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("logout")
        Observable<BaseBean<Object>> logout(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("order/create")
        Observable<BaseBean<CreateOrderBean>> createOrder(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("order/confirm")
        Observable<BaseBean<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> fields);
    }

    /**
     * Sends only the common fields that params adds.
     */
    public static void getConfig(Context context, ApiBeanObserver<GetConfigBean> observer) {
        request(context, service(context).config(params(context)), observer);
    }

    public static void guestLogin(Context context, ApiBeanObserver<LoginBean> observer) {
        request(context, service(context).guestLogin(params(context)), observer);
    }

    /**
     * The game key and app id given here travel as ordinary fields named gameKey and gameAppId.
     * This is separate from the resource app id that params adds and the resource game key, which
     * only enters the sign.
     */
    public static void newGuestLogin(Context context, String gameKey, String appId, ApiBeanObserver<LoginBean> observer) {
        request(context, service(context).newGuestLogin(params(context, "gameKey", gameKey, "gameAppId", appId)), observer);
    }

    public static void tokenLogin(Context context, String token, String uid, ApiBeanObserver<LoginBean> observer) {
        request(context, service(context).tokenLogin(params(context, "token", token, "uid", uid)), observer);
    }

    public static void thirdLogin(Context context, String thirdId, String authToken, String username, String avatar,
                                  int loginType, String extra, ApiBeanObserver<LoginBean> observer) {
        // loginType goes out as its decimal text, so 3 becomes "3". A null string, such as a
        // missing avatar or extra, goes out as an empty field.
        request(context, service(context).thirdLogin(params(context, "thirdId", thirdId, "authToken", authToken,
                "username", username, "avatar", avatar, "loginType", String.valueOf(loginType), "extra", extra)), observer);
    }

    /**
     * Replaces the current account on this device by a new guest account.
     */
    public static void newGuest(Context context, String token, String uid, ApiBeanObserver<LoginBean> observer) {
        request(context, service(context).newGuest(params(context, "token", token, "uid", uid)), observer);
    }

    public static void bindThirdAccount(Context context, String token, String uid, String thirdId, String authToken, int loginType,
                                        String username, String avatar, String extra, ApiBeanObserver<LoginBean> observer) {
        // Uses the token and uid the caller passes, unlike bindThirdByGuest, which reads them from
        // the logged-in user.
        request(context, service(context).bindThird(params(context, "token", token, "uid", uid, "thirdId", thirdId,
                "authToken", authToken, "loginType", String.valueOf(loginType), "username", username, "avatar", avatar,
                "extra", extra)), observer);
    }

    /**
     * Binds the logged-in guest; the game's order and server go along for the server's records.
     */
    public static void bindThirdByGuest(Context context, String gameOrderId, String serverId, String thirdId, String authToken,
                                        int loginType, String username, String avatar, String googleId,
                                        ApiBeanObserver<LoginBean> observer) {
        // When no user is logged in, token and uid are sent as empty strings instead of failing
        // here. The googleId argument goes out under the field name extra.
        UserInfo user = UserManager.getInstance().getUserInfo();
        request(context, service(context).bindGuest(params(context, "token", user == null ? "" : user.getToken(),
                "uid", user == null ? "" : user.getUid(), "gameOrderId", gameOrderId, "serverId", serverId, "thirdId", thirdId,
                "authToken", authToken, "loginType", String.valueOf(loginType), "username", username, "avatar", avatar,
                "extra", googleId)), observer);
    }

    public static void checkThirdUser(Context context, int loginType, String thirdId, String authToken, String username,
                                      String avatar, String token, String googleId, ApiBeanObserver<LoginBean> observer) {
        // As in bindThirdByGuest, googleId is sent as extra. The token is whatever the caller
        // gives, and a null token becomes an empty field.
        request(context, service(context).checkThirdUser(params(context, "loginType", String.valueOf(loginType),
                "thirdId", thirdId, "authToken", authToken, "username", username, "avatar", avatar, "token", token,
                "extra", googleId)), observer);
    }

    /**
     * The logins of this device the server still holds.
     */
    public static void getDeviceTokens(Context context, ApiBeanObserver<List<DeviceToken>> observer) {
        request(context, service(context).deviceTokens(params(context)), observer);
    }

    public static void getDevices(Context context, String uid, String token, ApiBeanObserver<DeviceList> observer) {
        request(context, service(context).devices(params(context, "uid", uid, "token", token)), observer);
    }

    public static void deleteDevice(Context context, String token, String ndid, String uid, ApiBeanObserver<Object> observer) {
        // The device to remove is sent as targetNdid, because params already fills ndid with this
        // device's own id.
        request(context, service(context).deleteDevice(params(context, "token", token, "targetNdid", ndid, "uid", uid)), observer);
    }

    public static void tokenDelete(Context context, String token, String uid, ApiBeanObserver<Object> observer) {
        // tokenDelete and logout send the same token and uid fields, but to different paths.
        request(context, service(context).tokenDelete(params(context, "token", token, "uid", uid)), observer);
    }

    public static void logout(Context context, String token, String uid, ApiBeanObserver<Object> observer) {
        request(context, service(context).logout(params(context, "token", token, "uid", uid)), observer);
    }

    /**
     * The account server records the game's order (billNo) and registers its payment with the
     * gateway; the answer carries the gateway's order id.
     */
    public static void createOrder(Context context, String uid, String token, String productId, String billNo, String serverId,
                                   String roleId, String notifyUrl, String extra, ApiBeanObserver<CreateOrderBean> observer) {
        request(context, service(context).createOrder(params(context, "uid", uid, "token", token, "productId", productId,
                "billNo", billNo, "serverId", serverId, "roleId", roleId, "notifyUrl", notifyUrl, "extra", extra)), observer);
    }

    public static void confirmOrder(Context context, String uid, String serverId, String roleId, String productId,
                                    String purchaseData, String token, ApiBeanObserver<ConfirmOrderBean> observer) {
        // purchaseData is passed through as a single text field, unchanged.
        request(context, service(context).confirmOrder(params(context, "uid", uid, "serverId", serverId, "roleId", roleId,
                "productId", productId, "purchaseData", purchaseData, "token", token)), observer);
    }

    /**
     * The loading dialog is enabled only when the context is an Activity; with any other context
     * the request runs without it. Subscribing is what starts the HTTP call, and the observer is
     * the subscriber, so it receives the outcome.
     */
    private static <T> void request(Context context, Observable<BaseBean<T>> observable, ApiBeanObserver<T> observer) {
        observable.compose(new LoadingTransformer(context).<BaseBean<T>>withLoading(context instanceof Activity))
                .subscribe(observer);
    }

    /**
     * Synchronized so that two concurrent requests cannot build two services or pair one service
     * with the other's URL. The domain is read again on every call, so a domain switch takes
     * effect on the next request.
     */
    private static synchronized Service service(Context context) {
        appContext = context.getApplicationContext();
        String url = DomainStore.getDomain(context);
        // Retrofit rejects a base URL without a trailing slash. Without one, the relative endpoint
        // paths would also replace the last path segment; for example, a stored domain ending in
        // /v1 becomes /v1/.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // The comparison uses the normalized URL, so a stored domain with or without the trailing
        // slash maps to the same cached service.
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder().baseUrl(url).client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Service.class);
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Reads pairs as key, value, key, value. A trailing key with no value is dropped, and a null
     * value becomes an empty string. The common fields go in first, so an extra pair with the same
     * key, such as appId, would replace one of them. For example, params(ctx, "token", null,
     * "uid", "7") gives the five common fields plus token "" and uid "7".
     */
    private static Map<String, String> params(Context context, String... pairs) {
        Map<String, String> params = new HashMap<>();
        String appId = ResourceUtil.getString(context, "appId");
        String ndid = DeviceInfoUtil.getNdid(context);
        // ts is computed once, so the sent ts field and the sign are built from the same time
        // value.
        String ts = String.valueOf(TimeOffsetUtil.getServerTime(context));
        params.put("appId", appId);
        params.put("ndid", ndid);
        params.put("deviceName", Build.MODEL);
        params.put("ts", ts);
        // The game key itself is never sent; it only enters the md5 input. That input is the plain
        // concatenation, with no separators, of app id, ndid, ts and game key in that order, and
        // the extra fields are not part of it.
        params.put("sign", NetworkUtils.md5Hex(appId + ndid + ts + ResourceUtil.getString(context, "game_key")));
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return params;
    }
}
