/*
 * Reacts to failed network replies of the recurring-mandate screen and forwards account-list taps
 * to the same fragment. RecurringMandateFragment.request builds one instance per request and gives
 * it the same index it gives MandateSuccessListener, so the failure branch always belongs to the
 * request that was sent. onEditClick builds one with index 5 and hands it to showAccounts; a tap
 * there reaches pickAccount through handleItemTap. Each branch works only on the owner fragment
 * and its host activity, which it reads again at the moment the error arrives.
 */
package app.mandate;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.billpay.ItemTouchHandler;
import app.collections.Preconditions;
import app.util.AppUtils2;

import java.util.Objects;

/**
 * Error callbacks for RecurringMandateFragment requests, with the behaviour chosen by index. The
 * item-tap callback ignores index.
 */
public final class RecurringMandateErrorListener implements com.android.volley.Response.ErrorListener, ItemTouchHandler.OnItemTapListener
{
    /**
     * Picks the branch in onErrorResponse. Values 0 to 4 match the request kinds in
     * RecurringMandateFragment.request; every other value, negative ones included, takes the
     * default branch.
     */
    public final int index;
    /**
     * Fragment that sent the request. It is set once in the constructor and used by both
     * callbacks.
     */
    public final RecurringMandateFragment owner;

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error)
    {
        // Every case hides progress first, so the indicator is cleared even if the activity check
        // after it throws.
        switch(index)
        {
            // Indexes 0 and 2 show a network error dialog, indexes 1 and 4 show a snackbar, and
            // index 3 shows nothing.
            case 0:
            {
                RecurringMandateFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                fragment.hideProgress();
                FragmentActivity activity = fragment.getActivity();
                FragmentActivity messageActivity = fragment.getActivity();
                // A detached fragment has no activity, and this throws NullPointerException before
                // the dialog is built.
                Objects.requireNonNull(messageActivity);
                // The text comes from the activity alone, so the dialog reads the same whatever
                // the VolleyError held; only the default branch looks at the error at all.
                AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(messageActivity));
                return;
            }

            case 1:
            {
                RecurringMandateFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                fragment.hideProgress();
                FragmentActivity activity = fragment.getActivity();
                Activity hostActivity = fragment.getActivity();
                Preconditions.checkNotNull(hostActivity);
                hostActivity.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                return;
            }

            case 2:
            {
                RecurringMandateFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                fragment.hideProgress();
                FragmentActivity activity = fragment.getActivity();
                FragmentActivity messageActivity = fragment.getActivity();
                Objects.requireNonNull(messageActivity);
                AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(messageActivity));
                return;
            }

            case 3:
            {
                RecurringMandateFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                fragment.hideProgress();
                return;
            }

            case 4:
            {
                RecurringMandateFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                fragment.hideProgress();
                FragmentActivity activity = fragment.getActivity();
                Activity hostActivity = fragment.getActivity();
                Preconditions.checkNotNull(hostActivity);
                hostActivity.getWindow().getDecorView().getRootView();
                FragmentActivity messageActivity = fragment.getActivity();
                Preconditions.checkNotNull(messageActivity);
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(messageActivity));
                return;
            }

            // Any index above 4 only hides progress and logs the error, with nothing shown to the
            // user.
            default:
            {
                RecurringMandateFragment fragment = owner;
                Preconditions.checkParameterIsNotNull(fragment, "this$0");
                fragment.hideProgress();
                // Index 5, the one onEditClick uses, lands here, as does any request kind added
                // later without its own case.
                AppUtils2.logError(error);
            }
        }
    }

    /**
     * Owner is stored without a check; the callbacks are the first place it is used.
     */
    public RecurringMandateErrorListener(RecurringMandateFragment owner, int index)
    {
        super();
        this.index = index;
        this.owner = owner;
    }

    /**
     * Passes the tapped position straight to the fragment. Range checks are left to handleItemTap.
     */
    @Override
    public void onItemTap(int position, View view)
    {
        // Index plays no part here, so every instance forwards taps the same way, and the position
        // reaches pickAccount unchanged.
        RecurringMandateFragment.handleItemTap(owner, position);
    }
}
