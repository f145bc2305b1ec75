/*
 * Pairs a suggestion title with its integer id; both are immutable.
 */
package com.garvetix.appmodule.data

data class SuggestItem(
   val id:Int,
   val suggestTitle:String
)
