/*
 * On a successful logout reply, deletes the current user's stored account, clears the in-memory
 * user info and reports success to the logout callback. On error it reports the code and message
 * to that callback.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDao;

public class LogoutObserver extends ApiBeanObserver<Object> {
    public LogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object o) {
        final UserInfo user = UserManager.getInstance().getUserInfo();
        // Order matters here: the uid is read from the user info before clearUserInfo wipes it.
        AccountDao.getInstance().deleteAccount(user.getUid());
        UserManager.getInstance().clearUserInfo();
        UserManager.getInstance().getLogoutCallback().onLogoutSuccess();
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("---GameLogoutObserver---" + "onError : " + code +msg);
        UserManager.getInstance().getLogoutCallback().onLogoutFail(code, msg);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
