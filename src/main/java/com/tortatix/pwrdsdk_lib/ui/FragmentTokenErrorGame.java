/*
 * Shows a page for a failed one-tap login, where the user can cancel or log in again with the
 * provider named by the numeric type in its arguments. onInitData reads that type, and onInitView
 * inflates and binds the layout before setViews fills in the texts and wires the two buttons.
 * Confirm either runs a third-party authorization followed by a server login, or runs a guest
 * login directly. Each path that reaches a result closes the page with finishSelf. Cancels and
 * failures are reported to the login callback held by UserManager, but only when one is
 * registered.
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
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * 类用途： 一键登录失败 页面
 */
public class FragmentTokenErrorGame extends BaseLanguageFragment {

    private static final String TAG = "---FragmentTokenErrorGame---";

    /**
     * Argument key that onInitData reads; callers put the int login type under this key in the
     * fragment's Bundle.
     */
    public static final String LOGIN_TYPE = "login_type";
    @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;
    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    Button mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    Button mGlobalTokenErrorEnsure;
    /**
     * Numeric login type from the arguments. It keeps its default of 0, the guest case, when no
     * arguments are set, and Bundle.getInt also returns 0 when the key is absent.
     */
    private int login_type;


    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            login_type = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected View onInitView(View parent) {

        // Injection has to run before setViews, because the texts and click listeners there act on
        // the fields that ViewInjector fills from this inflated view.
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_token_error"), null);
        ViewInjector.inject(this, view);
        setViews();
        return view;
    }

    /**
     * Takes the context as a parameter so the same code serves both initial setup with mActivity
     * and language changes with the new context.
     */
    private void refreshLanguageText(Context context) {
        mGlobalTokenErrorEnsure.setText(ResourceUtil.getString(context, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceUtil.getString(context, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceUtil.getString(context, "global_lib_token_error"));
    }

    private void setViews() {

        refreshLanguageText(mActivity);

        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login callback may be unset, so it is null-checked; the page still closes
                // even when nobody is notified.
                if (UserManager.getInstance().getLoginCallback() != null) {
                    UserManager.getInstance().getLoginCallback().onLoginCancel();
                }
                finishSelf();
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0:游客 1:Facebook 2:Google 5:Google Play
                switch (login_type) {
                    // Example: type 2 calls thirdAuth with "google", and that method's success
                    // handler maps "google" back to 2 for the server request; type 5 likewise
                    // becomes "gp" and returns as 5.
                    case 1:
                        thirdAuth("fb");
                        break;
                    case 2:
                        thirdAuth("google");
                        break;
                    case 5:
                        thirdAuth("gp");
                        break;
                    case 0:
                        guestLogin();
                        break;
                    // For an unknown type the error is only logged: no request starts, no callback
                    // fires, and the page stays open.
                    default:
                        LogUtil.error("please check login_type");
                        break;
                }

            }
        });
    }

    /**
     * 三方授权
     *
     * @param loginType
     */
    private void thirdAuth(final String loginType) {
        // The result arrives through the listener. Only success continues to a server login.
        // Failure reports code 102 and cancel reports code 101 to the callback, and both then
        // close the page.
        ThirdAuthManager.getInstance().authorize(mActivity, loginType, new ThirdAuthListener() {

            @Override
            public void onLoginSuccess(String id, String nick, String email, String photo, String token, String extras) {

                // Turns the provider string back into the numeric type the server request takes,
                // the reverse of the mapping in the confirm button handler.
                switch (loginType) {
                    case "gp":
                        thirdLogin(id, token, nick, photo, 5, extras);
                        break;
                    case "fb":
                        thirdLogin(id, token, nick, photo, 1, extras);
                        break;
                    case "google":
                        thirdLogin(id, token, nick, photo, 2, extras);
                        break;
                    default:
                        LogUtil.error(TAG + "third login type is error");
                }
            }

            @Override
            public void onLoginFail() {
                LogUtil.error(TAG + "三方登录失败");
                if (UserManager.getInstance().getLoginCallback() != null) {
                    // The reported type is the one UserManager holds, not this page's login_type
                    // argument.
                    UserManager.getInstance().getLoginCallback().onLoginFail(102, "third_auth_fail", UserManager.getInstance().getLoginType());
                }

                finishSelf();
            }

            @Override
            public void onLoginCancel() {

                LogUtil.error(TAG + "三方登录取消");
                if (UserManager.getInstance().getLoginCallback() != null) {
                    UserManager.getInstance().getLoginCallback().onLoginFail(101, "third_auth_cancel", UserManager.getInstance().getLoginType());
                }
                finishSelf();
            }
        });
    }


    /**
     * 三方认证 请求
     *
     * @param uid
     * @param token
     * @param name
     * @param loginType
     */
    private void thirdLogin(String uid, String token, String name, String photo, int loginType, String extras) {

        // On error, a network failure also shows a toast; the error is then forwarded to the
        // callback and the page closes. On success, LoginHelper stores the login before the page
        // closes.
        LoginApi.thirdLogin(mActivity, uid, token, name, photo, loginType, extras, new ApiBeanObserver<LoginBean>(mActivity) {

            @Override
            protected void onError(int errorCode, String errorMsg) {

                LogUtil.error(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // -1: 网络请求失败
                if (errorCode == NETWORK_ERROR) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));

                }
                if (UserManager.getInstance().getLoginCallback() != null) {
                    UserManager.getInstance().getLoginCallback().onLoginFail(errorCode, errorMsg, UserManager.getInstance().getLoginType());
                }
                finishSelf();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {

                LoginHelper.saveLogin(mActivity, loginBean);
                finishSelf();

            }

            @Override
            protected String setTag() {
                // The observer tag is this fragment instance's toString, so both requests this
                // page can start carry the same tag.
                return FragmentTokenErrorGame.this.toString();
            }
        });
    }


    /**
     * 游客登录
     */
    private void guestLogin() {

        // Error and success handling match thirdLogin, but no third-party authorization comes
        // first.
        LoginApi.guestLogin(mActivity, new ApiBeanObserver<LoginBean>(mActivity) {

            @Override
            protected void onError(int errorCode, String errorMsg) {

                LogUtil.error(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // -1: 网络请求失败
                if (errorCode == NETWORK_ERROR) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                if (UserManager.getInstance().getLoginCallback() != null) {
                    UserManager.getInstance().getLoginCallback().onLoginFail(errorCode, errorMsg, UserManager.getInstance().getLoginType());
                }
                finishSelf();

            }

            @Override
            protected void onSuccess(LoginBean loginBean) {

                LoginHelper.saveLogin(mActivity, loginBean);
                finishSelf();
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
        // Only the three localized texts are set again from the new context; the click listeners
        // set in setViews stay as they are.
        refreshLanguageText(newContext);
    }
}
