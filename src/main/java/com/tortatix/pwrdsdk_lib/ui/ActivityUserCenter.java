package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Hosts the user center and the screens it opens.
 */
public class ActivityUserCenter extends ActivityLogin {

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        return getIntent(context, ActivityUserCenter.class, fragmentClazz, null);
    }
}
