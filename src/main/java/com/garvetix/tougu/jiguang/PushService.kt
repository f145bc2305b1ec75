/*
 * Subclass of the JPush JCommonService that adds no members of its own.
 */
package com.garvetix.tougu.jiguang

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
