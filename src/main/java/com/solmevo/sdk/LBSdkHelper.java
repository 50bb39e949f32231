/*
 * A process-wide singleton that uses SdkLoader to obtain the SDK's must class loader and then
 * drives a helper class inside it by reflection. attachBaseContext runs the full start sequence
 * once and caches its result. dispatchToMust forwards numbered actions and loads the class loader
 * lazily if attach has not run. onCreate expects attach to have set MUST_CL and mustHelper. Only
 * the main process runs SdkLoader.init.
 */
package com.solmevo.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.solmevo.sdk.base.SdkLoader;
import com.solmevo.sdk.util.Logger;
import com.solmevo.sdk.util.ProcessUtils;

import java.lang.reflect.Method;

public class LBSdkHelper {
    private static final String TAG = "LBSdkHelper";

    /**
     * The instance is created once under the class lock; later getInstance calls ignore their
     * context argument.
     */
    private static LBSdkHelper instance;
    private final String processName;
    private final Context appContext;
    private Object mustHelper;

    private LBSdkHelper(Context ctx) {
        this.appContext = ctx;
        // The process name is resolved once from the pid. A null name fails the main-process
        // checks below.
        this.processName = ProcessUtils.getProcessName(ctx, Process.myPid());
    }

    public static LBSdkHelper getInstance(Context ctx) {
        synchronized (LBSdkHelper.class) {
            if (instance == null) {
                instance = new LBSdkHelper(ctx);
            }
        }
        return instance;
    }

    /**
     * Forwards an action to the helper inside the loaded "must" class loader,
     * loading it first if needed.
     */
    protected Object dispatchToMust(int action, Object[] args) {
        Object r = null;
        try {
            // A null MUST_CL means nothing has been loaded yet. The main process then runs init
            // before load, as attachBaseContext does, but without startBase.
            if (SdkLoader.MUST_CL == null) {
                SdkLoader loader = SdkLoader.getInstance(appContext);
                if (processName != null && processName.equals(appContext.getApplicationInfo().processName)) {
                    loader.init();
                }
                loader.load(processName);
            }
            // Passing false defers the class's static initializer until first use.
            Class<?> hCls = Class.forName("com.solmevo.sdk.must.LBSdkHelper", false, SdkLoader.MUST_CL);
            // When created here, mustHelper comes from appContext, whereas attachBaseContext
            // builds it from the base context.
            if (mustHelper == null) {
                Method m = hCls.getDeclaredMethod("getInstance", Context.class);
                m.setAccessible(true);
                mustHelper = m.invoke(null, appContext);
            }
            Method m = hCls.getDeclaredMethod("callMust", int.class, Object[].class);
            m.setAccessible(true);
            r = m.invoke(mustHelper, action, args);
        } catch (Exception e) {
            // Any loading or reflection failure is printed, and null is returned.
            e.printStackTrace();
        }
        return r;
    }

    private boolean attached = false;
    private boolean attachResult = false;

    public synchronized boolean attachBaseContext(Application app, Context baseCtx) {
        if (attached) {
            return attachResult;
        }
        Logger.log(TAG, "runningOnVm %s, procName %s", ProcessUtils.isRunningOnVm(), processName);

        // The flag is set before the work starts, so a failed attach is never retried and later
        // calls return the cached false.
        attached = true;
        SdkLoader loader = SdkLoader.getInstance(appContext);
        if (processName != null && processName.equals(appContext.getApplicationInfo().processName)) {
            loader.init();
            loader.startBase();
        }
        loader.load(processName);

        try {
            Class<?> hCls = Class.forName("com.solmevo.sdk.must.LBSdkHelper", false, SdkLoader.MUST_CL);
            Method m = hCls.getDeclaredMethod("getInstance", Context.class);
            m.setAccessible(true);
            mustHelper = m.invoke(null, baseCtx);

            m = hCls.getDeclaredMethod("init", String.class);
            m.setAccessible(true);
            m.invoke(mustHelper, processName);
            m = hCls.getDeclaredMethod("attachBaseContext", Application.class, Context.class);
            m.setAccessible(true);
            // A null Boolean would throw while unboxing, which is caught here and leaves
            // attachResult false.
            attachResult = (Boolean) m.invoke(mustHelper, app, baseCtx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.log(TAG, "attachBaseContext() end, exec %s", attachResult);

        return attachResult;
    }

    public boolean onCreate(Application app) {
        try {
            Class<?> hCls = Class.forName("com.solmevo.sdk.must.LBSdkHelper", false, SdkLoader.MUST_CL);

            Method m = hCls.getDeclaredMethod("onCreate", Application.class);
            m.setAccessible(true);
            m.invoke(mustHelper, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the cached attach result, not anything from the must helper's onCreate.
        return attachResult;
    }
}
