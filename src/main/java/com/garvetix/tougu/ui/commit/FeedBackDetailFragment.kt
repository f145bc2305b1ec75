/*
 * Shows one past feedback entry read-only: the fragment asks CommitInfoViewModel for the entry's
 * detail, then fills the text fields, the selected category chip and the attached image grid once
 * the result is posted. The suggestId comes from the fragment arguments, and changeChoose restyles
 * the three category chips so that one, or none, is highlighted.
 */
package com.garvetix.tougu.ui.commit

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.MyGridView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.SuggestDetailData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SuggestImgAdapter

class FeedBackDetailFragment : ModuleFragment() {

    private var param:MutableMap<String, Any> = mutableMapOf()
    private var viewModel:CommitInfoViewModel? = null
    private var imgAdapter :  SuggestImgAdapter? = null

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun getContentId(): Int {
        return R.layout.fragment_feedback_detail
    }
    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, CommitInfoViewModel::class.java)
        super.initView()
    }
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Highlights the first chip so a category looks selected before the detail arrives.
        changeChoose(1)
        imgAdapter = SuggestImgAdapter(requireContext())
        requireView().findViewById<MyGridView>(R.id.mygridview).adapter = imgAdapter

        // A missing argument, or a missing arguments bundle, falls back to suggestId 1.
        param["suggestId"] = arguments?.getInt("suggestId",1)?:1
        viewModel?.getHistorySuggestDetail(param)
        // The key must match the one CommitInfoViewModel posts under; that method posts the whole
        // Result, so fields are read through it?.data.
        viewModel?.get("getHistorySuggestDetail")?.observe(this, Observer<Result<SuggestDetailData>> {
            requireView().findViewById<TextView>(R.id.feedback_suggest).text = it?.data?.content
            requireView().findViewById<TextView>(R.id.feedback_tel).text = it?.data?.phone
            // A null detail or a null suggestTitleId selects chip 1.
            val chooseIndex = it?.data?.suggestTitleId?:1
            changeChoose(chooseIndex)
            //判断附件图片
            val photos = it?.data?.img
            // img holds a comma-separated list of images; a null or empty value hides the photo
            // row.
            if( photos.isNullOrEmpty()){
                requireView().findViewById<LinearLayout>(R.id.ll_photo).visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_photo).visibility = View.VISIBLE
                // For example "a.jpg,b.jpg" gives two grid items; a trailing comma would add an
                // empty entry.
                val list = photos.split(",") as MutableList<String>
                imgAdapter?.setList(list)
                imgAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Resets all three chips to the grey background and text, then highlights the one for index: 1
     * is tv_suggest, 2 is tv_error and 3 is tv_question; any other index leaves all three grey.
     */
    private fun changeChoose(index:Int){
        requireView().findViewById<TextView>(R.id.tv_suggest).setBackgroundResource(R.drawable.bg_white_000000_30_5radius)
        requireView().findViewById<TextView>(R.id.tv_error).setBackgroundResource(R.drawable.bg_white_000000_30_5radius)
        requireView().findViewById<TextView>(R.id.tv_question).setBackgroundResource(R.drawable.bg_white_000000_30_5radius)
        requireView().findViewById<TextView>(R.id.tv_question).setTextColor(requireActivity().resources.getColor(R.color.black_000000_50))
        requireView().findViewById<TextView>(R.id.tv_error).setTextColor(requireActivity().resources.getColor(R.color.black_000000_50))
        requireView().findViewById<TextView>(R.id.tv_suggest).setTextColor(requireActivity().resources.getColor(R.color.black_000000_50))
        when(index){
            1->{
                requireView().findViewById<TextView>(R.id.tv_suggest).setBackgroundResource(R.drawable.bg_white_007aff_5radius)
                requireView().findViewById<TextView>(R.id.tv_suggest).setTextColor(requireActivity().resources.getColor(R.color.blue_007AFF_100))
            }
            2->{
                requireView().findViewById<TextView>(R.id.tv_error).setBackgroundResource(R.drawable.bg_white_007aff_5radius)
                requireView().findViewById<TextView>(R.id.tv_error).setTextColor(requireActivity().resources.getColor(R.color.blue_007AFF_100))
            }
            3->{
                requireView().findViewById<TextView>(R.id.tv_question).setBackgroundResource(R.drawable.bg_white_007aff_5radius)
                requireView().findViewById<TextView>(R.id.tv_question).setTextColor(requireActivity().resources.getColor(R.color.blue_007AFF_100))
            }
        }
    }
}
