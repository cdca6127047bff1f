/*
 * Handles a tap on the Gujarati option. A stale session shows the timeout error and returns before
 * anything changes; otherwise the fragment gets gu_IN and gu, which LanguageSaveClickListener
 * later stores and applies.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

final class GujaratiLanguageClickListener implements View.OnClickListener
{
    final LanguageFragment fragment;

    GujaratiLanguageClickListener(LanguageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if ((AppUtils2.isTimestampStale5Min(fragment.getActivity())).booleanValue()) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        fragment.localeCode = "gu_IN";
        fragment.languageCode = "gu";
        fragment.selectGujarati();
    }
}
