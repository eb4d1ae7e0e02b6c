/*
 * Runs callbacks on the Android main thread after a delay or at a fixed period, using RxJava
 * timers. Both timer() and interval() store their subscription in mDisposable, so cancel() stops
 * only the one started most recently. A one-shot timer disposes itself when it completes.
 */
package com.evrebex.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class RxTimer {
    /**
     * Holds the latest subscription from either method, and each new call replaces it.
     */
    private var mDisposable: Disposable? = null

    fun timer(milliSeconds: Long, rxAction: RxAction?) {
        Observable.timer(milliSeconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // Its own subscription: mDisposable may by then hold a later interval().
                private var own: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    own = disposable
                    // Also stored in the shared field so cancel() can stop this delay before it
                    // fires.
                    mDisposable = disposable
                }

                override fun onNext(number: Long) {
                    rxAction?.action(number)
                }

                override fun onError(e: Throwable) {
                    own?.dispose()
                }

                override fun onComplete() {
                    own?.dispose()
                }
            })
    }

    fun interval(milliSeconds: Long, rxAction: RxAction?) {
        Observable.interval(milliSeconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    mDisposable = disposable
                }

                // Delivers 0, 1, 2 and so on, once per period, until cancel() disposes this
                // subscription, because Observable.interval never completes on its own.
                override fun onNext(number: Long) {
                    rxAction?.action(number)
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    fun cancel() {
        // Does nothing when nothing was started or the subscription is already disposed, so
        // calling it twice makes no difference.
        mDisposable?.takeIf { !it.isDisposed }?.let {
            mDisposable!!.dispose()
        }
    }

    interface RxAction {
        /**
         * @param number  从0开始,timer()是1回调,interval()会无限回调
         */
        fun action(number: Long)
    }

}
