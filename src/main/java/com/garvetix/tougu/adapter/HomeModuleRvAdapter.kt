/*
 * Binds home module rows that differ only in padding. The first item gets double left padding and
 * the last gets single left and double right padding, so the row has wider outer margins. Every
 * item opens topic info with the fixed arguments 1 and "".
 */
package com.garvetix.tougu.adapter

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity

class HomeModuleRvAdapter(context: Context) : BaseRvAdapter<Any>(context, R.layout.home_module_item) {
    /**
     * The dimension is truncated to an int, for example 10.5 becomes 10.
     */
    private var px10 = context.resources.getDimension(R.dimen.dimen_10px).toInt()
    override fun convert(holder: ItemView?, item: Any, position: Int, itemCount: Int) {
        var content = holder?.getView<ConstraintLayout>(R.id.home_module_item_root)
        // The branches are checked in order. With a single item, position 0 matches the first
        // branch, so it gets no right padding.
        when (position) {
            0 -> {
                content?.setPadding(2 * px10, 0, 0, 0)
            }
            itemCount - 1 -> {
                content?.setPadding(px10, 0, 2 * px10, 0)
            }
            else -> {
                content?.setPadding(px10, 0, 0, 0)
            }
        }
        holder?.itemView?.setOnClickListener {
             TopicInfoActivity.toTopicInfo(mContext, 1,"")
        }
    }

}
