/*
 * Draws a fixed number of underlined boxes and shows the typed characters centred in them, while
 * the real EditText text is painted transparent. A TextWatcher copies the text into sb, trims
 * input past totalCount and fires the listener when that count is reached. onDraw reads sb to
 * paint the characters and underlines. Box sizes are set in onSizeChanged, so they stay zero until
 * layout, and the left padding moves on each change to place the cursor in the next box.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.garvetix.tougu.R

class VerifyEditText : AppCompatEditText {

    /**
     * 框框数目
     */
    private var totalCount: Int = 6

    /**
     * 隐藏的输入内容
     */
    private var sb: StringBuffer = StringBuffer()

    /**
     * 画笔
     */
    private var mLinePaint: Paint? = null
    /**
     * Paint for the visible characters; its size and colour come from the attributes read in the
     * constructor.
     */
    private var mTextPaint: Paint? = null

    /**
     * 文本框之间的间隔
     */
    private var intervalLength: Int = 0

    /**
     * 文本大小
     */
    private var mTextSize: Float = 0F
    /**
     * Underline colour for empty boxes, while lineColorRed marks the filled ones.
     */
    private var lineColorGray: Int = 0
    private var lineColorRed: Int = 0
    private var mTextColor: Int = 0

    /**
     * 控件的宽和高
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    /**
     * 文本框的长度
     */
    private var textLineLength: Int = 0

    /**
     * Called when the text length reaches totalCount; while null, no callback is made.
     */
    private var listener: OnVerifyInputCompleteListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VerifyEditText, defStyleAttr, 0)
        // When the XML omits an attribute these defaults apply: four boxes, a 30 px gap and 22 px
        // text, since getDimension returns pixels and takes the fallback as is.
        totalCount = typedArray.getInt(R.styleable.VerifyEditText_totalCount, 4)
        intervalLength = typedArray.getDimension(R.styleable.VerifyEditText_intervalLength, 30F).toInt()
        mTextSize = typedArray.getDimension(R.styleable.VerifyEditText_text_size, 22F)
        lineColorGray = typedArray.getColor(R.styleable.VerifyEditText_line_color_gray, getColor(R.color.app_gray))
        lineColorRed = typedArray.getColor(R.styleable.VerifyEditText_line_color_red, getColor(R.color.app_red))
        mTextColor = typedArray.getColor(R.styleable.VerifyEditText_text_color, getColor(R.color.app_black))
        // The typed array is recycled only after every value is read, and then initView builds the
        // paints from those values.
        typedArray.recycle()
        initView()
    }

    private fun initView() {
        background = null
        maxLines = 1
        setLines(1)
        // Returning true marks long clicks as handled, so no selection action starts from them.
        setOnLongClickListener { true }
        // Returning true swallows every touch, so the EditText never moves its cursor on a tap;
        // the touch only asks the input method to show the keyboard.
        setOnTouchListener { _, _ ->
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                this,
                0
            )
            true
        }
        //设置透明文字
        setTextColor(getColor(android.R.color.transparent))

        // The 3 px stroke pairs with the underline that onDraw places 3 px above the bottom edge.
        mLinePaint = Paint()
        mLinePaint?.apply {
            color = lineColorGray
            isAntiAlias = true
            strokeWidth = 3f
        }

        mTextPaint = Paint()
        mTextPaint?.apply {
            textSize = mTextSize
            isFakeBoldText = true
            color = mTextColor
            isAntiAlias = true
        }

        // Registered last, after both paints exist, because afterTextChanged measures with
        // mTextPaint.
        addTextChangedListener(textWatcher)


    }

    /**
     * Resolves a colour resource through ContextCompat against this view's context.
     */
    private fun getColor(id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //控件的宽
        mWidth = w
        //控件高
        mHeight = h
        //每一个文本框的长度
        textLineLength = (w - (totalCount - 1) * intervalLength) / totalCount
        // With a 600 px width, 4 boxes and a 30 px gap, each box is (600 - 90) / 4 = 127 px, and
        // the left padding becomes 63, which puts the empty cursor at the first box's centre.
        this.setPadding(textLineLength / 2, this.paddingTop, this.paddingRight, this.paddingBottom)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn for a zero or negative box count.
        if (totalCount <= 0) {
            return
        }
        var left = 0
        var stopX = 0
        var str: String
        // 逐个绘制已输入的字符
        for (i in 0 until totalCount) {
            // Positions past the typed length get an empty string, which has zero width and draws
            // nothing.
            str = if (sb.length > i) sb[i].toString() else ""

            // x centres the character in its box (box start plus half the box length, minus half
            // the glyph width); y puts the baseline half the text size below the vertical middle.
            canvas?.drawText(
                str,
                (textLineLength / 2 + stopX).toFloat() - mTextPaint!!.measureText(str) / 2,
                (mHeight / 2).toFloat() + mTextPaint!!.textSize / 2,
                mTextPaint!!
            )
            // stopX advances by one box plus one gap, so with 127 and 30, box i starts at 157 * i.
            stopX += textLineLength + intervalLength
        }

        // 绘制下划线，已输入的位置用红色
        for (i in 0 until totalCount) {
            if (i < sb.length) {
                mLinePaint?.color = lineColorRed
            } else {
                mLinePaint?.color = lineColorGray
            }
            // Each underline runs from the box start to textLineLength * (i + 1) + intervalLength
            // * i, which is the box end.
            canvas?.drawLine(
                left.toFloat(),
                (mHeight - 3).toFloat(),
                (textLineLength * (i + 1) + (
                        intervalLength * i)).toFloat(),
                (mHeight - 3).toFloat(),
                mLinePaint!!
            )
            left += textLineLength + intervalLength
        }
    }

    /**
     * 监听文字显示
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // sb is rebuilt from scratch on each change so it mirrors the accepted text.
            sb.delete(0, sb.length)
            if (!TextUtils.isEmpty(s.toString())) {
                if (s.toString().length > totalCount) {
                    // Trimming the Editable calls this watcher again with the shortened text, and
                    // that inner pass fills sb and sets the padding, so this outer pass just
                    // returns.
                    s?.delete(totalCount, s.length)
                    return
                }
                sb.append(s)
                // Fires on every change that leaves exactly totalCount characters, so deleting and
                // retyping the last one calls it again.
                if (s.toString().length == totalCount && listener != null) {
                    listener?.onCompleteInput(sb.toString())
                }
            }

            val code = if (!TextUtils.isEmpty(sb.toString())) {
                sb.toString()
            } else {
                ""
            }

            // The padding shifts the transparent text so that its end, where the cursor sits,
            // lands at the centre of the next empty box: with boxes of 127, a gap of 30 and two
            // characters, that is 157 * 2 + 63 = 377 minus the width of the text as measured by
            // the view's own paint.
            var left: Float = if (sb.length < totalCount) {
                ((textLineLength + intervalLength) * sb.length + textLineLength / 2).toFloat() -
                        paint.measureText(code)
            } else {
                (((textLineLength + intervalLength) * (sb.length - 1)).toFloat() +
                        mTextPaint!!.measureText(
                            sb.substring(sb.length - 2, sb.length - 1)
                        ) / 2 +
                        (textLineLength / 2).toFloat()) - paint.measureText(code)

            }
            this@VerifyEditText.setPadding(
                left.toInt(), paddingTop, paddingRight, paddingBottom
            )
        }


    }


    /**
     * Returns the accepted text, which holds at most totalCount characters because longer input is
     * trimmed before it reaches sb.
     */
    fun getVerifyCode(): String {
        return sb.toString()
    }

    //设置监听
    fun setOnVerifyInputCompleteListener(listener: OnVerifyInputCompleteListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.listener = listener
    }
}
