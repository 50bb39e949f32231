/*
 * Thin wrappers over ContextCompat, which loads a drawable or color list by id in a way that works
 * across Android versions.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ViewStyleUtil {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
}
