/*
 * Fetches a list of public keys from a remote JSON service, caches them with the date they were
 * loaded, and then starts or renews a token through the common library held in cl.
 * ListKeys_GetTokenActivate is the entry point: it builds the request header and device details,
 * then either clears the stored keys and token and fetches afresh, or refetches only when the
 * cached keys are old. The network call is asynchronous, so the token step in LoadGetTokenLibrary
 * runs before the key response arrives. The shared field storeHeaderDatas must be built before
 * Make_Volley_Request_Get_Keys_List runs, because that method reads MsgId from it and embeds it in
 * the request.
 */
package com.elnenor.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.media.a_2;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ReportData;

import app.parse.ResponseParser;

public class ListKeys_GetToken_Library {
    /**
     * storeHeaderDatas is replaced in ListKeys_GetTokenActivate and again in
     * LoadListKeys_FirstTime; the request builder both adds to it and reads MsgId from it.
     */
    JSONObject storeHeaderDatas, TokenDatasHashMap;

    NPCICommonLibrary cl = new NPCICommonLibrary();

    public ProgressDialog progress;
    HashMap<String, String> storeDeviceDetails;

    /**
     * Builds the ListPublicKeys request and queues it, returning before any response. Device info
     * and the credential fields are passed with the header to a_2.z, then the string form of
     * jsonof_Credential is encrypted into MetaData and its key into MetaInfo.
     */
    private void Make_Volley_Request_Get_Keys_List(final Context mContext) throws JSONException {

        JSONObject jsonof_Credential = new JSONObject();
        JSONObject otpDatas = new JSONObject();

        // Mutates the shared header, so the header nested under UPI carries the operation name
        // too.
        storeHeaderDatas.put("operationName", "ListPublicKeys");

        JSONObject jsonof_Request = AppUtils2.buildDeviceInfo(mContext);
        jsonof_Request.put("Cred_Type", "challenge");
        jsonof_Request.put("Cred_SubType", "initial");
        jsonof_Request.put("data_ki", "20150822");
        jsonof_Request.put("data_code", "NPCI");
        jsonof_Request.put("Cred_Data", "");
        jsonof_Request.put("TxnType", "ListKeys");
        jsonof_Request.put("UPI", storeHeaderDatas);

        otpDatas = a_2.z(jsonof_Credential, "req", jsonof_Request);

        JSONObject json_Request = new JSONObject();

        // The header's MsgId is the AES key here and is also handed to the response handler for
        // parsing, so both sides use the same value.
        final String encryptedKey = storeHeaderDatas.getString("MsgId");
        String Decrypt_OTP_DATA = CryptoUtil.encryptAesUnchecked(jsonof_Credential.toString(), encryptedKey);
        // The AES key is itself encrypted with the stored certificate and sent alongside the
        // payload as MetaInfo.
        final String mobile_encrypted = CryptoUtil.encryptRsaWithStoredCert(mContext, encryptedKey);

        otpDatas.put("MetaData", Decrypt_OTP_DATA);
        otpDatas.put("MetaInfo", mobile_encrypted);
        otpDatas.put("DeviceType", "Android");
        otpDatas.put("operationName", "ListPublicKeys");
        json_Request.put("req", otpDatas);


        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://upi.bank.example/UPIService/JSON", json_Request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Objects.toString(response);
                final X509TrustManager manager = AppUtils2.trustManager;
                try {
                    // Any exception from parsing or saving, including an empty parsed list, is
                    // logged here and nothing is shown.
                    processingResponse_ListKeys(response.toString(), encryptedKey, mContext);
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }


            }
        }, new Response.ErrorListener() {
            // A failed request stores nothing, so the next activation still sees missing or old
            // keys and requests again.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headerKeyAlue = a_2.y("Accept", "application/json",
                        "Content-Type", "application/json");
                headerKeyAlue.put("Cache-Control", "no-cache");
                headerKeyAlue.put("Cache-Control", "no-store");
                headerKeyAlue.put("Cache-Control", "no-transform");
                headerKeyAlue.put("Cache-Control", "only-if-cached");
                headerKeyAlue.put("Cache-Control", "max-age=604800");
                headerKeyAlue.put("Cache-Control", "s-maxage=604800");
                return headerKeyAlue;
            }


        };
        // Queued on the shared queue and sent in the background; the listener above runs once the
        // response is delivered.
        RequestQueueManager.getInstance(mContext).addRequest(jsonObjRequest);

    }

    /**
     * The first parsed entry carries the response type in TaskAssignee, the result code in
     * UserLocale, the message in UserName and the keys in FileUrl.
     */
    private void processingResponse_ListKeys(String responseKeys, String encryptedKey, Context mContext) {

        ArrayList<ReportData> result = new ArrayList<ReportData>();
        result = ResponseParser.parseKeyList(responseKeys, encryptedKey);
        String result_Message;
        // The type must be exactly ListPublicKeysResponse; any other type or a null result ends in
        // the generic network error toast.
        if (responseKeys != null && result != null && result.get(0).getTaskAssignee() != null && (result.get(0).getTaskAssignee()).equals("ListPublicKeysResponse")) {

            String resp_code = result.get(0).getUserLocale();
            String resp_message = result.get(0).getUserName();

            // A missing result code returns silently, without a toast.
            if (resp_code == null) {
                return;
            }

            // Only code 000 counts as success; the saved date is what LoadListKeys_NextTime later
            // compares against today.
            if (resp_code.equalsIgnoreCase("000")) {

                AppUtils2.saveKeys(mContext, ((result.get(0).getFileUrl())));
                AppUtils2.saveKeysLoadedDate(mContext, AppUtils2.getCurrentDate());
                return;

            }

            // Any other response code means failure
            if (resp_message != null && !resp_message.isEmpty()) {
                // With no context the toast cannot be created, so it returns before building the
                // message.
                if (mContext == null) {
                    return;
                }
                // Otherwise the server's message is shown as the failure text.
                result_Message = a_2.w("", resp_message).toString();

            } else {

                result_Message = "" + AppUtils2.getNetworkErrorMessage(mContext);
            }


        } else {

            result_Message = "" + AppUtils2.getNetworkErrorMessage(mContext);

        }

        Toast.makeText(mContext, result_Message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs its steps in this order: header, device details, keys, then token; the token step does
     * not wait for the keys response.
     */
    public void ListKeys_GetTokenActivate(Context mContext, ProgressDialog progress) {

        this.progress = progress;

        storeHeaderDatas = new JSONObject();
        storeHeaderDatas = AppUtils2.buildRequestHeader(mContext);

        storeDeviceDetails = new HashMap<>();

        storeDeviceDetails.put("GeoCode", AppUtils2.getGeoCode(mContext));

        String Devlocation = AppUtils2.getDevLocation(mContext);
        // The fallback location is used when the stored one is null, blank or the literal text
        // null.
        if (Devlocation == null || Devlocation.trim().length() <= 0 || Devlocation.equalsIgnoreCase("null")) {
            Devlocation = "Example Road, Example City, India";
        } else {
            Devlocation = AppUtils2.getDevLocation(mContext);
        }

        storeDeviceDetails.put("DevLocation", Devlocation);

        storeDeviceDetails.put("DevIp", AppUtils2.getIpAddress2(mContext));
        storeDeviceDetails.put("DevType", "Android");
        storeDeviceDetails.put("DevId", AppUtils2.getAndroidId(mContext));
        storeDeviceDetails.put("DevApp", mContext.getApplicationContext().getPackageName());
        storeDeviceDetails.put("DevCapability", AppUtils2.buildCapability(mContext));
        storeDeviceDetails.put("DevOs", "Android " + Build.VERSION.RELEASE);


        // If either the keys or their load date is missing, both are removed along with the token
        // state, so a half-saved pair is never reused.
        if (AppUtils2.getKeysLoadedDate(mContext) == null || AppUtils2.getKeys(mContext) == null) {
            SharedPreferences.Editor editor = (mContext.getSharedPreferences("com.vellanix.ippbpsp", 0)).edit();
            editor.remove("Keys");
            editor.commit();

            SharedPreferences.Editor editor_date = (mContext.getSharedPreferences("ListKeys", 0)).edit();
            editor_date.remove("keys_loaded_date");
            editor_date.commit();

            AppUtils2.clearGetToken(mContext);

            LoadListKeys_FirstTime(mContext);
        } else {

            LoadListKeys_NextTime(mContext);
        }

        // Runs immediately after the key request is queued, not after its response.
        LoadGetTokenLibrary(mContext);

    }

    /**
     * With no saved token date, the library is initialised in initial mode if it is not yet
     * initialised; otherwise it generates a token. With a saved date, the 30-day check decides.
     */
    private void LoadGetTokenLibrary(Context mContext) {
        String savedDate = AppUtils2.getSavedDate(mContext);
        if (savedDate == null) {
            if (!cl.clInitialized) {
                cl.CommonLibraryInit(mContext, "initial");
            } else {
                cl.CommonLibrary_GenerateToken(mContext, "initial");
            }
        } else {
            Load_GetToken_30_Days_Once(mContext);
        }
    }

    /**
     * If more than 30 whole days have passed since the saved token date, the token is cleared and
     * the library is initialised in rotate mode. Otherwise it is initialised in initial mode. Both
     * happen only when it is not already initialised.
     */
    private void Load_GetToken_30_Days_Once(Context mContext) {
        String currentDate;
        Date d2 = null;
        String savedDate = AppUtils2.getSavedDate(mContext);
        Date d1 = null;
        long diff = 0;

        try {
            currentDate = AppUtils2.getCurrentDate();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            d1 = sdf.parse(currentDate);
            d2 = sdf.parse(savedDate);
            // The difference is absolute, so a saved date in the future also counts. A null or
            // unparsable saved date throws and is logged, and no initialisation happens.
            diff = Math.abs(d1.getTime() - d2.getTime());

            // Divides by 86,400,000 ms per day and truncates. For example, 31 days gives 31 > 30,
            // which rotates, while exactly 30 days does not.
            long diffDays = diff / (24 * 60 * 60 * 1000);

            int difference = Integer.parseInt(Long.toString(diffDays));
            int Expiry_Days = 30;

            if (difference > Expiry_Days) {
                AppUtils2.clearGetToken(mContext);
                if (!cl.clInitialized) {
                    cl.CommonLibraryInit(mContext, "rotate");
                }

            } else {
                if (!cl.clInitialized) {
                    cl.CommonLibraryInit(mContext, "initial");
                }
            }


        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Refetches keys only when they were loaded more than one day ago. A load two days ago gives 2
     * > 1 and refetches; a load yesterday gives 1 and does not.
     */
    private void LoadListKeys_NextTime(Context mContext) {
        String currentDate;
        Date d2 = null;
        String keysLoadedDate = AppUtils2.getKeysLoadedDate(mContext);
        Date d1 = null;
        long diff = 0;

        try {
            currentDate = AppUtils2.getCurrentDate();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            d1 = sdf.parse(currentDate);

            if(keysLoadedDate != null){
                d2 = sdf.parse(keysLoadedDate);
            }else{
                // Without a stored date, the current time stands in so the subtraction can run,
                // but the condition below fetches anyway.
                d2 = new Date();
            }

            diff = Math.abs(d1.getTime() - d2.getTime());

            long diffDays = diff / (24 * 60 * 60 * 1000);
            int difference = Integer.parseInt(Long.toString(diffDays));

            if (difference > 1 || keysLoadedDate == null) {
                Make_Volley_Request_Get_Keys_List(mContext);
            }

        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * A first load needs both a network connection and a MobileNo entry in a freshly built header;
     * otherwise the reason is shown in a long toast.
     */
    private void LoadListKeys_FirstTime(Context mContext) {
        String error_msg = "";

        try {
            if (AppUtils2.isNetworkConnected(mContext)) {

                storeHeaderDatas = new JSONObject();
                // The header is rebuilt here, and the request builder then reads this copy's
                // MsgId.
                storeHeaderDatas = AppUtils2.buildRequestHeader(mContext);

                if (storeHeaderDatas.has("MobileNo")) {
                    if (storeHeaderDatas.getString("MobileNo") != null) {
                        Make_Volley_Request_Get_Keys_List(mContext);
                        return;
                    } else {
                        error_msg = mContext.getString(R.string.mobnummissing);
                    }
                } else {
                    error_msg = mContext.getString(R.string.mobnummissing);
                }

            } else {
                error_msg = "Internet Not Available";
            }

            Toast.makeText(mContext, error_msg, Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            AppUtils2.logError(e);


        }
    }
}
