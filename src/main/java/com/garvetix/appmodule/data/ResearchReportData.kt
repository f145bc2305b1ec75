/*
 * Mutable value holding a report's id, title, release time and URLs.
 */
package com.garvetix.appmodule.data

data class ResearchReportData(
    var coverUrl: String,
    var releaseTime: String,
    var id: Long,
    var title: String,
    var url: String
)
