/*
 * Stateless helpers for string checks, emoticon spans, stock-percentage colouring, date text and
 * typefaces. Most functions work only on their arguments. The exceptions are the SimpleDateFormat
 * instances, which are single objects shared by every caller, and the colouring and font helpers,
 * which read a context from AppAppliction.appliction or Apps.instance(). The String overload of
 * setStockTextColor parses its input and passes the number to the Double overload, which formats,
 * colours and sets the text.
 */
package com.garvetix.tougu.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import java.text.SimpleDateFormat
import java.util.regex.Pattern

/**
 * description ： 文本工具类
 * <br> all text method will put this class
 */
object TextUtils {
    // 大于0
    const val TAB_MARGIN_HORIZONTAL = 16
    // float或sp
    const val TAB_ITEM_TXT_DEF_SIZE = 17f
    /**
     * Equal to TAB_ITEM_TXT_DEF_SIZE and read in the unit chosen by TAB_ITEM_TXT_UNIT.
     */
    const val TAB_ITEM_TXT_SELECT_SIZE = 17f
    // 0表示dp，1表示sp
    const val TAB_ITEM_TXT_UNIT = 1
    // 选中字体是否加粗
    const val TAB_ITEM_TXT_SELECT_IS_BOLD = true

    /** yyyy-MM-dd HH:mm:ss */
    val yyyy_MM_dd_HH_mm_ss = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /** yyyy-MM-dd HH:mm */
    val yyyy_MM_dd_HH_mm = SimpleDateFormat("yyyy-MM-dd HH:mm")
    /** yyyy-MM-dd */
    val yyyy_MM_dd = SimpleDateFormat("yyyy-MM-dd")
    /** yyyyMMddHHmmss */
    val yyyyMMddHHmmss = SimpleDateFormat("yyyyMMddHHmmss")
    /** yyyyMMdd */
    val yyyyMMdd = SimpleDateFormat("yyyyMMdd")
    /** yyyy年MM月dd日 */
    val china_yyyyMMdd = SimpleDateFormat("yyyy年MM月dd日")
    /** yyyy年M月d日 */
    val chinaShort_yyyyMMdd = SimpleDateFormat("yyyy年M月d日")
    /** yyyy年 M月 d日 */
    val chinaShortSpace_yyyyMMdd = SimpleDateFormat("yyyy年 M月 d日")

    /**
     * description : 对匹配[...]内的字符串进行表情解析
     */
    fun fillStr(context: Context, wholeStr: CharSequence): CharSequence {
        // A null or empty input is returned as is, without being wrapped in a
        // SpannableStringBuilder.
        if (android.text.TextUtils.isEmpty(wholeStr)) {
            return wholeStr
        }
        // Spans are added to a copy of the text, so the caller's sequence is left unchanged.
        val returnSpan = SpannableStringBuilder(wholeStr)
        // Matches the shortest run of non-whitespace characters between square brackets; for "a
        // [smile] b" the group is "[smile]", brackets included, while "[a b]" does not match.
        val regxStr = "\\[(\\S+?)\\]"
        val pat = Pattern.compile(regxStr)
        val matcher = pat.matcher(wholeStr)
        while (matcher.find()) {
            val faceStr = matcher.group()
            // The whole bracketed text is the lookup key, and its index in Emoticons.emoticonData
            // selects the icon passed to getEmotIcon; unknown tokens stay as plain text.
            if (Emoticons.emoticonData.contains(faceStr)) {
                val icon = Emoticons.getEmotIcon(context, Emoticons.emoticonData.indexOf(faceStr))
                if (icon != null)
                    // The icon covers the bracketed characters from start to end exclusive;
                    // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span.
                    returnSpan.setSpan(icon, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return returnSpan
    }

    /**
     * description : 判断字符串是否全数字
     */
    fun isNumber(str: String): Boolean {
        // An empty string skips the loop and returns true; Character.isDigit also accepts
        // non-ASCII Unicode digits.
        for (i in 0 until str.length) {
            if (!Character.isDigit(str[i])) {
                return false
            }
        }
        return true
    }

    /**
     * description : 判断字符串是否全中文
     */
    fun isChinese(str: String): Boolean {
        for (c in str) {
            // Each character must lie between U+4E00 and U+9FA4, so any Latin letter, digit, space
            // or punctuation fails; an empty string returns true.
            if (c < '\u4E00' || c > '\u9fa4')
                return false
        }
        return true
    }

    /**
     * description : 判断键值是否存在
     * param key 键(key)
     */
    fun isEmpty(key: String?): Boolean {
        return key == null || key.isEmpty()
    }

    /**
     * description : 设置股票数值的颜色（不是股票的话，需要自己改颜色）
     *
     * @txtView : 需要设置百分比的文本
     *
     * @value : 显示的值（带有"+"/"%"）
     */
    fun setStockTextColor(txtView: TextView, value: String? = "") {
        val numberStr = value?.replace("%", "")?.trim() ?: "0.0"
        try {
            // Text that is not a number, such as "--", throws here and is then shown through the
            // Double overload as 0.00%.
            setStockTextColor(txtView, numberStr.toDouble())
        } catch (e: Exception) {
            ZfLog.w("TextUtils", e)
            setStockTextColor(txtView, 0.00)
        }
    }

    /**
     * description : 设置股票数值的颜色（不是股票的话，需要自己改颜色）
     *
     * @txtView : 需要设置百分比的文本
     *
     * @value : 显示的值
     */
    fun setStockTextColor(txtView: TextView, value: Double) {
        // The sign and zero tests use the rounded text, not value: -0.004 formats as "-0.00%" and
        // gets the negative colour, while 0.004 formats as "0.00%" and gets the neutral one.
        var showStr = "%.02f%%".format(value)
        if (showStr.startsWith("-"))
            // Negative values take R.color.red_2BB02B_100 and keep the minus sign from the format.
            txtView.setTextColor(ContextCompat.getColor(AppAppliction.appliction!!, R.color.red_2BB02B_100))
        else if ("0.00%" == showStr)
            txtView.setTextColor(ContextCompat.getColor(AppAppliction.appliction!!, R.color.black_000000_80))
        else {
            // Positive values take R.color.red_EF4032_100 and gain an explicit "+", so 1.234 is
            // shown as "+1.23%".
            txtView.setTextColor(ContextCompat.getColor(AppAppliction.appliction!!, R.color.red_EF4032_100))
            showStr = "+" + showStr
        }
        txtView.text = showStr
    }

    /**
     * description : xxxx-(x)x-01 --> x月x日
     */
    fun dateToChineseMonthAndDay(date: String?, removeStart0: Boolean = true): String {
        if (isEmpty(date)) {
            return ""
        }
        // Anything after the first space, such as a time, is dropped before splitting.
        var showStr = date!!.split(" ")[0]
        val dateParts = showStr.split("-")
        // Only a three-part date is rewritten as month and day; any other shape is returned as the
        // text before the first space.
        if (dateParts.size == 3) {
            if (removeStart0)
                // Each part loses one leading zero, so month "05" and day "08" become "5月8日".
                showStr = "${removeDayStart0(dateParts[1])}月${removeDayStart0(dateParts[2])}日"
            else
                showStr = dateParts[1] + "月" + dateParts[2] + "日"
        }
        return showStr
    }

    /**
     * Removes a single leading "0" only, so "00" becomes "0" and "10" is unchanged.
     */
    private fun removeDayStart0(day: String): String {
        return if (day.startsWith("0")) day.substring(1) else day
    }

    /**
     * description : 展示学习次数-»根据人数，四舍五入到万或亿（保留两位小数点）
     */
    fun showStudyTimes(times: Int): String {
        // Below 10000 the count is shown whole; below 100000 it shows ten-thousands with two
        // decimals (12345 gives "1.23万"); below 100000000 integer division drops the remainder
        // (123456 gives "12万"); larger counts show 亿 with two decimals (150000000 gives "1.50亿").
        return when {
            times < 10000 ->
                times.toString()
            times < 100000 ->
                "%.02f万".format(times / 10000f)
            times < 100000000 ->
                "%d万".format(times / 10000)
            else ->
                "%.02f亿".format(times / 100000000f)
        }
    }

    /**
     * description : 替换文本中的回车
     */
    fun replaceEnter(msg: String?, replace: String = " "): String {
        // A null message gives an empty string rather than null.
        if (msg == null) {
            return ""
        }
        // Only line feeds are replaced, so the carriage return of a "\r\n" pair stays in the
        // result.
        return msg.replace("\n", replace)
    }

    /**
     * description : 将long日期转换为String日期
     *
     * @param time
     * @param format 日期格式
     *
     * @return
     */
    fun dateToString(time: Long, format: SimpleDateFormat = yyyy_MM_dd_HH_mm_ss): String {
        // time is read as milliseconds since the epoch and rendered in the formatter's time zone;
        // by default the shared yyyy_MM_dd_HH_mm_ss instance is used.
        return format.format(time)
    }

    /**
     * 为textView设置外部字体
     * param path 字体路径
     * param fontName 字体名称
     */
    fun setTextOutFont(textView: TextView, fontName: String, path: String = "fonts/") {
        try {
            // The asset path is path followed directly by fontName with no separator added, so the
            // default gives "fonts/" + fontName; if loading throws, the TextView keeps its current
            // typeface.
            val typeFace = Typeface.createFromAsset(Apps.instance().assets, path + fontName)
            textView.typeface = typeFace
        } catch (e: Exception) {
            e.printStackTrace()
            ZfLog.w("ZfLog", "字体不存在($path/$fontName)")
        }
    }

    /**
     * 设置系统字体（字体存在时）
     * param fontName 字体名称
     * param typeface 0-正常，1-粗体，2-斜体，3-粗斜体
     */
    fun setTextSystemFont(textView: TextView, fontName: String, typeface: Int = Typeface.NORMAL) {
        try {
            // typeface is the style constant handed to Typeface.create along with the family name.
            textView.typeface = Typeface.create(fontName, typeface)
        } catch (e: Exception) {
            e.printStackTrace()
            ZfLog.w("ZfLog", "字体不存在($fontName)")
        }
    }
}
