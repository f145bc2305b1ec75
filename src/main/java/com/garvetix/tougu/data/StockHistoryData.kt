/*
 * Serializable pair of a position, -1 by default, and an optional kLineElem list.
 */
package com.garvetix.tougu.data

import com.garvetix.appmodule.netty.data.elem.kLineElem

import java.io.Serializable

class StockHistoryData(var position: Int = -1,var list:List<kLineElem> ?= null):Serializable{

}
