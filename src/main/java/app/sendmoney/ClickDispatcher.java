/*
 * Single click listener shared by several buttons on the transfer success screen; the int given at
 * construction picks the action. Index 0, index 1 and any unmatched value hand off to static
 * methods on TransferSuccessFragment. Indexes 2, 3 and 4 run the session check inline: a stale
 * session shows the timeout error and goes to login, otherwise the stored timestamp is refreshed
 * before the action. The screenshot action reads the activity window, so it needs the fragment
 * attached.
 */
package app.sendmoney;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values other than 0 to 4 fall to the default, which goes
     * home.
     */
    public final int index;
    public final TransferSuccessFragment owner;

    public void onClick(View view) {
        switch (this.index) {
            case 0:
                TransferSuccessFragment.registerPayee(this.owner);
                return;
            case 1:
                TransferSuccessFragment.dismissDialogAndCheckSession(this.owner);
                return;
            // Only refreshes the session timestamp; no other action follows when the session is
            // still valid.
            case 2:
                Fragment transferSuccessFragment = this.owner;
                Preconditions.checkNotNullParameter(transferSuccessFragment, "this$0");
                Boolean isTimestampStale5Min = AppUtils2.isTimestampStale5Min(transferSuccessFragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(isTimestampStale5Min, "getSessionTimeout(activity)");
                if (isTimestampStale5Min.booleanValue()) {
                    Context activity = transferSuccessFragment.getActivity();
                    AppUtils2.showErrorAndLogin(activity, transferSuccessFragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(transferSuccessFragment.getActivity());
                }
                return;
            // Refreshes the session, then pops the fragment back stack; the stale case returns
            // before the pop.
            case 3:
                Fragment transferSuccessFragment2 = this.owner;
                Preconditions.checkNotNullParameter(transferSuccessFragment2, "this$0");
                Boolean isTimestampStale5Min2 = AppUtils2.isTimestampStale5Min(transferSuccessFragment2.getActivity());
                Preconditions.checkExpressionValueIsNotNull(isTimestampStale5Min2, "getSessionTimeout(activity)");
                if (isTimestampStale5Min2.booleanValue()) {
                    Context activity2 = transferSuccessFragment2.getActivity();
                    AppUtils2.showErrorAndLogin(activity2, transferSuccessFragment2.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(transferSuccessFragment2.getActivity());
                FragmentManager fragmentManager = transferSuccessFragment2.getFragmentManager();
                Preconditions.checkNotNull(fragmentManager);
                fragmentManager.popBackStack();
                return;
            // Captures the whole window as a bitmap and passes it to the share helper, with the
            // home button hidden during the capture.
            case 4:
                TransferSuccessFragment fragment = this.owner;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean isTimestampStale5Min3 = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkExpressionValueIsNotNull(isTimestampStale5Min3, "getSessionTimeout(activity)");
                if (isTimestampStale5Min3.booleanValue()) {
                    Context activity3 = fragment.getActivity();
                    AppUtils2.showErrorAndLogin(activity3, fragment.getString(R.string.sessiontimeout));
                    return;
                }
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                // Hide the home button while the screen is captured for sharing
                fragment.getHomeButton().setVisibility(View.GONE);
                MainActivity.isStarted = true;
                Activity activity4 = fragment.getActivity();
                Preconditions.checkNotNull(activity4);
                // The decor view's root covers the full window, so the image holds everything on
                // screen, not only this fragment's layout.
                View rootView = activity4.getWindow().getDecorView().getRootView();
                rootView.setDrawingCacheEnabled(true);
                Bitmap captureViewBitmap = AppUtils2.captureViewBitmap(rootView);
                AppUtils2.shareBitmap(fragment.getActivity(), captureViewBitmap);
                // Shown again once shareBitmap returns, undoing the hide above.
                fragment.getHomeButton().setVisibility(View.VISIBLE);
                return;
            // Any index outside 0 to 4, including negatives, lands here.
            default:
                TransferSuccessFragment.goHome(this.owner);
                return;
        }
    }

    /**
     * The fragment is the target of every action; the index is fixed for the listener's life, so
     * each button needs its own instance.
     */
    public ClickDispatcher(TransferSuccessFragment transferSuccessFragment, int i) {
        this.index = i;
        this.owner = transferSuccessFragment;
    }
}
