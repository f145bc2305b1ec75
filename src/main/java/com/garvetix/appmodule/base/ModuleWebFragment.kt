/*
 * Web fragment base that reports page start and end to Umeng analytics on resume and pause, and
 * wraps event reporting.
 */
package com.garvetix.appmodule.base

import com.umeng.analytics.MobclickAgent
import com.garvetix.applibs.vo.CustomWebFragment
import com.garvetix.appmodule.utils.UMHelper

/**
 * 包含埋点统计的WebFragment
 *
 */
abstract class ModuleWebFragment : CustomWebFragment() {

    /**
     * Lazily holds the runtime subclass's simple name, so each subclass reports under its own
     * name.
     */
    val mCurPageName: String by lazy { javaClass.simpleName }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(mCurPageName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(mCurPageName)
    }


    fun agentEvent(eventId: String) {
        UMHelper.onEvent(requireContext(),eventId)

    }

    fun agentEvent(eventId: String, eventLabel: String) {
        UMHelper.onEvent(requireContext(),eventId, eventLabel)
    }

    fun agentEvent(eventId: String, map: Map<String, Any>) {
        // Uses the nullable context here, while the other overloads use requireContext.
        MobclickAgent.onEventObject(context, eventId, map)
    }

}
