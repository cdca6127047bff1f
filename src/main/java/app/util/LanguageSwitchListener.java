/*
 * Click handler that dismisses the shared AppUtils2 dialog and reapplies the saved language to the
 * activity it was built with; unlike the reset variant, that activity stays open.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

final class LanguageSwitchListener implements View.OnClickListener {
    final Context context;

    LanguageSwitchListener(FragmentActivity activity) {
        this.context = activity;
    }

    public final void onClick(View view) {
        // Dismissal comes before the language is read, so the dialog closes even when no locale
        // ends up being set.
        AppUtils2.dialog.dismiss();
        String language = AppUtils2.getLanguage(context);
        // Matching ignores case and keeps only the language part: "gu_IN" becomes "gu" and "en_US"
        // becomes "en". A null or unrecognised tag such as "en_GB" falls through every branch and
        // changes nothing.
        if (language != null && language.equalsIgnoreCase("en_US")) {
            AppUtils2.setLocale(context, "en");
        } else if (language != null && language.equalsIgnoreCase("hi_IN")) {
            AppUtils2.setLocale(context, "hi");
        } else if (language != null && language.equalsIgnoreCase("bn_IN")) {
            AppUtils2.setLocale(context, "bn");
        } else if (language != null && language.equalsIgnoreCase("mr_IN")) {
            AppUtils2.setLocale(context, "mr");
        } else if (language != null && language.equalsIgnoreCase("ta_IN")) {
            AppUtils2.setLocale(context, "ta");
        } else if (language != null && language.equalsIgnoreCase("te_IN")) {
            AppUtils2.setLocale(context, "te");
        } else if (language != null && language.equalsIgnoreCase("gu_IN")) {
            AppUtils2.setLocale(context, "gu");
        } else if (language != null && language.equalsIgnoreCase("kn_IN")) {
            AppUtils2.setLocale(context, "kn");
        } else if (language != null && language.equalsIgnoreCase("ml_IN")) {
            AppUtils2.setLocale(context, "ml");
        } else if (language != null && language.equalsIgnoreCase("pa_IN")) {
            AppUtils2.setLocale(context, "pa");
        } else if (language != null && language.equalsIgnoreCase("as_IN")) {
            AppUtils2.setLocale(context, "as");
        } else if (language != null && language.equalsIgnoreCase("or_IN")) {
            AppUtils2.setLocale(context, "or");
        } else if (language != null && language.equalsIgnoreCase("ur_IN")) {
            AppUtils2.setLocale(context, "ur");
        }
    }
}
