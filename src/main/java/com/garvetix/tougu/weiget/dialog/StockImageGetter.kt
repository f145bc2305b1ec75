/*
 * Supplies drawables for images in HTML shown in the tv_stock view of a LiveGetStockDialog.
 * getDrawable returns an empty LevelListDrawable at once and fills it in later, when ImageLoader
 * finishes. It then resets the view's text so the layout is measured again with the image's size.
 */
package com.garvetix.tougu.weiget.dialog

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.view.View
import android.widget.TextView
import com.garvetix.tougu.R
import io.rong.imageloader.core.ImageLoader
import io.rong.imageloader.core.assist.FailReason
import io.rong.imageloader.core.listener.ImageLoadingListener

/**
 * 动态加载html中的网络内容
 */
internal class StockImageGetter(private val dialog: LiveGetStockDialog) : Html.ImageGetter {

    /**
     * The returned drawable starts with no levels and zero bounds, so the image takes no space
     * until loading completes; failed or cancelled loads leave it that way.
     */
    override fun getDrawable(s: String?): Drawable {
        val levelListDrawable = LevelListDrawable()
        ImageLoader.getInstance().loadImage(s, object : ImageLoadingListener {
            override fun onLoadingStarted(s: String,
                                          view: View?) {
            }

            override fun onLoadingFailed(path: String,
                                         view: View?, failReason: FailReason?) {
            }

            override fun onLoadingComplete(imageUri: String, view: View?, result: Bitmap?) {
                try {
                    // Results that arrive after the dialog has been closed are dropped.
                    if (result != null && dialog.isShowing) {
                        val drawable = BitmapDrawable(dialog.mContext!!.resources, result)
                        levelListDrawable.addLevel(1, 1, drawable)
                        val levelListHeight = Math.round(result.height * dialog.mContext!!.resources.displayMetrics.density)
                        val levelListWidth = Math.round(result.width * dialog.mContext!!.resources.displayMetrics.density)

                        // Fit the image into the text area, scaling the height proportionally
                        val contentWidth = (dialog.findViewById<TextView>(R.id.tv_stock).width - dialog.findViewById<TextView>(R.id.tv_stock).paddingLeft - dialog.findViewById<TextView>(R.id.tv_stock).paddingRight)
                        // The size is scaled by screen density, then narrowed to fit the text
                        // area. A 300 by 200 bitmap at density 2 becomes 600 by 400; with 500
                        // pixels of content width, the bounds become 500 by 333 after integer
                        // division.
                        val width = if (contentWidth > 0 && contentWidth < levelListWidth) contentWidth else levelListWidth
                        val height = levelListHeight * width / levelListWidth
                        levelListDrawable.setBounds(0, 0, width, height)
                        levelListDrawable.level = 1

                        val text = dialog.findViewById<TextView>(R.id.tv_stock).text
                        // Setting the same text again makes the TextView lay out anew and pick up
                        // the new bounds.
                        dialog.findViewById<TextView>(R.id.tv_stock).text = text
                        dialog.findViewById<TextView>(R.id.tv_stock).refreshDrawableState()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onLoadingCancelled(imageUri: String, view: View?) {
            }
        })

        return levelListDrawable
    }
}
