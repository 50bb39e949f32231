package com.solmevo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Static API of the hot-update SDK. The update query runs in the core, reached through
 * LBSdkHelper.dispatchToMust; it reports the codes of IQueryUpdateCallback.
 */
public class LebianSdk {
    private static final int ACTION_QUERY_UPDATE = 2;

    public static PackageInfo getHostPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The core answers later. When it can't be reached the answer is QUR_SDK_NOT_READY, given at once.
     */
    public static void queryUpdate(Context ctx, IQueryUpdateCallback callback, String extra) {
        Object r = LBSdkHelper.getInstance(ctx).dispatchToMust(ACTION_QUERY_UPDATE, new Object[] { ctx, callback, extra });
        if (r == null) {
            callback.onUpdateResult(IQueryUpdateCallback.QUR_SDK_NOT_READY);
        }
    }
}
