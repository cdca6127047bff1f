/*
 * Click handler on a PaymentHistoryFragment that checks the session timestamp kept by AppUtils2.
 * If it is still fresh, the handler opens BillerLookupFragment; otherwise it sends the user to the
 * timeout error and login.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SessionClickListener implements View.OnClickListener {
      private final PaymentHistoryFragment fragment;
    SessionClickListener( PaymentHistoryFragment t) {
        fragment=t;
    }


        @Override
        public final void onClick(View view) {
            if(!( AppUtils2.isTimestampStale5Min(fragment.getActivity()))){
            // Refreshing the stored timestamp makes the next staleness check count from this
            // click.
            app.util.AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                androidx.fragment.app.FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                BillerLookupFragment lookupFragment =new BillerLookupFragment();
                transaction.setReorderingAllowed(true);
                transaction.replace(R.id.container, lookupFragment);
                // Pushing to the back stack lets Back return to the history screen.
                transaction.addToBackStack(null);
                // Unlike commit, this does not throw if the activity state is already saved, but
                // the change can be lost on restore.
                transaction.commitAllowingStateLoss();

        }
            else {
                AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            }
    }
}
