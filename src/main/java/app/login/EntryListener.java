/*
 * Serves SetUpiPinFragment both as its PIN-completion listener and as its Volley error listener;
 * the variant chosen at construction decides only the error behavior. A completed PIN is forwarded
 * unchanged, together with the owning fragment, to the static SetUpiPinFragment.onPinEntered. On a
 * network error, each variant first hides the fragment's progress indicator. Variants 0, 2 and any
 * unlisted value then show a technical-error dialog carrying AppUtils2's network-error message,
 * while variant 1 stops without telling the user.
 */
package app.login;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;
import app.util.AppUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.utility.PinEntryEdittext;

public final class EntryListener implements PinEntryEdittext.OnPinEnteredListener, Response.ErrorListener {

    // Selects how a network error is handled.
    public final int variant;
    public final SetUpiPinFragment owner;

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError error) {
        // Case 0 shares its body with default, and case 2 repeats that body, so every variant
        // except 1 behaves the same way.
        switch (this.variant) {
            case 0:
            default:
                SetUpiPinFragment setUpiPinFragment = this.owner;
                Preconditions.checkNotNullParameter(setUpiPinFragment, "this$0");
                setUpiPinFragment.dismissProgress();
                FragmentActivity activity = setUpiPinFragment.getActivity();
                Activity activity2 = setUpiPinFragment.getActivity();
                Preconditions.checkNotNull(activity2);
                activity2.getWindow().getDecorView().getRootView();
                AppUtils2.showTechErrorDialogCompat(activity, AppUtils2.getNetworkErrorMessage(setUpiPinFragment.getActivity()));
                return;
            case 1:
                SetUpiPinFragment setUpiPinFragment2 = this.owner;
                Preconditions.checkNotNullParameter(setUpiPinFragment2, "this$0");
                setUpiPinFragment2.dismissProgress();
                return;
            case 2:
                SetUpiPinFragment setUpiPinFragment3 = this.owner;
                Preconditions.checkNotNullParameter(setUpiPinFragment3, "this$0");
                setUpiPinFragment3.dismissProgress();
                FragmentActivity activity3 = setUpiPinFragment3.getActivity();
                Activity activity4 = setUpiPinFragment3.getActivity();
                Preconditions.checkNotNull(activity4);
                activity4.getWindow().getDecorView().getRootView();
                AppUtils2.showTechErrorDialogCompat(activity3, AppUtils2.getNetworkErrorMessage(setUpiPinFragment3.getActivity()));
                return;
        }
    }

    @Override // com.vellanix.utility.PinEntryEdittext.OnPinEnteredListener
    public final void onPinEntered(CharSequence charSequence) {
        SetUpiPinFragment.onPinEntered(this.owner, charSequence);
    }

    /**
     * The variant is fixed per instance and is read only by onErrorResponse; onPinEntered ignores
     * it.
     */
    public EntryListener(SetUpiPinFragment setUpiPinFragment, int i) {
        this.variant = i;
        this.owner = setUpiPinFragment;
    }
}
