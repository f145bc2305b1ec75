package com.garvetix.appmodule.base

import android.app.Application

import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.appmodule.netty.data.BinaryNettyData
import com.garvetix.appmodule.netty.data.NettyElem
import com.garvetix.appmodule.netty.data.SendElem
import com.garvetix.appmodule.netty.listener.NettyRespDataListener
import com.garvetix.appmodule.netty.manager.NettyHelper
import com.garvetix.appmodule.netty.manager.NettyManager

/**
 * 聊天基础ViewModel
 */
open class ModuleChartViewModel(context: Application) : BaseViewModel(context),
                                                        NettyRespDataListener {

    /**
     * Registers with NettyManager on construction, so every instance listens from the start.
     * onCleared is the only place it is removed.
     */
    init {
        subscribe()
    }

    override fun onCleared() {
        // Unregister before super so that NettyManager no longer holds this ViewModel once it is
        // cleared.
        unSubscribe()
        super.onCleared()
    }

    /**
     * 发送消息，Netty
     * @param requestType Int 工单类型
     * @param elem NettyElem
     * @param pszDesc
     */
    fun sendElemMsg(requestType: Int, elem: NettyElem?, pszDesc: String = "") {
        // A null element is dropped and nothing is sent.
        if (elem == null)
            return
        NettyHelper.sendElemMsg(requestType, pszDesc, elem)
    }

    /**
     * 发送消息，Netty
     * @param sendElem SendElem
     */
    fun sendElemMsg(sendElem: SendElem?) {
        if (sendElem == null)
            return
        NettyHelper.sendElemMsg(sendElem)
    }

    /**
     * 发送消息，Netty
     * @param sendElem SendElem
     * @param listener NettyRespDataListener
     */
    fun sendElemMsg(sendElem: SendElem?, listener: NettyRespDataListener?) {
        // The listener is added even when sendElem is null. It stays registered until
        // removeListener is called.
        addListener(listener)
        sendElemMsg(sendElem)
    }

    /**
     * 发送消息，Netty
     * @param requestType Int 工单类型
     * @param elem NettyElem
     * @param pszDesc
     */
    fun sendElemMsg(requestType: Int, elem: NettyElem?, pszDesc: String = "", listener: NettyRespDataListener?) {
        // The listener is added even when elem is null. It stays registered until removeListener
        // is called.
        addListener(listener)
        sendElemMsg(requestType, elem, pszDesc)
    }

    /**
     * 添加接收消息监听回调
     * @param listener
     */
    fun addListener(listener: NettyRespDataListener?) {
        // A null listener is ignored.
        listener?.let {
            NettyManager.instance().addOptionCall(it)
        }
    }

    /**
     * 移除接收消息监听回调
     * @param listener
     */
    fun removeListener(listener: NettyRespDataListener?) {
        listener?.let {
            NettyManager.instance().removeOptionCall(it)
        }
    }

    /**
     * 注册监听
     */
    open fun subscribe() {
        NettyManager.instance().addOptionCall(this)
    }

    /**
     * 解除监听
     */
    open fun unSubscribe() {
        NettyManager.instance().removeOptionCall(this)
    }

    /**
     * 过滤当前工单，匹配返回数据
     * @param msgType Int
     * @param taskId Long
     * @param pszDesc String
     * @param binaryData BinaryNettyData
     */
    override fun onReceived(msgType: Int, taskId: Long, pszDesc: String, binaryData: BinaryNettyData) {

    }
}
