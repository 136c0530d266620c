// Stand-in for Novate's com.tamic.novate.BaseSubscriber: the callbacks Novate calls for one request.
package com.tamic.novate;

import android.content.Context;

public abstract class BaseSubscriber<T> {

    public BaseSubscriber() {
    }

    public BaseSubscriber(Context context) {
    }

    /** Before the request, on the caller's thread. */
    public void onStart() {
    }

    /** On the main looper after onNext or onError. */
    public void onCompleted() {
    }

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);
}
