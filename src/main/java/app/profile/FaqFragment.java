/*
 * Shows stored FAQ content in a WebView under the shared page header. onCreateView inflates the
 * layout, hides the header's notification and settings icons, titles the page and restricts the
 * WebView settings. It then refreshes the session timestamp, reads the stored string, decodes it
 * with AppUtils2.decryptValue and loads the result as HTML. The back icon gets a BackClickListener
 * bound to this fragment.
 */
package app.profile;

import android.os.Bundle;
import android.support.v4.media.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;
import app.util.AppUtils2;

import java.util.Objects;

public final class FaqFragment extends Fragment {
    WebView webView;

    View headerView;
    ImageView backIcon;
    TextView titleView;
    AppTypefaces typefaces;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.faq_details, container, false);
        typefaces = new AppTypefaces(getActivity());
        headerView = view.findViewById(R.id.commonheaderview);

        backIcon = headerView.findViewById(R.id.imageView_backicon);
        ImageView notificationIcon = headerView.findViewById(R.id.imageView_notification);
        notificationIcon.setVisibility(View.GONE);
        ImageView settingsIcon = headerView.findViewById(R.id.imageView_settings);
        settingsIcon.setVisibility(View.GONE);

        titleView = headerView.findViewById(R.id.textView_pagetitle);
        titleView.setTypeface(typefaces.getSecondaryTypeface());
        titleView.setText(getResources().getString(R.string.faq));

        // The regular typeface set here replaces the secondary one set just above, so only this
        // one shows.
        titleView.setTypeface(typefaces.getRegularTypeface());
        webView = (WebView) view.findViewById(R.id.webView1);
        // JavaScript, content-provider access and file access are all turned off before any
        // content is loaded.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);

        // Opening the FAQ counts as activity, so the session timestamp restarts from now.
        AppUtils2.saveCurrentTimestamp(getActivity());

        // Stored FAQ content is decoded before it is shown
        String faqContent = null;
        FragmentActivity activity = getActivity();
        // Throws NullPointerException if the fragment is not attached to an activity when the view
        // is created.
        Objects.requireNonNull(activity);
        String storedFaq = a_2.j(activity, "com.vellanix.ippbpsp", 0, "FaqDetails", null);
        if (storedFaq != null)
            faqContent = AppUtils2.decryptValue(activity, storedFaq);

        // While faqContent stays null, no load is made and the WebView is left empty.
        if (faqContent != null) {
            String mimeType = "text/html";
            String encoding = "utf-8";
            String historyUrl = "";
            webView.loadDataWithBaseURL(historyUrl, faqContent, mimeType, encoding, historyUrl);
        }

        backIcon.setOnClickListener(new BackClickListener(this));

        return view;
    }
}
