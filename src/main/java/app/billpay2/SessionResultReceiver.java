/*
 * Receives the result bundle sent back to the bill selection screen, delivered on the given
 * Handler. For results it does not drop, it either sends the user to the login page with the
 * session marked expired or parses the bundle with npciLibrary and hands the parsed parameters to
 * the fragment's handleResult.
 */
package app.billpay2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;

final class SessionResultReceiver extends ResultReceiver {
    final BillSelectionFragment fragment;

    SessionResultReceiver(BillSelectionFragment billSelectionFragment, Handler handler) {
        super(handler);
        this.fragment = billSelectionFragment;
    }

    @Override // android.os.ResultReceiver
    protected final void onReceiveResult(int i, Bundle bundle) {
        super.onReceiveResult(i, bundle);
        // The result is dropped only when its code is 1 and the bundle is null or holds "error".
        // Code 1 with other keys, or any other code, goes on to be handled.
        if (i != 1 || (bundle != null && !bundle.containsKey("error"))) {
            // MainActivity.isActive is a static flag. Clearing it before the redirect means a
            // later result takes the parsing branch, unless something sets the flag again.
            if (MainActivity.isActive) {
                MainActivity.isActive = false;
                BillSelectionFragment billSelectionFragment = this.fragment;
                Toast.makeText(billSelectionFragment.getActivity(), billSelectionFragment.getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this.fragment.getActivity(), LoginPage.class);
                intent.putExtra("session", "expired");
                this.fragment.startActivity(intent);
            } else {
                CLResponseParams parseResult = this.fragment.npciLibrary.parseResult(bundle, this.fragment.getActivity());
                this.fragment.handleResult(parseResult);
            }
        }
    }
}
