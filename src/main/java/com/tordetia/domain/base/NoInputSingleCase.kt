/*
 * Base for use cases with no input. Subclasses build the Single, and executeAsync subscribes on IO
 * and emits on the Android main thread.
 */
package com.tordetia.domain.base

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class NoInputSingleCase<Out> {
    protected abstract fun buildTask(): Single<Out>
    fun executeAsync(): Single<Out> = buildTask()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
