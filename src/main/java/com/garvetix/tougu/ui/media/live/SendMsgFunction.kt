package com.garvetix.tougu.ui.media.live

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable
import kotlin.jvm.internal.Ref

// 用消息参数调用发送消息接口
internal class SendMsgFunction(private val msgParam: Ref.ObjectRef<Any?>) : Function1<MainModuleService, Flowable<Result<LiveMsgData>>> {
    override fun invoke(service: MainModuleService): Flowable<Result<LiveMsgData>> {
        // msgParam.element is read when invoked, not at construction, and must by then hold a
        // MutableMap<String, String>.
        return service.sendMsg(msgParam.element as MutableMap<String, String>)
    }
}
