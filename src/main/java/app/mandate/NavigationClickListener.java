/*
 * Dispatches clicks on a PinHelper screen, with the integer type picking the action: date pickers,
 * filters, submit, cancel, refresh, export, details toggle or navigation. Types 5, 6 and 7 first
 * run the session check. A stale timestamp shows the timeout error and sends the user to login;
 * otherwise a fresh timestamp is saved before acting.
 */
package app.mandate;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class NavigationClickListener implements View.OnClickListener {
    public final int type;
    public final PinHelper owner;

    public NavigationClickListener(PinHelper owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // Any type outside 0 to 10 falls to onOptionClicked. A new type value must get its own
        // case, or it will trigger that handler.
        switch (this.type) {
            case 10:
                PinHelper.exportData(this.owner);
                break;
            case 0:
                PinHelper.showFromDatePicker(this.owner);
                break;
            case 9:
                PinHelper.cancelRequest(this.owner);
                break;
            case 1:
                PinHelper.showToDatePicker(this.owner);
                break;
            case 4:
                PinHelper.toggleDetails(this.owner);
                break;
            case 5:
                final Fragment mFragment = this.owner;
                final Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(mFragment.getActivity());
                if (sessionTimeout2) {
                    AppUtils2.showErrorAndLogin(mFragment.getActivity(), mFragment.getString(R.string.sessiontimeout));
                    // Breaking here skips the timestamp save, so a stale session stays stale.
                    break;
                }
                AppUtils2.saveCurrentTimestamp(mFragment.getActivity());
                break;
            case 6:
                final Fragment mFragment2 = this.owner;
                final Boolean sessionTimeout3 = AppUtils2.isTimestampStale5Min(mFragment2.getActivity());
                if (sessionTimeout3) {
                    AppUtils2.showErrorAndLogin(mFragment2.getActivity(), mFragment2.getString(R.string.sessiontimeout));
                    // A stale session stops before popBackStack, leaving this screen in place
                    // behind the login error.
                    break;
                }
                AppUtils2.saveCurrentTimestamp(mFragment2.getActivity());
                final FragmentManager fragmentManager2 = mFragment2.getFragmentManager();
                // Throws when the fragment is detached and has no FragmentManager.
                Preconditions.checkNotNull(fragmentManager2);
                fragmentManager2.popBackStack();
                break;
            case 7:
                final Fragment mFragment3 = this.owner;
                final Boolean sessionTimeout4 = AppUtils2.isTimestampStale5Min(mFragment3.getActivity());
                if (sessionTimeout4) {
                    AppUtils2.showErrorAndLogin(mFragment3.getActivity(), mFragment3.getString(R.string.sessiontimeout));
                    break;
                }
                AppUtils2.saveCurrentTimestamp(mFragment3.getActivity());
                final Intent intent = new Intent(mFragment3.getActivity(), HomePage.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing HomePage in
                // the task. The user returns to it rather than stacking another screen on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mFragment3.startActivity(intent);
                break;
            case 3:
                PinHelper.clearFilters(this.owner);
                break;
            case 2:
                PinHelper.submitRequest(this.owner);
                break;
            case 8:
                PinHelper.refreshList(this.owner);
                break;
            default:
                PinHelper.onOptionClicked(this.owner);
                break;
        }
    }
}
