/*
 * Tests the Lebian SDK's start through its content provider: that the normal app start attaches
 * the core, and what an update query answers once the SDK is switched off in preferences and the
 * provider is set up again, in the main process or in a ":lebian_p00" process. It also supplies
 * queryUpdate and resetSingletons, which other tests import; resetSingletons runs before the class
 * and after each test because the SDK keeps static singletons.
 */
package com.solmevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.solmevo.open.ILebianQueryUpdateCallback;
import com.solmevo.open.LebianWrapper;
import com.solmevo.sdk.base.SdkLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brimemex.gp.mk.AppStartRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(AppStartRunner.class)
public class LBInitProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void freshStart() throws Exception {
        resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    @Test
    public void appStartAttachesTheCore() {
        boolean attached = false;
        // The core's attach shows only as this log line under tag "Lebian"; any one matching entry
        // makes the test pass.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lebian")) {
            attached |= item.msg.equals("---LBSdkHelper--- attachBaseContext() end, exec true");
        }
        assertTrue(attached);
    }

    @Test
    public void switchedOffInMainProcessDispatchesToTheCore() throws Exception {
        restartSwitchedOff(LBInitProvider.class);
        assertEquals(IQueryUpdateCallback.QUR_SDK_DISABLED, queryUpdate(app));
    }

    @Test
    public void switchedOffInOtherProcessDispatchesNothing() throws Exception {
        // Registers this pid as the app's ":lebian_p00" process, the other-process case that the
        // P00 provider is set up for below.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":lebian_p00", Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(other));
        restartSwitchedOff(LBInitProvider.P00.class);
        // Here nothing has set SdkLoader.MUST_CL and the query answers not ready, where the
        // main-process case answers disabled.
        assertNull(SdkLoader.MUST_CL);
        assertEquals(IQueryUpdateCallback.QUR_SDK_NOT_READY, queryUpdate(app));
    }

    private void restartSwitchedOff(Class<? extends LBInitProvider> provider) throws Exception {
        // commit writes synchronously, so the switch is stored before the provider below is set
        // up.
        app.getSharedPreferences("lebian_sdk", Context.MODE_PRIVATE).edit().putBoolean("USE_LEBIAN", false).commit();
        // Clearing the singletons first makes the provider's setup build them again with the
        // switch off.
        resetSingletons();
        Robolectric.setupContentProvider(provider);
    }

    /** Through LebianWrapper, as the game asks; waits for the one answer. */
    public static int queryUpdate(Context context) {
        // A one-element array lets the anonymous callback store the code; 0 stands for no answer
        // yet.
        final int[] codes = {0};
        LebianWrapper.queryUpdate(context, new ILebianQueryUpdateCallback() {
            @Override
            public void onUpdateResult(int code) {
                codes[0] = code;
            }
        });
        // Idling the main looper runs whatever was posted to it; the loop repeats that and yields
        // to other threads until a nonzero code arrives, and fails after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (codes[0] == 0) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return codes[0];
    }

    /** The SDK's and the core's singletons outlive one test's application. */
    public static void resetSingletons() throws Exception {
        // Nulls the static field instance in each of the three classes; the core's LBSdkHelper in
        // the must package shares its simple name with the SDK's, hence the full name.
        for (Class<?> clazz : new Class<?>[]{LBSdkHelper.class, SdkLoader.class, com.solmevo.sdk.must.LBSdkHelper.class}) {
            Field f = clazz.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SdkLoader.MUST_CL = null;
    }
}
