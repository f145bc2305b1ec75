/*
 * Supplies pages to a banner in which each page is a whole list of HomeBannerData. Every page
 * inflates item_home_function, and its holder finds the grid view that will show that list. The
 * banner base class starts with an empty ArrayList as its data.
 */
package com.garvetix.tougu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter
import com.garvetix.applibs.view.MyGridView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData

class FunctionBannerAdapter : BannerAdapter<List<HomeBannerData>, FunctionBannerAdapter.BannerHolder>(ArrayList()) {

    /**
     * parent may be null here. The layout is inflated without attaching, because the RecyclerView
     * attaches the returned holder's view itself.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_function, parent, false)
        return BannerHolder(view)
    }

    override fun onBindViewHolder(holder: BannerHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindView(
        holder: BannerHolder?,
        item: List<HomeBannerData>?,
        position: Int,
        size: Int
    ) {
    }

    class BannerHolder(itemView: View) :RecyclerView.ViewHolder(itemView){

        var home_function: MyGridView = itemView.findViewById<MyGridView>(R.id.item_home_function)

    }

}
