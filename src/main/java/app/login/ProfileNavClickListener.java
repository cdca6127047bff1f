/*
 * Dismisses CreateVpaFragment's static linkAccountDialog, then picks the next screen from the
 * owner's "page" argument. "profile" and "profile_login", compared case-insensitively, both lead
 * to AddBankFragment with only the page value passed on. Any other page, or none at all, opens
 * ManageAccountsFragment with a copy of all the owner's arguments.
 */
package app.login;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.profile.ManageAccountsFragment;
import app.util.AppUtils2;

final class ProfileNavClickListener implements View.OnClickListener {
    final CreateVpaFragment owner;

    ProfileNavClickListener(CreateVpaFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        CreateVpaFragment.linkAccountDialog.dismiss();
        // Each test checks for arguments and for the key before reading the value, so an owner
        // built without arguments falls through to the last branch.
        if (this.owner.getArguments() != null && this.owner.getArguments().containsKey("page") && this.owner.getArguments().getString("page").equalsIgnoreCase("profile")) {
            CreateVpaFragment createVpaFragment = this.owner;
            Bundle bundle = new Bundle();
            bundle.putString("page", createVpaFragment.getArguments().getString("page"));
            // "profile" places AddBankFragment in R.id.profile_home through
            // replaceFragmentWithArgsAt.
            AppUtils2.replaceFragmentWithArgsAt(createVpaFragment.getFragmentManager(), new AddBankFragment(), bundle, Boolean.TRUE, R.id.profile_home);
        } else if (this.owner.getArguments() != null && this.owner.getArguments().containsKey("page") && this.owner.getArguments().getString("page").equalsIgnoreCase("profile_login")) {
            CreateVpaFragment createVpaFragment2 = this.owner;
            Bundle bundle2 = new Bundle();
            bundle2.putString("page", createVpaFragment2.getArguments().getString("page"));
            // "profile_login" uses replaceFragmentWithArgs, which takes no container id here.
            AppUtils2.replaceFragmentWithArgs(createVpaFragment2.getFragmentManager(), new AddBankFragment(), bundle2, Boolean.TRUE);
        } else {
            CreateVpaFragment createVpaFragment3 = this.owner;
            FragmentManager fragmentManager = createVpaFragment3.getFragmentManager();
            Objects.requireNonNull(fragmentManager);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle3 = new Bundle();
            // Null arguments leave the bundle empty, so ManageAccountsFragment still gets a
            // non-null bundle.
            if (createVpaFragment3.getArguments() != null) {
                bundle3.putAll(createVpaFragment3.getArguments());
            }
            ManageAccountsFragment manageAccountsFragment = new ManageAccountsFragment();
            manageAccountsFragment.setArguments(bundle3);
            Fragment fragment = manageAccountsFragment;
            transaction.setReorderingAllowed(true);
            if (createVpaFragment3.getArguments() != null && createVpaFragment3.getArguments().containsKey("page") && createVpaFragment3.getArguments().getString("page").equalsIgnoreCase("profile")) {
                transaction.add(R.id.profile_home, fragment);
            } else {
                // add keeps the owner underneath, and no back-stack entry is recorded for this
                // transaction.
                transaction.add(R.id.container, fragment);
            }
            transaction.commit();
        }
    }
}
