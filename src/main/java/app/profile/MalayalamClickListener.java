/*
 * Handles the Malayalam choice on the language screen. A stale session timestamp shows the timeout
 * message through showErrorAndLogin and changes nothing; otherwise the timestamp is refreshed, the
 * fragment's codes are set and selectMalayalam is called.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class MalayalamClickListener implements View.OnClickListener {
    final LanguageFragment fragment;

    MalayalamClickListener(LanguageFragment fragment) {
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
            // The codes are written before selectMalayalam, so they already hold ml_IN and ml when
            // it runs.
            this.fragment.localeCode = "ml_IN";
            this.fragment.languageCode = "ml";
            this.fragment.selectMalayalam();
        }
    }

}
