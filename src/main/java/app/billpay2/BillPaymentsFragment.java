/*
 * Loads and shows the bill payment lists. The category grid comes from the "categoryArray"
 * argument, recent payments are fetched as soon as the view is built, and registered billers are
 * fetched when loadBillerList is called. Each fetch takes the MsgId from
 * AppUtils2.buildRequestHeader as its txnid and stores a header built from it in requestHeader.
 * The matching request method then wraps that header with a fixed body, encrypts the envelope
 * using the txnid and posts it through the lazily created historyQueue. Callbacks hide the shared
 * progress dialog and pass the response to a static show method, which toggles the list, the error
 * text and the buttons.
 */
package app.billpay2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay.BillPaymentsAdapter;
import app.billpay.MyBillerAdapter;
import app.billpay.RecentBillsPreviewAdapter;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.txnhistory.ComplaintListFragment;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.vellanix.ippbpsp.R;

import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bill payments screen with three lists: a category grid, recent payments and registered billers.
 * It is registered as the RecentBillsPreviewAdapter listener and receives popup menu clicks through
 * onMenuItemClick.
 */
public final class BillPaymentsFragment extends Fragment implements RecentBillsPreviewAdapter.ResultListener, PopupMenu.OnMenuItemClickListener {

    RecyclerView billPaymentsRecycler, recentRecycler, myBillerRecycler;
    /**
     * categoryArray is parsed from the fragment arguments. recentPayments and myBillers are taken
     * from ResponseParser's static lists after a "000" result and stay null until then.
     */
    JSONArray recentPayments, categoryArray, myBillers;
    View headerView;
    LinearLayout addBillerLayout;
    AppCompatImageView settingsIcon;
    Button moreButton, recentButton, myBillerButton;
    PopupMenu popupMenu = null;
    TextView pageTitle, errorText;
    private WaitDialog progressDialog;
    /**
     * Set by loadTransactionHistory or loadBillerList just before the matching request method
     * runs, which reads it as the envelope's header. It must be assigned before that call.
     */
    private JSONObject requestHeader;
    private RelativeLayout addBillerRelativeLayout;
    String currentTab = "recent";
    private ImageView backIcon;
    /**
     * Shared by both request methods, created on first use, and stopped and cleared in onDetach.
     */
    private RequestQueue historyQueue;

    public BillPaymentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frag__bill_payments, container, false);

        billPaymentsRecycler = view.findViewById(R.id.billPaymentsRecycle);
        recentRecycler = view.findViewById(R.id.recentRecycle);
        myBillerRecycler = view.findViewById(R.id.myBillerRecycle);
        myBillerButton = view.findViewById(R.id.mybillerbtn);
        recentButton = view.findViewById(R.id.recentbtn);
        headerView = view.findViewById(R.id.commonheaderview);
        pageTitle = headerView.findViewById(R.id.textView_pagetitle);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        moreButton = view.findViewById(R.id.moreBtn);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        addBillerLayout = view.findViewById(R.id.addBiller_LL);
        addBillerRelativeLayout = view.findViewById(R.id.addBiller_RL);
        errorText = view.findViewById(R.id.upcoming_error_text);

        settingsIcon.setVisibility(View.VISIBLE);

        pageTitle.setText(getResources().getString(R.string.billpayments));

        // Categories show four to a row, while recent payments and billers are single vertical
        // lists. Each RecyclerView gets its own layout manager instance, since one manager cannot
        // serve two lists.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        billPaymentsRecycler.setLayoutManager(layoutManager);
        recentRecycler.setLayoutManager(layoutManager2);
        myBillerRecycler.setLayoutManager(layoutManager3);
        // If there are no arguments or the string is not valid JSON, categoryArray stays null and
        // the grid adapter receives null.
        try {
            if (getArguments() != null) {
                String productCategoryList = getArguments().getString("categoryArray");
                categoryArray = new JSONArray(productCategoryList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView.Adapter adapter = new BillPaymentsAdapter(getActivity(), "BillPayments", categoryArray);
        billPaymentsRecycler.setAdapter(adapter);
        // Recent payments are fetched on every view creation. Billers are fetched only through
        // loadBillerList.
        loadTransactionHistory();
        // Registers this fragment through the adapter's static setter so it receives the adapter's
        // result callbacks.
        RecentBillsPreviewAdapter.setListener(this);
        backIcon.setOnClickListener(new BillPaymentsBackClickListener(this));
        settingsIcon.setOnClickListener(new SettingsClickListener(this));
        moreButton.setOnClickListener(new ContainerFragment(this));
        recentButton.setOnClickListener(new RecentTabListener(this));
        myBillerButton.setOnClickListener(new BillTabListener(this));
        addBillerRelativeLayout.setOnClickListener(new AddBillerClickListener(this));

        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The first two branches only prepare a transaction and fall through to the shared
        // addToBackStack and commitAllowingStateLoss at the end, returning true. The complaint
        // branch commits on its own and returns false whether or not it navigated. Any other item
        // returns false.
        FragmentTransaction transaction;
        if (item.getItemId() == R.id.billPayment_btn) // A menu item was clicked
        {
            transaction = getFragmentManager().beginTransaction();
            PaymentHistoryFragment homeFragment = new PaymentHistoryFragment();
            transaction.setReorderingAllowed(true);
            transaction.replace(R.id.container, homeFragment);
        } else if (item.getItemId() == R.id.manage_billers_btn) {
            transaction = getFragmentManager().beginTransaction();
            Fragment homeFragment2 = new BillerListFragment();
            Bundle bundle = new Bundle();
            // String.valueOf turns a null categoryArray into the text "null", so
            // BillerListFragment still receives a string.
            bundle.putString("categoryArr", String.valueOf(categoryArray));
            homeFragment2.setArguments(bundle);
            transaction.setReorderingAllowed(true);
            transaction.replace(R.id.container, homeFragment2);
        } else if (item.getItemId() == R.id.complaint_btn) {
            // A stale timestamp sends the user to log in. Otherwise the timestamp is refreshed
            // before the complaint list opens, so the check passes again on the next visit.
            if (AppUtils2.isTimestampStale5Min(getActivity())) {
                AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            } else {
                AppUtils2.saveCurrentTimestamp(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("page", "bbps");
                Fragment fragment = new ComplaintListFragment();
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                Objects.requireNonNull(fragmentManager);
                FragmentTransaction horizontalTransaction = fragmentManager.beginTransaction();
                horizontalTransaction.setReorderingAllowed(true);
                horizontalTransaction.replace(R.id.container, fragment);
                horizontalTransaction.addToBackStack(null);
                horizontalTransaction.commit();
            }
            return false;
        } else {
            return false;
        }
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Runs synchronously up to queueing the request. Any exception is only logged, including the
     * one requireNonNull throws when the fragment has no activity.
     */
    final void loadTransactionHistory() {
        try {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                String txnid;
                JSONObject requestBody = new JSONObject();
                JSONObject headerObj = AppUtils2.buildRequestHeader(getActivity());
                // This MsgId becomes the txnid. It is the transaction number in requestHeader, the
                // input to both encryption calls, and the value handed to the parser with the
                // response.
                txnid = headerObj.getString("MsgId");
                requestHeader = new JSONObject();
                requestHeader = buildPaymentHeader(getActivity(), txnid);
                // Must follow the requestHeader assignment, because requestTransactionHistory
                // reads that field to build its envelope.
                requestTransactionHistory(txnid);
            } else {
                FragmentActivity currentActivity = getActivity();
                getActivity().getWindow().getDecorView().getRootView();
                // When offline, nothing is requested and only a snackbar is shown, so the recent
                // list keeps whatever it showed before.
                AppUtils2.showSnackbar(currentActivity, getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Static twin of loadTransactionHistory. It takes the fragment explicitly and uses the
     * biller-list header and request instead.
     */
    static void loadBillerList(BillPaymentsFragment obj) {
        try {
            FragmentActivity activity = obj.getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                String txnid;
                JSONObject requestBody = new JSONObject();
                JSONObject headerObj = AppUtils2.buildRequestHeader(obj.getActivity());
                txnid = headerObj.getString("MsgId");
                obj.requestHeader = new JSONObject();
                obj.requestHeader = buildBillerListHeader(obj.getActivity(), txnid);
                obj.requestBillerList(txnid);
            } else {
                FragmentActivity currentActivity = obj.getActivity();
                obj.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(currentActivity, obj.getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Builds {"request":{"header":requestHeader,"body":{"transactionHistoryRequest":{...}}}} with
     * retrievecount "20", unqSuccFlg "1" and every filter left empty.
     */
    private void requestTransactionHistory(final String txnid) throws JSONException {
        JSONObject requestObj = new JSONObject();
        JSONObject requestInObj = new JSONObject();
        JSONObject bodyObj = new JSONObject();
        JSONObject viewXTransactionsObj = new JSONObject();
        viewXTransactionsObj.put("retrievecount", "20");
        viewXTransactionsObj.put("unqSuccFlg", "1");
        viewXTransactionsObj.put("startDate", "");
        viewXTransactionsObj.put("endDate", "");
        viewXTransactionsObj.put("billerId", "");
        viewXTransactionsObj.put("txnStatus", "");
        viewXTransactionsObj.put("emailID", "");
        bodyObj.put("transactionHistoryRequest", viewXTransactionsObj);
        requestInObj.put("header", requestHeader);
        requestInObj.put("body", bodyObj);
        requestObj.put("request", requestInObj);
        requestObj.toString();

        JSONObject encnewRequestOuterObject = new JSONObject();
        // encryptAes receives the whole envelope text and the txnid, and encryptRsaWithRawKey
        // receives the txnid alone. Neither the plain envelope nor the plain txnid goes into the
        // outer object.
        String encData = CryptoUtil.encryptAes(requestObj.toString(), txnid);
        String encKey = CryptoUtil.encryptRsaWithRawKey(getActivity(), txnid);
        // The a_2.q call receives both encrypted values, the outer object and the "req1"/"req2"
        // names. Whatever it returns is stored under "req3", and "DeviceType" is added after it.
        String sign = android.support.v4.media.a_2.q(encData, txnid, encnewRequestOuterObject,
                "req1", encKey, "req2", encData);
        encnewRequestOuterObject.put("req3", sign);
        encnewRequestOuterObject.put("DeviceType", "Android");
        encnewRequestOuterObject.toString();
        // The dialog goes up before queueing, and each callback hides it before doing anything
        // else. It therefore closes on success, on failure and when the parse throws.
        showProgress();
        BillHistoryRequest req = new BillHistoryRequest(encnewRequestOuterObject, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                hideProgress();
                try {
                    showRecentPayments(BillPaymentsFragment.this, response, txnid);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // On a network failure the list and More button are hidden and the error text is
                // shown. The message is filled in only while the fragment still has an activity;
                // otherwise the text is left as it was.
                recentRecycler.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                if (getActivity() == null) return;
                String errorMsg = AppUtils2.getNetworkErrorMessage(getActivity());
                errorText.setText(errorMsg);
            }
        });
        // Created lazily because onDetach stops and clears the queue. The next request after that
        // builds a new one.
        if (historyQueue == null) {
            historyQueue = Volley.newRequestQueue(getActivity(), null);
        }
        // The arguments are a 120000 ms timeout, 0 retries and a backoff multiplier of 1.0. Each
        // request gets one attempt of up to two minutes and is never resent.
        req.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        historyQueue.add(req);
    }

    /**
     * Keeps one dialog per fragment and shows it only when it is hidden, so overlapping history
     * and biller requests share it. The first callback to call hideProgress closes it for both.
     */
    void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(getActivity());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * The outcome depends on the parsed result. A "000" code in any letter case shows the list.
     * Any other code with a non-empty getAuthToken value shows that value as the message. A null
     * response, a null code, or another code with an empty message falls through to the generic
     * network error below.
     */
    static void showRecentPayments(BillPaymentsFragment obj, Object response, String txnid) {
        if (response != null) {
            UserProfile up = new UserProfile();
            ResponseParser rp = new ResponseParser();
            up = rp.parseViewX(response.toString(), txnid);
            String ReferralCode = up.getReferralCode();
            String ErrorString = up.getAuthToken();
            if (ReferralCode != null) {
                if (ReferralCode.equalsIgnoreCase("000")) {
                    obj.errorText.setVisibility(View.GONE);
                    obj.recentRecycler.setVisibility(View.VISIBLE);
                    // The list comes from ResponseParser's static field, not from the returned
                    // profile.
                    obj.recentPayments = ResponseParser.recentPaymentsList;
                    // An empty list still gets an adapter after the notice dialog, so the recycler
                    // stays visible but empty, and the More button's visibility is left unchanged.
                    if (obj.recentPayments.length() == 0) {
                        AppUtils2.showErrorDialogOk(obj.getActivity(), obj.getString(R.string.noRecentPayments));
                    }
                    RecyclerView.Adapter rba = new RecentBillsPreviewAdapter(obj.getActivity(), obj.recentPayments);
                    obj.recentRecycler.setAdapter(rba);
                    return;
                } else if (ErrorString != null && !ErrorString.isEmpty()) {
                    obj.moreButton.setVisibility(View.GONE);
                    obj.recentRecycler.setVisibility(View.GONE);
                    obj.errorText.setVisibility(View.VISIBLE);
                    String errorMsg = ErrorString;
                    obj.errorText.setText(errorMsg);
                    return;
                }

            }
        }
        obj.recentRecycler.setVisibility(View.GONE);
        obj.moreButton.setVisibility(View.GONE);
        obj.errorText.setVisibility(View.VISIBLE);
        String errorMsg = AppUtils2.getNetworkErrorMessage(obj.getActivity());
        obj.errorText.setText(errorMsg);
    }

    /**
     * Uses the same envelope, encryption, progress handling and queue as
     * requestTransactionHistory. The body here is a billerRegistrationRequest with fixed field
     * values, and requestHeader must already hold the biller-list header.
     */
    private void requestBillerList(final String txnid) throws JSONException {
        final JSONObject requestObj = new JSONObject();
        JSONObject requestInObj = new JSONObject();
        JSONObject bodyObj = new JSONObject();
        JSONObject billerArr = new JSONObject();
        billerArr.put("refValue1", "20");
        billerArr.put("billerReferenceName", "0");
        billerArr.put("status", "A");
        billerArr.put("reminderFlag", "N");
        billerArr.put("billerId", "801278682771");
        billerArr.put("reminderDays", "3");
        billerArr.put("autoFlg", "N");
        billerArr.put("thresholdAmt", "500");
        billerArr.put("autoPayDate", "2");
        billerArr.put("autoPayEndDate", "1996-05-02");
        billerArr.put("frequency", "monthly");
        billerArr.put("debitAccNum", "123456789010");
        billerArr.put("debitAccType", "10");
        bodyObj.put("billerRegistrationRequest", billerArr);
        requestInObj.put("header", requestHeader);
        requestInObj.put("body", bodyObj);
        requestObj.put("request", requestInObj);
        requestObj.toString();

        JSONObject encnewRequestOuterObject = new JSONObject();
        String encData = CryptoUtil.encryptAes(requestObj.toString(), txnid);
        String encKey = CryptoUtil.encryptRsaWithRawKey(getActivity(), txnid);
        String sign = android.support.v4.media.a_2.q(encData, txnid, encnewRequestOuterObject,
                "req1", encKey, "req2", encData);
        encnewRequestOuterObject.put("req3", sign);
        encnewRequestOuterObject.put("DeviceType", "Android");

        encnewRequestOuterObject.toString();
        showProgress();
        BillerListRequest req = new BillerListRequest(encnewRequestOuterObject, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                hideProgress();
                try {
                    showBillerList(BillPaymentsFragment.this, response, txnid);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure hides the biller list and More button and shows the error text. The
                // message is set only while an activity is attached.
                myBillerRecycler.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                hideProgress();
                errorText.setVisibility(View.VISIBLE);
                if (getActivity() == null) return;
                String errorMsg = AppUtils2.getNetworkErrorMessage(getActivity());
                errorText.setText(errorMsg);
            }
        });
        if (historyQueue == null) {
            historyQueue = Volley.newRequestQueue(getActivity(), null);
        }
        req.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        historyQueue.add(req);
    }

    /**
     * Follows the same outcome rules as showRecentPayments, but with the biller list and
     * parseRegisteredBillers.
     */
    static void showBillerList(BillPaymentsFragment obj, Object response, String txnid) {
        if (response != null) {
            UserProfile up = new UserProfile();
            ResponseParser rp = new ResponseParser();
            up = rp.parseRegisteredBillers(response.toString(), txnid);
            String ReferralCode = up.getReferralCode();
            String ErrorString = up.getAuthToken();
            if (ReferralCode != null) {
                if (ReferralCode.equalsIgnoreCase("000")) {
                    obj.myBillerRecycler.setVisibility(View.VISIBLE);
                    obj.errorText.setVisibility(View.GONE);
                    obj.myBillers = ResponseParser.registeredBillers;
                    // For example, a "000" result with zero billers hides the list and More button
                    // and shows the add-biller layout instead. One or more billers show More. The
                    // adapter is set in both cases, with categoryArray passed along.
                    if (obj.myBillers.length() == 0) {
                        obj.myBillerRecycler.setVisibility(View.GONE);
                        obj.moreButton.setVisibility(View.GONE);
                        obj.addBillerLayout.setVisibility(View.VISIBLE);
                        obj.errorText.setVisibility(View.GONE);
                    } else {
                        obj.moreButton.setVisibility(View.VISIBLE);
                    }
                    RecyclerView.Adapter adapter = new MyBillerAdapter(obj.getActivity(), obj.myBillers, obj.categoryArray);
                    obj.myBillerRecycler.setAdapter(adapter);
                    return;
                } else if (ErrorString != null && !ErrorString.isEmpty()) {
                    obj.myBillerRecycler.setVisibility(View.GONE);
                    obj.moreButton.setVisibility(View.GONE);
                    obj.errorText.setVisibility(View.VISIBLE);
                    String errorMsg = ErrorString;
                    obj.errorText.setText(errorMsg);
                    // With a server message, the text is assigned but the error view ends hidden,
                    // so the add-biller layout is what remains on screen.
                    obj.addBillerLayout.setVisibility(View.VISIBLE);
                    obj.errorText.setVisibility(View.GONE);
                    return;
                }

            }
        }
        obj.myBillerRecycler.setVisibility(View.GONE);
        obj.moreButton.setVisibility(View.GONE);
        obj.errorText.setVisibility(View.VISIBLE);
        String errorMsg = AppUtils2.getNetworkErrorMessage(obj.getActivity());
        obj.errorText.setText(errorMsg);
    }

    /**
     * Returns {txnRef, customer, device}. txnRef carries the txnid and type "BP0902". The mobile
     * number goes into customer and device only when AppUtils2 returns one. Errors are logged, not
     * thrown, and the three parts are attached last, so an exception before that returns an empty
     * object.
     */
    public static JSONObject buildPaymentHeader(FragmentActivity activity, String txnid) {
        JSONObject headerObj = new JSONObject();
        try {
            JSONObject txnRefObj = new JSONObject();
            JSONObject customerObj = new JSONObject();
            JSONObject identifiersObj = new JSONObject();
            JSONObject deviceObj = AppUtils2.buildDeviceInfo(activity);
            txnRefObj.put("txnNo", txnid);
            txnRefObj.put("tType", "BP0902");

            if (AppUtils2.getMobileNo(activity) != null) {
                customerObj.put("custMobile", AppUtils2.getMobileNo(activity));
            }
            customerObj.put("bankId", "DEMOBANK");
            customerObj.put("txnInitiator", "1");
            customerObj.put("agentId", "ONLINE0003");

            if (AppUtils2.getMobileNo(activity) != null) {
                deviceObj.put("MOBILE", AppUtils2.getMobileNo(activity));
            }
            deviceObj.put("channel", "02");
            deviceObj.put("ip", AppUtils2.getIpAddress2(activity));
            deviceObj.put("OS", "Android");
            headerObj.put("txnRef", txnRefObj);
            headerObj.put("customer", customerObj);
            headerObj.put("device", deviceObj);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return headerObj;
    }

    /**
     * Same shape and error handling as buildPaymentHeader, but with type "BP0202" and no
     * txnInitiator in the customer part.
     */
    public static JSONObject buildBillerListHeader(FragmentActivity activity, String txnid) {
        JSONObject headerObj = new JSONObject();
        try {
            JSONObject txnRefObj = new JSONObject();
            JSONObject customerObj = new JSONObject();
            JSONObject identifiersObj = new JSONObject();
            JSONObject deviceObj = AppUtils2.buildDeviceInfo(activity);
            txnRefObj.put("txnNo", txnid);
            txnRefObj.put("tType", "BP0202");

            if (AppUtils2.getMobileNo(activity) != null) {
                customerObj.put("custMobile", AppUtils2.getMobileNo(activity));
            }
            customerObj.put("bankId", "DEMOBANK");
            customerObj.put("agentId", "ONLINE0003");

            if (AppUtils2.getMobileNo(activity) != null) {
                deviceObj.put("MOBILE", AppUtils2.getMobileNo(activity));
            }
            deviceObj.put("channel", "02");
            deviceObj.put("ip", AppUtils2.getIpAddress2(activity));
            deviceObj.put("OS", "Android");
            headerObj.put("txnRef", txnRefObj);
            headerObj.put("customer", customerObj);
            headerObj.put("device", deviceObj);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        return headerObj;
    }


    @Override
    public void onDetach() {
        // Stopping and clearing the queue here means a request made after the fragment reattaches
        // creates a fresh queue in the request methods.
        if (historyQueue != null) {
            historyQueue.stop();
            historyQueue = null;
        }
        super.onDetach();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden. A failure to dismiss
     * is logged and reported with the technical error dialog.
     */
    void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }
}
