/*
 * Serves the QR screen's buttons from one class. Each button gets its own instance with a fixed
 * clickType, and onClick maps that value to a session check, a back navigation, or one of
 * UpiQrFragment's image, share and copy actions.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

    /**
     * A single listener class serves six buttons, with clickType choosing the action.
     */
    public final class UpiQrClickListener implements View.OnClickListener {
        public final int clickType;
        public final UpiQrFragment fragment;

        /**
         * i is not range-checked; values outside 0 to 4 are accepted and later select the copy
         * action.
         */
        public UpiQrClickListener(UpiQrFragment upiQrCodeFragment, int i) {
            this.clickType = i;
            this.fragment = upiQrCodeFragment;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            int i = this.clickType;
            UpiQrFragment upiQrCodeFragment = this.fragment;
            // Cases 0 and 1 end the session if the timestamp is stale and otherwise refresh it.
            // Case 1 then also pops the back stack. Cases 2 to 4 skip the session
            // check. Any value outside 0 to 4 copies the UPI id.
            switch (i) {
                case 0:
                    // Case 0 only checks and refreshes the session and does nothing else, so a tap
                    // on its button counts as user activity.
                    Boolean bool = AppUtils2.isTimestampStale5Min(upiQrCodeFragment.getActivity());
                    if (bool.booleanValue()) {
                        AppUtils2.showErrorAndLogin(upiQrCodeFragment.getActivity(), upiQrCodeFragment.getString(R.string.sessiontimeout));
                        break;
                    } else {
                        AppUtils2.saveCurrentTimestamp(upiQrCodeFragment.getActivity());
                        break;
                    }
                case 1:
                    Boolean bool2 = AppUtils2.isTimestampStale5Min(upiQrCodeFragment.getActivity());
                    if (bool2.booleanValue()) {
                        AppUtils2.showErrorAndLogin(upiQrCodeFragment.getActivity(), upiQrCodeFragment.getString(R.string.sessiontimeout));
                        break;
                    } else {
                        AppUtils2.saveCurrentTimestamp(upiQrCodeFragment.getActivity());
                        androidx.fragment.app.FragmentManager fragmentManager = upiQrCodeFragment.getFragmentManager();
                        // Throws NullPointerException if the fragment has no manager, for example
                        // after it detaches; otherwise the pop runs asynchronously.
                        Objects.requireNonNull(fragmentManager);
                        fragmentManager.popBackStack();
                        break;
                    }
                case 2:
                    // Save, download and share act even when the session is stale, because this
                    // method reads no timestamp for these cases.
                    upiQrCodeFragment.saveQrImage();
                    break;
                case 3:
                    upiQrCodeFragment.downloadWithPermission();
                    break;
                case 4:
                    upiQrCodeFragment.onShareClick();
                    break;
                // For example, clickType 5 or -1 both reach copyUpiId.
                default:
                    upiQrCodeFragment.copyUpiId();
                    break;
            }
        }
    }
