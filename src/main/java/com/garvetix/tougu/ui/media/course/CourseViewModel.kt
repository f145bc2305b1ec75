/*
 * Requests course details with the given parameters. Failure posts under courseDetailDescFail, and
 * success posts the result to courseDetailDesc live data.
 */
package com.garvetix.tougu.ui.media.course

import android.app.Application

import com.garvetix.appmodule.base.ModuleNetViewModel

class CourseViewModel(context: Application) : ModuleNetViewModel(context) {

    fun courseDetailDesc(param: Map<String, Any>) {

        request(mainManager().courseDetailDesc(param))
            .onFail { getLiveData().post("courseDetailDescFail", it) }
            .onSuccess { get<Any?>("courseDetailDesc").postValue(it) }

    }
}
