/*
 * One click listener class serves several AddBeneficiaryFragment buttons, picking the action by
 * kind. Kinds 0 and 3 are handled here behind the session check: kind 0 goes back one screen and
 * kind 3 returns to HomePage. The other kinds forward to fragment handlers for the UPI and account
 * tabs, the two verify buttons, opening another fragment, and submitting.
 */
package app.dalmetia;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.collections.Preconditions;
import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final AddBeneficiaryFragment fragment;

    public ViewClickListener(AddBeneficiaryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public void onClick(View it) {
        switch (kind) {
            case 0:
                Fragment host = fragment;
                Preconditions.checkNotNullParameter(host, "this$0");
                // An expired session sends the user to log in and leaves the back stack alone. A
                // live session is refreshed before the pop, so the previous screen is shown.
                Boolean expired = AppUtils2.isTimestampStale5Min(host.getActivity());
                Preconditions.checkNotNullExpressionValue(expired, "getSessionTimeout(activity)");
                Fragment target;
                if (expired) {
                    target = fragment;
                    AppUtils2.showErrorAndLogin(target.getActivity(), target.getString(R.string.sessiontimeout));
                } else {
                    target = fragment;
                    AppUtils2.saveCurrentTimestamp(target.getActivity());
                    FragmentManager fragmentManager = target.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                return;
            case 1:
                AddBeneficiaryFragment.onUpiIdTabClick(fragment);
                return;
            case 2:
                AddBeneficiaryFragment.onAccountTabClick(fragment);
                return;
            case 3:
                Fragment owner = fragment;
                Preconditions.checkNotNullParameter(owner, "this$0");
                // Kind 3 checks the session through the context rather than the activity. A null
                // context fails its check before any navigation happens.
                Context context = owner.getContext();
                Preconditions.checkNotNull(context);
                Boolean sessionExpired = AppUtils2.isTimestampStale5Min(context);
                Preconditions.checkNotNullExpressionValue(sessionExpired, "getSessionTimeout(context)");
                if (sessionExpired) {
                    AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(context);
                    Intent intent = new Intent(context, HomePage.class);
                    // An existing
                    // HomePage is reused and the activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                return;
            case 4:
                AddBeneficiaryFragment.onVpaVerifyClick(fragment);
                return;
            case 5:
                AddBeneficiaryFragment.onAccountVerifyClick(fragment);
                return;
            case 6:
                AddBeneficiaryFragment.openDalmeTiaFragment(fragment);
                return;
            // Any kind above 6, and any negative kind, ends up calling onSubmitClick.
            default:
                AddBeneficiaryFragment.onSubmitClick(fragment);
        }
    }

}
