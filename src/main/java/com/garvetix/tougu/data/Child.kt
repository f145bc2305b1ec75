/*
 * Holds one item with content, a numeric id, a release time string and a title.
 */
package com.garvetix.tougu.data

data class Child(
   val content: String,
   val id: Int,
   val releaseTime: String,
   val title: String
)
