/*
 * Builds the screen where a registered user views and edits their profile: name, e-mail, date of
 * birth, gender, an optional Aadhaar field and a circular profile photo. On display it sends an
 * encrypted "ViewRegProfile" request, and handleViewResponse fills and locks the fields the server
 * already holds. sendUpdateRequest sends edits as "UpdateRegProfile", and handleUpdateResponse
 * saves the photo path once the server answers with success. The photo moves through camera or
 * gallery, then a UCrop square crop, then handleCropResult, which scales, rotates and rounds it.
 * The fields profileJson, photoFilePath and the static savedDob are shared between the request,
 * response, crop and date-picker paths.
 */
package app.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.model.DeliveryDetails;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.UriPathResolver;
import app.util.WaitDialog;

import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state between callbacks; the static request and response helpers below take the
 * instance as a parameter and write its fields directly.
 */
public final class ProfileUpdateFragment extends Fragment {

    TextView nameView;
    TextView mobileView;
    TextInputLayout emailLayout;
    EditText firstNameField;
    EditText lastNameField;
    EditText emailField;
    EditText dobField;
    EditText aadhaarField;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    RadioButton transRadio;
    ImageView backIcon;
    Button updateButton;

    /**
     * Static so DatePickerFragment can read it without a reference to this fragment; it holds the
     * date of birth from the last successful view response, in day-month-year order with two-digit
     * day and month.
     */
    static String savedDob;
    String mobileNumber;
    String firstName = "";
    String lastName = "";
    String email = "";
    String dateOfBirth = "";
    String gender = "";
    /**
     * Absolute path of the photo currently shown, or "" if none; the value "removed" is saved as
     * an empty path when the update succeeds.
     */
    String photoFilePath = "";

    TextView emailError;
    TextView lastNameError;
    TextView firstNameError;
    TextView dobError;
    TextView aadhaarError;

    ImageView notificationIcon;
    TextView pageTitle;
    ImageView settingsIcon;
    LinearLayout profileImageLayout;
    ImageView profileImage;
    String imagePath;
    AppTypefaces typefaces;
    /**
     * Static so onPause can dismiss whichever picker DatePickerFragment last created.
     */
    static DatePickerDialog datePickerDialog;

    SharedPreferences prefs;


    boolean active = true;
    private boolean aspectRatioEnabled = true;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Crop settings: a 1:1 ratio and JPEG quality 80 out of 100.
     */
    private int compressionQuality = 80;

    /**
     * Request header from AppUtils2.buildRequestHeader; both requests add "operationName" to it
     * and read its "MsgId", and it is cleared in onDestroyView.
     */
    JSONObject profileJson;
    /**
     * Created lazily by the first request and reused for later ones; dismissProgress hides it.
     */
    private WaitDialog progressDialog;
    View headerView;
    RadioGroup sexGroup;
    LinearLayout aadhaarLayout;
    /**
     * Formats the picked date through AppUtils2.formatDate and writes it into the date-of-birth
     * field; the month passed on is the picker's zero-based month.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, month, day) -> {
        String date = AppUtils2.formatDate(year,month,day);
        dobField.setText(date);
    };

    /**
     * Inflates the form, finds every view, applies the typefaces, shows any photo saved earlier
     * and attaches the handlers; the server data only arrives later, through onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_profile_update, container, false);
        typefaces = new AppTypefaces(getActivity());

        headerView = view.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        notificationIcon = headerView.findViewById(R.id.imageView_notification);
        notificationIcon.setVisibility(View.GONE);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        settingsIcon.setVisibility(View.GONE);
        pageTitle = headerView.findViewById(R.id.textView_pagetitle);
        pageTitle.setTypeface(typefaces.c());
        pageTitle.setText(getResources().getString(R.string.myprofile));

        nameView = view.findViewById(R.id.name);
        mobileView = view.findViewById(R.id.mobileno);

        firstNameField = view.findViewById(R.id.edittxt_input_firstname);
        lastNameField = view.findViewById(R.id.edittxt_input_lastname);
        emailField = view.findViewById(R.id.edittxt_input_emailid);
        dobField = view.findViewById(R.id.edittxt_input_dob);
        EditText mobileField = view.findViewById(R.id.edittxt_input_mobileno);
        aadhaarField = view.findViewById(R.id.edittext_input_aadhaarnum);
        maleRadio = view.findViewById(R.id.radioMale);
        femaleRadio = view.findViewById(R.id.radioFemale);
        transRadio = view.findViewById(R.id.radiotrans);
        sexGroup = view.findViewById(R.id.radioSex);

        updateButton = view.findViewById(R.id.profile_update_btn);

        profileImageLayout = view.findViewById(R.id.profileimage);
        profileImage = view.findViewById(R.id.profileicon);
        firstNameError = view.findViewById(R.id.firstname_errorlabel);
        lastNameError = view.findViewById(R.id.lastname_errorlabel);
        emailError = view.findViewById(R.id.email_errorlabel);
        dobError = view.findViewById(R.id.dob_errorlabel);
        aadhaarError = view.findViewById(R.id.aadhaar_errorlabel);
        emailLayout = view.findViewById(R.id.float_lay_emailid);
        aadhaarLayout=view.findViewById(R.id.linear7);
        firstNameError.setTypeface(typefaces.b());
        lastNameError.setTypeface(typefaces.b());
        emailError.setTypeface(typefaces.b());
        dobError.setTypeface(typefaces.b());
        aadhaarError.setTypeface(typefaces.b());
        emailLayout.setTypeface(typefaces.b());
        pageTitle.setTypeface(typefaces.b());
        nameView.setTypeface(typefaces.b());
        mobileView.setTypeface(typefaces.b());
        firstNameField.setTypeface(typefaces.b());
        lastNameField.setTypeface(typefaces.b());
        emailField.setTypeface(typefaces.b());
        dobField.setTypeface(typefaces.b());
        maleRadio.setTypeface(typefaces.b());
        femaleRadio.setTypeface(typefaces.b());
        transRadio.setTypeface(typefaces.b());
        aadhaarField.setTypeface(typefaces.b());
        updateButton.setTypeface(typefaces.c());

        dobField.setEnabled(true);
        dobField.setClickable(true);
        // Stamps the current time; onProfileImageClick compares against this stamp to detect a
        // session timeout.
        AppUtils2.saveCurrentTimestamp(getActivity());

        // "MyPre" under "nameKey" holds the path of the last photo saved by a successful update.
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("MyPre", Context.MODE_PRIVATE);
        String imageUri;
        // A stored path whose file no longer exists is skipped, and the default placeholder image
        // stays.
        if (prefs.contains("nameKey")) {
            imageUri = prefs.getString("nameKey", "");
            File imgFile = new File(imageUri);
            if (imgFile.exists()) {
                photoFilePath = imgFile.getAbsolutePath();
                Bitmap rotatedBitmap;
                // If EXIF reading fails, exif stays null and the orientation defaults to normal,
                // so the image is shown unrotated instead of aborting.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(imgFile.getAbsolutePath());
                    imgFile.getAbsolutePath();
                } catch (IOException e) {
                    AppUtils2.logError(e);
                }
                int orientFlag = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // The image is first scaled to 200 by 200 pixels, so the rotation and circle
                // cropping that follow always work on a small bitmap.
                Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()), 200, 200, true);
                // EXIF orientation is turned into a rotation in degrees: 90 becomes 90, 180
                // becomes 180, and 270 becomes -90, which is the same turn taken the other way.
                if (orientFlag == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotatedBitmap = AppUtils2.rotateBitmap(bmp, 90);
                } else if (orientFlag == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotatedBitmap = AppUtils2.rotateBitmap(bmp, 180);
                } else if (orientFlag == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotatedBitmap = AppUtils2.rotateBitmap(bmp, -90);
                } else {
                    rotatedBitmap = bmp;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                Bitmap cbitmap = AppUtils2.toCircleBitmap(rotatedBitmap);
                // Margins are set to zero so the round bitmap fills the image slot.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) profileImage.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                profileImage.requestLayout();
                profileImage.setImageBitmap(cbitmap);
            }
        }
        // Each handler is a separate class that receives this fragment instance.
        backIcon.setOnClickListener(new ProfileUpdateBackClickListener(this));
        notificationIcon.setOnClickListener(new FragmentNavClickListener(this));
        settingsIcon.setOnClickListener(new OpenFormClickListener(this));
        dobField.setOnClickListener(new DatePickerClickListener(this));
        sexGroup.setOnCheckedChangeListener(new GenderChangeListener(this));
        updateButton.setOnClickListener(new SubmitClickListener(this));
        profileImageLayout.setOnClickListener(new StoragePermissionClickListener(this));
        return view;
    }

    /**
     * Sets both clickable and enabled on all three gender radios, so a gender that came from the
     * server cannot be changed.
     */
    private void setGenderEnabled(boolean enabled) {
        maleRadio.setClickable(enabled);
        maleRadio.setEnabled(enabled);
        femaleRadio.setClickable(enabled);
        femaleRadio.setEnabled(enabled);
        transRadio.setClickable(enabled);
        transRadio.setEnabled(enabled);
    }


    /**
     * Defers the profile fetch and the Aadhaar visibility check by posting them to the main
     * thread's queue, so they run after the view is in place.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Handler handler = new Handler();
        handler.post(() -> {
            // Without a network connection no request is sent, but the Aadhaar check below still
            // runs.
            if (AppUtils2.isNetworkConnected(getActivity())) {
                try {
                    profileJson = new JSONObject();
                    profileJson = AppUtils2.buildRequestHeader(getActivity());
                    // The view request needs a non-empty "MobileNo" in the header; without one
                    // only a snackbar is shown.
                    if (profileJson.has("MobileNo") && profileJson.getString("MobileNo") != null && profileJson.getString("MobileNo").length() > 0) {
                        requestProfile(ProfileUpdateFragment.this);
                    } else {
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                    }
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            }

            // This is a different preference file from "MyPre"; "AadhaarFlag" is stored encrypted
            // and decrypted here through AppUtils2.decryptValue.
            SharedPreferences prefs = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", 0);
            String flag = prefs.getString("AadhaarFlag", null);
            String aadhaarFlag="";
            if(flag!=null){
                aadhaarFlag= AppUtils2.decryptValue(getActivity(),flag);
            }
            // The Aadhaar section is shown only when the flag decrypts to "Y" in either case; a
            // missing, empty or other value hides it.
            if (aadhaarFlag == null  || aadhaarFlag.length()<=0|| !aadhaarFlag.equalsIgnoreCase("Y")) {
                aadhaarLayout.setVisibility(View.GONE);
            }
            else{
                aadhaarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds and queues the encrypted "ViewRegProfile" request; the reply goes to
     * ResponseListener, and network failures go to ServiceErrorListener.
     */
    static void requestProfile(ProfileUpdateFragment fragment) throws JSONException {
        fragment.profileJson.put("operationName", "ViewRegProfile");
        new JSONObject();
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(fragment.getActivity());
        JSONObject request = android.support.v4.media.a_2.z(deviceInfo, "UPI", fragment.profileJson);
        JSONObject body = new JSONObject();
        String msgId = fragment.profileJson.getString("MsgId");
        // The header's MsgId is the second argument for both encryptions: AES over the device info
        // for MetaData, and RSA with the stored certificate for MetaInfo.
        String metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgId);
        request.put("MetaData", metaData);
        request.put("MetaInfo", metaInfo);
        request.put("DeviceType", "Android");
        request.put("operationName", "ViewRegProfile");
        body.put("req", request);
        // The progress dialog is created on first use and shown only if it is not already visible,
        // so back-to-back requests share one dialog.
        if (fragment.progressDialog == null) {
            fragment.progressDialog = WaitDialog.createDialog(fragment.getActivity());
        }

        if (!fragment.progressDialog.isShowing()) fragment.progressDialog.show();
        // The same msgId goes to the response listener, because the reply has to be decrypted with
        // it.
        UpiJsonRequest jsonRequest = new UpiJsonRequest(body, new ResponseListener(fragment, msgId), new ServiceErrorListener(fragment));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(jsonRequest);
    }

    /**
     * Builds and queues the encrypted "UpdateRegProfile" request from the caller's profile fields;
     * note that the caller's profileData object is changed, since it gains a "UPI" entry.
     */
    static void sendUpdateRequest(ProfileUpdateFragment fragment, JSONObject profileData) throws JSONException {
        fragment.profileJson.put("operationName", "UpdateRegProfile");
        // The header is nested under "UPI" before merging, so it ends up as one nested object in
        // the merged payload.
        profileData.put("UPI", fragment.profileJson);
        JSONObject merged = new JSONObject();
        new JSONObject();
        JSONObject deviceInfo = AppUtils2.buildDeviceInfo(fragment.getActivity());

        // Copies deviceInfo first and profileData second into one object, so on a duplicate key
        // profileData wins; if both hold "X", merged keeps profileData's "X".
        for (JSONObject source : new JSONObject[]{deviceInfo, profileData}) {
            Iterator<String> keys = source.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                merged.put(key, source.get(key));
            }
        }
        profileData.toString();
        X509TrustManager trustManager=AppUtils2.trustManager;
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        String msgId = fragment.profileJson.getString("MsgId");
        // Only the merged object is encrypted; the outer request carries just MetaData, MetaInfo,
        // DeviceType and operationName.
        String metaData = CryptoUtil.encryptAesUnchecked(merged.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.getActivity(), msgId);
        request.put("MetaData", metaData);
        request.put("MetaInfo", metaInfo);
        request.put("DeviceType", "Android");
        request.put("operationName", "UpdateRegProfile");
        body.put("req", request);
        if (fragment.progressDialog == null) {
            fragment.progressDialog = WaitDialog.createDialog(fragment.getActivity());
        }

        if (!fragment.progressDialog.isShowing()) fragment.progressDialog.show();
        // Success goes to ChangePasswordSuccessListener with the msgId, and errors go to
        // ProfileErrorListener.
        UpdateProfileRequest jsonRequest = new UpdateProfileRequest(body, new ChangePasswordSuccessListener(fragment, msgId), new ProfileErrorListener(fragment));
        RequestQueueManager.getInstance(fragment.getActivity()).addRequest(jsonRequest);
    }

    /**
     * Parses the view reply with the msgId key and, on result code "000", fills the form and saves
     * mobile and name. A server error description is shown as a dialog. Any other outcome, such as
     * a null reply, a failed parse or a different tracking code, falls through to the generic
     * network error dialog.
     */
    static void handleViewResponse(ProfileUpdateFragment fragment, Object response, String key) {
        if (response != null) {
            DeliveryDetails details = ResponseParser.parseCustomerDetails(response.toString(), key);
            if (details != null) {
                // Only replies tagged "ViewRegProfileResponse" are handled; the progress dialog is
                // dismissed only inside this branch.
                if (details.getTrackingCode() != null && details.getTrackingCode().equalsIgnoreCase("ViewRegProfileResponse")) {
                    String resCode = details.getCountry();
                    String resDesc = details.getRegion();
                    fragment.dismissProgress();
                    if (resCode.equalsIgnoreCase("000")) {
                        fragment.firstName = details.getPhoneNumber();
                        fragment.lastName = details.getPostalCode();
                        savedDob = details.getAddressLine1();
                        fragment.dateOfBirth = savedDob;
                        fragment.email = details.getRecipientName();
                        String mobile = details.getDeliveryNote();
                        fragment.gender = details.getCity();
                        fragment.nameView.setText(fragment.firstName);
                        String trimmedMobile;
                        // The length is checked on the trimmed value but the cut is made on the
                        // original: a 13-character "0009876543210" shows as "9876543210", while a
                        // value of 10 characters or fewer is shown as is.
                        if (mobile != null && mobile.trim().length() > 10) {
                            trimmedMobile = mobile.substring(3);
                            fragment.mobileView.setText(trimmedMobile);
                        } else if (mobile != null) {
                            fragment.mobileView.setText(mobile);
                        }

                        // A first name already on the server locks the field against edits; an
                        // empty one leaves the field as it was inflated.
                        if (!TextUtils.isEmpty(fragment.firstName)) {
                            fragment.firstNameField.setText(fragment.firstName);
                            fragment.firstNameField.setClickable(false);
                            fragment.firstNameField.setFocusable(false);
                            fragment.firstNameField.setFocusableInTouchMode(false);
                        }

                        fragment.emailField.setText(fragment.email);
                        // A known last name locks the field, and an empty one explicitly makes it
                        // editable again.
                        if (!TextUtils.isEmpty(fragment.lastName) && fragment.lastName != null && fragment.lastName.length() > 0) {
                            fragment.lastNameField.setText(fragment.lastName);
                            fragment.lastNameField.setClickable(false);
                            fragment.lastNameField.setFocusable(false);
                            fragment.lastNameField.setFocusableInTouchMode(false);
                        } else {
                            fragment.lastNameField.setClickable(true);
                            fragment.lastNameField.setFocusable(true);
                            fragment.lastNameField.setFocusableInTouchMode(true);
                        }

                        // A known date of birth is shown with "/" in place of "-" and the field is
                        // locked, so the picker cannot open; without one the field stays tappable.
                        if (savedDob != null && savedDob.length() > 0) {
                            fragment.dobField.setText(savedDob.replace("-", "/"));
                            fragment.dobField.setEnabled(false);
                            fragment.dobField.setClickable(false);
                            fragment.dobField.setFocusable(false);
                            fragment.dobField.setFocusableInTouchMode(false);
                        } else {
                            fragment.dobField.setEnabled(true);
                            fragment.dobField.setClickable(true);
                            fragment.dobField.setFocusable(true);
                            fragment.dobField.setFocusableInTouchMode(true);
                        }

                        // When the gender is empty or null, the radios are left exactly as they
                        // were.
                        if (fragment.gender != null && fragment.gender.length() > 0) {
                            int genderIndex = -1;
                            // Switches on String.hashCode, which for a single character is its
                            // char code ('F' is 70, 'M' is 77, 'T' is 84), and confirms each match
                            // with equals; any other value leaves the index at -1.
                            switch (fragment.gender.hashCode()) {
                                case 70:
                                    if (fragment.gender.equals("F")) {
                                        genderIndex = 0;
                                    }
                                    break;
                                case 77:
                                    if (fragment.gender.equals("M")) {
                                        genderIndex = 1;
                                    }
                                    break;
                                case 84:
                                    if (fragment.gender.equals("T")) {
                                        genderIndex = 2;
                                    }
                            }

                            // A recognised gender checks its radio and locks the group; an
                            // unrecognised letter clears all three and leaves them selectable.
                            switch (genderIndex) {
                                case 0:
                                    fragment.maleRadio.setChecked(false);
                                    fragment.femaleRadio.setChecked(true);
                                    fragment.transRadio.setChecked(false);
                                    fragment.setGenderEnabled(false);
                                    break;
                                case 1:
                                    fragment.maleRadio.setChecked(true);
                                    fragment.femaleRadio.setChecked(false);
                                    fragment.transRadio.setChecked(false);
                                    fragment.setGenderEnabled(false);
                                    break;
                                case 2:
                                    fragment.maleRadio.setChecked(false);
                                    fragment.femaleRadio.setChecked(false);
                                    fragment.transRadio.setChecked(true);
                                    fragment.setGenderEnabled(false);
                                    break;
                                default:
                                    fragment.maleRadio.setChecked(false);
                                    fragment.femaleRadio.setChecked(false);
                                    fragment.transRadio.setChecked(false);
                                    fragment.setGenderEnabled(true);
                            }
                        }

                        // Saves the full untrimmed mobile and the first name through AppUtils2
                        // after the form is filled.
                        AppUtils2.saveMobile(Objects.requireNonNull(fragment.getActivity()), mobile);
                        AppUtils2.saveName(fragment.getActivity(), fragment.firstName);
                        return;
                    }

                    // Any other result code shows the server's description; an empty description
                    // falls through to the generic error.
                    if (resDesc != null && !resDesc.isEmpty()) {
                        AppUtils2.showHomeErrorDialog(fragment.getActivity(), resDesc);
                        return;
                    }
                }
            }
        }

        AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
    }

    /**
     * Decrypts the update reply with the msgId key, stores its Resp fields in the static
     * ResponseParser.responseList, then acts on the operation name and result code. A null reply,
     * any parse failure or a different operation name ends in the network error dialog.
     */
    static void handleUpdateResponse(ProfileUpdateFragment fragment, Object response, String key) {
        String resDesc;
        if (response != null) {
            new ArrayList<>();
            String responseText = response.toString();

            try {
                // The reply is JSON whose "Response" string is AES-encrypted; once decrypted it
                // holds "return", and inside that "Resp" with MsgId, OrgId, ResCode, ResDesc,
                // TimeStamp and operationName.
                JSONObject responseJson = new JSONObject(responseText);
                String value = responseJson.getString("Response");
                value = CryptoUtil.decryptAesUnchecked(value, key);
                X509TrustManager trustManager = AppUtils2.trustManager;
                responseJson = new JSONObject(value);
                responseJson = responseJson.getJSONObject("return");
                JSONObject resp = responseJson.getJSONObject("Resp");
                // The shared static list is replaced on every reply, so it only ever holds this
                // one entry, which is read back below at index 0.
                ResponseParser.responseList = new ArrayList<>();
                ResponseParser.responseBase = new ReportData();
                value = resp.getString("MsgId");
                ResponseParser.responseBase.setMetricName(value);
                resp.getString("OrgId");
                value = resp.getString("ResCode");
                ResponseParser.responseBase.setUserLocale(value);
                String description = resp.getString("ResDesc");
                ResponseParser.responseBase.setUserName(description);
                String timeStamp = resp.getString("TimeStamp");
                ResponseParser.responseBase.setUserEmail(timeStamp);
                String operationName = resp.getString("operationName");
                ResponseParser.responseBase.setTaskAssignee(operationName);
                ResponseParser.responseList.add(ResponseParser.responseBase);
            } catch (Exception e) {
                AppUtils2.logError(e);
                AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
                return;
            }

            // Acts only on an "UpdateRegProfileResponse" entry; a null result code falls through
            // to the generic error.
            if (ResponseParser.responseList != null && ((ReportData) ResponseParser.responseList.get(0)).getOperationName() != null && ((ReportData) ResponseParser.responseList.get(0)).getOperationName().equalsIgnoreCase("UpdateRegProfileResponse")) {
                String resCode = ((ReportData) ResponseParser.responseList.get(0)).getResCode();
                resDesc = ((ReportData) ResponseParser.responseList.get(0)).getResDesc();
                if (resCode != null) {
                    if (resCode.equalsIgnoreCase("000")) {
                        SharedPreferences.Editor editor = fragment.prefs.edit();
                        // On success the shown photo path is saved for the next visit to this
                        // screen, with the "removed" marker saved as an empty path; commit writes
                        // synchronously before the dialog appears.
                        editor.putString("nameKey", fragment.photoFilePath.equalsIgnoreCase("removed") ? "" : fragment.photoFilePath);
                        editor.commit();
                        // Drops the cached "MOBILE" entry from the app's main preference file
                        // after a successful update.
                        editor = fragment.getActivity().getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE).edit();
                        editor.remove("MOBILE");
                        editor.commit();
                        AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getString(R.string.profileupdatesuccessmsg));
                        return;
                    }

                    // A non-success code shows the server's description, which may be null.
                    AppUtils2.showHomeErrorDialog(fragment.getActivity(), resDesc);
                    return;
                }
            }
        }

        AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(fragment.getActivity())));
    }

    /**
     * Copies the picked image's display name into a cache-directory destination, then starts UCrop
     * for a 1:1 crop whose result returns to this fragment under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri) {
        MainActivity.isStarted = false;
        MainActivity.isActive = false;
        Dialog errorDialog = MainActivity.errorDialog;
        X509TrustManager trustManager = AppUtils2.trustManager;

        File cacheDir = getContext().getCacheDir();
        String fileName;
        // The destination file name comes from the source's "_display_name" column, so the source
        // URI has to be queryable through the content resolver.
        Cursor cursor = getContext().getContentResolver().query(sourceUri, null, null, null, null);
        int normalNameIndex = cursor.getColumnIndex("_display_name");
        cursor.moveToFirst();
        fileName = cursor.getString(normalNameIndex);
        cursor.close();
        File destinationFile;
        try {
            // If the name cannot be placed inside the cache directory, the crop is not started and
            // only an error is logged.
            destinationFile = fileInDirectory(cacheDir, fileName);
        } catch (IOException e) {
            AppUtils2.logError(e);
            return;
        }
        Uri destinationUri = Uri.fromFile(destinationFile);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(compressionQuality);
        options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setDimmedLayerColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setRootViewBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setCropFrameColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setCropGridColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setLogoColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        if (aspectRatioEnabled) {
            options.withAspectRatio(aspectX, aspectY);
        }

        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)
                .start(getContext(), this, UCrop.REQUEST_CROP);
    }

    /**
     * Resolves a name to a file directly inside dir, or throws IOException.
     */
    private static File fileInDirectory(File dir, String name) throws IOException {
        // Only the last path segment is kept, so "a/b.jpg" becomes "b.jpg" inside dir.
        File file = new File(dir, new File(name).getName());
        File parent = file.getCanonicalFile().getParentFile();
        // Compares canonical paths, so a name that resolves outside dir (for example "..") is
        // rejected.
        if (parent == null || !parent.equals(dir.getCanonicalFile())) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Entry point for changing the photo: it first checks the session timestamp, then offers
     * Upload or Remove when a saved photo file exists, or goes straight to the picker otherwise.
     */
    void onProfileImageClick() {
        // A stale timestamp shows the session timeout message and goes to login, and the timestamp
        // is not refreshed; otherwise every tap refreshes it.
        if (AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(getActivity());
            prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("MyPre", Context.MODE_PRIVATE);
            String imageUri;
            if (prefs.contains("nameKey")) {
                imageUri = prefs.getString("nameKey", "");
                File imgFile = new File(imageUri);
                if (imgFile.exists()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(getString(R.string.uploadorremoveimage));
                    alertDialogBuilder.setPositiveButton("Upload", new ConfirmDialogClickListener(this));
                    if (prefs.contains("nameKey")) {
                        alertDialogBuilder.setNegativeButton("Remove", new RemovePhotoClickListener(this));
                    }
                    alertDialogBuilder.show();
                } else {
                    // A saved path whose file is gone is treated like no saved photo.
                    showPickerOptions();
                }
            } else {
                showPickerOptions();
            }
        }
    }

    /**
     * Shows Take Photo, Choose From Gallery and Cancel. The camera needs CAMERA (request 100) and
     * then WRITE_EXTERNAL_STORAGE (request 101) before capture runs under request code 108. The
     * gallery runs under request code 1, and both results reach onActivityResult.
     */
    void showPickerOptions() {
        try {
            getContext().getPackageManager().checkPermission(Manifest.permission.CAMERA, getContext().getPackageName());
            final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Select Option");
            builder.setItems(options, (dialog, item) -> {
                Intent intent;
                // Items are matched by their label text, so changing a label here means changing
                // it in the options array too.
                if (options[item].equals("Take Photo")) {
                    dialog.dismiss();
                    X509TrustManager trustManager = AppUtils2.trustManager;
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    } else {
                        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        } else {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 108);
                        }
                    }
                } else if (options[item].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    // The pick is limited to JPEG and PNG images from external media storage.
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/jpg", "image/png"});
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }

            });
            builder.show();
        } catch (Exception e) {
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(getActivity(), getString(R.string.camera_msg));
            e.printStackTrace();
        }
    }


    /**
     * Date picker that opens on the stored date of birth or on today; the caller has to set
     * dateListener before it is shown, or the picked date goes nowhere.
     */
    public static final class DatePickerFragment extends DialogFragment {
        private int year;
        private int month;
        private int day;
        DatePickerDialog.OnDateSetListener dateListener;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Starts at the saved date of birth (day, month, year), else at today
            if (savedDob != null && savedDob.length() > 0) {
                // Fixed positions are read from savedDob: "25-12-1990" gives year 1990, month 11
                // (the picker counts months from zero) and day 25.
                year = Integer.parseInt(savedDob.substring(6, 10));
                month = Integer.parseInt(savedDob.substring(3, 5)) - 1;
                day = Integer.parseInt(savedDob.substring(0, 2));
            } else {
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
            // Stored in the outer class's static field so the fragment's onPause can dismiss it.
            datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), dateListener, year, month, day);
            // The latest pickable date is one second before now, so future dates cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000L);
            return datePickerDialog;
        }
    }

    /**
     * Routes the results of the gallery pick, the camera capture and the crop. A canceled result
     * does nothing; a gallery or camera image goes to startCrop, and a finished crop goes to
     * handleCropResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        X509TrustManager trustManager = AppUtils2.trustManager;
        if (resultCode != Activity.RESULT_CANCELED) {
            Uri sourceUri;
            // The gallery result's data URI is cropped directly.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                MainActivity.isStarted = false;
                MainActivity.isActive = false;
                sourceUri = data.getData();
                data.getType();
            } else if (requestCode == 108 && resultCode == Activity.RESULT_OK && data != null) {
                MainActivity.isStarted = false;
                MainActivity.isActive = false;
                Bundle extras = data.getExtras();
                Bitmap bitmap = (Bitmap) extras.get("data");
                Context inContext = getActivity();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "Title", null);
                sourceUri = Uri.parse(path);
                System.out.println("tempUri" + sourceUri);
                PrintStream out = System.out;
                StringBuilder message = android.support.v4.media.a_2.u("tempUri2<<");
                String filePath;
                // The file path is looked up only to be printed; if the lookup fails, the URI's
                // path is used instead.
                try {
                    MainActivity.isStarted = false;
                    MainActivity.isActive = false;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = Objects.requireNonNull(getActivity()).managedQuery(sourceUri, filePathColumn, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    filePath = cursor.getString(columnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    filePath = sourceUri.getPath();
                }
                out.println(message.append(filePath).toString());
            } else {
                // A finished crop skips straight to handleCropResult without calling startCrop.
                if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
                    MainActivity.isStarted = false;
                    MainActivity.isActive = false;
                } else {
                    if (requestCode == UCrop.RESULT_ERROR) {
                        Throwable cropError = UCrop.getError(data);
                        return;
                    }
                    // Request code 0 with RESULT_OK starts a crop on its data URI and then also
                    // passes that data on to handleCropResult; other unmatched codes return here.
                    if (requestCode == 0) {
                        if (resultCode == Activity.RESULT_OK) {
                            MainActivity.isStarted = false;
                            MainActivity.isActive = false;
                            Dialog errorDialog = MainActivity.errorDialog;
                            startCrop(data.getData());
                        }
                    } else if (requestCode != UCrop.REQUEST_CROP) {
                        return;
                    }
                    // Past this point only a successful result reaches handleCropResult.
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    MainActivity.isStarted = false;
                    MainActivity.isActive = false;
                    Dialog errorDialog = MainActivity.errorDialog;
                }
                handleCropResult(data);
                return;
            }
            // Reached only from the gallery and camera branches, with the URI they produced.
            startCrop(sourceUri);
        }
    }

    /**
     * Shows the cropped image and records its file path in photoFilePath, which
     * handleUpdateResponse saves after a successful update. Any failure along the way shows the
     * no-crop-support snackbar and leaves the previous photo in place.
     */
    private void handleCropResult(Intent data) {
        MainActivity.isStarted = false;
        MainActivity.isActive = false;
        if (data == null) {
            X509TrustManager trustManager = AppUtils2.trustManager;
            return;
        }
        X509TrustManager trustManager = AppUtils2.trustManager;
        data.toString();
        final Uri resultUri = UCrop.getOutput(data);
        try {
            MainActivity.isStarted = false;
            MainActivity.isActive = false;
            // Resolves the crop output to a file path so ExifInterface can read it; a missing
            // orientation tag counts as 1, which is normal.
            String filePath = UriPathResolver.getPathFromUri(getActivity(), resultUri);
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Decoded through the content resolver and scaled to 200 by 200, the same size used in
            // onCreateView.
            Bitmap photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(Objects.requireNonNull(getActivity()).getContentResolver(), resultUri), 200, 200, true);
            // Applies the same orientation-to-degrees mapping as onCreateView, with 270 becoming
            // -90.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                photoBitmap = AppUtils2.rotateBitmap(photoBitmap, 90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                photoBitmap = AppUtils2.rotateBitmap(photoBitmap, 180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                photoBitmap = AppUtils2.rotateBitmap(photoBitmap, -90);
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            Bitmap cbitmap = AppUtils2.toCircleBitmap(photoBitmap);
            profileImage.setBackgroundColor(getResources().getColor(R.color.transparent));
            profileImage.setBackground(null);
            profileImage.setImageBitmap(cbitmap);
            photoFilePath = UriPathResolver.getPathFromUri(getActivity(), resultUri);
        } catch (Exception e) {
            getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(getActivity(), getString(R.string.nocropsupport));
            AppUtils2.logError(e);
        }
    }

    /**
     * Clears the header and preferences when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.profileJson = null;
        prefs = null;
    }

    /**
     * Closes any open date picker so it does not outlive the paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }

    /**
     * Continues the permission chains: 100 (camera) leads on to storage or capture, 101 (storage)
     * leads to capture under 108, and 102 and 104 repeat onProfileImageClick once granted. An
     * empty result array, as delivered when the request is interrupted, does nothing except under
     * 104.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // If granted, the photo flow restarts from the timeout check; if denied, the gallery
            // message is shown.
            case 102: {
                X509TrustManager trustManager = AppUtils2.trustManager;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onProfileImageClick();
                }else  if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.gallery_msg));
                    }
                }
                break;
            }
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    X509TrustManager trustManager = AppUtils2.trustManager;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 108);
                }else  if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.camera_msg));
                    }
                }
                break;
            // With the camera granted, storage is still needed before capture, which is why this
            // can chain on to request 101.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 108);
                    }
                }else  if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                        getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.camera_msg));
                    }
                }
                break;
            // A denial here asks for the camera permission next, under request code 100.
            case 104:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    X509TrustManager trustManager = AppUtils2.trustManager;
                    onProfileImageClick();
                }else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                }
                break;
        }
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden, so response handlers
     * can call it at any time.
     */
    final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
