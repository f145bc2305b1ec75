/*
 * Parses strings in the "yyyy-MM-dd HH:mm:ss" pattern and derives display labels and elapsed-time
 * checks from them. The two display methods share the format field through stringToDate, compare
 * the parsed year and day-of-year with the current calendar, and trim the text. judgmentDate
 * builds its own formatters and measures elapsed hours against a limit.
 */
package com.garvetix.tougu.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Description ：时间转换的工具类
 */
class DateUtils {
    /**
     * Read by stringToDate, and so by both display methods; changing it changes which strings they
     * accept.
     */
    var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     *  描述：时间转换
     * 今天：今天 12:20
     * 当年：07-01 12:20
     * 其他：2017-07-01 12:20
     */
    fun getShowDate(date: String): String {
        try {
            val calendar = Calendar.getInstance()
            val parsedDate = stringToDate(date)
            val otherCalendar =if (parsedDate != null) dateToCalendar(parsedDate) else null
            var dataStr = date.substring(0, 16)
            if (otherCalendar != null && otherCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                if (otherCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR))
                    dataStr = "今天" + dataStr.substring(10)
                else
                    dataStr = dataStr.substring(5)

            }
            return dataStr
        } catch (e: Exception) {
            return ""
        }
    }
    /**
     * Runs the same steps as getShowDate and gives the same output for every input.
     */
    fun getShowTimeDate(date: String): String {
        try {
            val calendar = Calendar.getInstance()
            val parsedDate = stringToDate(date)
            val otherCalendar =if (parsedDate != null) dateToCalendar(parsedDate) else null
            var dataStr = date.substring(0, 16)
            if (otherCalendar != null && otherCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                if (otherCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR))
                    dataStr = "今天" + dataStr.substring(10)
                else
                    dataStr = dataStr.substring(5)

            }
            return dataStr
        } catch (e: Exception) {
            return ""
        }
    }


    /**
     * 将字符串转为Date
     */
     fun stringToDate(dateString: String): Date? {
         return format.parse(dateString)
    }
    /**
     * 将Date转为Calendar
     */
    private fun dateToCalendar(date: Date): Calendar {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal
    }

    /**
     * 描述：判断是否在hour小时内
     */
    fun judgmentDate(tableTime: String, hour: Int): Boolean {
        var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = formatter.parse(tableTime)
        val nowformatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val nowdata = nowformatter.format(Date(System.currentTimeMillis()))
        val nowdate = formatter.parse(nowdata)

        val tableMillis = date.time
        val nowMillis = nowdate.time
        // For example, a table time of 10:00:00 checked at 13:30:00 the same day gives 3.5 hours:
        // true for hour 4, false for hour 3. A future table time gives a negative value and is
        // always true.
        return (nowMillis - tableMillis)*1.0 / (1000 * 60 * 60) <= hour
    }
}
