/*
 * Shows a paged list of chat messages for one chat, fetched with msgClass 4, inside a
 * pull-to-refresh layout. initData obtains the view model, builds the adapter over adapterList,
 * wires the refresh and load-more listeners, and then requests the first page. Each response
 * either replaces or extends adapterList, and the last item's msgId becomes the cursor for the
 * next page. Rows of type 110 are rendered as HTML. Other rows show plain text with up to three
 * images, reference replacement and tappable stock codes. Tapping the close icon or mView asks a
 * hosting LiveChatActivity to hide this fragment.
 */
package com.garvetix.tougu.ui.media.chat.child

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.utils.DefMsgUtils
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.glide.HtmlChatImageGetter

class LiveChatChooseFragment : ModuleFragment {
    private val contentId = R.layout.fragment_chat_choose
    private var adapter: SimpleBaseAdapter<LiveMsgData>? = null
    private var adapterList: MutableList<LiveMsgData> = mutableListOf()
    private val chatId: String
    private var mainModel: MainViewModel? = null
    /**
     * Holds the msgId of the last item of the latest non-empty page and is sent as maxMsgId on
     * load-more; 0 means a first-page load, and refresh resets it to 0.
     */
    private var maxMsgId = 0 //最大的msgid（用于上拉加载更多）

    /**
     * chatId is fixed for the fragment's lifetime and goes into every request.
     */
    constructor(chatId: String) : super() {
        this.chatId = chatId
    }

    override fun getContentId(): Int {
        return contentId
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false;
    }

    /**
     * Order matters: initRecyclerView and initPageView call requireView, so this must run after
     * the view exists, and mainModel must be set before httpLoadMsgChoose, otherwise
     * mainModel?.request does nothing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initRecyclerView()
        initPageView()
        httpLoadMsgChoose()
    }

    /**
     * 获取精选消息
     */
    private fun httpLoadMsgChoose(startMsgId: Int = 0, pageSize: Int = 15) {
        // Each request asks for up to pageSize messages of msgClass 4 in this chat, starting from
        // the startMsgId cursor.
        val params = HashMap<String, Any>().apply {
            put("chatId", chatId)
            put("num", pageSize)
            put("msgClass", 4)
            put("maxMsgId", startMsgId)
        }
        mainModel?.request({ it.loadMsg(params) }, {
            it?.let {
                // A startMsgId of 0 discards the current list, and any other value appends to it;
                // a null response leaves the list and the refresh state untouched.
                if (startMsgId == 0) {
                    adapterList.clear()
                }
                // Load-more is switched on only once a page has items, because initPageView starts
                // with it disabled.
                if (it.size > 0) {
                    requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                        .setEnableLoadMore(true)
                    adapterList.addAll(it)
                    adapter?.notifyDataSetChanged()
                    // If a page ends with msgId 5230, the next load-more sends maxMsgId 5230; an
                    // empty page keeps the previous cursor.
                    maxMsgId = it[it.size - 1].msgId
                }
                // The empty-state text depends on the whole accumulated list, not just this page.
                requireView().findViewById<TextView>(R.id.nothingTxt).visibility =
                    if (adapterList.size > 0) View.GONE else View.VISIBLE
                // A page shorter than pageSize ends paging: with the default of 15, receiving 9
                // items sets no-more-data, while exactly 15 leaves load-more open even if the next
                // page turns out empty.
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                    .setNoMoreData(it.size < pageSize)
            }
        })
    }


    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // Rows are recycled, so each branch of onConvert sets the image group visibility, the
        // message text and the time again.
        adapter = object : SimpleBaseAdapter<LiveMsgData>(requireContext(), R.layout.item_chat_choose) {
            override fun onConvert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int) {
                var msg = item.msgContent
                val view = holder?.getView<TextView>(R.id.msgTxt)
                // Type 110 messages are treated as HTML, and their image group is hidden.
                if (item.msgType == 110) {
                    holder?.getView<View>(R.id.imgGp)?.visibility = View.GONE
                    // rgb(r, g, b) colours are rewritten as hex before parsing, for example
                    // rgb(255, 0, 8) becomes #ff0008. Font tags are renamed to span with their
                    // attributes kept.
                    val formattedHtml = msg
                        // 将 RGB 颜色值转换为 Hex
                        .replace(Regex("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)")) { matchResult ->
                            val r = matchResult.groupValues[1].toInt()
                            val g = matchResult.groupValues[2].toInt()
                            val b = matchResult.groupValues[3].toInt()
                            "#" + Integer.toString(r, 16).padStart(2, '0') +
                                    Integer.toString(g, 16).padStart(2, '0') +
                                    Integer.toString(b, 16).padStart(2, '0')
                        }
                        // 将 <font> 标签内容包裹在 <span> 中
                        .replace(Regex("<font(.*?)>(.*?)</font>")) { matchResult ->
                            val attrs = matchResult.groupValues[1]
                            val content = matchResult.groupValues[2]
                            "<span$attrs>$content</span>"
                        }
                    if (view != null) {
                        // API N and above use HtmlCompat in compact mode, older versions use
                        // Html.fromHtml; both load inline images through HtmlChatImageGetter bound
                        // to this TextView.
                        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            HtmlCompat.fromHtml(
                                formattedHtml,
                                HtmlCompat.FROM_HTML_MODE_COMPACT,
                                HtmlChatImageGetter(view),
                                null
                            )
                        }  else {
                            Html.fromHtml(formattedHtml, HtmlChatImageGetter(view),null)
                        }
                        // trimEnd drops trailing whitespace, such as newlines left by block tags,
                        // so the bubble has no blank tail.
                        view.text = spanned.trimEnd()
                        view.visibility = View.VISIBLE
                    }
                    holder?.setText(R.id.timeTxt, DateUtils().getShowDate(item.sendTime))
                } else {
                    //图片处理
                    if (DefMsgUtils.isImg(msg)) {
                        holder?.getView<View>(R.id.imgGp)?.visibility = View.VISIBLE
                        // The URLs are read before replaceImg changes msg, so the image markup is
                        // still present when they are extracted.
                        val urls = DefMsgUtils.getImgUrls(msg)
                        msg = DefMsgUtils.replaceImg(msg)
                        val views = mutableListOf<View>(
                            holder?.getView<View>(R.id.img1Cl)!!,
                            holder.getView<View>(R.id.img2Cl)!!,
                            holder.getView<View>(R.id.img3Cl)!!
                        )
                        val imgs = mutableListOf<ImageView>(
                            holder.getView<ImageView>(R.id.img1Img) as ImageView,
                            holder.getView<ImageView>(R.id.img2Img) as ImageView,
                            holder.getView<ImageView>(R.id.img3Img) as ImageView
                        )
                        // There are three image slots; with 2 URLs, slots 0 and 1 load and show,
                        // and slot 2 is hidden. Tapping a slot opens the preview at that slot's
                        // index.
                        for (i in views.indices) {
                            if (i < urls.size) {
                                SimpleLoader.loadImage(imgs[i], urls[i], R.mipmap.img_load_fail)
                                views[i].visibility = View.VISIBLE
                                views[i].setOnAntiShakeClickListener {
                                    PhotoPreActivity.previewPhotos(context, urls as ArrayList<String>, i)
                                }
                            } else {
                                views[i].visibility = View.GONE
                            }
                        }
                        //单图需要主动设置高度
                        (holder.getView<CardView>(R.id.img1Cv) as CardView).run {
                            // A single image gets a fixed 192dp height; otherwise height 0 acts as
                            // match-constraints, so the layout constraints size the card.
                            val params = layoutParams as ConstraintLayout.LayoutParams
                            params.height = if (urls.size == 1) DisplayUtil.dpToPxInt(192) else 0
                            layoutParams = params
                        }
                    } else {
                        holder?.getView<View>(R.id.imgGp)?.visibility = View.GONE
                    }
                    //引用处理
                    msg = DefMsgUtils.replaceReference(msg)
                    //可点击的股票代码
                    if (DefMsgUtils.isStock(msg)) {
                        // Stock codes become clickable spans that open StockLineActivity with
                        // StockData(stock, name, -1); LinkMovementMethod is required for taps on
                        // those spans to be delivered.
                        view?.text = DefMsgUtils.getStockShow(msg) { stock, name ->
                            StockLineActivity.toStockLine(mContext, StockData(stock, name, -1))
                        }
                        view?.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        view?.text = msg
                    }
                    // The text view is hidden when nothing remains after image and reference
                    // replacement, for example for an image-only message.
                    view?.visibility = if (TextUtils.isEmpty(msg)) View.GONE else View.VISIBLE
                    holder?.setText(R.id.timeTxt, DateUtils().getShowDate(item.sendTime))
                }
            }
        }
        // adapterList is passed once here, and httpLoadMsgChoose mutates that same instance and
        // then calls notifyDataSetChanged.
        adapter?.setList(adapterList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    /**
     * 初始化
     */
    private fun initPageView() {
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // The refresh indicator is closed at once rather than when the response
                    // arrives; the list is replaced only after the first page returns.
                    it.finishRefresh()
                    maxMsgId = 0
                    httpLoadMsgChoose()
                }

            })
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setOnLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // Load-more requests the page that follows the current cursor.
                    it.finishLoadMore()
                    httpLoadMsgChoose(maxMsgId)
                }

            })
        requireView().findViewById<ImageView>(R.id.closeImg).setOnAntiShakeClickListener {
            // Close works only when the host is a LiveChatActivity; otherwise the tap does
            // nothing.
            if (requireActivity() is LiveChatActivity) {
                (requireActivity() as LiveChatActivity).hideChooseFragment()
            }
        }

        // Clicks on mView are forwarded to closeImg, so both take the same close path.
        mView.setOnAntiShakeClickListener {
            requireView().findViewById<ImageView>(R.id.closeImg).performClick()
        }
    }

    /**
     * fragment重新显示的时候
     */
    override fun onSupportVisible() {
        // Becoming visible again does not reload the list.
        super.onSupportVisible()

    }


}
