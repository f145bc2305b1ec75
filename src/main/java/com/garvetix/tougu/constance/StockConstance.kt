/*
 * Holds constants for stock-data messages: event and module names, insert/remove control words,
 * integer codes for rank category, sort column and rank type, and task identifiers.
 */
package com.garvetix.tougu.constance

object StockConstance {
    const val REQ_EVENT = "request"
    const val SUB_EVENT = "subscribe"
    const val RANK_INFO_NAME = "rankinfo"

    const val MODULE_NAME = "module"
    const val REAL_TIME_NAME = "realtime"
    const val SECOND_TIME_NAME = "secondtime"
    const val INSERT_CONTROL = "insert"
    const val REMOVE_CONTROL = "remove"

    const val RANK_INDUSTRY = 0
    const val RANK_CONCEPT = 1
    const val RANK_REGION = 2
    const val SORT_TYPE_CHANGE = 0
    const val SORT_TYPE_DELTA = 1
    const val SORT_TYPE_SPEED = 2
    const val SORT_TYPE_PRICE = 3
    const val SORT_TYPE_VOL = 4

    const val SORT_TYPE_AMOUNT = 5

    /**
     * Values do not follow name order: RANK_TYPE_688 is 1, RANK_TYPE_002 is 2 and RANK_TYPE_300 is
     * 3, so match by constant, not position.
     */
    const val RANK_TYPE_ALL = 0
    const val RANK_TYPE_002 = 2
    const val RANK_TYPE_300 = 3
    const val RANK_TYPE_688 = 1

    const val FS_HIS_TASK_ID = "taskDetailFsHis"
    const val SS_TASK_ID = "task_detail_ss"
    const val RESPOND_TASK_NAME = "respond_taskid"

    const val BASIC_TASK_ID = "basic_tid"
    const val BASIC_DESC_STR = "基础数据"

    const val UPDOWN_DATA = "updown_distribution"
}
