package com.tortatix.pwrdsdk_base.resource;

import android.content.Context;

/**
 * Resource lookups by name, so the SDK needs no R class of the app.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Throws Resources.NotFoundException when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /**
     * A name with no id of its own resolves as a drawable, for the callers that key views and
     * list entries by their icon.
     */
    public static int getId(Context context, String name) {
        int id = getIdentifier(context, name, "id");
        return id != 0 ? id : getIdentifier(context, name, "drawable");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * The style holding a window's enter and exit animations, as PopupWindow.setAnimationStyle
     * takes it.
     */
    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
