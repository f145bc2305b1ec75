/*
 * Fills each row with an Invest's name, fans, rounded avatar, label and description, and styles
 * the follow button from item.followed. A tap on the follow button passes the item and its
 * position to the host's OnFollowChangeListener, while a tap on the rest of the row opens
 * AdvisorDetailActivity.toLiveInfo with icId as a string. The adapter only displays followed and
 * never changes it, so the button switches only after the host updates the item and the row is
 * bound again.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.Invest
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity

/**
 * 我的------》我的关注
 */
class MyFollowAdapter(
    context             : Context,
    onFollowChangeListener: OnFollowChangeListener
) :
    BaseRvAdapter<Invest>(context, R.layout.item_follow){

    private var onFollowChangeListener : OnFollowChangeListener? = onFollowChangeListener

    override fun convert(holder: ItemView?, item: Invest, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_follow)?.text = item.name
        holder?.getView<TextView>(R.id.tv_fans)?.text = item.fans
        // The !! means a null holder throws here instead of being skipped like the null-safe calls
        // around it.
        SimpleLoader.loadRadius(holder?.getView<ImageView>(R.id.iv_head)!!, item.avatar,5,R.mipmap.img_load_fail)
        holder?.getView<TextView>(R.id.tv_listtop)?.text = item.label
        holder?.getView<TextView>(R.id.tv_introduce)?.text = item.desc

        // Only a value of exactly 1 counts as followed. Any other value, such as 0 or 2, shows the
        // +关注 text and colours.
        if (item.followed == 1){
            holder?.getView<TextView>(R.id.tv_guanzhu)?.text = "已关注"
            holder?.getView<TextView>(R.id.tv_guanzhu)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_20))
            holder?.getView<TextView>(R.id.tv_guanzhu)?.setBackgroundResource(R.drawable.bg_cccccc_4radius_strock)
        }else{
            holder?.getView<TextView>(R.id.tv_guanzhu)?.text = "+关注"
            holder?.getView<TextView>(R.id.tv_guanzhu)?.setTextColor(mContext!!.resources.getColor(R.color.blue))
            holder?.getView<TextView>(R.id.tv_guanzhu)?.setBackgroundResource(R.drawable.bg_fa541c_2radius_strock)
        }
        holder?.getView<TextView>(R.id.tv_guanzhu)?.setOnAntiShakeClickListener {
            onFollowChangeListener?.change(item ,position)
        }

        // This row listener is set separately from the button's, so the two taps lead to different
        // actions.
        holder?.itemView.setOnAntiShakeClickListener {
            AdvisorDetailActivity.toLiveInfo(mContext, item.icId.toString(),"")
        }
    }

    /**
     * Called with the bound item and the position it had when its row was bound.
     */
    interface OnFollowChangeListener {
        fun change(invest: Invest,position:Int)
    }

}
