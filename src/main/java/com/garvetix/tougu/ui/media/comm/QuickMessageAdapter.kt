/*
 * Binds quick-message items to rows, showing each item's mediaName and, when it has one, a
 * thumbnail loaded with Glide. Rows that have no thumbnail hide the image view. The isDark flag
 * picks the row background, and setTheme changes the flag and redraws every row.
 */
package com.garvetix.tougu.ui.media.comm

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.data.MediaListBean

/**
 * The wrapping lambda force-unwraps the index, bean and state, so a null value from the base
 * adapter throws NullPointerException before itemListener runs.
 */
class QuickMessageAdapter(context: Context, itemListener: (index: Int, bean: MediaListBean, state:Int) -> Unit, dark:Boolean = false): SimpleBaseAdapter<MediaListBean>(context, R.layout.item_live_chat_quick, { i, b, st -> itemListener(i!!, b!!, st!!) }){
    private var isDark:Boolean = dark

    override fun onConvert(holder: ItemView?, item: MediaListBean, position: Int, itemCount: Int) {
        // The dark background is white at alpha 0x1a, about 10% opacity. The light background is
        // opaque white.
        holder?.setBackgroundColor(R.id.itemBg,if (isDark)Color.parseColor("#1affffff") else Color.parseColor("#ffffffff"))
        holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, if (isDark)Color.parseColor("#ff999999") else Color.parseColor("#ff999999"))
        holder?.setText(com.garvetix.appmodule.R.id.nameTxt,item?.mediaName)
        val img = holder?.getView<ImageView>(R.id.icoImg)
        // The image view is set visible in this branch and hidden in the other, so a reused row
        // always matches its current item. A failed load shows img_load_fail.
        if(!item?.mediaThumbnail.isNullOrEmpty() && img != null){
            img.visibility = View.VISIBLE
            Glide.with(holder?.context!!).load(item?.mediaThumbnail).error(R.mipmap.img_load_fail).into(img)
        }else{
            img?.visibility = View.GONE
        }
    }

    fun setTheme(isDark:Boolean){
        this.isDark = isDark
        // The whole list is rebound, because every row's colours depend on isDark.
        notifyDataSetChanged()
    }
}
