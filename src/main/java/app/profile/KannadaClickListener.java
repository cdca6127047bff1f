/*
 * Handles the Kannada choice on the language screen. A stale session timestamp shows the timeout
 * message through showErrorAndLogin and changes nothing; otherwise the timestamp is refreshed, the
 * codes are set and selectKannada is called.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class KannadaClickListener implements View.OnClickListener {
    final LanguageFragment fragment;

    KannadaClickListener(LanguageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v){
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // Both codes are in place before selectKannada runs; the locale form joins the
            // language with the region, kn plus IN.
            this.fragment.localeCode = "kn_IN";
            this.fragment.languageCode = "kn";
            this.fragment.selectKannada();
        }
    }

}
