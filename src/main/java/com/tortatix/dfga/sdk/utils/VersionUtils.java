package com.tortatix.dfga.sdk.utils;

import android.os.Build;

public class VersionUtils {

  /**
   * Check if current version is Honeycomb or later.
   * 
   * @return true if the API level is Honeycomb or higher.
   */
  public static boolean isHoneycombOrLater() {
    // HONEYCOMB is API level 11, so this holds on level 11 and above.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }
}
