/*
 * Holds screen-size and color helpers in one object. Status and title bar heights are cached in
 * memory and are loaded from SpUtils the first time a getter finds its value at zero. Unit
 * conversions and resource lookups go through AppAppliction.appliction, which must be non-null or
 * the !! throws. setWhiteTitlePushColor mixes colors by a 0..1 fraction to move a title bar
 * between a black and a white scheme. bindViewPager passes ViewPager events on to a
 * MagicIndicator.
 */
package com.garvetix.tougu.utils

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.until.SpUtils
import com.garvetix.tougu.R
import net.lucode.hackware.magicindicator.MagicIndicator
import kotlin.math.roundToInt

object DisplayUtil {
    private var statusHeight = 0
    private var titleHeight = 0
    private var titleAllHeight = 0
    /**
     * Also stores the combined height, so getTitleAllHeight returns it without adding it up again.
     */
    fun init(sHight: Int, tHight: Int) {
        statusHeight = sHight
        titleHeight = tHight
        titleAllHeight = sHight + tHight
    }

    /**
     * A zero cache reloads both stored heights. If the reload also yields zero, the next call
     * loads them again.
     */
    fun getStatusHeight(): Int {
        if (statusHeight == 0) {
            var sHight = SpUtils.decodeInt("statusHeight")
            var tHight = SpUtils.decodeInt("titleHeight")
            init(sHight, tHight)
        }
        return statusHeight
    }

    /**
     * Uses the same lazy load and returns status plus title height.
     */
    fun getTitleAllHeight(): Int {
        if (titleAllHeight == 0) {
            var sHight = SpUtils.decodeInt("statusHeight")
            var tHight = SpUtils.decodeInt("titleHeight")
            init(sHight, tHight)
        }
        return titleAllHeight
    }

    fun getTitleHeight(): Int {
        if (titleHeight == 0) {
            var sHight = SpUtils.decodeInt("statusHeight")
            var tHight = SpUtils.decodeInt("titleHeight")
            init(sHight, tHight)
        }
        return titleHeight
    }

    /**
     * roundToInt rounds halves up. For example, 10 dp at density 2.75 is 27.5 and gives 28.
     */
    fun dpToPxInt(dp: Int): Int {
        return (dp * AppAppliction.appliction!!.resources.displayMetrics.density).roundToInt()
    }

    fun dpToPxInt(dp: Float): Int {
        return (dp * AppAppliction.appliction!!.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Returns the unrounded value, for sizes that are not whole pixels.
     */
    fun dpToPx(dp: Int): Float {
        return dp * AppAppliction.appliction!!.resources.displayMetrics.density
    }

    fun dpToPx(dp: Float): Float {
        return dp * AppAppliction.appliction!!.resources.displayMetrics.density
    }

    fun getDrawble(id: Int): Drawable {
        return AppAppliction.appliction!!.resources.getDrawable(id)
    }


    fun changeStatusTxtColor(fragment: Fragment, isDark: Boolean) {
        ImmersionBar.with(fragment)
            .statusBarDarkFont(isDark, 0.3f)
            .navigationBarDarkIcon(isDark, 0.3f)
            .init()
    }

    fun changeStatusTxtColor(activity: Activity, isDark: Boolean) {
        ImmersionBar.with(activity)
            .statusBarDarkFont(isDark, 0.3f)
            .navigationBarDarkIcon(isDark, 0.3f)
            .init()
    }

    fun getColor(colorResId: Int): Int {
        return AppAppliction.appliction!!.resources.getColor(colorResId)
    }

    /**
     * The two color arguments are resource ids, resolved before blending. A fraction of 0 gives
     * the start color, 1 gives the end color, and 0.5 gives each channel's midpoint.
     */
    fun getFractionColor(fraction: Float, startColor: Int, endColor: Int): Int {
        val startColor = getColor(startColor)
        val endColor = getColor(endColor)
        return ArgbEvaluatorCompat.getInstance()
            .evaluate(fraction, startColor, endColor)
    }

    /**
     * On API 21 and above it sets a tint and ignores oldColor. Below that it applies
     * LightingColorFilter, which multiplies by oldColor and adds newColor, but only when oldColor
     * is given; otherwise the image is left as it is.
     */
    fun setImgColor(img: ImageView, newColor: Int, oldColor: Int? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            img.imageTintList = ColorStateList.valueOf(newColor)
        } else {
            oldColor?.let {
                val bv = img.drawable
                val cf = LightingColorFilter(it, newColor)
                bv.colorFilter = cf
            }
        }
    }

    /**
     * Writes the height into the view's existing layout params, so those params must already be
     * set.
     */
    fun setStatusViewHeight(statusView: View) {
        statusView.layoutParams.height = getStatusHeight()
        statusView.layoutParams
    }

    /**
     * alpha is the progress from 0 to 1. The background goes from transparent to app_white_bg.
     * Title and menu text blend from the black to the white resources, and icons blend from white
     * to black. When isFirstTitle is false, the title keeps its color and fades with alpha
     * instead, as the divider line does. Icons are tinted without oldColor, so they keep their
     * look below API 21.
     */
    public fun setWhiteTitlePushColor(
        alpha: Float,
        bgView: View,
        titleTxt: TextView,
        backImg: ImageView,
        menuImg: ImageView?,
        menuTxt: TextView?,
        menuTxt2: TextView?,
        lineView: View?,
        isFirstTitle: Boolean = true
    ) {
        val colorAlpha = getColorAlpha(
            alpha,
            getColor(R.color.app_white_bg)
        )
        val titleColor2white =
            getFractionColor(
                alpha,
                R.color.app_black_title,
                R.color.app_white_title
            )
        val menuTxtColor2white =
            getFractionColor(
                alpha,
                R.color.app_black_menu,
                R.color.app_white_menu
            )
        val imgColor2white =
            getFractionColor(
                alpha,
                R.color.white,
                R.color.black
            )
        bgView.setBackgroundColor(colorAlpha)
        setImgColor(backImg, imgColor2white)
        menuImg?.let {
            setImgColor(it, imgColor2white)
        }
        if (isFirstTitle)
            titleTxt.setTextColor(titleColor2white)
        else titleTxt.alpha = alpha
        menuTxt?.setTextColor(menuTxtColor2white)
        menuTxt2?.setTextColor(menuTxtColor2white)
        lineView?.alpha = alpha
    }

    /**
     * click runs only on page selection and after the indicator has been updated.
     */
    fun bindViewPager(magicIndicator: MagicIndicator, viewPager: ViewPager, click: ((viewPager: ViewPager, position: Int) -> Unit)? = null) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
                click?.invoke(viewPager, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Replaces the color's top byte with alpha times 255, with the fraction cut off. For example,
     * alpha 0.5 gives 127, so white 0xFFFFFFFF becomes 0x7FFFFFFF.
     */
    fun getColorAlpha(alpha: Float, color: Int): Int {
        var alphaBits = (alpha * 255).toInt() shl 24
        return (alphaBits or (color and 0x00FFFFFF))
    }
}
