/*
 * Handles the reply to a login with a saved token. Success stores the login through
 * LoginHelper.saveLogin. Error code 20001 opens the login screen on the token-error page, and any
 * other error goes to the login callback held by UserManager.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorGame;

public class TokenLoginObserver extends ApiBeanObserver {
    /**
     * loginType is kept only to hand it to the token-error page.
     */
    public TokenLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    private int loginType;

    @Override
    protected void onSuccess(Object o) {
        LoginBean loginBean = (LoginBean) o;
        handleLoginSuccess(loginBean);
    }

    protected void handleLoginSuccess(LoginBean loginBean){
        LogUtil.debug("---GameTokenLoginObserver---" + "onSuccess : " + loginBean.toString());
        LoginHelper.saveLogin(mContext, loginBean);
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("---GameTokenLoginObserver---" + "onError：" + code +msg);
        // token invalid: let the user pick how to log in again
        if(code == 20001){
            // The page receives the login type under the key "login_type". No login callback fires
            // on this path.
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", loginType);
            Intent intent = ActivityLogin.getIntent(mContext,FragmentTokenErrorGame.class,bundle);
            mContext.startActivity(intent);
        }else{
            UserManager.getInstance().getLoginCallback().onLoginFail(code, msg, UserManager.getInstance().getLoginType());
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
