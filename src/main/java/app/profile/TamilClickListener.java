/*
 * Makes Tamil the chosen language in LanguageFragment after a session check. A stale timestamp
 * shows the session-timeout message and changes nothing. Otherwise the time is recorded and the
 * fragment's codes are set.
 */
package app.profile;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class TamilClickListener implements View.OnClickListener {
    final LanguageFragment fragment;

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            LanguageFragment languageFragment = this.fragment;
            // Both codes are set before selectTamil runs, so that method sees "ta_IN" and "ta"
            // rather than the codes of an earlier choice.
            languageFragment.localeCode = "ta_IN";
            languageFragment.languageCode = "ta";
            languageFragment.selectTamil();
        }
    }

    TamilClickListener(LanguageFragment languageFragment) {
        this.fragment = languageFragment;
    }
}
