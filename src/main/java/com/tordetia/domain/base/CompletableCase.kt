/*
 * Base for use cases that take input and return no value. Subclasses build the Completable, and
 * executeAsync runs it on IO and reports on the main thread.
 */
package com.tordetia.domain.base

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class CompletableCase<In> {
    protected abstract fun buildTask(data: In): Completable
    fun executeAsync(data: In): Completable = buildTask(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
