/*
 * Turns a view's clicks into an RxJava Flowable: the click listener forwards each click to the
 * emitter saved by the latest subscription.
 */
package com.garvetix.appmodule.rxviews

import android.view.View
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

class ClickSubscribe(mView: View?): FlowableOnSubscribe<View> {

    private var emitter:FlowableEmitter<View>?=null

    init {
        mView?.setOnClickListener {
            // Clicks made before anyone subscribes are dropped, because the emitter is still null.
            emitter?.onNext(it)
        }
    }

    override fun subscribe(emitter: FlowableEmitter<View>) {
        this.emitter = emitter
    }
}
