/*
 * Shown when a login token has expired, and offers to log in again with the method given by the
 * LOGIN_TYPE argument (0 guest, 1 Facebook, 2 Google). The confirm button either requests a guest
 * login directly, or authorizes with ThirdAuthManager and then sends the returned token to
 * LoginApi.thirdLogin. On success the login is saved, tracked and the fragment finishes.
 * Cancelling, failed authorization and server errors all record a failure event and replace this
 * fragment with FragmentTokenLogin.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.util.LoginTypeMapper;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Description: 主要的作用就是token过期的时候，
 * 重新进行登录
 */
public class FragmentTokenError extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenError---";
    public static final String LOGIN_TYPE = "login_type";
    /**
     * Stays 0, which is guest login, when no arguments are given.
     */
    private int login_type;//登录的类型

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    Button mGlobalTokenErrorEnsure;
    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    Button mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    /**
     * 刷新登录类型的语言
     * @param context
     */
    private void refreshLanguageText(Context context) {
        // Runs at setup and again on each language change, so all three texts follow the current
        // language.
        mGlobalTokenErrorEnsure.setText(ResourceUtil.getString(context, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceUtil.getString(context,"global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceUtil.getString(context,"global_lib_token_error"));
    }


    private void setViews() {
        //刷新多语言
        refreshLanguageText(mActivity);

        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel makes no login attempt; it only swaps to FragmentTokenLogin and shows the
                // cancel toast.
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_login_cancel"));
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values other than 0, 1 and 2 are only logged, and the tap does nothing.
                switch (login_type) {
                    //Fb授权登录
                    case 1:
                        thirdAuth("fb");
                        break;
                    //Google授权登录
                    case 2:
                        thirdAuth("google");
                        break;
                    //游客登录
                    case 0:
                        guestLogin();
                        break;
                    default:
                        LogUtil.error("please check login_type");
                        break;
                }
            }
        });
    }

    /**
     * 游客登录
     */
    private void guestLogin() {

        // Guest login needs no credentials from this screen.
        LoginApi.guestLogin(mActivity, new ApiBeanObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenError.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                // Only code -1 shows the network hint toast. Every failure still returns to
                // FragmentTokenLogin.
                if (code == NETWORK_ERROR) {
                    ToastUtil.show(ResourceUtil.getString(FragmentTokenError.this.mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                // The reason has the form "code:errorMsg", e.g. code 3 with message "expired"
                // gives "3:expired". "ge" tags guest logins.
                EventTracker.trackLoginFail(mContext, "ge", "user", code + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean data) {
                // The login is saved before tracking, and finishSelf then closes the fragment.
                LoginHelper.saveLogin(FragmentTokenError.this.mActivity, data);
                EventTracker.trackLoginSuccess(mContext, "ge", data.getUid(), "user");
                finishSelf();
            }
        });
    }

    /**
     * 第三方的重新授权
     *
     * @param thirdAuthName
     */
    private void thirdAuth(final String thirdAuthName) {
        // Called here only with "fb" or "google". The outcome arrives through exactly one of the
        // three callbacks below.
        ThirdAuthManager.getInstance().authorize(mActivity, thirdAuthName, new ThirdAuthListener() {
            @Override
            public void onLoginCancel() {
                LogUtil.error(TAG + "三方登录取消");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_login_cancel"));
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                // Cancel and authorization failure report fixed reasons, "101:101" and
                // "102:third_auth_fail", in the same "code:message" form as server errors.
                EventTracker.trackLoginFail(mActivity, thirdAuthName, "user", "101:101");
            }

            @Override
            public void onLoginFail() {
                LogUtil.error(TAG + "三方登录失败");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_authority_fail"));
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                EventTracker.trackLoginFail(mActivity, thirdAuthName, "user", "102:third_auth_fail");
            }

            @Override
            public void onLoginSuccess(String thirdId, String nickname, String unused, String avatar, String authToken, String extra) {
                // Maps the provider name back to the numeric type the server expects: "fb" becomes
                // 1 and "google" becomes 2.
                switch (thirdAuthName) {
                    case "fb":
                        thirdLogin(thirdId, authToken, nickname, avatar, 1, extra);
                        break;
                    case "google":
                        thirdLogin(thirdId, authToken, nickname, avatar, 2, extra);
                        break;
                    //极端情况下的不做处理上报
                    default:
                        LogUtil.error(TAG + "third login type is error");
                        break;
                }
            }
        });
    }

    /**
     * 第三方授权登录
     */
    private void thirdLogin(String thirdId, String authToken, String nickname, String avatar, int loginType, String extra) {
        // Sends the provider's id, token and profile to the server, and the server answers with
        // the account login.
        LoginApi.thirdLogin(mActivity, thirdId, authToken, nickname, avatar, loginType, extra, new ApiBeanObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenError.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == NETWORK_ERROR) {
                    ToastUtil.show(ResourceUtil.getString(FragmentTokenError.this.mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentTokenLogin.class, null, SwitchType.CLEAR_CURRENT);
                // The failure event names the login type from the requested loginType. The success
                // event below uses the type returned in the server's data.
                EventTracker.trackLoginFail(mContext, LoginTypeMapper.toLoginTypeName(loginType), "user", code + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean data) {
                LoginHelper.saveLogin(FragmentTokenError.this.mActivity, data);
                EventTracker.trackLoginSuccess(mContext, LoginTypeMapper.toLoginTypeName(data.getLoginType()), data.getUid(), "user");
                finishSelf();
            }
        });
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which selects guest login.
            login_type = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected View onInitView(View view) {

        // Inflated with no parent. The fields must be injected before setViews reads them.
        ConstraintLayout mContainer = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_token_error"), null);
        ViewInjector.inject(this, mContainer);
        setViews();
        return mContainer;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context mContext) {
        // Re-applies the button and message texts in the new language.
        refreshLanguageText(mContext);
    }

}
