/*
 * Routes a click to one of five actions chosen by an integer type code. The target and argument
 * are stored untyped and cast only when the click arrives.
 */
package com.vellanix.controller;

import android.content.Context;
import android.view.View;

import com.vellanix.utility.PinEntryEdittext;

import app.login.ManageVpaFragment;
import app.mandate.PinHelper;
import app.sendmoney.PayeeFragment;
import app.util.AppUtils2;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object argument;
    @Override
    public final void onClick(View view) {
        // The casts in each case must match what the creator passed: type 0 expects a LoginPage
        // and a Context, 1 a SimVerify and a Context, 2 a ManageVpaFragment and a String, 3 a
        // PayeeFragment and a Context. Any other type takes the PinHelper path, and a mismatched
        // pair throws ClassCastException.
        switch (type) {
            case 0:
                LoginPage loginPage = (LoginPage) target;
                Context context = (Context) argument;

                // The menu dialog is closed before the store page opens.
                loginPage.menuDialog.dismiss();

                AppUtils2.openPlayStore(context);
                break;
            case 1:
                SimVerify simVerify = (SimVerify) target;
                Context context1 = (Context) argument;
                simVerify.alertDialog.dismiss();
                AppUtils2.openPlayStore(context1);
                break;
            case 2: {
                ManageVpaFragment.onSetDefaultConfirmed((ManageVpaFragment) target, (String) argument);
                break;
            }

            case 3: {
                PayeeFragment.onSessionDialog((PayeeFragment) target, (Context) argument);
                break;
            }

            default: {
                PinHelper.handlePinEntry((PinHelper)target,(PinEntryEdittext)argument);
            }
        }
    }

    public ClickDispatcher(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }
}
