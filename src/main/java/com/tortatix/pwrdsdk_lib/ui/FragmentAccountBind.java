/*
 * Shows the page for linking the signed-in account to a Facebook or Google login, and carries out
 * the link. A tap on either row starts third-party authorization through ThirdAuthManager. On
 * success, thirdLogin sends the returned ids and token, together with the current user's token and
 * uid, to LoginApi.bindThirdAccount. How the page ends depends on isFromLoginView, which
 * onInitData reads from the arguments: from the bind hint it saves a LoginBean and finishes,
 * otherwise it returns a bundle carrying a refresh flag. mUserInfo is shared state; it is read at
 * start, replaced after a successful bind, and refreshBindView draws the rows from its type.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.db.AccountDao;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

public class FragmentAccountBind extends BaseLanguageFragment {
    /**
     * Argument key. When true, the page was reached from FragmentBindHint, and both the back path
     * and a successful bind take the login-save route.
     */
    public static final String FROM_OPEN_LOGIN = "from_open_login";
    public static final String TAG = "---FragmentAccountBind---";

    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    /**
     * Current user from UserManager. When it is null, both the bind request and the row refresh
     * are skipped. It is replaced after a successful bind that is not on the login path.
     */
    private UserInfo mUserInfo;
    private boolean isFromLoginView;

    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView mBindHintText;

    @ViewMapping(str_ID = "global_account_bind_fb_go", type = "id")
    private ConstraintLayout mFBBindView;

    @ViewMapping(str_ID = "global_account_bind_google_go", type = "id")
    private ConstraintLayout mGoogleBindView;

    @ViewMapping(str_ID = "global_account_bind_fb_go_text", type = "id")
    private TextView mFBBindGoText;

    @ViewMapping(str_ID = "global_account_bind_google_go_text", type = "id")
    private TextView mGoogleBindGoText;

    @ViewMapping(str_ID = "global_account_bind_fb_go_img", type = "id")
    private ImageView mFBBindGoImg;

    @ViewMapping(str_ID = "global_account_bind_google_go_img", type = "id")
    private ImageView mGoogleBindGoImg;

    @ViewMapping(str_ID = "global_account_bind_fb_img", type = "id")
    ImageView mGlobalAccountBindFbImg;

    @ViewMapping(str_ID = "global_account_bind_google_img", type = "id")
    ImageView mGlobalAccountBindGoogleImg;
    /**
     * Set once a bind succeeds outside the login path, then returned under
     * USER_CENTER_NEED_REFRESH so the caller can tell whether anything changed.
     */
    private boolean isRefresh;
    /**
     * LoginBean handed over by FragmentBindHint. It is saved as the login if the user leaves this
     * page without binding.
     */
    private LoginBean mLoginBeanFromBindHint;

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout thisView = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_account_bind_view"), null);
        // Fills the @ViewMapping fields from the inflated layout. It must run before setViews,
        // which uses them.
        ViewInjector.inject(this, thisView);
        setViews();
        return thisView;
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromLoginView = bundle.getBoolean(FROM_OPEN_LOGIN, false);
            // May be null if the hint had no bean. goBackByType then saves no login and does not
            // finish.
            mLoginBeanFromBindHint = bundle.getParcelable(FragmentBindHint.BIND_HINT_LOGINBEAN);
        }
        mUserInfo = UserManager.getInstance().getUserInfo();
    }

    /**
     * Stores the bean through LoginHelper before closing, so the login path ends with that bean
     * saved.
     */
    private void goBackAndCallLoginSuccess(LoginBean loginBean) {
        LoginHelper.saveLogin(mActivity, loginBean);
        finishSelf();
    }

    private void goBackAndCallOnActivityResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FragmentUserCenter.USER_CENTER_NEED_REFRESH, isRefresh);
        goBack(bundle);
    }

    /**
     * Single exit for both the system back key and the header back arrow. On the login path it
     * saves the handed-over bean and finishes, but only when a bean exists. Otherwise it returns
     * to the caller with the refresh flag.
     */
    private void goBackByType() {
        if (isFromLoginView) {
            if (mLoginBeanFromBindHint != null) {
                goBackAndCallLoginSuccess(mLoginBeanFromBindHint);
            }
        } else {
            goBackAndCallOnActivityResult();
        }
    }

    @Override
    public void onBackPressed() {
        goBackByType();
    }

    /**
     * from is both the provider key given to ThirdAuthManager and the value the result switch maps
     * to a login type: "fb" gives 1, "google" gives 2, and anything else is only logged.
     */
    private void thirdAuth(final String from) {
        ThirdAuthManager.getInstance().authorize(mActivity, from, new ThirdAuthListener() {

            @Override
            public void onLoginSuccess(String openId, String nickname, String unionId, String icon, String authToken, String extra) {
                LogUtil.info(TAG + "onLoginSuccess : " + from);
                // login type 1: Facebook, 2: Google
                switch (from) {
                    case "fb":
                        thirdLogin(openId, authToken, 1, nickname, icon, extra);
                        break;
                    case "google":
                        thirdLogin(openId, authToken, 2, nickname, icon, extra);
                        break;
                    default:
                        LogUtil.error(TAG + "third login type is error");
                        break;
                }

            }

            @Override
            public void onLoginFail() {
                LogUtil.error(TAG + "onLoginFail : ");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onLoginCancel() {
                LogUtil.info(TAG + "onLoginCancel : ");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_bind_cancel_hint"));
            }
        });
    }

    private void initResourcesView(Context context) {
        mGlobalAccountBindFbImg.setVisibility(View.GONE);
        mGlobalAccountBindGoogleImg.setVisibility(View.GONE);

        mHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_account_bind_title"));
        mBindHintText.setText(ResourceUtil.getString(context, "global_lib_account_bind_hint"));
        mFBBindGoText.setText(ResourceUtil.getString(context, "global_lib_bind_hint_go"));
        mGoogleBindGoText.setText(ResourceUtil.getString(context, "global_lib_bind_hint_go"));
    }

    /**
     * Any type other than 2 is reported as the Facebook result.
     */
    private void recordBindEvent(int loginType, String result) {
        if (loginType == 2) {
            EventTracker.trackGoogleBindResult(mActivity, result);
        } else {
            EventTracker.trackFbBindResult(mActivity, result);
        }
    }

    /**
     * Binds only when there is a current user, sending that user's token and uid alongside the
     * third-party openId and authToken. Failures are logged and tracked, and only NETWORK_ERROR
     * gets a toast.
     */
    private void thirdLogin(String openId, String authToken, final int loginType, String nickname, String avatar, String extra) {
        if (mUserInfo != null) {
            LoginApi.bindThirdAccount(mActivity, mUserInfo.getToken(), mUserInfo.getUid(), openId, authToken, loginType, nickname, avatar, extra, new ApiBeanObserver<LoginBean>(mActivity) {
                @Override
                protected void onError(int errorCode, String errorMsg) {
                    recordBindEvent(loginType, "failed");
                    LogUtil.error("---DataObserver--- errorMsg : " + errorMsg);
                    if (errorCode == NETWORK_ERROR) {
                        ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
                    }
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    recordBindEvent(loginType, "success");
                    LogUtil.info("---DataObserver---onSuccess : " + loginBean.toString());
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_bind_success_hint"));

                    // On the login path, the new bean becomes the saved login and the page closes.
                    // Otherwise the page stays open: UserManager and AccountDao are updated, then
                    // mUserInfo is re-read before refreshBindView so the rows reflect the new
                    // type.
                    if (isFromLoginView) {
                        goBackAndCallLoginSuccess(loginBean);
                    } else {
                        isRefresh = true;
                        UserManager.getInstance().setLoginBean(loginBean);
                        mUserInfo = UserManager.getInstance().getUserInfo();
                        AccountDao.getInstance().saveAccount(loginBean);
                        refreshBindView(mActivity);
                    }
                }

                @Override
                protected String setTag() {
                    return FragmentAccountBind.this.toString();
                }
            });
        }
    }

    private void refreshBindView(Context context) {
        if (mUserInfo != null) {
            // Type 1 marks the Facebook row as bound: its bound image is shown, its go text and go
            // image are hidden, and it stops taking clicks. The Google row is hidden. Type 2
            // mirrors this, and any other type leaves both rows as they were.
            int type = Integer.valueOf(mUserInfo.getType());
            if (1 == type) {
                mFBBindGoText.setVisibility(View.GONE);
                mGlobalAccountBindFbImg.setVisibility(View.VISIBLE);
                mFBBindGoImg.setVisibility(View.GONE);
                mFBBindView.setClickable(false);
                mGoogleBindView.setVisibility(View.GONE);
            } else if (2 == type) {
                mGoogleBindGoText.setVisibility(View.GONE);
                mGoogleBindGoImg.setVisibility(View.GONE);
                mGoogleBindView.setClickable(false);
                mGlobalAccountBindGoogleImg.setVisibility(View.VISIBLE);
                mFBBindView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        refreshView(context);
    }

    /**
     * Order matters: initResourcesView hides both bound images, then refreshBindView shows the one
     * that matches the user's type.
     */
    private void refreshView(Context context) {
        initResourcesView(context);
        refreshBindView(context);
    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        // The close callback is left empty, so only the back arrow acts, through goBackByType.
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBackByType();
            }
        });

        mGoogleBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdAuth("google");
            }
        });

        mFBBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdAuth("fb");
            }
        });

        // Draws the texts and bind state once at creation. refreshViewForLanguageChanged repeats
        // this when the language changes.
        refreshView(mActivity);
        EventTracker.trackBindPageView(mActivity);
    }

}
