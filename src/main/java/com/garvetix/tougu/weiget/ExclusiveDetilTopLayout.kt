/*
 * Shows a fixed article text in a MyWebView. initLayout passes the text through
 * ToolUntil.dealWebStr and, half a second after construction, loads the result into the web view
 * as HTML.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.applibs.view.MyWebView
import com.garvetix.tougu.R

class ExclusiveDetilTopLayout constructor(context: Context, attrs: AttributeSet?) :
  LinearLayout(context, attrs) {


    init {
        LayoutInflater.from(context).inflate(R.layout.view_exclusive_detil_top, this)
        initLayout()
    }
    private fun initLayout(){
        // The text is hard-coded, and the string dealWebStr returns is loaded as the page body.
        val srtFromCZH=ToolUntil.dealWebStr("11月份投资者再度跑步入场！ " +
                "中国结算21日公布的数据显示，11月份，市场新增投资者152.71万，同比增长84.76%，环比增幅超过36%。A股的市场表现也没有让投资者失望，11月份，上证指数、深证成指均收涨，两市月成交额环比大增约为50%。 " +
                "投资者账户大增的同时，信用账户数量也进一步增加。中国结算数据显示，11月份，市场新开立信用证券账户投资者数量为4.74万个，其中新开个人信用账户为4.62万个，新开机构信用账户数量1233个，不过也有4300多个两融账户被注销。" +
                "至11月末，共有553.95万个两融账户投资者。至11月30日，沪深两融余额1.57万亿元，较10月底增加了将近600亿。其中融资余额1.46万亿，融券余额1174.94亿元。 " +
                "多机构看好后市表现 " +
                "众多投资者跑步入场，一定程度上显示出对后市的看好。时值年末，多家券商已经召开了年度策略会，外国投资机构亦看好A股明年的表现。 " +
                "中信证券预计，预计明年A 股将经历慢涨“三部曲”，具体节奏和配置建议如下：从跨年直到明年二季度中是第一阶段轮动慢涨期，建议坚持配置顺周期品种，包括可选消费和工业板块，并兼顾半导体。")

        // postDelayed queues the load 500 ms later on the view's message queue; the Runnable looks
        // the web view up again when it runs.
        findViewById<MyWebView>(R.id.view_exclusive_detil_top_web).postDelayed(Runnable {
            // Loaded with a base URL, so '%' and '#' in the text stay as they are.
            findViewById<MyWebView>(R.id.view_exclusive_detil_top_web).loadDataWithBaseURL(null, srtFromCZH, "text/html", "UTF-8", null)

        }, 500)
    }
}
