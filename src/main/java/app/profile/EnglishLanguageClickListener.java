/*
 * Handles a tap on the English option: once the session check passes, it refreshes the timestamp,
 * sets en_US and en on the LanguageFragment and calls selectEnglish. Nothing is stored until
 * LanguageSaveClickListener runs.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

final class EnglishLanguageClickListener implements View.OnClickListener
{
    final LanguageFragment fragment;

    EnglishLanguageClickListener(LanguageFragment fragment)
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
        this.fragment.localeCode = "en_US";
        this.fragment.languageCode = "en";
        this.fragment.selectEnglish();
    }
}
