/*
 * Holds one message entry and flattens it to and from an Android Parcel, both on its own and
 * nested inside the records list of MessageData. writeToParcel and createFromParcel walk the
 * fields in declaration order with matching calls, so any field that is added, removed or
 * reordered must be changed in both places. Strings go through writeString and readString, which
 * carry null themselves, while numeric fields use the flag-then-value scheme.
 */
package com.garvetix.appmodule.data

import android.os.Parcel
import android.os.Parcelable

data class MessageRecord(
    val actionParameter: String? = null,
    val content: String? = null,
    val contentId: Int? = null,
    val messageId: Long? = null,
    val contentParentId: Int? = null,
    val createTime: String? = null,
    val followUpAction: Int? = null,
    val id: Int? = null,
    var state: Int? = null,
    val title: String? = null,
    val hasAuth: Int? = null,
) : Parcelable {

    // Nullable numbers are written as a presence flag (1/0) followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionParameter)
        parcel.writeString(content)
        if(contentId != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentId)
        } else {
            parcel.writeInt(0)
        }
        if(messageId != null) {
            parcel.writeInt(1)
            // messageId is the one Long, so its value is written with writeLong and read with
            // readLong; mixing int and long calls here would misalign every later field.
            parcel.writeLong(messageId)
        } else {
            parcel.writeInt(0)
        }
        if(contentParentId != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentParentId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createTime)
        if(followUpAction != null) {
            parcel.writeInt(1)
            parcel.writeInt(followUpAction)
        } else {
            parcel.writeInt(0)
        }
        if(id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        if(state != null) {
            parcel.writeInt(1)
            // state is a var, so Kotlin cannot smart-cast it after the null check, and the
            // non-null assertion is needed to pass an Int.
            parcel.writeInt(state!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        if(hasAuth != null) {
            parcel.writeInt(1)
            parcel.writeInt(hasAuth)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageRecord> {
        override fun createFromParcel(parcel: Parcel): MessageRecord {
            // Arguments are positional, so each read lands in the constructor parameter at the
            // same position as the field that was written.
            return MessageRecord(
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readLong() else null,
                if(parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if(parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<MessageRecord?> {
            return arrayOfNulls(size)
        }
    }

}
