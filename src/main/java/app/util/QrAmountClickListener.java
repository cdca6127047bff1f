/*
 * Validates the amount, minimum amount and remarks typed into a QR dialog, marking each bad field
 * with its own error text. Only when every check passes does it dismiss the dialog and replace
 * R.id.container with a GenerateQrFragment, passing the formatted values plus the QR value, payer
 * VPA and payer name in its arguments. The upper limit comes from the "qrLimit" preference, with a
 * default of 2000.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.login.GenerateQrFragment;

import com.vellanix.ippbpsp.R;

public final class QrAmountClickListener implements View.OnClickListener {

  final Context context;
  final EditText etAmount;
  final String qrValue;
  final String payerVpa;
  final String payerName;
  final EditText etRemarks;
  final EditText etminAmount;

  public QrAmountClickListener(FragmentActivity context,EditText etAmount,EditText etRemarks,EditText etminAmount,
                        String qrValue,String payerVpa,String payerName){
    this.context = context;
    this.etAmount = etAmount;
    this.etRemarks = etRemarks;
    this.etminAmount = etminAmount;
    this.qrValue = qrValue;
    this.payerVpa = payerVpa;
    this.payerName = payerName;
  }


  @Override
  public void onClick(View v) {
    // Transaction preferences are cleared on every click, before validation, even if the click
    // ends in an error.
    AppUtils2.clearTransactionPrefs(context);
    String amount = etAmount.getText().toString().trim();
    String remarks = etRemarks.getText().toString().trim();
    String minamount = etminAmount.getText().toString().trim();

    // Each check below only sets this flag and does not return. Every field is therefore checked,
    // and each failing field shows its error at once.
    boolean cancelTransaction = false;

    // Text that is not a number counts as 0 here, so both "abc" and "0.50" fail the 1.00 minimum.
    if (TextUtils.isEmpty(amount) || amount == null
        || parseAmountOrZero(amount) < 1.00) {
      etAmount.setError(context.getString(R.string.min_amount_check));
      cancelTransaction = true;
    } else {
      Double getAmount = Double.parseDouble(amount);

      // Falls back to 2000 when no "qrLimit" preference is stored. Otherwise the stored value is
      // parsed as an integer.
      int qrlimit = 2000;
      if (AppUtils2.getPrefValue(context, "qrLimit") == null
          && TextUtils.isEmpty(AppUtils2.getPrefValue(context, "qrLimit"))) {
        qrlimit = 2000;
      } else {
        qrlimit = Integer.parseInt(AppUtils2.getPrefValue(context, "qrLimit"));
      }

      // The amount may equal the limit. With the default limit, 2000 passes, while 2000.01 fails
      // with the message followed by " 2000".
      if (getAmount > qrlimit) {
        etAmount.setError(context.getString(R.string.amt_should_be_less) + " " + qrlimit);
        cancelTransaction = true;
      } else {
        // Only an amount that passed both checks is replaced by its formatted form; otherwise the
        // raw text stays in amount.
        amount = AppUtils2.formatAmount(Double.parseDouble(amount));
      }
    }

    // An empty minimum becomes null, and the GenerateQrFragment arguments then carry no minimum.
    if (minamount != null && minamount.length() == 0) {
      minamount = null;
    } else if (amount == null || amount.length() == 0) {
      etAmount.setError(context.getString(R.string.plsenteramount));
      cancelTransaction = true;
    } else {

      Double minamnt = Double.parseDouble(minamount);
      // The amount may still be raw, unvalidated text when the first check failed, so the lenient
      // parser is used here.
      Double enteramnt = parseAmountOrZero(amount);

      // CHECKING MINIMUM AMOUNT
      int qrlimit = 2000;
      if (AppUtils2.getPrefValue(context, "qrLimit") == null
          && TextUtils.isEmpty(AppUtils2.getPrefValue(context, "qrLimit"))) {
        qrlimit = 2000;
      } else {
        qrlimit = Integer.parseInt(AppUtils2.getPrefValue(context, "qrLimit"));
      }

      // For example, with amount 100, a minimum of 150 fails as larger than the amount, while a
      // minimum of 50 passes and is formatted.
      if (minamnt > qrlimit) {
        etminAmount.setError(context.getString(R.string.min_amt_should_be_less) + " " + qrlimit);
        cancelTransaction = true;
      } else if (enteramnt > 0.00 && enteramnt < minamnt) {
        etminAmount.setError(context.getString(R.string.minamntcheck));
        cancelTransaction = true;
      } else {
        minamount = AppUtils2.formatAmount(Double.parseDouble(minamount));
      }
    }

    // Empty remarks become null. Non-empty remarks fail when notContainsAmpersand rejects them.
    if (remarks != null && remarks.length() != 0) {
      // character check
      if (!AppUtils2.notContainsAmpersand(remarks)) {
        etRemarks.setError(context.getString(R.string.remarkscheck)
        );
        cancelTransaction = true;
      }
    } else {
      remarks = null;
    }

    if (!cancelTransaction) {
      AppUtils2.dialog.dismiss();


      Bundle bundl = new Bundle();
      bundl.putString("qrvalue", qrValue);
      bundl.putString("qramount", amount);
      bundl.putString("qrremarks", remarks);
      bundl.putString("qrpayervpa", payerVpa);
      bundl.putString("qrPayerName", payerName);
      // Every value is a String; minamount and remarks may be null here.
      bundl.putString("qrminamount", minamount);

      Fragment fragment = new GenerateQrFragment();
      fragment.setArguments(bundl);

      final FragmentTransaction ft = ((FragmentActivity) context)
          .getSupportFragmentManager().beginTransaction();
      // The new fragment replaces R.id.container and is added to the back stack, so back returns
      // to the screen it replaced.
      ft.setReorderingAllowed(true);
      ft.replace(R.id.container, fragment);
      ft.addToBackStack(null);
      ft.commit();
    }
  }

  /**
   * Returns 0 instead of throwing on text such as "abc", so callers can compare the result with a
   * minimum directly.
   */
  private static double parseAmountOrZero(String value) {
    try {
      return Double.parseDouble(value);
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
