/*
 * Handles the reply to a new-guest login request. It reports to the optional callback given at
 * construction, then passes the login to LoginHelper.onNewGuestLoginSuccess.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;

public class NewGuestLoginObserver extends ApiBeanObserver {
    public NewGuestLoginObserver(Context context, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestLoginCallback) {
        super(context);
        this.callback = newGuestLoginCallback;
    }

    private IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback;

    @Override
    protected void onSuccess(Object o) {
        LoginBean loginBean = (LoginBean) o;
        handleLoginSuccess(loginBean);
    }

    protected void handleLoginSuccess(LoginBean loginBean){
        LogUtil.debug("---GameNewGuestObserver---" + "onSuccess : " + loginBean.toString());
        // The callback may be null. When present, it receives the uid and token before LoginHelper
        // processes the login, so it runs first even if the later handling fails.
        if(callback!=null){
            callback.onNewGuestSuccess(loginBean.getUid(), loginBean.getToken());
        }
        LoginHelper.onNewGuestLoginSuccess(mContext, loginBean);
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("---GameNewGuestObserver---" + "onError : " + code +msg);
        // Errors are passed only to the callback, so with a null callback a failure is just
        // logged.
        if(callback!=null){
            callback.onNewGuestFail(code,msg);
        }

    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
