/*
 * Holds the image resource, message text and button label shown on a placeholder page. The values
 * are either given directly or, when built from a CallBackType, filled with the default
 * load-failure content. The companion object holds shared preset instances.
 */
package com.garvetix.appmodule.callback

import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.appmodule.R

import java.io.Serializable

/**
 * 占位图的一些显示
 */
class CallBackData : Serializable {
    var imgRes = 0
    var tvMess = ""
    var bntStr = ""
    /**
     * Only the CallBackType constructor sets this; the three-value constructor leaves it as EMPTY.
     */
    var callType = CallBackType.EMPTY

    constructor(imgRes: Int, tvMess: String, bntStr: String) {
        this.imgRes = imgRes
        this.tvMess = tvMess
        this.bntStr = bntStr
    }

    constructor(callType: CallBackType) {
        this.callType = callType
        // bulidPage does not look at callType, so every type gets the same failure image, text and
        // button label.
        bulidPage()
    }


    /**
     * @Description : 加载默认的失败页面内容
     */
    private fun bulidPage() {
        imgRes = R.mipmap.img_load_fail
        tvMess = "暂无数据，请稍后重试～"
        bntStr = "刷新重试"
    }

    fun getResImg(): Int {
        return imgRes
    }

    fun getTvMessStr(): String {
        return tvMess
    }

    fun getBntsStr(): String {
        return bntStr
    }

    companion object {
        /**
         * Shared single instances with mutable fields, so changing one changes it for every user.
         */
        val EMPTY_CALLBACK = CallBackData(R.mipmap.empty_content, "暂无内容，请先逛逛", "")
        val EMPTY_LOAD = CallBackData(R.mipmap.ic_prompt_loading, "加载中", "")
        val EMPTY_CHAT_PAPER =
            CallBackData(R.drawable.empty_chat_paper, "大咖名师坐镇，一对一问答\n答疑解惑、个股诊断、战法战绩...", "")


    }
}
