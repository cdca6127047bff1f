/*
 * Click handler that clears the stored transaction preferences, finishes this activity and every
 * activity below it in its task, then reapplies the saved language as the locale. The constructor
 * only accepts a MainActivity, so the FragmentActivity cast in onClick always holds.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.controller.MainActivity;

final class ExitAffinityListener implements View.OnClickListener {

  final Context context;

  ExitAffinityListener(MainActivity context) {
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    // This runs before finishAffinity, so the transaction values are already cleared when the task
    // closes.
    AppUtils2.clearTransactionPrefs(context);
    ((FragmentActivity) context).finishAffinity();

    // The saved language is a language_REGION tag. Each branch below matches it ignoring case and
    // maps it to its two-letter code, so "HI_in" still selects "hi" and "en_US" selects "en".
    String mselectedlanguagePref = AppUtils2.getLanguage(context);

    if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("en_US")) {
      AppUtils2.setLocale(context, "en");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("hi_IN")) {
      AppUtils2.setLocale(context, "hi");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("bn_IN")) {
      AppUtils2.setLocale(context, "bn");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("mr_IN")) {
      AppUtils2.setLocale(context, "mr");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("ta_IN")) {
      AppUtils2.setLocale(context, "ta");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("te_IN")) {
      AppUtils2.setLocale(context, "te");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("gu_IN")) {
      AppUtils2.setLocale(context, "gu");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("kn_IN")) {
      AppUtils2.setLocale(context, "kn");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("ml_IN")) {
      AppUtils2.setLocale(context, "ml");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("pa_IN")) {
      AppUtils2.setLocale(context, "pa");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("as_IN")) {
      AppUtils2.setLocale(context, "as");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("or_IN")) {
      AppUtils2.setLocale(context, "or");
    } else if (mselectedlanguagePref != null && mselectedlanguagePref.equalsIgnoreCase("ur_IN")) {
      // A null or unlisted tag, such as "fr_FR", falls through every branch, and no setLocale call
      // is made.
      AppUtils2.setLocale(context, "ur");
    }
  }
}
