/*
 * An immutable record pairing an id, a name and research text with a list of stocks.
 */
package com.garvetix.appmodule.data

data class PersonalPlate(
    val id: Long,
    val name: String,
    val researchText: String,
    val stock: List<Stock2P5>
)
