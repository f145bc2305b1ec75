/*
 * Builds the tab titles and indicator of a chat ViewPager for the MagicIndicator navigator that
 * SimpleTabNavigator sets up. getTitleView runs once per page index. It wraps a colour-fading
 * title in a badge view whose inflated layout holds a tag text and a selection image, and the
 * selection callbacks switch between these two. Text colour, size, boldness and spacing come from
 * base-class fields, and getIndicator draws a rounded line under the current title in
 * indicatorColor.
 */
package com.garvetix.tougu.weiget.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.data.TabBaseData
import com.garvetix.tougu.utils.DisplayUtil
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

open class ChatTabNavigator(context: Context,viewPager: ViewPager?) : SimpleTabNavigator(context,viewPager,1,true) {
    override fun getTitleView(
        context: Context?,
        index: Int
    ): IPagerTitleView {
        val pageTitle =  viewPager?.adapter?.getPageTitle(index)
        // tabData is null when the adapter is not a SimpleTabPagerAdapter, and then the tag text
        // stays hidden on deselect.
        val  tabData = (viewPager?.adapter as? SimpleTabPagerAdapter<*>)?.list?.get(index) as TabBaseData?
        val tagGroup = LayoutInflater.from(context).inflate(R.layout.chat_chat_tab_tag, null) as ViewGroup
        val tagNumTxt = tagGroup.findViewById(R.id.tagNumTxt) as TextView?
        val selectImg = tagGroup.findViewById(R.id.selectImg) as ImageView?
        val titleView =  ColorTransitionPagerTitleView(context)
        // The title's click listener below captures this badge view, and both callbacks reach the
        // tag text through the captured tagNumTxt rather than through badgeView.
        val badgeTitleView = object : BadgePagerTitleView(context){
            override fun onDeselected(
                index: Int,
                totalCount: Int
            ) {
                super.onDeselected(index, totalCount)
                // Hands the deselect to the base class's hook after the library's own handling.
                onTabDeselected(titleView, index, totalCount)
                badgeView?.findViewById<ImageView?>(R.id.selectImg)?.visibility=View.INVISIBLE
                // A deselected tab shows its tag text only when its data has a non-empty tag; a
                // null or empty tag hides it.
                tagNumTxt?.visibility=if (tabData!=null&& tabData.tag?.isNotEmpty()==true) View.VISIBLE else View.GONE
            }

            override fun onSelected(index: Int, totalCount: Int) {
                super.onSelected(index, totalCount)
                onTabSelected(titleView, index, totalCount)
                // Once the click handler has removed the badge, badgeView is null and these image
                // toggles do nothing.
                badgeView?.findViewById<ImageView?>(R.id.selectImg)?.visibility=View.VISIBLE
                tagNumTxt?.visibility=View.GONE
            }
        }

        titleView.apply {
            setPadding(0, UIUtil.dip2px(context, 10.0), 0, 0);
            setText(pageTitle)
            setNormalColor(Color.parseColor("#88ffffff"))
            setSelectedColor(Color.WHITE)
            setOnClickListener {
                viewPager?.currentItem = index
                // Clicking a tab removes its badge, and nothing in this class sets it back.
                badgeTitleView.setBadgeView(null)
            }
        }

        badgeTitleView.apply {
            setInnerPagerTitleView(titleView)
            // The badge sits 2dp right of the title text's right edge and 4dp above its top.
            setXBadgeRule(BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 2.0)))
            setYBadgeRule(BadgeRule(BadgeAnchor.CONTENT_TOP, -UIUtil.dip2px(context, 4.0)))
            setBadgeView(tagGroup)
            // With auto-cancel off, selecting the tab by swiping leaves the badge in place; only a
            // click removes it.
            setAutoCancelBadge(false)
        }
        // This block runs after the first one, so its colours and padding replace the fixed white
        // colours and the 10dp top padding set above; for example, a spaceSize of 20 gives 10dp on
        // each side and no top padding.
        titleView.apply {
            setNormalColor(this@ChatTabNavigator.textColor)
            setSelectedColor(this@ChatTabNavigator.textSelectColor)
            if (textIsBold)
                this.typeface = Typeface.DEFAULT_BOLD
            setTextSize(this@ChatTabNavigator.textSizeUnit, this@ChatTabNavigator.textSize)
            setPadding(DisplayUtil.dpToPxInt(spaceSize/2), 0, DisplayUtil.dpToPxInt(spaceSize/2), 0)
        }

        return badgeTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator = LinePagerIndicator(context).apply {
            // In MATCH_EDGE mode the line spans the title's width minus xOffset on each side, so
            // it is inset 12dp left and right and raised 2dp from the bottom by yOffset.
            mode = LinePagerIndicator.MODE_MATCH_EDGE
            lineHeight = UIUtil.dip2px(context,2.0).toFloat()
            setPadding(DisplayUtil.dpToPxInt(14), 0, DisplayUtil.dpToPxInt(14), 0)
            roundRadius = UIUtil.dip2px(context,2.0).toFloat()
            // The two edges follow different curves, so the line stretches and then contracts
            // while swiping between pages.
            startInterpolator = AccelerateInterpolator()
            endInterpolator = DecelerateInterpolator(2.0f)
            xOffset = DisplayUtil.dpToPx(12)
            yOffset = DisplayUtil.dpToPx(2)
            setColors(indicatorColor)
        }

}
