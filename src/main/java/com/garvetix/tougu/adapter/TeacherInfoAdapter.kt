/*
 * Renders a feed of GuangData items as three kinds of rows: normal posts, a hot-line strip and a
 * nested list of imitate entries. getItemViewType picks the kind from whether hotLine or
 * imitateListData is set, onCreateViewHolder inflates the matching layout and holder class, and
 * convert casts each bean and branches on that holder class. Normal rows branch again on
 * GuangData.type to choose the visible views and where a tap goes; their HTML text passes through
 * getClickableHtml and setLinkClickable so that marked links open a stock chart. Hot-line rows
 * split their list with splitList and show the group chosen by the shared nowPosition through
 * changePager and changeTab. Follow, like and course taps go back to the OnItemChildClick listener
 * together with the item and its position.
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

/**
 * Every item must be a GuangData. isTeacher decides whether normal rows show the head bar or the
 * short send date.
 */
class TeacherInfoAdapter(
    context: Context,
    itemSelectListener: OnItemChildClick,
    private var isTeacher: Boolean = false,
) :

    BaseRvAdapter<Any>(context, R.layout.item_teacher_info) {

    /**
     * The constructor listener is kept here and called with type 0 for follow taps,
     * CLICK_TYPE_LIKE for like taps, and goToAllCourse for taps forwarded from hot-sub rows.
     */
    private var itemSelectListener: OnItemChildClick? = itemSelectListener

    companion object {
        /**
         * Passed as the type argument of OnItemChildClick.click for like taps. Follow taps pass 0
         * instead.
         */
        val CLICK_TYPE_LIKE = 2
    }

    /**
     * There is one value for the whole adapter, not one per row, so every hot-line row reads and
     * advances the same group index, and the index survives rebinding.
     */
    private var nowPosition = 0 //当前页数

    /**
     * The bean is cast before the holder is checked, so any item that is not a GuangData throws
     * ClassCastException whatever its row kind.
     */
    override fun convert(holder: ItemView?, bean: Any, position: Int, count: Int) {
        var guangData = bean as GuangData
        if (holder is NorViewHolder) {
            // The icon is blue only when liked == 1; any other value shows the black icon.
            val tvLike = holder.getView<ImageView?>(R.id.tv_like) as ImageView
            tvLike.setImageResource(
                if (guangData.liked == 1) {
                    R.mipmap.item_teacher_news_ico_like_blue
                } else {
                    R.mipmap.item_teacher_news_ico_like_black
                }
            )
            // The tap only reports the item and position. This method sets the icon only while
            // binding, so a changed like state shows after the row is bound again.
            tvLike.setOnClickListener{
                itemSelectListener?.click(CLICK_TYPE_LIKE, bean, position)
            }
            val tvName = holder.getView<TextView>(R.id.tv_name)

            // invest is force-unwrapped here and in several places below, so a normal row needs a
            // non-null invest.
            tvName?.text =guangData.invest!!.name


            //发送时间
            val tvSendTime = holder?.getView<TextView>(R.id.tv_time)
            // createdTime is shown whole in tv_time and also split on spaces. The first piece
            // feeds tv_send_time and the second piece feeds tv_send_time2.
            tvSendTime?.text = guangData.createdTime
            // yyyy-mm-dd hh:mm:ss
            val timeStr = guangData.createdTime.split(" ")
            //超过日期显示(5-12)
            if (timeStr[0].length > 5) {
                // The send date keeps only the last five characters of the first piece: a
                // 10-character piece gives subSequence(5, 10). A piece of five characters or fewer
                // is shown unchanged.
                holder?.getView<TextView>(R.id.tv_send_time)?.text= timeStr[0].subSequence(timeStr[0].length - 5,timeStr[0].length).toString()
            } else {
                holder?.getView<TextView>(R.id.tv_send_time)?.text= timeStr[0]
            }
            // A createdTime without a space has no index 1, and this line throws
            // IndexOutOfBoundsException.
            holder?.getView<TextView>(R.id.tv_send_time2)?.text= timeStr[1]
            holder.getView<TextView>(R.id.tv_time)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))

            // The avatar is loaded with a corner radius taken from dimen_5px, and img_load_fail is
            // shown if loading fails.
            SimpleLoader.loadRadius(holder.getView<ImageView>(R.id.imageView)!!, guangData.invest!!.avatar
                ,mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
                R.mipmap.img_load_fail)

            val status = holder.getView<TextView>(R.id.tv_status)
            status?.text= guangData.invest!!.label


            val look = holder.getView<TextView>(R.id.tv_see_number)
            // The read count is shown after the fixed prefix "阅读 ".
            look?.text= "阅读 " + guangData!!.readNormal

            //设置关注Button
            var guanzhu: TextView? = holder.getView(R.id.tv_guanzhu)
            // Only followed == 1 gives the grey "已关注" style; any other value shows the blue "+关注"
            // prompt. The button changes only when the row is bound again after the listener acts.
            if (guangData?.invest!!.followed == 1) {
                guanzhu?.text= "已关注"
                guanzhu?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_20))
                guanzhu?.setBackgroundResource(R.drawable.bg_cccccc_4radius_strock)
            } else {
                guanzhu?.text= "+关注"
                guanzhu?.setTextColor(mContext!!.resources.getColor(R.color.blue))
                guanzhu?.setBackgroundResource(R.drawable.bg_fa541c_2radius_strock)
            }

            // A recycled row first drops the row tap its last item's type set; types 1 and 2 set none.
            holder.itemView.setOnClickListener(null)
            // Type 0 rows open guangData.url in the web page, both from the row and from the text.
            if (guangData?.type == 0) {
                // In this branch only the row tap logs the "click_dongtai" event. The tv_content
                // tap below opens the same url without logging.
                holder.itemView.setOnAntiShakeClickListener {
                    UMHelper.onEvent(mContext!!, "click_dongtai")
                    AppWebActivity.toAppWeb(mContext, guangData!!.url)
                }//各种跳转
                holder.getView<View>(R.id.ll_live_state)?.visibility = View.GONE
                holder.getView<TextView>(R.id.tv_content)?.visibility = View.VISIBLE

                // Null or empty content becomes an empty string. Otherwise it is parsed HTML, with
                // a ClickableSpan added over each link.
                val content = getClickableHtml(guangData?.content)
                holder.getView<TextView>(R.id.tv_content)?.setText(content)

                val tvContent = holder.getView<TextView>(R.id.tv_content)
                // A TextView passes taps to its ClickableSpans only through a movement method, so
                // without this line the stock links in the text would not respond.
                tvContent?.isClickable = true;
                tvContent?.movementMethod = CustomMovementMethod.getInstance();


                //设置图片、没有图片、一张图片、多张图片
                if (guangData!!.images.isNullOrEmpty()) {
                    // With no images both image views are hidden. With more than one image the
                    // three-column grid filled further down is shown. With exactly one image only
                    // iv_big_image is shown and loaded.
                    holder.getView<RecyclerView>(R.id.rv_image)?.visibility = View.GONE
                    holder.getView<ImageView>(R.id.iv_big_image)?.visibility = View.GONE
                } else {
                    //多张图片
                    if (guangData!!.images.size > 1) {
                        holder.getView<RecyclerView>(R.id.rv_image)?.visibility = View.VISIBLE
                        holder.getView<ImageView>(R.id.iv_big_image)?.visibility = View.GONE
                    } else {//一张图片
                        holder.getView<RecyclerView>(R.id.rv_image)?.visibility = View.GONE
                        holder.getView<ImageView>(R.id.iv_big_image)?.visibility = View.VISIBLE
                        SimpleLoader.loadRadiusCenter(
                            holder.getView<ImageView>(R.id.iv_big_image)!!,
                            guangData!!.images.get(0),
                            mContext?.resources!!.getDimensionPixelOffset(R.dimen.dimen_5px),
                            R.mipmap.img_load_fail
                        )
                    }
                }


                // This listener is set on the same TextView whose link spans react through the
                // movement method set above.
                holder.getView<TextView>(R.id.tv_content)?.setOnAntiShakeClickListener {
                    AppWebActivity.toAppWeb(mContext, guangData!!.url)
                }
                // The preview opens index 0 of bean.images. Any exception it throws is caught and
                // dropped, so a failed preview leaves the row as it was.
                holder.getView<ImageView>(R.id.iv_big_image)?.setOnAntiShakeClickListener {
                    try {
                        PhotoPreActivity.previewPhoto(mContext, bean.images[0], 0)

                    } catch (e: java.lang.Exception) {

                    }
                }
            } else if (guangData?.type == 1 || guangData?.type == 2) {
                // Types 1 and 2 are live entries. They show ll_live_state and hide the text, the
                // grid and the big image.
                holder.getView<View>(R.id.ll_live_state)?.visibility = View.VISIBLE
                // The live layout rl_live_2 is chosen only when contentId equals invest.liveId;
                // any other contentId shows rl_un_live.
                if (guangData.contentId == guangData.invest!!.liveId) {
                    holder.getView<RelativeLayout>(R.id.rl_live_2)?.visibility = View.VISIBLE
                    holder.getView<RelativeLayout>(R.id.rl_un_live)?.visibility = View.GONE
                } else {
                    holder.getView<RelativeLayout>(R.id.rl_un_live)?.visibility = View.VISIBLE
                    holder.getView<RelativeLayout>(R.id.rl_live_2)?.visibility = View.GONE
                }
                holder.getView<TextView>(R.id.tv_content)?.visibility = View.GONE
                holder.getView<RecyclerView>(R.id.rv_image)?.visibility = View.GONE
                holder.getView<ImageView>(R.id.iv_big_image)?.visibility = View.GONE

                // The cover in iv_img and the animated video_home drawable are loaded only when
                // images has at least one entry.
                if (guangData!!.images.size > 0) {
                    SimpleLoader.loadRadius(holder.getView<ImageView>(R.id.iv_img)!!, guangData!!.images.get(0),
                        mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
                        R.mipmap.img_load_fail)
                    Glide.with(mContext!!).asGif().load(R.drawable.video_home)
                        .into(holder.getView<View>(R.id.iv_gif)!! as ImageView)
                }
                // A cover tap with type 1 opens LiveVideoActivity with contentId as a string and
                // 0. Type 2 opens LiveChatActivity with contentId.
                holder.getView<ImageView>(R.id.iv_img)!!.setOnAntiShakeClickListener {
                    UMHelper.onEvent(mContext!!, "click_dongtai")
                    if (guangData!!.type == 1) {
                        LiveVideoActivity.toLiveVideo(mContext, guangData.contentId.toString(), 0)
                    } else if (guangData.type == 2) {
                        LiveChatActivity.toLiveChat(mContext, guangData.contentId.toString())
                    }
                }//各种跳转
            } else if (guangData?.type == 3 || guangData?.type == 4 || guangData?.type == 5 || guangData?.type == 6 || guangData?.type == 7 || guangData?.type == 8 || guangData?.type == 9) {
                // Types 3 to 9 share this branch. Types outside 0 to 9 match no branch, so for
                // them only the shared steps after these branches run.
                holder.getView<View>(R.id.ll_live_state)?.visibility = View.GONE
                holder.getView<TextView>(R.id.tv_content)?.visibility = View.VISIBLE
                val content = getClickableHtml(guangData?.content)
                holder.getView<TextView>(R.id.tv_content)?.setText(content)

                val tvContent = holder.getView<TextView>(R.id.tv_content)
                tvContent?.isClickable = true;
                tvContent?.movementMethod = CustomMovementMethod.getInstance();

                // A text tap dispatches by type: 3, 4 and 9 open jumpUrl. Types 5 and 6 open
                // VipStockActivity with 4 and contentId when hasAuth == 1, otherwise
                // AdvisorDetailActivity with jumpIcId. Types 7 and 8 only log the event.
                holder.getView<TextView>(R.id.tv_content)?.setOnAntiShakeClickListener {
                    UMHelper.onEvent(mContext!!, "click_dongtai")
                    if (guangData!!.type == 3 || guangData!!.type == 4) {
                        AppWebActivity.toAppWeb(mContext, guangData!!.jumpUrl)
                    } else if (guangData!!.type == 5 || guangData!!.type == 6) {
                        if (guangData!!.hasAuth == 1) {
                            VipStockActivity.toUserAction(
                                mContext,
                                4,
                                bean.contentId
                            ) //有权限跳实盘战绩
                        } else {
                            AdvisorDetailActivity.toLiveInfo(
                                mContext,
                                bean.jumpIcId.toString(),
                                "857"
                            )
                        }
                    } else if(guangData!!.type == 9){
                        AppWebActivity.toAppWeb(mContext, guangData!!.jumpUrl)
                    }
                }


                // The grid is always hidden for these types, so at most the first image is shown,
                // in iv_big_image.
                holder?.getView<RecyclerView>(R.id.rv_image)?.visibility = View.GONE

                if (guangData!!.images.size > 0) {
                    holder?.getView<ImageView>(R.id.iv_big_image)?.visibility = View.VISIBLE
                    SimpleLoader.loadRadiusCenter(
                        holder?.getView<ImageView>(R.id.iv_big_image)!!,
                        guangData!!.images.get(0),
                        mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
                        R.mipmap.img_load_fail
                    )
                }
                if (guangData!!.images.size == 0) {
                    holder?.getView<ImageView>(R.id.iv_big_image)?.visibility = View.GONE
                }
                // This listener is set even when images is empty; in that case iv_big_image has
                // just been set to GONE and cannot be tapped.
                holder?.getView<ImageView>(R.id.iv_big_image)?.setOnAntiShakeClickListener {
                    PhotoPreActivity.previewPhoto(mContext, bean.images[0], 0)
                }

                // The row tap repeats the same type dispatch as the text tap, so tapping anywhere
                // on the row leads to the same place.
                holder.itemView!!.setOnAntiShakeClickListener {
                    UMHelper.onEvent(mContext!!, "click_dongtai")
                    if (guangData!!.type == 3 || guangData!!.type == 4) {
                        AppWebActivity.toAppWeb(mContext, guangData!!.jumpUrl)
                    } else if (guangData!!.type == 5 || guangData!!.type == 6) {
                        if (guangData!!.hasAuth == 1) {
                            VipStockActivity.toUserAction(
                                mContext,
                                4,
                                bean.contentId
                            ) //有权限跳实盘战绩
                        } else {
                            AdvisorDetailActivity.toLiveInfo(
                                mContext,
                                bean.jumpIcId.toString(),
                                "857"
                            )
                        }
                    } else if(guangData!!.type == 9){

                            AppWebActivity.toAppWeb(mContext, guangData!!.jumpUrl)

                    }
                }
            }


//            创建layout manager
            val adapter = mContext?.let { HomeGuangChildAdapter(it) }

            // A new child adapter and a three-column GridLayoutManager are set on each bind and
            // filled with images for every type. The grid is shown only for type 0 rows with more
            // than one image.
            holder?.getView<RecyclerView?>(R.id.rv_image)?.layoutManager = GridLayoutManager(mContext, 3)

            holder?.getView<RecyclerView?>(R.id.rv_image)?.adapter = adapter
            // The list is handed over as is and notifyDataSetChanged is called right after, so the
            // grid redraws with this item's images.
            adapter?.setList(guangData.images)
            adapter?.notifyDataSetChanged()

            //            关注/取消关注
            holder?.getView<TextView?>(R.id.tv_guanzhu)
                ?.setOnAntiShakeClickListener {
                    // The follow tap goes through AppHelper.checkLoginAction first; inside its
                    // block the listener receives type 0, the item and the position.
                    AppHelper.checkLoginAction(mContext!!){//是否登录
                        itemSelectListener?.click(0, guangData, position)
                    }
                }


            // The head area opens AdvisorDetailActivity with invest.icId as a string and "857".
            holder?.getView<LinearLayout>(R.id.iv_head_img)
                ?.setOnAntiShakeClickListener {

                    AdvisorDetailActivity.toLiveInfo(
                        mContext,
                        bean.invest!!.icId.toString(),
                        "857",
                    )

                }

            //老师页隐藏头像栏、显示发送时间
            if (isTeacher) {
                // On the teacher's own page the head bar is hidden and the short send date shows
                // in its place. Otherwise it is the other way round.
                holder?.getView<LinearLayout>(R.id.iv_head_img)?.visibility = View.GONE
                holder?.getView<TextView?>(R.id.tv_send_time)?.visibility = View.VISIBLE
            }
            else {
                holder?.getView<LinearLayout>(R.id.iv_head_img)?.visibility = View.VISIBLE
                holder?.getView<TextView?>(R.id.tv_send_time)?.visibility = View.GONE
            }
        } else if (holder is HotLineViewHolder) {

            // Hot lines are shown three per group, and nowPosition picks the group displayed. A
            // reload with fewer groups starts again at the first; with none the pager stays empty.
            val listArray = splitList(guangData.hotLine!!, 3)
            if (nowPosition >= listArray.size) nowPosition = 0
            changePager(holder, listArray.getOrElse(nowPosition) { listOf() })
            // The change button is made visible only when there is more than one group. Each tap
            // moves to the next group and wraps after the last one; with three groups the order is
            // 0, 1, 2, 0.
            if (listArray?.size!! > 1) {
                holder?.getView<TextView?>(R.id.tv_change)?.visibility = View.VISIBLE
                holder?.getView<TextView?>(R.id.tv_change)
                    ?.setOnAntiShakeClickListener {
                        // The listener keeps the listArray of this bind, but it moves the
                        // adapter-wide nowPosition, which later binds also read.
                        if (nowPosition < listArray.size - 1) {
                            nowPosition++
                            changePager(holder, listArray.get(nowPosition))
                        } else {
                            nowPosition = 0
                            changePager(holder, listArray.get(nowPosition))
                        }
                    }
            }
        } else if (holder is HotSubViewHolder) {

            // The back_more button opens ImitateActivity with 1.
            holder.getView<ImageView?>(R.id.back_more).setOnAntiShakeClickListener{
                ImitateActivity.toUserAction(mContext, 1)
            }
            // A new ImitateTeacherAdapter is made on each bind. Its goToAllCourse callback goes
            // straight on to this adapter's listener, with the data and position unchanged.
            val hotSubAdapter: ImitateTeacherAdapter =
                ImitateTeacherAdapter(mContext!!, object :
                    ImitateTeacherAdapter.OnGoToAllCourse {
                    override fun goToAllCourse(data: ImitateListData, position: Int) {
                        itemSelectListener?.goToAllCourse(data, position)
                    }
                }, -2)

            // The inner list reports that it cannot scroll vertically, so vertical drags go to the
            // outer list instead of the nested one.
            holder?.getView<RecyclerView?>(R.id.rv_hot_sub)?.layoutManager =
                object : LinearLayoutManager(mContext) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }

            holder?.getView<RecyclerView?>(R.id.rv_hot_sub)?.adapter = hotSubAdapter
            // The nested adapter gets imitateListData as is and is refreshed with
            // notifyDataSetChanged right after.
            hotSubAdapter.setList(guangData.imitateListData)
            hotSubAdapter.notifyDataSetChanged()
        }
    }


    /**
     * The three holder subclasses add nothing to ItemView. convert uses their class only to tell
     * the row kinds apart.
     */
    class NorViewHolder(itemView: View) :
        ItemView(itemView) {

    }


    class HotLineViewHolder(itemView: View) :
        ItemView(itemView) {
    }

    class HotSubViewHolder(itemView: View) :
        ItemView(itemView) {
    }


    /**
     * Each call makes a new SimpleOverlayAdapter for example_vp from list, resets the labels,
     * shows page 0 and attaches new page and label listeners, replacing the ones set for the
     * previous group.
     */
    fun changePager(holder: ItemView?, list: List<HotLine>) {
        // This value belongs to the current call only. Its closures update it on page changes and
        // read it on label taps, and a new call starts again from 0.
        var currentViewPageNumber = 0
        var adapter: SimpleOverlayAdapter? = SimpleOverlayAdapter(mContext)

        adapter?.setImgUrlsAndBindViewPager(holder?.getView<ViewPager>(R.id.example_vp), list)

        // All four labels are hidden first, and then the first list.size of them are shown with
        // plate as their text. Groups from splitList hold at most three items, so iv_4 and tv_4
        // stay hidden for those rows.
        holder?.getView<ImageView?>(R.id.iv_1)?.visibility = View.GONE
        holder?.getView<TextView?>(R.id.tv_1)?.visibility = View.GONE
        holder?.getView<ImageView?>(R.id.iv_2)?.visibility = View.GONE
        holder?.getView<TextView?>(R.id.tv_2)?.visibility = View.GONE

        holder?.getView<ImageView?>(R.id.iv_3)?.visibility = View.GONE
        holder?.getView<TextView?>(R.id.tv_3)?.visibility = View.GONE
        holder?.getView<ImageView?>(R.id.iv_4)?.visibility = View.GONE
        holder?.getView<TextView?>(R.id.tv_4)?.visibility = View.GONE

        if (list.size > 0) {
            holder?.getView<ImageView?>(R.id.iv_1)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_1)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_1)?.text = list[0].plate
        }
        if (list.size > 1) {
            holder?.getView<ImageView?>(R.id.iv_2)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_2)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_2)?.text = list[1].plate
        }
        if (list.size > 2) {
            holder?.getView<ImageView?>(R.id.iv_3)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_3)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_3)?.text = list[2].plate
        }
        if (list.size > 3) {
            holder?.getView<ImageView?>(R.id.iv_4)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_4)?.visibility = View.VISIBLE
            holder?.getView<TextView?>(R.id.tv_4)?.text = list[3].plate
        }
        // The adapter is set only after the label setup. The pager then goes back to page 0, and
        // changeTab(holder, 0) highlights the first label to match.
        holder?.getView<ViewPager?>(R.id.example_vp)?.adapter = adapter
        holder?.getView<ViewPager?>(R.id.example_vp)?.currentItem = 0
        changeTab(holder, 0)

        holder?.getView<ViewPager?>(R.id.example_vp)?.setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                //同步选中的标签
                currentViewPageNumber = position
                // The selected page is folded onto a label index with modulo list.size; for
                // example, page 4 with three items highlights label 1.
                changeTab(holder, position % (list.size))
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // A label tap moves to that label's page inside the same block of three as the current
        // page. For example, with currentViewPageNumber 7 the block starts at 7 / 3 * 3 = 6, so
        // tv_1 goes to page 6 and tv_2 goes to page 7. Only tv_1 to tv_3 get tap listeners.
        holder?.getView<TextView?>(R.id.tv_1)
            .setOnAntiShakeClickListener {
                holder?.getView<ViewPager?>(R.id.example_vp)?.currentItem = currentViewPageNumber / 3 * 3
            }
        holder?.getView<TextView?>(R.id.tv_2)
            .setOnAntiShakeClickListener {
                holder?.getView<ViewPager?>(R.id.example_vp)?.currentItem = currentViewPageNumber / 3 * 3 + 1
            }
        holder?.getView<TextView?>(R.id.tv_3)
            .setOnAntiShakeClickListener {
                holder?.getView<ViewPager?>(R.id.example_vp)?.currentItem = currentViewPageNumber / 3 * 3 + 2
            }



        // Passing false to requestDisallowInterceptTouchEvent lets the parents of ll_vp intercept
        // touches again.
        holder?.getView<LinearLayout?>(R.id.ll_vp)?.requestDisallowInterceptTouchEvent(false)

    }

    /**
     * Every label is first reset to its gray_N image and black_000000_60 text. Then only the label
     * at index tab gets its blue_N image and blue text, so a tab outside 0 to 3 leaves every label
     * grey.
     */
    fun changeTab(holder: ItemView?, tab: Int) {

        holder?.getView<ImageView?>(R.id.iv_1)?.setBackgroundResource(R.mipmap.gray_1)
        holder?.getView<TextView?>(R.id.tv_1)
            ?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))

        holder?.getView<ImageView?>(R.id.iv_2)?.setBackgroundResource(R.mipmap.gray_2)
        holder?.getView<TextView?>(R.id.tv_2)
            ?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))

        holder?.getView<ImageView?>(R.id.iv_3)?.setBackgroundResource(R.mipmap.gray_3)
        holder?.getView<TextView?>(R.id.tv_3)
            ?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))

        holder?.getView<ImageView?>(R.id.iv_4)?.setBackgroundResource(R.mipmap.gray_4)
        holder?.getView<TextView?>(R.id.tv_4)
            ?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
        when (tab) {
            0 -> {
                holder?.getView<ImageView?>(R.id.iv_1)?.setBackgroundResource(R.mipmap.blue_1)
                holder?.getView<TextView?>(R.id.tv_1)
                    ?.setTextColor(mContext!!.resources.getColor(R.color.blue))

            }
            1 -> {
                holder?.getView<ImageView?>(R.id.iv_2)?.setBackgroundResource(R.mipmap.blue_2)
                holder?.getView<TextView?>(R.id.tv_2)
                    ?.setTextColor(mContext!!.resources.getColor(R.color.blue))
            }
            2 -> {
                holder?.getView<ImageView?>(R.id.iv_3)?.setBackgroundResource(R.mipmap.blue_3)
                holder?.getView<TextView?>(R.id.tv_3)
                    ?.setTextColor(mContext!!.resources.getColor(R.color.blue))

            }
            3 -> {
                holder?.getView<ImageView?>(R.id.iv_4)?.setBackgroundResource(R.mipmap.blue_4)
                holder?.getView<TextView?>(R.id.tv_4)
                    ?.setTextColor(mContext!!.resources.getColor(R.color.blue))

            }
        }
    }
        /**
         * Splits hotLines into consecutive groups of at most groupSize items, using ceiling
         * division for the count. For example, 7 items with groupSize 3 give groupNum 3 and ranges
         * [0,3), [3,6), [6,7). An empty list yields no groups, and each group is a subList view of
         * hotLines.
         */
        fun splitList(hotLines: List<HotLine>, groupSize: Int): List<List<HotLine>> {

            val hotLineCount = hotLines.size
            // 计算可以分成多少组
            val groupNum: Int = (hotLineCount + groupSize - 1) / groupSize
            val groupList: MutableList<List<HotLine>> = ArrayList(groupNum)
            for (i in 0 until groupNum) {
                val fromIndex = i * groupSize
                // toIndex is capped at hotLineCount, so the last group may be shorter than
                // groupSize.
                val toIndex: Int = run {

                    (i + 1) * groupSize
                }.coerceAtMost(hotLineCount)
                groupList.add(hotLines.subList(fromIndex, toIndex))
            }
            return groupList
        }


        /**
         * In click, type is 0 for a follow tap and CLICK_TYPE_LIKE for a like tap. goToAllCourse
         * comes from the nested imitate list.
         */
        interface OnItemChildClick {
            fun click(type: Int, data: GuangData?, position: Int)

            fun goToAllCourse(data: ImitateListData, position: Int)

        }

        /**
         * An item with a non-null hotLine becomes type 1 even if imitateListData is also set. An
         * item with only imitateListData becomes 2, and every other item becomes 3.
         */
        override fun getItemViewType(position: Int): Int {
            val bean = getItem(position) as GuangData
            if(bean.hotLine!=null) return 1
            if(bean.imitateListData!=null)return 2
            return 3
        }

    /**
     * Any view type other than 1 and 2 inflates item_teacher_info into a NorViewHolder, and
     * convert expects exactly that pairing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        if (viewType == 1) {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_line, parent, false)
            return HotLineViewHolder(itemView)
        }
        if (viewType == 2) {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_sub, parent, false)
            return HotSubViewHolder(itemView)
        }
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_info, parent, false)
        return NorViewHolder(itemView)
    }

    /**
     * The parsed Spanned is copied into a SpannableStringBuilder so that spans can be added to it.
     * The URLSpans are collected once over the whole text before any span is added.
     */
    private fun getClickableHtml(html: String?): CharSequence {

        if ((html ?: "").isNotEmpty()) {
            val spannedText: Spanned = Html.fromHtml(html)
            val clickableHtmlBuilder = SpannableStringBuilder(spannedText)
            val urls: Array<URLSpan> = clickableHtmlBuilder.getSpans(
                0, spannedText.length,
                URLSpan::class.java
            )

            for (span in urls) {
                setLinkClickable(clickableHtmlBuilder, span)
            }
            return clickableHtmlBuilder
        }
        return ""

    }

    /**
     * The new ClickableSpan covers the same start, end and flags as the URLSpan. The URLSpan is
     * left in place, so both spans sit over the same text.
     */
    private fun setLinkClickable(
        clickableHtmlBuilder: SpannableStringBuilder,
        urlSpan: URLSpan
    ) {
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                ZfLog.e("zlz", "click")
                val url = urlSpan?.url
                // Only urls containing "javascript:;" do anything on tap. The first 12 characters,
                // which is the length of that marker, are cut off, and the rest is split on "|".
                if (url?.contains("javascript:;")!!) {
                    // 去掉 "javascript:;" 前缀，剩余部分为 "代码|市场"
                    val subUrl = url!!.substring(12, url.length)
                    ZfLog.e("zlz", subUrl)

                    // Without the "|" there is no second field, and the tap does nothing.
                    val split: List<String> = subUrl.split("|")
                    // The second field is passed first and the first field second to StockData,
                    // with -1, before the stock chart opens.
                    if (split.size < 2) return
                    val data = StockData(split[1], split[0], -1)
                    StockLineActivity.toStockLine(mContext, data)
                }
            }

            // Every link made here is drawn in the fixed color #3C7CE6 without an underline,
            // whatever style the HTML gave it.
            override fun updateDrawState(ds: TextPaint) {
                ds.color =
                    Color.parseColor("#3C7CE6") //修改字体颜色
                ds.isUnderlineText = false //去掉下划线
            }
        }
        // A failure in setSpan is only logged under "htmlerror", and that link then stays a plain
        // URLSpan.
        try {
            clickableHtmlBuilder.setSpan(clickableSpan,start, end, flags)
        }catch (e:Exception){
            ZfLog.e("htmlerror",e.toString())
        }

    }

    }
