/*
 * Routes the clicks of MandateStatusFragment's buttons through one listener class, and the mode
 * given to the constructor fixes the behaviour for the life of each instance. Cases 0 to 3 go
 * through AppUtils2's session check and timer reset before they pop the back stack, share a
 * screenshot or return to HomePage. Cases 4 and above hand the fragment to its static QR-sharing
 * helpers. No state is shared between instances apart from the owner fragment each one holds.
 */
package app.mandate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.controller.HomePage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Click handler for MandateStatusFragment buttons, chosen by action. Cases 0 to 3 check the
 * session first: on timeout they only show the notice, otherwise they restart the timer before
 * acting.
 */
public final class MandateStatusClickListener implements View.OnClickListener {
    /**
     * Every case reads its activity, strings or views through this fragment, so it has to be
     * attached when a click arrives.
     */
    public final MandateStatusFragment owner;

    /**
     * The mode is fixed at construction, so one button always gets one behaviour. Any value above
     * 4, or any negative value, reaches the save-to-gallery default.
     */
    public MandateStatusClickListener(MandateStatusFragment owner, int mode) {
        this.action = mode;
        this.owner = owner;
    }
    public final int action;

    @Override
    public void onClick(View view) {
        switch (action) {
            // Case 0 changes nothing beyond restarting the session timer.
            case 0: {
                MandateStatusFragment fragment = this.owner;
                Boolean timeout = AppUtils2.getSessionTimeout(fragment.getActivity());
                if (timeout) {
                    AppUtils2.showSessionTimeout(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.resetSessionTimer(fragment.getActivity());
                }
                break;
            }
            case 1: {
                MandateStatusFragment fragment = this.owner;
                Boolean timeout = AppUtils2.getSessionTimeout(fragment.getActivity());
                if (timeout) {
                    AppUtils2.showSessionTimeout(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.resetSessionTimer(fragment.getActivity());
                    // Popping the manager that holds this fragment returns to whatever screen was
                    // on the back stack before it.
                    FragmentManager fm = fragment.getFragmentManager();
                    fm.popBackStack();
                }
                break;
            }
            case 2: {
                MandateStatusFragment fragment = this.owner;
                Boolean timeout = AppUtils2.getSessionTimeout(fragment.getActivity());
                if (timeout) {
                    AppUtils2.showSessionTimeout(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    // The button is hidden before the capture so it does not appear in the shared
                    // image.
                    AppUtils2.resetSessionTimer(fragment.getActivity());
                    // Hide the home button while the screen is captured, then show it again
                    View homeButton = fragment.homeButton;
                    homeButton.setVisibility(View.GONE);
                    // MainActivity.isStarted is set to true before the share sheet opens, and this
                    // listener never resets it.
                    MainActivity.isStarted = true;
                    Activity activity = fragment.getActivity();
                    // The root of the decor view spans the whole window, so the capture holds
                    // everything visible apart from the hidden button.
                    View screenContent = activity.getWindow().getDecorView().getRootView();
                    // captureView turns the root view into the Bitmap that shareScreenshot passes
                    // on, with the drawing cache switched on just before.
                    screenContent.setDrawingCacheEnabled(true);
                    Bitmap bitmap = AppUtils2.captureView(screenContent);
                    AppUtils2.shareScreenshot(fragment.getActivity(), bitmap);
                    // The button is shown again as soon as shareScreenshot returns, so it stays
                    // hidden only for the capture itself.
                    View homeButton2 = fragment.homeButton;
                    homeButton2.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3: {
                MandateStatusFragment fragment = this.owner;
                boolean sessionTimeout = AppUtils2.getSessionTimeout(fragment.getActivity());
                if (sessionTimeout) {
                    AppUtils2.showSessionTimeout(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.resetSessionTimer(fragment.getActivity());
                    // setFlags replaces any flags already on the intent with this single value.
                    Intent intent = new Intent(fragment.getActivity(), HomePage.class);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomePage
                    // in the task instead of stacking a new HomePage over this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment.startActivity(intent);
                }
                break;
            }
            // Share (4) and save (any other value) skip the session check here and go straight
            // to the fragment's handlers.
            case 4:
                MandateStatusFragment.shareQrCodeWithChooser(this.owner);
                break;
            default:
                MandateStatusFragment.shareQrCodeToGallery(this.owner);
                break;
        }
    }
}
