package app.sendmoney;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class CommErrorListener implements Response.ErrorListener {
	final DeepLinkPayFragment fragment;

	CommErrorListener(DeepLinkPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Progress is closed first, then the dialog opens. A detached fragment makes getActivity()
		// null, and then no dialog is shown.
		fragment.dismissProgress();
		android.app.Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		AppUtils2.showHomeErrorDialog(activity,
				activity.getResources().getString(R.string.err_msg_commm));
	}
}
