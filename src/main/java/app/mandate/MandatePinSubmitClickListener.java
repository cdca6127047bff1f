/*
 * Routes a PIN submit click to the static handler of the fragment type that goes with action,
 * passing on the context, message view, PIN input and callback kept from construction. All fields
 * are final, so one listener always serves the same fragment and input.
 */
package app.mandate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.utility.PinEntryEdittext;

import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Click handler shared by several PIN-entry screens; action picks which fragment's handler
 * receives the PIN input, message view and callback.
 */
public final class MandatePinSubmitClickListener implements View.OnClickListener {
    public final Context context;
    public final TextView messageView;
    public final Fragment fragment;
    public final int action;
    public final PinEntryEdittext pinInput;
    /**
     * A Kotlin ObjectRef is a mutable holder, so the handler and the code that created it share
     * one value that either side can replace.
     */
    public final ObjectRef callback;

    /**
     * The activity is kept as a plain Context, the type every handler takes.
     */
    public MandatePinSubmitClickListener(FragmentActivity ctx, TextView msg, Fragment f, PinEntryEdittext pin, ObjectRef callback, int action) {
        this.action = action;
        this.context = ctx;
        this.messageView = msg;
        this.fragment = f;
        this.pinInput = pin;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The fragment must match the type for its action, or the cast throws at click time. Any
        // action other than 0, 1 or 2 goes to ScanMandateFragment.
        switch (action) {
            case 0:
                MandateFormFragment.handlePinSubmit(this.context, this.messageView, (MandateFormFragment) this.fragment, this.pinInput, this.callback);
                return;
            case 1:
                RecurringMandateFragment.handlePinSubmit(this.context, this.messageView, (RecurringMandateFragment) this.fragment, this.pinInput, this.callback);
                return;
            case 2:
                ChangePinFragment.handlePinSubmit(this.context, this.messageView, (ChangePinFragment) this.fragment, this.pinInput, this.callback);
                return;
            default:
                ScanMandateFragment.onPinSubmit(this.context, this.messageView, (ScanMandateFragment) this.fragment, this.pinInput, this.callback);
        }
    }
}
