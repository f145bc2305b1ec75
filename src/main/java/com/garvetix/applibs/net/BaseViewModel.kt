/*
 * Holds per-screen state for a view model: a LiveDataManner registry and a ToastData LiveData that
 * drives a loading dialog. Both are created lazily and dropped in onCleared, and a later call to
 * getLiveData or dialog builds a fresh empty one.
 */
package com.garvetix.applibs.net

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garvetix.applibs.dialog.ToastDialog
import com.garvetix.applibs.net.livedata.LiveDataManner
import com.garvetix.applibs.vo.ToastData

open class BaseViewModel(context: Application) : LiveDataViewModel(context) {
    protected val TAG = javaClass.getSimpleName()
    var liveDatas: LiveDataManner? = LiveDataManner()

    var context: Application? = context

    var isCleared: Boolean = false

    /**
     * Recreates the manager if onCleared has nulled it, so callers get a non-null instance.
     */
    override fun getLiveData(): LiveDataManner {
        if (liveDatas == null) {
            liveDatas = LiveDataManner()
        }
        return liveDatas!!
    }

    val liveData: LiveDataManner
        /**
         * JvmName stops this getter from clashing on the JVM with the getLiveData() function.
         */
        @JvmName("liveDataManner") get() = getLiveData()

    private var showDialogData: MutableLiveData<ToastData>? = MutableLiveData()
    fun dialog(): MutableLiveData<ToastData> {
        if (showDialogData == null) {
            showDialogData = MutableLiveData()
        }
        return showDialogData!!
    }

    /**
     * postValue lets show and dismiss be called from background threads; observers get 1 for show
     * and 2 for dismiss.
     */
    fun showDialog() {
        dialog().postValue(ToastData(1, ToastDialog.TYPE_LOAD))
    }

    fun dissDialog() {
        dialog().postValue(ToastData(2, ToastDialog.TYPE_LOAD))
    }

    override fun onCleared() {
        super.onCleared()
        liveDatas?.clear()
        liveDatas = null
        showDialogData = null
        isCleared = true
    }

    open fun onTokenErr(state: Int, tag: Any) {

    }
}
