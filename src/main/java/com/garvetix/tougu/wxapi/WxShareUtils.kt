/*
 * Builds WeChat share requests for web pages, plain text and images, and sends them through the
 * WeChat SDK. Each share first checks that WeChat is installed and returns after a toast if it is
 * not. Each share picks the Timeline scene when type is 1 and the Session scene for any other
 * value. A web share first loads its thumbnail with Glide, and either callback then sends the
 * request. A loaded bitmap is compressed first, and a failed load falls back to a bundled logo.
 * compressImage and bmpToByteArray are the helpers that shrink images before they are attached.
 */
package com.garvetix.tougu.wxapi

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.ToastUtils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

object WxShareUtils {
    /**分享Web页面
     * bitmapUrl 图片url链接
     */
    @SuppressLint("CheckResult")
    fun shareWeb(
        context: Context?, appId: String?, webUrl: String?, title: String?,
        content: String?, bitmapUrl: String?, type: Int
    ) {
        try {
            // A null context throws here and is caught and logged by the catch below, so nothing is
            // shared. The try only covers starting the load. Both callbacks run later, outside it.
            Glide.with(context!!.applicationContext)
                .asBitmap()
                .load(bitmapUrl)
                .error(R.mipmap.img_load_fail)
                .into(object : SimpleTarget<Bitmap>() {
                    // The share still goes out on a failed load, with the bundled logo resource as
                    // its thumbnail.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        val bitmap =
                            BitmapFactory.decodeResource(context?.resources, R.mipmap.logo_icons)

                        val wxapi = WXAPIFactory.createWXAPI(context, appId)
                        if (!wxapi.isWXAppInstalled) {
                            ToastUtils.toast(context, "您还没有安装微信")
                            return
                        }
                        val webPage = WXWebpageObject()
                        webPage.webpageUrl = webUrl
                        val msg = WXMediaMessage(webPage)
                        msg.title = title
                        msg.description = content
                        msg.setThumbImage(bitmap)

                        var req: SendMessageToWX.Req = SendMessageToWX.Req()
                        req.transaction = "webpage"
                        req.message = msg
                        req.scene =
                            if (type == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                        wxapi.sendReq(req)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The loaded image is shrunk to a small JPEG-based bitmap before it
                        // becomes the page thumbnail.
                        val bitmap = compressImage(resource)

                        val wxapi = WXAPIFactory.createWXAPI(context, appId)
                        if (!wxapi.isWXAppInstalled) {
                            ToastUtils.toast(context, "您还没有安装微信")
                            return
                        }
                        val webPage = WXWebpageObject()
                        webPage.webpageUrl = webUrl
                        val msg = WXMediaMessage(webPage)
                        msg.title = title
                        msg.description = content
                        msg.setThumbImage(bitmap)

                        var req: SendMessageToWX.Req = SendMessageToWX.Req()
                        req.transaction = "webpage"
                        req.message = msg
                        req.scene =
                            if (type == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                        wxapi.sendReq(req)
                    }
                })
        } catch (e: java.lang.Exception) {
            ZfLog.e("share", e.toString())

        }

    }

    /**分享文本
     * @param type 1 朋友圈 2 微信好友
     */
    fun shareText(context: Context?, appId: String?, text: String?, type: Int) {
        val wxapi = WXAPIFactory.createWXAPI(context, appId)
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.toast(context, "您还没有安装微信")
            return
        }
        val textObj = WXTextObject()
        textObj.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        // The text fills both the text object and the message description.
        msg.description = text

        val req =
            SendMessageToWX.Req()
        // Each kind of share uses one fixed transaction string, "webpage", "text" or "img", so two
        // requests of the same kind carry the same label.
        req.transaction = "text"
        req.message = msg
        req.scene =
            if (type == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        wxapi.sendReq(req)
    }

    /**分享图片
     */
    fun shareImage(context: Context?, appId: String?, bitmap: Bitmap, type: Int) {
        // Any exception from building or sending is only logged, so a failure shows the user no
        // message.
        try {
            val wxapi = WXAPIFactory.createWXAPI(context, appId)
            if (!wxapi.isWXAppInstalled) {
                ToastUtils.toast(context, "您还没有安装微信")
                return
            }
            // 初始化一个WXImageObject对象，填充Bitmap
            val imgObj = WXImageObject(bitmap)

            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            // The full bitmap travels as the image itself. Only a compressed copy, scaled to 100
            // by 100 pixels, becomes the thumbnail. The !! turns a failed decode into an exception
            // that the catch logs, so nothing is sent.
            val newbm = compressImage(bitmap)!!
            // 设置缩略图
            val thumbBmp = Bitmap.createScaledBitmap(newbm, 100, 100, true)
            newbm.recycle()
            // Passing true frees thumbBmp once its PNG bytes are taken, since nothing else here
            // uses it.
            msg.thumbData = bmpToByteArray(thumbBmp, true)

            val req: SendMessageToWX.Req =
                SendMessageToWX.Req()
            req.transaction = "img"
            req.message = msg
            req.scene =
                if (type == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            wxapi.sendReq(req)
        } catch (e: Exception) {
            ZfLog.e("share", e.toString())
        }


    }


    fun getBitmap(context: Context?, bitmapUrl: String): Bitmap {
        var bitmap: Bitmap? = null
        return bitmap!!
    }

    // 压缩图片
    fun compressImage(image: Bitmap): Bitmap? {
        // The first JPEG pass at quality 90 decides whether the loop runs at all.
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 90, baos)
        var options = 90

        // Size is measured in whole KB by integer division, so 29,600 bytes counts as 28 and stops
        // the loop. Example: a 60 KB result is redone at quality 90, then 80, 70 and so on, until
        // it counts 28 or less. Quality never goes below 10, so a large image can still end above
        // 28 KB.
        while (baos.toByteArray().size / 1024 > 28 && options > 0) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10
        }
        // The final bytes are decoded back into a new bitmap, which carries the JPEG loss.
        // decodeStream returns null if the bytes cannot be decoded.
        val isBm = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the value 90 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 90, output)
        // The bytes are already in output when the bitmap is recycled, so recycling here loses no
        // data.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
        return result
    }

}
