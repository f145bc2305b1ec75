/*
 * A tab whose fragment is any Fragment, passing every argument except tag to TabBaseData.
 */
package com.garvetix.tougu.data

import androidx.fragment.app.Fragment

class TabData(
    key: String,
    name: String,
    id: Int =0,
    fragment: Fragment? = null,
    data: Any? = null
) : TabBaseData<Fragment?>(key, name, id, fragment, data)
