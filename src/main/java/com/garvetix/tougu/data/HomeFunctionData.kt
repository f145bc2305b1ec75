package com.garvetix.tougu.data

import java.io.Serializable

/**
 * 首页中部菜单数据
 */
class HomeFunctionData(

    //图标
    var logo: Int = 0,
    //名称
    var name: String ="") : Serializable
