/*
 * Data record for one column entry; select is the only mutable field and defaults to false.
 */
package com.garvetix.tougu.data

data class StockHotColumn(val advisoryCount:Int,val createBy: String,val createTime: String,val description:String,val goods: List<String> ,val id: Int,val name: String,var select:Boolean=false,val remark:String,val serialNumber: String,val state: Int,val updateTime: String,val userGroupCount: Int)
