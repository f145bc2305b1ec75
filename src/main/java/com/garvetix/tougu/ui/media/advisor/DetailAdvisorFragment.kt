/*
 * Shows an advisor's profile page: a collapsing header with avatar, background, description, fan
 * count, follow button and simulated-trading yield, above a tabbed ViewPager of child fragments.
 * initData reads the "icId" and "subPageKey" arguments, sets up the title bar, builds the tabs in
 * initPager, registers LiveViewModel observers in initHttp and wires the description click. It
 * then either renders the LectTeacheInfo given to the constructor or requests it by icId, and the
 * getLecturerMsg observer renders the result. Following goes through the view model, and the
 * getFollow observer flips the button state. The title bar fades in as the AppBarLayout collapses.
 */
package com.garvetix.tougu.ui.media.advisor

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.adapter.ZhanDuiAdapter
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator

import kotlinx.android.synthetic.main.fragment_liveinfo.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.json.JSONObject

/**
 * Implements the page-change listener only to track the selected tab in currentIndex; the
 * AppBarLayout listener method here is empty, and the title fade is driven by a separate listener
 * added in initTitleBlackAndWhite.
 */
class DetailAdvisorFragment : ModuleFragment, ViewPager.OnPageChangeListener,
    TeacherInfoFragment.OnHeightChangeListener, AppBarLayout.OnOffsetChangedListener {
    private var zhanDuiAdapter: ZhanDuiAdapter? = null
    /**
     * Set either by the one-argument constructor or by the getLecturerMsg observer; when it is
     * null at initData, the data is fetched by icId instead.
     */
    var lectTeacheInfo: LectTeacheInfo? = null
    /**
     * Overwritten in initData by the "icId" argument, or by "" when that is missing; "-1" selects
     * the reduced two-tab layout.
     */
    private var icId = "0"
    private var defSubPageKey = ""       // 默认（刚进入页面时）展示哪个子页面
    /**
     * Room id taken from the loaded teacher info and passed to the title-bar menu action.
     */
    private var rootId: String? = "0"
    private var viewModel: LiveViewModel? = null

    /**
     * Passing the info up front lets initData render immediately and skip the network request. A
     * fragment recreated by the system uses the no-arg constructor, so in that case the info is
     * fetched.
     */
    constructor(teacherInfo: LectTeacheInfo) : super() {
        lectTeacheInfo = teacherInfo
    }

    constructor() : super()
    /**
     * Shared with the pager adapter, so removing an entry here and notifying the adapter drops
     * that tab.
     */
    private val tabList: MutableList<TabData> = ArrayList()
    override fun getContentId(): Int {
        return R.layout.fragment_liveinfo
    }

    private var page = 4

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // A missing argument yields "", not the "0" field default.
        icId = arguments?.getString("icId") ?: ""
        defSubPageKey = arguments?.getString("subPageKey") ?: ""
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(false)
        // No menu text is passed, so base_title_right_tv is hidden; base_title_right still runs
        // this click and opens the all-teacher paper page for rootId.
        initTitleBlackAndWhite("老师主页", menuClick = View.OnClickListener {
            LiveChatPaperActivity.toLivePaper(context, LiveChatPaperActivity.PAGE_ALL_TEACHER, rootId ?: "")
        })
        // Tabs are built before the teacher is fetched, so the 问答 tab depends only on
        // constructor-supplied info.
        initPager()
        // Observers are registered before httpGetTeacher issues the request that getLecturerMsg
        // answers.
        initHttp()
        initPageView()
        if (lectTeacheInfo != null) updateTeacherInfo(lectTeacheInfo!!)
        else httpGetTeacher()
    }

    /**
     * Removes only the first "课程" tab and then refreshes both the adapter and the indicator. The
     * return leaves the whole method, so iteration stops right after the list is modified. If no
     * such tab exists, nothing changes.
     */
    fun setCourseGone() {
        tabList.forEach {
            if (it.key == "课程") {
                tabList.remove(it)
                liveInfoPagerAdapter?.notifyDataSetChanged()
                tabMagicView.navigator?.notifyDataSetChanged()
                return
            }
        }

    }

    /**
     * Same as setCourseGone, but for the "专栏" tab.
     */
    fun setMyGone() {
        tabList.forEach {
            if (it.key == "专栏") {
                tabList.remove(it)
                liveInfoPagerAdapter?.notifyDataSetChanged()
                tabMagicView.navigator?.notifyDataSetChanged()
                return
            }
        }

    }

    /**
     * Scales image to outWidth by outHeight and blurs the scaled copy, returning a new bitmap.
     * image must be non-null because of the !! below. The output starts as a copy of the scaled
     * input and is then overwritten from outputAllocation.
     */
    fun blurBitmap(context: Context?, image: Bitmap?, //需要模糊的图片
                   blurRadius: Float, //模糊程度   最大25.0f
                   outWidth: Int, //图片缩放宽度
                   outHeight: Int): //图片缩放高度
            Bitmap {
        // 将缩小后的图片做为预渲染的图片。
        val inputBitmap = Bitmap.createScaledBitmap(image!!, outWidth, outHeight, false)
        // 创建一张渲染后的输出图片。
        val outputBitmap = Bitmap.createBitmap(inputBitmap)
        // 创建RenderScript内核对象
        val rs = RenderScript.create(context)
        // 创建一个模糊效果的RenderScript的工具对象
        val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间。
        val inputAllocation = Allocation.createFromBitmap(rs, inputBitmap)
        val outputAllocation = Allocation.createFromBitmap(rs, outputBitmap)
        //设置渲染的模糊程度, 25f是最大模糊度
        if (Build.VERSION.SDK_INT >= 17) {
            // On API levels below 17 the radius is not set, so the script's default radius is
            // used.
            blurScript.setRadius(blurRadius)
        }
        // 设置blurScript对象的输入内存
        blurScript.setInput(inputAllocation)
        // 将输出数据保存到输出内存中
        blurScript.forEach(outputAllocation)
        // 将Allocation中的数据复制到输出图片
        outputAllocation.copyTo(outputBitmap)
        // Released only after copyTo has moved the pixels into outputBitmap, which stays valid
        // after the RenderScript context is destroyed.
        inputAllocation.destroy()
        outputAllocation.destroy()
        blurScript.destroy()
        rs.destroy()
        return outputBitmap
    }

    //     initPager初始化加载ViewFragment
    private fun initPager() {
        viewPager.addOnPageChangeListener(this)
        // "-1" gives the tabs 动态 and 指标 and hides the practising number. Otherwise the tabs are
        // 动态, then 问答 when bit 0 of flag is set, then 直播, 课程 and 专栏. For example, flag 3 gives 3
        // and 1 = 1, so 问答 is added; flag 2 gives 0, so it is not.
        if (icId == "-1") {
            tabList.add(TabData("动态", "动态"))
            tabList.add(TabData("指标", "指标"))
            tv_number.visibility = View.GONE
        } else {
            tabList.add(TabData("动态", "动态"))
            if (lectTeacheInfo != null && (lectTeacheInfo!!.flag and 1) == 1) {
                tabList.add(TabData("问答", "问答"))
            }
            tabList.add(TabData("直播", "直播"))
            tabList.add(TabData("课程", "课程"))
            tabList.add(TabData("专栏", "专栏"))
        }

        liveInfoPagerAdapter = object : SimpleTabPagerAdapter<TabData>(childFragmentManager, tabList) {
            // Stays -1 until the tab whose key equals defSubPageKey is created, so the pager jumps
            // to the default tab at most once.
            var defPosition = -1

            override fun getPageTitle(position: Int): CharSequence? {
                return list[position].name
            }

            override fun onNewFragment(position: Int, item: TabData): Fragment {
                //处理自行配置默认展示页面的情形
                if (defPosition == -1 && item.key == defSubPageKey) {
                    defPosition = position
                    // For example, with subPageKey "直播" and tabs 动态, 直播, creating position 1 moves
                    // the pager to it.
                    viewPager.currentItem = position
                }

                // Keys outside the listed ones fall back to TeacherInfoFragment. Several children
                // receive this fragment and their position; 问答 receives askQuestionImg and the
                // teacher name instead.
                val customFragment: CustomFragment = when (item.key) {
                    "指标" -> TeacherAiFragment()
                    "直播" -> TeacherLiveFragment(this@DetailAdvisorFragment, position, icId)
                    "课程" -> TeacherCourseFragment(this@DetailAdvisorFragment, position, icId)
                    "问答" -> TeacherQaFragment(askQuestionImg, icId, lectTeacheInfo?.name ?: "")
                    "专栏" -> TeacherColumnFragment(this@DetailAdvisorFragment, position, icId)
                    "动态" -> TeacherInfoFragment(this@DetailAdvisorFragment, position, icId)
                    else -> TeacherInfoFragment(this@DetailAdvisorFragment, position, icId)
                }
                // Each child gets this fragment's arguments, so it sees the same icId and
                // subPageKey.
                customFragment.arguments = arguments
                return customFragment
            }
        }
        viewPager.adapter = liveInfoPagerAdapter
        // Keeps every tab page alive. The limit is taken once here, at the initial tab count, and
        // is not adjusted when setCourseGone or setMyGone remove a tab.
        viewPager.offscreenPageLimit = tabList.size
        tabMagicView.navigator = SimpleTabNavigator(requireContext(), viewPager, 1)
        ViewPagerHelper.bind(tabMagicView, viewPager)
        // Syncs the indicator to the pager's current item, which onNewFragment may already have
        // moved to the default tab.
        tabMagicView.onPageSelected(viewPager.currentItem)
        rv_zhandui.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        zhanDuiAdapter = ZhanDuiAdapter(requireContext())
        rv_zhandui.adapter = zhanDuiAdapter
        yieldRateGp.setOnAntiShakeClickListener {
            // Without a token the user is sent to login; with one, the simulation page opens only
            // after teacher info has loaded.
            if (token.isNullOrEmpty()) {
                AppHelper.toLoginPage(requireContext())
                return@setOnAntiShakeClickListener
            }
            if (lectTeacheInfo != null) {
                AppWebActivity.toAppWeb(requireContext(), lectTeacheInfo?.simulationUrl!!)
            }
        }
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        super.onRefreshLoad(pageIndex, pagerCount)
    }

    //模糊图片的具体方法
    private fun rsBlur(context: Context, source: Bitmap, radius: Int): Bitmap {
        val rs = RenderScript.create(context)
        val input = Allocation.createFromBitmap(rs, source)
        val output = Allocation.createTyped(rs, input.type)
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        //设置渲染的模糊程度, 25f是最大模糊度
        script.setInput(input)
        script.setRadius(radius.toFloat()) //设置模糊半径的范围
        script.forEach(output)
        output.copyTo(source) //将输出内存编码为Bitmap，图片大小必须注意
        rs.destroy()
        return source
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Records the selected tab; change() compares against it.
        currentIndex = position
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private var currentIndex = 0
    private var textExpand = false
    private var topHeight = 0
    override fun change(height: Int, position: Int) {
        if (position == currentIndex) {
            viewPager.layoutParams
        }
    }

    private var liveInfoPagerAdapter: SimpleTabPagerAdapter<TabData>? = null

    /**
     * Reused for every request; clearing it first means only icId is sent.
     */
    private val param: MutableMap<String, Any> = LinkedHashMap()
    private fun httpGetTeacher() {
        param.clear()
        param["icId"] = icId
        viewModel?.getLecturerMsg(param)
    }

    private fun initHttp() {
        viewModel?.get<Result<LiveDataBean?>>("LiveTimeDataBean")?.observe(
            this,
            Observer<Result<LiveDataBean?>>
            {
            })

        viewModel?.get<Result<LiveDataBean?>>("getICMsg")?.observe(
            this,
            Observer<Result<LiveDataBean?>>
            {
            })
        viewModel?.get<Result<Any>>("getRoomName")?.observe(
            this,
            Observer<Result<Any>> {
            })
        // The response always replaces lectTeacheInfo, even with null data, but the header is
        // redrawn only when the data is non-null.
        viewModel?.get<Result<LectTeacheInfo?>>("getLecturerMsg")?.observe(
            this,
            Observer<Result<LectTeacheInfo?>>
            {
                lectTeacheInfo = it.data
                lectTeacheInfo?.let { info -> updateTeacherInfo(info) }
            })
        // Ignores the emitted value and toggles on the locally held state: followed 1 becomes 0
        // with the "+关注" style and action favor_cancel; any other value becomes 1 with the "已关注"
        // style and action favor_add. The built JSON, with target icId and type
        // investment_consultant, then goes to saveNewBehavior.
        viewModel?.get<Any>("getFollow")?.observe(
            this,
            Observer<Any>
            {
                var json = JSONObject().apply {
                    put("target", lectTeacheInfo?.icId)
                    put("targetType", "investment_consultant")
                }
                if (lectTeacheInfo?.followed == 1) {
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
        // Runs only after checkLoginAction allows it. icId falls back to 0 when no info is loaded.
        // An already-followed teacher needs confirmation in GuanZhuDialog before deleteFollow;
        // otherwise getFollow is called directly.
        tv_followed.setOnAntiShakeClickListener {
            AppHelper.checkLoginAction(requireContext()) {
                val followParam: MutableMap<String, Any> = LinkedHashMap()
                followParam["icId"] = lectTeacheInfo?.icId ?: 0
                if (lectTeacheInfo?.followed == 1) {
                    GuanZhuDialog(requireContext()).apply {
                        this.show()
                        setListener(object : GuanZhuDialog.OnFollowChangeListener {
                            override fun sure() {
                                viewModel?.deleteFollow(followParam)
                            }

                        })
                    }
                } else {
                    viewModel?.getFollow(followParam)
                }
            }
        }
    }

    private fun initPageView() {
        tv_des.setOnAntiShakeClickListener {
            // Elvis binds tighter than !=, so a null or empty desc makes the click do nothing.
            if (lectTeacheInfo?.desc ?: "" != "") {
                AppWebActivity.toAppWeb(context, lectTeacheInfo?.url ?: "")
            }
        }
    }

    /**
     * Renders the header from teacherInfo, using "" for missing text. A nonzero liveId shows the
     * live badge background. followed 0 shows "+关注"; any other value shows "已关注".
     */
    private fun updateTeacherInfo(teacherInfo: LectTeacheInfo) {
        SimpleLoader.loadRadius(iv_head, teacherInfo.avatar ?: "", 5, R.mipmap.img_load_fail)
        SimpleLoader.loadImage(iv_bg, teacherInfo.background ?: "", R.mipmap.img_load_fail)
        tv_des.text = teacherInfo.desc ?: ""
        tv_fans.text = teacherInfo.fans ?: ""
        tv_label.text = teacherInfo.label ?: ""
        tv_name.text = teacherInfo.name ?: ""
        tv_number.text = "执业编号：${teacherInfo.serialNum ?: ""}"
        if (teacherInfo.liveId != 0) {
            iv_head_type.setBackgroundResource(R.mipmap.living_team_bg)
        } else {
            iv_head_type.setBackgroundResource(R.drawable.bg_ffffff_2radius_strock)
        }
        if (teacherInfo.followed == 0) {
            tv_followed.text = "+关注"
            tv_followed.setTextColor(requireContext().resources.getColor(R.color.blue))
            tv_followed.setBackgroundResource(R.drawable.bg_fa541c_2radius_strock)
        } else {
            tv_followed.text = "已关注"
            tv_followed.setTextColor(requireContext().resources.getColor(R.color.black_000000_20))
            tv_followed.setBackgroundResource(R.drawable.bg_cccccc_4radius_strock)
        }
        if (teacherInfo.team != null && teacherInfo.team?.size ?: 0 > 0) {
            ll_zhandui.visibility = View.GONE
            zhanDuiAdapter?.setList(teacherInfo.team)
            zhanDuiAdapter?.notifyDataSetChanged()
        } else {
            ll_zhandui.visibility = View.GONE
        }
        if (teacherInfoFragment != null) teacherInfoFragment!!.setData(arguments?.getString("icId") ?: "")
        // Stored for the title-bar menu, which passes "" when this is null.
        rootId = teacherInfo.roomId ?: ""
        ll_top.measure(0, 0)
        //模拟炒股
        if (teacherInfo.simulationTotalProfitRate > 3) {
            yieldRateGp.visibility = View.VISIBLE
            yieldRateTxt.text = String.format("+%.02f%%", teacherInfo.simulationTotalProfitRate)
        } else {
            yieldRateGp.visibility = View.GONE
        }
    }

    /**
     * Starts the bar fully transparent (alpha 0). The back button finishes the hosting activity,
     * and both the right text and its container forward clicks to menuClick.
     */
    private fun initTitleBlackAndWhite(
        title: String,
        menu: String? = null,
        menuClick: View.OnClickListener? = null,
        menuClick2: View.OnClickListener? = null,
        heightView: View = base_title_bar
    ) {
        base_title_name.text = title
        base_title_right_tv.text = menu
        base_title_right_tv.visibility = if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE
        base_title_back.setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        base_title_right_tv.setOnAntiShakeClickListener {
            menuClick?.onClick(it)
        }
        base_title_right.setOnAntiShakeClickListener {
            menuClick?.onClick(it)
        }
        DisplayUtil.setStatusViewHeight(base_status)
        DisplayUtil.setWhiteTitlePushColor(
            0f, base_title_bar, base_title_name, base_title_back, null,
            base_title_right_tv, null, base_title_line
        )
        // 标题栏随AppBarLayout的滚动渐变
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var lastAlpha = 0f

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The collapsed distance is divided by the larger of the title height and
                // heightView's height. For example, offset -100 with heights 200 and 150 gives 100
                // / 200 = 0.5.
                var alpha = verticalOffset * -1f / Math.max(DisplayUtil.getTitleAllHeight(), heightView.height)
                // Once both the current and previous alpha are at least 1, further collapsing
                // skips the redraw. Clamping to 1 makes the last redraw fully opaque.
                if (alpha < 1 || lastAlpha < 1) {
                    if (alpha > 1) {
                        alpha = 1f
                    }
                    lastAlpha = alpha
                    DisplayUtil.setWhiteTitlePushColor(
                        lastAlpha, base_title_bar, base_title_name, base_title_back, null,
                        base_title_right_tv, null, base_title_line
                    )
                    // The status-bar text colour is switched on whether alpha exceeds 0.5, for
                    // example at 0.6 but not at 0.5.
                    DisplayUtil.changeStatusTxtColor(this@DetailAdvisorFragment, alpha > 0.5f)
                }
            }
        })
    }

    private var teacherInfoFragment: TeacherInfoFragment? = null

}
