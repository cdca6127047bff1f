/*
 * Click handler that dismisses the shared AppUtils2.dialog, then finishes the calling MainActivity
 * together with every activity below it in its task.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.controller.MainActivity;

final class ExitAppListener implements View.OnClickListener {

  final Context context;

  ExitAppListener(MainActivity context) {
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    AppUtils2.dialog.dismiss();
    ((FragmentActivity) context).finishAffinity();
  }
}
