/*
 * Base class for the SDK's request observers. Subclasses supply onSuccess, onError(code, msg) and
 * setTag, and this class links the RxJava events to the server's code field and to RequestManager.
 * setTag is called at subscribe, error and complete, so it must return the same value each time
 * for the add and the removes to match.
 */
package com.tortatix.pwrdsdk_lib.api.observer.base;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;
import com.tortatix.pwrdsdk_lib.bean.BaseBean;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of one account-server request: the request is kept in RequestManager under setTag()
 * while it runs; code 0 gives onSuccess(data), a server error onError(code, msg), and a network
 * failure onError(-1, msg).
 */
public abstract class ApiBeanObserver<T> implements Observer<BaseBean<T>> {
    public static final int NETWORK_ERROR = -1;

    protected Context mContext;
    /**
     * Kept from onSubscribe so that error and completion remove the same Disposable.
     */
    private Disposable disposable;

    public ApiBeanObserver(Context context) {
        mContext = context;
    }

    protected abstract void onSuccess(T data);

    protected abstract void onError(int code, String msg);

    protected abstract String setTag();

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        RequestManager.getInstance().add(setTag(), d);
    }

    @Override
    public void onNext(BaseBean<T> bean) {
        // A non-zero code is still a normal emission. The request leaves RequestManager only
        // through onComplete or onError(Throwable).
        if (bean.getCode() == 0) {
            onSuccess(bean.getData());
        } else {
            onError(bean.getCode(), bean.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        RequestManager.getInstance().remove(setTag(), disposable);
        ApiException exception = ApiException.handleException(e);
        // IOException (no connection, timeout) and retrofit's HttpException (non-2xx status)
        // become -1. Other throwables keep the code that ApiException derives. The message comes
        // from ApiException in every case.
        boolean network = e instanceof IOException || e instanceof HttpException;
        onError(network ? NETWORK_ERROR : exception.getCode(), exception.getMessage());
    }

    @Override
    public void onComplete() {
        RequestManager.getInstance().remove(setTag(), disposable);
    }
}
