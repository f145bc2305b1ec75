package com.garvetix.appmodule.netty.msg.res

/**
 * @property nick String
 * @property avatar String
 * @property tags List<String>
 */
class UserInfo(
 var nick: String,
 var avatar: String,
 var tags: List<String>) {

}
