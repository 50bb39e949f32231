/*
 * Robolectric tests that open the SDK's login, bind-hint and user-center screens through the same
 * calls a game makes, then tap views found by resource id name. setUp resets shared state, starts
 * the local server and marks privacy as agreed. It then waits for initPwrd to succeed, with the
 * init, login and logout callbacks recording tags in results. Third-party sign-ins succeed with
 * the id placed in a per-provider system property, which tearDown clears. Helpers build the
 * activity the SDK started last (open), look up views in its top fragment (find, text, tap) and
 * run the main looper briefly (settle), so queued UI work has finished before each assertion.
 */
package com.tortatix.pwrdsdk_lib.ui;

import static com.tortatix.dfga.sdk.DfgaPlatformTest.await;
import static com.tortatix.pwrdsdk_lib.PwrdSdkPlatformTest.clearFastClicks;
import static com.tortatix.pwrdsdk_lib.PwrdSdkPlatformTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tortatix.dfga.sdk.utils.NetworkUtils;
import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.PwrdSdkPlatformTest;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.db.AccountDao;
import com.tortatix.pwrdsdk_lib.util.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/** The account SDK's screens, opened as the game opens them and tapped as a player would. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private StandInServer server;
    private Activity game;
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        PwrdSdkPlatformTest.resetSingletons();
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Privacy is marked agreed before init, so the login screens are not preceded by the
        // consent screen.
        BindHintPrefs.setPrivacyAgreed(game);
        PwrdSDKUIPlatform.getInstance().initPwrd(game, new IPwrdSdkAPICallback.IPwrdInitCallback() {
            public void onInitSuccess() { results.add("init"); }
            public void onInitFail() { results.add("initFail"); }
        }, new IPwrdSdkAPICallback.IPwrdLoginCallback() {
            public void onLoginSuccess(String uid, String token, String type) { results.add("login " + uid + " " + type); }
            public void onLoginFail(int code, String msg, String type) { results.add("loginFail " + code); }
            public void onLoginCancel() { results.add("loginCancel"); }
            public void onDisagreePrivacy() { results.add("disagree"); }
        }, new IPwrdSdkAPICallback.IPwrdLogoutCallback() {
            public void onLogoutSuccess() { results.add("logout"); }
            public void onLogoutFail(int code, String msg) { results.add("logoutFail " + code); }
        });
        // Every test starts after init has succeeded.
        await(() -> results.contains("init"));
    }

    @After
    public void tearDown() {
        server.stop();
        // The sign-in properties are cleared, so a later test doesn't start with an id already
        // set.
        for (String kind : new String[]{"fb", "google", "gp"}) {
            System.clearProperty("standin.signin." + kind);
        }
    }

    @Test
    public void loginScreenLogsInAsGuestOrWithFacebook() {
        String guest = login("btn_login_guest");
        // A guest login is reported with type ge.
        assertEquals("login " + guest + " ge", last());

        Activity screen = loginView();
        // With no Facebook property set, sign-in is cancelled: a toast shows and the screen stays
        // open. Once it is set to f-1, the login completes and the account type becomes "1".
        tap(screen, "tv_token_login_other_ways");
        tap(screen, "view_login_facebook");
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        System.setProperty("standin.signin.fb", "f-1");
        tap(screen, "view_login_facebook");
        await(screen::isFinishing);
        assertEquals("1", UserManager.getInstance().getUserInfo().getType());
    }

    @Test
    public void tokenLoginListsSwitchesDeletesAndLogsIn() {
        String guest = login("btn_login_guest");
        System.setProperty("standin.signin.fb", "f-2");
        String fb = login("view_login_facebook");
        // The language is switched before the view opens, so the button text and the guest name
        // prefix are checked in simplified Chinese.
        PwrdSDKUIPlatform.getInstance().setLanguage(game, Locale.SIMPLIFIED_CHINESE);
        Activity screen = loginView();
        assertEquals("登录", text(screen, "btn_token_login"));
        tap(screen, "img_token_login_show_more");
        // The saved-accounts popup must be as wide as the last-account row and exactly two rows
        // tall, one row per saved account.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) find(popup.getContentView(), "rv_token_login_list");
        View row = find(screen, "view_last_token");
        assertEquals(row.getWidth(), list.getWidth());
        assertEquals(2 * row.getHeight(), list.getHeight());
        List<String> names = texts(list, "item_token_name");
        // Row order is not fixed, so names are compared as sets. The main row shows the first list
        // entry before any choice is made.
        assertEquals(new HashSet<>(Arrays.asList("fb player f-2", "游客 " + guest)), new HashSet<>(names));
        assertEquals(names.get(0), text(screen, "tv_token_name"));
        // Clicking the second row moves it into the main row and closes the popup.
        list.getChildAt(1).performClick();
        assertEquals(names.get(1), text(screen, "tv_token_name"));
        assertFalse(popup.isShowing());

        tap(screen, "img_token_login_show_more");
        // Deleting the first row's account leaves one account in the database. getDeviceTokens
        // then lists only the uid that remains.
        find(list.getChildAt(0), "item_token_delete").performClick();
        await(() -> AccountDao.getInstance().countAccounts() == 1);
        // names.get(1) is the row that was not deleted. For example, if it reads "游客 " plus the
        // guest uid, the guest is the one kept.
        String kept = names.get(1).equals("游客 " + guest) ? guest : fb;
        List<String> valid = new ArrayList<>();
        PwrdSDKGamePlatform.getInstance().getDeviceTokens(game, new IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback() {
            public void onGetSuccess(List<DeviceToken> tokens) { for (DeviceToken t : tokens) valid.add(t.getUid()); }
            public void onGetFail() { }
            public void onDisagreePrivacy() { }
        });
        await(() -> valid.size() == 1);
        assertEquals(kept, valid.get(0));

        // Logging in with the remaining saved account reports its uid.
        tap(screen, "btn_token_login");
        await(screen::isFinishing);
        assertTrue(last().startsWith("login " + kept + " "));
    }

    @Test
    public void invalidTokenOpensTokenErrorWhoseRetryLogsIn() throws Exception {
        System.setProperty("standin.signin.fb", "f-3");
        login("view_login_facebook");
        // A restarted server does not accept the token saved at the Facebook login, so the token
        // login opens FragmentTokenError.
        server.stop();
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        Activity screen = loginView();
        tap(screen, "btn_token_login");
        await(() -> current(screen) instanceof FragmentTokenError);
        assertEquals("Your login has expired. Please log in again.", text(screen, "tv_token_error_msg"));
        // Cancel shows the cancelled toast and returns to the saved-account view, which must show
        // its name again before the retry.
        tap(screen, "global_token_error_cancel");
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        awaitAccountShown(screen);
        tap(screen, "btn_token_login");
        await(() -> current(screen) instanceof FragmentTokenError);
        // Ensure logs in again through the saved third-party id. The login finishes as type fb,
        // and the new server holds an account whose thirdId is f-3.
        tap(screen, "global_token_error_ensure");
        await(screen::isFinishing);
        assertTrue(last().endsWith(" fb"));
        assertEquals("f-3", server.pw.accounts.values().iterator().next().get("thirdId").getAsString());
    }

    @Test
    public void oldGuestTokenLoginShowsBindHintWhoseButtonsBothFinishTheLogin() {
        String guest = login("btn_login_guest");
        // Moving the server account's createTime back four days (4 * 86400 seconds) makes the
        // token login for this old guest bring up the bind hint.
        server.pw.accounts.get(guest).addProperty("createTime", System.currentTimeMillis() / 1000 - 4 * 86400);
        Activity hint = tokenLoginToBindHint();
        // Declining finishes the hint, and the login is reported as the guest with type ge.
        tap(hint, "global_bind_hint_not");
        assertTrue(hint.isFinishing());
        assertEquals("login " + guest + " ge", last());

        // The preference is set back to true, so the hint appears on the second token login too.
        BindHintPrefs.setShowBindHint(game, true);
        hint = tokenLoginToBindHint();
        // Go opens the bind screen in the same activity. Binding Google with g-4 finishes it, and
        // the same uid is reported with type google.
        tap(hint, "global_bind_hint_go");
        assertEquals("Bind Account", text(hint, "sdk_head_title"));
        System.setProperty("standin.signin.google", "g-4");
        tap(hint, "global_account_bind_google_go");
        await(hint::isFinishing);
        assertEquals("login " + guest + " google", last());
    }

    /**
     * Logs in with the saved account, waits for the login screen to finish, then builds the
     * activity started next and checks that its top fragment is FragmentBindHint.
     */
    private Activity tokenLoginToBindHint() {
        Activity screen = loginView();
        tap(screen, "btn_token_login");
        await(screen::isFinishing);
        Activity hint = open();
        assertTrue(current(hint) instanceof FragmentBindHint);
        return hint;
    }

    @Test
    public void userCenterListsFunctionsByTypeAndBindsTheGuest() {
        String guest = login("btn_login_guest");
        PwrdSDKUIPlatform.getInstance().setLanguage(game, Locale.SIMPLIFIED_CHINESE);
        Activity center = userCenter();
        assertEquals("用户中心", text(center, "sdk_head_title"));
        assertEquals("游客 " + guest, text(center, "tv_center_name"));
        // A guest's function list has four entries, with binding first.
        assertEquals(Arrays.asList("绑定账号", "创建新游客账号", "帮助", "法律条款"), functions(center));

        function(center, 0);
        assertEquals("绑定账号", text(center, "sdk_head_title"));
        System.setProperty("standin.signin.google", "g-5");
        // Binding Google shows the Google marker and hides the Facebook bind button. Back in the
        // center, binding leaves the list, device management appears second and the name becomes
        // the Google nickname.
        tap(center, "global_account_bind_google_go");
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, find(center, "global_account_bind_google_img").getVisibility());
        assertEquals(View.GONE, find(center, "global_account_bind_fb_go").getVisibility());
        tap(center, "sdk_head_back");
        assertEquals(Arrays.asList("创建新游客账号", "设备管理", "帮助", "法律条款"), functions(center));
        assertEquals("google player g-5", text(center, "tv_center_name"));
        function(center, 1);
        assertEquals("设备管理", text(center, "sdk_head_title"));
        tap(center, "sdk_head_back");
        PwrdSDKUIPlatform.getInstance().setLanguage(game, Locale.ENGLISH);
        // After setLanguage, onConfigurationChanged makes the center rebuild its function texts in
        // English.
        center.onConfigurationChanged(center.getResources().getConfiguration());
        assertEquals(Arrays.asList("New guest account", "Devices", "Help", "Legal"), functions(center));
    }

    @Test
    public void userCenterCopiesIdsOnFiveHeaderTaps() {
        login("btn_login_guest");
        Activity center = userCenter();
        // Five taps on the header title copy "ndid:" plus the ndid, two spaces, then "udid:" plus
        // the udid to the clipboard.
        for (int i = 0; i < 5; i++) {
            tap(center, "sdk_head_title");
        }
        ClipboardManager clipboard = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ndid:" + DeviceInfoUtil.getNdid(game) + "  udid:" + DeviceInfoUtil.getUdid(game),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void devicesManagerListsAndDeletes() throws Exception {
        System.setProperty("standin.signin.fb", "f-6");
        login("view_login_facebook");
        Thread.sleep(1100); // the other device's later login sorts it first
        // Posts a second Facebook login for f-6 from a device named Tablet 2.
        loginElsewhere("f-6");
        Activity center = userCenter();
        function(center, 1);
        RecyclerView list = (RecyclerView) find(center, "rv_devices_list");
        // The device list loads from the server, so the looper is idled on each poll until both
        // devices are shown.
        await(() -> { settle(); return list.getChildCount() == 2; });
        List<String> names = texts(list, "item_device_name");
        assertEquals("Tablet 2", names.get(0));
        // The account server waits while the first delete goes out, so its answer can't land here.
        synchronized (server.pw) {
            list.getChildAt(0).performClick();
            settle();
        }
        // The second row is tapped while the first delete's answer waits on the main thread.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // Tapped now, the second delete goes out before the first one's answer is handled. Both
        // delete toasts must appear, and the list must end empty.
        list.getChildAt(1).performClick();
        await(() -> ("Device " + names.get(1) + " deleted").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Device Tablet 2 deleted"));
        settle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void createEnsureNeedsOkThenCreatesNewGuest() {
        String guest = login("btn_login_guest");
        Activity center = userCenter();
        // For a guest, index 1 is the create-new-guest entry.
        function(center, 1);
        View ensure = find(center, "global_create_ensure");
        // The ensure button stays unclickable until the input is accepted. "OK!" is refused and "
        // ok " is accepted, so spaces around the word don't count.
        assertFalse(ensure.isClickable());
        EditText input = (EditText) find(center, "global_create_input");
        input.setText("OK!");
        assertFalse(ensure.isClickable());
        input.setText(" ok ");
        assertTrue(ensure.isClickable());
        // Confirming logs in a new guest whose uid differs from the old one, reported as type ge.
        ensure.performClick();
        await(center::isFinishing);
        String fresh = UserManager.getInstance().getUserInfo().getUid();
        assertFalse(fresh.equals(guest));
        assertEquals("login " + fresh + " ge", last());
    }

    @Test
    public void createHintCreatesNewGuestForBoundAccount() {
        System.setProperty("standin.signin.google", "g-7");
        String google = login("view_login_google");
        Activity center = userCenter();
        // For a bound account, index 0 opens a hint showing the current uid and nickname. Cancel
        // closes it; reopening and ensuring logs in a new guest with type "0".
        function(center, 0);
        assertEquals(google, text(center, "global_create_hint_id"));
        assertEquals("google player g-7", text(center, "global_create_hint_nickname"));
        tap(center, "global_create_hint_cancel");
        function(center, 0);
        tap(center, "global_create_hint_ensure");
        await(center::isFinishing);
        assertEquals("0", UserManager.getInstance().getUserInfo().getType());
        assertTrue(last().endsWith(" ge"));
    }

    @Test
    public void helpPageShowsErrorOnFailedLoadAndRetry() {
        login("btn_login_guest");
        Activity center = userCenter();
        function(center, 2);
        assertEquals("Help", text(center, "sdk_head_title"));
        WebView web = (WebView) find(center, "global_title_web_view_web");
        // The help page loads the server's urlHelp with .html appended.
        String url = server.registry.getAsJsonObject("pw").get("urlHelp").getAsString() + ".html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The WebViewClient callbacks are called by hand to act out a failed load. Afterwards the
        // error view shows and the WebView is hidden, and retry hides the error view again.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", url);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, find(center, "global_warm_prompt_error").getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        tap(center, "global_title_web_view_retry");
        assertEquals(View.GONE, find(center, "global_warm_prompt_error").getVisibility());
        client.onPageStarted(web, url, null);
        // A load that receives the title Help Center puts it in the header and hides the progress
        // view.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Help Center");
        client.onPageFinished(web, url);
        assertEquals("Help Center", text(center, "sdk_head_title"));
        assertEquals(View.GONE, find(center, "global_title_web_view_progress").getVisibility());
        // The proxy answers false to every method, so isForMainFrame is false. A 404 for such a
        // request leaves the WebView visible.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onReceivedHttpError(web, image, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** Logs in through the login screen (from the saved accounts' screen when there are any). */
    private String login(String button) {
        Activity screen = loginView();
        // With saved accounts the view opens on FragmentTokenLogin, and the other-ways link leads
        // to the login buttons.
        if (current(screen) instanceof FragmentTokenLogin) {
            tap(screen, "tv_token_login_other_ways");
        }
        tap(screen, button);
        await(screen::isFinishing);
        // Returns the uid the SDK now holds for the logged-in user.
        return UserManager.getInstance().getUserInfo().getUid();
    }

    /** The game's login view, once ready for taps: the saved accounts come from the database first. */
    private Activity loginView() {
        // Fast-click records are cleared before each opening, so taps made on earlier screens
        // don't affect this one.
        clearFastClicks();
        PwrdSDKUIPlatform.getInstance().loginByPwrdView(game);
        Activity screen = open();
        awaitAccountShown(screen);
        return screen;
    }

    private static void awaitAccountShown(Activity screen) {
        // Only the saved-accounts fragment needs the wait. Its name row is empty until the saved
        // account is shown.
        if (current(screen) instanceof FragmentTokenLogin) {
            await(() -> !text(screen, "tv_token_name").isEmpty());
        }
    }

    /**
     * Opens the user center through the public call and builds the activity it started. The open
     * callbacks are recorded here but not asserted.
     */
    private Activity userCenter() {
        clearFastClicks();
        PwrdSDKUIPlatform.getInstance().userCenterByPwrdView(game, new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {
            public void onOpenSuccess() { results.add("centerOpened"); }
            public void onOpenFail() { results.add("centerFail"); }
        });
        return open();
    }

    /** The same account logged in on another device. */
    private void loginElsewhere(String thirdId) throws Exception {
        JsonObject pw = server.registry.getAsJsonObject("pw");
        String appId = pw.get("appId").getAsString();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is the md5 hex of appId, ndid, ts and gameKey joined with no separator. For
        // example, appId A, ts 1700 and key K are hashed as "Atablet-21700K".
        FormBody body = new FormBody.Builder().add("appId", appId).add("ndid", "tablet-2").add("deviceName", "Tablet 2")
                .add("ts", ts).add("sign", NetworkUtils.md5Hex(appId + "tablet-2" + ts + pw.get("gameKey").getAsString()))
                .add("loginType", "1").add("thirdId", thirdId).add("authToken", "fb-token").build();
        // Posted synchronously to the first configured domain's /login/third. The response is
        // closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url(pw.get("domains").getAsJsonArray().get(0).getAsString() + "/login/third")
                .post(body).build()).execute().close();
    }

    private String last() {
        // Throws IndexOutOfBoundsException when nothing has been recorded.
        return results.get(results.size() - 1);
    }

    private List<String> functions(Activity center) {
        RecyclerView list = (RecyclerView) find(center, "rv_center_function");
        // Settling first lets the list lay out its rows before their texts are read.
        settle();
        return texts(list, "item_function_text");
    }

    private void function(Activity center, int index) {
        RecyclerView list = (RecyclerView) find(center, "rv_center_function");
        // Settles before the click so the row exists, and after it so the fragment it opens is in
        // place.
        settle();
        list.getChildAt(index).performClick();
        settle();
    }

    /**
     * Reads only the children the RecyclerView has laid out, so a list longer than its visible
     * area yields fewer texts.
     */
    private static List<String> texts(RecyclerView list, String id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) find(list.getChildAt(i), id)).getText().toString());
        }
        return texts;
    }

    static void settle() {
        // Advances the paused main looper 100 ms and runs the tasks due by then. It does not wait
        // for work still running on other threads.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Builds the activity the SDK started last, as Android would. */
    public static Activity open() {
        Intent intent = nextStarted();
        try {
            // Loads the class named in the intent's component and builds it through setup with
            // that intent. asSubclass throws ClassCastException if the class is not an Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static int id(Context context, String name) {
        // Resolves an id by its resource name in the context's package, or 0 when there is none.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** In the screen's top fragment: the ones below it stay added. */
    public static View find(Activity screen, String id) {
        return find(current(screen).getView(), id);
    }

    static BaseFragment current(Activity screen) {
        // The cast throws for a screen that is not a BaseActivity.
        return ((BaseActivity) screen).getCurrentFragment();
    }

    static View find(View root, String id) {
        View view = root.findViewById(id(root.getContext(), id));
        // A missing view fails the assertion with the id name as its message.
        assertNotNull(id, view);
        return view;
    }

    public static void tap(Activity screen, String id) {
        // Every tap settles the looper, so the click's queued UI work has run before the next
        // line.
        find(screen, id).performClick();
        settle();
    }

    static String text(Activity screen, String id) {
        return ((TextView) find(screen, id)).getText().toString();
    }
}
