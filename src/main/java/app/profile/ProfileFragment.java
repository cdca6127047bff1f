/*
 * Builds the settings screen, which shows the user's photo, name, mobile number and email and
 * links each menu row to its own click listener. Profile values come from encrypted shared
 * preferences when all three are stored. Otherwise onCreateView sends an encrypted ViewRegProfile
 * request and writes the reply back to preferences. Deregistration and FAQ requests are built the
 * same way from requestJson: each shows the shared wait dialog and passes the reply, with its
 * message id, to a static handler. The static alertDialog is shared by every instance, dismissed
 * on pause and dropped when the view is destroyed.
 */
package app.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.support.v4.media.a_2;

import app.model.DeliveryDetails;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares one dialog. handleDeregistrationResponse
     * dismisses any showing dialog before replacing it, onPause closes it and onDestroyView drops
     * the reference.
     */
    static Dialog alertDialog;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Created lazily by showProgress and then reused, so overlapping requests share one wait
     * dialog instead of stacking several.
     */
    private WaitDialog progressDialog;
    SwitchCompat fingerprintSwitch;
    LinearLayout fingerprintLayout;
    LinearLayout generateQrLayout;
    LinearLayout manageUpiIdLayout;
    LinearLayout referLayout;
    LinearLayout contactLayout;
    LinearLayout manageBeneLayout;
    TextView fingerprintText;
    TextView generateQrText;
    TextView manageUpiIdText;
    TextView referFriendText;
    TextView contactText;
    RelativeLayout settingsParentLayout;
    Button logoutButton;
    ImageView editIcon;
    TextView changePassText;
    TextView complaintStatusText;
    TextView termsCondText;
    TextView deregisterText;
    TextView reportSpamText;
    TextView faqText;
    TextView manageAccText;
    TextView mobileNumber;
    /**
     * These three are filled only from a successful ViewRegProfile reply in handleProfileResponse.
     */
    String profileDateOfBirth;
    String profileLastName;
    String profileGender;
    View dividerLine;
    LinearLayout deregisterLayout;
    LinearLayout faqLayout;
    LinearLayout reportSpamLayout;
    LinearLayout manageAccLayout;
    LinearLayout languageLayout;
    TextView personName;
    ImageView profileImage;
    TextView email;
    LinearLayout changePassLayout;
    LinearLayout complaintStatusLayout;
    LinearLayout termsCondLayout;
    AppTypefaces fontManager;
    /**
     * Hold the latest encrypted device info and encrypted message id built by fetchProfile or
     * requestDeregistration. fetchFaq keeps its values in locals and leaves these unchanged.
     */
    String metaData = null;
    String metaInfo = null;
    /**
     * Request header shared by all three request builders. Each writes operationName into it and
     * reads its MsgId, so it must hold a MsgId before any of them runs. onDestroyView sets it to
     * null.
     */
    JSONObject requestJson;
    View commonHeaderView;
    ImageView backIcon;
    TextView pageTitleText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because a fragment must return
        // its view unattached.
        View view = inflater.inflate(R.layout.layout_profile_with_otheroptions, container, false);
        // The typeface helper is built from the current activity on every view creation and reused
        // for all text below.
        this.fontManager = new AppTypefaces(getActivity());
        // The header is an included layout, so the back icon and title are looked up inside it.
        // Its notification and settings icons are hidden on this screen.
        View findViewById = view.findViewById(R.id.commonheaderview);
        this.commonHeaderView = findViewById;
        this.backIcon = (ImageView) findViewById.findViewById(R.id.imageView_backicon);
        ((ImageView) this.commonHeaderView.findViewById(R.id.imageView_notification)).setVisibility(View.GONE);
        ((ImageView) this.commonHeaderView.findViewById(R.id.imageView_settings)).setVisibility(View.GONE);
        this.pageTitleText = (TextView) this.commonHeaderView.findViewById(R.id.textView_pagetitle);
        this.pageTitleText.setTypeface(this.fontManager.getHeaderTypeface());
        this.pageTitleText.setText(getResources().getString(R.string.settings));
        this.profileImage = (ImageView) view.findViewById(R.id.profile_image);
        this.personName = (TextView) view.findViewById(R.id.person_name);
        this.mobileNumber = (TextView) view.findViewById(R.id.mobilenum);
        this.email = (TextView) view.findViewById(R.id.email);
        this.changePassLayout = (LinearLayout) view.findViewById(R.id.changepass_lay);
        this.complaintStatusLayout = (LinearLayout) view.findViewById(R.id.complaintstatus_lay);
        this.termsCondLayout = (LinearLayout) view.findViewById(R.id.termscond_lay);
        this.deregisterLayout = (LinearLayout) view.findViewById(R.id.deregister_lay);
        this.faqLayout = (LinearLayout) view.findViewById(R.id.faq_lay);
        this.reportSpamLayout = (LinearLayout) view.findViewById(R.id.reportspam_lay);
        this.manageAccLayout = (LinearLayout) view.findViewById(R.id.manageacc_lay);
        this.languageLayout = (LinearLayout) view.findViewById(R.id.language_lay);
        this.generateQrLayout = (LinearLayout) view.findViewById(R.id.generateqr_lay);
        this.manageUpiIdLayout = (LinearLayout) view.findViewById(R.id.manageupiid_lay);
        this.manageUpiIdText = (TextView) view.findViewById(R.id.manageupiid);
        this.referFriendText = (TextView) view.findViewById(R.id.referfriend);
        this.referLayout = (LinearLayout) view.findViewById(R.id.refer_lay);
        this.contactLayout = (LinearLayout) view.findViewById(R.id.contact_lay);
        this.contactText = (TextView) view.findViewById(R.id.contact_text);
        this.settingsParentLayout = (RelativeLayout) view.findViewById(R.id.settingsparent);
        this.fingerprintText = (TextView) view.findViewById(R.id.fingerprint);
        this.generateQrText = (TextView) view.findViewById(R.id.generateqr);
        this.manageBeneLayout = (LinearLayout) view.findViewById(R.id.managebene_lay);
        this.logoutButton = (Button) view.findViewById(R.id.logoutbtn);
        this.editIcon = (ImageView) view.findViewById(R.id.edit_icon);
        this.changePassText = (TextView) view.findViewById(R.id.changepass);
        this.complaintStatusText = (TextView) view.findViewById(R.id.ComplainStatus);
        this.termsCondText = (TextView) view.findViewById(R.id.TermsCond);
        this.reportSpamText = (TextView) view.findViewById(R.id.reportspam);
        this.deregisterText = (TextView) view.findViewById(R.id.dereg);
        this.faqText = (TextView) view.findViewById(R.id.faq_text);
        this.manageAccText = (TextView) view.findViewById(R.id.manageacc);
        this.fingerprintSwitch = (SwitchCompat) view.findViewById(R.id.fingerprint_switch);
        this.fingerprintLayout = (LinearLayout) view.findViewById(R.id.fingerprint_lay);
        this.dividerLine = view.findViewById(R.id.line);
        this.pageTitleText.setTypeface(this.fontManager.getBodyTypeface());
        this.personName.setTypeface(this.fontManager.getBodyTypeface());
        this.mobileNumber.setTypeface(this.fontManager.getBodyTypeface());
        this.email.setTypeface(this.fontManager.getBodyTypeface());
        this.changePassText.setTypeface(this.fontManager.getBodyTypeface());
        this.complaintStatusText.setTypeface(this.fontManager.getBodyTypeface());
        this.termsCondText.setTypeface(this.fontManager.getBodyTypeface());
        this.reportSpamText.setTypeface(this.fontManager.getBodyTypeface());
        this.deregisterText.setTypeface(this.fontManager.getBodyTypeface());
        this.faqText.setTypeface(this.fontManager.getBodyTypeface());
        this.manageAccText.setTypeface(this.fontManager.getBodyTypeface());
        this.manageUpiIdText.setTypeface(this.fontManager.getBodyTypeface());
        this.referFriendText.setTypeface(this.fontManager.getBodyTypeface());
        this.contactText.setTypeface(this.fontManager.getBodyTypeface());
        this.fingerprintText.setTypeface(this.fontManager.getBodyTypeface());
        this.generateQrText.setTypeface(this.fontManager.getBodyTypeface());
        // Only the logout button uses the header typeface; every other text view here gets the
        // body typeface.
        this.logoutButton.setTypeface(this.fontManager.getHeaderTypeface());
        // The fingerprint option is only shown when biometric authentication is available
        if (BiometricManager.from(getActivity()).canAuthenticate() == 0) {
            // A result of 0 is BiometricManager.BIOMETRIC_SUCCESS. For any other result the row
            // and its divider keep the visibility the layout gives them.
            this.fingerprintLayout.setVisibility(View.VISIBLE);
            this.dividerLine.setVisibility(View.VISIBLE);
        }
        // The switch changes only for a stored flag of Y or N, compared case-insensitively. A null
        // or any other value leaves the switch at its layout default.
        if (AppUtils2.getBiometricFlag(getActivity()) != null && AppUtils2.getBiometricFlag(getActivity()).equalsIgnoreCase("Y")) {
            this.fingerprintSwitch.setChecked(true);
        } else if (AppUtils2.getBiometricFlag(getActivity()) != null && AppUtils2.getBiometricFlag(getActivity()).equalsIgnoreCase("N")) {
            this.fingerprintSwitch.setChecked(false);
        }
        AppUtils2.saveCurrentTimestamp(getActivity());
        Context context = getActivity();
        Objects.requireNonNull(context);
        // Mode 0 is MODE_PRIVATE. nameKey holds a path to the profile picture. The picture is
        // shown only when the key exists and the file is still on disk; otherwise the layout's
        // default image stays.
        SharedPreferences settings = context.getSharedPreferences("MyPre", 0);
        if (settings.contains("nameKey")) {
            String picName = settings.getString("nameKey", "");
            File file = new File(picName);
            if (file.exists()) {
                // The path must point to a decodable image, because createScaledBitmap below needs
                // a non-null bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(file.getAbsolutePath());
                } catch (IOException e) {
                    AppUtils2.logError(e);
                }
                // If the EXIF reader could not be created, orientation falls back to 1, the EXIF
                // value for an upright image, so no rotation is applied.
                int orientation = ei != null ? ei.getAttributeInt("Orientation", 1) : 1;
                // The image is scaled to a fixed 200x200 whatever its aspect ratio. Rotation comes
                // after scaling, so it works on the small bitmap.
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                // EXIF orientation 8 needs a 90-degree counter-clockwise turn, 6 a 90-degree
                // clockwise turn and 3 a half turn. Mirrored values are left unrotated. For
                // example, a portrait photo saved with orientation 6 is turned 90 degrees so it
                // shows upright.
                if (orientation == 8) {
                    bitmap2 = AppUtils2.rotateBitmap(bitmap2, -90.0f);
                } else if (orientation == 6) {
                    bitmap2 = AppUtils2.rotateBitmap(bitmap2, 90.0f);
                } else if (orientation == 3) {
                    bitmap2 = AppUtils2.rotateBitmap(bitmap2, 180.0f);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // The circular crop comes last so it is cut from the already rotated image.
                Bitmap circleBitmap = AppUtils2.toCircleBitmap(bitmap2);
                this.profileImage.setImageBitmap(circleBitmap);
            }
        }
        Context context2 = getActivity();
        Objects.requireNonNull(context2);
        // The mobile number and the email are stored encrypted. Each is decrypted only when its
        // key is present; a missing key leaves the value null.
        String mobileEnc = context2.getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", 0).getString("MOBILE", null);
        String mobile = mobileEnc != null ? AppUtils2.decryptValue(context2, mobileEnc) : null;
        // The name is read through AppUtils2, unlike the two encrypted values above.
        String profileName = AppUtils2.getName(getActivity());
        FragmentActivity activity = getActivity();
        String emailEnc = a_2.j(activity, "com.vellanix.ippbpsp", 0, "Email", null);
        String email = emailEnc != null ? AppUtils2.decryptValue(activity, emailEnc) : null;
        // Stored profile values are shown directly; otherwise the profile is requested from the server
        if (mobile != null && profileName != null && email != null) {
            // All three values must be present to skip the network. If any one is null, the whole
            // profile is requested again and all three fields are overwritten from the reply.
            this.personName.setText(profileName);
            this.mobileNumber.setText(mobile);
            this.email.setText(email);
        } else if (AppUtils2.isNetworkConnected(getActivity())) {
            try {
                this.requestJson = new JSONObject();
                this.requestJson = AppUtils2.buildRequestHeader(getActivity());
                // The profile is requested only when the header has a non-empty MobileNo.
                // Otherwise a snackbar reports the missing number and nothing is sent.
                if (this.requestJson.has("MobileNo") && this.requestJson.getString("MobileNo") != null && this.requestJson.getString("MobileNo").length() > 0) {
                    fetchProfile();
                } else {
                    FragmentActivity activity3 = getActivity();
                    View rootView = getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity3, getString(R.string.mobnummissing));
                }
            } catch (Exception e) {
                // JSON or header-building failures are only logged, and the screen then shows
                // without profile values.
                AppUtils2.logError(e);
            }
        }
        // Every listener receives this fragment so it can reach its views and call the static
        // request methods declared below.
        this.manageBeneLayout.setOnClickListener(new OpenContainerClickListener(this));
        this.changePassLayout.setOnClickListener(new ReplaceFragmentClickListener(this));
        this.termsCondLayout.setOnClickListener(new TermsClickListener(this));
        this.complaintStatusLayout.setOnClickListener(new OpenUtilityFragmentClickListener(this));
        this.deregisterLayout.setOnClickListener(new ShowDeregDialogClickListener(this));
        this.editIcon.setOnClickListener(new PersonalDetailsClickListener(this));
        this.faqLayout.setOnClickListener(new FaqUpdateClickListener(this));
        this.logoutButton.setOnClickListener(new ResetClickListener(this));
        this.reportSpamLayout.setOnClickListener(new FragmentOpenClickListener(this));
        this.backIcon.setOnClickListener(new HomePageClickListener(this));
        this.manageAccLayout.setOnClickListener(new ManageAccountsClickListener(this));
        this.languageLayout.setOnClickListener(new LanguageFragmentClickListener(this));
        this.fingerprintSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        this.generateQrLayout.setOnClickListener(new ContinueClickListener(this));
        this.manageUpiIdLayout.setOnClickListener(new SettingsClickListener(this));
        this.referLayout.setOnClickListener(new QuickPayClickListener(this));
        this.contactLayout.setOnClickListener(new ContactUsClickListener(this));
        this.settingsParentLayout.setOnClickListener(new SessionCheckClickListener(this));
        return view;
    }

    /**
     * Sends ViewRegProfile. The message id taken from requestJson serves three purposes: it is the
     * AES key for the device info sent as MetaData, it is itself encrypted with the stored
     * certificate and sent as MetaInfo, and it is passed to handleProfileResponse to decrypt the
     * reply. getString throws JSONException if requestJson lacks MsgId.
     */
    private void fetchProfile() throws JSONException {
        // requestJson is changed in place, so a later request built from the same header
        // overwrites this operationName.
        this.requestJson.put("operationName", "ViewRegProfile");
        JSONObject JSONData = new JSONObject();
        JSONData = AppUtils2.buildDeviceInfo(getActivity());
        JSONObject deviceInfoRequest = a_2.z(JSONData, "UPI", this.requestJson);
        JSONObject formRequest = new JSONObject();
        final String msgId = this.requestJson.getString("MsgId");
        // The device info is encrypted with the message id
        String string = JSONData.toString();
        this.metaData = CryptoUtil.encryptAesUnchecked(string, msgId);
        // MetaInfo carries the message id itself, encrypted with the certificate stored on the
        // device, not the device info.
        this.metaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);
        deviceInfoRequest.put("MetaData", this.metaData);
        deviceInfoRequest.put("MetaInfo", this.metaInfo);
        deviceInfoRequest.put("DeviceType", "Android");
        deviceInfoRequest.put("operationName", "ViewRegProfile");
        // The final body has the form {"req": {...}}, with the header fields, device type,
        // operation name and both encrypted values inside req.
        formRequest.put("req", deviceInfoRequest);
        // The wait dialog is shown before queuing, and both the success and error listeners
        // dismiss it first.
        showProgress();
        ProfileRequest profileRequest = new ProfileRequest(formRequest, new Response.Listener() {
                @Override
                public final void onResponse(Object obj) {
                   // Dismissed before handling so the dialog closes even if handling the reply
                   // throws. Any exception from the handler is logged and swallowed.
                   dismissProgress();
                    Objects.toString(obj);
                    try {
                        handleProfileResponse(ProfileFragment.this, obj, msgId);
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                   dismissProgress();
                    FragmentActivity activity = getActivity();
                    // A reply can arrive after the fragment has been detached. getActivity() then
                    // returns null and the error is dropped without a message.
                    if (activity == null) return;
                    View rootView = getActivity().getWindow().getDecorView().getRootView();
                    FragmentActivity activity2 = getActivity();
                    Objects.requireNonNull(activity2);
                    AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(activity2));
                }
            });
        // The request runs asynchronously on the shared queue, and this method returns as soon as
        // it is queued.
        RequestQueueManager.getInstance(getActivity()).addRequest(profileRequest);
    }

    /**
     * Handles the ViewRegProfile reply, which ResponseParser.parseCustomerDetails decrypts and
     * parses with msgId. Here getTrackingCode is read as the operation name, getCountry as the
     * result code and getRegion as the description. Only result code 000 updates the screen and
     * storage.
     */
    static void handleProfileResponse(ProfileFragment fragment, Object obj, String msgId) {
        String message;
        if (obj != null) {
            String responseData = obj.toString();
            DeliveryDetails base = ResponseParser.parseCustomerDetails(responseData, msgId);
            String string = base.getTrackingCode();
            if (string != null && string.equalsIgnoreCase("ViewRegProfileResponse")) {
                String resCode = base.getCountry();
                String resDescription = base.getRegion();
                // A reply naming ViewRegProfileResponse must carry a result code, since resCode is
                // compared directly.
                if (resCode.equalsIgnoreCase("000")) {
                    // On success, getPhoneNumber supplies the name, getRecipientName the email and
                    // getDeliveryNote the mobile number. Date of birth, gender and last name are
                    // kept in fields.
                    String name = base.getPhoneNumber();
                    fragment.profileDateOfBirth = base.getAddressLine1();
                    fragment.profileGender = base.getCity();
                    fragment.profileLastName = base.getPostalCode();
                    String emailText = base.getRecipientName();
                    String mobile = base.getDeliveryNote();
                    fragment.personName.setText(name);
                    fragment.mobileNumber.setText(mobile);
                    fragment.email.setText(emailText);
                    FragmentActivity activity = fragment.getActivity();
                    Objects.requireNonNull(activity);
                    // Mobile and name are saved through AppUtils2. Together with the email stored
                    // below, this lets the next onCreateView skip the request.
                    AppUtils2.saveMobile(activity, mobile);
                    AppUtils2.saveName(fragment.getActivity(), name);
                    FragmentActivity activity8 = fragment.getActivity();
                    SharedPreferences.Editor editor = activity8.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
                    // The old email is removed and committed before encryption. If encryptValue
                    // throws, the key is left absent rather than holding a stale address, and the
                    // next view creation requests the profile again.
                    editor.remove("Email");
                    editor.commit();
                    try {
                        editor.putString("Email", AppUtils2.encryptValue(activity8, emailText));
                    } catch (Exception e8) {
                        AppUtils2.logError(e8);
                    }
                    editor.commit();
                    return;
                }
                // A non-success code with a description shows that description. A null or empty
                // description falls through to the network error message.
                if (resDescription != null && !resDescription.isEmpty()) {
                    FragmentActivity activity9 = fragment.getActivity();
                    View rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity9, resDescription);
                    return;
                }
            }
        }
        // Reached for a null reply, a different operation name, or a failure with no description.
        FragmentActivity activity10 = fragment.getActivity();
        View rootView2 = fragment.getActivity().getWindow().getDecorView().getRootView();
        FragmentActivity activity11 = fragment.getActivity();
        Objects.requireNonNull(activity11);
        message = AppUtils2.getNetworkErrorMessage(activity11);
        AppUtils2.showSnackbar(activity10, message);
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing, so a second
     * request does not open a second dialog.
     */
    final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = WaitDialog.createDialog(getActivity());
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so every listener of a
     * request can call it unconditionally.
     */
    final void dismissProgress() {
        WaitDialog waitDialog = this.progressDialog;
        if (waitDialog != null && waitDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public final void onDestroyView() {
        // After this, requestJson is null, so the static request methods need a fresh header
        // before they run again. The static alertDialog reference is dropped so it does not keep
        // the old activity's dialog reachable.
        super.onDestroyView();
        this.requestJson = null;
        this.fragmentManager = null;
        this.fragmentTransaction = null;
        alertDialog = null;
    }

    /**
     * Sends ProfileDeRegistration, built the same way as fetchProfile. msgId is the key for the
     * encrypted device info, is sent encrypted as MetaInfo, and goes to ProfileResponseListener so
     * the reply can be decrypted. Errors go to DeregistrationErrorListener. requestJson must
     * already hold a MsgId, or getString throws JSONException.
     */
    static void requestDeregistration(ProfileFragment fragment) throws JSONException {
        fragment.requestJson.put("operationName", "ProfileDeRegistration");
        JSONObject JSONData = new JSONObject();
        JSONData = AppUtils2.buildDeviceInfo(fragment.getActivity());
        JSONObject deviceInfoRequest = a_2.z(JSONData, "UPI", fragment.requestJson);
        JSONObject formRequest = new JSONObject();
        final String msgId = fragment.requestJson.getString("MsgId");
        String string = JSONData.toString();
        fragment.metaData = CryptoUtil.encryptAesUnchecked(string, msgId);
        fragment.metaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgId);
        deviceInfoRequest.put("MetaData", fragment.metaData);
        deviceInfoRequest.put("MetaInfo", fragment.metaInfo);
        deviceInfoRequest.put("DeviceType", "Android");
        deviceInfoRequest.put("operationName", "ProfileDeRegistration");
        formRequest.put("req", deviceInfoRequest);
        fragment.showProgress();
        UpiJsonRequestCopy jsonRequest = new UpiJsonRequestCopy(formRequest, new ProfileResponseListener(fragment, msgId), new DeregistrationErrorListener(fragment));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(jsonRequest);
    }

    /**
     * Handles the deregistration reply. The Response field is AES-decrypted with msgId, and
     * return.Resp is copied into a new ReportData stored in the static
     * ResponseParser.responseBase, replacing any earlier one. Setter names differ from their
     * contents: setUserLocale holds ResCode, setUserName ResDesc and setTaskAssignee
     * operationName.
     */
    static void handleDeregistrationResponse(ProfileFragment fragment, Object obj, String msgId) {
        String message;
        if (obj != null) {
            ReportData deregResponse = new ReportData();
            String responseData = obj.toString();
            try {
                JSONObject jsonResp = new JSONObject(responseData);
                String encryptedResponse = jsonResp.getString("Response");
                String decryptedResponse = CryptoUtil.decryptAesUnchecked(encryptedResponse, msgId);
                JSONObject resp = new JSONObject(decryptedResponse).getJSONObject("return").getJSONObject("Resp");
                ResponseParser.responseBase = new ReportData();
                String resReqId = resp.getString("MsgId");
                ResponseParser.responseBase.setMetricName(resReqId);
                String orgId = resp.getString("OrgId");
                String resCode = resp.getString("ResCode");
                ResponseParser.responseBase.setUserLocale(resCode);
                String resDesc = resp.getString("ResDesc");
                ResponseParser.responseBase.setUserName(resDesc);
                String resTimeStamp = resp.getString("TimeStamp");
                ResponseParser.responseBase.setUserEmail(resTimeStamp);
                String resOperation = resp.getString("operationName");
                ResponseParser.responseBase.setTaskAssignee(resOperation);
                deregResponse = ResponseParser.responseBase;
            } catch (Exception e) {
                AppUtils2.logError(e);
                deregResponse = null;
            }
            String operation = deregResponse != null ? deregResponse.getTaskAssignee() : null;
            // Only a reply naming ProfileDeRegistrationResponse is acted on; any other operation
            // name shows the generic message.
            if (operation != null && operation.equalsIgnoreCase("ProfileDeRegistrationResponse")) {
                String resCode = deregResponse.getUserLocale();
                String resDescription = deregResponse.getUserName();
                if (resCode != null) {
                    // 0001 is the code this handler treats as completed. The registration flag
                    // becomes N, all preferences and the cached account details are cleared, and
                    // an exit dialog shows the description.
                    if (resCode.equalsIgnoreCase("0001")) {
                        AppUtils2.saveRegStatus(fragment.getContext(), "N");
                        FragmentActivity activity = fragment.getActivity();
                        Objects.requireNonNull(activity);
                        AppUtils2.clearAllPrefs(activity);
                        ResponseParser.accountDetails = null;
                        AppUtils2.showExitOkDialog(fragment.getActivity(), resDescription);
                        return;
                    }
                    // These codes show the description in a non-cancelable alert
                    if (resCode.equalsIgnoreCase("165") || resCode.equalsIgnoreCase("485")) {
                        FragmentActivity activity2 = fragment.getActivity();
                        // Any alert still showing is dismissed before the static reference is
                        // replaced, so at most one alert is open at a time.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        alertDialog = new Dialog(activity2);
                        AppTypefaces fontManager = new AppTypefaces(activity2);
                        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
                        // setContentView, or the call throws.
                        alertDialog.requestWindowFeature(1);
                        alertDialog.setContentView(R.layout.custom_dialog_to_menu);
                        alertDialog.setTitle("Alert!");
                        // The dialog is not cancelable and its cancel button is hidden, so the OK
                        // button's DeregAlertDismissListener is the way the user closes it.
                        alertDialog.setCancelable(false);
                        Button dialogButton = (Button) alertDialog.findViewById(R.id.button_ok);
                        Button cancelButton = (Button) alertDialog.findViewById(R.id.button_cancel);
                        cancelButton.setVisibility(View.GONE);
                        TextView text = (TextView) alertDialog.findViewById(R.id.textView1_description);
                        text.setTypeface(fontManager.getBodyTypeface());
                        text.setText(resDescription);
                        dialogButton.setTypeface(fontManager.getBodyTypeface());
                        dialogButton.setOnClickListener(new DeregAlertDismissListener());
                        alertDialog.show();
                        return;
                    }
                    FragmentActivity activity3 = fragment.getActivity();
                    Objects.requireNonNull(activity3);
                    // For any other code, a non-empty description is shown as a snackbar. An empty
                    // one falls through to the generic message.
                    if (resDescription != null && !resDescription.isEmpty()) {
                        AppUtils2.showSnackbar(activity3, resDescription);
                        return;
                    }
                }
                // Reached when the parsed result code is null.
                if (resDescription != null && !resDescription.isEmpty()) {
                    FragmentActivity activity4 = fragment.getActivity();
                    View rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity4, resDescription);
                    return;
                }
            }
        }
        FragmentActivity activity5 = fragment.getActivity();
        View rootView2 = fragment.getActivity().getWindow().getDecorView().getRootView();
        // The fallback here is the fixed err_msg_commm string, whereas the profile and FAQ
        // handlers use the network error message.
        message = fragment.getString(R.string.err_msg_commm);
        AppUtils2.showSnackbar(activity5, message);
    }

    /**
     * Sends GetFAQ the same way as requestDeregistration, but keeps the encrypted values in
     * locals, so metaData and metaInfo stay as the last profile or deregistration request left
     * them. The reply goes to FormResponseListener with the same msgId, and errors go to
     * FaqErrorListener.
     */
    static void fetchFaq(ProfileFragment fragment) throws JSONException {
        fragment.requestJson.put("operationName", "GetFAQ");
        JSONObject JSONData = new JSONObject();
        JSONData = AppUtils2.buildDeviceInfo(fragment.getActivity());
        JSONObject deviceInfoRequest = a_2.z(JSONData, "UPI", fragment.requestJson);
        JSONObject formRequest = new JSONObject();
        final String msgId = fragment.requestJson.getString("MsgId");
        String string = JSONData.toString();
        String metaData = CryptoUtil.encryptAesUnchecked(string, msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgId);
        deviceInfoRequest.put("MetaData", metaData);
        deviceInfoRequest.put("MetaInfo", metaInfo);
        deviceInfoRequest.put("DeviceType", "Android");
        deviceInfoRequest.put("operationName", "GetFAQ");
        formRequest.put("req", deviceInfoRequest);
        fragment.showProgress();
        FaqRequest jsonRequest = new FaqRequest(formRequest, new FormResponseListener(fragment, msgId), new FaqErrorListener(fragment));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(jsonRequest);
    }

    /**
     * Handles the GetFAQ reply and parses it into the static ResponseParser.responseBaseAlt. The
     * result fields come from return.Resp, while FaqMessage and FaqModifiedDate are read from the
     * return object itself. Both are optional; when one is absent, its ReportData field is never
     * set and reads back as whatever ReportData holds by default.
     */
    static void handleFaqResponse(ProfileFragment fragment, Object obj, String msgId) {
        String message;
        if (obj != null) {
            ReportData faqData = new ReportData();
            String responseData = obj.toString();
            try {
                JSONObject jsonResp = new JSONObject(responseData);
                String encryptedResponse = jsonResp.getString("Response");
                String decryptedResponse = CryptoUtil.decryptAesUnchecked(encryptedResponse, msgId);
                JSONObject resp = new JSONObject(decryptedResponse).getJSONObject("return");
                JSONObject resp_value = resp.getJSONObject("Resp");
                ResponseParser.responseBaseAlt = new ReportData();
                String resReqId = resp_value.getString("MsgId");
                ResponseParser.responseBaseAlt.setMetricName(resReqId);
                String orgId = resp_value.getString("OrgId");
                String resCode = resp_value.getString("ResCode");
                ResponseParser.responseBaseAlt.setUserLocale(resCode);
                String resDesc = resp_value.getString("ResDesc");
                ResponseParser.responseBaseAlt.setUserName(resDesc);
                String resTimeStamp = resp_value.getString("TimeStamp");
                ResponseParser.responseBaseAlt.setUserEmail(resTimeStamp);
                String resOperation = resp_value.getString("operationName");
                ResponseParser.responseBaseAlt.setTaskAssignee(resOperation);
                Boolean isFaqDesc = resp.has("FaqMessage");
                if (isFaqDesc.booleanValue()) {
                    String faqDesc = resp.getString("FaqMessage");
                    ResponseParser.responseBaseAlt.setReportCategory(faqDesc);
                }
                Boolean isFaqUpdateDate = resp.has("FaqModifiedDate");
                if (isFaqUpdateDate.booleanValue()) {
                    String faqUpdateDate = resp.getString("FaqModifiedDate");
                    ResponseParser.responseBaseAlt.setReportSummary(faqUpdateDate);
                }
                faqData = ResponseParser.responseBaseAlt;
            } catch (Exception e) {
                AppUtils2.logError(e);
                faqData = null;
            }
            String operation = faqData != null ? faqData.getTaskAssignee() : null;
            // As with deregistration, a different operation name or a parse failure leads to the
            // network error message.
            if (operation != null && operation.equalsIgnoreCase("GetFAQResponse")) {
                String resCode = faqData.getUserLocale();
                String resDesc = faqData.getUserName();
                if (resCode != null) {
                    // On 000 with both FAQ text and date non-empty, both are stored encrypted and
                    // the FAQ list opens. On 000 with either one missing, the FAQ preferences are
                    // cleared and nothing is shown. For example, a reply with FaqMessage but no
                    // FaqModifiedDate silently clears the stored FAQ.
                    if (resCode.equalsIgnoreCase("000")) {
                        String faqDetails = faqData.getReportCategory();
                        String faqUpdateDate = faqData.getReportSummary();
                        if (faqDetails != null && !faqDetails.isEmpty() && faqUpdateDate != null && !faqUpdateDate.isEmpty()) {
                            FragmentActivity activity = fragment.getActivity();
                            Objects.requireNonNull(activity);
                            SharedPreferences.Editor editor = activity.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
                            // Each key is removed and committed before its encrypted value is
                            // written, so a failed encryption leaves the key absent instead of
                            // stale.
                            editor.remove("FaqDetails");
                            editor.commit();
                            try {
                                editor.putString("FaqDetails", AppUtils2.encryptValue(activity, faqDetails));
                            } catch (Exception e2) {
                                AppUtils2.logError(e2);
                            }
                            editor.commit();
                            FragmentActivity activity2 = fragment.getActivity();
                            SharedPreferences.Editor editor1 = activity2.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
                            editor1.remove("FaqLocalUpdateDate");
                            editor1.commit();
                            try {
                                editor1.putString("FaqLocalUpdateDate", AppUtils2.encryptValue(activity2, faqUpdateDate));
                            } catch (Exception e3) {
                                AppUtils2.logError(e3);
                            }
                            editor1.commit();
                            // FaqFragment replaces the container contents and is added to the back
                            // stack, so Back returns to this settings screen.
                            FragmentManager fm = fragment.getFragmentManager();
                            Objects.requireNonNull(fm);
                            FragmentTransaction ft = fm.beginTransaction();
                            FaqFragment faqListFragment = new FaqFragment();
                            ft.setReorderingAllowed(true);
                            ft.replace(R.id.container, faqListFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            return;
                        }
                        FragmentActivity activity3 = fragment.getActivity();
                        Objects.requireNonNull(activity3);
                        AppUtils2.clearFaqPrefs(activity3);
                        return;
                    }
                    // A non-success code with a description shows it. Otherwise control falls
                    // through to the network error message.
                    if (resDesc != null && !resDesc.isEmpty()) {
                        FragmentActivity activity4 = fragment.getActivity();
                        View rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity4, resDesc);
                        return;
                    }
                }
            }
        }
        // Reached for a null or undecryptable reply, another operation name, a null result code,
        // or a failure without a description.
        FragmentActivity activity5 = fragment.getActivity();
        View rootView2 = fragment.getActivity().getWindow().getDecorView().getRootView();
        FragmentActivity activity6 = fragment.getActivity();
        Objects.requireNonNull(activity6);
        message = AppUtils2.getNetworkErrorMessage(activity6);
        AppUtils2.showSnackbar(activity5, message);
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // Skipped while the activity is finishing; otherwise a showing shared alert is closed as
        // the fragment leaves the foreground. requireNonNull throws if the fragment is already
        // detached.
        if (!activity.isFinishing()
                && alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
