/*
 * Click handler that saves the current timestamp through AppUtils2, then dismisses the shared
 * AppUtils2.dialog.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

final class DismissClearListener implements View.OnClickListener {

  final Context context;

  DismissClearListener(FragmentActivity context) {
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    AppUtils2.saveCurrentTimestamp(context);
    AppUtils2.dialog.dismiss();
  }
}
