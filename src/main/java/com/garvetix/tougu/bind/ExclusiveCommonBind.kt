/*
 * Item binder whose bind does nothing, so the row's views are left untouched.
 */
package com.garvetix.tougu.bind

import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView

class ExclusiveCommonBind : IItemBind<Any> {
    override fun bind(holder: ItemView?, data: Any, position: Int, itemCount: Int) {
    }

}
