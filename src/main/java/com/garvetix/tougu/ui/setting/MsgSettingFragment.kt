/*
 * Shows ten on/off switches, a push and an in-app message switch for each of five groups, loaded
 * and changed through SettingModel. initView gets the view model, then initData attaches the click
 * handlers, registers observers on the "oldData", "editFail" and "editData" keys, and only then
 * asks for the current settings. A click sends the switch's action type (1–10) and a 1/0 flag to
 * magicMineSite. The "editData" result refreshes only the switch whose type matches, and
 * "editFail" shows a toast. setAuth can hide the nine-turn and shizhan rows based on stored
 * preference flags.
 */
package com.garvetix.tougu.ui.setting

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.Observer

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MineSiteData
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.tougu.R

@Deprecated("未使用")
class MsgSettingFragment: ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_msg_set
    /**
     * Stays null until initView runs. Every later use goes through ?. so a missing model skips
     * loading, observing and editing without throwing.
     */
    private var viewModel :SettingModel?=null
    override fun initView() {
        viewModel= AppUntil.obtainViewModel(this,SettingModel::class.java)
        super.initView()
    }
    /**
     * The observers are registered before getMineSite is called, so a result delivered straight
     * away still reaches the "oldData" observer. requireView() in the helpers assumes the
     * fragment's view already exists at this point.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        initHttp()
        viewModel?.getMineSite()
    }
    /**
     * A flag that is missing (null) or false both count as no permission and hide the row. Only a
     * stored true keeps it visible.
     */
    private fun setAuth(){
        val nineAuth=PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth")
        if (nineAuth==null||!nineAuth){
            requireView().findViewById<LinearLayout>(R.id.ll_nine).visibility=View.GONE
        }
        val kingAuth=PreferenceUtil.getPreferenceByKeyBoolean("king_auth")
        if (kingAuth==null||!kingAuth){
            requireView().findViewById<LinearLayout>(R.id.ll_shizhan).visibility=View.GONE
        }
    }
    private fun initHttp(){
        // Sets all ten switches at once from the loaded MineSiteData, each from its own is...On()
        // getter. The fragment itself is the lifecycle owner, so updates stop when it is
        // destroyed.
        viewModel?.get<MineSiteData>("oldData")?.observe(this, Observer{data->
            requireView().findViewById<OnOffView>(R.id.switch_push).setDefOff(data.isPushOn())
            requireView().findViewById<OnOffView>(R.id.switch_msg).setDefOff(data.isViewOn())

            requireView().findViewById<OnOffView>(R.id.king_switch_msg).setDefOff(data.isKingViewOn())
            requireView().findViewById<OnOffView>(R.id.king_switch_push).setDefOff(data.isKingPushOn())

            requireView().findViewById<OnOffView>(R.id.vip_switch_push).setDefOff(data.isVipPoolPushOn())
            requireView().findViewById<OnOffView>(R.id.vip_switch_msg).setDefOff(data.isVipPoolViewOn())

            requireView().findViewById<OnOffView>(R.id.pan_switch_msg).setDefOff(data.isNuggetsViewOn())
            requireView().findViewById<OnOffView>(R.id.pan_switch_push).setDefOff(data.isNuggetsPushOn())

            requireView().findViewById<OnOffView>(R.id.du_switch_push).setDefOff(data.isUniquePushOn())
            requireView().findViewById<OnOffView>(R.id.du_switch_msg).setDefOff(data.isUniqueViewOn())
        })

        // Every failed edit shows the same toast. The integer value is ignored, and no switch is
        // changed back here.
        viewModel?.get<Int>("editFail")?.observe(this,Observer { integer ->
            Toast.makeText(getContext(),"修改失败！",Toast.LENGTH_SHORT).show()
        })
        // Refreshes only the switch matching actionType. For example, type 5 updates
        // vip_switch_push from isVipPoolPushOn(). Any type outside 1–10 leaves every switch
        // unchanged. Odd types are push switches and even types are message switches, except for
        // the king pair.
        viewModel?.get<MineSiteData>("editData")?.observe(this, Observer{data->
            if (data.actionType==1){
                requireView().findViewById<OnOffView>(R.id.switch_push).setDefOff(data.isPushOn())
            }else if (data.actionType==2){
                requireView().findViewById<OnOffView>(R.id.switch_msg).setDefOff(data.isViewOn())
            }else if (data.actionType==3){
                requireView().findViewById<OnOffView>(R.id.king_switch_push).setDefOff(data.isKingPushOn())
            }else if (data.actionType==4){
                requireView().findViewById<OnOffView>(R.id.king_switch_msg).setDefOff(data.isKingViewOn())
            }else if (data.actionType==5){
                requireView().findViewById<OnOffView>(R.id.vip_switch_push).setDefOff(data.isVipPoolPushOn())
            }else if (data.actionType==6){
                requireView().findViewById<OnOffView>(R.id.vip_switch_msg).setDefOff(data.isVipPoolViewOn())
            }else if (data.actionType==7){
                requireView().findViewById<OnOffView>(R.id.pan_switch_push).setDefOff(data.isNuggetsPushOn())
            }else if (data.actionType==8){
                requireView().findViewById<OnOffView>(R.id.pan_switch_msg).setDefOff(data.isNuggetsViewOn())
            }else if (data.actionType==9){
                requireView().findViewById<OnOffView>(R.id.du_switch_push).setDefOff(data.isUniquePushOn())
            }else if (data.actionType==10){
                requireView().findViewById<OnOffView>(R.id.du_switch_msg).setDefOff(data.isUniqueViewOn())
            }
        })
     }

    private fun initPageView(){
        // isDefOff is read when the click fires. The number passed here must match the branch in
        // the "editData" observer, or the result refreshes the wrong switch.
        requireView().findViewById<OnOffView>(R.id.switch_push).setOnAntiShakeClickListener{
            onChangeBack(1,requireView().findViewById<OnOffView>(R.id.switch_push).isDefOff)
        }
        requireView().findViewById<OnOffView>(R.id.switch_msg).setOnAntiShakeClickListener{
            onChangeBack(2,requireView().findViewById<OnOffView>(R.id.switch_msg).isDefOff)
        }
        requireView().findViewById<OnOffView>(R.id.king_switch_push).setOnAntiShakeClickListener{
            onChangeBack(3,requireView().findViewById<OnOffView>(R.id.king_switch_push).isDefOff)
        }
        requireView().findViewById<OnOffView>(R.id.king_switch_msg).setOnAntiShakeClickListener{
            onChangeBack(4,requireView().findViewById<OnOffView>(R.id.king_switch_msg).isDefOff)
        }

        requireView().findViewById<OnOffView>(R.id.vip_switch_push).setOnAntiShakeClickListener{
            onChangeBack(5,requireView().findViewById<OnOffView>(R.id.vip_switch_push).isDefOff)
        }
        requireView().findViewById<OnOffView>(R.id.vip_switch_msg).setOnAntiShakeClickListener{
            onChangeBack(6,requireView().findViewById<OnOffView>(R.id.vip_switch_msg).isDefOff)
        }

        requireView().findViewById<OnOffView>(R.id.pan_switch_push).setOnAntiShakeClickListener{
            onChangeBack(7,requireView().findViewById<OnOffView>(R.id.pan_switch_push).isDefOff)
        }
        requireView().findViewById<OnOffView>(R.id.pan_switch_msg).setOnAntiShakeClickListener{
            onChangeBack(8,requireView().findViewById<OnOffView>(R.id.pan_switch_msg).isDefOff)
        }

        requireView().findViewById<OnOffView>(R.id.du_switch_push).setOnAntiShakeClickListener{
            onChangeBack(9,requireView().findViewById<OnOffView>(R.id.du_switch_push).isDefOff)
        }
        requireView().findViewById<OnOffView>(R.id.du_switch_msg).setOnAntiShakeClickListener{
            onChangeBack(10,requireView().findViewById<OnOffView>(R.id.du_switch_msg).isDefOff)
        }
    }
    /**
     * Maps the switch state to 1 when isTurn is true and 0 otherwise. For example, onChangeBack(3,
     * true) calls magicMineSite(3, 1). Nothing is sent if viewModel is null.
     */
    private fun onChangeBack(type:Int,isTurn:Boolean){
        viewModel?.magicMineSite(type,if (isTurn){
            1
        }else{
            0
        })
    }
    override fun isCanShowStutus(): Boolean {
        return false
    }
}
