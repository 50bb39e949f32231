/*
 * A content provider used only for its onCreate hook, which Android runs during app startup before
 * Application.onCreate, to start the SDK. When the USE_LEBIAN preference is true, it runs the full
 * attach through LBSdkHelper. Otherwise, only the main process dispatches action 1. The data
 * methods serve nothing, and the empty nested subclasses inherit this behavior unchanged.
 */
package com.solmevo.sdk;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.solmevo.sdk.base.PrefUtils;
import com.solmevo.sdk.util.ProcessUtils;

public class LBInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context ctx = getContext().getApplicationContext();
        // If the application context is not an Application, setup is skipped entirely.
        if (ctx instanceof Application) {
            // A missing USE_LEBIAN preference counts as true.
            if (PrefUtils.getBoolean(ctx, "USE_LEBIAN", true)) {
                LBSdkHelper h = LBSdkHelper.getInstance(ctx);
                h.attachBaseContext((Application)ctx, ((Application)ctx).getBaseContext());
            } else {
                String mainProcessName = ctx.getApplicationInfo().processName;
                String processName = ProcessUtils.getProcessName(getContext(), Process.myPid());
                // The fallback dispatch happens only in the main process; other processes do
                // nothing.
                if (mainProcessName.equals(processName)) {
                    LBSdkHelper h = LBSdkHelper.getInstance(ctx);
                    h.dispatchToMust(1, new Object[] { ctx });
                }
            }
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Queries return null, and writes report zero affected rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    public static class PCore extends LBInitProvider {
    }

    public static class P00 extends LBInitProvider {
    }

    public static class P01 extends LBInitProvider {
    }

    public static class P02 extends LBInitProvider {
    }

    public static class P03 extends LBInitProvider {
    }

    public static class P04 extends LBInitProvider {
    }

    public static class P05 extends LBInitProvider {
    }

    public static class P06 extends LBInitProvider {
    }

    public static class P07 extends LBInitProvider {
    }

    public static class P08 extends LBInitProvider {
    }

    public static class P09 extends LBInitProvider {
    }
}
