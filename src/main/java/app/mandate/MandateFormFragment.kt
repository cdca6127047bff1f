/*
 * Loads an existing UPI mandate from the fragment arguments into a form that is mostly read-only,
 * lets the user change the amount and the end date, and hands the edited mandate to
 * MandateConfirmFragment. onCreateView binds, styles and fills the views, then posts a TaskRunner.
 * Payer accounts come from ResponseParser's cache or from a ViewRegAccnts request, and
 * populateAccounts matches the mandate's payer account against them to fix account number, bank,
 * flow type and PIN length. startPinFlow reads that shared state to collect a PIN, in an in-app
 * dialog for ONUS accounts or through NPCICommonLibrary, and sendBalanceInquiry turns the result
 * into a BalanceInq request. Static companion functions are the entry points that listeners and
 * callbacks call with the fragment.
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
import android.text.InputFilter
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
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.vellanix.controller.LoginPage
import com.vellanix.controller.MainActivity
import com.vellanix.ippbpsp.R
import com.vellanix.utility.PinEntryEdittext
import com.vellanix.utility.UnderlineTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elnenor.library.CLRequestParams
import com.elnenor.library.CLResponseParams
import com.elnenor.library.NPCICommonLibrary

import app.billpay2.TaskRunner
import app.model.OrderSummary
import app.login.DateSetRouter
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import app.parse.ResponseParser

import kotlin.jvm.internal.Ref

import java.text.DateFormat
import java.text.SimpleDateFormat

import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver

/**
 * Fragment for updating an existing UPI mandate.
 */
class MandateFormFragment : Fragment() {

    /**
     * Amount as typed, with ".00" appended when it has no decimal point; validateAndUpdate sets it
     * and compares it with originalAmount to detect a change. It is lateinit, so it must not be
     * read before the first submit.
     */
    lateinit var amountVal: String

    /**
     * View references bound once in onCreateView; all are lateinit, so any use before onCreateView
     * has run throws.
     */
    private lateinit var commonHeaderView: View
    private lateinit var backIcon: AppCompatImageView
    private lateinit var pageTitle: TextView
    private lateinit var viraddInput: AutoCompleteTextView
    private lateinit var verifyUpiId: TextView
    private lateinit var mandateNameLayout: TextInputLayout
    private lateinit var mandateNameInput: TextInputEditText
    private lateinit var upiIdError: TextView
    private lateinit var mandateNameError: TextView
    private lateinit var endDateInput: TextInputEditText
    private lateinit var dateError: TextView
    private lateinit var frequencyLabel: TextView
    private lateinit var frequencySpinner: Spinner
    private lateinit var amountLayout: TextInputLayout
    private lateinit var amountInput: TextInputEditText
    private lateinit var amountError: TextView
    private lateinit var remarksLayout: TextInputLayout
    private lateinit var remarksInput: TextInputEditText
    private lateinit var remarksError: TextView
    private lateinit var submitButton: Button
    private lateinit var mandateParent: RelativeLayout

    /**
     * Views of the debit-account row; the account number, bank name and balance label in it are
     * filled by populateAccounts.
     */
    private lateinit var debitAccLayout: View
    private lateinit var accLayout: View
    private lateinit var accNumText: TextView
    private lateinit var bankNameText: TextView
    private lateinit var pinStatusText: TextView
    private lateinit var moreIcon: AppCompatImageView
    private lateinit var primaryIndicator: AppCompatImageView

    private lateinit var optionsLayout: LinearLayout
    private lateinit var fixedRadio: RadioButton
    private lateinit var maxRadio: RadioButton
    private lateinit var dayOfPaymentText: TextView
    private lateinit var frequencyValueText: TextView
    private lateinit var divider1: View
    private lateinit var divider2: View
    private lateinit var balanceCheck: UnderlineTextView

    private lateinit var debitAccText: TextView
    private lateinit var startDateInput: TextInputEditText
    private lateinit var payeeNameText: TextView
    private lateinit var shareToPayeeCheck: CheckBox
    /**
     * Progress dialog created lazily by showProgress on first use and reused after that; null
     * until the first network request.
     */
    private var progressDialog: WaitDialog? = null
    /**
     * Device info from AppUtils2.buildDeviceInfo, replaced on each requestBalance call and merged
     * into the balance request before pinParams.
     */
    private var payerParams: JSONObject? = JSONObject()
    /**
     * PIN credential fields for the balance request; sendBalanceInquiry replaces this object
     * before each requestBalance call, which copies its keys into the request.
     */
    private var pinParams = JSONObject()
    /**
     * Date-picker callback bound to this fragment; showDatePicker hands it to MandateDatePicker so
     * a chosen date comes back through onDateSet.
     */
    private val dateSetListener = DateSetRouter(this, 1)

    /**
     * Payer account number chosen by populateAccounts; startPinFlow needs it to be non-null, and
     * it is sent as "payerAcc" to the confirm screen.
     */
    private var accountNo: String? = null
    private var startDate: String? = null
    private var endDate: String? = null
    private var frequencyPattern: String? = null
    private var frequencyType: String? = null
    private var frequencyValue: String? = null
    private var remarks: String? = null
    private var amount: String? = null
    /**
     * Amount from the arguments, kept unchanged so validateAndUpdate can tell whether the user
     * edited the amount.
     */
    private var originalAmount: String? = null
    private var bankName: String? = null
    private var orgTxnId: String? = null
    private var payerName: String? = null
    private var payerAccountHolder: String? = null
    private var payeeVpa: String? = null
    private var mandateName: String? = null
    /**
     * Parallel lists filled by populateAccounts: index i in each list describes account i of the
     * account response, and the index found for payerAccNum reads all of them. Note that
     * accountTypes gets getHolderName(), accountDescriptions gets getFlowType() and onOffFlags
     * gets getAccountType().
     */
    private var accountIds = ArrayList<String>()
    private var accountVpas = ArrayList<String>()
    private var accountNames = ArrayList<String>()
    private var bankNames = ArrayList<String>()
    private var accountLabels = ArrayList<String?>()
    private var accountDescriptions = ArrayList<String>()
    private var accountTypes = ArrayList<String>()
    private var onOffFlags = ArrayList<String>()
    private var pinLengths = ArrayList<String>()
    private var pinStatuses = ArrayList<String>()
    /**
     * One entry per account: the list of credential maps for that account, or null when the
     * account reported no credentials.
     */
    private var credentialLists = ArrayList<ArrayList<HashMap<String, String>>?>()
    /**
     * Scratch list for one account's credential maps; populateAccounts assigns a new list for each
     * account before adding it to credentialLists, so entries are not shared.
     */
    private var credentialMaps = ArrayList<HashMap<String, String>>()
    private var accountStatuses = ArrayList<String>()
    private var payeeAccNum: String? = null
    /**
     * Request header from AppUtils2.buildRequestHeader; its "MsgId" is the transaction id and the
     * value passed to encryption, and its "operationName" is overwritten for each request. Both
     * network requests dereference it with !!, so it has to be built first.
     */
    private var storeHeaderData: JSONObject? = null
    private var onOffFlow: String? = null
    private var accountVpa: String? = null
    private var pinAvailable: String? = null
    private var pinLength: String? = null
    private var initiatedAs: String? = null
    private var amountRule: String? = null

    private var payerAccNum: String? = null
    private var accStatus: String? = null
    private var payerVpaParam: String? = null
    private var beneficiaryName: String? = null
    private var endDateParam: String? = null
    private var startDateParam: String? = null
    private var frequencyParam: String? = null
    private var shareToPayee: String? = null

    /**
     * End date as first shown in dd/MM/yyyy; compared with the field text on submit to detect a
     * change.
     */
    private var originalEndDate: String? = null
    private var umn: String? = null
    private var mbeba: String? = null
    private var pinLengthParam: String? = null

    /**
     * Spinner items; their order gives the index used by setSelection, and validateAndUpdate keys
     * its minimum-span rules on these exact strings.
     */
    private var frequencyOptions = arrayOf("ONE TIME", "DAILY", "WEEKLY", "FORTNIGHTLY", "MONTHLY", "BIMONTHLY", "QUARTERLY",
            "HALFYEARLY", "YEARLY")

    /**
     * Result of the last validation pass; validateAndUpdate resets it to true and each failing
     * check sets it to false, so several errors can be shown at once.
     */
    private var formValid = true

    /**
     * Request handed to NPCICommonLibrary.callGetCredential; startPinFlow overwrites its fields
     * before each call.
     */
    private var requestParams = CLRequestParams()
    val npciLibrary = NPCICommonLibrary()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Records the time of this screen as user activity; the companion checks
        // AppUtils2.getSessionTimeout against saved timestamps before each action.
        val rootView = inflater.inflate(R.layout.createmandate, container, false)
        AppUtils2.saveCurrentTimestamp(activity)

        // Header views are looked up inside the included header layout, not the root, so ids
        // shared with other layouts resolve to this header.
        commonHeaderView = rootView.findViewById(R.id.commonheaderview)
        backIcon = commonHeaderView.findViewById(R.id.imageView_backicon)
        pageTitle = commonHeaderView.findViewById(R.id.textView_pagetitle)
        viraddInput = rootView.findViewById(R.id.edittxt_input_viradd)
        verifyUpiId = rootView.findViewById(R.id.verify_upiid)
        mandateNameLayout = rootView.findViewById(R.id.edttxt_manname)
        mandateNameInput = rootView.findViewById(R.id.mandatenameedit)
        upiIdError = rootView.findViewById(R.id.upiiderror)
        mandateNameError = rootView.findViewById(R.id.mandatenameerror)
        endDateInput = rootView.findViewById(R.id.endDateTIET)
        dateError = rootView.findViewById(R.id.dateerror)
        frequencyLabel = rootView.findViewById(R.id.txt_frequency)
        frequencySpinner = rootView.findViewById(R.id.freq_spinner)
        amountLayout = rootView.findViewById(R.id.amount_lay)
        amountInput = rootView.findViewById(R.id.txtinput_amount)
        amountError = rootView.findViewById(R.id.amounterror)
        remarksLayout = rootView.findViewById(R.id.remarks_lay)
        remarksInput = rootView.findViewById(R.id.txtinput_remarks)
        remarksError = rootView.findViewById(R.id.remarkserror)
        debitAccText = rootView.findViewById(R.id.debitacc_text)
        balanceCheck = rootView.findViewById(R.id.balchk)
        submitButton = rootView.findViewById(R.id.submitbtn)
        mandateParent = rootView.findViewById(R.id.mandateparent)
        startDateInput = rootView.findViewById(R.id.startdate)
        payeeNameText = rootView.findViewById(R.id.payeenametext)
        shareToPayeeCheck = rootView.findViewById(R.id.sharetopayee)

        // debitAccText and balanceCheck are looked up a second time inside the debit-account row,
        // and those scoped lookups replace the root-level results above, so both fields refer to
        // the views in this row.
        debitAccLayout = rootView.findViewById(R.id.debitacclay)
        debitAccText = debitAccLayout.findViewById(R.id.debitacc_text)
        accLayout = debitAccLayout.findViewById(R.id.acclay)
        accNumText = accLayout.findViewById(R.id.AccNum)
        bankNameText = accLayout.findViewById(R.id.bankName)
        pinStatusText = accLayout.findViewById(R.id.pinstatus)
        moreIcon = accLayout.findViewById(R.id.moreicon)
        primaryIndicator = accLayout.findViewById(R.id.primary_ind)
        balanceCheck = accLayout.findViewById(R.id.balchk)

        optionsLayout = rootView.findViewById(R.id.optionslay)
        fixedRadio = rootView.findViewById(R.id.fixedCheck)
        maxRadio = rootView.findViewById(R.id.maxCheck)
        dayOfPaymentText = rootView.findViewById(R.id.txt_dayofpayment)
        frequencyValueText = rootView.findViewById(R.id.txt_frequencyValue)
        divider1 = rootView.findViewById(R.id.view2)
        divider2 = rootView.findViewById(R.id.view3)

        // The options block, the more icon and the fixed/max radio buttons are hidden in this
        // form.
        optionsLayout.visibility = View.GONE
        moreIcon.visibility = View.GONE
        fixedRadio.visibility = View.GONE
        maxRadio.visibility = View.GONE

        // Title and fonts: headings and action buttons use the secondary typeface, input and error
        // texts the regular one.
        pageTitle.text = getString(R.string.updatemandate)
        val fontTypes = AppTypefaces(activity)
        pageTitle.typeface = fontTypes.getSecondaryTypeface()
        verifyUpiId.typeface = fontTypes.getSecondaryTypeface()
        viraddInput.typeface = fontTypes.getRegularTypeface()
        mandateNameLayout.typeface = fontTypes.getRegularTypeface()
        mandateNameInput.typeface = fontTypes.getRegularTypeface()
        upiIdError.typeface = fontTypes.getRegularTypeface()
        mandateNameError.typeface = fontTypes.getRegularTypeface()
        endDateInput.typeface = fontTypes.getRegularTypeface()
        dateError.typeface = fontTypes.getRegularTypeface()
        frequencyLabel.typeface = fontTypes.getRegularTypeface()
        amountLayout.typeface = fontTypes.getRegularTypeface()
        amountInput.typeface = fontTypes.getRegularTypeface()
        amountError.typeface = fontTypes.getRegularTypeface()
        remarksLayout.typeface = fontTypes.getRegularTypeface()
        remarksInput.typeface = fontTypes.getRegularTypeface()
        remarksError.typeface = fontTypes.getRegularTypeface()
        debitAccText.typeface = fontTypes.getRegularTypeface()
        startDateInput.typeface = fontTypes.getRegularTypeface()
        balanceCheck.typeface = fontTypes.getSecondaryTypeface()
        submitButton.typeface = fontTypes.getSecondaryTypeface()
        shareToPayeeCheck.typeface = fontTypes.getRegularTypeface()
        bankNameText.typeface = fontTypes.getRegularTypeface()
        accNumText.typeface = fontTypes.getRegularTypeface()
        pinStatusText.typeface = fontTypes.getRegularTypeface()

        // Frequency spinner is filled for display only and disabled; validateAndUpdate still reads
        // its selected item as the frequency pattern.
        val freqArrayAdapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_item, frequencyOptions)
        frequencySpinner.adapter = freqArrayAdapter
        frequencySpinner.isEnabled = false

        // All mandate data comes from the arguments; the !! means the fragment must be created
        // with an arguments Bundle or this throws. Missing keys leave the fields null.
        val mandateData = arguments!!
        umn = mandateData.getString("UMN")
        startDateParam = arguments!!.getString("startDate")
        endDateParam = arguments!!.getString("endDate")
        frequencyParam = arguments!!.getString("frequency")
        beneficiaryName = arguments!!.getString("beneficiaryName")
        payeeVpa = arguments!!.getString("payeeVPA")
        payerVpaParam = arguments!!.getString("payerVPA")
        amount = arguments!!.getString("amount")
        // The same "amount" argument is stored twice: amount can later be replaced by the
        // formatted amount, originalAmount stays as received.
        originalAmount = arguments!!.getString("amount")
        remarks = arguments!!.getString("remarks")
        payerAccNum = arguments!!.getString("payerAccNum")
        shareToPayee = arguments!!.getString("sharetopayee")
        accStatus = arguments!!.getString("AccStatus")
        mbeba = arguments!!.getString("Mbeba")
        bankName = arguments!!.getString("bankName")
        amountRule = arguments!!.getString("mandateRule")
        orgTxnId = arguments!!.getString("orgtxnId")
        pinLengthParam = arguments!!.getString("pinlength")
        mandateName = arguments!!.getString("mandateName")
        initiatedAs = arguments!!.getString("initiatedAs")
        payeeAccNum = arguments!!.getString("payeeAccNum")
        payerName = arguments!!.getString("payerName")
        frequencyType = arguments!!.getString("frequencyType")
        frequencyValue = arguments!!.getString("frequencyValue")

        // The frequency type and value rows are shown with the values from the arguments; the same
        // values go to the confirm screen as recurrenceRuleType and recurrenceRuleValue.
        frequencyValueText.visibility = View.VISIBLE
        dayOfPaymentText.visibility = View.VISIBLE
        divider1.visibility = View.VISIBLE
        divider2.visibility = View.VISIBLE
        dayOfPaymentText.text = getString(R.string.freqtype) + " : " + frequencyType
        frequencyValueText.text = getString(R.string.freqvalue) + frequencyValue

        // Amount input is limited by AppUtils2.AmountInputFilter with the argument 7.
        amountInput.filters = arrayOf<InputFilter>(AppUtils2.AmountInputFilter(7))

        // Fields are pre-filled from the arguments; the payee name row is made visible to show
        // beneficiaryName.
        viraddInput.setText(payeeVpa)
        payeeNameText.visibility = View.VISIBLE
        payeeNameText.text = beneficiaryName
        amountInput.setText(amount)
        remarksInput.setText(remarks)

        // Share-to-payee box: null or empty leaves it unchecked, "Y" in any case checks it, "N"
        // unchecks it, and any other value keeps the layout's default state.
        if (shareToPayee.isNullOrEmpty()) {
            shareToPayeeCheck.isChecked = false
        } else if (shareToPayee?.isNotEmpty() == true && shareToPayee.equals("Y", ignoreCase = true)) {
            shareToPayeeCheck.isChecked = true
        } else if (shareToPayee?.isNotEmpty() == true && shareToPayee.equals("N", ignoreCase = true)) {
            shareToPayeeCheck.isChecked = false
        }

        // Dates arrive as ddMMyyyy and are shown as dd/MM/yyyy, the pattern validateAndUpdate
        // parses them with later.
        startDateInput.setText(AppUtils2.reformatDate("ddMMyyyy", startDateParam, "dd/MM/yyyy"))
        endDateInput.setText(AppUtils2.reformatDate("ddMMyyyy", endDateParam, "dd/MM/yyyy"))

        // Both the working end date and the baseline for change detection start from the displayed
        // text, so an untouched end date compares equal on submit.
        endDate = endDateInput.text.toString()
        originalEndDate = endDateInput.text.toString()

        // "ONETIME" in the arguments is mapped to the spinner item "ONE TIME"; other values are
        // looked up by their exact text in frequencyOptions.
        if (!frequencyParam.isNullOrEmpty()) {
            if (frequencyParam.equals("ONETIME", ignoreCase = true)) {
                frequencySpinner.setSelection(frequencyOptions.indexOf("ONE TIME"))
            } else {
                frequencySpinner.setSelection(frequencyOptions.indexOf(frequencyParam))
            }
        }

        // Only the amount stays editable as text; the end date field changes through the date
        // picker opened by its click listener. The share-to-payee box is not disabled here.
        viraddInput.isEnabled = false
        startDateInput.isEnabled = false
        mandateNameInput.isEnabled = false
        remarksInput.isEnabled = false
        amountInput.isEnabled = true
        moreIcon.visibility = View.GONE
        verifyUpiId.visibility = View.GONE

        // Places the primary-account indicator at the right edge, centred vertically, in the
        // account row.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        primaryIndicator.layoutParams = layoutParams

        // Every clickable view gets a MandateFormClickListener holding this fragment and its own
        // index from 0 to 4.
        mandateParent.setOnClickListener(MandateFormClickListener(this, 0))
        backIcon.setOnClickListener(MandateFormClickListener(this, 1))
        endDateInput.setOnClickListener(MandateFormClickListener(this, 2))
        balanceCheck.setOnClickListener(MandateFormClickListener(this, 3))
        submitButton.setOnClickListener(MandateFormClickListener(this, 4))

        // Handler() with no arguments uses this thread's looper, so TaskRunner runs on a later
        // pass of that looper, after this method has returned the view.
        Handler().post(TaskRunner(this, 4))

        return rootView
    }

    /**
     * Updates the form to show payer accounts and selects the mandate data account.
     */
    fun populateAccounts(accountList: ArrayList<OrderSummary>) {
        // credentialVectors is indexed in step with accountList. Entry i must hold at least
        // getCredCount() OrderSummary items for account i, or the cast or the index fails.
        val credentialArrays = ResponseParser.credentialVectors
        // First pass: copies each account's fields into the parallel lists, turning each
        // credential entry into a map with the keys dLength, dType, subType and type.
        for (i in 0 until accountList.size) {
            // The cast and the index expect credentialVectors to have an entry for every account
            // position.
            val credentials = credentialArrays!![i] as ArrayList<*>
            val credentialCount = accountList[i].getCredCount()
            // An account with zero credentials gets a null entry, which the matching step below
            // treats as "use the account's own PIN length".
            if (credentialCount != 0) {
                credentialMaps = ArrayList()
                for (j in 0 until credentialCount) {
                    val credentialMap = HashMap<String, String>()
                    credentialMap["dLength"] = (credentials[j] as OrderSummary).getDlength_cred()
                    credentialMap["dType"] = (credentials[j] as OrderSummary).getdType_cred()
                    credentialMap["subType"] = (credentials[j] as OrderSummary).getdSubType_cred()
                    credentialMap["type"] = (credentials[j] as OrderSummary).getType_cred()
                    credentialMaps.add(credentialMap)
                }
                credentialLists.add(credentialMaps)
            } else {
                credentialLists.add(null)
            }
            accountIds.add(accountList[i].getAccountNumber())
            accountVpas.add(accountList[i].getVpa())
            accountNames.add(accountList[i].getAccountName())
            bankNames.add(accountList[i].getBankName())
            // accountLabels receives null for every account, keeping it the same length as the
            // other lists.
            accountLabels.add(null)
            accountTypes.add(accountList[i].getHolderName())
            accountDescriptions.add(accountList[i].getFlowType())
            onOffFlags.add(accountList[i].getAccountType())
            pinLengths.add(accountList[i].getPinLength())
            pinStatuses.add(accountList[i].getPinStatus())
            accountStatuses.add(accountList[i].getAccountStatus())
        }

        // Without a payer account number in the arguments there is nothing to match, so an error
        // dialog is shown and no account is selected.
        if (payerAccNum.isNullOrEmpty()) {
            AppUtils2.showErrorDialog(activity, getString(R.string.accdefaulterror))
        } else {
            // Second pass: finds the account whose number equals payerAccNum and copies its bank,
            // holder, flow type, VPA and PIN status into the fields that startPinFlow and the
            // confirm bundle read.
            for (i in 0 until accountIds.size) {
                if (payerAccNum.equals(accountIds[i])) {
                    accountNo = accountIds[i]
                    bankName = bankNames[i]
                    val accountType = onOffFlags[i]
                    payerAccountHolder = accountTypes[i]
                    onOffFlow = accountDescriptions[i]
                    accountVpa = accountVpas[i]
                    pinAvailable = pinStatuses[i]
                    // PIN length comes from the credential whose subType is "MPIN"; e.g. subTypes
                    // ["OTP","MPIN"] with dLengths ["6","4"] gives pinLength "4". With no
                    // credential list, the account's own pin length is used.
                    if (credentialLists[i] != null) {
                        val dLengths = ArrayList<String>()
                        val subTypes = ArrayList<String>()
                        val credentialList = credentialLists[i]
                        if (credentialList != null) {
                            for (innerMap in credentialList) {
                                for ((key, value) in innerMap) {
                                    if (key.equals("subType", ignoreCase = true)) {
                                        subTypes.add(value)
                                    }
                                    if (key.equals("dLength", ignoreCase = true)) {
                                        dLengths.add(value)
                                    }
                                }
                            }
                            // If no credential has the MPIN subtype, pinLength keeps its previous
                            // value.
                            if (subTypes.contains("MPIN")) {
                                pinLength = dLengths[subTypes.indexOf("MPIN")]
                            }
                        }
                    } else {
                        pinLength = pinLengths[i]
                    }
                    // Account number is shown masked by AppUtils2.maskAllButLastFour; the bank
                    // name row is hidden when the name is null or empty.
                    accNumText.text = AppUtils2.maskAllButLastFour(payerAccNum)
                    val bankNameIsEmpty = bankName.isNullOrEmpty()
                    if (bankNameIsEmpty) {
                        bankNameText.visibility = View.GONE
                    } else {
                        bankNameText.visibility = View.VISIBLE
                        bankNameText.text = bankName
                    }
                    // The balance label stays hidden in this form after an account is matched.
                    balanceCheck.visibility = View.GONE
                }
            }
            // The mandate's account is not among the registered accounts: use the mandate data itself
            if (accountNo.isNullOrEmpty()) {
                // Fallback when no registered account matched: every field comes from the mandate
                // arguments, with AccStatus as the flow type, Mbeba as the PIN availability and
                // pinlength as the PIN length.
                accountNo = payerAccNum
                payerAccountHolder = payerName
                onOffFlow = accStatus
                pinAvailable = mbeba
                pinLength = pinLengthParam
                accNumText.text = AppUtils2.maskAllButLastFour(payerAccNum)
                val bankNameIsEmpty = bankName.isNullOrEmpty()
                if (bankNameIsEmpty) {
                    bankNameText.visibility = View.GONE
                } else {
                    bankNameText.visibility = View.VISIBLE
                    bankNameText.text = bankName
                }
                balanceCheck.visibility = View.GONE
            }
        }
    }

    /**
     * Collects the user's PIN for the selected account, with guards checked in order: an account
     * is needed, PIN status must be "Y", a PIN length must be known and greater than 3. Each
     * failed guard shows its own message and returns, so at most one message appears. Passing all
     * guards opens either the in-app PIN dialog or the library's credential screen.
     */
    private fun startPinFlow() {
        // accountNo is set by populateAccounts; before accounts are loaded it is null and the user
        // sees couldnotgetacc.
        if (accountNo != null) {
            if (!pinAvailable.isNullOrEmpty() && pinAvailable.equals("Y", ignoreCase = true)) {
                if (!pinLength.isNullOrEmpty()) {
                    // toInt() throws on a non-numeric length; runPinFlow wraps this call and only
                    // logs such an exception.
                    if (pinLength!!.toInt() > 3) {
                        // On-us accounts enter the PIN in an in-app dialog, others use the NPCI library
                        if (onOffFlow.equals("ONUS", ignoreCase = true)) {
                            val context = activity
                            try {
                                // The dialog is built by hand: no title, transparent background,
                                // keyboard shown on open, and FLAG_SECURE so the window content is
                                // excluded from screenshots and non-secure displays.
                                val dialog = Dialog(context!!)
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                                dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                                dialog.setContentView(R.layout.onus_pinentry_dialog)

                                val onPinEntryTitle = dialog.findViewById<View>(R.id.heading) as TextView
                                val fontTypes = AppTypefaces(context)
                                onPinEntryTitle.typeface = fontTypes.getRegularTypeface()
                                // Not cancelable, so the dialog closes only through its submit or
                                // cancel buttons.
                                dialog.setCancelable(false)

                                val pinEntryEditText = dialog.findViewById<View>(R.id.edittxt_input_pin) as PinEntryEdittext
                                val enterPinText = dialog.findViewById<View>(R.id.enterpin_text) as TextView
                                val pinErrorText = dialog.findViewById<View>(R.id.upipin_error) as TextView
                                pinErrorText.visibility = View.GONE
                                val bankNameText = dialog.findViewById<View>(R.id.bankName) as TextView
                                val accNumText = dialog.findViewById<View>(R.id.AccNum) as TextView
                                pinEntryEditText.typeface = fontTypes.getRegularTypeface()
                                enterPinText.typeface = fontTypes.getBoldTypeface()
                                pinErrorText.typeface = fontTypes.getRegularTypeface()
                                dialog.findViewById<LinearLayout>(R.id.acc_details).visibility = View.VISIBLE
                                bankNameText.text = bankName
                                accNumText.text = AppUtils2.maskAllButLastFour(accountNo)
                                // Only "4" and "6" set a maximum length on the PIN box; any other
                                // length keeps the widget's default.
                                if (pinLength.equals("4", ignoreCase = true)) {
                                    pinEntryEditText.setMaxLength(4)
                                } else if (pinLength != null && pinLength.equals("6", ignoreCase = true)) {
                                    pinEntryEditText.setMaxLength(6)
                                }
                                val submitButton = dialog.findViewById<View>(R.id.submit_btn) as Button
                                submitButton.typeface = fontTypes.getRegularTypeface()
                                pinEntryEditText.requestFocus()
                                // The dialog is wrapped in a Ref.ObjectRef so the submit and
                                // cancel listeners can reach it; handlePinSubmit reads it back
                                // from element.
                                val dialogRef = Ref.ObjectRef<Dialog>()
                                dialogRef.element = dialog
                                submitButton.setOnClickListener(MandatePinSubmitClickListener(context, pinErrorText, this, pinEntryEditText, dialogRef, 0))
                                val cancelButton = dialog.findViewById<View>(R.id.cancel_btn) as Button
                                cancelButton.typeface = fontTypes.getRegularTypeface()
                                cancelButton.setOnClickListener(DialogDismissClickListener(dialogRef, context, 0))
                                dialog.show()
                                // The ONUS branch returns here, so the library path below runs
                                // only for other flow types; any exception while building the
                                // dialog is logged and shown as a technical error.
                                return
                            } catch (e: Exception) {
                                AppUtils2.logError(e)
                                AppUtils2.showTechErrorDialog(context)
                                return
                            }
                        }
                        // MainActivity.isValidated is set before the library screen is opened.
                        MainActivity.isValidated = true
                        // The library path needs both a credential token and credential keys from
                        // AppUtils2; otherwise the message from getCredentialErrorMessage is
                        // shown.
                        if (AppUtils2.getCredentialToken(activity!!) != null && AppUtils2.getCredentialKeys(activity!!) != null) {
                            // A fresh header is built here, and its MsgId becomes the transaction
                            // id of the credential request and later of the balance request.
                            storeHeaderData = AppUtils2.buildRequestHeader(activity)
                            // Receives the library's result on a Handler created on this thread,
                            // so the callback runs on this thread's looper.
                            val resultReceiver = object : ResultReceiver(Handler()) {
                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                    super.onReceiveResult(resultCode, resultData)
                                    // The result is acted on when resultCode is not 1, or when
                                    // resultData exists and has no "error" key; a result code of 1
                                    // with an "error" entry is ignored.
                                    if (resultCode != 1 || resultData != null && !resultData.containsKey("error")) {
                                        // If MainActivity.isStarted is set, the flag is cleared
                                        // and the user is sent to LoginPage with session "expired"
                                        // instead of checking the balance.
                                        if (MainActivity.isStarted) {
                                            MainActivity.isStarted = false
                                            Toast.makeText(activity, getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show()
                                            val loginIntent = Intent(activity, LoginPage::class.java)
                                            loginIntent.putExtra("session", "expired")
                                            startActivity(loginIntent)
                                        } else {
                                            // parseResult turns the library's Bundle into
                                            // CLResponseParams, which sendBalanceInquiry uses for
                                            // the encrypted PIN and key fields.
                                            val responseParams = npciLibrary.parseResult(resultData!!, activity)
                                            sendBalanceInquiry(responseParams)
                                        }
                                    }
                                }
                            }
                            // CLRemoteResultReceiver wraps the local receiver so the library can
                            // deliver its result to it.
                            val remoteResultReceiver = CLRemoteResultReceiver(resultReceiver)
                            // Input type "M" with the PIN length, plus account and bank, configure
                            // the credential request; pinLength is non-null here after the guards
                            // above.
                            requestParams.setTxnID(storeHeaderData!!.getString("MsgId"))
                            requestParams.setClInputType("M")
                            requestParams.setClInputLength(pinLength)
                            requestParams.setAccountNo(accountNo)
                            requestParams.setPayerBankName_Library(bankName)
                            // If the library reports that it is not initialised, only a snackbar
                            // is shown and no credential screen opens.
                            if (!NPCICommonLibrary.clInitialized) {
                                AppUtils2.showSnackbar(activity, getString(R.string.libraryinitfailed))
                                return
                            }
                            npciLibrary.callGetCredential(remoteResultReceiver, activity, requestParams)
                            return
                        }
                        AppUtils2.showSnackbar(activity, AppUtils2.getCredentialErrorMessage(activity!!))
                        return
                    }
                    AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetpinlength))
                    return
                }
                // No PIN length: when account number, VPA and holder are all known the user is
                // told to remove the account and add it again, otherwise bank details are reported
                // as missing.
                if (!accountNo.isNullOrEmpty() && !accountVpa.isNullOrEmpty() && !payerAccountHolder.isNullOrEmpty()) {
                    AppUtils2.showAlertDialog(activity, getString(R.string.removeaccandaddusingaddbank))
                    return
                }
                AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetbankaccdetails))
                return
            }
            AppUtils2.showSnackbar(activity, getString(R.string.upipinnotavailable))
        } else {
            AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetacc))
        }
    }

    /**
     * Decides how to handle the accounts response.
     */
    private fun handleAccountsResponse(response: Any?, info: String) {
        // Success needs a non-null response, an operation name of ViewRegAccntsResponse and
        // response code "000"; any other case falls through to one of the error messages.
        if (response != null) {
            // The header is read only after parseAccounts has run on this response; the !! throws
            // if it is still null, and onAccountsResult catches and logs that.
            val accounts = ResponseParser.parseAccounts(response.toString(), info)
            val header = ResponseParser.responseHeader!!
            val operationName = header.getOperationName()
            if (operationName != null && operationName.equals("ViewRegAccntsResponse", ignoreCase = true)) {
                val responseCode = header.getResponseCode()
                val errorMessage = header.getResponseMessage()
                if (responseCode != null) {
                    if (responseCode.equals("000", ignoreCase = true)) {
                        // On success the parsed list goes to populateAccounts to select the
                        // mandate's payer account.
                        populateAccounts(accounts!! as ArrayList<OrderSummary>)
                        return
                    } else if (errorMessage != null && !errorMessage.isEmpty()) {
                        AppUtils2.showSnackbar(activity, errorMessage)
                        return
                    }
                }
            }
        }
        // Reached when the response is null, the operation name does not match, the code is null,
        // or a non-"000" code comes with no message.
        AppUtils2.showSnackbar(activity, AppUtils2.getErrorMessage(activity!!))
    }

    /**
     * Processes the balance response from the server.
     */
    private fun handleBalanceResponse(response: String?, info: String) {
        // Parses the balance reply; the list is used only when the reply is non-null and the first
        // item's operation name is BalanceInqResponse.
        val balanceResponses = ResponseParser.parseBalance(response, info) as ArrayList<app.model.ReportData>?
        if (response != null && balanceResponses != null && balanceResponses[0].getOperationName() != null && balanceResponses[0].getOperationName() == "BalanceInqResponse") {
            // Extra data of the first item is cleared before its entries are read.
            balanceResponses[0].setExtraData(null)
            if (balanceResponses.size > 0) {
                // Each entry is handled on its own: a "000" code with a balance updates the label
                // and skips the snackbar, every other case shows a snackbar. E.g. entries ("000",
                // balance) then ("U30", message) show the balance and then that message.
                for (i in 0 until balanceResponses.size) {
                    val status = balanceResponses[i].getResponseCode()
                    var error = balanceResponses[i].getResponseMessage()
                    if (status != null) {
                        // A "000" code with an empty balance is reported as unabletogetbalance.
                        if (status.equals("000", ignoreCase = true)) {
                            if (balanceResponses[i].getBalance().isNullOrEmpty()) {
                                error = getString(R.string.unabletogetbalance)
                            } else {
                                // Label becomes the balance symbol and amount, with a refresh icon
                                // at its end.
                                balanceCheck.text = getString(R.string.balancesym) + " " + balanceResponses[i].getBalance()
                                balanceCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_refresh_brown_18dp, 0)
                                continue
                            }
                        }
                    } else {
                        // A null response code uses the generic error message from AppUtils2.
                        error = AppUtils2.getErrorMessage(activity!!)
                    }
                    AppUtils2.showSnackbar(activity, error)
                }
            }
        } else {
            AppUtils2.showSnackbar(activity, AppUtils2.getErrorMessage(activity!!))
        }
    }

    /**
     * Requests the list of accounts registered for this user.
     */
    private fun requestRegisteredAccounts() {
        // storeHeaderData must already exist; loadAccounts builds it just before calling this. Its
        // operation name is set to ViewRegAccnts for this request.
        storeHeaderData!!.put("operationName", "ViewRegAccnts")
        // Request layout: device info with the header under "UPI" is encrypted into MetaData, and
        // MetaData, MetaInfo, DeviceType and operationName form the object sent as "req".
        val metaInfo = AppUtils2.buildDeviceInfo(activity)
        metaInfo.put("UPI", storeHeaderData)
        val header = JSONObject()
        val request = JSONObject()
        val msgId = storeHeaderData!!.getString("MsgId")
        // The same MsgId is passed to encryptData, to buildMetaInfo and to the response handler.
        val metaData = CryptoUtil.encryptData(metaInfo.toString(), msgId)
        val encryptedInfo = CryptoUtil.buildMetaInfo(activity, msgId)
        header.put("MetaData", metaData)
        header.put("MetaInfo", encryptedInfo)
        header.put("DeviceType", "Android")
        header.put("operationName", "ViewRegAccnts")
        request.put("req", header)
        // The progress dialog shown here is dismissed in onAccountsResult.
        showProgress()
        val responseHandler = ApiResponseHandler(this, msgId, 0)
        val errorListener = ApiErrorListener(this, 0)
        // Queued through the shared RequestQueueManager; the reply goes to ApiResponseHandler and
        // failures to ApiErrorListener, both created with this fragment, the id 0 and, for the
        // handler, this MsgId.
        val serviceRequest = UpiServiceRequestA(request, responseHandler, errorListener)
        RequestQueueManager.getInstance(activity).addToRequestQueue(serviceRequest)
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it with no request in flight
     * does nothing.
     */
    fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * On the first call this only creates the dialog through WaitDialog.create; later calls show
     * the existing dialog again if it is hidden.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = WaitDialog.create(activity)
        } else if (!progressDialog!!.isShowing()) {
            progressDialog!!.show()
        }
    }

    /**
     * Builds and queues the BalanceInq request; needs storeHeaderData, and pinParams as filled by
     * sendBalanceInquiry.
     */
    private fun requestBalance() {
        val header_Balance = JSONObject()
        val request = JSONObject()
        // Device info is rebuilt on each call so the request reflects the current device state.
        payerParams = AppUtils2.buildDeviceInfo(activity)
        try {
            storeHeaderData!!.put("operationName", "BalanceInq")
            // Device-info keys are copied first and pinParams keys second into one flat object;
            // JSONObject.put replaces existing keys, so a PIN field wins over a device field of
            // the same name.
            val jsonObjects = arrayOf(payerParams!!, pinParams)
            for (i in jsonObjects.indices) {
                val colJsonObject = jsonObjects[i]
                val keys = colJsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    request.put(key, colJsonObject[key])
                }
            }
            // The header goes in under "UPI" with operationName BalanceInq; the whole {"req": ...}
            // object is then encrypted with the MsgId.
            request.put("UPI", storeHeaderData)
            header_Balance.put("req", request)
            val balanceReq = JSONObject()
            val header = JSONObject()
            val msgId = storeHeaderData!!.getString("MsgId")
            val metaData = CryptoUtil.encryptData(header_Balance.toString(), msgId)
            val encryptedInfo = CryptoUtil.buildMetaInfo(activity, msgId)
            balanceReq.put("MetaData", metaData)
            balanceReq.put("MetaInfo", encryptedInfo)
            balanceReq.put("DeviceType", "Android")
            balanceReq.put("operationName", "BalanceInq")
            // The encrypted payload travels in an outer object under "req", matching the shape of
            // the accounts request.
            header.put("req", balanceReq)
            showProgress()
            // Reply and error callbacks get id 1; the reply is passed on with this MsgId.
            val responseHandler = ApiResponseHandler(this, msgId, 1)
            val errorListener = ApiErrorListener(this, 1)
            val serviceRequest = UpiServiceRequestB(header, responseHandler, errorListener)
            RequestQueueManager.getInstance(activity).addToRequestQueue(serviceRequest)
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * Builds the PIN credential data and requests the account balance.
     */
    private fun sendBalanceInquiry(params: CLResponseParams?) {
        // Turns the credential result into pinParams and, when a network connection exists, sends
        // the balance request.
        try {
            // A new object each time, so fields from an earlier attempt are not carried over.
            pinParams = JSONObject()
            pinParams.put("AccNumber", accountNo)
            // params!! throws when the result is null; the catch below logs that and shows a
            // technical error dialog.
            pinParams.put("Pin", params!!.getEncryptedPIN())
            pinParams.put("data_ki", params.getKeyIndex())
            pinParams.put("data_code", params.getKeyCode())
            pinParams.put("Cred_Type", "PIN")
            pinParams.put("payer_code", "0000")
            pinParams.put("AddrType", "ACCOUNT")
            pinParams.put("Type", "BalInq")
            // Without a network connection only a snackbar is shown and pinParams waits for the
            // next attempt.
            if (AppUtils2.isNetworkConnected(activity!!)) {
                requestBalance()
            } else {
                AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable))
            }
        } catch (e: Exception) {
            AppUtils2.logError(e)
            AppUtils2.showTechErrorDialog(activity)
        }
    }

    /**
     * Static entry points that take the fragment explicitly; listeners, task runners and the
     * date-picker router call these instead of the private members.
     */
    companion object {
        /**
         * Reacts to taps on the update button.
         */
        @JvmStatic
        fun onSubmitClicked(f: MandateFormFragment) {
            // All checking and navigation happen in validateAndUpdate.
            validateAndUpdate(f)
        }

        /**
         * Starts the PIN flow if the session is still active, refreshing the activity timestamp
         * first; exceptions from startPinFlow, such as a non-numeric PIN length, are logged only.
         */
        @JvmStatic
        fun runPinFlow(f: MandateFormFragment) {
            if (AppUtils2.getSessionTimeout(f.activity)) {
                AppUtils2.showSessionTimeoutDialog(f.activity, f.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(f.activity)
                try {
                    f.startPinFlow()
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        }

        /**
         * Handles the balance reply: the progress dialog is dismissed first, then the reply is
         * parsed; parsing exceptions are logged only.
         */
        @JvmStatic
        fun onBalanceResult(f: MandateFormFragment, requestId: String, wrapper: JSONObject) {
            try {
                // The JSON wrapper is passed as text because handleBalanceResponse parses a
                // String.
                f.dismissProgress()
                f.handleBalanceResponse(wrapper.toString(), requestId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Receives the picked date, formats it with AppUtils2.formatDate and stores it both in the
         * field and in endDate.
         */
        @JvmStatic
        fun onDateSet(f: MandateFormFragment, year: Int, rawMonth: Int, day: Int) {
            // rawMonth is passed through to formatDate without adjustment.
            val chosenDate = AppUtils2.formatDate(year, rawMonth, day)
            f.endDateInput.setText(chosenDate)
            // Storing endDate here makes the next showDatePicker open on this date;
            // validateAndUpdate compares the field text with originalEndDate.
            f.endDate = chosenDate
        }

        /**
         * Handles the accounts reply: the progress dialog is dismissed before parsing, so it
         * closes even when parsing throws.
         */
        @JvmStatic
        fun onAccountsResult(f: MandateFormFragment, requestId: String, wrapper: JSONObject?) {
            f.dismissProgress()
            try {
                f.handleAccountsResponse(wrapper, requestId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Opens the end-date picker if the session is still active, seeded with the current
         * endDate when one is set.
         */
        @JvmStatic
        fun showDatePicker(f: MandateFormFragment) {
            if (AppUtils2.getSessionTimeout(f.activity)) {
                AppUtils2.showSessionTimeoutDialog(f.activity, f.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(f.activity)
                // The picker reports back through dateSetListener, which leads to onDateSet.
                val picker = MandateDatePicker()
                val endDate = f.endDate
                if (endDate != null) {
                    picker.setSelectedDate(endDate)
                }
                picker.setDateSetListener(f.dateSetListener)
                // Shown with the fragment's own fragmentManager under the tag "Date Picker"; the
                // !! throws if the fragment is not attached.
                picker.show(f.fragmentManager!!, "Date Picker")
            }
        }

        /**
         * Fills the account section: a network connection is needed in both cases, then the cached
         * account list is used if present, otherwise the accounts request is sent.
         */
        @JvmStatic
        fun loadAccounts(f: MandateFormFragment) {
            if (AppUtils2.isNetworkConnected(f.activity!!)) {
                try {
                    // A cached list avoids a request and goes straight to populateAccounts.
                    val cachedAccounts = ResponseParser.cachedAccounts
                    if (cachedAccounts != null) {
                        f.populateAccounts(cachedAccounts as ArrayList<OrderSummary>)
                    } else {
                        // The first assignment is replaced at once by the built header, which
                        // requestRegisteredAccounts needs.
                        f.storeHeaderData = JSONObject()
                        f.storeHeaderData = AppUtils2.buildRequestHeader(f.activity)
                        // The accounts request is sent only when the header has a non-empty
                        // MobileNo; otherwise the user sees mobnummissing.
                        if (f.storeHeaderData!!.has("MobileNo") && f.storeHeaderData!!.getString("MobileNo") != null && !f.storeHeaderData!!.getString("MobileNo").isEmpty()) {
                            f.requestRegisteredAccounts()
                        } else {
                            AppUtils2.showSnackbar(f.activity, f.getString(R.string.mobnummissing))
                        }
                    }
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            } else {
                AppUtils2.showSnackbar(f.activity, f.getString(R.string.internetnotavailable))
            }
        }

        /**
         * Checks the PIN typed in the ONUS dialog and, if it passes, starts the balance inquiry.
         * Session expiry is checked against the dialog context and then again against the
         * fragment's activity.
         */
        @JvmStatic
        fun handlePinSubmit(context: Context, errorText: TextView, f: MandateFormFragment, pinInput: PinEntryEdittext, dialogRef: Ref.ObjectRef<Dialog>) {
            val dialog = dialogRef.element
            if (AppUtils2.getSessionTimeout(context)) {
                AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(context)
                errorText.visibility = View.GONE
                if (!AppUtils2.getSessionTimeout(f.activity)) {
                    AppUtils2.saveCurrentTimestamp(f.activity)
                    val rawPin = pinInput.text.toString()
                    // Leading and trailing characters up to and including space are trimmed before
                    // the checks.
                    val trimmedPin = rawPin.trim { it <= ' ' }
                    // Checks run in order, each with its own message: length equal to pinLength,
                    // digits only, value greater than zero. With pinLength "4": "12a4" fails the
                    // digit check, "0000" fails as all zeros, "123" fails on length.
                    if (trimmedPin.length == f.pinLength!!.toInt()) {
                        if (trimmedPin.matches("\\d+".toRegex())) {
                            // toInt() is used for the zero check, so any PIN whose digits are all
                            // zero is rejected.
                            if (trimmedPin.toInt() > 0) {
                                if (AppUtils2.isNetworkConnected(f.activity!!)) {
                                    // A modulus from AppUtils2.getModulus is needed to produce the
                                    // PIN value; without it the dialog closes and an error dialog
                                    // appears.
                                    val keyModulus = AppUtils2.getModulus(f.activity!!)
                                    if (keyModulus != null) {
                                        val requestParams = CLResponseParams()
                                        // The value returned by decodeValue for the PIN and
                                        // modulus is stored as the encrypted PIN, the field
                                        // sendBalanceInquiry reads.
                                        requestParams.setEncryptedPIN(AppUtils2.decodeValue(trimmedPin, keyModulus))
                                        // The dialog is cancelled before the request so it is gone
                                        // before the progress dialog appears.
                                        dialog.cancel()
                                        // A new header gives the balance request a new MsgId.
                                        f.storeHeaderData = JSONObject()
                                        f.storeHeaderData = AppUtils2.buildRequestHeader(f.activity)
                                        f.sendBalanceInquiry(requestParams)
                                    } else {
                                        dialog.cancel()
                                        AppUtils2.showErrorDialog(f.activity, f.getString(R.string.couldnotgetmodulus))
                                    }
                                } else {
                                    AppUtils2.showSnackbar(f.activity, f.getString(R.string.internetnotavailable))
                                }
                            } else {
                                errorText.visibility = View.VISIBLE
                                errorText.text = f.getString(R.string.allzeroserrormsg)
                            }
                        } else {
                            errorText.visibility = View.VISIBLE
                            errorText.text = f.getString(R.string.pls_enter_numeric_upi_pin)
                        }
                    } else {
                        errorText.visibility = View.VISIBLE
                        errorText.text = f.getString(R.string.noupipinerror)
                    }
                } else {
                    AppUtils2.showSessionTimeoutDialog(f.activity, f.getString(R.string.sessiontimeout))
                }
            }
        }

        /**
         * Checks the user's inputs and continues to confirmation if everything is fine.
         */
        private fun validateAndUpdate(f: MandateFormFragment) {
            // Every submit starts with a session check; an expired session shows the timeout
            // dialog and nothing else runs.
            val isSessionExpired = AppUtils2.getSessionTimeout(f.activity)
            if (isSessionExpired) {
                AppUtils2.showSessionTimeoutDialog(f.activity, f.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(f.activity)
                // Adds ".00" when there is no decimal point, e.g. "250" becomes "250.00" and
                // "250.5" stays as typed, so an unchanged whole amount matches an originalAmount
                // of "250.00".
                val formattedAmount = if (f.amountInput.text.toString().contains(".")) f.amountInput.text.toString() else f.amountInput.text.toString() + ".00"
                f.amountVal = formattedAmount
                // Validation runs only when the end date or the amount differs from the values
                // loaded at start; otherwise the no_changes snackbar is shown. The share-to-payee
                // box is not part of this comparison.
                if (!f.originalEndDate.equals(f.endDateInput.text.toString(), ignoreCase = true) || !f.originalAmount.equals(f.amountVal, ignoreCase = true)) {
                    try {
                        // Resets the flag and hides every error label so only errors from this
                        // pass are shown.
                        f.formValid = true
                        f.upiIdError.visibility = View.GONE
                        f.mandateNameError.visibility = View.GONE
                        f.dateError.visibility = View.GONE
                        f.amountError.visibility = View.GONE
                        f.remarksError.visibility = View.GONE
                        // Reads the current field texts into the fields used below and in the
                        // confirm bundle; frequencyPattern is the spinner's selected text.
                        f.startDate = f.startDateInput.text.toString()
                        f.endDate = f.endDateInput.text.toString()
                        f.remarks = f.remarksInput.text.toString()
                        f.payeeVpa = f.viraddInput.text.toString()
                        f.amount = f.amountInput.text.toString()
                        f.frequencyPattern = f.frequencySpinner.selectedItem.toString()
                        // Payee VPA rules: not empty, only letters, digits, "@", "." and "-", at
                        // least one "@" and no more than one. Checks run in sequence, so the label
                        // shows the message of the last failing check, e.g. "a#b@x@y" ends with
                        // oneatsymbolallowed.
                        if (f.payeeVpa == null || f.payeeVpa!!.isEmpty()) {
                            f.formValid = false
                            f.upiIdError.visibility = View.VISIBLE
                            f.upiIdError.text = f.getString(R.string.novpaerror)
                        } else {
                            for (character in f.payeeVpa!!) {
                                if (!Character.isLetterOrDigit(character) && !character.toString().equals("@", ignoreCase = true) && !character.toString().equals(".", ignoreCase = true) && !character.toString().equals("-", ignoreCase = true)) {
                                    f.formValid = false
                                    f.upiIdError.visibility = View.VISIBLE
                                    f.upiIdError.text = f.getString(R.string.specialcharcheckvpa)
                                }
                            }
                            if (!f.payeeVpa!!.contains("@")) {
                                f.formValid = false
                                f.upiIdError.visibility = View.VISIBLE
                                f.upiIdError.text = f.getString(R.string.validvpaerror)
                            }
                            var atCount = 0
                            for (character in f.payeeVpa!!) {
                                if (character == '@') {
                                    atCount++
                                }
                            }
                            if (atCount > 1) {
                                f.formValid = false
                                f.upiIdError.visibility = View.VISIBLE
                                f.upiIdError.text = f.getString(R.string.oneatsymbolallowed)
                            }
                        }
                        // Non-empty remarks must pass AppUtils2.notContainsAmpersand; empty
                        // remarks get the default text "UPI Mandate".
                        if (f.remarks != null && f.remarks!!.isNotEmpty()) {
                            if (!AppUtils2.notContainsAmpersand(f.remarks)) {
                                f.formValid = false
                                f.remarksError.visibility = View.VISIBLE
                                f.remarksError.text = f.getString(R.string.andsymbolnotallowed)
                            }
                        } else {
                            f.remarks = "UPI Mandate"
                        }
                        // Amount rules: not empty, not just ".", numeric per AppUtils2.isNumeric,
                        // and not zero. A valid amount is replaced by AppUtils2.formatAmount of
                        // its value, so the confirm screen receives the formatted amount.
                        if (f.amount != null && f.amount!!.isNotEmpty()) {
                            if (f.amount.equals(".", ignoreCase = true)) {
                                f.formValid = false
                                f.amountError.visibility = View.VISIBLE
                                f.amountError.text = f.getString(R.string.validamounterror)
                            } else if (!AppUtils2.isNumeric(f.amount)) {
                                f.formValid = false
                                f.amountError.visibility = View.VISIBLE
                                f.amountError.text = f.getString(R.string.amntsplcharscheck)
                            } else {
                                // "0", "0.00" and "00" all parse to 0.0 and are rejected with
                                // validamounterror.
                                if (f.amount!!.toDouble() != 0.0) {
                                    f.amount = AppUtils2.formatAmount(f.amount!!.toDouble())
                                } else {
                                    f.formValid = false
                                    f.amountError.visibility = View.VISIBLE
                                    f.amountError.text = f.getString(R.string.validamounterror)
                                }
                            }
                        } else {
                            f.formValid = false
                            f.amountError.visibility = View.VISIBLE
                            f.amountError.text = f.getString(R.string.validamounterror)
                        }
                        // Checkbox state is turned into "Y" or "N" for the confirm bundle.
                        f.shareToPayee = if (f.shareToPayeeCheck.isChecked) "Y" else "N"
                        // Same pattern as the displayed dates; a parse failure throws and is
                        // caught at the end, which only logs it and does not navigate.
                        val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy")
                        // The four branches cover both empty, only end empty, only start empty,
                        // and both present; only the last compares dates.
                        if (f.startDate.isNullOrEmpty() && f.endDate.isNullOrEmpty()) {
                            f.formValid = false
                            f.dateError.visibility = View.VISIBLE
                            f.dateError.text = f.getString(R.string.startenddatereq)
                        } else if (!f.startDate.isNullOrEmpty() && f.endDate.isNullOrEmpty()) {
                            f.formValid = false
                            f.dateError.visibility = View.VISIBLE
                            f.dateError.text = f.getString(R.string.enddatereq)
                        } else if (f.startDate.isNullOrEmpty() && !f.endDate.isNullOrEmpty()) {
                            f.formValid = false
                            f.dateError.visibility = View.VISIBLE
                            f.dateError.text = f.getString(R.string.startdatereq)
                        } else if (!f.startDate.isNullOrEmpty() && !f.endDate.isNullOrEmpty()) {
                            val startDate = dateFormat.parse(f.startDate!!)
                            val endDate = dateFormat.parse(f.endDate!!)
                            // A start date after the end date fails; equal dates pass this check.
                            if (startDate!!.after(endDate)) {
                                f.formValid = false
                                f.dateError.visibility = View.VISIBLE
                                f.dateError.text = f.getString(R.string.startvsenddate)
                            } else {
                                // Span in days between start and end, checked against the selected
                                // frequency.
                                val daysBetween = AppUtils2.daysBetween(f.startDate, f.endDate)
                                // Minimum spans: WEEKLY 7, FORTNIGHTLY 15, MONTHLY 30, BIMONTHLY
                                // 60, QUARTERLY 90, HALFYEARLY 180, YEARLY 365; ONE TIME and DAILY
                                // allow at most 90. E.g. a span of 20 days with MONTHLY fails
                                // since 20 < 30.
                                when (f.frequencyPattern) {
                                    "WEEKLY" -> if (daysBetween.toInt() < 7) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrorweekly)
                                        }
                                    "YEARLY" -> if (daysBetween.toInt() < 365) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferroryear)
                                        }
                                    "ONE TIME" -> if (daysBetween.toInt() > 90) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrorman)
                                        }
                                    "DAILY" -> if (daysBetween.toInt() > 90) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrorman)
                                        }
                                    "HALFYEARLY" -> if (daysBetween.toInt() < 180) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrorhalf)
                                        }
                                    "FORTNIGHTLY" -> if (daysBetween.toInt() < 15) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrorfortynightly)
                                        }
                                    "BIMONTHLY" -> if (daysBetween.toInt() < 60) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrorbimonthly)
                                        }
                                    "QUARTERLY" -> if (daysBetween.toInt() < 90) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrorquartly)
                                        }
                                    "MONTHLY" -> if (daysBetween.toInt() < 30) {
                                            f.formValid = false
                                            f.dateError.visibility = View.VISIBLE
                                            f.dateError.text = f.getString(R.string.daysdifferrormonthly)
                                        }
                                }
                            }
                        }
                        // An empty frequency, or one equal to the "choose" string in any case,
                        // fails and is reported by snackbar instead of a label.
                        if (f.frequencyPattern == null || f.frequencyPattern!!.isEmpty()) {
                            f.formValid = false
                            AppUtils2.showSnackbar(f.activity, f.getString(R.string.freqreq))
                        } else if (f.frequencyPattern != null && f.frequencyPattern.equals(f.getString(R.string.choose), ignoreCase = true)) {
                            f.formValid = false
                            AppUtils2.showSnackbar(f.activity, f.getString(R.string.freqreq))
                        }
                        // Navigation happens only when every check above passed.
                        if (f.formValid) {
                            // Bundle read by MandateConfirmFragment; className "UpdateMandate",
                            // the UMN and the original transaction id are included with the edited
                            // fields.
                            val mandateInformation = Bundle()
                            mandateInformation.putString("payerAcc", f.accountNo)
                            mandateInformation.putString("payerbankname", f.bankName)
                            mandateInformation.putString("payername", f.payerAccountHolder)
                            mandateInformation.putString("PayerVirAddr", f.payerVpaParam)
                            mandateInformation.putString("PayeeVirAddr", f.payeeVpa)
                            mandateInformation.putString("PayeeName", f.beneficiaryName)
                            mandateInformation.putString("ONOFFFLOW", f.onOffFlow)
                            mandateInformation.putString("SendAmount", f.amount)
                            mandateInformation.putString("RemarksOptional", f.remarks)
                            mandateInformation.putString("PIN_LENGTH", f.pinLength)
                            // initiationMode is always "00" for this form.
                            mandateInformation.putString("initiationMode", "00")
                            mandateInformation.putString("startdate", f.startDate)
                            mandateInformation.putString("enddate", f.endDate)
                            mandateInformation.putString("freqPattern", f.frequencyPattern)
                            // freqValue and freqType are sent empty, while the values from the
                            // arguments go as recurrenceRuleValue and recurrenceRuleType.
                            mandateInformation.putString("freqValue", "")
                            mandateInformation.putString("freqType", "")
                            mandateInformation.putString("sharetoPayee", f.shareToPayee)
                            mandateInformation.putString("amountRule", f.amountRule)
                            mandateInformation.putString("className", "UpdateMandate")
                            mandateInformation.putString("mandatename", f.mandateName)
                            mandateInformation.putString("type", f.initiatedAs)
                            mandateInformation.putString("UMN", f.umn)
                            mandateInformation.putString("org_txnId", f.orgTxnId)
                            mandateInformation.putString("payeeAcc", f.payeeAccNum)
                            mandateInformation.putString("recurrenceRuleValue", f.frequencyValue)
                            mandateInformation.putString("recurrenceRuleType", f.frequencyType)
                            // The confirm screen replaces the content of R.id.container in the
                            // activity's support fragment manager.
                            val confirmFragment = MandateConfirmFragment()
                            confirmFragment.arguments = mandateInformation
                            val fragmentManager = f.activity!!.supportFragmentManager
                            val transaction = fragmentManager.beginTransaction()
                            transaction.setReorderingAllowed(true)
                            transaction.replace(R.id.container, confirmFragment)
                            // Added to the back stack, so Back from the confirm screen returns to
                            // this form.
                            transaction.addToBackStack(null)
                            transaction.commit()
                        }
                    } catch (exception: Exception) {
                        // Exceptions in validation, such as a date that fails to parse, are logged
                        // and the user stays on the form with no message.
                        AppUtils2.logError(exception)
                    }
                } else {
                    // Shown when neither the amount nor the end date changed.
                    AppUtils2.showSnackbar(f.activity, f.getString(R.string.no_changes))
                }
            }
        }
    }
}
