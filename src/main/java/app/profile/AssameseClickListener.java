/*
 * Handles the Assamese choice on the language screen. A stale session timestamp shows the timeout
 * message through showErrorAndLogin and changes nothing; otherwise the timestamp is refreshed, the
 * fragment's codes are set and selectAssamese is called.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class AssameseClickListener implements View.OnClickListener {
    final LanguageFragment fragment;

    AssameseClickListener(LanguageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // The codes are assigned before selectAssamese, so they already hold as_IN and as when
            // it runs.
            this.fragment.localeCode = "as_IN";
            this.fragment.languageCode = "as";
            this.fragment.selectAssamese();
        }
    }
}
