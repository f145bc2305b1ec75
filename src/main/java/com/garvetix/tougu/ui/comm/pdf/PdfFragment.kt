/*
 * Embeds the same cache-or-download PDF viewer in a fragment, with a title, a close button and
 * live page counters. Title, file name, URL, an optional close handler and an optional background
 * resource come in through the constructor. initData binds them to the view and then renders the
 * cached file or starts the download. The download callback posts to the host activity's UI thread
 * and renders or toasts only while the fragment is still added, and the PDF view callbacks keep
 * the page labels current.
 */
package com.garvetix.tougu.ui.comm.pdf

import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.utils.downapk.DownloadTask
import java.io.File

class PdfFragment(
    private var title: String,
    name: String,
    url: String,
    private var closeListener: View.OnClickListener? = null,
    private var backGroundResId: Int? = null
) :
    ModuleFragment(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    override fun getContentId(): Int = R.layout.fragment_pdf
    private var viewModel: MainViewModel? = null

    private var pdfUrl: String = url
    private var pdfName: String = name

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(
            this, MainViewModel::class.java
        )
        // Lifts StrictMode thread checks for the current thread before the file lookup and
        // download below.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().permitAll().build()
        )
        requireView().findViewById<TextView>(R.id.titleTxt).text = title
        requireView().findViewById<ImageView>(R.id.closeImg).setOnClickListener {
            // Without a close listener the whole host activity finishes; with one, closing is left
            // to the caller.
            if (closeListener == null) {
                requireActivity().finish()
            } else {
                closeListener?.onClick(it)
            }
        }

        // The background is changed only when a resource id was given; otherwise the layout keeps
        // its own.
        if (backGroundResId != null) {
            requireView().findViewById<LinearLayout>(R.id.layoutGroup).setBackgroundResource(backGroundResId!!)
        }

        // As in PdfActivity, the cached file is found by name alone, so a file with the same name
        // is reused without fetching pdfUrl.
        val file = File(DownloadTask.getInstance().getPdfDir(), pdfName)
        if (file.exists()) {
            displayFromFile(file)
        } else {
            downFile(pdfUrl, pdfName)
        }
    }

    private fun displayFromFile(file: File) {
        try {
            requireView().findViewById<PDFView>(R.id.pdfView)
                .fromFile(file)
                .onPageChange(this)
                .enableSwipe(true) // allows to block changing pages using swipe
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .onLoad(this)
                .scrollHandle(DefaultScrollHandle(requireContext()))
                .spacing(10)
                .onPageError(this)
                .load()
        } catch (e: Exception) {
            e.printStackTrace()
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
                    if (isAdded) {
                        // If the fragment is already detached, activity is null and nothing is
                        // posted.
                        activity?.runOnUiThread {
                            viewModel?.dissDialog()
                            // Checked again because the fragment may detach between posting and
                            // running; the dialog is dismissed first so it never stays up in that
                            // case.
                            if (!isAdded) return@runOnUiThread
                            if (code == 200) {
                                displayFromFile(file!!)
                            } else {
                                ToastUtils.toast(requireContext(), msg)
                            }
                        }
                    }
                }
            )
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // The viewer's page index starts at zero, so page 0 of 12 shows "1" and "12".
        requireView().findViewById<TextView>(R.id.pageTxt).text = "${page + 1}"
        requireView().findViewById<TextView>(R.id.totalTxt).text = "$pageCount"
    }

    override fun loadComplete(nbPages: Int) {
        ZfLog.v(getTAG(), "loadComplete()")
        // Sets the total as soon as loading finishes, e.g. "12" for a 12-page file.
        requireView().findViewById<TextView>(R.id.totalTxt).text = "$nbPages"
    }

    override fun onPageError(page: Int, t: Throwable?) {
        ZfLog.v(getTAG(), "onPageError()")
        t?.printStackTrace();
    }

    /**
     * This hook and isNeedRefload both answer false to the ModuleFragment base.
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

}
