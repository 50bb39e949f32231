/*
 * Shows a short toast through the application context from AppContextHolder, so the SDK must be
 * initialised first.
 */
package com.tortatix.pwrdsdk_base.util;

import android.widget.Toast;

import com.tortatix.pwrdsdk_base.AppContextHolder;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
