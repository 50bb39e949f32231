/*
 * Handles the reply to a guest login request. A successful LoginBean goes to
 * LoginHelper.saveLogin, which takes over from there. A failure is logged and passed to the login
 * callback from UserManager, together with the current login type.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;

public class GuestLoginObserver extends ApiBeanObserver {
    public GuestLoginObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object o) {
        LoginBean loginBean = (LoginBean) o;
        handleLoginSuccess(loginBean);
    }

    protected void handleLoginSuccess(LoginBean loginBean){
        LogUtil.debug("---GameGuestLoginObserver---" + "onSuccess : " + loginBean.toString());
        LoginHelper.saveLogin(mContext, loginBean);
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("---GameGuestLoginObserver---" + "onError : " + code +msg);
        // The login callback may be unset, so a failure is reported only when one exists;
        // otherwise it is just logged.
        if(UserManager.getInstance().getLoginCallback() != null){
            UserManager.getInstance().getLoginCallback().onLoginFail(code, msg, UserManager.getInstance().getLoginType());
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
