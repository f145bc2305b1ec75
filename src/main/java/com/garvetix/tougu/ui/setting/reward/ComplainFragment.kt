/*
 * Runs the customer complaint screen. The user picks a complaint type from a fixed list, enters
 * details, can attach up to UPLOAD_MAX_IMG images, and can dial hotline numbers read from
 * StatisticsCons.imgUrls. recyclerList and selectImgList are kept in parallel: recyclerList holds
 * the image paths plus a trailing "add" sentinel while there is room for more, and selectImgList
 * holds the LocalMedia objects in the same order. On submit, httpUploadFile uploads the images one
 * at a time, caching each result in uploadFileMap, then calls httpUpload, which posts the form and
 * closes the activity. The title bar fades in as the AppBarLayout scrolls.
 */
package com.garvetix.tougu.ui.setting.reward

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.entity.LocalMedia
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PicListener
import com.garvetix.applibs.until.PictureSeleUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.UploadFile
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import com.garvetix.tougu.weiget.dialog.comm.PopListDialog2
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import kotlin.math.max

//客户投诉中心
class ComplainFragment : ModuleFragment() {
    /**
     * Stays null until initHttp assigns it, so every viewModel?. call made before then does
     * nothing.
     */
    private var viewModel: MainViewModel? = null

    override fun getContentId(): Int {
        return R.layout.fragment_complain
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    //初始化
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        //头部padding
        requireView().findViewById<FrameLayout>(R.id.headerGp)
            .setPadding(0, DisplayUtil.getTitleAllHeight(), 0, 0)

        //标题
        initTitleBlackAndWhite("客户投诉中心", "")
        // Sets the starting status-bar text state; it matches the scroll listener's choice for
        // alpha at or below 0.5, since the title starts at alpha 0.
        DisplayUtil.changeStatusTxtColor(this, false)

        //图片上传
        initRecycler()
        //初始化逻辑网络
        initHttp()
        //初始化页面控件点击
        initPageView()

        // Runs after initHttp, so viewModel is already assigned here.
        viewModel?.userProfitSuccess()
    }

    private fun initPageView() {
        //提交
        (requireView().findViewById<Button>(R.id.submitBtn)).setOnAntiShakeClickListener {
            // Trimmed, so surrounding whitespace does not count toward the length check; "  abc  "
            // counts as 3 characters.
            val content = requireView().findViewById<EditText>(R.id.contentEdit).text.toString().trim()
            val typeTxt = requireView().findViewById<TextView>(R.id.typeTxt).text
            // Only the type picker below writes typeTxt, so empty text means no type has been
            // chosen yet.
            if (typeTxt == "") {
                ToastUtils.toast(requireContext(), "请选择投诉类型")
            } else if (content == "") {
                ToastUtils.toast(requireContext(), "请输入投诉详情")
            } else if (content.length < 10) {
                // Only the lower bound of 10 characters is checked here.
                ToastUtils.toast(requireContext(), "投诉详情：字数限制10~500")
            } else {
                // Uploads any pending images first; that chain then calls httpUpload to submit the
                // form.
                httpUploadFile()
            }
        }

        //电话
        (requireView().findViewById<TextView>(R.id.callBtn)).setOnAntiShakeClickListener {
            val tellList = mutableListOf<TellData>()

            run {
                // Only the first entry whose dictType is "complaint_telephone" is used, because
                // return@run leaves the loop after it. An empty dictValue adds no numbers.
                StatisticsCons.imgUrls.forEach {
                    if ("complaint_telephone" == it.dictType) {
                        if (TextUtils.isEmpty(it.dictValue)) {

                        } else {
                            val value = it.dictValue
                            // dictValue must be a JSON object; the keys tel1 and tel2 are each
                            // optional and add one entry each when present.
                            val jsonObj: JSONObject = JSONObject(value)
                            if (jsonObj.has("tel1")) {
                                val tel1 = jsonObj.getString("tel1")
                                tellList.add(TellData("热线一：", tel1))
                            }
                            if (jsonObj.has("tel2")) {
                                val tel2 = jsonObj.getString("tel2")
                                tellList.add(TellData("热线二：", tel2))
                            }
                        }
                        return@run
                    }
                }
            }


            // No hotline numbers configured means no dialog is shown.
            if (tellList.size == 0) {
                return@setOnAntiShakeClickListener
            }
            PopListDialog2(
                requireContext(), tellList, object :
                    PopListDialog2.OnListener<TellData> {
                    override fun onSelect(postion: Int, obj: TellData?) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to start the call.
                        val intent = Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:" + obj?.tell)
                            )
                        requireActivity().startActivity(intent)
                    }
                }).show()
        }

        //投诉类型
        (requireView().findViewById<TextView>(R.id.typeTxt)).setOnAntiShakeClickListener {
            // Fixed list of complaint types; the chosen string becomes the typeTxt text that
            // submit validation and httpUpload read.
            val list = mutableListOf<String>()
            list.add("服务态度")
            list.add("服务质量")
            list.add("服务操作")
            list.add("APP体验不好")
            PopListDialog2(
                requireContext(),
                list,
                object : PopListDialog2.OnListener<String> {
                    override fun onSelect(postion: Int, obj: String?) {
                        requireView().findViewById<TextView>(R.id.typeTxt).setText(obj)
                    }
                }).show()

        }
        // Returns false, so the touch still reaches the views underneath; on ACTION_DOWN the
        // keyboard is hidden when isShouldHideKeyBord approves for the content field and this
        // event.
        requireView().findViewById<View>(R.id.closeInputGp).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        if (isShouldHideKeyBord(requireView().findViewById<EditText>(R.id.contentEdit), event)) {
                            hideSoftInput()
                        }
                    }
                }
                return false;
            }
        })
    }

    /**
     * Hotline entry for the picker dialog: the label plus the phone number that is dialled.
     */
    inner class TellData(val name: String, val tell: String) {
        override fun toString(): String {
            // Joins label and number directly, e.g. "热线一：" followed by the number.
            return name + tell
        }
    }

    private var recyclerAdapter: SimpleBaseAdapter<String>? = null
    /**
     * Paths of the selected images, followed by an "add" sentinel while fewer than UPLOAD_MAX_IMG
     * are selected.
     */
    var recyclerList = mutableListOf<String>()
    /**
     * Kept as a field so onActivityResult can forward picker results to the same instance.
     */
    var pictureSeleUtils: PictureSeleUtils? = null
    /**
     * Index-aligned with recyclerList: entry i here is the media for path i there.
     */
    var selectImgList: MutableList<LocalMedia> = mutableListOf()

    private fun initRecycler() {
        // Starts with only the add tile, so recyclerList.size > 1 later means at least one image
        // is selected.
        recyclerList.add("add")//放入添加按钮
        recyclerAdapter = object : SimpleBaseAdapter<String>(requireContext(), R.layout.item_complain_img) {
                override fun onConvert(
                    holder: ItemView?,
                    item: String,
                    position: Int,
                    itemCount: Int
                ) {
                    val delImg = holder?.getView<View>(R.id.delImg)
                    val imgImg = holder?.getView<View>(R.id.imgImg) as ImageView?

                    if (item == "add") {
                        delImg?.visibility = View.GONE
                        imgImg?.setImageResource(R.drawable.img_complain_add)
                    } else {
                        delImg?.visibility = View.VISIBLE
                        Glide.with(requireContext())
                            .load(item)
                            .error(R.mipmap.img_load_fail)
                            .into(imgImg!!)
                    }

                    holder?.itemView?.let {
                        it.setOnAntiShakeClickListener {
                            if (item == "add") {
                                //跳转选择图片
                                clickUploadImg {
                                    //图片选择器
                                    pictureSeleUtils = PictureSeleUtils(object : PicListener {
                                        override fun onPick(
                                            path: MutableList<String>,
                                            local: MutableList<LocalMedia>
                                        ) {
                                            // Both lists are replaced with the picker's full
                                            // result rather than appended to. For example, picking
                                            // 2 images gives ["p1","p2","add"], while picking 3
                                            // gives ["p1","p2","p3"] with no add tile.
                                            selectImgList.clear()
                                            recyclerList.clear()

                                            selectImgList.addAll(local)
                                            recyclerList.addAll(path)
                                            if (recyclerList.size < UPLOAD_MAX_IMG) {//最大图片数量，超过不能添加
                                                recyclerList.add("add")
                                            }
                                            recyclerAdapter?.notifyDataSetChanged()
                                        }
                                    })
                                    // Passes the current selection and the cap of UPLOAD_MAX_IMG
                                    // to the picker.
                                    pictureSeleUtils?.toSelectImage(
                                        this@ComplainFragment,
                                        UPLOAD_MAX_IMG,
                                        selectImgList
                                    )
                                }
                            } else {
                                //预览图片
                                var list = ArrayList<String>();
                                // Drops the add tile from the preview list. With 3 images there is
                                // no sentinel, so the first 3 entries are taken; ["p1","p2","add"]
                                // gives subList(0, 2).
                                list.addAll(recyclerList.subList(0, if (selectImgList.size == UPLOAD_MAX_IMG) UPLOAD_MAX_IMG else recyclerList.size - 1))
                                PhotoPreActivity.previewPhotos(requireContext(), list, position)
                            }
                        }
                    }

                    delImg?.let {
                        it.setOnAntiShakeClickListener {
                            // When the list is full there is no add tile, so one is appended
                            // before removal. For example, [p1,p2,p3] with index 1 deleted becomes
                            // [p1,p2,p3,add] and then [p1,p3,add].
                            if (selectImgList.size == UPLOAD_MAX_IMG) {
                                recyclerList.add("add")
                            }
                            recyclerList.removeAt(position)
                            // Removes the same index from both lists to keep them aligned;
                            // notifyDataSetChanged rebinds every tile, so each captured position
                            // is refreshed.
                            selectImgList.removeAt(position)
                            recyclerAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
            .apply { setList(recyclerList) }
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            // Image tiles scroll horizontally.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = recyclerAdapter
            addItemDecoration(
                LinearLayoutDecoration(
                    32, 0, 0, 0
                )
            )
        }
    }

    //点击图片上传
    fun clickUploadImg(run: () -> Unit) {
        // From API 33 (TIRAMISU) image access uses READ_MEDIA_IMAGES, and older versions use
        // READ_EXTERNAL_STORAGE; `run` goes to checkAlbum along with the prompt texts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkAlbum(
                Manifest.permission.READ_MEDIA_IMAGES,
                "示例应用申请获取相册权限",
                "在下方弹窗中选择允许后，你可以在应用内使用上传截图功能。",
                "提示",
                "无法选择头像，请授予应用【相册】权限"
            ) { run() }
        } else {
            checkAlbum(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "示例应用申请获取存储权限",
                "在下方弹窗中选择允许后，你可以在应用内使用上传截图功能。",
                "提示",
                "无法选择头像，请授予应用【读写手机存储】权限"
            ) { run() }
        }
    }

    /**
     * Returns the compressed file path when the media was compressed and that path is non-empty;
     * otherwise returns the original path.
     */
    private fun getFilePath(path: String, local: LocalMedia): String {
        var filePath = path
        if (local.isCompressed && !TextUtils.isEmpty(local.compressPath)) {
            filePath = local.compressPath
            ZfLog.d(getTAG(), "获取压缩图片")
        }
        if (Apps.isDebug()) {
            val file = File(filePath)
            // Size is in whole KB by integer division, so 1536 bytes logs as 1KB.
            ZfLog.d(getTAG(), "图片路径:$filePath,大小:${file.length()/1024}KB")
        }
        return filePath
    }

    //选择器回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the picker, whose PicListener then refreshes both lists.
        pictureSeleUtils?.onActivityResult(requestCode, resultCode, data, requireContext())
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
    }

    /**
     * Caps both the number of image tiles and the picker's selection.
     */
    private val UPLOAD_MAX_IMG = 3
    /**
     * Caches upload results by local path. A resubmission after a failed upload skips images
     * already sent, and httpUpload reads their URLs from here.
     */
    private val uploadFileMap = mutableMapOf<String, UploadFile>()

    /**
     * Uploads at most one image per call. It finds the first path not yet in uploadFileMap and
     * starts its upload; the success callback stores the result and calls this method again. When
     * nothing is left, it calls httpUpload. With two images the sequence is: upload p1, upload p2,
     * then submit.
     */
    private fun httpUploadFile() {
        if (recyclerList.size > 1) {//已选择图片
            for (i in 0 until selectImgList.size) {
                val urlPath = recyclerList[i]

                if (uploadFileMap[urlPath] != null) {
                    continue
                }
                val filePath = getFilePath(recyclerList.get(i), selectImgList.get(i))

                viewModel?.request(
                    {
                        // Sends a plain "file" text part alongside a multipart part named "file"
                        // that carries the image, with filePath as its filename and image/jpg as
                        // its type.
                        it.uploadFile(
                            RequestBody.create(
                                "application/x-www-form-urlencoded".toMediaTypeOrNull(),
                                "file"
                            ),
                            MultipartBody.Part.createFormData(
                                "file",
                                filePath,
                                RequestBody.create(
                                    "image/jpg".toMediaTypeOrNull(),
                                    File(filePath)
                                )
                            )
                        )
                    },
                    { file ->
                        if (file != null) {
                            uploadFileMap[urlPath] = file
                            httpUploadFile()
                        } else {
                            // A null result stops the chain, so the complaint is not submitted.
                            ToastUtils.toast(requireContext(), "返回结果错误!")
                        }
                    }
                )
                // Returning here keeps only one upload in flight; the next one starts from the
                // callback.
                return
            }
        }

        httpUpload()
    }

    //客户投诉提交
    private fun httpUpload() {
        // Posts the type as a one-element list, the trimmed content, and, when images were
        // attached, the uploaded URLs. On success it shows a toast and closes the activity.
        viewModel?.request(
            {
                it.complaintAdd(run {
                    val data = mutableMapOf<String, Any>();
                    data["cptType"] = mutableListOf(
                        requireView().findViewById<TextView>(R.id.typeTxt).text.toString().trim()
                    )
                    data["cptContent"] =
                        requireView().findViewById<EditText>(R.id.contentEdit).text.toString()
                            .trim()
                    if (recyclerList.size > 1) {
                        val hasUpFileIds = mutableListOf<String>()
                        for (i in 0 until selectImgList.size) {
                            val uploadFile = uploadFileMap[recyclerList[i]]
                            // Images missing from the cache or with an empty URL are left out of
                            // cptFiles.
                            if (uploadFile != null && !TextUtils.isEmpty(uploadFile.url)) {
                                hasUpFileIds.add(uploadFile.url)
                            }
                        }
                        data["cptFiles"] = hasUpFileIds
                    }
                    data
                })
            },
            {
                ToastUtils.toast(requireContext(), "提交成功")
                requireActivity().finish()
            }
        )
    }

    /**
     * Sets the title, shows the right-hand text only when menu is non-empty, and makes back close
     * the activity. Both right-hand views forward clicks to menuClick. heightView defaults to the
     * title bar and helps set the fade distance.
     */
    private fun initTitleBlackAndWhite(
        title: String, menu: String? = null,
        menuClick: View.OnClickListener? = null,
        menuClick2: View.OnClickListener? = null,
        heightView: View = requireView().findViewById(R.id.base_title_bar)
    ) {
        requireView().findViewById<TextView>(R.id.base_title_name).setText(title)
        requireView().findViewById<TextView>(R.id.base_title_right_tv).setText(menu)
        requireView().findViewById<TextView>(R.id.base_title_right_tv)
            .setVisibility(if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE)
        //返回
        (requireView().findViewById<ImageView>(R.id.base_title_back)).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        //菜单
        (requireView().findViewById<TextView>(R.id.base_title_right_tv)).setOnAntiShakeClickListener { menuClick?.onClick(it) }
        (requireView().findViewById<ImageView>(R.id.base_title_right)).setOnAntiShakeClickListener { menuClick?.onClick(it) }

        DisplayUtil.setStatusViewHeight(requireView().findViewById(R.id.base_status))
        // Starts the title bar fully transparent, at alpha 0.
        DisplayUtil.setWhiteTitlePushColor(
            0f,
            requireView().findViewById(R.id.base_title_bar),
            requireView().findViewById(R.id.base_title_name),
            requireView().findViewById(R.id.base_title_back),
            null,
            requireView().findViewById(R.id.base_title_right_tv),
            null,
            requireView().findViewById(R.id.base_title_line)
        )
        val appBarLayout: AppBarLayout? = requireView().findViewById(R.id.appBarLayout)
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var lastAlpha = 0f;
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is zero or negative as the bar collapses, so alpha rises from 0.
                // For example, an offset of -60 over max(title height, heightView height) = 120
                // gives 0.5.
                val alpha: Float = -1f * verticalOffset / (max(
                    DisplayUtil.getTitleAllHeight(),
                    heightView.height
                ))
                // skip redrawing once the title bar is already fully opaque
                if (alpha < 1f || lastAlpha < 1f) {
                    // Clamped to 1. The first frame that reaches 1 is still drawn because
                    // lastAlpha was below 1; after that, updates stop until alpha drops below 1
                    // again.
                    lastAlpha = if (alpha > 1f) 1f else alpha
                    DisplayUtil.setWhiteTitlePushColor(
                        lastAlpha,
                        requireView().findViewById(R.id.base_title_bar),
                        requireView().findViewById(R.id.base_title_name),
                        requireView().findViewById(R.id.base_title_back),
                        null,
                        requireView().findViewById(R.id.base_title_right_tv),
                        null,
                        requireView().findViewById(R.id.base_title_line)
                    )
                    // Uses the unclamped alpha, so the status text switches once the bar is more
                    // than half opaque.
                    DisplayUtil.changeStatusTxtColor(this@ComplainFragment, alpha > 0.5f)
                }
            }
        })
    }
}
