/*
 * Runs a feedback screen: the user picks a category, writes a description, attaches up to four
 * photos and submits. Setup fills the three category buttons and a help list from two view-model
 * requests, whose results arrive as LiveData looked up by string key. On submit, each photo is
 * uploaded first and its URL appended to imgsUp; the suggestion request goes out after the last
 * index's upload result is observed, or at once if there are no photos. Photo picks and deletions
 * keep imgs in step with the NinePhotoLayout so that indexes match the per-photo upload keys.
 */
package com.garvetix.tougu.ui.commit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.garvetix.appmodule.base.ModulePicFragment
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.data.SuggestItem
import com.garvetix.appmodule.data.UpImgData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.subscribe.LiveSubscribe
import com.garvetix.applibs.ninephoto.NinePhotoLayout
import com.garvetix.applibs.until.AppUntil
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FeedBackAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class FeedBackFragment : ModulePicFragment() {
    override fun getContentId(): Int {
        return R.layout.fragment_feedback
    }

    private var viewModel: CommitInfoViewModel? = null
    override fun initView() {
        // Both view models are obtained before super.initView(), so they exist when the base setup
        // runs.
        viewModel = AppUntil.obtainViewModel(this, CommitInfoViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        setBaseUpdata(viewModel)
        super.initView()
    }

    private var mainViewModel: MainViewModel? = null
    private var adapter: FeedBackAdapter? = null
    /**
     * type picks which button is highlighted; typeid is the id sent as suggestTitleId, and it
     * defaults to 1 until a button maps it to a server id.
     */
    private var type = 1
    private var typeid = 1
    private val param: MutableMap<String, Any> = LinkedHashMap()
    private val param2: MutableMap<String, Any> = LinkedHashMap()
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val ninePhotoLayout = requireView().findViewById<NinePhotoLayout>(R.id.feedback_photo)
        ninePhotoLayout.setAddItemListener(this)
        ninePhotoLayout.setRemoveItemListener(this)
        requireView().findViewById<EditText>(R.id.feedback_suggest).addTextChangedListener(this)
        requireView().findViewById<TextView>(R.id.feedback_bnt).setOnClickListener {
            upInfo()
            initHttp()
        }
        // Runs once at setup so the button starts disabled while the field is empty.
        check()

        requireView().findViewById<TextView>(R.id.tv_suggest).setOnAntiShakeClickListener {
            type = 1
            // If fewer categories are loaded than this button's index, typeid keeps its previous
            // value. For example, with an empty suggestItem it stays 1.
            typeid = suggestItem?.getOrNull(0)?.id ?: typeid
            changeChoose(type)
        }
        requireView().findViewById<TextView>(R.id.tv_error).setOnAntiShakeClickListener {
            type = 2
            typeid = suggestItem?.getOrNull(1)?.id ?: typeid
            changeChoose(type)
        }
        requireView().findViewById<TextView>(R.id.tv_question).setOnAntiShakeClickListener {
            type = 3
            typeid = suggestItem?.getOrNull(2)?.id ?: typeid
            changeChoose(type)
        }

        // The same map is used as the request parameters for both the help list and the category
        // list.
        param.put("columnId", 121)
        param.put("page", 1)
        param.put("size", 20)
        mainViewModel?.getNewListData(param)
        viewModel?.getSuggestClazz(param)

        viewModel?.get<List<SuggestItem>>("getSuggestClazz")?.observe(this, Observer {
            // Categories are applied only when exactly three arrive, one per button; any other
            // count leaves the default labels and an empty suggestItem.
            if (it.size == 3) {
                suggestItem = it
                requireView().findViewById<TextView>(R.id.tv_suggest).text = (it.get(0).suggestTitle)
                requireView().findViewById<TextView>(R.id.tv_error).text =(it.get(1).suggestTitle)
                requireView().findViewById<TextView>(R.id.tv_question).text = (it.get(2).suggestTitle)
            }
        })

        mainViewModel?.get<List<SelfRecord>>("getNewListData")?.observe(
            this, Observer {
                // Each non-empty result builds a new adapter; an empty list leaves whatever list
                // is already shown.
                if (it.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_help).layoutManager=LinearLayoutManager(requireContext())
                    adapter=FeedBackAdapter(requireContext())
                    requireView().findViewById<RecyclerView>(R.id.rv_help).adapter=adapter
                    adapter?.setList(it)
                    adapter?.notifyDataSetChanged()
                }
            })
    }

    private var suggestItem: List<SuggestItem>? = java.util.ArrayList()

    /**
     * All three buttons are first reset to the unselected style, then only the one matching type
     * is highlighted; a type outside 1 to 3 leaves none highlighted.
     */
    private fun changeChoose(type: Int) {
        // The description area and divider become visible on the first category tap and stay
        // visible.
        requireView().findViewById<LinearLayout>(R.id.ll_des).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_suggest)
            .setBackgroundResource(R.drawable.bg_white_000000_30_5radius)
        requireView().findViewById<TextView>(R.id.tv_error)
            .setBackgroundResource(R.drawable.bg_white_000000_30_5radius)
        requireView().findViewById<TextView>(R.id.tv_question)
            .setBackgroundResource(R.drawable.bg_white_000000_30_5radius)
        requireView().findViewById<TextView>(R.id.tv_question)
            .setTextColor(requireActivity().resources.getColor(R.color.black_000000_85))
        requireView().findViewById<TextView>(R.id.tv_error)
            .setTextColor(requireActivity().resources.getColor(R.color.black_000000_85))
        requireView().findViewById<TextView>(R.id.tv_suggest)
            .setTextColor(requireActivity().resources.getColor(R.color.black_000000_85))
        if (type == 1) {
            requireView().findViewById<TextView>(R.id.tv_suggest)
                .setBackgroundResource(R.drawable.bg_3c7ce6_2radius)
            requireView().findViewById<TextView>(R.id.tv_suggest)
                .setTextColor(requireActivity().resources.getColor(R.color.white))
        } else if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_error)
                .setBackgroundResource(R.drawable.bg_3c7ce6_2radius)
            requireView().findViewById<TextView>(R.id.tv_error)
                .setTextColor(requireActivity().resources.getColor(R.color.white))
        } else if (type == 3) {
            requireView().findViewById<TextView>(R.id.tv_question)
                .setBackgroundResource(R.drawable.bg_3c7ce6_2radius)
            requireView().findViewById<TextView>(R.id.tv_question)
                .setTextColor(requireActivity().resources.getColor(R.color.white))
        }
    }


    /**
     * Only shows a toast when the trimmed text is blank.
     */
    private fun upInfo() {
        val suggest: String = requireView().findViewById<EditText>(R.id.feedback_suggest)
            .text.toString().trim()
        if (AppUntil.isStrNull(suggest)) {
            toast("请描述您的问题或意见")
        }
    }

    var imgs: MutableList<String> = ArrayList()
    var imgsUp: String = ""
    /**
     * imgsUp is reset on each submit so URLs from an earlier attempt are not sent again.
     */
    private fun initHttp() {
        imgsUp = ""
        if (imgs.size > 0) {
            toast("上传图片中")
            // Photo indexes are emitted on the io scheduler; each uploadPhoto call gets its index
            // as "position", and its result is read later under the key "uploadPhoto" plus that
            // index.
            composedDisposable.add(Observable.fromIterable(imgs.indices)
                .map { index ->
                    val uploadParams: MutableMap<String, Any> = LinkedHashMap()
                    uploadParams.clear()
                    uploadParams["position"] = index
                    // The Unit fallback keeps map from producing null when viewModel is gone,
                    // since RxJava rejects null values.
                    viewModel?.uploadPhoto(uploadParams, imgs.get(index)) ?: Unit
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A failed upload (e.g. no network) is shown as the requests' failure message.
                .subscribe({}, { toast(LiveSubscribe.toApiException(it).statusDesc) })) //添加到管理中心里

            for (index in imgs.indices) {
                // Repeated taps reuse the same keys, so an index that already has an observer is
                // skipped to avoid appending its URL twice.
                if (viewModel?.get<Result<UpImgData>>("uploadPhoto$index")?.hasObservers() == true) continue
                viewModel?.get<Result<UpImgData>>("uploadPhoto$index")
                    ?.observe(this, object : Observer<Result<UpImgData>> {
                        override fun onChanged(t: Result<UpImgData>) {
                            // URLs are joined with commas in the order the observers fire. For
                            // example, results "a" then "b" give "a,b", and a result with no url
                            // adds an empty entry.
                            if (imgsUp.equals("")) {
                                imgsUp = t.data?.url ?: ""
                            } else {
                                imgsUp = imgsUp + "," + (t.data?.url ?: "")
                            }
                            // The suggestion is sent when the observer for the last index fires.
                            if (index == imgs.size - 1) {
                                upSuggest()
                            }
                        }
                    })
            }
        } else {
            upSuggest()
        }
    }

    fun upSuggest() {
        val suggestParams: MutableMap<String, Any> = LinkedHashMap()
        val suggest: String =
            requireView().findViewById<EditText>(R.id.feedback_suggest).getText().toString().trim()
        suggestParams["content"] = suggest
        // phone, serialNumber and remark are always sent as empty strings.
        suggestParams["phone"] = ""
        suggestParams["suggestTitleId"] = typeid
        suggestParams["serialNumber"] = ""
        suggestParams["remark"] = ""
        suggestParams["img"] = imgsUp
        viewModel?.addSuggest(suggestParams)
        // This observer is registered on every call; when an addSuggest result arrives it shows a
        // success toast and closes the host activity.
        viewModel?.get<List<SuggestItem>>("addSuggest")?.observe(this, Observer {
            ToastUtils.toast(requireActivity(), "问题提交成功！我们将尽快为您处理并回复，谢谢您的耐心等待。")
            activity?.finish()
        })
    }

    override fun onDeleteItem(
        position: Int,
        model: String?,
        models: java.util.ArrayList<String>?
    ) {
        super.onDeleteItem(position, model, models)
        // The item is removed from the layout and from imgs at the same position, so the remaining
        // indexes still line up for the upload keys.
        requireView().findViewById<NinePhotoLayout>(R.id.feedback_photo).removeItem(position)
        imgs.removeAt(position)
    }

    override fun onPick(path: MutableList<String>, media: MutableList<LocalMedia>) {
        super.onPick(path, media)
        var count = 0
        val list: ArrayList<String> = ArrayList()
        // path and media are paired by position through count, so media must hold at least as many
        // entries as path.
        for (s in path) {
            val filePath = picUtils?.getFilePath(s, media.get(count))
            // Paths that resolve to empty are dropped, so list can be shorter than path.
            if (!TextUtils.isEmpty(filePath)) {
                list.add(filePath!!)
            }
            count++
        }
        requireView().findViewById<NinePhotoLayout>(R.id.feedback_photo).setData(ArrayList(list))
        // A new pick replaces all earlier selections rather than adding to them.
        imgs.clear()
        imgs.addAll(list)
    }

    override fun afterTextChanged(s: Editable?) {
        check()
    }

    private fun check() {
        // Whitespace-only input counts as empty, so the submit button stays disabled and
        // unselected.
        val isEditNotNull: Boolean =
            !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.feedback_suggest).getText()
                .toString().trim())
        requireView().findViewById<TextView>(R.id.feedback_bnt).isClickable = isEditNotNull
        requireView().findViewById<TextView>(R.id.feedback_bnt).isSelected = isEditNotNull
    }

    override fun onPageDestroy() {
        // After this, every viewModel?. call in pending callbacks does nothing.
        viewModel = null
        super.onPageDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() cancels any upload chain still running while keeping the container usable if the
        // view is created again.
        composedDisposable.clear()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun getMaxCount(): Int {
        return 4
    }

    /**
     * Created lazily on first use in initHttp or onDestroyView.
     */
    private val composedDisposable: CompositeDisposable by lazy { CompositeDisposable() }
}
