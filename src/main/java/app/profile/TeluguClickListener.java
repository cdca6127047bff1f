/*
 * Makes Telugu the chosen language in LanguageFragment after a session check. A stale timestamp
 * shows the session-timeout message and changes nothing. Otherwise the time is recorded and the
 * fragment's codes are set.
 */
package app.profile;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class TeluguClickListener implements View.OnClickListener {
    final LanguageFragment fragment;

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            LanguageFragment languageFragment = this.fragment;
            // Both codes are set before selectTelugu runs, so that method sees "te_IN" and "te"
            // rather than the codes of an earlier choice.
            languageFragment.localeCode = "te_IN";
            languageFragment.languageCode = "te";
            languageFragment.selectTelugu();
        }
    }

    TeluguClickListener(LanguageFragment languageFragment) {
        this.fragment = languageFragment;
    }
}
