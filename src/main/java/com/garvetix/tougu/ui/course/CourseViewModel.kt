/*
 * Loads course details over the network. courseDetailDesc sends the parameter map through
 * courseManager, posts a successful Result to the courseDetailDesc live value, and posts a failure
 * under courseDetailDescFail.
 */
package com.garvetix.tougu.ui.course

import android.app.Application

import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.Course
import com.garvetix.appmodule.net.data.Result

class CourseViewModel(context: Application) :
    ModuleNetViewModel(context) {


    fun courseDetailDesc(param: Map<String, Any>) {
        request(courseManager().courseDetailDesc(param))
            .onFail {
                liveData.post("courseDetailDescFail", it)
            }
            .onSuccess {
                get<Result<Course>>("courseDetailDesc").postValue(it)
            }
    }
}
