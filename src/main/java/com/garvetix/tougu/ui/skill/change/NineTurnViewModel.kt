/*
 * Loads nine-turn stock lists, their history and their update time over the network, and manages a
 * followed-stock list through add and remove requests. All results are posted into keyed
 * observable entries from get, and callers observe those keys. getAllCurrentNineTurns posts the
 * full map, then passes the list under key "-9" to insertStockList, which sends a socket
 * subscription for each stock. onReceived routes incoming socket messages to dealTopPush or
 * dealTopHis, and these set their entries on the main thread.
 */
package com.garvetix.tougu.ui.skill.change

import android.app.Application

import com.garvetix.applibs.until.MainHandler
import com.garvetix.appmodule.base.ModuleNetChartViewModel
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.netty.data.BinaryNettyData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.SubReqElem
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem

class NineTurnViewModel(context: Application) : ModuleNetChartViewModel(context) {


    /**
     * Sends one type-5 SubReqElem per item, carrying that item's stock1 field. A null or empty
     * list sends nothing.
     */
    fun insertStockList(list: List<NineTurnItemData>?) {
        try {
            list?.let {
                if (it.isNotEmpty()) {
                    for (value in it) {
                        sendElemMsg(
                            5,
                            SubReqElem(
                                0,
                                0,
                                1,
                                value.stock1
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Sends a single type-5 SubReqElem with an empty stock field. Its first and third values are 2
     * and 0, where insertStockList uses 0 and 1.
     */
    fun removeStockAll() {
        sendElemMsg(
            5,
            SubReqElem(
                2,
                0,
                0,
                ""
            )
        )
    }

    fun getAllCurrentNineTurns() {
        request(mainManager().getAllCurrentNineTurns())
            .onSuccess {
                // The map is posted before the subscriptions are sent. A missing "-9" key yields
                // null, which insertStockList ignores.
                this.get<Any?>("currentListAll").postValue(it.data)
                insertStockList(it.data?.get("-9"))
            }
            .onFail {
                this.get<Any?>("currentErr").postValue(it)
            }
    }

    fun getHistoryNineTurns(mPageType: Int, level: Int, pageNum: Int, pageSize: Int) {
        // Only mPageType 1 uses the paged request; any other value sends just level and drops
        // pageNum and pageSize. Both branches post to "historyList" and "historyErr", so observers
        // cannot tell which branch produced a result.
        if (mPageType == 1) {
            getHistoryNineTurnsIn(level, pageNum, pageSize)
        } else {
            getHistoryNineTurnsOut(level)
        }
    }

    private fun getHistoryNineTurnsOut(level: Int) {
        val map = HashMap<String, Any>()
        map["level"] = level
        request(mainManager().getHistoryNineTurnsOut(map))
            .onSuccess {
                this.get<Any?>("historyList").postValue(it.data)
            }
            .onFail {
                this.get<Any?>("historyErr").postValue(it)
            }
    }

    private fun getHistoryNineTurnsIn(level: Int, pageNum: Int, pageSize: Int) {
        val map = HashMap<String, Any>()
        map["level"] = level
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        request(mainManager().getHistoryNineTurnsIn(map))
            .onSuccess {
                this.get<Any?>("historyList").postValue(it.data)
            }
            .onFail {
                this.get<Any?>("historyErr").postValue(it)
            }
    }

    fun getNineTurnsUpdateTime() {
        request(mainManager().getNineTurnsUpdateTime(HashMap()))
            .onSuccess {
                this.get<Any?>("turnsUpdateTime").postValue(it.data)
            }
            .onFail {
                // A failure posts the fixed string "15:30" to the same key as success, so
                // observers of "turnsUpdateTime" never receive an error.
                this.get<Any?>("turnsUpdateTime").postValue("15:30")
            }
    }

    fun removeItem(stockId: String) {
        request(mainManager().removeStockData(stockId))
            .onStart {
                // showDialog in onStart and dissDialog in onEnd bracket the request. Success posts
                // the stock id and failure posts "" to the same "removeFollow" key.
                showDialog()
            }
            .onEnd {
                dissDialog()
            }
            .onSuccess {
                this.get<Any?>("removeFollow").postValue(stockId)
            }
            .onFail {
                this.get<Any?>("removeFollow").postValue("")
            }
    }

    fun addItem(stockId: String, stockName: String) {
        val params = HashMap<String, Any>().apply {
            this["stock"] = stockId
            this["stockName"] = stockName
            this["model"] = "app.nine_turn_page.add_stock_success"
        }

        request(mainManager().insertStockData(params))
            .onStart {
                showDialog()
            }
            .onEnd {
                dissDialog()
            }
            .onSuccess {

                this.get<Any?>("addFollow").postValue(stockId)
            }
            .onFail {
                // For status code 10017001 only the server's statusDesc is shown as a toast and
                // nothing is posted. Any other failure, including a null error, posts "" to
                // "addFollow".
                if (it != null && it.statusCode == 10017001) {
                    showToast(it.statusDesc)
                } else {
                    this.get<Any?>("addFollow").postValue("")
                }

            }
    }

    /**
     * 处理回执
     */
    private fun dealTopHis(subRespElem: SubRespInsertElem?) {
        MainHandler.getInstance().post {
            // The value is set directly inside the main-handler post rather than posted, so the
            // assignment runs on the main thread in arrival order.
            get<Any?>("dealTopHis").value = subRespElem
        }
    }

    private fun dealTopPush(publicityElem: PublicityElem?) {
        MainHandler.getInstance().post {
            get<Any?>("dealTopPush").value = publicityElem
        }
    }

    override fun onReceived(msgType: Int, taskId: Long, pszDesc: String, binaryData: BinaryNettyData) {
        // Unavailable data is dropped. Type 0 is cast to PublicityElem and type 10 to
        // SubRespInsertElem, and any other type is ignored.
        binaryData.let { nettyData ->
            if (!nettyData.isAvailable) return
            when (msgType) {
                0 -> dealTopPush(nettyData.msgData as PublicityElem)
                10 -> dealTopHis(nettyData.msgData as SubRespInsertElem)
            }
        }

    }


}
