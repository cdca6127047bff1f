/*
 * On a tap on a suggestion row, and after the session check, puts suggestion i into the owner's
 * VPA input field.
 */
package app.login;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

final class VpaSuggestionListener implements ItemTouchHandler.OnItemTapListener {
    final CreateVpaFragment owner;

    VpaSuggestionListener(CreateVpaFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemTap(int i, View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        // selected starts as the full suggestion and is narrowed below only when it contains
        // handleSuffix.
        String selected = this.owner.suggestions.get(i);
        String current = this.owner.suggestions.get(i);
        // Suggestions carrying the chosen handle are shown without their "@" part
        if (current.contains(this.owner.handleSuffix)) {
            // Splitting on "@" keeps the text before the first "@", so "abc@xyz" becomes "abc".
            // Submitting appends handleSuffix again, so keeping the whole suggestion would double
            // it.
            String[] split = this.owner.suggestions.get(i).split("@");
            selected = split[0].toString();
        }
        this.owner.virtualAddrInput.setText(selected);
    }
}
