package com.tortatix.gateway.gwsdk_library.c;

import android.content.Context;

public class ResourceUtils {

    /**
     * Throws Resources.NotFoundException when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
