/*
 * Drives the game as Unity would: each test starts a fresh UnityEngine, makes C# calls, taps and
 * waits through it, then checks the Unity messages and what the engine's pw, moby, dfga and lebian
 * servers recorded. Static state on UnityEngine, PwrdPlayerActivity and BillingClient lives across
 * tests, so @BeforeClass and @After reset it. Most tests begin with login(), which runs
 * versionCheck, accepts the privacy prompt and waits for the pw uid. Message indexes in the
 * asserts count from the four messages that login() leaves.
 */
package com.brimemex.gp.mk;

import static com.brimemex.gp.mk.UnityEngine.field;
import static com.brimemex.gp.mk.UnityEngine.messages;
import static com.tortatix.dfga.sdk.DfgaPlatformTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Process;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.solmevo.open.ILebianQueryUpdateCallback;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;

/** The game's jobs as Unity drives them: PwrdPlayerActivity started from the launcher's intent. */
@RunWith(AppStartRunner.class)
public class PwrdPlayerActivityTest {
    /**
     * GEM60 is the product that gets details and can be charged; asked for alone, GEM999 answers
     * FAILED, and charging it creates no order.
     */
    private static final String GEM60 = "com.brimemex.gp.mk.gem60";
    private static final String GEM999 = "com.brimemex.gp.mk.gem999";
    private UnityEngine engine;

    @BeforeClass
    public static void freshStart() throws Exception {
        // Clears static state left by any earlier test class in the same JVM before the first test
        // here.
        UnityEngine.reset();
    }

    @Before
    public void setUp() throws Exception {
        // A new engine per test, so each test starts its own game activity.
        engine = new UnityEngine();
    }

    @After
    public void tearDown() throws Exception {
        // The engine stops before the static reset; paid(false) and clearing the owned list leave
        // billing unpaid and empty for the next test.
        engine.stop();
        paid(false);
        ((List<?>) field(BillingClient.class, "owned")).clear();
        UnityEngine.reset();
    }

    @Test
    public void startInitsTheSdkAndSetsTheTimerThatNotifiesOnTheChannel() throws Exception {
        assertTrue(PwrdPlayerActivity.m_PwInited);
        assertEquals("StandInAfDevKey01", field(AppsFlyerLib.getInstance(), "devKey"));
        assertEquals("[en, zh-CN]", UserManager.getInstance().getLocalLanguages().toString());
        // The events reach the server asynchronously; the third one, index 2, must be the init
        // success event.
        await(() -> engine.server.moby.events.size() == 3);
        assertEquals("init_sdk_success", engine.server.moby.events.get(2).get("event").getAsString());
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        assertEquals(TimerPOIService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // Runs the scheduled job directly with null parameters instead of waiting for the
        // scheduler, then checks that its notification used the moby_tank_news channel.
        Robolectric.buildService(TimerPOIService.class).create().get().onStartJob(null);
        NotificationManager notifications = engine.game.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("moby_tank_news", notifications.getNotificationChannel(notification.getChannelId()).getName());
    }

    @Test
    public void noUpdateLoadsMainAndLogsInAGuestSilently() throws Exception {
        String uid = login();
        assertEquals(uid, engine.server.pw.accounts.keySet().iterator().next());
        // One versionCheck plus consent gives exactly these four messages: StartBG.Resume around
        // LoadMain, then the login with the account's uid.
        assertEquals(Arrays.asList("StartBG.Resume()", "pre_app.LoadMain()", "StartBG.Resume()", "app.OnThirdPartSDKLogin(" + uid + ")"), messages());
    }

    @Test
    public void forcedNewerPackageShowsForceUpdate() throws Exception {
        // A forced package 2 is newer than the installed one, so only ShowForceUpdate reaches
        // Unity and LoadMain never runs.
        engine.server.moby.setLatestPackage(2, true);
        engine.call("versionCheck", "1.0.3");
        assertEquals(Arrays.asList("pre_app.ShowForceUpdate()"), messages());
    }

    @Test
    public void failedVersionCheckShowsPlatformError() throws Exception {
        engine.server.stop();
        engine.call("versionCheck", "1.0.3");
        assertEquals(Arrays.asList("pre_app.ShowPlatformError()"), messages());
    }

    @Test
    public void hotFixWithNoUpdateOnTheHotUpdateServerIsHotFixError() throws Exception {
        // The moby side forces hotfix 1.0.5 while lebian has no update set, so the hot update
        // query answers QUR_NO_UPDATE and Unity gets HotFixError.
        engine.server.moby.setLatestHotfix("1.0.5", true);
        engine.call("versionCheck", "1.0.3");
        assertEquals(ILebianQueryUpdateCallback.QUR_NO_UPDATE, engine.game.hotFixResult);
        assertEquals(Arrays.asList("pre_app.HotFixError()"), messages());
    }

    @Test
    public void savedAccountLogsInAgainOnTheTokenLoginScreen() throws Exception {
        String uid = login();
        engine.call("sdkLogin");
        assertTrue(engine.screen().startsWith("ActivityLogin FragmentTokenLogin"));
        engine.tap("btn_token_login");
        assertEquals("app.OnThirdPartSDKLogin(" + uid + ")", last());
        // Still one account on the server, so the token login reused the saved guest account.
        assertEquals(1, engine.server.pw.accounts.size());
    }

    @Test
    public void reqThirdPartUidGivesStepAndErrorThenTheUid() throws Exception {
        engine.call("ReqThirdPartUID");
        String uid = login();
        engine.call("ReqThirdPartUID");
        assertEquals(Arrays.asList("app.SDKLoginStep(-1)", "app.SDKLoginError()"), messages().subList(0, 2));
        // Messages 0 and 1 come from the call made before login, and 2 to 5 from login(); the
        // second call then yields indexes 6 to 8: the uid, step 3 and an error.
        assertEquals(Arrays.asList("app.OnThirdPartSDKLogin(" + uid + ")", "app.SDKLoginStep(3)", "app.SDKLoginError()"), messages().subList(6, 9));
    }

    @Test
    public void mobyLoginWithThePwUidGivesTheMobyUidChannelAndVersions() throws Exception {
        login();
        engine.call("ReqMobyUID");
        engine.call("GetMobyUID");
        engine.call("getChannelID");
        // These are the six messages that follow login's four; the moby uid 30000001 and channel
        // 17 appear twice.
        assertEquals(Arrays.asList("app.OnMobyLogin(30000001)", "app.SetChannelID(17)", "app.SetPackageVersion(1.0)",
                "app.SetHotfixVersion(1.0.3)", "app.OnMobyLogin(30000001)", "app.SetChannelID(17)"), messages().subList(4, 10));
    }

    @Test
    public void mobyLoginBeforePwLoginFailsAndReqThirdPartUidTellsWhy() throws Exception {
        engine.call("ReqMobyUID");
        engine.call("ReqThirdPartUID");
        assertEquals(Arrays.asList("app.SDKLoginStep(4)", "app.SDKLoginError(Moby login failed:unknown account: [10003])"), messages());
    }

    @Test
    public void platformDataReachesUnity() throws Exception {
        String uid = login();
        engine.call("ReqMobyUID");
        engine.call("ReqPlatformData", "");
        // Takes the JSON inside the parentheses of the last OnPlatformData message; logins is 1
        // after one login.
        JsonObject data = JsonParser.parseString(last().replaceFirst("app.OnPlatformData\\((.*)\\)", "$1")).getAsJsonObject();
        assertEquals(uid, data.get("pwUid").getAsString());
        assertEquals(1, data.get("logins").getAsInt());
    }

    @Test
    public void biParametersGiveTheAppsFlyerIdAsUdid() throws Exception {
        engine.call("ReqBIParameters", "");
        assertEquals("app.SetUdid(" + AppsFlyerLib.getInstance().getAppsFlyerUID(engine.game) + ")", messages().get(0));
        assertEquals(Arrays.asList("app.SetDeviceSys(15)", "app.SetDeviceModel(robolectric)"), messages().subList(1, 3));
        // The RAM value must be a positive integer with no leading zero, e.g. 2048 matches but 0
        // or 02 do not.
        assertTrue(messages().get(3).matches("app.SetDeviceRam\\([1-9][0-9]*\\)"));
    }

    @Test
    public void pushTokenIsKeptForTheMobyUser() throws Exception {
        login();
        engine.call("ReqMobyUID");
        engine.call("sendNotifyTokenToMobyPlatfom", "push-1");
        assertEquals("push-1", engine.server.moby.pushTokens.get("30000001"));
    }

    @Test
    public void skuDetailsOfKnownProductsThenEndOrFailed() throws Exception {
        engine.call("getProductSkuDetails", GEM60, GEM999);
        engine.call("getProductSkuDetails", GEM999);
        assertTrue(messages().get(0).startsWith("app.SetSkuDetail({\"productId\":\"" + GEM60 + "\""));
        // The first call yields GEM60's detail and END; the second call, naming GEM999 alone,
        // yields FAILED.
        assertEquals(Arrays.asList("app.SetSkuDetail(END)", "app.SetSkuDetail(FAILED)"), messages().subList(1, 3));
    }

    @Test
    public void paidChargeSucceedsAndTheOrderIsConfirmed() throws Exception {
        // Set before login so the purchase flow sees a paid result; tearDown sets it back to
        // unpaid.
        paid(true);
        login();
        engine.call("ReqMobyUID");
        engine.call("reqCharge", "role7", "", "0.99", "USD", "1", "0", GEM60, "s1");
        assertEquals("app.onChargeSuccess()", last());
        JsonObject order = engine.server.pw.orders.values().iterator().next();
        assertEquals("MB00000001", order.get("billNo").getAsString());
        // Confirmation happens asynchronously; once it is done, the owned list is also empty.
        await(() -> "confirmed".equals(order.get("status").getAsString()));
        assertTrue(((List<?>) field(BillingClient.class, "owned")).isEmpty());
        List<?> events = (List<?>) field(AppsFlyerLib.getInstance(), "events");
        assertTrue(events.get(0).toString().startsWith("first_purchase ") && events.get(1).toString().contains("af_revenue=0.99"));
    }

    @Test
    public void chargeWithoutBillNumberIsNotStartedAndUnpaidIsCancelled() throws Exception {
        login();
        engine.call("ReqMobyUID");
        engine.call("reqCharge", "role7", "", "9.99", "USD", "1", "0", GEM999, "s1");
        assertTrue(engine.server.pw.orders.isEmpty());
        engine.call("reqCharge", "role7", "", "0.99", "USD", "1", "0", GEM60, "s1");
        // The unpaid GEM60 charge tells Unity onChargeCancel but leaves its server order in the
        // created status.
        assertEquals(Arrays.asList("app.OnMobyLogin(30000001)", "app.onChargeCancel()"), messages().subList(4, 6));
        assertEquals("created", engine.server.pw.orders.values().iterator().next().get("status").getAsString());
    }

    @Test
    public void userCenterOpensOnlyAfterLogin() throws Exception {
        engine.call("showUserCenter");
        // Before login the call opens nothing, so the screen stays on the game activity.
        assertEquals("PwrdPlayerActivity", engine.screen());
        login();
        engine.call("showUserCenter");
        assertTrue(engine.screen().startsWith("ActivityUserCenter FragmentUserCenter"));
    }

    @Test
    public void roleEventPadsAOneDigitLevel() throws Exception {
        String uid = login();
        engine.call("pwTrackEventRoleCreate", "r1", "Knight", "s9", "7");
        // Idling 60 seconds lets the queued events go out before collected() reads them.
        engine.idle(60);
        // The level "7" sent by the game arrives as "07" in the role_create hint.
        assertEquals("07", collected("role_create").get("level").getAsString());
        assertEquals(uid, collected("role_create").get("uid").getAsString());
    }

    @Test
    public void gameEventsReachTheCollectorAppsFlyerAndMoby() throws Exception {
        login();
        engine.call("sendLog", "tutorial_done", "step3");
        engine.call("sendLogWM", "level_up", "7", "1");
        engine.call("sendLogWM", "chapter_done", "2", "2");
        engine.call("gameGetServerListEvent", "server_list", "http://cdn.example/list", "");
        engine.call("loginErrorEvent", "r1", "s9", "", "7", "", "kicked", "");
        engine.call("reconnectionEvent", "r1", "s9", "", "7", "");
        engine.idle(60);
        assertEquals("step3", engine.server.moby.events.get(engine.server.moby.events.size() - 1).get("param").getAsString());
        // Only the sendLogWM call with last argument "1" reaches AppsFlyer, keyed by the pw uid.
        assertEquals(Arrays.asList("level_up {uid=" + PwrdPlayerActivity.m_PwUID + ", level_up=7}"), field(AppsFlyerLib.getInstance(), "events"));
        assertEquals(json("{'chapter_done':'2'}"), collected("chapter_done"));
        assertEquals(json("{'url':'http://cdn.example/list'}"), collected("server_list"));
        assertEquals(json("{'serverid':'s9','roleid':'r1','level':'7','error':'kicked'}"), collected("roleLoginErrorSDK"));
        assertEquals(json("{'roleid':'r1','serverid':'s9','userid':'','level':'7','vip':''}"), collected("roleReconnection"));
    }

    @Test
    public void supportOpensFaqsAndElva() throws Exception {
        String uid = login();
        engine.call("pwOpenAIHelpFAQS");
        engine.call("pwOpenAIHelperElva", "vip_key");
        List<?> opened = (List<?>) field(ELvaChatServiceSdk.class, "opened");
        assertTrue(opened.get(0).toString().startsWith("faqs {showContactButtonFlag=1} user=" + uid + " lang=en"));
        assertTrue(opened.get(1).toString().startsWith("elva vip_key uid=" + uid));
    }

    @Test
    public void languageOneShowsTheScreensInSimplifiedChinese() throws Exception {
        login();
        engine.call("pwSetSDKLanguage", "1");
        engine.call("showUserCenter");
        // Language code "1" switches the SDK's screens, so the user center title shows the Chinese
        // text.
        assertTrue(engine.screen().contains("用户中心"));
    }

    @Test
    public void restartAppRelaunchesTheGameByAlarmAndEndsTheProcess() throws Exception {
        PwrdPlayerActivity first = engine.game;
        engine.call("restartApp");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(first.isDestroyed());
        // Restart kills the process, destroys the old activity and leaves the engine holding a new
        // one.
        assertNotSame(first, engine.game);
    }

    @Test
    public void appDetailOpensTheStorePage() throws Exception {
        engine.call("launchAppDetail");
        Intent store = engine.outside.get(0);
        // The intent is recorded in engine.outside rather than launched, and it targets the Play
        // Store package.
        assertEquals("market://details?id=com.brimemex.gp.mk", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void changeAccountLogsOutOfMobyKeepingTheResourceVersion() throws Exception {
        login();
        engine.call("ReqMobyUID");
        engine.call("showUserCenter");
        engine.tap("btn_center_change_account");
        assertEquals("app.OnMobyLogout()", last());
        assertNull(MobySDKWrapper.strMobyPlatformUserID);
        // Both the moby uid and the pw user info are cleared, and the bind hint is reset to show
        // again.
        assertNull(UserManager.getInstance().getUserInfo());
        assertTrue(BindHintPrefs.shouldShowBindHint(engine.game));
        // The resource version given to versionCheck by login() survives the account change.
        assertEquals("1.0.3", ((MobySDKWrapper) field(engine.game, "m_MobySDK")).strResVer);
    }

    /** versionCheck without update, then the privacy consent; the silent guest login's uid. */
    private String login() throws Exception {
        engine.call("versionCheck", "1.0.3");
        engine.tap("global_privacy_agree");
        // The silent guest login finishes asynchronously, so the uid is awaited, not read at once.
        await(() -> PwrdPlayerActivity.m_PwUID != null);
        return PwrdPlayerActivity.m_PwUID;
    }

    private static String last() throws Exception {
        List<String> messages = messages();
        // Throws IndexOutOfBoundsException when no message has arrived yet.
        return messages.get(messages.size() - 1);
    }

    private JsonObject collected(String name) {
        // A one-element array lets the lambda store its result; the loop keeps the last matching
        // event, and await retries until one appears.
        JsonObject[] hint = new JsonObject[1];
        await(() -> {
            for (JsonObject event : engine.server.dfga.events()) {
                if (event.get("k").getAsString().equals(name)) {
                    hint[0] = JsonParser.parseString(event.get("hint").getAsString()).getAsJsonObject();
                }
            }
            return hint[0] != null;
        });
        return hint[0];
    }

    private static JsonObject json(String text) {
        // Single quotes are swapped for double quotes, so any apostrophe inside a value would also
        // turn into a quote.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /** The Play stand-in answers unpaid; only a test sets it paid. */
    private static void paid(boolean paid) throws Exception {
        // The flag is a private static field, so it is made accessible and set with a null
        // instance.
        java.lang.reflect.Field field = BillingClient.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }
}
