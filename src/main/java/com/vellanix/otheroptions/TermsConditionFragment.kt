/*
 * Shows either a web page or a bundled PDF, chosen by the fragment arguments. onCreateView binds
 * the content views, onViewCreated binds the toolbar and loads the chosen content, and the back
 * icon returns only after a session-time check. A flow argument selects the web view with the
 * loadURL argument; without it, the PDF asset is streamed into the PDF viewer. The views are
 * lateinit, so onCreateView must set them before onViewCreated reads them.
 */
package com.vellanix.otheroptions

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.vellanix.ippbpsp.R
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnDrawListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener

import app.util.AppTypefaces
import app.util.AppUtils2

import java.io.File

class TermsConditionFragment: Fragment(), View.OnClickListener,
    OnPageChangeListener, OnDrawListener {

    private lateinit var pageTitle: TextView
    private lateinit var backArrowImg: ImageView
    private lateinit var pdfView: PDFView
    private lateinit var webView: WebView
    private lateinit var pdfLnr: LinearLayout
    val entries = LinkedHashMap<Int, View>()


    companion object {
        const val DEFAULT_FLOW = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * The !! calls throw at once if the layout lacks any of these three ids.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_terms_condition, container, false)
        pdfView= view.findViewById(R.id.pdfView)!!
        webView = view.findViewById(R.id.webView)!!
        pdfLnr = view.findViewById(R.id.pdfLnr)!!

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolBarView = view.findViewById<View>(R.id.toolbar)!!
        pageTitle = toolBarView.findViewById(R.id.textView_pagetitle)!!
        backArrowImg = toolBarView.findViewById(R.id.imageView_backicon)!!

        val typefaces = AppTypefaces(activity)
        pageTitle.typeface = typefaces.secondaryTypeface

        //click listener
        backArrowImg.setOnClickListener(this)

        // arguments may be null, and the check below sends a missing bundle into the PDF branch.
        arguments.let {

            // Any non-null value under flow picks the web branch; the value itself is not read.
            if(it != null && it.get("flow") != null) {
                webView.visibility = View.VISIBLE
                pdfLnr.visibility = View.GONE
                pageTitle.text = getString(R.string.view_invoice)

                // A missing loadURL gives null, and toString turns it into the text null, which is
                // then loaded.
                val urlEnc = it.getString("loadURL").toString()
                webView.loadUrl(urlEnc)
            } else {
                webView.visibility = View.GONE
                pdfLnr.visibility = View.VISIBLE
                pageTitle.text = getString(R.string.termsconditions)

                val cacheFile = File(context!!.cacheDir, "terms_condition_updated.pdf")
                // When a file of that name is already in the cache directory, only the toast is
                // shown and nothing is loaded; the asset is streamed only when no such file
                // exists.
                if (cacheFile.exists()) {
                    Toast.makeText(context!!, getString(R.string.file_not_found), Toast.LENGTH_LONG).show()
                } else {
                    try {
                        val stream = context!!.assets.open("terms_condition_updated.pdf")
                        pdfView.fromStream(stream)
                            .enableSwipe(true) // allows to block changing pages using swipe
                            .swipeHorizontal(true)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                            .password(null)
                            .spacing(0) // in dp
                            .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                            .onPageError() { page, _ ->
                                Toast.makeText(requireActivity(), "Error at page: $page", Toast.LENGTH_LONG).show() }
                            .load()
                    } catch (exception: Exception) {
                        // A failure opening the asset or building the view is only printed, which
                        // leaves the PDF area blank.
                        exception.printStackTrace()
                    }
                }
            }
        }

    }
    override fun onPageChanged(page: Int, pageCount: Int) {
    }
    /**
     * Draws a rectangle outline the size of one page, offset by the displayed page index. For
     * example, width 1000, height 1500 and page 2 give x from -2000 to -1000 and y from 3000 to
     * 4500.
     */
    override fun onLayerDrawn(canvas: Canvas, pageWidth: Float, pageHeight: Float, displayedPage: Int) {
        val paint = Paint()
        val x1 = (-1 * pageWidth) * displayedPage
        val y1 = pageHeight * displayedPage
        val x2 = pageWidth + x1
        val y2 = pageHeight * (displayedPage + 1)
        paint.color = resources.getColor(R.color.colorPrimary)
        canvas.drawLine(x1, y1, x2, y1, paint)
        canvas.drawLine(x1, y2, x2, y2, paint)
        canvas.drawLine(x1, y1, x1, y2, paint)
        canvas.drawLine(x2, y1, x2, y2, paint)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.imageView_backicon) {
            val fm = fragmentManager
            if (fm != null) {
                val context = this.context!!
                // A stale timestamp sends the user to login instead of going back; otherwise the
                // timestamp is refreshed before the back stack is popped.
                val isStale5Min = AppUtils2.isTimestampStale5Min(context)
                if (isStale5Min) {
                    AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout))
                } else {
                    AppUtils2.saveCurrentTimestamp(context)
                    fm.popBackStack()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the map when the view is torn down, so it holds no View references past that
        // point.
        entries.clear()
    }

}
