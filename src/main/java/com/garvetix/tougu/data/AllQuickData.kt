/*
 * Bundles a list of HomeBannerData icons together with one Type value.
 */
package com.garvetix.tougu.data

data class AllQuickData(
        val icons:List<HomeBannerData>,
        val type: Type)
