/*
 * Chat input bar that combines a text field, an emoticon panel toggle, a send button and a "more"
 * area. Typing enables the send button. Sending converts emoticon spans back into their emoticon
 * entries and passes the result to MsgActionClickListener. updateView and leavingCurrentState
 * switch between the keyboard and the emoticon panel. setInputShow, which an optional callback can
 * override, decides which controls are visible. The isInput and isInputOther flags are shared
 * between these paths. showType 1 turns the whole bar into a tap target that finishes the hosting
 * activity.
 */
package com.garvetix.tougu.weiget

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.EmoticonItemListener
import com.garvetix.tougu.adapter.EmoticonPanelAdapter

import kotlinx.android.synthetic.main.view_input.view.*

class InputLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), TextWatcher, View.OnClickListener,
        EmoticonItemListener, TextView.OnEditorActionListener {
    private val TAG = InputLayout::class.java.simpleName
    private var inputMode = InputMode.NONE
    // Optional hook that gets the first say in setInputShow. Returning true means the hook has
    // handled the views, so the default visibility changes are skipped, but the flags are still
    // updated.
    private var inputShowCall: ((InputLayout, isInput: Boolean, isInputOther: Boolean) -> Boolean)? = null
    private var isInput = false
    // Set while the emoticon panel is open, so that a keyboard-close style setInputShow(false)
    // still counts the bar as in input. It is cleared on every setInputShow call and on switching
    // to TEXT.
    private var isInputOther = false
    private var listener: MsgActionClickListener? = null
    private var isAutoCloseInput = true//消息发送后是否自动关闭输入
    // True while either the keyboard or another panel, such as emoticons, is in use.
    fun isInput(): Boolean {
        return isInput || isInputOther
    }

    fun setListener(listener: MsgActionClickListener?) {
        this.listener = listener
    }

    init {
        // The layout is inflated into this view before initLayout because every input_panel_* and
        // ll_* reference resolves against it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_input, this)
        initLayout()
    }

    private var isVideoLive = false
    private var showType = 0//显示类型 0 正常 1 不可编辑，点击返回
    // Reapplies the edit style at once, so the type can change after construction.
    fun setShowType(showType: Int) {
        this.showType = showType
        setEditStyle()
    }

    private var isBlack = false
    // Only swaps colours and icons. updateView and closeInput read isBlack later to pick matching
    // emoticon icons, so set it before switching modes.
    fun setIsBlack(isBlack: Boolean) {
        this.isBlack = isBlack
        setBackgroundResource(if (isBlack) R.color.bg_chat_live else R.color.white)
        input_panel_input?.setBackgroundResource(if (isBlack) R.drawable.live_chat_ed_bg_black else R.drawable.live_chat_ed_bg)
        input_panel_input?.apply {
            setHintTextColor(resources.getColor(if (isBlack) R.color.chat_input_hint_dark else R.color.chat_input_hint))
            setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black_000000_80))
        }
        input_panel_emoj?.setImageResource(if (isBlack) R.mipmap.live_chat_icon_white else R.mipmap.live_chat_icon)
        iv_more?.setImageResource(if (isBlack) R.mipmap.more_white else R.mipmap.more)
        tv_more?.setTextColor(resources.getColor(if (isBlack) R.color.white else R.color.black_000000_40))
    }

    // Wires the listeners once after inflation. The send button starts disabled because no text
    // has been typed yet.
    private fun initLayout() {
        input_panel_line?.visibility = View.GONE
        val adapter = EmoticonPanelAdapter(context, 36, this)
        input_panel_gv?.adapter = adapter
        input_panel_emoj?.setOnClickListener(this)
        input_panel_send?.setOnClickListener(this)
        input_panel_input?.setOnEditorActionListener(this)
        setEditStyle()
        setSendBtn()
        input_panel_input?.setSoftListener(object : TextEditTextView.OnSoftListener {
            override fun close() {
            }
        })
    }

    fun setInputShow(inputShowCall: (InputLayout, Boolean, Boolean) -> Boolean){
        this.inputShowCall = inputShowCall
    }

    fun setInputShow(isInput: Boolean) {
        ZfLog.d(TAG, "isShowInput(),isInput=" + isInput + ",isInputOther=" + isInputOther)
        if(inputShowCall==null||!inputShowCall!!(this,isInput,isInputOther)){
            if (isInput) {
                ll_input?.visibility = View.VISIBLE
                input_panel_emoj?.visibility = View.VISIBLE
                input_panel_send?.visibility = View.VISIBLE
                ll_more?.visibility = View.GONE
            } else if (!isInputOther) {
                ll_input?.visibility = View.VISIBLE
                input_panel_emoj?.visibility = View.GONE
                input_panel_send?.visibility = View.VISIBLE
                ll_more?.visibility = View.VISIBLE
            } else {
                ZfLog.v(TAG, "切换到其他如：表情")
            }
        }
        // Example: with the emoticon panel open (isInputOther true), setInputShow(false) takes the
        // logging branch, leaves isInput true and then clears isInputOther, so a second
        // setInputShow(false) collapses the bar.
        this.isInput = isInput || isInputOther
        isInputOther = false
    }

    /**
     * 根据自定义显示类型设置相应差异
     */
    private fun setEditStyle() {
        // In mode 1 the field cannot take focus, so taps reach onClick and finish the activity
        // instead of opening the keyboard.
        if (showType == 1) {//不可编辑
            input_panel_input?.setOnClickListener(this)
            input_panel_input?.isClickable = true
            input_panel_input?.isCursorVisible = false
            input_panel_input?.isFocusable = false
        } else {//普通编辑
            input_panel_input.addTextChangedListener(this)
            // Gaining focus on the field is the path into TEXT mode, which then shows the keyboard
            // through updateView.
            input_panel_input.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus)
                    updateView(InputMode.TEXT)
            }
            input_panel_input?.isClickable = true
            input_panel_input?.isCursorVisible = true
            input_panel_input?.isFocusable = true
        }
    }

    private fun updateView(mode: InputMode) {
        ZfLog.d(TAG, "updateView()," + mode)
        // Returning early for the current mode avoids tearing down and reopening the same state.
        // Otherwise the old mode is left first, so the keyboard and the emoticon panel are not
        // shown together.
        if (mode === inputMode) {
            return
        }
        leavingCurrentState()
        inputMode = mode
        when (mode) {
            InputMode.TEXT -> {
                isInputOther = false
                input_panel_emoj.setImageResource(if (isBlack) R.mipmap.live_chat_icon_white else R.mipmap.live_chat_icon)
                // The keyboard is requested only when the field actually got focus.
                if (input_panel_input.requestFocus()) {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(input_panel_input, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            InputMode.EMOTICON -> {
                // Marks another panel as active so the keyboard closing does not count as leaving
                // input; see setInputShow.
                isInputOther = true
                input_panel_emoticon?.visibility = View.VISIBLE
                input_panel_emoj.setImageResource(if (isBlack) R.mipmap.live_chat_input_icon_white else R.mipmap.live_chat_input_icon)
            }
            else -> {
            }
        }
    }

    // Undoes the current mode's visible effect without changing inputMode, and updateView sets the
    // new mode afterwards. Exceptions, such as a ClassCastException when the context is not an
    // Activity, are logged rather than thrown.
    private fun leavingCurrentState() {
        try {
            when (inputMode) {
                InputMode.TEXT -> {
                    // The window token comes from the activity's focused view, which may be a view
                    // other than this field.
                    val view = (context as Activity).currentFocus
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view?.windowToken, 0)
                    }
                    if (input_panel_input != null) {
                        input_panel_input?.clearFocus()
                    }
                }
                InputMode.EMOTICON -> input_panel_emoticon?.visibility = View.GONE
                else -> {
                }
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }

    // True when the field holds at least one character. It drives both the selected and the
    // clickable state of the send button.
    private var isSendVisible = false
    private fun setSendBtn() {
        if (isSendVisible) {
            input_panel_send?.isSelected = true
            input_panel_send?.isClickable = true
        } else {
            input_panel_send?.isSelected = false
            input_panel_send?.isClickable = false
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Example: deleting the last character gives an empty s, which deselects and disables
        // send.
        isSendVisible = s != null && s.isNotEmpty()
        setSendBtn()
    }
    // Blocks repeat sends until sendInputFinish or clearInput runs, so a double tap or an IME send
    // while one is pending sends only once.
    private var isSending = false
    // When auto close is off, callers must call this after handling a send, otherwise no further
    // message can be sent.
    fun sendInputFinish() {
        isSending = false
    }
    override fun afterTextChanged(s: Editable?) {}
    override fun onClick(v: View) {
        when (v.id) {
            R.id.input_panel_send -> toSend()
            // In mode 1 the emoji button also leaves the screen. Otherwise it toggles between the
            // emoticon panel and the keyboard.
            R.id.input_panel_emoj -> if (showType == 1) {
                toBack()
            } else {
                updateView(if (InputMode.EMOTICON === inputMode) InputMode.TEXT else InputMode.EMOTICON)
            }
            R.id.input_panel_input -> toBack()
        }
    }

    fun isAutoCloseInput(): Boolean {
        return isAutoCloseInput
    }

    fun setAutoCloseInput(autoCloseInput: Boolean) {
        isAutoCloseInput = autoCloseInput
    }

    /**
     * 关闭输入，清空输入信息
     */
    fun closeInput() {
        // Cleared first so that setInputShow(false) takes the collapsed branch rather than the
        // emoticon-panel branch.
        isInputOther = false
        setInputShow(false)
        leavingCurrentState()
        input_panel_emoj?.setImageResource(if (isBlack) R.mipmap.live_chat_icon_white else R.mipmap.live_chat_icon)
    }

    fun clearInput(){
        // Setting empty text fires onTextChanged, which disables send, and sendInputFinish then
        // releases the sending guard.
        input_panel_input?.setText("")
        sendInputFinish()
    }

    private fun toSend() {
        // Sends only non-empty text, and only while no send is pending. The text is read through
        // textStr, so emoticon spans become their entries. With auto close on, the bar collapses
        // and clears right after the listener gets the message.
        if (showType == 1) {
            toBack()
        } else {
            val msg = textStr
            if (!TextUtils.isEmpty(msg) && !isSending) {
                isSending = true
                listener?.onSendMessageAct(msg, 0, false)
                if (isAutoCloseInput) {
                    closeInput()
                    clearInput()
                }
            }
        }
    }

    // Requires the view to be hosted by an AppCompatActivity, since the context is cast to one
    // before finishing.
    private fun toBack() {
        (context as AppCompatActivity).finish()
    }

    /**
     * 根据位置从小到大排序SPAN
     */
    private fun sortByIndex(editInput: Editable, array: Array<ImageSpan>): List<ImageSpan> {
        val lstSorts: MutableList<ImageSpan> = ArrayList()
        for (span in array) {
            lstSorts.add(span)
        }
        // Ordering by start offset lets textStr walk the text from left to right.
        lstSorts.sortWith(Comparator { imageSpan, t1 ->
            (editInput.getSpanStart(imageSpan)
                    - editInput.getSpanStart(t1!!))
        })
        return lstSorts
    }

    // Builds the outgoing string by copying the plain text between spans and replacing the text
    // under each ImageSpan, read as a decimal index, with the Emoticons.emoticonData entry at that
    // index. Example: "hi", then a span over "3", then "!" gives "hi" + emoticonData[3] + "!".
    // Indices at or past the data size add nothing.
    private val textStr: String
        get() {
            val end = 0
            val editInput = input_panel_input.text
            val builder = StringBuilder()
            val spans = editInput.getSpans(0, editInput.length, ImageSpan::class.java)
            val sortedSpans = sortByIndex(editInput, spans)
            var start = end
            for (span in sortedSpans) {
                val spanStart = editInput.getSpanStart(span)
                val spanEnd = editInput.getSpanEnd(span)
                if (start < spanStart) {
                    builder.append(editInput.subSequence(start, spanStart).toString())
                }
                val idx = editInput.subSequence(spanStart, spanEnd).toString().toInt()
                if (idx < Emoticons.emoticonData.size) {
                    builder.append(Emoticons.emoticonData[idx])
                }
                // Moving start past the span keeps its digits from being copied as plain text.
                start = spanEnd
            }
            // Adds the text after the last span, or all of the text when there are no spans.
            if (start < editInput.length) {
                builder.append(editInput.subSequence(start, editInput.length).toString())
            }
            return builder.toString()
        }

    override fun onItemAction(position: Int, bitmap: String) {
        // Appends at the end of the text rather than at the cursor.
        input_panel_input?.append(bitmap)
    }

    // Consumes every editor action by returning true, but only the send action triggers a send.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEND -> toSend()
        }
        return true
    }
}
