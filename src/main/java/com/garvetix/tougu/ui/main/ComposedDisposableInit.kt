/*
 * Supplies a new, empty RxJava CompositeDisposable each time it is invoked, as a zero-argument
 * function object.
 */
package com.garvetix.tougu.ui.main

import io.reactivex.rxjava3.disposables.CompositeDisposable

// HomeFragment 中 composedDisposable 的延迟初始化
private object ComposedDisposableInit : Function0<CompositeDisposable> {
    override fun invoke(): CompositeDisposable {
        return CompositeDisposable()
    }
}
