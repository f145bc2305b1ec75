package com.garvetix.appmodule.chart.util;

import android.text.TextUtils;

import com.garvetix.applibs.until.ZfLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtil {

    /**
     * 处理地址格式
     *
     * @param url
     * @return
     */
    public static String disposeUrl(String url) {
        String newUrl = url;
        if (url.startsWith("www.")) {
            newUrl = "http://" + url;
        }
        return newUrl;
    }

    /**
     * 判断是否为空值
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // "--" and the literal text "null" count as empty alongside null and "", so placeholders
        // such as formatNumData's "--" read as no value.
        return str == null || "--".equals(str) || "null".equals(str) ||
                TextUtils.isEmpty(str);
    }

    /**
     * 判断银行卡号
     *
     * @param cardID
     * @return
     */
    public static String isBankNo(String cardID) {
        // Gives the string "true" when the last digit matches the Luhn check digit of the others,
        // otherwise a Chinese message. Length is tested before content, so a short non-numeric
        // string reports the length error.
        if (cardID.length() < 16 || cardID.length() > 19) {

            return "银行卡号长度必须在16到19之间";
        }

        Pattern num = Pattern.compile("[0-9]*");
        if (!num.matcher(cardID).matches()) {
            return "银行卡必须全部为数字";

        }

        int lastNum = Integer.parseInt(cardID.substring(cardID.length() - 1, cardID.length())); // 取出最后一位（与luhm进行比较）

        String first15Num = cardID.substring(0, cardID.length() - 1);// 除最后一位外的各位
        char[] newArr = new char[first15Num.length()];
        char[] charArr = first15Num.toCharArray();

        // Reversing puts the digit next to the check digit at index 0; the odd 1-based positions
        // in this order are the ones that get doubled.
        for (int i = 0; i < charArr.length; i++) {
            newArr[charArr.length - 1 - i] = charArr[i];
        }
        int[] arrJiShu = new int[newArr.length]; // 奇数位*2的积 <9
        int[] arrJiShu2 = new int[newArr.length]; // 奇数位*2的积 >9

        int[] arrOuShu = new int[newArr.length]; // 偶数位数组
        int[] jishu_child1 = new int[newArr.length];// 奇数位*2 >9 的分割之后的数组个位数
        int[] jishu_child2 = new int[newArr.length];// 奇数位*2 >9 的分割之后的数组十位数
        for (int j = 0; j < newArr.length; j++) {
            int position = j + 1;
            if (position % 2 == 1) {// 奇数位
                // Doubled digits are 0..18 in steps of 2, so < 9 separates one-digit products from
                // those of 10 and up, which are split into tens and ones below. Unused slots stay
                // zero, so the loops below can sum whole arrays.
                if ((newArr[j] - '0') * 2 < 9)
                    arrJiShu[j] = (newArr[j] - '0') * 2;
                else
                    arrJiShu2[j] = (newArr[j] - '0') * 2;
            } else // 偶数位
                arrOuShu[j] = (newArr[j] - '0');
        }

        for (int h = 0; h < arrJiShu2.length; h++) {
            jishu_child1[h] = (arrJiShu2[h]) % 10;
            jishu_child2[h] = (arrJiShu2[h]) / 10;
        }

        int sumJiShu = 0; // 奇数位*2 < 9 的数组之和
        int sumOuShu = 0; // 偶数位数组之和
        int sumJiShuChild1 = 0; // 奇数位*2 >9 的分割之后的数组个位数之和
        int sumJiShuChild2 = 0; // 奇数位*2 >9 的分割之后的数组十位数之和
        int sumTotal = 0;
        for (int m = 0; m < arrJiShu.length; m++) {
            sumJiShu = sumJiShu + arrJiShu[m];
        }

        for (int n = 0; n < arrOuShu.length; n++) {
            sumOuShu = sumOuShu + arrOuShu[n];
        }

        for (int p = 0; p < jishu_child1.length; p++) {
            sumJiShuChild1 = sumJiShuChild1 + jishu_child1[p];
            sumJiShuChild2 = sumJiShuChild2 + jishu_child2[p];
        }
        // 计算总和
        sumTotal = sumJiShu + sumOuShu + sumJiShuChild1 + sumJiShuChild2;

        // 计算luhm值
        int k = sumTotal % 10 == 0 ? 10 : sumTotal % 10;
        // k turns a remainder of 0 into 10 so luhm stays within 0..9: a total of 67 gives check
        // digit 3, and a total of 70 gives 0.
        int luhm = 10 - k;

        if (lastNum == luhm) {
            return "true";
        } else {
            return "银行卡不符合规则";
        }
    }

    /**
     * 校验手机格式
     *
     * @param phone
     * @return
     */
    public static Boolean isMobileNo(String phone) {
        // Any exception during matching, as from a null phone, is logged and the result stays
        // false; a match needs exactly 11 digits after one of the listed prefixes.
        Boolean isMatch = false;
        try {
            Pattern pattern = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[0-9])|(18([0,5-9]|[0,0-3]))|(19[0-9]))\\d{8}$");
            Matcher matcher = pattern.matcher(phone);
            isMatch = matcher.matches();
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }
        return isMatch;
    }


    /**
     * 格式化数据 去掉多余的小数0 保留单位
     *
     * @param strNum
     * @return
     */
    public static String formatNumData(String strNum) {
        String unit = "";
        if (TextUtils.isEmpty(strNum)) {
            return "--";
        }
        String data = null;
        // "万亿" is tested before "万" because it contains "万"; only the first unit found is removed,
        // and data is the text before it.
        if (strNum.indexOf("万亿") != -1) {
            unit = "万亿";
            data = strNum.substring(0, strNum.indexOf("万亿"));
        } else if (strNum.indexOf("万") != -1) {
            unit = "万";
            data = strNum.substring(0, strNum.indexOf("万"));
        } else if (strNum.indexOf("亿") != -1) {

            unit = "亿";
            data = strNum.substring(0, strNum.indexOf("亿"));
        } else if (strNum.indexOf("%") != -1) {

            unit = "%";
            data = strNum.substring(0, strNum.indexOf("%"));
        } else {
            data = strNum;


        }
        // "12.00万" has an all-zero fraction and gives "12万"; "1.0亿" reaches the next branch, where
        // ".0" ends data, giving "1亿"; "1.05" also reaches it but is returned whole; "3.50%"
        // reaches the trailing-zero branch and gives "3.5%".
        if (data.indexOf(".00") != -1 && data.substring(data.indexOf(".00")).matches("\\.0+")) {
            return strNum.substring(0, strNum.indexOf(".00")) +
                    unit;
        } else if (strNum.indexOf(".0") != -1) {
            if (data.indexOf(".0") + 1 == data.length() - 1)
                return strNum.substring(0, strNum.indexOf(".0")) +
                        unit;
            return data + unit;

        } else if (data.substring(data.length() - 1).equals("0") && data.
                indexOf(".") != -1) {
            return data.substring(0, data.length() - 1) + unit;
        } else {
            // Values with no decimal point, such as "120万", come back exactly as given.
            return strNum;
        }
    }

    /**
     * Gives "--" when index is past the end. A null element renders as "null", and a negative index
     * throws.
     */
    public static String getValue(int index, Object[] values) {
        if (values.length > index) {
            return values[index] + "";
        }
        return "--";
    }

}
