package app.mandate;

import android.content.Intent;
import android.view.View;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Clicks of MandateStatusFragment: 0 the page (session check only), 1 to 3 back, settings and
 * home (all lead home, the mandate being done), 4 share and 5 save the mandate QR.
 */
final class MandateStatusClickListener implements View.OnClickListener {
    final MandateStatusFragment fragment;
    final int kind;

    MandateStatusClickListener(MandateStatusFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        switch (kind) {
            case 0:
                return;
            case 4:
                MandateStatusFragment.shareQrCodeWithChooser(fragment);
                return;
            case 5:
                MandateStatusFragment.shareQrCodeToGallery(fragment);
                return;
            default:
                Intent intent = new Intent(fragment.getActivity(), HomePage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(intent);
        }
    }
}
