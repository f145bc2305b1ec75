/*
 * Key with a mutable Int value; changing value changes equals and hashCode.
 */
package com.garvetix.appmodule.data

data class Center(
    val key:String,
    var value:Int

    )
