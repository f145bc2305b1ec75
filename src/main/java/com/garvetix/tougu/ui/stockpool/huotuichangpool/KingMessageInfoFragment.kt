/*
 * Loads the first 20 pool messages through KingViewModel's "kingMessage" key into a
 * KingChatAdapter and shows the empty view when the list is null or empty. The adapter calls
 * jumpPage with a label name, which opens KingInKingActivity on PAGE_KING_SELF with that name.
 */
package com.garvetix.tougu.ui.stockpool.huotuichangpool

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.JumpPageListener
import com.garvetix.tougu.adapter.KingChatAdapter

/**
 * 实战股池消息: the pool's latest stock messages; a tapped label opens 实战股池 on that label's tab.
 */
class KingMessageInfoFragment : ModuleFragment(), JumpPageListener {
    private var kingViewModel: KingViewModel? = null
    private var adapter: KingChatAdapter? = null

    override fun getContentId(): Int = R.layout.fragment_king_message_info

    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean = false

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        adapter = KingChatAdapter(requireContext(), this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.king_message_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        kingViewModel?.get<List<KingMessageData>?>("kingMessage")?.observe(this) {
            // A null post becomes an empty list, so old rows are cleared.
            adapter?.setList(it ?: listOf())
            adapter?.notifyDataSetChanged()
            requireView().findViewById<View>(R.id.ll_empty).visibility =
                if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        // Only page 1 with 20 items is requested, with no paging after it.
        kingViewModel?.getKingMessage(mapOf("pageNum" to 1, "pageSize" to 20))
    }

    /**
     * The label name is passed on unchanged as the item of the page to open.
     */
    override fun jumpPage(pageName: String) {
        KingInKingActivity.toUserActionItem(context, KingInKingActivity.PAGE_KING_SELF, pageName)
    }
}
