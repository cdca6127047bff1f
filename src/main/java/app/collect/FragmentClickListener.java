/*
 * Dispatches clicks on the payment-status screen by an action code fixed at construction. Codes 0
 * to 3 first run the session check: a stale result shows the sessiontimeout error through
 * showErrorAndLogin and stops, otherwise the timestamp is saved again. After that, 0 does nothing
 * more, 1 pops the back stack, 2 captures the whole window as a bitmap and passes it to
 * shareBitmap, and 3 returns to HomePage. Code 4 and every other value skip the check and call
 * registerPayee or onTimeoutDialogOk on the fragment.
 */
package app.collect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.controller.HomePage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class FragmentClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 4 each pick a case; any other value, such as 5, runs onTimeoutDialogOk.
     */
    public final int action;
    public final PaymentStatusFragment fragment;

    public FragmentClickListener(PaymentStatusFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PaymentStatusFragment paymentStatusFragment = this.fragment;
                Preconditions.checkParameterIsNotNull(paymentStatusFragment, "this$0");
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(paymentStatusFragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout, "getSessionTimeout(activity)");
                if (sessionTimeout.booleanValue()) {
                    AppUtils2.showErrorAndLogin(paymentStatusFragment.getActivity(), paymentStatusFragment.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(paymentStatusFragment.getActivity());
                // Code 0 ends after the refresh with no further action.
                return;
            case 1:
                PaymentStatusFragment paymentStatusFragment2 = this.fragment;
                Preconditions.checkParameterIsNotNull(paymentStatusFragment2, "this$0");
                Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(paymentStatusFragment2.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout2, "getSessionTimeout(activity)");
                if (sessionTimeout2.booleanValue()) {
                    AppUtils2.showErrorAndLogin(paymentStatusFragment2.getActivity(), paymentStatusFragment2.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(paymentStatusFragment2.getActivity());
                FragmentManager fragmentManager = paymentStatusFragment2.getFragmentManager();
                Preconditions.checkNotNull(fragmentManager);
                // Navigation happens only after the session check passes and the timestamp has
                // been refreshed.
                fragmentManager.popBackStack();
                return;
            case 2:
                PaymentStatusFragment paymentStatusFragment3 = this.fragment;
                Preconditions.checkParameterIsNotNull(paymentStatusFragment3, "this$0");
                Boolean sessionTimeout3 = AppUtils2.isTimestampStale5Min(paymentStatusFragment3.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout3, "getSessionTimeout(activity)");
                if (sessionTimeout3.booleanValue()) {
                    AppUtils2.showErrorAndLogin(paymentStatusFragment3.getActivity(), paymentStatusFragment3.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(paymentStatusFragment3.getActivity());
                View view2 = paymentStatusFragment3.homeButton;
                // A null homeButton skips the capture entirely and throws through
                // throwUninitializedProperty with "homebtn".
                if (view2 != null) {
                    // Hide the home button while the screen is captured and shared
                    view2.setVisibility(View.GONE);
                    // Set to true before the capture and not reset anywhere in this method.
                    MainActivity.isStarted = true;
                    Activity activity = paymentStatusFragment3.getActivity();
                    Preconditions.checkNotNull(activity);
                    // The decor view's root covers the whole window, so the bitmap holds
                    // everything on screen, not only this fragment's views.
                    View rootView = activity.getWindow().getDecorView().getRootView();
                    // The drawing cache is switched on before captureViewBitmap reads the view and
                    // is left enabled afterwards.
                    rootView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = AppUtils2.captureViewBitmap(rootView);
                    AppUtils2.shareBitmap(paymentStatusFragment3.getActivity(), bitmap);
                    // homeButton is read again after shareBitmap returns and made visible. If it
                    // has become null in between, the same uninitialized-property error is thrown.
                    View view3 = paymentStatusFragment3.homeButton;
                    if (view3 != null) {
                        view3.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        Preconditions.throwUninitializedProperty("homebtn");
                        throw null;
                    }
                } else {
                    Preconditions.throwUninitializedProperty("homebtn");
                    throw null;
                }
            case 3:
                PaymentStatusFragment paymentStatusFragment4 = this.fragment;
                Preconditions.checkParameterIsNotNull(paymentStatusFragment4, "this$0");
                Boolean sessionTimeout4 = AppUtils2.isTimestampStale5Min(paymentStatusFragment4.getActivity());
                Preconditions.checkExpressionValueIsNotNull(sessionTimeout4, "getSessionTimeout(activity)");
                if (sessionTimeout4.booleanValue()) {
                    AppUtils2.showErrorAndLogin(paymentStatusFragment4.getActivity(), paymentStatusFragment4.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(paymentStatusFragment4.getActivity());
                Intent intent = new Intent(paymentStatusFragment4.getActivity(), HomePage.class);
                // Activities above an existing
                // HomePage are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                paymentStatusFragment4.startActivity(intent);
                return;
            case 4:
                // Runs without the session check or the timestamp refresh that codes 0 to 3
                // perform.
                PaymentStatusFragment.registerPayee(this.fragment);
                return;
            default:
                // Any code outside 0 to 4 lands here, also without a session check.
                PaymentStatusFragment.onTimeoutDialogOk(this.fragment);
                return;
        }
    }
}
