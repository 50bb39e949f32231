/*
 * Shows the prompt offered after login to link a third-party account, holding the LoginBean passed
 * in its arguments. Declining saves that bean through LoginHelper and closes the activity.
 * Accepting switches to FragmentAccountBind, passing the bean and FROM_OPEN_LOGIN as true so that
 * page saves the bean on its own exit. The checkbox stores whether the prompt should appear again.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentBindHint extends BaseLanguageFragment {
    private static final String TAG = "---FragmentBindHint---";

    @ViewMapping(str_ID = "global_bind_hint_not", type = "id")
    Button mGlobalBindHintNot;

    @ViewMapping(str_ID = "global_bind_hint_go", type = "id")
    Button mGlobalBindHintGo;

    @ViewMapping(str_ID = "global_bind_hint_check", type = "id")
    CheckBox mGlobalBindHintCheck;

    private LoginBean mLoginBean;

    /**
     * Argument key for the LoginBean. FragmentAccountBind reads the bean back under the same key.
     */
    public static final String BIND_HINT_LOGINBEAN = "bind_hint_loginbean";

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout thisView = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_bind_hint_view"), null);
        ViewInjector.inject(this, thisView);
        initOnClickAction();
        return thisView;
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // Stays null without arguments. The decline button then closes the activity without
            // saving a login.
            mLoginBean = getArguments().getParcelable(BIND_HINT_LOGINBEAN);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    /**
     * Left empty, so back does nothing in this fragment.
     */
    @Override
    public void onBackPressed() {
    }

    private void initOnClickAction() {
        mGlobalBindHintNot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginBean != null) {
                    LoginHelper.saveLogin(mActivity, mLoginBean);
                }
                finishActivity();
            }

        });

        mGlobalBindHintGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(FragmentAccountBind.FROM_OPEN_LOGIN, true);
                // The bean travels in the bundle so the bind page can save it when the user
                // finishes or backs out there.
                bundle.putParcelable(BIND_HINT_LOGINBEAN, mLoginBean);
                switchFragment(FragmentAccountBind.class, bundle, SwitchType.CLEAR_CURRENT);
            }
        });

        mGlobalBindHintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is inverted: ticking the box (isChecked true) stores false, so the
                // hint is not shown again, and unticking stores true.
                BindHintPrefs.setShowBindHint(mActivity, !isChecked);
            }
        });
    }

}
