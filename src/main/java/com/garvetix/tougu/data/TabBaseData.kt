/*
 * Describes a tab by key, name and id, with an optional fragment, data and tag.
 */
package com.garvetix.tougu.data

import androidx.fragment.app.Fragment

open class TabBaseData<T:Fragment?>(
    var key: String,
    var name: String,
    var id: Int =0,
    var fragment: T? = null,
    var data: Any? = null,
    var tag: String? = null
)
