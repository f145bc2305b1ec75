/*
 * Shows a list of image URLs as rounded images. Tapping any image opens a photo preview over the
 * adapter's whole list, starting at the tapped index.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.GuangData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity

class HomeGuangChildAdapter(context: Context) :
    BaseRvAdapter<String>(context, R.layout.item_home_only_image) {

    private var itemSelectListener: OnItemChildClick? = null

    override fun convert(holder: ItemView?, item: String, position: Int, itemCount: Int) {
        val iv = holder?.getView<ImageView>(R.id.iv_img)
        // The corner radius is the dimen_5px resource converted to pixels. If loading fails,
        // img_load_fail is shown.
        SimpleLoader.loadRadius(
            iv!!,
            item,
            mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
            R.mipmap.img_load_fail
        )
        // The position passed here is the one captured when this view was bound.
        iv.setOnClickListener {
            // Tapping any image previews the whole list from the tapped image; the cast requires
            // mData to be an ArrayList.
            PhotoPreActivity.previewPhotos(mContext, mData as ArrayList<String>, position)
        }
    }

    interface OnItemChildClick {
        fun click(type: Int, data: GuangData)
    }

}
