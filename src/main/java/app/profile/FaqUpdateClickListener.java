/*
 * Opens the FAQ from the stored copy or fetches it again, after a session check. It decrypts two
 * stored dates, FaqLocalUpdateDate and FaqUpdateLastDate, and compares them in whole days. No
 * local date forces fetchFaq, no published date does nothing, a zero-day gap opens FaqFragment,
 * and any other gap fetches again. Fetching needs a non-empty MobileNo in a newly built header,
 * which is stored in ProfileFragment.requestJson before fetchFaq is called.
 */
package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

final class FaqUpdateClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        String decryptedUpdateDate;
        String decryptedNewDate;
        // When ProviderHelper.isActivityReady returns true, the session-timeout message is shown
        // and nothing else happens.
        if (ProviderHelper.isActivityReady(this.fragment)) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            Context context = this.fragment.getActivity();
            // requireNonNull throws if the fragment is detached, before any preference is read.
            Objects.requireNonNull(context);
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", 0);
            String localDate = sharedPreferences.getString("FaqLocalUpdateDate",
                    null);
            // Stored values are encrypted, so each must pass through decryptValue before it can be
            // parsed as a date. A missing key yields null and skips decryption.
            if (localDate != null) {
                decryptedUpdateDate = AppUtils2.decryptValue(context, localDate);
            } else {
                decryptedUpdateDate = null;
            }
            FragmentActivity activity = this.fragment.getActivity();
            String pref = android.support.v4.media.a_2.j(activity, "com.vellanix.ippbpsp", 0, "FaqUpdateLastDate", null);
            if (pref != null) {
                decryptedNewDate = AppUtils2.decryptValue(activity, pref);
            } else {
                decryptedNewDate = null;
            }
            // Without a local date there is nothing to compare, so the FAQ is fetched whatever the
            // published date is.
            if (decryptedUpdateDate == null) {
                this.fragment.requestJson = new JSONObject();
                ProfileFragment profileFragment = this.fragment;
                profileFragment.requestJson = AppUtils2.buildRequestHeader(profileFragment.getActivity());
                try {
                    if (this.fragment.requestJson.has("MobileNo") && this.fragment.requestJson.getString("MobileNo") != null && this.fragment.requestJson.getString("MobileNo").length() > 0) {
                        ProfileFragment.fetchFaq(this.fragment);
                    } else {
                        this.fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(this.fragment.getActivity(), this.fragment.getString(R.string.mobnummissing));
                    }
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
                return;
            }
            try {
                // With a local date but no published date, the click has no effect.
                if (decryptedNewDate == null) {
                    return;
                }
                this.fragment.getActivity();
                // Both strings must be in dd-MM-yyyy. A parse failure lands in the catch below and
                // is only logged.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date updateDate = dateFormat.parse(decryptedUpdateDate);
                // Whole days between the two dates, with the sign dropped. Dates two days apart
                // differ by 172800000 ms, and 172800000 / 86400000 gives "2", which leads to a
                // fetch. The division truncates partial days.
                String difference = Long.toString(Math.abs(dateFormat.parse(decryptedNewDate).getTime() - updateDate.getTime()) / 86400000);
                // Same day as the last published update: open the stored FAQ instead of fetching it again
                if (difference.equalsIgnoreCase("0") || Integer.parseInt(difference) < 0) {
                    ProfileFragment profileFragment2 = this.fragment;
                    // The manager and transaction go into ProfileFragment's fields, replacing any
                    // stored by earlier navigation. Adding to the back stack lets Back return to
                    // the profile screen.
                    profileFragment2.fragmentManager = profileFragment2.getFragmentManager();
                    ProfileFragment profileFragment3 = this.fragment;
                    FragmentManager fragmentManager = profileFragment3.fragmentManager;
                    Objects.requireNonNull(fragmentManager);
                    profileFragment3.fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment faqFragment = new FaqFragment();
                    this.fragment.fragmentTransaction.setReorderingAllowed(true);
                    this.fragment.fragmentTransaction.replace(R.id.container, faqFragment);
                    this.fragment.fragmentTransaction.addToBackStack(null);
                    this.fragment.fragmentTransaction.commit();
                    return;
                }
                // Any non-zero gap rebuilds the header and fetches, with the same MobileNo check
                // as the no-local-date path.
                this.fragment.requestJson = new JSONObject();
                ProfileFragment profileFragment = this.fragment;
                profileFragment.requestJson = AppUtils2.buildRequestHeader(profileFragment.getActivity());
                if (this.fragment.requestJson.has("MobileNo") && this.fragment.requestJson.getString("MobileNo") != null && this.fragment.requestJson.getString("MobileNo").length() > 0) {
                    ProfileFragment.fetchFaq(this.fragment);
                } else {
                    this.fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(this.fragment.getActivity(), this.fragment.getString(R.string.mobnummissing));
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }

    FaqUpdateClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
