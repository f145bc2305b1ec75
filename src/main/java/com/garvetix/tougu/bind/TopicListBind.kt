/*
 * Styles topic list rows by rank: the first three positions get their own icon and background
 * drawable and show the first line view, and every later row shows the second line view instead.
 */
package com.garvetix.tougu.bind

import android.graphics.Color
import android.widget.LinearLayout
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R

class TopicListBind : IItemBind<Any> {
    override fun bind(holder: ItemView?, data: Any, position: Int, itemCount: Int) {
        val rootLayout = holder?.getView<LinearLayout>(R.id.topiclist_item_root)
        val ivImg = holder?.getView<AppImageView>(R.id.topiclist_item_img)
        val ivIcon = holder?.getView<AppImageView>(R.id.topiclist_item_icon)
        SimpleLoader.loadImage(ivImg!!, "", R.mipmap.img_load_fail)
        // Positions 0, 1 and 2 map to topic_one, topic_two and topic_three; position 2 reaches the
        // else branch because only 0 to 2 enter this block.
        if (position < 3) {
            holder?.setVisible(R.id.topiclist_item_line1, true)
            holder?.setVisible(R.id.topiclist_item_line2, false)

            when (position) {
                0 -> {
                    SimpleLoader.loadLocalImage(ivIcon!!, R.mipmap.topic_one, R.mipmap.img_load_fail)
                    rootLayout?.setBackgroundResource(R.drawable.topiclist_item_bg1)
                }
                1 -> {
                    SimpleLoader.loadLocalImage(ivIcon!!, R.mipmap.topic_two, R.mipmap.img_load_fail)
                    rootLayout?.setBackgroundResource(R.drawable.topiclist_item_bg2)
                }
                else -> {
                    SimpleLoader.loadLocalImage(
                        ivIcon!!,
                        R.mipmap.topic_three,
                        R.mipmap.img_load_fail
                    )
                    rootLayout?.setBackgroundResource(R.drawable.topiclist_item_bg3)
                }
            }
        } else {
            holder?.setVisible(R.id.topiclist_item_line1, false)
            holder?.setVisible(R.id.topiclist_item_line2, true)
            // Resource 0 clears the icon and the background is made transparent, so a view bound
            // earlier at a top-three position keeps none of that styling here.
            ivIcon?.setImageResource(0)
            rootLayout?.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
