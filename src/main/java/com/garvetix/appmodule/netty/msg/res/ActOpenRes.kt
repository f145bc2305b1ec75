/*
 * Activity-open response holding activity, activity-record and column ids, each 0 until set; it is
 * open so ActCloseRes can swap in its own op.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

open class ActOpenRes(op: String = MsgOp.ACT_OPEN) : BaseRes(op) {
    /**
     * 活动id
     */
    var activityId: Long = 0

    /**
     * 活动记录id
     */
    var activityRecordId: Long = 0

    /**
     * 专栏id
     */
    var columnId: Long = 0
}
