/*
 * Describes one clickable title entry: its text, its index and whether an icon shows.
 */
package com.garvetix.tougu.data

import java.io.Serializable

/**
 * @param isShowIcon 是否显示增勾
 * @param titleStr 标题
 * @param position 点击第几个，方便取值
 * @param stat 当showIcon为true时，点击了 指示值从几到几，方便处理
 */
class PlateInfoTopData : Serializable {

    var titleStr = ""
    var position = -1
    var isShowIcon = false
    var stat = 0

    /**
     * Gives the same values as the field defaults: an empty title and position -1.
     */
    constructor() {
        this.titleStr = ""
        this.position = -1
    }

    constructor(isShowIcon: Boolean, titleStr: String, position: Int, stat: Int) {
        this.isShowIcon = isShowIcon
        this.titleStr = titleStr
        this.position = position
        this.stat = stat
    }

    /**
     * The argument order picks the icon flag: position first turns the icon on, and title first
     * turns it off; both set stat to 0.
     */
    constructor(position: Int, titleStr: String) {
        this.titleStr = titleStr
        this.position = position
        this.isShowIcon = true
        this.stat = 0
    }

    constructor(titleStr: String, position: Int) {
        this.titleStr = titleStr
        this.position = position
        this.isShowIcon = false
        this.stat = 0
    }
}
