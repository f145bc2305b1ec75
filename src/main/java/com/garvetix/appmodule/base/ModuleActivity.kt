/*
 * Base activity for the module that keeps CustomActivity's initData, onResume and onPause
 * behaviour and adds agentEvent overloads for event statistics that take an id, a label or a map.
 */
package com.garvetix.appmodule.base

import android.os.Bundle

import com.garvetix.applibs.vo.CustomActivity

open class ModuleActivity : CustomActivity() {
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * 日志统计使用
     */
    fun agentEvent(eventId: String) {
    }

    /**
     * 日志统计使用
     */
    fun agentEvent(eventId: String, eventLabel: String) {
    }

    /**
     * 日志统计使用
     */
    fun agentEvent(eventId: String, map: Map<String, Any>) {
    }
}
