/*
 * Once the Firebase instance-ID token request succeeds, stores the token in encrypted form under
 * the GCMID key in the app's preferences.
 */
package com.vellanix.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Objects;

import app.util.AppUtils2;

final class FirebaseTokenListener implements OnSuccessListener {
    final LoginPage loginPage;

    @Override
    public final void onSuccess(Object tokenResult) {
        String gcmId = ((InstanceIdResult) tokenResult).getToken();
        Context context = loginPage.activity;
        Objects.requireNonNull(context);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pre = context.getSharedPreferences("com.vellanix.ippbpsp", 0);
        SharedPreferences.Editor editor = pre.edit();
        // The old value is removed and committed first. If encryption throws below, the key is
        // left absent rather than holding the previous token.
        editor.remove("GCMID");
        editor.commit();
        try {
            editor.putString("GCMID", AppUtils2.encryptValue(context, gcmId));
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        editor.commit();
    }

    FirebaseTokenListener(LoginPage loginPage) {
        this.loginPage = loginPage;
    }
}
