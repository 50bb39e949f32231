/*
 * Gives fragments the same language-change check as BaseLanguageActivity: it compares the new
 * configuration with the locale saved in BindHintPrefs and, on a difference, passes a context
 * localized from the host activity to refreshViewForLanguageChanged.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.LocaleUtil;

import java.util.Locale;

public abstract class BaseLanguageFragment extends BaseFragment {
    private boolean isLanguageChanged(Configuration config) {
        return LocaleUtil.isLocaleChanged(config, BindHintPrefs.getSavedLocale(mActivity));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) {
            Locale newLocale = LocaleUtil.getLocale(getActivity());
            refreshViewForLanguageChanged(LocaleUtil.createLocalizedContext(getActivity(), newLocale));
        }
    }

    protected abstract void refreshViewForLanguageChanged(Context newContext);
}
