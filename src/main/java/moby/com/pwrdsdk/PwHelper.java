package moby.com.pwrdsdk;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * Class with some helper functions
 */
public class PwHelper {
    /**
     * Get unique AppsFlyer ID for this installation of the application on a device
     * @param appContext application context
     * @return the AppsFlyer UID
     */
    public static String getFlyerId(Context appContext)
    {
        // Delegates to the shared AppsFlyer singleton, passing the given context straight through.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(appContext);
    }
}
