/*
 * Button handler for a bottom sheet on the profile screen: it closes the sheet and opens LoginPage
 * in NORMAL mode with empty MerchantData.
 */
package com.vellanix.controller;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class ProfileLoginRedirect implements View.OnClickListener {
    final ProfileCreation profileCreation;
    final BottomSheetDialog dialog;

    ProfileLoginRedirect(ProfileCreation profileCreation, BottomSheetDialog dialog) {
        this.profileCreation = profileCreation;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        Intent loginActIntent = new Intent(profileCreation.activity, LoginPage.class);
        loginActIntent.putExtra("GoToPage", "NORMAL");
        loginActIntent.putExtra("MerchantData", "");
        // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginPage already in the task and finishes the
        // activities above it.
        loginActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        profileCreation.activity.startActivity(loginActIntent);
    }
}
