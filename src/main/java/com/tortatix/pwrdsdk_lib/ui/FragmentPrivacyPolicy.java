/*
 * Shows the privacy consent screen and reports the user's choice through a static listener.
 * onInitView inflates its own layout, injects the annotated views, fills their texts and wires
 * both buttons to answer. answer stores an agreement, closes the hosting activity and then calls
 * the listener once.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;

/**
 * Privacy consent: agree (kept, so it is asked once) or disagree; either closes the screen and
 * answers the listener set before it opened. Back does nothing, an answer is needed.
 */
public class FragmentPrivacyPolicy extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPrivacyPolicy---";
    /**
     * Static, so it can be set before the fragment exists. answer clears it, so each listener
     * hears a single answer.
     */
    private static OnPrivacyStateListener listener;

    @ViewMapping(str_ID = "global_privacy_title", type = "id")
    TextView mTitle;
    @ViewMapping(str_ID = "global_privacy_content", type = "id")
    TextView mContent;
    @ViewMapping(str_ID = "global_privacy_agree", type = "id")
    Button mAgree;
    @ViewMapping(str_ID = "global_privacy_disagree", type = "id")
    Button mDisagree;

    public interface OnPrivacyStateListener {
        void onAgreed();

        void onDisagreed();
    }

    public static void setOnPrivacyStateListener(OnPrivacyStateListener onPrivacyStateListener) {
        listener = onPrivacyStateListener;
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        // The rootView passed in is not used; the fragment's own layout is inflated and returned
        // instead.
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "pwrdsdk_fragment_privacy_policy"), null);
        // Injection must come before refreshViewForLanguageChanged, which writes into the injected
        // views.
        ViewInjector.inject(this, view);
        refreshViewForLanguageChanged(mActivity);
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        mDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        return view;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Also runs on a language change, so all four texts are read again from resources for the
        // new context.
        mTitle.setText(ResourceUtil.getString(context, "global_lib_privacy_title"));
        mContent.setText(ResourceUtil.getString(context, "global_lib_privacy_content"));
        mAgree.setText(ResourceUtil.getString(context, "global_lib_privacy_agree"));
        mDisagree.setText(ResourceUtil.getString(context, "global_lib_privacy_disagree"));
    }

    @Override
    public void onBackPressed() {
    }

    private void answer(boolean agreed) {
        LogUtil.info(TAG + "agreed: " + agreed);
        // Taking and clearing the listener first means a second tap, before the activity closes,
        // finds null and answers nothing.
        OnPrivacyStateListener answered = listener;
        listener = null;
        if (agreed) {
            BindHintPrefs.setPrivacyAgreed(mActivity);
        }
        // The activity is finished before the listener runs, so the listener's code starts after
        // the screen has been asked to close.
        finishActivity();
        if (answered != null) {
            if (agreed) {
                answered.onAgreed();
            } else {
                answered.onDisagreed();
            }
        }
    }
}
