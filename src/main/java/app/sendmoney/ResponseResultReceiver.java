/*
 * Delivers the PIN library result to DeepLinkPayFragment through a ResultReceiver on the given
 * handler. A result is dropped only when it is request code 1 with a null bundle or a bundle
 * holding an error key. If MainActivity is flagged active, the flag is cleared and login opens as
 * expired instead of the result being parsed.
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

/**
 * Receives the encrypted PIN result from the NPCI library for DeepLinkPayFragment.
 */
final class ResponseResultReceiver extends ResultReceiver {
	final DeepLinkPayFragment owner;

	ResponseResultReceiver(DeepLinkPayFragment owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	protected final void onReceiveResult(int requestCode_, Bundle responseBundle) {
		super.onReceiveResult(requestCode_, responseBundle);
		// && binds first: a code other than 1 always passes, while code 1 passes only with a
		// non-null bundle that has no error key.
		if (requestCode_ != 1 || responseBundle != null && !responseBundle.containsKey("error")) {
			if (MainActivity.isActive) {
				MainActivity.isActive = false;
				Toast.makeText(owner.getActivity(), owner.getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(owner.getActivity(), LoginPage.class);
				intent.putExtra("session", "expired");
				owner.startActivity(intent);
			} else {
				CLResponseParams results = owner.npciLibrary.parseResult(responseBundle, owner.getActivity());
				owner.onPinEncrypted(results);
			}
		}
	}
}
