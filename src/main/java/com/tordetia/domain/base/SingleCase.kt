/*
 * Base for use cases that take input and emit one value. executeAsync wraps the subclass-built
 * Single with IO subscription and main-thread delivery.
 */
package com.tordetia.domain.base

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class SingleCase<In, Out> {
    protected abstract fun buildTask(data: In): Single<Out>

    fun executeAsync(data: In): Single<Out> = buildTask(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
