/*
 * Shows a pull-to-refresh list of VIP live columns loaded through MainViewModel. Each row is drawn
 * either as a live or replay video entry or as an interactive chat entry with an auto-scrolling
 * message strip. initData registers the view model observers, then builds the list adapter and the
 * refresh layout. The first onSupportVisible sends the first request, and pull-to-refresh or
 * updatePage sends it again. A successful result replaces the adapter's whole list and toggles the
 * empty-state text, while a failure only shows a toast.
 */
package com.garvetix.tougu.ui.setting.vip

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AutoSimpleAdapter
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.AutoTopPollRecyclerView
import com.garvetix.tougu.weiget.SpacesItemDecoration
import com.garvetix.tougu.weiget.my.Avatar3FrameLayout

/**
 * Implements ChildScroll so that a host can scroll this list to the top or ask it to reload
 * through scrollToTop and updatePage.
 */
class ChildLiveFragment : ModuleFragment() , ChildScroll {
    private val contentId = R.layout.fragment_vip_center_live
    private var viewModel: MainViewModel? = null
    /**
     * Shared by the success observer and the list: the observer refills this adapter's list in
     * place and never swaps the adapter.
     */
    private var recyclerAdapter: SimpleBaseAdapter<VideoLiveMsg>? = null
    /**
     * Becomes true after the first onSupportVisible, so later visibility changes do not reload.
     * After that, only pull-to-refresh or updatePage send new requests.
     */
    private var isInitData = false

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun getContentId() = contentId

    /**
     * Observers are registered before the list exists. They reach the adapter through
     * recyclerAdapter?., which is assigned in initRecyclerView.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        initRecyclerView()
        initPageView()
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // Failure path: shows the exception's statusDesc as a toast and leaves the current list
        // unchanged.
        viewModel?.get<ApiException>("getVipLiveListFail")?.observe(this, Observer<ApiException> { ex ->
            toast(ex.statusDesc)
        })
        // Success path. A null or empty list shows nothingTxt and empties the adapter. A list of
        // three items hides nothingTxt and leaves exactly those three rows.
        viewModel?.get<List<VideoLiveMsg>>("getVipLiveList")
            ?.observe(this, Observer<List<VideoLiveMsg>> { list ->
                if (null != list && list.size != 0) {
                    requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.GONE
                    // The list is cleared before addAll, so each response replaces the previous
                    // rows instead of adding to them.
                    recyclerAdapter?.list?.clear()
                    recyclerAdapter?.list?.addAll(list)
                    recyclerAdapter?.notifyDataSetChanged()
                } else {
                    requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
                    recyclerAdapter?.list?.clear()
                    recyclerAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Sends the request with an empty parameter map. The result comes back only through the
     * observers registered in initHttp.
     */
    private fun httpGetLiveBanner() {
        val params = mutableMapOf<String, Any>()
        viewModel?.getVipLiveList(params)
    }

    private fun initRecyclerView() {
        recyclerAdapter =
            object : SimpleBaseAdapter<VideoLiveMsg>(requireContext(), R.layout.item_vip_center_live) {
                // Rows are recycled, so the 10 and 20 branches each set the visibility of
                // liveMarkView, extraView, timeView, thumbView and pollView. Any other colunmType
                // skips this styling and only gets the click proxy, name and description set
                // below.
                override fun onConvert(holder: ItemView?, item: VideoLiveMsg, position: Int, itemCount: Int) {
                    val bgView = holder?.getView<View>(R.id.bgView)
                    val typeBgView = holder?.getView<View>(R.id.typeBgView)
                    val typeIconView = holder?.getView<ImageView>(R.id.typeIconView)
                    val typeTxt = holder?.getView<TextView>(R.id.typeTxt)
                    val liveMarkView = holder?.getView<View>(R.id.liveMarkView)
                    val extraView = holder?.getView<View>(R.id.extraView)
                    val timeView = holder?.getView<View>(R.id.timeView)
                    val thumbView = holder?.getView<ImageView>(R.id.thumbView)
                    val pollView = holder?.getView<AutoTopPollRecyclerView>(R.id.pollView)
                    val clickView = holder?.getView<View>(R.id.clickView)
                    val avatarView = holder?.getView<Avatar3FrameLayout>(R.id.avatarView)
                    val liveTimeTxt = holder?.getView<TextView>(R.id.liveTimeTxt)
                    val iconView = holder?.getView<ImageView>(R.id.iconView)
                    val clickProxyView = holder?.getView<View>(R.id.clickProxyView)
                    val nameTxt = holder?.getView<TextView>(com.garvetix.appmodule.R.id.nameTxt)
                    val descTxt = holder?.getView<TextView>(com.garvetix.appmodule.R.id.descTxt)
                    val tagTxt = holder?.getView<TextView>(R.id.tagTxt)

                    // 类型：10 直播，20 互动
                    when (item.colunmType) {
                        10 -> {
                            // 直播：liveStatus 为 1 时正在直播，否则为回放
                            when (item.liveStatus) {
                                1 -> {
                                    bgView?.setBackgroundResource(R.mipmap.home_live_item_bg)
                                    typeBgView?.setBackgroundResource(R.drawable.home_live_item_typebg_live)
                                    // Only the live state loads an animated GIF into the type
                                    // icon; the replay and interactive states set a static image
                                    // resource. The !! assumes the row layout contains
                                    // typeIconView.
                                    GlideApp.with(requireActivity())
                                        .asGif()
                                        .load(R.drawable.gif_play_white)
                                        .centerCrop()
                                        .into(typeIconView!!)
                                    typeTxt?.text = "直播中"
                                    liveMarkView?.visibility = View.VISIBLE
                                    extraView?.visibility = View.GONE
                                    timeView?.visibility = View.GONE
                                    thumbView?.visibility = View.VISIBLE
                                    pollView?.visibility = View.GONE

                                    Glide.with(requireContext()).load(item.columnThumbnail)
                                        .error(R.mipmap.home_live_item_avatar_default)
                                        .into(thumbView!!)
                                    // Live and replay rows open the same LiveVideoActivity, keyed
                                    // by columnId converted to a string.
                                    clickView.setOnAntiShakeClickListener { _ ->
                                        LiveVideoActivity.toLiveVideo(
                                            requireContext(),
                                            item.columnId.toString()
                                        )
                                    }
                                    // The avatar layout receives the column type and the row
                                    // position together with the avatar list.
                                    avatarView?.setColunmType(item.colunmType!!)
                                    avatarView?.addAvatarList(item.avatars,position)
                                }
                                else -> {
                                    bgView?.setBackgroundResource(R.mipmap.home_live_item_bg)
                                    typeBgView?.setBackgroundResource(R.drawable.home_live_item_typebg_playback)
                                    typeIconView?.setImageResource(R.mipmap.home_live_item_type_playback)
                                    typeTxt?.text = "回放"
                                    liveMarkView?.visibility = View.GONE

                                    // The time row appears only when liveTime is non-empty; null
                                    // or "" hides it.
                                    if (!TextUtils.isEmpty(item.liveTime)) {
                                        timeView?.visibility = View.VISIBLE
                                    } else {
                                        timeView?.visibility = View.GONE
                                    }
                                    extraView?.visibility = View.GONE
                                    thumbView?.visibility = View.VISIBLE
                                    pollView?.visibility = View.GONE

                                    liveTimeTxt?.text = item.liveTime
                                    clickView.setOnAntiShakeClickListener { _ ->
                                        LiveVideoActivity.toLiveVideo(
                                            requireContext(),
                                            item.columnId.toString()
                                        )
                                    }
                                    Glide.with(requireContext()).load(item.columnThumbnail)
                                        .error(R.mipmap.home_live_item_avatar_default)
                                        .into(thumbView!!)
                                }
                            }
                        }
                        20 -> {
                            // 互动
                            bgView?.setBackgroundResource(R.mipmap.home_live_item_converse_bg)
                            typeBgView?.setBackgroundResource(R.drawable.home_live_item_typebg_converse)
                            typeIconView?.setImageResource(R.mipmap.home_live_item_type_converse)
                            // The icon and the tag text are tinted the same colour for interactive
                            // rows.
                            DisplayUtil.setImgColor(iconView!!,Color.parseColor("#7F3B00"))
                            tagTxt?.setTextColor(Color.parseColor("#7F3B00"))

                            typeTxt?.text = "互动"
                            liveMarkView?.visibility = View.VISIBLE
                            extraView?.visibility = View.GONE
                            timeView?.visibility = View.GONE
                            thumbView?.visibility = View.GONE
                            pollView?.visibility = View.VISIBLE

                            // A null or empty token sends the user to the login page instead of
                            // opening the chat screen.
                            clickView.setOnAntiShakeClickListener { _ ->
                                if (getToken(this@ChildLiveFragment).isNullOrEmpty()) {
                                    AppHelper.toLoginPage(requireContext())
                                } else {
                                    LiveChatActivity.toLiveChat(requireContext(), item.columnId.toString())
                                }
                            }
                            avatarView?.setColunmType(item.colunmType!!)
                            avatarView?.addAvatarList(item.avatars,position)

                            // The pollView tag stores that view's inner adapter. When the recycled
                            // row is bound again, the existing adapter is reused instead of a new
                            // one being created.
                            val innerAdapter = if (pollView?.tag is AutoSimpleAdapter<*>) {
                                pollView?.tag as AutoSimpleAdapter<String>
                            } else {
                                null
                            }

                            // If the item has messages, a new inner adapter is built on the first
                            // bind of this pollView; on later binds the stored adapter is
                            // refilled. Scrolling is then started in either case.
                            if (null != item.messages && item.messages!!.isNotEmpty()) {
                                if (null == innerAdapter) {
                                    val adapter:  AutoSimpleAdapter<String> =
                                        object :AutoSimpleAdapter<String>(requireContext(),R.layout.item_text_autopoll, item.messages!!) {
                                            override fun onConvert(holder: ItemView?, item: String, position: Int, itemCount: Int) {
                                                holder?.setText(com.garvetix.appmodule.R.id.nameTxt,item)
                                            }
                                        }
                                    pollView?.setTag(adapter)
                                    pollView?.layoutManager = LinearLayoutManager(requireContext())
                                    pollView?.adapter = adapter
                                } else {
                                    // The != check compares list contents. If the same messages
                                    // are bound again, the inner list is not reset and scrolling
                                    // carries on without a full refresh.
                                    if (innerAdapter.list != item.messages) {
                                        innerAdapter.list?.clear()
                                        innerAdapter.list?.addAll(item.messages!!)
                                        innerAdapter.notifyDataSetChanged()
                                    }
                                }

                                pollView?.start()
                                ZfLog.d(getTAG(), "$position,滚动Start()")
                            } else {
                                // With no messages, the stored adapter is emptied and scrolling
                                // stops. This keeps a recycled row from scrolling the messages of
                                // the item it showed before.
                                innerAdapter?.list?.clear()
                                innerAdapter?.notifyDataSetChanged()
                                ZfLog.d(getTAG(), "$position,滚动Stop()")
                                pollView?.stop()
                            }
                        }
                    }

                    // Forwards taps on the proxy area to clickView, so both areas trigger the
                    // anti-shake handler set by the branch above.
                    clickProxyView?.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            clickView?.performClick()
                        }
                    })

                    // Name and description are set for every item, whatever its colunmType.
                    nameTxt?.text = item.columnName
                    descTxt?.text = item.columnIntro
                }
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        // Adds 10dp of spacing between rows, converted to pixels for the decoration.
        val space = DisplayUtil.dpToPxInt(10)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(space))
    }

    private fun initPageView() {
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        // Load-more is turned off; the request sends no paging parameters, so each response
        // supplies the whole list.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener(object : OnRefreshListener{
            // The refresh indicator is closed at once, before the new request is sent, so it does
            // not wait for the response.
            override fun onRefresh(it: RefreshLayout) {
                it.finishRefresh()
                updatePage()
            }
        })
    }

    /**
     * The first time the fragment becomes visible it loads data; later calls only keep the flag
     * set.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isInitData) {
            updatePage()
        }
        isInitData = true
    }

    /**
     * Jumps to the first row without animation.
     */
    override fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
    }

    /**
     * Reloading means sending the list request again; the observers then replace the rows.
     */
    override fun updatePage() {
        httpGetLiveBanner()
    }
}
