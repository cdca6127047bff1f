/*
 * Starts contact selection for the collect-money screen when clicked. If READ_CONTACTS is not
 * granted, meaning checkSelfPermission returns anything but 0 (PERMISSION_GRANTED), the fragment
 * requests it with request code 102 and no picker opens on this click. Otherwise
 * openContactsPicker runs at once.
 */
package app.collect;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

final class ContactsPermissionClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    ContactsPermissionClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = this.fragment.getActivity();
        // Throws NullPointerException when the fragment is not attached to an activity.
        Objects.requireNonNull(activity);
        if (androidx.core.content.ContextCompat.checkSelfPermission((Context) activity, "android.permission.READ_CONTACTS") != 0) {
            this.fragment.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 102);
        } else {
            this.fragment.openContactsPicker();
        }
    }
}
