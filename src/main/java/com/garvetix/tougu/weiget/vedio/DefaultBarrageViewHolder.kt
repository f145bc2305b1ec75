/*
 * Holds one barrage item view for the danmaku view cache and looks up its text view once, at
 * construction.
 */
package com.garvetix.tougu.weiget.vedio

import android.view.View
import android.widget.TextView

import com.garvetix.tougu.R

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer

class DefaultBarrageViewHolder(itemView: View) : ViewCacheStuffer.ViewHolder(itemView) {

    var barrageTxt: TextView?=itemView.findViewById(R.id.barrageTxt)

}
