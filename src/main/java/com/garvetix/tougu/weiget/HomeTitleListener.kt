package com.garvetix.tougu.weiget

/**
 * 标题栏
 */
interface HomeTitleListener {
    //标题栏按钮点击事件
    fun onTitleAction(actionType: Int)

    //栏目点击
    fun onCLick(fromType: Int, columnId: Int, jumpUrl: String)
}
