/*
 * Shows a confirmation screen for a money collect request built from the fragment arguments, sends
 * that request when onStatus is called, and hands the server's reply on to PaymentStatusFragment.
 * onCreateView inflates the layout. bindViews fills the views from the arguments and caches the
 * values in fields, and setClickListeners then attaches ActionClickListener instances to four
 * views. onStatus reads the cached fields, builds and encrypts a CollectMoney JSON payload, shows
 * the shared progressDialog and queues an UpiJsonRequest. The companion's onCollectResponse and
 * goBack both dismiss that dialog; onCollectResponse then passes the reply to handleResponse,
 * which records requestDate and txnRefId before navigateToResult copies all fields into the status
 * screen's arguments.
 */
package app.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vellanix.ippbpsp.R
import app.util.AppTypefaces
import app.util.CryptoUtil
import app.util.AppUtils
import app.util.RequestQueueManager
import app.util.AppUtils2
import app.util.WaitDialog
import org.json.JSONObject
import java.util.Objects
import app.parse.ResponseParser
import app.model.ReportData
import app.billpay.ErrorResponseHandler
import app.billpay.MultiScreenResponseDispatcher
import app.collections.Ref

/**
 * Implements AppUtils.StatusListener, so the request is sent from onStatus and not when the view
 * is built. The view fields are lateinit, and any access before bindViews has run throws
 * UninitializedPropertyAccessException.
 */
class CollectConfirmFragment : Fragment(), AppUtils.StatusListener {
    lateinit var parentLayout: RelativeLayout
    lateinit var commonHeaderView: View
    lateinit var backIconView: ImageView
    lateinit var settingsIconView: ImageView
    lateinit var pageTitleView: TextView
    lateinit var amountLabel: TextView
    lateinit var amountValue: TextView
    lateinit var toUpiIdLabel: TextView
    lateinit var toUpiIdValue: TextView
    lateinit var toAccountLabel: TextView
    lateinit var toAccountValue: TextView
    lateinit var fromAccountLabel: TextView
    lateinit var fromAccountValue: TextView
    lateinit var payerNameValue: TextView
    lateinit var remarksValue: TextView
    lateinit var remarksLabel: TextView
    lateinit var expiryDateLabel: TextView
    lateinit var expiryDateValue: TextView
    lateinit var remarksLayout: LinearLayout
    lateinit var confirmButton: Button

    /**
     * These values are copied from the arguments in bindViews. They are reused unchanged by
     * onStatus for the request body and by navigateToResult for the result bundle. The exceptions
     * are amount, which is replaced by its formatted form, and requestDate and txnRefId, which
     * stay null until handleResponse fills them from the reply.
     */
    private var fromAccountNumber: String? = null
    private var payeeAddress: String? = null
    private var payerAddress: String? = null
    private var payerName: String? = null
    private var remarks: String? = null
    private var amount: String? = null
    private var expiryDate: String? = null
    private var nickName: String? = null
    private var requestDate: String? = null
    private var txnRefId: String? = null

    /**
     * Both objects are rebuilt on every onStatus call, so values put into headerData there never
     * carry over to a later call.
     */
    private var headerData: JSONObject? = null
    private var deviceData: JSONObject? = null
    /**
     * Created lazily on the first send and reused afterwards, so onStatus and the companion
     * methods all work on the same dialog.
     */
    private var progressDialog: WaitDialog? = null
    lateinit var typeFace: AppTypefaces
    private var beneFlag: String? = null

    /**
     * All setup runs inside one try block. If inflation fails, null is returned. If a later step
     * throws, for example a non-numeric amount inside bindViews, the error is logged, the
     * remaining steps are skipped and the partly bound view is still returned without click
     * listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView: View? = null
        try {
            rootView = inflater.inflate(R.layout.collectconfirm, container, false)

            AppUtils2.hideKeyboard(Objects.requireNonNull<FragmentActivity>(activity))
            // Must run before setClickListeners, because the listeners are attached to the
            // lateinit views that this call assigns.
            bindViews(rootView!!)
            AppUtils2.saveCurrentTimestamp(activity)
            setClickListeners()
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Looks up every view, applies the regular typeface to the labels and values and the secondary
     * typeface to the title and the button, then copies the argument strings into fields. Each
     * field fills its view only when it is non-null.
     */
    private fun bindViews(rootView: View) {
        parentLayout = rootView.findViewById<View>(R.id.collectconfirmparent) as RelativeLayout
        typeFace = AppTypefaces(activity)

        commonHeaderView = rootView.findViewById<View>(R.id.commonheaderview)
        backIconView = commonHeaderView.findViewById<View>(R.id.imageView_backicon) as ImageView
        settingsIconView = commonHeaderView.findViewById<View>(R.id.imageView_settings) as ImageView
        settingsIconView.setVisibility(View.VISIBLE)
        settingsIconView.setImageDrawable(resources.getDrawable(R.drawable.ic_home_white_24dp))
        pageTitleView =
            commonHeaderView.findViewById<View>(R.id.textView_pagetitle) as TextView
        pageTitleView.setTypeface(typeFace.secondaryTypeface)
        pageTitleView.setText(getString(R.string.confirmation))

        amountLabel = rootView.findViewById<View>(R.id.amount) as TextView
        amountValue = rootView.findViewById<View>(R.id.amountdata) as TextView
        toUpiIdLabel = rootView.findViewById<View>(R.id.toupiid) as TextView
        toUpiIdValue = rootView.findViewById<View>(R.id.toupiiddata) as TextView
        toAccountLabel = rootView.findViewById<View>(R.id.toaccount) as TextView
        toAccountValue = rootView.findViewById<View>(R.id.toaccdata) as TextView
        fromAccountLabel = rootView.findViewById<View>(R.id.fromacc) as TextView
        fromAccountValue = rootView.findViewById<View>(R.id.fromaccdata) as TextView
        payerNameValue = rootView.findViewById<View>(R.id.namedata) as TextView
        remarksLabel = rootView.findViewById<View>(R.id.remarks) as TextView
        remarksValue = rootView.findViewById<View>(R.id.remarksValTxt) as TextView
        confirmButton = rootView.findViewById<View>(R.id.confirmbtn) as Button
        expiryDateLabel = rootView.findViewById<View>(R.id.expdate) as TextView
        expiryDateValue = rootView.findViewById<View>(R.id.expdatedata) as TextView
        remarksLayout = rootView.findViewById<View>(R.id.remarksLnr) as LinearLayout

        amountLabel.typeface = typeFace.regularTypeface
        amountValue.typeface = typeFace.regularTypeface
        toUpiIdLabel.typeface = typeFace.regularTypeface
        toUpiIdValue.typeface = typeFace.regularTypeface
        toAccountLabel.typeface = typeFace.regularTypeface
        toAccountValue.typeface = typeFace.regularTypeface
        fromAccountLabel.typeface = typeFace.regularTypeface
        fromAccountValue.typeface = typeFace.regularTypeface
        payerNameValue.typeface = typeFace.regularTypeface
        remarksLabel.typeface = typeFace.regularTypeface
        remarksValue.typeface = typeFace.regularTypeface
        expiryDateLabel.typeface = typeFace.regularTypeface
        expiryDateValue.typeface = typeFace.regularTypeface
        confirmButton.typeface = typeFace.secondaryTypeface

        // With no arguments, every field stays null and the views keep their layout defaults. A
        // later onStatus then fails at the expiryDate!! step.
        if (arguments != null) {
            fromAccountNumber = arguments!!.getString("FromAccNum")
            payeeAddress = arguments!!.getString("Payee_addr")
            payerAddress = arguments!!.getString("payer_addr")
            payerName = arguments!!.getString("payerName")
            remarks = arguments!!.getString("remarks")
            amount = arguments!!.getString("amount")
            expiryDate = arguments!!.getString("expirydate")
            beneFlag = arguments!!.getString("beneFlag")
            nickName = arguments!!.getString("NickName")

            if (fromAccountNumber != null) toAccountValue.setText(
                AppUtils2.maskAllButLastFour(
                    fromAccountNumber
                )
            )
            if (payeeAddress != null) toUpiIdValue.setText(payerAddress)
            if (payerAddress != null) fromAccountValue.setText(payeeAddress)
            // The name row prefers payerName and falls back to nickName only when payerName is
            // null or empty. If both are null or empty, the view is left untouched.
            if (payerName != null && payerName!!.length != 0) payerNameValue.setText(payerName)
            else if (nickName != null && nickName!!.length != 0) payerNameValue.setText(nickName)

            // The remarks row is hidden unless remarks is non-null and non-empty.
            if (remarks != null && !remarks!!.isEmpty()) {
                remarksValue.setText(remarks)
                remarksLayout.setVisibility(View.VISIBLE)
            } else {
                remarksLayout.setVisibility(View.GONE)
            }

            if (amount != null) {
                amount = AppUtils2.formatAmount((amount.toString()).toDouble())
                amountValue.setText(("\u20b9" + amount))
            }

            if (expiryDate != null) expiryDateValue.text = expiryDate
        }
    }

    /**
     * Each listener gets the fragment and a distinct index from 0 to 3, one for each clickable
     * view.
     */
    private fun setClickListeners() {
        parentLayout.setOnClickListener(ActionClickListener(this, 0))
        backIconView.setOnClickListener(ActionClickListener(this, 1))
        settingsIconView.setOnClickListener(ActionClickListener(this, 2))
        confirmButton.setOnClickListener(ActionClickListener(this, 3))
    }

    /**
     * Ignores both parameters. The whole send happens on every call: header and device data are
     * rebuilt, the body is assembled, the payload is encrypted and a new request is queued.
     */
    override fun onStatus(type: Int, message: String?) {
        headerData = AppUtils2.buildRequestHeader(activity)
        deviceData = AppUtils2.buildDeviceInfo(activity)

        if (AppUtils2.isNetworkConnected(Objects.requireNonNull<FragmentActivity>(activity))) {
            // A header with no MobileNo key, or an empty one, stops the send with a snackbar
            // before any payload is built or the dialog is shown.
            if (headerData!!.has("MobileNo") == false || headerData!!.getString("MobileNo") == null || headerData!!.getString(
                    "MobileNo"
                ).length <= 0
            ) {
                activity!!.window.decorView.rootView
                AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
                return
            }

            headerData!!.put("operationName", "CollectMoney")

            // The fixed codes, currency and transfer type are sent as constants. The only
            // per-request values are the cached fields.
            val innerBody = JSONObject()
            innerBody.put("PayeeAccNo", fromAccountNumber)
            innerBody.put("payeeTranserType", "VIR")
            innerBody.put("PayeeTransferMode", "VIR")
            innerBody.put("AddrType", "ACCOUNT")
            innerBody.put("Amount", amount)
            innerBody.put("NickName", nickName)
            innerBody.put("Code", "0000")
            innerBody.put("payer_code", "0000")
            innerBody.put("Currency_Code", "INR")
            innerBody.put("payee_addr", payeeAddress)
            innerBody.put("payer_addr", payerAddress)
            // Requires expiryDate to be non-null, otherwise the !! throws. Every slash becomes a
            // hyphen, so a value written as "a/b/c" is sent as "a-b-c".
            innerBody.put("Expdate", expiryDate!!.replace("/", "-"))
            innerBody.put("PayerName", payerName)
            innerBody.put("initiationMode", "00")

            // Remarks go into headerData rather than innerBody. They still reach the server
            // because headerData is nested under "UPI" on the next step.
            if (remarks != null && remarks!!.length > 0) {
                headerData!!.put("Remarks", remarks)
            }

            innerBody.put("UPI", headerData!!)

            // Device data first, then the request fields on top of it
            val mergedObj = JSONObject()
            // Copies deviceData first and innerBody second. Since put replaces an existing key, a
            // key present in both ends up with innerBody's value, for example an "Amount" in both
            // keeps the request amount.
            for (src in arrayOf(deviceData!!, innerBody)) {
                val iter = src.keys()
                while (iter.hasNext()) {
                    val key = iter.next() as String
                    mergedObj.put(key, src.get(key))
                }
            }

            mergedObj.toString()

            val payload = JSONObject()
            var requestBody: JSONObject? = JSONObject()
            // The same MsgId is passed to CryptoUtil with the merged body, passed to CryptoUtil
            // alone for MetaInfo, and handed to the response dispatcher. getString throws if the
            // header has no MsgId.
            val msgId = headerData!!.getString("MsgId")

            // Only this CryptoUtil output of the merged JSON, stored as MetaData, carries the
            // request fields. The outer payload adds just MetaInfo, the device type and the
            // operation name.
            val aesKey = CryptoUtil.encryptAesUnchecked(
                mergedObj.toString(),
                msgId
            )
            val rsaKey =
                CryptoUtil.encryptRsaWithStoredCert(activity, msgId)
            payload.put("MetaData", aesKey)
            payload.put("MetaInfo", rsaKey)
            payload.put("DeviceType", "Android")
            payload.put("operationName", "CollectMoney")
            requestBody!!.put("req", payload)

            try {
                // Dialog failures are only logged, so a dialog problem never stops the request
                // from being queued.
                if (progressDialog == null) {
                    progressDialog = WaitDialog.createDialog(activity)
                }

                if (progressDialog!!.isShowing == false) {
                    progressDialog!!.show()
                }
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }

            // The request receives the body wrapped in a Ref and not the JSONObject directly.
            // Response handling goes to a MultiScreenResponseDispatcher given this fragment and
            // msgId, and errors go to an ErrorResponseHandler.
            val body = Ref<JSONObject?>()
            body.value = requestBody
            val request = UpiJsonRequest(
                body,
                MultiScreenResponseDispatcher(6, this, msgId),
                ErrorResponseHandler(this, 3)
            )
            RequestQueueManager.getInstance(activity)
                .addRequest(request)

            requestBody = null
        } else {
            activity!!.window.decorView.rootView
            AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable))
        }
    }

    /**
     * Copies the cached fields plus the outcome into a Bundle and replaces the contents of
     * R.id.container with a PaymentStatusFragment. Adding to the back stack lets the back button
     * return to this confirmation screen.
     */
    private fun navigateToResult(
        refNum: String,
        status: String,
        error: String
    ) {
        val fm = getFragmentManager()
        val ft = fm!!.beginTransaction()
        val bundle = Bundle()

        bundle.putString("toupiid", payeeAddress)
        bundle.putString("toAcc", fromAccountNumber)
        bundle.putString("payerUPIID", payerAddress)
        bundle.putString("remarks", remarks)
        bundle.putString("status", status)
        bundle.putString("error", error)
        bundle.putString("amount", amount)
        bundle.putString("payerName", payerName)
        bundle.putString("refNum", refNum)
        bundle.putString("reqdate", requestDate)
        bundle.putString("expdate", expiryDate)
        bundle.putString("beneFlag", beneFlag)
        bundle.putString("txnRefId", txnRefId)

        val statusFragment: Fragment = PaymentStatusFragment()
        statusFragment.arguments = bundle

        ft.setReorderingAllowed(true)
        ft.replace(R.id.container, statusFragment)
        ft.addToBackStack(null)
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, which can happen when a reply arrives late.
        ft.commitAllowingStateLoss()
    }

    /**
     * A null reply, an empty parse result, or a first entry whose taskAssignee is not
     * CollectMoneyResponse all fall through to the generic network-error failure at the end.
     */
    private fun handleResponse(responseObj: Any?, requestId: String) {
        if (responseObj != null) {
            var parsedEntries: ArrayList<ReportData>? = ArrayList()

            parsedEntries = ResponseParser.parseRegistration(
                responseObj.toString(), requestId
            )
            // If parseRegistration returns null, this throws. The exception is caught and logged
            // by onCollectResponse, and no navigation happens.
            parsedEntries!!

            if (parsedEntries.size > 0 && parsedEntries[0].taskAssignee != null && parsedEntries[0].taskAssignee.equals(
                    "CollectMoneyResponse", ignoreCase = true
                )
            ) {
                if (parsedEntries.size > 0) {
                    // Navigates once per entry, so a reply with two entries commits two
                    // transactions and the second one ends up on top. requestDate and txnRefId
                    // hold the values of the entry being handled when each navigation runs.
                    for (i in parsedEntries.indices) {
                        val resultCode = parsedEntries[i].userLocale
                        val resultMessage = parsedEntries[i].userName
                        var beneRefNum = parsedEntries[i].filterKey
                        requestDate = parsedEntries[i].userEmail
                        txnRefId = parsedEntries[i].imageUrl

                        // A missing or empty reference number is passed on as an empty string.
                        if (beneRefNum == null || beneRefNum.length == 0) {
                            beneRefNum = ""
                        }

                        // Code "000" (case ignored) leads to Success with the server message. Any
                        // other non-null code with an empty message leads to Failed with an empty
                        // error. Any remaining case, including a null code, reaches the Failed
                        // call below with the server message as the error.
                        if (resultCode != null) {
                            if (resultCode.equals("000", ignoreCase = true)) {
                                navigateToResult(beneRefNum, "Success", resultMessage)
                                continue
                            } else {
                                if (resultMessage == null || resultMessage.length == 0) {
                                    navigateToResult(beneRefNum, "Failed", "")
                                    continue
                                }
                            }
                        }
                        navigateToResult(beneRefNum, "Failed", resultMessage)
                    }
                    return
                }
            }
        }

        // Failures with nothing usable from the server get an empty reference and the app's
        // network error text.
        val networkMsg = AppUtils2.getNetworkErrorMessage(Objects.requireNonNull<FragmentActivity>(activity))
        navigateToResult("", "Failed", networkMsg)
    }

    companion object {
        /**
         * Dismisses the progress dialog if it is showing, then shows the home error dialog with
         * the network error message. It does nothing further once the fragment is detached and
         * activity is null.
         */
        @JvmStatic
        fun goBack(fragment: CollectConfirmFragment) {
            try {
                if (fragment.progressDialog != null && fragment.progressDialog!!.isShowing) {
                    fragment.progressDialog!!.dismiss()
                }
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }

            if (fragment.activity == null) return
            AppUtils2.showHomeErrorDialog(
                fragment.activity,
                AppUtils2.getNetworkErrorMessage(Objects.requireNonNull<FragmentActivity>(fragment.activity))
            )
        }

        /**
         * Dismisses the dialog before parsing, so the spinner is gone even when handleResponse
         * throws. Any exception from parsing or navigation is logged rather than propagated.
         */
        @JvmStatic
        fun onCollectResponse(
            fragment: CollectConfirmFragment,
            requestId: String,
            response: JSONObject?
        ) {
            try {
                if (fragment.progressDialog != null && fragment.progressDialog!!.isShowing) {
                    fragment.progressDialog!!.dismiss()
                }
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }

            response.toString()

            try {
                fragment.handleResponse(response, requestId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }
    }
}
