/*
 * Shows a header for the lecturer or column above two switchable child tabs: a course description
 * (LiveDesFragment) and a study plan (LiveVideoPlanFragment). Data comes from the host
 * LiveVideoActivity. setInfo reads its topVedioInfo to fill the header and the description, and
 * setPlanData or setPlanGone control the plan tab. The tab field records which child is on screen,
 * and both changeFragment and onPageThemeChange read it to decide which label is drawn bold in the
 * stronger colour. initData uses requireView, so it must run once the view exists; it reuses child
 * fragments restored by the child manager before adding anything new.
 */
package com.garvetix.tougu.ui.media.live

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.view.MyWebView
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.applibs.vo.ToastData
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons.IS_BLACK
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.comm.LiveDesFragment
import com.garvetix.tougu.ui.media.comm.PageThemeChange
import io.reactivex.rxjava3.functions.Consumer

/**
 * Implements PageThemeChange so the page can be restyled in place when the light or dark theme
 * flips.
 */
class LiveVideoWebFragment : ModuleWebFragment(), PageThemeChange {

    override fun getContentId(): Int = R.layout.fragment_live_vedio_web

    override fun getCallBackData(): Any = CallBackData.EMPTY_CALLBACK

    /**
     * Stays null until initData assigns it. changeFragment dereferences it with !!, which holds
     * because the tab click listeners that call changeFragment are attached later in that same
     * method.
     */
    var fm: FragmentManager? = null

    override fun showWeb(wv: WebView) {

    }

    override fun showDialog(bean: ToastData?) {

    }

    override fun initView() {
        setShowResume(true)
        super.initView()
    }

    override fun getShowWeb(): WebView {
        // Built on the application context rather than the activity, so the WebView keeps no
        // reference to the hosting activity.
        return MyWebView(requireContext().applicationContext)
    }

    override fun dealurl(url: String, url_para: MutableMap<String, String>?) {

    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // This is the child fragment manager, so the tab fragments below are added into a container
        // inside this fragment's view; fragments it restored are reused instead of new ones.
        fm = childFragmentManager
        // After a restore, a plan fragment that is still visible sets tab to 1, so the plan label
        // is the one emphasised. Otherwise tab keeps its default of 0, which is the description
        // tab.
        fm!!.fragments.forEach {
            if (it is LiveDesFragment) describleFragment = it
            if (it is LiveVideoPlanFragment) {
                liveVideoPlanFragment = it
                if (!it.isHidden) tab = 1
            }
        }
        // 跳转到讲师主页
        RxView.clicks(requireView().findViewById<View>(R.id.live_vedio_web_top))?.subscribe(object : Consumer<View> {
            override fun accept(t: View) {
                // The host must be a LiveVideoActivity; the unchecked cast here throws
                // ClassCastException under any other activity.
                val icId: Int? = (activity as LiveVideoActivity).topVedioInfo?.icId
                val rootId: String? = (activity as LiveVideoActivity).rootId
                // A null or zero icId means there is no lecturer page to open, so the click does
                // nothing. A missing rootId is sent as "0".
                if (icId != null && icId != 0) {
                    AdvisorDetailActivity.toLiveInfo(context, icId.toString(), rootId
                            ?: "0")
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_live_content).setOnAntiShakeClickListener {
            // tab is set before changeFragment because changeFragment reads it to choose which
            // label to make bold.
            tab = 0
            changeFragment(liveVideoPlanFragment, describleFragment)
        }
        requireView().findViewById<TextView>(R.id.tv_plan).setOnAntiShakeClickListener {
            tab = 1
            changeFragment(describleFragment, liveVideoPlanFragment)
        }
        //初始化主页
        val transaction: FragmentTransaction = fm!!.beginTransaction()
        // On a fresh start the description tab is added here. After a restore the reused instance
        // is already added, and this check stops it from being added twice. The plan fragment is
        // not added here; it is only added the first time its tab is chosen.
        if (!describleFragment.isAdded) {
            transaction.add(R.id.fl_detail_linear, describleFragment)
        }
        transaction.commit()
        // Applies the current theme to the header and labels once the first transaction has been
        // committed.
        onPageThemeChange(IS_BLACK)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    //描述
    private var describleFragment: LiveDesFragment = LiveDesFragment()

    //学习计划
    private var liveVideoPlanFragment: LiveVideoPlanFragment = LiveVideoPlanFragment()

    /**
     * Fills the header from the host's topVedioInfo. Lecturer data is used when columnLecturerInfo
     * is present; otherwise the column's icon, name and intro are used, with null icon and name
     * replaced by "". Any exception, such as requireView failing because there is no view yet, is
     * logged instead of thrown.
     */
    fun setInfo() {
        try {
            if (activity is LiveVideoActivity) {
                val topVedioInfo = (activity as LiveVideoActivity).topVedioInfo
                if (topVedioInfo != null) {
                    if (topVedioInfo.columnLecturerInfo != null) {
                        SimpleLoader.loadImage(requireView().findViewById<AppImageView>(R.id.live_vedio_web_head), topVedioInfo.columnLecturerInfo!!.avatar, true, R.mipmap.header_fail)
                        requireView().findViewById<TextView>(R.id.live_vedio_web_name).text = topVedioInfo.columnLecturerInfo!!.name
                        requireView().findViewById<TextView>(R.id.live_vedio_web_num).text = topVedioInfo.columnLecturerInfo!!.desc
                        // The right arrow is only made visible in the lecturer branch; the column
                        // branch leaves its visibility as it is.
                        requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
                    } else {
                        SimpleLoader.loadImage(requireView().findViewById<AppImageView>(R.id.live_vedio_web_head), topVedioInfo.columnIcon
                                ?: "", true, R.mipmap.header_fail)
                        requireView().findViewById<TextView>(R.id.live_vedio_web_name).text = topVedioInfo.columnName
                                ?: ""
                        requireView().findViewById<TextView>(R.id.live_vedio_web_num).text = "${topVedioInfo.columnIntro}"
                    }
                    // The description text is passed to the child whether or not it has been
                    // attached yet.
                    describleFragment.setMyData(topVedioInfo.courseDesc
                            ?: "", topVedioInfo.disclaimers)
                }
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(getTAG(), e)
        }
    }

    /**
     * Hides only the plan label, so the user cannot switch to that tab; the plan fragment itself
     * is left untouched.
     */
    fun setPlanGone() {
        requireView().findViewById<TextView>(R.id.tv_plan).visibility = View.GONE
    }

    /**
     * Shows the plan label again and hands the list to the plan fragment, even if it has not been
     * added to the container yet.
     */
    fun setPlanData(data: MutableList<LivePlanData>) {
        requireView().findViewById<TextView>(R.id.tv_plan).visibility = View.VISIBLE
        liveVideoPlanFragment.setList(data)
    }

    //0代表课程简介   1代表学习计划
    private var tab = 0

    /**
     * 切换
     */
    private fun changeFragment(fromFragment: CustomFragment, toFragment: CustomFragment) {
        // First resets both labels to the unselected colour and normal weight, then emphasises the
        // one named by tab. For example, with tab = 1 in the light theme, both labels become
        // black_000000_60, then tv_plan becomes black_000000_85 and bold.
        if (IS_BLACK) {
            requireView().findViewById<TextView>(R.id.tv_live_content).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tv_plan).setTextColor(resources.getColor(R.color.white))
        } else {
            requireView().findViewById<TextView>(R.id.tv_live_content).setTextColor(resources.getColor(R.color.black_000000_60))
            requireView().findViewById<TextView>(R.id.tv_plan).setTextColor(resources.getColor(R.color.black_000000_60))
        }
        requireView().findViewById<TextView>(R.id.tv_plan).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        requireView().findViewById<TextView>(R.id.tv_live_content).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        if (tab == 0) {
            if (IS_BLACK) {
                requireView().findViewById<TextView>(R.id.tv_live_content).setTextColor(resources.getColor(R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.tv_live_content).setTextColor(resources.getColor(R.color.black_000000_85))
            }
            requireView().findViewById<TextView>(R.id.tv_live_content).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            if (IS_BLACK) {
                requireView().findViewById<TextView>(R.id.tv_plan).setTextColor(resources.getColor(R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.tv_plan).setTextColor(resources.getColor(R.color.black_000000_85))
            }
            requireView().findViewById<TextView>(R.id.tv_plan).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        val transaction: FragmentTransaction = fm!!.beginTransaction()
        // The target fragment is added the first time it is shown. After that, tabs are only
        // hidden and shown, so each child keeps its state and views across switches.
        if (!toFragment.isAdded) {// 先判断是否被add过
            transaction.hide(fromFragment).add(R.id.fl_detail_linear, toFragment).commit() // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(fromFragment).show(toFragment).commit() // 隐藏当前的fragment，显示下一个
        }
    }

    /**
     * When isFirst is true the children are not asked to restyle themselves; later calls forward
     * the change through changeBlack.
     */
    override fun onPageThemeChange(isDark: Boolean, isFirst: Boolean) {
        if (!isFirst) {
            describleFragment?.changeBlack()
            liveVideoPlanFragment?.changeBlack()
        }
        // Colours are chosen from the global IS_BLACK, not from the isDark argument. The view?.
        // calls mean nothing is styled while the fragment has no view.
        if (IS_BLACK) {
            view?.findViewById<LinearLayout>(R.id.live_vedio_web_top)?.setBackgroundResource(R.color.bg_chat_live)
            view?.findViewById<RelativeLayout>(R.id.rl_tab)?.setBackgroundResource(R.color.bg_chat_live)
            view?.findViewById<FrameLayout>(R.id.fl_detail_linear)?.setBackgroundResource(R.color.bg_chat_live)
            view?.findViewById<View>(R.id.view_line)?.setBackgroundResource(R.color.bg_241f39)
            view?.findViewById<ImageView>(R.id.iv_right)?.setBackgroundResource(R.mipmap.icon_white_right)
            view?.findViewById<TextView>(R.id.live_vedio_web_name)?.setTextColor(resources.getColor(R.color.white))
            view?.findViewById<TextView>(R.id.tv_live_content)?.setTextColor(resources.getColor(R.color.white))
            view?.findViewById<TextView>(R.id.tv_plan)?.setTextColor(resources.getColor(R.color.white))
            view?.findViewById<TextView>(R.id.live_vedio_web_num)?.setTextColor(resources.getColor(R.color.white_50))
        } else {
            view?.findViewById<LinearLayout>(R.id.live_vedio_web_top)?.setBackgroundResource(R.color.white)
            view?.findViewById<RelativeLayout>(R.id.rl_tab)?.setBackgroundResource(R.color.white)

            view?.findViewById<FrameLayout>(R.id.fl_detail_linear)?.setBackgroundResource(R.color.white)
            view?.findViewById<View>(R.id.view_line)?.setBackgroundResource(R.color.black_000000_10)
            view?.findViewById<ImageView>(R.id.iv_right)?.setBackgroundResource(R.mipmap.ic_right_arraw)
            view?.findViewById<TextView>(R.id.live_vedio_web_name)?.setTextColor(resources.getColor(R.color.black_000000_80))
            view?.findViewById<TextView>(R.id.tv_live_content)?.setTextColor(resources.getColor(R.color.black_000000_80))
            view?.findViewById<TextView>(R.id.live_vedio_web_num)?.setTextColor(resources.getColor(R.color.black_000000_80))
            // In the light theme tv_plan starts at the weaker unselected colour; the tab block
            // below then raises whichever label is selected.
            view?.findViewById<TextView>(R.id.tv_plan)?.setTextColor(resources.getColor(R.color.black_000000_60))
        }
        // Repeats the emphasis step from changeFragment, so the selected label stays bold and in
        // the stronger colour after a theme change.
        if (tab == 0) {
            if (IS_BLACK) {
                view?.findViewById<TextView>(R.id.tv_live_content)?.setTextColor(resources.getColor(R.color.white))
            } else {
                view?.findViewById<TextView>(R.id.tv_live_content)?.setTextColor(resources.getColor(R.color.black_000000_85))
            }
            view?.findViewById<TextView>(R.id.tv_live_content)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            if (IS_BLACK) {
                view?.findViewById<TextView>(R.id.tv_plan)?.setTextColor(resources.getColor(R.color.white))
            } else {
                view?.findViewById<TextView>(R.id.tv_plan)?.setTextColor(resources.getColor(R.color.black_000000_85))
            }
            view?.findViewById<TextView>(R.id.tv_plan)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {

    }
}
