/*
 * Receives the payment result that the library posts back on the given Handler. It filters out one
 * kind of empty or error reply, redirects to login when MainActivity is flagged active, and
 * otherwise hands the parsed result to SendMoneyFragment.handleResult.
 */
package app.sendmoney;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;

final class PaymentResultReceiver extends ResultReceiver {
    final SendMoneyFragment fragment;

    PaymentResultReceiver(SendMoneyFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // result code 1 is ignored only when it carries no data or an error
        if (resultCode == 1 && (resultData == null || resultData.containsKey("error"))) {
            return;
        }

        // When MainActivity.isActive is set, the flag is cleared and the user is sent to LoginPage
        // with session "expired". The result itself is dropped and never parsed.
        if (MainActivity.isActive) {
            MainActivity.isActive = false;
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
            Intent loginIntent = new Intent(fragment.getActivity(), LoginPage.class);
            loginIntent.putExtra("session", "expired");
            fragment.startActivity(loginIntent);
        } else {
            // Every other result code, including 1 with real data, is parsed through
            // fragment.npciLibrary and then passed to the fragment. For example, code 0 with null
            // data still reaches parseResult.
            CLResponseParams parseResult = fragment.npciLibrary.parseResult(resultData, fragment.getActivity());
            fragment.handleResult(parseResult);
        }
    }
}
