package app.collect;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import app.util.AppUtils2;

final class UpiAltErrorListener implements Response.ErrorListener {

    final CollectMoneyFragment fragment;

    UpiAltErrorListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError errorResponse) {
        fragment.dismissProgress();
        // Nothing is shown if the fragment has been detached from its activity by the time
        // the error arrives. The message text comes from AppUtils2.getNetworkErrorMessage.
        if (fragment.getActivity() == null) return;
        AppUtils2.showErrorDialogSafe(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
    }
}
