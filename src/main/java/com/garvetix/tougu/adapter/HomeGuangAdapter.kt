/*
 * Binds the home square feed. getItemViewType sorts each GuangData into one of three row kinds by
 * which of its fields are non-null, onCreateViewHolder inflates the matching layout and holder
 * class, and convert sends each row to convertSquare, convertHotLine or convertHotSub by that
 * holder class. Square rows show a post whose layout and tap targets depend on data.type, and
 * getClickableHtml with setLinkClickable turn links inside its HTML content into stock-chart taps.
 * Hot-line rows cut their entries into groups of three with splitList and page through them with
 * the adapter-wide nowPosition, while changePager and changeTab keep the tab labels in step with a
 * ViewPager. Like, follow and course taps are not acted on here but passed to the OnItemChildClick
 * given at construction.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.GuangData
import com.garvetix.appmodule.data.HotLine
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.CustomMovementMethod
import com.garvetix.tougu.weiget.course.SimpleOverlayAdapter
import kotlin.math.min

/**
 * 广场的适配器
 */
class HomeGuangAdapter(
    context: Context,
    itemSelectListener: OnItemChildClick,
    private var isTeacher: Boolean = false
) : BaseRvAdapter<Any>(context, R.layout.item_home_square) {

    /**
     * Receives like taps (CLICK_TYPE_LIKE), follow taps (type 0) and the hot-subscription
     * goToAllCourse taps; the adapter changes no data itself.
     */
    private var itemSelectListener: OnItemChildClick? = itemSelectListener

    /**
     * Index of the hot-line group on show. It is one value for the whole adapter rather than per
     * row, so every hot-line row reads and moves the same index.
     */
    private var nowPosition = 0


    companion object {
        /**
         * Passed as the click type for like taps, while follow taps pass 0, so the listener tells
         * the two apart by this value.
         */
        val CLICK_TYPE_LIKE = TeacherInfoAdapter.CLICK_TYPE_LIKE
    }


    /**
     * Every item is cast to GuangData, so the list may hold nothing else. The holder class was
     * chosen in onCreateViewHolder from getItemViewType, so it already tells which fields of data
     * are set.
     */
    override fun convert(holder: ItemView?, item: Any, position: Int, itemCount: Int) {
        val data = item as GuangData
        if (holder is NorViewHolder) {
            convertSquare(holder, item, position, itemCount, data)
        } else if (holder is HotLineViewHolder) {
            convertHotLine(holder, item, position, itemCount, data)
        } else if (holder is HotSubViewHolder) {
            convertHotSub(holder, item, position, itemCount, data)
        }
    }


    /**
     * Needs data.invest and mContext to be non-null, as both are read with !!. data.type picks the
     * section layout: 0 is plain content, 1 and 2 a live or video cover, 3 to 9 an article with a
     * jump target; any other type keeps the section visibility of the item this row showed before.
     */
    private fun convertSquare(
        holder: ItemView?,
        item: Any,
        position: Int,
        itemCount: Int,
        data: GuangData
    ) {
        // The icon is blue only when liked is 1; a tap reports CLICK_TYPE_LIKE with the item and
        // its position, and the new state appears only after the data changes and the row is bound
        // again.
        val imgLike = holder?.getView<ImageView>(R.id.tv_like) as ImageView
        imgLike.setImageResource(
            if (data.liked == 1)
                R.mipmap.item_teacher_news_ico_like_blue
            else R.mipmap.item_teacher_news_ico_like_black
        )
        imgLike.setOnClickListener {
            itemSelectListener?.click(CLICK_TYPE_LIKE, data, position)
        }

        holder?.getView<TextView>(R.id.tv_name)?.let {
            it.text = data.invest!!.name
        }

        holder?.getView<TextView>(R.id.tv_time)?.let {
            it.text = data.createdTime
        }
        // time[1] below requires a space in createdTime. For a value shaped like YYYY-MM-DD HH:MM,
        // time[0] is the 10-character date part and time[1] is HH:MM.
        val time = data.createdTime.split(" ")

        // A part longer than 5 characters keeps only its last 5: for the 10-character YYYY-MM-DD
        // that is indexes 5 to 9, MM-DD. Shorter parts are shown whole.
        if (time[0].length > 5) {
            holder?.getView<TextView>(R.id.tv_send_time)?.let {
                it.text = time[0].subSequence(time[0].length - 5, time[0].length).toString()
            }
        } else {
            holder?.getView<TextView>(R.id.tv_send_time)?.let {
                it.text = time[0]
            }
        }

        holder?.getView<TextView>(R.id.tv_send_time2)?.let {
            it.text = time[1]
        }



        holder?.getView<TextView>(R.id.tv_time)?.let {
            it.setTextColor(
                mContext!!.resources.getColor(
                    R.color.black_000000_60
                )
            )
        }

        // The avatar goes into iv_img with a corner radius from dimen_5px and img_load_fail on
        // failure; type 1 and 2 posts with images load their cover over it below.
        SimpleLoader.loadRadius(
            holder?.getView(R.id.iv_img)!!, data.invest!!.avatar,
            mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
            R.mipmap.img_load_fail
        )
        holder.getView<TextView>(R.id.tv_tag)?.let {
            it.text = data.invest!!.label
        }

        holder.getView<TextView>(R.id.tv_see_number)?.let {
            it.text = "阅读 ${data.readNormal}"
        }

        // followed == 1 shows the followed label in grey with a grey border; any other value shows
        // the follow prompt in blue with its own border.
        if (data!!.invest!!.followed == 1) {
            holder.getView<TextView>(R.id.tv_guanzhu)?.let {
                it.text = "已关注"
            }
            holder.getView<TextView>(R.id.tv_guanzhu)?.let {
                it.setTextColor(
                    mContext!!.resources.getColor(
                        R.color.black_000000_20
                    )
                )
            }
            holder.getView<TextView>(R.id.tv_guanzhu)?.let {
                it.setBackgroundResource(R.drawable.bg_cccccc_4radius_strock)
            }
        } else {
            holder.getView<TextView>(R.id.tv_guanzhu)?.let {
                it.text = "+关注"
            }
            holder.getView<TextView>(R.id.tv_guanzhu)?.let {
                it.setTextColor(mContext!!.resources.getColor(R.color.blue))
            }
            holder.getView<TextView>(R.id.tv_guanzhu)?.let {
                it.setBackgroundResource(R.drawable.bg_fa541c_2radius_strock)
            }
        }

        // A recycled row first drops the taps its last item's type set: the branches below set
        // only their own, and iv_img again leaves its taps to ll_zhibo.
        holder.itemView?.setOnClickListener(null)
        holder.getView<ImageView>(R.id.iv_img)?.let {
            it.setOnClickListener(null)
            it.isClickable = false
        }
        // For plain content a tap anywhere on the row logs the click_dongtai event and opens
        // data.url in the web page.
        if (data.type == 0) {//普通内容
            holder.itemView?.setOnAntiShakeClickListener {
                UMHelper.onEvent(mContext!!, "click_dongtai")
                AppWebActivity.toAppWeb(mContext, data.url)
            }


            holder.getView<View>(R.id.rl_live_title)?.let {
                it.visibility = View.GONE
            }
            holder.getView<TextView>(R.id.tv_content)?.let {
                it.visibility = View.VISIBLE
            }

            // The HTML gets extra link spans from getClickableHtml; spans only receive taps when
            // the TextView has a movement method, which is why CustomMovementMethod is set two
            // steps later.
            holder.getView<TextView>(R.id.tv_content)?.let {
                it.setText(getClickableHtml(data.content))
            }


            holder.getView<TextView>(R.id.tv_content)?.let {
                it.isClickable = true
            }



            holder.getView<TextView>(R.id.tv_content)?.let {
                it.movementMethod = CustomMovementMethod.getInstance()
            }



            // The image count picks the layout: none hides both views, two or more show the grid
            // rv_image (filled near the end of this method), and exactly one shows images[0] in
            // iv_big_image.
            if (data.images.isNullOrEmpty()) {
                holder.getView<RecyclerView>(R.id.rv_image)?.let {
                    it.visibility = View.GONE
                }
                holder.getView<ImageView>(R.id.iv_big_image)?.let {
                    it.visibility = View.GONE
                }
            } else if (data.images.size > 1) {
                holder.getView<RecyclerView>(R.id.rv_image)?.let {
                    it.visibility = View.VISIBLE
                }
                holder.getView<ImageView>(R.id.iv_big_image)?.let {
                    it.visibility = View.GONE
                }
            } else {
                holder.getView<RecyclerView>(R.id.rv_image)?.let {
                    it.visibility = View.GONE
                }
                holder.getView<ImageView>(R.id.iv_big_image)?.let {
                    it.visibility = View.VISIBLE
                }
                SimpleLoader.loadRadiusCenter(
                    holder.getView(R.id.iv_big_image)!!, data.images[0],
                    mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
                    R.mipmap.img_load_fail
                )
            }


            // A tap on the text opens data.url like a tap on the row, but without logging the
            // event.
            holder.getView<TextView>(R.id.tv_content)?.setOnAntiShakeClickListener {
                AppWebActivity.toAppWeb(mContext, data.url)
            }

            // Any exception from the preview is swallowed, so a failed preview leaves the screen
            // as it is.
            holder.getView<ImageView>(R.id.iv_big_image)?.setOnAntiShakeClickListener {
                try {
                    PhotoPreActivity.previewPhoto(mContext, data.images[0], 0)
                } catch (e: Exception) {
                }

            }


        } else if (data.type == 1 || data.type == 2) {//这是直播和视频
            //这里是直播状态
            holder.getView<View>(R.id.rl_live_title)?.let {
                it.visibility = View.VISIBLE
            }
            // When the post's contentId equals the author's liveId, rl_live_2 is shown; otherwise
            // rl_un_live is shown instead.
            if (data.invest!!.liveId == data.contentId) {
                holder.getView<RelativeLayout>(R.id.rl_live_2)?.let {
                    it.visibility = View.VISIBLE
                }
                holder.getView<RelativeLayout>(R.id.rl_un_live)?.let {
                    it.visibility = View.GONE
                }
            } else {
                holder.getView<RelativeLayout>(R.id.rl_un_live)?.let {
                    it.visibility = View.VISIBLE
                }
                holder.getView<RelativeLayout>(R.id.rl_live_2)?.let {
                    it.visibility = View.GONE
                }
            }
            holder.getView<TextView>(R.id.tv_content)?.let {
                it.visibility = View.GONE
            }


            holder.getView<RecyclerView>(R.id.rv_image)?.let {
                it.visibility = View.GONE
            }

            holder.getView<ImageView>(R.id.iv_big_image)?.let {
                it.visibility = View.GONE
            }

            // With at least one image, images[0] replaces the avatar in iv_img and the GIF is
            // loaded; with none, iv_img keeps the avatar and iv_gif is not touched.
            if (data.images.size > 0) {
                SimpleLoader.loadRadius(
                    holder.getView(R.id.iv_img)!!, data.images[0],
                    mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
                    R.mipmap.img_load_fail
                )
                Glide.with(mContext!!).asGif().load(R.drawable.video_home)
                    .into(holder.getView<View>(R.id.iv_gif) as ImageView)
            }

            // Type 1 opens LiveVideoActivity and type 2 opens LiveChatActivity, both with
            // contentId as text.
            holder.getView<ImageView>(R.id.iv_img)!!.setOnAntiShakeClickListener {
                UMHelper.onEvent(mContext!!, "click_dongtai")
                if (data.type == 1) {
                    LiveVideoActivity.toLiveVideo(mContext, data.contentId.toString(), 0)
                } else if (data.type == 2) {
                    LiveChatActivity.toLiveChat(mContext, data.contentId.toString())
                }
            }


        } else if (data.type == 3 || data.type == 4 || data.type == 5 || data.type == 6
            || data.type == 7 || data.type == 8 || data.type == 9
        ) {
            //带有链接的富文本文章
            holder.getView<View>(R.id.rl_live_title)?.let {
                // The article types hide the live header and show the HTML content as type 0 does,
                // but taps go to a target picked by type instead of data.url.
                it.visibility = View.GONE
            }
            holder.getView<TextView>(R.id.tv_content)?.let {
                it.visibility = View.VISIBLE
            }

            holder.getView<TextView>(R.id.tv_content)?.let {
                it.setText(getClickableHtml(data.content))
            }


            holder.getView<TextView>(R.id.tv_content)?.let {
                it.isClickable = true
            }



            holder.getView<TextView>(R.id.tv_content)?.let {
                it.movementMethod = CustomMovementMethod.getInstance()
            }

            // The text and the row share the same routing: types 3, 4 and 9 open jumpUrl; types 5
            // and 6 open VipStockActivity with contentId when hasAuth is 1, else the advisor page
            // for jumpIcId; types 7 and 8 only log the event.
            holder.getView<TextView>(R.id.tv_content)?.let {
                it.setOnAntiShakeClickListener {
                    UMHelper.onEvent(mContext!!, "click_dongtai")
                    //根据当前的type跳转到不同的界面
                    if (data.type == 3 || data.type == 4) {
                        AppWebActivity.toAppWeb(mContext, data.jumpUrl)
                    } else if (data.type == 5 || data.type == 6) {
                        if (data.hasAuth == 1) {
                            // contentId is read with !!, so a type 5 or 6 post with hasAuth 1
                            // needs a non-null contentId.
                            VipStockActivity.toUserAction(
                                mContext,
                                4,
                                data.contentId!!
                            )
                        } else {
                            AdvisorDetailActivity.toLiveInfo(
                                mContext,
                                data.jumpIcId.toString(),
                                "857"
                            )
                        }
                    } else if (data.type == 9) {
                        AppWebActivity.toAppWeb(mContext, data.jumpUrl)
                    }
                }
            }


            // Articles never use the grid; at most images[0] is shown, in iv_big_image.
            holder.getView<RecyclerView>(R.id.rv_image)?.let {
                it.visibility = View.GONE
            }

            if (data.images.size > 0) {
                holder.getView<ImageView>(R.id.iv_big_image)?.let {
                    it.visibility = View.VISIBLE
                }
                SimpleLoader.loadRadiusCenter(
                    holder.getView(R.id.iv_big_image)!!, data.images[0],
                    mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
                    R.mipmap.img_load_fail
                )

            }

            if (data.images.size == 0) {//没有图片时隐藏起来
                holder.getView<ImageView>(R.id.iv_big_image)?.let {
                    it.visibility = View.GONE
                }
            }

            // The preview tap is set even when iv_big_image is hidden; a view with visibility GONE
            // gets no touches, so images[0] is only read when an image exists.
            holder.getView<ImageView>(R.id.iv_big_image)?.let {
                it.setOnAntiShakeClickListener {
                    PhotoPreActivity.previewPhoto(mContext, data.images[0], 0)
                }

            }

            holder.itemView?.setOnAntiShakeClickListener {
                UMHelper.onEvent(mContext!!, "click_dongtai")
                //根据当前的type跳转到不同的界面
                if (data.type == 3 || data.type == 4) {
                    AppWebActivity.toAppWeb(mContext, data.jumpUrl)
                } else if (data.type == 5 || data.type == 6) {
                    if (data.hasAuth == 1) {
                        VipStockActivity.toUserAction(
                            mContext,
                            4,
                            data.contentId!!
                        )
                    } else {
                        AdvisorDetailActivity.toLiveInfo(
                            mContext,
                            data.jumpIcId.toString(),
                            "857"
                        )
                    }
                } else if (data.type == 9) {
                    AppWebActivity.toAppWeb(mContext, data.jumpUrl)
                }
            }


        }


        // A new three-column grid adapter is built on every bind and given data.images whatever
        // the type; it is only visible for type 0 posts with two or more images.
        val mChildAdapter = mContext?.let { HomeGuangChildAdapter(it) }
        holder?.getView<RecyclerView>(R.id.rv_image)?.let {
            it.layoutManager = GridLayoutManager(mContext, 3)
        }
        holder?.getView<RecyclerView>(R.id.rv_image)?.let {
            it.adapter = mChildAdapter
        }
        mChildAdapter?.setList(data.images)
        mChildAdapter?.notifyDataSetChanged()

        // The follow tap goes through AppHelper.checkLoginAction, and the block given to it
        // reports click type 0 with the item and position.
        holder?.getView<TextView>(R.id.tv_guanzhu)?.let {
            it.setOnAntiShakeClickListener {
                AppHelper.checkLoginAction(mContext!!) {
                    itemSelectListener?.click(0, data, position)
                }
            }
        }
        // The author's area opens the advisor page for invest.icId.
        holder?.getView<LinearLayout>(R.id.ll_zhibo)?.let {
            it.setOnAntiShakeClickListener {
                AdvisorDetailActivity.toLiveInfo(
                    mContext,
                    data.invest!!.icId.toString(),
                    "857"
                )
            }
        }

        // isTeacher is fixed at construction: true hides ll_zhibo and shows the short date in
        // tv_send_time, false does the reverse.
        if (isTeacher) {
            holder?.getView<LinearLayout>(R.id.ll_zhibo)?.let {
                it.visibility = View.GONE
            }
            holder?.getView<TextView>(R.id.tv_send_time)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            holder?.getView<LinearLayout>(R.id.ll_zhibo)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_send_time)?.let {
                it.visibility = View.GONE
            }
        }


    }


    //热门行业的数据解析
    @Deprecated("v2.6已弃用")
    private fun convertHotLine(
        holder: ItemView?,
        item: Any,
        position: Int,
        itemCount: Int,
        data: GuangData
    ) {
        // getItemViewType only gives type 1 when hotLine is non-null, so the !! holds for rows
        // built here. With 7 entries the groups hold 3, 3 and 1.
        val hotLine = splitList(data?.hotLine!!, 3)
        // A reload with fewer groups starts again at the first; with none the pager stays empty.
        if (nowPosition >= hotLine.size) nowPosition = 0
        // getOrElse yields an empty list when there are no groups, so changePager then hides every
        // tab.
        changePager(holder, hotLine.getOrElse(nowPosition) { listOf() })
        // tv_change appears only with two or more groups. Taps cycle through them: with 3 groups
        // nowPosition goes 0, 1, 2 and back to 0, and each step rebuilds the pager for that group.
        if (hotLine.size > 1) {
            holder?.getView<TextView>(R.id.tv_change)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_change)?.let {
                it.setOnAntiShakeClickListener {
                    if (nowPosition < hotLine.size - 1) {
                        nowPosition += 1
                        changePager(holder, hotLine[nowPosition])
                    } else {
                        nowPosition = 0
                        changePager(holder, hotLine[nowPosition])
                    }
                }
            }
        }
    }


    //热门订阅的解析
    private fun convertHotSub(
        holder: ItemView?,
        item: Any,
        position: Int,
        itemCount: Int,
        data: GuangData
    ) {
        // convertHotSub builds a new ImitateTeacherAdapter on every bind, whose course taps are
        // forwarded to itemSelectListener.goToAllCourse; the more icon opens ImitateActivity with
        // 1.
        holder?.getView<ImageView>(R.id.iv_more_ic).setOnAntiShakeClickListener {
            ImitateActivity.toUserAction(mContext, 1)
        }

        val mTeacherAdapter = mContext!!.let {
            object : ImitateTeacherAdapter.OnGoToAllCourse {
                override fun goToAllCourse(data: ImitateListData, position: Int) {
                    itemSelectListener?.goToAllCourse(data, position)
                }

            }.let { listener ->
                @Suppress("DEPRECATION")
                ImitateTeacherAdapter(it, listener, -2)
            }
        }

        // Vertical scrolling is turned off so the inner list does not scroll on its own inside the
        // feed list and moves only with it.
        val layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean =
                false
        }
        holder?.getView<RecyclerView>(R.id.rv_hot_sub)?.let {
            it.layoutManager = layoutManager
        }
        holder?.getView<RecyclerView>(R.id.rv_hot_sub)?.let {
            it.adapter = mTeacherAdapter
        }
        // setList is followed by notifyDataSetChanged so the new adapter draws imitateListData at
        // once.
        mTeacherAdapter.setList(data.imitateListData)
        mTeacherAdapter.notifyDataSetChanged()


    }


    /**
     * 切换tab
     */
    fun changePager(holder: ItemView?, list: List<HotLine>) {
        // Each call makes a new SimpleOverlayAdapter bound to example_vp for this list, hides all
        // four tab pairs, then shows and labels one pair per entry, up to four. Groups from
        // splitList hold at most three, so from convertHotLine iv_4 and tv_4 stay hidden.
        val adapter = SimpleOverlayAdapter(mContext)
        // Page currently selected in this pager; it is local to this call and shared only by the
        // page listener and the tab taps set up below.
        var nowPager = 0
        adapter.setImgUrlsAndBindViewPager(
            holder?.getView<ViewPager>(R.id.example_vp),
            list
        )
        holder?.getView<ImageView>(R.id.iv_1)?.let {
            it.visibility = View.GONE
        }
        holder?.getView<TextView>(R.id.tv_1)?.let {
            it.visibility = View.GONE
        }
        holder?.getView<ImageView>(R.id.iv_2)?.let {
            it.visibility = View.GONE
        }
        holder?.getView<TextView>(R.id.tv_2)?.let {
            it.visibility = View.GONE
        }
        holder?.getView<ImageView>(R.id.iv_3)?.let {
            it.visibility = View.GONE
        }
        holder?.getView<TextView>(R.id.tv_3)?.let {
            it.visibility = View.GONE
        }
        holder?.getView<ImageView>(R.id.iv_4)?.let {
            it.visibility = View.GONE
        }
        holder?.getView<TextView>(R.id.tv_4)?.let {
            it.visibility = View.GONE
        }

        if (list.size > 0) {
            holder?.getView<ImageView>(R.id.iv_1)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_1)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_1)?.let {
                it.text = list[0].plate
            }
        }
        if (list.size > 1) {
            holder?.getView<ImageView>(R.id.iv_2)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_2)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_2)?.let {
                it.text = list[1].plate
            }
        }
        if (list.size > 2) {
            holder?.getView<ImageView>(R.id.iv_3)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_3)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_3)?.let {
                it.text = list[2].plate
            }
        }
        if (list.size > 3) {
            holder?.getView<ImageView>(R.id.iv_4)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_4)?.let {
                it.visibility = View.VISIBLE
            }
            holder?.getView<TextView>(R.id.tv_4)?.let {
                it.text = list[3].plate
            }
        }


        // The adapter is set, page 0 is selected and tab 0 highlighted before the listener is
        // added, so the first selection does not go through onPageSelected.
        holder?.getView<ViewPager>(R.id.example_vp)?.let {
            it.adapter = adapter
        }
        holder?.getView<ViewPager>(R.id.example_vp)?.let {
            it.setCurrentItem(0)
        }
        changeTab(holder, 0)
        holder?.getView<ViewPager>(R.id.example_vp)?.let {
            it.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {

                    nowPager = position
                    // The page index is taken modulo the entry count to find its tab: with 3
                    // entries page 4 lights tab 1.
                    changeTab(holder, position % list.size)

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        }

        // nowPager / 3 * 3 is the first page of the block of three that holds the current page.
        // With nowPager 7 that is 6, so tv_1 goes to 6, tv_2 to 7 and tv_3 to 8; tv_4 has no tap.
        holder?.getView<TextView>(R.id.tv_1).setOnAntiShakeClickListener {
            holder?.getView<ViewPager>(R.id.example_vp)?.let {
                it.setCurrentItem(nowPager / 3 * 3)
            }
        }

        holder?.getView<TextView>(R.id.tv_2).setOnAntiShakeClickListener {
            holder?.getView<ViewPager>(R.id.example_vp)?.let {
                it.setCurrentItem(nowPager / 3 * 3 + 1)
            }
        }

        holder?.getView<TextView>(R.id.tv_3).setOnAntiShakeClickListener {
            holder?.getView<ViewPager>(R.id.example_vp)?.let {
                it.setCurrentItem(nowPager / 3 * 3 + 2)
            }
        }

        // Passing false lets parent views of ll_vp intercept touch events again.
        holder?.getView<LinearLayout>(R.id.ll_vp)?.requestDisallowInterceptTouchEvent(false)

    }

    /**
     * 更改tab选中状态
     */
    fun changeTab(holder: ItemView?, tab: Int) {
        // changeTab first sets all four tabs to the grey icon and grey text, then colours the
        // chosen one blue; a tab outside 0 to 3 leaves all four grey.
        holder?.getView<ImageView>(R.id.iv_1)?.let {
            it.setBackgroundResource(R.mipmap.gray_1)
        }
        holder?.getView<TextView>(R.id.tv_1)?.let {
            it.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
        }
        holder?.getView<ImageView>(R.id.iv_2)?.let {
            it.setBackgroundResource(R.mipmap.gray_2)
        }
        holder?.getView<TextView>(R.id.tv_2)?.let {
            it.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
        }
        holder?.getView<ImageView>(R.id.iv_3)?.let {
            it.setBackgroundResource(R.mipmap.gray_3)
        }
        holder?.getView<TextView>(R.id.tv_3)?.let {
            it.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
        }
        holder?.getView<ImageView>(R.id.iv_4)?.let {
            it.setBackgroundResource(R.mipmap.gray_4)
        }
        holder?.getView<TextView>(R.id.tv_4)?.let {
            it.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
        }
        when (tab) {
            0 -> {
                holder?.getView<ImageView>(R.id.iv_1)?.let {
                    it.setBackgroundResource(R.mipmap.blue_1)
                }
                holder?.getView<TextView>(R.id.tv_1)?.let {
                    it.setTextColor(mContext!!.resources.getColor(R.color.blue))
                }
            }
            1 -> {
                holder?.getView<ImageView>(R.id.iv_2)?.let {
                    it.setBackgroundResource(R.mipmap.blue_2)
                }
                holder?.getView<TextView>(R.id.tv_2)?.let {
                    it.setTextColor(mContext!!.resources.getColor(R.color.blue))
                }
            }
            2 -> {
                holder?.getView<ImageView>(R.id.iv_3)?.let {
                    it.setBackgroundResource(R.mipmap.blue_3)
                }
                holder?.getView<TextView>(R.id.tv_3)?.let {
                    it.setTextColor(mContext!!.resources.getColor(R.color.blue))
                }

            }
            3 -> {
                holder?.getView<ImageView>(R.id.iv_4)?.let {
                    it.setBackgroundResource(R.mipmap.blue_4)
                }
                holder?.getView<TextView>(R.id.tv_4)?.let {
                    it.setTextColor(mContext!!.resources.getColor(R.color.blue))
                }
            }
        }

    }


    /**
     * 按数量切割列表
     */
    fun splitList(hotLines: List<HotLine>, groupSize: Int): List<List<HotLine>> {
        // size is the ceiling of length / groupSize: 7 entries in groups of 3 give (7 + 2) / 3 = 3
        // groups covering [0,3), [3,6) and [6,7). An empty list gives no groups, and groupSize
        // must be above zero.
        val length = hotLines.size
        val size = (length + groupSize - 1) / groupSize
        val groups: MutableList<List<HotLine>> = ArrayList(size)
        for (i in 0 until size) {
            val start = i * groupSize
            val end = min((i + 1) * groupSize, length)
            // subList returns a view over hotLines, not a copy, so the groups reflect later
            // changes to that list.
            val group = hotLines.subList(start, end)
            groups.add(group)
        }
        return groups
    }


    /**
     * hotLine wins over imitateListData: a non-null hotLine gives 1, otherwise a non-null
     * imitateListData gives 2, and every other item gives 3, the square post.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position) as GuangData
        return if (data.hotLine != null) 1 else {
            if (data.imitateListData != null) 2 else 3
        }
    }

    /**
     * Each view type gets its own layout and holder class; the false flag leaves attaching the
     * view to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {

        return if (viewType == 1) {//热门行业
            val rootView: View = LayoutInflater.from(mContext).inflate(
                R.layout.item_hot_line,
                parent, false
            )
            HotLineViewHolder(rootView)
        } else if (viewType == 2) {//热门订阅
            val rootView: View = LayoutInflater.from(mContext).inflate(
                R.layout.item_hot_sub,
                parent, false
            )
            HotSubViewHolder(rootView)
        } else {
            val rootView: View = LayoutInflater.from(mContext).inflate(
                R.layout.item_home_square,
                parent, false
            )
            NorViewHolder(rootView)
        }
    }

    /**
     * click carries the click type: CLICK_TYPE_LIKE for likes and 0 for follows.
     */
    interface OnItemChildClick {

        fun click(type: Int, data: GuangData, position: Int)
        fun goToAllCourse(data: ImitateListData, position: Int)


    }


    /**
     * These holders add no members; convert tells the row kinds apart only by their class.
     */
    class NorViewHolder(itemView: View) : ItemView(itemView)

    @Deprecated("v2.6弃用")
    class HotLineViewHolder(itemView: View) : ItemView(itemView)

    class HotSubViewHolder(itemView: View) : ItemView(itemView)


    //将富文本中的超链接取出来，换成自定义的点击事件
    private fun getClickableHtml(html: String?): CharSequence {
        val spannedContent: Spanned
        val htmlContent = if (html.isNullOrEmpty()) {
            ""
        } else html
        if (htmlContent.isNullOrEmpty().not()) {
            spannedContent = Html.fromHtml(htmlContent)
            val clickableHtmlBuilder =
                SpannableStringBuilder(spannedContent)
            val urls = clickableHtmlBuilder.getSpans(
                0,
                spannedContent.length,
                URLSpan::class.java
            )
            for (span in urls) {
                setLinkClickable(clickableHtmlBuilder, span)
            }
            return clickableHtmlBuilder
        }
        return ""
    }

    private fun setLinkClickable(
        clickableHtmlBuilder: SpannableStringBuilder,
        urlSpan: URLSpan?
    ) {
        // Start, end and flags are read from the URLSpan so the new span covers exactly the link
        // text and behaves the same when text is inserted at its edges.
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                ZfLog.e("zlz", "click")
                val url = urlSpan?.url
                // Only URLs containing "javascript:;" do anything here; any other link tap only
                // logs "click".
                if (url?.contains("javascript:;")!!) {
                    //"javascript:;" 之后为 "名称|代码"
                    val nameAndCode = url.substring(12, url.length)
                    ZfLog.e("zlz", nameAndCode)
                    val parts: List<String> = nameAndCode.split("|")
                    // Without the "|" there is no code, and the tap does nothing.
                    if (parts.size < 2) return
                    // For "ABC|123" the parts are ["ABC", "123"], giving StockData("123", "ABC",
                    // -1): the code part first, then the name.
                    val stockData = StockData(parts[1], parts[0], -1)
                    StockLineActivity.toStockLine(mContext, stockData)
                }
            }

            // Link text is drawn in a fixed colour with the underline turned off, whatever the
            // theme sets.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#3C7CE6")
                ds.isUnderlineText = false
            }
        }
        // A failing setSpan is caught and logged under "htmlerror", so that link stays plain and
        // the other links are still processed.
        try {
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
        } catch (e: Exception) {
            ZfLog.e("htmlerror", e.toString())
        }
    }


}
