/*
 * Hosts one second-level screen chosen by the pageType extra: toSelf starts it with that extra,
 * getFragment maps the value to a fragment, and initCreate picks the title from it.
 */
package com.garvetix.tougu.ui.second

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class SecondActivity:ModuleActivity() {

    //1:投研 2：股票热点 3:昵称修改 4：客户服务 6：关注
    private var pageType:Int=0
    private var titles: ArrayList<String>? = arrayListOf()
    companion object{
        //标识
        const val PAGE_SELF:Int = 0x000001//投研
        const val PAGE_ACCOUNT:Int = 0x000002//股票热点
        const val PAGE_EDIT_NAME:Int = 0x000003//昵称修改
        const val PAGE_KF_SERVICE:Int = 0x000004//尊享服务
        const val PAGE_BIND_PHONE:Int = 0x000005
        const val PAGE_MY_FOLLOW:Int = 0x000006

        fun toSelf(context: Context?, pageType: Int) {
            val intent = Intent(context, SecondActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }

        fun toSelf(context: Context?, intent: Intent) {
            context?.startActivity(intent)
        }
    }


    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)

        // Indexed by pageType - 1: 1 gives 示例投研, 2 gives 股市热点 and 6 gives 我的关注, while 5 has an
        // empty title.
        titles = arrayListOf("示例投研","股市热点","昵称修改","尊享服务","","我的关注")

        // pageType is only assigned in getFragment, so this lookup needs that call to have run
        // first; a value of 0 would index -1.
        setTitile(titles!![pageType-1])

        setBlueBar()
    }

    override fun getFragment(): BaseFragment? {
        pageType = intent?.getIntExtra("pageType", PAGE_SELF) ?:PAGE_SELF
        // Only types 1 and 2 have a fragment here; any other value returns null.
        return when(pageType){
            PAGE_SELF-> TouYanFragment()
            PAGE_ACCOUNT-> StockHotFragment()
            else-> null
        }
    }

    override fun onDestroy() {
        titles?.clear()
        titles=null
        super.onDestroy()
    }
}
