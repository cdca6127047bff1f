/*
 * Turns a scanned UPI mandate QR string, passed in the "MerchantData" argument, into a read-only
 * mandate form, and runs the server calls needed before the mandate can be confirmed. onCreateView
 * parses and checks the QR query, then sends a SignatureCheck request. A success, or an accepted
 * confirm dialog, activates tokens; ManageVirAddr then picks the payer's default address and
 * account, and the registered-accounts list fills the debit-account views. The user may switch
 * accounts, check a balance with a PIN (through the NPCI library or an in-app dialog) and submit,
 * which validates the payee address when no payee name is known and then opens
 * MandateConfirmFragment. Every step shares the fragment's nullable fields, so each handler relies
 * on earlier steps having set them, and every request is wrapped in the same encrypted envelope
 * built from the header's MsgId.
 */
package app.mandate

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.billpay.AccountPickerAdapter
import app.billpay.ItemTouchHandler
import app.billpay2.TaskRunner
import app.model.OrderSummary
import app.model.ReportData
import app.login.SetUpiPinFragment
import app.profile.CheckedChangeListener
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import app.parse.ResponseParser

import com.vellanix.controller.HomePage
import com.vellanix.controller.LoginPage
import com.vellanix.controller.MainActivity
import com.vellanix.ippbpsp.R
import com.vellanix.utility.PinEntryEdittext
import com.vellanix.utility.UnderlineTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elnenor.library.CLRequestParams
import com.elnenor.library.CLResponseParams
import com.elnenor.library.ListKeys_GetToken_Library
import com.elnenor.library.NPCICommonLibrary

import java.net.URLEncoder

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver

/**
 * The companion's static functions take the fragment as a parameter and read and write its private
 * fields directly, so they act as its event handlers. onConfirm and onCancel implement
 * AppUtils2.ActionCallback for the confirm dialog that onSignatureCheckResponse raises through
 * AppUtils2.setCallback.
 */
class ScanMandateFragment : Fragment(), AppUtils2.ActionCallback {

  /**
   * Value of the QR "sign" parameter, sent unchanged as SignedData in the SignatureCheck request.
   * It comes from qrParams, so it has already gone through the percent replacements and the "="
   * split in onCreateView.
   */
  private var signedData: String? = null
  /**
   * Replaced by the QR "mode" value once the QR passes validation, and forwarded as initiationMode
   * to the confirm screen.
   */
  private var initiationMode: String? = "11"
  /**
   * Request header from AppUtils2.buildRequestHeader. Each request method adds its own
   * operationName to it before sending. requestManageVirAddr sets it to null after queuing, so
   * every later request path rebuilds it first.
   */
  private var upiJson: JSONObject? = null
  private var orgId: String? = null
  /**
   * QR "recur" value. It picks the spinner row by exact text match and is sent as freqPattern with
   * its spaces removed.
   */
  private var recurrence: String? = null
  /**
   * Spinner labels, filled once in onCreateView. The spinner position shown is
   * indexOf(recurrence), so the order here decides which row a QR value selects.
   */
  private val frequencies = ArrayList<String>()
  private var recurValue: String? = null
  private var recurType: String? = null
  /**
   * QR "amrule" value, or "MAX" when the QR has none.
   */
  private var amountRule: String? = null
  /**
   * QR validity dates in ddMMyyyy form. They are shown, and passed on, reformatted to dd/MM/yyyy.
   */
  private var validityStart: String? = null
  private var validityEnd: String? = null
  private var amount: String? = null
  private var loadingDialog: WaitDialog? = null
  /**
   * Virtual-address entries from the ManageVirAddr response. onAccountSelected searches it by
   * AccountNo to find the address that belongs to the chosen account.
   */
  private var virAddrArray: JSONArray? = null
  private var payerVirAddr: String? = null
  /**
   * Raw scanned string, kept percent-encoded. It is the source of intentData and is forwarded to
   * SetUpiPinFragment.
   */
  private var merchantData: String? = null
  private var payerAccNo: String? = null
  /**
   * Start of the per-account lists filled by populateAccounts. The same index in each list refers
   * to the same account, and onAccountSelected reads them all by the picked position.
   */
  private var accountNumbers: ArrayList<String>? = null
  private var bankNames: ArrayList<String>? = null
  private var placeholderList: ArrayList<String?>? = null
  private var payerNames: ArrayList<String>? = null
  private var accountKeys: ArrayList<String>? = null
  /**
   * Query parameters decoded from merchantData. When a key repeats, the later value wins because
   * put overwrites.
   */
  private var qrParams: HashMap<String, String>? = null
  private var pinLengthList: ArrayList<String>? = null
  private var pinEnabledList: ArrayList<String?>? = null
  private var accountTypeList: ArrayList<String?>? = null
  private var ifscList: ArrayList<String>? = null
  private var mandateParent: RelativeLayout? = null
  private var optionsLayout: LinearLayout? = null
  private lateinit var bankTypeface: AppTypefaces
  private var virAddrInput: AutoCompleteTextView? = null
  private var verifyUpiIdText: TextView? = null
  private var payeeNameText: TextView? = null
  private var nameLayout: TextInputLayout? = null
  private var payerBankName: String? = null
  private var nameEdit: TextInputEditText? = null
  private var payerName: String? = null
  private var nameError: TextView? = null
  private var payeeVirAddr: String? = null
  private var debitAccText: TextView? = null
  private var payeeName: String? = null
  private var startDateEdit: TextInputEditText? = null
  private var merchantName: String? = null
  private var endDateEdit: TextInputEditText? = null
  private var payeeCode: String? = null
  private var dateError: TextView? = null
  private var remarks: String? = null
  private var frequencyText: TextView? = null
  /**
   * Account flow type copied from the selected account. startPayment sends "ONUS" accounts to the
   * in-app PIN dialog instead of the NPCI library.
   */
  private var onOffFlow: String? = null
  private var frequencySpinner: Spinner? = null
  /**
   * PIN status of the selected account. startPayment needs "Y" (any case) before it starts a
   * balance check.
   */
  private var pinSupported: String? = null
  private var amountLayout: TextInputLayout? = null
  private var accountType: String? = null
  private var amountEdit: TextInputEditText? = null
  private var ifsc: String? = null
  private var amountError: TextView? = null
  /**
   * Expected UPI PIN length as text. It comes from the MPIN credential when the account has
   * credentials, otherwise from the account's own pinLength. It is parsed with Integer.parseInt in
   * startPayment and onPinSubmit.
   */
  private var pinLength: String? = null
  private var remarksLayout: TextInputLayout? = null
  private var atmPinLength: String? = null
  private var remarksEdit: TextInputEditText? = null
  private var otpPinLength: String? = null
  private var remarksError: TextView? = null
  private var shareToPayee: String? = null
  private var shareCheckBox: CheckBox? = null
  private var selectedAccount: String? = null
  private var accountLayout: View? = null
  /**
   * Header for the balance-check request. startPayment or onPinSubmit replaces it with a fresh
   * header, so its MsgId matches the request that is sent.
   */
  private var txnJson: JSONObject? = JSONObject()
  private var debitAccLayout: View? = null
  /**
   * Device info merged into the balance request, together with pinJson.
   */
  private var balanceJson: JSONObject? = JSONObject()
  private var accNumText: TextView? = null
  /**
   * Encrypted PIN fields written by sendBalanceWithPin and merged into the BalanceInq payload.
   */
  private var pinJson: JSONObject? = JSONObject()
  private var bankNameText: TextView? = null
  private var pinStatusText: TextView? = null
  var npciLibrary = NPCICommonLibrary()
  private var requestParams = CLRequestParams()
  private var moreIcon: AppCompatImageView? = null
  /**
   * Created by showAccountListDialog. onAccountSelected and onCloseAccountList dismiss it with !!,
   * so they rely on the dialog having been created first.
   */
  private var accountListDialog: Dialog? = null
  private var balanceCheckText: UnderlineTextView? = null
  private var selectedAccNumText: TextView? = null
  private var submitButton: Button? = null
  /**
   * Signed portion of merchantData, URL-encoded again as IntentData in requestSignatureCheck.
   */
  private var intentData: String? = null

  /**
   * Builds the form, then validates the QR argument in stages, each failure showing a home dialog
   * and returning the view without any request: no argument text, no "?" query part, a missing
   * required key, or an empty or "null" value. Only a QR that passes every stage fills the fields
   * and sends the SignatureCheck request.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    // Inflated with no parent, so the layout is not attached here; the returned view is attached
    // by the fragment host.
    val rootView = View.inflate(activity, R.layout.createmandate, null)
    // Records the current time. The click handlers below do the same after their session-timeout
    // check.
    AppUtils2.saveCurrentTimestamp(activity)
    val headerParent = rootView.findViewById<View>(R.id.commonheaderview)
    val headerTitle = headerParent.findViewById<View>(R.id.textView_pagetitle) as TextView
    headerTitle.text = resources.getString(R.string.scanmandate)
    mandateParent = rootView.findViewById(R.id.mandateparent)
    optionsLayout = rootView.findViewById(R.id.optionslay)
    virAddrInput = rootView.findViewById(R.id.edittxt_input_viradd)
    verifyUpiIdText = rootView.findViewById(R.id.verify_upiid)
    payeeNameText = rootView.findViewById(R.id.payeenametext)
    nameLayout = rootView.findViewById(R.id.edttxt_manname)
    nameEdit = rootView.findViewById(R.id.mandatenameedit)
    nameError = rootView.findViewById(R.id.mandatenameerror)
    startDateEdit = rootView.findViewById(R.id.startdate)
    endDateEdit = rootView.findViewById(R.id.endDateTIET)
    dateError = rootView.findViewById(R.id.dateerror)
    frequencyText = rootView.findViewById(R.id.txt_frequency)
    frequencySpinner = rootView.findViewById(R.id.freq_spinner)
    amountLayout = rootView.findViewById(R.id.amount_lay)
    amountEdit = rootView.findViewById(R.id.txtinput_amount)
    amountError = rootView.findViewById(R.id.amounterror)
    remarksLayout = rootView.findViewById(R.id.remarks_lay)
    remarksEdit = rootView.findViewById(R.id.txtinput_remarks)
    remarksError = rootView.findViewById(R.id.remarkserror)
    shareCheckBox = rootView.findViewById(R.id.sharetopayee)
    debitAccLayout = rootView.findViewById(R.id.debitacclay)
    debitAccText = debitAccLayout!!.findViewById(R.id.debitacc_text)
    accountLayout = debitAccLayout!!.findViewById(R.id.acclay)
    accNumText = accountLayout!!.findViewById(R.id.AccNum)
    bankNameText = accountLayout!!.findViewById(R.id.bankName)
    pinStatusText = accountLayout!!.findViewById(R.id.pinstatus)
    moreIcon = accountLayout!!.findViewById(R.id.moreicon)
    balanceCheckText = accountLayout!!.findViewById(R.id.balchk)
    submitButton = rootView.findViewById(R.id.submitbtn)
    // Looks up the same R.id.AccNum view as accNumText, so writing either field updates the one
    // view.
    selectedAccNumText = accountLayout!!.findViewById(R.id.AccNum)
    bankTypeface = AppTypefaces(activity)
    virAddrInput!!.setTypeface(bankTypeface.regularTypeface)
    payeeNameText!!.setTypeface(bankTypeface.regularTypeface)
    nameLayout!!.setTypeface(bankTypeface.regularTypeface)
    nameEdit!!.setTypeface(bankTypeface.regularTypeface)
    nameError!!.setTypeface(bankTypeface.regularTypeface)
    startDateEdit!!.setTypeface(bankTypeface.regularTypeface)
    endDateEdit!!.setTypeface(bankTypeface.regularTypeface)
    dateError!!.setTypeface(bankTypeface.regularTypeface)
    amountLayout!!.setTypeface(bankTypeface.regularTypeface)
    amountEdit!!.setTypeface(bankTypeface.regularTypeface)
    amountError!!.setTypeface(bankTypeface.regularTypeface)
    remarksLayout!!.setTypeface(bankTypeface.regularTypeface)
    remarksEdit!!.setTypeface(bankTypeface.regularTypeface)
    remarksError!!.setTypeface(bankTypeface.regularTypeface)
    shareCheckBox!!.setTypeface(bankTypeface.regularTypeface)
    accNumText!!.setTypeface(bankTypeface.regularTypeface)
    bankNameText!!.setTypeface(bankTypeface.regularTypeface)
    pinStatusText!!.setTypeface(bankTypeface.regularTypeface)
    debitAccText!!.setTypeface(bankTypeface.secondaryTypeface)
    frequencyText!!.setTypeface(bankTypeface.secondaryTypeface)
    balanceCheckText!!.setTypeface(bankTypeface.secondaryTypeface)
    submitButton!!.setTypeface(bankTypeface.secondaryTypeface)
    // The options area, the verify link and the error labels start hidden. Only the balance
    // response and the PIN dialog show messages in this class.
    optionsLayout!!.visibility = View.GONE
    verifyUpiIdText!!.visibility = View.GONE
    nameError!!.visibility = View.GONE
    dateError!!.visibility = View.GONE
    amountError!!.visibility = View.GONE
    // Only an exact match with one of these eight labels selects a spinner row.
    frequencies.add("ONETIME")
    frequencies.add("DAILY")
    frequencies.add("WEEKLY")
    frequencies.add("MONTHLY")
    frequencies.add("QUARTERLY")
    frequencies.add("HALFYEARLY")
    frequencies.add("YEARLY")
    frequencies.add("ASPRESENTED")
    // activity!! throws if the fragment is not attached while the view is built.
    val freqAdapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, frequencies)
    frequencySpinner!!.setAdapter(freqAdapter)
    // Payee address, frequency, dates and amount come from the QR, so the user cannot edit them.
    virAddrInput!!.setEnabled(false)
    frequencySpinner!!.setEnabled(false)
    startDateEdit!!.setEnabled(false)
    endDateEdit!!.setEnabled(false)
    amountEdit!!.setEnabled(false)
    // Each listener gets this fragment and an integer tag that tells the shared handler classes
    // which action to take.
    mandateParent!!.setOnClickListener(ClickHandler(this, 0))
    shareCheckBox!!.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
    pinStatusText!!.setOnClickListener(ClickHandler(this, 1))
    balanceCheckText!!.setOnClickListener(ClickHandler(this, 2))
    moreIcon!!.setOnClickListener(ClickHandler(this, 3))
    submitButton!!.setOnClickListener(ClickHandler(this, 4))
    // arguments!! throws if the fragment was created without arguments.
    merchantData = arguments!!.getString("MerchantData")
    if (merchantData != null && !merchantData!!.isEmpty()) {
      qrParams = HashMap()
      val intentStr = merchantData
      // Splits on "?" and only index 1 is used, so text after a second "?" is ignored. Each part
      // is then decoded by hand: "%40" becomes "@", "%20" becomes a space, and any other "%"
      // becomes a space, so "a%2Fb" turns into "a 2Fb".
      val splitParams = intentStr!!.split("\\?".toRegex()).toTypedArray()
      for (i in splitParams.indices) {
        splitParams[i] = splitParams[i].replace("%40", "@")
        splitParams[i] = splitParams[i].replace("%20", " ")
        splitParams[i] = splitParams[i].replace("%", " ")
      }
      // QR data without a query part cannot carry mandate parameters
      if (splitParams.size < 2) {
        AppUtils2.showHomeDialog(activity, getString(R.string.invalid_qr_data))
        return rootView
      }
      // Kotlin's split keeps empty pieces, so "am=" becomes ["am", ""] and is stored with an empty
      // value that the check below rejects. A pair with no "=" is skipped. For "x=a=b" only "a" is
      // kept.
      val actualParams = splitParams[1].split("\\&".toRegex()).toTypedArray()
      for (param in actualParams) {
        val keyValue = param.split("\\=".toRegex()).toTypedArray()
        if (keyValue.size > 1) {
          qrParams?.put(keyValue[0], keyValue[1])
        }
      }
      // All eight keys must be present, and sign must follow "&". The check below also rejects an
      // empty value or the literal text "null" in any of them.
      if (!qrParams!!.containsKey("sign") || !merchantData!!.contains("&sign=") || !qrParams!!.containsKey("mode") || !qrParams!!.containsKey(
            "recur"
          ) || !qrParams!!.containsKey("validitystart") || !qrParams!!.containsKey("validityend") || !qrParams!!.containsKey(
            "am"
          ) || !qrParams!!.containsKey("orgid") || !qrParams!!.containsKey("pa")
      ) {
        AppUtils2.showHomeDialog(activity, getString(R.string.invalid_qr_code))
        return rootView
      }
      // These seven values, with sign, are the required set. Each is read again here because
      // containsKey only proved that the key is present.
      initiationMode = qrParams!!["mode"]
      recurrence = qrParams!!["recur"]
      validityStart = qrParams!!["validitystart"]
      validityEnd = qrParams!!["validityend"]
      amount = qrParams!!["am"]
      orgId = qrParams!!["orgid"]
      payeeVirAddr = qrParams!!["pa"]
      if (initiationMode != null && !initiationMode!!.isEmpty() && !initiationMode.equals(
            "null", ignoreCase = true
          ) &&
        recurrence != null && !recurrence!!.isEmpty() && !recurrence.equals(
            "null", ignoreCase = true
          ) && validityStart != null && !validityStart!!.isEmpty() && !validityStart.equals(
            "null", ignoreCase = true
          ) && validityEnd != null && !validityEnd!!.isEmpty() && !validityEnd.equals(
            "null", ignoreCase = true
          ) && amount != null && !amount!!.isEmpty() && !amount.equals(
            "null", ignoreCase = true
          ) && orgId != null && !orgId!!.isEmpty() && !orgId.equals(
            "null", ignoreCase = true
          ) && payeeVirAddr != null && !payeeVirAddr!!.isEmpty() && !payeeVirAddr.equals(
            "null", ignoreCase = true
          )
      ) {
        // indexOf returns -1 when recur is not one of the eight labels.
        frequencySpinner!!.setSelection(frequencies.indexOf(recurrence))
        virAddrInput!!.setText(payeeVirAddr)
        // Converts ddMMyyyy text to dd/MM/yyyy for display; openCreateMandate repeats the same
        // conversion for the confirm screen.
        startDateEdit!!.setText(
          AppUtils2.reformatDate(
            "ddMMyyyy", validityStart, "dd/MM/yyyy"
          )
        )
        endDateEdit!!.setText(
          AppUtils2.reformatDate(
            "ddMMyyyy", validityEnd, "dd/MM/yyyy"
          )
        )
        amountEdit!!.setText(amount)
        // An explicit "share" value wins. Without one, a ONETIME mandate shows the checkbox and
        // leaves shareToPayee null until the user toggles it, and any other recurrence defaults to
        // "Y".
        if (qrParams!!.containsKey("share")) {
          shareToPayee = qrParams!!["share"]
        } else {
          if (recurrence.equals("ONETIME", ignoreCase = true)) {
            shareCheckBox!!.visibility = View.VISIBLE
          } else {
            shareToPayee = "Y"
          }
        }
        // Amount rule defaults to "MAX" when the QR has no "amrule".
        amountRule = if (qrParams!!.containsKey("amrule")) qrParams!!["amrule"] else "MAX"
        if (qrParams!!.containsKey("recurvalue")) {
          recurValue = qrParams!!["recurvalue"]
        }
        if (qrParams!!.containsKey("recurtype")) {
          recurType = qrParams!!["recurtype"]
        }
        // A QR payee name lets onSubmitClick skip the ReqValAddress call.
        if (qrParams!!.containsKey("pn")) {
          payeeName = qrParams!!["pn"]
          payeeNameText!!.visibility = View.VISIBLE
          payeeNameText!!.text = payeeName
        }
        // A merchant name fills the mandate name and locks it.
        if (qrParams!!.containsKey("mn")) {
          merchantName = qrParams!!["mn"]
          nameEdit!!.setText(merchantName)
          nameEdit!!.setEnabled(false)
        }
        // A non-empty "tn" fills and locks the remarks. An empty one sets remarks to "" and leaves
        // the field editable. onSubmitClick later replaces remarks with the trimmed field text in
        // every case.
        if (qrParams!!.containsKey("tn")) {
          if (!TextUtils.isEmpty(
              qrParams!!["tn"].also { remarks = it }
            ) && remarks != null
          ) {
            remarksEdit!!.setText(remarks)
            remarksEdit!!.setEnabled(false)
          } else {
            remarksEdit!!.setEnabled(true)
          }
        }
        // Exceptions here, including JSON errors from the header, are only logged, so the user
        // sees the filled form with no further progress.
        try {
          // The signed text is the raw MerchantData cut just before "&sign=". It is still
          // percent-encoded exactly as scanned, not built from the decoded values in qrParams. For
          // "p?pa=a%40b&am=10&sign=XYZ" it becomes "p?pa=a%40b&am=10".
          intentData = merchantData!!.substring(
            0, merchantData!!.indexOf("&sign=")
          )
          // The signature travels separately from intentData; the server receives both and checks
          // them together.
          signedData = qrParams!!["sign"]
          upiJson = JSONObject()
          // The empty JSONObject is replaced at once by the built header, which carries MsgId and,
          // when known, MobileNo.
          upiJson = AppUtils2.buildRequestHeader(activity)
          // No request is sent without a non-empty MobileNo in the header.
          if (upiJson!!.has("MobileNo") && upiJson!!.getString("MobileNo") != null && upiJson!!.getString(
              "MobileNo"
            ).length > 0
          ) {
            requestSignatureCheck()
          } else {
            AppUtils2.showSnackbar(
              activity, getString(
                R.string.mobnummissing
              )
            )
          }
        } catch (e: Exception) {
          AppUtils2.logError(e)
        }
      } else {
        AppUtils2.showHomeDialog(activity, getString(R.string.invalid_qr_data))
      }
    } else {
      AppUtils2.showHomeDialog(activity, getString(R.string.invalid_qr_data))
    }
    return rootView
  }

  /**
   * Sends ReqValAddress to verify the payee address against the current payer address and account;
   * the reply goes to handleReqValAddressResponse. It needs upiJson rebuilt with a MsgId, which
   * onSubmitClick does just before calling it.
   */
  private fun requestAddressValidation() {
    upiJson!!.put("operationName", "ReqValAddress")
    // Device info is the base of the payload; the payer, payee and header fields are added on top.
    val payloadData = AppUtils2.buildDeviceInfo(activity)
    payloadData.put("payer_addr", payerVirAddr)
    payloadData.put("PayerAccNo", payerAccNo)
    payloadData.put("AddrType", "VIR")
    payloadData.put("payer_code", "0000")
    payloadData.put("payee_addr", payeeVirAddr)
    payloadData.put("UPI", upiJson)
    val object4 = JSONObject()
    val requestRef = Ref.ObjectRef<JSONObject?>()
    requestRef.element = JSONObject()
    // The same MsgId seeds both encrypted parts and the response listener, which uses it to read
    // the reply.
    val requestMsgId = upiJson!!.getString("MsgId")
    val metaData =
      CryptoUtil.encryptAesUnchecked(payloadData.toString(), requestMsgId)
    val metaInfo = CryptoUtil.encryptRsaWithStoredCert(activity, requestMsgId)
    object4.put("MetaData", metaData)
    object4.put("MetaInfo", metaInfo)
    object4.put("DeviceType", "Android")
    object4.put("operationName", "ReqValAddress")
    requestRef.element!!.put("req", object4)
    // The loading dialog stays up until a response handler calls hideLoading.
    showLoading()
    val signatureResponseListener = ScanMandateResponseListener(this, requestMsgId, 2)
    val signatureErrorListener = MandateErrorListener(this, 3)
    val signatureRequest = MandateJsonRequest(requestRef, signatureResponseListener, signatureErrorListener)
    RequestQueueManager.getInstance(activity)!!.addRequest(signatureRequest)
    requestRef.element = null
  }

  /**
   * Balance check for the selected account. It stops with a message when there is no account, PIN
   * is not enabled, or the PIN length is missing or 3 or less. ONUS accounts take the in-app PIN
   * dialog. Other accounts need loaded keys and the NPCI library, which returns an encrypted PIN
   * through the result receiver and continues at sendBalanceWithPin.
   */
  private fun startPayment() {
    selectedAccount = payerAccNo
    // Cleared here. The ONUS branch returns before the header is built below, so onPinSubmit
    // builds it for that path.
    txnJson = JSONObject()
    if (selectedAccount == null) {
      AppUtils2.showSnackbar(
        activity, getString(R.string.couldnotgetacc)
      )
      return
    }
    if (pinSupported == null || pinSupported!!.isEmpty() || !pinSupported.equals("Y", ignoreCase = true)) {
      AppUtils2.showSnackbar(
        activity, getString(R.string.upipinnotavailable)
      )
      return
    }
    if (pinLength == null || pinLength!!.isEmpty()) {
      val onOffFlow = onOffFlow
      if (onOffFlow != null) {
        if ("ONON".equals(onOffFlow, ignoreCase = true) || "OFON".equals(
            onOffFlow, ignoreCase = true
          )
        ) {
        }
      }
      // When account and payer name are known but the PIN length is not, the user is told to
      // remove and re-add the account; otherwise a generic message is shown.
      if (selectedAccount != null && !selectedAccount!!.isEmpty() && payerName != null && !payerName!!.isEmpty()) {
        AppUtils2.showMessageDialog(activity, getString(R.string.removeaccandaddusingaddbank))
        return
      }
      AppUtils2.showSnackbar(
        activity, getString(
          R.string.couldnotgetbankaccdetails
        )
      )
      return
    }
    // parseInt throws on non-numeric text; onBalanceCheckClick catches it and only logs it. A
    // length of "4" passes and "3" stops here.
    if (Integer.parseInt(pinLength) <= 3) {
      AppUtils2.showSnackbar(
        activity, getString(
          R.string.couldnotgetpinlength
        )
      )
      return
    }
    if ("ONUS".equals(onOffFlow, ignoreCase = true)) {
      invertUINVPin()
      return
    } else {
      MainActivity.isValidated = true
    }
    // Both stored values must exist before the NPCI library is called; otherwise the offline error
    // message is shown.
    if (AppUtils2.getKeysLoadedDate(activity!!) == null || AppUtils2.getSavedDate(activity!!) == null) {
      AppUtils2.showSnackbar(
        activity, AppUtils2.getOfflineErrorMessage(
          activity!!
        )
      )
      return
    }
    // The header's MsgId becomes the NPCI transaction id below, tying the captured PIN to this
    // balance request.
    txnJson = AppUtils2.buildRequestHeader(activity)
    // Handler() binds the receiver to the looper of the calling thread, so results run on that
    // thread.
    val resultReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
      override fun onReceiveResult(resultCode: Int, b: Bundle?) {
        super.onReceiveResult(resultCode, b)
        // Result code 1 with no bundle, or with an "error" key, ends the flow quietly.
        if (resultCode == 1 && (b == null || b.containsKey("error"))) return
        // When MainActivity.isActive is set, the flag is reset and the user is sent to LoginPage
        // with session "expired" instead of continuing the balance check.
        if (MainActivity.isActive) {
          MainActivity.isActive = false
          Toast.makeText(
            activity, getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG
          ).show()
          val i = Intent(activity, LoginPage::class.java)
          i.putExtra("session", "expired")
          startActivity(i)
          return
        }
        // b!! is safe only because the check above returned for null when the code is 1; for any
        // other code a null bundle throws here.
        val result = npciLibrary.parseResult(b!!, activity)
        sendBalanceWithPin(result)
      }
    }
    val clRemoteResultReceiver = CLRemoteResultReceiver(
      resultReceiver
    )
    requestParams.setTxnID(txnJson!!.getString("MsgId"))
    // Input type "M" and the PIN length set the credential capture; the account number and bank
    // name are passed with it.
    requestParams.setClInputType("M")
    requestParams.setClInputLength(pinLength)
    requestParams.setAccountNo(selectedAccount)
    requestParams.setPayerBankName_Library(payerBankName)
    // The library initialisation check runs after the parameters are filled but before any
    // credential call.
    if (!NPCICommonLibrary.clInitialized) {
      AppUtils2.showSnackbar(
        activity, getString(R.string.libraryinitfailed)
      )
      return
    }
    npciLibrary.callGetCredential(
      clRemoteResultReceiver, activity, requestParams
    )
  }

  /**
   * Builds the in-app PIN dialog used for ONUS accounts. The dialog is held in a Ref so the submit
   * and cancel listeners can close it later.
   */
  private fun invertUINVPin() {
    val hostActivity = activity
    try {
      val onusPinEntryDialog = Ref.ObjectRef<Dialog?>()
      onusPinEntryDialog.element = Dialog(hostActivity!!)
      onusPinEntryDialog.element!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
      onusPinEntryDialog.element!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      onusPinEntryDialog.element!!.window!!
          .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
      // FLAG_SECURE keeps the PIN screen out of screenshots and screen recordings.
      onusPinEntryDialog.element!!.window!!.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
      )
      onusPinEntryDialog.element!!.setContentView(
        R.layout.onus_pinentry_dialog
      )
      val dialogHeading = onusPinEntryDialog.element!!.findViewById<TextView>(
        R.id.heading
      )
      val bankTypefaces = AppTypefaces(hostActivity)
      dialogHeading.setTypeface(bankTypefaces.regularTypeface)
      // Not cancelable, so only the submit or cancel button closes it.
      onusPinEntryDialog.element!!.setCancelable(false)
      val pinEdit = onusPinEntryDialog.element!!.findViewById<PinEntryEdittext>(
        R.id.edittxt_input_pin
      )
      val pinLabel = onusPinEntryDialog.element!!.findViewById<TextView>(
        R.id.enterpin_text
      )
      val pinError = onusPinEntryDialog.element!!.findViewById<TextView>(
        R.id.upipin_error
      )
      pinError.visibility = View.GONE
      val bankNameText = onusPinEntryDialog.element!!.findViewById<TextView>(
        R.id.bankName
      )
      val accNumText = onusPinEntryDialog.element!!.findViewById<TextView>(
        R.id.AccNum
      )
      pinEdit.setTypeface(bankTypefaces.regularTypeface)
      pinLabel.setTypeface(bankTypefaces.boldTypeface)
      pinError.setTypeface(bankTypefaces.regularTypeface)
      onusPinEntryDialog.element!!.findViewById<LinearLayout>(R.id.acc_details).visibility = View.VISIBLE
      bankNameText.text = payerBankName
      // Shows only the last four account digits.
      accNumText.text = AppUtils2.maskAllButLastFour(selectedAccount)
      // Only lengths "4" and "6" set a limit; any other length leaves the field's default.
      // onPinSubmit still requires the exact length.
      when {
        "4".equals(pinLength, ignoreCase = true) -> {
          pinEdit.setMaxLength(4)
        }
        "6".equals(pinLength, ignoreCase = true) -> {
          pinEdit.setMaxLength(6)
        }
      }
      pinEdit.requestFocus()
      val pinSubmitButton = onusPinEntryDialog.element!!.findViewById<Button>(
        R.id.submit_btn
      )
      pinSubmitButton.setTypeface(bankTypefaces.regularTypeface)
      pinSubmitButton.setOnClickListener(
        MandatePinSubmitClickListener(hostActivity, pinError, this, pinEdit, onusPinEntryDialog, 3)
      )
      val pinCancelButton = onusPinEntryDialog.element!!.findViewById<Button>(
        R.id.cancel_btn
      )
      pinCancelButton.setTypeface(bankTypefaces.regularTypeface)
      pinCancelButton.setOnClickListener(
        DialogDismissClickListener(onusPinEntryDialog, hostActivity, 3)
      )
      onusPinEntryDialog.element!!.show()
    } catch (e: Exception) {
      AppUtils2.logError(e)
      AppUtils2.showTechErrorDialog(hostActivity)
    }
  }

  /**
   * Handles the ManageVirAddr reply. On code "000" it takes the payer address and account from the
   * last entry marked both active and default, then fills the accounts from the parser's cached
   * list, or requests ViewRegAccnts when that list is null. An empty parsed list throws at index
   * 0; onManageVirAddrResponse catches and logs it.
   */
  private fun handleVirAddrResponse(response: Any?, requestMessageId: String) {
    if (response != null) {
      val virAddrList = ResponseParser.parseVirAddrList(
        response.toString(), requestMessageId
      ) as ArrayList<ReportData>
      val response_1 = virAddrList[0].responseType
      if (response_1 != null && response_1.equals(
          "ManageVirAddrResponse", ignoreCase = true
        )
      ) {
        // Code and message are read from the first entry and reused for every pass of the loop
        // below.
        val code = virAddrList[0].responseCode
        val message = virAddrList[0].responseMessage
        val s = virAddrList.size
        for (i in 0 until s) {
          if (code != null) {
            if (code.equals("000", ignoreCase = true)) {
              virAddrArray = ResponseParser.virAddrResponseArrayList
              // No break, so when several entries are active and default the last one wins. With
              // none, payerVirAddr and payerAccNo keep their earlier values, and populateAccounts
              // falls back to the first account.
              for (j in 0 until virAddrArray!!.length()) {
                if (virAddrArray!!.getJSONObject(j).getString("VirAddrStatus") != null && virAddrArray!!.getJSONObject(j).getString(
                    "VirAddrStatus"
                  ).equals("Y", ignoreCase = true) && virAddrArray!!.getJSONObject(j).getString(
                    "DefaultFlag"
                  ) != null && virAddrArray!!.getJSONObject(j).getString("DefaultFlag").equals("Y", ignoreCase = true)
                ) {
                  payerVirAddr = virAddrArray!!.getJSONObject(j).getString("VirAddr")
                  payerAccNo = virAddrArray!!.getJSONObject(j).getString("AccountNo")
                }
              }
              val accountList = ResponseParser.accountListResponseArrayList
              if (accountList != null) {
                populateAccounts(accountList as ArrayList<OrderSummary>)
              } else {
                // upiJson was set to null by requestManageVirAddr, so a fresh header is built
                // before the accounts request.
                upiJson = JSONObject()
                upiJson = AppUtils2.buildRequestHeader(activity)
                if (upiJson!!.has("MobileNo") && upiJson!!.getString("MobileNo") != null && upiJson!!.getString(
                    "MobileNo"
                  ).length > 0
                ) {
                  upiJson!!.put("operationName", "ViewRegAccnts")
                  val object9 = JSONObject()
                  object9.put("UPI", upiJson)
                  val accountRequestObject = JSONObject()
                  val accountData = Ref.ObjectRef<JSONObject?>()
                  accountData.element = JSONObject()
                  val accountMsgId = upiJson!!.getString("MsgId")
                  val accMetaData = CryptoUtil.encryptAesUnchecked(
                    object9.toString(), accountMsgId
                  )
                  val accMetaInfo = CryptoUtil.encryptRsaWithStoredCert(
                    activity, accountMsgId
                  )
                  accountRequestObject.put("MetaData", accMetaData)
                  accountRequestObject.put("MetaInfo", accMetaInfo)
                  accountRequestObject.put("DeviceType", "Android")
                  accountRequestObject.put("operationName", "ViewRegAccnts")
                  accountData.element!!.put("req", accountRequestObject)
                  showLoading()
                  val accountResponseListener = ScanMandateResponseListener(this, accountMsgId, 4)
                  val accountErrorListener = MandateErrorListener(this, 5)
                  // The reply returns through the listener built with tag 4 and this MsgId.
                  val accountRequest = ReplyJsonRequest(
                    accountData, accountResponseListener, accountErrorListener
                  )
                  RequestQueueManager.getInstance(activity)!!.addRequest(accountRequest)
                  accountData.element = null
                } else {
                  AppUtils2.showSnackbar(
                    activity, getString(R.string.mobnummissing)
                  )
                }
              }
            } else {
              // The text "anyType{}" is treated as no message, so the generic network error is
              // shown instead.
              if (message != null && !message.equals("anyType{}", ignoreCase = true)) {
                AppUtils2.showHomeDialog(activity, message)
              } else {
                AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
              }
            }
          } else {
            AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
          }
        }
      } else {
        AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
      }
    } else {
      AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
    }
  }

  /**
   * Sends the scanned intent and its signature for server-side checking. The payload JSON, with
   * the header under "UPI", is encrypted as MetaData; MetaInfo comes from the MsgId through the
   * stored certificate; both go under "req" with DeviceType and operationName. The other request
   * builders below use the same envelope.
   */
  private fun requestSignatureCheck() {
    try {
      upiJson!!.put("operationName", "SignatureCheck")
      val payloadObj = JSONObject()
      payloadObj.put("Mode", "Validation")
      // Re-encoding the still-encoded text escapes it once more: "p?pa=a%40b" becomes
      // "p%3Fpa%3Da%2540b".
      payloadObj.put("IntentData", URLEncoder.encode(intentData, "UTF-8"))
      payloadObj.put("SignedData", signedData)
      payloadObj.put("UPI", upiJson)
      val payloadJson = payloadObj.toString()
      val requestObject = JSONObject()
      val request = JSONObject()

      val msgId = upiJson!!.getString("MsgId")
      val encryptedMetaData = CryptoUtil.encryptAesUnchecked(payloadJson, msgId)
      val encryptedMetaInfo = CryptoUtil
          .encryptRsaWithStoredCert(activity, msgId)

      requestObject.put("MetaData", encryptedMetaData)
      requestObject.put("MetaInfo", encryptedMetaInfo)
      requestObject.put("DeviceType", "Android")
      requestObject.put("operationName", "SignatureCheck")
      request.put("req", requestObject)
      // The loading dialog is shown before queuing and is closed by onSignatureCheckResponse.
      showLoading()
      val signatureResponseListener = ScanMandateResponseListener(
        this, msgId, 0
      )
      val signatureErrorListener = MandateErrorListener(this, 0)
      val signatureRequest = UpiServiceRequestTa(
        request, signatureResponseListener, signatureErrorListener
      )
      RequestQueueManager.getInstance(activity)!!.addRequest(signatureRequest)
    } catch (e: Exception) {
      AppUtils2.logError(e)
    }
  }

  /**
   * Fetches the user's virtual addresses; the reply is handled by handleVirAddrResponse. The
   * payload holds only the header.
   */
  private fun requestManageVirAddr() {
    upiJson!!.put("operationName", "ManageVirAddr")
    val payloadObj = JSONObject()
    payloadObj.put("UPI", upiJson)
    val payloadJson = payloadObj.toString()
    val requestObject = JSONObject()
    val request = Ref.ObjectRef<JSONObject?>()
    request.element = JSONObject()
    val msgId = upiJson!!.getString("MsgId")
    val encryptedMetaData = CryptoUtil.encryptAesUnchecked(payloadJson, msgId)
    val encryptedMetaInfo = CryptoUtil
        .encryptRsaWithStoredCert(activity, msgId)
    requestObject.put("MetaData", encryptedMetaData)
    requestObject.put("MetaInfo", encryptedMetaInfo)
    requestObject.put("DeviceType", "Android")
    requestObject.put("operationName", "ManageVirAddr")
    request.element!!.put("req", requestObject)
    showLoading()
    val manageVirAddrResponseListener = ScanMandateResponseListener(this, msgId, 3)
    val manageVirAddrErrorListener = MandateErrorListener(this, 4)
    val manageVirAddrRequest = UpiServiceRequestTb(
      request, manageVirAddrResponseListener, manageVirAddrErrorListener
    )
    RequestQueueManager.getInstance(activity)!!.addRequest(manageVirAddrRequest)
    // Cleared after queuing, so every later request path rebuilds upiJson before using it.
    upiJson = null
    request.element = null
  }

  /**
   * Sends BalanceInq with the captured PIN. It needs txnJson to hold a header with MsgId and
   * pinJson to hold the PIN fields, which startPayment or onPinSubmit and then sendBalanceWithPin
   * provide.
   */
  private fun requestBalanceInquiry() {
    val request = JSONObject()
    val balanceDataJson = JSONObject()
    balanceJson = AppUtils2.buildDeviceInfo(activity)
    try {
      txnJson!!.put("operationName", "BalanceInq")
      // Device info is copied first and pinJson second, so a key present in both ends up with the
      // PIN-side value.
      for (jsonObject in arrayOf(balanceJson!!, pinJson!!)) {
        for (key in jsonObject.keys()) {
          balanceDataJson.put(key, jsonObject.get(key))
        }
      }
      balanceDataJson.put("UPI", txnJson)
      // The merged data is wrapped in "req" before encryption, and the encrypted envelope is
      // wrapped in "req" again below.
      request.put("req", balanceDataJson)
      val payloadJson = request.toString()
      val requestObject = JSONObject()
      val requestRef = Ref.ObjectRef<JSONObject?>()
      requestRef.element = JSONObject()
      val requestMsgId = txnJson!!.getString("MsgId")
      val encryptedMetaData = CryptoUtil.encryptAesUnchecked(payloadJson, requestMsgId)
      val encryptedMetaInfo = CryptoUtil
          .encryptRsaWithStoredCert(activity, requestMsgId)
      requestObject.put("MetaData", encryptedMetaData)
      requestObject.put("MetaInfo", encryptedMetaInfo)
      requestObject.put("DeviceType", "Android")
      requestObject.put("operationName", "BalanceInq")
      requestRef.element!!.put("req", requestObject)
      showLoading()
      val balanceResponseListener = ScanMandateResponseListener(this, requestMsgId, 1)
      val balanceErrorListener = MandateErrorListener(this, 2)
      val balanceInquiryRequest = UpiServiceRequestTc(
        requestRef, balanceResponseListener, balanceErrorListener
      )
      RequestQueueManager.getInstance(activity)!!.addRequest(balanceInquiryRequest)
      requestRef.element = null
    } catch (e: Exception) {
      AppUtils2.logError(e)
    }
  }

  /**
   * Stores the encrypted PIN and its key details for the selected account, then sends the balance
   * request when a network is available. A null argument throws and is reported as a technical
   * error.
   */
  private fun sendBalanceWithPin(clResponseParams: CLResponseParams?) {
    try {
      pinJson = JSONObject()
      pinJson!!.put("AccNumber", selectedAccount)
      pinJson!!.put("Pin", clResponseParams!!.encryptedPIN)
      // org.json's put removes the key when the value is null, so on the ONUS path, where only
      // encryptedPIN is set, data_ki and data_code are left out.
      pinJson!!.put("data_ki", clResponseParams.keyIndex)
      pinJson!!.put("data_code", clResponseParams.keyCode)
      pinJson!!.put("Cred_Type", "PIN")
      pinJson!!.put("payer_code", "0000")
      pinJson!!.put("AddrType", "ACCOUNT")
      pinJson!!.put("Type", "BalEnq")
      if (AppUtils2.isNetworkConnected(activity!!)) {
        requestBalanceInquiry()
      } else {
        AppUtils2.showSnackbar(
          activity, getString(
            R.string.internetnotavailable
          )
        )
      }
    } catch (e: Exception) {
      AppUtils2.logError(e)
      AppUtils2.showTechErrorDialog(activity)
    }
  }

  /**
   * Passes the mandate details to MandateConfirmFragment and replaces this screen in
   * R.id.container. The transaction goes on the back stack, so Back returns here.
   */
  private fun openCreateMandate() {
    val confirmArgs = Bundle()
    confirmArgs.putString("payerAcc", payerAccNo)
    confirmArgs.putString("payerbankname", payerBankName)
    confirmArgs.putString("payername", payerName)
    confirmArgs.putString("PayerVirAddr", payerVirAddr)
    confirmArgs.putString("PayeeVirAddr", payeeVirAddr)
    confirmArgs.putString("PayeeName", payeeName)
    confirmArgs.putString("ONOFFFLOW", onOffFlow)
    confirmArgs.putString("SendAmount", amount)
    confirmArgs.putString("RemarksOptional", remarks)
    confirmArgs.putString("PIN_LENGTH", pinLength)
    confirmArgs.putString("initiationMode", initiationMode)
    confirmArgs.putString(
      "startdate", AppUtils2.reformatDate("ddMMyyyy", validityStart, "dd/MM/yyyy")
    )
    confirmArgs.putString(
      "enddate", AppUtils2.reformatDate("ddMMyyyy", validityEnd, "dd/MM/yyyy")
    )
    // Spaces are stripped, so "AS PRESENTED" is sent as "ASPRESENTED". recurrence!! is safe here
    // because validation in onCreateView set it.
    confirmArgs.putString("freqPattern", recurrence!!.replace(" ", ""))
    confirmArgs.putString("freqValue", recurValue)
    confirmArgs.putString("freqType", recurType)
    confirmArgs.putString("sharetoPayee", shareToPayee)
    confirmArgs.putString("amountRule", amountRule)
    confirmArgs.putString("className", "CreateMandate")
    confirmArgs.putString("mandatename", "UPI Mandate")
    confirmArgs.putString("type", "Payer")
    confirmArgs.putString("payeeCode ", payeeCode)
    // refUrl is passed only when the QR carries it.
    if (qrParams!!.containsKey("refUrl")) {
      confirmArgs.putString("refUrl", qrParams!!["refUrl"])
    }
    val mandateFragment = MandateConfirmFragment()
    mandateFragment.arguments = confirmArgs
    val fragmentManager = fragmentManager
    val fragmentTransaction = fragmentManager!!.beginTransaction()
    fragmentTransaction.setReorderingAllowed(true)
    fragmentTransaction.replace(R.id.container, mandateFragment)
    fragmentTransaction.addToBackStack(null)
    fragmentTransaction.commit()
  }

  /**
   * Handles ViewRegAccnts. The status is read from ResponseParser.orderSummary after parsing, and
   * code "000" fills the accounts.
   */
  private fun handleViewAccountsResponse(response: Any?, requestMessageId: String) {
    if (response != null) {
      val accountList = ResponseParser.parseAccountList(
        response.toString(), requestMessageId
      )
      val orderSummary = ResponseParser.orderSummary
      val response_1 = orderSummary!!.responseType
      if (response_1 != null && response_1.equals(
          "ViewRegAccntsResponse", ignoreCase = true
        )
      ) {
        val code = orderSummary.responseCode
        val message = orderSummary.responseMessage
        if (code != null) {
          if (code.equals("000", ignoreCase = true)) {
            populateAccounts(accountList as ArrayList<OrderSummary>?)
            return
          }
          // A non-empty server message is shown; a missing one falls through to the network error
          // below.
          if (message != null && !message.isEmpty()) {
            AppUtils2.showSnackbar(
              getActivity(), message
            )
            return
          }
        }
      }
      AppUtils2.showSnackbar(
        getActivity(), AppUtils2
          .getNetworkErrorMessage(
            getActivity()!!
          )
      )
    } else {
      AppUtils2.showSnackbar(
        getActivity(), AppUtils2
          .getNetworkErrorMessage(
            getActivity()!!
          )
      )
    }
  }

  /**
   * Handles ReqValAddress. On code "000" it opens the confirm screen.
   */
  private fun handleReqValAddressResponse(response: Any?, requestMsgId: String) {
    if (response != null) {
      val reportData = ResponseParser.parseVerifiedName(
        response.toString(), requestMsgId
      )
      val response_1 = reportData.responseType
      if (response_1 != null && response_1.equals(
          "ReqValAddressResponse", ignoreCase = true
        )
      ) {
        val responseCode = reportData.responseCode
        val responseMessage = reportData.responseMessage
        // payeeName is stored before the code is checked, so a failed reply can still set it, and
        // a non-empty value lets the next submit skip this validation.
        payeeName = reportData.payeeName
        if (responseCode != null) {
          if (responseCode.equals("000", ignoreCase = true)) {
            openCreateMandate()
            return
          }
          if (responseMessage != null && !responseMessage.isEmpty()) {
            AppUtils2.showHomeDialog(activity, responseMessage)
            return
          }
        }
      }
      AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity!!))
    } else {
      // A null reply shows a snackbar here, while a reply of the wrong type shows a dialog.
      AppUtils2.showSnackbar(
        activity, resources.getString(R.string.err_msg_commm)
      )
    }
  }

  /**
   * Shows the available balance on the balance link, and the ledger balance when present. When
   * several entries report "000", each overwrites the same views and the last one is shown.
   */
  private fun handleBalanceInqResponse(response: String?, requestMessageId: String) {
    val unusedResult = ResponseParser.parseBalance(response, requestMessageId) as ArrayList<ReportData>?
    if (response != null && unusedResult != null && unusedResult[0].responseType != null &&
      unusedResult[0].responseType == "BalanceInqResponse"
    ) {
      unusedResult[0].setExtraData(null)
      if (unusedResult.size > 0) {
        val s = unusedResult.size
        for (i in 0 until s) {
          val code = unusedResult[i].responseCode
          val message = unusedResult[i].responseMessage
          if (code != null) {
            if (code.equals("000", ignoreCase = true)) {
              if (unusedResult[i].availableBalance == null || unusedResult[i].availableBalance.isEmpty()) {
                AppUtils2.showSnackbar(
                  activity, getString(R.string.unabletogetbalance)
                )
              } else {
                // The refresh icon marks the link as showing a balance; tapping it runs the same
                // balance check again.
                balanceCheckText!!.text = getString(R.string.available_balance) + " " + unusedResult[i].availableBalance
                balanceCheckText!!.setCompoundDrawablesWithIntrinsicBounds(
                  0, 0, R.drawable.ic_refresh_brown_18dp, 0
                )
                // The ledger view is looked up through the view cache, so repeated responses reuse
                // the same view.
                if (unusedResult[i].ledgerBalance != null) {
                  (findLedgerTextView(R.id.ledgerTxt) as UnderlineTextView?)!!.text =
                    getString(R.string.ledger_balance) + " " + unusedResult[i].ledgerBalance
                  (findLedgerTextView(R.id.ledgerTxt) as UnderlineTextView?)!!.visibility = View.VISIBLE
                }
              }
            } else {
              AppUtils2.showSnackbar(activity, message)
            }
          } else {
            AppUtils2.showSnackbar(
              activity, AppUtils2
                .getNetworkErrorMessage(activity!!)
            )
          }
        }
      }
    } else {
      AppUtils2.showSnackbar(
        activity, AppUtils2.getNetworkErrorMessage(
          activity!!
        )
      )
    }
  }

  /**
   * Activates tokens through the library with the shared loading dialog, then posts a TaskRunner
   * tagged 5 to run after the current message.
   */
  private fun activateToken() {
    ListKeys_GetToken_Library().ListKeys_GetTokenActivate(activity, loadingDialog)
    Handler().post(TaskRunner(this, 5))
  }

  /**
   * One credential group per account in account order, or null for accounts with a credential
   * count of 0, so its indexes match accountNumbers.
   */
  private var credentialGroups = ArrayList<ArrayList<HashMap<String, String>>?>()
  private var subTypeMaps = ArrayList<HashMap<String, String>>()

  /**
   * Rebuilds every per-account list from the response, selects the account that matches payerAccNo
   * (or the first one when payerAccNo is empty), copies its details into the selected-account
   * fields and updates the account views. credListsByAccount must line up by index with
   * orderSummaries.
   */
  fun populateAccounts(orderSummaries: ArrayList<OrderSummary>?) {
    accountNumbers = ArrayList()
    bankNames = ArrayList()
    placeholderList = ArrayList()
    payerNames = ArrayList()
    accountKeys = ArrayList()
    pinLengthList = ArrayList()
    pinEnabledList = ArrayList()
    accountTypeList = ArrayList()
    ifscList = ArrayList()
    val credListsByAccount = ResponseParser.credListsByAccount
    subTypeMaps = ArrayList()
    credentialGroups = ArrayList()

    val accountCount = orderSummaries!!.size
    for (x in 0 until accountCount) {
      // A non-zero credCount reads that many entries here, so summaryList must exist and hold at
      // least credCount items.
      val summaryList = credListsByAccount[x] as ArrayList<OrderSummary>?
      val credCount = orderSummaries[x].credCount
      if (credCount != 0) {
        val tmpForGroup = ArrayList<HashMap<String, String>>()
        subTypeMaps = tmpForGroup
        var i = 0
        while (i < credCount) {
          val fieldMap = HashMap<String, String>()
          fieldMap["dLength"] = summaryList!![i].dlength_cred
          fieldMap["dType"] = summaryList[i].getdType_cred()
          fieldMap["subType"] = summaryList[i].getdSubType_cred()
          fieldMap["type"] = summaryList[i].type_cred
          tmpForGroup.add(fieldMap)
          i++
        }
        credentialGroups.add(tmpForGroup)
      } else {
        credentialGroups.add(null)
      }

      accountNumbers!!.add(orderSummaries[x].accountNumber)
      bankNames!!.add(orderSummaries[x].bankName)
      placeholderList!!.add(null)
      payerNames!!.add(orderSummaries[x].payerName)
      accountKeys!!.add(orderSummaries[x].onOffFlow)
      pinLengthList!!.add(orderSummaries[x].pinLength)
      pinEnabledList!!.add(orderSummaries[x].pinStatus)
      accountTypeList!!.add(orderSummaries[x].accountType)
      ifscList!!.add(orderSummaries[x].ifsc)
    }

    val count = accountNumbers!!.size
    for (i in 0 until count) {
      // Case-insensitive match with no break: duplicate account numbers leave the last match
      // selected, and payerAccNo takes the list's own casing.
      if (payerAccNo != null && !payerAccNo!!.isEmpty() && accountNumbers!![i].equals(
          payerAccNo, ignoreCase = true
        )
      ) {
        payerAccNo = accountNumbers!![i]
        payerBankName = bankNames!![i]
        payerName = payerNames!![i]
        onOffFlow = accountKeys!![i]
        pinSupported = pinEnabledList!![i]
        accountType = accountTypeList!![i]
        ifsc = ifscList!![i]
        // Credential data takes priority for PIN lengths; otherwise the account's own pinLength is
        // used.
        if (credentialGroups[i] != null) {
          applyPinLengths(i)
        } else {
          pinLength = pinLengthList!![i]
        }
      }
    }

    // Runs when handleVirAddrResponse found no default account.
    if (payerAccNo == null || payerAccNo!!.isEmpty()) {
      payerAccNo = accountNumbers!![0]
      payerBankName = bankNames!![0]
      payerName = payerNames!![0]
      onOffFlow = accountKeys!![0]
      pinSupported = pinEnabledList!![0]
      accountType = accountTypeList!![0]
      ifsc = ifscList!![0]
      if (credentialGroups[0] != null) {
        applyPinLengths(0)
      } else {
        pinLength = pinLengthList!![0]
      }
    }

    accNumText!!.text = AppUtils2.maskAllButLastFour(payerAccNo)
    bankNameText!!.text = payerBankName
    // Any value other than "N" in any case shows the balance link; an empty, null or "N" value
    // shows the no-UPI-PIN text.
    if (pinSupported != null && !pinSupported!!.isEmpty() && !pinSupported.equals(
        "N", ignoreCase = true
      )
    ) {
      pinStatusText!!.visibility = View.GONE
      balanceCheckText!!.visibility = View.VISIBLE
      balanceCheckText!!.text = getString(R.string.balance_check)
    } else {
      balanceCheckText!!.visibility = View.GONE
      pinStatusText!!.visibility = View.VISIBLE
      pinStatusText!!.text = getString(R.string.noupipin)
    }
  }

  // Picks the MPIN, ATM PIN and OTP lengths from the credential entries of the given account
  protected fun applyPinLengths(position: Int) {
    // Each map contributes one subType and one dLength, so the k-th entries of the two lists come
    // from the same credential. For entries MPIN/6 and ATMPIN/4 this gives pinLength "6" and
    // atmPinLength "4". indexOf picks the first match, and a missing subtype leaves that field
    // unchanged.
    val lengths = ArrayList<String>()
    val subTypes = ArrayList<String>()
    val group = credentialGroups[position]
    if (group != null) {
      for (map in group) {
        for ((key, value) in map) {
          if (key.equals("subType", ignoreCase = true)) {
            subTypes.add(value)
          }
          if (key.equals("dLength", ignoreCase = true)) {
            lengths.add(value)
          }
        }
      }
      if (subTypes.contains("MPIN")) {
        pinLength = lengths[subTypes.indexOf("MPIN")]
      }
      if (subTypes.contains("ATMPIN")) {
        atmPinLength = lengths[subTypes.indexOf("ATMPIN")]
      }
      if (subTypes.contains("SMS")) {
        otpPinLength = lengths[subTypes.indexOf("SMS")]
      }
    }
  }

  /**
   * Cached views belong to the destroyed view hierarchy and are cleared. The per-account lists are
   * set to null, so handlers that use them with !! throw if they run after this point.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    accountNumbers = null
    bankNames = null
    placeholderList = null
    payerNames = null
    accountKeys = null
    pinLengthList = null
    pinEnabledList = null
    viewCache.clear()
  }

  /**
   * Confirming the dialog shown for response code "S200" continues the same way as a successful
   * signature check.
   */
  override fun onConfirm(tag: String) {
    activateToken()
  }

  /**
   * Cancelling the dialog sends the user to the login flow when the session has timed out, or
   * otherwise back to HomePage, clearing activities above it.
   */
  override fun onCancel(tag: String) {
    val context: Context = this.context!!
    if (AppUtils2.getSessionTimeout(context)) {
      AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout))
    } else {
      AppUtils2.saveCurrentTimestamp(context)
      val intent = Intent(context, HomePage::class.java)
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      context.startActivity(intent)
    }
  }

  /**
   * Caches found views by id; a lookup that finds nothing is not cached and is tried again next
   * time.
   */
  private val viewCache = LinkedHashMap<Int, View>()

  fun findLedgerTextView(id: Int): View? {
    var v = viewCache[id]
    if (v == null) {
      v = view?.findViewById(id)
      if (v != null) {
        viewCache[id] = v
      }
    }
    return v
  }

  /**
   * Closes the shared loading dialog only when it is showing; errors are logged and shown as a
   * technical error.
   */
  fun hideLoading() {
    try {
      val dialog: Dialog? = loadingDialog
      if (dialog != null && dialog.isShowing) {
        loadingDialog!!.dismiss()
      }
    } catch (e: Exception) {
      AppUtils2.logError(e)
      AppUtils2.showTechErrorDialog(activity)
    }
  }

  /**
   * Creates the loading dialog on first use and reuses it afterwards; showing it twice is avoided
   * by the isShowing check.
   */
  fun showLoading() {
    try {
      if (loadingDialog == null) {
        loadingDialog = WaitDialog.create(activity)
      }
      if (!loadingDialog!!.isShowing) {
        loadingDialog!!.show()
      }
    } catch (e: Exception) {
      AppUtils2.logError(e)
      AppUtils2.showTechErrorDialog(activity)
    }
  }

  companion object {

    /** Read by the dialog listener before it uses this screen. */
    const val initialState = 0

    @JvmStatic
    fun onAccountSelected(fragment: ScanMandateFragment, position: Int) {
      fragment.accountListDialog!!.dismiss()
      if (AppUtils2.getSessionTimeout(fragment.activity)) {
        AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
        return
      }
      AppUtils2.saveCurrentTimestamp(fragment.activity)
      val account = fragment.accountNumbers!![position]
      fragment.selectedAccount = account
      fragment.payerAccNo = account
      if (account != null && account.length != 0) {
        val array = fragment.virAddrArray
        if (array != null && array.length() > 0) {
          // The matching address entry supplies the payer address. The payer name is then taken
          // from the account list two lines below.
          for (j in 0 until fragment.virAddrArray!!.length()) {
            if (fragment.virAddrArray!!.getJSONObject(j).getString("AccountNo") == fragment.selectedAccount) {
              fragment.payerVirAddr = fragment.virAddrArray!!.getJSONObject(j).getString("VirAddr")
              fragment.payerName = fragment.virAddrArray!!.getJSONObject(j).getString("VerifiedName")
            }
          }
        }
      }
      fragment.payerBankName = fragment.bankNames!![position]
      fragment.payerName = fragment.payerNames!![position]
      fragment.onOffFlow = fragment.accountKeys!![position]
      fragment.pinSupported = fragment.pinEnabledList!![position]
      fragment.accountType = fragment.accountTypeList!![position]
      fragment.ifsc = fragment.ifscList!![position]
      // Credential data takes priority for PIN lengths, the same as in populateAccounts.
      if (fragment.credentialGroups[position] != null) {
        fragment.applyPinLengths(position)
      } else {
        fragment.pinLength = fragment.pinLengthList!![position]
      }
      fragment.selectedAccNumText!!.text = AppUtils2.maskAllButLastFour(fragment.selectedAccount)
      fragment.bankNameText!!.text = fragment.payerBankName
      val pinSupported = fragment.pinSupported
      // Only an exact uppercase "N" shows the set-UPI-PIN prompt here; any other non-empty or null
      // value shows the balance link.
      if (pinSupported != null && pinSupported.length != 0 && fragment.pinSupported.equals("N", ignoreCase = false)) {
        fragment.balanceCheckText!!.visibility = View.GONE
        fragment.pinStatusText!!.visibility = View.VISIBLE
        fragment.pinStatusText!!.text = fragment.getString(R.string.click_to_set_upi_pin)
      } else {
        fragment.pinStatusText!!.visibility = View.GONE
        fragment.balanceCheckText!!.visibility = View.VISIBLE
        fragment.balanceCheckText!!.text = fragment.getString(R.string.balance_check)
      }
      (fragment.findLedgerTextView(R.id.ledgerTxt) as UnderlineTextView?)!!.visibility = View.GONE
    }

    @JvmStatic
    fun onPinSubmit(
      context: Context,
      pinError: TextView,
      fragment: ScanMandateFragment,
      pinEdit: PinEntryEdittext,
      dialogRef: Ref.ObjectRef<Dialog?>
    ) {
      if (AppUtils2.getSessionTimeout(context)) {
        AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout))
        return
      }
      AppUtils2.saveCurrentTimestamp(context)
      pinError.visibility = View.GONE
      // dialogRef must still hold the dialog; a null element throws here.
      val dialog = dialogRef.element!!
      if (AppUtils2.getSessionTimeout(fragment.activity)) {
        AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
        return
      }
      AppUtils2.saveCurrentTimestamp(fragment.activity)
      // Spaces and control characters at both ends are trimmed before the length check.
      val pin = pinEdit.text.toString().trim { it <= ' ' }
      val messageId: Int
      if (pin.length == Integer.parseInt(fragment.pinLength!!)) {
        if (Regex("\\d+").matches(pin)) {
          // Rejects all zeros: "0000" parses to 0. Six digits fit in an Int, so parsing cannot
          // overflow for the 4 or 6 lengths used here.
          if (Integer.valueOf(pin) > 0) {
            if (AppUtils2.isNetworkConnected(fragment.activity!!)) {
              val modulus = AppUtils2.getModulus(fragment.activity!!)
              // Without a modulus the dialog is closed and an error dialog is shown instead of
              // sending the PIN.
              if (modulus != null) {
                val params = CLResponseParams()
                params.encryptedPIN = AppUtils2.decodeValue(pin, modulus)
                dialog.cancel()
                fragment.txnJson = JSONObject()
                // The ONUS path returned from startPayment before any header was built, so one is
                // built here for the balance request.
                fragment.txnJson = AppUtils2.buildRequestHeader(fragment.activity)
                fragment.sendBalanceWithPin(params)
                return
              }
              dialog.cancel()
              AppUtils2.showErrorDialog(fragment.activity, fragment.getString(R.string.couldnotgetmodulus))
              return
            }
            // With no network the dialog stays open so the user can retry.
            AppUtils2.showSnackbar(fragment.activity, fragment.getString(R.string.internetnotavailable))
            return
          }
          pinError.visibility = View.VISIBLE
          messageId = R.string.allzeroserrormsg
        } else {
          pinError.visibility = View.VISIBLE
          messageId = R.string.pls_enter_numeric_upi_pin
        }
      } else {
        pinError.visibility = View.VISIBLE
        messageId = R.string.noupipinerror
      }
      pinError.text = fragment.getString(messageId)
    }

    @JvmStatic
    fun onSignatureCheckResponse(fragment: ScanMandateFragment, msgId: String, response: JSONObject?) {
      fragment.hideLoading()
      if (response != null) {
        val signatureList = ResponseParser.parseSignatureCheck(response.toString(), msgId) as ArrayList<ReportData>
        if (signatureList[0].responseType != null && signatureList[0].responseType == "SignatureCheckResponse") {
          val code = signatureList[0].responseCode
          val message = signatureList[0].responseMessage
          // payeeCode is kept from any SignatureCheckResponse, whatever its code, and sent to the
          // confirm screen.
          fragment.payeeCode = signatureList[0].payeeCode
          if (code != null) {
            if (code.equals("000", ignoreCase = true)) {
              val mode = signatureList[0].mode
              if (mode != null && mode.length > 0 && mode.equals("Validation", ignoreCase = true)) {
                fragment.activateToken()
              }
              return
            }
            if (code.equals("S200", ignoreCase = true)) {
              AppUtils2.setCallback(fragment)
              AppUtils2.showConfirmDialog(
                fragment.context, fragment.getString(R.string.insecureintent),
                fragment.getString(R.string.ok), fragment.getString(R.string.scancel), false, "payeeQR"
              )
              return
            }
            if (message != null && !message.equals("anyType{}", ignoreCase = true)) {
              AppUtils2.showHomeDialog(fragment.activity, message)
              return
            }
          }
        }
      }
      AppUtils2.showHomeDialog(fragment.activity, AppUtils2.getNetworkErrorMessage(fragment.activity))
    }

    @JvmStatic
    fun showAccountListDialog(fragment: ScanMandateFragment) {
      if (AppUtils2.getSessionTimeout(fragment.activity)) {
        AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
        return
      }
      AppUtils2.saveCurrentTimestamp(fragment.activity)
      try {
        fragment.accountListDialog = Dialog(fragment.activity!!, R.style.DialogAnimTheme)
        fragment.accountListDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        fragment.accountListDialog!!.setContentView(R.layout.acclistdialog)
        fragment.accountListDialog!!.window!!.setGravity(android.view.Gravity.BOTTOM)
        val accountListView = fragment.accountListDialog!!.findViewById<RecyclerView>(R.id.acclistview)
        val closeIcon = fragment.accountListDialog!!.findViewById<AppCompatImageView>(R.id.closeicon)
        val layoutManager = LinearLayoutManager(fragment.activity)
        accountListView!!.layoutManager = layoutManager
        val accounts = fragment.accountNumbers
        if (accounts != null && accounts.size > 0) {
          accountListView.adapter = AccountPickerAdapter(
            fragment.activity, fragment.accountNumbers, fragment.bankNames, fragment.selectedAccount, "", ""
          )
        }
        accountListView.addOnItemTouchListener(
          ItemTouchHandler(fragment.activity, MandateErrorListener(fragment, 1))
        )
        closeIcon!!.setOnClickListener(ClickHandler(fragment, 5))
        fragment.accountListDialog!!.show()
      } catch (e: Exception) {
        AppUtils2.logError(e)
      }
    }

    @JvmStatic
    fun openSetUpiPin(fragment: ScanMandateFragment) {
      if (AppUtils2.getSessionTimeout(fragment.activity)) {
        AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
      } else if (fragment.payerAccNo != null) {
        try {
          val setPinArgs = Bundle()
          setPinArgs.putString("selectedAccNo", fragment.payerAccNo)
          setPinArgs.putString("selectedBankName", fragment.payerBankName)
          setPinArgs.putString("PIN_LENGTH", fragment.pinLength)
          setPinArgs.putString("PIN_LENGTH_ATM", fragment.atmPinLength)
          setPinArgs.putString("PIN_LENGTH_OTP", fragment.otpPinLength)
          setPinArgs.putString("selectedAccIFSC", fragment.ifsc)
          setPinArgs.putString("selectedPayerName", fragment.payerName)
          setPinArgs.putString("selectedAccType", fragment.accountType)
          setPinArgs.putString("className", "ScanPayeeMandate")
          setPinArgs.putString("MerchantData", fragment.merchantData)
          val fragmentManager = fragment.fragmentManager
          val setPinFragment: Fragment = SetUpiPinFragment()
          val fragmentTransaction = fragmentManager!!.beginTransaction()
          setPinFragment.arguments = setPinArgs
          fragmentTransaction.setReorderingAllowed(true)
          fragmentTransaction.replace(R.id.container, setPinFragment)
          fragmentTransaction.addToBackStack(null)
          fragmentTransaction.commit()
        } catch (e: Exception) {
          AppUtils2.logError(e)
        }
      } else {
        AppUtils2.showSnackbar(fragment.activity, fragment.getString(R.string.couldnotgetacc))
      }
    }

    @JvmStatic
    fun onBalanceResponse(fragment: ScanMandateFragment, msgId: String, response: JSONObject?) {
      try {
        fragment.hideLoading()
        val responseJson = response!!.toString()
        fragment.handleBalanceInqResponse(responseJson, msgId)
      } catch (e: Exception) {
        AppUtils2.logError(e)
      }
    }

    @JvmStatic
    fun onValidateAddressResponse(fragment: ScanMandateFragment, msgId: String, response: JSONObject?) {
      fragment.hideLoading()
      try {
        fragment.handleReqValAddressResponse(response, msgId)
      } catch (e: Exception) {
        AppUtils2.logError(e)
      }
    }

    @JvmStatic
    fun onManageVirAddrResponse(fragment: ScanMandateFragment, msgId: String, response: Any) {
      fragment.hideLoading()
      try {
        fragment.handleVirAddrResponse(response, msgId)
      } catch (e: Exception) {
        AppUtils2.logError(e)
      }
    }

    @JvmStatic
    fun onCloseAccountList(fragment: ScanMandateFragment) {
      fragment.accountListDialog!!.dismiss()
      if (AppUtils2.getSessionTimeout(fragment.activity)) {
        AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
      } else {
        AppUtils2.saveCurrentTimestamp(fragment.activity)
      }
    }

    @JvmStatic
    fun onBalanceCheckClick(fragment: ScanMandateFragment) {
      if (AppUtils2.getSessionTimeout(fragment.activity)) {
        AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
        return
      }
      AppUtils2.saveCurrentTimestamp(fragment.activity)
      try {
        fragment.startPayment()
      } catch (e: Exception) {
        AppUtils2.logError(e)
      }
    }

    @JvmStatic
    fun onSubmitClick(fragment: ScanMandateFragment) {
      if (AppUtils2.getSessionTimeout(fragment.activity)) {
        AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
        return
      }
      AppUtils2.saveCurrentTimestamp(fragment.activity)
      try {
        fragment.nameError!!.visibility = View.GONE
        fragment.remarksError!!.visibility = View.GONE
        val remarksText = fragment.remarksEdit!!.text.toString()
        fragment.remarks = remarksText.trim { it <= ' ' }
        val payeeName = fragment.payeeName
        if (payeeName != null && payeeName.length > 0) {
          fragment.openCreateMandate()
          return
        }
        if (AppUtils2.isNetworkConnected(fragment.activity!!)) {
          fragment.upiJson = JSONObject()
          fragment.upiJson = AppUtils2.buildRequestHeader(fragment.activity)
          if (fragment.upiJson!!.has("MobileNo") && fragment.upiJson!!.getString("MobileNo") != null &&
            fragment.upiJson!!.getString("MobileNo").length > 0
          ) {
            fragment.requestAddressValidation()
          }
          return
        }
        AppUtils2.showSnackbar(fragment.activity, fragment.getString(R.string.internetnotavailable))
      } catch (e: Exception) {
        AppUtils2.logError(e)
      }
    }

    @JvmStatic
    fun onViewAccountsResponse(fragment: ScanMandateFragment, msgId: String, response: JSONObject?) {
      fragment.hideLoading()
      try {
        fragment.handleViewAccountsResponse(response, msgId)
      } catch (e: Exception) {
        AppUtils2.logError(e)
      }
    }

    @JvmStatic
    fun onTokensActivated(fragment: ScanMandateFragment) {
      if (AppUtils2.isNetworkConnected(fragment.activity)) {
        try {
          fragment.upiJson = JSONObject()
          fragment.upiJson = AppUtils2.buildRequestHeader(fragment.activity)
          if (fragment.upiJson!!.has("MobileNo") && fragment.upiJson!!.getString("MobileNo") != null &&
            fragment.upiJson!!.getString("MobileNo").length > 0
          ) {
            fragment.requestManageVirAddr()
            return
          }
          AppUtils2.showSnackbar(fragment.activity, fragment.getString(R.string.mobnummissing))
        } catch (e: Exception) {
          AppUtils2.logError(e)
        }
      } else {
        AppUtils2.showSnackbar(fragment.activity, fragment.getString(R.string.internetnotavailable))
      }
    }

    @JvmStatic
    fun onShareCheckedChanged(fragment: ScanMandateFragment, checked: Boolean) {
      fragment.shareToPayee = if (checked) "Y" else "N"
    }
  }
}
