/*
 * Binds each ShortKingVideo into a card. It sizes the card from the fragment's refresh layout
 * width, hooks the play button to the course detail screen, and fills the lesson count, a fixed
 * label and the cover image. Binding needs the fragment's view to exist, because requireView and
 * requireActivity throw once it is gone.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.view.View
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.data.ShortKingVideo
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.media.course.DetailCourseActivity

class KingVideoAdapter(private val fragment: ShortVipFragment, context: Context, layoutRes: Int, convert: ((Int, ShortKingVideo, Int) -> Unit)?) : SimpleBaseAdapter<ShortKingVideo>(context, layoutRes, convert) {

    override fun onConvert(holder: ItemView?, item: ShortKingVideo, position: Int, itemCount: Int) {

        holder?.getView<View>(R.id.cardView).let {
            val params = it?.layoutParams as LinearLayout.LayoutParams
            // Card width is half the refresh layout width minus three start margins, for example
            // 1080 / 2 - 20 * 3 = 480. The cast throws unless the card's parent uses LinearLayout
            // params.
            params.width = (fragment.requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).width / 2) - params.marginStart * 3
            it!!.layoutParams = params
        }

        with(fragment) {
            // setOnAntiShakeClickListener is resolved inside with(fragment). Because the listener
            // is set again on every bind, a recycled card opens the item it currently shows.
            holder?.getView<View>(R.id.playerBtn).setOnAntiShakeClickListener {
                // The same columnId, converted with toInt, is passed as both arguments.
                DetailCourseActivity.toCourseInfo(fragment.requireContext(), item.columnId.toInt(), item.columnId.toInt())
            }
        }

        // %d needs videoCnt to be an integer type, or String.format throws; for example, 12 gives
        // 共12节.
        holder?.setText(R.id.cassTotalTxt, String.format("共%d节", item.videoCnt))
        holder?.setText(R.id.classNameTxt, "学习")
        // Loading is tied to the activity's lifecycle, and bg_texunyin is shown if the cover fails
        // to load. The cast throws if holder is null.
        Glide.with(fragment.requireActivity())
                .load(item.columnCover)
                .error(R.mipmap.bg_texunyin)
                .into(holder?.getView<View>(R.id.coverImg) as ImageView)
    }

}
