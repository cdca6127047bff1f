/*
 * Click handler that dismisses the shared dialog, finishes the current task's activities, starts
 * MainActivity again and then reapplies the saved language. The locale is set last, on the same
 * context whose activities were just finished.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.controller.MainActivity;

final class LocaleRestartListener implements View.OnClickListener {

  final Context context;

  LocaleRestartListener(FragmentActivity context) {
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    AppUtils2.dialog.dismiss();
    ((Activity) context).finishAffinity();
    // MainActivity is launched after finishAffinity, with no extra intent flags, from the context
    // whose activities are being finished.
    Intent i = new Intent(context, MainActivity.class);
    context.startActivity(i);

    // The stored tag is matched ignoring case and reduced to its language part. For example,
    // "ta_IN" becomes "ta" and "en_US" becomes "en".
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
      // A null or unlisted tag makes no setLocale call, so whatever locale is already in effect
      // stays.
      AppUtils2.setLocale(context, "ur");
    }
  }
}
