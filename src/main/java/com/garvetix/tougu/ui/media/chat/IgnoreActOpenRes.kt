/*
 * Accepts an ActOpenRes message and does nothing with it, a no-op callback.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.netty.msg.res.ActOpenRes

object IgnoreActOpenRes: (ActOpenRes) -> Unit{
    override fun invoke(p1: ActOpenRes) {

    }
}
