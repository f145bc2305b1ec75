/*
 * Holds one process-wide mutable list of rids shared by every caller.
 */
package com.garvetix.appmodule.net.data

object BehaviorData {
    var rids: ArrayList<String> = arrayListOf()

}
