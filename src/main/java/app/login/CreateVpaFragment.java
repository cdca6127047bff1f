/*
 * Builds the screen where a user types a VPA name, gets a handle suffix from a text view or a
 * spinner, checks whether the address is free and creates it. onCreateView binds the views, reads
 * the "page" and "flow" arguments, fetches suggested names when the request header holds a mobile
 * number, and attaches listeners kept in sibling classes. suggestVpaAddress, checkVpaAvailability
 * and generateVpaAddress each pass the header's MsgId to the encryption helpers and queue a Volley
 * request; onSuggestResponse, onVpaCheckResponse and handleGenerateResponse take the replies and
 * update the availability text, the suggestion list or dialogs. upiDetails is shared by all three
 * requests, and the suggest and check paths set it to null once queued, so it must be rebuilt
 * before the next request.
 */
package app.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.a_2;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.NPCICommonLibrary;

import app.billpay.BankListAdapter;
import app.billpay.ItemTouchHandler;
import app.billpay.MultiActionClickListener;
import app.billpay.SpinnerListAdapter;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.VerifyProgressDialog;
import app.util.WaitDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Create VPA screen (layout lay_generatevpa): VPA name field, handle spinner/text,
// availability check, suggested-VPA list and VPA creation.
public final class CreateVpaFragment extends Fragment {
    RelativeLayout parentLayout;
    View headerView;
    ImageView backIcon;
    ImageView notificationIcon;
    ImageView settingsIcon;
    TextView pageTitle;
    EditText virtualAddrInput;
    TextView bankNameText;
    TextView accountNumberText;
    TextView pspHandleText;
    Spinner handleSpinner;
    TextView vpaAvailabilityText;
    TextView checkAvailabilityButton;
    Button createVpaButton;
    TextView suggestText;
    RecyclerView suggestionList;
    LinearLayout suggestionLayout;
    /**
     * Each entry is a suggested name with handleSuffix appended; filled only by
     * handleSuggestResponse on a "000" reply.
     */
    ArrayList<String> suggestions;
    /**
     * Only created when the handle string holds more than one comma-separated entry; stays null in
     * the single-handle case and is cleared again in onDestroyView.
     */
    ArrayList<String> handles;
    /**
     * Created lazily by whichever request runs first and then reused by the later ones, so its
     * type depends on which request opened it.
     */
    private ProgressDialog progressDialog;
    /**
     * Request header from buildRequestHeader; each request writes its own operationName into it,
     * and it is null after a suggest or check request has been queued.
     */
    JSONObject upiDetails;

    /**
     * Reset to true at the start of each validateAndSubmit run; any failing rule sets it to false,
     * and only a true value lets the availability request go out.
     */
    boolean validInput = true;
    FragmentActivity hostActivity;
    /**
     * Stays "" unless the "flow" argument is present; the value "settings" sends a successful
     * creation to VpaSelectionFragment instead of the link-account dialog.
     */
    String flow = "";
    /**
     * Appended to every typed or suggested name; this class assigns it from the single handle at
     * creation and from pspHandleText at validation.
     */
    String handleSuffix;
    /**
     * Read after a successful creation, both to store the default address and to pass as the "vpa"
     * argument.
     */
    String createdVpa;
    /**
     * Static, so one dialog is shared by every instance of the fragment; a new one is built only
     * when none is showing, which keeps at most one on screen.
     */
    static Dialog linkAccountDialog;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CreateVpaFragment() {
        new NPCICommonLibrary();
        new CLRequestParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        View rootView = inflater.inflate(R.layout.lay_generatevpa, container, false);
        FragmentActivity activity = getActivity();
        AppTypefaces appFonts = new AppTypefaces(activity);

        headerView = rootView.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        notificationIcon = headerView.findViewById(R.id.imageView_notification);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        pageTitle = headerView.findViewById(R.id.textView_pagetitle);
        pageTitle.setText(getResources().getString(R.string.create_vpa));
        pageTitle.setTypeface(appFonts.getSecondaryTypeface());

        createVpaButton = rootView.findViewById(R.id.create_vpa_btn);
        handleSpinner = rootView.findViewById(R.id.handle_spinner);
        virtualAddrInput = rootView.findViewById(R.id.virtualaddr);
        bankNameText = rootView.findViewById(R.id.bankName);
        accountNumberText = rootView.findViewById(R.id.AccNum);
        pspHandleText = rootView.findViewById(R.id.psphandle_text);
        vpaAvailabilityText = rootView.findViewById(R.id.vpa_availability);
        checkAvailabilityButton = rootView.findViewById(R.id.check_availability);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.generate_parent);
        suggestText = rootView.findViewById(R.id.suggest);
        suggestionLayout = rootView.findViewById(R.id.suggestion_lay);
        suggestionList = rootView.findViewById(R.id.suggestlist);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The divider follows the layout manager's orientation, so rows are split along the same
        // axis they scroll on.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this.suggestionList.getContext(), layoutManager.getOrientation());
        this.suggestionList.addItemDecoration(dividerItemDecoration);
        suggestionList.setLayoutManager(layoutManager);

        accountNumberText.setTypeface(appFonts.getRegularTypeface());
        bankNameText.setTypeface(appFonts.getRegularTypeface());
        virtualAddrInput.setTypeface(appFonts.getRegularTypeface());
        pspHandleText.setTypeface(appFonts.getRegularTypeface());
        createVpaButton.setTypeface(appFonts.getSecondaryTypeface());
        checkAvailabilityButton.setTypeface(appFonts.getRegularTypeface());
        vpaAvailabilityText.setTypeface(appFonts.getRegularTypeface());
        suggestText.setTypeface(appFonts.getRegularTypeface());
        // Both stay hidden until a validation or check result or a successful suggestion reply
        // makes them visible.
        vpaAvailabilityText.setVisibility(View.GONE);
        suggestionLayout.setVisibility(View.GONE);

        // Without arguments the back icon keeps its layout default; with them it is hidden only
        // when "page" is "profile" or "profile_login", ignoring case.
        if (getArguments() != null) {
            if (getArguments().containsKey("page") && (getArguments().getString("page")
                    .equalsIgnoreCase("profile") || getArguments().getString("page")
                            .equalsIgnoreCase("profile_login"))) {
                backIcon.setVisibility(View.GONE);
            } else {
                backIcon.setVisibility(View.VISIBLE);
            }
        }
        // Stores the time of opening; validateAndSubmit treats a stale stored time as a session
        // timeout and sends the user back to login.
        app.util.AppUtils2.saveCurrentTimestamp(getActivity());
        hostActivity = getActivity();
        if (getArguments() != null && getArguments().getString("flow") != null) {
            flow = getArguments().getString("flow");
        }

        try {
            upiDetails = new JSONObject();
            upiDetails = app.util.AppUtils2.buildRequestHeader(getActivity());
            // Suggestions are requested only when the header has a non-empty MobileNo; a JSON
            // failure here is logged and the screen still opens.
            if (upiDetails.has("MobileNo") && upiDetails.getString("MobileNo") != null
                    && upiDetails.getString("MobileNo").length() > 0) {
                // Fetch suggested addresses when the screen opens
                suggestVpaAddress();
            } else {
                app.util.AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
            }
        } catch (Exception e) {
            app.util.AppUtils2.logError(e);
        }

        parentLayout.setOnClickListener(new NoOpClickListener());

        VpaCharFilter vpaNameFilter = new VpaCharFilter();
        // The length filter caps the name at 40 characters while typing; validateAndSubmit checks
        // the characters again because text can be set by other means.
        virtualAddrInput.setFilters(new InputFilter[]{vpaNameFilter, new InputFilter.LengthFilter(40)});
        getResources();
        String pspHandles = app.util.AppUtils2.getPspHandle(getActivity());
        Objects.requireNonNull(pspHandles);
        // The comma-separated handle string decides the UI: one entry shows as fixed text and
        // becomes the suffix at once, two or more fill the spinner in their original order.
        String[] handleArray = pspHandles.split(",");
        if (handleArray.length == 1) {
            pspHandleText.setVisibility(View.VISIBLE);
            handleSpinner.setVisibility(View.GONE);
            pspHandleText.setText(handleArray[0]);
            handleSuffix = handleArray[0];
        } else {
            pspHandleText.setVisibility(View.GONE);
            handleSpinner.setVisibility(View.VISIBLE);
            handles = new ArrayList<>();
            Collections.addAll(handles, handleArray);
            SpinnerListAdapter handleAdapter = new SpinnerListAdapter(getActivity(),
                    R.layout.spinner_rows, handles, 0);
            handleSpinner.setAdapter(handleAdapter);
        }

        // Registered even when the spinner is hidden; the listener receives the whole split array,
        // not the adapter list.
        handleSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, handleArray));
        backIcon.setOnClickListener(new CreateVpaBackClickListener(this));
        notificationIcon.setOnClickListener(new ContainerNavClickListener(this));
        settingsIcon.setOnClickListener(new OtherFragmentNavClickListener(this));
        checkAvailabilityButton.setOnClickListener(new MultiActionClickListener(this, 2));
        createVpaButton.setOnClickListener(new VpaSubmitClickListener(this));

        // Taps on suggestion rows reach VpaSuggestionListener through ItemTouchHandler rather than
        // through click listeners on the rows.
        suggestionList.addOnItemTouchListener(new ItemTouchHandler(getActivity(), new VpaSuggestionListener(this)));
        return rootView;
    }

    // Validates the typed VPA name and, if valid, checks its availability
    public static void validateAndSubmit(CreateVpaFragment fragment) {
        // A stale session stops here with a login prompt and nothing is validated; otherwise the
        // stored time is refreshed before the checks run.
        if (app.util.AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            app.util.AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            app.util.AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.validInput = true;
            fragment.vpaAvailabilityText.setVisibility(View.GONE);
            // Surrounding spaces are removed, so "  abc " is validated and sent as "abc".
            String enteredVpa = fragment.virtualAddrInput.getText().toString().trim();
            // Any character that is not a letter, digit, "." or "-" fails;
            // Character.isLetterOrDigit also accepts non-Latin letters and digits, while "_" and
            // "$" fail here.
            for (int i = 0; i < enteredVpa.length(); i++) {
                char currentChar = enteredVpa.charAt(i);
                if (!Character.isLetterOrDigit(currentChar)
                        && !Character.toString(currentChar).equalsIgnoreCase(".")
                        && !Character.toString(currentChar).equalsIgnoreCase("-")) {
                    fragment.validInput = false;
                    fragment.vpaAvailabilityText.setVisibility(View.VISIBLE);
                    fragment.vpaAvailabilityText.setTextColor(fragment.getResources().getColor(R.color.red));
                    fragment.vpaAvailabilityText.setText(fragment.getString(R.string.nosplcharsallowed));
                }
            }

            // These checks run after the character loop and overwrite its message: for "a$" the
            // loop sets the special-character text, then the length of 2 replaces it with the
            // minimum-length text, while validInput stays false either way.
            if (enteredVpa.length() == 0) {
                fragment.validInput = false;
                fragment.vpaAvailabilityText.setVisibility(View.VISIBLE);
                fragment.vpaAvailabilityText.setText(fragment.getString(R.string.novpaerror));
                fragment.vpaAvailabilityText.setTextColor(fragment.getResources().getColor(R.color.red));
            } else if (enteredVpa.length() < 3) {
                fragment.validInput = false;
                fragment.vpaAvailabilityText.setVisibility(View.VISIBLE);
                fragment.vpaAvailabilityText.setText(fragment.getString(R.string.vpaminlenerror));
                fragment.vpaAvailabilityText.setTextColor(fragment.getResources().getColor(R.color.red));
            }

            // Catches names made only of punctuation that passed the earlier rules, such as "...",
            // which has allowed characters and length 3 but is rejected here.
            if (enteredVpa.length() > 0 && enteredVpa.matches("[-_.$]+")) {
                fragment.validInput = false;
                fragment.vpaAvailabilityText.setVisibility(View.VISIBLE);
                fragment.vpaAvailabilityText.setText(fragment.getString(R.string.validvpaerror));
                fragment.vpaAvailabilityText.setTextColor(fragment.getResources().getColor(R.color.red));
            }

            // With one handle the suffix is re-read from the visible text; with the spinner shown,
            // handleSuffix keeps whatever value it already holds.
            if (fragment.handleSpinner != null && fragment.handleSpinner.getVisibility() == View.GONE) {
                fragment.handleSuffix = fragment.pspHandleText.getText().toString();
            }

            // The address is lowercased before sending, and it is only used when validInput is
            // still true.
            String fullVpa = a_2.u(enteredVpa).append(fragment.handleSuffix).toString().toLowerCase();
            if (fragment.validInput) {
                fragment.vpaAvailabilityText.setTextColor(fragment.getResources().getColor(R.color.green));

                // Rebuilt because the suggest and check requests leave upiDetails null after
                // queuing.
                fragment.upiDetails = new JSONObject();
                fragment.upiDetails = app.util.AppUtils2.buildRequestHeader(fragment.getActivity());
                // Without a connection only a snackbar is shown and no request is queued.
                if (app.util.AppUtils2.isNetworkConnected(fragment.getActivity())) {
                    if (fragment.upiDetails.has("MobileNo")) {
                        try {
                            if (fragment.upiDetails.get("MobileNo") != null) {
                                fragment.checkVpaAvailability(fullVpa);
                                return;
                            }
                            app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.mobnummissing));
                            return;
                        } catch (JSONException jsonException) {
                            app.util.AppUtils2.logError(jsonException);
                        }
                        return;
                    }
                    app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.mobnummissing));
                } else {
                    app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));
                }
            }
        }
    }

    // Response callback for the chkvpaavail request
    public static void onVpaCheckResponse(CreateVpaFragment fragment, Object response, String aesKey) {
        // The progress dialog is closed before parsing, so it goes away even when handling throws;
        // such errors are only logged.
        fragment.dismissProgress();
        X509TrustManager trustManager = app.util.AppUtils2.trustManager;
        try {
            fragment.handleVpaCheckResult(response, aesKey);
        } catch (Exception error) {
            app.util.AppUtils2.logError(error);
        }
    }

    // Response callback for the SuggestVirAddress request
    public static void onSuggestResponse(CreateVpaFragment fragment, Object response, String aesKey) {
        // Same order as onVpaCheckResponse: dismiss first, then parse, logging any failure.
        fragment.dismissProgress();
        X509TrustManager trustManager = app.util.AppUtils2.trustManager;
        try {
            fragment.handleSuggestResponse(response, aesKey);
        } catch (Exception error) {
            app.util.AppUtils2.logError(error);
        }
    }

    // Builds and posts the encrypted SuggestVirAddress request
    private void suggestVpaAddress() throws JSONException {
        // Depends on upiDetails being non-null and holding MsgId; the same MsgId goes to both
        // encryption helpers and to the response listener.
        upiDetails.put("operationName", "SuggestVirAddress");
        JSONObject jsonRequest = new JSONObject();
        JSONObject deviceInfo = app.util.AppUtils2.buildDeviceInfo(hostActivity);
        jsonRequest = a_2.z(deviceInfo, "UPI", upiDetails);

        JSONObject postRequest = new JSONObject();
        String globalMsgId = upiDetails.getString("MsgId");
        String encrypted_data = app.util.CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), globalMsgId);
        String meta_info = app.util.CryptoUtil.encryptRsaWithStoredCert(getActivity(), globalMsgId);
        jsonRequest.put("MetaData", encrypted_data);
        jsonRequest.put("MetaInfo", meta_info);
        jsonRequest.put("DeviceType", "Android");
        jsonRequest.put("operationName", "SuggestVirAddress");
        postRequest.put("req", jsonRequest);
        // Reuses an existing dialog and shows it only if hidden, so back-to-back requests do not
        // stack dialogs.
        if (progressDialog == null) progressDialog = WaitDialog.createDialog(hostActivity);
        if (!progressDialog.isShowing()) progressDialog.show();
        // The suggest path passes 0 to both listeners and the check path passes 1, so the shared
        // listener classes can route the reply to the matching static callback.
        StringResponseListener postCallBack = new StringResponseListener(this, globalMsgId, 0);
        CommonErrorListener errorListener = new CommonErrorListener(this, 0);
        VpaSuggestRequest vpaSuggestRequest = new VpaSuggestRequest(postRequest, postCallBack, errorListener);
        app.util.RequestQueueManager.getInstance(getActivity()).addRequest(vpaSuggestRequest);
        // Leaves the header null; any later request must rebuild it first, as validateAndSubmit
        // does.
        upiDetails = null;
    }

    // Builds and posts the encrypted GenerateVirAddr request for the given VPA
    static void generateVpaAddress(CreateVpaFragment fragment, String vpa) throws JSONException {
        // Needs fragment.upiDetails to be set by the caller, because the suggest and check paths
        // null it after queuing; unlike them, this method leaves the header in place.
        fragment.upiDetails.put("operationName", "GenerateVirAddr");
        JSONObject jsonRequest = new JSONObject();
        // The device-info object itself becomes the request body, with the address, the restore
        // flag and the header added to it.
        jsonRequest = app.util.AppUtils2.buildDeviceInfo(fragment.hostActivity);
        jsonRequest.put("VirAddr", vpa.toLowerCase());
        jsonRequest.put("RestoreVPA", "N");
        jsonRequest.put("UPI", fragment.upiDetails);
        JSONObject finalJsonRequest = new JSONObject();
        finalJsonRequest.put("req", jsonRequest);
        finalJsonRequest.toString();

        JSONObject metaRequest = new JSONObject();
        JSONObject postRequest = new JSONObject();
        String globalMsgId = fragment.upiDetails.getString("MsgId");
        // MetaData here encrypts the whole {"req": ...} wrapper, while the check request encrypts
        // its inner body.
        String encrypted_data = app.util.CryptoUtil.encryptAesUnchecked(finalJsonRequest.toString(), globalMsgId);
        String meta_info = app.util.CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), globalMsgId);
        metaRequest.put("MetaData", encrypted_data);
        metaRequest.put("MetaInfo", meta_info);
        metaRequest.put("DeviceType", "Android");
        metaRequest.put("operationName", "GenerateVirAddr");
        postRequest.put("req", metaRequest);
        // The titled verify dialog is built only when no dialog exists; if a wait dialog from an
        // earlier request is still stored, that one is shown instead.
        if (fragment.progressDialog == null)
            fragment.progressDialog = VerifyProgressDialog.create(fragment.hostActivity,
                    fragment.getString(R.string.creatingupiid), fragment.getString(R.string.creatingupiidtext));
        if (!fragment.progressDialog.isShowing()) fragment.progressDialog.show();
        // Replies and failures of this request go to the Bank listeners, not to the
        // StringResponseListener and CommonErrorListener pair used by the other two requests.
        BankResponseListener postCallBack = new BankResponseListener(fragment, globalMsgId);
        BankErrorListener errorListener = new BankErrorListener(fragment);
        ProfileRequest request = new ProfileRequest(postRequest, postCallBack, errorListener);
        app.util.RequestQueueManager.getInstance(fragment.getActivity()).addRequest(request);
    }

    // Handles GenerateVirAddrResponse: on "000" shows the success dialogs and continues the flow,
    // on "014" marks the VPA as unavailable, otherwise shows an error
    static void handleGenerateResponse(CreateVpaFragment fragment, Object response, String aesKey) {
        // A null response, an empty parse result or any operation name other than
        // GenerateVirAddrResponse all end in the generic error snackbar.
        if (response != null) {
            ArrayList<ReportData> reportList = new ArrayList<>();
            String responseString = response.toString();
            reportList = ResponseParser.parseRegistration(responseString, aesKey);
            String operationName = reportList.size() > 0 ? reportList.get(0).getTaskAssignee() : null;
            if (operationName != null && operationName.equalsIgnoreCase("GenerateVirAddrResponse")) {
                if (reportList.size() > 0) {
                    // Each parsed entry is handled in turn, so every entry's status code produces
                    // its own result on screen.
                    for (int i = 0; i < reportList.size(); i++) {
                        String statusCode = reportList.get(i).getUserLocale();
                        String statusDescription = reportList.get(i).getUserName();
                        if (statusCode != null) {
                            fragment.vpaAvailabilityText.setVisibility(View.GONE);
                            // "000" plays the success sound and shows the dos-and-don'ts dialog;
                            // its OK button only closes that dialog, while the flow continues
                            // below.
                            if (statusCode.equalsIgnoreCase("000")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(fragment.hostActivity, R.raw.upimogo3sec);
                                mediaPlayer.start();
                                Dialog alertDialog = new Dialog(fragment.hostActivity);
                                AppTypefaces appFonts = new AppTypefaces(fragment.hostActivity);
                                alertDialog.requestWindowFeature(1);
                                alertDialog.setContentView(R.layout.dos_donts_vpa);
                                alertDialog.getWindow().setGravity(17);
                                alertDialog.setCancelable(false);
                                TextView okayButton = alertDialog.findViewById(R.id.ok_btn_dos_donts);
                                okayButton.setTypeface(appFonts.getRegularTypeface());
                                okayButton.setOnClickListener(new DismissClickListener(alertDialog));
                                alertDialog.show();
                                X509TrustManager trustManager = app.util.AppUtils2.trustManager;
                                // When opened from the profile pages, the new address is saved as
                                // the default address.
                                if (fragment.getArguments() != null && fragment.getArguments().containsKey("page") && (fragment.getArguments().getString("page").equalsIgnoreCase("profile") || fragment.getArguments().getString("page").equalsIgnoreCase("profile_login"))) {
                                    app.util.AppUtils2.saveDefVirAddr(fragment.hostActivity, fragment.createdVpa);
                                }
                                ResponseParser.virAddrList = null;
                                // In the "settings" flow the user sees a success snackbar and
                                // moves to VpaSelectionFragment with flow, selectionType "ACC" and
                                // the new address; any other flow asks the user to link an
                                // account.
                                if (!TextUtils.isEmpty(fragment.flow) && fragment.flow.equalsIgnoreCase("settings")) {
                                    app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.vpacreatesuccessmsg));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("flow", fragment.flow);
                                    bundle.putString("selectionType", "ACC");
                                    bundle.putString("vpa", fragment.createdVpa);
                                    app.util.AppUtils2.replaceFragmentWithArgs(fragment.getFragmentManager(), new VpaSelectionFragment(), bundle, Boolean.TRUE);
                                } else {
                                    FragmentActivity activity = fragment.getActivity();
                                    String message = fragment.getString(R.string.linkaccalert1);
                                    // The guard skips building a second dialog while one is
                                    // already on screen; its continue button hands over to
                                    // ProfileNavClickListener.
                                    if (linkAccountDialog == null || !linkAccountDialog.isShowing()) {
                                        linkAccountDialog = new Dialog(activity);
                                        AppTypefaces dialogFonts = new AppTypefaces(activity);
                                        linkAccountDialog.requestWindowFeature(1);
                                        linkAccountDialog.setContentView(R.layout.custom_dialog_single);
                                        linkAccountDialog.setCancelable(false);
                                        Button yesButton = linkAccountDialog.findViewById(R.id.button_yes);
                                        TextView messageView = linkAccountDialog.findViewById(R.id.common_msg);
                                        messageView.setTypeface(dialogFonts.getRegularTypeface());
                                        messageView.setText(message);
                                        MediaPlayer linkSound = MediaPlayer.create(activity, R.raw.upimogo3sec);
                                        linkSound.start();
                                        yesButton.setTypeface(dialogFonts.getSecondaryTypeface());
                                        yesButton.setText(fragment.getString(R.string.scontinue));
                                        yesButton.setOnClickListener(new ProfileNavClickListener(fragment));
                                        linkAccountDialog.show();
                                    }
                                }
                            } else if (statusCode.equalsIgnoreCase("014")) {
                                fragment.vpaAvailabilityText.setText(fragment.getString(R.string.vpanotavailable));
                                fragment.vpaAvailabilityText.setVisibility(View.VISIBLE);
                                fragment.vpaAvailabilityText.setTextColor(fragment.getResources().getColor(R.color.red));
                            } else {
                                // Other codes show the server's description, or the generic
                                // message when it is null or empty.
                                if (statusDescription == null || statusDescription.isEmpty()) {
                                    app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
                                } else {
                                    app.util.AppUtils2.showSnackbar(fragment.getActivity(), statusDescription);
                                }
                            }
                        } else {
                            app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
                        }
                    }
                }
            } else {
                app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
            }
        } else {
            app.util.AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.err_msg_commm));
        }
    }

    // Decrypts the SuggestVirAddress response and, on "000", fills the suggestion list
    // with each suggested name plus the handle suffix
    private void handleSuggestResponse(Object response, String aesKey) throws JSONException {
        // The reply wraps an encrypted "Response" field, decrypted with aesKey, whose JSON holds
        // the result under return.Resp.
        if (response != null) {
            String responseString = response.toString();
            try {
                String finalResponse = new JSONObject(responseString).getString("Response");
                String decryptedString = app.util.CryptoUtil.decryptAesUnchecked(finalResponse, aesKey);
                X509TrustManager trustManager = app.util.AppUtils2.trustManager;

                JSONObject parsedJsonObject = new JSONObject(decryptedString);

                JSONObject returnJsonObject = parsedJsonObject.getJSONObject("return").getJSONObject("Resp");

                // Writes into ResponseParser's static fields, replacing whatever an earlier parse
                // left there.
                ResponseParser.responseList = new ArrayList<>();
                ResponseParser.responseBase = new ReportData();

                String msgValue = returnJsonObject.get("MsgId").toString();
                ResponseParser.responseBase.setMetricName(msgValue);
                // The value is discarded, but get throws when OrgId is absent, so a reply without
                // it ends in the catch below.
                returnJsonObject.get("OrgId").toString();
                String resCode = returnJsonObject.get("ResCode").toString();
                ResponseParser.responseBase.setUserLocale(resCode);
                String resDesc = returnJsonObject.get("ResDesc").toString();
                ResponseParser.responseBase.setUserName(resDesc);
                String timeStamp = returnJsonObject.get("TimeStamp").toString();
                ResponseParser.responseBase.setUserEmail(timeStamp);
                String assignee = returnJsonObject.getString("operationName");
                ResponseParser.responseBase.setTaskAssignee(assignee);
                // The suggestion array is stored only for "000"; other codes leave pendingArray
                // untouched, and the status check below keeps it from being read.
                if (resCode.equalsIgnoreCase("000")) {
                    ResponseParser.pendingArray = returnJsonObject.getJSONArray("SuggestionList");
                }

                ResponseParser.responseList.add(ResponseParser.responseBase);
                ResponseParser.responseBase = null;
            } catch (Exception parseError) {
                app.util.AppUtils2.logError(parseError);
            }
            // The list is read even after a parse failure, so its first entry decides whether
            // suggestions are shown.
            String operationName = ResponseParser.responseList.get(0).getTaskAssignee();
            if (operationName != null && operationName.equalsIgnoreCase("SuggestVirAddressResponse")) {
                String statusCode = ResponseParser.responseList.get(0).getUserLocale();
                if (statusCode != null && statusCode.equalsIgnoreCase("000")) {
                    suggestionLayout.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = ResponseParser.pendingArray;
                    suggestions = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each suggestion gets the current suffix, so "abc" with handleSuffix
                            // "@h" appears as "abc@h".
                            suggestions.add(jsonArray.getString(i) + handleSuffix);
                        }
                        BankListAdapter bankListAdapter = new BankListAdapter(getActivity(), suggestions, null);
                        suggestionList.setAdapter(bankListAdapter);
                    }
                    // With "000" and an empty array the section stays visible and no adapter is
                    // set.
                    return;
                }
            }
        }
        // Reached for a null response, a different operation name or a non-"000" code.
        suggestionLayout.setVisibility(View.GONE);
    }

    // Builds and posts the encrypted chkvpaavail request for the full VPA
    private void checkVpaAvailability(String vpaAddress) {
        try {
            // Depends on upiDetails being non-null; validateAndSubmit rebuilds it just before
            // calling this method.
            upiDetails.put("operationName", "chkvpaavail");
            JSONObject finalJsonRequest = new JSONObject();
            JSONObject jsonRequest = app.util.AppUtils2.buildDeviceInfo(hostActivity);
            jsonRequest.put("VirAddr", vpaAddress);
            jsonRequest.put("UPI", upiDetails);
            jsonRequest.toString();
            JSONObject postRequest = new JSONObject();
            String globalMsgId = upiDetails.getString("MsgId");
            // MetaData encrypts the body holding VirAddr and the header; the plain fields sit
            // beside it under "req".
            String encrypted_data = app.util.CryptoUtil.encryptAesUnchecked(jsonRequest.toString(), globalMsgId);
            String meta_info = app.util.CryptoUtil.encryptRsaWithStoredCert(getActivity(), globalMsgId);
            postRequest.put("MetaData", encrypted_data);
            postRequest.put("MetaInfo", meta_info);
            postRequest.put("DeviceType", "Android");
            postRequest.put("operationName", "chkvpaavail");
            finalJsonRequest.put("req", postRequest);
            if (progressDialog == null) progressDialog = WaitDialog.createDialog(hostActivity);
            if (!progressDialog.isShowing()) progressDialog.show();
            StringResponseListener postCallBack = new StringResponseListener(this, globalMsgId, 1);
            CommonErrorListener errorListener = new CommonErrorListener(this, 1);
            VpaCheckRequest vpaCheckRequest = new VpaCheckRequest(finalJsonRequest, postCallBack, errorListener);
            app.util.RequestQueueManager.getInstance(getActivity()).addRequest(vpaCheckRequest);
            // Nulls the shared header after queuing; any failure above is only logged, and the
            // progress dialog may already be showing.
            upiDetails = null;
        } catch (Exception exception) {
            app.util.AppUtils2.logError(exception);
        }
    }

    // Shows the result of the chkvpaavail response next to the input field
    private void handleVpaCheckResult(Object response, String aesKey) {
        // Only a chkvpaavailResponse with a status code is shown inline; every other case falls
        // through to the generic snackbar at the end.
        if (response != null) {
            ArrayList<ReportData> reportList = new ArrayList<>();
            String responseString = response.toString();
            reportList = ResponseParser.parseRegistration(responseString, aesKey);
            String operationName = reportList.get(0).getTaskAssignee();
            if (operationName != null && operationName.equalsIgnoreCase("chkvpaavailResponse")) {
                String statusCode = reportList.get(0).getUserLocale();
                String statusDescription = reportList.get(0).getUserName();
                if (statusCode != null) {
                    // "000" means the address is free and is shown in green.
                    if (statusCode.equalsIgnoreCase("000")) {
                        vpaAvailabilityText.setVisibility(View.VISIBLE);
                        vpaAvailabilityText.setTextColor(getResources().getColor(R.color.green));
                        vpaAvailabilityText.setText(getString(R.string.vpaavailable));
                        return;
                    } else {
                        vpaAvailabilityText.setVisibility(View.VISIBLE);
                        vpaAvailabilityText.setTextColor(getResources().getColor(R.color.red));
                        // Any other code is red; with a non-empty server description the fixed
                        // not-available text is shown, and without one the method falls through to
                        // the generic snackbar.
                        if (statusDescription != null && !statusDescription.isEmpty()) {
                            vpaAvailabilityText.setText(getString(R.string.vpanotavailable));
                            return;
                        }
                    }
                }
            }
        }
        // Reached for a null response, a different operation name, a null status code or a
        // non-"000" code with an empty description.
        vpaAvailabilityText.setVisibility(View.GONE);
        app.util.AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
    }

    // cleanup: clears handles and upiDetails
    @Override
    public void onDestroyView() {
        // Drops references held past the view's life; validateAndSubmit rebuilds the header, and
        // onCreateView rebuilds the handle list.
        super.onDestroyView();
        handles = null;
        upiDetails = null;
    }

    // cleanup: dismisses link dialog if shown and detaches the spinner popup
    @Override
    public void onPause() {
        super.onPause();
        // The link dialog is dismissed only while the activity is not finishing, and only when it
        // is showing.
        if (! getActivity().isFinishing() && linkAccountDialog != null && linkAccountDialog.isShowing()){
            linkAccountDialog.dismiss();
        }
        try {
            // Spinner's own onDetachedFromWindow is called through reflection; any failure, such
            // as the method not being found, is logged and does not interrupt the pause.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(handleSpinner);
        } catch (Exception exception) {
            app.util.AppUtils2.logError(exception);
        }
    }
    // helper: hides progressDialog if showing
    final void dismissProgress() {
        // Does nothing when no dialog has been created or it is already hidden; both response
        // callbacks call it before parsing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
