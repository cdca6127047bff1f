/*
 * Stores and applies the language picked on a LanguageFragment. After the session check it saves
 * the fragment's localeCode, encrypted by AppUtils2.encryptValue, under the Language key. It then
 * applies languageCode with AppUtils2.setLocale and starts the login or home activity. It relies
 * on a language listener having set both codes on the fragment first.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.vellanix.controller.HomePage;
import com.vellanix.controller.LoginPage;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

final class LanguageSaveClickListener implements View.OnClickListener
{
    final LanguageFragment fragment;

    LanguageSaveClickListener(LanguageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity()).booleanValue())
        {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        Context activity = fragment.getActivity();
        String localeCode = fragment.localeCode;
        SharedPreferences.Editor editor = activity.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
        // The old value is removed and committed first, so if encryption throws, the key stays
        // absent rather than keeping the previous language.
        editor.remove("Language");
        editor.commit();
        try
        {
            editor.putString("Language", AppUtils2.encryptValue(activity, localeCode));
        }
        catch (Exception e)
        {
            AppUtils2.logError(e);
        }

        editor.commit();
        AppUtils2.setLocale(fragment.getActivity(), fragment.languageCode);
        // Goes to LoginPage only when the arguments hold a page_name equal to Login, ignoring
        // case. Missing arguments or any other page_name lead to HomePage; FLAG_ACTIVITY_CLEAR_TOP
        // closes activities above an existing instance of the target.
        if ((fragment.getArguments() != null)
                && (fragment.getArguments().containsKey("page_name")) && (fragment.getArguments().getString("page_name").equalsIgnoreCase("Login")))
        {
            Intent intent = new Intent(fragment.getActivity(), LoginPage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), HomePage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }
}
