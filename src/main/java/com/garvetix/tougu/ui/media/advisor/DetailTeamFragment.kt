/*
 * Shows a team detail page: a header with background, avatar, name, follow button, description and
 * a horizontal strip of team images, above a tabbed pager of member, live, Q&A, feed and course
 * pages. initData reads the arguments and builds the title bar, click handlers, image strip and
 * tabs. It then registers the view model observers and finally either shows the info passed to the
 * constructor or loads it by icId. The getLecturerMsg observer fills the header and patches the
 * tabs built before the load. The getFollow observer flips the local followed flag and records a
 * behavior event.
 */
package com.garvetix.tougu.ui.media.advisor

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator

import kotlinx.android.synthetic.main.fragment_treaminfo.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.json.JSONObject

import kotlin.math.max

/**
 * When teacherInfo is given, no lecturer request is made. When it is null, the info is loaded by
 * the icId argument and assigned here by the observer.
 */
class DetailTeamFragment(var teacherInfo:LectTeacheInfo?=null) : ModuleFragment(){
    override fun getContentId(): Int = R.layout.fragment_treaminfo
    /**
     * Request map reused by httpGetTeacherInfo, which clears it before each call.
     */
    private val param = mutableMapOf<String,Any>()

    private var viewModel: LiveViewModel? = null
    /**
     * Room id taken from the latest info. The title menu reads it at click time, so it is "0"
     * until updatePageData runs.
     */
    private var rootId = "0"
    private var icId = "0"

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing argument gives "", which is then sent as the lecturer request id.
        icId = arguments?.getString("icId")?:""
        defSubPageKey= arguments?.getString("subPageKey")?:""
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(false)
        // Top padding equal to the full title height keeps header content below the overlaid title
        // bar.
        headerGp.setPadding(0,  DisplayUtil.getTitleAllHeight(),0,0)
        // No menu text is passed, so the right text stays hidden, but base_title_right still opens
        // the all-teacher paper with rootId.
        initTitleBlackAndWhite("王牌战队",  menuClick = { LiveChatPaperActivity.toLivePaper(context, LiveChatPaperActivity.PAGE_ALL_TEACHER, rootId) })
        initViewEvent()
        initRecyclerView()
        // Must run before httpGetTeacherInfo: viewModel is null until here, and the ?. calls would
        // do nothing. initRecyclerView must come first, because updatePageData and the observer
        // use its lateinit adapters.
        initHttp()
        if(teacherInfo!=null){
            updatePageData(teacherInfo!!)
        }else{
            httpGetTeacherInfo()
        }
    }

    private fun initViewEvent(){
        teamSubTxt.setOnAntiShakeClickListener {
            // Both following and unfollowing run only after AppHelper's login check.
            AppHelper.checkLoginAction(requireContext()){
                // Puts the checked state back to the stored followed value. The visible state
                // changes only when the getFollow observer runs.
                teamSubTxt.isChecked = teacherInfo?.followed == 1
                val data = mutableMapOf<String, Any>()
                data["icId"] =teacherInfo?.icId?:0
                // Unfollowing (followed == 1) asks for confirmation first and calls deleteFollow
                // only on sure(). Any other value follows at once.
                if(teacherInfo?.followed == 1){
                    val concernDialog=GuanZhuDialog(requireContext())
                    concernDialog.show()
                    concernDialog.setListener(object : GuanZhuDialog.OnFollowChangeListener {
                        override fun sure() {
                            viewModel?.deleteFollow(data)
                        }
                    })
                }else viewModel?.getFollow(data)
            }
        }
        teamDescTxt.setOnAntiShakeClickListener {
            // The link opens only when desc is non-empty, whatever url holds.
            if(!teacherInfo?.desc.orEmpty().isNullOrEmpty()){
                AppWebActivity.toAppWeb(context, teacherInfo?.url.orEmpty())
            }
        }
    }

    /**
     * Fills every header view from one info object. Team images are appended to recyclerList, not
     * replacing it.
     */
    private fun updatePageData(data: LectTeacheInfo){
        rootId = data.roomId.orEmpty()
        if (data.background.isNullOrEmpty())
            headerImg.setBackgroundResource(R.drawable.team_header_bg)
        else Glide.with(requireActivity()).load(data.background)
            .error(R.drawable.team_header_bg).into(headerImg)

        Glide.with(requireActivity()).load(data.avatar)
            .error(R.mipmap.img_load_fail).into(teamAvatarImg)

        // The live type icon shows whenever liveId is non-zero.
        iv_head_type.isVisible = data.liveId !=0
        teamNameTxt.text = data.name
        base_title_name.text = data.teamName
        teamTagTxt.text=data.label
        // INVISIBLE rather than GONE keeps the tag's space in the layout when the label is empty.
        teamTagTxt.visibility = if(data.label.isNullOrEmpty())  View.INVISIBLE else View.VISIBLE
        teamSubTxt.isVisible = true
        teamSubTxt.isChecked = data.followed==1
        // Only 0 gives "+关注". Any other value shows "已关注", while the checked state needs exactly
        // 1.
        if(data.followed ==  0) teamSubTxt.text="+关注"
        else teamSubTxt.text="已关注"
        followerTotalTxt.text=data.fans.orEmpty()
        teamSnTxt.text="执业编号：${data.serialNum.orEmpty()}"
        teamDescTxt.text=data.desc.orEmpty()
        if(data.teamImg!=null&&data.teamImg!!.size>0){
            recyclerList.addAll(data.teamImg!!)
            recyclerAdapter.notifyDataSetChanged()
        }
    }

    private lateinit var recyclerAdapter:SimpleBaseAdapter<String>
    private val recyclerList = mutableListOf<String>()
    private fun initRecyclerView(){
        recyclerAdapter=object :SimpleBaseAdapter<String>(requireContext(), R.layout.item_team_model){
            override fun onConvert(
                holder: ItemView?,
                item: String,
                position: Int,
                itemCount: Int
            ) {
                val itemImg= holder?.getView<ImageView>(R.id.itemImg) as ImageView
                val gapView= holder?.getView<View>(R.id.viewToday)
                // The cast needs viewToday to be the item root whose parent is the RecyclerView.
                val params=gapView?.layoutParams as RecyclerView.LayoutParams
                // The first image gets a 16dp start margin. Later ones get −8dp and overlap the
                // previous one; at density 2 that is 32px and −16px.
                if(position==0) params.marginStart=ToolUntil.dpToPxInt(requireContext(), 16f)
                 else params.marginStart = -ToolUntil.dpToPxInt(requireContext(), 8f)
                gapView?.layoutParams=params
                Glide.with(requireActivity()).load(item).error(R.mipmap.shortvip_header_bg_default).into(itemImg)
            }
        }
        recyclerAdapter.setList(recyclerList)
        recyclerView.layoutManager =  LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter=recyclerAdapter

        val tabList = mutableListOf<TabData>()
        tabList.add(TabData("成员","成员"))
        tabList.add(TabData("直播","直播"))
        // The tab list is built here, before any HTTP load, from the info passed to the constructor:
        // the 问答 tab for bit 0 of flag. Info loaded by id adds it, last, in the getLecturerMsg observer.
        if(teacherInfo!=null&&(teacherInfo?.flag?.and(1))==1) tabList.add(TabData("问答","问答"))
        tabList.add(TabData("动态","动态"))
        tabList.add(TabData("课程","课程"))

        viewPagerAdapter = object : SimpleTabPagerAdapter<TabData>(childFragmentManager, tabList) {
            override fun getPageTitle(position: Int): CharSequence {
                return list[position].name
            }

            var defPosition =-1
            override fun onNewFragment(position: Int, item: TabData): Fragment {
                // Switch once to the sub page requested by the arguments
                if(defPosition==-1&&item.key==defSubPageKey) {
                    defPosition=position
                    viewPager.currentItem=position
                }
                return when (item.key) {
                    "动态" -> TeacherInfoFragment(null, position, icId)
                    "直播" ->TeacherLiveFragment(null, position, icId)
                    "课程" ->TeacherCourseFragment(null, position, icId)
                    "问答"-> TeacherQaFragment(askQuestionImg,icId,teacherInfo?.name.orEmpty())
                    "专栏" ->TeacherColumnFragment(null, position, icId)
                    "成员"->TeamMemberFragment(teacherInfo?.team)
                    else -> TeacherInfoFragment(null, position, icId)
                }
            }
        }
        viewPager.adapter = viewPagerAdapter
        // Sized from the tab count at build time, so a tab appended later by the observer is not
        // included.
        viewPager.offscreenPageLimit=viewPagerAdapter.list.size

        tabMagicView.navigator = SimpleTabNavigator(requireContext(),  viewPager, 1)
        ViewPagerHelper.bind(tabMagicView, viewPager)
        // Syncs the indicator with the current item, which onNewFragment may have moved.
        tabMagicView.onPageSelected(viewPager.currentItem)
    }


    private fun initTitleBlackAndWhite(title: String, menu: String?=null, menuClick: View.OnClickListener?=null,menuClick2: View.OnClickListener?=null,heightView:View=base_title_bar){
        base_title_name.text =title
        base_title_right_tv.text = menu
        base_title_right_tv.isGone= menu.isNullOrEmpty()
        base_title_back.setOnAntiShakeClickListener { requireActivity().finish() }
        base_title_right_tv.setOnAntiShakeClickListener { menuClick?.onClick(it) }
        base_title_right.setOnAntiShakeClickListener { menuClick?.onClick(it) }

        DisplayUtil.setStatusViewHeight(base_status)
        // Starts the title bar at alpha 0, fully see-through over the header image.
        DisplayUtil.setWhiteTitlePushColor(0f,base_title_bar,base_title_name, base_title_back, null, base_title_right_tv, null, base_title_line)
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var lastAlpha = 0f
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when the app bar is expanded and negative while collapsing.
                // Scrolling 60px with a title height of 120 gives alpha 0.5.
                val alpha = -verticalOffset.toFloat()*1F / max( DisplayUtil.getTitleAllHeight(),heightView.height)
                // Once both the new and last alpha reach 1, repeated collapsed offsets are
                // skipped. Scrolling back below 1 resumes updates, and lastAlpha is capped at 1.
                if (alpha < 1 ||lastAlpha<1) {
                    lastAlpha = if (alpha > 1) 1f else alpha
                    //  动态设置白色顶部（兼容白底和活动头部图片换色）
                    DisplayUtil.setWhiteTitlePushColor(lastAlpha,base_title_bar,base_title_name, base_title_back, null, base_title_right_tv, null, base_title_line)

                    // fragment:状态栏文字颜色随透明度改变
                    DisplayUtil.changeStatusTxtColor(this@DetailTeamFragment, alpha > 0.5f)
                }
            }
        })

    }

    private lateinit var viewPagerAdapter: SimpleTabPagerAdapter<TabData>
    private var defSubPageKey=""

    override fun isCanShowStutus(): Boolean = false

    private fun initHttp(){
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        viewModel?.get<Result<LiveDataBean>>("LiveTimeDataBean")?.observe(this){  }
        viewModel?.get<Result<LiveDataBean>>("getICMsg")?.observe(this){  }
        viewModel?.get<Result<Any>>("getRoomName")?.observe(this){ }
        viewModel?.get<Result<LectTeacheInfo>>("getLecturerMsg")?.observe(this){
            // A null result is ignored and the page keeps whatever it showed before.
            if (it?.data == null) return@observe
            teacherInfo=it.data!!
            updatePageData(teacherInfo!!)
            // The tabs were built before this load: the members and, for bit 0 of flag, the 问答 tab come now.
            (viewPagerAdapter.list[0].fragment as? TeamMemberFragment)?.updateData(teacherInfo?.team)
            // The none check stops the 问答 tab being added twice when the constructor list or an
            // earlier load already has it. It is appended after 课程.
            if ((teacherInfo!!.flag and 1) == 1 && viewPagerAdapter.list.none { tab -> tab.key == "问答" }) {
                viewPagerAdapter.list += TabData("问答","问答")
                viewPagerAdapter.notifyDataSetChanged()
                // The indicator navigator keeps its own count and needs a separate notify to show
                // the new title.
                tabMagicView.navigator.notifyDataSetChanged()
            }
        }
        // The payload is ignored. The flip direction comes only from the local followed value at
        // the time the result arrives.
        viewModel?.get<Any>("getFollow")?.observe(this){
            var mapData= JSONObject()
            mapData.put("target",teacherInfo?.icId)
            mapData.put("targetType","investment_consultant")
            if(teacherInfo?.followed == 1){
                mapData.put("actionId","favor_cancel")
                teacherInfo?.followed=0
                teamSubTxt.text="+关注"
                toast("取消成功")
            }else {
                mapData.put("actionId","favor_add")
                teacherInfo?.followed=1
                teamSubTxt.text="已关注"
                toast("关注成功")
            }
            // Records the event after the local state has flipped, using favor_cancel for an
            // unfollow and favor_add for a follow.
            viewModel?.saveNewBehavior(mapData)
            teamSubTxt.isChecked = teacherInfo?.followed == 1
        }
    }

    private fun httpGetTeacherInfo(){
        param.clear()
        // Sends the icId argument read in initData, or "" when it was missing.
        param["icId"]=icId
        viewModel?.getLecturerMsg(param)
    }

}
