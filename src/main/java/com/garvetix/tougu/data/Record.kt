/*
 * Serializable-free data record carrying one published content item's author, counters, text,
 * image, state and link fields.
 */
package com.garvetix.tougu.data

data class Record( val author: Any,val authorType: Int,val commentNum: Int,val content: String,val forwardNum: Int, val icId: Any, val img: String?,val level:Int,val likeNum: Int,val name: String, val readNum: Int,val releaseTime: String,val remark:String,val serialNumber: String,val state: Int,val stocks: String,val url: String,val title: String)
