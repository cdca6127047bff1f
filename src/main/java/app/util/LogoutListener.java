/*
 * Logs the user out on click. It dismisses the shared dialog and clears the transaction
 * preferences, the static account details in ResponseParser and all other stored preferences. It
 * then opens MainActivity and reapplies the saved language.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.controller.MainActivity;

import app.parse.ResponseParser;

final class LogoutListener implements View.OnClickListener {

  final Context context;

  LogoutListener(FragmentActivity context) {
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    AppUtils2.dialog.dismiss();
    AppUtils2.clearTransactionPrefs(context);
    // Clears the static reference so that the logged-out account's parsed details are no longer
    // reachable through ResponseParser.
    ResponseParser.accountDetails = null;
    // This runs before getLanguage below, so the language applied afterwards is whatever value
    // remains stored once all preferences are cleared.
    AppUtils2.clearAllPrefs(context);
    Intent i = new Intent(context, MainActivity.class);
    context.startActivity(i);

    // The tag is compared ignoring case. "bn_IN" maps to "bn" and "en_US" maps to "en"; every
    // other listed tag maps to its lowercase language part in the same way.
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
      // Any null or unlisted value skips every branch, and no setLocale call is made.
      AppUtils2.setLocale(context, "ur");
    }
  }
}
