package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService

import io.reactivex.rxjava3.core.Flowable

import kotlin.jvm.internal.Ref

class SendMsgRequest (
    val msgParam: Ref.ObjectRef<MutableMap<String,Any>>
):((MainModuleService) -> Flowable<Result<LiveMsgData>>){
    override fun invoke(p1: MainModuleService): Flowable<Result<LiveMsgData>> {
        // msgParam.element is read at call time, so any earlier change to the ref is sent.
        return p1.sendMsg(msgParam.element)
    }
}
