/*
 * Sends a page statistics event, made of the caller's state plus the current time in epoch
 * milliseconds, to the given URL path; both the success and the failure results are ignored.
 */
package com.garvetix.tougu.ui.comm.statistics

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel

class StatisticsViewModel(context: Application):ModuleNetViewModel(context) {
    fun pageStatistics(state:Int,urlPath:String){
        val curTime=System.currentTimeMillis()
        val params= hashMapOf<String,Any>()
        params["state"]=state
        params["operatingTime"]=curTime
        request(mainManager().pageStatistics(params,urlPath)).onSuccess {

        }.onFail {

        }
    }
}
