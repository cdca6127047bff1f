/*
 * Routes the taps on the receipt screen's controls to BillDetailFragment. One class serves every
 * control: the action number fixed at construction picks the branch, and all branches act on the
 * fragment passed in. Branches 0 and 3 and the default branch run the same session gate inline. A
 * stale timestamp brings up the timeout and login prompt, and a fresh one is saved again before
 * the work, so each tap extends the session. The other numbered branches call BillDetailFragment's
 * static handlers with the fragment.
 */
package app.billpay2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.collections.Preconditions;
import app.util.AppUtils2;

import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;

/**
 * action picks the handler: 0 shares a screenshot, 1 downloadReceipt, 2 emailReceipt, 3 clears the
 * selection and QR state, 4 printReceipt, 5 shareReceipt, and anything else goes back.
 */
public final class ReceiptActionClickListener implements View.OnClickListener {
    /**
     * Final, so a listener never changes branch; values such as 7 or -1 both pop the back stack.
     */
    public final int action;
    /**
     * Shared by every branch; the inline branches first check it against null with the message
     * "this$0".
     */
    public final BillDetailFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    BillDetailFragment fragment = this.fragment;
                    Preconditions.checkParameterIsNotNull(fragment, "this$0");
                    // isTimestampStale5Min returns a boxed Boolean. The next check turns a null
                    // into a NullPointerException naming "getSessionTimeout(activity)" instead of
                    // failing on unboxing.
                    Boolean stale = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                    Preconditions.checkExpressionValueIsNotNull(stale, "getSessionTimeout(activity)");
                    // A stale session shows the timeout and skips the capture. Otherwise the
                    // timestamp is refreshed first.
                    if (stale) {
                        AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    } else {
                        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                        // Hide the container while the window is captured, then share the screenshot
                        fragment.getCaptureContainer().setVisibility(View.GONE);
                        // The static flag is set to true before the capture, and this listener
                        // never sets it back.
                        MainActivity.isStarted = true;
                        Activity activity = fragment.getActivity();
                        // getActivity gives null once the fragment is detached, and then this
                        // check throws before the window is read.
                        Preconditions.checkNotNull(activity);
                        View decorView = activity.getWindow().getDecorView();
                        // The topmost view of the activity's window, not the fragment's own
                        // layout, is handed to captureViewBitmap.
                        View rootView = decorView.getRootView();
                        // The drawing cache is switched on for the root view and stays on after
                        // the capture.
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = AppUtils2.captureViewBitmap(rootView);
                        AppUtils2.shareBitmap(fragment.getActivity(), bitmap);
                        // Visibility 0 (VISIBLE) comes back only after shareBitmap returns. An
                        // exception before that leaves the container GONE.
                        fragment.getCaptureContainer().setVisibility(View.VISIBLE);
                    }
                    break;
                }
            case 1:
                // Cases 1, 2, 4 and 5 delegate directly, without the session check done in this
                // listener.
                BillDetailFragment.downloadReceipt(this.fragment);
                break;
            case 2:
                BillDetailFragment.emailReceipt(this.fragment);
                break;
            case 3:
                {
                    BillDetailFragment fragment = this.fragment;
                    Preconditions.checkParameterIsNotNull(fragment, "this$0");
                    // Same gate as case 0: a stale session gets the timeout prompt, and a live one
                    // has its timestamp saved again before the clearing.
                    Boolean stale = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                    Preconditions.checkExpressionValueIsNotNull(stale, "getSessionTimeout(activity)");
                    if (stale) {
                        AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    } else {
                        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                        // The selection is cleared before the QR flow state, and both only while
                        // the session is live.
                        fragment.clearSelection();
                        AppUtils2.clearQrFlow(fragment.getContext());
                    }
                    break;
                }
            case 4:
                BillDetailFragment.printReceipt(this.fragment);
                break;
            case 5:
                BillDetailFragment.shareReceipt(this.fragment);
                break;
            default:
                {
                    BillDetailFragment fragment = this.fragment;
                    Preconditions.checkParameterIsNotNull(fragment, "this$0");
                    // Same gate again, so Back is refused while the session is stale.
                    Boolean stale = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                    Preconditions.checkExpressionValueIsNotNull(stale, "getSessionTimeout(activity)");
                    if (stale) {
                        AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    } else {
                        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                        // Throws when the fragment is no longer attached to a manager.
                        FragmentManager fragmentManager = fragment.getFragmentManager();
                        Preconditions.checkNotNull(fragmentManager);
                        // popBackStack is asynchronous: the fragment leaves on the manager's next
                        // pass, after onClick has returned.
                        fragmentManager.popBackStack();
                    }
                    break;
                }
        }
    }

    /**
     * Stores both values unchanged and does no range check, so any int is accepted as an action.
     */
    public ReceiptActionClickListener(BillDetailFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }
}
