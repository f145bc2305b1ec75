/*
 * Keeps one shared stack of open activities, newest on top, so any code can look up or finish
 * screens and close the whole app. addActivity pushes an activity and ignores duplicates.
 * Activities leave the stack through removeActivity or the finish methods, which remove an entry
 * before calling finish. Class lookups compare exact runtime classes, so subclasses do not match.
 * Callers reach the stack only through the instance returned by get().
 */
package com.garvetix.applibs

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.garvetix.applibs.until.ZfLog
import java.util.Stack

class AppManager {
    private var activityStack: Stack<AppCompatActivity>? = null


    private constructor() {
        if (activityStack == null) {
            activityStack = Stack()
        }

    }

    fun addActivity(activity: AppCompatActivity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        if (!activityStack!!.contains(activity)) {
            activityStack!!.add(activity)
        }
    }

    fun currentActivity(): Activity? {
        val activity: Activity?
        try {
            // lastElement throws on an empty stack, and the catch turns that into null.
            activity = activityStack!!.lastElement()
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
            return null
        }

        return activity
    }

    fun getActivity(lastPos: Int): Activity? {
        val stack = activityStack ?: return null
        // lastPos counts from the top: with three entries, 1 gives index 2 and 3 gives index 0,
        // while 0 or 4 give null.
        return if (lastPos <= 0 || stack.size - lastPos < 0) {
            null
        } else stack[stack.size - lastPos]
    }

    fun removeActivity(activity: Activity) {
        if (activityStack != null) {
            activityStack!!.remove(activity)
        }
    }

    fun finishActivity() {
        val activity = if ((activityStack != null && !activityStack!!.isEmpty())) activityStack!!.lastElement() else null
        activity?.finish()
    }

    fun finishActivity(act: AppCompatActivity?) {
        if (act == null) {
            return
        }
        if (activityStack != null) {
            activityStack!!.remove(act)
        }
        // The entry is removed from the stack either way, but finish is skipped for activities
        // already finishing or destroyed.
        if (!act.isFinishing && !act.isDestroyed) {
            act.finish()
        }

    }

    fun finishActivity(cls: Class<AppCompatActivity>) {

        // map runs eagerly, so the matching list is built before finishActivity removes entries
        // from the stack, and the newest matches finish first.
        activityStack!!.indices.reversed()
                .map { activityStack!![it] }
                .filter { it.javaClass == cls }
                .forEach { finishActivity(it) }
    }

    fun finishAllOneActivity(cls: Class<*>) {

        try {
            val iterator = activityStack!!.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                if (activity.javaClass == cls) {
                    // Removing through the iterator keeps the loop valid while entries disappear.
                    iterator.remove()
                    activity.finish()
                }
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }

    }

    fun findOneActivity(cls: Class<*>): Boolean {
        try {
            val iterator = activityStack!!.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                ZfLog.e("zlz", activity.toString())
                if (activity.javaClass == cls) {
                    return true
                }
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
        return false
    }

    fun finishAllActivity() {
        // Walking from the top down means each removal in finishActivity only shifts positions the
        // loop has already passed.
        for (i in activityStack!!.indices.reversed()) {
            val activity = activityStack!![i]
            if (activity != null) {
                finishActivity(activity)
            }
        }
        activityStack!!.clear()
    }

    /**
     * 退出应用程序
     */
    fun AppExit(context: Activity) {
        try {
            finishAllActivity()
            val activityMgr = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The package restart and process kill come after every tracked activity is finished,
            // and any failure here is only logged.
            activityMgr.restartPackage(context.packageName)
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {

            ZfLog.printStackTrace(e)
        }

    }

    fun showExitDialog(context: Activity) {
        val dialog = AlertDialog.Builder(context)
        dialog.setMessage("你确定退出应用吗?")
        dialog.setNegativeButton("取消", null)
        // Confirming exits the whole app, while the negative button has no listener and only
        // dismisses the dialog.
        dialog.setPositiveButton("确定") { dialog, which ->
            this@AppManager.AppExit(context)
            context.finish()
        }
        dialog.create().show()
    }

    companion object {

        private var instance: AppManager? = null

        /**
         * 单一实例
         */
        @JvmStatic
        fun get(): AppManager {
            // The instance is created on the first call and reused after that, so every caller
            // shares one stack.
            if (instance == null) {
                instance = AppManager()
            }
            return instance!!
        }
    }

}
