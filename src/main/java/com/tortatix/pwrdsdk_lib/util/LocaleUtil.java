package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;
import android.content.res.Configuration;

import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;

import java.util.Locale;

/**
 * The SDK's language: the one saved by setLanguage, else the device's. SDK language strings are
 * language tags ("en", "zh-CN").
 */
public class LocaleUtil {

    public static Locale getLocale(Context context) {
        Locale saved = BindHintPrefs.getSavedLocale(context);
        return saved != null ? saved : context.getResources().getConfiguration().locale;
    }

    public static String toSdkLanguage(Locale locale) {
        return locale.toLanguageTag();
    }

    public static Locale toLocale(String sdkLanguage) {
        return Locale.forLanguageTag(sdkLanguage);
    }

    /**
     * AIHelp names languages with an underscore: "zh-CN" becomes "zh_CN".
     */
    public static String toAiHelpLanguage(String sdkLanguage) {
        return sdkLanguage.replace('-', '_');
    }

    public static Context createLocalizedContext(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static boolean isLocaleChanged(Configuration configuration, Locale savedLocale) {
        return savedLocale != null && !savedLocale.equals(configuration.locale);
    }
}
