/*
 * Callback interface that receives an item position and a string named bitmap.
 */
package com.garvetix.tougu.adapter

interface EmoticonItemListener {
    fun onItemAction(position: Int, bitmap: String)
}
