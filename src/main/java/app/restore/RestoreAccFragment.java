/*
 * Shows the user's bank accounts for restoring and handles the balance-enquiry reply. onCreateView
 * inflates the layout, takes the activity's decor root as rootView and builds the
 * BalancePinPresenter. onViewCreated then fills the account list from the shared static
 * ResponseParser.accArray, sets up the header and starts the token library. handleResponse parses
 * a reply, saves the account flagged DefaultAcc "Y" and, on result code "000", redraws the list
 * before showing a snackbar. The presenter, rootView and fragmentView must be set by onCreateView
 * before the other callbacks run, or their null checks throw.
 */
package app.restore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay.MultiActionClickListener;
import app.collections.Preconditions;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.ui.BaseView;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;
import app.util.WaitDialog;


import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class RestoreAccFragment extends Fragment implements BaseView {

    public static final int DEFAULT_CODE = 0;
    /**
     * Inflated in onCreateView, returned as the fragment's view and read again in onViewCreated.
     */
    private View fragmentView;
    /**
     * Root of the activity's decor view, passed to the presenter. handleResponse throws instead of
     * showing a message while it is null.
     */
    private View rootView;
    /**
     * Created in onCreateView. Each use checks for null and throws, so a callback that runs before
     * view creation fails.
     */
    private BalancePinPresenter restoreAccPresenter;
    private WaitDialog progressDialog;
    /**
     * Maps boxed view ids to the views found by findViewCached, and is cleared in onDestroyView.
     */
    public LinkedHashMap viewCache;

    public RestoreAccFragment() {
        super();
        viewCache = new LinkedHashMap();
    }

    /**
     * Turns the raw reply into ReportData entries with ResponseParser.parseBalance, passing msgId
     * along. It acts only when the first entry's task assignee is "BalanceInqResponse". Any other
     * reply, an empty list or a null reply text ends in the network-error snackbar at the bottom.
     */
    @Override
    public final void handleResponse(JSONObject obj, String msgId) {
        try {
            Preconditions.checkNotNull(obj, "obj");
            Preconditions.checkNotNull(msgId, "msgId");
            String metricName = obj.toString();
            ArrayList respList = ResponseParser.parseBalance(metricName, msgId);
            Context context;
            if (metricName != null) {
                if (respList != null && respList.size() > 0 && ((ReportData) respList.get(0)).getTaskAssignee() != null
                        && Preconditions.equal(((ReportData) respList.get(0)).getTaskAssignee(), "BalanceInqResponse")) {
                    ((ReportData) respList.get(0)).setTaskAssignee(null);
                    if (respList.size() > 0) {
                        int count = respList.size();
                        // Each entry yields one snackbar. Its result code picks the branch, and
                        // its description is the message unless the code is null.
                        for (int i = 0; i < count; i++) {
                            String resCode = ((ReportData) respList.get(i)).getUserLocale();
                            String resDesc = ((ReportData) respList.get(i)).getUserName();
                            Context ctx;
                            if (resCode != null) {
                                int arrLen = ResponseParser.accArray.length();
                                // Every account in the shared accArray whose DefaultAcc is "Y" is
                                // saved as the default account in turn. Entries without that key
                                // are skipped by the has check.
                                for (int j = 0; j < arrLen; j++) {
                                    if (ResponseParser.accArray.getJSONObject(j).has("DefaultAcc")
                                            && Preconditions.equal(ResponseParser.accArray.getJSONObject(j).getString("DefaultAcc"), "Y")) {
                                        ResponseParser.accArray.getJSONObject(j).getString("DefaultAcc");
                                        ResponseParser.accArray.getJSONObject(j).getString("AccNo");
                                        AppUtils2.saveDefAccount(getContext(), ResponseParser.accArray.getJSONObject(j).getString("AccNo"));
                                    }
                                }
                                AppUtils2.getDefaultAccount(getContext());
                                // Only code "000" redraws the account list from accArray before
                                // the description is shown.
                                if (Preconditions.equal(resCode, "000")) {
                                    BalancePinPresenter presenter = restoreAccPresenter;
                                    if (presenter == null) {
                                        Preconditions.fail("restoreAccPresenter");
                                        // If Preconditions.fail returns, throw null still raises a
                                        // NullPointerException, so execution never continues
                                        // without the presenter.
                                        throw null;
                                    }
                                    RecyclerView restoreAccRecyclerView = (RecyclerView) findViewCached(R.id.rAccRecyclerView);
                                    Preconditions.checkExpressionNotNull(restoreAccRecyclerView, "rAccRecyclerView");
                                    JSONArray accArray = ResponseParser.accArray;
                                    Preconditions.checkExpressionNotNull(accArray, "accListJArr");
                                    presenter.showAccounts(restoreAccRecyclerView, accArray);
                                    ctx = getContext();
                                    // Each branch repeats this rootView check, so a reply that
                                    // arrives before onCreateView ends in an exception rather than
                                    // a snackbar.
                                    if (rootView == null) {
                                        Preconditions.fail("rootView");
                                        throw null;
                                    }
                                } else if (resDesc != null && resDesc.length() > 0) {
                                    ctx = getContext();
                                    if (rootView == null) {
                                        Preconditions.fail("rootView");
                                        throw null;
                                    }
                                } else {
                                    ctx = getContext();
                                    if (rootView == null) {
                                        Preconditions.fail("rootView");
                                        throw null;
                                    }
                                }
                            } else {
                                // A null result code counts as a network failure, so the
                                // description is replaced with AppUtils2's network-error message.
                                ctx = getContext();
                                if (rootView == null) {
                                    Preconditions.fail("rootView");
                                    throw null;
                                }
                                Context errorContext = getContext();
                                // getContext is null for a fragment that is not attached, so such
                                // a fragment fails here rather than inside the message lookup.
                                Preconditions.requireNonNull(errorContext);
                                resDesc = AppUtils2.getNetworkErrorMessage(errorContext);
                            }
                            AppUtils2.showSnackbar(ctx, resDesc);
                        }
                    }
                    // Returning here keeps a handled balance reply from also reaching the
                    // network-error snackbar below.
                    return;
                }
                // Reached when the parsed list is empty or its first entry is not a balance reply.
                context = getContext();
                if (rootView == null) {
                    Preconditions.fail("rootView");
                    throw null;
                }
            } else {
                context = getContext();
                if (rootView == null) {
                    Preconditions.fail("rootView");
                    throw null;
                }
            }
            Context errorContext = getContext();
            Preconditions.requireNonNull(errorContext);
            AppUtils2.showSnackbar(context, AppUtils2.getNetworkErrorMessage(errorContext));
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException from getJSONObject and getString leave
            // through rethrow unchanged, because this override declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Needs onCreateView to have set restoreAccPresenter and fragmentView. It also needs
     * ResponseParser.accArray to be filled already, for example by
     * RestoreVpaFragment.handleResponse when that reply carries an AccList.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        BalancePinPresenter presenter = restoreAccPresenter;
        if (presenter == null) {
            Preconditions.fail("restoreAccPresenter");
            throw null;
        }
        RecyclerView restoreAccRecyclerView = (RecyclerView) findViewCached(R.id.rAccRecyclerView);
        Preconditions.checkExpressionNotNull(restoreAccRecyclerView, "rAccRecyclerView");
        JSONArray accArray = ResponseParser.accArray;
        Preconditions.checkExpressionNotNull(accArray, "accListJArr");
        presenter.showAccounts(restoreAccRecyclerView, accArray);
        BalancePinPresenter presenter1 = restoreAccPresenter;
        if (presenter1 == null) {
            Preconditions.fail("restoreAccPresenter");
            throw null;
        }
        // The token library is started only after the account list is drawn.
        presenter1.activateTokenLibrary();
        // Stores the current timestamp, the same call RestoreVpaFragment makes before its session
        // checks.
        AppUtils2.saveCurrentTimestamp(getActivity());
        View fragmentView1 = fragmentView;
        if (fragmentView1 == null) {
            Preconditions.fail("v");
            throw null;
        }
        // Asserts that the layout includes the common header. The header's views are then reached
        // through findViewCached.
        Preconditions.checkExpressionNotNull(fragmentView1.findViewById(R.id.commonheaderview), "v.findViewById(R.id.commonheaderview)");
        ((AppCompatImageView) findViewCached(R.id.imageView_notification)).setVisibility(View.VISIBLE);
        // The notification icon, made visible just above, is redrawn as a home icon. The title is
        // set to manageacc and the back icon is hidden.
        AppCompatImageView notificationIcon = (AppCompatImageView) findViewCached(R.id.imageView_notification);
        Preconditions.requireNonNull(notificationIcon);
        notificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));
        ((TextView) findViewCached(R.id.textView_pagetitle)).setText(getString(R.string.manageacc));
        ((AppCompatImageView) findViewCached(R.id.imageView_backicon)).setVisibility(View.GONE);
        View imageView_notification = findViewCached(R.id.imageView_notification);
        Preconditions.requireNonNull(imageView_notification);
        // Clicks on the icon go to MultiActionClickListener with this fragment and action code 3.
        imageView_notification.setOnClickListener(new MultiActionClickListener(this, 3));
    }

    /**
     * Runs before onViewCreated and sets the three fields the later callbacks depend on:
     * fragmentView, rootView and restoreAccPresenter.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_restore_acc, container, false);
        Preconditions.checkExpressionNotNull(inflate, "inflater.inflate(R.layou\u2026re_acc, container, false)");
        fragmentView = inflate;
        Activity activity = getActivity();
        Preconditions.requireNonNull(activity);
        // rootView is the whole window's root, not the fragment view. The requireNonNull above
        // fails for a fragment that has no activity.
        View decorRoot = activity.getWindow().getDecorView().getRootView();
        Preconditions.checkExpressionNotNull(decorRoot, "activity!!.window.decorView.rootView");
        rootView = decorRoot;
        Context context = getContext();
        Preconditions.requireNonNull(context);
        View root = rootView;
        if (root == null) {
            Preconditions.fail("rootView");
            throw null;
        }
        restoreAccPresenter = new BalancePinPresenter(context, root, this);
        View view = fragmentView;
        if (view == null) {
            Preconditions.fail("v");
            throw null;
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Clearing the cache stops findViewCached from handing back views of the destroyed
        // hierarchy once the view is created again.
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public final void dismissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            WaitDialog waitDialog = progressDialog;
            Preconditions.requireNonNull(waitDialog);
            waitDialog.dismiss();
        }
    }

    @Override
    public final void showError() {
        FragmentActivity activity = getActivity();
        Activity activity2 = getActivity();
        Preconditions.requireNonNull(activity2);
        activity2.getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(activity, getString(R.string.err_msg_commm));
    }

    @Override
    public final void showProgress() {
        // The dialog is built once from the current context and then reused. A dialog that is
        // already showing is left as it is.
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(getContext());
        }
        Dialog dialog = progressDialog;
        Preconditions.requireNonNull(dialog);
        if (!dialog.isShowing()) {
            WaitDialog waitDialog = progressDialog;
            Preconditions.requireNonNull(waitDialog);
            waitDialog.show();
        }
    }

    // Finds a view of the fragment by id and keeps it for later lookups.
    public final View findViewCached(int id) {
        LinkedHashMap cache = viewCache;
        // Ids are boxed to Integer keys. A miss falls through to a fresh lookup in the fragment's
        // view.
        View view = (View) cache.get(id);
        if (view == null) {
            View root = getView();
            // getView is null before onCreateView returns and after the view is destroyed. In that
            // case null is returned and nothing is cached, so a later call tries again.
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as it is. The RuntimeException
        // return type only lets callers write throw rethrow(...), so the compiler sees that the
        // branch ends.
        throw (T) thrown;
    }
}
