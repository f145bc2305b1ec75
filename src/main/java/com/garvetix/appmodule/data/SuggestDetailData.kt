/*
 * Flat record for one suggestion, combining its content, phone and image with timestamps, an
 * integer state, the suggestTitle and its id, and the submitting user.
 */
package com.garvetix.appmodule.data

data class SuggestDetailData(
        val content: String,
        val createTime: String,
        val id: Int,
        val img: String,
        val phone: String,
        val remark: String,
        val reviewTime: String,
        val serialNumber: String,
        val state: Int,
        val suggestTitle: String,
        val suggestTitleId: Int,
        val updateBy: String,
        val userId: Int,
        val userName: String
)
