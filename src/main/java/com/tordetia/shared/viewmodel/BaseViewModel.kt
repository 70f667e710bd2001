package com.tordetia.shared.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Subscriptions added to the bag are disposed when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel() {
    private val disposableBag = CompositeDisposable()

    protected fun addToDisposableBag(disposable: Disposable) {
        disposableBag.add(disposable)
    }

    override fun onCleared() {
        disposableBag.clear()
        super.onCleared()
    }
}
