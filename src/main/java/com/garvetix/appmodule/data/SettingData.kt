/*
 * Groups a settings entry's title and description with its center and push parts.
 */
package com.garvetix.appmodule.data

data class SettingData(
    val center: Center,
    val desc: String,
    val push: Push,
    val title: String
)
