/*
 * Fetches the bank list from a remote service, shows it as a searchable list and opens an
 * account-list screen for the bank the user taps. onCreateView wires the views and builds a
 * request header. When the network is up and the header has a MobileNo, addBank sends an encrypted
 * request whose response goes through handleBankList, which reorders the banks and passes them to
 * showBanks. The search watcher filters the full name and logo lists in step into filteredNames
 * and filteredLogos, and the tap handler picks from the filtered list whenever it is non-empty.
 * The tap and back handlers check a saved timestamp before acting, and openBankPage forwards
 * selected arguments to the next screen.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.billpay.BankListAdapter;
import app.billpay.ItemTouchHandler;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddBankFragment extends Fragment {

    View toolbar;

    View searchView;
    LinearLayout addBankLayout;

    /**
     * Parallel lists filled by showBanks, so index i of each refers to the same bank; they stay
     * null until a successful response arrives and are nulled again in onDestroyView.
     */
    ArrayList<String> bankNames;
    ArrayList<String> bankLogos;
    ArrayList<String> bankIds;
    /**
     * Rebuilt on every search edit; filteredNames starts empty (initViews), and while it is empty
     * the tap handler indexes bankNames instead.
     */
    ArrayList<String> filteredNames;
    ArrayList<String> filteredLogos;
    BankListAdapter bankAdapter;
    EditText searchField;
    /**
     * Set by the row tap handler just before openBankPage reads it.
     */
    String selectedBank;
    RecyclerView recyclerView;

    /**
     * Holds the last transaction begun by openBankPage; cleared when the view is destroyed.
     */
    FragmentTransaction transaction;
    JsonObjectRequest bankRequest;
    JSONObject userData;
    /**
     * Created on the first addBank call and reused afterwards; dismissProgress tolerates it being
     * null.
     */
    private WaitDialog progressDialog;
    TextView pageTitle;

    ImageView settingsIcon;
    ImageView logoIcon;
    ImageView notificationIcon;
    ImageView backIcon;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Destroying the view cancels the queue's pending requests and hides the dialog; the null
        // check skips the cancel when no queue exists.
        if (RequestQueueManager.getInstance(this.getActivity()).getRequestQueue() != null) {
            RequestQueueManager.getInstance(this.getActivity()).cancelPendingRequests();
        }
        dismissProgress();
        // The lists are dropped with the view; a later showBanks creates fresh ones.
        this.transaction = null;
        this.userData = null;
        this.bankNames = null;
        this.bankLogos = null;
        this.bankIds = null;
        this.filteredNames = null;

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_addbank, container, false);
        try {

            initViews(v);
            AppUtils2.saveCurrentTimestamp(getActivity());
            this.userData = new JSONObject();
            this.userData = AppUtils2.buildRequestHeader(this.getActivity());
            JSONObject requestHeaderObject = new JSONObject();
            requestHeaderObject = AppUtils2.buildDeviceInfo(this.getActivity());

            FragmentActivity activity = getActivity();
            // Throws if the fragment is detached; the outer catch logs it and the inflated view is
            // still returned.
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                if (this.userData.has("MobileNo")) {
                    if (this.userData.get("MobileNo") != null) {
                        addBank();
                    } else {
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                    }
                } else {
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                }
            } else {
                AppUtils2.showHomeErrorDialog(getActivity(), getString(R.string.internetnotavailable));
            }

            // Listeners are attached whether or not the request was sent, so the back icon works
            // even after a missing-number or no-network message.
            setListeners();
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public final void afterTextChanged(Editable s) {
                    // Filters by case-insensitive substring, keeping names and logos in step. An
                    // empty string matches every non-null name, so clearing the field restores the
                    // full list minus null entries. Typing "nat" keeps "National Bank" and
                    // "Coastal National" in their original order. If no response has arrived yet,
                    // bankNames is null, the loop throws, and the catch leaves the adapter
                    // unchanged.
                    try {
                        String searchVal = s.toString();
                        filteredNames = new ArrayList<String>();
                        filteredLogos = new ArrayList<String>();

                        for (int i = 0; i < bankNames.size(); i++) {
                            if (bankNames.get(i) != null && bankNames.get(i).toLowerCase().contains(searchVal.toLowerCase())) {
                                filteredNames.add(bankNames.get(i));
                                filteredLogos.add(bankLogos.get(i));
                            }
                        }
                        bankAdapter.setNamesAndImages(filteredNames, filteredLogos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }
        return v;
    }

    /**
     * Builds the AddBank request as {"req": {...}}, shows the wait dialog and queues it. A missing
     * MsgId makes getString throw, which propagates to onCreateView's catch before anything is
     * sent.
     */
    private void addBank() throws JSONException {
        userData.put("operationName", "AddBank");
        String operation_name = "AddBank";
        JSONObject req = new JSONObject();
        JSONObject headerObject = null;
        String devicetype = "Android";
        headerObject = AppUtils2.buildDeviceInfo(null);
        // The request body starts from what a_2.z returns for the device info, the "UPI" tag and
        // the header; the lines below add four more fields to it.
        req = android.support.v4.media.a_2.z(headerObject, "UPI", userData);
        JSONObject reqObj2 = new JSONObject();
        // MsgId is the second argument to both encryption calls and is handed to the response
        // handler, which passes it to the parser.
        final String msgId = userData.getString("MsgId");
        String metaData = null;
        String metaInfo = null;

        JSONObject mobileData = AppUtils2.buildDeviceInfo(getActivity());
        JSONObject combined = new JSONObject();
        JSONObject[] sources = new JSONObject[]{mobileData, headerObject};

        // Merges the two device-info objects into one; headerObject is copied second, so its
        // values win for any key both share.
        for (JSONObject obj : sources) {
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                combined.put(key, obj.get(key));
            }
        }
        metaData = CryptoUtil.encryptAesUnchecked(combined.toString(), msgId);
        metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        req.put("MetaData", metaData);
        req.put("MetaInfo", metaInfo);
        req.put("DeviceType", devicetype);
        req.put("operationName", operation_name);
        reqObj2.put("req", req);


        // Creating the dialog once and showing it only when hidden keeps repeated calls from
        // stacking dialogs.
        if (this.progressDialog == null) {
            this.progressDialog = WaitDialog.createDialog(this.getActivity());
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

        Response.Listener resp = new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                // The dialog is dismissed before parsing, so an exception in handleBankList cannot
                // leave it on screen.
                dismissProgress();
                try {
                    handleBankList(AddBankFragment.this, response, msgId);

                } catch (Exception ex) {
                    AppUtils2.logError(ex);
                }
            }
        };

        Response.ErrorListener errorRespLis = new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                dismissProgress();
                // A response that arrives after the fragment has left its activity only hides the
                // dialog.
                if (getActivity() == null) return;
                AppUtils2.showHomeErrorDialog(getActivity(), AppUtils2.getNetworkErrorMessage(getActivity()));
            }
        };

        bankRequest = new AddBankRequest(reqObj2, resp, errorRespLis);
        RequestQueueManager.getInstance(this.getActivity()).addRequest(bankRequest);
        // Only the field is cleared; the queue keeps the request until it completes or is
        // cancelled in onDestroyView.
        bankRequest = null;
    }

    /**
     * Looks up the toolbar and search container first, because the icons, title and search field
     * are found inside them.
     */
    private void initViews(View v) {

        recyclerView = v.findViewById(R.id.bankname_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        toolbar = v.findViewById(R.id.toolbar);
        searchView = v.findViewById(R.id.search_view);
        addBankLayout = v.findViewById(R.id.addbank_lay);
        searchField = searchView.findViewById(R.id.bank_search);
        backIcon = toolbar.findViewById(R.id.imageView_backicon);
        logoIcon = toolbar.findViewById(R.id.imageView);
        settingsIcon = toolbar.findViewById(R.id.imageView_settings);
        notificationIcon = toolbar.findViewById(R.id.imageView_notification);
        logoIcon.setVisibility(View.GONE);
        settingsIcon.setVisibility(View.GONE);
        notificationIcon.setVisibility(View.GONE);
        pageTitle = toolbar.findViewById(R.id.textView_pagetitle);
        pageTitle.setText(getString(R.string.selectbank_s));
        AppTypefaces typefaces = new AppTypefaces(getActivity());
        searchField.setTypeface(typefaces.getRegularTypeface());
        pageTitle.setTypeface(typefaces.getRegularTypeface());

        filteredNames = new ArrayList<>();

        // The back icon is hidden when the "page" argument is "profile" or "profile_login", and
        // shown in every other case, including missing arguments.
        backIcon.setVisibility((getArguments() != null && getArguments().containsKey("page") &&
                (getArguments().get("page").equals("profile") || getArguments().get("page").equals("profile_login"))) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    @SuppressLint("NewApi")
    private void setListeners() {
        // Gives the layout a click handler that does nothing, which makes it clickable.
        addBankLayout.setOnClickListener(new EmptyClickListener());
        recyclerView.addOnItemTouchListener(new ItemTouchHandler(getActivity(), (p, view) -> {
            // A stale timestamp sends the user to login. Otherwise the timestamp is refreshed, so
            // each accepted tap restarts the session window.
            if (AppUtils2.isTimestampStale5Min(getActivity())) {
                AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
            } else {
                try {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                    // Position p refers to whichever list the adapter is showing. After a search
                    // leaves two rows, tapping row 1 reads filteredNames.get(1). A null entry,
                    // such as an unfilled priority slot, shows the select-bank snackbar instead of
                    // opening the next screen.
                    selectedBank = filteredNames.size() > 0 ? filteredNames.get(p) : bankNames.get(p);
                    if (selectedBank != null) {
                        openBankPage(this);
                    } else {
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.selectbank));
                    }
                } catch (Exception ex) {
                    AppUtils2.logError(ex);
                }
            }
        }));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (AppUtils2.isTimestampStale5Min(getActivity())) {
                    AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                    // When opened from "Home", back restarts HomePage with CLEAR_TOP; otherwise it
                    // pops this fragment's back stack.
                    if (getArguments() != null && getArguments().containsKey("page") && getArguments().get("page").equals("Home")) {

                        startActivity(new Intent(getActivity(), HomePage.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });
    }

    /**
     * Accepts the lists only when names and ifsc are both non-empty and of equal length; logos is
     * not checked. With 10 names and 9 ids the snackbar shows, the lists stay empty and no adapter
     * is set. The inputs are copied into fresh lists on every call.
     */
    public final void showBanks(ArrayList<String> names, ArrayList<String> ifsc, ArrayList<String> logos) {
        bankNames = new ArrayList<String>();
        bankIds = new ArrayList<String>();
        bankLogos = new ArrayList<>();
        if (!(names.size() != 0 && ifsc.size() != 0 && names.size() == ifsc.size())) {
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(getActivity(), getString(R.string.couldnotgetbankname));
        } else {
            bankNames.addAll(names);
            bankIds.addAll(ifsc);
            bankLogos.addAll(logos);
            bankAdapter = new BankListAdapter(this.getActivity(), bankNames, bankLogos);
            recyclerView.setAdapter(bankAdapter);
        }
    }

    /**
     * Runs on the response thread with the fragment passed in explicitly. The parser's
     * getUserLocale value acts as the result code: "000" builds the list. Any other code shows
     * getUserName's text if it has any, or the generic network message. A null response or null
     * code also shows the network message.
     */
    static void handleBankList(AddBankFragment fragment, Object response, String msgId) {
        try {
            if (response == null) {
                Objects.requireNonNull(fragment.getActivity());
                AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                return;
            }
            ReportData reportData = new ReportData();
            reportData = ResponseParser.parseBankList(response.toString(), msgId);

            ArrayList<String> tempNames = new ArrayList<String>();
            ArrayList<String> tempIFSC = new ArrayList<String>();
            ArrayList<String> tempLogos = new ArrayList<String>();

            String[] rearrangeBanks = null;
            String[] rearrangeIFSC = null;
            String[] rearrangeBankLogos = null;

            String rc = reportData.getUserLocale();
            String msg = reportData.getUserName();

            if (rc != null) {
                if (rc.equalsIgnoreCase("000")) {
                    // Banks with a priority code 1-5 go to the top of the list in that order
                    rearrangeBanks = new String[5];
                    rearrangeIFSC = new String[5];
                    rearrangeBankLogos = new String[5];
                    // Reads the static lists that parseBankList fills. Entries with a null or
                    // literal "null" code keep their order in the temp lists. Codes other than 1
                    // to 5 are added to neither, so those banks do not appear. If two entries
                    // share a code, the later one fills the slot.
                    for (int i = 0; i < ResponseParser.bankCodes.size(); i++) {
                        if (ResponseParser.bankCodes.get(i) != null && !ResponseParser.bankCodes.get(i).equalsIgnoreCase("null")) {
                            if (ResponseParser.bankCodes.get(i).equalsIgnoreCase("1")) {
                                rearrangeBanks[0] = ResponseParser.bankNames.get(i);
                                rearrangeIFSC[0] = ResponseParser.bankHandles.get(i);
                                rearrangeBankLogos[0] = ResponseParser.bankIfsc.get(i);
                            } else if (ResponseParser.bankCodes.get(i).equalsIgnoreCase("2")) {
                                rearrangeBanks[1] = ResponseParser.bankNames.get(i);
                                rearrangeIFSC[1] = ResponseParser.bankHandles.get(i);
                                rearrangeBankLogos[1] = ResponseParser.bankIfsc.get(i);
                            } else if (ResponseParser.bankCodes.get(i).equalsIgnoreCase("3")) {
                                rearrangeBanks[2] = ResponseParser.bankNames.get(i);
                                rearrangeIFSC[2] = ResponseParser.bankHandles.get(i);
                                rearrangeBankLogos[2] = ResponseParser.bankIfsc.get(i);
                            } else if (ResponseParser.bankCodes.get(i).equalsIgnoreCase("4")) {
                                rearrangeBanks[3] = ResponseParser.bankNames.get(i);
                                rearrangeIFSC[3] = ResponseParser.bankHandles.get(i);
                                rearrangeBankLogos[3] = ResponseParser.bankIfsc.get(i);
                            } else if (ResponseParser.bankCodes.get(i).equalsIgnoreCase("5")) {
                                rearrangeBanks[4] = ResponseParser.bankNames.get(i);
                                rearrangeIFSC[4] = ResponseParser.bankHandles.get(i);
                                rearrangeBankLogos[4] = ResponseParser.bankIfsc.get(i);
                            }
                        } else {
                            tempNames.add(ResponseParser.bankNames.get(i));
                            tempIFSC.add(ResponseParser.bankHandles.get(i));
                            tempLogos.add(ResponseParser.bankIfsc.get(i));
                        }
                    }

                    // All five slots are inserted at the front even when unfilled. With only codes
                    // "1" and "3" present the list begins [bank1, null, bank3, null, null],
                    // followed by the uncoded banks.
                    tempNames.add(0, rearrangeBanks[0]);
                    tempNames.add(1, rearrangeBanks[1]);
                    tempNames.add(2, rearrangeBanks[2]);
                    tempNames.add(3, rearrangeBanks[3]);
                    tempNames.add(4, rearrangeBanks[4]);

                    // bankHandles becomes showBanks' ifsc argument (stored as bankIds) and
                    // bankIfsc becomes its logos argument.
                    tempIFSC.add(0, rearrangeIFSC[0]);
                    tempIFSC.add(1, rearrangeIFSC[1]);
                    tempIFSC.add(2, rearrangeIFSC[2]);
                    tempIFSC.add(3, rearrangeIFSC[3]);
                    tempIFSC.add(4, rearrangeIFSC[4]);

                    tempLogos.add(0, rearrangeBankLogos[0]);
                    tempLogos.add(1, rearrangeBankLogos[1]);
                    tempLogos.add(2, rearrangeBankLogos[2]);
                    tempLogos.add(3, rearrangeBankLogos[3]);
                    tempLogos.add(4, rearrangeBankLogos[4]);


                    fragment.showBanks(tempNames, tempIFSC, tempLogos);
                } else {
                    if (msg != null && !msg.isEmpty()) {
                        AppUtils2.showHomeErrorDialog(fragment.getActivity(), msg);
                    } else {
                        Objects.requireNonNull(fragment.getActivity());
                        AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                    }
                }
            } else {
                Objects.requireNonNull(fragment.getActivity());
                AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
            }
        } catch (Exception ex) {
            // Failures here are only printed; the user sees no message.
            ex.printStackTrace();
        }
    }

    /**
     * Opens BankAccountListFragment for selectedBank. "page" is forwarded only when it is
     * "profile" or "profile_login"; any other value, or none, is sent as "". AccCount is copied
     * only when it is at least 1.
     */
    static void openBankPage(AddBankFragment fragment) {
        Bundle arg = new Bundle();
        arg.putString("BankName", fragment.selectedBank);
        arg.putString("page", (fragment.getArguments() != null && fragment.getArguments().containsKey("page") && fragment.getArguments().get("page").equals("profile")) ? fragment.getArguments().containsKey("page") ? fragment.getArguments().getString("page") : "" : (fragment.getArguments() != null && fragment.getArguments().containsKey("page") && fragment.getArguments().get("page").equals("profile_login")) ? fragment.getArguments().containsKey("page") ? fragment.getArguments().getString("page") : "" : "");
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("AccCount") && fragment.getArguments().getInt("AccCount") >= 1) {
            arg.putInt("AccCount", fragment.getArguments().getInt("AccCount"));
        }
        Fragment frag = new BankAccountListFragment();
        frag.setArguments(arg);
        FragmentManager fm = fragment.getFragmentManager();
        Objects.requireNonNull(fm);
        // The transaction is also kept in the fragment's field, which onDestroyView clears.
        FragmentTransaction ft = fragment.transaction = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        // "profile" replaces the profile_home container, and every other case replaces container.
        // Each adds to the back stack, so back returns to this list.
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("page") && fragment.getArguments().get("page").equals("profile")) {
            ft.replace(R.id.profile_home, frag);
            ft.addToBackStack(null);

        } else if (fragment.getArguments() != null && fragment.getArguments().containsKey("page") && fragment.getArguments().get("page").equals("profile_login")) {
            ft.replace(R.id.container, frag);
            ft.addToBackStack(null);
        } else {
            ft.replace(R.id.container, frag);
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
