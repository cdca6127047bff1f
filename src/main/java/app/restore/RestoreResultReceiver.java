/*
 * Receives the result of a step run by a common library and acts on it on the handler's thread. If
 * MainActivity.isActive is set, the flag is cleared, a toast is shown and LoginPage opens with
 * session "expired". Otherwise the presenter's library parses the bundle and the parsed params go
 * to BalancePinPresenter.requestBalance.
 */
package app.restore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import app.collections.Preconditions;

import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;

public final class RestoreResultReceiver extends ResultReceiver {

    final BalancePinPresenter presenter;

    RestoreResultReceiver(BalancePinPresenter presenter, Handler handler) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // The result is ignored only when resultCode is 1 and the bundle is null or has an "error"
        // key. For example, code 1 with "error" does nothing, while code 0 always continues.
        if (resultCode != 1 || resultData != null && !resultData.containsKey("error")) {
            if (MainActivity.isActive) {
                MainActivity.isActive = false;
                Context context = BalancePinPresenter.getContext(presenter);
                Context context1 = BalancePinPresenter.getContext(presenter);
                Preconditions.requireNonNull(context1);
                Toast.makeText(context, context1.getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(BalancePinPresenter.getContext(presenter), LoginPage.class);
                intent.putExtra("session", "expired");
                Context context2 = BalancePinPresenter.getContext(presenter);
                Preconditions.requireNonNull(context2);
                context2.startActivity(intent);
            } else {
                NPCICommonLibrary library = presenter.getNpciLibrary();
                // A null bundle that arrives with a code other than 1 stops here.
                Preconditions.requireNonNull(resultData);
                CLResponseParams params = library.parseResult(resultData, BalancePinPresenter.getContext(presenter));
                BalancePinPresenter.requestBalance(presenter, params);
            }
        }
    }
}
