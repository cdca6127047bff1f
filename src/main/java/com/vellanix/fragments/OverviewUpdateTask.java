package com.vellanix.fragments;

import app.util.AppUtils2;

final class OverviewUpdateTask implements Runnable {
    private final Frag_Overview overview;

    OverviewUpdateTask(Frag_Overview overview) {
        this.overview = overview;
    }

    @Override
    public void run() {
        // Keys are requested afresh when either the load date or the keys are missing, and
        // otherwise refreshPublicKeysIfStale decides. initCommonLibrary runs in both cases.
        if (AppUtils2.getKeysLoadedDate(overview.getActivity()) == null || AppUtils2.getKeys(overview.getActivity()) == null) {
            Frag_Overview.requestPublicKeys(overview);
        } else {
            Frag_Overview.refreshPublicKeysIfStale(overview);
        }
        Frag_Overview.initCommonLibrary(overview);
    }
}
