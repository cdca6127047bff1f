/*
 * Shows one payee's transaction history. onCreateView reads the payee address and loads today's
 * rows. loadTxnList and requestBeneTxnList queue an encrypted BeneTxnList request, and
 * onBeneTxnListResponse passes the reply through handleBeneTxnListResponse to updateList, which
 * fills the RecyclerView. A row tap runs onTxnItemClick and requestTxnStatus, and
 * onTxnStatusResponse and handleTxnStatusResponse open TxnDetailsFragment on success.
 * showFilterDialog feeds applyFilter, which refilters the loaded rows or validates and requests a
 * new range, and onRefresh asks for the next page. All steps share the fragment's fields: profile
 * header, page index, entered and applied dates, status filter and row arrays.
 */
package app.txnhistory;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.support.v4.media.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellanix.ippbpsp.R;
import com.google.android.material.textfield.TextInputLayout;

import app.billpay.ItemTouchHandler;
import app.billpay.SpinnerListAdapter;
import app.billpay.TxnHistoryAdapter;
import app.collections.ObjectRef;
import app.collections.Preconditions;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.sendmoney.DispatchClickListener;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;
import text.ranges.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayeeTxnHistoryFragment extends Fragment {

    /**
     * Page number sent as Count. At 0, updateList replaces txnList with the parsed rows, and at
     * any higher value it appends the newly parsed page.
     */
    private Integer pageIndex;
    /**
     * All rows loaded for the applied range across pages. onRefresh and applyFilter test its
     * length to choose between the next page, a restart from page 0 and a local refilter.
     */
    private JSONArray txnList = new JSONArray();
    /**
     * Request header from AppUtils2.buildRequestHeader. Its MsgId keys each request's encryption,
     * and requestBeneTxnList writes operationName into it in place.
     */
    private JSONObject profile = new JSONObject();
    /**
     * TxnId and Txndatetime of the last tapped row. requestTxnStatus sends txnId, and
     * handleTxnStatusResponse reads both again when the reply arrives.
     */
    private String txnId;
    private String txnDateTime;
    /**
     * Created lazily by showProgress and reused for every request.
     */
    private WaitDialog loader;
    /**
     * Payee address sent as VirAddr. It stays empty when the fragment has no arguments.
     */
    private String payeeUpiId = "";
    /**
     * Status label taken from the filter spinner. It is empty until the first apply, and empty
     * means no filtering.
     */
    private String statusFilter = "";
    /**
     * Today's date from onCreateView. Both filter date fields start with it every time the dialog
     * opens.
     */
    private String defaultDate = "";
    /**
     * The latest dialog built by showFilterDialog, closed by applyFilter, dismissFilterDialog and
     * onPause.
     */
    private Dialog filterDialog;
    /**
     * Dates last typed in the filter, trimmed, whether or not they passed validation. The 618
     * message shows these.
     */
    private String fromDate = "";
    private String toDate = "";
    /**
     * Range last accepted by applyFilter and sent as StartDate and EndDate. An apply with these
     * same dates may refilter locally instead of requesting.
     */
    private String appliedFromDate = "";
    private String appliedToDate = "";
    private SwipeRefreshLayout swipeLayout;

    /**
     * Rows of txnList that pass statusFilter. It is rebuilt on every filtered updateList, so its
     * positions match the rows the adapter shows.
     */
    private JSONArray filteredTxnList = new JSONArray();
    /**
     * True only while applyFilter reapplies the filter locally, so that updateList does not add
     * the last parsed page to txnList a second time.
     */
    private boolean refilterOnly;
    public ImageView filterIcon;
    public ImageView settingsIcon;

    public ImageView backIcon;
    public RecyclerView recyclerView;
    public TextInputLayout errorLayout;
    public TextView errorText;
    public RelativeLayout txnParent;

    /**
     * Creates the wait dialog on first use and never shows it twice.
     */
    public final void showProgress() {
        if(loader == null) loader = WaitDialog.createDialog(getActivity());
        if(!loader.isShowing()) loader.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so every response path can
     * call it.
     */
    public final void hideProgress() {
        if(loader != null && loader.isShowing()) loader.dismiss();
    }

    /**
     * Throws if read before onCreateView assigns the view.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView view = this.recyclerView;
        if(view == null) Preconditions.throwUninitializedPropertyAccessException("mRecyclerView");
        return view;
    }

    public final TextInputLayout getErrorLayout() {
        TextInputLayout layout = this.errorLayout;
        if(layout == null) Preconditions.throwUninitializedPropertyAccessException("error_lay");
        return layout;
    }

    public final TextView getErrorText() {
        TextView text = this.errorText;
        if(text == null) Preconditions.throwUninitializedPropertyAccessException("error_text");
        return text;
    }

    /**
     * Inflates the list screen, wires the header icons and listeners, and starts the first load
     * for today's date range.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkNotNullParameter(inflater, "inflater");
        View v = inflater.inflate(R.layout.lay_txn_stat_list, container, false);
        // Saves the timestamp that the five-minute session checks in showFilterDialog and
        // onTxnItemClick compare against.
        AppUtils2.saveCurrentTimestamp(this.getActivity());
        FragmentActivity activity = this.getActivity();
        AppTypefaces appTypefaces = new AppTypefaces(activity);
        View commonHeaderView = v.findViewById(R.id.commonheaderview);
        TextView textView_title = commonHeaderView.findViewById(R.id.textView_pagetitle);
        View imageView_backicon = commonHeaderView.findViewById(R.id.imageView_backicon);
        this.backIcon = (ImageView) imageView_backicon;
        View imageView_notification = commonHeaderView.findViewById(R.id.filterImg);
        this.filterIcon = (ImageView) imageView_notification;
        View imageView_settings = commonHeaderView.findViewById(R.id.imageView_settings);
        this.settingsIcon = (ImageView) imageView_settings;

        ImageView icon = this.filterIcon;
        if(icon == null) Preconditions.throwUninitializedPropertyAccessException("imageView_notification");
        // The filter icon is shown and the settings icon hidden. The home drawable given to the
        // settings icon below stays invisible while that icon is GONE.
        icon.setVisibility(View.VISIBLE);

        icon = this.settingsIcon;
        if(icon == null) Preconditions.throwUninitializedPropertyAccessException("imageView_settings");
        icon.setVisibility(View.GONE);
        icon = this.filterIcon;
        if(icon == null) Preconditions.throwUninitializedPropertyAccessException("imageView_notification");
        icon.setImageResource(R.drawable.ic_filter);
        icon = this.settingsIcon;
        if(icon == null) Preconditions.throwUninitializedPropertyAccessException("imageView_settings");
        icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_home_white_24dp));

        textView_title.setTypeface(appTypefaces.getSecondaryTypeface());
        textView_title.setText(this.getString(R.string.txnhistory));
        View mRecyclerView = v.findViewById(R.id.activity_main_recyclerview);
        Preconditions.checkNotNullExpressionValue(mRecyclerView, "v.findViewById(R.id.activity_main_recyclerview)");
        this.recyclerView = (RecyclerView) mRecyclerView;
        View errorLayout = v.findViewById(R.id.error_lay);
        Preconditions.checkNotNullExpressionValue(errorLayout, "v.findViewById(R.id.error_lay)");
        this.errorLayout = (TextInputLayout) errorLayout;
        View errorText = v.findViewById(R.id.error_text);
        Preconditions.checkNotNullExpressionValue(errorText, "v.findViewById(R.id.error_text)");
        this.errorText = (TextView) errorText;
        View txnParentView = v.findViewById(R.id.txn_parent);
        Preconditions.checkNotNullExpressionValue(txnParentView, "v.findViewById(R.id.txn_parent)");
        this.txnParent = (RelativeLayout) txnParentView;
        this.swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipelayout);
        this.getActivity();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal order, so rows
        // stack from top to bottom.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), 1, false);
        this.getRecyclerView().setLayoutManager(mLayoutManager);
        // This replaces the secondary typeface set on the title above, so the title ends up with
        // the regular typeface.
        textView_title.setTypeface(appTypefaces.getRegularTypeface());
        this.getErrorText().setTypeface(appTypefaces.getRegularTypeface());
        // The error area starts hidden. Replies and filter checks later switch between it and the
        // list.
        this.getErrorLayout().setVisibility(View.GONE);
        Bundle args = this.getArguments();
        if(args != null) {
            // If the arguments lack a payeeUPIID key, Bundle.getString returns null and payeeUpiId
            // becomes null instead of empty.
            BaseBundle arguments = this.getArguments();
            Preconditions.checkNotNull(arguments);
            // payeeUPIID from the arguments is sent as VirAddr. Without arguments it keeps its
            // empty default.
            this.payeeUpiId = arguments.getString("payeeUPIID");
        }

        // All five dates start as today, so the first request covers one day and an apply with
        // unchanged dates can refilter without a request.
        String todayDate = AppUtils2.getTodayDate();
        this.defaultDate = todayDate;
        this.appliedFromDate = todayDate;
        this.appliedToDate = todayDate;
        this.fromDate = todayDate;
        this.toDate = todayDate;
        // The first request is queued before the click, touch and refresh listeners below are
        // attached.
        this.loadTxnList();

        RelativeLayout parent = this.txnParent;
        if(parent == null) Preconditions.throwUninitializedPropertyAccessException("txn_parent");
        // Each listener instance gets a distinct int along with the fragment. This class uses
        // ActionClickListener with 0 to 3 and FragmentCallbacks with 0 to 3.
        parent.setOnClickListener(new ActionClickListener(this, 0));
        icon = this.backIcon;
        if(icon == null) Preconditions.throwUninitializedPropertyAccessException("imageView_backicon");
        icon.setOnClickListener(new ActionClickListener(this, 1));
        this.getRecyclerView().addOnItemTouchListener(new ItemTouchHandler(this.getActivity(), new FragmentCallbacks(this, 1)));
        icon = this.filterIcon;
        if(icon == null) Preconditions.throwUninitializedPropertyAccessException("imageView_notification");
        icon.setOnClickListener(new ActionClickListener(this, 2));
        SwipeRefreshLayout refreshLayout = this.swipeLayout;
        Preconditions.checkNotNull(refreshLayout);
        refreshLayout.setOnRefreshListener(new FragmentCallbacks(this, 2));
        return v;
    }

    /**
     * Shows the rows parsed into ResponseParser.txnListArray. With a status filter, matching rows
     * are copied into filteredTxnList and the adapter is built from that array. onTxnItemClick has
     * to index the same array.
     */
    public final void updateList() throws JSONException {
        // Both the replace branch and the append branch read ResponseParser.txnListArray, which
        // holds the rows left by the latest parse.
        Integer currentPage = this.pageIndex;
        Preconditions.checkNotNull(currentPage);
        // pageIndex is 0 for the first load and for any refresh that found no rows. Only then is
        // txnList replaced outright.
        if(currentPage.equals(0)) {
            // txnList now refers to the same JSONArray object as ResponseParser.txnListArray, not
            // to a copy.
            this.txnList = ResponseParser.txnListArray;
        } else if(!this.refilterOnly) {
            JSONArray list = this.txnList;
            Preconditions.checkNotNull(list);
            // Appends the new page after the rows already loaded. Example: 10 rows on page 0 and 5
            // on page 1 leave 15 rows in txnList.
            for(int i = 0; i < ResponseParser.txnListArray.length(); ++i) {
                list.put(ResponseParser.txnListArray.get(i));
            }
        }

        TxnHistoryAdapter mAdapter;
        // A null or empty statusFilter, the state until a filter is applied, shows every row
        // unfiltered.
        if(this.statusFilter != null && this.statusFilter.length() > 0) {
            JSONArray list = this.txnList;
            Preconditions.checkNotNull(list);
            int count = list.length();
            // A new array on each call, so rows kept by an earlier filter never linger.
            this.filteredTxnList = new JSONArray();

            for(int i = 0; i < count; ++i) {
                // A row is kept when the filter is "All" or when its Status matches the filter
                // ignoring case. A row without Status is kept only under "All".
                if(a_2.r(this.txnList, i, "Status") != null && StringUtils.equalsIgnoreCase(a_2.r(this.txnList, i, "Status"), this.statusFilter, true) || StringUtils.equalsIgnoreCase(this.statusFilter, "All", true)) {
                    JSONArray filtered = this.filteredTxnList;
                    Preconditions.checkNotNull(filtered);
                    JSONArray source = this.txnList;
                    Preconditions.checkNotNull(source);
                    // getJSONObject hands back the stored row, so filteredTxnList and txnList hold
                    // the same row objects.
                    filtered.put(source.getJSONObject(i));
                }
            }

            JSONArray filtered = this.filteredTxnList;
            // With no matching rows, the error text replaces the list and the method returns
            // without setting an adapter, so the previous adapter stays attached to the hidden
            // RecyclerView.
            if(filtered != null && filtered.length() > 0) {
                this.getRecyclerView().setVisibility(View.VISIBLE);
                this.getErrorLayout().setVisibility(View.GONE);
                mAdapter = new TxnHistoryAdapter(this.getActivity(), this.filteredTxnList);
            } else {
                this.getRecyclerView().setVisibility(View.GONE);
                this.getErrorLayout().setVisibility(View.VISIBLE);
                this.getErrorText().setText(this.getString(R.string.nomoretxnavailable));
                return;
            }
        } else {
            this.getRecyclerView().setVisibility(View.VISIBLE);
            this.getErrorLayout().setVisibility(View.GONE);
            // Unfiltered, the adapter shows txnList itself, which is the array onTxnItemClick
            // indexes in this case.
            mAdapter = new TxnHistoryAdapter(this.getActivity(), this.txnList);
        }

        this.getRecyclerView().setAdapter(mAdapter);
    }

    /**
     * pageIndex starts at 0, so the first response replaces txnList instead of adding to it.
     */
    public PayeeTxnHistoryFragment() {
        super();
        pageIndex = 0;
        cache = new LinkedHashMap<>();
    }

    /**
     * Builds and queues the BeneTxnList request for the applied date range. The caller must set
     * profile first. Its MsgId is both the key input for MetaData and the value handed to the
     * response listener together with the reply.
     */
    private final void requestBeneTxnList() throws JSONException {
        // profile must already hold MsgId, because getString below throws JSONException without
        // it, and that exception reaches the caller's catch.
        JSONObject header = this.profile;
        Preconditions.checkNotNull(header);
        // The profile header is changed in place. loadTxnList and applyFilter rebuild it before
        // each request.
        header.put("operationName", "BeneTxnList");
        JSONObject body = new JSONObject();
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(this.getActivity());
        // payeeUpiId goes in as stored, empty when no arguments were given.
        deviceInfo.put("VirAddr", this.payeeUpiId);
        String date = this.appliedFromDate;
        Preconditions.checkNotNull(date);
        // Dates are sent with dashes, so "dd/MM/yyyy" goes out as "dd-MM-yyyy".
        deviceInfo.put("StartDate", StringUtils.replace(date, "/", "-"));
        date = this.appliedToDate;
        Preconditions.checkNotNull(date);
        deviceInfo.put("EndDate", StringUtils.replace(date, "/", "-"));
        // Count carries the page number: 0 for the first page, raised by one on each refresh while
        // rows exist.
        deviceInfo.put("Count", pageIndex);
        body = a_2.z(deviceInfo, "UPI", this.profile);
        ObjectRef jsonRequest = new ObjectRef<>();
        jsonRequest.value = new JSONObject();
        JSONObject profileObj = this.profile;
        Preconditions.checkNotNull(profileObj);
        String msgId = profileObj.getString("MsgId");
        // The device info, with address, dates and count, is sent only inside the encrypted
        // MetaData. MetaInfo is derived from msgId alone.
        String metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(), msgId);
        body.put("MetaData", metaData);
        body.put("MetaInfo", metaInfo);
        body.put("DeviceType", "Android");
        // operationName is set both in the profile header and in the request body.
        body.put("operationName", "BeneTxnList");
        Object requestValue = jsonRequest.value;
        Preconditions.checkNotNull(requestValue);
        ((JSONObject) requestValue).put("req", body);
        // Shown before queuing. onBeneTxnListResponse hides it when a reply is handled.
        this.showProgress();
        // The same listener class serves both requests. Its last argument is 0 here and 1 in
        // requestTxnStatus, and it carries this msgId alongside the reply.
        VolleyResponseListener responseListener = new VolleyResponseListener(this, msgId, 0);
        FragmentCallbacks errorListener = new FragmentCallbacks(this, 0);
        // TxnRequest reads jsonRequest.value in its constructor, so the holder can be cleared
        // right after queuing.
        TxnRequest request = new TxnRequest(jsonRequest, responseListener, errorListener);
        RequestQueueManager.getInstance(this.getActivity()).addRequest(request);
        jsonRequest.value = null;
    }

    /**
     * Sends the list request when online and the header has a non-empty MobileNo, and otherwise
     * shows the matching message. Exceptions while building the request are only logged.
     */
    protected final void loadTxnList() {
        // Every load, whether the first page or a refresh, goes through here.
        FragmentActivity activity = this.getActivity();
        Objects.requireNonNull(activity);
        if(AppUtils2.isNetworkConnected(activity)) {
            // profile is rebuilt on every load, replacing the one changed by the previous request.
            JSONObject header = AppUtils2.buildRequestHeader(this.getActivity());
            this.profile = header;

            try {
                // A header with no MobileNo key, or with an empty value, stops the load with a
                // snackbar, and no request is sent.
                if(!header.has("MobileNo") || header.getString("MobileNo") == null || header.getString("MobileNo").length() <= 0) {
                    FragmentActivity snackbarActivity = this.getActivity();
                    FragmentActivity rootActivity = this.getActivity();
                    Preconditions.checkNotNull(rootActivity);
                    rootActivity.getWindow().getDecorView().getRootView();
                    String message = this.getString(R.string.mobnummissing);
                    AppUtils2.showSnackbar(snackbarActivity, message);
                    return;
                }

                this.requestBeneTxnList();
            } catch (Exception e) {
                AppUtils2.logError(e);
                return;
            }
        } else {
            // Offline, no request is sent and the page index keeps whatever value the caller set.
            AppUtils2.showHomeErrorDialog(this.getActivity(), this.getResources().getString(R.string.internetnotavailable));
            return;
        }
    }

    /**
     * Same request pattern as requestBeneTxnList, but for CheckTxnStatus of txnId, which
     * onTxnItemClick sets just before calling.
     */
    private final void requestTxnStatus() throws JSONException {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        if (AppUtils2.isNetworkConnected(activity)) {
            // Unlike requestBeneTxnList, this method builds its own header and does the network
            // and MobileNo checks itself.
            profile = AppUtils2.buildRequestHeader(getActivity());
            if (profile.has("MobileNo") && profile.getString("MobileNo") != null && profile.getString("MobileNo").length() > 0) {
                JSONObject requestObject = profile;
                Preconditions.checkNotNull(requestObject);
                requestObject.put("operationName", "CheckTxnStatus");
                JSONObject objRoot = new JSONObject();
                JSONObject objReq = AppUtils2.buildDeviceInfo(getActivity());
                // OrgTxnId is the only field added to the device info, so this MetaData carries no
                // date range and no payee address.
                objReq.put("OrgTxnId", txnId);
                objRoot = a_2.z(objReq, "UPI", profile);
                ObjectRef req = new ObjectRef<>();
                req.value = new JSONObject();
                JSONObject profileObj = profile;
                Preconditions.checkNotNull(profileObj);
                String msgId = profileObj.getString("MsgId");
                // A JSONException thrown while building the request reaches onTxnItemClick, whose
                // catch logs it.
                String enReq = CryptoUtil.encryptAesUnchecked(objReq.toString(), msgId);
                String enKey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
                objRoot.put("MetaData", enReq);
                objRoot.put("MetaInfo", enKey);
                objRoot.put("DeviceType", "Android");
                objRoot.put("operationName", "CheckTxnStatus");
                Object call = req.value;
                Preconditions.checkNotNull(call);
                ((JSONObject) call).put("req", objRoot);
                showProgress();
                VolleyResponseListener listener = new VolleyResponseListener(this, msgId, 1);
                // Error listener instance 3, separate from the list request's instance 0.
                FragmentCallbacks error = new FragmentCallbacks(this, 3);
                ApiJsonRequest jsonRequest = new ApiJsonRequest(req, listener, error);
                RequestQueueManager.getInstance(getActivity()).addRequest(jsonRequest);
                req.value = null;
            } else {
                FragmentActivity snackbarActivity = getActivity();
                Activity act = getActivity();
                Preconditions.checkNotNull(act);
                act.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(snackbarActivity, getString(R.string.mobnummissing));
            }
        } else {
            AppUtils2.showHomeErrorDialog(getActivity(), getString(R.string.internetnotavailable));
        }
    }

    /**
     * Handles the BeneTxnList reply. Only the first parsed entry is read. An empty parse result
     * makes get(0) throw, and onBeneTxnListResponse catches and logs it without changing the
     * screen.
     */
    private final void handleBeneTxnListResponse(Object jsonObject, String msgId) throws JSONException {
        if(jsonObject != null) {
            new ArrayList();
            String responseData = jsonObject.toString();
            // msgId is the one the request was built with, and it is what parseTxnList receives
            // for this reply.
            ArrayList transactions = ResponseParser.parseTxnList(responseData, msgId);

            Preconditions.checkNotNull(transactions);
            ReportData item = (ReportData)transactions.get(0);
            // The getters are read with the meanings that handleTxnStatusResponse's setters give
            // them: getTaskAssignee holds the operationName, getUserLocale the ResCode and
            // getUserName the ResDesc.
            String operationName = item.getTaskAssignee();
            if(operationName != null && StringUtils.equalsIgnoreCase(operationName, "BeneTxnListResponse", true)) {
                String resCode = item.getUserLocale();
                String reqMessage = item.getUserName();
                if(resCode != null) {
                    // Code 000 shows the list. 618 shows the no-transactions text with the entered
                    // range. Any other code shows the server's message as given.
                    if(StringUtils.equalsIgnoreCase(resCode, "000", true)) {
                        this.getRecyclerView().setVisibility(View.VISIBLE);
                        this.getErrorLayout().setVisibility(View.GONE);
                        // updateList takes its rows from ResponseParser.txnListArray, not from the
                        // parsed list. Its JSONException reaches onBeneTxnListResponse's catch.
                        this.updateList();
                        return;
                    }

                    if(StringUtils.equalsIgnoreCase(resCode, "618", true)) {
                        this.getRecyclerView().setVisibility(View.GONE);
                        this.getErrorLayout().setVisibility(View.VISIBLE);
                        // fromDate and toDate are the last dates entered in the filter, which need
                        // not be the applied range.
                        this.getErrorText().setText(this.getString(R.string.nomoretxnavailable) + " " + this.fromDate + " and " + this.toDate);
                        return;
                    }

                    this.getRecyclerView().setVisibility(View.GONE);
                    this.getErrorLayout().setVisibility(View.VISIBLE);
                    // reqMessage is the server's description, and a null value yields empty text
                    // in the TextView.
                    this.getErrorText().setText(reqMessage);
                    return;
                }
            }
        }

        // Reached for a null reply, a different operation name or a missing code. All of these
        // show the generic network message.
        this.getRecyclerView().setVisibility(View.GONE);
        this.getErrorLayout().setVisibility(View.VISIBLE);
        this.getErrorText().setText(AppUtils2.getNetworkErrorMessage(this.getActivity()));
    }

    /**
     * Decrypts and parses the CheckTxnStatus reply, and on code 000 opens TxnDetailsFragment for
     * the tapped transaction. Every other outcome ends in an error dialog.
     */
    private final void handleTxnStatusResponse(Object jsonObject, String msgId) {
        FragmentActivity act;
        String errorMessage;
        if(jsonObject != null) {
            new ArrayList();
            String responseData = jsonObject.toString();
            ArrayList transactions = null;
            // Any failure in this block, whether a missing key, bad JSON or failed decryption, is
            // logged and leaves transactions null for the check after the catch.
            try {
                // The outer reply is plain JSON, and its Response field holds the encrypted
                // payload.
                JSONObject json = new JSONObject(responseData);
                String encryptedData = json.getString("Response");
                // The Response field is decrypted with the same msgId that keyed the request.
                encryptedData = CryptoUtil.decryptAesUnchecked(encryptedData, msgId);

                // The decrypted payload holds a return object, which contains the Resp header and
                // the transaction fields.
                JSONObject httpResponse = new JSONObject(encryptedData).getJSONObject("return");
                JSONObject responseHeader = httpResponse.getJSONObject("Resp");
                // These static fields are reassigned on every status reply, so code reading them
                // sees only the latest reply.
                ResponseParser.responseList = new ArrayList<ReportData>();
                ResponseParser.responseBase = new ReportData();
                // Resp must carry MsgId, OrgId, ResCode, ResDesc, TimeStamp and operationName,
                // since getString throws if any is missing. The transaction fields below are
                // optional and copied only when present.
                String value = responseHeader.getString("MsgId");
                ResponseParser.responseBase.setMetricName(value);
                responseHeader.getString("OrgId");
                value = responseHeader.getString("ResCode");
                ResponseParser.responseBase.setUserLocale(value);
                value = responseHeader.getString("ResDesc");
                ResponseParser.responseBase.setUserName(value);
                value = responseHeader.getString("TimeStamp");
                ResponseParser.responseBase.setUserEmail(value);
                value = responseHeader.getString("operationName");
                ResponseParser.responseBase.setTaskAssignee(value);
                // Status and the Txn fields come from the return object, while TxnId is read from
                // the Resp header.
                if(httpResponse.has("Status")) {
                    value = httpResponse.getString("Status");
                    // The setter names do not describe the data they take. Status goes to
                    // setProjectLead and the header's TxnId to setProjectBudget, and readers of
                    // responseBase must use the same pairs.
                    ResponseParser.responseBase.setProjectLead(value);
                }

                if(responseHeader.has("TxnId")) {
                    value = responseHeader.getString("TxnId");
                    ResponseParser.responseBase.setProjectBudget(value);
                }

                // TxnRefId goes to setImageUrl, LogComplaint to setReportDeadline and TxnType to
                // setEventSeverity. TxnDesc is read but not stored.
                if(httpResponse.has("TxnRefId")) {
                    value = httpResponse.getString("TxnRefId");
                    ResponseParser.responseBase.setImageUrl(value);
                }

                if(httpResponse.has("LogComplaint")) {
                    value = httpResponse.getString("LogComplaint");
                    ResponseParser.responseBase.setReportDeadline(value);
                }

                if(httpResponse.has("TxnType")) {
                    value = httpResponse.getString("TxnType");
                    ResponseParser.responseBase.setEventSeverity(value);
                }

                if(httpResponse.has("TxnDesc")) {
                    httpResponse.getString("TxnDesc");
                }

                // Payer and payee account numbers go to setProjectRisk and setProjectScope, and
                // the payee and payer names go to setTableColumns and setRowIndex.
                if(httpResponse.has("TxnPayerAccNo")) {
                    value = httpResponse.getString("TxnPayerAccNo");
                    ResponseParser.responseBase.setProjectRisk(value);
                }

                if(httpResponse.has("TxnPayeeAccNo")) {
                    value = httpResponse.getString("TxnPayeeAccNo");
                    ResponseParser.responseBase.setProjectScope(value);
                }

                if(httpResponse.has("TxnPayeeName")) {
                    value = httpResponse.getString("TxnPayeeName");
                    ResponseParser.responseBase.setTableColumns(value);
                }

                if(httpResponse.has("TxnPayerName")) {
                    value = httpResponse.getString("TxnPayerName");
                    ResponseParser.responseBase.setRowIndex(value);
                }

                if(httpResponse.has("TxnRemarks")) {
                    value = httpResponse.getString("TxnRemarks");
                    ResponseParser.responseBase.setProjectGoal(value);
                }

                // Remarks, payee address, amount and payer address go to setProjectGoal,
                // setChartSeries, setFormula and setRowCount.
                if(httpResponse.has("TxnPayeeAddr")) {
                    value = httpResponse.getString("TxnPayeeAddr");
                    ResponseParser.responseBase.setChartSeries(value);
                }

                if(httpResponse.has("TxnAmount")) {
                    value = httpResponse.getString("TxnAmount");
                    ResponseParser.responseBase.setFormula(value);
                }

                if(httpResponse.has("TxnPayerAddr")) {
                    value = httpResponse.getString("TxnPayerAddr");
                    ResponseParser.responseBase.setRowCount(value);
                }

                // The lower-case resDesc is a key of the return object, separate from the ResDesc
                // header field, and it goes to setProjectPhase.
                if(httpResponse.has("resDesc")) {
                    value = httpResponse.getString("resDesc");
                    ResponseParser.responseBase.setProjectPhase(value);
                }

                if(httpResponse.has("payerMobileNo")) {
                    value = httpResponse.getString("payerMobileNo");
                    ResponseParser.responseBase.setReportNotes(value);
                }

                if(httpResponse.has("payeeMobileNo")) {
                    value = httpResponse.getString("payeeMobileNo");
                    ResponseParser.responseBase.setReportOwner(value);
                }

                if(httpResponse.has("TxnPayeeName")) {
                    value = httpResponse.getString("TxnPayeeName");
                    ResponseParser.responseBase.setTableColumns(value);
                }

                if(httpResponse.has("TxnPayerName")) {
                    value = httpResponse.getString("TxnPayerName");
                    ResponseParser.responseBase.setRowIndex(value);
                }

                // payeeAddressType, expiryDate and requestedDate go to setCellFormat, setCellFlag
                // and setFilterValue.
                if(httpResponse.has("payeeAddressType")) {
                    value = httpResponse.getString("payeeAddressType");
                    ResponseParser.responseBase.setCellFormat(value);
                }

                if(httpResponse.has("expiryDate")) {
                    value = httpResponse.getString("expiryDate");
                    ResponseParser.responseBase.setCellFlag(value);
                }

                if(httpResponse.has("requestedDate")) {
                    value = httpResponse.getString("requestedDate");
                    ResponseParser.responseBase.setFilterValue(value);
                }

                // The dispute types read below as getAttachmentList, as TxnHistoryFragment reads them.
                if(httpResponse.has("complaintsDescArrayList")) {
                    ResponseParser.responseBase.setAttachmentList(httpResponse.getJSONArray("complaintsDescArrayList"));
                }

                // The list holds exactly this one entry, which is what get(0) reads below.
                ResponseParser.responseList.add(ResponseParser.responseBase);
                transactions = ResponseParser.responseList;
            } catch (Exception e) {
                AppUtils2.logError(e);
            }

            // When parsing failed and transactions stayed null, either this check or get(0)
            // throws. onTxnStatusResponse logs the exception, and no dialog appears.
            Preconditions.checkNotNull(transactions);
            ArrayList responseArray = transactions;
            String operationName = ((ReportData) transactions.get(0)).getTaskAssignee();
            if(operationName != null && StringUtils.equalsIgnoreCase(operationName, "CheckTxnStatusResponse", true)) {
                String resCode = ((ReportData) responseArray.get(0)).getUserLocale();
                String reqMessage = ((ReportData) responseArray.get(0)).getUserName();
                String logComplaints = ((ReportData) responseArray.get(0)).getReportDeadline();
                JSONArray disputeArr = ((ReportData) responseArray.get(0)).getAttachmentList();
                if(resCode != null) {
                    // On 000 the tapped transaction's id and time, the LogComplaint value, the
                    // dispute list and the parsed list are passed on in the bundle.
                    if(StringUtils.equalsIgnoreCase(resCode, "000", true)) {
                        // txnId and txnDateTime are read when the reply arrives, not when the
                        // request was sent, so a second tap before this reply would replace them.
                        String txnId2 = String.valueOf(this.txnId);
                        String txnDate2 = String.valueOf(this.txnDateTime);
                        Preconditions.checkNotNullExpressionValue(logComplaints, "logComplaints");
                        Preconditions.checkNotNullExpressionValue(disputeArr, "disputeArr");
                        Bundle bundle = new Bundle();
                        bundle.putString("TXNID", txnId2);
                        bundle.putString("TxnDateTime", txnDate2);
                        bundle.putString("className", "Bene");
                        bundle.putString("disputeList", disputeArr.toString());
                        bundle.putString("logComplaints", logComplaints);
                        // The whole one-entry list goes in under vector, in addition to the
                        // separate strings.
                        bundle.putSerializable("vector", responseArray);
                        FragmentManager fragmentManager = this.getFragmentManager();
                        Objects.requireNonNull(fragmentManager);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Fragment detailsFragment = new TxnDetailsFragment();
                        detailsFragment.setArguments(bundle);
                        fragmentTransaction.setReorderingAllowed(true);
                        // replace swaps the content of R.id.container for the details screen, and
                        // addToBackStack lets back return to this list.
                        fragmentTransaction.replace(R.id.container, detailsFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        return;
                    }

                    // Other codes show the server's ResDesc when it is non-empty, and the network
                    // error text otherwise.
                    if(reqMessage != null && reqMessage.length() != 0) {
                        AppUtils2.showHomeErrorDialog(this.getActivity(), reqMessage);
                        return;
                    }
                    act = getActivity();
                    errorMessage = AppUtils2.getNetworkErrorMessage(getActivity());
                } else {
                    // A missing code or a different operation name shows the common error message.
                    act = getActivity();
                    errorMessage = getResources().getString(R.string.err_msg_commm);
                }
            } else {
                act = getActivity();
                errorMessage = getResources().getString(R.string.err_msg_commm);
            }
        }
        else {
            act = getActivity();
            errorMessage = getResources().getString(R.string.err_msg_commm);
        }
        // Single exit for every path that neither opened the details screen nor showed the
        // server's ResDesc.
        AppUtils2.showHomeErrorDialog(act, errorMessage);
    }

    /**
     * Builds a new filter dialog on every call, under the same session check as a row tap. Both
     * date fields start at defaultDate, today's date from onCreateView, not at the applied range.
     */
    public static void showFilterDialog(PayeeTxnHistoryFragment fragment) {
        Preconditions.checkNotNullParameter(fragment, "this$0");
        // Same five-minute check as onTxnItemClick. A stale session goes to the login path, and no
        // dialog is built.
        Boolean sessionTimedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
        Preconditions.checkNotNullExpressionValue(sessionTimedOut, "getSessionTimeout(activity)");
        if(sessionTimedOut) {
            FragmentActivity activity = fragment.getActivity();
            String message = fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(activity, message);
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            // A new Dialog on each call replaces the stored reference, so dismissFilterDialog and
            // onPause act on the most recent one.
            fragment.filterDialog = new Dialog(activity);
            FragmentActivity typefaceActivity = fragment.getActivity();
            Preconditions.checkNotNull(typefaceActivity);
            AppTypefaces appTypefaces = new AppTypefaces(typefaceActivity);
            Dialog dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before
            // setContentView, so this call has to stay ahead of it.
            dialog.requestWindowFeature(1);
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            Window window = dialog.getWindow();
            Objects.requireNonNull(window);
            // 8192 equals FLAG_SECURE, so the dialog window is marked secure and its content is
            // kept out of screenshots and non-secure displays.
            window.setFlags(8192, WindowManager.LayoutParams.FLAG_SECURE);
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            dialog.setContentView(R.layout.txns_filter_dialog);
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            dialog.setTitle("Alert!");
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            // Not cancelable, so back presses and outside taps leave the dialog open.
            dialog.setCancelable(false);
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            View view = dialog.findViewById(R.id.spinner_category);
            final Spinner statusSpinner = (Spinner)view;
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            view = dialog.findViewById(R.id.textview_category_label);
            TextView statusLabel = (TextView) view;
            statusLabel.setTypeface(appTypefaces.getRegularTypeface());
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            view = dialog.findViewById(R.id.apply);
            Button btnApply = (Button) view;
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            view = dialog.findViewById(R.id.cancel);
            Button btnCancel = (Button) view;
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            view = dialog.findViewById(R.id.edittxt_input_fromdate);
            // beneName is the from-date field and mobileNumber the to-date field, going by the ids
            // they are found with.
            final EditText beneName = (EditText) view;
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            view = dialog.findViewById(R.id.edittxt_input_todate);
            final EditText mobileNumber = (EditText) view;
            beneName.setText(fragment.defaultDate);
            mobileNumber.setText(fragment.defaultDate);
            // These labels become statusFilter, which updateList compares with each row's Status
            // ignoring case. "All" matches every row.
            ArrayList spinnerArrayList = new ArrayList();
            spinnerArrayList.add("All");
            spinnerArrayList.add("Success");
            spinnerArrayList.add("In-Progress");
            spinnerArrayList.add("Declined");
            spinnerArrayList.add("Failure");
            spinnerArrayList.add("Expired");
            FragmentActivity adapterActivity = fragment.getActivity();
            fragment.getResources();
            statusSpinner.setAdapter(new SpinnerListAdapter(adapterActivity, R.layout.spinner_rows, spinnerArrayList, 0));
            btnApply.setTypeface(appTypefaces.getRegularTypeface());
            btnCancel.setTypeface(appTypefaces.getRegularTypeface());
            beneName.setOnClickListener(new OpenStartDatePickerListener(beneName, fragment));
            mobileNumber.setOnClickListener(new OpenEndDatePickerListener(mobileNumber, fragment));
            btnApply.setOnClickListener(new DispatchClickListener(fragment, beneName, mobileNumber, statusSpinner, 2));
            btnCancel.setOnClickListener(new ActionClickListener(fragment, 3));
            dialog = fragment.filterDialog;
            Preconditions.checkNotNull(dialog);
            dialog.show();
        }
    }

    /**
     * Apply handler of the filter dialog. The dialog is dismissed first, so every outcome,
     * including validation errors, appears on the list screen. It then reads and trims both date
     * fields and the status, and either refilters the loaded rows or validates the range and
     * requests it.
     */
    public static void applyFilter(PayeeTxnHistoryFragment fragment, EditText beneName, EditText mobileNumber,
                                   Spinner statusSpinner) {
        Preconditions.checkNotNullParameter(fragment, "this$0");
        Dialog dialog = fragment.filterDialog;
        Preconditions.checkNotNull(dialog);
        dialog.dismiss();

        try {
            // strip characters up to ' ' from both ends
            String rawFrom = beneName.getText().toString();
            // Same rule as String.trim: every char with code 32 or lower is dropped from both
            // ends, so "  dd/MM/yyyy " becomes "dd/MM/yyyy". An empty or all-blank field leaves
            // start past end and yields an empty string, which then fails the date parse below.
            int end = rawFrom.length() - 1;
            int start = 0;
            boolean startFound = false;
            // The loop first walks start forward past blanks. Once a non-blank is found,
            // startFound moves the probe to end, which walks backward until it also meets a
            // non-blank.
            while(start <= end) {
                boolean isBlank = Preconditions.compare(rawFrom.charAt(!startFound ? start : end), 32) <= 0;
                if(!startFound) {
                    if(!isBlank) {
                        startFound = true;
                        continue;
                    }
                    start++;
                    continue;
                }
                if(!isBlank) {
                    break;
                }
                end--;
            }

            // Example: for a 5-character text with two leading blanks and one trailing blank,
            // start stops at 2 and end at 3, so subSequence(2, 4) keeps the 2 characters in
            // between.
            fragment.fromDate = rawFrom.subSequence(start, end + 1).toString();
            String rawTo = mobileNumber.getText().toString();
            end = rawTo.length() - 1;
            start = 0;
            startFound = false;
            // The to-date field is trimmed by the same rule.
            while(start <= end) {
                boolean isBlank = Preconditions.compare(rawTo.charAt(!startFound ? start : end), 32) <= 0;
                if(!startFound) {
                    if(!isBlank) {
                        startFound = true;
                        continue;
                    }
                    start++;
                    continue;
                }
                if(!isBlank) {
                    break;
                }
                end--;
            }

            fragment.toDate = rawTo.subSequence(start, end + 1).toString();
            // statusFilter is stored before any check, so even a rejected range changes what later
            // updateList calls and row taps filter by.
            fragment.statusFilter = statusSpinner.getSelectedItem().toString();
            Calendar calendar = Calendar.getInstance();
            String formattedDate = (new SimpleDateFormat("dd/MM/yyyy")).format(calendar.getTime());
            String startText;
            String endText;
            // A changed date range always goes through validation and a new request. Only when
            // both dates equal the last applied ones, a status is chosen and rows are already
            // loaded is the filter reapplied locally through updateList, with no network call.
            if(!StringUtils.equalsIgnoreCase(fragment.appliedFromDate, fragment.fromDate, true) || !StringUtils.equalsIgnoreCase(fragment.appliedToDate, fragment.toDate, true)) {
                // The range changed, so the newly entered dates are validated.
                startText = fragment.fromDate;
                Preconditions.checkNotNull(startText);
                endText = fragment.toDate;
            } else {
                String filter = fragment.statusFilter;
                if(filter == null || filter.length() <= 0) {
                    startText = fragment.fromDate;
                    Preconditions.checkNotNull(startText);
                    endText = fragment.toDate;
                } else {
                    JSONArray list = fragment.txnList;
                    if(list != null && list.length() > 0) {
                        // refilterOnly stops updateList from appending ResponseParser.txnListArray
                        // again, and the finally block resets it even if updateList throws.
                        fragment.refilterOnly = true;
                        try {
                            fragment.updateList();
                        } finally {
                            fragment.refilterOnly = false;
                        }
                        return;
                    }

                    // The dates are unchanged but no rows are loaded, so the range is validated
                    // and requested again.
                    startText = fragment.fromDate;
                    Preconditions.checkNotNull(startText);
                    endText = fragment.toDate;
                }
            }

            Preconditions.checkNotNull(endText);
            Preconditions.checkNotNullExpressionValue(formattedDate, "formattedDate");

            // All three dates go through the same dd/MM/yyyy format, so today is compared at
            // midnight like the entered dates. An unparseable entry, including an empty one,
            // throws into the catch below, which shows the technical error dialog.
            try {
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date startDate = format.parse(startText);
                Date endDate = format.parse(endText);
                Date currentDate = format.parse(formattedDate);
                fragment.getActivity();
                boolean startInvalid = AppUtils2.containsNonAscii(startText);
                fragment.getActivity();
                boolean endInvalid = AppUtils2.containsNonAscii(endText);
                TextView errorView;
                String message;
                if(!startInvalid && !endInvalid) {
                    if(startDate == null || endDate == null) {
                        return;
                    }
                    // Checks run in this order: non-ASCII text, any date after today, start after
                    // end, then a range over 7 days. The first failing check picks the message
                    // shown in place of the list.
                    if(!startDate.after(currentDate) && !endDate.after(currentDate)) {
                        // A start equal to the end is allowed, so a single-day range passes.
                        if(!startDate.before(endDate) && !Preconditions.areEqual(startDate, endDate)) {
                            fragment.getRecyclerView().setVisibility(View.GONE);
                            fragment.getErrorLayout().setVisibility(View.VISIBLE);
                            errorView = fragment.getErrorText();
                            message = fragment.getString(R.string.startvsenddate);
                        } else {
                            // daysBetween returns its count as a string, and a non-numeric result
                            // makes parseInt throw into the catch below. A count of 7 is accepted
                            // and a count of 8 is rejected.
                            if(Integer.parseInt(AppUtils2.daysBetween(startText, endText)) <= 7) {
                                // The applied range is stored before the network check. It is what
                                // requestBeneTxnList sends and what the next apply compares
                                // against, even if no request goes out now. pageIndex is reset
                                // to 0, so the new range starts from its first page.
                                fragment.appliedFromDate = startText;
                                fragment.appliedToDate = endText;
                                fragment.pageIndex = 0;
                                FragmentActivity activity = fragment.getActivity();
                                Objects.requireNonNull(activity);
                                if(AppUtils2.isNetworkConnected(activity)) {
                                    // requestBeneTxnList reads this.profile, so a fresh header
                                    // must be built here first. The MobileNo check matches the one
                                    // in loadTxnList.
                                    fragment.profile = new JSONObject();
                                    fragment.profile = AppUtils2.buildRequestHeader(fragment.getActivity());
                                    if(fragment.profile.has("MobileNo")) {
                                        JSONObject header = fragment.profile;
                                        Preconditions.checkNotNull(header);
                                        if(header.getString("MobileNo") != null) {
                                            header = fragment.profile;
                                            Preconditions.checkNotNull(header);
                                            if(header.getString("MobileNo").length() > 0) {
                                                // A JSONException from building the request lands in
                                                // the catch below and shows the technical error
                                                // dialog, unlike loadTxnList, which only logs.
                                                fragment.requestBeneTxnList();
                                                return;
                                            }
                                        }
                                    }

                                    FragmentActivity snackbarActivity = fragment.getActivity();
                                    Activity rootActivity = fragment.getActivity();
                                    Preconditions.checkNotNull(rootActivity);
                                    rootActivity.getWindow().getDecorView().getRootView();
                                    // Without a usable MobileNo, the applied range stays stored.
                                    // The next apply with the same dates may then refilter locally
                                    // instead of requesting.
                                    AppUtils2.showSnackbar(snackbarActivity, fragment.getString(R.string.mobnummissing));
                                    return;
                                }
                                // Offline, the applied range and page 0 are also already stored.
                                AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internetnotavailable));
                                return;
                            }
                            fragment.getRecyclerView().setVisibility(View.GONE);
                            fragment.getErrorLayout().setVisibility(View.VISIBLE);
                            errorView = fragment.getErrorText();
                            message = fragment.getString(R.string.daysdifferror);
                        }
                    } else {
                        fragment.getRecyclerView().setVisibility(View.GONE);
                        fragment.getErrorLayout().setVisibility(View.VISIBLE);
                        errorView = fragment.getErrorText();
                        message = fragment.getString(R.string.nofuturedates);
                    }
                } else {
                    fragment.getRecyclerView().setVisibility(View.GONE);
                    fragment.getErrorLayout().setVisibility(View.VISIBLE);
                    errorView = fragment.getErrorText();
                    message = fragment.getString(R.string.selectdatesagain);
                }
                // Shared tail of the four validation failures: the list is hidden and the chosen
                // message is shown.
                errorView.setText(message);
                return;
            } catch (Exception e) {
                AppUtils2.logError(e);
                AppUtils2.showTechErrorDialog(fragment.getActivity());
                return;
            }
        } catch (Exception e) {
            // Failures outside the date checks, such as reading the fields, are only logged. The
            // dialog is already closed, so nothing is shown.
            AppUtils2.logError(e);
        }
    }

    /**
     * Closes the dialog built by the latest showFilterDialog call.
     */
    public static void dismissFilterDialog(PayeeTxnHistoryFragment fragment) {
        Preconditions.checkNotNullParameter(fragment, "this$0");
        Dialog dialog = fragment.filterDialog;
        Preconditions.checkNotNull(dialog);
        dialog.dismiss();
    }

    /**
     * cache is emptied together with the view.
     */
    @Override
    public final void onDestroyView() {super.onDestroyView();this.cache.clear();}

    /**
     * Dismisses an open filter dialog when leaving the screen, except while the activity is
     * finishing.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if(this.filterDialog != null) {
            Dialog dialog = this.filterDialog;
            Preconditions.checkNotNull(dialog);
            if(dialog.isShowing()) {
                Activity activity = this.getActivity();
                Preconditions.checkNotNull(activity);
                if(!activity.isFinishing()) {
                    Dialog shownDialog = this.filterDialog;
                    Preconditions.checkNotNull(shownDialog);
                    shownDialog.dismiss();
                }
            }
        }
    }
    public LinkedHashMap cache;

    /**
     * Pull-to-refresh handler. With rows present it asks for the next page, and with none it
     * restarts from page 0, so an empty list never advances the count. Example: pageIndex 2 with
     * rows loaded becomes 3 and is sent as Count.
     */
    public static void onRefresh(PayeeTxnHistoryFragment fragment) {
        Preconditions.checkNotNullParameter(fragment, "this$0");
        JSONArray list = fragment.txnList;
        int nextPage;
        if(list != null && list.length() > 0) {
            Integer currentPage = fragment.pageIndex;
            Preconditions.checkNotNull(currentPage);
            nextPage = currentPage + 1;
        } else {
            nextPage = 0;
        }
        fragment.pageIndex = nextPage;

        // pageIndex is already advanced when loadTxnList runs, so it stays advanced even if no
        // request goes out. Example: an offline refresh at page 2 leaves pageIndex at 3.
        fragment.loadTxnList();
        SwipeRefreshLayout refreshLayout = fragment.swipeLayout;
        Preconditions.checkNotNull(refreshLayout);
        // The swipe indicator stops right after queuing, and the wait dialog from
        // requestBeneTxnList shows progress instead.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Progress is hidden before handling, so the wait dialog closes even when handling throws.
     * Exceptions are only logged.
     */
    public static void onBeneTxnListResponse(PayeeTxnHistoryFragment fragment, String msgId, JSONObject responseArray) {
        Preconditions.checkNotNullParameter(fragment, "this$0");
        fragment.hideProgress();

        try {
            Preconditions.checkNotNullExpressionValue(msgId, "msgId");
            // msgId is the one captured when the request was built, and handleBeneTxnListResponse
            // hands it to the parser.
            fragment.handleBeneTxnListResponse(responseArray, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Progress is hidden before handling, so the wait dialog closes even when handling throws.
     * Exceptions are only logged.
     */
    public static void onTxnStatusResponse(PayeeTxnHistoryFragment fragment, String msgId, JSONObject responseArray) {
        Preconditions.checkNotNullParameter(fragment, "this$0");
        fragment.hideProgress();

        try {
            Preconditions.checkNotNullExpressionValue(msgId, "msgId");
            // msgId is the one captured when the request was built, and handleTxnStatusResponse
            // uses it to decrypt the Response field.
            fragment.handleTxnStatusResponse(responseArray, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Row tap handler. After the session check it reads TxnId and Txndatetime of the tapped row
     * and asks the server for that transaction's status.
     */
    public static void onTxnItemClick(PayeeTxnHistoryFragment fragment, int position) {
        Preconditions.checkNotNullParameter(fragment, "this$0");
        // When isTimestampStale5Min reports the saved timestamp as stale, the user is sent to
        // login. Otherwise the timestamp is renewed, so each accepted tap extends the session.
        Boolean sessionTimedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
        Preconditions.checkNotNullExpressionValue(sessionTimedOut, "getSessionTimeout(activity)");
        if(sessionTimedOut) {
            FragmentActivity activity = fragment.getActivity();
            String message = fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(activity, message);
        } else {
            try {
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                JSONArray filtered;
                // position must index the array the adapter shows: filteredTxnList under a status
                // filter, txnList otherwise.
                if(fragment.statusFilter != null && fragment.statusFilter.length() > 0) {
                    filtered = fragment.filteredTxnList;
                    if(filtered != null && filtered.length() > 0) {
                        filtered = fragment.filteredTxnList;
                        Preconditions.checkNotNull(filtered);
                        // getString throws JSONException when the row lacks the key. That is
                        // logged and no request is made.
                        fragment.txnId = filtered.getJSONObject(position).getString("TxnId");
                        filtered = fragment.filteredTxnList;
                        Preconditions.checkNotNull(filtered);
                        fragment.txnDateTime = filtered.getJSONObject(position).getString("Txndatetime");
                    }
                } else {
                    JSONArray list = fragment.txnList;
                    Preconditions.checkNotNull(list);
                    // getJSONObject throws JSONException for a position outside txnList, and the
                    // catch below logs it.
                    fragment.txnId = list.getJSONObject(position).getString("TxnId");
                    list = fragment.txnList;
                    Preconditions.checkNotNull(list);
                    fragment.txnDateTime = list.getJSONObject(position).getString("Txndatetime");
                }

                if(fragment.txnId != null && fragment.txnDateTime != null) {
                    // requestTxnStatus repeats the network and MobileNo checks before sending.
                    fragment.requestTxnStatus();
                } else {
                    FragmentActivity activity = fragment.getActivity();
                    FragmentActivity rootActivity = fragment.getActivity();
                    Preconditions.checkNotNull(rootActivity);
                    rootActivity.getWindow().getDecorView().getRootView();
                    String message = fragment.getString(R.string.couldnotgettxnid);
                    AppUtils2.showSnackbar(activity, message);
                }
            } catch (JSONException e) {
                AppUtils2.logError(e);
            }
        }
    }

    /**
     * Date picker that opens on today. dateSetListener must be assigned before the dialog is
     * created, or onCreateDialog throws.
     */
    public static final class DatePickerFragment extends DialogFragment {
        /**
         * month comes from Calendar.MONTH, counted from 0, which is the numbering DatePickerDialog
         * expects.
         */
        private int year;
        private int month;
        private int day;
        public LinkedHashMap cache;
        /**
         * Set by the caller after construction and read in onCreateDialog.
         */
        public DatePickerDialog.OnDateSetListener dateSetListener;
        public DatePickerDialog pickerDialog;
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            FragmentActivity act = getActivity();
            Preconditions.checkNotNull(act);
            DatePickerDialog.OnDateSetListener ondate = this.dateSetListener;
            if(ondate == null) Preconditions.throwUninitializedPropertyAccessException("ondateSet");
            // The picker opens on today's date.
            pickerDialog = new DatePickerDialog(act, ondate, year, month, day);
            // The maximum is one second before now, so today stays selectable and later days are
            // blocked.
            getPickerDialog().getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            return getPickerDialog();
        }

        public DatePickerFragment() {
            super();
            cache = new LinkedHashMap();
        }

        public final DatePickerDialog getPickerDialog() {
            DatePickerDialog dialog = pickerDialog;
            if(dialog == null) Preconditions.throwUninitializedPropertyAccessException("pickerdialog");
            return dialog;
        }

        @Override
        public final void onDestroyView() {super.onDestroyView();cache.clear();}

        /**
         * pickerDialog is set only in onCreateDialog, so getPickerDialog throws if a pause comes
         * before that.
         */
        @Override
        public final void onPause() {
            super.onPause();
            DatePickerDialog pickerDialog = getPickerDialog();
            if(pickerDialog.isShowing()) pickerDialog.dismiss();
        }
    }
}
