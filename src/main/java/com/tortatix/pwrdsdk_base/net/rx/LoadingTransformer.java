/*
 * Builds an RxJava transformer that subscribes to a request on the io scheduler and delivers its
 * results on the Android main thread. It can optionally show a non-cancelable loading dialog while
 * the stream is active. The dialog is shown when the stream is subscribed and dismissed in
 * doFinally, which runs on completion, error or disposal. Exceptions from show or dismiss, such as
 * when the hosting activity is gone, are caught and logged rather than rethrown.
 */
package com.tortatix.pwrdsdk_base.net.rx;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoadingTransformer {
    private LoadingDialog loadingDialog;
    private final String logTag="--Transformer--";

    /**
     * The dialog is created once per transformer and shared by every stream that transformer
     * wraps.
     */
    public LoadingTransformer(Context context) {
        loadingDialog=new LoadingDialog(context);
        loadingDialog.setCancelable(false);//禁止用户取消dialog
    }

    public  <T> ObservableTransformer<T, T> withLoading(final boolean withLoading) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> observable) {
                // The upstream source starts on io because the subscribeOn closest to it decides
                // where it is subscribed. The later subscribeOn on the main thread only affects
                // the subscription path above it, so the doOnSubscribe callback, and with it the
                // dialog, runs on the main thread.
                return  observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                if(withLoading&&loadingDialog!=null){
                                    try {
                                        loadingDialog.show();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        LogUtil.error(logTag+"dialog activity销毁");
                                    }
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                // The same flag and null check as on subscribe, so a stream that
                                // showed no dialog never calls dismiss.
                                if(withLoading&&loadingDialog!=null){
                                    try {
                                        loadingDialog.dismiss();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        LogUtil.error(logTag+"dialog activity销毁");
                                    }
                                }
                            }
                        });
            }
        };
    }


}
