/*
 * Shows one image per string item, loaded through SimpleLoader into the item_suggest icon with
 * img_load_fail as the failure image.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R

class SuggestImgAdapter(context: Context) : BaselistAdapter<String>(context, R.layout.item_suggest) {


    override fun convert(holder: BHelper?, item: String, position: Int, itemCount: Int) {

        val view = holder?.getV<AppImageView>(R.id.home_function_item_icon)

        // Throws if the holder is null or the layout has no home_function_item_icon view.
        SimpleLoader.loadImage(view!!,item,R.mipmap.img_load_fail)
    }
}
