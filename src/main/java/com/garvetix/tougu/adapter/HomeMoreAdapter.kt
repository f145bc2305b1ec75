/*
 * Inflates one of three layouts by view type, with one entry per data element. The default
 * getItemViewType is not overridden and returns 0, so every row gets the only-image layout.
 * onBindViewHolder is empty, so rows show only what the inflated layout holds.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.R

class HomeMoreAdapter(var context: Context,  var data: List<Any>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 and any unknown type both build OnlyImageViewHolder, but each inflates a
        // different layout. Only type 1 uses TextImageViewHolder.
        return when (viewType) {
           0 -> {
                OnlyImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_only_image, parent, false))
           }
            1 -> {
                TextImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_teacher, parent, false))
            }
            else -> {
                OnlyImageViewHolder(LayoutInflater.from(context).inflate(R.layout.home_function_item, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }
}
