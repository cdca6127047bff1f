/*
 * Runs the pay-by-merchant-QR screen. onCreateView parses the scanned tag-length-value text into
 * qrPayData; resolveQrData then turns it into the merchantParams map, sets which amount and
 * remarks fields are editable and sends ManageVirAddr to find the default address and its debit
 * account. parseVirAddrResponse either loads accounts already held by ResponseParser or first
 * requests ViewRegAccnts, and loadAccounts fills index-aligned per-account lists. startPinEntry
 * opens an in-app PIN dialog or calls NPCICommonLibrary.callGetCredential; validatePin checks a
 * typed PIN and hands it to handleResult, whose requestBalance reply reaches
 * handleBalanceResponse. Each request reads MsgId from requestJson, rebuilt with
 * buildRequestHeader before it.
 */
package app.sendmoney;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.controller.HomePage;
import com.vellanix.controller.MainActivity;
import com.vellanix.utility.PinEntryEdittext;
import com.vellanix.utility.UnderlineTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;

import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;
import app.parse.ResponseParser;
import app.model.OrderSummary;
import app.model.ReportData;
import app.billpay.AccountPickerAdapter;
import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.qr.QrPayData;

public final class SendMoneyFragment extends Fragment implements AppUtils2.StringCallback {
   /**
    * Static, so the PIN dialog built in startPinEntry is shared by every instance of this
    * fragment; each new entry replaces it with a fresh Dialog.
    */
   static Dialog pinDialog;
   /**
    * Credential maps (dLength, dType, subType, type) of the latest account processed by
    * loadAccounts; each account with credentials gets a new list, which is also stored in
    * subTypeGroups.
    */
   ArrayList<HashMap<String, String>> accountRecords;
   ArrayList<String> accountHolders;
   androidx.fragment.app.FragmentTransaction savedState;
   /**
    * The debit account in use. It is first set from the default virtual address in the
    * ManageVirAddr reply, then matched or defaulted to the first account by loadAccounts, which
    * copies the other selected fields and upiPinStatus from the same index.
    */
   String selectedAccountNo;
   String selectedBankName;
   String selectedAccountType;
   String selectedAccountMode;
   /**
    * Expected UPI PIN length as text: the dLength paired with the MPIN sub-type when the account
    * has credential entries, otherwise the account's own PIN length. startPinEntry requires it to
    * parse above 3, and validatePin compares the typed PIN length with it.
    */
   String pinLength;
   String selectedAccountCode;
   /**
    * VIR, ACC or ADR, matching the payee address that resolveQrData picks first.
    */
   String payeeType;
   String pendingTag;
   String selectedIfsc;
   /**
    * Y lets startPinEntry continue; N makes loadAccounts hide the balance link and show the no-PIN
    * text.
    */
   String upiPinStatus;
   /**
    * Filled together by loadPinLength, one entry per credential map, so the MPIN position in
    * dataSubTypes is read from dataLengths.
    */
   ArrayList<String> dataLengths;
   ArrayList<String> dataSubTypes;
   /**
    * Merchant fields keyed by short codes (pa, pn, am, mam, tr, mc, cu, tn and others), filled by
    * resolveQrData from qrPayData; each optional field is put only when non-null.
    */
   HashMap<String, String> merchantParams;
   private WaitDialog progressDialog;
   AppTypefaces fontProvider;
   /**
    * Created in onCreateView before any tag is parsed; parseTagValues and parseTagLengths write
    * into it and assume it exists.
    */
   QrPayData qrPayData;
   String tempText;
   String tempTypes;
   String selectedVirAddr;
   String tempValues;
   /**
    * minAmountValue and amountValue hold the QR amounts, or NONE when the value is absent, the
    * text null, blank or zero; every later amount rule in resolveQrData tests for NONE before
    * parsing.
    */
   String minAmountValue;
   String amountValue;
   TextView amountErrorView;
   /**
    * Request header read for MsgId and extended with operationName; rebuilt with
    * buildRequestHeader before each request and set to null once ManageVirAddr is queued.
    */
   JSONObject requestJson;
   TextView minAmountError;
   JSONObject deviceInfo;
   TextView remarksError;
   TextView payeeNameView;
   /**
    * Credential block built by handleResult; requestBalance copies its keys after the device-info
    * keys, so on a shared key its value is the one kept.
    */
   JSONObject pinRequestJson;
   TextView payeeVpaView;
   View debitAccLayout;
   TextView debitLabelView;
   View accountLayout;
   TextView creditLabelView;
   TextView debitAccText;
   EditText amountInput;
   TextView accNumView;
   EditText remarksInput;
   TextView bankNameView;
   Button sendButton;
   TextView pinStatusView;
   TextInputLayout minAmountLayout;
   UnderlineTextView balanceCheckView;
   EditText minAmountInput;
   AppCompatImageView moreIconView;
   Spinner virAddrSpinner;
   /**
    * Virtual-address entries from the ManageVirAddr reply, read for VirAddrStatus, DefaultFlag,
    * VirAddr and AccountNo.
    */
   JSONArray accountsArray;
   View headerView;
   ImageView backIconView;
   TextView pageTitleView;
   /**
    * accountNumbers through upiPinStatuses are parallel lists rebuilt by loadAccounts, one entry
    * per account in reply order, so a single index selects every detail of one account.
    */
   ArrayList<String> accountNumbers;
   ArrayList<String> ifscCodes;
   ArrayList<String> accountNames;
   ArrayList<String> bankNames;
   /**
    * Gets one null per account, so it keeps the same length as the other lists.
    */
   ArrayList<String> nullPlaceholders;
   ArrayList<String> accountTypes;
   ArrayList<String> accountModes;
   ArrayList<String> accountCodes;
   ArrayList<String> pinLengths;
   ArrayList<String> upiPinStatuses;
   /**
    * Per-account credential maps, with null for an account whose cred count is zero, so positions
    * still line up with accountNumbers.
    */
   ArrayList<ArrayList<HashMap<String, String>>> subTypeGroups;
   /**
    * Rewritten by every parse slot: a slot sets it true when its value is consumed and false
    * otherwise, so after a walk it reflects only the last slot.
    */
   Boolean validQr = false;
   Boolean defaultFlag = true;
   String merchantDataTag = "BharatQrScanPay";
   /**
    * Both objects are reused for every library PIN request; startPinEntry overwrites the
    * transaction id, input type, length, account and bank on clRequestParams before each
    * callGetCredential.
    */
   NPCICommonLibrary npciLibrary = new NPCICommonLibrary();
   CLRequestParams clRequestParams = new CLRequestParams();

   /**
    * Reads the two-digit decimal length that follows a tag. It returns -1 when data is null,
    * shorter than start + 2, or either character is not a digit, so callers can reject truncated
    * input. Example: data 5904ABCD with start 2 reads 0 and 4 and returns 4.
    */
   private static int readLength(String data, int start) {
      if (data == null || data.length() < start + 2) {
         return -1;
      }

      char high = data.charAt(start);
      char low = data.charAt(start + 1);
      if (high < '0' || high > '9' || low < '0' || low > '9') {
         return -1;
      }

      return (high - '0') * 10 + (low - '0');
   }

   /**
    * Missing amounts pass: null, blank and the text null all return true, since the QR may omit
    * them. Any other value passes only if Double.parseDouble accepts it, so 12.50 passes and 12,50
    * fails.
    */
   private static boolean isAmount(String value) {
      if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null")) {
         return true;
      }

      try {
         Double.parseDouble(value);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   // Walks the sub-tags of the additional data field (tag 62); only the note (08) is kept.
   private void parseTagLengths(String data) {
      X509TrustManager trustManager = AppUtils2.trustManager;
      // Sub-tags are tried in the fixed order 02, 04, 06, 07, 08. Slot i checks whether the
      // remaining text starts with tags[i], and a slot that does not match leaves the text
      // unchanged for the next one. Values of 02 to 07 are consumed and dropped; 08 becomes
      // txnNote. Example: 0803ABC fails slots 0 to 3, then slot 4 reads length 3 and stores the
      // note ABC.
      String[] tags = new String[]{"02", "04", "06", "07", "08"};
      for (int i = 0; i < 5; i++) {
         if (data.length() >= 2) {
            String tag = data.substring(0, 2);
            if (tags[i].equalsIgnoreCase(tag)) {
               // The tag already equals tags[i], so this switch always maps it to tagIndex i.
               int tagIndex = -1;
               switch (tag) {
                  case "02":
                     tagIndex = 0;
                     break;
                  case "04":
                     tagIndex = 1;
                     break;
                  case "06":
                     tagIndex = 2;
                     break;
                  case "07":
                     tagIndex = 3;
                     break;
                  case "08":
                     tagIndex = 4;
                     break;
                  default:
                     break;
               }

               int length;
               switch (tagIndex) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                     this.validQr = true;
                     length = readLength(data, 2);
                     // The value runs from index 4 to length + 4, after the tag and its two length
                     // digits; if that overruns the text, the slot fails and nothing is consumed.
                     if (length >= 0 && data.length() >= length + 4) {
                        data.substring(4, length + 4);
                        data = data.substring(length + 4);
                        continue;
                     }
                     break;
                  case 4:
                     this.validQr = true;
                     length = readLength(data, 2);
                     if (length >= 0 && data.length() >= length + 4) {
                        String note = data.substring(4, length + 4);
                        this.qrPayData.txnNote = note;
                        data = data.substring(length + 4);
                        continue;
                     }
                     break;
                  default:
                     break;
               }
            }

            // Reached when the slot's tag is absent or its length is bad; later slots still run on
            // the same text, and only the 08 slot decides the flag left at the end.
            this.validQr = false;
         } else {
            this.validQr = false;
         }
      }

   }

   // Walks the sub-tags of a merchant account template (tags 26, 27, 28).
   private void parseTagValues(String data, String parentTag) {
      X509TrustManager trustManager = AppUtils2.trustManager;
      // Same slot walk as parseTagLengths, for the fixed order 00, 01, 02 inside a template. 00 is
      // dropped; 01 is the VPA for parent 26, the transaction reference for 27 and the Aadhaar
      // number for 28. Example for 26: 0003abc0103a@b0203100 skips abc, sets vpa to a@b and
      // minAmount to 100.
      String[] tags = new String[]{"00", "01", "02"};
      for (int i = 0; i < 3; i++) {
         if (data.length() >= 2) {
            String tag = data.substring(0, 2);
            if (tags[i].equalsIgnoreCase(tag)) {
               int tagIndex = -1;
               switch (tag) {
                  case "00":
                     tagIndex = 0;
                     break;
                  case "01":
                     tagIndex = 1;
                     break;
                  case "02":
                     tagIndex = 2;
                     break;
                  default:
                     break;
               }

               int length;
               switch (tagIndex) {
                  case 0:
                     this.validQr = true;
                     length = readLength(data, 2);
                     if (length >= 0 && data.length() >= length + 4) {
                        data.substring(4, length + 4);
                        data = data.substring(length + 4);
                        continue;
                     }
                     break;
                  case 1:
                     this.validQr = true;
                     length = readLength(data, 2);
                     if (length >= 0 && data.length() >= length + 4) {
                        String value = data.substring(4, length + 4);
                        if (parentTag.equalsIgnoreCase("26")) {
                           this.qrPayData.vpa = value;
                        } else if (parentTag.equalsIgnoreCase("27")) {
                           this.qrPayData.txnRef = value;
                        } else if (parentTag.equalsIgnoreCase("28")) {
                           this.qrPayData.aadhaarNo = value;
                        }

                        data = data.substring(length + 4);
                        continue;
                     }
                     break;
                  case 2:
                     this.validQr = true;
                     length = readLength(data, 2);
                     if (length >= 0 && data.length() >= length + 4) {
                        String value = data.substring(4, length + 4);
                        // For parent 28 a 02 value is consumed but not stored.
                        if (parentTag.equalsIgnoreCase("26")) {
                           this.qrPayData.minAmount = value;
                        } else if (parentTag.equalsIgnoreCase("27")) {
                           this.qrPayData.url = value;
                        }

                        data = data.substring(length + 4);
                        continue;
                     }
                     break;
                  default:
                     break;
               }
            }
         }

         // Also reached once fewer than two characters remain; as in parseTagLengths, the flag
         // left after the walk depends only on the 02 slot.
         this.validQr = false;
      }

   }

   /**
    * Handles the ManageVirAddr reply. On code 000 it picks the default active address, then loads
    * accounts already in ResponseParser.registeredAccounts or sends ViewRegAccnts to fetch them.
    * Other codes show the server message, and a null reply or another response type shows the
    * network error dialog. An empty parse result throws at get(0), and handleResponse only logs
    * it.
    */
   private void parseVirAddrResponse(Object response, String msgId) throws JSONException {
      if (response != null) {
         new ArrayList();
         ArrayList list = ResponseParser.parseManageVirAddr(response.toString(), msgId);
         String responseType = ((ReportData) list.get(0)).getResponseType();
         if (responseType != null && responseType.equalsIgnoreCase("ManageVirAddrResponse")) {
            String responseCode = ((ReportData) list.get(0)).getResponseCode();
            String responseMessage = ((ReportData) list.get(0)).getResponseMessage();
            for (int i = 0; i < list.size(); i++) {
               if (responseCode != null) {
                  if (responseCode.equalsIgnoreCase("000")) {
                     this.accountsArray = ResponseParser.virtualAddresses;
                     // Entries whose VirAddrStatus and DefaultFlag are both Y are taken, and if
                     // several match the last one wins; getString throws JSONException for an
                     // absent key, which ends in handleResponse's catch.
                     for (int j = 0; j < this.accountsArray.length(); j++) {
                        if (this.accountsArray.getJSONObject(j).getString("VirAddrStatus") != null && this.accountsArray.getJSONObject(j).getString("VirAddrStatus").equalsIgnoreCase("Y") && this.accountsArray.getJSONObject(j).getString("DefaultFlag") != null && this.accountsArray.getJSONObject(j).getString("DefaultFlag").equalsIgnoreCase("Y")) {
                           this.selectedVirAddr = this.accountsArray.getJSONObject(j).getString("VirAddr");
                           this.selectedAccountNo = this.accountsArray.getJSONObject(j).getString("AccountNo");
                        }
                     }

                     // registeredAccounts is static parser state; when it is set, the accounts are
                     // loaded without another request.
                     ArrayList accounts = ResponseParser.registeredAccounts;
                     if (accounts != null) {
                        this.loadAccounts(accounts);
                        continue;
                     }

                     // Otherwise ViewRegAccnts is requested, which needs a non-empty MobileNo in
                     // the fresh header; without one only the missing-number snackbar is shown.
                     this.requestJson = new JSONObject();
                     this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());
                     if (this.requestJson.has("MobileNo") && this.requestJson.getString("MobileNo") != null && this.requestJson.getString("MobileNo").length() > 0) {
                        this.requestJson.put("operationName", "ViewRegAccnts");
                        new JSONObject();
                        JSONObject deviceData = AppUtils2.buildDeviceInfo(this.getActivity());
                        JSONObject request = android.support.v4.media.a_2.z(deviceData, "UPI", this.requestJson);
                        JSONObject wrapper = new JSONObject();
                        String requestMsgId = this.requestJson.getString("MsgId");
                        // MetaData and MetaInfo are both derived with this request's MsgId, and
                        // the same MsgId is handed to UpiResponseListener with the fragment.
                        String metaData = CryptoUtil.encryptAesUnchecked(deviceData.toString(), requestMsgId);
                        String metaInfo = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(), requestMsgId);
                        request.put("MetaData", metaData);
                        request.put("MetaInfo", metaInfo);
                        request.put("DeviceType", "Android");
                        request.put("operationName", "ViewRegAccnts");
                        wrapper.put("req", request);
                        this.showProgress();
                        UpiPostRequest postRequest = new UpiPostRequest(wrapper, new UpiResponseListener(this, requestMsgId), new ErrorResponseListener(this));
                        RequestQueueManager.getInstance(this.getActivity()).addRequest(postRequest);
                        continue;
                     }

                     FragmentActivity activity = this.getActivity();
                     this.getActivity().getWindow().getDecorView().getRootView();
                     AppUtils2.showSnackbar(activity, this.getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                     continue;
                  }

                  // A null message or the text anyType{} counts as no message and falls through to
                  // the generic network error dialog.
                  if (responseMessage != null && !responseMessage.equalsIgnoreCase("anyType{}")) {
                     AppUtils2.showHomeDialog(this.getActivity(), responseMessage);
                     continue;
                  }
               }

               AppUtils2.showHomeDialog(this.getActivity(), AppUtils2.getNetworkErrorMessage(this.getActivity()));
            }

            return;
         }
      }

      // Reached when the reply is null or its type is not ManageVirAddrResponse.
      AppUtils2.showHomeDialog(this.getActivity(), AppUtils2.getNetworkErrorMessage(this.getActivity()));
   }

   /**
    * Hides the progress dialog, then shows the network error message for the fragment's activity.
    */
   public static void handleError(SendMoneyFragment fragment) {
      fragment.hideProgress();
      AppUtils2.showHomeDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
   }

   /**
    * Hides progress, then parses the reply. Any exception, including a JSON key absent from the
    * reply, is only logged, so the user sees no message in that case.
    */
   public static void handleResponse(SendMoneyFragment fragment, Object response, String msgId) {
      fragment.hideProgress();
      X509TrustManager trustManager = AppUtils2.trustManager;

      try {
         fragment.parseVirAddrResponse(response, msgId);
      } catch (Exception e) {
         AppUtils2.logError(e);
      }
   }

   /**
    * Precondition: requestJson holds a header with MsgId. The envelope carries MetaData and
    * MetaInfo derived from the device data and MsgId, plus DeviceType and operationName, and is
    * wrapped under req before being queued with the progress dialog shown.
    */
   private void sendManageVirAddrRequest() throws JSONException {
      this.requestJson.put("operationName", "ManageVirAddr");
      new JSONObject();
      JSONObject deviceData = AppUtils2.buildDeviceInfo(this.getActivity());
      JSONObject request = android.support.v4.media.a_2.z(deviceData, "UPI", this.requestJson);
      JSONObject wrapper = new JSONObject();
      String msgId = this.requestJson.getString("MsgId");
      String metaData = CryptoUtil.encryptAesUnchecked(deviceData.toString(), msgId);
      String metaInfo = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(), msgId);
      request.put("MetaData", metaData);
      request.put("MetaInfo", metaInfo);
      request.put("DeviceType", "Android");
      request.put("operationName", "ManageVirAddr");
      wrapper.put("req", request);
      this.showProgress();
      ManageVirAddrRequest virAddrRequest = new ManageVirAddrRequest(wrapper, new MultiScreenResponseDispatcher(15, this, msgId), new ErrorResponseHandler(this, 12));
      RequestQueueManager.getInstance(this.getActivity()).addRequest(virAddrRequest);
      // Cleared once queued; validatePin and startPinEntry rebuild it before a balance request
      // reads MsgId again.
      this.requestJson = null;
   }

   /**
    * Turns qrPayData into merchantParams and screen state. The payee address is chosen in the
    * order VPA, then account with IFSC, then Aadhaar; with none, the invalid-QR snackbar is shown
    * and the user is sent home. It then requires a transaction reference or VPA and a merchant
    * code other than 0000, applies the amount rules and, if still valid and online, sends
    * ManageVirAddr and attaches the click listeners.
    */
   private void resolveQrData() {
      X509TrustManager trustManager = AppUtils2.trustManager;
      String value = this.qrPayData.vpa;
      if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.vpa.trim().length() > 0) {
         this.payeeVpaView.setText(this.qrPayData.vpa);
         this.qrPayData.addressType = "VPA";
         this.payeeType = "VIR";
         this.merchantParams.put("pa", this.qrPayData.vpa);
      } else {
         value = this.qrPayData.accountWithIfsc;
         if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.accountWithIfsc.trim().length() > 0) {
            value = this.qrPayData.accountNo + "@" + this.qrPayData.ifsc + ".ifsc.npci";
            this.payeeVpaView.setText(value);
            this.qrPayData.addressType = "ACC";
            this.payeeType = "ACC";
            this.merchantParams.put("pa", value);
         } else {
            value = this.qrPayData.aadhaarNo;
            if (value == null || value.equalsIgnoreCase("null") || this.qrPayData.aadhaarNo.trim().length() <= 0) {
               this.qrPayData.addressType = null;
               this.validQr = false;
               FragmentActivity activity = this.getActivity();
               this.getActivity().getWindow().getDecorView().getRootView();
               AppUtils2.showSnackbar(activity, this.getString(com.vellanix.ippbpsp.R.string.invalidqr));
               this.goHome();
            } else {
               value = android.support.v4.media.a_2.p(this.qrPayData.aadhaarNo, "@aadhaar.npci");
               this.payeeVpaView.setText(value);
               this.qrPayData.addressType = "ADR";
               this.payeeType = "ADR";
               this.merchantParams.put("pa", value);
            }
         }
      }

      value = this.qrPayData.addressType;
      // The assignment inside the condition stores the test in validQr, which is true only for
      // VPA, ACC or ADR, so the null type left by the no-address case reaches the final else.
      if (this.validQr = value != null && !value.equalsIgnoreCase("null") && (this.qrPayData.addressType.equalsIgnoreCase("VPA") || this.qrPayData.addressType.equalsIgnoreCase("ACC") || this.qrPayData.addressType.equalsIgnoreCase("ADR"))) {
         // Payee name, amount and minimum amount are copied before the reference and merchant-code
         // checks, so they are already on screen even if the QR is then rejected.
         value = this.qrPayData.payeeName;
         if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.payeeName.trim().length() > 0) {
            this.payeeNameView.setText(this.qrPayData.payeeName);
            this.merchantParams.put("pn", this.qrPayData.payeeName);
         }

         value = this.qrPayData.amount;
         if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.amount.trim().length() > 0) {
            this.amountInput.setText(this.qrPayData.amount);
            this.merchantParams.put("am", this.qrPayData.amount);
         }

         value = this.qrPayData.minAmount;
         if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.minAmount.trim().length() > 0) {
            this.minAmountInput.setText(this.qrPayData.minAmount);
            this.merchantParams.put("mam", this.qrPayData.minAmount);
         }

         value = this.qrPayData.txnRef;
         // Without a transaction reference a VPA payee is still accepted and pa is set again; with
         // neither, the QR is rejected.
         if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.txnRef.trim().length() > 0) {
            this.merchantParams.put("tr", this.qrPayData.txnRef);
         } else {
            value = this.qrPayData.vpa;
            if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.vpa.trim().length() > 0) {
               this.payeeVpaView.setText(this.qrPayData.vpa);
               this.qrPayData.addressType = "VPA";
               this.merchantParams.put("pa", this.qrPayData.vpa);
            } else {
               this.validQr = false;
               FragmentActivity activity = this.getActivity();
               this.getActivity().getWindow().getDecorView().getRootView();
               AppUtils2.showSnackbar(activity, this.getString(com.vellanix.ippbpsp.R.string.invalidqr));
               this.goHome();
            }
         }

         value = this.qrPayData.merchantCode;
         // The merchant code must be present and not 0000. A failure here or in the reference
         // check sets validQr false, so the optional fields are skipped and the else at the end
         // also shows the invalid-QR action dialog.
         if (value != null && !value.equalsIgnoreCase("null") && this.qrPayData.merchantCode.trim().length() > 0 && !this.qrPayData.merchantCode.equalsIgnoreCase("0000")) {
            this.merchantParams.put("mc", this.qrPayData.merchantCode);
         } else {
            this.validQr = false;
            FragmentActivity activity = this.getActivity();
            this.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity, this.getString(com.vellanix.ippbpsp.R.string.invalidqr));
            this.goHome();
         }

         if (this.validQr) {
            value = this.qrPayData.currency;
            // Optional fields are added only when non-null, so an empty string is still put.
            if (value != null) {
               this.merchantParams.put("cu", value);
            }

            value = this.qrPayData.cityCode;
            if (value != null) {
               this.merchantParams.put("citycode", value);
            }

            value = this.qrPayData.postalCode;
            if (value != null) {
               this.merchantParams.put("postalcode", value);
            }

            value = this.qrPayData.countryCode;
            if (value != null) {
               this.merchantParams.put("countrycode", value);
            }

            value = this.qrPayData.crcCode;
            if (value != null) {
               this.merchantParams.put("crccode", value);
            }

            value = this.qrPayData.url;
            if (value != null) {
               this.merchantParams.put("url", value);
            }

            value = this.qrPayData.txnNote;
            if (value != null) {
               this.merchantParams.put("tn", value);
            }

            if (this.validQr && this.merchantParams != null && this.merchantParams.size() > 0) {
               // am counts as a fixed amount only if present, not the text null, not blank and not
               // zero; the assignment inside the test loads amountValue first. Non-numeric text
               // was already rejected by isAmount in onCreateView. Any other case sets NONE and
               // unlocks the field.
               if (this.merchantParams.containsKey("am") && !(this.amountValue = this.merchantParams.get("am")).equalsIgnoreCase("null") && this.amountValue != null && this.amountValue.trim().length() != 0 && Double.parseDouble(this.amountValue) != 0.0) {
                  this.amountValue = this.merchantParams.get("am");
                  this.amountInput.setText(this.merchantParams.get("am"));
               } else {
                  this.amountInput.setEnabled(true);
                  this.amountValue = "NONE";
               }

               // Remarks come from the QR note: % becomes a space, and a note containing *** has
               // every * removed and stays editable with the hint Notes; any other note is shown
               // locked. Example: Order%12*** becomes Order 12 and stays editable.
               if (this.merchantParams.containsKey("tn")) {
                  String note = this.merchantParams.get("tn");
                  if (this.merchantParams.get("tn").contains("%")) {
                     note = this.merchantParams.get("tn").replaceAll("%", " ");
                     this.remarksInput.setText(note);
                  } else {
                     this.remarksInput.setText(this.merchantParams.get("tn"));
                  }

                  if (note != null && !note.equalsIgnoreCase("null") && note.contains("***")) {
                     String editableNote = note.replace("*", "");
                     this.remarksInput.setText(editableNote);
                     this.remarksInput.setEnabled(true);
                     this.remarksInput.setHint("Notes");
                  } else {
                     this.remarksInput.setEnabled(false);
                  }
               }

               // A non-zero mam is shown in a locked minimum field and unlocks the amount; a zero
               // or absent mam sets NONE and locks the amount, which the next check unlocks again
               // when amountValue is also NONE.
               if (this.merchantParams.containsKey("mam")) {
                  if (!(this.minAmountValue = this.merchantParams.get("mam")).equalsIgnoreCase("null") && this.minAmountValue != null && this.minAmountValue.trim().length() != 0 && Double.parseDouble(this.minAmountValue) != 0.0) {
                     this.minAmountValue = this.merchantParams.get("mam");
                     this.amountInput.setEnabled(true);
                     this.minAmountLayout.setVisibility(View.VISIBLE);
                     this.minAmountInput.setText(this.minAmountValue);
                     this.minAmountInput.setEnabled(false);
                  } else {
                     this.amountInput.setEnabled(false);
                     this.minAmountValue = "NONE";
                  }
               } else {
                  this.minAmountValue = "NONE";
                  this.amountInput.setEnabled(false);
               }

               if (this.amountValue.equalsIgnoreCase("NONE")) {
                  this.amountInput.setEnabled(true);
               }

               // Traced cases: am 500 with mam 100 leaves the amount editable at 500 with minimum
               // 100 shown; am absent with mam 100 takes the inner branch with the same display;
               // am 500 with no mam ends locked at 500 by the last check below; am 100 with mam
               // 100 is locked by the equality check next; with neither the amount stays editable.
               if (!(!this.amountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.amountValue) > 0.0 && !this.minAmountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.minAmountValue) >= 0.0 && Double.parseDouble(this.amountValue) > Double.parseDouble(this.minAmountValue))) {
                  if (this.amountValue != null && this.amountValue.equalsIgnoreCase("NONE") && this.minAmountValue != null && !this.minAmountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.minAmountValue) >= 0.0) {
                     this.amountInput.setEnabled(true);
                     this.minAmountLayout.setVisibility(View.VISIBLE);
                     this.minAmountInput.setText(this.minAmountValue);
                     this.minAmountInput.setEnabled(false);
                  }
               } else {
                  this.amountInput.setEnabled(true);
                  this.minAmountLayout.setVisibility(View.VISIBLE);
                  this.minAmountInput.setText(this.minAmountValue);
                  this.minAmountInput.setEnabled(false);
               }

               if (!this.amountValue.equalsIgnoreCase("NONE") && !this.minAmountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.amountValue) == Double.parseDouble(this.minAmountValue) && Double.parseDouble(this.amountValue) != 0.0 && Double.parseDouble(this.minAmountValue) != 0.0) {
                  this.amountInput.setEnabled(false);
                  this.minAmountLayout.setVisibility(View.VISIBLE);
                  this.minAmountInput.setText(this.minAmountValue);
                  this.minAmountInput.setEnabled(false);
               }

               if (!this.amountValue.equalsIgnoreCase("NONE") && !this.minAmountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.amountValue) == 0.0 && Double.parseDouble(this.minAmountValue) > 0.0) {
                  this.amountInput.setEnabled(true);
                  this.minAmountLayout.setVisibility(View.VISIBLE);
                  this.minAmountInput.setText(this.minAmountValue);
                  this.minAmountInput.setEnabled(false);
                  this.amountInput.setText(this.amountValue);
               }

               if (!this.amountValue.equalsIgnoreCase("NONE") && !this.minAmountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.amountValue) == 0.0 && Double.parseDouble(this.minAmountValue) == 0.0) {
                  this.amountInput.setEnabled(true);
                  this.minAmountLayout.setVisibility(View.VISIBLE);
                  this.minAmountInput.setText(this.minAmountValue);
                  this.amountInput.setText(this.amountValue);
               }

               if (!this.amountValue.equalsIgnoreCase("NONE") && !this.minAmountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.amountValue) > 0.0 && Double.parseDouble(this.minAmountValue) == 0.0) {
                  this.amountInput.setEnabled(false);
                  this.minAmountLayout.setVisibility(View.GONE);
                  this.minAmountInput.setText(this.minAmountValue);
                  this.amountInput.setText(this.amountValue);
               }

               if (!this.amountValue.equalsIgnoreCase("NONE") && this.minAmountValue.equalsIgnoreCase("NONE") && Double.parseDouble(this.amountValue) > 0.0) {
                  this.minAmountLayout.setVisibility(View.GONE);
                  this.minAmountInput.setText(this.minAmountValue);
                  this.amountInput.setText(this.amountValue);
                  this.amountInput.setEnabled(false);
               }
            }

            // ManageVirAddr needs a connection and a MobileNo in the fresh header. Offline, only a
            // snackbar is shown, the screen stays, and the listeners below are still attached.
            if (this.validQr) {
               try {
                  FragmentActivity activity = this.getActivity();
                  Objects.requireNonNull(activity);
                  if (AppUtils2.isNetworkConnected(activity)) {
                     this.requestJson = new JSONObject();
                     this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());
                     if (this.requestJson.has("MobileNo")) {
                        if (this.requestJson.get("MobileNo") != null) {
                           this.sendManageVirAddrRequest();
                        } else {
                           FragmentActivity messageActivity = this.getActivity();
                           this.getActivity().getWindow().getDecorView().getRootView();
                           AppUtils2.showSnackbar(messageActivity, this.getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                           this.goHome();
                        }
                     } else {
                        FragmentActivity messageActivity = this.getActivity();
                        this.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(messageActivity, this.getString(com.vellanix.ippbpsp.R.string.mobnummissing));
                        this.goHome();
                     }
                  } else {
                     FragmentActivity messageActivity = this.getActivity();
                     this.getActivity().getWindow().getDecorView().getRootView();
                     AppUtils2.showSnackbar(messageActivity, this.getString(com.vellanix.ippbpsp.R.string.internetnotavailable));
                  }
               } catch (Exception e) {
                  AppUtils2.logError(e);
                  AppUtils2.showTechErrorDialog(this.getActivity());
               }

               // Listeners are attached only on this valid path, so back, account list, balance
               // and send controls have handlers only after a QR passes every check above.
               this.amountInput.setFilters(new InputFilter[]{new AppUtils2.AmountInputFilter(10)});
               this.backIconView.setOnClickListener(new SessionBackClickListener(this));
               this.moreIconView.setOnClickListener(new AccountListClickListener(this));
               this.balanceCheckView.setOnClickListener(new SendMoneyBalanceClickListener(this));
               this.sendButton.setOnClickListener(new PaymentSubmitListener(this));
            }
         } else {
            this.validQr = false;
            AppUtils2.setListener(this);
            AppUtils2.showActionDialog(this.getContext(), this.getString(com.vellanix.ippbpsp.R.string.invalidqr), this.getString(com.vellanix.ippbpsp.R.string.ok), "QR");
         }
      } else {
         this.validQr = false;
         this.goHome();
      }
   }

   /**
    * Handles the ViewRegAccnts reply. The response type and code are read from
    * ResponseParser.lastReport, while the returned list is what loadAccounts gets on code 000. A
    * non-000 code with a non-empty message shows that message; every other case, including a null
    * reply, shows the network error dialog.
    */
   static void handleViewRegAccntsResponse(SendMoneyFragment fragment, Object response, String msgId) {
      String message;
      FragmentActivity activity;
      if (response != null) {
         new ReportData();
         new ArrayList();
         ArrayList list = ResponseParser.parseViewRegAccnts(response.toString(), msgId);
         ReportData report = ResponseParser.lastReport;
         if (report != null && report.getResponseType() != null && report.getResponseType().equalsIgnoreCase("ViewRegAccntsResponse")) {
            String responseCode = report.getResponseCode();
            message = report.getResponseMessage();
            if (responseCode != null) {
               if (responseCode.equalsIgnoreCase("000")) {
                  fragment.loadAccounts(list);
                  return;
               }

               if (message != null && !message.isEmpty()) {
                  activity = fragment.getActivity();
                  AppUtils2.showHomeErrorDialog(activity, message);
                  return;
               }
            }
         }
      }

      activity = fragment.getActivity();
      FragmentActivity messageActivity = fragment.getActivity();
      Objects.requireNonNull(messageActivity);
      message = AppUtils2.getNetworkErrorMessage(messageActivity);
      AppUtils2.showHomeErrorDialog(activity, message);
   }

   /**
    * Checks run in order: an account must be selected, its UPI PIN status must be Y, and its PIN
    * length must parse above 3. ONUS accounts then get the in-app PIN dialog; other modes use
    * callGetCredential, which needs both stored key dates and an initialized library. Each failed
    * check ends in a snackbar, except an empty PIN length with full account details, which shows
    * an error dialog. A non-numeric pinLength throws NumberFormatException to the caller.
    */
   static void startPinEntry(SendMoneyFragment fragment) throws JSONException {
      FragmentActivity activity;
      String message;
      if (fragment.selectedAccountNo != null) {
         String pinStatus = fragment.upiPinStatus;
         if (pinStatus != null && pinStatus.length() > 0 && fragment.upiPinStatus.equalsIgnoreCase("Y")) {
            String currentPinLength = fragment.pinLength;
            // Read only in the empty-length branch, where ONON and OFON count as ONUS and any
            // other or absent mode as OFFUS; it is never empty, so the final check there depends
            // on the account type.
            String accountScope = "ONUS";
            if (currentPinLength != null && !currentPinLength.isEmpty()) {
               if (Integer.parseInt(fragment.pinLength) > 3) {
                  if (fragment.selectedAccountMode.equalsIgnoreCase("ONUS")) {
                     FragmentActivity dialogActivity = fragment.getActivity();
                     try {
                        pinDialog = new Dialog(dialogActivity);
                        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
                        // setContentView.
                        pinDialog.requestWindowFeature(1);
                        Window window = pinDialog.getWindow();
                        Objects.requireNonNull(window);
                        // ColorDrawable(0) is fully transparent, so only the layout's own
                        // background shows.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // Soft input mode 4 is SOFT_INPUT_STATE_VISIBLE, which opens the keyboard
                        // with the dialog, and flag 8192 is FLAG_SECURE, which keeps the PIN
                        // window out of screenshots and screen recordings.
                        pinDialog.getWindow().setSoftInputMode(4);
                        pinDialog.getWindow().setFlags(8192, 8192);
                        pinDialog.setContentView(com.vellanix.ippbpsp.R.layout.onus_pinentry_dialog);
                        ((TextView) pinDialog.findViewById(com.vellanix.ippbpsp.R.id.heading)).setTypeface(fragment.fontProvider.getBodyTypeface());
                        // Not cancelable, so back presses and outside touches do not close it;
                        // only its buttons or code do.
                        pinDialog.setCancelable(false);
                        PinEntryEdittext pinInput = pinDialog.findViewById(com.vellanix.ippbpsp.R.id.edittxt_input_pin);
                        TextView enterPinText = pinDialog.findViewById(com.vellanix.ippbpsp.R.id.enterpin_text);
                        TextView pinErrorView = pinDialog.findViewById(com.vellanix.ippbpsp.R.id.upipin_error);
                        pinErrorView.setVisibility(View.GONE);
                        TextView bankNameText = pinDialog.findViewById(com.vellanix.ippbpsp.R.id.bankName);
                        TextView accNumText = pinDialog.findViewById(com.vellanix.ippbpsp.R.id.AccNum);
                        pinInput.setTypeface(fragment.fontProvider.getBodyTypeface());
                        enterPinText.setTypeface(fragment.fontProvider.getLabelTypeface());
                        pinErrorView.setTypeface(fragment.fontProvider.getBodyTypeface());
                        ((LinearLayout) pinDialog.findViewById(com.vellanix.ippbpsp.R.id.acc_details)).setVisibility(View.VISIBLE);
                        bankNameText.setText(fragment.selectedBankName);
                        accNumText.setText(AppUtils2.maskAllButLastFour(fragment.selectedAccountNo));
                        // Only 4 and 6 set a maximum length; any other value above 3 leaves
                        // setMaxLength uncalled.
                        if (fragment.pinLength != null && fragment.pinLength.equalsIgnoreCase("4")) {
                           pinInput.setMaxLength(4);
                        } else if (fragment.pinLength != null && fragment.pinLength.equalsIgnoreCase("6")) {
                           pinInput.setMaxLength(6);
                        }

                        pinInput.requestFocus();
                        Button submitButton = pinDialog.findViewById(com.vellanix.ippbpsp.R.id.submit_btn);
                        submitButton.setTypeface(fragment.fontProvider.getBodyTypeface());
                        submitButton.setOnClickListener(new PinSubmitClickListener(fragment, dialogActivity, pinErrorView, pinInput));
                        Button cancelButton = pinDialog.findViewById(com.vellanix.ippbpsp.R.id.cancel_btn);
                        cancelButton.setTypeface(fragment.fontProvider.getBodyTypeface());
                        cancelButton.setOnClickListener(new DialogDismissClickListener(dialogActivity));
                        pinDialog.show();
                        return;
                     } catch (Exception e) {
                        AppUtils2.logError(e);
                        AppUtils2.showTechErrorDialog(dialogActivity);
                        return;
                     }
                  }

                  MainActivity.isValidated = true;
                  // Both stored dates must exist before the library path; if either is absent the
                  // offline error message is shown instead.
                  if (AppUtils2.getKeysLoadedDate(fragment.getActivity()) == null || AppUtils2.getSavedDate(fragment.getActivity()) == null) {
                     activity = fragment.getActivity();
                     fragment.getActivity().getWindow().getDecorView().getRootView();
                     message = AppUtils2.getOfflineErrorMessage(fragment.getActivity());
                  } else {
                     // A fresh header supplies the transaction id for the library call, and
                     // requestJson keeps it for later reads of MsgId such as requestBalance.
                     fragment.requestJson = AppUtils2.buildRequestHeader(fragment.getActivity());
                     // new Handler() binds to the looper of the calling thread, and the receiver
                     // passed to the library wraps a PaymentResultReceiver holding this fragment.
                     CLRemoteResultReceiver receiver = new CLRemoteResultReceiver(new PaymentResultReceiver(fragment, new Handler()));
                     fragment.clRequestParams.setTxnID(fragment.requestJson.getString("MsgId"));
                     fragment.clRequestParams.setClInputType("M");
                     fragment.clRequestParams.setClInputLength(fragment.pinLength);
                     fragment.clRequestParams.setAccountNo(fragment.selectedAccountNo);
                     fragment.clRequestParams.setPayerBankName_Library(fragment.selectedBankName);
                     // clInitialized is static library state; without it no credential request is
                     // made and the library-init-failed snackbar is shown.
                     if (NPCICommonLibrary.clInitialized) {
                        fragment.npciLibrary.callGetCredential(receiver, fragment.getActivity(), fragment.clRequestParams);
                        return;
                     }

                     activity = fragment.getActivity();
                     fragment.getActivity().getWindow().getDecorView().getRootView();
                     message = fragment.getString(com.vellanix.ippbpsp.R.string.libraryinitfailed);
                  }
               } else {
                  activity = fragment.getActivity();
                  fragment.getActivity().getWindow().getDecorView().getRootView();
                  message = fragment.getString(com.vellanix.ippbpsp.R.string.couldnotgetpinlength);
               }
            } else {
               String accountMode = fragment.selectedAccountMode;
               if (accountMode == null || !accountMode.equalsIgnoreCase("ONON") && !accountMode.equalsIgnoreCase("OFON")) {
                  accountScope = "OFFUS";
               }

               String accountNo = fragment.selectedAccountNo;
               if (accountNo != null && !accountNo.isEmpty()) {
                  String ifsc = fragment.selectedIfsc;
                  if (ifsc != null && !ifsc.isEmpty()) {
                     String accountType = fragment.selectedAccountType;
                     // With account number, IFSC and type all present but no PIN length, an error
                     // dialog asks the user to remove the account and add it again, and the method
                     // returns without a snackbar.
                     if (accountType != null && !accountType.isEmpty() && !accountScope.isEmpty()) {
                        AppUtils2.showErrorDialogSafe(fragment.getActivity(), fragment.getString(com.vellanix.ippbpsp.R.string.removeaccandaddusingaddbank));
                        return;
                     }
                  }
               }

               activity = fragment.getActivity();
               fragment.getActivity().getWindow().getDecorView().getRootView();
               message = fragment.getString(com.vellanix.ippbpsp.R.string.couldnotgetbankaccdetails);
            }
         } else {
            activity = fragment.getActivity();
            fragment.getActivity().getWindow().getDecorView().getRootView();
            message = fragment.getString(com.vellanix.ippbpsp.R.string.upipinnotavailable);
         }
      } else {
         activity = fragment.getActivity();
         fragment.getActivity().getWindow().getDecorView().getRootView();
         message = fragment.getString(com.vellanix.ippbpsp.R.string.couldnotgetacc);
      }

      AppUtils2.showSnackbar(activity, message);
   }

   /**
    * Inflates the pay screen, binds views and fonts, saves the session timestamp, then reads the
    * MerchantData argument. Only text that is not null, not the text null and not a upi pay? link
    * is parsed as a merchant QR; on success resolveQrData runs, and on a parse failure an
    * invalid-QR dialog is shown. The same view is returned on every path, including those that
    * have already started HomePage.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(com.vellanix.ippbpsp.R.layout.sendmoney_mainpage, container, false);
      this.fontProvider = new AppTypefaces(this.getActivity());
      this.headerView = view.findViewById(com.vellanix.ippbpsp.R.id.commonheaderview);
      this.backIconView = this.headerView.findViewById(com.vellanix.ippbpsp.R.id.imageView_backicon);
      ImageView notificationIcon = this.headerView.findViewById(com.vellanix.ippbpsp.R.id.imageView_notification);
      ImageView settingsIcon = this.headerView.findViewById(com.vellanix.ippbpsp.R.id.imageView_settings);
      this.pageTitleView = this.headerView.findViewById(com.vellanix.ippbpsp.R.id.textView_pagetitle);
      this.pageTitleView.setTypeface(this.fontProvider.getHeadingTypeface());
      this.pageTitleView.setText(this.getString(com.vellanix.ippbpsp.R.string.pay));
      this.minAmountLayout = view.findViewById(com.vellanix.ippbpsp.R.id.float_lay_minamount);
      this.minAmountInput = view.findViewById(com.vellanix.ippbpsp.R.id.edittxt_input_minamount);
      this.virAddrSpinner = view.findViewById(com.vellanix.ippbpsp.R.id.viradd_spinner);
      this.virAddrSpinner.setVisibility(View.GONE);
      this.debitAccLayout = view.findViewById(com.vellanix.ippbpsp.R.id.debitacclay);
      this.debitAccText = this.debitAccLayout.findViewById(com.vellanix.ippbpsp.R.id.debitacc_text);
      this.accountLayout = this.debitAccLayout.findViewById(com.vellanix.ippbpsp.R.id.acclay);
      this.accNumView = this.accountLayout.findViewById(com.vellanix.ippbpsp.R.id.AccNum);
      this.bankNameView = this.accountLayout.findViewById(com.vellanix.ippbpsp.R.id.bankName);
      this.pinStatusView = this.accountLayout.findViewById(com.vellanix.ippbpsp.R.id.pinstatus);
      this.balanceCheckView = this.accountLayout.findViewById(com.vellanix.ippbpsp.R.id.balchk);
      this.moreIconView = this.accountLayout.findViewById(com.vellanix.ippbpsp.R.id.moreicon);
      this.payeeNameView = view.findViewById(com.vellanix.ippbpsp.R.id.nickname);
      this.payeeVpaView = view.findViewById(com.vellanix.ippbpsp.R.id.vpa_acc_aadhar);
      this.amountInput = view.findViewById(com.vellanix.ippbpsp.R.id.amount);
      this.remarksInput = view.findViewById(com.vellanix.ippbpsp.R.id.remarks);
      this.sendButton = view.findViewById(com.vellanix.ippbpsp.R.id.send_btn);
      this.debitLabelView = view.findViewById(com.vellanix.ippbpsp.R.id.debit_label);
      this.creditLabelView = view.findViewById(com.vellanix.ippbpsp.R.id.credit);
      this.amountErrorView = view.findViewById(com.vellanix.ippbpsp.R.id.amnt_error);
      this.minAmountError = view.findViewById(com.vellanix.ippbpsp.R.id.min_amnt_error);
      this.remarksError = view.findViewById(com.vellanix.ippbpsp.R.id.remarks_error);
      this.pageTitleView.setTypeface(this.fontProvider.getBodyTypeface());
      this.debitLabelView.setTypeface(this.fontProvider.getBodyTypeface());
      this.minAmountInput.setTypeface(this.fontProvider.getBodyTypeface());
      this.amountInput.setTypeface(this.fontProvider.getBodyTypeface());
      this.remarksInput.setTypeface(this.fontProvider.getBodyTypeface());
      this.creditLabelView.setTypeface(this.fontProvider.getBodyTypeface());
      this.payeeNameView.setTypeface(this.fontProvider.getBodyTypeface());
      this.payeeVpaView.setTypeface(this.fontProvider.getBodyTypeface());
      this.amountErrorView.setTypeface(this.fontProvider.getBodyTypeface());
      this.minAmountError.setTypeface(this.fontProvider.getBodyTypeface());
      this.remarksError.setTypeface(this.fontProvider.getBodyTypeface());
      this.sendButton.setTypeface(this.fontProvider.getHeadingTypeface());
      this.accNumView.setTypeface(this.fontProvider.getBodyTypeface());
      this.bankNameView.setTypeface(this.fontProvider.getBodyTypeface());
      this.pinStatusView.setTypeface(this.fontProvider.getBodyTypeface());
      this.debitAccText.setTypeface(this.fontProvider.getHeadingTypeface());
      this.balanceCheckView.setTypeface(this.fontProvider.getHeadingTypeface());
      // validatePin later calls isTimestampStale5Min and, when it passes, saves a new timestamp.
      AppUtils2.saveCurrentTimestamp(this.getActivity());
      // getArguments must be non-null here; a fragment created without arguments throws before any
      // parsing.
      String merchantData = this.getArguments().getString("MerchantData");
      if (merchantData != null) {
         if (merchantData.contains("upi") && merchantData.contains("pay?")) {
            this.merchantParams = new HashMap();
            new ArrayList();
         } else if (!merchantData.equalsIgnoreCase("null")) {
            this.merchantParams = new HashMap();
            this.qrPayData = new QrPayData();
            // Expected top-level tags of the merchant QR, read in this order as tag, 2-digit length, value.
            String[] tags = new String[]{"00", "01", "02", "04", "06", "08", "11", "26", "27", "28", "52", "53", "54", "55", "56", "57", "58", "59", "60", "61", "62", "63"};
            // Starts false and is rewritten by every slot; the loop end decides which slot sets
            // the final value.
            this.validQr = false;
            // One slot per entry of tags. Slot i parses a field only if the remaining text starts
            // with tags[i]; otherwise the text is left for the next slot, so fields must come in
            // the listed order, absent ones are skipped, and an unlisted tag stops all parsing
            // after it. Example: 0002015303356 reads tag 00 with value 01, fails slots 01 to 52,
            // then reads 53 as 356 and sets currency INR.
            for (int i = 0; i < 22; i++) {
               String tag = null;
               int offset;
               // Two characters or fewer count as exhausted: tag stays null and the slot fails
               // without reading.
               if (merchantData != null && merchantData.length() != 0 && merchantData.length() > 2) {
                  tag = merchantData.substring(0, 2);
                  offset = 2;
               } else {
                  this.validQr = false;
                  offset = 0;
               }

               parse: {
                  if (tag == null || tags[i].equalsIgnoreCase(tag)) {
                     X509TrustManager trustManager = AppUtils2.trustManager;
                     int valueLength = readLength(merchantData, offset);
                     // A null tag or a non-digit length fails the slot without consuming text, so
                     // every later slot fails the same way.
                     if (tag == null || valueLength < 0) {
                        break parse;
                     }
                     // The value spans start to start + length, after two tag digits and two
                     // length digits; a value running past the text fails the slot.
                     int start = offset + 2;
                     int end;
                     switch (tag) {
                        // These fields are length-checked and consumed, but their values are not
                        // kept.
                        case "00":
                        case "01":
                        case "02":
                        case "04":
                        case "06":
                        case "11":
                        case "55":
                        case "56":
                        case "57":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        case "08": {
                           this.validQr = true;
                           end = valueLength + start;
                           // Tag 08 packs an 11-character IFSC followed by the account number, so
                           // values shorter than 11 fail. Example: length 15 with value
                           // ABCD01234567890 gives IFSC ABCD0123456 and account 7890.
                           if (merchantData.length() >= end && valueLength >= 11) {
                              String value = merchantData.substring(start, end);
                              String ifsc = value.substring(0, 11);
                              String accountNo = value.substring(11);
                              this.qrPayData.accountNo = accountNo;
                              this.qrPayData.ifsc = ifsc;
                              this.qrPayData.accountWithIfsc = android.support.v4.media.a_2.p(accountNo, ifsc);
                              break;
                           }
                           break parse;
                        }
                        case "26":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              // Templates 26, 27 and 28 go to parseTagValues, which fills vpa,
                              // minAmount, txnRef, url or aadhaarNo by parent tag; the flag it
                              // leaves is overwritten by the next slot.
                              this.parseTagValues(merchantData.substring(start, end), "26");
                              break;
                           }
                           break parse;
                        case "27":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              this.parseTagValues(merchantData.substring(start, end), "27");
                              break;
                           }
                           break parse;
                        case "28":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              this.parseTagValues(merchantData.substring(start, end), "28");
                              break;
                           }
                           break parse;
                        case "52":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              this.qrPayData.merchantCode = merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        case "53": {
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              String currencyCode = merchantData.substring(start, end).trim();
                              // Only 356, the ISO 4217 numeric code for the Indian rupee, sets
                              // currency to INR; any other code leaves it null, so no cu is sent.
                              if (currencyCode.length() > 0 && currencyCode.equalsIgnoreCase("356")) {
                                 this.qrPayData.currency = "INR";
                              }
                              break;
                           }
                           break parse;
                        }
                        case "54":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              // The amount text is stored as read and checked by isAmount after
                              // the loop.
                              this.qrPayData.amount = merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        case "58":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              this.qrPayData.countryCode = merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        case "59":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              this.qrPayData.payeeName = merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        case "60":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              this.qrPayData.cityCode = merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        case "61":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              this.qrPayData.postalCode = merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        case "62":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              // Tag 62's additional-data text goes to parseTagLengths, which keeps
                              // only the note.
                              this.parseTagLengths(merchantData.substring(start, end));
                              break;
                           }
                           break parse;
                        case "63":
                           this.validQr = true;
                           end = valueLength + start;
                           if (merchantData.length() >= end) {
                              // 63 is the last slot, so a value that fits here is what leaves
                              // validQr true after the loop.
                              this.qrPayData.crcCode = merchantData.substring(start, end);
                              break;
                           }
                           break parse;
                        default:
                           break parse;
                     }

                     // Drops the parsed field so the next slot sees the following tag at index 0.
                     merchantData = merchantData.substring(end);
                     continue;
                  }

                  String expectedTag = tags[i];
                  X509TrustManager trustManager = AppUtils2.trustManager;
               }

               // Every slot that does not consume a field lands here, so after the loop validQr is
               // true only if the 63 slot consumed its value.
               this.validQr = false;
            }

            // Rejects the QR when the 63 field was not consumed or the amount or minimum amount is
            // not numeric; for example an amount of 1,00 fails isAmount. This fragment is
            // registered as the listener first, and its onValue returns to HomePage.
            if (!this.validQr || !isAmount(this.qrPayData.amount) || !isAmount(this.qrPayData.minAmount)) {
               AppUtils2.setListener(this);
               AppUtils2.showActionDialog(this.getContext(), this.getString(com.vellanix.ippbpsp.R.string.invalidqr), this.getString(com.vellanix.ippbpsp.R.string.ok), "QR");
               return view;
            }

            if (this.validQr) {
               this.resolveQrData();
            }

            return view;
         }

         // Reached when MerchantData is not parsed as a merchant QR: the text null, or text
         // containing both upi and pay?.
         FragmentActivity activity = this.getActivity();
         this.getActivity().getWindow().getDecorView().getRootView();
         AppUtils2.showSnackbar(activity, this.getString(com.vellanix.ippbpsp.R.string.invalidqr));
         this.goHome();
      } else {
         // No MerchantData argument at all: the merchant-info snackbar is shown, then HomePage.
         FragmentActivity activity = this.getActivity();
         this.getActivity().getWindow().getDecorView().getRootView();
         AppUtils2.showSnackbar(activity, this.getString(com.vellanix.ippbpsp.R.string.ccouldnotgetmerchantinfo));
         this.goHome();
      }

      return view;
   }

   /**
    * Finds the PIN length for the account at index in subTypeGroups. dataSubTypes starts empty and
    * each credential map adds one subType and one dLength, so the position of MPIN in dataSubTypes
    * is used as the index into dataLengths. Example: maps with subType MPIN, dLength 6 then
    * subType OTP, dLength 4 put MPIN at index 0 and read length 6. Without an MPIN entry pinLength
    * keeps its previous value.
    */
   protected final void loadPinLength(int index) {
      this.dataLengths = android.support.v4.media.a_2.x();
      this.dataSubTypes = new ArrayList();
      ArrayList<HashMap<String, String>> group = this.subTypeGroups.get(index);
      // A null group, meaning the account had no credential entries, leaves pinLength unchanged.
      if (group != null) {
         Iterator<HashMap<String, String>> iterator = group.iterator();

         while (iterator.hasNext()) {
            for (Map.Entry<String, String> entry : iterator.next().entrySet()) {
               String key = entry.getKey();
               String value = entry.getValue();
               if (key.equalsIgnoreCase("subType")) {
                  this.dataSubTypes.add(entry.getValue());
               }

               if (key.equalsIgnoreCase("dLength")) {
                  this.dataLengths.add(entry.getValue());
               }

               X509TrustManager trustManager = AppUtils2.trustManager;
            }
         }

         if (this.dataSubTypes.contains("MPIN")) {
            this.pinLength = this.dataLengths.get(this.dataSubTypes.indexOf("MPIN"));
         }
      }
   }

   /**
    * FLAG_ACTIVITY_CLEAR_TOP: an existing HomePage is reused, and the activities above
    * it are finished.
    */
   /** Balance check: the UPI PIN entry that precedes BalanceInq. */
   final void startVerification() throws JSONException {
      startPinEntry(this);
   }

   /**
    * Calls a new PaymentSubmitListener's onClick with sendButton as the clicked view, so the send
    * flow can start without a tap.
    */
   final void processSend() {
      new PaymentSubmitListener(this).onClick(this.sendButton);
   }

   final void goHome() {
      Intent intent = new Intent(this.getActivity(), HomePage.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(intent);
   }

   /**
    * Builds and queues BalanceInq. Device-info keys and then pinRequestJson keys are copied into
    * one object with requestJson under UPI, and the whole req text with MsgId goes to
    * encryptAesUnchecked for MetaData; ManageVirAddr and ViewRegAccnts derive MetaData from the
    * device data only. Needs requestJson and pinRequestJson set; any exception, including a null
    * requestJson, is logged and nothing is sent.
    */
   private void requestBalance() {
      JSONObject request = new JSONObject();
      JSONObject merged = new JSONObject();
      this.deviceInfo = AppUtils2.buildDeviceInfo(this.getActivity());

      try {
         this.requestJson.put("operationName", "BalanceInq");
         JSONObject[] parts = new JSONObject[]{this.deviceInfo, this.pinRequestJson};

         // Later keys overwrite earlier ones, so a key present in both objects keeps the
         // pinRequestJson value.
         for (int i = 0; i < 2; i++) {
            JSONObject part = parts[i];
            Iterator<String> keys = part.keys();

            while (keys.hasNext()) {
               String key = keys.next();
               merged.put(key, part.get(key));
            }
         }

         merged.put("UPI", this.requestJson);
         request.put("req", merged);
         request.toString();
         X509TrustManager trustManager = AppUtils2.trustManager;
         JSONObject envelope = new JSONObject();
         JSONObject wrapper = new JSONObject();
         // Final so the anonymous listener parses the reply against this request's MsgId.
         final String msgId = this.requestJson.getString("MsgId");
         String metaData = CryptoUtil.encryptAesUnchecked(request.toString(), msgId);
         String metaInfo = CryptoUtil.encryptRsaWithStoredCert(this.getActivity(), msgId);
         envelope.put("MetaData", metaData);
         envelope.put("MetaInfo", metaInfo);
         envelope.put("DeviceType", "Android");
         envelope.put("operationName", "BalanceInq");
         wrapper.put("req", envelope);
         wrapper.toString();
         this.showProgress();
         BalanceInqRequest balanceRequest = new BalanceInqRequest(wrapper, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {

               // An exception from parsing or updating the screen inside the reply handler is only
               // logged.
               try {
                  SendMoneyFragment.this.hideProgress();
                  SendMoneyFragment.handleBalanceResponse(SendMoneyFragment.this, response.toString(), msgId);
               } catch (Exception e) {
                  AppUtils2.logError(e);
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
               // A failed call only closes the progress dialog; no message is shown.
               SendMoneyFragment.this.hideProgress();
            }
         });
         RequestQueueManager.getInstance(this.getActivity()).addRequest(balanceRequest);
      } catch (Exception e) {
         AppUtils2.logError(e);
      }
   }

   /**
    * Shows the BalanceInq result; only a BalanceInqResponse type is handled, and element 0's
    * balance details are cleared first. Each element then shows, by case: code 000 with a balance
    * puts it on the balance link with a refresh icon; 000 without one shows the
    * unable-to-get-balance text; other codes show the server message; no code shows the generic
    * error. An empty list throws at get(0), which the listener in requestBalance logs.
    */
   static void handleBalanceResponse(SendMoneyFragment fragment, String response, String msgId) {
      new ArrayList();
      ArrayList list = ResponseParser.parseBalanceInq(response, msgId);
      if (response != null && list != null) {
         if (((ReportData) list.get(0)).getResponseType() != null && ((ReportData) list.get(0)).getResponseType().equals("BalanceInqResponse")) {
            ((ReportData) list.get(0)).setBalanceDetails(null);
            if (list.size() > 0) {
               for (int i = 0; i < list.size(); i++) {
                  String responseCode = ((ReportData) list.get(i)).getResponseCode();
                  String message = ((ReportData) list.get(i)).getResponseMessage();
                  FragmentActivity activity;
                  if (responseCode != null) {
                     if (responseCode.equalsIgnoreCase("000")) {
                        if (((ReportData) list.get(i)).getBalance() != null && !((ReportData) list.get(i)).getBalance().isEmpty()) {
                           new AccountPickerAdapter(fragment.getActivity(), fragment.accountNumbers, fragment.bankNames, fragment.selectedAccountNo, ((ReportData) list.get(i)).getBalance(), "");
                           // Example: a balance of 1200.00 is shown as the balancesym text, a
                           // space, then 1200.00.
                           fragment.balanceCheckView.setText(fragment.getString(com.vellanix.ippbpsp.R.string.balancesym) + " " + ((ReportData) list.get(i)).getBalance());
                           fragment.balanceCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.vellanix.ippbpsp.R.drawable.ic_refresh_brown_18dp, 0);
                           continue;
                        }

                        activity = fragment.getActivity();
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        message = fragment.getString(com.vellanix.ippbpsp.R.string.unabletogetbalance);
                     } else {
                        activity = fragment.getActivity();
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                     }
                  } else {
                     activity = fragment.getActivity();
                     fragment.getActivity().getWindow().getDecorView().getRootView();
                     message = fragment.getString(com.vellanix.ippbpsp.R.string.err_msg_commm);
                  }

                  AppUtils2.showSnackbar(activity, message);
               }
            }

            return;
         }
      }

      // Reached for a null reply or list, or another response type.
      FragmentActivity activity = fragment.getActivity();
      fragment.getActivity().getWindow().getDecorView().getRootView();
      AppUtils2.showSnackbar(activity, fragment.getString(com.vellanix.ippbpsp.R.string.err_msg_commm));
   }

   /**
    * Builds the PIN credential block for BalanceInq from the selected account and the encrypted
    * PIN, key index and key code in params, with fixed Cred_Type PIN, payer_code 0000, AddrType
    * ACCOUNT and Type BalEnq, then calls requestBalance when online. requestBalance also reads
    * requestJson, which validatePin rebuilds just before calling this.
    */
   final void handleResult(CLResponseParams params) {
      try {
         this.pinRequestJson = new JSONObject();
         this.pinRequestJson.put("AccNumber", this.selectedAccountNo);
         this.pinRequestJson.put("Pin", params.getEncryptedPIN());
         this.pinRequestJson.put("data_ki", params.getKeyIndex());
         this.pinRequestJson.put("data_code", params.getKeyCode());
         this.pinRequestJson.put("Cred_Type", "PIN");
         JSONObject credentials = this.pinRequestJson;
         X509TrustManager trustManager = AppUtils2.trustManager;
         credentials.put("payer_code", "0000");
         this.pinRequestJson.put("AddrType", "ACCOUNT");
         this.pinRequestJson.put("Type", "BalEnq");
         FragmentActivity activity = this.getActivity();
         Objects.requireNonNull(activity);
         // Offline, only a snackbar is shown; the block stays in pinRequestJson and nothing is
         // sent.
         if (AppUtils2.isNetworkConnected(activity)) {
            this.requestBalance();
         } else {
            FragmentActivity messageActivity = this.getActivity();
            this.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(messageActivity, this.getString(com.vellanix.ippbpsp.R.string.internetnotavailable));
         }
      } catch (Exception e) {
         // Any failure, including a JSON error, is logged and shown as a technical error dialog.
         AppUtils2.logError(e);
         AppUtils2.showTechErrorDialog(this.getActivity());
      }
   }

   /**
    * Checks the typed PIN before a balance request. A stale session goes to the session-timeout
    * login; otherwise the timestamp is renewed and the PIN must have exactly pinLength characters,
    * all digits, and not be all zeros. Example with pinLength 4: 123 gives the no-PIN error, 12a4
    * the numeric error and 0000 the all-zeros error, each shown in errorView with the dialog still
    * open. startPinEntry already required pinLength to parse above 3 before the dialog opened.
    */
   protected final void validatePin(EditText pinInput, TextView errorView, Dialog dialog) {
      if (AppUtils2.isTimestampStale5Min(this.getActivity())) {
         AppUtils2.showErrorAndLogin(this.getActivity(), this.getString(com.vellanix.ippbpsp.R.string.sessiontimeout));
      } else {
         AppUtils2.saveCurrentTimestamp(this.getActivity());
         String pin = pinInput.getText().toString().trim();
         int messageId;
         if (pin.length() == Integer.parseInt(this.pinLength)) {
            if (pin.matches("\\d+")) {
               // Parsing as an int finds an all-zero PIN, since 0000 gives 0.
               if (Integer.valueOf(pin).intValue() > 0) {
                  FragmentActivity activity = this.getActivity();
                  Objects.requireNonNull(activity);
                  if (AppUtils2.isNetworkConnected(activity)) {
                     String modulus = AppUtils2.getModulus(this.getActivity());
                     // A null modulus closes the dialog and shows a redirect dialog; no request is
                     // sent.
                     if (modulus != null) {
                        CLResponseParams params = new CLResponseParams();
                        // Only the encrypted PIN is set on these params; handleResult reads it
                        // into the Pin field.
                        params.setEncryptedPIN(AppUtils2.decodeValue(pin, modulus));
                        dialog.cancel();
                        // A fresh header is built because handleResult and requestBalance
                        // read requestJson and its MsgId.
                        this.requestJson = new JSONObject();
                        this.requestJson = AppUtils2.buildRequestHeader(this.getActivity());
                        this.handleResult(params);
                        return;
                     }

                     dialog.cancel();
                     AppUtils2.showHomeRedirectDialog(this.getActivity(), this.getString(com.vellanix.ippbpsp.R.string.couldnotgetmodulus));
                     return;
                  }

                  FragmentActivity messageActivity = this.getActivity();
                  this.getActivity().getWindow().getDecorView().getRootView();
                  AppUtils2.showSnackbar(messageActivity, this.getString(com.vellanix.ippbpsp.R.string.internetnotavailable));
                  return;
               }

               errorView.setVisibility(View.VISIBLE);
               messageId = com.vellanix.ippbpsp.R.string.allzeroserrormsg;
            } else {
               errorView.setVisibility(View.VISIBLE);
               messageId = com.vellanix.ippbpsp.R.string.pls_enter_numeric_upi_pin;
            }
         } else {
            errorView.setVisibility(View.VISIBLE);
            messageId = com.vellanix.ippbpsp.R.string.noupipinerror;
         }

         errorView.setText(this.getString(messageId));
      }
   }

   /**
    * Does nothing when the dialog was never created or is already hidden, so reply handlers can
    * call it without checking.
    */
   final void hideProgress() {
      Dialog dialog = this.progressDialog;
      if (dialog != null && dialog.isShowing()) {
         this.progressDialog.dismiss();
      }
   }

   /**
    * Creates the wait dialog once and reuses it; showing is skipped when it is already visible, so
    * overlapping requests share one dialog.
    */
   final void showProgress() {
      if (this.progressDialog == null) {
         this.progressDialog = WaitDialog.createDialog(this.getActivity());
      }

      if (!this.progressDialog.isShowing()) {
         this.progressDialog.show();
      }
   }

   /**
    * This fragment registers itself with AppUtils2.setListener before each invalid-QR action
    * dialog; whatever value arrives here is ignored and the user returns to HomePage.
    */
   @Override
   public final void onValue(String value) {
      this.goHome();
   }

   /**
    * Drops the request header, merchant map and per-account lists when the view goes; loadAccounts
    * and the request builders create them again, and a new view starts over in onCreateView.
    */
   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      this.requestJson = null;
      this.merchantParams = null;
      this.accountNumbers = null;
      this.ifscCodes = null;
      this.accountNames = null;
      this.bankNames = null;
      this.nullPlaceholders = null;
      this.accountTypes = null;
      this.accountModes = null;
      this.accountCodes = null;
      this.pinLengths = null;
      this.upiPinStatuses = null;
      this.subTypeGroups = null;
      this.accountRecords = null;
      this.savedState = null;
      this.dataLengths = null;
      this.dataSubTypes = null;
      this.accountHolders = null;
   }

   /**
    * Invokes Spinner's own onDetachedFromWindow through reflection on pause, which dismisses any
    * open dropdown popup of virAddrSpinner. A failed lookup or call is only logged, and pausing
    * continues.
    */
   @Override
   public final void onPause() {
      super.onPause();

      try {
         Method detachMethod = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
         detachMethod.setAccessible(true);
         detachMethod.invoke(this.virAddrSpinner);
      } catch (Exception e) {
         AppUtils2.logError(e);
      }
   }

   /**
    * Rebuilds the per-account lists from the parsed accounts and picks the debit account.
    * ResponseParser.credListsByAccount is read at each account's index, so both must be in the
    * same order. The account matching selectedAccountNo, ignoring case, is selected, and with no
    * preselection the first account is; a preselected number with no match leaves the earlier
    * selection. An empty account list with no preselection throws at get(0).
    */
   public final void loadAccounts(ArrayList<OrderSummary> accounts) {
      this.accountNumbers = new ArrayList();
      this.ifscCodes = new ArrayList();
      this.accountNames = new ArrayList();
      this.bankNames = new ArrayList();
      this.nullPlaceholders = new ArrayList();
      this.accountHolders = new ArrayList();
      this.accountTypes = new ArrayList();
      this.accountModes = new ArrayList();
      this.accountCodes = new ArrayList();
      this.pinLengths = new ArrayList();
      this.upiPinStatuses = new ArrayList();
      new ArrayList();
      new ArrayList();
      ArrayList credLists = ResponseParser.credListsByAccount;
      this.accountRecords = new ArrayList();
      this.subTypeGroups = new ArrayList();

      // credCount comes from the account, and that many entries are read from creds, so a shorter
      // creds list throws IndexOutOfBoundsException.
      for (int i = 0; i < accounts.size(); i++) {
         ArrayList creds = (ArrayList) credLists.get(i);
         int credCount = accounts.get(i).getCredCount();
         X509TrustManager trustManager = AppUtils2.trustManager;
         // Accounts with credentials get a fresh list with one map per entry; others get null in
         // subTypeGroups so indices stay aligned.
         if (credCount != 0) {
            this.accountRecords = new ArrayList();

            for (int j = 0; j < credCount; j++) {
               HashMap<String, String> record = new HashMap();
               record.put("dLength", ((OrderSummary) creds.get(j)).getDLength());
               record.put("dType", ((OrderSummary) creds.get(j)).getDType());
               record.put("subType", ((OrderSummary) creds.get(j)).getSubType());
               record.put("type", ((OrderSummary) creds.get(j)).getType());
               this.accountRecords.add(record);
            }

            this.subTypeGroups.add(this.accountRecords);
         } else {
            this.subTypeGroups.add(null);
         }

         this.accountNumbers.add(accounts.get(i).getAccountNo());
         this.ifscCodes.add(accounts.get(i).getIfsc());
         this.accountNames.add(accounts.get(i).getAccountName());
         this.bankNames.add(accounts.get(i).getBankName());
         this.nullPlaceholders.add(null);
         this.accountTypes.add(accounts.get(i).getAccountType());
         this.accountModes.add(accounts.get(i).getAccountMode());
         this.accountCodes.add(accounts.get(i).getAccountCode());
         this.pinLengths.add(accounts.get(i).getPinLength());
         this.upiPinStatuses.add(accounts.get(i).getUpiPinStatus());
         this.accountHolders.add(accounts.get(i).getAccountHolder());
      }

      // If several account numbers match, the last one wins; its PIN length comes from its
      // credential group through loadPinLength, or from the account's own PIN length when it has
      // none.
      for (int i = 0; i < this.accountNumbers.size(); i++) {
         String accountNo = this.selectedAccountNo;
         if (accountNo != null && accountNo.equalsIgnoreCase(this.accountNumbers.get(i))) {
            this.selectedAccountNo = this.accountNumbers.get(i);
            this.selectedBankName = this.bankNames.get(i);
            this.selectedAccountCode = this.accountCodes.get(i);
            this.selectedAccountType = this.accountTypes.get(i);
            this.selectedAccountMode = this.accountModes.get(i);
            this.selectedIfsc = this.ifscCodes.get(i);
            this.upiPinStatus = this.upiPinStatuses.get(i);
            if (this.subTypeGroups.get(i) != null) {
               this.loadPinLength(i);
            } else {
               this.pinLength = this.pinLengths.get(i);
            }
         }
      }

      // No default address matched an account number, so index 0 is used.
      if (this.selectedAccountNo == null || this.selectedAccountNo.length() == 0) {
         this.selectedAccountNo = this.accountNumbers.get(0);
         this.selectedBankName = this.bankNames.get(0);
         this.selectedAccountCode = this.accountCodes.get(0);
         this.selectedAccountType = this.accountTypes.get(0);
         this.selectedAccountMode = this.accountModes.get(0);
         this.selectedIfsc = this.ifscCodes.get(0);
         this.upiPinStatus = this.upiPinStatuses.get(0);
         if (this.subTypeGroups.get(0) != null) {
            this.loadPinLength(0);
         } else {
            this.pinLength = this.pinLengths.get(0);
         }
      }

      TextView accountNumberView = this.accNumView;
      this.getActivity();
      accountNumberView.setText(AppUtils2.maskAllButLastFour(this.selectedAccountNo));
      this.bankNameView.setText(this.selectedBankName);
      // PIN status N hides the balance link and shows the no-UPI-PIN text; any other value,
      // including null, shows the balance link.
      if (this.upiPinStatus != null && this.upiPinStatus.length() > 0 && this.upiPinStatus.equalsIgnoreCase("N")) {
         this.balanceCheckView.setVisibility(View.GONE);
         this.pinStatusView.setVisibility(View.VISIBLE);
         this.pinStatusView.setText(this.getString(com.vellanix.ippbpsp.R.string.noupipin));
      } else {
         this.pinStatusView.setVisibility(View.GONE);
         this.balanceCheckView.setVisibility(View.VISIBLE);
      }
   }
}
