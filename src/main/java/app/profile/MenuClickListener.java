/*
 * Handles taps for an UpdateFragment and chooses the action by the type passed to the constructor.
 * Every branch first asks AppUtils2 whether the session timestamp is stale and, if so, shows the
 * timeout message through showErrorAndLogin and stops. Otherwise the timestamp is refreshed. Type
 * 0 then does nothing more, type 1 pops the back stack, type 2 starts HomePage, and any other
 * value opens AddBeneficiaryFragment in the container.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dalmetia.AddBeneficiaryFragment;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import app.collections.Preconditions;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; values above 2, and negative values, all fall to
     * default.
     */
    public final int type;
    public final UpdateFragment owner;

    public MenuClickListener(UpdateFragment updateFragment, int i) {
        this.type = i;
        this.owner = updateFragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment;
        switch (this.type) {
            case 0:
                fragment = this.owner;
                // Throws at once if owner is null, before any activity lookup.
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean isSessionExpired = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                // Rejects a null result before it is unboxed in the if test below, where unboxing
                // null would throw a bare NullPointerException.
                Preconditions.checkNotNullExpressionValue(isSessionExpired, "getSessionTimeout(activity)");
                if (isSessionExpired) {
                    String errorMsg = fragment.getString(R.string.sessiontimeout);
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), errorMsg);
                    return;
                } else {
                    // Type 0 only extends the session; the tap causes no navigation.
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    return;
                }
            case 1:
                fragment = this.owner;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean isSessionExpired2 = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkNotNullExpressionValue(isSessionExpired2, "getSessionTimeout(activity)");
                if (isSessionExpired2) {
                    String errorMsg2 = fragment.getString(R.string.sessiontimeout);
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), errorMsg2);
                    return;
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    FragmentManager fm = fragment.getFragmentManager();
                    // Throws if the fragment has no manager, as when it is detached.
                    Preconditions.checkNotNull(fm);
                    // Removes the top back-stack entry and returns to the screen shown before this
                    // one; with an empty back stack nothing is popped.
                    fm.popBackStack();
                    return;
                }
            case 2:
                fragment = this.owner;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean isSessionExpired3 = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkNotNullExpressionValue(isSessionExpired3, "getSessionTimeout(activity)");
                if (isSessionExpired3) {
                    String errorMsg3 = fragment.getString(R.string.sessiontimeout);
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), errorMsg3);
                    return;
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    // Type 2: clears activities
                    // above an existing HomePage instead of stacking a new one on top.
                    Intent i = new Intent(fragment.getActivity(), HomePage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment.startActivity(i);
                    return;
                }
            // Reached for type 3 and for any other value outside 0 to 2.
            default:
                fragment = this.owner;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Boolean isSessionExpired4 = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                Preconditions.checkNotNullExpressionValue(isSessionExpired4, "getSessionTimeout(activity)");
                if (isSessionExpired4) {
                    String errorMsg4 = fragment.getString(R.string.sessiontimeout);
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), errorMsg4);
                    return;
                } else {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    FragmentManager fm2 = fragment.getFragmentManager();
                    Preconditions.checkNotNull(fm2);
                    FragmentTransaction beginTransaction = fm2.beginTransaction();
                    Preconditions.checkNotNullExpressionValue(beginTransaction, "fragmentManager!!.beginTransaction()");
                    AddBeneficiaryFragment fragment2 = new AddBeneficiaryFragment();
                    beginTransaction.setReorderingAllowed(true);
                    // The replace removes what is currently in R.id.container, and addToBackStack
                    // lets Back bring it back.
                    beginTransaction.replace(R.id.container, fragment2);
                    beginTransaction.addToBackStack(null);
                    beginTransaction.commit();
                    return;
                }
        }
    }
}
