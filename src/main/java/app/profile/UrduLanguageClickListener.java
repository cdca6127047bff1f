/*
 * Handles a tap on the Urdu option. When the session check passes, it refreshes the timestamp,
 * sets ur_IN and ur on the LanguageFragment and calls selectUrdu. A stale session shows the
 * timeout error and changes nothing.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

final class UrduLanguageClickListener implements View.OnClickListener
{
    final LanguageFragment fragment;

    UrduLanguageClickListener(LanguageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue()) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        this.fragment.localeCode = "ur_IN";
        this.fragment.languageCode = "ur";
        this.fragment.selectUrdu();
    }
}
