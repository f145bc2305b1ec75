/*
 * Wraps an OnOffView, switch_bnt, inflated from view_switch_layout, and forwards its state to a
 * SwitchListener. Each check callback from switch_bnt inverts the flag and passes it first to
 * setBgRes and then to the listener's onSwitch, so a checked box reports false. A click anywhere
 * on the layout calls switch_bnt.animationCheck on API 21 and above; on older versions the click
 * handler does nothing.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.tougu.R
import kotlinx.android.synthetic.main.view_switch_layout.view.*

class SwitchLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_switch_layout, this, true)
        initLayout()
    }

    // Declared after init, so its null initializer runs after initLayout; setListener therefore
    // has to be called after construction.
    private var listener: SwitchListener? = null

    private fun initLayout() {
        setBgRes(false)
        switch_bnt.setCheckBoxCall(object : OnOffView.CheckBoxCall {
            override fun check(isCheck: Boolean) {
                setBgRes(!isCheck)
                onChangeBack(!isCheck)
            }
        })
        setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switch_bnt.animationCheck()
            }
        }
    }

    private fun onChangeBack(isTurn: Boolean) {
        listener?.onSwitch(isTurn)
    }

    fun setListener(listener: SwitchListener?) {
        this.listener = listener
    }

    fun setBgRes(isTurn: Boolean) {
        if (isTurn) {
            setBackgroundResource(R.mipmap.live_chat_look)
        } else {
            setBackgroundResource(R.mipmap.live_chat_look)
        }
    }
}
