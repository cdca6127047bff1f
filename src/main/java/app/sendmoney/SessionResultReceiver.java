/*
 * Receives a result for QuickPayAccountFragment. Unless the static MainActivity.isActive flag is
 * set, it parses the bundle with npciLibrary.parseResult and passes the result to
 * requestBalanceWithPin. When the flag is set, it is cleared, a long toast is shown and LoginPage
 * is started with session set to expired, and the bundle is never parsed in that case.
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

final class SessionResultReceiver extends ResultReceiver {

    final QuickPayAccountFragment fragment;

    SessionResultReceiver(final QuickPayAccountFragment fragment,
            final Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected final void onReceiveResult(final int resultCode, final Bundle bundle) {
        super.onReceiveResult(resultCode, bundle);
            // A result is handled when resultCode is not 1, or when the bundle is non-null and has
            // no "error" key. For example, code 1 with an error key is dropped, while code 0 with
            // a null bundle goes on to parseResult.
            if (resultCode != 1 || bundle != null && !bundle.containsKey("error")) {
                boolean either;
                if (MainActivity.isActive) {
                    either = true;
                } else {
                    either = false;
                }
                if (either) {
                    MainActivity.isActive = false;
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.appswitcherrorinside),
                            Toast.LENGTH_LONG).show();
                    Intent loginIntent = new Intent(fragment.getActivity(), LoginPage.class);
                    loginIntent.putExtra("session","expired");
                    fragment.startActivity(loginIntent);
                } else {
                    CLResponseParams result = fragment.npciLibrary.parseResult(bundle,fragment.getActivity());
                    fragment.requestBalanceWithPin(result);
                }
            }
    }
}
