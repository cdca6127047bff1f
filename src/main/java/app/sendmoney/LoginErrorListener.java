/*
 * Error callback that closes the progress indicator, then shows the network error message in a way
 * chosen by the fragment's page name.
 */
package app.sendmoney;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import app.util.AppUtils2;

/**
 * Handles network failures for DeepLinkPayFragment requests.
 */
final class LoginErrorListener implements Response.ErrorListener {
	final DeepLinkPayFragment fragment;

	LoginErrorListener(DeepLinkPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		fragment.dismissProgress();
		if (fragment.getActivity() == null) return;
		// A "Login" page name, in any letter case, sends the user to log in after the message. Any
		// other page name, or a null one, shows the home dialog instead.
		if (fragment.pageName != null && fragment.pageName.equalsIgnoreCase("Login")) {
			AppUtils2.showErrorAndLogin(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
		} else {
			AppUtils2.showHomeDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
		}
	}
}
