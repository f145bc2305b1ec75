/*
 * A view model that loads the settings list and the current message flags from the network and
 * publishes each result by posting to a keyed value obtained through get ("settingList",
 * "oldData", "editData", "editFail"). Edits send a map holding a single key to the same
 * magicMineSite endpoint, wrapped in a progress dialog. On success, the integer-code overload
 * posts a MineSiteData under "editData", while the string-key overload posts a Type under that
 * same key. Failed edits from either overload post to "editFail".
 */
package com.garvetix.tougu.ui.setting

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.MineSiteData
import com.garvetix.appmodule.data.SettingData
import com.garvetix.appmodule.data.Type

class SettingModel(context: Application) : ModuleNetViewModel(context) {



    //获取设置页面列表数据
    fun getList() {
        request(mainManager().getUserSet())
                .onSuccess {
                    get<List<SettingData>>("settingList").postValue(it.data)
                }
                .onFail {
                }
    }

    //获取默认消息提醒设置
    fun getMineSite() {
        request(mainManager().getMineSite())
                .onSuccess {
                    postOldInfo(it.data)
                }
                .onFail {
                    // Both outcomes post to "oldData", so a failed load still delivers an all-zero
                    // state.
                    postOldInfo(MineSiteData(0, 0, 0, 0, 0,0,0,0,0,0))
                }
    }

    //魔术消息推送设置，type：需要修改的位置 actionFlag:需要修改到什么状态
    fun magicMineSite(type: Int, actionFlag: Int) {
        val map = HashMap<String, Any>()
        // Codes 1 to 10 pair a push key (odd) with a view key (even) for each group, e.g. 5 gives
        // "vipPoolPush" and 6 gives "vipPoolView". Any other code leaves the map empty, and the
        // request is still sent.
        if (type == 1) {
            map["push"] = actionFlag
        } else if (type == 2) {
            map["view"] = actionFlag
        }else if(type==3){
            map["stockPoolPush"]=actionFlag
        }else if(type==4){
            map["stockPoolView"]=actionFlag
        }
        else if(type==5){
            map["vipPoolPush"]=actionFlag
        }else if(type==6){
            map["vipPoolView"]=actionFlag
        }
        else if(type==7){
            map["nuggetsPush"]=actionFlag
        }else if(type==8){
            map["nuggetsView"]=actionFlag
        }
        else if(type==9){
            map["uniquePush"]=actionFlag
        }else if(type==10){
            map["uniqueView"]=actionFlag
        }
        // The dialog opens in onStart and closes in onEnd, which surrounds both the success and
        // the failure callbacks.
        request(mainManager().magicMineSite(map))
                .onStart {
                    showDialog()
                }
                .onEnd {
                    dissDialog()
                }
                .onSuccess { postEditInfo(type, actionFlag) }
                .onFail { postEditFail() }
    }



    /**
     * The caller passes the server key directly. Position and tab are not sent, only echoed back
     * in a Type on success so the caller can find the edited row.
     */
    fun magicMineSite(position: Int, type: String, tab: Int, flag: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map[type] = flag
        request(mainManager().magicMineSite(map))
                .onStart {
                    showDialog()
                }
                .onEnd {
                    dissDialog()
                }
                .onSuccess {
                    val info= Type(position,tab)
                    get<Type>("editData").postValue(info)
                }
                .onFail { postEditFail() }

    }

    /**
     * A null payload is replaced by the same all-zero data used on failure.
     */
    private fun postOldInfo(infoData: MineSiteData?) {
        if (infoData != null)
            get<MineSiteData>("oldData").postValue(infoData)
        else
            get<MineSiteData>("oldData").postValue(MineSiteData(0, 0, 0, 0, 0,0,0,0,0,0))
    }

    private fun postEditInfo(type: Int, actionFlag: Int) {
        // Only actionType and the one field named by the code are set, and the rest keep the
        // no-argument defaults. The code mapping here must match the one in magicMineSite(type,
        // actionFlag).
        val infoData = MineSiteData()
        infoData.actionType = type
        if (type == 1) {
            infoData.push = actionFlag
        } else if (type == 2) {
            infoData.view = actionFlag
        }else if(type==3){
            infoData.stockPoolPush=actionFlag
        }else if(type==4){
            infoData.stockPoolView=actionFlag
        }
        else if(type==5){
            infoData.vipPoolPush=actionFlag
        }else if(type==6){
            infoData.vipPoolView=actionFlag
        }
        else if(type==7){
            infoData.nuggetsPush=actionFlag
        }else if(type==8){
            infoData.nuggetsView=actionFlag
        }
        else if(type==9){
            infoData.uniquePush=actionFlag
        }else if(type==10){
            infoData.uniqueView=actionFlag
        }
        get<MineSiteData>("editData").postValue(infoData)
    }

    private fun postEditFail() {
        // The value 1 carries no detail and only marks that an edit request failed.
        get<Int>("editFail").postValue(1)
    }
}
