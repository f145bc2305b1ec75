/*
 * List-view adapter that loads each image URL string into its cell's ImageView, showing
 * img_load_fail if loading fails. Binding sets up no click handling.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData

class HomeGuangItemAdapter(context: Context, private var onQuickEnterListener: OnQuickEnterListener) :
    BaselistAdapter<String>(context, R.layout.item_home_only_image) {

    override fun convert(holder: BHelper?, item: String, position: Int, itemCount: Int) {
       val iv= holder?.getV<ImageView>(R.id.iv_img)
        SimpleLoader.loadImage(iv!!,item,R.mipmap.img_load_fail)
    }

    interface OnQuickEnterListener {
        fun quickEnter(homeBannerData: HomeBannerData)
    }

}
