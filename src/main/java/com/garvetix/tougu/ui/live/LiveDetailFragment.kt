/*
 * Shows a lecturer's profile page: initData reads "icId" from the arguments, builds the tabbed
 * ViewPager, asks LiveViewModel for the lecturer's data and fills the header when the
 * "getLecturerMsg" LiveData emits. The follow button goes through the same view model, and the
 * "getFollow" observer flips the local followed flag, restyles the button and records a behavior
 * event. Scrolling sl_teacher fades in the title bar and moves the tab strip between two
 * containers, using a threshold computed from the loaded header. Child pages report their content
 * height through change(), which resizes the pager. initPager must run before the observers fire,
 * because they use teacherInfoFragment and zhanDuiAdapter, which it creates.
 */
package com.garvetix.tougu.ui.live

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveInfoPagerAdapter
import com.garvetix.tougu.adapter.ZhanDuiAdapter
import com.garvetix.tougu.dialog.GuanZhuDialog
import com.garvetix.tougu.ui.chat.LiveChatPaperActivity
import com.garvetix.tougu.ui.course.TeacherInfoFragment
import com.garvetix.tougu.ui.web.AppWebActivity
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_liveinfo.*
import org.json.JSONObject

//直播间界面
class LiveDetailFragment : ModuleFragment(),
    ViewPager.OnPageChangeListener, TeacherInfoFragment.OnHeightChangeListener,
    AppBarLayout.OnOffsetChangedListener {


    override val contentId: Int = R.layout.fragment_liveinfo
    private var liveInfoPagerAdapter: LiveInfoPagerAdapter? = null

    private var viewModel: LiveViewModel? = null
    private var teacherInfoFragment: TeacherInfoFragment? = null

    /**
     * Parallel lists of tab labels and underline views, where index i is pager position i.
     * initPager replaces them with two or four entries to match the adapter.
     */
    private var tabTvs: MutableList<TextView>? = ArrayList()
    private var tabVws: MutableList<View>? = ArrayList()
    /**
     * The page whose height reports change() applies. It is kept in step by onPageSelected,
     * showTabView and showTabViewStyle.
     */
    private var currentIndex = 0

    var lectTeacheInfo: LectTeacheInfo? = null
    private var zhanDuiAdapter: ZhanDuiAdapter? = null

    /**
     * Scroll offset in pixels past which the tab strip is pinned into ll_top_title. It stays 0
     * until lecturer data arrives, so any positive scroll pins the strip before then.
     */
    private var topHeight=0

    private var textExpand = false

    override fun initView() {
        // Every later use goes through ?., so calls made while viewModel is still null are
        // silently skipped.
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()

    }

    /**
     * Request map for getLecturerMsg. It is cleared on each initData so no stale keys are sent
     * again.
     */
    private var param = mutableMapOf<String, Any>()

    /**
     * Room id taken from the lecturer data. Until that arrives, tv_more_teacher passes "0".
     */
    private var rootId = "0"

    /**
     * The value "-1" selects the reduced two-tab layout in initPager.
     */
    private var icId = "0"

    private var page = 4

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        agentEvent("access_laoshi_page")
        param.clear()
        param["icId"] = arguments?.getString("icId") ?: ""
        icId = arguments?.getString("icId") ?: ""
        // Must come before the observers below, which call teacherInfoFragment and zhanDuiAdapter.
        // If these were still null, the ?. calls would do nothing.
        initPager()
        viewModel?.getLecturerMsg(param)
        // These keys are observed with empty bodies, so their values are ignored here.
        viewModel?.get("LiveTimeDataBean")?.observe(this, Observer {})
        viewModel?.get("getICMsg")?.observe(this, Observer {})
        viewModel?.get("getRoomName")?.observe(this, Observer {})

        viewModel?.get("getLecturerMsg")?.observe(this, Observer {
            lectTeacheInfo = it.data
            var data = it.data
            SimpleLoader.loadRadius(
                iv_head,
                data?.avatar ?: "",
                5,
                R.mipmap.img_load_fail
            )

            SimpleLoader.loadImage(
                iv_bg,
                data?.background ?: "",
                R.mipmap.img_load_fail
            )
            tv_des.text = data?.desc ?: ""
            tv_fans.text = data?.fans ?: ""
            tv_label.text = data?.label ?: ""
            tv_name.text = data?.name ?: ""
            tv_number.text = "执业编号：${data?.serialNum ?: ""}"
            // Only living == 1 shows the live background; any other value, including null data,
            // shows the plain bordered one.
            if (data?.living != 1) {
                iv_head_type.setBackgroundResource(R.drawable.bg_ffffff_2radius_strock)
            } else {
                iv_head_type.setBackgroundResource(R.mipmap.live_bg)
            }

            // A null followed value counts as 0, so the button shows the unfollowed style.
            if ((data?.followed ?: 0) == 0) {
                tv_followed.text = "+关注"
                tv_followed.setTextColor(requireContext().resources.getColor(R.color.blue))
                tv_followed.setBackgroundResource(R.drawable.bg_fa541c_2radius_strock)
            } else {
                tv_followed.text = "已关注"
                tv_followed.setTextColor(requireContext().resources.getColor(R.color.black_000000_20))
                tv_followed.setBackgroundResource(R.drawable.bg_cccccc_4radius_strock)
            }
            // A non-empty team list goes to the horizontal adapter; null or empty hides the whole
            // ll_zhandui section.
            if (data?.team != null && (data.team?.size ?: 0) > 0) {
                zhanDuiAdapter?.setList(data.team)
                zhanDuiAdapter?.notifyDataSetChanged()
            } else {
                ll_zhandui.visibility = View.GONE
            }
            teacherInfoFragment?.setData(arguments?.getString("icId") ?: "")
            rootId = data?.roomId ?:""
            // measure(0, 0) measures with an UNSPECIFIED spec, giving natural heights before
            // layout. For example, ll_top at 600 px, dimen_162px at 162 and rl_title at 120 give
            // topHeight = 600 + 162 - 120 + 20 = 662.
            ll_top.measure(0, 0)
            rl_title.measure(0, 0)
            val dimensionPixelSize = requireContext().resources.getDimensionPixelSize(R.dimen.dimen_162px)
            topHeight=ll_top.measuredHeight+dimensionPixelSize-rl_title.measuredHeight+20
        })

        // The local followed flag decides which branch runs, not the response content. It picks
        // favor_cancel or favor_add, updates the button to match, and passes the behavior record
        // to saveNewBehavior.
        viewModel?.get("getFollow")?.observe(this, Observer {
            var json = JSONObject()
            json.put("target", lectTeacheInfo?.icId)
            json.put("targetType", "investment_consultant")
            if (lectTeacheInfo?.followed == 1) {
                //取消关注
                json.put("actionId", "favor_cancel")
                lectTeacheInfo?.followed = 0
                toast("取消成功")
                tv_followed.text = "+关注"
                tv_followed.setTextColor(requireContext().resources.getColor(R.color.blue))
                tv_followed.setBackgroundResource(R.drawable.bg_fa541c_2radius_strock)
            } else {
                json.put("actionId", "favor_add")
                lectTeacheInfo?.followed = 1
                tv_followed.text = "已关注"
                toast("关注成功")
                tv_followed.setTextColor(requireContext().resources.getColor(R.color.black_000000_20))
                tv_followed.setBackgroundResource(R.drawable.bg_cccccc_4radius_strock)
            }
            viewModel?.saveNewBehavior(json)
        })

        // The action needs a login. An unfollowed lecturer is followed at once; a followed one
        // needs confirmation in GuanZhuDialog, and deleteFollow runs only from sure(). icId falls
        // back to 0 when no data has loaded yet.
        tv_followed.setOnAntiShakeClickListener {
            AppHelper.checkLoginAction(requireContext()) {
                var params = mutableMapOf<String, Any>()
                params["icId"] = lectTeacheInfo?.icId ?: 0
                if (lectTeacheInfo?.followed != 1) {
                    viewModel?.getFollow(params)
                } else {
                    GuanZhuDialog(requireContext()).apply {
                        show()
                        setListener(object : GuanZhuDialog.OnFollowChangeListener {
                            override fun sure() {
                                viewModel?.deleteFollow(params)
                            }
                        })
                    }
                }
            }
        }

        tv_des.setOnAntiShakeClickListener {

            // The web page opens only when description is non-empty. The url is passed separately
            // and becomes "" when missing.
            if ((lectTeacheInfo?.description ?: "") != "") {
                AppWebActivity.toAppWeb(context, lectTeacheInfo?.url ?: "")
            }
        }

        ll_back.setOnAntiShakeClickListener {
            requireActivity().finish()
        }

        tv_more_teacher.setOnAntiShakeClickListener {
            LiveChatPaperActivity.toLivePaper(context, 4, rootId)
        }
        sl_teacher.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            var alpha = scrollY * 255 / resources.getDimension(R.dimen.dimen_160px).toInt()
            Log.e("zlz",scrollY.toString())
            if (alpha > 255) alpha = 255
            rl_title.setBackgroundColor(Color.argb(alpha, 60, 124, 230))

            try {
                // The parent checks stop the strip being added to a container it already sits in,
                // since addView throws for a child that still has a parent. Any exception here is
                // swallowed.
                if (scrollY>topHeight) {
                    if (ll_tab.parent != ll_top_title) {
                        ll_title.removeView(ll_tab)
                        ll_top_title.addView(ll_tab)
                    }
                }else{
                    if (ll_tab.parent != ll_title) {
                        ll_top_title.removeView(ll_tab)
                        ll_title.addView(ll_tab)
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Swiping is disabled and tab two is hidden, but its page stays at pager index 2.
     */
    fun setCourseGone() {
        live_info_pager.setNoScroll(true)

        live_info_tab_two.visibility = View.GONE
    }

    fun setMyGone() {
        live_info_pager.setNoScroll(true)

        live_info_tab_four.visibility = View.GONE
    }

    /**
     * Scales the image to outWidth by outHeight, then blurs a copy with the RenderScript blur
     * intrinsic. A null image throws at the !! below. blurRadius must lie within the intrinsic's
     * accepted range, and below API 17 it is not applied at all. All RenderScript objects are
     * destroyed before returning.
     */
    fun blurBitmap(
        context: Context?,
        image: Bitmap?,
        blurRadius: Float,
        outWidth: Int, outHeight: Int
    ): Bitmap {
        // 将位图缩放到输出尺寸后进行模糊
        val inputBitmap = Bitmap.createScaledBitmap(image!!, outWidth, outHeight, false)
        // A separate output bitmap and allocation let the intrinsic read tmpIn while it writes
        // tmpOut.
        val outputBitmap = Bitmap.createBitmap(inputBitmap)
        val rs = RenderScript.create(context)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        // Allocation需要对应分配内存空间
        val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
        val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)
        // 设置渲染的模糊程度, 25f是最大模糊度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic.setRadius(blurRadius)
        }
        // 设置intrinsic的输入内容
        theIntrinsic.setInput(tmpIn)
        // 将结果传入到输出内存中
        theIntrinsic.forEach(tmpOut)
        tmpOut.copyTo(outputBitmap)
        tmpIn.destroy()
        tmpOut.destroy()
        theIntrinsic.destroy()
        rs.destroy()
        return outputBitmap


    }

    /**
     * An icId of "-1" builds a two-page adapter; any other value builds four pages.
     * offscreenPageLimit is at least the page count minus one, so every page stays attached.
     * instantiateItem fetches the page fragments so icId can be set on them before they are shown.
     */
    private fun initPager() {
        live_info_pager.addOnPageChangeListener(this)
        if (icId == "-1") {
            liveInfoPagerAdapter = LiveInfoPagerAdapter(childFragmentManager, true, this)
            live_info_pager.adapter = liveInfoPagerAdapter
            live_info_pager.offscreenPageLimit = 2
            teacherInfoFragment =
                liveInfoPagerAdapter?.instantiateItem(live_info_pager, 0) as TeacherInfoFragment
            // The list order must match pager positions. In this layout, the tab five views sit at
            // index 1.
            tabTvs = arrayListOf(live_info_tv, live_info_tab_five_tv)
            tabVws = arrayListOf(live_info_view, live_info_tab_five_vw)
            live_info_tab_two.visibility = View.GONE
            live_info_tab_one.visibility = View.GONE
            live_info_tab_four.visibility = View.GONE
            tv_number.visibility = View.GONE
        } else {
            live_info_tab_five.visibility = View.GONE
            liveInfoPagerAdapter = LiveInfoPagerAdapter(childFragmentManager, false, this)
            live_info_pager.adapter = liveInfoPagerAdapter
            live_info_pager.offscreenPageLimit = 4
            teacherInfoFragment =
                liveInfoPagerAdapter?.instantiateItem(live_info_pager, 0) as TeacherInfoFragment
            val teacherLiveFragment =
                liveInfoPagerAdapter?.instantiateItem(live_info_pager, 1) as TeacherLiveFragment

            val liveInfoListFragment =
                liveInfoPagerAdapter?.instantiateItem(live_info_pager, 3) as LiveInfoListFragment2
            val liveInfoCourseFragment =
                liveInfoPagerAdapter?.instantiateItem(live_info_pager, 2) as LiveInfoCourseFragment
            liveInfoListFragment.setIcId(arguments?.getString("icId") ?: "")
            liveInfoCourseFragment.setIcId(arguments?.getString("icId") ?: "")
            teacherLiveFragment.setIcId(arguments?.getString("icId") ?: "")
            tabTvs =
                arrayListOf(live_info_tv, live_info_tab_one_tv, live_info_tab_two_tv,live_info_tab_four_tv)
            tabVws = arrayListOf(live_info_view, live_info_tab_one_vw, live_info_tab_two_vw,live_info_tab_four_vw)
        }
        live_info.setOnClickListener {
            showTabView(0)
        }

        //直播
        live_info_tab_one.setOnClickListener {
            showTabView(1)
        }

        //课程
        live_info_tab_two.setOnClickListener {
            showTabView(2)
        }

        live_info_tab_four.setOnClickListener {
            showTabView(3)
        }

        // Tab five exists only in the "-1" layout, where page 1 is its page.
        live_info_tab_five.setOnClickListener {
            showTabView(1)

        }

        // Styles the first tab without waiting for a page callback.
        showTabViewStyle(0)

        rv_zhandui.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        zhanDuiAdapter = ZhanDuiAdapter(requireContext())
        rv_zhandui.adapter = zhanDuiAdapter

    }

    /**
     * ======================
     * 标题页块导航切换
     * ======================
     */
    private fun showTabView(index: Int) {
        // Only moves the pager. Tab styling follows through the onPageSelected callback.
        currentIndex = index
        live_info_pager.currentItem = index

    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        super.onRefreshLoad(pageIndex, pagerCount)
    }

    //选项卡样式改变
    private fun showTabViewStyle(index: Int) {
        // The index must be below tabTvs.size, which is 2 or 4 depending on the layout, or
        // indexing throws. Bold is faked through the text paint, not through the typeface.
        for (i in tabTvs!!.indices) {
            tabVws!![i].isSelected = false
            val paint = tabTvs!![i].paint
            paint.isFakeBoldText = false
            tabTvs!![i].isSelected = false
        }
        tabTvs!![index].isSelected = true
        val paint = tabTvs!![index].paint
        paint.isFakeBoldText = true
        tabVws!![index].isSelected = true
        currentIndex = index
    }

    /**
     * Blurs the source in place: outputBitmap refers to the same Bitmap as source, so the result
     * is copied back into it. The radius is converted to float and must lie within the intrinsic's
     * range.
     */
    private fun rsBlur(
        context: Context?,
        source: Bitmap,
        radius: Int
    ): Bitmap { //原图直接模糊，radius 越大越模糊（渲染越慢)
        var inputBitmap = source
        var outputBitmap = inputBitmap
        val rs = RenderScript.create(context)

        val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
        val tmpOut = Allocation.createTyped(rs, tmpIn.type)

        // Load up an instance of the specific script that we want to use.
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        theIntrinsic.setInput(tmpIn)
        // Set the blur radius
        theIntrinsic.setRadius(radius.toFloat())
        // Start the ScriptIntrinisicBlur
        theIntrinsic.forEach(tmpOut)

        // Copy the output to the blurred bitmap
        tmpOut.copyTo(outputBitmap)
        rs.destroy()
        return outputBitmap
    }

    override fun onPageScrollStateChanged(state: Int) {


    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {


    }

    /**
     * Runs for both tab clicks and swipes, so both update the styling here.
     */
    override fun onPageSelected(position: Int) {
        currentIndex = position
        showTabViewStyle(position)
    }

    /**
     * Applied only when the reporting page is the one shown, and capped at 4000 px. A report of
     * 5200 sets the pager height to 4000, while 900 sets it to 900.
     */
    override fun change(height: Int, position: Int) {
        if (position == currentIndex) {
            var height = height
            height = if (height > 4000) 4000 else height
            val layoutParams = live_info_pager.layoutParams
            layoutParams.height = height
            live_info_pager.layoutParams = layoutParams
        }


    }

    override fun isCanShowStutus(): Boolean = false


    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

    }

}
