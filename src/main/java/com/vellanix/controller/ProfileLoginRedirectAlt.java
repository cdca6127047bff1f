/*
 * A second bottom-sheet button handler with the same steps: dismiss the sheet, then open LoginPage
 * with GoToPage NORMAL and empty MerchantData.
 */
package com.vellanix.controller;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class ProfileLoginRedirectAlt implements View.OnClickListener {
    final ProfileCreation profileCreation;
    final BottomSheetDialog dialog;

    ProfileLoginRedirectAlt(ProfileCreation profileCreation, BottomSheetDialog dialog) {
        this.profileCreation = profileCreation;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        Intent loginActIntent = new Intent(profileCreation.activity, LoginPage.class);
        loginActIntent.putExtra("GoToPage", "NORMAL");
        loginActIntent.putExtra("MerchantData", "");
        // With CLEAR_TOP, an existing LoginPage is brought forward and the activities above it are
        // closed, instead of a new LoginPage being stacked on top.
        loginActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        profileCreation.activity.startActivity(loginActIntent);
    }
}
