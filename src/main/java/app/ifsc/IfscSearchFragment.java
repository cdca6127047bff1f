/*
 * Lets the user pick a bank or a branch, with the "type" argument choosing which mode runs. In
 * bank mode, onViewCreated sends one encrypted SearchIfsc request. handleBankResponse decrypts the
 * reply into a name list shown through BankListAdapter, and typing filters that list locally
 * through filterBankNames. In branch mode, requestBranches asks for page 0 of the given bank's
 * branches, and handleBranchResponse installs a fresh BranchListAdapter and an
 * EndlessScrollListener whose load-more step bumps pageIndex and calls loadNextPage;
 * handleBranchList appends each later page. A tapped row goes to the OnSelectionListener and the
 * back stack is popped.
 */
package app.ifsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay2.TaskRunner;
import app.model.ReportData;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;
import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import model2.BranchModel;
import model2.ResponseModel;

import app.parse.ResponseParser;

import app.collections.Preconditions;
import app.collections.Ref;

import text.ranges.StringUtils;

import app.billpay.BankListAdapter;
import app.billpay.ItemTouchHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IfscSearchFragment
 * A simple {@link Fragment} subclass.
 */
public final class IfscSearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives this fragment; onCreate overwrites it
     * only when a "flow" argument is present, otherwise the previous value stays and getFlow
     * returns it.
     */
    private static String flow = "";
    /**
     * Bank-mode adapter, created in handleBankResponse once a non-empty name list arrives;
     * filterBankNames pushes filtered lists into it.
     */
    private BankListAdapter customAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Branch-mode adapter, replaced by a new one on every page-0 reply; later pages are appended
     * to it through addItems.
     */
    private BranchListAdapter linearAdapter;
    public ImageView backArrowImage;
    public ImageView homeImage;
    public TextView titleText;
    public EditText searchInput;
    /**
     * Either "bank" or "branch"; because String.valueOf turns a missing argument into the text
     * "null", neither mode then matches and no request is sent.
     */
    private String searchType;
    private String bankName;
    /**
     * Exists only after a successful page-0 branch reply made while no search text was active.
     */
    private EndlessScrollListener scrollListener;
    /**
     * Holds the branch list of the most recent page reply; loadNextPage empties it before asking
     * for the next page.
     */
    private List<BranchModel> loadMoreItems;
    /**
     * Last parsed branch reply, overwritten by both the page-0 and the later-page handlers.
     */
    private ResponseModel responseModel;

    /**
     * Set only in branch mode; gates installing the endless scroll listener.
     */
    private boolean isScrollable = false;
    private TextView noDataText;

    /**
     * Required by the constructor and copied into selectListener in onCreate, which is the field
     * onItemClick calls.
     */
    private final OnSelectionListener selectedCallback;


    //search in bank list
    private ArrayList<String> filteredBankNames;
    /**
     * Parallel to bankLogoUrls: handleBankResponse adds one logo entry (an empty string) per name,
     * so both lists keep the same length for the adapter.
     */
    private ArrayList<String> bankNames;
    private ArrayList<String> bankLogoUrls;
    private OnSelectionListener selectListener;
    /**
     * True while the search field is non-empty; then no scroll listener is installed, so search
     * results are not paged further.
     */
    private boolean searchActive;
    /**
     * Created lazily by showProgress; null until the first request that shows progress.
     */
    private WaitDialog progressDialog;
    /**
     * Cleared in onDestroyView.
     */
    public LinkedHashMap cache;

    /**
     * The callback must be non-null or the precondition check fails at construction.
     */
    public IfscSearchFragment(final OnSelectionListener callback) {
        Preconditions.checkNotNullParameter(callback,"iSelectedVal");
        this.cache = new LinkedHashMap();
        this.selectedCallback = callback;
        this.filteredBankNames = new ArrayList<String>();

        // Starts empty so the size checks in onItemClick fall through to the full lists.
        this.filteredBranches = new ArrayList<BranchModel>();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectListener = this.selectedCallback;
        if (this.getArguments() != null) {
            Preconditions.checkNotNull(getArguments());
            // A missing "type" becomes the text "null", which matches neither mode later.
            this.searchType = String.valueOf(getArguments().getString("type"));
            Preconditions.checkNotNull(getArguments());
            this.bankName = String.valueOf(getArguments().getString("bankName"));
            Preconditions.checkNotNull(getArguments());
            // Overwrites the shared flow only when the argument is given.
            if (getArguments().getString("flow") != null) {
                Preconditions.checkNotNull(getArguments());
                IfscSearchFragment.flow = String.valueOf(getArguments().getString("flow"));
            }
        }
    }

    /**
     * Every branch loaded since the last page-0 reply: reset there, appended by each later page,
     * and indexed by position in onItemClick.
     */
    private ArrayList branchModels;
    /**
     * When non-empty, onItemClick takes positions from this list instead of branchModels;
     * resetBranchSearch replaces it with an empty list and hands that list to the adapter.
     */
    private ArrayList filteredBranches;
    /**
     * Header of the most recent request, rebuilt for each one; its MsgId keys both the encryption
     * of the request and the decoding of the matching reply.
     */
    private JSONObject requestJson;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        Preconditions.checkNotNullParameter(inflater,"inflater");
        // attachToRoot is false because the returned view is attached by the fragment manager, not
        // here.
        final View view = inflater.inflate(R.layout.fragment_search_bbranch, container, false);
        // Refreshes the activity timestamp that the isTimestampStale5Min checks in onItemClick and
        // onClick compare against.
        AppUtils2.saveCurrentTimestamp(this.getActivity());
        View toolbarLayout = view.findViewById(R.id.toolbar);
        this.titleText = toolbarLayout.findViewById(R.id.textView_pagetitle);
        this.backArrowImage = toolbarLayout.findViewById(R.id.imageView_backicon);
        this.homeImage = toolbarLayout.findViewById(R.id.imageView_settings);
        this.homeImage.setVisibility(View.VISIBLE);
        this.homeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));

        this.noDataText = view.findViewById(R.id.noDataTxt);
        this.noDataText.setVisibility(View.GONE);
        this.searchInput = view.findViewById(R.id.searchView).findViewById(R.id.bank_search);
        // Any other type leaves the layout's default hint.
        if (Preconditions.areEqual(this.searchType,"bank")) {
            getSearchInput().setHint(this.getString(R.string.selectbankname));
        } else if (Preconditions.areEqual(this.searchType,"branch")) {
            getSearchInput().setHint(this.getString(R.string.select_branch_name));
        }

        AppTypefaces appTypeFaces = new AppTypefaces(this.getActivity());
        titleText.setTypeface(appTypeFaces.getSecondaryTypeface());
        getSearchInput().setTypeface(appTypeFaces.getRegularTypeface());
        this.recyclerView = view.findViewById(R.id.recyclerView);
        //LAYOUT MANAGER CODE
        this.linearLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.linearLayoutManager);
        DividerItemDecoration dividerLine = new DividerItemDecoration(recyclerView.getContext(),
                this.linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerLine);
        this.recyclerView.setHasFixedSize(true);

        // The watcher receives the fragment, so text changes can reach filterBankNames or
        // resetBranchSearch.
        getSearchInput().addTextChangedListener(new SearchTextWatcher(this));

        this.recyclerView.addOnItemTouchListener(new ItemTouchHandler(this.getActivity(),
                new SearchErrorHandler(this, 2)));
        //LAYOUT MANAGER END
        //BACK buttons ON CLICK//
        this.backArrowImage.setOnClickListener(this);
        // Both toolbar icons are routed to onClick, which tells them apart by view id.
        this.homeImage.setOnClickListener(this);
        return view;
    }

    public final EditText getSearchInput() {
        return this.searchInput;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Any Throwable, including JSONException from put or getString, is rethrown unchanged
        // through sneakyThrow instead of being declared.
        try {
            Preconditions.checkNotNullParameter(view,"view");
            super.onViewCreated(view, savedInstanceState);

            if (Preconditions.areEqual(this.searchType,"bank")) {
                this.titleText.setText(this.getString(R.string.find_bank));
                AppUtils2.saveCurrentTimestamp(this.getActivity());
                this.requestJson = new JSONObject();
                this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());

                JSONObject deviceInfoJsObj = new JSONObject();
                deviceInfoJsObj = AppUtils2.buildDeviceInfo(getActivity());
                Activity mainActivity = getActivity();
                Objects.requireNonNull(mainActivity);
                // With no network, the user sees a dialog and no request is built.
                if (AppUtils2.isNetworkConnected(mainActivity)) {
                    Preconditions.checkNotNull(this.requestJson);
                    // The header must carry "MobileNo"; without it only a snackbar is shown and
                    // nothing is sent.
                    if (this.requestJson.has("MobileNo")) {
                        this.requestJson = new JSONObject();
                        // The header is built again here, and it is this second header whose MsgId
                        // is captured below and used as the key.
                        this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());
                        this.requestJson.put("operationName", "SearchIfsc");

                        deviceInfoJsObj = new JSONObject();
                        deviceInfoJsObj = AppUtils2.buildDeviceInfo(this.getActivity());
                        // The bank list request has an empty bankName and count "0", so no paging
                        // applies to banks.
                        deviceInfoJsObj.put("bankName", "");
                        deviceInfoJsObj.put("count", "0");
                        // The header travels nested inside the payload under "UPI".
                        deviceInfoJsObj.put("UPI", (Object) this.requestJson);
                        // Serialized now, so the encrypted MetaData reflects the payload exactly
                        // as it is at this point.
                        final String payload = deviceInfoJsObj.toString();
                        //sending

                        JSONObject reqDataObj = new JSONObject();
                        // The request reads its body from this holder, so the "req" entry must be
                        // put in before the request is created.
                        final Ref<JSONObject> reqDataObjRef = new Ref<>();
                        reqDataObjRef.value = new JSONObject();
                        Preconditions.checkNotNull(this.requestJson);
                        // Captured for the response listener; handleBankResponse passes it to
                        // decryptAesUnchecked to decrypt the reply's "Response" field.
                        final String msgId = this.requestJson.getString("MsgId");

                        final Context mainActivityRef = this.getContext();
                        Preconditions.checkNotNull(mainActivityRef);
                        //Creating MetaData
                        Preconditions.checkNotNull(this.requestJson);
                        // The payload is AES-encrypted with the MsgId passed as the key argument.
                        String encdata1 = CryptoUtil.encryptAesUnchecked(payload, requestJson.getString("MsgId"));
                        //Creating MetaInfo
                        String encMetainfo = CryptoUtil.encryptRsaWithStoredCert(mainActivityRef,
                                requestJson.getString("MsgId"));
                        //creating ReqObj
                        final JSONObject requestDataJsonObj = new JSONObject();
                        requestDataJsonObj.put("MetaData", encdata1);
                        requestDataJsonObj.put("MetaInfo", encMetainfo);
                        requestDataJsonObj.put("operationName", "SearchIfsc");

                        final JSONObject requestDataJsObj = reqDataObjRef.value;
                        Preconditions.checkNotNull(requestDataJsObj);
                        requestDataJsObj.put("req", requestDataJsonObj);

                        // Shown before the request is queued; handleBankResponse dismisses it on
                        // each of its reply outcomes.
                        showProgress();
                        final JsonResponseListener jsonResponseListener = new JsonResponseListener(this, msgId, 1);
                        final SearchErrorHandler errorHandler = new SearchErrorHandler(this, 1);

                        UpiPostRequest upiPostRequest = new UpiPostRequest(reqDataObjRef,
                                jsonResponseListener, errorHandler);
                        RequestQueueManager.getInstance(this.getActivity()).addRequest
                                (upiPostRequest);
                    } else {
                        // Reached when the header has no MobileNo.
                        Activity mainactivity = getActivity();
                        View rootView = mainactivity.getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(this.getActivity(), this.getString(R.string.mobnummissing));
                    }
                } else {
                    AppUtils2.showHomeErrorDialog(this.getActivity(),
                            this.getString(R.string.internetnotavailable));
                }

            } else if (Preconditions.areEqual(this.searchType, "branch")) {
                this.titleText.setText(this.getString(R.string.find_branch));
                // Only branch mode pages results, so only this mode turns scrolling on.
                this.isScrollable = true;
                this.requestBranches();

            }
        } catch (Throwable throwable) {
            // sneakyThrow declares a return type only so this throw statement is accepted; it
            // never actually returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Page number sent as "count": 0 for the first page, raised by one per load-more, and reset to
     * 0 by resetBranchSearch.
     */
    private int pageIndex;

    /**
     * Builds and queues an encrypted branch request for bankName, the current search text and the
     * current pageIndex. Its reply goes to the page-0 path, which rebuilds the list rather than
     * appending to it.
     */
    private void requestBranches() {
        try {
            this.requestJson = new JSONObject();
            this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());
            this.requestJson.put("operationName", "SearchIfsc");

            JSONObject deviceInfoJsObj = new JSONObject();
            deviceInfoJsObj = AppUtils2.buildDeviceInfo(this.getActivity());
            deviceInfoJsObj.put("bankName", this.bankName);
            // The live text of the search field, so each search reset sends whatever has been
            // typed so far.
            deviceInfoJsObj.put("search", getSearchInput().getText().toString());
            // For example, after two load-more steps pageIndex is 2 and this sends "2".
            deviceInfoJsObj.put("count", String.valueOf(this.pageIndex));
            deviceInfoJsObj.put("UPI", this.requestJson);
            final String payload = deviceInfoJsObj.toString();
            //sending

            JSONObject reqDataObj = new JSONObject();
            final Ref<JSONObject> reqDataObjRef = new Ref<>();
            reqDataObjRef.value = new JSONObject();
            final String msgId = this.requestJson.getString("MsgId");

            final Context mainActivityRef = this.getContext();
            Preconditions.checkNotNull(mainActivityRef);
            //Creating MetaData
            final String encdata1 = CryptoUtil.encryptAesUnchecked(payload, requestJson.getString("MsgId"));
            //Creating MetaInfo
            final String encMetainfo = CryptoUtil.encryptRsaWithStoredCert(mainActivityRef, requestJson.getString("MsgId"));
            //creating ReqObj
            final JSONObject requestDataJsonObj = new JSONObject();
            requestDataJsonObj.put("MetaData", encdata1);
            requestDataJsonObj.put("MetaInfo", encMetainfo);
            requestDataJsonObj.put("operationName", "SearchIfsc");

            reqDataObj = reqDataObjRef.value;
            Preconditions.checkNotNull(reqDataObj);
            reqDataObj.put("req", requestDataJsonObj);

            // Only the first page blocks with a dialog; later pages rely on the adapter's loading
            // row instead.
            if (this.pageIndex == 0) {
                this.showProgress();
            }
            final JsonResponseListener jsonResponseListener = new JsonResponseListener(this, msgId, 0);
            final SearchErrorHandler errorHandler = new SearchErrorHandler(this, 0);
            // SearchRequest POSTs the object held in the Ref as JSON.
            SearchRequest upiRequest = new SearchRequest(reqDataObjRef,
                    jsonResponseListener, errorHandler);
            RequestQueueManager.getInstance(this.getActivity()).addRequest(upiRequest);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Dismisses progress only for page 0 because only that page showed it. It returns early when
     * the fragment is detached, since getResources would then throw IllegalStateException.
     */
    public static void onRequestError(final IfscSearchFragment fragment) {
        if (fragment.pageIndex == 0) {
            fragment.dismissProgress();
        }
        if (fragment.getActivity() == null) {
            return;
        }
        AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm));
    }

    /**
     * Handles replies to later pages; any exception, including one from a null msgId, is logged
     * and swallowed so a bad page leaves the list as it was.
     */
    public static void onBranchListResponse(final IfscSearchFragment fragment, final String msgId, final JSONObject response) {
        Objects.toString(response);
        try {
            Preconditions.checkNotNullExpressionValue(msgId, "msgId");
            fragment.handleBranchList(response, msgId);
        } catch (Exception exception) {
            AppUtils2.logError(exception);
        }
    }

    /**
     * Handles page-0 branch replies; any exception is logged and swallowed.
     */
    public static void onBranchResponse(final IfscSearchFragment fragment, final String msgId, final JSONObject response) {
        Objects.toString(response);
        try {
            Preconditions.checkNotNullExpressionValue(msgId, "msgId");
            fragment.handleBranchResponse(response, msgId);
        } catch (Exception exception) {
            AppUtils2.logError(exception);
        }
    }

    /**
     * Parses the reply with its MsgId into responseModel. ResCode "000" installs a new list, "705"
     * shows the description in the no-data text and hides the list, and any other code or a
     * missing reply shows a snackbar. Exceptions are printed and the progress dialog is dismissed.
     */
    private void handleBranchResponse(final JSONObject response, final String msgId) {
        try {
            if (response != null) {
                final String strResponse = response.toString();
                this.responseModel = AppUtils.parseBranchResponse(strResponse, msgId);
                final String strResposeCode = this.responseModel.getResCode();
                final String strResponseMsg = this.responseModel.getResDesc();
                if (strResposeCode != null) {
                    this.noDataText.setVisibility(View.GONE);
                    this.recyclerView.setVisibility(View.VISIBLE);
                    // Both sides of this test check the same code; a case-insensitive match on
                    // "000" means success.
                    if (StringUtils.equalsIgnoreCase(this.responseModel.getResCode(), "000", true)
                            || StringUtils.equalsIgnoreCase(strResposeCode, "000", true)) {
                        // Starting a new list drops any pages loaded before, so positions in
                        // onItemClick line up with the new adapter.
                        this.branchModels = new ArrayList();
                        this.linearAdapter = new BranchListAdapter(this.responseModel.getBranchModelList());
                        this.linearAdapter.notifyDataSetChanged();
                        this.recyclerView.setAdapter(this.linearAdapter);
                        this.branchModels.addAll(this.responseModel.getBranchModelList());
                        if (this.pageIndex == 0) {
                            this.dismissProgress();
                        }

                        // The old listener is removed before adding a new one so that one scroll
                        // does not fire two page loads.
                        if (this.isScrollable && !this.searchActive) {
                            if (this.scrollListener != null) {
                                this.recyclerView.removeOnScrollListener(this.scrollListener);
                            }
                            this.initScrollListener();
                        }
                    } else if (StringUtils.equalsIgnoreCase(this.responseModel.getResCode(), "705", true) ||
                            StringUtils.equalsIgnoreCase(strResposeCode, "705", true)) {
                        // "705" hides the list and puts the server's description in the no-data
                        // text.
                        this.linearAdapter.removeLoadingItem();
                        this.noDataText.setVisibility(View.VISIBLE);
                        this.recyclerView.setVisibility(View.GONE);
                        this.noDataText.setText(strResponseMsg);
                        this.dismissProgress();
                    } else {
                        this.linearAdapter.removeLoadingItem();
                        Activity mainactivity = this.getActivity();
                        View rootView = mainactivity.getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), strResponseMsg);
                    }
                } else {
                    this.linearAdapter.removeLoadingItem();
                    Activity mainactivity = this.getActivity();
                    View rootView = mainactivity.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), strResponseMsg);
                }
            } else {
                this.linearAdapter.removeLoadingItem();
                Activity mainactivity = this.getActivity();
                View rootView = mainactivity.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), this.getString(R.string.err_msg_commm));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.dismissProgress();
        }


    }

    /**
     * Bank-list reply entry point; exceptions, including a null msgId, are logged and not
     * rethrown.
     */
    public static void onBankResponse(final IfscSearchFragment fragment, final String msgId, final JSONObject response) {
        Objects.toString(response);
        try {
            Preconditions.checkNotNullExpressionValue(msgId, "msgId");
            fragment.handleBankResponse(response, msgId);

        } catch (Exception exception) {
            AppUtils2.logError(exception);
        }
    }

    /**
     * Expects {"Response": <encrypted>}, which decrypts with msgId to {"return": {"Resp": {MsgId,
     * OrgId, ResCode, ResDesc, TimeStamp, operationName}, "bankList": [{"BankName": [...]}]}}. The
     * fields go into the static ResponseParser.responseBase and the names go into
     * ResponseParser.bankNames. Both are static, so they stay visible to other code after this
     * call.
     */
    private void handleBankResponse(final JSONObject response, final String msgId) {
        if (response != null) {
            new ReportData();
            String strResponse = response.toString();
            int i = 0;
            ReportData responseBase;
            try {
                JSONObject mainOutJsObj = new JSONObject(strResponse);
                String encusername = mainOutJsObj.getString("Response");
                String decDataUserName = CryptoUtil.decryptAesUnchecked(encusername, msgId);
                JSONObject bankJSonObj = new JSONObject(decDataUserName);
                bankJSonObj = bankJSonObj.getJSONObject("return");
                JSONObject responseObj = bankJSonObj.getJSONObject("Resp");
                // ResCode is stored through setUserLocale and ResDesc through setUserName, and
                // they are read back below through getUserLocale and getUserName.
                ResponseParser.responseBase = new ReportData();
                ResponseParser.responseBase.setMetricName(responseObj.getString("MsgId"));
                responseObj.getString("OrgId");
                String resCode = responseObj.getString("ResCode");
                ResponseParser.responseBase.setUserLocale(resCode);
                String resDesc = responseObj.getString("ResDesc");
                ResponseParser.responseBase.setUserName(resDesc);
                String timeStamp = responseObj.getString("TimeStamp");
                ResponseParser.responseBase.setUserEmail(timeStamp);
                String operationName = responseObj.getString("operationName");
                ResponseParser.responseBase.setTaskAssignee(operationName);
                // The static lists are reset only on success; on any other code
                // ResponseParser.bankNames keeps whatever an earlier call left there.
                if (resCode.equalsIgnoreCase("000")) {
                    ResponseParser.bankNames = new ArrayList<String>();
                    ResponseParser.bankHandles = new ArrayList<String>();
                    ResponseParser.bankIfsc = new ArrayList<String>();
                    // Only the first entry of bankList is read, and its BankName array supplies
                    // every name.
                    JSONArray llist = bankJSonObj.getJSONArray("bankList");
                    responseObj = llist.getJSONObject(0);
                    JSONArray listone = responseObj.getJSONArray("BankName");
                    Objects.toString(listone);
                    for (int j = 0; j < listone.length(); ++j) {
                        ResponseParser.bankNames.add(listone.getString(j));
                    }
                }
                responseBase = ResponseParser.responseBase;
            } catch (Exception exception) {
                AppUtils2.logError(exception);
                responseBase = null;
            }
            ArrayList<String> mainList = new ArrayList<String>();
            // This is the static list itself, not a copy.
            mainList = ResponseParser.bankNames;
            Preconditions.checkNotNullExpressionValue(mainList,"arrayListBankName");
            String responseCode = responseBase.getUserLocale();
            String statusDesc = responseBase.getUserName();
            noDataText.setVisibility(View.GONE);
            if (responseCode != null) {
                // Success with names fills the adapter; success with an empty list shows the
                // couldnotgetbankname snackbar.
                if (StringUtils.equalsIgnoreCase(responseCode, "000", true)) {
                    mainList.toString();
                    this.bankNames = new ArrayList<String>();
                    this.bankLogoUrls = android.support.v4.media.a_2.x();
                    if (mainList.size() != 0) {
                        // For example, three names produce bankNames of size 3 and bankLogoUrls
                        // holding three empty strings.
                        for (int size = mainList.size(); i < size; ++i) {
                            bankNames.add(mainList.get(i));
                            bankLogoUrls.add("");
                        }
                        FragmentActivity mainactivity = this.getActivity();
                        customAdapter = new BankListAdapter(mainactivity, this.bankNames, this.bankLogoUrls);
                        recyclerView.setAdapter(this.customAdapter);
                        this.dismissProgress();
                        return;
                    }
                    this.dismissProgress();
                    Activity mainactivity = this.getActivity();
                    View rootView = mainactivity.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), this.getString(R.string.couldnotgetbankname));
                    return;
                }

                this.dismissProgress();
                // A failure code with a non-empty description shows that text; with an empty one,
                // control falls through to the generic network error below.
                if (statusDesc != null && statusDesc.length() != 0) {
                    AppUtils2.showHomeErrorDialog(this.getActivity(), statusDesc);
                    return;
                }
            } else {
                this.dismissProgress();
            }
        } else {
            this.dismissProgress();
        }
        // Reached when the reply is null, the code is null, or a failure code has no description.
        Activity mainactivity = this.getActivity();
        AppUtils2.showHomeErrorDialog(mainactivity, AppUtils2.getNetworkErrorMessage(
               Objects.requireNonNull(this.getActivity())));
    }

    /**
     * Appends one later page. A non-empty "000" page goes into branchModels and the adapter and
     * then re-arms the scroll listener, while an empty page only removes the loading row. "705"
     * shows a fixed snackbar, and other codes or a missing reply show the server or generic
     * message.
     */
    private void handleBranchList(final JSONObject response, final String msgId) {
        if (response != null) {
            final String strResponse = response.toString();
            this.responseModel = AppUtils.parseBranchResponse(strResponse, msgId);
            final String strResposeCode = this.responseModel.getResCode();
            final String strResponseMsg = this.responseModel.getResDesc();

            if (strResposeCode != null) {
                this.noDataText.setVisibility(View.GONE);
                if (StringUtils.equalsIgnoreCase(this.responseModel.getResCode(), "000", true) ||
                        StringUtils.equalsIgnoreCase(strResposeCode, "000", true)) {
                    if (this.responseModel.getBranchModelList().size() > 0) {
                        this.loadMoreItems = this.responseModel.getBranchModelList();
                        this.branchModels.addAll(this.responseModel.getBranchModelList());
                        this.responseModel.getBranchModelList().size();
                        this.branchModels.size();
                        Objects.toString(this.responseModel.getBranchModelList());
                        // The loading row is removed first so the appended page follows the last
                        // real row.
                        this.linearAdapter.removeLoadingItem();
                        this.linearAdapter.addItems(this.loadMoreItems);
                        // Lets the scroll listener fire the next load-more; it is called only when
                        // a non-empty page arrived.
                        this.scrollListener.finishLoading();
                        this.recyclerView.post(new TaskRunner(this, 2));
                    } else {
                        this.linearAdapter.removeLoadingItem();
                    }
                } else if (StringUtils.equalsIgnoreCase(this.responseModel.getResCode(), "705", true) ||
                        StringUtils.equalsIgnoreCase(strResposeCode, "705", true)) {
                    this.linearAdapter.removeLoadingItem();
                    this.dismissProgress();
                    Activity mainactivity = this.getActivity();
                    View rootView = mainactivity.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), "Branch Details Not Available");
                } else {
                    this.linearAdapter.removeLoadingItem();
                    Activity mainactivity = this.getActivity();
                    View rootView = mainactivity.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), strResponseMsg);
                }
            } else {
                this.linearAdapter.removeLoadingItem();
                Activity mainactivity = this.getActivity();
                View rootView = mainactivity.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), strResponseMsg);
            }
        } else {
            this.linearAdapter.removeLoadingItem();
            Activity mainactivity = this.getActivity();
            View rootView = mainactivity.getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(getActivity(), this.getString(R.string.err_msg_commm));
        }
    }

    /**
     * Notifies the adapter that the whole data set changed, so every visible row is rebound.
     */
    public static void refreshAdapter(final IfscSearchFragment fragment) {
        fragment.linearAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the request for the page already set in pageIndex (onLoadMore raises it first), with
     * the same encrypted body as requestBranches. No progress dialog is shown, and the reply goes
     * to the later-page listener.
     */
    public static final void loadNextPage(final IfscSearchFragment fragment) {
        try {
            BranchListAdapter adapter = fragment.linearAdapter;
            (new Handler()).post(new TaskRunner(adapter, 1));


            // Emptied until the reply's page replaces it in handleBranchList.
            fragment.loadMoreItems = new ArrayList();
            fragment.requestJson = new JSONObject();
            fragment.requestJson = AppUtils2.buildRequestHeader(fragment.getActivity());
            fragment.requestJson.put("operationName", "SearchIfsc");

            JSONObject deviceInfoJsObj = new JSONObject();
            deviceInfoJsObj = AppUtils2.buildDeviceInfo(fragment.getActivity());
            deviceInfoJsObj.put("bankName", fragment.bankName);
            deviceInfoJsObj.put("search", fragment.getSearchInput().getText().toString());
            // The first load-more sends "1", because onLoadMore has raised pageIndex from 0 before
            // this runs.
            deviceInfoJsObj.put("count", String.valueOf(fragment.pageIndex));
            deviceInfoJsObj.put("UPI", fragment.requestJson);
            final String payload = deviceInfoJsObj.toString();
            //sending

            JSONObject reqDataObj = new JSONObject();
            final Ref<JSONObject> reqDataObjRef = new Ref<>();
            reqDataObjRef.value = new JSONObject();
            final String msgId = fragment.requestJson.getString("MsgId");

            final Context mainActivityRef = fragment.getContext();
            Preconditions.checkNotNull(mainActivityRef);
            //Creating MetaData
            final String encdata1 = CryptoUtil.encryptAesUnchecked(payload, fragment.requestJson.getString("MsgId"));
            //Creating MetaInfo
            final String encMetainfo = CryptoUtil.encryptRsaWithStoredCert(mainActivityRef, fragment.requestJson.getString("MsgId"));
            //creating ReqObj
            final JSONObject requestDataJsonObj = new JSONObject();
            requestDataJsonObj.put("MetaData", encdata1);
            requestDataJsonObj.put("MetaInfo", encMetainfo);
            requestDataJsonObj.put("operationName", "SearchIfsc");

            reqDataObj = reqDataObjRef.value;
            Preconditions.checkNotNull(reqDataObj);
            reqDataObj.put("req", requestDataJsonObj);


            final JsonResponseListener jsonResponseListener = new JsonResponseListener(fragment, msgId, 2);
            final SearchErrorHandler errorHandler = new SearchErrorHandler(fragment, 3);
            UpiRequest upiRequest = new UpiRequest(reqDataObjRef,
                    jsonResponseListener, errorHandler);
            RequestQueueManager.getInstance(fragment.getActivity()).addRequest
                    (upiRequest);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Keeps each bank name that contains the search text, ignoring case. For example, "sta"
     * matches "State Bank" because "state bank" contains "sta". The matches become both the
     * adapter's list and the list onItemClick indexes while it is non-empty.
     */
    public static final void filterBankNames(final IfscSearchFragment fragment, final String searchValue) {
        fragment.filteredBankNames = new ArrayList<String>();
        for (String name : fragment.bankNames) {
            String lowerName = name.toLowerCase();
            String lowerSearch = searchValue.toLowerCase();
            if (StringUtils.contains(lowerName, lowerSearch, false)) {
                fragment.filteredBankNames.add(name);
            }
        }

        fragment.customAdapter.setNames(fragment.filteredBankNames);
    }

    /**
     * Any text change restarts branch loading from page 0 with the current text. Empty text clears
     * searchActive, so the page-0 reply installs the scroll listener again.
     */
    public static final void resetBranchSearch(final IfscSearchFragment fragment, final String searchValue) {
        fragment.filteredBranches = new ArrayList<BranchModel>();
        if (searchValue.length() == 0) {
            fragment.searchActive = false;
        } else {
            fragment.searchActive = true;
        }
        fragment.pageIndex = 0;
        fragment.requestBranches();
        fragment.linearAdapter.setFilteredItems(fragment.filteredBranches);
    }

    public static final String getFlow() {
        return flow;
    }

    public static final int getPageIndex(final IfscSearchFragment fragment) {
        return fragment.pageIndex;
    }

    public static final String getSearchType(final IfscSearchFragment fragment) {
        return fragment.searchType;
    }

    public static final void setPageIndex(final IfscSearchFragment fragment, final int pageIndex) {
        fragment.pageIndex = pageIndex;
    }

    /**
     * The listener uses the LinearLayoutManager instance that is attached to the RecyclerView.
     */
    private void initScrollListener() {
        // pageIndex is raised before loadNextPage reads it, so each load-more asks for the page
        // after the last one requested.
        this.scrollListener = new EndlessScrollListener(
                this.linearLayoutManager);
        this.scrollListener.setOnLoadMoreListener((LoadMoreListener) (new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                ++pageIndex;
                loadNextPage(IfscSearchFragment.this);
            }
        }));
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    public final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The first call only creates the dialog; later calls show it again if it is hidden.
     */
    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = WaitDialog.createDialog(this.getActivity());
        } else if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    /**
     * If the session timestamp is stale, it shows the timeout and login prompt and makes no
     * selection. Otherwise it refreshes the timestamp and hands the tapped bank or branch to the
     * listener, then pops this fragment.
     */
    public static void onItemClick(final IfscSearchFragment fragment, final int position) {
        final Boolean aBoolean = AppUtils2.isTimestampStale5Min(fragment.getActivity());
        Preconditions.checkNotNullExpressionValue(aBoolean,"getSessionTimeout(activity)");
        if (aBoolean) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));

        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            if (Preconditions.areEqual(fragment.searchType,"bank")) {

                ArrayList<String> bankList = null;
                // For example, with three filtered names and position 1, the second filtered name
                // is chosen; with no filter, position 1 indexes bankNames.
                if (fragment.filteredBankNames.size() > 0) {
                    bankList = fragment.filteredBankNames;
                } else {
                    bankList = fragment.bankNames;
                }
                String selectedBank = bankList.get(position);

                fragment.selectListener.onBankSelected(selectedBank);
            } else if (Preconditions.areEqual(fragment.searchType, "branch")) {
                ArrayList<BranchModel> branchList = null;
                if (fragment.filteredBranches.size() > 0) {
                    branchList = fragment.filteredBranches;
                } else {
                    branchList = fragment.branchModels;
                }

                // The IFSC, the branch name and the address below all come from the same list and
                // position, so they describe one branch.
                String ifsc = branchList.get(position).getIfscCode();

                ArrayList<BranchModel> branchList1 = null;
                if (fragment.filteredBranches.size() > 0) {
                    branchList1 = fragment.filteredBranches;
                } else {
                    branchList1 = fragment.branchModels;
                }

                String name = branchList1.get(position).getBranchName();
                BranchModel selectedBranch = null;
                if (fragment.filteredBranches.size() > 0) {
                    selectedBranch = (BranchModel) fragment.filteredBranches.get(position);
                } else {
                    selectedBranch = (BranchModel) fragment.branchModels.get(position);
                }
                String address = selectedBranch.getAddress();
                fragment.selectListener.onBranchSelected(name, ifsc, address);

            } else {
                // Any other type returns without calling the listener or popping the back stack.
                return;
            }
            FragmentManager myfragmentManager1 = fragment.getFragmentManager();
            Preconditions.checkNotNull(myfragmentManager1);
            // Returns to the screen that opened this fragment after the selection has been
            // delivered.
            myfragmentManager1.popBackStack();
        }
    }


    /**
     * Receives the bank or branch picked in this fragment.
     */
    public interface OnSelectionListener {

        /**
         * Receives the chosen bank name exactly as the server listed it.
         */
        void onBankSelected(String selectedBank);

        /**
         * Receives the chosen branch's name, IFSC code and address.
         */
        void onBranchSelected(String branchName, String branchIfsc, String branchAddress);

    }


    @Override
    public void onClick(final View view) {
        Preconditions.checkNotNull(view);
        int id = view.getId();
        // Back pops the stack only when a fragment manager exists and the session is still fresh;
        // a stale session shows the timeout prompt instead.
        if (id == R.id.imageView_backicon) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                final Context context = getContext();
                Preconditions.checkNotNull(context);
                final Boolean aBoolean = AppUtils2.isTimestampStale5Min(context);
                Preconditions.checkNotNullExpressionValue(aBoolean,"getSessionTimeout(context)");
                if (aBoolean) {
                    AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(context);
                    manager.popBackStack();
                }
            }
        } else if (id == R.id.imageView_settings) {
            // Home goes through the same session check before starting HomePage with the given
            // intent flag.
            final Context context = getContext();
            Preconditions.checkNotNull(context);
            final Boolean aBoolean = AppUtils2.isTimestampStale5Min(context);
            Preconditions.checkNotNullExpressionValue(aBoolean,"getSessionTimeout(context)");
            if (aBoolean) {
                AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
            } else {
                AppUtils2.saveCurrentTimestamp(context);
                Intent intent = new Intent(context, HomePage.class);
                intent.setFlags( 0x4000000);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied together with the view, so nothing stored in it outlives the view.
        this.cache.clear();
    }

    // Rethrows checked exceptions (such as JSONException) unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing at runtime and the original throwable propagates
        // as is.
        throw (T) thrown;
    }
}
