/*
 * Lists the sort orders: default, plus profit rate and success rate, each descending or ascending.
 */
package com.garvetix.tougu.data.enum_

enum class ImitateSort {
    Default, ProfitRateDes, ProfitRateAsc, SuccessRateDes, SuccessRateAsc
}
