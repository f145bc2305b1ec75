/*
 * Holds one row's views, looked up by id once when the holder is created, so binding code can
 * reach them without searching again.
 */
package com.garvetix.tougu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.R

class TextImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var iv_head: ImageView? = itemView?.findViewById(R.id.iv_head)
    var tv_name: TextView? = itemView?.findViewById(R.id.tv_name)
    var tv_tip: TextView? = itemView?.findViewById(R.id.tv_tip)
    var tv_guanzhu: TextView? = itemView?.findViewById(R.id.tv_guanzhu)
    var tv_des: TextView? = itemView?.findViewById(R.id.tv_des)
    /**
     * tv_time is not looked up and stays null until it is assigned.
     */
    var tv_time: TextView? = null

}
