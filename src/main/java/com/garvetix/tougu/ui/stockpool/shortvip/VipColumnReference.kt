/*
 * Mutable property reference to ShortVipFragment.vipColumn: get reads and set writes the property
 * on the fragment given as receiver, with its JVM getter signature supplied.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import com.garvetix.appmodule.data.VipColumn
import kotlin.jvm.internal.MutablePropertyReference0Impl

class VipColumnReference(fragment: ShortVipFragment) :
    MutablePropertyReference0Impl(fragment, ShortVipFragment::class.java, "vipColumn", "getVipColumn()Lcom/garvetix/appmodule/data/VipColumn;", 0) {
    override fun get(): Any? {
        return (receiver as ShortVipFragment).vipColumn
    }

    /**
     * The cast throws for null or any non-VipColumn value.
     */
    override fun set(value: Any?) {
        (receiver as ShortVipFragment).vipColumn = value as VipColumn
    }

}
