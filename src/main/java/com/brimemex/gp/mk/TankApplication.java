package com.brimemex.gp.mk;

import android.app.Application;
import android.content.Context;

import com.solmevo.sdk.LBSdkHelper;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaPlatform;

/**
 * The game's Application: keeps the application Context for code given none, and starts what the
 * SDKs need at process start: the hot-update core's onCreate (LBInitProvider attached it before
 * this) and the dfga task of the game's own events.
 */
public class TankApplication extends Application {
    static final int DFGA_GAME_TASK = 4;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LBSdkHelper.getInstance(this).onCreate(this);
        DfgaPlatform.getInstance().initAppInfo(this, DFGA_GAME_TASK, Integer.parseInt(getString(R.string.appId)), 0, "1.0.0", AccessType.OVERSEA);
    }
}
