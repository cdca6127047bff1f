/*
 * Connects the app to the UPI common library service, obtains and stores a session token,
 * registers the app with it, and later asks the library to capture encrypted PINs and OTPs.
 * CommonLibraryInit binds the service once and then runs integrateLibrary, which either reuses the
 * encrypted token saved in shared preferences or fetches a challenge and posts an encrypted
 * GetToken request through Volley. The response handler saves the new token, and both paths end in
 * continueCommonLibraryWork, which signs device details and calls registerApp. callGetCredential
 * needs the connected service and the token, and parseResult turns the Bundle its callback
 * receives into a CLResponseParams. The service, token, handle and init flag are static and so
 * shared by every instance.
 */
package com.elnenor.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vellanix.ippbpsp.R;

import app.model.ReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;
import org.npci.upi.security.services.CLServices;
import org.npci.upi.security.services.ServiceConnectionStatusNotifier;

import app.parse.ResponseParser;

import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.AppUtils2;

public class NPCICommonLibrary {

    /**
     * Set when the service connects and reset to null on disconnect; CommonLibraryInit uses null
     * to decide whether to bind again, and every library call goes through it, so calling
     * getChallenge or callGetCredential before the connection exists throws.
     */
    private static CLServices clServices;

    /**
     * Filled from the handle in a successful GetToken response; it keeps its previous value when
     * the response carries none.
     */
    public static String PSPHandle = "";
    /**
     * Holds the result of the last registerApp call and is only written when a signature could be
     * built, so a failed signing leaves the earlier value in place.
     */
    public static boolean clInitialized;

    /**
     * keyCode is passed as the first argument of getCredential, xmlPayloadString and
     * credAllowedString are rebuilt on each callGetCredential, and token holds the plain token
     * taken either from a GetToken response or from the decrypted preference value.
     */
    private static String keyCode = "NPCI", xmlPayloadString = "", credAllowedString = "", token = "";

    /**
     * Request header built in Load_GetToken and read again in
     * Make_Volley_JsonObjectRequest_GetToken for the message id and the operation name.
     */
    JSONObject storeHeaderDatas;

    /**
     * Body of the GetToken request, filled by integrateLibrary before Load_GetToken runs; the
     * request method later adds the header under "UPI", so this order of calls must be kept.
     */
    JSONObject TokenDatasHashMap;

    /*
     * Integrates the common library.
     * When no token has been saved yet, a challenge is fetched from the library
     * and a token is requested from the backend with it.
     * Otherwise the locally saved token is decrypted and used to register the app.
     */

    private void integrateLibrary(String inputType, Context mContext) throws JSONException {
        // The Android id, challenge and mobile number form the customer reference that the backend
        // receives as the credential data.
        String deviceId = AppUtils2.getAndroidId(mContext), random, packageName, mobileNum, custRefNo, credData;
        // The first branch runs when either the saved date or the lookup of the stored GetToken
        // entry returns null, so losing either value forces a new token request.
        if (AppUtils2.getSavedDate(mContext) == null || android.support.v4.media.a_2.j(mContext, "com.vellanix.ippbpsp", 0, "GetToken", null) == null) { // Initializing the Library for first time just after installing the app
            // The library gives a challenge for the input type and device; a null challenge ends
            // initialisation here without any message to the user.
            random = getChallenge(deviceId, inputType);
            if (random == null) {
                return;
            }
            // Sending the actual request
            packageName = mContext.getApplicationContext().getPackageName();
            deviceId = AppUtils2.getAndroidId(mContext);
            // The number is prefixed with the country code 91, the same form used in the signature
            // and the transaction parameters.
            mobileNum = "91" + AppUtils2.getMobileNo(mContext);
            custRefNo = deviceId + "|" + packageName + "|" + mobileNum;
            // Example: device "abc", package "com.vellanix.ippbpsp", mobile "9876543210" and challenge
            // "R" give "abc|com.vellanix.ippbpsp|919876543210|R".
            credData = custRefNo + "|" + random;
            TokenDatasHashMap = new JSONObject();
            // The device info object from AppUtils2 becomes the request body, and the credential
            // fields below are added to it.
            TokenDatasHashMap=AppUtils2.buildDeviceInfo(mContext);
            TokenDatasHashMap.put("Cred_Type", "challenge");
            TokenDatasHashMap.put("Cred_SubType", "initial");
            TokenDatasHashMap.put("data_ki", "20150822");
            TokenDatasHashMap.put("data_code", "NPCI");
            TokenDatasHashMap.put("Cred_Data",credData);
            TokenDatasHashMap.put("TxnType", "GetToken");
            // The token arrives asynchronously; registration happens later in
            // processingResponse_getToken, not on return from this call.
            Load_GetToken(mContext);
        } else {
            // There is already a saved date and is saved when updating the token from success response of getToken call.
            String tempToken = android.support.v4.media.a_2.j(mContext, "com.vellanix.ippbpsp", 0, "GetToken", null);
            // Decrypting the token saved in preferences
            if (tempToken != null) {
                // The stored value is encrypted, so it must be decrypted before it can be used as
                // the signing key in continueCommonLibraryWork.
                token = AppUtils2.decryptValue(mContext, tempToken); // Retrieved from Saved Preferences.
            } else {
                token = null;
            }
            // With a token already saved, no network call is made and the app registers with the
            // library straight away.
            continueCommonLibraryWork(mContext);
        }
    }

    /**
     * Reads the first parsed entry of the GetToken response and, on code "000", stores the handle
     * and the encrypted token before registering; every other outcome ends in a toast.
     */
    private void processingResponse_getToken(Object response, String msgId, Context mContext) {
        String tempRespCode = null, tempRespDesc = null;
        // Default message, shown when the response is null, when the token is missing, or when the
        // error text is absent or "anyType{}".
        String message = mContext.getString(R.string.configfailed);
        if (response != null) {
            ArrayList<ReportData> isoDataList = new ArrayList<>();
            // The first entry carries the response code in its locale field, the description in
            // its user name field, the handle in its milestone owner field and the token in its
            // link URL field; an empty list throws, and the caller's catch logs it.
            isoDataList = ResponseParser.parseKeyList(response.toString(), msgId);
            tempRespCode = isoDataList.get(0).getUserLocale();
            tempRespDesc = isoDataList.get(0).getUserName();
            // A missing response code returns without any message.
            if (tempRespCode == null) {
                return;
            }
            if (tempRespCode.equalsIgnoreCase("000")) {
                String handle = isoDataList.get(0).getMilestoneOwner();
                if (handle != null && !handle.isEmpty()) {
                    // A missing handle only shows a toast; the token is still processed.
                    PSPHandle = handle;
                } else {
                    message = mContext.getString(R.string.couldnotgethandle);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                String newToken = isoDataList.get(0).getLinkUrl();
                if (newToken != null) {
                    token = newToken;
                    String date = AppUtils2.getCurrentDate();
                    // The old token and date are removed and committed first, so a failed
                    // encryption below leaves no stale token beside the new date.
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE).edit();
                    editor.remove("GetToken");
                    editor.remove("SavedDate");
                    editor.commit();
                    try {
                        // If encryption throws, only SavedDate is written, and the token stays
                        // only in the static field for this process.
                        editor.putString("GetToken", AppUtils2.encryptValue(mContext, newToken)); // Encrypting and putting into shared preferences
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                    editor.putString("SavedDate", date); // GetToken last sync date
                    editor.commit();
                    // Registration runs with the new plaintext token already placed in the static
                    // field.
                    continueCommonLibraryWork(mContext);
                    return;
                } else {
                    message = mContext.getString(R.string.couldnotgettoken);
                }
            } else {
                if (tempRespCode != null && tempRespDesc != null && !tempRespDesc.equalsIgnoreCase("anyType{}")) {
                    // The server's description replaces the default message unless it is
                    // "anyType{}", the text the parser produces for an empty value.
                    message = "" + tempRespDesc;
                }
            }
        }
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Call Get Credential
     */
    public void callGetCredential(CLRemoteResultReceiver callback, Context mContext, CLRequestParams clRequestParams) {
        try {

            // The key list from AppUtils2 is passed unchanged to getCredential; an empty string
            // stops the request with a toast.
            xmlPayloadString = AppUtils2.getKeys(mContext); // Keys passed to the library as an XML string

            JSONObject cred1 = new JSONObject();
            JSONObject cred2 = new JSONObject();
            JSONObject cred3 = new JSONObject();
            JSONObject credAllowed = new JSONObject();
            JSONArray credAllowedValues = new JSONArray();

            // Input type selects the credential blocks: "M" gives MPIN, "O" OTP, "B" MPIN and OTP,
            // "A" MPIN, OTP and ATMPIN, "C" MPIN and new MPIN, "AADHAAROTP" SMS OTP, new MPIN and
            // Aadhaar OTP. Any other type leaves the array empty. For "B" with lengths 4 and 6 the
            // array holds an MPIN block with dLength 4 followed by an OTP block with dLength 6.
            if (clRequestParams.getClInputType().equals("M")) {
                cred1.put("type", "PIN");
                cred1.put("subtype", "MPIN");
                cred1.put("dType", "NUM");
                cred1.put("dLength", clRequestParams.getClInputLength());
                credAllowedValues.put(cred1);
            } else if (clRequestParams.getClInputType().equals("O")) {
                cred1.put("type", "OTP");
                cred1.put("subtype", "OTP");
                cred1.put("dType", "NUM");
                cred1.put("dLength", clRequestParams.getClInputOTPLength());
                credAllowedValues.put(cred1);
            } else if (!clRequestParams.getClInputType().equals("B")) {
                // A, C and AADHAAROTP are handled below
            } else {
                cred1.put("type", "PIN");
                cred1.put("subtype", "MPIN");
                cred1.put("dType", "NUM");
                cred1.put("dLength", clRequestParams.getClInputLength());
                cred2.put("type", "OTP");
                cred2.put("subtype", "OTP");
                cred2.put("dType", "NUM");
                cred2.put("dLength", clRequestParams.getClInputOTPLength());
                credAllowedValues.put(cred1);
                credAllowedValues.put(cred2);
            }


            if (clRequestParams.getClInputType().equals("A")) {

                cred1.put("type", "PIN");
                cred1.put("subtype", "MPIN");
                cred1.put("dType", "NUM");
                cred1.put("dLength", clRequestParams.getClInputLength());
                cred2.put("type", "OTP");
                cred2.put("subtype", "OTP");
                cred2.put("dType", "NUM");
                cred2.put("dLength", clRequestParams.getClInputOTPLength());
                cred3.put("type", "PIN");
                cred3.put("subtype", "ATMPIN");
                cred3.put("dType", "NUM");
                cred3.put("dLength", clRequestParams.getClInputATMLength());
                credAllowedValues.put(cred1);
                credAllowedValues.put(cred2);
                credAllowedValues.put(cred3);

            } else if (clRequestParams.getClInputType().equals("C")) {
                cred1.put("type", "PIN");
                cred1.put("subtype", "MPIN");
                cred1.put("dType", "NUM");
                cred1.put("dLength", clRequestParams.getClInputLength());
                cred2.put("type", "PIN");
                cred2.put("subtype", "NMPIN");
                cred2.put("dType", "NUM");
                cred2.put("dLength", clRequestParams.getClInputLength());
                credAllowedValues.put(cred1);
                credAllowedValues.put(cred2);
            }
            else if (clRequestParams.getClInputType().equals("AADHAAROTP")) {
                cred1.put("type", "OTP");
                cred1.put("subtype", "SMS");
                cred1.put("dType", "NUM");
                // The Aadhaar flow uses a fixed length of 6 for all three blocks instead of the
                // lengths in the request parameters.
                cred1.put("dLength", "6");

                cred2.put("type", "PIN");
                cred2.put("subtype", "NMPIN");
                cred2.put("dType", "NUM");
                cred2.put("dLength", "6");

                cred3.put("type", "OTP");
                cred3.put("subtype", "AADHAAR");
                cred3.put("dType", "NUM");
                cred3.put("dLength", "6");

                credAllowedValues.put(cred1);
                credAllowedValues.put(cred2);
                credAllowedValues.put(cred3);
            }
                // The blocks are wrapped under "CredAllowed" and sent to the library as JSON text.
                credAllowed.put("CredAllowed", credAllowedValues);
                credAllowedString = credAllowed.toString();
            if (xmlPayloadString.isEmpty()) {
                Toast.makeText(mContext, "Keys not loaded properly", Toast.LENGTH_LONG).show();
            } else if (credAllowedString.isEmpty()) {
                Toast.makeText(mContext, "Required credentials not loaded properly", Toast.LENGTH_LONG).show();
            } else {
                JSONObject transactionParams = new JSONObject();
                JSONObject uiParams = new JSONObject();
                String random;
                String credToken = token;
                // Every flow except Aadhaar OTP sends the transaction details and signs with the
                // full token.
                if (!clRequestParams.getClInputType().equals("AADHAAROTP")) {
                    // The bank name and white background are set only when a bank name is given,
                    // and the OTP resend option only when its flag is non-null.
                    if (clRequestParams.getPayerBankName_Library() != null) {
                        uiParams.put("payerBankName", clRequestParams.getPayerBankName_Library());
                        uiParams.put("backgroundColor", "#FFFFFF");
                        if (clRequestParams.getResendOTPfeature() != null) {
                            uiParams.put("resendOTPFeature", "true");
                        }
                        uiParams.toString();
                    }
                    transactionParams.put("txnId", clRequestParams.getTxnID());
                    // The amount is included only when it is non-empty, so flows without an amount
                    // send no txnAmount.
                    if (!TextUtils.isEmpty(clRequestParams.getTxnAmt())) {

                        transactionParams.put("txnAmount", clRequestParams.getTxnAmt());
                    }
                    transactionParams.put("deviceId", AppUtils2.getAndroidId(mContext));
                    transactionParams.put("appId", mContext.getApplicationContext().getPackageName());
                    transactionParams.put("mobileNumber", "91" + AppUtils2.getMobileNo(mContext));
                    transactionParams.put("payerAddr", clRequestParams.getPayerAddress());
                    transactionParams.put("payeeAddr", clRequestParams.getPayeeAddress());

                } else {
                    // The Aadhaar flow signs with the first 16 characters of the token and also
                    // sends them as "random"; a shorter or null token throws, the outer catch logs
                    // it, and no credential screen opens.
                    credToken = token.substring(0, 16);
                    JSONArray jsonArray = new JSONArray();
                    // Here the transaction id and the credential type "setMpin" are sent as
                    // one-element arrays rather than plain strings.
                    jsonArray.put(clRequestParams.getTxnID());
                    JSONArray jsonArray1 = new JSONArray();
                    jsonArray1.put("setMpin");
                    transactionParams.put("txnId", jsonArray);
                    transactionParams.put("credType", jsonArray1);
                    transactionParams.put("deviceId", AppUtils2.getAndroidId(mContext));
                    transactionParams.put("appId", mContext.getApplicationContext().getPackageName());
                    transactionParams.put("mobileNumber", "91" + AppUtils2.getMobileNo(mContext));
                    transactionParams.put("payerAddr", clRequestParams.getPayerAddress());
                    transactionParams.put("payeeAddr", clRequestParams.getPayeeAddress());
                    transactionParams.put("random", credToken);
                    // Both resend options are switched on, each limited to two resends.
                    uiParams.put("resendAadhaarOTPFeature", "true");
                    uiParams.put("resendIssuerOTPFeature", "true");
                    uiParams.put("aadhaarResendOTPLimit", "2");
                    uiParams.put("issuerResendOTPLimit", "2");
                }


                transactionParams.toString();
                CryptLib cryptLib = new CryptLib();
                if (!clRequestParams.getClInputType().equals("AADHAAROTP")) {
                    // The signed text joins the transaction fields with "|", with the amount
                    // placed first only when one is present.
                    if (TextUtils.isEmpty(clRequestParams.getTxnAmt())) {
                        random = clRequestParams.getTxnID() + "|" + clRequestParams.getPayerAddress() + "|" + clRequestParams.getPayeeAddress() + "|" + mContext.getApplicationContext().getPackageName() + "|" + "91" + AppUtils2.getMobileNo(mContext) + "|" + AppUtils2.getAndroidId(mContext);
                    } else {
                        // Example: "10.00|T1|a@x|b@y|com.vellanix.ippbpsp|919876543210|abc".
                        random = clRequestParams.getTxnAmt() + "|" + clRequestParams.getTxnID() + "|" + clRequestParams.getPayerAddress() + "|" + clRequestParams.getPayeeAddress() + "|" + mContext.getApplicationContext().getPackageName() + "|" + "91" + AppUtils2.getMobileNo(mContext) + "|" + AppUtils2.getAndroidId(mContext);
                    }
                } else {
                    // This signed text uses the mobile number without the 91 prefix, repeats the
                    // device id and ends with the shortened token.
                    random = "setMpin|" + clRequestParams.getTxnID() + "|" + mContext.getApplicationContext().getPackageName() + "|" + AppUtils2.getAndroidId(mContext) + "|" + AppUtils2.getMobileNo(mContext) + "|" + AppUtils2.getAndroidId(mContext) + "|" + credToken;
                }
                // The token is Base64-decoded and passed as hex to TrustCreator, which turns it
                // back into key bytes; a null result still reaches getCredential.
                random = TrustCreator.createTrust(random, cryptLib.byteArrayToHex(Base64.decode(credToken, Base64.DEFAULT)));
                JSONArray customerParams = new JSONArray();

                // An amount entry is added only when an amount is given.
                if (!TextUtils.isEmpty(clRequestParams.getTxnAmt()) && (clRequestParams.getTxnAmt() != null || !clRequestParams.getTxnAmt().equals("0.00")))
                {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("name", "txnAmount");
                    jsonObject.put("value", clRequestParams.getTxnAmt());
                    customerParams.put(jsonObject);
                }
                if (clRequestParams.getNote() != null){
                    JSONObject jsonObject2=new JSONObject();
                    jsonObject2.put("name", "note");
                    jsonObject2.put("value", clRequestParams.getNote());
                    customerParams.put(jsonObject2);
                }

                // The transaction id is always sent as "refId", so customerParams is never empty.
                JSONObject jsonObject3=new JSONObject();
                jsonObject3.put("name", "refId");
                jsonObject3.put("value",clRequestParams.getTxnID());
                customerParams.put(jsonObject3);

                if (clRequestParams.getAccountNo() != null) {
                    JSONObject jsonObject5=new JSONObject();
                    jsonObject5.put("name", "account");
                    // Only the last four digits of the account number are shown to the user; the
                    // rest is masked.
                    jsonObject5.put("value", AppUtils2.maskAllButLastFour(clRequestParams.getAccountNo()));
                    customerParams.put(jsonObject5);
                }
                if (clRequestParams.getPayeeName() != null) {
                    JSONObject jsonObject6=new JSONObject();
                    jsonObject6.put("name", "payeeName");
                    jsonObject6.put("value",clRequestParams.getPayeeName());
                    customerParams.put(jsonObject6);
                }

                uiParams.toString();
                transactionParams.toString();
                customerParams.toString();
                // The library shows its input screen and reports back through callback, whose
                // Bundle parseResult reads; the locale is fixed to "en_US".
                clServices.getCredential(keyCode, xmlPayloadString, credAllowedString, uiParams.toString(), transactionParams.toString(), customerParams.toString(), random, "en_US", callback);

            }
        } catch (Exception e) {
            // Any JSON or library error is only logged, so the caller gets no callback and no
            // message.
            AppUtils2.logError(e);
        }
    }

    /**
     * Signs the package name, prefixed mobile number and device id with the current token and
     * registers the app with the library; an empty token skips registration.
     */
    public void continueCommonLibraryWork(Context mContext) {
        X509TrustManager commonLibTrustManager = null;
        commonLibTrustManager = AppUtils2.trustManager;
        String packageName = mContext.getApplicationContext().getPackageName(), gsmId = "91" + AppUtils2.getMobileNo(mContext), deviceId = AppUtils2.getAndroidId(mContext), authHMAC;
        if (!token.isEmpty()) {
            authHMAC = populateHMAC(packageName, gsmId, token, deviceId);
            if (authHMAC != null) {
                clInitialized = clServices.registerApp(packageName, gsmId, deviceId, authHMAC);
            }
            // Failed signing or a rejected registration clears the stored token, so the next
            // initialisation requests a new one.
            if (!clInitialized || authHMAC == null) {
                AppUtils2.clearGetToken(mContext); // Locally stored token is not usable, so it is cleared here.
                Toast.makeText(mContext, mContext.getString(R.string.libraryinitfailed), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Encrypts the SHA-256 of packageName|mobileNum|androidID with the token as key.
    private String populateHMAC(String packageName, String mobileNum, String getToken, String androidID) {
        // Example: "com.vellanix.ippbpsp|919876543210|abc". Its SHA-256 is encrypted with the decoded
        // token bytes.
        String combineValue = packageName + '|' + mobileNum + '|' +
                androidID, hMac = null;
        CryptLib cryptLib;
        byte[] sessionSpecificlMid256;
        try {
            cryptLib = new CryptLib();
            // The Base64 token is decoded and converted into key bytes for the encryption below.
            sessionSpecificlMid256 = cryptLib.hexStringToByteArray(cryptLib.byteArrayToHex(Base64.decode(getToken, Base64.NO_WRAP)));
            hMac = Base64.encodeToString(cryptLib.encrypt(cryptLib.SHA256(combineValue), sessionSpecificlMid256), Base64.NO_WRAP);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
        // Null when any step throws; continueCommonLibraryWork treats that as a failed
        // registration.
        return hMac;
    }

    public void CommonLibraryInit(final Context mContext, final String inputType) { // Connects to the CLService first if it is not yet available.
        // Binding happens only once per process; after that, a later call goes straight to token
        // generation on the existing service.
        if (clServices == null) {
            // Calling the CLService
            CLServices.initService(mContext, new ServiceConnectionStatusNotifier() { // The service is delivered through this callback
                @Override
                public void serviceConnected(CLServices service) {
                    // The service must be stored before integrateLibrary runs, because
                    // getChallenge and registerApp read the static field.
                    clServices = service;
                    try {
                        integrateLibrary(inputType, mContext);
                        if (!clInitialized) {
                            Toast.makeText(mContext, mContext.getString(R.string.libraryinitfailed), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                }

                @Override
                public void serviceDisconnected() {
                    // Clearing the field makes the next CommonLibraryInit bind the service again.
                    clServices = null;
                }
            });
        } else {
            CommonLibrary_GenerateToken(mContext, inputType); // initialization is done here.
        }
    }

    /*
     * Runs the library integration again while the service is already connected.
     */
    public void CommonLibrary_GenerateToken(Context mContext, String inputType) {
        try {
            integrateLibrary(inputType, mContext);
            if (!clInitialized) {
                Toast.makeText(mContext, mContext.getString(R.string.libraryinitfailed), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * The challenge feeds the GetToken credential data; it may be null, which integrateLibrary
     * treats as a reason to stop.
     */
    public String getChallenge(String deviceId, String inputType) {
        return clServices.getChallenge(inputType,deviceId);
    }
    /**
     * Returns null after showing the library's code and text when the Bundle carries a non-empty
     * "error" entry. Otherwise each credential block, keyed by its subtype, is parsed and its
     * encrypted value is stored in the matching field.
     */
    public CLResponseParams parseResult(Bundle resultInfo, Context mContext) {
        String result = resultInfo.getString("error");
        if (result != null && !result.isEmpty()) {
            try {
                JSONObject jsnobject = new JSONObject(result);
                Toast.makeText(mContext, jsnobject.getString("errorCode") + ":" + jsnobject.getString("errorText"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                AppUtils2.logError(e);
            }
            return null;
        }
        HashMap<String, String> credsHashMap = (HashMap<String, String>) resultInfo.getSerializable("credBlocks");
        CLResponseParams clResponseParams = new CLResponseParams();
        // Output type, key code and key index are overwritten on every entry, so with several
        // blocks they hold the values of whichever entry the HashMap yields last.
        for (String inputType : credsHashMap.keySet()) {
            try {
                JSONObject jsonobject = new JSONObject(credsHashMap.get(inputType));
                clResponseParams.setClOutputType(inputType);
                clResponseParams.setKeyCode(jsonobject.getJSONObject("data").getString("code"));
                clResponseParams.setKeyIndex(jsonobject.getJSONObject("data").getString("ki"));
                if (clResponseParams.getClOutputType().equals("MPIN")) {
                    clResponseParams.setEncryptedPIN(jsonobject.getJSONObject("data").getString("encryptedBase64String"));
                    // Newlines and the control characters 0x13 and 0x10 are removed from the
                    // encrypted Base64 text; the same cleanup is applied to each credential type.
                    clResponseParams.setEncryptedPIN(clResponseParams.getEncryptedPIN().replaceAll("\\n", ""));
                    clResponseParams.setEncryptedPIN(clResponseParams.getEncryptedPIN().replaceAll("\\x13", ""));
                    clResponseParams.setEncryptedPIN(clResponseParams.getEncryptedPIN().replaceAll("\\x10", ""));
                }
                if (clResponseParams.getClOutputType().equals("ATMPIN")) {
                    clResponseParams.setEncryptedATMPIN(jsonobject.getJSONObject("data").getString("encryptedBase64String"));
                    clResponseParams.setEncryptedATMPIN(clResponseParams.getEncryptedATMPIN().replaceAll("\\n", ""));
                    clResponseParams.setEncryptedATMPIN(clResponseParams.getEncryptedATMPIN().replaceAll("\\x13", ""));
                    clResponseParams.setEncryptedATMPIN(clResponseParams.getEncryptedATMPIN().replaceAll("\\x10", ""));
                }
                if (clResponseParams.getClOutputType().equals("OTP")) {
                    clResponseParams.setEncryptedOTP(jsonobject.getJSONObject("data").getString("encryptedBase64String"));
                    clResponseParams.setEncryptedOTP(clResponseParams.getEncryptedOTP().replaceAll("\\n", ""));
                    clResponseParams.setEncryptedOTP(clResponseParams.getEncryptedOTP().replaceAll("\\x13", ""));
                    clResponseParams.setEncryptedOTP(clResponseParams.getEncryptedOTP().replaceAll("\\x10", ""));
                }
                if (clResponseParams.getClOutputType().equals("NMPIN")) {
                    clResponseParams.setEncryptedNPIN(jsonobject.getJSONObject("data").getString("encryptedBase64String"));
                    clResponseParams.setEncryptedNPIN(clResponseParams.getEncryptedNPIN().replaceAll("\\n", ""));
                    clResponseParams.setEncryptedNPIN(clResponseParams.getEncryptedNPIN().replaceAll("\\x13", ""));
                    clResponseParams.setEncryptedNPIN(clResponseParams.getEncryptedNPIN().replaceAll("\\x10", ""));
                }
            } catch (JSONException e) {
                // A malformed block is logged and skipped, and the loop continues with the
                // remaining blocks.
                AppUtils2.logError(e);
            }
        }
        return clResponseParams;
    }

    private void Load_GetToken(Context mContext) throws JSONException {
        storeHeaderDatas = new JSONObject();
        // The header must come from AppUtils2 here, since the request method reads its MsgId and
        // MobileNo.
        storeHeaderDatas = AppUtils2.buildRequestHeader(mContext);


        if (AppUtils2.isNetworkConnected(mContext)) {
            // The request is sent only when the device is online and the header holds a non-empty
            // mobile number; otherwise a toast explains which one is missing.
            if (storeHeaderDatas.has("MobileNo") && storeHeaderDatas.getString("MobileNo") != null && storeHeaderDatas.getString("MobileNo").length() > 0) {
                Make_Volley_JsonObjectRequest_GetToken(mContext);
            } else {
                CharSequence message=mContext.getString(R.string.mobnummissing);
                Toast.makeText(mContext,message, Toast.LENGTH_LONG).show();
            }
        } else {
            CharSequence message=mContext.getString(R.string.internetnotavailable);
            Toast.makeText(mContext,message, Toast.LENGTH_LONG).show();
        }
    }

    private void Make_Volley_JsonObjectRequest_GetToken(final Context mContext) throws JSONException {

        storeHeaderDatas.put("operationName", "ListPublicKeys");
        // The header is nested inside the body under "UPI", so the whole request is encrypted
        // together.
        TokenDatasHashMap.put("UPI",storeHeaderDatas);

        JsonObjectRequest jsonObjectRequest = null;
        X509TrustManager commonLibTrustManager = AppUtils2.trustManager;
        JSONObject js = new JSONObject();
        JSONObject js1 = new JSONObject();
        String msgId, encRequest, encKI;
        msgId = storeHeaderDatas.getString("MsgId");
        // The body is AES-encrypted using the message id, and the message id itself is
        // RSA-encrypted with the stored certificate, so the server receives both in MetaData and
        // MetaInfo.
        encRequest = CryptoUtil.encryptAesUnchecked(TokenDatasHashMap.toString(), msgId);
        encKI = CryptoUtil.encryptRsaWithStoredCert(mContext, msgId);
        js.put("MetaData", encRequest);
        js.put("MetaInfo", encKI);
        js.put("DeviceType", "Android");
        js.put("operationName", "ListPublicKeys");
        js1.put("req", js);

        jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://upi-service.example/UPIService/JSON", js1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        @SuppressWarnings("unused") X509TrustManager commonLibTrustManager = AppUtils2.trustManager;
                        try {
                            // The same message id goes to the parser for the response.
                            processingResponse_getToken(response, msgId, mContext); // Parse the response here.
                        } catch (Exception e) {
                            AppUtils2.logError(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        X509TrustManager commonLibTrustManager = AppUtils2.trustManager;
                        return;
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                header.put("Accept", "application/json");
                header.put("Content-Type", "application/json");
                header.put("Cache-Control", "no-cache");
                header.put("Cache-Control", "no-store");
                header.put("Cache-Control", "no-transform");
                header.put("Cache-Control", "only-if-cached");
                header.put("Cache-Control", "max-age=604800");
                header.put("Cache-Control", "s-maxage=604800");
                return header;
            }
        };

        // The shared queue sends the request asynchronously; the result reaches
        // processingResponse_getToken on the listener.
        RequestQueueManager.getInstance(mContext).addRequest(jsonObjectRequest);
    }

}
