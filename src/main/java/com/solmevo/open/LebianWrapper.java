/*
 * Static entry points that delegate to LebianSdk, adapting the public callback type to the SDK's
 * own interface.
 */
package com.solmevo.open;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.solmevo.sdk.IQueryUpdateCallback;
import com.solmevo.sdk.LebianSdk;

public class LebianWrapper {
    public static PackageInfo getHostPackageInfo(final Context ctx){
        return LebianSdk.getHostPackageInfo(ctx);
    }
    public static void queryUpdate(final Context ctx, final ILebianQueryUpdateCallback callback ) {
        // The callback is not null-checked here, so a null callback fails only when the SDK
        // delivers a result.
        LebianSdk.queryUpdate(ctx, new IQueryUpdateCallback(){

            @Override
            public void onUpdateResult(int code) {
                callback.onUpdateResult(code);
            }
        }, null);
    }
}
