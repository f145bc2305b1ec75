/*
 * Shows a weekly stock list in a RecyclerView and lets the user share it or save it as an image.
 * initData reads the stockId argument to decide where the list comes from: either ready-made
 * StatisticsCons fields, or a KingViewModel request whose result arrives through the
 * "getWeeklyInfo" observable and is passed to setWeekData. setWeekData keeps the adapter and list
 * in fields, which getBitmap later reuses to render an off-screen copy of a separate share layout.
 * The share dialog sends that bitmap through WxShareUtils, and toSelectAction writes it to
 * external storage and the system gallery.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Weekly
import com.garvetix.appmodule.data.WeeklyDataItem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipWeeklyAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.dialog.VipShareDialog
import com.garvetix.tougu.weiget.dialog.VipSharesListener
import com.garvetix.tougu.wxapi.WxShareUtils

import org.json.JSONObject

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class VipWeeklyFragment : ModuleFragment() {

    private var vipWeeklyAdapter: VipWeeklyAdapter? = null
    private var vipWeeklyDataList: List<Weekly>? = ArrayList<Weekly>()
    override fun getContentId() = R.layout.fragment_vip_weekly

    internal var kingViewModel: KingViewModel? = null
    /**
     * Starts as the stockId argument. It is set to 11 or 12 from isVip when stockId is 20, and is
     * replaced by the columnId of any weekly response that is observed.
     */
    private var columnId = 0
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        // Pads the title bar by the status bar height so its contents sit below the status bar.
        val top = ImmersionBar.getStatusBarHeight(this)
        this.requireView().findViewById<LinearLayout>(R.id.ll_title)?.setPadding(0, top, 0, 0)
        // requireArguments throws IllegalStateException when no arguments bundle was set, so this
        // fragment must be created with arguments.
        columnId = requireArguments().getInt("stockId", 0)
        // For stockId 11 and 12, the list comes straight from the StatisticsCons fields with no
        // request. For stockId 20, the list is requested by StatisticsCons.messageId and the
        // observer below renders the result. Any other value only sets the background and leaves
        // the list empty.
        if (arguments != null && arguments?.getInt("stockId", 0) == 11) {
            this.requireView().findViewById<RelativeLayout>(R.id.rl_vip)
                .setBackgroundResource(R.mipmap.vip_weekly_bg)
            setWeekData(StatisticsCons.weekly, StatisticsCons.backUrl)
        } else if (arguments != null && arguments?.getInt("stockId", 0) == 12) {
            this.requireView().findViewById<RelativeLayout>(R.id.rl_vip)
                .setBackgroundResource(R.mipmap.vip_weekly_bg)
            setWeekData(StatisticsCons.weekly, StatisticsCons.backUrl)
        } else if (arguments != null && arguments?.getInt("stockId", 0) == 20) {
            if (arguments?.getBoolean("isVip") == true) {
                columnId = 11
                this.requireView().findViewById<RelativeLayout>(R.id.rl_vip)
                    .setBackgroundResource(R.mipmap.vip_weekly_bg)
            } else {
                columnId = 12
                this.requireView().findViewById<RelativeLayout>(R.id.rl_vip)
                    .setBackgroundResource(R.mipmap.vip_weekly_bg)
            }
            val map = HashMap<String, Any>()
            map["stockPoolWeeklyId"] = StatisticsCons.messageId
            kingViewModel?.getWeeklyInfo(map)
        } else {
            this.requireView().findViewById<RelativeLayout>(R.id.rl_vip)
                .setBackgroundResource(R.mipmap.vip_weekly_bg)
        }
        if (arguments?.getInt("stockId", 0) != 0) {

        }

        initClick()
        // Each weekly response delivered to this observer replaces columnId and rebuilds the list
        // through setWeekData with the response's items.
        kingViewModel?.get<WeeklyDataItem>("getWeeklyInfo")?.observe(this, Observer<WeeklyDataItem> { weeklyInfo ->
            columnId = weeklyInfo.columnId

            if (weeklyInfo.columnId == 11) {
                this.requireView().findViewById<RelativeLayout>(R.id.rl_vip)
                    .setBackgroundResource(R.mipmap.vip_weekly_bg)
            } else if (weeklyInfo.columnId == 12) {
                this.requireView().findViewById<RelativeLayout>(R.id.rl_vip)
                    .setBackgroundResource(R.mipmap.vip_weekly_bg)
            }
            setWeekData(weeklyInfo.weekly, weeklyInfo.backUrl)

        })


    }

    /**
     * Builds a new adapter on every call and attaches it to rv_stock in place of the previous one.
     * It stores weeks in vipWeeklyDataList so the share image can reuse both. tv_time is filled
     * only when weeks is non-empty; an empty list returns early and leaves the label as it was.
     */
    fun setWeekData(weeks: List<Weekly>, Imgurl: String) {


        vipWeeklyAdapter = VipWeeklyAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_stock).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_stock).adapter = vipWeeklyAdapter
        vipWeeklyDataList = weeks
        vipWeeklyAdapter?.setList(weeks)

        vipWeeklyAdapter?.notifyDataSetChanged()


        if (vipWeeklyDataList != null && vipWeeklyDataList!!.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_time).setText(StatisticsCons.weeklyTime)
        } else {
            return
        }
    }

    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {

            activity?.finish()
        }
        // Types 1 and 2 each render a new bitmap through getBitmap and pass it to
        // WxShareUtils.shareImage, and the two calls differ only in the last argument. Type 3
        // calls getPerssionAction.
        requireView().findViewById<ImageView>(R.id.iv_share).setOnAntiShakeClickListener {
            VipShareDialog(requireActivity(), object : VipSharesListener {
                override fun shareBack(type: Int) {
                    when (type) {
                        1 -> {
                            WxShareUtils.shareImage(
                                activity,
                                "YOUR_WECHAT_APP_ID",
                                getBitmap(),
                                2
                            )
                        }
                        2 -> {
                            WxShareUtils.shareImage(
                                activity,
                                "YOUR_WECHAT_APP_ID",
                                getBitmap(),
                                1
                            )
                        }
                        3 -> {
                            getPerssionAction()
                        }
                    }

                    // The share report is sent after every callback, whatever the type, including
                    // type 3 and unmatched values.
                    val reportJson = JSONObject()
                    reportJson.put("actionId", "share")
                    reportJson.put("target", StatisticsCons.weeklyId)
                    reportJson.put("targetType", "star_weekly")
                    kingViewModel?.saveNewBehavior(reportJson)
                }
            }).show()
        }
    }

    override fun isNeedRefload(): Boolean {

        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * Saves the rendered weekly image to the gallery only when isAll is true; false does nothing.
     */
    override fun toSelectAction(type: Int, isAll: Boolean) {
        if (isAll) {
            saveImageToGallery(requireActivity(), getBitmap())

        }
    }

    /**
     * Renders the share image off-screen. The share layout is inflated with no parent, then
     * setLayoutView sizes it to the display's pixel width and height and draws it.
     */
    fun getBitmap(): Bitmap {

        var dm: DisplayMetrics = DisplayMetrics();
        requireActivity().windowManager.getDefaultDisplay().getMetrics(dm);
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels

        val inflater = LayoutInflater.from(activity);
        val view = inflater.inflate(R.layout.fragment_vip_weekly_share, null, false);
        return setLayoutView(view, screenWidth, screenHeight)

    }

    fun saveImageToGallery(context: Context, bmp: Bitmap) {


        // 图片文件路径
        val appDir = File(Environment.getExternalStorageDirectory(), "zftgPhoto")
        // mkdir creates only this one directory level; if that fails, the write below throws
        // FileNotFoundException, which is only logged.
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        // The file name is the current millisecond count plus ".jpg".
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        try {
            // use closes the stream even when compress or flush throws; quality 100 is the highest
            // JPEG setting.
            FileOutputStream(file).use { fos ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: FileNotFoundException) {
            ZfLog.printStackTrace(e)
        } catch (e: IOException) {
            ZfLog.printStackTrace(e)
        }
        // 其次把文件插入到系统图库
        try {
            // This step runs even if the write above failed. insertImage throws
            // FileNotFoundException when the file is absent, and then the second toast shows
            // instead of the first.
            MediaStore.Images.Media.insertImage(
                context.contentResolver,
                file.absolutePath, fileName, null
            )
            ToastUtils.toast(requireActivity(), "保存成功")
        } catch (e: FileNotFoundException) {
            ToastUtils.toast(requireActivity(), "保存失败")
            ZfLog.printStackTrace(e)
        }
        // 最后通知图库更新
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
            )
        )


    }

    /**
     * Binds the fragment's existing adapter and list to the inflated copy, so the image shows the
     * same rows as the screen. Width is forced to the screen width, and height may grow only up to
     * the screen height. For example, on a 1080x2340 display the bitmap is 1080 wide and at most
     * 2340 tall, so rows beyond that are cut off.
     */
    private fun setLayoutView(view: View, width: Int, height: Int): Bitmap {
        val rv = view.findViewById<RecyclerView>(R.id.rv_stock)
        val layout = view.findViewById<RelativeLayout>(R.id.rl_vip)
        val peopleImage = view.findViewById<ImageView>(R.id.iv_people)
        val time = view.findViewById<TextView>(R.id.tv_time)

        rv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = vipWeeklyAdapter

        vipWeeklyAdapter?.notifyDataSetChanged()


        if (vipWeeklyDataList != null && vipWeeklyDataList!!.size > 0) {
            time.setText(StatisticsCons.weeklyTime)
        }
        layout.setBackgroundResource(R.mipmap.vip_weekly_bg)
        view.layout(0, 0, width, height);
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                height,
                View.MeasureSpec.AT_MOST
            )
        );
        // The final layout uses the measured size, which loadBitmap reads back as view.width and
        // view.height.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return loadBitmap(view)

    }


    /**
     * Draws the laid-out view onto a white ARGB_8888 bitmap of its current size. At 4 bytes per
     * pixel, a 1080x2340 view needs 10,108,800 bytes. createBitmap throws IllegalArgumentException
     * when either dimension is zero, so the view must be laid out first.
     */
    fun loadBitmap(view: View): Bitmap {
        val width = view.width;
        val height = view.height;
        val bitmap = Bitmap.createBitmap(
            width, height,
            Bitmap.Config.ARGB_8888
        );
        val canvas = Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;

    }

}
