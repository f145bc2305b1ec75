/*
 * Accepts an ActCloseRes message and does nothing with it, a no-op callback.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.netty.msg.res.ActCloseRes

object IgnoreActCloseRes: (ActCloseRes)->Unit{
    override fun invoke(p1: ActCloseRes) {

    }
}
