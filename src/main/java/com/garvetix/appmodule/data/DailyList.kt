/*
 * Groups six parallel lists of T0 entries, fields t0 through t5.
 */
package com.garvetix.appmodule.data

data class DailyList(
    val t0: List<T0>,
    val t1: List<T0>,
    val t2: List<T0>,
    val t3: List<T0>,
    val t4: List<T0>,
    val t5: List<T0>,
)
