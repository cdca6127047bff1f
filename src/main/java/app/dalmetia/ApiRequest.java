/*
 * Starts an IFSC search from AddPayeeFragment once the session check passes. It refreshes the
 * timestamp, empties the form's IFSC field and replaces the container's content with a
 * FindIfscFragment that carries flow "DalmeTia", which makes that fragment open its bank search as
 * soon as it is created.
 */
package app.dalmetia;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ifsc.FindIfscFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * Search-IFSC button of AddPayeeFragment. Opens FindIfscFragment in the "DalmeTia" flow; the
 * chosen "IFSC*address" comes back through the EventBus to AddPayeeFragment.onResultRecieved.
 */
final class ApiRequest implements View.OnClickListener {
    final AddPayeeFragment fragment;

    ApiRequest(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // The field is emptied before navigating. A new value arrives only through the event
        // FindIfscFragment posts on proceed.
        this.fragment.ifscEdit.setText("");
        Bundle args = new Bundle();
        args.putString("flow", "DalmeTia");
        FindIfscFragment ifscSearchFragment = new FindIfscFragment();
        ifscSearchFragment.setArguments(args);
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // Unlike FindIfscFragment's own add calls, replace removes the payee form from the
        // container. addToBackStack lets a later popBackStack bring the payee form back.
        transaction.replace(R.id.container, ifscSearchFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
