/*
 * Pairs a column name with a Boolean asc flag; both are immutable.
 */
package com.garvetix.appmodule.data

data class SuggestOrder(
   val asc:Boolean,
   val column:String
)
