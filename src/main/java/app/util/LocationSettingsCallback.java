/*
 * Handles the answer to a location-settings check. Status 6 means the user can fix the settings,
 * so it opens the system resolution dialog from the stored context with request code 1; that
 * context must be an Activity or the cast fails. Success (0), settings-unavailable (8502) and a
 * failed dialog launch take no further action.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;

import javax.net.ssl.X509TrustManager;

final class LocationSettingsCallback implements ResultCallback {
    final Context context;

    LocationSettingsCallback(Context context) {
        this.context = context;
    }

    public final void onResult(Result result) {
        Status status;
        status = ((LocationSettingsResult) result).getStatus();
        int code = status.getStatusCode();
        X509TrustManager trustManager;
        switch (code) {
            case 0:
            case 8502:
                trustManager = AppUtils2.trustManager;
                break;
            case 6:
                trustManager = AppUtils2.trustManager;
                try {
                    status.startResolutionForResult((Activity) context, 1);
                } catch (IntentSender.SendIntentException e) {
                    trustManager = AppUtils2.trustManager;
                }
                break;
        }
    }
}
