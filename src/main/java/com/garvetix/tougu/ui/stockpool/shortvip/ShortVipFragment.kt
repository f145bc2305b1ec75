/*
 * Drives a stock pool screen: it loads a column of labels, then a stock list for the chosen day
 * and label, one featured stock for the chosen day and morning or afternoon slot, a row of video
 * courses, and a footer with an optional banner. Setup wires the views and picker, then
 * httpGetVipTab starts the chain; checking a label button fires the RadioGroup listener, which
 * calls httpVipStock. That call leads to httpShortKingVideo, which is limited by isInitBottom, and
 * then to showAdGoldStock, which runs its body once. selectedDate, selectedType, selectLabel and
 * vipColumn hold the state shared by the listeners, the date picker and the requests.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.DictAdGoldStack
import com.garvetix.appmodule.data.ShortKingVideo
import com.garvetix.appmodule.data.ShortVipLabel
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.data.VipColumn
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.StockHelper
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_shortvip.*
import kotlin.math.max
import kotlin.math.min

class ShortVipFragment : ModuleFragment() {
  private val contentId: Int = R.layout.fragment_shortvip

  override fun getContentId(): Int = contentId


  override var isImmersionBarEnabled = true

  override var isImmersionStatusDark = false

  /**
   * Set only from a tab response that has at least one label; while null, the label listener logs
   * and ignores checks.
   */
  internal var vipColumn: VipColumn? = null
  private var mainModel: MainViewModel? = null
  private lateinit var recyclerAdapter: SimpleBaseAdapter<Stock2P5>

  private var defaultLabelId: Int = 0

  private var selectLabel: ShortVipLabel? = null

  private var recyclerList: ArrayList<Stock2P5> = arrayListOf()
  private var myClassList: ArrayList<ShortKingVideo> = arrayListOf()
  private lateinit var myClassAdapter: SimpleBaseAdapter<ShortKingVideo>
  /**
   * Holds the raw latestDay string from the last successful tab response.
   */
  var lastDataDay = ""
  private var selectedDate: Date = Date()
  /**
   * 0 means the morning slot and 1 the afternoon slot, taken from the device's local hour at
   * creation: 11:59 gives 0 and 12:00 gives 1.
   */
  private var selectedType: Int = if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12) 0 else 1

  /**
   * Becomes true only after the video request succeeds, so a failed request is retried on the next
   * stock-list load.
   */
  private var isInitBottom = false

  private var dialog: BuyCourseDialog? = null
  private lateinit var timePicker: TimePickerView

  /**
   * The stock shown in the featured block; cleared before each request so its detail clicks do
   * nothing until a response arrives.
   */
  private var goldStock: Stock2P5? = null

  override fun initData(savedInstanceState: Bundle?) {
    // Kept hidden until the tab request returns; both its success and failure callbacks make it
    // visible.
    scrollView.visibility = View.GONE
    mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
    initTitleBlackAndWhite("短线王")
    selectDateTxt.text = SimpleDateFormat("yyyy年M月d日").format(selectedDate)
    // The fragment must be given an arguments bundle; a missing key yields 0, and the value is
    // compared with each label's labelId to preselect a tab.
    defaultLabelId = arguments?.getInt("labelId", 0)!!
    // Makes the header image at least as tall as the title bar plus status area.
    headerImg.layoutParams.apply {
      height = DisplayUtil.getTitleAllHeight()
      headerImg.minimumHeight = DisplayUtil.getTitleAllHeight()
      headerImg.layoutParams = this
    }

    initPageView()
    initRecycler()
    initDatePicker()
    httpGetVipTab()
  }

  @SuppressLint("SetTextI18n")
  private fun initRecycler() {
    recyclerAdapter =
      StockListAdapter(this, requireContext(), R.layout.item_shortvip_stocks, null)
    recyclerView.layoutManager = LinearLayoutManager(requireContext())
    recyclerView.addItemDecoration(LinearLayoutDecoration(8, 1, 16))
    // Later updates change recyclerList and myClassList in place and call notifyDataSetChanged
    // without calling setList again.
    recyclerAdapter.setList(recyclerList)
    recyclerView.adapter = recyclerAdapter

    myClassAdapter = KingVideoAdapter(this, requireContext(), R.layout.item_shortvip_myclass, null)
    myClassRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
    myClassAdapter.setList(myClassList)
    myClassRv.adapter = myClassAdapter
  }

  @SuppressLint("SetTextI18n")
  private fun initPageView() {
    // Pull-to-refresh stays off until httpGetVipTab gets a response, whether data, empty or
    // failure.
    refreshView.setEnableLoadMore(false)
    refreshView.setEnableRefresh(false)
    refreshView.setOnRefreshListener {
      it.finishRefresh()
      // Before any label has been chosen the whole tab request is retried; otherwise only the
      // current stock list is reloaded.
      if (selectLabel == null) {
        httpGetVipTab()
      } else {
        httpVipStock(selectedDate, selectLabel)
      }
    }
    // 底部刷新重置
    refresh2View.setEnableLoadMore(false)
    refresh2View.setEnableRefresh(false)
    refresh2View.setOnRefreshListener {
      it.finishRefresh()
      // Clearing the flag lets the video course section load again after this stock reload.
      isInitBottom = false
      httpVipStock(selectedDate, selectLabel)
    }
    // 点击每个板块tab
    stockPoolTypeRg.setOnCheckedChangeListener { _, checkedId ->
      if (vipColumn == null) {
        ZfLog.w(getTAG(), "vipColumn is not isInitialized!")
        return@setOnCheckedChangeListener
      }
      // Maps the checked button to a label by its position; httpGetVipTab fills and shows buttons
      // only for the first labels, up to three, and an unknown id falls back to the first label.
      selectLabel = when (checkedId) {
        R.id.stockPoolType1Rb -> vipColumn!!.labels[0]
        R.id.stockPoolType2Rb -> vipColumn!!.labels[1]
        R.id.stockPoolType3Rb -> vipColumn!!.labels[2]
        R.id.stockPoolType4Rb -> vipColumn!!.labels[3]
        R.id.stockPoolType5Rb -> vipColumn!!.labels[4]
        else -> vipColumn!!.labels[0]
      }
      poolDescTxt.text = selectLabel?.labelDescription
      httpVipStock(selectedDate, selectLabel)
    }
    adGp.setOnAntiShakeClickListener {
      UMHelper.onEvent(requireContext(), "click_DXW_yingxiaotu")
      val url = adGp.tag as String
      // showAdGoldStock stores the literal text "null" in the tag when the banner has no jump URL,
      // and in that case the purchase prompt is shown instead of a web page.
      if ("null" == url) {
        initDialog()?.show()
      } else {
        AppWebActivity.toAppWeb(requireContext(), url)
      }
    }
    selectDateBtn.setOnAntiShakeClickListener {
      // Opens the picker on the date currently in use rather than on today.
      val calendar = Calendar.getInstance()
      calendar.time = selectedDate
      timePicker.setDate(calendar)
      timePicker.show()
    }

    // Restyles the two slot buttons, records the slot, then reloads the featured stock for the
    // current date.
    fieldGp.setOnCheckedChangeListener { _, checkedId ->
      if (checkedId == R.id.fieldAmRb) {
        changeFieldRb(fieldAmRb, fieldPmRb)
        selectedType = 0
      } else {
        changeFieldRb(fieldPmRb, fieldAmRb)
        selectedType = 1
      }
      httpGetGoldStock(selectedDate, selectedType)
    }
    // 好股详情
    goldStockGp.setOnAntiShakeClickListener {
      if (goldStock != null) {
        AppWebActivity.toAppWeb(requireContext(), goldStock!!.url)
      }
    }
    // 好股详情
    ll_stock.setOnAntiShakeClickListener {
      if (goldStock != null) {
        AppWebActivity.toAppWeb(requireContext(), goldStock?.url!!)
      }
    }
  }


  private fun initDatePicker() {
    val startDate = Calendar.getInstance()
    // Dates can be picked from two years before today up to today, with only year, month and day
    // columns.
    startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 2)
    val endDate = Calendar.getInstance()
    timePicker = TimePickerBuilder(requireContext()) { date, _ ->
      selectedDate = date
      selectDateTxt.text = SimpleDateFormat("yyyy年M月d日").format(selectedDate)
      httpVipStock(selectedDate, selectLabel)
      httpGetGoldStock(selectedDate, selectedType)
    }
      .setRangDate(startDate, endDate)
      .setDate(Calendar.getInstance())
      .setCancelColor(Color.parseColor("#99000000"))
      .setTimeSelectChangeListener(DatePickerTimeListener)
      .setType(booleanArrayOf(true, true, true, false, false, false))
      .isDialog(true)
      .addOnCancelClickListener(DatePickerCancelListener)
      .setItemVisibleCount(5)
      .setLineSpacingMultiplier(2f)
      .isAlphaGradient(true)
      .build()
    // Restyles the picker's dialog as a full-width sheet at the bottom with a light dim behind it.
    val mDialog = timePicker.dialog
    if (mDialog != null) {
      val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.BOTTOM
      )
      params.leftMargin = 0
      params.rightMargin = 0
      timePicker.dialogContainerLayout.layoutParams = params
      val dialogWindow = mDialog.window
      if (dialogWindow != null) {
        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setDimAmount(0.3f)
      }
    }
  }

  private fun initDialog(): BuyCourseDialog? {
    // Built on first use and reused for every later banner click.
    if (dialog == null) {
      dialog = BuyCourseDialog(
        requireContext(), "温馨提示",
        "如果您想开通  示例黄金版，请前往微信联系您的专属助理协助开通", 1
      )
    }
    return dialog
  }

  private fun changeFieldRb(selectTxt: RadioButton, defTxt: RadioButton) {
    setRadioButtonStyle(selectTxt, true)
    setRadioButtonStyle(defTxt, false)
    // The afternoon slot mirrors the background image horizontally so its highlight sits under the
    // other button.
    if (selectTxt == fieldAmRb) {
      fieldBgImg.rotationY = 0f
    } else {
      fieldBgImg.rotationY = 180f
    }
  }

  private fun setRadioButtonStyle(rb: RadioButton, isSelect: Boolean) {
    val text = rb.text.toString()
    // Rebuilds the label as a span covering its whole text, bold when selected and normal
    // otherwise; an empty label gets a zero-length span.
    val spannable = SpannableString(text)
    if (isSelect) {
      spannable.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
      spannable.setSpan(StyleSpan(Typeface.NORMAL), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    rb.text = spannable
  }

  @SuppressLint("SetTextI18n")
  private fun httpGetVipTab() {
    mainModel?.request(
      VipTabRequest,
      {
        scrollView.visibility = View.VISIBLE
        if (it != null && !it.labels.isNullOrEmpty()) {
          refreshView.setEnableRefresh(true)
          refresh2View.setEnableRefresh(false)
          // latestDay is parsed as yyyy-MM-dd and an empty value falls back to today, so the first
          // data shown is for the newest day the server reports.
          selectedDate = if (TextUtils.isEmpty(it.latestDay)) Date() else SimpleDateFormat("yyyy-MM-dd").parse(it.latestDay)
          selectDateTxt.text = SimpleDateFormat("yyyy年M月d日").format(selectedDate)
          lastDataDay = it.latestDay
          // The featured stock is requested before the labels are applied, using the slot chosen
          // at creation.
          httpGetGoldStock(selectedDate, selectedType)
          vipColumn = it
          // 最多显示前三个标签
          val count = min(vipColumn!!.labels.size, 3)
          var selectedView: RadioButton? = null
          for (i in 0 until count) {
            val button = stockPoolTypeRg.getChildAt(i) as RadioButton
            button.visibility = View.VISIBLE
            val label = vipColumn!!.labels[i]
            button.text = label.labelName
            // A later match overrides an earlier one, so with label ids 7, 9, 4 and defaultLabelId
            // 9 the first button is picked and then replaced by the second; with no match the
            // first stays.
            if (i == 0 || defaultLabelId == label.labelId) {
              selectedView = button
            }
          }
          // Checking a button fires the stockPoolTypeRg listener, which sets selectLabel and loads
          // the first stock list; a button that is already checked does not fire it again.
          selectedView?.isChecked = true
          Glide.with(requireActivity())
            .load(it.img)
            .placeholder(R.mipmap.shortvip_header_bg_default)
            .error(R.mipmap.shortvip_header_bg_default)
            .dontAnimate()
            .into(headerImg)
          // Replaces the initial title with the column name from the response.
          base_title_name.text = it.name
        } else {
          // On an empty response the header falls back to the default image and only refresh can
          // retry.
          refreshView.setEnableRefresh(true)
          headerImg.setImageResource(R.mipmap.shortvip_header_bg_default)
        }
      },
      {
        refreshView.setEnableRefresh(true)
        scrollView.visibility = View.VISIBLE
        headerImg.setImageResource(R.mipmap.shortvip_header_bg_default)
      }
    )
  }

  @SuppressLint("SetTextI18n")
  private fun httpGetGoldStock(date: Date? = null, type: Int = 0) {
    // For the morning slot, checking the button hands the work to the fieldGp listener, which
    // restyles the buttons and calls back here once the button is checked.
    if (type == 0) {
      if (!fieldAmRb.isChecked) {
        fieldAmRb.isChecked = true
        return
      }
    } else {
      if (!fieldPmRb.isChecked) {
        fieldPmRb.isChecked = true
      }
    }
    // 好股详情
    goldStock = null
    // The request carries the day and slot; an empty result and a failure both show the
    // slot-specific empty text.
    mainModel?.request(
      GoldStockRequest(date!!, type),
      {
        if (it != null) {
          // 好股详情
          goldStock = it
          var stock = it.stock
          // Drops the market suffix after the last dot, so "123456.AB" is shown as "123456" and
          // that form is also passed to getStockTag.
          if (stock.isNotEmpty() && stock.contains(".")) {
            val dotIndex = stock.lastIndexOf(".")
            stock = stock.substring(0, dotIndex)
          }

          optional_item_info_name_s.text = it.stockName
          optional_item_info_code.text = stock

          val tag = StockHelper.getStockTag(stock)
          // The tag view is hidden when getStockTag returns an empty text.
          if (TextUtils.isEmpty(tag)) {
            optional_item_tag.visibility = View.GONE
          } else {
            optional_item_tag.visibility = View.VISIBLE
            optional_item_tag.text = tag
          }

          ll_stock.visibility = View.VISIBLE
          stockDetailTxt.visibility = View.VISIBLE


          // INVISIBLE rather than GONE keeps the block's layout fixed between the stock and empty
          // states.
          noStockAmTxt.visibility = View.INVISIBLE
          noStockPmTxt.visibility = View.INVISIBLE


        } else {
          ll_stock.visibility = View.INVISIBLE
          stockDetailTxt.visibility = View.INVISIBLE
          // Only the empty text for the requested slot is shown: type 0 shows the morning one and
          // 1 the afternoon one.
          noStockAmTxt.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
          noStockPmTxt.visibility = if (type == 0) View.INVISIBLE else View.VISIBLE

        }
      },
      {
        ll_stock.visibility = View.INVISIBLE
        stockDetailTxt.visibility = View.INVISIBLE
        noStockAmTxt.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
        noStockPmTxt.visibility = if (type == 0) View.INVISIBLE else View.VISIBLE
      }
    )
  }

  //股票汇总列表
  private fun httpVipStock(date: Date, lable: ShortVipLabel?) {
    val params = mutableMapOf<String, Any>()
    // The day is sent as yyyy-MM-dd and the labelId comes from the chosen label, which must
    // already be set.
    params["day"] = SimpleDateFormat("yyyy-MM-dd").format(date)
    params["labelId"] = lable!!.labelId
    mainModel?.request(
      VipStockRequest(params),
      {
        // Clearing first makes each response replace the earlier rows instead of adding to them.
        recyclerList.clear()
        if (it.isNullOrEmpty()) {
          nothingTxt.visibility = View.VISIBLE
        } else {
          nothingTxt.visibility = View.GONE
          recyclerList.addAll(it)
        }
        // The video section follows a stock load whether it succeeds or fails.
        recyclerAdapter.notifyDataSetChanged()
        //短线王视频课
        httpShortKingVideo()
      },
      {
        // A failure empties the list and shows the empty text.
        recyclerList.clear()
        recyclerAdapter.notifyDataSetChanged()
        nothingTxt.visibility = View.VISIBLE
        //短线王视频课
        httpShortKingVideo()
      }
    )
  }


  //短线王视频课
  private fun httpShortKingVideo() {
    // Once videos have loaded, later stock reloads skip this request.
    if (isInitBottom) return
    mainModel?.request(
      ShortKingVideoRequest,
      {
        isInitBottom = true
        myClassList.clear()
        if (it != null && it.isNotEmpty()) {
          myClassList.addAll(it)
          // The course row is shown only when at least one video comes back.
          myClassGp.visibility = View.VISIBLE
        } else {
          myClassGp.visibility = View.GONE
        }
        myClassAdapter.notifyDataSetChanged()
        // The footer is revealed after the video request finishes, on either outcome.
        showAdGoldStock()
      },
      {
        myClassGp.visibility = View.GONE
        showAdGoldStock()
      }
    )
  }

  //显示底部区域及短线王广告，只执行一次
  private fun showAdGoldStock() {
    // The visibility of line2View serves as the run-once flag, so later calls return here without
    // doing anything.
    if (line2View.visibility == View.VISIBLE) return

    line2View.visibility = View.VISIBLE
    selectDateBtn.visibility = View.VISIBLE
    bootInfoTxt.visibility = View.VISIBLE

    // The banner stays hidden unless a matching dictionary entry turns it on below.
    adGp.visibility = View.INVISIBLE//短线王banner广告

    //投顾信息
    bootInfoGp.visibility = View.INVISIBLE
    // Scans the dictionary entries from StatisticsCons.imgUrls; return@run leaves the scan at the
    // first "short_vip" entry with status 1, while entries with other statuses are passed over.
    run {
      for (imgUrl in StatisticsCons.imgUrls) {
        if ("short_vip" == imgUrl.dictLabel) {
          //状态为1时显示广告
          val adGoldStack = GsonHelper.newInstance().fromJson(
            imgUrl.dictValue,
            DictAdGoldStack::class.java
          )
          if (adGoldStack.status == 1) {
            adGp.visibility = View.VISIBLE
            // The tag carries the jump URL, or the "null" marker when there is none, for the
            // banner click listener.
            adGp.tag =
              if (adGoldStack.jump_url.isNullOrEmpty()) "null" else adGoldStack.jump_url
            Glide.with(requireActivity())
              .load(adGoldStack.url)
              .error(R.mipmap.shortvip_header_bg_default)
              .into(adImg)
            return@run
          }
        }
      }
    }

    // The info section is shown whether or not a banner was found.
    bootInfoGp.visibility = View.VISIBLE
  }

  private fun initTitleBlackAndWhite(
    title: String,
    menu: String? = null,
    menuClick: View.OnClickListener? = null,
    menuClick2: View.OnClickListener? = null,
    heightView: View = base_title_bar
  ) {
    base_title_name.text = title
    base_title_right_tv.text = menu
    // The right-hand text is shown only when a menu text is given.
    base_title_right_tv.visibility =
      if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE
    base_title_back.setOnAntiShakeClickListener {
      requireActivity().finish()
    }
    // Both right-side views are wired to the same menuClick listener.
    base_title_right_tv.setOnAntiShakeClickListener(TitleRightClickAction(menuClick))
    base_title_right.setOnAntiShakeClickListener(TitleLeftClickAction(menuClick))
    // The title bar starts fully transparent and is coloured in as the page scrolls.
    DisplayUtil.setWhiteTitlePushColor(
      0.0f,
      base_title_bar,
      base_title_name,
      base_title_back,
      null,
      base_title_right_tv,
      null,
      base_title_line
    )
    DisplayUtil.setStatusViewHeight(base_status)
    scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
      var lastAlpha: Float = 0f
      override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
      ) {
        // Scroll is divided by the larger of the title height and heightView's height: with 200
        // and 150, scrollY 100 gives 0.5 and scrollY 300 gives 1.5.
        val alpha = scrollY * 1.0f / max(DisplayUtil.getTitleAllHeight(), heightView.height)
        // Updates stop once the bar is fully opaque; lastAlpha is clamped to 1, so crossing past 1
        // still applies one final full-colour update and later scrolls above 1 are skipped.
        if (alpha < 1f || lastAlpha < 1f) {
          lastAlpha = if (alpha > 1f) 1f else alpha
          DisplayUtil.setWhiteTitlePushColor(
            lastAlpha,
            base_title_bar,
            base_title_name,
            base_title_back,
            null,
            base_title_right_tv,
            null,
            base_title_line
          )
          // The status text colour switches when alpha passes 0.5.
          DisplayUtil.changeStatusTxtColor(this@ShortVipFragment, alpha > 0.5f)
        }
      }
    })
  }

  override fun isNeedRefload() = false

  override fun isCanShowStutus() = false
}
