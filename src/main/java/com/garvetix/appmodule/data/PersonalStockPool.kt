/*
 * Data holder for one pool entry; only dayString is reassignable and may be null.
 */
package com.garvetix.appmodule.data

data class PersonalStockPool(
        val day: String,
        val attachName: String,
        val attach: String,
        val ic: List<String>,
        val tag: List<PersonalPlate>,
        var dayString: String?
)
