/*
 * Wraps a message parameter map as a function that, given the service, calls sendMsg and returns
 * its Flowable of message data results.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService

import io.reactivex.rxjava3.core.Flowable

class SendMsgRequest (
    val msgParam: MutableMap<String,Any>
):((MainModuleService) -> Flowable<Result<LiveMsgData>>){
    override fun invoke(service: MainModuleService): Flowable<Result<LiveMsgData>> {
        return service.sendMsg(msgParam)
    }
}
