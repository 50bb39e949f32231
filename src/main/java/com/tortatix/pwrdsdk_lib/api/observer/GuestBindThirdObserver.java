/*
 * Handles the reply to a guest's bind with a third-party login. On success the new LoginBean
 * replaces the session and the saved account, then the callback gets the uid. On failure the error
 * is logged and passed on unchanged.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountDao;

/**
 * The guest's account now has the third-party login: the session and saved account take its new
 * type.
 */
public class GuestBindThirdObserver extends ApiBeanObserver<LoginBean> {
    /**
     * Must not be null: both outcomes call it directly.
     */
    private final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback;

    public GuestBindThirdObserver(Context context, IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        UserManager.getInstance().setLoginBean(loginBean);
        // AccountDao deletes any row with the same uid before inserting, so the guest's saved
        // entry is replaced rather than duplicated.
        AccountDao.getInstance().saveAccount(loginBean);
        callback.onBindSuccess(loginBean.getUid());
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("---GuestBindThirdObserver---" + "onError : " + code + msg);
        callback.onBindFail(code, msg);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
