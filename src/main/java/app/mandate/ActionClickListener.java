/*
 * Routes a click to MandateHost according to the action id fixed at construction. Most ids call a
 * static handler on MandateHost with the stored host. Ids 6 and 7 are handled inline: both first
 * check the session timeout and, when it has expired, show the session-timeout error and the login
 * screen. Otherwise they record the current timestamp, and 7 then pops the fragment back stack.
 * Ids outside 0 to 12 go to the catch-all handler.
 */
package app.mandate;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

// Click handler of MandateHost; each action id runs the matching handler.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Set by the creator and never changed; it picks the branch taken in onClick.
     */
    public final int actionId;
    /**
     * Passed to every static handler and also used as a Fragment for its activity, its strings and
     * its fragment manager.
     */
    public final MandateHost service;

    public ActionClickListener(MandateHost service, int actionId) {
        this.actionId = actionId;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: MandateHost.onAction0Click(service); return;
            case 1: MandateHost.onAction1Click(service); return;
            case 2: MandateHost.onAction2Click(service); return;
            case 3: MandateHost.onAction3Click(service); return;
            case 4: MandateHost.onAction4Click(service); return;
            case 5: MandateHost.onAction5Click(service); return;
            case 6:
                // Id 6 only refreshes the session timestamp while the session is live; no other
                // action follows.
                final Fragment host = this.service;
                if (AppUtils2.getSessionTimeout(host.getActivity()))
                    AppUtils2.showErrorAndLogin(host.getActivity(), host.getString(R.string.sessiontimeout));
                else {
                    AppUtils2.saveCurrentTimestamp(host.getActivity());
                }
                break;
            case 7:
                Fragment host2 = this.service;
                if (AppUtils2.getSessionTimeout(host2.getActivity()))
                    AppUtils2.showErrorAndLogin(host2.getActivity(), host2.getString(R.string.sessiontimeout));
                else {
                    AppUtils2.saveCurrentTimestamp(host2.getActivity());
                    FragmentManager fragmentManager = host2.getFragmentManager();
                    Objects.requireNonNull(fragmentManager);
                    // Runs only after the timestamp is saved; if there is no fragment manager,
                    // requireNonNull throws before anything is popped.
                    fragmentManager.popBackStack();
                }
                break;
            case 8: MandateHost.onAction8Click(service); return;
            case 9: MandateHost.onAction9Click(service); return;
            case 10: MandateHost.onAction10Click(service); return;
            case 11: MandateHost.onAction11Click(service); return;
            case 12: MandateHost.onAction12Click(service); return;
            // Any id not listed above, including negative ids, lands here.
            default: MandateHost.onOtherActionClick(service); return;
        }
    }
}
