package com.tortatix.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.manager.ClientConfigManager;
import com.tortatix.dfga.sdk.manager.MonitorConfigManager;
import com.tortatix.dfga.sdk.manager.PreferencesTools;
import com.tortatix.dfga.sdk.manager.TaskInfoCache;
import com.tortatix.dfga.sdk.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The SDK alone: a plain Application, without the game's, which registers its own task at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DfgaPlatformTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsAndDeviceInfoReachTheCollector() {
        // Registers task 4 with app id 3001 and channel 7; each event carries these as tid, aid
        // and chn, as asserted below.
        DfgaPlatform.getInstance().initAppInfo(app, 4, 3001, 7, "1.0.0", AccessType.OVERSEA);
        Map<String, String> hint = new HashMap<>();
        hint.put("url", "http://cdn.test/list");
        DfgaPlatform.getInstance().uploadEvent(app, 4, "getServerList", hint);
        DfgaPlatform.getInstance().uploadEvent(app, 4, "roleReconnection", null);

        // Runs delayed work posted to the main looper up to a minute ahead, then polls until the
        // server holds both events.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> server.dfga.events().size() == 2);
        List<JsonObject> events = server.dfga.events();
        assertEquals("4", events.get(0).get("tid").getAsString());
        assertEquals("3001", events.get(0).get("aid").getAsString());
        assertEquals("7", events.get(0).get("chn").getAsString());
        assertEquals("getServerList", events.get(0).get("k").getAsString());
        // The hint map travels as a JSON string inside the event, so it is parsed again here; the
        // second event's null hint arrives as "{}".
        assertEquals("http://cdn.test/list",
                JsonParser.parseString(events.get(0).get("hint").getAsString()).getAsJsonObject().get("url").getAsString());
        assertEquals("{}", events.get(1).get("hint").getAsString());
        await(() -> server.dfga.devices.size() == 1);
        // Device info reaches the server once, with a nonempty ndid.
        assertFalse(server.dfga.devices.get(0).get("ndid").getAsString().isEmpty());
    }

    @Test
    public void eventsGoInBatchesOfThePiece() {
        // With the default upload piece of 50 (see preferencesRejectValuesOutOfRange), 51 events
        // give one batch of 50 and one of 1.
        DfgaPlatform.getInstance().initAppInfo(app, 4, 3001, 0, "1.0.0", AccessType.MAIN_LAND);
        for (int i = 0; i < 51; i++) {
            DfgaPlatform.getInstance().uploadEvent(app, 4, "e" + i, null);
        }
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> server.dfga.batches.size() == 2);
        assertEquals(50, server.dfga.batches.get(0).getAsJsonArray("events").size());
        assertEquals(1, server.dfga.batches.get(1).getAsJsonArray("events").size());
    }

    @Test
    public void eventOfUnregisteredTaskFails() {
        try {
            // An event for a task that initAppInfo never registered throws, with the task id in
            // the message.
            DfgaPlatform.getInstance().uploadEvent(app, 99, "lost", null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("please call initAppInfo first. taskId:99", e.getMessage());
        }
        // Saving task 0 does not throw; the check comes only on reading it back.
        TaskInfoCache.getInstance().saveTaskInfo(app, 0, 3001, 0, "1.0.0");
        try {
            TaskInfoCache.getInstance().getTaskInfo(app, 0);
            fail();
        } catch (RuntimeException e) {
            assertEquals("tid cannot < 0", e.getMessage());
        }
    }

    @Test
    public void collectorConfigSetsIntervalAndPiece() {
        // The registry's dfga entry sets interval 120 and percent 20; the SDK then stores interval
        // 120 for both client and monitor logs and a piece of 100, as asserted.
        server.registry.getAsJsonObject("dfga").addProperty("interval", 120);
        server.registry.getAsJsonObject("dfga").addProperty("percent", 20);
        DfgaPlatform.getInstance().initAppInfo(app, 2, 3001, 0, "1.0.0", AccessType.OVERSEA);
        // The config arrives after initAppInfo returns, hence polling rather than a direct check.
        await(() -> PreferencesTools.getClientLogIntervalTime(app) == 120);
        await(() -> PreferencesTools.getMonitorLogUpdatePiece(app) == 100);
        assertEquals(120, PreferencesTools.getMonitorLogIntervalTime(app));
        assertEquals(100, PreferencesTools.getClientLogUpdatePiece(app));
        assertEquals(120, ClientConfigManager.INSTANCE.getClientConfig(app).getIntervalTime());
    }

    @Test
    public void collectorDownStopsUploadAndConfigFallsBack() {
        // With the server down from the start, client upload ends marked stopped and the config
        // falls back to interval 60 and piece 50 while keeping app id 3001.
        server.stop();
        PreferencesTools.setClientLogIntervalTime(app, -1);
        DfgaPlatform.getInstance().initAppInfo(app, 2, 3001, 0, "1.0.0", AccessType.OVERSEA);
        await(() -> PreferencesTools.isClientLogUploadStopped(app));
        assertEquals(60, ClientConfigManager.INSTANCE.getClientConfig(app).getIntervalTime());
        assertEquals(50, ClientConfigManager.INSTANCE.getClientConfig(app).getUploadPiece());
        // The app id is read from toString: the text between "appId='" and the next quote.
        assertEquals("3001", ClientConfigManager.INSTANCE.getClientConfig(app).toString().split("appId='")[1].split("'")[0]);
        // The monitor config is fetched separately for task 2 and also ends stopped.
        MonitorConfigManager.INSTANCE.updateMonitorConfig(app, 2);
        await(() -> PreferencesTools.isMonitorLogUploadStopped(app));
    }

    @Test
    public void networkUtilsReadPingLossAndIpLiterals() {
        // Inputs are ping summary lines; 25% and 0% loss give 25 and 0, and isIpAddress accepts
        // IPv4 and IPv6 literals but not a host name.
        assertEquals(25, NetworkUtils.parseLossPercent("4 packets transmitted, 3 received, 25% packet loss, time 3004ms"));
        assertEquals(0, NetworkUtils.parseLossPercent("4 packets transmitted, 4 received, 0% packet loss, time 3004ms"));
        assertTrue(NetworkUtils.isIpAddress("127.0.0.1"));
        assertTrue(NetworkUtils.isIpAddress("::1"));
        assertFalse(NetworkUtils.isIpAddress("localhost"));
    }

    @Test
    public void preferencesRejectValuesOutOfRange() {
        // Each of these values lies just outside its range and is refused, leaving the defaults 60
        // and 50.
        PreferencesTools.setClientLogIntervalTime(app, 3601);
        PreferencesTools.setClientLogIntervalTime(app, 59);
        PreferencesTools.setClientLogUpdatePiece(app, 101);
        PreferencesTools.setClientLogUpdatePiece(app, 9);
        assertEquals(60, PreferencesTools.getClientLogIntervalTime(app));
        assertEquals(50, PreferencesTools.getClientLogUpdatePiece(app));
    }

    public static void await(BooleanSupplier condition) {
        // Polls every 20 ms, idling the main looper between tries so posted work runs; fails after
        // 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The SDK's singletons outlive one test's application. */
    public static void resetSingletons() throws Exception {
        // Each class named here, under com.tortatix.dfga.sdk, has a static instance field that is
        // set to null; the two config managers keep their config on the INSTANCE object, so that
        // field is nulled instead.
        for (String name : new String[]{"DfgaPlatform", "manager.UploadManager", "manager.TaskInfoCache",
                "manager.DeviceInfoManager", "db.DfgaDbHelper", "db.EventDao", "db.DeviceInfoDao"}) {
            set(Class.forName("com.tortatix.dfga.sdk." + name), null, "instance", null);
        }
        set(ClientConfigManager.class, ClientConfigManager.INSTANCE, "clientConfig", null);
        set(MonitorConfigManager.class, MonitorConfigManager.INSTANCE, "monitorConfig", null);
    }

    private static void set(Class<?> clazz, Object target, String field, Object value) throws Exception {
        // target is null for a static field and the INSTANCE object otherwise.
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
