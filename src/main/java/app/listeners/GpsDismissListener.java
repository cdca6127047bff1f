package app.listeners;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.controller.HomePage;
import com.vellanix.controller.ValidateOtpPage;
import com.vellanix.location.GPSTracker;


import app.util.AppUtils2;
import app.collections.Preconditions;

/**
 * When the GPS prompt is dismissed, it asks the owning page to show its GPS dialog again if GPS is
 * still off. It does nothing once GPS is on.
 */
public final class GpsDismissListener implements DialogInterface.OnDismissListener {
    // 0: activity is a HomePage, otherwise a ValidateOtpPage
    public final int mode;
    public final Context context;
    public final FragmentActivity activity;

    public GpsDismissListener(Context context, FragmentActivity fragmentActivity, int mode) {
        this.mode = mode;
        this.context = context;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                Context context = this.context;
                // This cast throws ClassCastException if mode 0 is paired with an activity that is
                // not a HomePage. The same applies to ValidateOtpPage below.
                HomePage homePage = (HomePage) this.activity;
                int defaultIndex = HomePage.defaultIndex;
                Preconditions.checkParameterNotNull(homePage, "this$0");
                if (new GPSTracker(context).isGpsEnabled()) {
                    return;
                }
                homePage.showGpsDialog(context);
                return;
            }
        }
        // Every mode other than 0 lands here.
        Context context = this.context;
        ValidateOtpPage validateOtpPage = (ValidateOtpPage) this.activity;
        int defaultInt = ValidateOtpPage.DEFAULT_INT;
        Preconditions.checkParameterNotNull(validateOtpPage, "this$0");
        if (new GPSTracker(context).isGpsEnabled()) {
            return;
        }
        validateOtpPage.showGpsDialog(context);
    }
}
