/*
 * Holds ten nullable Int flags for push and view settings, each starting at -1, and can be passed
 * through an Android Parcel. Each is*On check treats a flag as on only when it equals 0, so the
 * default -1 and null both read as off. writeToParcel and the Parcel constructor handle the ten
 * flags in the same fixed order, and that order must match for a round trip to restore the values.
 * actionType is not part of the Parcel.
 */
package com.garvetix.appmodule.data

import android.os.Parcel
import android.os.Parcelable

class MineSiteData
    : Parcelable {
    var push: Int? = -1
    var view: Int? = -1
    var stockPoolPush: Int? = -1
    var stockPoolView: Int? = -1
    var uniqueView : Int? = -1
    var nuggetsView : Int? = -1
    var uniquePush : Int? = -1
    var vipPoolPush : Int? = -1
    var vipPoolView : Int? = -1
    var nuggetsPush : Int? = -1
    // actionType is not written or read by the Parcel code, so an instance rebuilt from a Parcel
    // always has -1 here.
    var actionType = -1

    constructor()

    // Reads in exactly the order writeToParcel writes. The as? cast leaves a field null when the
    // stored value is null or not an Int.
    constructor(parcel: Parcel) {
        push = parcel.readValue(Int::class.java.classLoader) as? Int
        view = parcel.readValue(Int::class.java.classLoader) as? Int
        stockPoolPush = parcel.readValue(Int::class.java.classLoader) as? Int
        stockPoolView = parcel.readValue(Int::class.java.classLoader) as? Int
        uniqueView = parcel.readValue(Int::class.java.classLoader) as? Int
        nuggetsView = parcel.readValue(Int::class.java.classLoader) as? Int
        uniquePush = parcel.readValue(Int::class.java.classLoader) as? Int
        vipPoolPush = parcel.readValue(Int::class.java.classLoader) as? Int
        vipPoolView = parcel.readValue(Int::class.java.classLoader) as? Int
        nuggetsPush = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    // The positional order differs from the field order, because stockPoolView comes eighth, after
    // vipPoolPush. Callers passing arguments by position must follow this list. actionType keeps
    // its default of -1.
    constructor(pushFlag: Int?,
                viewFlag: Int?,
                stockPoolPush: Int?,
                uniqueView: Int?,
                nuggetsView: Int?,
                uniquePush: Int?,
                vipPoolPush: Int?,
                stockPoolView: Int?,
                vipPoolView: Int?,
                nuggetsPush: Int?
                ) {
        this.push = pushFlag
        this.view = viewFlag
        this.stockPoolPush = stockPoolPush
        this.stockPoolView = stockPoolView
        this.uniqueView = uniqueView
        this.nuggetsView = nuggetsView
        this.uniquePush = uniquePush
        this.vipPoolPush = vipPoolPush
        this.vipPoolView = vipPoolView
        this.nuggetsPush = nuggetsPush
    }

    // This and the other is*On checks compare with 0: push = 0 gives true, while -1, 1 or null
    // give false.
    fun isPushOn(): Boolean {
        return push == 0
    }
    fun isViewOn(): Boolean {
        return view == 0
    }
    fun isKingPushOn(): Boolean {
        return stockPoolPush == 0
    }
    fun isKingViewOn(): Boolean {
        return stockPoolView == 0
    }

    fun isUniqueViewOn() : Boolean {
        return uniqueView == 0
    }
    fun isNuggetsViewOn() : Boolean {
        return nuggetsView == 0
    }

    fun isUniquePushOn() : Boolean {
        return uniquePush == 0
    }

    fun isVipPoolPushOn() : Boolean {
        return vipPoolPush == 0
    }
    fun isVipPoolViewOn() : Boolean {
        return vipPoolView == 0
    }

    fun isNuggetsPushOn() : Boolean {
        return nuggetsPush == 0
    }

    // writeValue stores a type tag with each value, which lets null flags survive the round trip.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(push)
        parcel.writeValue(view)
        parcel.writeValue(stockPoolPush)
        parcel.writeValue(stockPoolView)
        parcel.writeValue(uniqueView)
        parcel.writeValue(nuggetsView)
        parcel.writeValue(uniquePush)
        parcel.writeValue(vipPoolPush)
        parcel.writeValue(vipPoolView)
        parcel.writeValue(nuggetsPush)
    }

    // 0 means the Parcel content holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }
    // Parcelable requires a companion named CREATOR. newArray returns an all-null array of the
    // requested size.
    companion object CREATOR : Parcelable.Creator<MineSiteData> {
        override fun createFromParcel(parcel: Parcel): MineSiteData {
            return MineSiteData(parcel)
        }
        override fun newArray(size: Int): Array<MineSiteData?> {
            return arrayOfNulls(size)
        }
    }

}
