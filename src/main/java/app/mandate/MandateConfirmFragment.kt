/*
 * onCreateView copies the arguments into fields that every later step reads back, and fills the
 * views from them. onConfirmButtonClick checks the session, then either shows the one-time debit
 * dialog, whose acceptance runs onConfirm, or registers for the status callback itself; both
 * routes lead to onStatus. There, the in-app PIN dialog reaches submitMandate through onPinSubmit,
 * the Payee path calls it directly, and the other Payer path hands its parameters to the
 * credential library. submitMandate builds requestJson, and sendMandateRequest wraps it with
 * upiPayload, encrypts it under the header's MsgId and queues it; the reply returns through
 * onMandateResponse to handleResponse.
 */
package app.mandate

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.billpay.ErrorResponseHandler
import app.billpay.MultiActionClickListener
import app.billpay.MultiScreenResponseDispatcher
import app.parse.ResponseParser
import app.sendmoney.DispatchClickListener
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.ippbpsp.R
import com.vellanix.otheroptions.TermsConditionFragment
import com.vellanix.utility.PinEntryEdittext
import com.vellanix.utility.UnderlineTextView
import com.elnenor.library.CLRequestParams
import com.elnenor.library.NPCICommonLibrary
import app.util.AppTypefaces
import app.util.AppUtils
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver

/**
 * Confirmation screen for creating or updating a UPI mandate. It shows the details passed in its
 * arguments, collects the credential (an in-app PIN or NPCI credential capture) and posts the
 * encrypted request. Any result, success or failure, opens MandateStatusFragment.
 */
class MandateConfirmFragment : Fragment(), AppUtils.ConfirmListener, AppUtils.StatusListener {

    /**
     * Every lateinit view is bound in onCreateView, so reading one before that runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mandateConfirmParent: RelativeLayout
    lateinit var commonHeaderView: View
    lateinit var backIcon: AppCompatImageView
    lateinit var settingsIcon: AppCompatImageView
    lateinit var pageTitle: TextView
    lateinit var fromUpiId: TextView
    lateinit var fromUpiIdData: TextView
    lateinit var payerNameValue: TextView
    lateinit var fromAccLabel: TextView
    lateinit var fromAccData: TextView
    lateinit var toUpiIdLabel: TextView
    lateinit var toUpiIdData: TextView
    lateinit var amountData: TextView
    lateinit var validityData: TextView
    lateinit var freqData: TextView
    lateinit var remarksData: TextView
    lateinit var txnStatusMsg: TextView
    lateinit var nameData: TextView
    lateinit var viewInvoiceLayout: LinearLayout
    lateinit var viewInvoiceText: UnderlineTextView
    lateinit var confirmButton: Button
    lateinit var autoPayIcon: ImageView
    lateinit var payeeAddressType: String

    /**
     * Created lazily by sendMandateRequest and then reused for later sends. dismissProgress
     * accepts it still being null.
     */
    private var progressDialog: WaitDialog? = null
    /**
     * These argument-backed fields are copied once in onCreateView and read again by onStatus,
     * submitMandate, navigateToResult and the companion helpers. Without arguments they all stay
     * null, apart from payType's starting value.
     */
    private var payerAccount: String? = null
    private var payerBankName: String? = null
    private var payerName: String? = null
    private var payerVirAddr: String? = null
    private var payeeName: String? = null
    private var payeeVirAddr: String? = null
    private var onOffFlow: String? = null
    private var sendAmount: String? = null
    private var remarks: String? = null
    /**
     * Kept as text. onPinSubmit turns it into a number with toInt, and the NPCI path passes it to
     * setClInputLength as it is.
     */
    private var pinLength: String? = null
    private var initiationMode: String? = null
    private var startDate: String? = null
    private var endDate: String? = null
    private var freqPattern: String? = null
    private var shareToPayee: String? = null
    private var amountRule: String? = null
    private var className: String? = null
    private var mandateName: String? = null
    private var frequencyValue: String? = null
    private var frequencyType: String? = null
    /**
     * Assigned only when a reply carries code "000", just before the success screen opens.
     */
    lateinit var txnRefId: String
    /**
     * Starts as the UMN argument. A "000" reply with a linkLabel replaces it, so any later
     * navigateToResult or resubmission uses the reply's value.
     */
    private var umn: String? = null
    private var orgTxnId: String? = null
    private var payType: String? = "Payer"
    /**
     * Stays empty until handleResponse meets a MandateResponse entry with a non-null code.
     * navigateToResult sends it as "desc".
     */
    private var responseDesc: String = ""
    private var payeeAccount: String? = null
    private var refUrl: String? = null
    private var payeeCode: String? = null
    /**
     * Rebuilt from the request header before each submission. Its MsgId is the id that ties the
     * request, its encryption and its response together.
     */
    private var upiPayload: JSONObject? = JSONObject()
    /**
     * submitMandate replaces it outright, and sendMandateRequest then adds the "UPI" header object
     * to it. The two must therefore run in that order for each send.
     */
    private var requestJson: JSONObject = JSONObject()
    /**
     * Only its "tid" entry is read, on the credential-library path of onStatus.
     */
    private var extras: HashMap<String, String>? = HashMap()
    val npciLibrary = NPCICommonLibrary()
    /**
     * Created once and reused by every onStatus call. Each setter overwrites its own value, so a
     * value from an earlier attempt stays until that same setter runs again.
     */
    private var requestParams = CLRequestParams()
    private var keyCode: String = "KeyCode"
    private var keyIndex: String = "KeyIndex"
    /**
     * Only cleared here, when the view is destroyed.
     */
    private val requestCache = LinkedHashMap<Any, Any>()

    /**
     * Binds every view, fills them from the arguments and attaches the five click listeners.
     * Without arguments, the views keep their layout text and only the listeners are set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mandateconfirmation, container, false)
        AppUtils2.saveCurrentTimestamp(activity)
        AppUtils2.hideKeyboard(activity!!)
        mandateConfirmParent = view.findViewById(R.id.mandateconfirmparent)
        commonHeaderView = view.findViewById(R.id.commonheaderview)
        backIcon = commonHeaderView.findViewById(R.id.imageView_backicon)
        settingsIcon = commonHeaderView.findViewById(R.id.imageView_settings)
        pageTitle = commonHeaderView.findViewById(R.id.textView_pagetitle)
        fromUpiId = view.findViewById(R.id.fromupiid)
        fromUpiIdData = view.findViewById(R.id.fromupiiddata)
        payerNameValue = view.findViewById(R.id.payerNameValTxt)
        fromAccLabel = view.findViewById(R.id.fromacc)
        fromAccData = view.findViewById(R.id.fromaccdata)
        toUpiIdLabel = view.findViewById(R.id.toupiid)
        toUpiIdData = view.findViewById(R.id.toupiiddata)
        val amountLabel: TextView = view.findViewById(R.id.amounttext)
        amountData = view.findViewById(R.id.amountdata)
        val validityLabel: TextView = view.findViewById(R.id.validitytext)
        validityData = view.findViewById(R.id.validitydata)
        val freqLabel: TextView = view.findViewById(R.id.freqtext)
        freqData = view.findViewById(R.id.freqdata)
        val remarksLabel: TextView = view.findViewById(R.id.remarkstext)
        remarksData = view.findViewById(R.id.remarksValTxt)
        txnStatusMsg = view.findViewById(R.id.txn_status_msg)
        confirmButton = view.findViewById(R.id.confirmbtn)
        val mandateNamelabel: TextView = view.findViewById(R.id.mandatenametext)
        val mandateNameData: TextView = view.findViewById(R.id.mandatenamedata)
        nameData = view.findViewById(R.id.namedata)
        viewInvoiceLayout = view.findViewById(R.id.viewInvoiceLnr)
        viewInvoiceText = view.findViewById(R.id.viewInvoiceValTxt)
        autoPayIcon = view.findViewById(R.id.autopay_iv)

        pageTitle.text = getString(R.string.confirmation)
        settingsIcon.visibility = View.VISIBLE
        settingsIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_home_white_24dp))

        val appTypefaces = AppTypefaces(activity)
        pageTitle.typeface = appTypefaces.getSecondaryTypeface()

        // Always "VIR"; it is sent as PayeeTransferMode.
        payeeAddressType = "VIR"

        if (arguments != null) {
            payerAccount = arguments!!.getString("payerAcc")
            payerBankName = arguments!!.getString("payerbankname")
            payerName = arguments!!.getString("payername")
            payerVirAddr = arguments!!.getString("PayerVirAddr")
            payeeName = arguments!!.getString("PayeeName")
            payeeVirAddr = arguments!!.getString("PayeeVirAddr")
            onOffFlow = arguments!!.getString("ONOFFFLOW")
            sendAmount = arguments!!.getString("SendAmount")
            remarks = arguments!!.getString("RemarksOptional")
            pinLength = arguments!!.getString("PIN_LENGTH")
            initiationMode = arguments!!.getString("initiationMode")
            startDate = arguments!!.getString("startdate")
            endDate = arguments!!.getString("enddate")
            freqPattern = arguments!!.getString("freqPattern")
            val freqValue = arguments!!.getString("freqValue")
            val freqType = arguments!!.getString("freqType")
            shareToPayee = arguments!!.getString("sharetoPayee")
            amountRule = arguments!!.getString("amountRule")
            className = arguments!!.getString("className")
            mandateName = arguments!!.getString("mandatename")
            umn = arguments!!.getString("UMN")
            orgTxnId = arguments!!.getString("org_txnId")
            payType = arguments!!.getString("type")
            payeeAccount = arguments!!.getString("payeeAcc")
            refUrl = arguments!!.getString("refUrl")
            payeeCode = arguments!!.getString("payeeCode")
            // The recurrenceRule arguments take priority, and the freq ones are used only when
            // those are missing. For example, a null recurrenceRuleValue with a freqValue of "5"
            // gives "5".
            frequencyValue = arguments!!.getString("recurrenceRuleValue") ?: freqValue
            frequencyType = arguments!!.getString("recurrenceRuleType") ?: freqType

            // This is an unchecked cast. A missing "HashMap" argument gives null, which onStatus
            // checks before use.
            extras = arguments!!.getSerializable("HashMap") as HashMap<String, String>?

            if (freqPattern?.replace(" ", "").equals("OneTime", ignoreCase = true)) {
                // Both spaces and case are ignored, so "One Time" and "onetime" both count as
                // one-time and hide the autopay icon.
                txnStatusMsg.text = resources.getString(R.string.caution)
                autoPayIcon.visibility = View.GONE
            } else {
                txnStatusMsg.text = resources.getString(R.string.mandate_caution)
                autoPayIcon.visibility = View.VISIBLE
            }

            // A null or unrecognised type matches neither branch, and the labels keep their layout
            // text. The "Payer" default is replaced by whatever getString returns, which can be
            // null.
            if (payType.equals("Payee", ignoreCase = true)) {
                fromUpiId.text = resources.getString(R.string.payee_vpa)
                fromAccLabel.text = resources.getString(R.string.toacc)
                toUpiIdLabel.text = resources.getString(R.string.payer_vpa)
            } else if (payType.equals("Payer", ignoreCase = true)) {
                fromUpiId.text = resources.getString(R.string.payer_vpa)
                fromAccLabel.text = resources.getString(R.string.fromaccount)
                toUpiIdLabel.text = resources.getString(R.string.payee_vpa)
            }

            // For a payee's update the "from" side shows the payee's own address and masked
            // account.
            if (payType.equals("Payee", ignoreCase = true) && className.equals("UpdateMandate", ignoreCase = false)) {
                // Only here does the "from" side show the payee's own data. Like every className
                // check in this class, the test is case-sensitive.
                fromUpiIdData.text = payeeVirAddr
                fromAccData.text = AppUtils2.maskAllButLastFour(payeeAccount)
                toUpiIdData.text = payerVirAddr
            } else {
                // Each field is set only when non-empty, so the layout's text stays for missing
                // values.
                if (!payerVirAddr.isNullOrEmpty()) {
                    fromUpiIdData.text = payerVirAddr
                }
                if (!payerAccount.isNullOrEmpty()) {
                    fromAccData.text = AppUtils2.maskAllButLastFour(payerAccount)
                }
                if (!payeeVirAddr.isNullOrEmpty()) {
                    toUpiIdData.text = payeeVirAddr
                }
            }

            // These two are set without a check, so a missing name blanks the layout text rather
            // than keeping it.
            payerNameValue.text = payerName
            nameData.text = payeeName

            if (!freqPattern.isNullOrEmpty()) {
                freqData.text = freqPattern
            }
            if (!sendAmount.isNullOrEmpty()) {
                // A non-numeric amount throws here, and nothing in onCreateView catches it.
                amountData.text = AppUtils2.formatAmount(sendAmount!!.toDouble())
            }
            if (!remarks.isNullOrEmpty()) {
                remarksData.text = remarks
            }

            // Validity is shown only when both dates are present, as "start to end".
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                val builder = StringBuilder()
                builder.append(startDate).append(" to ")
                builder.append(endDate)
                validityData.text = builder.toString()
            }

            // The link shows only for a non-empty refUrl, the same URL that openTermsCondition
            // loads.
            viewInvoiceLayout.visibility = if (refUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // All five views share the listener class and differ only by the index passed with this
        // fragment.
        mandateConfirmParent.setOnClickListener(SessionClickListener(this, 0))
        backIcon.setOnClickListener(SessionClickListener(this, 1))
        settingsIcon.setOnClickListener(SessionClickListener(this, 2))
        confirmButton.setOnClickListener(SessionClickListener(this, 3))
        viewInvoiceText.setOnClickListener(SessionClickListener(this, 4))

        return view
    }

    /**
     * Runs after the user accepts the one-time debit dialog. It registers this fragment for the
     * status callback and continues in onStatus.
     */
    override fun onConfirm() {
        AppUtils.statusListener = this
        // When the fragment is detached, activity is null and notifyLocation is skipped.
        activity?.let { AppUtils.notifyLocation(it, "payerManConfirm") }
    }

    /**
     * Declining the dialog does nothing, and the user stays on this screen.
     */
    override fun onCancel() {
    }

    /**
     * Three paths. A Payer on the ONUS flow enters the PIN in an in-app dialog. Any other Payer
     * gets NPCI credential capture. A Payee submits straight away with an empty PIN.
     */
    override fun onStatus(status: Int, txnResponse: String?) {
        // A payType that is null or neither "Payer" nor "Payee" matches no branch, and the call
        // does nothing.
        if (payType.equals("Payer", ignoreCase = true)) {
            if (onOffFlow != null && onOffFlow.equals("ONUS", ignoreCase = true)) {
                // The full-screen theme makes the PIN dialog cover the confirmation screen
                // entirely.
                val dialog = Dialog(activity!!, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The keyboard opens together with the dialog, so the PIN can be typed at once.
                dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                // FLAG_SECURE keeps the PIN dialog out of screenshots and screen recordings.
                dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                dialog.setContentView(R.layout.onus_pinentry_dialog)
                // Back and outside taps are ignored; only the two buttons act on the dialog.
                dialog.setCancelable(false)

                val pinSubmit = dialog.findViewById<View>(R.id.submit_btn) as Button
                val pinCancel = dialog.findViewById<View>(R.id.cancel_btn) as Button
                val upipinEdit = dialog.findViewById<View>(R.id.edittxt_input_pin) as PinEntryEdittext
                val bankName = dialog.findViewById<View>(R.id.bankName) as TextView
                bankName.text = payerBankName
                val accNum = dialog.findViewById<View>(R.id.AccNum) as TextView
                val enterPinText = dialog.findViewById<View>(R.id.enterpin_text) as TextView
                val upipinError = dialog.findViewById<View>(R.id.upipin_error) as TextView
                // Both start hidden. onPinSubmit shows the error line only after an entry fails
                // its checks.
                enterPinText.visibility = View.GONE
                upipinError.visibility = View.GONE
                accNum.text = AppUtils2.maskAllButLastFour(payerAccount)

                val appTypefaces = AppTypefaces(activity)
                enterPinText.typeface = appTypefaces.getRegularTypeface()
                accNum.typeface = appTypefaces.getRegularTypeface()
                bankName.typeface = appTypefaces.getRegularTypeface()
                upipinError.typeface = appTypefaces.getRegularTypeface()
                pinSubmit.typeface = appTypefaces.getSecondaryTypeface()
                pinCancel.typeface = appTypefaces.getSecondaryTypeface()

                // The max length set below and the length check in onPinSubmit both rely on the
                // PIN length from the arguments.
                if (pinLength.equals("4", ignoreCase = true)) {
                    // A pinLength other than "4" or "6" leaves the field's own maximum in place,
                    // while onPinSubmit still demands exactly that many characters.
                    upipinEdit.setMaxLength(4)
                } else if (pinLength != null && pinLength.equals("6", ignoreCase = true)) {
                    upipinEdit.setMaxLength(6)
                }
                upipinEdit.requestFocus()

                // The submit listener is given the field, this fragment, the dialog and the error
                // view, the same four values onPinSubmit takes.
                pinSubmit.setOnClickListener(DispatchClickListener(upipinEdit, this, dialog, upipinError))
                pinCancel.setOnClickListener(MultiActionClickListener(dialog, 6))
                dialog.show()
            } else {
                // Any exception on this path, such as a null sendAmount, is only logged, and no
                // message reaches the user.
                try {
                    upiPayload = JSONObject()
                    upiPayload = AppUtils2.buildRequestHeader(activity)

                    // A "tid" in the extras replaces the header's MsgId. That MsgId then becomes
                    // the credential transaction id and the encryption input.
                    if (extras != null && extras!!.size > 0) {
                        if (extras!!.containsKey("tid")) {
                            val tid = extras!!["tid"]
                            // With org.json, putting a null value removes the key. A "tid" entry
                            // mapped to null therefore drops MsgId, so getString("MsgId") below
                            // throws into the catch.
                            upiPayload!!.put("MsgId", tid)
                        }
                    }

                    var errorMessage: String

                    // Credential capture needs both stored dates; if either is missing, the
                    // offline error is shown instead.
                    if (AppUtils2.getKeysLoadedDate(activity!!) != null && AppUtils2.getSavedDate(activity!!) != null) {
                        val mHandler = Handler()
                        // The no-argument Handler binds to the calling thread's Looper, so the
                        // credential result is delivered on this thread.
                        val resultReceiver = NpciResultReceiver(this, mHandler)
                        // Wraps the local receiver in the form that callGetCredential takes.
                        val resultReceiver1 = CLRemoteResultReceiver(resultReceiver)

                        // The amount is formatted the same way as the Amount field in
                        // submitMandate, so credential capture and the request body show the same
                        // figure.
                        requestParams.setTxnAmt(AppUtils2.formatAmount(sendAmount!!.toDouble()))
                        requestParams.setTxnID(upiPayload!!.getString("MsgId"))

                        // ADDRESS_TYPE is the constant "ACCOUNT", so both when blocks below always
                        // take the else branch. In the Payee flow payerVirAddr holds this user's
                        // own address, which is why it goes to setPayeeAddress.
                        if (payType.equals("Payee", ignoreCase = true)) {
                            val payeeAddr = when (ADDRESS_TYPE) {
                                "MOBILE" -> AppUtils2.getMobileNo(activity!!)!! + AppUtils2.getPspHandle(
                                    activity!!
                                )!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                "AADHAAR" -> AppUtils2.getMobileNo(activity!!)!! + AppUtils2.getPspHandle(
                                    activity!!
                                )!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                else -> payerVirAddr
                            }

                            requestParams.setPayeeAddress(payeeAddr)
                            // Only the part before a '|' is the payer's address
                            val payerAddr = payeeVirAddr!!.run {
                                if (indexOf("|") != -1) substring(0, indexOf("|")) else this
                            }
                            requestParams.setPayerAddress(payerAddr)

                        } else if (payType.equals("Payer", ignoreCase = true)) {
                            val payerAddr = when (ADDRESS_TYPE) {
                                "MOBILE" -> AppUtils2.getMobileNo(activity!!)!! + AppUtils2.getPspHandle(activity!!)!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                "AADHAAR" -> AppUtils2.getMobileNo(activity!!)!! + AppUtils2.getPspHandle(activity!!)!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                else -> payerVirAddr
                            }

                            requestParams.setPayerAddress(payerAddr)
                            // Keeps only the text before the first '|', e.g. "name@psp|extra"
                            // becomes "name@psp". A value without '|' is used as is.
                            val payeeAddr = payeeVirAddr!!.run {
                                if (indexOf("|") != -1) substring(0, indexOf("|")) else this
                            }
                            requestParams.setPayeeAddress(payeeAddr)
                        }


                        requestParams.setClInputType("M")
                        // In this branch pinLength is whatever the arguments supplied.
                        requestParams.setClInputLength(pinLength)
                        requestParams.setAccountNo(payerAccount)
                        requestParams.setPayerBankName_Library(payerBankName)
                        requestParams.setPayeeName(payeeName)
                        errorMessage = resources.getString(R.string.err_msg_commm_OFFUSCASE)
                        // Calling the library before it is initialised is avoided; the user sees
                        // the error text instead.
                        if (!NPCICommonLibrary.clInitialized) {
                            val snackbarActivity = activity
                            activity!!.window.decorView.rootView
                            AppUtils2.showSnackbar(snackbarActivity, errorMessage)
                        } else {
                            npciLibrary.callGetCredential(resultReceiver1, activity, requestParams)
                        }

                    } else {
                        val snackbarActivity = activity
                        activity!!.window.decorView.rootView
                        errorMessage = AppUtils2.getOfflineErrorMessage(activity!!)
                        AppUtils2.showSnackbar(snackbarActivity, errorMessage)
                    }
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        } else if (payType.equals("Payee", ignoreCase = true)) {
            // The Payee path needs no credential; submitMandate adds a Pin only for Payer.
            upiPayload = JSONObject()
            upiPayload = AppUtils2.buildRequestHeader(activity)
            submitMandate("")
        }
    }

    /**
     * Sent as data_code; the default text is sent unless this is called before submitMandate.
     */
    fun setKeyCode(keyCode: String) {
        this.keyCode = keyCode
    }

    /**
     * Sent as data_ki; the default text is sent unless this is called before submitMandate.
     */
    fun setKeyIndex(keyIndex: String) {
        this.keyIndex = keyIndex
    }


    override fun onDestroyView() {
        super.onDestroyView()
        requestCache.clear()
    }

    /**
     * Does nothing when the dialog was never created or is already hidden. A failure while
     * dismissing shows the technical error dialog.
     */
    fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            AppUtils2.logError(e)
            AppUtils2.showTechErrorDialog(activity)
        }
    }

    /**
     * Parses the reply against this request's tid and acts only on a "MandateResponse" entry. Code
     * "000" means success, with the UMN when the reply carries one. A null response, a failed
     * parse, a null code or an unmatched code all fall through to the generic failure screen.
     */
    private fun handleResponse(response: Any?, tid: String) {
        if (response != null) {
            val respStr = response.toString()
            val regResp = ResponseParser.parseRegistration(respStr, tid) as ArrayList<app.model.ReportData>?
            if (regResp != null) {
                // Only the first parsed entry is examined. An empty list throws
                // IndexOutOfBoundsException, which onMandateResponse catches and logs, so no
                // screen opens even though the progress dialog is already closed.
                if (regResp[0].getTaskAssignee() != null && regResp[0].getTaskAssignee() == "MandateResponse") {
                    val language = regResp[0].userLocale
                    val msg = regResp[0].userName
                    if (language != null) {
                        // Stored before branching so the status screen receives the description on
                        // every outcome.
                        responseDesc = msg
                        when {
                            language.equals("000", ignoreCase = true) -> {
                                txnRefId = regResp[0].txnRefId
                                if (regResp[0].linkLabel != null) {
                                    // Overwriting umn here means a later submitMandate for an
                                    // update sends the UMN the reply returned.
                                    umn = regResp[0].linkLabel
                                    navigateToResult("Success", txnRefId, umn!!, "")
                                } else {
                                    navigateToResult("Success", txnRefId, "", "")
                                }
                                return
                            }
                            // A non-empty message with any non-"000" code goes to the failure
                            // screen.
                            msg.isNotEmpty() -> {
                                navigateToResult("Failure", "", "", msg)
                                return
                            }
                            language.equals("045", ignoreCase = true) -> {
                                val snackbarActivity = activity
                                activity!!.window.decorView.rootView
                                AppUtils2.showSnackbar(snackbarActivity, msg)
                                return
                            }
                            language.equals("129", ignoreCase = true) -> {
                                val snackbarActivity = activity
                                activity!!.window.decorView.rootView
                                AppUtils2.showSnackbar(snackbarActivity, msg)
                                return
                            }
                            language.equals("151", ignoreCase = true) -> {
                                val snackbarActivity = activity
                                activity!!.window.decorView.rootView
                                AppUtils2.showSnackbar(snackbarActivity, msg)
                                return
                            }
                            language.equals("ZM", ignoreCase = true) -> {
                                val snackbarActivity = activity
                                activity!!.window.decorView.rootView
                                AppUtils2.showSnackbar(snackbarActivity, msg)
                                return
                            }
                        }
                    }
                }
            }
        }
        // If the fragment detached before the reply arrived, activity!! throws here.
        // onMandateResponse then only logs it.
        val errorMessage = AppUtils2.getNetworkErrorMessage(activity!!)
        navigateToResult("Failure", "", "", errorMessage)
    }

    /**
     * Rebuilds requestJson from scratch on every call, so a retry never carries stale fields. The
     * operation is "U" only when the className argument is exactly "UpdateMandate"; otherwise it
     * is "A".
     */
    private fun submitMandate(pin: String) {
        try {
            requestJson = JSONObject()
            if (arguments != null) {
                // The argument is read again here instead of the className field. Both come from
                // the same key, so they agree unless the arguments were changed after
                // onCreateView.
                val value = arguments!!.getString("className")
                if (value != null && value == "UpdateMandate") {
                    requestJson.put("MandateOperation", "U")
                    // A null orgTxnId or umn leaves that key out of the body, because org.json's
                    // put with a null value removes the key.
                    requestJson.put("txn_orgTxnId", orgTxnId)
                    requestJson.put("UMN", umn)
                } else {
                    requestJson.put("MandateOperation", "A")
                    // An approval names the payee's pending request it accepts.
                    if (value == "ApproveMandate") {
                        requestJson.put("txn_orgTxnId", orgTxnId)
                        requestJson.put("UMN", umn)
                    }
                }
            } else {
                requestJson.put("MandateOperation", "A")
            }
            requestJson.put("MandateName", mandateName)
            requestJson.put("Revokable", "Y")
            requestJson.put("ShareToPayee", shareToPayee)
            // Dates arrive as dd/MM/yyyy and are sent as ddMMyyyy.
            requestJson.put("ValidityStart", AppUtils2.reformatDate("dd/MM/yyyy", startDate, "ddMMyyyy"))
            requestJson.put("ValidityEnd", AppUtils2.reformatDate("dd/MM/yyyy", endDate, "ddMMyyyy"))
            // A null sendAmount here, or a null freqPattern three lines on, throws into the catch
            // at the end. That catch shows the technical error menu dialog, and nothing is sent.
            requestJson.put("Amount", AppUtils2.formatAmount(sendAmount!!.toDouble()))
            requestJson.put("AmountRule", amountRule)
            // Spaces are removed, e.g. "One Time" becomes "OneTime".
            requestJson.put("FrequencyPattern", freqPattern!!.replace(" ", ""))
            requestJson.put("FrequencyValue", frequencyValue)
            requestJson.put("FrequencyType", frequencyType)
            requestJson.put("MandateRemarks", remarks)
            requestJson.put("AddrType", ADDRESS_TYPE)
            requestJson.put("initiationMode", initiationMode)
            requestJson.put("PayeeTransferMode", payeeAddressType)
            requestJson.put("data_ki", keyIndex)
            requestJson.put("Cred_Type", "PIN")
            requestJson.put("data_code", keyCode)
            requestJson.put("payer_code", "0000")

            // The "0000" default is also written back to payeeCode so the status screen receives
            // the same value that was sent.
            var code = "0000"
            if (!payeeCode.isNullOrEmpty()) {
                code = payeeCode!!
            } else {
                payeeCode = "0000"
            }
            requestJson.put("payee_code", code)

            requestJson.put("Currency_Code", "INR")

            // In the Payee flow the fields hold swapped roles: payeeVirAddr is sent as payer_addr
            // and payerVirAddr as payee_addr. Only the Payer flow sends a Pin.
            if (payType.equals("Payee", ignoreCase = true)) {
                requestJson.put("ReqMethodType", "PayeeMandate")
                requestJson.put("MandateCreatedAs", "PAYEE")
                requestJson.put("payer_addr", payeeVirAddr)
                requestJson.put("payee_addr", payerVirAddr)
                requestJson.put("PayeeAccNo", payerAccount)
                requestJson.put("PayerName", payeeName)
            } else if (payType.equals("Payer", ignoreCase = true)) {
                requestJson.put("ReqMethodType", "PayerMandate")
                requestJson.put("MandateCreatedAs", "PAYER")
                requestJson.put("payer_addr", payerVirAddr)
                requestJson.put("payee_addr", payeeVirAddr)
                requestJson.put("PayerAccNumber", payerAccount)
                requestJson.put("PayeeName", payeeName)
                // pin is the encrypted value from onPinSubmit, or whatever retrySubmit was given.
                requestJson.put("Pin", pin)
            }

            // JSONObject.put replaces existing keys, so for updates these lines overwrite the
            // role-swapped values set above with a direct payer/payee mapping.
            if (className == "UpdateMandate") {
                requestJson.put("PayeeAccNo", payeeAccount)
                requestJson.put("PayerAccNumber", payerAccount)
                requestJson.put("payer_addr", payerVirAddr)
                requestJson.put("payee_addr", payeeVirAddr)
                requestJson.put("PayeeName", payeeName)
                requestJson.put("PayerName", payerName)
            }
            // When offline only a snackbar is shown and no request is queued.
            if (AppUtils2.isNetworkConnected(activity!!)) {
                sendMandateRequest()
            } else {
                val snackbarActivity = activity
                activity!!.window.decorView.rootView
                AppUtils2.showSnackbar(snackbarActivity, getString(R.string.internetnotavailable))
            }
        } catch (e: Exception) {
            AppUtils2.logError(e)
            AppUtils2.showTechErrorMenuDialog(activity)
        }
    }

    /**
     * Sends the request wrapped as {"req": {MetaData, MetaInfo, DeviceType, operationName}}.
     * MetaData is the encrypted merge of requestJson and the device info.
     */
    private fun sendMandateRequest() {
        try {
            val object1: JSONObject = JSONObject()
            val deviceInfo = AppUtils2.buildDeviceInfo(activity)
            if (!remarks.isNullOrEmpty()) {
                // Remarks travel twice: in this header and, from submitMandate, as MandateRemarks
                // in the body.
                upiPayload!!.put("Remarks", remarks)
            }
            // These puts change upiPayload in place. A resend through retrySubmit therefore reuses
            // the same header object and MsgId, since submitMandate does not rebuild it.
            upiPayload!!.put("operationName", "Mandate")

            // The header sits under "UPI" inside the body, so it and its MsgId are also inside the
            // encrypted MetaData.
            requestJson.put("UPI", upiPayload)
            val object3 = JSONObject()
            val objects = arrayOf<JSONObject>(requestJson, deviceInfo)
            // requestJson is copied first and device info second, so on a key clash the
            // device-info value wins. The nested "UPI" object is copied as one value.
            for (obj in objects) {
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    object3.put(key, obj[key])
                }
            }

            val object6 = JSONObject()
            val object5 = JSONObject()

            // A header without MsgId throws JSONException here. The outer catch only logs it, and
            // neither the dialog nor the request appears.
            val tid = upiPayload!!.getString("MsgId")
            // The same MsgId goes to both encryption calls and to the response dispatcher.
            // upiPayload must therefore not be rebuilt between sending and parsing the response.
            val metaData = CryptoUtil.encryptAesUnchecked(object3.toString(), tid)
            val metaInfo = CryptoUtil.encryptRsaWithStoredCert(activity, tid)
            object6.put("MetaData", metaData)
            object6.put("MetaInfo", metaInfo)
            object6.put("DeviceType", "Android")
            object6.put("operationName", "Mandate")
            object5.put("req", object6)

            // A failing progress dialog does not stop the send: the inner catch reports it, and
            // the request is still queued below.
            try {
                // One dialog is created and reused; show() is skipped when it is already visible.
                if (progressDialog == null) {
                    progressDialog = WaitDialog.createDialog(activity)
                }
                if (!progressDialog!!.isShowing) {
                    progressDialog!!.show()
                }
            } catch (e: Exception) {
                AppUtils2.logError(e)
                AppUtils2.showTechErrorDialog(activity)
            }

            val mruResponseListener = MultiScreenResponseDispatcher(20, this, tid)
            val mruErrorListener = ErrorResponseHandler(this, 16)

            val mandateReq = MandateRequest(object5, mruResponseListener, mruErrorListener)

            // Volley runs the request off the main thread and returns the reply or error through
            // the two listeners above.
            RequestQueueManager.getInstance(activity).addRequest(mandateReq)
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * Passes the entered details and the outcome to the status screen. refNum, UMN and error may
     * be empty strings.
     */
    private fun navigateToResult(status: String, refNum: String, UMN: String, error: String) {
        val bundle = Bundle()
        // A payee's request holds the roles swapped (see submitMandate); the status screen gets
        // them as they are.
        val swapped = payType.equals("Payee", ignoreCase = true) && className != "UpdateMandate"
        bundle.putString("payerAcc", payerAccount)
        bundle.putString("PayerVirAddr", if (swapped) payeeVirAddr else payerVirAddr)
        bundle.putString("PayeeVirAddr", if (swapped) payerVirAddr else payeeVirAddr)
        bundle.putString("SendAmount", sendAmount)
        bundle.putString("RemarksOptional", remarks)
        bundle.putString("startdate", startDate)
        bundle.putString("enddate", endDate)
        bundle.putString("freqPattern", freqPattern)
        bundle.putString("mandatename", mandateName)
        bundle.putString("status", status)
        bundle.putString("error", error)
        bundle.putString("refNum", refNum)
        bundle.putString("UMN", UMN)
        bundle.putString("className", className)
        bundle.putString("type", payType)
        // Empty when the reply never reached a MandateResponse entry with a code, for example on
        // the generic network failure.
        bundle.putString("desc", responseDesc)
        bundle.putString("payeeName", if (swapped) payerName else payeeName)
        bundle.putString("amountRule", amountRule)
        bundle.putString("payerName", if (swapped) payeeName else payerName)
        bundle.putString("payeeCode", payeeCode)

        val statusFragment = MandateStatusFragment()
        statusFragment.arguments = bundle
        val fragmentManager = activity!!.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setReorderingAllowed(true)
        fragmentTransaction.replace(R.id.container, statusFragment)
        // The status screen goes on the back stack, so Back returns the user to this confirmation
        // screen.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * A POST of the JSON body; the response and error handlers come from sendMandateRequest.
     */
    class MandateRequest(jsonRequest: JSONObject, mruResponseListener: MultiScreenResponseDispatcher, mruErrorListener: ErrorResponseHandler) : JsonObjectRequest(
        Request.Method.POST,
        "https://secure-payments.example/UPIService/JSON",
        jsonRequest,
        mruResponseListener as com.android.volley.Response.Listener<JSONObject>,
        mruErrorListener
    ) {
        /**
         * A new HashMap is built on every call. Each Cache-Control assignment replaces the
         * previous one, so only the last value remains in it.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val headerParams: MutableMap<String, String> = HashMap()
            headerParams["Accept"] = "application/json"
            headerParams["Content-Type"] = "application/json"
            headerParams["Cache-Control"] = "no-cache"
            headerParams["Cache-Control"] = "no-store"
            headerParams["Cache-Control"] = "no-transform"
            headerParams["Cache-Control"] = "only-if-cached"
            headerParams["Cache-Control"] = "max-age=604800"
            headerParams["Cache-Control"] = "s-maxage=604800"
            return headerParams
        }
    }

    /**
     * The error listener's name for dismissProgress.
     */
    fun hideProgress() = dismissProgress()

    companion object {
        const val DEFAULT_FLAG = 0

        /** Read by the error listener before it uses this screen. */
        const val screenState = 0

        private const val ADDRESS_TYPE = "ACCOUNT"

        /**
         * submitMandate rebuilds the request, so a retry uses the current field values and the
         * given pin.
         */
        @JvmStatic
        fun retrySubmit(fragment: MandateConfirmFragment, pin: String) {
            fragment.submitMandate(pin)
        }

        /**
         * The progress dialog is dismissed before parsing, so it closes even when handleResponse
         * throws.
         */
        @JvmStatic
        fun onMandateResponse(fragment: MandateConfirmFragment, msgId: String?, response: JSONObject?) {
            fragment.dismissProgress()
            try {
                // A null msgId throws at the !!. The catch logs it, and no result screen opens,
                // with the dialog already dismissed.
                fragment.handleResponse(response, msgId!!)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        @JvmStatic
        fun getUpiObject(fragment: MandateConfirmFragment): JSONObject? {
            // Returns the fragment's own header object, not a copy, so a caller's changes appear
            // in the next send.
            return fragment.upiPayload
        }

        @JvmStatic
        fun onConfirmButtonClick(fragment: MandateConfirmFragment) {
            // An expired session sends the user to login; otherwise the timestamp is refreshed
            // before continuing.
            if (AppUtils2.getSessionTimeout(fragment.activity)) {
                AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(fragment.activity)
                AppUtils.confirmListener = fragment
                // Only one-time mandates show the debit confirmation first. Its onConfirm then
                // does what the recurring branch does directly.
                if (fragment.freqPattern?.replace(" ", "").equals("OneTime", ignoreCase = true)) {
                    // The amount is read from the amount view as shown, after onCreateView
                    // formatted it. Both the masked account and the amount are wrapped in <b> tags
                    // for the dialog.
                    AppUtils.showExitDialog(fragment.activity, fragment.getString(R.string.your_acc_no) + " <b>" + AppUtils2.maskValue(fragment.payerAccount) + "</b> "
                            + fragment.getString(R.string.will_be_debited) + " <b>" + fragment.amountData.text.toString().trim() + "</b> "
                            + fragment.getString(R.string.if_payer_approves), true)
                } else {
                    AppUtils.statusListener = fragment
                    fragment.activity?.let { AppUtils.notifyLocation(it, "payerManConfirm") }
                }
            }
        }

        @JvmStatic
        fun openTermsCondition(fragment: MandateConfirmFragment) {
            val bundle = Bundle()
            bundle.putString("flow", "QR")
            // refUrl is also what decides, in onCreateView, whether the invoice link is visible at
            // all.
            bundle.putString("loadURL", fragment.refUrl)
            val fragmentManager = fragment.fragmentManager
            val termsFragment = TermsConditionFragment()
            val fragmentTransaction = fragmentManager!!.beginTransaction()
            termsFragment.arguments = bundle
            fragmentTransaction.setReorderingAllowed(true)
            fragmentTransaction.replace(R.id.container, termsFragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }

        @JvmStatic
        fun onPinSubmit(upipinEdit: PinEntryEdittext, fragment: MandateConfirmFragment, dialog: Dialog, upipinError: TextView) {
            val pin = upipinEdit.text!!.toString()
            val message: String
            // The PIN must be exactly pinLength digits long. Six digits are at most 999999, so
            // toInt() cannot overflow. Zero is rejected, so "000000" shows the all-zeros error.
            if (pin.length == fragment.pinLength!!.toInt()) {
                // Leading zeros drop when the PIN is parsed. For example, "000123" becomes 123 and
                // passes, while "0000" becomes 0 and is refused.
                val testLeadingZeros = pin.toInt()
                if (testLeadingZeros > 0) {
                    // The dialog closes before the network check, so when offline the user has to
                    // confirm again to get a new PIN dialog.
                    dialog.dismiss()
                    // Only the encrypted PIN is passed on; the plain PIN is never stored in a
                    // field.
                    val encryptedPin: String = AppUtils2.decodeValue(pin, AppUtils2.getModulus(fragment.activity!!))
                    if (AppUtils2.isNetworkConnected(fragment.activity!!)) {
                        try {
                            // A fresh header replaces whatever an earlier attempt left. This
                            // attempt therefore sends its own header and MsgId, and the MobileNo
                            // check below reads that header.
                            fragment.upiPayload = JSONObject()
                            fragment.upiPayload = AppUtils2.buildRequestHeader(fragment.activity)

                            var mobile: String? = ""
                            // A header without a non-empty MobileNo blocks submission and shows a
                            // retry-later message.
                            if (fragment.upiPayload!!.has("MobileNo")) {
                                mobile = fragment.upiPayload!!.getString("MobileNo")
                            }
                            if (!mobile.isNullOrEmpty()) {
                                // This path is reached only for a Payer, so submitMandate puts the
                                // encrypted PIN into the body's Pin field.
                                fragment.submitMandate(encryptedPin)
                            } else {
                                val snackbarActivity = fragment.activity
                                fragment.activity!!.window.decorView.rootView
                                AppUtils2.showSnackbar(snackbarActivity, fragment.getString(R.string.tryaftersometime))
                            }
                        } catch (e: Exception) {
                            // A failure here is only logged, and by then the PIN dialog has
                            // already closed.
                            AppUtils2.logError(e)
                        }
                    } else {
                        val snackbarActivity = fragment.activity
                        fragment.activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(snackbarActivity, fragment.getString(R.string.internetnotavailable))
                    }
                    // Returning here leaves the error line untouched after a valid PIN.
                    return
                } else {
                    upipinError.visibility = View.VISIBLE
                    message = fragment.getString(R.string.allzeroserrormsg)
                }
            } else {
                upipinError.visibility = View.VISIBLE
                // For example, with pinLength "6" the message ends in "6".
                message = fragment.getString(R.string.validpinlengtherror) + Integer.parseInt(fragment.pinLength!!)
            }
            // The dialog stays open with the error shown, so the user can correct the PIN and
            // submit again.
            upipinError.text = message
        }
    }
}
