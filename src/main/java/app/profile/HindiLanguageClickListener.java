/*
 * Handles a tap on the Hindi option by setting hi_IN and hi on the LanguageFragment and calling
 * selectHindi, but only when the session check passes. The codes stay in the fragment until
 * LanguageSaveClickListener reads them.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

final class HindiLanguageClickListener implements View.OnClickListener
{
    final LanguageFragment fragment;

    HindiLanguageClickListener(LanguageFragment fragment)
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
        this.fragment.localeCode = "hi_IN";
        this.fragment.languageCode = "hi";

        this.fragment.selectHindi();
    }
}
