/*
 * Wraps each activity's base context in the locale returned by LocaleUtil, and keeps font scale
 * fixed at 1.0 whenever resources are read. When the configuration changes, it compares the new
 * configuration with the locale saved in BindHintPrefs. If they differ, it hands subclasses a
 * newly localized context through refreshViewForLanguageChanged so they can reload their strings.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.LocaleUtil;

import java.util.Locale;

public abstract class BaseLanguageActivity extends BaseActivity {

    private static final String TAG = "---BaseLanguageActivity---";

    private boolean isLanguageChanged(Configuration config) {
        return LocaleUtil.isLocaleChanged(config, BindHintPrefs.getSavedLocale(this));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // currentLocale存储了最新的Locale，要在这里用这个locale来统一替换context
        // 这样在BaseActivity中生成的context都是包含最新Locale的context
        Locale currentLocale = LocaleUtil.getLocale(newBase);
        LogUtil.info(TAG + "currentLocale : " + currentLocale.getLanguage());
        LogUtil.info(TAG + "currentLocale : " + currentLocale.getCountry());
        super.attachBaseContext(LocaleUtil.createLocalizedContext(newBase, currentLocale));
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            // Ignores the system font size; a scale of 1.3, for example, is reset to 1.0 and
            // written back into the shared Resources object.
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) {
            Locale newLocale = LocaleUtil.getLocale(this);
            // Subclasses get a separate localized context and should read their strings from it,
            // because this activity's own context keeps the locale it was attached with.
            refreshViewForLanguageChanged(LocaleUtil.createLocalizedContext(this, newLocale));
        }
    }

    protected abstract void refreshViewForLanguageChanged(Context newContext);
}
