/*
 * Application class whose initData first runs the parent's setup, then configures three shared
 * services in order: a fixed thread pool, the network builder with URL and parameter interceptors,
 * and LoadSir status pages with OtherCallBack as the default.
 */
package com.garvetix.appmodule

import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.loadsir.core.LoadSir
import com.garvetix.applibs.net.Builder
import com.garvetix.appmodule.callback.OtherCallBack
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.appmodule.net.url.ParamInterceptor
import com.garvetix.appmodule.net.url.UrlInterceptor

open class ModuleApps : AppAppliction() {

    override fun initData() {
        super.initData()
        initThread()
        initNet()
        initLoadSir()
    }

    /**
     * 创建Api配置信息
     */
    private fun initNet() {
        Builder().addIntercept(UrlInterceptor())
                .addIntercept(ParamInterceptor())
                .build()
    }

    /**
     * 线程池
     */
    private fun initThread() {
        PoolThread.ThreadBuilder
                .createFixed(10)
                .build()
    }

    private fun initLoadSir() {
        // OtherCallBack is registered and made the default, with LOADING as the default type. This
        // matches the fragments' showView, which posts OtherCallBack for every state other than
        // success.
        LoadSir.beginBuilder()
                .addCallback(OtherCallBack())//添加各种状态页
                .setDefaultCallback(OtherCallBack::class.java) //设置默认状态页
                .setDefaultCallType(CallBackType.LOADING)
                .commit()
    }

}
