/*
 * Shows a bottom-anchored dialog that collects a stock, an optional buy price and quantity, and a
 * question, checks them, and passes them to an OnCall callback. Typing in the stock field filters
 * a cached stock list by prefix into a suggestion popup, and picking an entry stores it in
 * lastStock, which submission requires. Any edit to the stock field clears lastStock, so a stock
 * counts only when picked from the list or preset through the constructor. onCreate runs
 * initListPop before applying the preset because the preset reads editListPopAdapter. Closing
 * through the header button or back press hides the keyboard, dismisses and reports onDismiss.
 */
package com.garvetix.tougu.ui.media.qa

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.garvetix.applibs.dialog.EditListPop
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.appmodule.greendao.manager.StockHelper
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.qa.adapter.SearchStockPopAdapter
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import kotlin.math.min

/**
 * stockCode and stockName default to empty; only when both are non-empty is the stock preset and
 * the field locked.
 */
class QaAskDialog(context: Context, icName: String, stockCode: String = "", stockName: String = "", call: OnCall?) : Dialog(context, R.style.dataselectstyle) {
    private var onCall: OnCall? = call

    private var title: String = icName

    private var stockCode: String = stockCode
    private var stockName: String = stockName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_qa_ask)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setAttributes(lp)
        window?.setGravity(Gravity.BOTTOM)
        // Outside taps do nothing, but back still cancels, which the cancel listener in init turns
        // into a close-button click.
        this.setCanceledOnTouchOutside(false)

        init(context!!)

        initListPop()

        val titleTxt: TextView = findViewById(R.id.titleTxt)
        titleTxt.text = "发起提问（$title）"


        // The preset goes into the hint, not the text, so the stock watcher never fires and cannot
        // clear lastStock.
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
            lastStock = SearchItemData(-1, stockCode, stockName, 0)

            val stockEdit: EditText = findViewById(R.id.stockEdit)
            stockEdit.hint = editListPopAdapter.getShowStock(lastStock!!)
            stockEdit.isEnabled = false

            val clearImg: ImageView = findViewById(R.id.clearImg)
            clearImg.visibility = View.GONE
        }

    }

    private fun init(context: Context) {
        //确定提问
        val askQuestionTxt: Button = findViewById(R.id.askQuestionTxt)
        // Checks run in a fixed order and each failure shows a toast and stops: stock chosen, then
        // price and quantity when buying, then a non-empty question.
        askQuestionTxt.setOnAntiShakeClickListener {
            val buyYesRb: RadioButton = findViewById(R.id.buyYesRb)
            val isBuy: Boolean = buyYesRb.isChecked

            val buyPriceStr: String = findViewById<EditText>(R.id.buyPriceEdit).text.toString().trim()
            val buyNumStr: String = findViewById<EditText>(R.id.buyNumEdit).text.toString()

            var buyPrice: Double = 0.0
            var buyNum: Int = 0

            val question: String = findViewById<EditText>(R.id.questionEidt).text.toString().trim()

            if (null == lastStock) {
                ToastUtils.toast(context, "请输入咨询的股票")
                return@setOnAntiShakeClickListener
            }

            if (isBuy) {
                try {
                    if (!TextUtils.isEmpty(buyPriceStr)) {
                        buyPrice = buyPriceStr.toDouble()
                    }
                    if (buyPrice.toFloat() <= 0.0) {
                        ToastUtils.toast(context, "请输入正确的买入价格")
                        return@setOnAntiShakeClickListener
                    }
                } catch (e: Exception) {
                    ToastUtils.toast(context, "请输入正确的买入价格")
                    return@setOnAntiShakeClickListener
                }

                try {
                    // Quantity must be a multiple of 100: 250 is rejected, 300 passes; 0 or an
                    // empty field passes here and is rejected by the buyNum <= 0 check below.
                    if (!TextUtils.isEmpty(buyNumStr)) {
                        buyNum = buyNumStr.toInt()
                        if (buyNum % 100 != 0) {
                            ToastUtils.toast(context, "请输入正确买入数量")
                            return@setOnAntiShakeClickListener
                        }
                    }
                } catch (e: Exception) {
                    ToastUtils.toast(context, "请输入正确买入数量")
                    return@setOnAntiShakeClickListener
                }
            }

            if (isBuy && TextUtils.isEmpty(buyPriceStr)) {
                ToastUtils.toast(context, "请输入买入价格")
                return@setOnAntiShakeClickListener
            } else if (isBuy && buyNum <= 0) {
                ToastUtils.toast(context, "请输入买入数量")
                return@setOnAntiShakeClickListener
            } else if (TextUtils.isEmpty(question)) {
                ToastUtils.toast(context, "请输入您要咨询的详细问题")
                return@setOnAntiShakeClickListener
            }

            // Price goes out with two decimals, so 12.5 becomes "12.50"; when not buying it is
            // "0.00" and amount "0". The dialog stays open here, and closing it is left to the
            // callback.
            onCall?.onAsk(this, lastStock!!.code, lastStock!!.name, isBuy, String.format("%.02f", buyPrice), buyNum.toString(), question)

        }

        //头部关闭
        val closeImg: FrameLayout = findViewById(R.id.closeImg)
        closeImg.setOnAntiShakeClickListener {
            dismiss()
            onCall?.onDismiss(this)
        }

        // Routing cancel through the close button makes a back press also report onDismiss.
        setOnCancelListener {
            closeImg.performClick()
        }

        //选股
        val stockEdit: EditText = findViewById<EditText>(R.id.stockEdit)
        stockEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Digits need at least four characters and Chinese at least two before the list is
            // filtered, and only while the field has focus. Other input closes the popup, while
            // shorter digit or Chinese input leaves it as it was.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val etStr = findViewById<EditText>(R.id.stockEdit).text.toString().trim()

                // Any edit drops the earlier selection until a stock is picked again.
                lastStock = null

                val clearImg: ImageView = findViewById(R.id.clearImg)
                // The clear icon stays hidden for a locked preset field even if text is present.
                clearImg.visibility = if (etStr.isNotEmpty() && stockEdit.isEnabled) View.VISIBLE else View.GONE

                if (TextUtils.isNumber(etStr)) {
                    if (etStr.length >= 4 && findViewById<EditText>(R.id.stockEdit).hasFocus()) {
                        if (!editListPop.isShow) {
                            editListPop.showFullDown(findViewById<EditText>(R.id.stockEdit))
                        }
                        // For example "6005" shows every stock whose code starts with 6005.
                        filterEditStock("", etStr)
                    }
                } else if (TextUtils.isChinese(etStr)) {
                    if (etStr.length >= 2 && findViewById<EditText>(R.id.stockEdit).hasFocus()) {
                        if (!editListPop.isShow) {
                            editListPop.showFullDown(findViewById<EditText>(R.id.stockEdit))
                        }
                        filterEditStock(etStr, "")
                    }
                } else {
                    if (editListPop.isShow) {
                        editListPop.dismiss()
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        //问题字数
        val questionEdit: EditText = findViewById(R.id.questionEidt)
        questionEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val questionCntTxt: TextView = findViewById(R.id.questionCntTxt)
                // The counter only shows the current length against 200; nothing here stops longer
                // text.
                questionCntTxt.text = "${findViewById<EditText>(R.id.questionEidt).length()}/200"
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        //删除填写的股票
        val clearImg: ImageView = findViewById(R.id.clearImg)
        // setText(null) already fires the watcher that clears lastStock; the explicit reset and
        // dismiss follow it.
        clearImg.setOnAntiShakeClickListener {
            findViewById<EditText>(R.id.stockEdit).setText(null)
            lastStock = null

            editListPop.dismiss()
        }

        //是否立即买入切换
        val buyRg: RadioGroup = findViewById(R.id.buyRg)
        // Hiding the buy group does not clear its fields, but submission ignores them once isBuy
        // is false.
        buyRg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.buyYesRb) {
                val buyGp: LinearLayout = findViewById(R.id.buyGp)
                buyGp.visibility = View.VISIBLE
            } else {
                val buyGp: LinearLayout = findViewById(R.id.buyGp)
                buyGp.visibility = View.GONE
            }
        }

    }

    /**
     * Holds the chosen stock: set by the preset or a pick from the list, and reset to null by any
     * edit or by the clear icon.
     */
    private var lastStock: SearchItemData? = null

    private lateinit var editListPopAdapter: SearchStockPopAdapter
    private lateinit var editListPop: EditListPop<SearchItemData>

    private fun initListPop() {
        editListPopAdapter = SearchStockPopAdapter(context) { _, data, _ ->
            // Setting the text here fires the watcher again while the field still has focus. That
            // can reopen the list and resets the selection, so setting lastStock, the dismiss and
            // clearFocus must come after it.
            editListPopAdapter.setEditTextStock(findViewById<EditText>(R.id.stockEdit), data)

            lastStock = data

            editListPop.dismiss()

            findViewById<EditText>(R.id.stockEdit).clearFocus()
        }

        editListPop = EditListPop(context, editListPopAdapter)
        // A non-focusable popup leaves focus and the keyboard on the stock field, so typing keeps
        // refiltering while the list is open.
        editListPop.popupWindow?.isFocusable = false
    }

    /**
     * Filled on first use from StockHelper; if that list is empty the copy is tried again on each
     * filter call.
     */
    private val editStockList = mutableListOf<SearchItemData>()
    private fun filterEditStock(name: String, code: String) {

        if (editStockList.size == 0) {
            editStockList.addAll(StockHelper.getInstance().stockList)
        }

        val showList = mutableListOf<SearchItemData>()
        for (item in editStockList) {
            // A non-empty name matches by name prefix; otherwise code prefix is used, and callers
            // pass only one of the two.
            val shouldAdd = if (name != "") {
                item.name.startsWith(name)
            } else {
                item.code.startsWith(code)
            }
            if (shouldAdd) {
                showList.add(item)
            }
        }

        editListPopAdapter.list.clear()
        editListPopAdapter.list.addAll(showList)
        editListPopAdapter.notifyDataSetChanged()

        if (showList.isEmpty()) {
            editListPop.dismiss()
        } else {
            // Height is capped at four 45dp rows: two matches give 90dp, ten give 180dp, converted
            // to pixels.
            editListPop.setHeight(min(4, showList.size) * DisplayUtil.dpToPxInt(45))
        }
    }

    override fun dismiss() {
        // Hides the keyboard while the focused view still belongs to the window, then closes.
        hideKeyboard()
        super.dismiss()
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        val v = currentFocus
        if (v != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * onAsk receives only input that passed validation; onDismiss is called after the close button
     * has dismissed the dialog.
     */
    interface OnCall {
        fun onAsk(dialog: QaAskDialog, stockCode: String, stockName: String, isBuy: Boolean, price: String, amount: String, question: String)

        fun onDismiss(dialog: QaAskDialog)
    }
}
