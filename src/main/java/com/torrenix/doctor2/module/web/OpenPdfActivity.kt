/*
 * Shows a local PDF file whose path comes in the "url" intent extra, under a title from the
 * "title" extra, and deletes that file when the screen is destroyed. The viewer setup and the
 * cleanup each rebuild a File from the same extra, so both act on one path.
 */
package com.torrenix.doctor2.module.web

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.barteksc.pdfviewer.PDFView
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import java.io.File

@Route(path = "/doctor2/module/web/OpenPdfActivity")
class OpenPdfActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_open_pdf
    }

    override fun onInitialization(state: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    override fun initData(p0: Bundle?) {
    }

    override fun initView(p0: Bundle?) {
        // The path is read again from the intent rather than kept in a field, so it matches what
        // onDestroy deletes.
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        val fileName = intent.getStringExtra("url")
        val pdfDoc = File(fileName)
        // Pages swipe horizontally with fling and start at page 0; annotations are not drawn, no
        // password or scroll handle is used, and spacing is left to autoSpacing.
        pdfView.fromFile(pdfDoc)
            .enableSwipe(true)
            .swipeHorizontal(true)
            .enableDoubletap(true)
            .defaultPage(0)
            .enableAnnotationRendering(false)
            .password(null)
            .scrollHandle(null)
            .enableAntialiasing(true)
            .spacing(0)
            .autoSpacing(true)
            .fitEachPage(false)
            .pageSnap(false)
            .pageFling(true)
            .nightMode(false)
            .load()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The PDF is a temporary copy; remove it once the viewer closes
        val fileName = intent.getStringExtra("url")
        val pdfDoc = File(fileName)
        // Deletion runs on every destroy except a configuration change, so the caller must not rely on the file afterwards.
        if (!isChangingConfigurations) {
            pdfDoc.delete()
        }
    }

    companion object
}
