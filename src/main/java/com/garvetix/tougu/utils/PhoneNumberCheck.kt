/*
 * Validates a mobile number and returns a message string rather than a boolean. A blank input is
 * rejected first, then the first 11 characters must all be digits, and finally the whole string
 * must match a leading-digit pattern.
 */
package com.garvetix.tougu.utils

import android.telephony.PhoneNumberUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 *描    述: 验证手机号码格式是否符合
 */
class PhoneNumberCheck{

    fun isNumberPhone(etPhoneNumber: String):String{
        if (etPhoneNumber.trim { it <= ' ' }.length==0){
            return "请输入手机号码"
        }
        //手机号码长度为11位
        for (i in 0..10){
            // Input shorter than 11 characters fails here; longer input passes this loop and is
            // left to the regex.
            if (i >= etPhoneNumber.length || PhoneNumberUtils.isISODigit(etPhoneNumber.get(i))==false){
                return "请输入正确的手机号码"
            }
        }
        //手机号码首位是否符合要求
        val p: Pattern
        val m: Matcher
        // Each alternative fixes the allowed leading digits and is followed by exactly eight
        // digits; the anchors force the whole string to match.
        val str = "^((13[^4,\\D])|(134[^9,\\D])|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|(18[0-9]))\\d{8}$"
        p = Pattern.compile(str)
        m = p.matcher(etPhoneNumber)//p对象关联上m对象
        if (m.matches()){
            return "手机号正确"
        }
        return "请输入正确的手机号码"
    }

}
