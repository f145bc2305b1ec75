/*
 * Lets the user choose a stock and pick up to three screenshots, then submit them as a reward
 * claim. Typing into stockEdit filters a stock list, loaded once through SearchViewModel, into a
 * drop-down. Choosing an entry records it in lastStock and asks MainViewModel to check it. Each
 * picked image goes into imageMap with an empty serverUrl. On submit, pending images upload one
 * per round trip, each uploadFile result calling checkAndUploadHttpData again, and only when none
 * is left is the form sent; success closes the page and opens the award history page.
 */
package com.garvetix.tougu.ui.setting.reward

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer

import com.luck.picture.lib.entity.LocalMedia
import com.garvetix.applibs.dialog.EditListPop
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.GlideEngine
import com.garvetix.applibs.until.PicListener
import com.garvetix.applibs.until.PictureSeleUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.UploadFile
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.qa.adapter.SearchStockPopAdapter
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils

import java.io.File

/**
 * The no-argument constructor leaves closeClickListener null, so closing finishes the host
 * activity; the secondary constructor at the end supplies a listener instead.
 */
class RewardUploadFragment() : ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_reward_upload

    /**
     * Holds the picker created by the most recent upload-card click; onActivityResult forwards
     * results to it, so only that latest picker receives them.
     */
    @JvmField
    var pictureSeleUtils: PictureSeleUtils? = null

    /**
     * One picked image: the local file path and, after upload, the server's url and name. An empty
     * serverUrl marks the image as still to upload.
     */
    data class ReqFile(var filePath: String, var serverUrl: String, var serverName: String)

    private var viewModel: MainViewModel? = null

    private var searchViewModel: SearchViewModel? = null

    private lateinit var editListPopAdapter: SearchStockPopAdapter

    private lateinit var editListPop: EditListPop<SearchItemData>

    private lateinit var mustArrayTxt: MutableList<View>

    private var closeClickListener: View.OnClickListener? = null

    /**
     * The stock chosen from the drop-down; null blocks submission, and a non-empty stock-check
     * message resets it to null.
     */
    private var lastStock: SearchItemData? = null

    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean = false

    /**
     * Views and the popup are set up before the observers, and the stock list is requested last,
     * because searchViewModel is only created in initHttp and the call would otherwise do nothing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        initPageView("上传截图")
        initListPop()
        initHttp()

        searchViewModel?.getStockListData()
    }

    /**
     * Whether each of the four must_item views is shown, by index: the first three are shown, the
     * fourth is hidden.
     */
    private val mustArray = arrayOf(true, true, true, false)

    @SuppressLint("NotifyDataSetChanged")
    private fun initPageView(title: String) {
        requireView().findViewById<TextView>(R.id.titleTxt).text = title

        requireView().findViewById<EditText>(R.id.stockEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Text that TextUtils.isNumber accepts searches by code prefix once it has four
            // characters, and text TextUtils.isChinese accepts searches by name prefix from two
            // characters. Any other text closes the list. Shorter matching text leaves the list as
            // it is, and no search runs unless the field has focus.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val editText = requireView().findViewById<EditText>(R.id.stockEdit)
                val str = editText.text.toString().trim()
                requireView().findViewById<ImageView>(R.id.clearImg).visibility = if (str.isNotEmpty()) View.VISIBLE else View.GONE
                if (TextUtils.isNumber(str)) {
                    if (str.length >= 4 && requireView().findViewById<EditText>(R.id.stockEdit).hasFocus()) {
                        if (!editListPop.isShow) {
                            editListPop.showFullDown(requireView().findViewById<EditText>(R.id.stockEdit))
                        }
                        filterEditStock("", str)
                    }
                } else if (TextUtils.isChinese(str)) {
                    if (str.length >= 2 && requireView().findViewById<EditText>(R.id.stockEdit).hasFocus()) {
                        if (!editListPop.isShow) {
                            editListPop.showFullDown(requireView().findViewById<EditText>(R.id.stockEdit))
                        }
                        filterEditStock(str, "")
                    }
                } else {
                    if (editListPop.isShow) {
                        editListPop.dismiss()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Empties the field and closes the drop-down; lastStock keeps its previous value.
        requireView().findViewById<ImageView>(R.id.clearImg).setOnAntiShakeClickListener {
            requireView().findViewById<EditText>(R.id.stockEdit).setText(null)
            editListPop.dismiss()
        }
        // Each card runs the same flow for its own imageMap key: permission check, a new picker,
        // then on a pick the entry is replaced by a fresh ReqFile with an empty serverUrl. A
        // re-picked image is therefore uploaded again on the next submit.
        requireView().findViewById<CardView>(R.id.upload1Cv).setOnAntiShakeClickListener {
            clickUploadImg {
                pictureSeleUtils = PictureSeleUtils(object : PicListener {
                    override fun onPick(path: MutableList<String>, local: MutableList<LocalMedia>) {
                        if (local.size > 0) {
                            val filePath = getFilePath(path, local)
                            imageMap[IMGKEY_PROFIT] = ReqFile(filePath, "", "")
                            GlideEngine.createGlideEngine()?.loadImage(requireActivity(), filePath, requireView().findViewById<ImageView>(R.id.upload1Img))
                        }
                    }
                })
                pictureSeleUtils?.toSelectImage(this, 1, ArrayList<LocalMedia>())
            }
        }

        // Same flow as the first card, for IMGKEY_IC and upload2Img.
        requireView().findViewById<CardView>(R.id.upload2Cv).setOnAntiShakeClickListener {
            clickUploadImg {
                pictureSeleUtils = PictureSeleUtils(object : PicListener {
                    override fun onPick(path: MutableList<String>, local: MutableList<LocalMedia>) {
                        if (local.size > 0) {
                            val filePath = getFilePath(path, local)
                            imageMap[IMGKEY_IC] = ReqFile(filePath, "", "")
                            GlideEngine.createGlideEngine()?.loadImage(requireActivity(), filePath, requireView().findViewById<ImageView>(R.id.upload2Img))
                        }
                    }
                })
                pictureSeleUtils?.toSelectImage(this, 1, ArrayList<LocalMedia>())
            }
        }

        // Same flow again, for the optional IMGKEY_STORAGE image and upload3Img.
        requireView().findViewById<CardView>(R.id.upload3Cv).setOnAntiShakeClickListener {
            clickUploadImg {
                pictureSeleUtils = PictureSeleUtils(object : PicListener {
                    override fun onPick(path: MutableList<String>, local: MutableList<LocalMedia>) {
                        if (local.size > 0) {
                            val filePath = getFilePath(path, local)
                            imageMap[IMGKEY_STORAGE] = ReqFile(filePath, "", "")
                            GlideEngine.createGlideEngine()?.loadImage(requireActivity(), filePath, requireView().findViewById<ImageView>(R.id.upload3Img))
                        }
                    }
                })
                pictureSeleUtils?.toSelectImage(this, 1, ArrayList<LocalMedia>())
            }
        }

        // Delegates to the listener from the secondary constructor when there is one, otherwise
        // finishes the host activity. Cancel and a successful submit both go through this click.
        requireView().findViewById<ImageView>(R.id.closeImg).setOnAntiShakeClickListener {
            if (closeClickListener != null) {
                closeClickListener?.onClick(it)
            } else {
                requireActivity().finish()
            }
        }

        requireView().findViewById<Button>(R.id.cancelBtn).setOnAntiShakeClickListener {
            requireView().findViewById<ImageView>(R.id.closeImg).performClick()
        }

        requireView().findViewById<Button>(R.id.submitBtn).setOnAntiShakeClickListener {
            checkAndUploadHttpData()
        }

        // Order matches mustArray, so index i of both refers to the same field.
        mustArrayTxt = mutableListOf<View>(
                requireView().findViewById<TextView>(R.id.must_item_1),
                requireView().findViewById<TextView>(R.id.must_item_2),
                requireView().findViewById<TextView>(R.id.must_item_3),
                requireView().findViewById<TextView>(R.id.must_item_4)
        )
        for (i in mustArray.indices) {
            mustArrayTxt[i].visibility = if (mustArray[i]) View.VISIBLE else View.GONE
        }

    }

    /**
     * Chooses the permission by API level: READ_MEDIA_IMAGES from Android 13 (TIRAMISU) up,
     * READ_EXTERNAL_STORAGE below. run is handed to checkAlbum as the block to execute.
     */
    internal fun clickUploadImg(run: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkAlbum(Manifest.permission.READ_MEDIA_IMAGES, "示例应用申请获取相册权限", "在下方弹窗中选择允许后，你可以在应用内使用上传截图功能。", "提示", "无法选择头像，请授予应用【相册】权限") {
                run()
            }
        } else {
            checkAlbum(Manifest.permission.READ_EXTERNAL_STORAGE, "示例应用申请获取存储权限", "在下方弹窗中选择允许后，你可以在应用内使用上传截图功能。", "提示", "无法选择头像，请授予应用【读写手机存储】权限") {
                run()
            }
        }
    }

    /**
     * Assumes both lists have at least one element, although callers check only local. Returns the
     * compressed path when the first item is compressed and has a non-empty compressPath, else the
     * first raw path. Debug builds log the size in whole kilobytes, e.g. 250000 bytes logs 244KB.
     */
    internal fun getFilePath(path: MutableList<String>, local: MutableList<LocalMedia>): String {
        var resultFilePath: String = path[0]
        if (local[0].isCompressed && !TextUtils.isEmpty(local[0].compressPath)) {
            resultFilePath = local[0].compressPath!!
            ZfLog.d(getTAG(), "获取压缩图片")
        }
        if (Apps.isDebug()) {
            val file = File(resultFilePath)
            ZfLog.d(getTAG(), "图片路径:${resultFilePath},大小:${file.length() / 1024}KB")
        }

        return resultFilePath
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initListPop() {
        // On a pick, the field shows the chosen stock, the list closes and focus leaves the field,
        // so later text changes fail the watcher's hasFocus check until the user taps the field
        // again. The stock is then sent for checking.
        editListPopAdapter = SearchStockPopAdapter(requireContext()) { pos, item, data ->
            lastStock = item
            editListPopAdapter.setEditTextStock(requireView().findViewById<EditText>(R.id.stockEdit), item)
            editListPop.dismiss()
            requireView().findViewById<EditText>(R.id.stockEdit).clearFocus()

            lastStock = item
            httpCheckStock(item.code)
        }
        // The popup is made non-focusable, which keeps focus on stockEdit while the list is open.
        editListPop = EditListPop<SearchItemData>(requireContext(), editListPopAdapter).apply {
            popupWindow?.isFocusable = false
        }
    }

    private fun initHttp() {
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        searchViewModel?.let { vm ->
            vm.get<List<SearchItemData>?>("searchAllData").let { liveData ->
                liveData.observe(this@RewardUploadFragment) {
                    // A non-empty result replaces the cached list that filterEditStock searches;
                    // null or empty keeps the old list and shows an error toast.
                    if (it != null && it.isNotEmpty()) {
                        editStockList.clear()
                        editStockList.addAll(it)
                    } else {
                        toast("股票/代码错误")
                    }
                }
            }
        }

        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        viewModel?.let { vm ->
            vm.get<ApiException>("userProfitCheckFail").let { liveData ->
                liveData.observe(this@RewardUploadFragment, object : Observer<ApiException> {
                    override fun onChanged(it: ApiException) {
                        // A failed check only shows the error; lastStock stays set, so submission
                        // remains possible.
                        requireView().findViewById<TextView>(R.id.stockWarnTxt).text = it.statusDesc
                    }
                })
            }

            vm.get<String?>("userProfitCheck").let { liveData ->
                liveData.observe(this@RewardUploadFragment, object : Observer<String?> {
                    override fun onChanged(it: String?) {
                        // A non-empty message means the stock was not accepted: lastStock is
                        // cleared, so submit asks for a stock again. Null or empty clears the
                        // warning text.
                        if (!it.isNullOrEmpty()) {
                            lastStock = null
                            requireView().findViewById<TextView>(R.id.stockWarnTxt).text = it
                        } else {
                            requireView().findViewById<TextView>(R.id.stockWarnTxt).text = it
                        }
                    }
                })
            }

            vm.get<ApiException>("uploadFileFail").let { liveData ->
                liveData.observe(this@RewardUploadFragment, object : Observer<ApiException> {
                    override fun onChanged(t: ApiException) {
                        // Clearing uploadingReq lets the next submit retry. The entry's serverUrl
                        // stays empty, so the same image is sent again.
                        uploadingReq = null
                        ToastUtils.toast(requireContext(), t.statusDesc)
                    }
                })
            }

            vm.get<UploadFile>("uploadFile").let { liveData ->
                liveData.observe(this@RewardUploadFragment, object : Observer<UploadFile> {
                    override fun onChanged(t: UploadFile) {
                        // The response belongs to the entry that checkAndUploadHttpData sent. An
                        // image picked meanwhile is a new entry and keeps an empty serverUrl.
                        val imgReq = uploadingReq
                        uploadingReq = null
                        imgReq?.serverUrl = t.url
                        imgReq?.serverName = t.name

                        // Uploads the next entry that still has an empty serverUrl or, when none
                        // remain, submits the form.
                        checkAndUploadHttpData()
                    }
                })
            }

            vm.get<ApiException>("userProfitUploadFail").let { liveData ->
                liveData.observe(this@RewardUploadFragment) {
                    ToastUtils.toast(requireContext(), it.statusDesc)
                }
            }

            vm.get<Any?>("userProfitUpload").let { liveData ->
                liveData.observe(this@RewardUploadFragment) {
                    ToastUtils.toast(requireContext(), "提交成功")

                    // Closing runs through closeImg, so it uses closeClickListener or finishes the
                    // activity, and the award history page opens afterwards.
                    requireView().findViewById<ImageView>(R.id.closeImg).performClick()
                    AppWebActivity.toAppWeb(requireContext(), WebHttpUrls.getH5Url("app/vite/index.html#/awardHistory"))
                }
            }

        }
    }

    private fun filterEditStock(keyWordName: String, keyWordCode: String) {
        // A non-empty keyWordName filters by name prefix, otherwise keyWordCode filters by code
        // prefix.
        val newList = editStockList.filter { data ->
            if (keyWordName != "") data.name.startsWith(keyWordName)
            else data.code.startsWith(keyWordCode)
        }
        editListPopAdapter.list.clear()
        editListPopAdapter.list.addAll(newList)
        editListPopAdapter.notifyDataSetChanged()

        if (newList.isEmpty()) editListPop.dismiss()
        else {
            // The drop-down shows at most four 45dp rows: 7 matches give 4 × 45 = 180dp, 2 matches
            // give 90dp.
            editListPop.setHeight(Math.min(4, newList.size) * DisplayUtil.dpToPxInt(45))
        }
    }

    private fun httpUploadReward() {
        // Runs only after every present image has a serverUrl; storageImg is optional.
        val reqMap = mutableMapOf<String, Any>().apply {
            put("icImg", imageMap[IMGKEY_IC]?.serverUrl!!)
            put("profitImg", imageMap[IMGKEY_PROFIT]?.serverUrl!!)
            if (imageMap[IMGKEY_STORAGE] != null) put("storageImg", imageMap[IMGKEY_STORAGE]?.serverUrl!!)
            // Sends the part of the code before its first dot, e.g. "1234.AB" sends "1234".
            put("stock", lastStock!!.code.subSequence(0, lastStock!!.code.indexOf(".")))
            put("stockName", lastStock!!.name)
        }
        viewModel?.userProfitUpload(reqMap)
    }

    private fun httpCheckStock(stockNum: String) {
        viewModel?.userProfitCheck(stockNum)
    }

    private fun httpUploadFile(filePath: String) {
        viewModel?.uploadFile(filePath)
    }

    // Uploads the pending images one at a time; once all have a server URL, submits the form.
    private fun checkAndUploadHttpData() {
        // Checks stock, then the profit screenshot, then the IC screenshot, with a toast for the
        // first one missing. While uploadingReq is set an upload is in flight and the call does
        // nothing. Otherwise the first entry with an empty serverUrl is uploaded, in the order
        // profit, IC, storage. A missing storage entry gives null, which is not equal to "", so it
        // is skipped.
        if (lastStock == null) {
            ToastUtils.toast(requireContext(), "请输入股票名称")
        } else if (imageMap[IMGKEY_PROFIT] == null) {
            ToastUtils.toast(requireContext(), "请选择个股收益截图")
        } else if (imageMap[IMGKEY_IC] == null) {
            ToastUtils.toast(requireContext(), "请选择老师投教截图")
        } else if (uploadingReq == null) {
            if (imageMap[IMGKEY_PROFIT]?.serverUrl == "") {
                uploadingReq = imageMap[IMGKEY_PROFIT]
                httpUploadFile(imageMap[IMGKEY_PROFIT]?.filePath!!)
            } else if (imageMap[IMGKEY_IC]?.serverUrl == "") {
                uploadingReq = imageMap[IMGKEY_IC]
                httpUploadFile(imageMap[IMGKEY_IC]?.filePath!!)
            } else if (imageMap[IMGKEY_STORAGE]?.serverUrl == "") {
                uploadingReq = imageMap[IMGKEY_STORAGE]
                httpUploadFile(imageMap[IMGKEY_STORAGE]?.filePath!!)
            } else {
                httpUploadReward()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pictureSeleUtils?.onActivityResult(requestCode, resultCode, data, requireContext())
    }

    /**
     * Keys into imageMap, one per upload card.
     */
    internal val IMGKEY_IC = "img_ic"
    internal val IMGKEY_PROFIT = "img_profit"
    internal val IMGKEY_STORAGE = "img_storage"

    /**
     * Stock list from searchAllData, read by filterEditStock.
     */
    private var editStockList: MutableList<SearchItemData> = mutableListOf()
    private var imageMap: MutableMap<String, ReqFile> = mutableMapOf()

    /**
     * The imageMap entry whose upload is in flight. It is the same object as the map entry, so the
     * uploadFile observer writes the server url into the map entry directly.
     */
    private var uploadingReq: ReqFile? = null

    /**
     * Supplies closeClickListener, which then handles the close button, cancel and the close after
     * a successful submit instead of finishing the activity.
     */
    constructor(closeClick: View.OnClickListener) : this() {
        this.closeClickListener = closeClick
    }
}
