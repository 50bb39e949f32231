/*
 * Reports SDK events to two places: the dfga platform, through event and the role helper, and
 * AdManager, through logEvent, logFirstConfirm and logAdLog. Every dfga upload first runs
 * register, which initializes the platform with TASK_ID and the numeric app id once, so events
 * sent before init still get registered. The public track and report methods only pick an event
 * name and flatten their arguments into key-value pairs for event. The AdManager methods skip
 * registration and pass Object-valued maps straight through.
 */
package com.tortatix.pwrdsdk_lib.track;

import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.pwrdsdk_ad.AdManager;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's events: API calls, screens, logins and roles go to the dfga collector under the SDK's
 * own task (registered with the app id on first use); purchases and the game's ad events go to
 * AdManager.
 */
public class EventTracker {
    /**
     * Used both to register and to upload every dfga event, so all of them go under this one task
     * id.
     */
    public static final int TASK_ID = 2;
    private static final String TASK_VERSION = "1.0.0";
    /**
     * Guarded by the class lock through the synchronized register. It stays false if registration
     * throws, so the next event tries again.
     */
    private static boolean registered;

    /**
     * Registers with the application context from AppContextHolder. Calling it is optional,
     * because any dfga event registers on first use.
     */
    public static void init() {
        register(AppContextHolder.getContext());
    }

    private static synchronized void register(Context context) {
        if (!registered) {
            // The appId resource must be a decimal integer string. Otherwise parseInt throws
            // NumberFormatException, registered stays false, and the exception reaches whoever
            // sent the event.
            DfgaPlatform.getInstance().initAppInfo(context, TASK_ID, Integer.parseInt(ResourceUtil.getString(context, "appId")),
                    0, TASK_VERSION, AccessType.OVERSEA);
            registered = true;
        }
    }

    /**
     * keyValues: key, value, key, value...
     */
    private static void event(Context context, String name, String... keyValues) {
        // Runs before every upload. After the first success it only checks the flag under the
        // lock.
        register(context);
        Map<String, String> hint = new HashMap<>();
        // Pairs are read two at a time. An odd trailing key is dropped and a null value is sent as
        // an empty string; for example, event(ctx, "x", "result", null, "kind") uploads
        // {result=""}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            hint.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        DfgaPlatform.getInstance().uploadEvent(context, TASK_ID, name, hint);
    }

    /**
     * Forwards to AdManager unchanged and does not call register.
     */
    public static void logEvent(String eventName, HashMap<String, Object> values) {
        AdManager.getInstance().logEvent(eventName, values);
    }

    public static void logFirstConfirm(String uid, String roleId, String productId) {
        // Uses the af_ key name for the product and sends no revenue. logAdLog adds amount and
        // currency, both as strings.
        HashMap<String, Object> values = new HashMap<>();
        values.put("uid", uid);
        values.put("role_id", roleId);
        values.put("af_content_id", productId);
        AdManager.getInstance().logEvent("first_purchase", values);
    }

    public static void logAdLog(String uid, String roleId, String productId, String amount, String currency) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("uid", uid);
        values.put("role_id", roleId);
        values.put("af_content_id", productId);
        values.put("af_revenue", amount);
        values.put("af_currency", currency);
        AdManager.getInstance().logEvent("af_purchase", values);
    }

    /**
     * Shared by the five role reports, which differ only in event name. level is sent as the text
     * the caller gives.
     */
    private static void role(Context context, String name, String uid, String serverId, String level, String roleId, String roleName) {
        event(context, name, "uid", uid, "server_id", serverId, "level", level, "role_id", roleId, "role_name", roleName);
    }

    public static void reportRoleCreate(Context context, String uid, String serverId, String level, String roleId, String roleName) {
        role(context, "role_create", uid, serverId, level, roleId, roleName);
    }

    public static void reportRoleLogin(Context context, String uid, String serverId, String level, String roleId, String roleName) {
        role(context, "role_login", uid, serverId, level, roleId, roleName);
    }

    public static void reportRoleUpdate(Context context, String uid, String serverId, String level, String roleId, String roleName) {
        role(context, "role_update", uid, serverId, level, roleId, roleName);
    }

    public static void reportLevelUp(Context context, String uid, String serverId, String level, String roleId, String roleName) {
        role(context, "role_level_up", uid, serverId, level, roleId, roleName);
    }

    public static void reportRoleLogout(Context context, String uid, String serverId, String level, String roleId, String roleName) {
        role(context, "role_logout", uid, serverId, level, roleId, roleName);
    }

    /**
     * kind: "ge", "fb", "google" or "gp"; from: "user" (login screen) or "token"; reason:
     * "code:message".
     */
    public static void trackLoginFail(Context context, String kind, String from, String reason) {
        event(context, "login_fail", "kind", kind, "from", from, "reason", reason);
    }

    public static void trackLoginSuccess(Context context, String kind, String uid, String from) {
        // Uploads uid as given, so a null uid arrives as an empty value.
        event(context, "login_success", "kind", kind, "uid", uid, "from", from);
    }

    public static void recordPageResult(Context context, String url, String result) {
        // url is sent whole under the key url, and result is sent as given.
        event(context, "web_page", "url", url, "result", result);
    }

    public static void recordHelpPage(Context context) {
        // Events without arguments upload an empty hint map.
        event(context, "help_page");
    }

    public static void trackInit(Context context) {
        event(context, "sdk_init");
    }

    public static void trackLoginView(Context context) {
        event(context, "login_view");
    }

    public static void trackLoginViewShow(Context context) {
        event(context, "login_view_show");
    }

    public static void trackGetDeviceToken(Context context) {
        event(context, "get_device_token");
    }

    public static void trackGuestLogin(Context context) {
        event(context, "guest_login");
    }

    public static void trackLoginByGame(Context context) {
        event(context, "login_by_game");
    }

    public static void trackNewGuestLogin(Context context) {
        event(context, "new_guest_login");
    }

    public static void trackThirdLogin(Context context) {
        event(context, "third_login");
    }

    public static void trackCheckThirdUser(Context context) {
        event(context, "check_third_user");
    }

    public static void trackGuestBindThird(Context context) {
        event(context, "guest_bind_third");
    }

    public static void trackUserCenter(Context context) {
        event(context, "user_center");
    }

    public static void trackUserCenterShow(Context context) {
        event(context, "user_center_show");
    }

    public static void trackPrivacy(Context context) {
        event(context, "privacy");
    }

    public static void trackOpenTerms(Context context) {
        event(context, "open_terms");
    }

    public static void trackShare(Context context) {
        event(context, "share");
    }

    public static void trackShareResult(Context context, String result) {
        event(context, "share_result", "result", result);
    }

    public static void trackSetLanguage(Context context) {
        event(context, "set_language");
    }

    public static void trackGetLocalLanguages(Context context) {
        event(context, "get_local_languages");
    }

    public static void trackGetUserInfo(Context context) {
        event(context, "get_user_info");
    }

    public static void trackLogout(Context context) {
        event(context, "logout");
    }

    public static void trackOpenAiHelpElva(Context context) {
        event(context, "aihelp_elva");
    }

    public static void trackOpenAiHelpFaq(Context context) {
        event(context, "aihelp_faq");
    }

    public static void trackGuestClick(Context context) {
        event(context, "guest_click");
    }

    public static void trackGoogleClick(Context context) {
        event(context, "google_click");
    }

    public static void trackFacebookClick(Context context) {
        event(context, "facebook_click");
    }

    public static void trackPageShow(Context context) {
        // The event name differs from the method name: this sends token_login_show.
        event(context, "token_login_show");
    }

    public static void trackTokenLogin(Context context) {
        event(context, "token_login");
    }

    public static void trackOtherWays(Context context) {
        event(context, "other_ways");
    }

    public static void trackShowMore(Context context) {
        event(context, "show_more");
    }

    public static void trackDelete(Context context) {
        // Sends token_delete, not a name matching the method.
        event(context, "token_delete");
    }

    public static void trackAddAccount(Context context) {
        event(context, "add_account");
    }

    public static void trackBindAccount(Context context) {
        event(context, "bind_account");
    }

    public static void trackBindPageView(Context context) {
        // Sends bind_page_show.
        event(context, "bind_page_show");
    }

    public static void trackGoogleBindResult(Context context, String result) {
        // The Google and Facebook bind results share the event name bind_result and are told apart
        // only by kind, google or fb.
        event(context, "bind_result", "kind", "google", "result", result);
    }

    public static void trackFbBindResult(Context context, String result) {
        event(context, "bind_result", "kind", "fb", "result", result);
    }

    public static void trackChangeAccount(Context context) {
        event(context, "change_account");
    }

    public static void trackDeviceManager(Context context) {
        event(context, "device_manager");
    }

    public static void trackDeviceManagerShow(Context context) {
        event(context, "device_manager_show");
    }

    public static void trackDeleteDevice(Context context, String result) {
        event(context, "delete_device", "result", result);
    }

    public static void trackHelp(Context context) {
        event(context, "help");
    }

    public static void trackLegal(Context context) {
        event(context, "legal");
    }

    public static void trackNewGuest(Context context) {
        event(context, "new_guest");
    }

    public static void trackCreateHintShow(Context context, String kind, String uid) {
        event(context, "create_hint_show", "kind", kind, "uid", uid);
    }

    public static void trackCreateHintCancel(Context context, String kind, String uid) {
        event(context, "create_hint_cancel", "kind", kind, "uid", uid);
    }

    public static void trackCreateNewGuest(Context context, String kind, String uid, String result) {
        event(context, "create_new_guest", "kind", kind, "uid", uid, "result", result);
    }

    public static void trackGuestPageView(Context context, String kind, String uid) {
        // Sends create_ensure_show. The next two methods send create_ensure_cancel and
        // create_ensure_result with the same kind and uid keys.
        event(context, "create_ensure_show", "kind", kind, "uid", uid);
    }

    public static void trackGuestCancel(Context context, String kind, String uid) {
        event(context, "create_ensure_cancel", "kind", kind, "uid", uid);
    }

    public static void trackGuestResult(Context context, String kind, String uid, String result) {
        // result is added as a third pair after kind and uid, and a null result is sent as an
        // empty string.
        event(context, "create_ensure_result", "kind", kind, "uid", uid, "result", result);
    }
}
