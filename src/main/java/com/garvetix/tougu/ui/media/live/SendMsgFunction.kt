/*
 * Wraps a message parameter map as a function that, given a MainModuleService, returns that
 * service's sendMsg Flowable for the same map object.
 */
package com.garvetix.tougu.ui.media.live

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

// 用消息参数调用发送消息接口
internal class SendMsgFunction(private val msgParam: MutableMap<String, Any>) : Function1<MainModuleService, Flowable<Result<LiveMsgData>>> {
    override fun invoke(service: MainModuleService): Flowable<Result<LiveMsgData>> {
        return service.sendMsg(msgParam)
    }
}
