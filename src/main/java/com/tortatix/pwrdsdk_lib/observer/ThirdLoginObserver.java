/*
 * Handles the reply to a third-party login. Success stores the login through
 * LoginHelper.saveLogin. Failure goes to the login callback held by UserManager, along with the
 * current login type.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;

public class ThirdLoginObserver extends ApiBeanObserver {
    public ThirdLoginObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object o) {
        LoginBean loginBean = (LoginBean) o;
        handleLoginSuccess(loginBean);
    }

    protected void handleLoginSuccess(LoginBean loginBean){
        // A null bean is skipped, and no callback fires in that case.
        if(loginBean != null){
            LoginHelper.saveLogin(mContext, loginBean);
        }
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("--GameThirdLoginObserver--:onError:" + code + msg);
        // The login callback must be set in UserManager before this request is sent, since it is
        // called here without a check.
        UserManager.getInstance().getLoginCallback().onLoginFail(code, msg, UserManager.getInstance().getLoginType());
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
