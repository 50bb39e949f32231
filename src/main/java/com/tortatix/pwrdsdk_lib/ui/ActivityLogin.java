/*
 * Starts and hosts a single SDK fragment. getIntent packs the fragment class and an optional
 * Bundle into the intent; onInitData unpacks them, and onInitViews shows that fragment through
 * switchFragment.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * Hosts the SDK's login screens: opens on the fragment its intent names, with that fragment's
 * arguments.
 */
public class ActivityLogin extends BaseLanguageActivity {
    private static final String EXTRA_FRAGMENT = "fragmentClazz";
    private static final String EXTRA_BUNDLE = "fragmentBundle";

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        return getIntent(context, ActivityLogin.class, fragmentClazz, bundle);
    }

    /**
     * A Class is Serializable, so it can travel as an extra. The activity class is a parameter so
     * that subclasses such as ActivityUserCenter can reuse the same extras.
     */
    static Intent getIntent(Context context, Class<? extends Activity> activityClazz, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, activityClazz);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClazz);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra(EXTRA_FRAGMENT);
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
        // Without a bundle extra, mFragmentBundle keeps whatever value it already had.
        if (bundle != null) {
            mFragmentBundle = bundle;
        }
    }

    @Override
    protected void onInitViews() {
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
    }
}
