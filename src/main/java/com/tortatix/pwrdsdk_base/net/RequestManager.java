package com.tortatix.pwrdsdk_base.net;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Requests in flight, kept under their owner's tag (an Activity's or Fragment's toString()), so
 * that they can be cancelled when the owner goes away.
 */
public class RequestManager {
    private static RequestManager instance;
    private final Map<Object, CompositeDisposable> requests = new HashMap<>();

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public synchronized void add(Object tag, Disposable disposable) {
        CompositeDisposable disposables = requests.get(tag);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            requests.put(tag, disposables);
        }
        disposables.add(disposable);
    }

    /**
     * Forgets a finished request without disposing it.
     */
    public synchronized void remove(Object tag, Disposable disposable) {
        CompositeDisposable disposables = requests.get(tag);
        if (disposables != null) {
            disposables.delete(disposable);
            if (disposables.size() == 0) {
                requests.remove(tag);
            }
        }
    }

    public synchronized void cancelRequests(Object tag) {
        CompositeDisposable disposables = requests.remove(tag);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
