/*
 * Robolectric tests that drive the SDK's public calls against a local HTTP server, which is
 * started on a fixed port before each test and stopped after it. Every callback adds a short tag
 * to one results list. Tests then poll that list with await until the tag they expect appears,
 * because SDK answers can come from other threads. Before each test, resetSingletons nulls the
 * SDK's static instances and empties recorded events, so state left by an earlier test's
 * application does not carry over. The static helpers nextStarted, clearFastClicks and
 * resetSingletons are shared with the screen tests.
 */
package com.tortatix.pwrdsdk_lib;

import static com.tortatix.dfga.sdk.DfgaPlatformTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tortatix.dfga.sdk.DfgaPlatformTest;
import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PwrdSdkPlatformTest {
    private static final String GEM60 = "com.brimemex.gp.mk.gem60";
    private StandInServer server;
    private Activity activity;
    /**
     * Synchronized because callbacks may add to it from SDK worker threads while the test thread
     * polls it. Tags are kept in arrival order, so index 0 holds the init outcome.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each callback records a tag that assertions match exactly. For example, a guest login
     * failing with code -1 records "loginFail -1 guest".
     */
    private final IPwrdSdkAPICallback.IPwrdInitCallback initCallback = new IPwrdSdkAPICallback.IPwrdInitCallback() {
        public void onInitSuccess() { results.add("init"); }
        public void onInitFail() { results.add("initFail"); }
    };
    private final IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback = new IPwrdSdkAPICallback.IPwrdLoginCallback() {
        public void onLoginSuccess(String uid, String token, String debugInfo) { results.add("login " + uid + " " + token); }
        public void onLoginFail(int code, String msg, String type) { results.add("loginFail " + code + " " + type); }
        public void onLoginCancel() { results.add("loginCancel"); }
        public void onDisagreePrivacy() { results.add("disagree"); }
    };
    private final IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback = new IPwrdSdkAPICallback.IPwrdLogoutCallback() {
        public void onLogoutSuccess() { results.add("logout"); }
        public void onLogoutFail(int code, String msg) { results.add("logoutFail " + code); }
    };
    private final IPwrdSdkAPICallback.IPwrdPayCallback payCallback = new IPwrdSdkAPICallback.IPwrdPayCallback() {
        public void onPaySuccess() { results.add("paid"); }
        public void onPayFail(int code, String msg) { results.add("payFail " + code); }
        public void onPayCancel() { results.add("payCancel"); }
    };
    private final IPwrdSdkAPICallback.IOpenAIHelpCallback openCallback = new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
        public void onOpenSuccess() { results.add("opened"); }
        public void onOpenFail() { results.add("openFail"); }
    };
    private final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback tokensCallback = new IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback() {
        public void onGetSuccess(List<DeviceToken> deviceTokens) { results.add("tokens " + deviceTokens.size()); }
        public void onGetFail() { results.add("tokensFail"); }
        public void onDisagreePrivacy() { results.add("tokensDisagree"); }
    };

    @Before
    public void setUp() throws Exception {
        // Reset comes before initPwrd, so init in each test builds fresh instances rather than
        // reusing ones tied to a previous test's application.
        resetSingletons();
        // Stopped in tearDown, so each test gets its own server on the same port.
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    @Config(shadows = ResourcesWithoutGameKey.class)
    public void missingConfigKeyShowsDialogAndFails() {
        init("initFail");
        assertTrue(dialogText().contains("game_key"));
        assertFalse(UserManager.getInstance().isSdkInited());
    }

    @Test
    public void serverFacebookIdOtherThanLocalFails() {
        // Giving the server config a facebookAppId of 999 makes init fail, with a dialog naming
        // facebook_app_id.
        server.registry.getAsJsonObject("pw").addProperty("facebookAppId", "999");
        init("initFail");
        assertTrue(dialogText().contains("facebook_app_id"));
    }

    @Test
    public void disagreedConsentIsReportedAndAskedAgain() {
        init("init");
        // Consent is declined twice. First, getDeviceTokens opens the privacy screen and reports
        // tokensDisagree. Then the login view opens it again and reports disagree, and the server
        // ends with no accounts.
        PwrdSDKGamePlatform.getInstance().getDeviceTokens(activity, tokensCallback);
        answerPrivacy("global_privacy_disagree");
        await(() -> results.contains("tokensDisagree"));
        PwrdSDKUIPlatform.getInstance().loginByPwrdView(activity);
        answerPrivacy("global_privacy_disagree");
        await(() -> results.contains("disagree"));
        assertTrue(server.pw.accounts.isEmpty());
    }

    @Test
    public void payWithoutLoginFailsAsTokenInvalid() {
        init("init");
        // Paying before any login is answered through the pay callback with code 20001.
        PwrdSDKUIPlatform.getInstance().gameAddCash(activity, "role7", "BILL3", GEM60, "s1", "https://notify", null, payCallback);
        await(() -> results.contains("payFail 20001"));
    }

    @Test
    public void userCenterWithoutLoginFails() {
        init("init");
        // This callback answers before the call returns, so last() is read with no await.
        PwrdSDKUIPlatform.getInstance().userCenterByPwrdView(activity, new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {
            public void onOpenSuccess() { results.add("centerOpened"); }
            public void onOpenFail() { results.add("centerFail"); }
        });
        assertEquals("centerFail", last());
    }

    @Test
    public void aiHelpWithoutServerConfigFails() {
        // Removing aiHelp from the server config before init makes openAIHelpFAQS fail at once.
        server.registry.getAsJsonObject("pw").remove("aiHelp");
        init("init");
        PwrdSDKUIPlatform.getInstance().openAIHelpFAQS(activity, openCallback);
        assertEquals("openFail", last());
    }

    @Test
    public void serverDownIsNetworkError() {
        init("init");
        // Stopping the server after a successful init makes the guest login fail with code -1 and
        // type guest.
        server.stop();
        PwrdSDKGamePlatform.getInstance().guestLoginByGame(activity);
        await(() -> results.contains("loginFail -1 guest"));
    }

    /**
     * Waits for either init outcome, then asserts the first tag. For example, init("init") after a
     * failed init sees "initFail" at index 0 and the assertion fails.
     */
    private void init(String expected) {
        PwrdSDKUIPlatform.getInstance().initPwrd(activity, initCallback, loginCallback, logoutCallback);
        await(() -> results.contains("init") || results.contains("initFail"));
        assertEquals(expected, results.get(0));
    }

    private String last() {
        // Returns an empty string when nothing was recorded, so a comparison fails as an assertion
        // instead of throwing on index -1.
        return results.isEmpty() ? "" : results.get(results.size() - 1);
    }

    /**
     * Reads the message view of the latest dialog, which must still be showing.
     */
    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Takes the next activity the SDK started and checks that its fragmentClazz extra is
     * FragmentPrivacyPolicy. It builds that activity from the intent, taps the button whose id
     * name is given and expects the screen to finish. The controller is then paused, stopped and
     * destroyed to end its lifecycle.
     */
    private void answerPrivacy(String button) {
        Intent intent = nextStarted();
        assertEquals(FragmentPrivacyPolicy.class, intent.getSerializableExtra("fragmentClazz"));
        ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class, intent).setup();
        ActivityLogin screen = controller.get();
        screen.findViewById(screen.getResources().getIdentifier(button, "id", screen.getPackageName())).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Polls the application's queue of started activities. The one-element array lets the lambda
     * keep the intent it pulled, since getNextStartedActivity removes that intent from the queue.
     */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private static List<String> appsFlyerEvents() {
        return (List<String>) get(AppsFlyerLib.getInstance(), "events");
    }

    @SuppressWarnings("unchecked")
    private static List<String> aiHelpOpened() {
        // With a null target, get reads a static field of ELvaChatServiceSdk.
        return (List<String>) get(null, "opened");
    }

    /**
     * Empties FastClickUtil's static lastClicks map, so clicks recorded earlier don't affect the
     * next taps.
     */
    public static void clearFastClicks() {
        ((Map<?, ?>) getField(FastClickUtil.class, null, "lastClicks")).clear();
    }

    /** The SDK's singletons and the stand-ins' records outlive one test's application. */
    public static void resetSingletons() throws Exception {
        DfgaPlatformTest.resetSingletons();
        // Each entry is a class under com.tortatix, optionally followed by ':' and a static field
        // name; with no name the field is instance. For example,
        // "pwrdsdk_lib.net.LoginApi:service" nulls the static service field of
        // com.tortatix.pwrdsdk_lib.net.LoginApi.
        for (String name : new String[]{"pwrdsdk_lib.UserManager", "pwrdsdk_base.net.RequestManager", "pwrdsdk_lib.db.AccountDao",
                "pwrdsdk_ad.AdManager", "pwrdsdk_lib.net.LoginApi:service"}) {
            String[] parts = name.split(":");
            set(Class.forName("com.tortatix." + parts[0]), null, parts.length > 1 ? parts[1] : "instance", null);
        }
        set(EventTracker.class, null, "registered", false);
        set(FragmentPrivacyPolicy.class, null, "listener", null);
        set(AppsFlyerLib.getInstance().getClass(), AppsFlyerLib.getInstance(), "devKey", null);
        // Lists recorded by AppsFlyer and the help SDK are emptied, so assertions see only this
        // test's entries.
        appsFlyerEvents().clear();
        aiHelpOpened().clear();
        clearFastClicks();
    }

    /**
     * With a null target the field is a static of ELvaChatServiceSdk. Otherwise it is looked up on
     * the target's runtime class, which must declare it itself, since getDeclaredField ignores
     * superclasses.
     */
    private static Object get(Object target, String field) {
        return getField(target == null ? ELvaChatServiceSdk.class : target.getClass(), target, field);
    }

    private static Object getField(Class<?> clazz, Object target, String field) {
        try {
            Field f = clazz.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are wrapped as IllegalStateException, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike getField, this lets reflection exceptions propagate. A static field takes a null
     * target.
     */
    private static void set(Class<?> clazz, Object target, String field, Object value) throws Exception {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** An app whose pwrdsdk_config.xml lacks game_key. */
    @Implements(Resources.class)
    public static class ResourcesWithoutGameKey extends ShadowResources {
        /**
         * Robolectric injects the Resources instance this shadow belongs to.
         */
        @RealObject
        private Resources real;

        @Implementation
        protected int getIdentifier(String name, String defType, String defPackage) {
            // game_key gets 0, Android's value for no such resource. Every other name goes to the
            // real lookup.
            return "game_key".equals(name) ? 0 : reflector(Direct_.class, real).getIdentifier(name, defType, defPackage);
        }

        @ForType(Resources.class)
        interface Direct_ {
            @Direct
            int getIdentifier(String name, String defType, String defPackage);
        }
    }
}
