package com.garvetix.appmodule.netty.config;

@Deprecated
public class NettyConfig {

    //5M
    public static final int MAX_LENGTH  = 5 * 1024 * 1024;

    //每次从管道进行提取数据的 缓冲区大小
    public static final int MAX_BUF = 10 * 1024;

    public static final int SUBSCRIBE_INSERT = 0;
    public static final int SUBSCRIBE_REMOVE = 1;
    public static final int SUBSCRIBE_CLEAN = 2;

    public static final String SPACE_STR = "\u0000";

    //通用头部长度
    public static final int HEAD_LENGTH = 4;
    //通用头部的长度 数据
    public static final int HEAD_VALUE = 8;
    //心跳类型
    public static final int HEART_TYPE = 1;
    //推送给app的行情相关 信息
    public static final int MSG_TYPE = 2;


    /* type类型*/
    //json格式数据
    public static final int CONVERT_JSON_TYPE = 0;
    //自定义格式透传数据
    public static final int CONVERT_BINARY_TYPE = 1;

    //推送类型
    public static final int ELEM_PUSH_TYPE = 0;
    public static final int ELEM_REQUEST_TYPE = 1;

    public static final int ELEM_MSG_PUBLICITY_TYPE = 0;
    public static final int ELEM_MSG_RANK_TYPE = 1;
    public static final int ELEM_MSG_DESTRI_TYPE = 2;
    public static final int ELEM_MSG_KLINE_TYPE = 3;

    public static final int ELEM_MSG_PUBLICITY_CACHE_TYPE = 4;

    /**
     *消息 --> 【请求 --> 回应】 --> 驱动页面
     */
    //订阅请求 类型
    public static final int REQ_MSG_SUBSCRIBE_TYPE = 5;
    //k线 请求 类型
    public static final int REQ_KLINE_TYPE = 6;


    // 根据 categoryId 按照 广义 排名 排序
    public static final int REQ_GENERAL_RANK_TYPE = 7;

    // 根据 categoryId 按照 各榜单 排名 排序
    public static final int REQ_CATEGORY_RANK_TYPE = 8;

    // 所有 榜单数据
    public static final int REQ_CATEGORY_ELEM_TYPE = 9;

    // 订阅数据2次响应 集合
    public static final int REQ_SUB_INSERT_TYPE = 10;

    // K线缓存请求 数据类型
    public static final int REQ_CACHE_KLINE = 11;

    // K线缓存响应 数据类型
    public static final int RESP_KLINE_RESPOND = 12;

    // 一对一 数据类型
    public static final int REQ_TYPE_1BY1 = 13;

    //k线 走势图间隔时间
    //1分钟
    public static final int KLINE_WALK_1MINUTE = 1;
    //5分钟
    public static final int KLINE_WALK_5MINUTE = 5;
    //15分钟
    public static final int KLINE_WALK_15MINUTE = 15;
    //30分钟
    public static final int KLINE_WALK_30MINUTE = 30;
    //60分钟
    public static final int KLINE_WALK_60MINUTE = 60;
    //日
    public static final int KLINE_WALK_DAY = 1 * 24 * 60;
    //周
    public static final int KLINE_WALK_WEEK = 71440;
    //月
    public static final int KLINE_WALK_MONTH = 301440;
    //年
    public static final int KLINE_WALK_YEAR = 3651440;

}
