package com.tortatix.pwrdsdk_base.utils;

import android.view.View;

public class ViewUtils {

    /**
     * {width, height} in px, measured, so it works before the view is laid out.
     */
    public static int[] getViewSize(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
