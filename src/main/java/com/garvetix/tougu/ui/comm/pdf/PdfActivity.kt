/*
 * Shows a PDF in a full-screen activity, downloading it first when no copy is cached. A caller
 * starts it through toUserAction, which packs the URL, file name, title and title flag into the
 * intent. initData reads these back, wires the loading dialog to the view model and sets up the
 * toolbar. It then either renders the cached file or downloads it, and the download callback hides
 * the dialog and renders the file or toasts the message. PDF view callbacks do nothing except log
 * page errors.
 */
package com.garvetix.tougu.ui.comm.pdf

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.DialogObserver
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.login.LoginViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.utils.downapk.DownloadTask
import java.io.File

class PdfActivity : ModuleActivity(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    override fun getLayoutId(): Int = R.layout.activity_pdf
    private var pdfUrl: String = ""
    private var fileName: String = ""
    private var title: String = ""
    /**
     * When true the toolbar with the title is shown; otherwise the toolbar is hidden and the PDF
     * view takes the status-bar padding instead.
     */
    private var isTitle: Boolean = false

    private var dialogObserver: DialogObserver? = null
    private var viewModel: LoginViewModel? = null

    companion object {
        /**
         * The extra keys here must match those read in initData. With a null context nothing is
         * started.
         */
        fun toUserAction(context: Context?, url: String, fileName: String, title: String = "", isTitle: Boolean = false) {
            val intent = Intent(context, PdfActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("fileName", fileName)
            intent.putExtra("title", title)
            intent.putExtra("isTitle", isTitle)
            context?.startActivity(intent)
        }
    }

    override fun initData(bundle: Bundle?) {
        pdfUrl = intent.getStringExtra("url") ?: ""
        fileName = intent.getStringExtra("fileName") ?: ""
        title = intent.getStringExtra("title") ?: ""
        isTitle = intent.getBooleanExtra("isTitle", false)
        // initHttp must run before any download, because downFile uses viewModel to show the
        // loading dialog.
        initHttp()
        initPageView()

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        // The cache is looked up by file name alone in the PDF directory, so an existing file with
        // that name is shown without fetching pdfUrl.
        val file = File(DownloadTask.getInstance().getPdfDir(), fileName)
        if (file.exists()) {
            displayFromFile(file)
        } else {
            downFile(pdfUrl, fileName)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogObserver?.onDestroy()
    }

    //初始化请求
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        dialogObserver = DialogObserver(this)
        // Observing the dialog stream with this activity as lifecycle owner lets showDialog and
        // dissDialog on the view model drive the loading dialog.
        viewModel?.dialog()?.observe(this, dialogObserver!!)

    }

    private fun initPageView() {
        if (isTitle) {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.base_title_name).setText(title)
            // An empty title falls back to the file name, e.g. title "" with fileName "report.pdf"
            // shows report.pdf in the toolbar.
            if (title == "") {
                findViewById<TextView>(R.id.base_title_name).setText(fileName)
            }
            // Padding by the status-bar height keeps the toolbar, or the PDF view in the other
            // branch, from sitting under the status bar.
            findViewById<Toolbar>(R.id.toolbar).setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        } else {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            findViewById<PDFView>(R.id.pdfView).setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        }
        findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            finish()
        }
    }

    private fun displayFromFile(file: File) {
        try {
            findViewById<PDFView>(R.id.pdfView).fromFile(file)
                .onPageChange(this)
                .enableSwipe(true) // allows to block changing pages using swipe
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .onLoad(this)
                .scrollHandle(DefaultScrollHandle(this))
                .onPageError(this)
                .spacing(10)
                .load()
        } catch (e: Exception) {
            ZfLog.printStackTrace(TAG, e)
        }
    }

    private fun downFile(pdfUrl: String, fileName: String) {
        viewModel?.showDialog()
        DownloadTask.getInstance()
            .download(
                pdfUrl,
                DownloadTask.getInstance().getPdfDir(),
                fileName,
                { code: Int, msg: String?, file: File? ->
                    if (!isDestroyed && !isFinishing) {
                        // The activity state is checked before posting, so no dialog or view work
                        // is queued for a finishing or destroyed activity; runOnUiThread puts that
                        // work on the main thread whatever thread the callback arrives on.
                        runOnUiThread {
                            viewModel?.dissDialog()
                            if (code == 200) {
                                // Code 200 is taken as success, and the file is then expected to
                                // be non-null.
                                displayFromFile(file!!)
                            } else {
                                ToastUtils.toast(this, msg)
                            }
                        }
                    }
                }
            )
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
    }

    override fun loadComplete(nbPages: Int) {
    }

    /**
     * Page errors are only logged; nothing is shown to the user.
     */
    override fun onPageError(page: Int, t: Throwable?) {
        ZfLog.printStackTrace(TAG, t)
    }

}
