/*
 * Click handler that dismisses the shared dialog, restarts MainActivity in a fresh task and then
 * reapplies the saved language as the locale.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vellanix.controller.MainActivity;

final class RestartAppListener implements View.OnClickListener {

  final Context context;

  RestartAppListener(AppCompatActivity context) {
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    AppUtils2.dialog.dismiss();
    Intent i = new Intent(context, MainActivity.class);
    // NEW_TASK together with CLEAR_TASK clears the existing task before MainActivity starts, so
    // back does not return to the screens open before the restart.
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(i);

    // The tag is matched ignoring case and trimmed to its language. For example, "pa_IN" yields
    // "pa" and "en_US" yields "en".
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
      // A null or unlisted tag matches no branch, and setLocale is never called.
      AppUtils2.setLocale(context, "ur");
    }
  }
}
