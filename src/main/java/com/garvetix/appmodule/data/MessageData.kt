/*
 * Carries one page of message results across Android Parcel boundaries. writeToParcel writes every
 * field in declaration order and CREATOR.createFromParcel reads them back in that same order, so
 * the two must change together; a reordered or skipped field shifts every later read. Nested
 * MessageRecord items are written inline by each record's own writeToParcel and rebuilt by
 * MessageRecord.CREATOR, so this format also depends on that class keeping its read and write in
 * step.
 */
package com.garvetix.appmodule.data

import android.os.Parcel
import android.os.Parcelable

data class MessageData(
    val countId: Int? = null,
    val current: Int? = null,
    val hitCount: Boolean? = null,
    val maxLimit: Int? = null,
    val optimizeCountSql: Boolean? = null,
    val orders: List<String>? = null,
    val pages: Int? = null,
    val records: List<MessageRecord>? = null,
    val searchCount: Boolean? = null,
    val size: Int? = null,
    val total: Int? = null
) : Parcelable {

    // Each nullable field is written as a presence flag (1/0) followed by its value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(countId != null) {
            parcel.writeInt(1)
            parcel.writeInt(countId)
        } else {
            parcel.writeInt(0)
        }
        if(current != null) {
            parcel.writeInt(1)
            parcel.writeInt(current)
        } else {
            parcel.writeInt(0)
        }
        if(hitCount != null) {
            parcel.writeInt(1)
            // Booleans travel as ints after the flag: true becomes 1 and false 0, so hitCount =
            // false writes 1 then 0, while null writes only 0.
            parcel.writeInt(if(hitCount) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if(maxLimit != null) {
            parcel.writeInt(1)
            parcel.writeInt(maxLimit)
        } else {
            parcel.writeInt(0)
        }
        if(optimizeCountSql != null) {
            parcel.writeInt(1)
            parcel.writeInt(if(optimizeCountSql) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // orders has no flag of its own; the string-list call encodes null and the size itself,
        // and createStringArrayList in the reader undoes it at this same position.
        parcel.writeStringList(orders)
        if(pages != null) {
            parcel.writeInt(1)
            parcel.writeInt(pages)
        } else {
            parcel.writeInt(0)
        }
        if(records != null) {
            parcel.writeInt(1)
            // The count goes before the records so the reader knows how many MessageRecord blocks
            // to consume; an empty list writes 1 then 0 and reads back as an empty list, not null.
            parcel.writeInt(records.size)
            records.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if(searchCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(if(searchCount) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if(size != null) {
            parcel.writeInt(1)
            parcel.writeInt(size)
        } else {
            parcel.writeInt(0)
        }
        if(total != null) {
            parcel.writeInt(1)
            parcel.writeInt(total)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR, which naming the companion
     * object supplies.
     */
    companion object CREATOR : Parcelable.Creator<MessageData> {
        override fun createFromParcel(parcel: Parcel): MessageData {
            return MessageData(
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.createStringArrayList(),
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) {
                    // Consumes exactly the number of MessageRecord blocks the writer announced,
                    // decrementing count until it reaches zero.
                    var count = parcel.readInt()
                    val list = ArrayList<MessageRecord>(count)
                    while(count != 0) {
                        list.add(MessageRecord.CREATOR.createFromParcel(parcel))
                        count--
                    }
                    list
                } else null,
                if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<MessageData?> {
            return arrayOfNulls(size)
        }
    }

}
