/*
 * Shows one transaction's details and lets the user raise a dispute about it. onCreateView copies
 * the fragment arguments into string fields, either from the first ReportData of the "vector" list
 * or from separate keys. It then fills the status and value rows, picks the report flow or the
 * home-only flow from logComplaints, builds the dispute spinner and attaches the click listeners.
 * The static methods take the fragment and read those fields, so they depend on onCreateView
 * having run first. submitComplaint sends an encrypted RegisterFeedback keyed by the header's
 * MsgId and shows the wait dialog; onRegisterResponse or dismissDialogAndShowError closes the
 * dialog and then shows ComplaintSuccessFragment or an error.
 */
package app.txnhistory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.billpay.SpinnerListAdapter;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one transaction as returned by CheckTxnStatus and lets the user report a dispute on it
 * (RegisterFeedback). TxnHistoryFragment passes every field in its own argument; PayeeTxnHistoryFragment
 * passes the parsed reply as the Serializable "vector" list instead.
 */
public final class TxnDetailsFragment extends Fragment {
    /**
     * Caches views by id, cleared in onDestroyView.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Both contact views are hidden in onCreateView, and nothing in this class shows them again.
     */
    public TextView txtMobile;
    public TextView txtEmail;
    /**
     * Exactly one of reportButton and homeButton is visible after onCreateView, chosen from
     * logComplaints.
     */
    Button reportButton;
    Button homeButton;
    /**
     * The current selection is read twice: when the request is sent, and again when the success
     * arguments are built, so the confirmation shows whatever is selected when the reply arrives.
     */
    Spinner disputeSpinner;
    RelativeLayout disputeLayout;
    /**
     * Created on the first showLoading call and reused afterwards, so repeated submits show the
     * same dialog instead of stacking new ones.
     */
    private WaitDialog loadingDialog;
    /**
     * Request header of the last RegisterFeedback; rebuilt by submitComplaint before each request.
     */
    JSONObject requestHeader;

    /**
     * Transaction values are copied from the arguments in onCreateView and read later by the
     * static actions and by onRegisterResponse; until onCreateView runs they are all null.
     */
    String txnId;
    String txnDateTime;
    /**
     * "N" in any letter case hides the dispute section; null or any other value shows it.
     */
    String logComplaints;
    /**
     * JSON array text whose objects each carry a "disputeDesc" string.
     */
    String disputeList;
    String payeeName;
    String payerName;
    String txnType;
    String remarks;
    String amount;
    String payerVpa;
    String payeeVpa;
    String payerAcc;
    String payeeAcc;
    String txnStatus;
    String txnRefId;
    /**
     * When non-empty, replaces txnStatus as the status text of a transaction that is neither
     * successful nor in progress.
     */
    String errorDesc;

    /**
     * The framework recreates fragments through a public no-argument constructor, so all data
     * arrives through the arguments Bundle.
     */
    public TxnDetailsFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.txn_details, container, false);
        // The page's own clock: the buttons below check it before acting.
        AppUtils2.saveCurrentTimestamp(getActivity());
        AppTypefaces typefaces = new AppTypefaces(getActivity());
        View headerView = rootView.findViewById(R.id.commonheaderview);
        ImageView backIcon = headerView.findViewById(R.id.imageView_backicon);
        ImageView settingsIcon = headerView.findViewById(R.id.imageView_settings);
        // The header's settings icon is reused as a home icon: it is made visible and given the
        // home drawable.
        settingsIcon.setVisibility(View.VISIBLE);
        settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));
        TextView pageTitle = headerView.findViewById(R.id.textView_pagetitle);
        pageTitle.setText(getString(R.string.txn_status_full));
        pageTitle.setTypeface(typefaces.getSecondaryTypeface());

        reportButton = rootView.findViewById(R.id.reportbtn);
        homeButton = rootView.findViewById(R.id.homebtn);
        disputeSpinner = rootView.findViewById(R.id.disputeSpinner);
        disputeLayout = rootView.findViewById(R.id.disputeRel);
        txtMobile = rootView.findViewById(R.id.txtMobile);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        txtMobile.setVisibility(View.GONE);
        txtEmail.setVisibility(View.GONE);

        // With no arguments every field stays null, so each value row shows "-" and the status
        // falls to the failure branch with no text.
        Bundle args = getArguments();
        if (args != null) {
            txnId = args.getString("TXNID");
            txnDateTime = args.getString("TxnDateTime");
            logComplaints = args.getString("logComplaints");
            disputeList = args.getString("disputeList");
            // A null or empty list falls back to the separate string keys; TXNID, TxnDateTime,
            // logComplaints and disputeList are read from their own keys in both cases.
            ArrayList<ReportData> vector = (ArrayList<ReportData>) args.getSerializable("vector");
            if (vector != null && !vector.isEmpty()) {
                // The parsed CheckTxnStatus reply, with the same fields TxnHistoryFragment copies
                // into separate arguments.
                ReportData item = vector.get(0);
                payeeName = item.getTableColumns();
                payerName = item.getRowIndex();
                txnType = item.getEventSeverity();
                remarks = item.getProjectGoal();
                amount = item.getFormula();
                payerVpa = item.getRowCount();
                payeeVpa = item.getChartSeries();
                payerAcc = item.getProjectRisk();
                payeeAcc = item.getProjectScope();
                txnStatus = item.getProjectLead();
                txnRefId = item.getImageUrl();
                errorDesc = item.getProjectPhase();
            } else {
                payeeName = args.getString("txnPayeeName");
                payerName = args.getString("txnPayerName");
                txnType = args.getString("txnType");
                remarks = args.getString("remarks");
                amount = args.getString("txnAmount");
                payerVpa = args.getString("payerVpa");
                payeeVpa = args.getString("payeeVpa");
                payerAcc = args.getString("payerAcc");
                payeeAcc = args.getString("payeeAcc");
                txnStatus = args.getString("txnStatus");
                txnRefId = args.getString("txnRefId");
                errorDesc = args.getString("errorDesc");
            }
        }

        ImageView statusImage = rootView.findViewById(R.id.status_img);
        TextView statusText = rootView.findViewById(R.id.txnsuccess);
        statusText.setTypeface(typefaces.getSecondaryTypeface());
        // Matching ignores case, so "SUCCESS" also gets the check mark; any other value, null
        // included, takes the last branch.
        if (txnStatus != null && txnStatus.equalsIgnoreCase("Success")) {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_mark));
            statusText.setText(getString(R.string.success));
        } else if (txnStatus != null && txnStatus.equalsIgnoreCase("In-Progress")) {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.processicon));
            statusText.setText(getString(R.string.inprogress));
        } else {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
            // For example, txnStatus "FAILURE" with an empty errorDesc shows "FAILURE", while
            // errorDesc "Declined" shows "Declined".
            statusText.setText(TextUtils.isEmpty(errorDesc) ? txnStatus : errorDesc);
        }
        // An amount of "250" is shown as the character with code 8377 followed by "250"; a null
        // amount reaches setValue as null and shows "-".
        setValue(rootView, R.id.amountdata, amount == null ? null : Character.toString((char) 8377) + amount);
        setValue(rootView, R.id.fromupiiddata, payerVpa);
        setValue(rootView, R.id.payerNameValTxt, payerName);
        // Only non-empty account numbers go through maskAllButLastFour; null or empty ones show
        // "-".
        setValue(rootView, R.id.fromaccdata, payerAcc == null || payerAcc.isEmpty() ? null : AppUtils2.maskAllButLastFour(payerAcc));
        setValue(rootView, R.id.toupiiddata, payeeVpa);
        setValue(rootView, R.id.beneNameValTxt, payeeName);
        setValue(rootView, R.id.toaccdata, payeeAcc == null || payeeAcc.isEmpty() ? null : AppUtils2.maskAllButLastFour(payeeAcc));
        setValue(rootView, R.id.txniddata, txnId);
        setValue(rootView, R.id.refNumdata, txnRefId);
        setValue(rootView, R.id.datedata, txnDateTime);
        setValue(rootView, R.id.txntypedata, txnType);
        setValue(rootView, R.id.remarksValTxt, remarks);

        // "N" means no complaint can be logged on this transaction: only the home button stays.
        if (logComplaints != null && logComplaints.equalsIgnoreCase("N")) {
            reportButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.VISIBLE);
            disputeLayout.setVisibility(View.GONE);
        } else {
            homeButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.VISIBLE);
            disputeLayout.setVisibility(View.VISIBLE);
        }
        try {
            // Position 0 is the prompt; the dispute types of the last TxnList reply follow.
            ArrayList<String> disputes = new ArrayList<>();
            // A null disputeList leaves only the prompt. An entry without "disputeDesc" throws
            // JSONException, which skips setAdapter, so the spinner is left with no adapter at
            // all.
            if (disputeList != null) {
                JSONArray array = new JSONArray(disputeList);
                for (int i = 0; i < array.length(); i++) {
                    disputes.add(array.getJSONObject(i).getString("disputeDesc"));
                }
            }
            // The prompt is inserted after parsing so it always sits at position 0, which
            // submitComplaint treats as "no choice".
            disputes.add(0, getString(R.string.select_a_type));
            disputeSpinner.setAdapter(new SpinnerListAdapter(getActivity(), R.layout.spinner_rows, disputes, 0));
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
        disputeSpinner.setOnItemSelectedListener(new CategoryItemSelectedListener(this));

        // Each FieldClickListener receives this fragment and a distinct index from 0 to 7
        // identifying the tapped view; the root view gets 0.
        rootView.setOnClickListener(new FieldClickListener(this, 0));
        backIcon.setOnClickListener(new FieldClickListener(this, 1));
        homeButton.setOnClickListener(new FieldClickListener(this, 2));
        settingsIcon.setOnClickListener(new FieldClickListener(this, 3));
        rootView.findViewById(R.id.toupiiddata).setOnClickListener(new FieldClickListener(this, 4));
        reportButton.setOnClickListener(new FieldClickListener(this, 5));
        rootView.findViewById(R.id.callImg).setOnClickListener(new FieldClickListener(this, 6));
        rootView.findViewById(R.id.emailImg).setOnClickListener(new FieldClickListener(this, 7));
        return rootView;
    }

    /**
     * Empty or null values show "-".
     */
    private static void setValue(View rootView, int id, String value) {
        ((TextView) rootView.findViewById(id)).setText(value == null || value.isEmpty() ? "-" : value);
    }

    /**
     * Returns null when there is no view yet or the id is absent.
     */
    public final View getCachedContactView(int id) {
        // The cache is keyed by the boxed id. Only views that were found are stored, so a missing
        // id is looked up again on every call, and getView() is null before the view is created or
        // after it is destroyed.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
            }
        }
        return view;
    }

    public final Button getReportButton() {
        // Returns the button assigned in onCreateView, or null before that.
        return this.reportButton;
    }

    /**
     * Home button: after the session check, back to HomePage, clearing the screens above it.
     */
    static void goToHomePage(TxnDetailsFragment fragment) {
        // A stale session sends the user to login without refreshing the timestamp, so later taps
        // fail the same check.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            // The timestamp is refreshed on every accepted action, so the session check counts
            // from the user's last action rather than from page creation.
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            Intent intent = new Intent(fragment.getActivity(), HomePage.class);
            // CLEAR_TOP finishes any activities above an existing HomePage in the task;
            // goToHomeScreen starts HomePage without this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
        }
    }

    /**
     * Home icon of the header: after the session check, opens HomePage.
     */
    static void goToHomeScreen(TxnDetailsFragment fragment) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.startActivity(new Intent(fragment.getActivity(), HomePage.class));
        }
    }

    /**
     * Tap on the payee's UPI ID: lists the transactions with that payee (PayeeTxnHistoryFragment).
     */
    static void openPayeeDetails(TxnDetailsFragment fragment) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        // With no payee VPA the tap still refreshes the timestamp, but nothing opens.
        if (fragment.payeeVpa == null || fragment.payeeVpa.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("payeeUPIID", fragment.payeeVpa);
        PayeeTxnHistoryFragment historyFragment = new PayeeTxnHistoryFragment();
        historyFragment.setArguments(bundle);
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // Throws NullPointerException when the fragment is not attached to a manager.
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // Replacing the container and adding to the back stack lets Back return to these details.
        transaction.replace(R.id.container, historyFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Report button: needs a chosen dispute type (position 0 is the prompt), a network and a
     * MobileNo, then sends RegisterFeedback for this transaction. "Others" is not sent: its report
     * button is hidden and the contact section is offered instead.
     */
    static void submitComplaint(TxnDetailsFragment fragment) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        // getSelectedItemPosition returns -1 when nothing is selected, so "<= 0" covers both that
        // case and the prompt at position 0.
        if (fragment.disputeSpinner.getSelectedItemPosition() <= 0) {
            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.select_a_dispute_type));
            return;
        }
        // The selected item is one of the String entries from the adapter list, and the comparison
        // is exact and case-sensitive.
        if (fragment.disputeSpinner.getSelectedItem().equals("Others")) {
            return;
        }
        if (!AppUtils2.isNetworkConnected(fragment.getActivity())) {
            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));
            return;
        }
        try {
            // A new header is built for every attempt; its MsgId keys both the request encryption
            // and the decryption of the reply.
            fragment.requestHeader = AppUtils2.buildRequestHeader(fragment.getActivity());
            if (!fragment.requestHeader.has("MobileNo") || fragment.requestHeader.getString("MobileNo") == null
                    || fragment.requestHeader.getString("MobileNo").length() == 0) {
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.mobnummissing));
                return;
            }
            // operationName is set both in the header, which travels encrypted under "UPI", and in
            // the outer plain req object.
            fragment.requestHeader.put("operationName", "RegisterFeedback");
            JSONObject deviceInfo = AppUtils2.buildDeviceInfo(fragment.getActivity());
            // "Comments" carries the chosen dispute text and "txn_orgTxnId" the id of the
            // transaction being disputed.
            deviceInfo.put("Comments", fragment.disputeSpinner.getSelectedItem());
            deviceInfo.put("txn_orgTxnId", fragment.txnId);
            deviceInfo.put("UPI", fragment.requestHeader);
            String msgId = fragment.requestHeader.getString("MsgId");
            JSONObject req = new JSONObject();
            // MetaData is the device-info JSON encrypted with the MsgId; MetaInfo is produced from
            // that same MsgId by encryptRsaWithStoredCert.
            req.put("MetaData", CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId));
            req.put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgId));
            req.put("DeviceType", "Android");
            req.put("operationName", "RegisterFeedback");
            JSONObject root = new JSONObject();
            root.put("req", req);
            // The dialog is shown just before queuing; the success path (onRegisterResponse) and
            // the failure path (dismissDialogAndShowError) both close it.
            fragment.showLoading();
            // The dispatcher receives the MsgId, the same value onRegisterResponse later uses to
            // parse the reply.
            CheckStatusRequest request = new CheckStatusRequest(root, new MultiScreenResponseDispatcher(17, fragment, msgId),
                    new ErrorResponseHandler(fragment, 14));
            RequestQueueManager.getInstance(fragment.getActivity()).addRequest(request);
        } catch (Exception e) {
            // A JSON or encryption failure is only logged; the user sees no message.
            AppUtils2.logError(e);
        }
    }

    /**
     * RegisterFeedback reply, decrypted with the request's MsgId. "000" opens the complaint
     * confirmation; any other code shows the server's message.
     */
    public static void onRegisterResponse(TxnDetailsFragment fragment, String msgId, JSONObject response) {
        // The dialog is dismissed first so that every branch below leaves it closed.
        fragment.dismissLoading();
        if (response == null) {
            AppUtils2.showErrorAlert(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
            return;
        }
        // The reply is decrypted and parsed with the request's MsgId; only the first element is
        // used.
        ArrayList<ReportData> reply = ResponseParser.parseFeedbackResponse(response.toString(), msgId);
        String type = reply.get(0).getResponseType();
        // A reply of any other type is treated as a generic failure, whatever its error code says.
        if (type == null || !type.equalsIgnoreCase("RegisterFeedbackResponse")) {
            AppUtils2.showErrorAlert(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
            return;
        }
        String code = reply.get(0).getPspErrorCode();
        // A missing code gets the generic message as a snackbar, unlike the alert shown for a null
        // or wrong-type reply.
        if (code == null) {
            AppUtils2.showErrorSnackbar(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
        } else if (code.equalsIgnoreCase("000")) {
            Bundle args = new Bundle();
            args.putString("status", "Success");
            args.putString("refNum", reply.get(0).getRefNum());
            args.putString("error", "");
            // The dispute text is read again from the spinner, not from the request that was sent.
            args.putString("comments", String.valueOf(fragment.disputeSpinner.getSelectedItem()));
            args.putString("date", reply.get(0).getDate());
            args.putString("fromupiid", fragment.payerVpa);
            args.putString("toupiid", fragment.payeeVpa);
            args.putString("amount", fragment.amount);
            args.putString("txnrefNum", fragment.txnRefId);
            args.putString("txnStatus", fragment.txnStatus);
            args.putString("txnType", fragment.txnType);
            // The confirmation receives the transaction's VPAs, amount, reference, status and type
            // from the fragment fields, plus the reference number and date from the reply.
            AppUtils2.replaceFragment(fragment.getFragmentManager(), new ComplaintSuccessFragment(), args, Boolean.TRUE);
        } else {
            AppUtils2.showErrorSnackbar(fragment.getActivity(), reply.get(0).getPspErrorMessage());
        }
    }

    /**
     * RegisterFeedback failed to reach the service.
     */
    public static void dismissDialogAndShowError(TxnDetailsFragment fragment) {
        fragment.dismissLoading();
        // No detail of the failure reaches the user; the generic error message is shown in a
        // dialog.
        AppUtils2.showErrorDialog(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
    }

    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = WaitDialog.createDialog(getActivity());
        }
        // The isShowing check keeps a second call from calling show() on a dialog that is already
        // visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing the cache makes
        // getCachedContactView look views up again in the next view that onCreateView creates.
        this.viewCache.clear();
        this.requestHeader = null;
    }
}
