/*
 * Activity that shows the terms and conditions PDF from the app assets in a secure window with a
 * simplified toolbar. It sets FLAG_SECURE before inflating the layout, hides the toolbar's back,
 * notification and settings icons, and sets the page title in the title typeface. The PDF is
 * loaded only when no file of the same name exists in the cache directory; otherwise a
 * file-not-found snackbar is shown and nothing is loaded.
 */
package com.vellanix.controller;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;
import com.github.barteksc.pdfviewer.PDFView;

import app.util.AppTypefaces;
import app.util.AppUtils2;

import java.io.File;
import java.io.InputStream;

import javax.net.ssl.X509TrustManager;

public class TermsConditionFrag extends FragmentActivity {

    TermsConditionFrag self=this;
    AppTypefaces fontHelper;
    View toolbar;
    TextView pageTitle;
    PDFView pdfView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X509TrustManager trustManager;
        trustManager = AppUtils2.trustManager;
        // FLAG_SECURE blocks screenshots and keeps the content off non-secure displays such as the
        // recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.fragment_terms_condition);
        AppUtils2.saveCurrentTimestamp(self);

        fontHelper = new AppTypefaces(self);
        toolbar = (View) findViewById(R.id.toolbar);
        ((ImageView) toolbar.findViewById(R.id.imageView_backicon)).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.imageView_notification)).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.imageView_settings)).setVisibility(View.GONE);
        pageTitle = (TextView) toolbar.findViewById(R.id.textView_pagetitle);
        pageTitle.setTypeface(fontHelper.getTitleTypeface());
        pageTitle.setText(getResources().getString(R.string.termsconditions));


        WebView view = (WebView) findViewById(R.id.webView);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        // Only the existence of this cache file is checked here; the PDF itself is read from the
        // asset stream below.
        File file = new File(getCacheDir(), "terms_condition_updated.pdf");

        if (!file.exists()) {
            try {
                InputStream src = getAssets().open("terms_condition_updated.pdf");
                // Opens at page 0 with horizontal swipe paging, double-tap zoom and annotation
                // rendering; no password is supplied.
                pdfView.fromStream(src)
                        .enableSwipe(true) // allows to block changing pages using swipe
                        .swipeHorizontal(true)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .enableAnnotationRendering(true)
                        .password(null)
                        .load();
            } catch (Exception e) {
                // Any exception from opening the asset or starting the load is only printed, which
                // leaves the PDF view empty.
                e.printStackTrace();
            }

        } else {
            View rootView = getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(TermsConditionFrag.this,getString(R.string.file_not_found));

        }
    }
}
