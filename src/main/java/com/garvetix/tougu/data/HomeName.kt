package com.garvetix.tougu.data

import com.garvetix.appmodule.data.SelfRecord

/**
 * 首页 大类
 */
data class HomeName(
        val child: List<SelfRecord>,
        val id: Int,
        val name: String
)
