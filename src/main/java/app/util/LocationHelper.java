/*
 * Tracks the device's position and turns it into a short address string. The constructor asks for
 * any missing location permissions, builds and connects a Play Services client, and ties its
 * teardown to the activity's lifecycle. Once connected, onConnected seeds the static latitude and
 * longitude from the last known fix and starts one-second updates, which onLocationChanged keeps
 * writing into the same two fields. AddressLookupTask reads those fields on a background thread,
 * reverse-geocodes them and hands the result to AppUtils2.saveDevLocation. checkGpsSettings
 * separately asks the system whether the device's location settings allow such high-accuracy
 * updates.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocationHelper
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Shared by every instance and by AddressLookupTask; they stay empty until a first fix arrives
     * from onConnected or onLocationChanged.
     */
    static String latitude = "";
    static String longitude = "";
    private ArrayList requiredPermissions = android.support.v4.media.a_2.x();
    /**
     * Holds only the permissions found denied in the constructor; it is filled once and never
     * cleared.
     */
    private ArrayList missingPermissions = new ArrayList();
    private LocationRequest locationRequest;
    GoogleApiClient apiClient;
    Location lastLocation;
    Activity activity;

    /**
     * The activity must also implement LifecycleOwner, or the cast below throws
     * ClassCastException. The permission request is asynchronous, so the client connects before
     * the user has answered it.
     */
    public LocationHelper(Activity activity) {
        this.activity = activity;
        requiredPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        this.requiredPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        ArrayList<String> missingPermissions = this.requiredPermissions;
        for (int i = 0; i < missingPermissions.size(); i++) {
            boolean granted = this.activity.checkSelfPermission(missingPermissions.get(i).toString()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                this.missingPermissions.add(missingPermissions.get(i).toString());
            }
        }
        // The request code 101 comes back in the activity's onRequestPermissionsResult; nothing is
        // requested when both permissions are already granted.
        if (this.missingPermissions.size() > 0) {
            activity.requestPermissions((String[]) this.missingPermissions.toArray(new String[this.missingPermissions.size()]), 101);
        }
        GoogleApiClient build = new GoogleApiClient.Builder(this.activity).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        this.apiClient = build;
        if (build != null) {
            build.connect();
        }
        // The updates that onConnected requests, and the client, end with the activity.
        ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Updates can only be removed from a connected client. Checking first keeps
                // teardown from failing when the activity is destroyed before onConnected ran or
                // after the connection dropped.
                if (apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, LocationHelper.this);
                }
                apiClient.disconnect();
            }
        });
    }

    /**
     * Needs apiClient from the constructor, so call it only after construction. Priority 100 is
     * high accuracy, asked for every second, and setAlwaysShow keeps the system dialog showable.
     */
    public final void checkGpsSettings() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(100);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        LocationSettingsRequest build = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).build();
        LocationServices.SettingsApi.checkLocationSettings(this.apiClient, build).setResultCallback(new ResultCallback() {
            @Override
            public final void onResult(com.google.android.gms.common.api.Result result) {
                Status status;
                LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
                status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();

                int code = status.getStatusCode();

                // Status 0 is success and only shows a toast. Status 6 means the user can fix the
                // settings through a system dialog. Any other code is ignored without feedback.
                if (code != 0) {
                    if (code != 6) {
                        return;
                    }
                    try {
                        // The dialog's outcome returns to the activity's onActivityResult under
                        // request code 111.
                        status.startResolutionForResult(activity, 111);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, "GPS is Enabled in your device", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public final void onConnected(Bundle bundle) {
        boolean first = androidx.core.content.ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        boolean second = androidx.core.content.ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        // Returns only when both fine and coarse are denied; either one alone is enough to go on.
        if (first) {
            if (second) {
                return;
            }
        }
        FusedLocationProviderApi location = LocationServices.FusedLocationApi;
        // Can be null when no fix is cached, and the static fields then keep their previous values
        // until the first update.
        this.lastLocation = location.getLastLocation(this.apiClient);
        if (this.lastLocation != null) {
            latitude = String.valueOf(this.lastLocation.getLatitude());
            longitude = String.valueOf(this.lastLocation.getLongitude());
        }
        LocationRequest locationRequest = new LocationRequest();
        this.locationRequest = locationRequest;
        locationRequest.setPriority(100);
        this.locationRequest.setInterval(1000);
        this.locationRequest.setFastestInterval(1000);

        boolean first1 = androidx.core.content.ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        boolean second2 = androidx.core.content.ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        if (first1) {
            if (second2) {
                Toast.makeText(this.activity.getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();
            }
        }
        // Delivers each new fix to onLocationChanged on this same object. The lifecycle observer
        // in the constructor removes this listener when the activity is destroyed.
        location.requestLocationUpdates(this.apiClient, this.locationRequest, this);

    }

    @Override
    public final void onConnectionSuspended(int i) {

    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
    }

    /**
     * Start it only once latitude and longitude hold a fix: Double.parseDouble on the initial
     * empty strings throws NumberFormatException, which doInBackground does not catch.
     */
    public static final class AddressLookupTask extends AsyncTask {
        Context context;

        public AddressLookupTask(Context context) {
            this.context = context;
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());
            List list = null;
            try {
                // Asks for at most one result. If the lookup throws IOException, list stays null
                // and the task returns null.
                list = geocoder.getFromLocation(Double.parseDouble(LocationHelper.latitude), Double.parseDouble(LocationHelper.longitude), 1);
            } catch (IOException e) {
                AppUtils2.logError(e);
            }
            if (list == null || list.size() <= 0) {
                return null;
            }
            Address address = (Address) list.get(0);
            String addressLine;
            // getMaxAddressLineIndex returns -1 when the address has no lines, and the first part
            // of the result is then empty.
            if (address.getMaxAddressLineIndex() >= 0) {
                addressLine = address.getAddressLine(0);
            } else {
                String defaultString = "";
                addressLine = defaultString;
            }

            // Only the first two arguments fill the two placeholders. For address line "1 Main St"
            // and locality "Springfield", the result is "1 Main St, Springfield".
            String format = String.format("%s, %s", addressLine, address.getLocality(), address.getCountryName());
            address.getPostalCode();
            return format;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            String str = (String) obj;
            // Skips null and whitespace-only results, so a failed or empty lookup never overwrites
            // a previously saved location.
            if (str == null || str.trim().equals("")) {
                return;
            }
            AppUtils2.saveDevLocation(this.context, str);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
