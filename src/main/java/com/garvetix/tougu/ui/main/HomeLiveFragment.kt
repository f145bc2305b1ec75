/*
 * Draws one home-page card for a live column and keeps it in step with its data and the fragment's
 * lifecycle. The item given at construction, or later through updateData, is drawn by
 * updatePageView, which picks one of three layouts from colunmType and liveStatus and wires the
 * card's tap to the matching screen. Live and interactive cards show a row of three visitor
 * avatars: startMove posts a cycle every 2 s from onResume, and the animator listener from
 * initVisitor slides the cards and rotates extra avatar URLs through them. Subscription requests
 * go through LiveChatViewModel, and their results come back to the observers registered in
 * initHttp. A redraw asked for while the view cannot be drawn is held in isNeedUpdate until
 * onResume or onSupportVisible.
 */
package com.garvetix.tougu.ui.main

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AutoSimpleAdapter
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.AutoTopPollRecyclerView
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.dialog.SubscribeDialog
import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog

/**
 * The constructor arguments are only the starting state: position is used only in log lines, and
 * updateData replaces item.
 */
class HomeLiveFragment(   private var item: VideoLiveMsg? = null,   private var position: Int = 0) : BaseFragment() {
    private val layoutId: Int = R.layout.fragment_home_live
    /**
     * Switches on the log lines guarded by it; it stays false here, so those lines are skipped.
     */
    private var isLog: Boolean = false
    override fun getLayoutId(): Int = layoutId

    override fun initView() {
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (isLog) ZfLog.d(getTAG(), "$position,initData()")
        // The handler runs on the main looper, so posted animation steps may touch views. Every
        // use of it goes through the nullable field, so startMove posts nothing before this line
        // has run.
        handler = Handler(Looper.getMainLooper())
        avatarsView.clear()
        // The three avatar views are stored right to left, so an item's avatars[0] lands in
        // visitor3Img and avatars[2] in visitor1Img.
        avatarsView += requireView().findViewById<ImageView>(R.id.visitor3Img)
        avatarsView += requireView().findViewById<ImageView>(R.id.visitor2Img)
        avatarsView += requireView().findViewById<ImageView>(R.id.visitor1Img)
        // The view model is set up before the first draw because the subscribe tap handlers built
        // by updatePageView call into viewModel.
        initHttp()
        updatePageView(item)
    }

    fun updateData(item: VideoLiveMsg) {
        if (isLog) ZfLog.d(getTAG(), "$position,updateData()")
        this.item = item
        isNeedUpdate = true
        // avatarsView is only filled in initData, and the view must still exist;
        // otherwise isNeedUpdate stays set and onResume or onSupportVisible redraws the card.
        if (avatarsView.size > 0 && isAdded && view != null) {
            updatePageView(item)
        }
    }

    private var isNeedUpdate: Boolean = false
    private var commentAdapter: AutoSimpleAdapter<String>? = null
    /**
     * Clears the pending flag first, so a null item clears it too. Each branch sets every
     * visibility it depends on, because one card can change kind on updateData. A colunmType other
     * than 10 or 20 updates only the name, the intro and the comment-free tap.
     */
    private fun updatePageView(item: VideoLiveMsg?) {
        if (isLog) ZfLog.d(getTAG(), "$position,$isNeedUpdate,updatePageView()")
        isNeedUpdate = false
        if (item == null) return
        when {
            // Live card (type 10, liveStatus 1): animated play icon, watch count and visitor row
            // shown; the time row, subscribe button and comment list hidden. A tap opens the live
            // video screen by columnId.
            item.colunmType == 10 && item.liveStatus == 1 -> {//直播中
                requireView().findViewById<LinearLayout>(R.id.itemGp).setBackgroundResource(R.mipmap.home_live_item_bg)
                requireView().findViewById<LinearLayout>(R.id.typeGp).setBackgroundResource(R.drawable.home_live_item_typebg_live)
                GlideApp.with(requireActivity()).asGif().load(R.drawable.gif_play_white).centerCrop().into(requireView().findViewById(R.id.typeImg))
                requireView().findViewById<TextView>(R.id.typeTxt).text = "直播中"
                requireView().findViewById<LinearLayout>(R.id.watchGp).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.subTxt).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.liveTimeGp).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.avatarImg).visibility = View.VISIBLE
                requireView().findViewById<AutoTopPollRecyclerView>(R.id.commentRecycler).visibility = View.GONE

                Glide.with(requireView().findViewById<CardView>(R.id.itemView).context).load(item.columnThumbnail)
                    .error(R.mipmap.home_live_item_avatar_default)
                    .into(requireView().findViewById<ImageView>(R.id.avatarImg))

                requireView().findViewById<CardView>(R.id.itemView).setOnAntiShakeClickListener {
                    LiveVideoActivity.toLiveVideo(requireContext(), item.columnId.toString())
                }
                initVisitor()
                updateAvatar(item.avatars)
            }
            // Playback card (type 10, any other liveStatus): the time row shows only when liveTime
            // is non-empty, and no visitor animation is set up.
            item.colunmType == 10 && item.liveStatus != 1 -> {//回放
                requireView().findViewById<LinearLayout>(R.id.itemGp).setBackgroundResource(R.mipmap.home_live_item_bg)
                requireView().findViewById<LinearLayout>(R.id.typeGp).setBackgroundResource(R.drawable.home_live_item_typebg_playback)
                requireView().findViewById<ImageView>(R.id.typeImg).setImageResource(R.mipmap.home_live_item_type_playback)
                requireView().findViewById<TextView>(R.id.typeTxt).text = "回放"
                requireView().findViewById<LinearLayout>(R.id.watchGp).visibility = View.GONE
                requireView().findViewById<AutoTopPollRecyclerView>(R.id.commentRecycler).visibility = View.GONE
                if (!TextUtils.isEmpty(item.liveTime)) {
                    requireView().findViewById<LinearLayout>(R.id.liveTimeGp).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.liveTimeGp).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.subTxt).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.avatarImg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.liveTimeTxt).text = item.liveTime
                requireView().findViewById<CardView>(R.id.itemView).setOnAntiShakeClickListener {
                    LiveVideoActivity.toLiveVideo(requireContext(), item.columnId.toString())
                }
                
                Glide.with(requireView().findViewById<CardView>(R.id.itemView).context).load(item.columnThumbnail)
                    .error(R.mipmap.home_live_item_avatar_default)
                    .into(requireView().findViewById<ImageView>(R.id.avatarImg))
                changeSubTextColor(item.canSub, item.hasSub)
                // If the column is already subscribed, a tap asks to confirm unsubscribing.
                // Otherwise it needs a login token, then an auth check with the type and column
                // id: success sends the subscription, and an error shows the buy-course dialog.
                requireView().findViewById<TextView>(R.id.subTxt).setOnAntiShakeClickListener {
                    if (item.hasSub) {
                        dialogShowUnsub()
                    } else {
                        if (token.isNullOrEmpty()) {
                            AppHelper.toLoginPage(requireContext())
                        } else {
                            val build: MutableMap<String, Any> = mutableMapOf()
                            if (item.colunmType == 10) build.put("type", 3)
                            else build.put("type", 2)
                            build.put("id", item.columnId!!)
                            viewModel?.getAuth1(build, object : ModuleNetViewModel.OnGetAuthListener {
                                override fun success() {
                                    //存在权限,则订阅直播
                                    httpSubLive()
                                }

                                override fun error(msg: ApiException?) {
                                    //权限不足提示购买课程
                                    dialogShowNoAuth()
                                }

                            })
                        }
                    }
                }
            }
            // Interactive card (type 20): the watch icon and text are tinted #7F3B00, the cover is
            // hidden and the scrolling comment list is shown. A tap needs a login token before it
            // opens the chat screen.
            item.colunmType == 20 -> {//互动
                requireView().findViewById<LinearLayout>(R.id.itemGp).setBackgroundResource(R.mipmap.home_live_item_converse_bg)
                requireView().findViewById<LinearLayout>(R.id.typeGp).setBackgroundResource(R.drawable.home_live_item_typebg_converse)
                requireView().findViewById<ImageView>(R.id.typeImg).setImageResource(R.mipmap.home_live_item_type_converse)
                DisplayUtil.setImgColor(requireView().findViewById(R.id.watchImg), Color.parseColor("#7F3B00"))
                requireView().findViewById<TextView>(R.id.watchTxt).setTextColor(Color.parseColor("#7F3B00"))
                requireView().findViewById<TextView>(R.id.typeTxt).text = "互动"
                requireView().findViewById<LinearLayout>(R.id.watchGp).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.liveTimeGp).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.avatarImg).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.subTxt).visibility = View.GONE
                requireView().findViewById<AutoTopPollRecyclerView>(R.id.commentRecycler).visibility = View.VISIBLE

                requireView().findViewById<CardView>(R.id.itemView).setOnAntiShakeClickListener {
                    if (token.isNullOrEmpty()) {
                        AppHelper.toLoginPage(requireContext())
                    } else {
                        LiveChatActivity.toLiveChat(requireContext(), item.columnId.toString())
                    }
                }
                initVisitor()
                updateAvatar(item.avatars)

                // The adapter is built once, from the first non-empty message list. Later items
                // replace its contents only when the lists differ by equals, so redrawing the same
                // messages keeps the list as it is. A null or empty list empties the adapter and
                // stops the scrolling.
                if (item.messages.isNullOrEmpty().not()) {
                    if (commentAdapter == null) {
                        commentAdapter = object : AutoSimpleAdapter<String>(requireContext(), R.layout.item_text_autopoll, item.messages!!) {
                            override fun onConvert(holder: ItemView?, bean: String, position: Int, listSize: Int) {
                                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, bean)
                            }
                        }
                        requireView().findViewById<AutoTopPollRecyclerView>(R.id.commentRecycler).layoutManager = LinearLayoutManager(requireContext())
                        requireView().findViewById<AutoTopPollRecyclerView>(R.id.commentRecycler).adapter = commentAdapter
                    } else if (commentAdapter?.list != item.messages) {
                        commentAdapter?.list?.clear()
                        commentAdapter?.list?.addAll(item.messages!!)
                        commentAdapter?.notifyDataSetChanged()
                    }
                    requireView().findViewById<AutoTopPollRecyclerView>(R.id.commentRecycler)?.start()
                    ZfLog.d(getTAG(), "$position,滚动Start()")
                } else {
                    commentAdapter?.list?.clear()
                    commentAdapter?.notifyDataSetChanged()
                    ZfLog.d(getTAG(), "$position,滚动Stop()")
                    requireView().findViewById<AutoTopPollRecyclerView>(R.id.commentRecycler)?.stop()
                }
            }
        }
        // Tapping the comment-free text replays the card's own click, so it does whatever the
        // current branch set on itemView.
        requireView().findViewById<TextView>(R.id.commentFreeTxt).setOnClickListener {
            requireView().findViewById<CardView>(R.id.itemView).performClick()
        }
        requireView().findViewById<TextView>(R.id.nameTxt).text = item.columnName
        requireView().findViewById<TextView>(R.id.descTxt).text = item.columnIntro
    }

    /**
     * Holds the current item's avatar URLs, which the animator listener rotates through the card
     * moved to the back.
     */
    private var avatarList: MutableList<String> = mutableListOf()
    /**
     * Index of the next URL to rotate in; updateAvatar resets it to 2. With five URLs the first
     * rotation loads avatarList[2], then 3 and 4, then wraps to 0.
     */
    private var avatarPos: Int = 2
    /**
     * Five fallback pictures for visitor slots that have no URL.
     */
    private var avatarsDefArray: ArrayList<Int> = arrayListOf(R.mipmap.guest_avatar_0, R.mipmap.guest_avatar_1, R.mipmap.guest_avatar_2, R.mipmap.guest_avatar_3, R.mipmap.guest_avatar_4)
    /**
     * 更新头像
     */
    private fun updateAvatar(avatars: List<String>?) {
        // A view whose index is below the URL count loads that URL; any other view gets a default
        // picture. Live cards take defaults from the front of avatarsDefArray, other cards from
        // the back. With one URL, views 1 and 2 get defaults 0 and 1 on a live card, but 4 and 3
        // on an interactive one. it - size is at most 2, so the index stays within the five
        // defaults.
        avatarList.clear()
        avatarPos = 2
        val size = if (avatars != null && avatars.size > 0) avatars.size else 0
        if (size > 0) avatarList.addAll(avatars!!)
        (0 until avatarsView.size).forEach {
            if (it < size) {
                Glide.with(requireView().findViewById<CardView>(R.id.itemView).context).load(avatars!![it]).into(avatarsView[it])
            } else if (item?.colunmType == 10) {
                avatarsView[it].setImageResource(avatarsDefArray[it - size])
            } else {
                avatarsView[it].setImageResource(avatarsDefArray[avatarsDefArray.size - 1 - (it - size)])
            }
        }
    }

    private var viewModel: LiveChatViewModel? = null
    private fun initHttp() {
        // Each observer below listens under a string key filled by the matching request in this
        // class. Failure results are observed but do nothing.
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        //取消订阅失败
        viewModel?.get<ApiException>("cancelRetentionFail")?.observe(this, Observer {
        })
        //取消订阅成功
        viewModel?.get<Boolean>("cancelRetention")?.observe(this, Observer {
            // A successful unsubscribe sets the local hasSub to false and restyles the button.
            if (item != null) {
                item!!.hasSub = false
                changeSubTextColor(item!!.canSub, item!!.hasSub)
            }
        })
        //订阅失败
        viewModel?.get<ApiException>("retentVideoFail")?.observe(this, Observer {
        })
        //订阅成功
        viewModel?.get<Boolean>("retentVideo")?.observe(this, Observer {
            //提示用户订阅成功
            if (item != null) {
                // A successful subscribe does the same with hasSub true and then shows the
                // confirmation dialog.
                item!!.hasSub = true
                changeSubTextColor(item!!.canSub, item!!.hasSub)
            }
            dialogShowSubOk()
        })
    }

    @Deprecated(message = "v2.7删除订阅")
    private fun changeSubTextColor(canSub: Boolean, hasSub: Boolean) {
        // Only hasSub decides the look: subscribed is "已订阅" in grey on outlined white, not
        // subscribed is "+订阅" in white on solid blue.
        requireView().findViewById<TextView>(R.id.subTxt).text = if (hasSub) "已订阅" else "+订阅"
        requireView().findViewById<TextView>(R.id.subTxt).setBackgroundResource(if (hasSub) R.drawable.btn_strock2_solid_radius2_white else R.drawable.btn_solid_radius2_blue)
        requireView().findViewById<TextView>(R.id.subTxt).setTextColor(Color.parseColor(if (hasSub) "#999999" else "#ffffff"))
    }

    @Deprecated(message = "v2.7删除订阅")
    fun httpSubLive() {
        // Does nothing without an item; the result arrives through the "retentVideo" or
        // "retentVideoFail" observer.
        item?.let { viewModel?.retentionVideo(it.columnId.toString()) }
    }

    //取消订阅直播请求
    @Deprecated(message = "v2.7删除订阅")
    private fun httpUnsubLive() {
        item?.let {
            // The result arrives through the "cancelRetention" or "cancelRetentionFail" observer.
            viewModel?.cancelRetention(it.columnId.toString())
        }
    }

    @Deprecated(message = "v2.7删除订阅")
    fun dialogShowUnsub() {
        // Only the confirm button calls httpUnsubLive; the trailing empty lambda does nothing.
        val unsubscribeDialog = UnSubscribeDialog(requireContext(), "确定要取消订阅吗？", "取消订阅后，您将无法收到直播间的开播提醒", "确定", "暂不取消", object : UnSubscribeDialog.OnSureListener {
            override fun onSure() {
                httpUnsubLive()
            }
        }) { }
        unsubscribeDialog.show()
        // Kept in the field so dialogShowNoAuth can tell whether a dialog is still on screen.
        dialog = unsubscribeDialog
    }

    @Deprecated(message = "v2.7删除订阅")
    private fun dialogShowSubOk() {
        val subscribeDialog = SubscribeDialog(requireActivity(), "订阅成功", "订阅成功后，直播前3分钟都会通过消息推送提醒您，您可在 我的 - 我的订阅 中取消订阅", "知道了")
        subscribeDialog.show()
        dialog = subscribeDialog
    }

    @Deprecated(message = "v2.7删除订阅")
    fun dialogShowNoAuth() {
        // While the stored dialog is showing, no new one is built and show is called on that one
        // again, so repeated auth errors do not stack buy-course dialogs.
        if (dialog == null || !dialog!!.isShowing) {
            dialog = BuyCourseDialog(requireContext(), "如果您需要查看该内容", "请至微信联系您的专属助理协助办理。如果您尚未添加专属助理，可以联系在线客服进行咨询。", 1)
        }
        dialog?.show()
    }

    private var dialog: Dialog? = null

    private var handler: Handler? = null

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isLog) ZfLog.d(getTAG(), "$position,onSupportVisible()")
        // Redraws only if updateData arrived while the view could not be drawn.
        if (isNeedUpdate) {
            updatePageView(item)
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (isLog) ZfLog.d(getTAG(), "$position,onSupportInvisible()")
    }

    override fun onResume() {
        super.onResume()
        if (isLog) ZfLog.d(getTAG(), "$position,onResume()")
        // Each resume schedules a fresh avatar cycle; startMove first drops any earlier posts.
        startMove()
        if (isNeedUpdate) {
            updatePageView(item)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isLog) ZfLog.d(getTAG(), "$position,onPause()")
        // Stops both the queued cycle and any running slide, so nothing touches the views while
        // paused; onResume starts them again.
        handler?.removeCallbacksAndMessages(null)
        moveAnimator.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isLog) ZfLog.d(getTAG(), "$position,onDestroy()")
        // Drops any queued cycle so that none runs after destruction.
        handler?.removeCallbacksAndMessages(null)
    }

    private fun initVisitor() {
        // each redraw of the card calls this: the card keeps one listener, not one per redraw
        moveAnimator.removeAllUpdateListeners()
        // The animator runs from 1 to 0, so the first frame is already at or above 0.7 and the
        // layer swap happens once, at the start of each run. The card at child index 2 is moved to
        // index 0, under the others. If there are more than three URLs, it loads the next one.
        moveAnimator.addUpdateListener {
            if ((it.animatedValue as Float) >= alphaChangedValue && !isChangedLayer) {
                isChangedLayer = true
                requireView().findViewById<FrameLayout>(R.id.visitorGp).removeView(v1Gp)
                requireView().findViewById<FrameLayout>(R.id.visitorGp).addView(v1Gp, 0)
                if (avatarList.size > 3) {
                    if (avatarPos >= avatarList.size) {
                        avatarPos = 0
                        if (isLog) ZfLog.d(getTAG(), "$position,循环头像重置下标,0")
                    }
                    val url = avatarList[avatarPos++]
                    if (isLog) ZfLog.d(getTAG(), "$position,循环头像:$url")
                    ((v1Gp?.getChildAt(0) as CardView).getChildAt(0) as ImageView).run {
                        Glide.with(requireView().findViewById<CardView>(R.id.itemView).context).load(url).into(this)
                    }
                }
            }
            (v1Gp?.layoutParams as FrameLayout.LayoutParams).run {
                marginStart = (2 * stepX - (2 * stepX * it.animatedValue as Float)).toInt()
                v1Gp?.layoutParams = this
            }
            (v2Gp?.layoutParams as FrameLayout.LayoutParams).run {
                marginStart = (stepX * it.animatedValue as Float).toInt()
                v2Gp?.layoutParams = this
            }
            (v3Gp?.layoutParams as FrameLayout.LayoutParams).run {
                marginStart = (stepX + stepX * it.animatedValue as Float).toInt()
                v3Gp?.layoutParams = this
            }
        }
    }

    /**
     * Horizontal gap between neighbouring visitor cards, read from visitor2Gp's start margin; 0
     * means it has not been measured yet.
     */
    private var stepX = 0
    private val avatarsView: MutableList<ImageView> = mutableListOf()
    private var alphaChangedValue: Float = 0.7f
    private var v1Gp: ViewGroup? = null
    private var v2Gp: ViewGroup? = null
    private var v3Gp: ViewGroup? = null
    /**
     * Lets the layer swap run only once per animation; startMove resets it before each start.
     */
    private var isChangedLayer = false

    private var moveAnimator: ValueAnimator = ValueAnimator.ofFloat(1.0f, 0f)
    private fun startMove() {
        // Clearing first leaves a single pending cycle, however often this is called.
        handler?.removeCallbacksAndMessages(null)
        if (!isResumed || moveAnimator == null) return
        handler?.postDelayed({
            // The first post only measures stepX and reschedules. If that margin is 0, it keeps
            // measuring every 2 s and never animates.
            if (stepX == 0) {
                (requireView().findViewById<CardView>(R.id.visitor2Gp).layoutParams as FrameLayout.LayoutParams).apply {
                    stepX = marginStart
                }
                startMove()
            } else {
                // The cards are taken by child position, not by id: index 2 is the front card at
                // margin 0, and index 0 is the back card.
                v1Gp = requireView().findViewById<FrameLayout>(R.id.visitorGp).getChildAt(2) as CardView
                v2Gp = requireView().findViewById<FrameLayout>(R.id.visitorGp).getChildAt(1) as CardView
                v3Gp = requireView().findViewById<FrameLayout>(R.id.visitorGp).getChildAt(0) as CardView
                isChangedLayer = false
                moveAnimator.duration = 1000
                // The next cycle is posted right after the start, so each 1 s slide is followed by
                // a pause, giving one slide every 2 s while the fragment is resumed.
                if (isResumed) {
                    moveAnimator.start()
                    startMove()
                }
            }
        }, 2000)
    }
}
