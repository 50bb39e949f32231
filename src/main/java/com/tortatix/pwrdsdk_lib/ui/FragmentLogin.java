/*
 * Presents the sign-in screen with a guest button and Google and Facebook buttons. A guest tap
 * goes straight to LoginApi.guestLogin. A Google or Facebook tap first runs
 * ThirdAuthManager.authorize with the key "google" or "fb", and a successful authorization is
 * turned into login type 2 or 1 and passed to LoginApi.thirdLogin. Both login paths save the
 * returned LoginBean through LoginHelper, track the success and close the fragment. Failures leave
 * the screen open and track the error code and message. Going back on the last fragment reports a
 * cancel to the registered login callback.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.util.LoginTypeMapper;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentLogin extends BaseLanguageFragment
{
    private static final String TAG = "---FragmentLogin---";
    /**
     * These views are bound by ViewInjector in onInitView and stay null before that.
     */
    @ViewMapping(type = "id", str_ID = "btn_login_guest")
    Button mBtnLoginGuest;
    @ViewMapping(type = "id", str_ID = "view_login_google")
    View mViewLoginGoogle;
    @ViewMapping(type = "id", str_ID = "view_login_facebook")
    View mViewLoginFacebook;

    @Override
    protected void onInitData()
    {

    }

    @Override
    protected View onInitView(View view)
    {
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_login_view"), null);
        ViewInjector.inject(this, rootView);
        // The show event is tracked each time the view is built, before the click handlers are
        // attached.
        EventTracker.trackLoginViewShow(mActivity);
        initOnClickAction();
        return rootView;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context)
    {
    }

    @Override
    public void onBackPressed()
    {
        // The cancel callback fires only when currentFragmentIsTheLastOne(this) holds and a
        // callback is registered. super.onBackPressed runs in every case.
        if (currentFragmentIsTheLastOne(this) && UserManager.getInstance().getLoginCallback() != null)
        {
            UserManager.getInstance().getLoginCallback().onLoginCancel();
        }
        super.onBackPressed();
    }

    private void initOnClickAction()
    {
        mBtnLoginGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackGuestClick(mActivity);
                guestLogin();
            }
        });

        mViewLoginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackGoogleClick(mActivity);
                thirdAuth("google");
            }
        });

        mViewLoginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackFacebookClick(mActivity);
                thirdAuth("fb");
            }
        });
    }

    /**
     * 第三方登陆
     */

    private void thirdAuth(final String thirdKind)
    {
        // thirdKind picks the provider, and the same string is the login-type label in the failure
        // events below.
        ThirdAuthManager.getInstance().authorize(mActivity, thirdKind, new ThirdAuthListener()
        {
            @Override
            public void onLoginSuccess(String thirdUid, String nickName,
                    String extra, String avatarUrl, String token, String email)
            {
                // login type 1 is Facebook, 2 is Google
                switch (thirdKind)
                {
                    // Any key other than "fb" or "google" only logs, and no server login is
                    // attempted.
                    case "fb":
                        thirdLogin(thirdUid, token, nickName, avatarUrl, 1, email);
                        break;
                    case "google":
                        thirdLogin(thirdUid, token, nickName, avatarUrl, 2, email);
                        break;
                    default:
                        LogUtil.error(TAG + "please check thirdKind");
                        break;
                }
            }

            @Override
            public void onLoginFail()
            {
                LogUtil.error(TAG + "三方登录失败");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_authority_fail"));
                // The tracked detail "102:third_auth_fail" tells an authorization failure apart
                // from a cancel, which uses "101:third_auth_cancel".
                EventTracker.trackLoginFail(mActivity, thirdKind, "user", "102:third_auth_fail");
            }

            @Override
            public void onLoginCancel()
            {
                LogUtil.error(TAG + "三方登录取消");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_login_cancel"));
                EventTracker.trackLoginFail(mActivity, thirdKind, "user", "101:third_auth_cancel");
            }
        });
    }

    private void thirdLogin(String thirdUid, String token, String nickName, String avatarUrl,
                            int loginType, String email)
    {
        // loginType is the numeric type, 1 or 2, chosen in thirdAuth.
        LoginApi.thirdLogin(mActivity, thirdUid, token, nickName, avatarUrl,
                loginType, email, new ApiBeanObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onError(int code, String errorMsg)
                    {
                        LogUtil.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                        // -1 is the network error code
                        if (code == NETWORK_ERROR)
                        {
                            ToastUtil.show(ResourceUtil.getString(mActivity,"global_lib_warm_prompt_hint"));
                        }
                        // Failure events get their label from the loginType that was requested,
                        // while success events below use the type the server returns in the bean.
                        EventTracker.trackLoginFail(mContext, LoginTypeMapper.toLoginTypeName(loginType), "user", code + ":" +errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginBean bean)
                    {
                        // The login is saved before the success event is tracked and before
                        // finishSelf closes the screen.
                        LoginHelper.saveLogin(mActivity, bean);
                        EventTracker.trackLoginSuccess(mContext, LoginTypeMapper.toLoginTypeName(bean.getLoginType()), bean.getUid(), "user");
                        finishSelf();
                    }

                    @Override
                    protected String setTag()
                    {
                        return FragmentLogin.this.toString();
                    }
                });
    }

    private void guestLogin()
    {
        LoginApi.guestLogin(mActivity, new ApiBeanObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean)
            {
                LoginHelper.saveLogin(mActivity, loginBean);
                // A guest login always carries the label "ge", the same guest label that
                // FragmentCreateHint uses.
                EventTracker.trackLoginSuccess(mContext, "ge", loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg)
            {
                LogUtil.error("---DataObserver---guestLogin fail: code:"+ code + "  errorMsg:" + errorMsg);
                if (code == NETWORK_ERROR)
                {
                    ToastUtil.show(ResourceUtil.getString(mActivity,"global_lib_warm_prompt_hint"));
                }
                // The detail is "code:message". For example, code -1 with the message "timeout"
                // gives "-1:timeout".
                EventTracker.trackLoginFail(mContext, "ge", "user", code + ":" +errorMsg);
            }

            @Override
            protected String setTag()
            {
                return FragmentLogin.this.toString();
            }
        });
    }
}
