package com.lanridor.kboxnewtran.activity

import android.util.Log
import com.lanridor.kboxnewtran.model.Netcode
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Observes the saving of the watch history: nothing waits for it, a failure is logged. */
open class EpisodeObserver : Observer<Netcode> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: Netcode) {
        if (t.code != 200) Log.w(javaClass.simpleName, "not saved: ${t.code}")
    }

    override fun onError(e: Throwable) {
        Log.w(javaClass.simpleName, "not saved", e)
    }

    override fun onComplete() {}
}
