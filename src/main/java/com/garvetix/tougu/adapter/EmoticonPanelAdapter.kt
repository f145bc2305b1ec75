/*
 * Fills a panel with text cells that each show one emoji string from mlist, using the position as
 * the item. A tap on a cell reports that position and its emoji to the EmoticonItemListener.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.TextView

import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.R

import java.io.IOException
import java.io.InputStream

/**
 * allCount sets how many cells the panel shows. When listener is null, taps do nothing.
 */
class EmoticonPanelAdapter(context: Context, private var allCount: Int, private var listener: EmoticonItemListener?) :
    BaselistAdapter<Any>(context, R.layout.emoticonpanel_item) {
    /**
     * 拿一些Emoition表情
     */
    private var mlist = arrayOf(
        "\uD83D\uDE00",
        "\uD83D\uDE04",
        "\uD83D\uDE03",
        "\uD83D\uDE01",
        "\uD83D\uDE06",
        "\uD83D\uDE05",
        "\uD83E\uDD23",
        "\uD83D\uDE02",
        "\uD83D\uDE42",
        "\uD83D\uDE43",
        "\uD83D\uDE09",
        "\uD83D\uDE07",
        "\uD83E\uDD70",
        "\uD83D\uDE0D",
        "\uD83E\uDD29",
        "\uD83D\uDE18",
        "\uD83D\uDE17",
        "\uD83D\uDE1B",
        "\uD83D\uDE1C",
        "\uD83E\uDD2A",
        "\uD83D\uDE1D",
        "\uD83E\uDD11",
        "\uD83E\uDD17",
        "\uD83E\uDD2D", //🤭
        "\uD83E\uDD14", //🤔
        "\uD83E\uDD10", //🤐
        "\uD83E\uDD28", //🤨
        "\uD83D\uDE0C", //😌
        "\uD83D\uDE2A", //😪
        "\uD83E\uDD15", //🤕
        "\uD83E\uDD2E", //🤮
        "\uD83D\uDE35", //😵
        "\uD83D\uDE32", //😲
        "\uD83D\uDE2D", //😭
        "\uD83D\uDE21", //😡
        "\uD83D\uDCA9"  //💩
    )

    private var am: AssetManager? = null

    init {
        am = context.assets
    }

    /**
     * Returns the count passed in, not the size of mlist. convert reads mlist[position], so
     * allCount must be at most the 36 entries or binding a later cell would index past the array.
     */
    override fun getCount(): Int {
        return allCount
    }

    /**
     * Items carry no data of their own; the position stands in for the item, and convert looks the
     * emoji up in mlist.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun convert(holder: BHelper?, item: Any, position: Int, itemCount: Int) {
        holder?.getV<TextView>(R.id.emoticonpanel_item_img)?.run {
            // The emoji is set as plain text on a TextView, so the system font draws it.
            text = mlist[position]
        }
        // The listener is replaced on every bind, so a recycled view reports the position it was
        // last bound to. For example, binding position 3 makes a tap send 3 and mlist[3] to
        // onItemAction.
        holder?.itemView?.setOnClickListener {
            listener?.onItemAction(position, mlist[position])
        }
    }

    private fun loadAssetBitmap(position: Int): Bitmap? {
        var inputStream: InputStream? = null
        try {
            val resources = mContext.resources
            val opts = BitmapFactory.Options()
            opts.inDensity = 480
            opts.inScreenDensity = resources.displayMetrics.densityDpi
            opts.inTargetDensity = resources.displayMetrics.densityDpi
            am?.list("")
            inputStream = am?.open(String.format("emoticon/%d.png", position))
            return BitmapFactory.decodeStream(inputStream, null, opts)
        } catch (e: java.lang.Exception) {
            ZfLog.printStackTrace(e)
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    ZfLog.printStackTrace(e)
                }
            }
        }
        return null
    }
}
