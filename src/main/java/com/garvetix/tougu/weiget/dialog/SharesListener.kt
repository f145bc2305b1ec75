/*
 * Callback that ShareDialog uses to report a share tap and who shares.
 */
package com.garvetix.tougu.weiget.dialog

import com.valvanor.fjjhclient.data.ShareData

interface SharesListener {

    /**
     * stat  1 表示直接分享好 返回 2 则自己调用微信分享
     */
    fun shareBack(stat: Int, type: Int, shareData: ShareData?)
}
