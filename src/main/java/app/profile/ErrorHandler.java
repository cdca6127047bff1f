package app.profile;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import java.util.Objects;

public final class ErrorHandler implements com.android.volley.Response.ErrorListener {
    public final int kind;
    public final UpiQrFragment owner;

    public ErrorHandler(UpiQrFragment upiQrFragment, int kind) {
        this.kind = kind;
        this.owner = upiQrFragment;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError volleyError) {
        int kind = this.kind;
        UpiQrFragment owner = this.owner;
        // Kind 0 only dismisses the progress indicator, silently. Any other kind also shows a
        // network error dialog, and returns first if the fragment has no activity.
        switch (kind) {
            case 0:
                owner.dismissProgress();
                return;
            default:
                owner.dismissProgress();
                FragmentActivity activity = owner.getActivity();
                FragmentActivity messageActivity = owner.getActivity();
                if (messageActivity == null) return;
                AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(messageActivity));
                return;
        }
    }
}
