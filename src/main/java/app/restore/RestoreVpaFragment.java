/*
 * Shows the restorable virtual addresses and handles the reply to the restore request.
 * onCreateView builds the VirAddrFetcher. onViewCreated fills the list from the shared static
 * ResponseParser.restoreVpaList and routes the restore button and home icon to onClick.
 * handleResponse decrypts the reply and rebuilds ResponseParser's shared fields, and for a
 * successful GenerateVirAddrResponse it saves the default address and asks whether to restore
 * accounts. onConfirm then opens RestoreAccFragment in a container picked by the restoreFlow
 * preference, while onCancel and the home icon return to HomePage unless the session timestamp is
 * stale.
 */
package app.restore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collections.Preconditions;
import app.model.ReportData;
import app.parse.ResponseParser;
import text.ranges.StringUtils;
import app.ui.BaseView;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RestoreVpaFragment extends Fragment implements BaseView, View.OnClickListener, AppUtils2.ActionCallback {

    /**
     * Set in onCreateView. onViewCreated throws if it is still null.
     */
    private View fragmentView;
    /**
     * Built in onCreateView. Filling the list and the restore button both need it.
     */
    private VirAddrFetcher restorePresenter;
    private WaitDialog progressDialog;
    /**
     * Maps boxed view ids to views for findViewCached, and is emptied in onDestroyView.
     */
    public LinkedHashMap viewCache;

    public RestoreVpaFragment() {
        super();
        viewCache = new LinkedHashMap();
    }

    /**
     * The reply's "Response" string is decrypted with msgId as the second argument. The result
     * must hold a "return" object with a "Resp" header. The org.json getters throw JSONException
     * for a missing key, and that exception leaves this method.
     */
    @Override
    public final void handleResponse(JSONObject obj, String msgId) throws JSONException {
        Preconditions.checkNotNull(obj, "obj");
        Preconditions.checkNotNull(msgId, "msgId");
        new ArrayList<>();
        String jsonResponse = obj.toString();
        String decryptedRes = CryptoUtil.decryptAesUnchecked(new JSONObject(jsonResponse).getString("Response"), msgId);
        JSONObject jResponse = new JSONObject(decryptedRes).getJSONObject("return");
        JSONObject jResp = jResponse.getJSONObject("Resp");
        JSONObject jAccList = new JSONObject();
        if (jResponse.has("AccList")) {
            jAccList = jResponse.getJSONObject("AccList");
        }
        // Replaces the shared ResponseParser list and base entry, which drops earlier parsed data.
        // Resp's MsgId goes to metricName, ResCode to userLocale, ResDesc to userName, TimeStamp
        // to userEmail and operationName to taskAssignee.
        ResponseParser.responseList = new ArrayList();
        ResponseParser.responseBase = new ReportData();

        String metrnicNameRes = jResp.getString("MsgId");
        ResponseParser.responseBase.setMetricName(metrnicNameRes);
        // OrgId is not kept, but getString still throws if it is absent.
        jResp.getString("OrgId");

        String responseCodeRes = jResp.getString("ResCode");
        ResponseParser.responseBase.setUserLocale(responseCodeRes);
        String responseStr = jResp.getString("ResDesc");
        ResponseParser.responseBase.setUserName(responseStr);
        String timeStampRes = jResp.getString("TimeStamp");
        ResponseParser.responseBase.setUserEmail(timeStampRes);
        String operationNameRes = jResp.getString("operationName");
        ResponseParser.responseBase.setTaskAssignee(operationNameRes);

        // accArray changes only when the reply has an AccList. Otherwise the earlier array stays
        // for RestoreAccFragment to read.
        if (jResponse.has("AccList")) {
            ResponseParser.accArray = new JSONArray();
            JSONArray accArrList = jAccList.getJSONArray("Acc");
            ResponseParser.accArray = accArrList;
        }

        // The list now holds just this one entry, so the loop below runs once.
        ResponseParser.responseList.add(ResponseParser.responseBase);

        ArrayList responseList = ResponseParser.responseList;

        String taskAssignee = ((ReportData) responseList.get(0)).getTaskAssignee();

        // Only a GenerateVirAddrResponse operation is acted on, as compared by
        // StringUtils.equalsIgnoreCase. Any other operation gives the common error snackbar.
        if (taskAssignee != null && StringUtils.equalsIgnoreCase(taskAssignee, "GenerateVirAddrResponse", true)) {
            if (responseList.size() > 0) {
                int size = responseList.size();
                for (int i = 0; i < size; i++) {
                    String resCode = ((ReportData) responseList.get(i)).getUserLocale();
                    String resDesc = ((ReportData) responseList.get(i)).getUserName();
                    FragmentActivity activity;
                    // Result code "0007" saves, as the default address, each entry of the shared
                    // restoreVpaList whose DefaultFlag is "Y". An entry without DefaultFlag
                    // throws, because there is no has check here.
                    if (resCode != null && StringUtils.equalsIgnoreCase(resCode, "0007", true)) {
                        int arrLen = ResponseParser.restoreVpaList.length();
                        for (int j = 0; j < arrLen; j++) {
                            if (Preconditions.equal(ResponseParser.restoreVpaList.getJSONObject(j).getString("DefaultFlag"), "Y")) {
                                AppUtils2.saveDefVirAddr(getContext(), ResponseParser.restoreVpaList.getJSONObject(j).getString("VirAddr"));
                            }
                        }
                        FragmentActivity currentActivity = getActivity();
                        Activity activity2 = getActivity();
                        Preconditions.requireNonNull(activity2);
                        activity2.getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(currentActivity, resDesc);
                        // This fragment becomes AppUtils2's callback. The confirm dialog tagged
                        // "restoreAcc" is answered through its ActionCallback methods onConfirm
                        // and onCancel.
                        AppUtils2.setCallback(this);
                        AppUtils2.showConfirmDialog(getContext(), getString(R.string.do_you_want_restore_accounts),
                                getString(R.string.ok), getString(R.string.scancel), false, "restoreAcc");
                        // continue skips the snackbar at the end of the loop, which would
                        // otherwise show the description a second time.
                        continue;
                    } else if (resCode != null && resDesc != null && resDesc.length() != 0) {
                        activity = getActivity();
                        Activity activity3 = getActivity();
                        Preconditions.requireNonNull(activity3);
                        activity3.getWindow().getDecorView().getRootView();
                    } else {
                        // With no code or an empty description, the common error string is shown
                        // instead.
                        activity = getActivity();
                        Activity activity4 = getActivity();
                        Preconditions.requireNonNull(activity4);
                        activity4.getWindow().getDecorView().getRootView();
                        resDesc = getString(R.string.err_msg_commm);
                    }
                    AppUtils2.showSnackbar(activity, resDesc);
                }
            }
        } else {
            FragmentActivity activity1 = getActivity();
            Activity activity6 = getActivity();
            Preconditions.requireNonNull(activity6);
            activity6.getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity1, getString(R.string.err_msg_commm));
        }
    }

    /**
     * Always opens a new RestoreAccFragment, and only the container differs. A restoreFlow of
     * "login" uses container1, "validateOtp" uses container2, and a missing or other value uses
     * profile_home.
     */
    @Override
    public final void onConfirm(String str) {
        FragmentManager fragmentManager;
        RestoreAccFragment restoreAccFragment;
        int id;
        if (AppUtils2.getPrefValue(getContext(), "restoreFlow") != null
                && StringUtils.equalsIgnoreCase(AppUtils2.getPrefValue(getContext(), "restoreFlow"), "login", true)) {
            fragmentManager = getFragmentManager();
            restoreAccFragment = new RestoreAccFragment();
            id = R.id.container1;
        } else if (AppUtils2.getPrefValue(getContext(), "restoreFlow") != null
                && StringUtils.equalsIgnoreCase(AppUtils2.getPrefValue(getContext(), "restoreFlow"), "validateOtp", true)) {
            fragmentManager = getFragmentManager();
            restoreAccFragment = new RestoreAccFragment();
            id = R.id.container2;
        } else {
            fragmentManager = getFragmentManager();
            restoreAccFragment = new RestoreAccFragment();
            id = R.id.profile_home;
        }
        AppUtils2.replaceFragment(fragmentManager, restoreAccFragment, id);
    }

    /**
     * A fresh session refreshes the timestamp and returns to HomePage. A stale one shows the
     * session-timeout message through showErrorAndLogin instead.
     */
    @Override
    public final void onCancel(String bType) {
        Context context = getContext();
        Preconditions.requireNonNull(context);
        Boolean isStale = AppUtils2.isTimestampStale5Min(context);
        // This null check guards the unboxing of isStale in the if below.
        Preconditions.checkExpressionNotNull(isStale, "getSessionTimeout(context)");
        if (isStale) {
            AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(context);
            Intent intent = new Intent(context, HomePage.class);
            // Activities above an existing HomePage
            // are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public final void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            WaitDialog waitDialog = progressDialog;
            Preconditions.requireNonNull(waitDialog);
            waitDialog.dismiss();
        }
    }

    @Override
    public final void showError() {
        FragmentActivity errView = getActivity();
        Activity window = getActivity();
        Preconditions.requireNonNull(window);
        window.getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(errView, getString(R.string.err_msg_commm));
    }

    @Override
    public final void showProgress() {
        // Created on first use, and shown only if it is not already showing.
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
        View view = (View) cache.get(id);
        if (view == null) {
            View root = getView();
            // Misses are not cached, so a lookup made before the view exists is tried again on the
            // next call.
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

    /**
     * Sets fragmentView and builds the presenter with the root of the host activity's window. Both
     * must exist before onViewCreated and onClick run.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkNotNull(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.lay_create_vpa, container, false);
        Preconditions.checkExpressionNotNull(inflate, "inflater.inflate(R.layou\u2026te_vpa, container, false)");
        fragmentView = inflate;
        Context context = getContext();
        Preconditions.requireNonNull(context);
        Activity activity = getActivity();
        Preconditions.requireNonNull(activity);
        View rootView = activity.getWindow().getDecorView().getRootView();
        Preconditions.checkExpressionNotNull(rootView, "activity!!.window.decorView.rootView");
        restorePresenter = new VirAddrFetcher(context, rootView, this);
        View view = fragmentView;
        if (view == null) {
            Preconditions.fail("v");
            throw null;
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Drops cached views so that a recreated view hierarchy is looked up afresh.
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Stores the current timestamp on entry, the same call onClick and onCancel make when the
        // session is still fresh.
        AppUtils2.saveCurrentTimestamp(getActivity());
        View fragmentView1 = fragmentView;
        if (fragmentView1 == null) {
            Preconditions.fail("v");
            throw null;
        }
        Preconditions.checkExpressionNotNull(fragmentView1.findViewById(R.id.commonheaderview), "v.findViewById(R.id.commonheaderview)");
        ((AppCompatImageView) findViewCached(R.id.imageView_notification)).setVisibility(View.VISIBLE);
        // The notification icon serves as a home icon, the title shows managevpa and the back icon
        // is hidden. The restore button is shown and the floating action button is hidden.
        AppCompatImageView notificationIcon = (AppCompatImageView) findViewCached(R.id.imageView_notification);
        Preconditions.requireNonNull(notificationIcon);
        notificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));
        ((TextView) findViewCached(R.id.textView_pagetitle)).setText(getString(R.string.managevpa));
        ((AppCompatImageView) findViewCached(R.id.imageView_backicon)).setVisibility(View.GONE);
        ((Button) findViewCached(R.id.restoreBtn)).setVisibility(View.VISIBLE);
        ((FloatingActionButton) findViewCached(R.id.fab)).setVisibility(View.GONE);
        VirAddrFetcher presenter = restorePresenter;
        if (presenter == null) {
            Preconditions.fail("restorePresenter");
            throw null;
        }
        // The list comes from the shared static restoreVpaList, which must be set before this
        // fragment is shown.
        RecyclerView bankAccList = (RecyclerView) findViewCached(R.id.bankacc_list);
        Preconditions.checkExpressionNotNull(bankAccList, "bankacc_list");
        JSONArray vpaArray = ResponseParser.restoreVpaList;
        Preconditions.checkExpressionNotNull(vpaArray, "restoreVPAJArr");
        presenter.populateList(bankAccList, vpaArray);
        ((Button) findViewCached(R.id.restoreBtn)).setOnClickListener(this);
        View notificationView = findViewCached(R.id.imageView_notification);
        Preconditions.requireNonNull(notificationView);
        // Both the restore button and the home icon route to onClick below.
        notificationView.setOnClickListener(this);
    }

    /**
     * The restore button asks the presenter for a virtual address. The home icon runs the session
     * check twice, first with the activity and then with the fragment context after refreshing the
     * timestamp, and opens HomePage only if both checks pass. Other ids are ignored.
     */
    @Override
    public final void onClick(View v) {
        Preconditions.requireNonNull(v);
        int id = v.getId();
        if (id != R.id.imageView_notification) {
            if (id == R.id.restoreBtn) {
                VirAddrFetcher restorePresenter = this.restorePresenter;
                if (restorePresenter == null) {
                    Preconditions.fail("restorePresenter");
                    throw null;
                }
                restorePresenter.requestVirtualAddress();
            }
        } else {
            Boolean isStale = AppUtils2.isTimestampStale5Min(getActivity());
            // This null check guards the unboxing of isStale in the if below.
            Preconditions.checkExpressionNotNull(isStale, "getSessionTimeout(activity)");
            if (isStale) {
                AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            } else {
                AppUtils2.saveCurrentTimestamp(getActivity());
                Context context2 = getContext();
                Preconditions.requireNonNull(context2);
                Boolean isStale2 = AppUtils2.isTimestampStale5Min(context2);
                Preconditions.checkExpressionNotNull(isStale2, "getSessionTimeout(context)");
                if (isStale2) {
                    AppUtils2.showErrorAndLogin(context2, context2.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(context2);
                    Intent intent = new Intent(context2, HomePage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context2.startActivity(intent);
                }
            }
        }
    }
}
