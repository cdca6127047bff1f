/*
 * Click handler on MainActivity that dismisses the shared dialog, opens LoginPage and then
 * reapplies the saved language as the locale. It clears no stored data and finishes no activity,
 * so MainActivity is not closed by this click.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;

final class OpenLoginListener implements View.OnClickListener {

  final Context context;

  OpenLoginListener(MainActivity context) {
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    AppUtils2.dialog.dismiss();
    Intent p = new Intent(context, LoginPage.class);
    // LoginPage receives "NORMAL" as the page to go to and an empty "MerchantData" string.
    p.putExtra("GoToPage", "NORMAL");
    p.putExtra("MerchantData", "");
    context.startActivity(p);

    // The tag is matched ignoring case and cut to its language code. For example, "ml_IN" gives
    // "ml" and "en_US" gives "en".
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
      // With a null or unlisted tag, no branch runs and the locale is left alone.
      AppUtils2.setLocale(context, "ur");
    }

  }
}
