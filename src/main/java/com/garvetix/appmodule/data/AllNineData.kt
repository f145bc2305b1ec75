/*
 * Immutable container holding three lists, one each of AdditionalProp1, AdditionalProp2 and
 * AdditionalProp3.
 */
package com.garvetix.appmodule.data

data class AllNineData(
    val additionalProp1: List<AdditionalProp1>,
    val additionalProp2: List<AdditionalProp2>,
    val additionalProp3: List<AdditionalProp3>
)
