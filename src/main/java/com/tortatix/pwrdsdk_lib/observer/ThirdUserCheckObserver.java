/*
 * Handles the reply to a check of whether a third-party account already exists, and reports
 * through the callback given at construction.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.util.LoginTypeMapper;

public class ThirdUserCheckObserver extends ApiBeanObserver {
    public ThirdUserCheckObserver(Context context, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkThirdUserCallback) {
        super(context);
        this.callback = checkThirdUserCallback;
    }

    private IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback;

    @Override
    protected void onSuccess(Object o) {
        LoginBean loginBean = (LoginBean) o;
        handleCheckResult(loginBean);
    }

    protected void handleCheckResult(LoginBean loginBean){
        // exist 1 reports the account's uid, login type name (mapped from the numeric type by
        // LoginTypeMapper), username and avatar. exist 0 reports that no account exists. Any other
        // value reports nothing.
        if(loginBean.getExist() == 1){
            callback.onCheckSuccess(loginBean.getUid(), LoginTypeMapper.toLoginTypeName(loginBean.getLoginType()), loginBean.getUsername(),loginBean.getAvatar());
        }else if(loginBean.getExist() == 0){
            callback.onCheckIsNull();
        }
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error("---GameThirdGetInfoObserver---onError：" + code +msg);
        // The callback is used without a null check on every path, so the constructor argument
        // must not be null.
        callback.onCheckFail(code, msg);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
