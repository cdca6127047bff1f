/*
 * Lists the user's UPI virtual addresses and runs the actions on them: setting a default or
 * primary address, offering reactivation, deleting, and building a payment QR. loadVpas builds a
 * header with AppUtils2.buildRequestHeader, sendManageRequest posts it, and handleManageResponse
 * fills vpaList and the adapter. Choosing a row stores its address in vpaAddress, and the menu or
 * confirm dialogs then lead to sendMakeDefaultRequest, sendUpdateRequest or sendRemoveRequest.
 * Each of the four senders nests requestData in the same req envelope, shows the shared progress
 * dialog and passes its captured MsgId on to the reply handling, which then reloads the list or
 * reports through a snackbar or dialog. State shared between these steps lives in requestData,
 * vpaAddress, forceDelete and the static currentDialog, and the user actions check and refresh a
 * session timestamp before doing anything.
 */
package app.login;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.controller.ClickDispatcher;
import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import app.billpay.ItemTouchHandler;
import app.billpay.MultiActionClickListener;
import app.billpay.ManageVpaListAdapter;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PopupMenu.OnMenuItemClickListener so showVpaMenu can pass itself to the popup, and
 * ManageVpaListAdapter.VpaListener so onCreateView can register it through the adapter's static
 * setListener.
 */
public final class ManageVpaFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, ManageVpaListAdapter.VpaListener {
    /**
     * Static, so it outlives any one fragment instance; it holds whichever dialog was opened last
     * (QR, reactivate or confirm), and onSetDefaultConfirmed and onPause dismiss through it.
     */
    public static Dialog currentDialog;
    View headerView;
    /**
     * Rows of the last successful ManageVirAddr reply, read here for VirAddr, VirAddrStatus,
     * DefaultFlag and AccountNo; null before the first load and again after onDestroyView.
     */
    private JSONArray vpaList;
    RecyclerView recyclerView;
    ImageView backIcon, notificationIcon, settingsIcon;
    TextView titleView;
    /**
     * forceDelete is the ForceDelete value sendRemoveRequest sends: N whenever a delete is
     * started, Y after a 163 reply. accountNo is the AccountNo of the row last given to
     * setPrimary.
     */
    String forceDelete, accountNo;
    /**
     * vpaAddress is the address the current action targets, set from the chosen row before any
     * menu item or dialog acts on it; payeeName, vpaLimit and vpaCount come from the ManageVirAddr
     * reply, and flow from the fragment arguments.
     */
    private String vpaAddress, payeeName, vpaLimit, vpaCount, flow;
    /**
     * Header from AppUtils2.buildRequestHeader, which must carry MsgId and MobileNo; each sender
     * adds operationName and nests it under UPI. loadVpas, the set-default menu item and
     * onSetDefaultConfirmed rebuild it before sending, and sendUpdateRequest and onDestroyView set
     * it to null.
     */
    JSONObject requestData = new JSONObject();
    FragmentActivity hostActivity;
    RelativeLayout parentLayout;
    /**
     * Created on first use and then reused by every request this fragment sends.
     */
    private WaitDialog progressDialog;
    TextInputLayout errorLayout;
    TextView errorText;
    FloatingActionButton addFab;

    public ManageVpaFragment() {
        ArrayList<ReportData> vpaArray = new ArrayList<>();
    }

    /**
     * Binds the header icons, list, error panel and add button, registers this fragment with the
     * adapter, and starts the first fetch before returning the view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lay_create_vpa, container, false);
        FragmentActivity context = getActivity();
        AppTypefaces typefaces = new AppTypefaces(context);
        headerView = rootView.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        notificationIcon = headerView.findViewById(R.id.imageView_notification);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        titleView = headerView.findViewById(R.id.textView_pagetitle);
        titleView.setText(getResources().getString(R.string.managevpa_title));
        titleView.setTypeface(typefaces.getSecondaryTypeface());
        recyclerView = rootView.findViewById(R.id.bankacc_list);
        errorLayout = rootView.findViewById(R.id.error_lay);
        errorText = rootView.findViewById(R.id.error_text);
        parentLayout = rootView.findViewById(R.id.create_parent);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        errorLayout.setVisibility(View.GONE);
        addFab = rootView.findViewById(R.id.fab);
        addFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        // Stamps the current time, so the isTimestampStale5Min checks in the user actions count
        // from when this screen was opened.
        AppUtils2.saveCurrentTimestamp(getActivity());
        hostActivity = getActivity();
        Bundle args = getArguments();
        // getArguments() must not be null: the fragment has to be created with an arguments Bundle
        // or this line throws; flow stays null when the bundle has no flow entry.
        if (args.getString("flow") != null) {
            flow = getArguments().getString("flow");
        }
        ManageVpaListAdapter.setListener(this);
        // The fetch runs on every view creation, so coming back from the back stack loads the list
        // again.
        loadVpas();
        parentLayout.setOnClickListener(new EmptyClickListener());
        backIcon.setOnClickListener(new BackToHomeClickListener(this));
        notificationIcon.setOnClickListener(new PaymentScreenNavClickListener(this));
        settingsIcon.setOnClickListener(new SettingsNavClickListener(this));
        addFab.setOnClickListener(new RegisteredAccountsListener(this));
        recyclerView.addOnItemTouchListener(new ItemTouchHandler(getActivity(), new VpaRowTapListener(this)));
        return rootView;
    }

    /**
     * Fetches the address list; used at view creation and after a successful default change or
     * delete. It sends only when the device is online and the header has a MobileNo key, otherwise
     * it shows a snackbar. Any exception, including a missing MsgId in sendManageRequest, is
     * logged and swallowed, so the screen simply stays as it was.
     */
    void loadVpas() {
        try {
            requestData = new JSONObject();
            requestData = AppUtils2.buildRequestHeader(getActivity());
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            if (AppUtils2.isNetworkConnected(activity)) {
                if (requestData.has("MobileNo") && requestData.get("MobileNo") != null) {
                    sendManageRequest();
                } else {
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                }
            } else {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Builds the envelope all four senders share: the header gets operationName and is nested as
     * UPI inside the device info, that object is wrapped as req, MetaData carries
     * encryptAesUnchecked of that JSON text with MsgId, and MetaInfo carries
     * encryptRsaWithStoredCert of MsgId. Only DeviceType and operationName are added beside them
     * as plain fields, and the result is wrapped as req once more.
     */
    private void sendManageRequest() throws JSONException {
        requestData.put("operationName", "ManageVirAddr");
        JSONObject requestBody = new JSONObject();
        JSONObject deviceInfoFields = AppUtils2.buildDeviceInfo(hostActivity);
        deviceInfoFields.put("UPI", requestData);
        requestBody.put("req", deviceInfoFields);
        requestBody.toString();
        JSONObject jsonObject = new JSONObject();
        JSONObject postJson = new JSONObject();
        // MsgId is copied into a final local because the callbacks run later, after requestData
        // may have been rebuilt or nulled; the value used in MetaData and MetaInfo is the one
        // handed to the parser.
        final String msgId = requestData.getString("MsgId");
        String encryptedData = AppUtils2.encryptAesUnchecked(requestBody.toString(), msgId);
        String encryptedLogin = AppUtils2.encryptRsaWithStoredCert(getActivity(), msgId);
        jsonObject.put("MetaData", encryptedData);
        jsonObject.put("MetaInfo", encryptedLogin);
        jsonObject.put("DeviceType", "Android");
        jsonObject.put("operationName", "ManageVirAddr");
        postJson.put("req", jsonObject);
        // The progress dialog is shown only after all the JSON building, so a failure above never
        // leaves it open.
        showProgress();
        ManageVpaRequest commonJsonReqManageVpa = new ManageVpaRequest(postJson,
                response -> {
                    // Both callbacks dismiss the progress dialog first; any exception from
                    // handleManageResponse, such as an empty parse result or a non-numeric limit,
                    // is logged here and leaves the screen unchanged.
                    dismissProgress();
                    X509TrustManager trustManager = AppUtils2.trustManager;
                    try {
                        handleManageResponse(this, response, msgId);
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                },
                error -> {
                    dismissProgress();
                    // A transport failure replaces the list with the error panel and the network
                    // error text.
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(AppUtils2.getNetworkErrorMessage(getActivity()));
                    recyclerView.setVisibility(View.GONE);
                });
        RequestQueueManager.getInstance(getActivity()).addRequest(commonJsonReqManageVpa);
    }

    /**
     * A reply counts only when the parser returns a list whose first entry has the task name
     * ManageVirAddrResponse, in any case; a null response, a null list or another name falls
     * through to the generic network error at the end. An empty list throws on get(0), which the
     * caller's catch logs.
     */
    static void handleManageResponse(ManageVpaFragment fragment, Object response, String msgId) {
        if (response != null) {
            ArrayList<ReportData> vpaArray = new ArrayList<>();
            String jsonString = response.toString();
            ArrayList<ReportData> parsedVpaArray = ResponseParser.parseVirAddrList(jsonString, msgId);
            if (parsedVpaArray != null && parsedVpaArray.get(0).getTaskAssignee() != null && parsedVpaArray.get(0).getTaskAssignee().equalsIgnoreCase("ManageVirAddrResponse")) {
                vpaArray = parsedVpaArray;
                // Entries are processed in order and each one overwrites payeeName, vpaLimit,
                // vpaCount and the visible state, so with several entries the last one decides
                // what the user sees.
                for (int i = 0; i < vpaArray.size(); i++) {
                    String responseCode = vpaArray.get(i).getUserLocale();
                    String responseMessage = vpaArray.get(i).getUserName();
                    fragment.payeeName = vpaArray.get(i).getMetricUnit();
                    fragment.vpaLimit = vpaArray.get(i).getChartAxis();
                    fragment.vpaCount = vpaArray.get(i).getFormulaResult();
                    // A null or empty payee name is not saved.
                    if (fragment.payeeName != null && fragment.payeeName.length() > 0) {
                        AppUtils2.savePayeeName(fragment.getActivity(), fragment.payeeName);
                    }
                    // The add button shows only while the count is below the limit: count 2 with
                    // limit 3 shows it, 3 with 3 hides it. If either value is missing the button
                    // keeps its visibility, and a non-numeric value throws NumberFormatException,
                    // caught by the caller.
                    if (fragment.vpaLimit != null && fragment.vpaCount != null) {
                        if (Integer.parseInt(fragment.vpaCount) < Integer.parseInt(fragment.vpaLimit)) {
                            fragment.addFab.setVisibility(View.VISIBLE);
                        } else {
                            fragment.addFab.setVisibility(View.GONE);
                        }
                    }
                    if (responseCode != null) {
                        // 000 is the success code; the adapter is built from the static
                        // ResponseParser.virAddrList rather than from the parsed entries, so
                        // vpaList holds whatever that field contains at this point.
                        if (responseCode.equalsIgnoreCase("000")) {
                            fragment.errorLayout.setVisibility(View.GONE);
                            fragment.recyclerView.setVisibility(View.VISIBLE);
                            fragment.vpaList = new JSONArray();
                            fragment.vpaList = ResponseParser.virAddrList;
                            ManageVpaListAdapter adapter = new ManageVpaListAdapter(fragment.getActivity(), fragment.vpaList);
                            fragment.recyclerView.setAdapter(adapter);
                        } else if (responseMessage != null && !responseMessage.isEmpty()) {
                            fragment.errorLayout.setVisibility(View.VISIBLE);
                            fragment.errorText.setText(responseMessage);
                            fragment.recyclerView.setVisibility(View.GONE);
                        } else {
                            fragment.errorLayout.setVisibility(View.VISIBLE);
                            fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                            fragment.recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        fragment.errorLayout.setVisibility(View.VISIBLE);
                        fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                        fragment.recyclerView.setVisibility(View.GONE);
                    }
                }
                // Returning here skips the generic error below, which is reached only when the
                // reply was not recognised.
                return;
            }
        }
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.errorText.setText(AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
        fragment.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Creates the dialog once and shows it only when hidden, so overlapping requests share one
     * dialog and the first reply that dismisses it closes it for all.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(hostActivity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every callback may call it
     * unconditionally.
     */
    final void dismissProgress() {
        if ((progressDialog != null && progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles the popup items added by showVpaMenu, acting on the address in vpaAddress. Each item
     * first checks the session stamp: when it is stale, showErrorAndLogin gets the timeout text;
     * otherwise the stamp is refreshed so the window restarts from now. Returns true for the four
     * known ids and false for anything else.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.setdefault:
                if (AppUtils2.isTimestampStale5Min(getActivity())) {
                    AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                    FragmentActivity currentActivity = getActivity();
                    Objects.requireNonNull(currentActivity);
                    if (AppUtils2.isNetworkConnected(currentActivity)) {
                        // The header is rebuilt for this request, and MobileNo must be present and
                        // non-empty before the default change is sent for vpaAddress.
                        requestData = new JSONObject();
                        requestData = AppUtils2.buildRequestHeader(getActivity());
                        try {
                            if (requestData.has("MobileNo") && requestData.getString("MobileNo") != null && requestData.getString("MobileNo").length() > 0) {
                                sendMakeDefaultRequest();
                            } else {
                                getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                            }
                        } catch (Exception e) {
                            AppUtils2.logError(e);
                        }
                    } else {
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                    }
                }
                return true;
            case R.id.generateqr:
                if (AppUtils2.isTimestampStale5Min(getActivity())) {
                    AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                    String mobno = "upi://pay?pa=" + vpaAddress + "&pn=" + payeeName;
                    mobno = mobno.replaceAll(" ", "%20");
                    FragmentActivity activity = getActivity();
                    String qrVpaAddress = vpaAddress;
                    String qrPayeeName = payeeName;
                    // The same dialog is stored in both currentDialog and AppUtils2.dialog, so
                    // either static reference reaches it.
                    currentDialog = AppUtils2.dialog = new Dialog(activity);
                    currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = currentDialog.getWindow();
                    Objects.requireNonNull(window);
                    // FLAG_SECURE keeps this window out of screenshots and screen recordings, and
                    // the non-cancelable dialog cannot be closed with Back or an outside tap, only
                    // through its buttons.
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    currentDialog.setContentView(R.layout.qr_input_details);
                    currentDialog.setCancelable(false);
                    AppTypefaces qrTypefaces = new AppTypefaces(activity);
                    EditText amountInput = currentDialog.findViewById(R.id.editText_qr_input_amount);
                    EditText remarksInput = currentDialog.findViewById(R.id.editText_qr_input_remarks);
                    EditText minAmountInput = currentDialog.findViewById(R.id.editText_qr_input_minamount);
                    amountInput.setTypeface(qrTypefaces.getRegularTypeface());
                    remarksInput.setTypeface(qrTypefaces.getRegularTypeface());
                    minAmountInput.setTypeface(qrTypefaces.getRegularTypeface());
                    Button yesButton = currentDialog.findViewById(R.id.button_yes);
                    Button noButton = currentDialog.findViewById(R.id.button_no);
                    yesButton.setTypeface(qrTypefaces.getRegularTypeface());
                    noButton.setTypeface(qrTypefaces.getRegularTypeface());
                    // Yes receives the amount, remarks and minimum-amount fields together with the
                    // URI and the payee details; No gets a ContextDismissClickListener bound to
                    // the activity.
                    yesButton.setOnClickListener(new app.util.QrAmountClickListener(activity, amountInput, remarksInput, minAmountInput, mobno, qrVpaAddress, qrPayeeName));
                    noButton.setOnClickListener(new ContextDismissClickListener(activity));
                    currentDialog.show();
                }
                return true;
            case R.id.reactivate:
                if (AppUtils2.isTimestampStale5Min(getActivity())) {
                    AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                    // The reactivation prompt is non-cancelable too, so it closes only through OK
                    // or Cancel; both listeners receive this fragment, and OK also gets the
                    // address as it stood when the item was chosen.
                    String finalVpaAddress = vpaAddress;
                    currentDialog = new Dialog(getActivity());
                    currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    currentDialog.setContentView(R.layout.custom_dialog_to_menu);
                    currentDialog.setCancelable(false);
                    AppTypefaces dialogTypefaces = new AppTypefaces(getActivity());
                    TextView descriptionView = currentDialog.findViewById(R.id.textView1_description);
                    descriptionView.setText(getString(R.string.areusurewanttoreactivate));
                    descriptionView.setTypeface(dialogTypefaces.getRegularTypeface());
                    Button okButton = currentDialog.findViewById(R.id.button_ok);
                    okButton.setTypeface(dialogTypefaces.getRegularTypeface());
                    okButton.setOnClickListener(new ClickDispatcher(2, this, finalVpaAddress));
                    Button cancelButton = currentDialog.findViewById(R.id.button_cancel);
                    cancelButton.setTypeface(dialogTypefaces.getRegularTypeface());
                    cancelButton.setOnClickListener(new MultiActionClickListener(this, 1));
                    currentDialog.show();
                }
                return true;
            case R.id.deleteupiid:
                if (AppUtils2.isTimestampStale5Min(getActivity())) {
                    AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                    // Every new delete starts with ForceDelete N; only a 163 reply in
                    // handleRemoveResponse switches it to Y.
                    forceDelete = "N";
                    String message = getString(R.string.deletevpatext);
                    FragmentActivity context = getActivity();
                    showConfirmDialog(context, message, vpaAddress, "delete");
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Row tap: remembers the tapped address and opens its action menu on the row's menu button;
     * the chosen item is handled by onMenuItemClick.
     */
    final void showVpaMenu(int position, View row) {
        // A list not yet loaded or cleared by onDestroyView, or a negative position, opens no
        // menu; a position past the end throws JSONException, which is only logged.
        if (vpaList == null || position < 0) return;
        try {
            JSONObject vpa = vpaList.getJSONObject(position);
            // The address is stored before the menu opens because onMenuItemClick reads this field
            // when an item is chosen; a row without VirAddr throws and shows no menu.
            vpaAddress = vpa.getString("VirAddr");
            View anchor = row.findViewById(R.id.menu_btn);
            // Anchors on the row's menu button when the layout has one, otherwise on the whole
            // row.
            PopupMenu popupMenu = new PopupMenu(hostActivity, anchor != null ? anchor : row);
            // Items follow two flags: active and not default gets set default, generate QR and
            // delete; active and default only generate QR; inactive and not default gets
            // reactivate and delete; inactive and default only reactivate. A missing flag counts
            // as not Y.
            if (vpa.optString("VirAddrStatus").equalsIgnoreCase("Y")) {
                if (!vpa.optString("DefaultFlag").equalsIgnoreCase("Y")) {
                    popupMenu.getMenu().add(0, R.id.setdefault, 0, R.string.setdefault);
                }
                popupMenu.getMenu().add(0, R.id.generateqr, 0, R.string.generateqr);
            } else {
                popupMenu.getMenu().add(0, R.id.reactivate, 0, R.string.reactivate);
            }
            if (!vpa.optString("DefaultFlag").equalsIgnoreCase("Y")) {
                popupMenu.getMenu().add(0, R.id.deleteupiid, 0, R.string.deleteupiid);
            }
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        } catch (JSONException e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Starts marking the row at position as primary: it records the row's address and AccountNo,
     * asks the user to link an account when AccountNo is empty, and opens the primary confirmation
     * only when DefaultFlag is N in any case and the session is fresh; a row flagged Y gets no
     * response.
     */
    public final void setPrimary(int position) {
        String flag = null;
        try {
            if (vpaList != null) {
                vpaAddress = vpaList.getJSONObject(position).getString("VirAddr");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing DefaultFlag throws before flag is set, so flag stays null and no
            // confirmation follows.
            flag = vpaList.getJSONObject(position).getString("DefaultFlag");
            accountNo = vpaList.getJSONObject(position).getString("AccountNo");
            if (vpaList.getJSONObject(position).getString("VirAddr").contains("@")) {
                String[] vpaPart = vpaList.getJSONObject(position).getString("VirAddr").split("@");
                vpaPart[0].equalsIgnoreCase(AppUtils2.getMobileNo(getContext()));
                Arrays.toString(vpaPart);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        X509TrustManager trustManager = AppUtils2.trustManager;
        if (TextUtils.isEmpty(accountNo)) {
            // The message is HTML with the address in bold between two string resources.
            AppUtils2.showHtmlErrorDialog(hostActivity, getString(R.string.acc_should_linked) + " " + "<b>" + vpaAddress + "</b> " + getString(R.string.to_set_primary));
        } else {
            if (flag != null && flag.length() > 0 && flag.equalsIgnoreCase("N")) {
                if (AppUtils2.isTimestampStale5Min(getActivity())) {
                    AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                    // The prompt is are_you_set, the address and as_primary joined by single
                    // spaces; the dialog is opened with the request type primary.
                    String message = getString(R.string.are_you_set) + " " + vpaAddress + " " + getString(R.string.as_primary);
                    String finalVpaAddress1 = vpaAddress;
                    FragmentActivity context = getActivity();
                    showConfirmDialog(context, message, finalVpaAddress1, "primary");
                }
            }
        }
    }

    /**
     * Opens the delete confirmation for the row at position, reading the address from the row
     * itself rather than from the menu selection; like the menu path it checks the session and
     * resets forceDelete to N first.
     */
    public final void deleteVpa(int position) {
        try {
            if (vpaList != null) {
                vpaAddress = vpaList.getJSONObject(position).getString("VirAddr");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(getActivity());
            forceDelete = "N";
            String deleteMsg = getString(R.string.deletevpatext);
            FragmentActivity context = getActivity();
            showConfirmDialog(context, deleteMsg, vpaAddress, "delete");
        }
    }

    /**
     * Sends MakeDefault for vpaAddress, with DefaultType VIR and VirAddr placed beside the nested
     * UPI header in the inner req and wrapped as in sendManageRequest. requestData must be rebuilt
     * first since MsgId is read from it; any failure is logged and nothing is sent, and as
     * showProgress follows the JSON building, no dialog is left open.
     */
    final void sendMakeDefaultRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            requestData.put("operationName", "MakeDefault");
            JSONObject requestBody = new JSONObject();
            JSONObject deviceInfoFields = AppUtils2.buildDeviceInfo(hostActivity);
            deviceInfoFields.put("DefaultType", "VIR");
            deviceInfoFields.put("VirAddr", vpaAddress);
            deviceInfoFields.put("UPI", requestData);
            jsonObject.put("req", deviceInfoFields);
            jsonObject.toString();
            JSONObject jsonObject1 = new JSONObject();
            JSONObject postJson = new JSONObject();
            final String msgId = requestData.getString("MsgId");
            String encryptedData = AppUtils2.encryptAesUnchecked(jsonObject.toString(), msgId);
            String encryptedLogin = AppUtils2.encryptRsaWithStoredCert(getActivity(), msgId);
            jsonObject1.put("MetaData", encryptedData);
            jsonObject1.put("MetaInfo", encryptedLogin);
            jsonObject1.put("DeviceType", "Android");
            jsonObject1.put("operationName", "MakeDefault");
            postJson.put("req", jsonObject1);
            showProgress();
            // Success and failure go to ResponseForwarder and CommErrorListener with the captured
            // MsgId; this method passes 0 to both, sendUpdateRequest passes 1.
            MakeDefaultVpaRequest jsonObjectrequestMakeDefault = new MakeDefaultVpaRequest(postJson,
                    new ResponseForwarder(this, msgId, 0),
                    new CommErrorListener(this, 0));
            RequestQueueManager.getInstance(getActivity()).addRequest(jsonObjectrequestMakeDefault);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Static entry for a MakeDefault reply: the progress dialog is closed before handling, and
     * anything the handler throws, such as on a null response, is logged instead of reaching
     * Volley's callback.
     */
    public static void safeMakeDefaultResponse(ManageVpaFragment fragment, Object response, String msgId) {
        fragment.dismissProgress();
        X509TrustManager trustManager = AppUtils2.trustManager;
        try {
            fragment.handleMakeDefaultResponse(response, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Same pattern for UpdateRegVirAddr replies: dismiss first, then handle, and log anything
     * thrown.
     */
    public static void safeUpdateResponse(ManageVpaFragment fragment, Object response, String msgId) {
        fragment.dismissProgress();
        X509TrustManager trustManager = AppUtils2.trustManager;
        try {
            fragment.handleUpdateResponse(response, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Accepts the reply only when the first parsed entry's task name is exactly
     * MakeDefaultResponse; unlike the other handlers this match is case-sensitive. A null list or
     * another name shows the generic communication error, while an empty list or a null response
     * throws into the wrapper's log.
     */
    private void handleMakeDefaultResponse(Object response, String msgId) {
        ArrayList<ReportData> vpaArray = new ArrayList<>();
        String jsonString = response.toString();
        ArrayList<ReportData> parsedVpaArray = ResponseParser.parseRegistration(jsonString, msgId);
        if (parsedVpaArray != null && parsedVpaArray.get(0).getTaskAssignee() != null && parsedVpaArray.get(0).getTaskAssignee().equals("MakeDefaultResponse")) {
            vpaArray = parsedVpaArray;
            if (vpaArray.size() > 0) {
                // Each entry is handled in turn, so two success entries would save and reload
                // twice.
                for (int index = 0; index < vpaArray.size(); index++) {
                    String responseCode = vpaArray.get(index).getUserLocale();
                    String responseMessage = vpaArray.get(index).getUserName();
                    if (responseCode != null) {
                        if (responseCode.equalsIgnoreCase("000")) {
                            // On 000 the new default is saved, the static address and account
                            // lists in ResponseParser are cleared, and the address list is fetched
                            // again so the rows reflect the new default.
                            AppUtils2.saveDefVirAddr(getActivity(), vpaAddress);
                            ResponseParser.virAddrList = null;
                            ResponseParser.accountArray = null;
                            if (AppUtils2.isNetworkConnected(getActivity())) {
                                loadVpas();
                            } else {
                                getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                            }
                        } else if (responseMessage != null && !responseMessage.isEmpty()) {
                            getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(getActivity(), responseMessage);
                        } else {
                            getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
                        }
                    } else {
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
                    }
                }
            }
        } else {
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
        }
    }

    /**
     * Static handler for a confirmed address; it dismisses currentDialog first, so that field must
     * hold a dialog when this is called. After the session check it sends UpdateRegVirAddr with
     * VirAddr as the request's own field, once the header is rebuilt and has MobileNo.
     */
    public static void onSetDefaultConfirmed(ManageVpaFragment fragment, String virAddr) {
        currentDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("VirAddr", virAddr);
                fragment.requestData = new JSONObject();
                fragment.requestData = AppUtils2.buildRequestHeader(fragment.getActivity());
                if (AppUtils2.isNetworkConnected(fragment.getActivity())) {
                    if (fragment.requestData.has("MobileNo") && fragment.requestData.get("MobileNo") != null) {
                        fragment.sendUpdateRequest(jsonObject);
                    } else {
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.mobnummissing));
                    }
                } else {
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));
                }
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }

    /**
     * Sends UpdateRegVirAddr: the caller's object gets the header under UPI, then device info and
     * that object are merged into one inner req. The object sent is jsonObject1, holding postJson
     * as req, which gives the same shape as the other senders.
     */
    private void sendUpdateRequest(JSONObject jsonObject) {
        try {
            requestData.put("operationName", "UpdateRegVirAddr");
            jsonObject.put("UPI", requestData);
            JSONObject combined = new JSONObject();
            JSONObject source1 = new JSONObject();
            source1 = AppUtils2.buildDeviceInfo(hostActivity);
            // device fields first, then the request's own fields
            for (JSONObject source : new JSONObject[]{source1, jsonObject}) {
                Iterator<String> iterator = source.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // put overwrites, so a key present in both ends with the request's value: a
                    // VirAddr in both is sent as the caller's.
                    combined.put(key, source.get(key));
                }
            }
            JSONObject requestBody = new JSONObject();
            requestBody.put("req", combined);
            requestBody.toString();
            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject postJson = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            // MsgId is read here, before requestData is cleared at the end of this method.
            final String msgId = requestData.getString("MsgId");
            String encryptedData = AppUtils2.encryptAesUnchecked(requestBody.toString(), msgId);
            String encryptedLogin = AppUtils2.encryptRsaWithStoredCert(getActivity(), msgId);
            postJson.put("MetaData", encryptedData);
            postJson.put("MetaInfo", encryptedLogin);
            postJson.put("DeviceType", "Android");
            postJson.put("operationName", "UpdateRegVirAddr");
            jsonObject1.put("req", postJson);
            showProgress();
            UpdateVpaRequest jsonObjectrequestUpdate = new UpdateVpaRequest(jsonObject1,
                    new ResponseForwarder(this, msgId, 1),
                    new CommErrorListener(this, 1));
            RequestQueueManager.getInstance(getActivity()).addRequest(jsonObjectrequestUpdate);
            // The header is cleared once the request is queued and stays null until
            // buildRequestHeader assigns it again, so sendRemoveRequest, which reads the field
            // directly, needs it rebuilt first.
            requestData = null;
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * A null response shows the generic error, while a null parse result or an empty list throws
     * into the wrapper's log; the task name UpdateRegVirAddrResponse matches in any case.
     */
    private void handleUpdateResponse(Object response, String msgId) {
        ArrayList<ReportData> vpaArray = new ArrayList<>();
        if (response != null) {
            String jsonString = response.toString();
            ArrayList<ReportData> parsedVpaArray = ResponseParser.parseRegistration(jsonString, msgId);
            if (parsedVpaArray.get(0).getTaskAssignee() != null && parsedVpaArray.get(0).getTaskAssignee().equalsIgnoreCase("UpdateRegVirAddrResponse")) {
                vpaArray = parsedVpaArray;
                if (vpaArray.size() > 0) {
                    for (int index = 0; index < vpaArray.size(); index++) {
                        String responseCode = vpaArray.get(index).getUserLocale();
                        String responseMessage = vpaArray.get(index).getUserName();
                        if (responseCode != null) {
                            if (responseCode.equalsIgnoreCase("000")) {
                                // Success drops the cached account details in ResponseParser and
                                // shows the home dialog with the success text; this branch does
                                // not reload the list.
                                ResponseParser.accountDetails = null;
                                AppUtils2.showHomeDialog(getActivity(), getString(R.string.vpaupdatedsuccessmsg));
                            } else if (responseMessage != null && !responseMessage.isEmpty()) {
                                getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(getActivity(), responseMessage);
                            } else {
                                getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
                            }
                        } else {
                            getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
                        }
                    }
                }
            } else {
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
            }
        } else {
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
        }
    }

    /**
     * Static sender for RemoveRegVirAddr that uses the fragment's requestData and forceDelete as
     * they stand, so requestData must already hold a header with MsgId. VirAddr, ForceDelete and
     * the UPI header sit beside the device info in the inner req, and JSON errors reach the caller
     * before the progress dialog appears.
     */
    static void sendRemoveRequest(ManageVpaFragment fragment, String virAddr) throws JSONException {
        fragment.requestData.put("operationName", "RemoveRegVirAddr");
        JSONObject jsonObject = new JSONObject();
        JSONObject requestBody = new JSONObject();
        requestBody = AppUtils2.buildDeviceInfo(fragment.hostActivity);
        requestBody.put("VirAddr", virAddr);
        requestBody.put("ForceDelete", fragment.forceDelete);
        requestBody.put("UPI", fragment.requestData);
        jsonObject.put("req", requestBody);
        jsonObject.toString();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject postJson = new JSONObject();
        final String msgId = fragment.requestData.getString("MsgId");
        String encryptedData = AppUtils2.encryptAesUnchecked(jsonObject.toString(), msgId);
        String encryptedLogin = AppUtils2.encryptRsaWithStoredCert(fragment.getActivity(), msgId);
        jsonObject1.put("MetaData", encryptedData);
        jsonObject1.put("MetaInfo", encryptedLogin);
        jsonObject1.put("DeviceType", "Android");
        jsonObject1.put("operationName", "RemoveRegVirAddr");
        postJson.put("req", jsonObject1);
        fragment.showProgress();
        // Replies go to RemoveVpaResponseListener with the captured MsgId, failures to
        // ErrorDialogListener.
        SessionRequest jsonObjectrequestRemove = new SessionRequest(postJson,
                new RemoveVpaResponseListener(fragment, msgId),
                new ErrorDialogListener(fragment));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(jsonObjectrequestRemove);
    }

    /**
     * Parses a single ReportData rather than a list and acts only when its task name is
     * RemoveRegVirAddrResponse in any case. Code 000 clears the static address list, reports
     * success and reloads; code 163 may ask again; a failure code with a message shows that
     * message.
     */
    static void handleRemoveResponse(ManageVpaFragment fragment, Object response, String msgId) {
        String statusMessage = "";
        if (response != null) {
            ReportData reportData = new ReportData();
            String jsonString = response.toString();
            reportData = ResponseParser.parseTxnCounts(jsonString, msgId);
            if (reportData != null && reportData.getTaskAssignee() != null && reportData.getTaskAssignee().equalsIgnoreCase("RemoveRegVirAddrResponse")) {
                String responseCode = reportData.getUserLocale();
                String responseMessage = reportData.getUserName();
                String errorDescription = reportData.getTaskDueDate();
                String notification = reportData.getTaskProgress();
                if (responseCode != null) {
                    if (responseCode.equalsIgnoreCase("000")) {
                        ResponseParser.virAddrList = null;
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.vpadeletedsuccessmsg));
                        fragment.loadVpas();
                        return;
                    } else if (responseCode.equalsIgnoreCase("163")) {
                        if (errorDescription != null && !errorDescription.isEmpty()) {
                            fragment.forceDelete = "Y";
                            String message = android.support.v4.media.a_2.w(responseMessage, " ")
                                    .append(fragment.getString(R.string.stillwanttoremovevpa)).toString();
                            fragment.showConfirmDialog(fragment.getActivity(), message, notification, "delete");
                        }
                        return;
                    } else if (responseMessage != null && !responseMessage.isEmpty()) {
                        statusMessage = responseMessage;
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(fragment.getActivity(), statusMessage);
                        return;
                    }
                }
            }
        }
        // Reached for a null response, an unrecognised reply, a null code, or a failure code
        // without a message.
        fragment.getActivity().getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
    }

    /**
     * Replaces the fragment in R.id.container with CreateVpaFragment, passing flow on; the
     * transaction goes on the back stack, so Back returns here and onCreateView fetches the list
     * again.
     */
    static void navigateToVpaHome(ManageVpaFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("flow", fragment.flow);
        androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment1 = new CreateVpaFragment();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container, fragment1);
        // Setting arguments after replace still works because the committed transaction has not
        // run yet.
        fragment1.setArguments(bundle);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * One Yes/No dialog serves both delete and primary confirmations: requestType goes to both
     * button listeners and Yes also gets the address. It overwrites currentDialog and, unlike the
     * QR and reactivate dialogs, stays cancelable.
     */
    public final void showConfirmDialog(FragmentActivity context, String message, String virAddr, final String requestType) {
        AppTypefaces typefaces = new AppTypefaces(context);
        currentDialog = new Dialog(context);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_exit);
        TextView titleView = currentDialog.findViewById(R.id.common_msg);
        titleView.setTypeface(typefaces.getRegularTypeface());
        titleView.setText(message);
        Button okButton = currentDialog.findViewById(R.id.button_yes);
        Button cancelButton = currentDialog.findViewById(R.id.button_no);
        okButton.setOnClickListener(new VpaActionClickListener(this, context, requestType, virAddr));
        cancelButton.setOnClickListener(new DeleteClickListener(this, requestType));
        currentDialog.show();
    }

    /**
     * Releases the header and list along with the view; showVpaMenu treats the null list as
     * nothing to show, and the next onCreateView fetches again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        requestData = null;
        vpaList = null;
    }

    /**
     * A dialog still showing from currentDialog is closed when the screen pauses, unless the
     * activity is finishing, so after returning the user has to reopen it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (currentDialog != null && currentDialog.isShowing()
                && !getActivity().isFinishing()) {
            currentDialog.dismiss();
        }
    }

}
