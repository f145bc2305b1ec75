/*
 * Quick message entry with editable text and an optional image URL read from the JSON key img.
 */
package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

data class ContentMsgQuick(val id: Int, var text: String, @SerializedName("img") var imgUrl: String?) {
}
