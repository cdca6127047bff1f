/*
 * Runnable that, when run, asks the input method service to show the soft keyboard for the
 * EditText given at construction.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

final class ShowKeyboardRunnable implements Runnable {

  final View view;
  final Activity activity;

  ShowKeyboardRunnable(FragmentActivity activity, EditText view) {
    this.activity = activity;
    this.view = view;
  }

  public void run() {
    InputMethodManager keyboard = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // The value 1 is InputMethodManager.SHOW_IMPLICIT, so the keyboard request is marked as not
    // coming directly from the user.
    keyboard.showSoftInput(view, 1);
  }
}
