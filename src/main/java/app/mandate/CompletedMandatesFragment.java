/*
 * Shows the user's mandate history for a date range in a RecyclerView, with failures and
 * validation messages shown in errorText. onCreateView computes today's date and the date a week
 * earlier, registers this fragment as the adapter's callbacks and, when online, calls
 * requestMandateHistory. requestMandateHistory and requestMandateStatus each encrypt a request
 * with the header's MsgId, show the shared loading dialog and queue the request. handleResponse
 * handles the history response and fills the list through populateList. filterByDates checks a
 * chosen range, stores it in fromDate and toDate, and runs the history request again.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.billpay.ItemTouchHandler;
import app.billpay.MandateListAdapter;
import app.model.EmployeeRecord;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists mandates for a date range. History is requested on creation, and the result is shown
 * either in the list or in errorText, never in both.
 */
public final class CompletedMandatesFragment extends Fragment implements MandateListAdapter.MandateSelectionCallback, MandateListAdapter.MandateActionCallback {

    /**
     * Today's date and the date seven days before, both formatted by AppUtils2.formatDate in
     * onCreateView.
     */
    String todayDate;
    String weekAgoDate;
    RecyclerView mandatesList;
    /**
     * Records from the latest history response; each response replaces them.
     */
    ArrayList<EmployeeRecord> mandateItems;
    AppTypefaces fontHelper;
    TextView errorText;
    /**
     * Request header, rebuilt by checkMobileAndFetchStatus, requestMandateStatus and
     * filterByDates.
     */
    JSONObject userInfo;
    /**
     * Parallel lists rebuilt by populateList: index i in every list refers to the same record, so
     * each list must receive exactly one entry per record.
     */
    ArrayList<String> mandateCodes, mandateStatuses, mandateRefs, mandateUmrns, mandateDescriptions, mandateAmounts, mandateFrequencies;
    ArrayList<String> mandateLimits, mandateBanks, mandateFrequencyTypes, mandateNames, mandateCurrencies, mandateStartDates, mandateEndDates;
    ArrayList<String> mandateTypes, mandateCategories, mandateBankNames, mandateAccounts, mandateIds;
    ArrayList<String> mandateCreatedDates, mandateExpiryDates, mandateStatusCodes;
    FloatingActionButton filterFab;
    /**
     * fromDate and toDate are set only by filterByDates after validation, and always together;
     * until then the history request sends empty dates.
     */
    String txnOrgId, filterValue, pendingValue, extraValue, fromDate, toDate;
    View rootView;
    /**
     * Static so the listener classes can reach it; CompletedFilterCancelListener dismisses it.
     */
    public static Dialog sharedDialog;
    /**
     * Attachment list of the first report in the latest history response.
     */
    JSONArray mandateArray;
    /**
     * A single dialog shared by the history and status requests. showLoading creates it and
     * dismissLoading closes it.
     */
    private WaitDialog loadingDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activatelist, container, false);
        fontHelper = new AppTypefaces(getActivity());
        mandatesList = rootView.findViewById(R.id.mandates_list);
        filterFab = rootView.findViewById(R.id.filter_fab);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mandatesList.setLayoutManager(mLayoutManager);

        errorText = rootView.findViewById(R.id.error_text);
        errorText.setVisibility(View.GONE);
        errorText.setTypeface(fontHelper.getRegularTypeface());

        TextView filterData = rootView.findViewById(R.id.filterData);
        filterData.setTypeface(fontHelper.getRegularTypeface());

        LinearLayout filterCriteria = rootView.findViewById(R.id.filtercriteria);

        // Register this fragment for the adapter's callbacks
        MandateListAdapter.setListeners(this, this);

        // Calendar.MONTH is zero-based and is passed to formatDate unchanged.
        Calendar c1 = Calendar.getInstance();
        int day = c1.get(Calendar.DAY_OF_MONTH);
        int toMonth = c1.get(Calendar.MONTH);
        // The month goes in zero-based: for the fifth of March the call is formatDate(year, 2, 5).
        todayDate = AppUtils2.formatDate(c1.get(Calendar.YEAR), toMonth, day);

        // Subtracting via DAY_OF_YEAR also moves the month and year, so the third of January
        // yields the twenty-seventh of December of the previous year.
        Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.DAY_OF_YEAR, -7);
        int weekAgoDay = c2.get(Calendar.DAY_OF_MONTH);
        int fromMont = c2.get(Calendar.MONTH);
        weekAgoDate = AppUtils2.formatDate(c2.get(Calendar.YEAR), fromMont, weekAgoDay);

        // Offline, no request is made and the list stays empty; only the snackbar reports why.
        if (AppUtils2.isNetworkConnected(getActivity())) {
            requestMandateHistory();
        } else {
            FragmentActivity activity3 = getActivity();
            View view3 = getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity3, getString(R.string.internetnotavailable));
        }

        // The filter button's listener is built with this fragment, so its dialog can act on this
        // instance.
        filterFab.setOnClickListener(new FilterDialogClickListener(CompletedMandatesFragment.this));
        // The same listener class serves as the error listener for the two requests, built with 1
        // and 2; 0 here is the item-touch role.
        mandatesList.addOnItemTouchListener(
                new ItemTouchHandler(getActivity(), new MandateListItemListener(CompletedMandatesFragment.this, 0)));
        return rootView;
    }

    /**
     * Runs for the history response. The dialog is dismissed first so it closes on every path,
     * including parse failures.
     */
    public static void handleResponse(CompletedMandatesFragment fragment, String msgId, Object response) {
        fragment.dismissLoading();
        try {
            if (response != null) {
                ArrayList<ReportData> reportData = new ArrayList<>();
                ArrayList<EmployeeRecord> details = new ArrayList<>();
                ResponseParser parser = new ResponseParser();
                // Returns the reports for msgId. The records come from the static field that is
                // read next.
                reportData = parser.parseMandateTxns(response.toString(), msgId);
                // The parser leaves the records in a static field, so this must be read after
                // parseMandateTxns, not before.
                details = ResponseParser.mandateDetails;
                fragment.mandateItems = details;

                // An empty report list makes get(0) throw; the catch below then shows the
                // technical error dialog.
                fragment.mandateArray = reportData.get(0).getAttachmentList();
                // In this response, the result code is taken from getMsgTxnId and the message text
                // from getUserName.
                String responseCode = reportData.get(0).getMsgTxnId();
                String errorMessage = reportData.get(0).getUserName();

                if (responseCode != null) {
                    // "000" is the only success code; any other non-null code is treated as a
                    // failure.
                    if (responseCode.equalsIgnoreCase("000")) {

                        fragment.errorText.setVisibility(View.GONE);
                        fragment.mandatesList.setVisibility(View.VISIBLE);

                        // Success with no records shows the server's message in place of the list.
                        if (fragment.mandateItems.size() > 0) {
                            // populateList sets the adapter, and the return keeps the list
                            // visible.
                            fragment.populateList(fragment.mandateItems);
                            return;
                        }
                        fragment.mandatesList.setVisibility(View.GONE);
                        fragment.errorText.setVisibility(View.VISIBLE);
                        fragment.errorText.setText(errorMessage);
                        return;

                    } else {
                        // A failure uses the server's message when it has one, otherwise the
                        // generic network error.
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            // The list is hidden after this branch ends, at the line that follows
                            // the outer if.
                            fragment.errorText.setVisibility(View.VISIBLE);
                            fragment.errorText.setText(errorMessage);
                        } else {
                            fragment.errorText.setVisibility(View.VISIBLE);
                            fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                        }
                    }
                } else {
                    fragment.errorText.setVisibility(View.VISIBLE);
                    fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                }
            } else {
                fragment.errorText.setVisibility(View.VISIBLE);
                fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
            }
            // Every non-success path ends here with the list hidden.
            fragment.mandatesList.setVisibility(View.GONE);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            AppUtils2.showTechErrorMenuDialog(fragment.getActivity());
        }
    }

    /**
     * Splits each record into the parallel field lists and hands them to the adapter. An empty or
     * null field is stored as null, except for two defaults: "-" for the description and "ONETIME"
     * for the frequency type.
     */
    private void populateList(ArrayList<EmployeeRecord> requests2) {
        // All twenty-two lists are recreated on each call, so entries from an earlier response
        // never remain.
        try {
            mandateIds = new ArrayList<>();
            mandateUmrns = new ArrayList<>();
            mandateDescriptions = new ArrayList<>();
            mandateAmounts = new ArrayList<>();
            mandateStartDates = new ArrayList<>();
            mandateFrequencies = new ArrayList<>();
            mandateLimits = new ArrayList<>();
            mandateEndDates = new ArrayList<>();
            mandateBanks = new ArrayList<>();
            mandateFrequencyTypes = new ArrayList<>();
            mandateNames = new ArrayList<>();
            mandateTypes = new ArrayList<>();
            mandateCategories = new ArrayList<>();
            mandateBankNames = new ArrayList<>();
            mandateAccounts = new ArrayList<>();
            mandateCurrencies = new ArrayList<>();
            mandateCodes = new ArrayList<>();
            mandateStatuses = new ArrayList<>();
            mandateRefs = new ArrayList<>();
            mandateCreatedDates = new ArrayList<>();
            mandateExpiryDates = new ArrayList<>();
            mandateStatusCodes = new ArrayList<>();

            // Every branch adds to each list exactly once per record, so all lists end with size
            // requests2.size().
            for (int i = 0; i < requests2.size(); i++) {
                // Each getter feeds the list named in its add, not a list that matches the
                // getter's name. For example, getGivenName goes to mandateIds and getCostCenter
                // goes to mandateUmrns.
                String umrn = requests2.get(i).getGivenName();
                if (umrn != null && umrn.length() > 0) {
                    mandateIds.add(umrn);
                } else {
                    mandateIds.add(null);
                }
                String refId = requests2.get(i).getCostCenter();
                if (refId != null && refId.length() > 0) {
                    mandateUmrns.add(refId);
                } else {
                    mandateUmrns.add(null);
                }
                String entityName = requests2.get(i).getHireDate();
                if (entityName != null && entityName.length() > 0) {
                    mandateDescriptions.add(entityName);
                } else {
                    // Here the default is "-", not null: a record with no value from getHireDate
                    // shows "-" as its description.
                    mandateDescriptions.add("-");
                }
                String txnAmount = requests2.get(i).getPayGrade();
                if (txnAmount != null && txnAmount.length() > 0) {
                    mandateAmounts.add(txnAmount);
                } else {
                    mandateAmounts.add(null);
                }
                String startDate = requests2.get(i).getWorkEmail();
                if (startDate != null && startDate.length() > 0) {
                    mandateStartDates.add(startDate);
                } else {
                    mandateStartDates.add(null);
                }
                String expiryDate = requests2.get(i).getSickDays();
                if (expiryDate != null && expiryDate.length() > 0) {
                    mandateFrequencies.add(expiryDate);
                } else {
                    mandateFrequencies.add(null);
                }
                String limitRemaining = requests2.get(i).getSurname();
                if (limitRemaining != null && limitRemaining.length() > 0) {
                    mandateLimits.add(limitRemaining);
                } else {
                    mandateLimits.add(null);
                }
                String merchantAddress = requests2.get(i).getExtension();
                if (merchantAddress != null && merchantAddress.length() > 0) {
                    mandateEndDates.add(merchantAddress);
                } else {
                    mandateEndDates.add(null);
                }
                String txnStatus = requests2.get(i).getDepartment();
                if (txnStatus != null && txnStatus.length() > 0) {
                    mandateBanks.add(txnStatus);
                } else {
                    mandateBanks.add(null);
                }
                String txnDate = requests2.get(i).getProjectCode();
                if (txnDate != null && txnDate.length() > 0) {
                    mandateFrequencyTypes.add(txnDate);
                } else {
                    // An empty value from getProjectCode becomes "ONETIME" in
                    // mandateFrequencyTypes.
                    mandateFrequencyTypes.add("ONETIME");
                }
                String message = requests2.get(i).getFaxNumber();
                if (message != null && message.length() > 0) {
                    mandateNames.add(message);
                } else {
                    mandateNames.add(null);
                }
                String remitterName = requests2.get(i).getMandateType();
                if (remitterName != null && remitterName.length() > 0) {
                    mandateTypes.add(remitterName);
                } else {
                    mandateTypes.add(null);
                }
                String bankId = requests2.get(i).getHomeAddress();
                if (bankId != null && bankId.length() > 0) {
                    mandateCategories.add(bankId);
                } else {
                    mandateCategories.add(null);
                }
                String vaAdd = requests2.get(i).getEmergencyContact();
                if (vaAdd != null && vaAdd.length() > 0) {
                    mandateBankNames.add(vaAdd);
                } else {
                    mandateBankNames.add(null);
                }
                String custRefNo = requests2.get(i).getPhotoUrl();
                if (custRefNo != null && custRefNo.length() > 0) {
                    mandateAccounts.add(custRefNo);
                } else {
                    mandateAccounts.add(null);
                }
                // getFaxNumber feeds both mandateNames and mandateCurrencies, so the two lists
                // always hold the same values.
                String turn = requests2.get(i).getFaxNumber();
                if (turn != null && turn.length() > 0) {
                    mandateCurrencies.add(turn);
                } else {
                    mandateCurrencies.add(null);
                }
                String seqNum = requests2.get(i).getManager();
                if (seqNum != null && seqNum.length() > 0) {
                    mandateCodes.add(seqNum);
                } else {
                    mandateCodes.add(null);
                }
                String custName = requests2.get(i).getMobile();
                if (custName != null && custName.length() > 0) {
                    mandateStatuses.add(custName);
                } else {
                    mandateStatuses.add(null);
                }
                String custMobNo = requests2.get(i).getPager();
                if (custMobNo != null && custMobNo.length() > 0) {
                    mandateRefs.add(custMobNo);
                } else {
                    mandateRefs.add(null);
                }
                String merchantTxnId = requests2.get(i).getReviewDate();
                if (merchantTxnId != null && merchantTxnId.length() > 0) {
                    mandateCreatedDates.add(merchantTxnId);
                } else {
                    mandateCreatedDates.add(null);
                }
                String orgtxnId = requests2.get(i).getOffice();
                if (orgtxnId != null && orgtxnId.length() > 0) {
                    mandateExpiryDates.add(orgtxnId);
                } else {
                    mandateExpiryDates.add(null);
                }
                // This local variable shadows the field txnOrgId, so the field is left unchanged
                // here.
                String txnOrgId = requests2.get(i).getBadgeNumber();
                if (txnOrgId != null && txnOrgId.length() > 0) {
                    mandateStatusCodes.add(txnOrgId);
                } else {
                    mandateStatusCodes.add(null);
                }
            }

            // The list was just created, so it is non-null, and its size equals the record count;
            // this fails only for an empty input, which handleResponse never passes.
            if (mandateAmounts != null && mandateAmounts.size() > 0) {
                // Only 14 of the 22 lists go to the adapter. Their order in this call must match
                // the order of the adapter's constructor parameters.
                MandateListAdapter mAdapter = new MandateListAdapter(getActivity(), mandateIds, mandateUmrns,
                        mandateAmounts, mandateFrequencyTypes, mandateDescriptions,
                        mandateEndDates, mandateTypes, mandateCategories, mandateBankNames,
                        mandateAccounts, mandateCurrencies, mandateCodes, mandateStatuses,
                        mandateStartDates);
                mandatesList.setAdapter(mAdapter);
            } else {
                FragmentActivity activity2 = getActivity();
                View view2 = getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity2, getString(R.string.err_msg_commm));
            }
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            AppUtils2.showTechErrorMenuDialog(getActivity());
        }
    }

    /**
     * Builds and posts the encrypted history request. Any exception is only logged, and no dialog
     * is shown because showLoading comes after the body is built.
     */
    private void requestMandateHistory() {
        try {
            JSONObject requestBody = new JSONObject();
            // The header supplies the MsgId read below. operationName is added before the header
            // is nested under UPI, so it ends up inside the encrypted payload.
            JSONObject objHeader = AppUtils2.buildRequestHeader(getActivity());
            objHeader.put("operationName", "MandateHistory");

            String startDate = "";
            String endDate = "";
            // toDate is read without a null check because filterByDates always sets it together
            // with fromDate. The slashes become dashes: dd/MM/yyyy is sent as dd-MM-yyyy.
            if (fromDate != null && fromDate.length() > 0) {
                startDate = fromDate.replace("/", "-");
                endDate = toDate.replace("/", "-");
            }

            requestBody = new JSONObject();
            // buildDeviceInfo is called with null here and with the activity below; both results
            // are merged before encryption.
            JSONObject reqMeta = AppUtils2.buildDeviceInfo(null);
            reqMeta.put("StartDate", startDate);
            reqMeta.put("EndDate", endDate);
            reqMeta.put("DeviceType", "Android");
            reqMeta.put("UPI", objHeader);

            reqMeta.toString();

            String transactionId = "";
            JSONObject requestData = new JSONObject();
            JSONObject reqData = new JSONObject();
            // MsgId is both the key input for encryption and the id handed to the response
            // listener. If it is absent, getString throws and no request is sent.
            transactionId = objHeader.getString("MsgId");
            JSONObject payload = AppUtils2.buildDeviceInfo(getActivity());
            payload.toString();
            JSONObject combined = new JSONObject();
            // Merge device info and request fields into one payload
            for (JSONObject j : new JSONObject[]{payload, reqMeta}) {
                // reqMeta is merged second, so its keys replace any same-named device-info keys.
                for (Iterator<String> keys = j.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    // For example, if both objects held DeviceType, combined keeps reqMeta's value
                    // "Android".
                    combined.put(k, j.get(k));
                }
            }
            combined.toString();

            // MetaData carries the merged payload encrypted with transactionId; MetaInfo carries
            // transactionId itself, passed through encryptRsaWithStoredCert.
            String encryptedData = CryptoUtil.encryptAesUnchecked(combined.toString(), transactionId);
            String encryptKey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), transactionId);

            requestData.put("MetaData", encryptedData);
            requestData.put("MetaInfo", encryptKey);
            requestData.put("DeviceType", "Android");
            requestData.put("operationName", "MandateHistory");
            reqData.put("req", requestData);

            reqMeta.toString();

            // The dialog is shown only once the request is ready; the response listener dismisses
            // it.
            showLoading();
            // The response listener gets transactionId, the same value used to encrypt the body,
            // and is built with role 0.
            MandateHistoryRequest request = new MandateHistoryRequest(reqData,
                    new MandateResponseListenerHistory(CompletedMandatesFragment.this, transactionId, 0),
                    new MandateListItemListener(CompletedMandatesFragment.this, 1));
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }
    }

    /**
     * Asks for the mandate status only when online and when the request header holds a non-empty
     * MobileNo; otherwise it shows a snackbar with the reason.
     */
    static void checkMobileAndFetchStatus(CompletedMandatesFragment fragment) {
        try {
            FragmentActivity activity5;
            View view;
            String msg;
            if (AppUtils2.isNetworkConnected(fragment.getActivity())) {
                // Stored on the fragment, although requestMandateStatus rebuilds the header before
                // using it.
                fragment.userInfo = AppUtils2.buildRequestHeader(fragment.getActivity());
                // has() is checked first because getString throws when the key is missing.
                if (fragment.userInfo.has("MobileNo") && fragment.userInfo.getString("MobileNo") != null && fragment.userInfo.getString("MobileNo").length() > 0) {
                    fragment.requestMandateStatus();
                    return;
                }
                activity5 = fragment.getActivity();
                view = fragment.getActivity().getWindow().getDecorView().getRootView();
                msg = fragment.getString(R.string.mobnummissing);
            } else {
                activity5 = fragment.getActivity();
                view = fragment.getActivity().getWindow().getDecorView().getRootView();
                msg = fragment.getString(R.string.internetnotavailable);
            }
            // Reached only on the offline and missing-MobileNo branches, because the success
            // branch returns.
            AppUtils2.showSnackbar(activity5, msg);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }
    }

    /**
     * Unlike the history request, only reqMeta is encrypted here, without merging device info. A
     * null txnOrgId leaves its key out, because org.json removes a key put with null.
     */
    private void requestMandateStatus() {
        try {
            JSONObject requestBody = new JSONObject();
            // Rebuilt here instead of reusing the header the caller already checked.
            userInfo = AppUtils2.buildRequestHeader(getActivity());
            userInfo.put("operationName", "MandateHistoryStatus");

            requestBody = new JSONObject();
            JSONObject reqMeta = AppUtils2.buildDeviceInfo(null);
            reqMeta.put("txn_orgTxnId", txnOrgId);
            reqMeta.put("DeviceType", "Android");
            reqMeta.put("UPI", userInfo);
            reqMeta.toString();

            String transactionId = "";
            JSONObject requestData = new JSONObject();
            JSONObject reqData = new JSONObject();
            // A missing MsgId throws here, before showLoading, so no dialog is left open.
            transactionId = userInfo.getString("MsgId");
            String encryptedData = CryptoUtil.encryptAesUnchecked(reqMeta.toString(), transactionId);
            String encryptKey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), transactionId);

            requestData.put("MetaData", encryptedData);
            requestData.put("MetaInfo", encryptKey);
            requestData.put("DeviceType", "Android");
            requestData.put("operationName", "MandateHistoryStatus");
            reqData.put("req", requestData);

            showLoading();
            // Role 1 on the response listener and role 2 on the error listener keep this request
            // apart from the history request, which uses 0 and 1.
            MandateStatusRequest request = new MandateStatusRequest(reqData,
                    new MandateResponseListenerHistory(CompletedMandatesFragment.this, transactionId, 1),
                    new MandateListItemListener(CompletedMandatesFragment.this, 2));
            RequestQueueManager.getInstance(getActivity()).addRequest(request);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
        }
    }

    /**
     * dateSetListener must be assigned before showing; it goes straight into the DatePickerDialog.
     * Selectable dates run from one year ago up to just before now.
     */
    public static final class DatePickerFragment extends DialogFragment {
        private int selectedYear, selectedMonth, selectedDay;
        DatePickerDialog.OnDateSetListener dateSetListener;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            selectedYear = c.get(c.YEAR);
            selectedMonth = c.get(c.MONTH);
            selectedDay = c.get(c.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, selectedYear, selectedMonth, selectedDay);
            // The maximum is one second before now, so today can still be picked and later days
            // cannot.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

            // The year is subtracted only after the initial day, month and year were read, so the
            // picker still opens on today.
            c.add(Calendar.YEAR, -1);
            long ret = c.getTime().getTime();
            // The minimum is the same moment one year earlier, because c was moved back by exactly
            // one year.
            datePickerDialog.getDatePicker().setMinDate(ret);
            datePickerDialog.setTitle("");

            return datePickerDialog;
        }
    }

    /**
     * All three strings must be dd/MM/yyyy. The checks run in order: non-ASCII text, future dates,
     * start after end, then a span of more than 30 days. Unparseable input throws and shows the
     * technical error dialog.
     */
    public final void filterByDates(String fromDate, String toDate, String todayDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls over: 32/01
            // parses as the first of February.
            Date startDate = sdf.parse(fromDate);
            Date endDate = sdf.parse(toDate);
            Date currentDate = sdf.parse(todayDate);

            // Parsing runs before these checks, so text that fails to parse goes straight to the
            // catch and never reaches them.
            boolean invalidStart = AppUtils2.containsNonAscii(fromDate);
            boolean invalidEnd = AppUtils2.containsNonAscii(toDate);

            if (invalidStart || invalidEnd) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.selectdatesagain));
            } else if (startDate != null && endDate != null) {
                // after is strict, so a date equal to today passes.
                if (startDate.after(currentDate) || endDate.after(currentDate)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.nofuturedates));
                } else if (startDate.before(endDate) || startDate.equals(endDate)) {
                    // daysBetween receives the original dd/MM/yyyy strings, not the parsed dates.
                    String daysDiff = AppUtils2.daysBetween(fromDate, toDate);
                    // A non-numeric result from daysBetween throws NumberFormatException, which
                    // the catch below handles.
                    int diff = Integer.parseInt(daysDiff);
                    // The bound is inclusive: a span of 30 is accepted and 31 is rejected.
                    if (diff <= 30) {
                        // The header is rebuilt here, before the dates are stored and the history
                        // request runs.
                        userInfo = AppUtils2.buildRequestHeader(getActivity());
                        // The dates are stored only after they pass validation, because
                        // requestMandateHistory reads these fields.
                        this.fromDate = fromDate;
                        this.toDate = toDate;
                        if (AppUtils2.isNetworkConnected(getActivity())) {
                            requestMandateHistory();
                        } else {
                            FragmentActivity activity = getActivity();
                            View view = getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable));
                        }
                        // The list is made visible even when offline; the return skips the hide
                        // below.
                        mandatesList.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.daysdifferror));
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.startvsenddate));
                }
            } else {
                return;
            }
            // Every validation error reaches this point, hiding the list so only errorText shows.
            mandatesList.setVisibility(View.GONE);
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            // This catch uses showTechErrorDialog, while the other catches in this class use
            // showTechErrorMenuDialog.
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void dismissLoading() {
        try {
            // The isShowing check lets repeated dismiss calls do nothing; any failure is logged
            // and reported.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            AppUtils2.showTechErrorMenuDialog(getActivity());
        }
    }

    /**
     * One dialog is created lazily and then reused; a second call while it is showing does
     * nothing.
     */
    final void showLoading() {
        try {
            // getActivity at the first call sets the context that the dialog keeps for later
            // reuse.
            if (loadingDialog == null)
                loadingDialog = WaitDialog.createDialog(getActivity());
            if (!loadingDialog.isShowing()) loadingDialog.show();
        } catch (Exception ex) {
            AppUtils2.logError(ex);
            AppUtils2.showTechErrorMenuDialog(getActivity());
        }
    }
}
