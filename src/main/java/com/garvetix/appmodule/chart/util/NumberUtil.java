/*
 * Number parsing and formatting helpers shared by the chart utilities. The parsers catch failures,
 * log them through ZfLog and return 0. getNumA is the central String.format path and returns "--"
 * for input it cannot handle. The formatNums family divides by 10^4 or 10^8 to build 万 or 亿 text
 * through formatToCeil, and some variants also set a TextView's colour by sign. The only mutable
 * shared state is mDecimalFormat, which is created lazily and given a new pattern on each
 * formatNumber(String, String) call.
 */
package com.garvetix.appmodule.chart.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.garvetix.applibs.until.ZfLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/***
 * 数值操作相关
 */
public class NumberUtil {

    public static final String DEFALUT_STYLE = "0.00";
    public static final String DEFALUT_PERCENT_STYLE = "0.00%";
    public static final String DEFALUT_PERMILLAGE_STYLE = "0.00‰";
    public static final String FUND_VALUE_STYLE = "0.0000";

    /***
     * 按数值大小保留小数位：小于10保留4位，小于100保留3位，否则保留2位
     *
     * @param data
     * @return 转换失败返回0
     */
    public static double doubleDecimal(double data) {
        // The scale follows the value: 5.123456 → 4 places → 5.1235; 50.12345 → 50.123; 500.125 →
        // 500.13. Any negative value is below 10 and so gets 4 places. NaN or infinity throws
        // inside BigDecimal and comes back as 0.
        int scale = data < 10 ? 4 : data < 100 ? 3 : 2;
        try {
            return new BigDecimal(data).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }// try
        return 0;
    }

    /***
     * 赋值操作 默认保留两位小数
     *
     * @param data
     * @return
     */
    public static float formatNum(Object data) {
        // Only Double and Float are rounded (two places, half up); any other type, including
        // Integer and null, yields 0.
        if (data instanceof Double || data instanceof Float) {
            BigDecimal b = new BigDecimal(((Number) data).doubleValue());
            return b.setScale(2, RoundingMode.HALF_UP).floatValue();
        }// if
        return 0;
    }

    public static double formatNumber(double data, int scale) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 rounds to
        // 2.68 here, whereas new BigDecimal(2.675) would give 2.67.
        BigDecimal b = BigDecimal.valueOf(data);
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Shared across calls and created lazily in formatNumber(String, String); each call replaces
     * its pattern, so no caller can rely on a pattern left by an earlier call.
     */
    private static DecimalFormat mDecimalFormat;

    /**
     * 格式化数字
     *
     * @param str
     * @return
     */
    public static String formatNumber(String str) {
        return formatNumber(str, DEFALUT_STYLE);
    }

    /**
     * 格式化为两位小数
     *
     * @param data 源数据
     * @return
     */
    public static String formatToCeis(double data) {
        // Formats, parses back and formats again with US symbols, so the inner text always uses a
        // dot that Double.valueOf can read, e.g. 3.14159 → "3.14" → 3.14 → "3.14".
        DecimalFormat df = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(Double.valueOf(df.format(data)));
    }

    /**
     * 格式化为两位小数
     *
     * @param data 源数据
     * @return
     */
    public static String formatToCeil(double data) {
        // No grouping and default-locale symbols; exact ties round to even, e.g. 0.125 → "0.12",
        // 0.375 → "0.38", 12345.6 → "12345.60".
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format((data));
    }

    /**
     * 相除后格式化为两位小数
     *
     * @param data 源数据
     * @param step 除数
     * @return
     */
    public static String formatToCeil(double data, double step) {
        DecimalFormat df = new DecimalFormat("##0.00");
        // Divides before formatting, e.g. 12345 with step 100 → "123.45".
        return df.format((data / step));
    }



    /***
     * 按指定格式格式化数字字符串，转换失败返回原字符串
     *
     * @param str
     * @return
     */
    public static String formatNumber(String str, String style) {
        // The format is created only for non-empty text. Empty text makes parseDouble throw
        // NumberFormatException and is returned as is, while null throws NullPointerException,
        // which is not caught.
        if (!TextUtils.isEmpty(str) && mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat();
        }// if
        try {
            double data = Double.parseDouble(str);
            // applyPattern changes the shared instance; a percent pattern multiplies by 100, e.g.
            // "0.1234" with "0.00%" → "12.34%".
            mDecimalFormat.applyPattern(style);
            return mDecimalFormat.format(data);
        } catch (NumberFormatException e) {
            ZfLog.printStackTrace(e);
        }// try
        return str;
    }

    /***
     * 使用String.format进行转换数据处理（非double不使用，可以保证返回结果为“--”） 默认可以进行处理：double、float、int
     *
     * @param data
     * @param bit  小数点后几位
     * @return
     */
    public static String getNumA(Object data, int bit) {
        try {
            if (data instanceof Double || data instanceof Float) {
                // bit is folded into 0 to 9 by abs and mod 10, so -2 and 12 both act as 2 and the
                // format string becomes "%.02f". String.format uses the default locale, so the
                // separator may not be a dot. Other types, null and unparsable text give "--".
                return String.format("%.0" + (Math.abs(bit) % 10) + "f", data);
            } else if (data instanceof Integer) {
                return String.format("%.0" + (Math.abs(bit) % 10) + "f", ((Integer) data).doubleValue());
            } else if (data instanceof String) {
                Double value = Double.parseDouble("" + data);
                return String.format("%.0" + (Math.abs(bit) % 10) + "f", value);
            }// if
        } catch (NumberFormatException e) {
            ZfLog.printStackTrace(e);
        }// try
        return "--";
    }
    /***
     * 使用String.format进行转换数据处理（非double不使用，可以保证返回结果为“--”） 默认可以进行处理：double、float、int
     *
     * @param data
     * @param bit  小数点后几位
     * @return
     */
    public static float getNumB(Object data, int bit) {
         // Round-trips through text, so getNumA's "--" or a decimal comma from the locale makes
         // parseFloat fail and return 0.
         return parseFloat(getNumA(data,bit));
    }

    public static String getTwoNum(Object data) {
        if (data instanceof Double || data instanceof Float) {
            // Only Double and Float get two places; any other object is concatenated as text, so
            // null gives "null".
            return String.format("%.2f", data);
        } else {
            return data + "";
        }
    }

    /***
     * float转字符串，不使用分组，避免科学计数法
     *
     * @param data
     * @return
     */
    public static String getWholeFloat(float data) {
        // NumberFormat's default keeps at most three fraction digits and uses default-locale
        // symbols; turning off grouping keeps thousands separators out.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        return formatter.format(data);

    }

    public static String getWholeFloat(String data) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        // Unparsable text parses to 0 and so prints "0".
        return formatter.format(parseFloat(data));
    }

    /***
     * double转换方法（推荐保留2-4位小数）
     *
     * @param str
     * @return 转换失败返回0
     */
    public static double parseDouble(String str) {
        try {
            // Null, empty and malformed text all come back as 0, because every Exception is
            // caught, so a failure looks the same as a real zero.
            return Double.parseDouble(str);
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }// try
        return 0;
    }

    /***
     * float转换方法（推荐保留0-2位小数）
     *
     * @param str
     * @return 转换失败返回0
     */
    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }// try
        return 0;
    }

    /***
     * long转换方法 转换失败返回0
     *
     * @param str
     * @return
     */
    public static long parseLong(String str) {
        try {
            // Decimal text such as "1.5" is rejected by Long.parseLong and yields 0.
            return Long.parseLong(str);
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }// try
        return 0;
    }

    public static String formatNums(double value) {
        // The unit is chosen on the magnitude but the signed value is divided, so negatives keep
        // their minus, e.g. -123456 → "-12.35万".
        double absValue = value < 0 ? -value : value;

        if (absValue < 10000) {
            return NumberUtil.formatToCeil(value);
        } else if (absValue >= 10000 && absValue < 100000000) {
            return NumberUtil.formatToCeil(value / 10000) + "万";
        } else {
            return NumberUtil.formatToCeil(value / 100000000) + "亿";
        }
    }

    /**
     * Negative values give the TextView one fixed colour and zero or positive values another, and
     * the text always carries an explicit + or -, e.g. 0 → "+0.00". Setting the colour requires
     * tvMoney to be non-null.
     */
    public static String formatFuNums(double value, TextView tvMoney) {
        boolean isNegative = false;
        if (value < 0) {
            value = -value;
            isNegative = true;
            tvMoney.setTextColor(Color.parseColor("#52C41A"));

        } else {

            tvMoney.setTextColor(Color.parseColor("#F5222D"));
        }

        if (value < 10000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value) : "+" + NumberUtil.formatToCeil(value);
        } else if (value >= 10000 && value < 100000000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 10000) + "万" : "+" + NumberUtil.formatToCeil(value / 10000) + "万";
        } else {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 100000000) + "亿" : "+" + NumberUtil.formatToCeil(value / 100000000) + "亿";
        }
    }


    /**
     * tvMoney is never touched; only negatives get a sign, e.g. 25000 → "2.50万" and -25000 →
     * "-2.50万".
     */
    public static String formatZhengNums(double value, TextView tvMoney) {
        boolean isNegative = false;
        if (value < 0) {
            value = -value;
            isNegative = true;
        }

        if (value < 10000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value) : NumberUtil.formatToCeil(value);
        } else if (value >= 10000 && value < 100000000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 10000) + "万" : NumberUtil.formatToCeil(value / 10000) + "万";
        } else {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 100000000) + "亿" : NumberUtil.formatToCeil(value / 100000000) + "亿";
        }
    }

    /**
     * Same text as formatFuNums, but the colours are 8-digit #AARRGGBB strings whose alpha byte is
     * 80 hex rather than fully opaque.
     */
    public static String formatFuUnSelectNums(double value, TextView tvMoney) {
        boolean isNegative = false;
        if (value < 0) {
            value = -value;
            isNegative = true;
            tvMoney.setTextColor(Color.parseColor("#8052C41A"));

        } else {

            tvMoney.setTextColor(Color.parseColor("#80F5222D"));
        }

        if (value < 10000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value) : "+" + NumberUtil.formatToCeil(value);
        } else if (value >= 10000 && value < 100000000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 10000) + "万" : "+" + NumberUtil.formatToCeil(value / 10000) + "万";
        } else {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 100000000) + "亿" : "+" + NumberUtil.formatToCeil(value / 100000000) + "亿";
        }
    }

    public static String formatNoFuNums(double value, TextView tvMoney) {
        boolean isNegative = false;
        if (value < 0) {
            value = -value;
            isNegative = true;
            // Only negatives change the colour; for other values the TextView keeps its current
            // colour. Both branches of each ternary build the same text, so the result is the
            // unsigned magnitude, e.g. -25000 → "2.50万".
            tvMoney.setTextColor(Color.parseColor("#52C41A"));

        }

        if (value < 10000) {
            return isNegative ? NumberUtil.formatToCeil(value) : NumberUtil.formatToCeil(value);
        } else if (value >= 10000 && value < 100000000) {
            return isNegative ? NumberUtil.formatToCeil(value / 10000) + "万" : NumberUtil.formatToCeil(value / 10000) + "万";
        } else {
            return isNegative ? NumberUtil.formatToCeil(value / 100000000) + "亿" : NumberUtil.formatToCeil(value / 100000000) + "亿";
        }
    }

    /**
     * Same signed text as formatFuNums with no colour side effect, e.g. 150000000 → "+1.50亿".
     */
    public static String formatFuNumsNoText(double value) {
        boolean isNegative = false;
        if (value < 0) {
            value = -value;
            isNegative = true;
        }

        if (value < 10000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value) : "+" + NumberUtil.formatToCeil(value);
        } else if (value >= 10000 && value < 100000000) {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 10000) + "万" : "+" + NumberUtil.formatToCeil(value / 10000) + "万";
        } else {
            return isNegative ? "-" + NumberUtil.formatToCeil(value / 100000000) + "亿" : "+" + NumberUtil.formatToCeil(value / 100000000) + "亿";
        }
    }

}
