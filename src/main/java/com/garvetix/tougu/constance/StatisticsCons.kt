/*
 * Keeps shared, process-wide values in one Kotlin object. First comes a long run of string
 * constants whose values carry access_, click_ or toast_ prefixes, then mutable fields that
 * callers write and read: weekly items, shot lists, flow history, image URLs, VIP info and the
 * current stock. Because the object is a singleton, each value is shared by every caller and lasts
 * until something overwrites it; nothing here resets any field. Some fields are @JvmField, so Java
 * sees them as plain static fields. For those fields, the set and is functions at the end give
 * Java callers method forms that write the same storage.
 */
package com.garvetix.tougu.constance

import com.garvetix.appmodule.data.FlowCapitalData
import com.garvetix.appmodule.data.History
import com.garvetix.appmodule.data.ImgUrl
import com.garvetix.appmodule.data.Shot1
import com.garvetix.appmodule.data.VipInfo
import com.garvetix.appmodule.data.Weekly

object StatisticsCons {
    /**
     * The name and value do not share a prefix: this constant holds a toast_ key, while
     * NINE_TURN_MAIN holds an access_ key.
     */
    const val ADD_OPTION_MAIN = "toast_shenqijiuzhuan_add_success"
    const val NINE_TURN_MAIN = "access_shenqijiuzhuan_index"
    /**
     * Constants are grouped by value prefix (access_, then click_, then toast_) and mostly run in
     * name order. Most values repeat the constant's own name exactly.
     */
    const val access_DXW = "access_DXW"
    const val access_DXW_duanxianjingu = "access_DXW_duanxianjingu"
    const val access_bankuai_list = "access_bankuai_list"
    const val access_button_page = "access_button_page"
    const val access_gushixuetangZX = "access_gushixuetangZX"
    const val access_hangqing_page = "access_hangqing_page"
    const val access_hushen_list = "access_hushen_list"
    const val access_index = "access_index"
    const val access_jigouNC = "access_jigouNC"
    const val access_jin_index = "access_jin_index"
    const val access_jin_lishilist = "access_jin_lishilist"
    const val access_jin_zhoubaopage = "access_jin_zhoubaopage"
    const val access_jinchenqianzhanZX = "access_jinchenqianzhanZX"
    const val access_kecheng_page = "access_kecheng_page"
    const val access_king_index = "access_king_index"
    const val access_king_jiepanpage = "access_king_jiepanpage"
    const val access_king_lishilist = "access_king_lishilist"
    const val access_king_yanbaopage = "access_king_yanbaopage"
    const val access_laogongJP = "access_laogongJP"
    const val access_laogongSZB = "access_laogongSZB"
    const val access_laogongguchi = "access_laogongguchi"
    const val access_laoshi_page = "access_laoshi_page"
    const val access_login_mima = "access_login_mima"
    const val access_login_shouijhao = "access_login_shouijhao"
    const val access_niuguwajueZX = "access_niuguwajueZX"
    const val access_niuguwang = "access_niuguwang"
    const val access_quanbumingshi = "access_quanbumingshi"
    /**
     * Same value as access_quanbumingshi. Many _id constants below also repeat their base
     * constant's value, so either name yields the same key.
     */
    const val access_quanbumingshi_id = "access_quanbumingshi"
    const val access_shoujihao = "access_shoujihao"
    const val access_sousuo = "access_sousuo"
    const val access_texunbobaoZX = "access_texunbobaoZX"
    const val access_texunying = "access_texunying"
    const val access_texunying_H5 = "access_texunying_H5"
    const val access_ticaijujiZX = "access_ticaijujiZX"
    const val access_tuwen_page = "access_tuwen_page"
    const val access_vip_index = "access_vip_index"
    const val access_vip_lishilist = "access_vip_lishilist"
    const val access_vip_zhoubaopage = "access_vip_zhoubaopage"
    const val access_wangpaiguchi = "access_wangpaiguchi"
    const val access_wangweiJP = "access_wangweiJP"
    const val access_wangweiSZB = "access_wangweiSZB"
    const val access_weifupanSP = "access_weifupanSP"
    const val access_wode = "access_wode"
    const val access_wode_kecheng = "access_wode_kecheng"
    const val access_wode_shezhi_tuisong = "access_wode_shezhi_tuisong"
    const val access_wode_xiaoxi = "access_wode_xiaoxi"
    const val access_xueyuan = "access_xueyuan"
    const val access_zhangtingzhuoyao_index = "access_zhangtingzhuoyao_index"
    const val access_zhenguAI = "access_zhenguAI"
    const val access_zhibo_page = "access_zhibo_page"
    const val access_zhongfurikanZX = "access_zhongfurikanZX"
    const val access_zhongfuzhoukanZX = "access_zhongfuzhoukanZX"
    const val access_zhuxiantekanZX = "access_zhuxiantekanZX"
    const val access_zijingenzhuang_index = "access_zijingenzhuang_index"
    const val access_zixuan_list = "access_zixuan_list"
    const val access_zixun_list = "access_zixun_list"
    const val access_zixun_page = "access_zixun_page"
    const val click_DXW_yingxiaotu = "click_DXW_yingxiaotu"
    const val click_dongtai = "click_dongtai"
    const val click_guchi_lsjl = "click_guchi_lsjl"
    const val click_guchi_xinxikuai = "click_guchi_xinxikuai"
    const val click_guchi_zfjxTAB = "click_guchi_zfjxTAB"
    const val click_guchi_zftxTAB = "click_guchi_zftxTAB"
    const val click_gushijiangtang = "click_gushijiangtang"
    const val click_hangqing = "click_hangqing"
    const val click_hangqing_page_Add = "click_hangqing_page_Add"
    const val click_hangqing_page_zhengu = "click_hangqing_page_zhengu"
    const val click_index_AIzhineng_id = "click_index_AIzhineng"
    const val click_index_button = "click_index_button"
    const val click_index_guangchangTAB = "click_index_guangchangTAB"
    /**
     * The _event constants hold Chinese display text instead of a key. Each one sits beside an _id
     * constant that carries the matching key string.
     */
    const val click_index_guangchangTAB_event = "点击首页 广场TAB"
    const val click_index_guangchangTAB_id = "click_index_guangchangTAB"
    const val click_index_gushiredian = "click_index_gushiredian"
    const val click_index_gushiredian_id = "click_index_gushiredian"
    const val click_index_kuaixunTAB = "click_index_kuaixunTAB"
    const val click_index_lunbotu = "click_index_lunbotu"
    const val click_index_niuguwang = "click_index_niuguwang"
    const val click_index_sousuo = "click_index_sousuo"
    const val click_index_texunying = "click_index_zfjzTAB"
    const val click_index_texunyingTAB = "click_index_texunyingTAB"
    const val click_index_texunyingTAB_event = "点击首页 特训营TAB"
    const val click_index_texunyingTAB_id = "click_index_texunyingTAB"
    const val click_index_texunying_id = "click_index_texunying"
    const val click_index_wangpaizhiboshi = "click_index_wangpaizhiboshi"
    const val click_index_wangpaizhiboshi_id = "click_index_wangpaizhiboshi"
    const val click_index_xiaoxi = "click_index_xiaoxi"
    const val click_index_xuetang = "click_index_xuetang"
    const val click_index_xuetang_id = "click_index_xuetang"
    const val click_index_yanxueyuan = "click_index_yanxueyuan"
    const val click_index_yanxueyuan_id = "click_index_yanxueyuan"
    const val click_index_zfjzTAB = "click_index_zfjzTAB"
    const val click_index_zhibo = "click_index_zhibo"
    const val click_index_zhibo_event = "点击首页直播封面信息块"
    const val click_index_zhibo_id = "click_index_zhibo"
    const val click_index_zhongfuguchi = "click_index_zhongfuguchi"
    const val click_index_zhongfuguchi_id = "click_index_zhongfuguchi"
    const val click_index_zhongfutouyan = "click_index_zhongfutouyan"
    const val click_index_zhongfutouyan_id = "click_index_zhongfutouyan"
    const val click_index_zixun = "click_index_zixun"
    const val click_index_zixunTAB = "click_index_zixunTAB"
    const val click_index_zixunTAB_event = "点击首页 资讯TAB"
    const val click_index_zixunTAB_id = "click_index_zixunTAB"
    /**
     * Differs from click_index_zixunTAB only in letter case, so the two are distinct keys.
     */
    const val click_index_zixunTab = "click_index_zixunTab"
    const val click_jin_index_gupiao = "click_jin_index_gupiao"
    const val click_jinchenqianzhan = "click_jinchenqianzhan"
    const val click_kecheng_page_baoming = "click_kecheng_page_baoming"
    const val click_kecheng_page_shipin = "click_kecheng_page_shipin"
    const val click_king_index_gupiao = "click_king_index_gupiao"
    const val click_lainxikefu_tankuang_kefu = "click_lainxikefu_tankuang_kefu"
    const val click_lainxikefu_tankuang_weixin = "click_lainxikefu_tankuang_weixin"
    const val click_niuguwajue = "click_niuguwajue"
    const val click_redian_724kuaixun = "click_redian_724kuaixun"
    /**
     * Its value contains 7*24, so it differs from click_redian_724kuaixun and the two are separate
     * keys.
     */
    const val click_redian_kuaixun_id = "click_redian_7*24kuaixun"
    const val click_redian_redianzixun = "click_redian_redianzixun"
    const val click_redian_redianzixun_id = "click_redian_redianzixun"
    const val click_shouye = "click_shouye"
    const val click_shouye_id = "click_shouye"
    const val click_sousuo_list_hot = "click_sousuo_list_hot"
    const val click_sousuo_list_hotAdd = "click_sousuo_list_hotAdd"
    const val click_sousuo_list_zhengu = "click_sousuo_list_zhengu"
    const val click_texunying_dingyue_id = "click_texunying_dingyue"
    const val click_texunying_jinqizhanji = "click_texunying_jinqizhanji"
    const val click_ticaijuji = "click_ticaijuji"
    const val click_touyan_zaokan_id = "click_touyan_zaokan"
    const val click_vip_index_gupiao = "click_vip_index_gupiao"
    const val click_wode = "click_wode"
    const val click_wode_id = "click_wode"
    const val click_wode_kecheng_content = "click_wode_kecheng_content"
    const val click_wode_lunbotu = "click_wode_lunbotu"
    const val click_wode_wzw = "click_wode_wzw"
    const val click_wode_xiaoxi = "click_wode_xiaoxi"
    const val click_xeuyuan_top = "click_xeuyuan_top"
    const val click_xiaoxi = "click_xiaoxi"
    const val click_xiaoxi_id = "click_xiaoxi"
    const val click_xiaoxi_pingtaitongzhi = "click_xiaoxi_pingtaitongzhi"
    const val click_xiaoxi_redianzixun = "click_xiaoxi_redianzixun"
    const val click_xiaoxi_wangpaitexun = "click_xiaoxi_wangpaitexun"
    const val click_xiaoxi_wzhongfutouyan = "click_xiaoxi_wzhongfutouyan"
    const val click_xiaoxi_zhongfuguchi = "click_xiaoxi_zhongfuguchi"
    const val click_xuetang_kecheng = "click_xuetang_kecheng"
    const val click_xuetang_kecheng_id = "click_xuetang_kecheng"
    const val click_xuetang_mianfeike = "click_xuetang_mianfeike"
    const val click_xuetang_mianfeike_id = "click_xuetang_mianfeike"
    const val click_xuexi = "click_xuexi"
    const val click_xueyuan_kecheng = "click_xueyuan_kecheng"
    const val click_zhangtingzhuoyao_index_kefubutton = "click_zhangtingzhuoyao_index_kefubutton"
    const val click_zhibo_page_shipin = "click_zhibo_page_shipin"
    const val click_zhongfurikan = "click_zhongfurikan"
    const val click_zhongfuzhoukan = "click_zhongfuzhoukan"
    const val click_zhuxiantekan = "click_zhuxiantekan"
    const val click_zijingenzhuang_index_kefubutton = "click_zijingenzhuang_index_kefubutton"
    const val click_zixuan = "click_zixuan"
    const val click_zixuan_id = "click_zixuan"
    const val click_zixuan_list_hotAdd = "click_zixuan_list_hotAdd"
    const val click_zixuan_list_zhengu = "click_zixuan_list_zhengu"
    const val toast_jin_index_addsucces = "toast_jin_index_addsucces"
    const val toast_king_index_addsucces = "toast_king_index_addsucces"
    const val toast_lainxikefu_tankuang = "toast_lainxikefu_tankuang"
    const val toast_login_mima_success = "toast_login_mima_success"
    const val toast_login_other = "toast_login_other"
    const val toast_login_shouijhao_success = "toast_login_shouijhao_success"
    const val toast_shoujihao_success = "toast_shoujihao_success"
    const val toast_tuwen_page_fayan = "toast_tuwen_page_fayan"
    const val toast_tuwen_page_fazhitiao = "toast_tuwen_page_fazhitiao"
    const val toast_vip_index_addsucces = "toast_vip_index_addsucces"
    const val toast_zhibo_page_fayan = "toast_zhibo_page_fayan"
    const val toast_zhibo_page_yuyue = "toast_zhibo_page_yuyue"
    const val toast_zixun_page_fenxiang = "toast_zixun_page_fenxiang"

    /**
     * Mutable shared state starts here. Unlike the constants, these change at runtime, and any
     * writer affects every later reader.
     */
    var height = 0
    /**
     * Typed as a read-only List, so callers replace the whole list rather than add to it. It
     * starts as an empty ArrayList, as do shot, oldShot, flowTopHistory and imgUrls.
     */
    var weekly: List<Weekly> = ArrayList()
    var weeklyTime = ""
    @JvmField var weeklyId = 0
    var backUrl = ""
    /**
     * Starts true. The field, the clickBottom property, setClickBottom and isClickBottom() all
     * read or write this one value.
     */
    @JvmField var isClickBottom = true
    @JvmField var messageId = 0
    var totalApk = ""
    var shot: List<Shot1> = ArrayList()
    /**
     * Held apart from shot. Nothing here copies shot into oldShot, so callers must set each one
     * themselves.
     */
    var oldShot: List<Shot1> = ArrayList()
    var authority = 0
    /**
     * Null until setFlowHistory or a direct write stores data, so readers must handle null.
     */
    @JvmField var flowHistory: FlowCapitalData? = null
    var flowTopHistory: List<History> = ArrayList()
    var imgUrls: List<ImgUrl> = ArrayList()

    /**
     * Deprecated, so Kotlin callers get a warning, but the property can still be read and written
     * and defaults to false.
     */
    @Deprecated("v2.7废弃")
    var shortVipButton = false

    /**
     * Null until a caller assigns it, so readers must handle null.
     */
    var vipInfo: VipInfo? = null
    /** 是否由底部导航切换（MainActivity 置 true，行情页回到第 0 页时清除）: the isClickBottom flag under its bean name */
    var clickBottom: Boolean
        /**
         * Both accessors take the JVM name clickBottom and stay distinct because the getter takes
         * no argument and the setter takes a Boolean. With default names, the setter would compile
         * to setClickBottom(Boolean) and clash with the explicit function below.
         */
        @JvmName("clickBottom") get() = isClickBottom
        @JvmName("clickBottom") set(value) { isClickBottom = value }
    /**
     * stockCode, userStock and stockName are separate strings that callers set one by one, so
     * nothing here keeps them consistent with each other.
     */
    var stockCode = ""
    var userStock = ""
    var stockName = ""

    // Callers use these setter and getter forms; the fields above have no accessors.
    fun setWeeklyId(id: Int) { weeklyId = id }
    fun setMessageId(id: Int) { messageId = id }
    fun setFlowHistory(data: FlowCapitalData?) { flowHistory = data }
    /**
     * Writes the same field as the clickBottom property setter, so either route changes what every
     * reader sees.
     */
    fun setClickBottom(click: Boolean) { isClickBottom = click }
    /**
     * Java ends up with both a field and a method named isClickBottom. The JVM allows this because
     * fields and methods live in separate namespaces.
     */
    fun isClickBottom() = isClickBottom
}
