package com.garvetix.appmodule.callback

/**
 * TYPE_ codes start at 100, so they stay apart from the page ids, which run from 0 to 9.
 */
object PageStats {
    val PAGE_BASE=0
    val TYPE_PAGE=100
    val TYPE_RETRY=101
    val TYPE_EMPTY=102
    val TYPE_LOCAL_BNT=103
    val PAGE_HOME=1 //主页
    val PAGE_SORT=9 //分类
    val PAGE_ADDRESS=2 //物流
    val PAGE_COUNPON=3//优惠券详情
    val PAGE_REDPACKET=4//送你红包
    val PAGE_EVA=5//评价
    val PAGE_SEARCH=6//搜索
    val PAGE_TRADE=7//导购
    val PAGE_FAMOUS_ACT=8//名品特卖活动集合页
}
