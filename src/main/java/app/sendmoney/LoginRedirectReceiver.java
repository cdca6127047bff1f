/*
 * Receives a result bundle for QuickPayFragment and decides between forcing a new login and
 * passing the parsed result on to onPinCaptured. The static MainActivity.isActive flag is read and
 * cleared here, so a set flag redirects only the first result that arrives. When it redirects, the
 * bundle is not parsed at all.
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

final class LoginRedirectReceiver extends ResultReceiver {

    final QuickPayFragment fragment;

    LoginRedirectReceiver(final QuickPayFragment fragment,
                                         final Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected final void onReceiveResult(final int resultCode, final Bundle bundle) {
        super.onReceiveResult(resultCode, bundle);
        // Because && binds tighter than ||, a result is handled when resultCode is not 1, or when
        // the bundle is non-null and has no "error" key. For example, code 1 with a null bundle,
        // or code 1 with an error key, is ignored.
        if (resultCode != 1 || bundle != null && !bundle.containsKey("error")) {
            if (MainActivity.isActive) {
                MainActivity.isActive = false;
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.appswitcherrorinside),
                        Toast.LENGTH_LONG).show();
                Intent loginIntent = new Intent(fragment.getActivity(), LoginPage.class);
                loginIntent.putExtra("session", "expired");
                fragment.startActivity(loginIntent);
            } else {
                CLResponseParams result = fragment.npciLibrary.parseResult(bundle, fragment.getActivity());
                fragment.onPinCaptured(result);
            }
        }
    }
}
