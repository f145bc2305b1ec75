/*
 * Shows a row of selectable tabs: 9 and 8 for type 0, or 6 to 9 otherwise, each labelled 低 or 高
 * plus the number. The tab at showIndex is highlighted green or red according to rootLayout's
 * showType, and the rest are gray. Tapping another tab stores its index, tells rootLayout through
 * changeItemIndex and redraws. onRefresh sets the index from outside.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.NineTurnMainTopLayout

class NineTurnMainTopAdapter(
    context: Context,
    showType: Int,
    private var rootLayout: NineTurnMainTopLayout
) : BaseRvAdapter<String>(context, R.layout.nine_turn_main_top_item) {
    private var bgRadius = 0f //背景的圆角角度
    private var redBgColor = 0
    private var greenBgColor = 0
    private var grayBgColor = 0
    private var whiteTvColor = 0
    private var blackTvColor = 0
    /**
     * Index of the highlighted tab; setShowList does not reset it, so an index past the end of the
     * new list highlights no tab.
     */
    var showIndex = 0

    init {
        setShowList(showType)
        dealResource()
    }

    /**
     * Replaces the list only, without redrawing: type 0 gives two tabs and any other value gives
     * four.
     */
    fun setShowList(showType: Int) {
        setList(if (showType == 0) {//0是低位
            arrayListOf("9", "8")
        } else {
            arrayListOf("6", "7", "8", "9")
        })
    }

    fun onRefresh(showItemIndex: Int) {
        this.showIndex = showItemIndex
        notifyDataSetChanged()
    }

    private fun dealResource() {
        bgRadius = getDimen(R.dimen.dimen_5px)
        redBgColor = Color.parseColor("#D2463D")
        greenBgColor = Color.parseColor("#51A74C")
        grayBgColor = Color.parseColor("#F0F0F0")
        whiteTvColor = Color.parseColor("#FFFFFF")
        blackTvColor = Color.parseColor("#BF000000")
    }

    private fun getDrawableBg(bgRadius: Float, bgColor: Int): Drawable {
        val background = GradientDrawable()
        background.cornerRadius = bgRadius
        background.setColor(bgColor)
        return background
    }

    override fun convert(
        holder: ItemView?,
        item: String,
        position: Int,
        itemCount: Int
    ) {

        val tvNum = holder?.getView<TextView>(R.id.nine_turn_main_top_item_tv)

        var bgColor = grayBgColor
        var tvColor = blackTvColor

        // With showType 1 and showIndex 1, position 1 shows 高7 in white on red. A showType other
        // than 0 or 1 leaves the selected tab gray with white text.
        if (showIndex == position) {
            //显示的位置不同，背景颜色不同
            if (rootLayout.showType == 0) {
                bgColor = greenBgColor
            } else if (rootLayout.showType == 1) {
                bgColor = redBgColor
            }
            tvColor = whiteTvColor
        }
        tvNum?.background = getDrawableBg(bgRadius, bgColor)
        tvNum?.setTextColor(tvColor)
        tvNum?.text = if (rootLayout.showType == 0) {
            "低$item"
        } else {
            "高$item"
        }
        holder?.itemView?.apply {
            setOnClickListener {
                // Tapping the highlighted tab does nothing; otherwise the layout is told before
                // the redraw.
                if (showIndex != position) {
                    showIndex = position
                    rootLayout.changeItemIndex(position)
                    notifyDataSetChanged()
                }
            }
        }
    }

}
