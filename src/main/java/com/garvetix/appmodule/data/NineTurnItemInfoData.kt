/*
 * Holds a turn's start time, state and level, plus a derived display state and absolute level.
 * state and level go through writeValue and readValue, so a null survives the Parcel round trip.
 * absLevel is not parcelled and is rebuilt on demand.
 */
package com.garvetix.appmodule.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.abs

class NineTurnItemInfoData() : Parcelable {
    var startTime: String? = null
    var state: Int? = 0  //1 :低 ；-1高；

    var level: Int? = 0
    var absLevel = 0

    constructor(parcel: Parcel) : this() {
        startTime = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        level = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startTime)
        parcel.writeValue(state)
        parcel.writeValue(level)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NineTurnItemInfoData> {
        override fun createFromParcel(parcel: Parcel): NineTurnItemInfoData {
            return NineTurnItemInfoData(parcel)
        }

        override fun newArray(size: Int): Array<NineTurnItemInfoData?> {
            return arrayOfNulls(size)
        }
    }

    fun getShowState(): Int? {
        // level must be non-null; a positive level sets state to -1, a negative one sets it to 1,
        // and zero keeps the stored state.
        if (level!! > 0) {
            state = -1

        } else if (level!! < 0) {

            state = 1
        }
        return state
    }

    fun getAbsLevels(): Int {
        // 0 also means "not computed": level -7 caches 7, while level 0 is recomputed on each
        // call.
        if (absLevel == 0) {
            absLevel = abs(level!!)
        }
        return absLevel
    }


}
