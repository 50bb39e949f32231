package com.solmevo.open;

import static com.solmevo.sdk.LBInitProviderTest.queryUpdate;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.solmevo.sdk.LBInitProviderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brimemex.gp.mk.AppStartRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppStartRunner.class)
public class LebianWrapperTest {
    private Application app;
    private StandInServer server;

    /**
     * The singletons are static and outlive one test's application, so the class starts from none
     * even if other test classes ran first.
     */
    @BeforeClass
    public static void freshStart() throws Exception {
        LBInitProviderTest.resetSingletons();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LBInitProviderTest.resetSingletons();
    }

    @Test
    public void hostPackageInfoIsTheApp() {
        PackageInfo info = LebianWrapper.getHostPackageInfo(app);
        assertEquals("com.brimemex.gp.mk", info.packageName);
        assertEquals(1, info.versionCode);
    }

    @Test
    public void queryUpdateComparesTheInstalledVersionWithTheServerOrFails() {
        // The installed version is 1, as asserted above: latest 1 gives no update even with force
        // set, latest 2 without force gives an update, and latest 2 with force gives a forced one.
        server.lebian.setLatest(app.getPackageName(), 1, true);
        assertEquals(ILebianQueryUpdateCallback.QUR_NO_UPDATE, queryUpdate(app));
        server.lebian.setLatest(app.getPackageName(), 2, false);
        assertEquals(ILebianQueryUpdateCallback.QUR_HAS_UPDATE, queryUpdate(app));
        server.lebian.setLatest(app.getPackageName(), 2, true);
        assertEquals(ILebianQueryUpdateCallback.QUR_HAS_FORCE_UPDATE, queryUpdate(app));
        // The same query with the server stopped answers QUR_FAILED.
        server.stop();
        assertEquals(ILebianQueryUpdateCallback.QUR_FAILED, queryUpdate(app));
    }
}
