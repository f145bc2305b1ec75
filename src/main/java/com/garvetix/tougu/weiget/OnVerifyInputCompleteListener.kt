/*
 * Callback that receives the whole entered text once input is complete.
 */
package com.garvetix.tougu.weiget

interface OnVerifyInputCompleteListener {
    /**
     * 输入完毕接口
     * @param str：输入的内容
     */
    fun onCompleteInput(str: String)
}
