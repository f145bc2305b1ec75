/*
 * Keeps app settings in one private SharedPreferences file, reached through static helpers on the
 * companion object or through instances used as Kotlin property delegates. Every path shares one
 * handle that the companion opens lazily from the application object. The static readers use
 * null-safe calls and return null if that handle is missing, while the writers and delegate
 * methods force it non-null and throw instead. Delegate reads and writes choose a typed getter or
 * putter from the runtime type of the default or new value. Any other type is Java-serialized into
 * a URL-encoded string, and the constants name the stored keys.
 */
package com.garvetix.applibs.until

import android.content.Context
import android.content.SharedPreferences
import com.garvetix.applibs.AppAppliction
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.reflect.KProperty

class PreferenceUtil<T>(val keyName: String,private val defaultValue: T) {
    companion object {
        private const val FILE_NAME = "SP_Set"
        /**
         * The lazy block runs once, so if the application object is null on first access, null is
         * cached and every helper keeps seeing null.
         */
        private val mPreference by lazy { AppAppliction.appliction?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE) }
        /**
         * Wrapping in apply returns the companion object, so calls can be chained.
         */
        fun removePreferenceByKey(key : String) = apply {
            mPreference?.edit()?.remove(key)?.apply()
        }

        /**
         * A missing key yields an empty string; null means only that the preferences handle is
         * unavailable.
         */
        fun getPreferenceByKey(key: String):String? {
            return mPreference?.getString(key,"")
        }
        fun getPreferenceByKeyBoolean(key: String):Boolean?{
            return mPreference?.getBoolean(key,false)
        }
        /**
         * Unlike the method above, a missing key reads as true here.
         */
        fun getBlackPreferenceByKeyBoolean(key: String):Boolean?{
            return mPreference?.getBoolean(key,true)
        }
        /**
         * A missing key reads as -1, so callers cannot tell it apart from a stored -1.
         */
        fun getPreferenceByKeyInt(key: String):Int?{
            return mPreference?.getInt(key,-1)
        }
        fun getPreferenceByKeyLong(key: String):Long?{
            return mPreference?.getLong(key,0)
        }
        /**
         * Each branch returns the same Editor, so one apply() commits whichever put ran; a type
         * outside the list, such as the Double 1.5, is stored as the string "1.5" and must be read
         * back as a string.
         */
        fun putPreference(key : String,value:Any) = apply {
            val edit = mPreference!!.edit()
            when(value){
                is Long -> edit.putLong(key,value)
                is String -> edit.putString(key,value)
                is Int -> edit.putInt(key,value)
                is Boolean -> edit.putBoolean(key,value)
                is Float -> edit.putFloat(key,value)
                else -> edit.putString(key,value.toString())
            }.apply()
        }
        /**
         * KEY_OPTIONAL is read before clear() and written back afterwards, so it survives the
         * wipe; a missing key reads as false and is then stored as an explicit false.
         */
        fun clearAllPreferen(){
            val optionalFirst = PreferenceUtil.getPreferenceByKeyBoolean(KEY_OPTIONAL)!!
            mPreference?.edit()?.clear()?.apply()
            PreferenceUtil.putPreference(KEY_OPTIONAL, optionalFirst)
        }
        /**
         * 魔法选股  首次进入页面
         */
        const val KEY_OPTIONAL = "optioan_first"
        /**
         * 金选股 首次进入页面
         */
        const val KEY_STOCK_NEW = "stock_new_first"
        /**
         * 股指期货  首次进入页面
         */
        const val KEY_STOCK = "stock_first"
        /**
         * 股指期货 首次进入页面
         */
        const val KEY_STOCK_2P5 = "stock_first_2p5"

        const val KEY_STOCK_2P5_2 = "stock_first_2p5_2"
        /**
         * 核心标的 首次进入页面
         */
        const val KEY_QA_2P7 = "qa_first_2p5"
        /**
         * 核心标的 首次进入页面
         */
        const val KEY_QA_2P7_2 = "qa_first_2p5_2"
        /**
         * 用户token
         */
        const val KEY_TOKEN = "token"
        /**
         * 用户token
         */
        const val KEY_RONG_TOKEN = "rongToken"

        /**
         * 用户手机号码
         */
        const val KEY_PHONE = "phone_number"
        /**
         * 用户登录方式
         */
        const val KEY_LOGIN_TYPE = "loginType"
        /**
         * 用户是否设置了密码
         */
        const val KEY_HAS_PWD = "hasPwd"
        /**
         * 用户视频看盘是否存在
         */
        const val KEY_VIDEO = "videoToken"
        /**
         * 我魔自定义手动输入推送title
         */
        const val KEY_PUSH_CONTENT = "action_parameter"
        /**
         * 我魔自定义推送类型
         */
        const val KEY_PUSH_TYPE = "follow_up_action"
        /**
         * 我魔自定义本地推送权限
         */
        const val KEY_PUSH_AUTH = "pushAuth"
        /**
         * 微信token
         */
        const val KEY_WECHAT_TOKEN = "bindWeChatToken"
        /**
         * 微信wxUnionId
         */
        const val KEY_wxUnionId = "wxUnionId"
        /**
         * 微信wxOpenId
         */
        const val KEY_wxOpenId = "wxOpenId"
        /**
         * 是否绑定微信
         */
        const val KEY_WECHAT = "bindWeChat"
        /**
         * 上到当前页面
         */
        const val KEY_AUTHORITY = "authority"
        /**
         * 是否黑名单用户
         */
        const val KEY_IS_BLACK = "isBlack"
        /**
         * 直播间弹幕开关
         */
        const val KEY_IS_BARRAGE = "live_is_barrage"
        /**
         * 投资者用户id
         */
        const val KEY_RID = "rid"
        /**
         * 投资者 头像
         */
        const val KEY_AVATAR = "avatar"
        /**
         * 活动Id
         */
        const val KEY_ACID = "acId"
        /**
         * 服务Id
         */
        const val KEY_CSID = "csId"
        /**
         * 分析师名称
         */
        const val KEY_CS_NAME = "csName"
        /**
         * 分析师 头像
         */
        const val KEY_CS_AVATAR = "csAvatar"
        /**
         * 九转权限
         */
        const val KEY_NINE_TURN_AUTH = "nine_turn_auth"

        /**
         * 用户ID
         */
        const val KEY_ID = "user_id"
        /**
         * 用户昵称
         */
        const val KEY_NIKE_NAME = "nike_name"

        /**
         * 奔牛权限
         */
        const val KEY_KING_AUTH = "king_auth"

        /**
         * 用过奔牛视频
         */
        const val KEY_KING_USE = "king_kingUse"

        /**
         * 用户AI权限开通标识
         */
        const val KEY_AI = "AI"
        /**
         * 用户友盟token
         */
        const val KEY_UMENG_TOKEN = "umeng"
    }
    /**
     * If the cached handle is null, the file is looked up again directly, but that result is not
     * stored back into the cache.
     */
    fun getPreference(): SharedPreferences? {
        return if (mPreference == null) {
            AppAppliction.appliction?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        } else {
            mPreference
        }
    }

    /**
     * With a property declared as var n by PreferenceUtil("k", 0), reading n calls getInt("k", 0),
     * because the default picks the branch.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getPreference(
        keyName, defaultValue)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPreference(keyName, value)

    /**
     * 得到SharedPreferences保存的数据
     */
    @Suppress("UNCHECKED_CAST")
    private fun getPreference(key: String, obj: T): T {
        // If the key holds a value of a different type than the default, the typed
        // SharedPreferences getter throws ClassCastException.
        val sp: SharedPreferences = mPreference!!
        return when (obj) {
            is Long -> sp.getLong(key, obj)
            is String -> sp.getString(key, obj) ?: ""
            is Int -> sp.getInt(key, obj)
            is Boolean -> sp.getBoolean(key, obj)
            is Float -> sp.getFloat(key, obj)
            else -> deSerialization(sp.getString(key, serialize(obj)) ?: "")
        } as T
    }

    /**
     * SharedPreferences保存数据
     */
    private fun putPreference(key: String, data: T) {
        val sp: SharedPreferences = mPreference!!
        val edit = sp.edit()
        // The value's runtime type decides the storage type, so reading it back needs a default of
        // the same type.
        when (data) {
            is Long -> edit.putLong(key, data)
            is String -> edit.putString(key, data)
            is Int -> edit.putInt(key, data)
            is Boolean -> edit.putBoolean(key, data)
            is Float -> edit.putFloat(key, data)
            else -> edit.putString(key, serialize(data))
        }.apply()
    }

    /**
     * 序列化对象
     */
    private fun <A> serialize(obj: A): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(obj)
        // ISO-8859-1 maps each byte to exactly one character, so every byte value survives the
        // round trip, and URL encoding then makes the string printable.
        var serStr = byteArrayOutputStream.toString("ISO-8859-1")
        serStr = URLEncoder.encode(serStr, "UTF-8")
        objectOutputStream.close()
        byteArrayOutputStream.close()
        return serStr
    }

    /**
     * 反序列化对象
     */
    @Suppress("UNCHECKED_CAST")
    private fun <A> deSerialization(str: String): A {
        // Reverses serialize(): URL-decoding first, then ISO-8859-1 turns each character back into
        // its original byte.
        val redStr = URLDecoder.decode(str, "UTF-8")
        val byteArrayInputStream = ByteArrayInputStream(redStr.toByteArray(Charset.forName("ISO-8859-1")))
        val objectInputStream = ObjectInputStream(byteArrayInputStream)
        // The cast is unchecked because A is erased, so a wrong type fails later, at the caller's
        // use of the result.
        val obj = objectInputStream.readObject() as A
        objectInputStream.close()
        byteArrayInputStream.close()
        return obj
    }

    /**
     * 是否包含某个key
     */
    operator fun contains(key: String): Boolean {
        // Being an operator, it allows writing "key" in pref.
        return mPreference!!.contains(key)
    }

    /**
     * 获取所有键值对
     */
    fun getAllMap(): Map<String, *> {
        // Returns every stored entry, including serialized objects, which appear as their encoded
        // strings.
        return mPreference!!.all
    }
}
