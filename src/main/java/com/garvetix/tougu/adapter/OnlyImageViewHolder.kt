/*
 * Row holder whose iv_img image view is looked up once at construction; it is null when the layout
 * has no such view.
 */
package com.garvetix.tougu.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.R

class OnlyImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var image: ImageView? = itemView.findViewById(R.id.iv_img)
}
