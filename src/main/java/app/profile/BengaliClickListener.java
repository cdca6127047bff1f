/*
 * Makes Bengali the chosen language in LanguageFragment after a session check. A stale timestamp
 * shows the session-timeout message and changes nothing. Otherwise the time is recorded and the
 * fragment's codes are set.
 */
package app.profile;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class BengaliClickListener implements View.OnClickListener {
    final LanguageFragment fragment;

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            LanguageFragment languageFragment = this.fragment;
            // Both codes are written before selectBengali runs, so that method sees "bn_IN" and
            // "bn" rather than the codes of an earlier choice.
            languageFragment.localeCode = "bn_IN";
            languageFragment.languageCode = "bn";
            languageFragment.selectBengali();
        }
    }

    BengaliClickListener(LanguageFragment languageFragment) {
        this.fragment = languageFragment;
    }
}
