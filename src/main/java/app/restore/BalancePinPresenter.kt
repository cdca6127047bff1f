/*
 * Runs the PIN step of a balance enquiry for a chosen bank account: showAccounts lists the
 * accounts, and the adapter's onIndex callback records the picked account and its MPIN length. For
 * ONUS accounts the presenter shows its own secure PIN dialog and submitPin encrypts the typed PIN
 * with the stored modulus. For other accounts the PIN is gathered through
 * NPCICommonLibrary.callGetCredential, with RestoreResultReceiver receiving the result.
 * requestBalance then builds the request fields, and sendBalanceInquiry merges them with device
 * details and the header, encrypts the result and queues a Volley POST. handleResponse clears the
 * progress indicator and forwards the reply to the BaseView, and the shared lateinit fields
 * require showAccounts, then onIndex, before any submission.
 */
package app.restore

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billpay.ErrorResponseHandler
import app.billpay.IndexCallback
import app.billpay.MultiActionClickListener
import app.billpay.MultiScreenResponseDispatcher
import app.billpay.VpaAccountAdapter
import app.billpay2.PinClickListener
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.controller.MainActivity
import com.vellanix.ippbpsp.R
import com.vellanix.utility.PinEntryEdittext
import com.elnenor.library.CLRequestParams
import com.elnenor.library.CLResponseParams
import com.elnenor.library.ListKeys_GetToken_Library
import com.elnenor.library.NPCICommonLibrary
import app.util.AppUtils2.buildDeviceInfo
import app.util.AppUtils2.buildRequestHeader
import app.util.AppUtils2.decodeValue
import app.util.AppUtils2.getKeysLoadedDate
import app.util.AppUtils2.getModulus
import app.util.AppUtils2.getOfflineErrorMessage
import app.util.AppUtils2.getSavedDate
import app.util.AppUtils2.getSessionTimeout
import app.util.AppUtils2.isNetworkConnected
import app.util.AppUtils2.logError
import app.util.AppUtils2.maskAllButLastFour
import app.util.AppUtils2.saveCurrentTimestamp
import app.util.AppUtils2.saveDefAccount
import app.util.AppUtils2.showErrorAndLogin
import app.util.AppUtils2.showHomeRedirectDialog
import app.util.AppUtils2.showSnackbar
import app.util.AppUtils2.showTechErrorDialog
import app.util.CryptoUtil.encryptAesUnchecked
import app.util.CryptoUtil.encryptRsaWithStoredCert
import app.util.RequestQueueManager
import app.ui.BaseView
import org.json.JSONArray
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver

class BalancePinPresenter(
    private val context: Context?,
    view: View,
    private val iBaseContract: BaseView
) : IndexCallback {

    /**
     * Created only in the ONUS branch of onIndex; submitPin and dismissDialog dereference it with
     * !!, so they assume that dialog exists.
     */
    private var pinDialog: Dialog? = null
    /**
     * One parameter object is reused for every non-ONUS selection, and each setter overwrites the
     * previous account's values.
     */
    private var requestParams: CLRequestParams = CLRequestParams()
    private var npciLibrary: NPCICommonLibrary = NPCICommonLibrary()
    /**
     * Header built by buildRequestHeader; its MsgId serves as the transaction ID, the encryption
     * input and the dispatcher's message ID, so it is rebuilt before each request.
     */
    private lateinit var storeHeaderDatas: JSONObject
    private lateinit var requestData: JSONObject
    private lateinit var storeDeviceDetails: JSONObject
    /**
     * The dLength of the account's MPIN credential as text, or "" when CredsAllowed has no MPIN
     * entry.
     */
    private lateinit var pinLength: String
    private lateinit var bankNameStr: String
    private lateinit var accStatus: String
    private lateinit var accNo: String
    /**
     * Assigned by showAccounts; onIndex indexes into it, so showAccounts must run first.
     */
    private lateinit var accJArray: JSONArray

    fun submitPin(pinError: TextView, pinEntry: PinEntryEdittext) {
        // Expired session sends the user to login without reading the PIN; otherwise the timestamp
        // is refreshed to extend the session.
        val sessionPast3Min = getSessionTimeout(context)
        if (sessionPast3Min) {
            showErrorAndLogin(
                context,
                context!!.getString(R.string.sessiontimeout)
            )
        } else {
            saveCurrentTimestamp(context)
            pinError.visibility = View.GONE
            val sessionPast3MinAgainAfterError = getSessionTimeout(context)
            if (sessionPast3MinAgainAfterError) {
                showErrorAndLogin(
                    context!!,
                    context.getString(R.string.sessiontimeout)
                )
            } else {
                saveCurrentTimestamp(context)
                val pin =
                    pinEntry.text.toString().trim { it <= ' ' }
                // pinLength is only set in onIndex, so this must run after an account has been
                // picked.
                if (pin.length == pinLength.toInt()) {
                    // A PIN of the right length is parsed to a number so an all-zero PIN can be
                    // rejected; for example, with pinLength "6", "000000" gives 0 and shows the
                    // all-zeros error, while "123456" gives 123456 and proceeds.
                    val cred = Integer.valueOf(pin)
                    if (cred > 0) {

                        // The network check happens before encrypting, so an offline user keeps
                        // the dialog open and can retry.
                        if (isNetworkConnected(context)) {
                            val modBase64 = getModulus(context!!)
                            if (modBase64 != null) {
                                val response = CLResponseParams().apply {
                                    // The value decodeValue returns from the PIN and the base64
                                    // modulus is stored as the encrypted PIN that
                                    // prepareRequestData sends.
                                    setEncryptedPIN(decodeValue(pin, modBase64))
                                }
                                // The dialog is cancelled before the request is sent, and the
                                // header is rebuilt so this submission carries its own MsgId.
                                pinDialog!!.cancel()
                                this.storeHeaderDatas = JSONObject()
                                this.storeHeaderDatas = buildRequestHeader(context)
                                requestBalance(response)
                            } else {
                                // A missing modulus closes the dialog and redirects home, since no
                                // PIN can be encrypted without it.
                                pinDialog!!.cancel()
                                showHomeRedirectDialog(
                                    context,
                                    context.getString(R.string.couldnotgetmodulus)
                                )
                            }

                        } else {
                            showSnackbar(
                                context!!,
                                context.getString(R.string.internetnotavailable)
                            )
                        }
                    } else {
                        pinError.visibility = View.VISIBLE
                        pinError.text =
                            context!!.getString(R.string.allzeroserrormsg)
                    }
                } else {
                    pinError.visibility = View.VISIBLE
                    pinError.text = context!!.getString(R.string.noupipinerror)
                }
            }
        }

    }

    /**
     * Called with the position of the tapped account in accJArray; records the account as default
     * and takes its status, number, bank name and MPIN length before choosing how the PIN is
     * collected.
     */
    override fun onIndex(i: Int) {
        saveDefAccount(
            context,
            accJArray.getJSONObject(i).getString("AccNo")
        )
        this.accStatus = accJArray.getJSONObject(i).getString("AccStatus")
        this.accNo = accJArray.getJSONObject(i).getString("AccNo")

        val credValues = accJArray.getJSONObject(i).getString("CredList")

        // CredList is a JSON string inside the account object, so it is parsed separately.
        val accountCredsDetailsObj = JSONObject(credValues)
        var cLength = ""
        // Takes the first CredsAllowed entry whose subType equals MPIN ignoring case; for example,
        // entries ATMPIN with dLength 4 and MPIN with dLength 6 give "6", because ATMPIN is not an
        // exact match.
        for (k in 0 until accountCredsDetailsObj.getJSONArray("CredsAllowed").length()) {
            if (accountCredsDetailsObj.getJSONArray("CredsAllowed").getJSONObject(k)
                    .getString("subType") != null && accountCredsDetailsObj.getJSONArray(
                    "CredsAllowed"
                ).getJSONObject(k).getString("subType").equals(
                    "MPIN", ignoreCase = true
                )
            ) {
                cLength = accountCredsDetailsObj.getJSONArray("CredsAllowed")
                    .getJSONObject(k).getString("dLength")
                break
            }
        }
        this.pinLength = cLength


        this.bankNameStr = accJArray.getJSONObject(i).getString("BankName")

        // ONUS accounts use the app's own PIN dialog; every other status goes through the
        // credential library.
        if (accStatus.equals("ONUS", ignoreCase = true)) {
            try {
                pinDialog = Dialog(context!!)
                pinDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                pinDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // FLAG_SECURE keeps the PIN dialog out of screenshots and screen recordings.
                pinDialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
                pinDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                pinDialog!!.setContentView(R.layout.onus_pinentry_dialog)
                val heading = pinDialog!!.findViewById<TextView>(R.id.heading)
                // Back and outside taps cannot close the dialog, so it closes only through the
                // submit or cancel paths.
                pinDialog!!.setCancelable(false)
                val pinEntryEditText =
                    pinDialog!!.findViewById<PinEntryEdittext>(R.id.edittxt_input_pin)!!
                val enterPinText = pinDialog!!.findViewById<TextView>(R.id.enterpin_text)
                val pinError = pinDialog!!.findViewById<TextView>(R.id.upipin_error)!!
                pinError.visibility = View.GONE
                val accName = pinDialog!!.findViewById<TextView>(R.id.bankName)!!
                val accNum = pinDialog!!.findViewById<TextView>(R.id.AccNum)!!
                val accDetails = pinDialog!!.findViewById<LinearLayout>(R.id.acc_details)!!
                accDetails.visibility = View.VISIBLE
                accName.text = bankNameStr
                accNum.text = maskAllButLastFour(accNo)

                // Only lengths 4 and 6 set a maximum on the input; any other value leaves the
                // field's own limit, while submitPin still requires an exact match with pinLength.
                if (pinLength.equals(
                        "4",
                        ignoreCase = true
                    )
                ) {
                    pinEntryEditText.setMaxLength(4)
                } else if (pinLength.equals(
                        "6",
                        ignoreCase = true
                    )
                ) {
                    pinEntryEditText.setMaxLength(6)
                }
                pinEntryEditText.requestFocus()
                val submitBtn = pinDialog!!.findViewById<Button>(R.id.submit_btn)!!
                // The submit listener receives this presenter with the error label and input
                // field; the companion's onPinEntered routes such calls to submitPin.
                submitBtn.setOnClickListener(
                    PinClickListener(
                        this,
                        pinError,
                        pinEntryEditText,
                        1
                    )
                )
                val cancelBtn = pinDialog!!.findViewById<Button>(R.id.cancel_btn)!!
                cancelBtn.setOnClickListener(MultiActionClickListener(this, 4))
                pinDialog!!.show()
            } catch (e: Exception) {
                // Any failure while building the dialog, such as a missing view, is logged and
                // replaced by a technical-error dialog.
                logError(e)
                showTechErrorDialog(
                    context
                )
            }
        } else {
            if (!NPCICommonLibrary.clInitialized) {
                showSnackbar(
                    context!!,
                    context.getString(R.string.libraryinitfailed)
                )
            } else {
                MainActivity.isValidated = true
                // Both stored dates must exist before the library is called; otherwise the offline
                // error message is shown.
                if (getKeysLoadedDate(context) != null && getSavedDate(context) != null) {
                    this.storeHeaderDatas = buildRequestHeader(context)
                    val handler = Handler()
                    // The credential library reports back through RestoreResultReceiver, which is
                    // given this presenter and a Handler on the current thread.
                    val receiver = RestoreResultReceiver(this, handler)
                    val mResultReceiverCL = CLRemoteResultReceiver(receiver)
                    // The header's MsgId becomes the library's transaction ID, with input type M,
                    // the MPIN length from the account, and an empty amount.
                    requestParams.setTxnID(storeHeaderDatas.getString("MsgId"))
                    requestParams.setClInputType("M")
                    requestParams.setClInputLength(pinLength)
                    requestParams.setAccountNo(accNo)
                    requestParams.setPayerBankName_Library(bankNameStr)
                    requestParams.setTxnAmt("")
                    if (NPCICommonLibrary.clInitialized) {
                        npciLibrary.callGetCredential(mResultReceiverCL, context, requestParams)
                    } else {
                        showSnackbar(
                            context!!,
                            context.getString(R.string.libraryinitfailed)
                        )
                    }
                } else {
                    showSnackbar(
                        context,
                        getOfflineErrorMessage(context)
                    )
                }
            }
        }

    }

    /**
     * Installs the account list; passing this presenter as the IndexCallback is what makes a tap
     * reach onIndex.
     */
    fun showAccounts(accountsRecycler: RecyclerView, accountsArray: JSONArray) {
        accountsRecycler.layoutManager = LinearLayoutManager(context)
        accountsRecycler.setHasFixedSize(true)
        this.accJArray = accountsArray
        val accNoAdapter = VpaAccountAdapter(context, accountsArray, this)
        accountsRecycler.adapter = accNoAdapter

    }

    /**
     * Used when the PIN dialog is cancelled; requires the ONUS dialog to exist, then either sends
     * an expired session to login or refreshes the timestamp.
     */
    fun dismissDialog() {
        pinDialog!!.dismiss()
        val sessionPast5Mins = getSessionTimeout(context)
        if (sessionPast5Mins) {
            showErrorAndLogin(
                context,
                context!!.getString(R.string.sessiontimeout)
            )
        } else {
            saveCurrentTimestamp(context)
        }
    }

    fun handleResponse(msgId: String, response: JSONObject) {
        try {
            iBaseContract.dismissProgress()
            // dismissProgress runs before handleResponse, so the indicator is cleared even if handling the
            // response throws. Such exceptions are only logged.
            iBaseContract.handleResponse(response, msgId)
        } catch (e: Exception) {
            logError(e)
        }
    }

    fun stopLoading() {
        // Clears the progress indicator without passing any response on.
        iBaseContract.dismissProgress()
    }

    /**
     * Shared entry point for both PIN paths; the response holds the encrypted PIN and, from the
     * library, the key index and key code.
     */
    fun requestBalance(response: CLResponseParams?) {
        prepareRequestData(response)
    }

    private fun prepareRequestData(balanceCLResponseParams: CLResponseParams?) {
        try {
            this.requestData = JSONObject()
            requestData.put("AccNumber", accNo)
            // A null response throws here, and the catch shows the technical-error dialog instead
            // of sending anything.
            requestData.put("Pin", balanceCLResponseParams!!.getEncryptedPIN())
            requestData.put("data_ki", balanceCLResponseParams.getKeyIndex())
            requestData.put("data_code", balanceCLResponseParams.getKeyCode())
            requestData.put("Cred_Type", "PIN")
            requestData.put("payer_code", "0000")
            requestData.put("AddrType", "ACCOUNT")
            // These fixed fields mark the request as a PIN-based balance enquiry on an account
            // during restore.
            requestData.put("RestoreAcc", "Y")
            requestData.put("Type", "BalEnq")

            if (isNetworkConnected(context)) {
                sendBalanceInquiry()
            } else {
                showSnackbar(
                    context!!,
                    context.getString(R.string.internetnotavailable)
                )
            }
        } catch (e1: Exception) {
            logError(e1)
            showTechErrorDialog(context)
        }

    }

    /**
     * Builds the encrypted POST from device details, requestData and the header, then queues it;
     * failures are only logged.
     */
    private fun sendBalanceInquiry() {
        val myMap = JSONObject()
        val request = JSONObject()
        this.storeDeviceDetails = JSONObject()
        this.storeDeviceDetails = buildDeviceInfo(context)
        try {
            // The operation name is written into the shared header object, so it is also present
            // in the copy nested under "UPI".
            this.storeHeaderDatas.put("operationName", "BalanceInq")
            val jobToProcess = arrayOf(storeDeviceDetails, requestData)
            lateinit var srce: JSONObject
            // Device details are copied first and requestData second, so a key present in both
            // ends up with the requestData value, since JSONObject.put replaces.
            for (s in jobToProcess) {
                srce = s
                val iter = srce.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    request.put(key, srce.get(key))
                }
            }
            request.put("UPI", storeHeaderDatas)
            myMap.put("req", request)

            val postBody = JSONObject()
            val reqObjectToSend = JSONObject()
            val msgId = storeHeaderDatas.getString("MsgId")
            // The whole "req" JSON is encrypted together with the MsgId into MetaData, and the
            // MsgId is encrypted with the stored certificate into MetaInfo, so only those two
            // carry request data.
            val r = encryptAesUnchecked(myMap.toString(), msgId)
            val c = encryptRsaWithStoredCert(context, msgId)
            postBody.put("MetaData", r)
            postBody.put("MetaInfo", c)
            postBody.put("DeviceType", "Android")
            postBody.put("operationName", "BalanceInq")
            reqObjectToSend.put("req", postBody)
            // Progress is shown before queueing; handleResponse or stopLoading later clears it.
            iBaseContract.showProgress()
            val myRes = MultiScreenResponseDispatcher(
                11,
                this,
                msgId
            )
            val myErr = ErrorResponseHandler(
                this,
                8
            )
            val balanceRequest = BalanceRequest(
                reqObjectToSend,
                myRes,
                myErr
            )
            RequestQueueManager.getInstance(context)
                .addRequest(balanceRequest)
        } catch (e: Exception) {
            logError(e)
        }

    }

    /**
     * Volley request whose method 1 is POST, delivering JSON replies to the dispatcher and
     * failures to the error handler.
     */
    internal class BalanceRequest(body: JSONObject, listener: MultiScreenResponseDispatcher, errorListener: ErrorResponseHandler) :
        JsonObjectRequest(
            1,
            "https://secureupi.payments.example/UPIService/JSON",
            body,
            listener as com.android.volley.Response.Listener<JSONObject>,
            errorListener
        ) {

        /**
         * Supplies JSON Accept and Content-Type headers plus a Cache-Control entry for each send.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val headers: MutableMap<String, String> =
                hashMapOf("Accept" to "application/json", "Content-Type" to "application/json")
            headers["Cache-Control"] = "no-cache"
            headers["Cache-Control"] = "no-store"
            headers["Cache-Control"] = "no-transform"
            headers["Cache-Control"] = "only-if-cached"
            headers["Cache-Control"] = "max-age=604800"
            headers["Cache-Control"] = "s-maxage=604800"
            return headers
        }
    }

    fun getContext(): Context? {
        return context
    }

    fun getNpciLibrary(): NPCICommonLibrary {
        return npciLibrary
    }

    /**
     * Starts ListKeys_GetToken_Library activation with this presenter's context and a null second
     * argument.
     */
    fun activateTokenLibrary() {
        ListKeys_GetToken_Library().ListKeys_GetTokenActivate(context, null)
    }

    // Entry points for the Java listeners and dispatchers, which pass the presenter first
    companion object {
        @JvmStatic
        fun getContext(presenter: BalancePinPresenter): Context? = presenter.context

        /**
         * Lets the submit button's listener reach submitPin with the dialog's error label and
         * input field.
         */
        @JvmStatic
        fun onPinEntered(presenter: BalancePinPresenter, pinError: TextView, pinEntry: PinEntryEdittext) =
            presenter.submitPin(pinError, pinEntry)

        @JvmStatic
        fun requestBalance(presenter: BalancePinPresenter, response: CLResponseParams?) = presenter.requestBalance(response)

        @JvmStatic
        fun handleResponse(presenter: BalancePinPresenter, msgId: String, response: JSONObject) =
            presenter.handleResponse(msgId, response)

        @JvmStatic
        fun stopLoading(presenter: BalancePinPresenter) = presenter.stopLoading()

        @JvmStatic
        fun dismissDialog(presenter: BalancePinPresenter) = presenter.dismissDialog()
    }

}
