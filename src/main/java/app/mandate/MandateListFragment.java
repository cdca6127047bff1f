/*
 * Shows the user's mandates for a date range, defaulting to today, and lets them change the range
 * through a filter dialog. onCreateView wires the views and, when online, calls fetchMandates,
 * which builds an encrypted request and queues a MandateRequest. The static handleMandateResponse
 * and showNetworkError take the fragment as an argument, dismiss the wait dialog and then either
 * show the list or show errorText. populateList turns the records into index-aligned column lists
 * for MandateListAdapter and fills subTypeGroups, which findMpinLength later searches. fromDate
 * and toDate are the shared range read by fetchMandates and the filter dialog.
 */
package app.mandate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import app.billpay.MultiScreenResponseDispatcher;
import app.model.AccountDetails;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;


import org.json.JSONObject;

public final class MandateListFragment extends Fragment {

    /**
     * Parallel column lists holding one entry per record at the same index, with null where the
     * record's value is null or empty. populateList replaces every one of them with a fresh list
     * on each successful response.
     */
    ArrayList<String> textColumn1;
    ArrayList<String> textColumn2;
    ArrayList<String> textColumn3;
    ArrayList<String> textColumn4;
    ArrayList<String> textColumn5;
    ArrayList<String> textColumn6;
    ArrayList<String> textColumn7;
    ArrayList<String> textColumn8;
    ArrayList<String> textColumn9;
    ArrayList<String> textColumn10;
    ArrayList<String> textColumn11;
    ArrayList<String> textColumn12;
    ArrayList<String> textColumn13;
    ArrayList<String> textColumn14;
    ArrayList<String> textColumn15;
    ArrayList<String> textColumn16;
    ArrayList<String> textColumn17;
    ArrayList<String> textColumn18;
    ArrayList<String> textColumn19;
    ArrayList<String> textColumn20;
    ArrayList<String> textColumn21;
    ArrayList<String> textColumn22;
    ArrayList<String> textColumn23;
    ArrayList<String> textColumn24;
    ArrayList<String> textColumn25;
    ArrayList<String> textColumn26;
    ArrayList<String> textColumn27;
    ArrayList<String> textColumn28;
    ArrayList<String> textColumn29;
    ArrayList<String> textColumn30;
    ArrayList<String> textColumn31;
    ArrayList<String> textColumn32;
    ArrayList<String> textColumn33;
    ArrayList<String> textColumn34;
    ArrayList<String> textColumn35;
    ArrayList<String> textColumn36;

    /**
     * errorText and mandatesList are shown one at a time: each result path sets one to VISIBLE and
     * the other to GONE.
     */
    TextView errorText;

    /**
     * fromDate and toDate start as today's date. fetchMandates reads them in dd/MM/yyyy form and
     * sends them as dd-MM-yyyy.
     */
    String fromDate;

    String toDate;

    /**
     * Created lazily on the first fetch and then reused; the response handlers dismiss it only if
     * it is showing.
     */
    private WaitDialog loadingDialog;

    /**
     * Static, so it holds the last dialog built by any DatePickerFragment2 instance.
     */
    static DatePickerDialog datePickerDialog;

    FloatingActionButton filterFab;


    /**
     * Set by findMpinLength to the dLength paired with an MPIN subType. It keeps its previous
     * value when no MPIN entry is found.
     */
    String mpinLength;


    /**
     * One slot per record, in the same order as the column lists. A slot is null when the record's
     * level is 0; otherwise it is a list of maps, each with the keys "dLength" and "subType".
     */
    ArrayList<ArrayList<HashMap<String, String>>> subTypeGroups;
    View rootView = null;
    private RecyclerView mandatesList;

    /**
     * Static and replaced by each call to showFilterDialog, so it refers only to the most recently
     * built filter dialog.
     */
    public static Dialog filterDialog;

    /**
     * Dismisses the wait dialog, then decides between the list and an error. Only a response whose
     * first parsed entry has taskAssignee "MyMandateResponse" and userLocale "000" can show
     * records; every other case shows text in errorText and hides the list. userName is the
     * message text: it is shown for an empty successful result, and for a non-"000" result when it
     * is non-empty.
     */
    public static void handleMandateResponse(MandateListFragment mandateListFragment, String str, Object obj) {
        TextView textView;
        String str2;
        try {
            // A failure while dismissing is logged and reported with a dialog, but the response is
            // still processed afterwards.
            if (mandateListFragment.loadingDialog != null && mandateListFragment.loadingDialog.isShowing()) {
                mandateListFragment.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(mandateListFragment.getActivity());
        }
        // A null response object is handled like a network failure.
        if (obj != null) {
            new ArrayList();
            // The status fields come from the first ReportData, so this path expects at least one
            // parsed entry. get(0) on an empty list would throw IndexOutOfBoundsException. The
            // records themselves come from ResponseParser's static mandateDetails list, read after
            // the parse call.
            ArrayList<ReportData> parseMandateList = new ResponseParser().parseMandateList(obj.toString(), str);
            new ArrayList();
            ArrayList<EmployeeRecord> response = ResponseParser.mandateDetails;
            String taskAssignee = parseMandateList.get(0).getTaskAssignee();
            if (taskAssignee != null && taskAssignee.equalsIgnoreCase("MyMandateResponse")) {
                String userLocale = parseMandateList.get(0).getUserLocale();
                String userName = parseMandateList.get(0).getUserName();
                if (userLocale != null) {
                    // userLocale "000" with zero records still hides the list and shows userName
                    // in errorText, instead of showing an empty list.
                    if (userLocale.equalsIgnoreCase("000")) {
                        mandateListFragment.errorText.setVisibility(View.GONE);
                        mandateListFragment.mandatesList.setVisibility(View.VISIBLE);
                        if (response.size()<=0){
                            mandateListFragment.mandatesList.setVisibility(View.GONE);
                            mandateListFragment.errorText.setVisibility(View.VISIBLE);
                            mandateListFragment.errorText.setText(userName);
                            return;
                        }
                        mandateListFragment.populateList(response);
                        return;
                    } else if (userName != null && !userName.isEmpty()) {
                        mandateListFragment.errorText.setVisibility(View.VISIBLE);
                        textView = mandateListFragment.errorText;
                        str2 = userName;
                    } else {
                        mandateListFragment.errorText.setVisibility(View.VISIBLE);
                        textView = mandateListFragment.errorText;
                        str2 = AppUtils2.getNetworkErrorMessage(mandateListFragment.getActivity());
                    }
                } else {
                    mandateListFragment.errorText.setVisibility(View.VISIBLE);
                    textView = mandateListFragment.errorText;
                    str2 = AppUtils2.getNetworkErrorMessage(mandateListFragment.getActivity());
                }
            } else {
                mandateListFragment.errorText.setVisibility(View.VISIBLE);
                textView = mandateListFragment.errorText;
                str2 = AppUtils2.getNetworkErrorMessage(mandateListFragment.getActivity());
            }
        } else {
            mandateListFragment.errorText.setVisibility(View.VISIBLE);
            textView = mandateListFragment.errorText;
            str2 = AppUtils2.getNetworkErrorMessage(mandateListFragment.getActivity());
        }
        // Shared tail for the error branches: each one picks the text, and this sets it and hides
        // the list.
        textView.setText(str2);
        mandateListFragment.mandatesList.setVisibility(View.GONE);
    }

    /**
     * Same dismiss-and-report step as handleMandateResponse, followed by the generic network
     * message with the list hidden.
     */
    public static void showNetworkError(MandateListFragment mandateListFragment) {
        try {
            if (mandateListFragment.loadingDialog != null && mandateListFragment.loadingDialog.isShowing()) {
                mandateListFragment.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(mandateListFragment.getActivity());
        }
        mandateListFragment.errorText.setVisibility(View.VISIBLE);
        mandateListFragment.errorText.setText(AppUtils2.getNetworkErrorMessage(mandateListFragment.getActivity()));
        mandateListFragment.mandatesList.setVisibility(View.GONE);
    }

    /**
     * Builds a two-layer request body. The inner device-info object holds the dates, the device
     * type and the request header under "UPI". It is serialized and encrypted into MetaData, and
     * the outer object is wrapped as {"req": ...}. Any exception is only logged, so a failure
     * before the wait dialog is shown leaves the screen unchanged.
     */
    private void fetchMandates() {
        JSONObject jSONObject;
        JSONObject jSONObject2;
        try {
            new JSONObject();
            // The header object is also the source of MsgId, so it has to be built before the
            // encryption steps below.
            jSONObject = AppUtils2.buildRequestHeader(getActivity());
            jSONObject.put("operationName", "MyMandate");
            // reformatDate takes the input pattern, the value and the output pattern, so a
            // dd/MM/yyyy field becomes dd-MM-yyyy. A value in any other form would make the
            // reformat fail inside this try block.
            String reformatDate = AppUtils2.reformatDate("dd/MM/yyyy", this.fromDate, "dd-MM-yyyy");
            String reformatDate2 = AppUtils2.reformatDate("dd/MM/yyyy", this.toDate, "dd-MM-yyyy");
            new JSONObject();
            JSONObject buildDeviceInfo = AppUtils2.buildDeviceInfo(getActivity());
            buildDeviceInfo.put("StartDate", reformatDate.toUpperCase());
            buildDeviceInfo.put("EndDate", reformatDate2.toUpperCase());
            getActivity();
            buildDeviceInfo.put("DeviceType", "Android");

            // The header is nested before the payload is serialized for encryption, so it becomes
            // part of the encrypted MetaData and is not sent in the clear.
            buildDeviceInfo.put("UPI", jSONObject);
            buildDeviceInfo.toString();
            jSONObject2 = new JSONObject();
            JSONObject jSONObject3 = new JSONObject();
            // MsgId ties the parts together. It is the second argument to encryptAesUnchecked for
            // MetaData, it is passed through encryptRsaWithStoredCert for MetaInfo, and it is
            // handed to the response dispatcher.
            String string = jSONObject.getString("MsgId");
            jSONObject2.put("MetaData", CryptoUtil.encryptAesUnchecked(buildDeviceInfo.toString(), string));
            jSONObject2.put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(getActivity(), string));
            jSONObject2.put("DeviceType", "Android");


            jSONObject2.put("operationName", "MyMandate");
            jSONObject3.put("req", jSONObject2);
            try {
                // The dialog is shown before the request is queued, so the response handlers
                // always have a dialog to dismiss.
                if (this.loadingDialog == null) {
                    this.loadingDialog = WaitDialog.createDialog(getActivity());
                }
                if (!this.loadingDialog.isShowing()) {
                    this.loadingDialog.show();
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
                AppUtils2.showTechErrorDialog(getActivity());
            }

            // MultiScreenResponseDispatcher receives this fragment and the MsgId, and
            // InvoiceListBinder is passed as the request's error listener.
            MandateRequest mandateRequest = new MandateRequest(jSONObject3, new MultiScreenResponseDispatcher(18, this, string), new InvoiceListBinder(this));
            RequestQueueManager.getInstance(getActivity()).addRequest(mandateRequest);
        } catch (Exception e4) {
            AppUtils2.logError(e4);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without attaching to the parent; the fragment framework attaches
        // the returned root view.
        this.rootView = layoutInflater.inflate(R.layout.activatelist, viewGroup, false);

        FragmentActivity activity = getActivity();
        AppTypefaces appTypefaces = new AppTypefaces(activity);
        this.mandatesList = (RecyclerView) this.rootView.findViewById(R.id.mandates_list);
        this.errorText = (TextView) this.rootView.findViewById(R.id.error_text);
        // errorText starts hidden, so the first visible result comes from a response handler,
        // validateDates or the offline snackbar path.
        this.errorText.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.mandatesList.setLayoutManager(linearLayoutManager);
        this.filterFab = (FloatingActionButton) this.rootView.findViewById(R.id.filter_fab);
        this.errorText.setTypeface(appTypefaces.getRegularTypeface());
        setDefaultDates();
        // The filter button goes through SessionCheckClickListener, which gets this fragment.
        this.filterFab.setOnClickListener(new SessionCheckClickListener(this));
        RecyclerView recyclerView = this.mandatesList;
        FragmentActivity activity2 = getActivity();
        // Row taps are handled by ItemTouchHandler, which gets an InvoiceListBinder for this
        // fragment.
        recyclerView.addOnItemTouchListener(new ItemTouchHandler(activity2, new InvoiceListBinder(this)));
        setDefaultDates();
        // When offline at creation, only a snackbar appears: no request is made and the list stays
        // empty.
        if (AppUtils2.isNetworkConnected(getActivity())) {
            fetchMandates();
        } else {
            FragmentActivity activity3 = getActivity();
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity3, getString(R.string.internetnotavailable));
        }
        return this.rootView;
    }

    /**
     * Checks a start and end date typed as dd/MM/yyyy, then fetches if they pass. The checks run
     * in a fixed order: non-ASCII characters, then start after end, then a span over 30 days, then
     * network. Only the first failing check shows its message. fetchMandates reads the fromDate
     * and toDate fields, not these arguments, so the chosen dates must already be stored there for
     * the fetch to use them.
     */
    static void validateDates(MandateListFragment mandateListFragment, String str, String str2) {
        try {
            // A string that does not parse throws ParseException. The catch logs it and shows the
            // technical-error dialog instead of an inline message.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date parse = simpleDateFormat.parse(str);
            Date parse2 = simpleDateFormat.parse(str2);
            mandateListFragment.getActivity();
            boolean containsNonAscii = AppUtils2.containsNonAscii(str);
            mandateListFragment.getActivity();
            boolean containsNonAscii2 = AppUtils2.containsNonAscii(str2);
            if (containsNonAscii || containsNonAscii2) {
                mandateListFragment.errorText.setVisibility(View.VISIBLE);
                mandateListFragment.mandatesList.setVisibility(View.GONE);
                mandateListFragment.errorText.setText(mandateListFragment.getString(R.string.selectdatesagain));
            } else if (parse == null || parse2 == null) {
            } else {
                // Equal dates are accepted, so a single-day range such as today to today is valid.
                if (!parse.before(parse2) && !parse.equals(parse2)) {
                   mandateListFragment.errorText.setVisibility(View.VISIBLE);
                    mandateListFragment.mandatesList.setVisibility(View.GONE);
                    mandateListFragment.errorText.setText(mandateListFragment.getString(R.string.startvsenddate));
                } else if (Integer.parseInt(AppUtils2.daysBetween(str, str2)) > 30) {
                   mandateListFragment.errorText.setVisibility(View.VISIBLE);
                    mandateListFragment.mandatesList.setVisibility(View.GONE);
                    mandateListFragment.errorText.setText(mandateListFragment.getString(R.string.daysdifferror));
                } else if (AppUtils2.isNetworkConnected(mandateListFragment.getActivity())) {
                   mandateListFragment.fetchMandates();
                } else {

                    FragmentActivity activity2 = mandateListFragment.getActivity();
                    mandateListFragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity2, mandateListFragment.getString(R.string.internetnotavailable));
                }
            }
        } catch (Exception e) {
            AppUtils2.logError(e);

            AppUtils2.showTechErrorMenuDialog(mandateListFragment.getActivity());
        }
    }


    /**
     * Reads the credential group for record i and sets mpinLength to the dLength of its MPIN
     * entry. For example, the group [{subType=OTP, dLength=6}, {subType=MPIN, dLength=4}] gives
     * subtypes [OTP, MPIN] and lengths [6, 4]. indexOf returns 1, so mpinLength becomes "4".
     */
    static void findMpinLength(MandateListFragment mandateListFragment, int i) {
        new ArrayList();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        // i has to be a valid index into subTypeGroups, or get throws. A null group, from a record
        // with level 0, leaves mpinLength unchanged.
        ArrayList<HashMap<String, String>> arrayList3 = mandateListFragment.subTypeGroups.get(i);
        if (arrayList3 != null) {
            Iterator<HashMap<String, String>> it = arrayList3.iterator();
            while (it.hasNext()) {
                // The keys are matched ignoring case. Each map built by populateList has both
                // keys, so the two lists grow together and their indexes stay aligned whatever
                // order the map iterates in.
                for (Map.Entry<String, String> entry : it.next().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.equalsIgnoreCase("subType")) {
                        arrayList.add(entry.getValue());
                    }
                    if (key.equalsIgnoreCase("dLength")) {
                        arrayList2.add(entry.getValue());
                    }
                    arrayList.toString();
                    arrayList2.toString();
                }
            }
            // The value match is case-sensitive, and only the first MPIN entry counts when several
            // are present.
            int indexOf = arrayList.indexOf("MPIN");
            if (arrayList.contains("MPIN")) {
                mandateListFragment.mpinLength = (String) arrayList2.get(indexOf);
            }
        }
    }

    /**
     * Sets both ends of the range to today, giving a one-day default range.
     */
    private void setDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR. MONTH is zero-based, so
        // January arrives at formatDate as 0.
        int i = calendar.get(5);
        int i2 = calendar.get(2);
        int i3 = calendar.get(1);
        this.fromDate = AppUtils2.formatDate(i3, i2, i);
        this.toDate = AppUtils2.formatDate(i3, i2, i);
    }



    /**
     * Rebuilds every column list and subTypeGroups from the records, then installs a new adapter.
     * Any exception, such as a shorter mandateCredLists or a level larger than its credential
     * list, is logged and shows the technical-error menu dialog, and the previous adapter stays in
     * place.
     */
    private void populateList(ArrayList<EmployeeRecord> arrayList) {
        try {
            this.textColumn22 = new ArrayList<>();
            this.textColumn23 = new ArrayList<>();
            this.textColumn24 = new ArrayList<>();
            this.textColumn25 = new ArrayList<>();
            this.textColumn26 = new ArrayList<>();
            this.textColumn27 = new ArrayList<>();
            this.textColumn28 = new ArrayList<>();
            this.textColumn29 = new ArrayList<>();
            this.textColumn30 = new ArrayList<>();
            this.textColumn31 = new ArrayList<>();
            this.textColumn32 = new ArrayList<>();
            this.textColumn11 = new ArrayList<>();
            this.textColumn12 = new ArrayList<>();
            this.textColumn13 = new ArrayList<>();
            this.textColumn19 = new ArrayList<>();
            this.textColumn14 = new ArrayList<>();
            this.textColumn15 = new ArrayList<>();
            this.textColumn16 = new ArrayList<>();
            this.textColumn17 = new ArrayList<>();
            this.textColumn18 = new ArrayList<>();
            this.textColumn20 = new ArrayList<>();
            this.textColumn21 = new ArrayList<>();
            this.textColumn33 = new ArrayList<>();
            this.textColumn34 = new ArrayList<>();
            this.textColumn35 = new ArrayList<>();

            this.textColumn7 = new ArrayList<>();
            this.textColumn8 = new ArrayList<>();
            this.textColumn9 = new ArrayList<>();
            this.textColumn3 = new ArrayList<>();
            this.textColumn2 = new ArrayList<>();
            this.textColumn4 = new ArrayList<>();
            this.textColumn5 = new ArrayList<>();
            this.textColumn36 = new ArrayList<>();
            this.textColumn1 = new ArrayList<>();
            this.textColumn6 = new ArrayList<>();

            this.textColumn10 = new ArrayList<>();
            // mandateCredLists is read by the same index as the records, so it must have at least
            // as many entries as there are records.
            final ArrayList<ArrayList<AccountDetails>> arrayList2 = ResponseParser.mandateCredLists;
            new ArrayList<ArrayList<HashMap<String, String>>>();
            this.subTypeGroups = new ArrayList<ArrayList<HashMap<String, String>>>();
            int size = arrayList2.size();
            int size2 = arrayList.size();
            for (int index = 0; index < arrayList.size(); index++) {
                ArrayList<AccountDetails> arrayList3 = arrayList2.get(index);
                // level is how many credential entries to copy for this record. Zero copies none
                // and stores a null slot, which keeps subTypeGroups aligned with the records.
                int level = arrayList.get(index).getLevel();
                if (level != 0) {
                    ArrayList<HashMap<String, String>> groupEntries = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < level; i++) {
                        HashMap<String, String> hashMap2 = new HashMap<>();
                        hashMap2.put("dLength", arrayList3.get(i).getBillingNotes());
                        hashMap2.put("subType", arrayList3.get(i).getSignatureName());
                        groupEntries.add(hashMap2);
                    }
                    this.subTypeGroups.add(groupEntries);
                } else {
                    this.subTypeGroups.add(null);
                }
                // Every getter below follows the same rule: null or empty stores null, so each
                // column gets exactly one entry per record and every list stays the same length.
                String supervisor = arrayList.get(index).getSupervisor();
                if (supervisor == null || supervisor.length() <= 0) {
                    this.textColumn2.add(null);
                } else {
                    this.textColumn2.add(supervisor);
                }
                String team = arrayList.get(index).getTeam();
                if (team == null || team.length() <= 0) {
                    this.textColumn3.add(null);
                } else {
                    this.textColumn3.add(team);
                }
                String extension = arrayList.get(index).getExtension();
                if (extension == null || extension.length() <= 0) {
                    this.textColumn4.add(null);
                } else {
                    this.textColumn4.add(extension);
                }
                String rating = arrayList.get(index).getRating();
                if (rating == null || rating.length() <= 0) {
                    this.textColumn36.add(null);
                } else {
                    this.textColumn36.add(rating);
                }
                String union = arrayList.get(index).getUnion();
                if (union == null || union.length() <= 0) {
                    this.textColumn1.add(null);
                } else {
                    this.textColumn1.add(union);
                }
                String workLocation = arrayList.get(index).getWorkLocation();
                if (workLocation == null || workLocation.length() <= 0) {
                    this.textColumn5.add(null);
                } else {
                    this.textColumn5.add(workLocation);
                }
                String skills = arrayList.get(index).getSkills();
                if (skills == null || skills.length() <= 0) {
                    this.textColumn6.add(null);
                } else {
                    this.textColumn6.add(skills);
                }
                String certifications = arrayList.get(index).getCertifications();
                if (certifications == null || certifications.length() <= 0) {
                    this.textColumn11.add(null);
                } else {
                    this.textColumn11.add(certifications);
                }
                String trainingStatus = arrayList.get(index).getTrainingStatus();
                if (trainingStatus == null || trainingStatus.length() <= 0) {
                    this.textColumn12.add(null);
                } else {
                    this.textColumn12.add(trainingStatus);
                }
                String contractType = arrayList.get(index).getContractType();
                if (contractType == null || contractType.length() <= 0) {
                    this.textColumn13.add(null);
                } else {
                    this.textColumn13.add(contractType);
                }
                String taxCode = arrayList.get(index).getTaxCode();
                if (taxCode == null || taxCode.length() <= 0) {
                    this.textColumn19.add(null);
                } else {
                    this.textColumn19.add(taxCode);
                }
                String projectCode = arrayList.get(index).getProjectCode();
                if (projectCode == null || projectCode.length() <= 0) {
                    this.textColumn14.add(null);
                } else {
                    this.textColumn14.add(projectCode);
                }
                String notes = arrayList.get(index).getNotes();
                if (notes == null || notes.length() <= 0) {
                    this.textColumn15.add(null);
                } else {
                    this.textColumn15.add(notes);
                }
                String bonus = arrayList.get(index).getBonus();
                if (bonus == null || bonus.length() <= 0) {
                    this.textColumn20.add(null);
                } else {
                    this.textColumn20.add(bonus);
                }
                String salary = arrayList.get(index).getSalary();
                if (salary == null || salary.length() <= 0) {
                    this.textColumn21.add(null);
                } else {
                    this.textColumn21.add(salary);
                }
                String alias = arrayList.get(index).getAlias();
                if (alias == null || alias.length() <= 0) {
                    this.textColumn16.add(null);
                } else {
                    this.textColumn16.add(alias);
                }
                String status = arrayList.get(index).getStatus();
                if (status == null || status.length() <= 0) {
                    this.textColumn17.add(null);
                } else {
                    this.textColumn17.add(status);
                }
                String department = arrayList.get(index).getDepartment();
                if (department == null || department.length() <= 0) {
                    this.textColumn18.add(null);
                } else {
                    this.textColumn18.add(department);
                }
                String givenName = arrayList.get(index).getGivenName();
                if (givenName == null || givenName.length() <= 0) {
                    this.textColumn22.add(null);
                } else {
                    this.textColumn22.add(givenName);
                }
                String costCenter = arrayList.get(index).getCostCenter();
                if (costCenter == null || costCenter.length() <= 0) {
                    this.textColumn23.add(null);
                } else {
                    this.textColumn23.add(costCenter);
                }
                String hireDate = arrayList.get(index).getHireDate();
                if (hireDate == null || hireDate.length() <= 0) {
                    this.textColumn24.add(null);
                } else {
                    this.textColumn24.add(hireDate);
                }
                String payGrade = arrayList.get(index).getPayGrade();
                if (payGrade == null || payGrade.length() <= 0) {
                    this.textColumn25.add(null);
                } else {
                    this.textColumn25.add(payGrade);
                }
                String vacationDays = arrayList.get(index).getVacationDays();
                if (vacationDays == null || vacationDays.length() <= 0) {
                    this.textColumn27.add(null);
                } else {
                    this.textColumn27.add(vacationDays);
                }
                String insuranceId = arrayList.get(index).getInsuranceId();
                if (insuranceId == null || insuranceId.length() <= 0) {
                    this.textColumn26.add(null);
                } else {
                    this.textColumn26.add(insuranceId);
                }
                String middleInitial = arrayList.get(index).getMiddleInitial();
                if (middleInitial == null || middleInitial.length() <= 0) {
                    this.textColumn28.add(null);
                } else {
                    this.textColumn28.add(middleInitial);
                }
                String sickDays = arrayList.get(index).getSickDays();
                if (sickDays == null || sickDays.length() <= 0) {
                    this.textColumn29.add(null);
                } else {
                    this.textColumn29.add(sickDays);
                }
                String surname = arrayList.get(index).getSurname();
                if (surname == null || surname.length() <= 0) {
                    this.textColumn30.add(null);
                } else {
                    this.textColumn30.add(surname);
                }
                String benefitsPlan = arrayList.get(index).getBenefitsPlan();
                if (benefitsPlan == null || benefitsPlan.length() <= 0) {
                    this.textColumn31.add(null);
                } else {
                    this.textColumn31.add(benefitsPlan);
                }
                String pensionPlan = arrayList.get(index).getPensionPlan();
                if (pensionPlan == null || pensionPlan.length() <= 0) {
                    this.textColumn32.add(null);
                } else {
                    this.textColumn32.add(pensionPlan);
                }
                String faxNumber = arrayList.get(index).getFaxNumber();
                if (faxNumber == null || faxNumber.length() <= 0) {
                    this.textColumn33.add(null);
                } else {
                    this.textColumn33.add(faxNumber);
                }
                String manager = arrayList.get(index).getManager();
                if (manager == null || manager.length() <= 0) {
                    this.textColumn34.add(null);
                } else {
                    this.textColumn34.add(manager);
                }
                String mobile = arrayList.get(index).getMobile();
                if (mobile == null || mobile.length() <= 0) {
                    this.textColumn35.add(null);
                } else {
                    this.textColumn35.add(mobile);
                }
                String reviewDate = arrayList.get(index).getReviewDate();
                if (reviewDate == null || reviewDate.length() <= 0) {
                    this.textColumn7.add(null);
                } else {
                    this.textColumn7.add(reviewDate);
                }
                String office = arrayList.get(index).getOffice();
                if (office == null || office.length() <= 0) {
                    this.textColumn8.add(null);
                } else {
                    this.textColumn8.add(office);
                }
                String badgeNumber = arrayList.get(index).getBadgeNumber();
                if (badgeNumber == null || badgeNumber.length() <= 0) {
                    this.textColumn9.add(null);
                } else {
                    this.textColumn9.add(badgeNumber);
                }
                String workEmail = arrayList.get(index).getWorkEmail();
                if (workEmail == null || workEmail.length() <= 0) {
                    this.textColumn10.add(null);
                } else {
                    this.textColumn10.add(workEmail);
                }
            }
            // The adapter takes fourteen positional slots. Only nine of the column lists are
            // passed, in the adapter's own order (for example payGrade, insuranceId and then
            // hireDate), and the other five slots get null.
            MandateListAdapter mandateListAdapter = new MandateListAdapter(getActivity(), this.textColumn22, this.textColumn23, this.textColumn25, this.textColumn26, this.textColumn24, null, this.textColumn10, null, null, null, this.textColumn33, this.textColumn34, this.textColumn35, null);
            this.mandatesList.setAdapter(mandateListAdapter);
        } catch (Exception e) {
            AppUtils2.logError(e);

            AppUtils2.showTechErrorMenuDialog(getActivity());
        }
    }

    /**
     * Builds a fresh dialog on each call with the start and end fields prefilled from fromDate and
     * toDate. Tapping a field opens a picker listener tied to that field. Apply hands both fields
     * to DateRangeConfirmListener, and Cancel uses DismissClickListener.
     */
    static void showFilterDialog(final MandateListFragment mandateListFragment) {

        // Assigning the static field replaces any earlier dialog reference, so other code that
        // uses filterDialog acts on this one.
        filterDialog = new Dialog(mandateListFragment.getActivity());
        AppTypefaces appTypefaces = new AppTypefaces(mandateListFragment.getActivity());
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.txns_filter_dialog);
        filterDialog.setTitle("Alert!");
        // The dialog cannot be cancelled, so back presses and outside taps do not close it; it
        // closes through its buttons.
        filterDialog.setCancelable(false);
        ((LinearLayout) filterDialog.findViewById(R.id.category_lay)).setVisibility(View.GONE);
        Button button = (Button) filterDialog.findViewById(R.id.apply);
        Button button2 = (Button) filterDialog.findViewById(R.id.cancel);
        EditText editText = (EditText) filterDialog.findViewById(R.id.edittxt_input_fromdate);
        EditText editText2 = (EditText) filterDialog.findViewById(R.id.edittxt_input_todate);
        editText.setText(mandateListFragment.fromDate);
        editText2.setText(mandateListFragment.toDate);
        button.setTypeface(appTypefaces.getRegularTypeface());
        button2.setTypeface(appTypefaces.getRegularTypeface());

        editText.setOnClickListener(new StartDatePickerListener(mandateListFragment,editText));
        editText2.setOnClickListener(new EndDatePickerListener(mandateListFragment, editText2));

        button.setOnClickListener(new DateRangeConfirmListener(mandateListFragment, editText, editText2));
        button2.setOnClickListener(new DismissClickListener());
        filterDialog.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Date picker that opens on today's date and will not go past the current moment.
     * dateSetListener is read when the dialog is built, so it must be assigned before the fragment
     * is shown.
     */
    public static final class DatePickerFragment2 extends DialogFragment {
        DatePickerDialog.OnDateSetListener dateSetListener;
        private int day;
        private int month;
        private int year;

        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            Calendar instance = Calendar.getInstance();
            this.year = instance.get(Calendar.YEAR);
            this.month = instance.get(Calendar.MONTH);
            this.day = instance.get(Calendar.DAY_OF_MONTH);

            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            // The dialog is also stored in the outer class's static datePickerDialog, replacing
            // any earlier one.
            datePickerDialog = new DatePickerDialog(activity, this.dateSetListener, this.year, this.month, this.day);
            // The maximum is one second before the current time, which rules out choosing any
            // future date.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
            return datePickerDialog;
        }
    }
}
