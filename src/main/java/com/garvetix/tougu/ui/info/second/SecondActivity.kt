/*
 * Hosts one fragment chosen by the "pageType" intent extra and titles the screen from the same
 * value. toSelf either builds an intent carrying pageType or starts an intent the caller has
 * prepared.
 */
package com.garvetix.tougu.ui.info.second

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

/**
 * 二级页面容器
 */
class SecondActivity:ModuleActivity(){

    companion object{
        const val PAGE_SELF=1//组织参数跳转改方式跳转参数pageType可缺省
        const val PAGE_ACCOUNT=2//账号
        const val PAGE_EDIT_NAME=3//修改昵称
        const val PAGE_KF_SERVICE=4//客服与服务
        const val PAGE_BIND_PHONE=5//绑定手机号码
        const val PAGE_MY_FOLLOW=6//我的关注


        /**
         * Does nothing when context is null.
         */
        fun  toSelf(context: Context?,pageType:Int){
            val intent=Intent(context,SecondActivity::class.java)
            intent.putExtra("pageType",pageType)

            context?.startActivity(intent)
        }

        /**
         * intent 自主传参数
         */
        fun  toSelf(context: Context?, intent: Intent){

            context?.startActivity(intent)
        }
    }

    private var pageType=0

    private var titles: ArrayList<String>? = ArrayList<String>()

    override fun getFragment(): BaseFragment? {
        // A missing extra or a null intent yields 1. Type 1 shows TouYanFragment, type 2 shows
        // StockHotFragment, and any other type returns null.
        pageType=intent?.getIntExtra("pageType",1)?:1
        return when(pageType){
            PAGE_SELF->  TouYanFragment();
            PAGE_ACCOUNT->StockHotFragment();
            else -> null
        };
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles= arrayListOf<String>("晨光研究","股市热点","昵称修改","尊享服务","","我的关注")
        // Titles are indexed by pageType-1, so type 2 shows the second entry; type 5 maps to the
        // empty title.
        setTitile(titles!![pageType-1])
    }

    override fun onDestroy() {
        titles?.clear()
        // The list is emptied and dropped before the superclass teardown.
        titles=null
        super.onDestroy()
    }

}
