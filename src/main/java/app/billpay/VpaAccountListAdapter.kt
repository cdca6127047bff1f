/*
 * Lists the user's virtual payment addresses in a RecyclerView and, under the selected address,
 * nests the linked bank accounts, then runs the account actions offered from those rows and their
 * bottom sheet: balance inquiry, change PIN, reset PIN, make default and delete. An action starts
 * from a listener callback that copies the chosen account's fields from accListArray into the
 * selected* fields. Then storeHeaderDatas is rebuilt and a JSON body is built, AES-encrypted with
 * the header's MsgId and RSA-wrapped, and queued through RequestQueueManager together with router
 * objects. The companion-object functions receive the results and hand them to the private handle*
 * methods, which either refresh the lists with notifyDataSetChanged or show a message. Because
 * every request method writes operationName into the shared storeHeaderDatas and reads MsgId from
 * it, the header must be rebuilt before each request. The one dialog field is reused for the PIN,
 * message and delete dialogs.
 */
package app.billpay

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.media.a_2
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.login.SetUpiPinFragment
import app.model.ReportData
import app.parse.ResponseParser
import app.util.AccountBottomSheet
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog

import com.vellanix.controller.LoginPage
import com.vellanix.controller.MainActivity
import com.vellanix.ippbpsp.R
import com.vellanix.utility.PinEntryEdittext
import com.vellanix.utility.UnderlineTextView
import com.elnenor.library.CLRequestParams
import com.elnenor.library.CLResponseParams
import com.elnenor.library.NPCICommonLibrary

import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver

/**
 * Implements the nested list's and the bottom sheet's callback interfaces, so each account action
 * arrives here with the adapter's own selection state.
 */
class VpaAccountListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>,
        NestedAccountAdapter.AccountActionListener, AccountBottomSheet.BottomSheetAction {
    /**
     * Set to the row view most recently inflated in onCreateViewHolder; showErrorDialog reads it
     * when no bottom sheet dialog exists, so it must not be read before the first row is created.
     */
    private lateinit var itemView: View
    /**
     * One JSON object per bank account, read by the keys AccNo, BankName, IFSC, AccType,
     * AccStatus, VerifiedName, MBEBA and DLength; index i here matches index i of
     * ResponseParser.credData.
     */
    private var accListArray: JSONArray? = null
    private var mContext: Context? = null
    /**
     * Created on the first showProgress call and reused afterwards, so at most one progress dialog
     * exists per adapter.
     */
    private var waitDialog: WaitDialog? = null
    /**
     * A single slot shared by the PIN entry dialog, the message dialog and the delete
     * confirmation; companion functions that dismiss adapter.dialog act on whichever of these was
     * assigned last.
     */
    private var dialog: Dialog? = null
    /**
     * Request header from AppUtils2.buildRequestHeader; each request builder puts its own
     * operationName into it and takes the MsgId from it, so it must be filled before any of those
     * builders run, or their !! throws.
     */
    private var storeHeaderDatas: JSONObject? = null
    /**
     * Device information, rebuilt for each balance or change-PIN request and merged into that
     * request's body.
     */
    private var capability: JSONObject? = null
    /**
     * Filled by fetchBalanceWithPin and read only by the private fetchBalance, which must
     * therefore run after it.
     */
    private var balanceRequest: JSONObject? = null
    /**
     * Filled by submitChangePin and read only by sendChangePinRequest.
     */
    private var changePinRequest: JSONObject? = null
    /**
     * Performs credential capture (callGetCredential) and turns the captured result bundle into
     * CLResponseParams (parseResult).
     */
    var npciLibrary: NPCICommonLibrary = NPCICommonLibrary()
        private set
    /**
     * One instance is reused for every credential call, so fields set for one call stay set for
     * the next unless overwritten; the payer and payee addresses set in requestCredential, for
     * example, are still present during a later balance capture.
     */
    private lateinit var requestParams: CLRequestParams
    /**
     * Like the other selected* fields below, filled by onAccountClicked from the tapped row of
     * accListArray and read by the actions that follow.
     */
    private var selectedPayerName: String? = null
    private var selectedAccNo: String? = null
    /**
     * MPIN digit count as a string, taken from the dLength of the MPIN entry in loadPinLengths;
     * startPinEntry requires it to parse to more than 3.
     */
    private var pinLength: String? = null
    /**
     * An account whose status equals ONUS, ignoring case, gets the in-app PIN dialog; any other
     * status goes through the common library's capture.
     */
    private var accStatus: String? = null
    private var selectedBankName: String? = null
    private var selectedIfsc: String? = null
    private var selectedAccType: String? = null
    private var selectedVpa: String? = null
    /**
     * Remains empty until loadPinLengths meets an ATMPIN entry for some account.
     */
    private var atmPinLength: String = ""
    /**
     * Starts at "6" and changes only when loadPinLengths meets an SMS entry.
     */
    private var otpPinLength: String? = "6"
    /**
     * One JSON object per virtual address, read by VirAddr, AccountNo and DefaultFlag; its length
     * is the row count.
     */
    private var vpaList: JSONArray? = null
    /**
     * The subType of the last credential entry that loadPinLengths matched for the current
     * account.
     */
    private var subType: String? = null
    /**
     * These key and pending fields are written only through the companion setters; the key codes
     * and indexes are then put into the change-PIN body by submitChangePin.
     */
    private var oldKeyCode: String? = null
    private var oldKeyIndex: String? = null
    private var pendingOtp: String? = null
    private var pendingPin: String? = null
    private var newKeyCode: String? = null
    private var newKeyIndex: String? = null
    private lateinit var fragmentManager: FragmentManager
    /**
     * Account number paired with the selected address; it marks the default row in the nested list
     * and is what onDelete compares the selection against.
     */
    private var defaultAccNo: String? = null
    /**
     * Assigned by the fetchBalance override before any balance flow starts; handleBalanceResponse
     * shows or hides it depending on whether a ledger balance came back.
     */
    private lateinit var ledgerBalLnr: LinearLayout
    /**
     * Created afresh in onAccountClicked; the balance failure paths dismiss it, and accessing it
     * before the first account tap throws.
     */
    lateinit var bottomSheetFragment: AccountBottomSheet

    /**
     * Delegates to the no-argument constructor first, so requestParams already exists before the
     * list and selection data are stored.
     */
    constructor(
            mContext: Context?,
            vpaList: JSONArray?,
            accListArray: JSONArray?,
            selectedVpa: String?,
            fragmentManager: FragmentManager,
            defaultAccNo: String?
    ) : this() {
        this.mContext = mContext
        this.vpaList = vpaList
        this.accListArray = accListArray
        this.selectedVpa = selectedVpa
        this.fragmentManager = fragmentManager
        this.defaultAccNo = defaultAccNo
    }

    /**
     * Also reached from the main constructor, which makes this the one place requestParams is
     * created.
     */
    constructor() : super() {
        this.requestParams = CLRequestParams()
    }

    /**
     * Starts the change-PIN credential capture through the common library with input type "C". The
     * library's result goes to a PaymentResultReceiver built around this adapter. Needs an account and
     * a non-empty bank name, and both a virtual address and a device key stored; otherwise an
     * error is shown instead.
     */
    @Throws(JSONException::class)
    private fun requestCredential() {
        // A missing account, or a null or empty bank name, falls through to the couldnotgetacc
        // message after the outer if.
        if (selectedAccNo != null) {
            val bankName = selectedBankName
            if (bankName != null && bankName.length > 0) {
                MainActivity.isValidated = true
                val context: Context?
                val message: String?
                if (AppUtils2.getDefaultVirtualAddress(mContext) != null && AppUtils2.getCredentialKeys(mContext) != null) {
                    // A fresh header gives a new MsgId, which becomes the library transaction id
                    // below; sendChangePinRequest later reuses this same header and MsgId.
                    storeHeaderDatas = JSONObject()
                    storeHeaderDatas = AppUtils2.buildRequestHeader(mContext)
                    val handler = Handler()
                    // The adapter's PaymentResultReceiver is wrapped in CLRemoteResultReceiver,
                    // which is the receiver type that callGetCredential is given.
                    val requestCredentialReceiver = CLRemoteResultReceiver(PaymentResultReceiver(this, handler))
                    requestParams.setTxnID(storeHeaderDatas!!.getString("MsgId"))
                    requestParams.setClInputType("C")
                    requestParams.setClInputLength(pinLength)
                    requestParams.txnAmt = ""
                    requestParams.setPayerAddress("test@example")
                    requestParams.setPayeeAddress("test@example")
                    requestParams.setAccountNo(selectedAccNo)
                    requestParams.setPayerBankName_Library(selectedBankName)
                    // Capture starts only when the library reports it is initialized; otherwise
                    // control reaches the libraryinitfailed message.
                    if (NPCICommonLibrary.clInitialized) {
                        npciLibrary.callGetCredential(requestCredentialReceiver, mContext, requestParams)
                        return
                    }
                    context = mContext!!
                    message = context.getString(R.string.libraryinitfailed)
                } else {
                    // Reached when no default virtual address or no stored credential keys exist;
                    // the message comes from AppUtils2.getNetworkErrorMessage.
                    context = mContext!!
                    message = AppUtils2.getNetworkErrorMessage(context)
                }
                showErrorDialog(context, message)
                return
            }
        }
        val context = mContext!!
        showErrorDialog(context, context.getString(R.string.couldnotgetacc))
    }

    /**
     * Runs the PIN step of a balance inquiry and checks in this order: an account is selected,
     * pinLength is non-empty, pinLength parses to more than 3. A value of "4" passes, while "3" or
     * "" leads to couldnotgetpinlength, and a non-numeric value makes toInt throw
     * NumberFormatException, which is not a JSONException. Past those checks the account status
     * picks the path: ONUS shows the in-app dialog, anything else goes to library capture.
     */
    @Throws(JSONException::class)
    private fun startPinEntry(bal: UnderlineTextView, ledgerBalValTxt: UnderlineTextView) {
        val context: Context?
        val message: String?
        if (selectedAccNo != null) {
            val length = this.pinLength
            if (length != null && length.length > 0) {
                if (this.pinLength!!.toInt() > 3) {
                    val status = this.accStatus
                    // The status must be non-empty and equal ONUS ignoring case, so "onus" takes
                    // this branch as well.
                    if (!(status == null || status.length == 0) && this.accStatus.equals("ONUS", ignoreCase = true)) {
                        val pinContext = mContext
                        try {
                            dialog = Dialog(pinContext!!)
                            // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before
                            // setContentView; a ColorDrawable of 0 is fully transparent, so only
                            // the layout's own shape is visible.
                            dialog!!.requestWindowFeature(1)
                            Objects.requireNonNull(dialog!!.window).setBackgroundDrawable(ColorDrawable(0))
                            // Soft input mode 4 is SOFT_INPUT_STATE_VISIBLE, so the keyboard opens
                            // together with the dialog.
                            dialog!!.window!!.setSoftInputMode(4)
                            AppUtils2.trustManager
                            // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which keeps the PIN
                            // dialog out of screenshots and off non-secure displays.
                            dialog!!.window!!.setFlags(8192, 8192)
                            dialog!!.setContentView(R.layout.onus_pinentry_dialog)
                            val appTypefaces = AppTypefaces(pinContext)
                            (dialog!!.findViewById<View>(R.id.heading) as TextView).typeface =
                                    appTypefaces.getBoldTypeface()
                            dialog!!.setCancelable(false)
                            val editText = dialog!!.findViewById<View>(R.id.edittxt_input_pin) as PinEntryEdittext
                            val textView = dialog!!.findViewById<View>(R.id.enterpin_text) as TextView
                            val textView2 = dialog!!.findViewById<View>(R.id.upipin_error) as TextView
                            textView2.visibility = View.GONE
                            val textView3 = dialog!!.findViewById<View>(R.id.bankName) as TextView
                            val textView4 = dialog!!.findViewById<View>(R.id.AccNum) as TextView
                            editText.typeface = appTypefaces.getBoldTypeface()
                            textView.typeface = appTypefaces.getRegularTypeface()
                            textView2.typeface = appTypefaces.getBoldTypeface()
                            (dialog!!.findViewById<View>(R.id.acc_details) as LinearLayout).visibility = View.VISIBLE
                            textView3.text = selectedBankName
                            // Only the last four digits of the account number are visible; the
                            // rest is masked by AppUtils2.maskAllButLastFour.
                            textView4.text = AppUtils2.maskAllButLastFour(selectedAccNo)
                            // Capped at 6 digits whatever pinLength says, matching
                            // validatePinAndSubmit, which accepts exactly 6.
                            editText.setMaxLength(6)
                            editText.requestFocus()
                            val button = dialog!!.findViewById<View>(R.id.submit_btn) as Button
                            button.typeface = appTypefaces.getBoldTypeface()
                            // The listener receives exactly the arguments that
                            // validatePinAndSubmit takes: the context, the error view, this
                            // adapter, the input and both balance views.
                            button.setOnClickListener(
                                    PinSubmitClickListener(
                                            pinContext,
                                            textView2,
                                            this,
                                            editText,
                                            bal,
                                            ledgerBalValTxt
                                    )
                            )
                            val button2 = dialog!!.findViewById<View>(R.id.cancel_btn) as Button
                            button2.typeface = appTypefaces.getBoldTypeface()
                            // The cancel button gets VpaAccountDialogDismissListener with this
                            // adapter, the context and 0.
                            button2.setOnClickListener(VpaAccountDialogDismissListener(this, pinContext, 0))
                            dialog!!.show()
                            return
                        } catch (e: Exception) {
                            AppUtils2.logError(e)
                            AppUtils2.showTechErrorDialog(pinContext)
                            return
                        }
                    }
                    // Non-ONUS path: the PIN is captured by the common library and comes back
                    // through the anonymous receiver below.
                    MainActivity.isValidated = true
                    if (AppUtils2.getDefaultVirtualAddress(mContext) != null && AppUtils2.getCredentialKeys(mContext) != null) {
                        // This header's MsgId serves as the capture transaction id and, later, as
                        // the key for the balance request body.
                        storeHeaderDatas = AppUtils2.buildRequestHeader(mContext)
                        val handler = Handler()
                        val resultReceiver = object : ResultReceiver(handler) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                super.onReceiveResult(resultCode, resultData)
                                // The result is processed unless resultCode is 1 with either no
                                // bundle or a bundle that holds "error". For example, code 1 with
                                // {error} does nothing at all, while code 1 with a bundle lacking
                                // "error" continues.
                                if (resultCode != 1 || resultData != null && !resultData.containsKey("error")) {
                                    // If MainActivity.isActive is set, the flag is cleared, a long
                                    // toast (duration 1) is shown and LoginPage opens with
                                    // session=expired, instead of the balance request being sent.
                                    if (MainActivity.isActive) {
                                        MainActivity.isActive = false
                                        Toast.makeText(
                                                mContext,
                                                mContext!!.getString(R.string.appswitcherrorinside),
                                                1
                                        ).show()
                                        val intent = Intent(mContext, LoginPage::class.java)
                                        intent.putExtra("session", "expired")
                                        mContext!!.startActivity(intent)
                                    } else {
                                        // The parsed credential block goes on to
                                        // continueBalanceInquiry, which builds and sends the
                                        // balance request through fetchBalanceWithPin.
                                        val library = npciLibrary
                                        val clResponseParams = library.parseResult(resultData!!, mContext)
                                        continueBalanceInquiry(
                                                this@VpaAccountListAdapter,
                                                clResponseParams,
                                                bal,
                                                ledgerBalValTxt
                                        )
                                    }
                                }
                            }
                        }
                        val requestCredentialReceiver = CLRemoteResultReceiver(resultReceiver)
                        requestParams.setTxnID(storeHeaderDatas!!.getString("MsgId"))
                        // Same setup as requestCredential except for the input type, "M" here and
                        // "C" there, and no payer or payee addresses are set.
                        requestParams.setClInputType("M")
                        requestParams.setClInputLength(this.pinLength)
                        requestParams.setAccountNo(selectedAccNo)
                        requestParams.setPayerBankName_Library(selectedBankName)
                        requestParams.txnAmt = ""
                        // If the library is not initialized, no capture starts and the
                        // libraryinitfailed message is shown.
                        if (NPCICommonLibrary.clInitialized) {
                            npciLibrary.callGetCredential(requestCredentialReceiver, mContext, requestParams)
                            return
                        }
                        context = mContext!!
                        message = context.getString(R.string.libraryinitfailed)
                    } else {
                        context = mContext
                        message = AppUtils2.getNetworkErrorMessage(context)
                    }
                } else {
                    context = mContext!!
                    message = context.getString(R.string.couldnotgetpinlength)
                }
            } else {
                context = mContext!!
                message = context.getString(R.string.couldnotgetpinlength)
            }
        } else {
            context = mContext!!
            message = context.getString(R.string.couldnotgetacc)
        }
        // This single call shows whichever message the failed branch above chose.
        showErrorDialog(context, message)
    }

    /**
     * Builds and queues the ViewRegAccnts request. It needs storeHeaderDatas already filled, which
     * proceedToRegisteredAccounts does just before it calls this method.
     */
    @Throws(JSONException::class)
    private fun fetchRegisteredAccounts(context: Context) {
        val jSONObject = JSONObject()
        storeHeaderDatas!!.put("operationName", "ViewRegAccnts")
        val json = AppUtils2.buildDeviceInfo(context)
        json.put("ReqMethodType", "NormalHomePage")
        json.put("UPI", storeHeaderDatas)
        val jSONObject3 = a_2.z(jSONObject, "req", json)
        val request = Ref.ObjectRef<JSONObject?>()
        request.element = JSONObject()
        val msgId = storeHeaderDatas!!.getString("MsgId")
        // The body is AES-encrypted with the MsgId as its parameter, and the MsgId itself is
        // RSA-encrypted with the stored certificate. The envelope carries both, as MetaData and
        // MetaInfo, next to DeviceType and operationName.
        val encryptAes = CryptoUtil.encryptAes(jSONObject.toString(), msgId)
        val encryptRsaWithStoredCert = CryptoUtil.encryptRsaWithStoredCert(context, msgId)
        jSONObject3.put("MetaData", encryptAes)
        jSONObject3.put("MetaInfo", encryptRsaWithStoredCert)
        jSONObject3.put("DeviceType", "Android")
        jSONObject3.put("operationName", "ViewRegAccnts")
        request.element!!.put("req", jSONObject3)
        // The progress dialog is shown before queueing; the response and error callbacks are the
        // ones that hide it.
        showProgress(context)
        // The MsgId travels with the router, so the response handler can pass the same MsgId to
        // ResponseParser that encrypted the request.
        val responseRouter = JsonResponseRouter(this, msgId, 3)
        val responseDispatcher = MultiScreenResponseDispatcher(1, this, context)
        val jsonObjectRequest = UpiJsonRequestE(request, responseRouter, responseDispatcher)
        RequestQueueManager.getInstance(context).addRequest(jsonObjectRequest)
        request.element = null
    }

    private fun handleRegisteredAccountsResponse(response: String?, msgId: String) {
        val context: Context?
        val message: String?
        if (response != null) {
            // The parser stores its results in static fields, and responseModel and accountArray
            // are read from there straight after parsing.
            ResponseParser.parseAccountList(response, msgId)
            val reportObj = ResponseParser.responseModel
            val accountBankList = ResponseParser.accountArray
            // A response counts only when its type is exactly ViewRegAccntsResponse; any other
            // type clears the cached account data and shows the generic error.
            if (reportObj != null && reportObj.getResponseType() != null
                    && reportObj.getResponseType() == "ViewRegAccntsResponse") {
                val resultCode = reportObj.getResponseCode()
                val resultMessage = reportObj.getResponseMessage()
                if (resultCode != null) {
                    // On "000" the parsed accounts replace accListArray and all rows are rebound.
                    // A null accountArray at this point throws, which onRegisteredAccountsFetched
                    // catches and logs.
                    if (resultCode.equals("000", ignoreCase = true)) {
                        this.accListArray = accountBankList!!
                        notifyDataSetChanged()
                        return
                    }
                    // "035" shows nobankacclinked and keeps ResponseParser's cached account data,
                    // unlike the other failure codes.
                    if (resultCode.equals("035", ignoreCase = true)) {
                        context = mContext!!
                        message = context.getString(R.string.nobankacclinked)
                    } else {
                        // Any other code clears the parser's cached account response and list,
                        // then shows the server's message if it has one, otherwise the generic
                        // error.
                        ResponseParser.accountResponse = null
                        ResponseParser.accountList = null
                        if (resultMessage != null && resultMessage.length != 0) {
                            showErrorDialog(mContext, resultMessage)
                            return
                        }
                        context = mContext
                        message = AppUtils2.getErrorMessage(context)
                    }
                } else {
                    ResponseParser.accountResponse = null
                    ResponseParser.accountList = null
                    context = mContext
                    message = AppUtils2.getErrorMessage(context)
                }
            } else {
                ResponseParser.accountResponse = null
                ResponseParser.accountList = null
                context = mContext
                message = AppUtils2.getErrorMessage(context)
            }
        } else {
            ResponseParser.accountResponse = null
            ResponseParser.accountList = null
            context = mContext
            message = AppUtils2.getErrorMessage(context)
        }
        showErrorDialog(context, message)
    }

    /**
     * Handles the ManageVirAddr reply that follows a successful make-default. The result is taken
     * from the first parsed entry; an empty list throws at list[0], which onManageVirAddrSuccess
     * catches and logs.
     */
    @Throws(JSONException::class)
    private fun handleManageVirAddrResponse(response: Any?, msgId: String) {
        if (response != null) {
            val list = ResponseParser.parseManageVirAddrResponse(response.toString(), msgId) as ArrayList<ReportData>?
            val responseType = list!![0].getResponseType()
            if (responseType != null && responseType.equals("ManageVirAddrResponse", ignoreCase = true)) {
                val resultCode = list[0].getResponseCode()
                val resultMessage = list[0].getResponseMessage()
                val payeeName = list[0].getPayeeName()
                // A non-empty payee name from the reply is saved through AppUtils2.savePayeeName
                // whatever the result code is.
                if (!(payeeName == null || payeeName.length == 0)) {
                    AppUtils2.savePayeeName(mContext, payeeName)
                }
                val size = list.size
                for (i in 0 until size) {
                    if (resultCode != null) {
                        if (resultCode.equals("000", ignoreCase = true)) {
                            // On "000" the parser's address list replaces vpaList, and the
                            // currently selected address is looked up in it again.
                            val array = ResponseParser.vpaList
                            vpaList = array
                            val length = array!!.length()
                            for (i1 in 0 until length) {
                                // The address is matched ignoring case, and then selectedVpa and
                                // defaultAccNo take the values exactly as stored in the new list.
                                if (a_2.r(vpaList, i1, "VirAddr") != null
                                        && a_2.r(vpaList, i1, "VirAddr").equals(selectedVpa, ignoreCase = true)) {
                                    selectedVpa = a_2.r(vpaList, i1, "VirAddr")
                                    defaultAccNo = a_2.r(vpaList, i1, "AccountNo")
                                }
                                // AppUtils2.saveDefAccount runs for every entry whose DefaultFlag
                                // equals Y ignoring case, in list order.
                                if (a_2.r(vpaList, i1, "DefaultFlag") != null) {
                                    if (vpaList!!.getJSONObject(i1).getString("DefaultFlag").equals("Y", ignoreCase = true)) {
                                        val accountNo = a_2.r(vpaList, i1, "AccountNo")
                                        AppUtils2.saveDefAccount(mContext, accountNo)
                                    }
                                }
                            }
                            AppUtils2.trustManager
                            notifyDataSetChanged()
                            continue
                        }
                        // A message equal to anyType{} counts as no message, so the generic error
                        // dialog is shown instead.
                        if (resultMessage != null && !resultMessage.equals("anyType{}", ignoreCase = true)) {
                            AppUtils2.showHomeDialog(mContext, resultMessage)
                            continue
                        }
                    }
                    val context = mContext!!
                    AppUtils2.showHomeDialog(context, AppUtils2.getErrorMessage(context))
                }
                return
            }
        }
        // Reached for a null response or a response type other than ManageVirAddrResponse.
        val context = mContext!!
        AppUtils2.showHomeDialog(context, AppUtils2.getErrorMessage(context))
    }

    /**
     * Writes a balance result into the views that were passed along from the start of the balance
     * inquiry. ResponseParser parses before the null check, so a null response is passed to
     * parseBalanceResponse first.
     */
    private fun handleBalanceResponse(
            response: String?,
            msgId: String,
            bal: UnderlineTextView,
            ledgerBalValTxt: UnderlineTextView
    ) {
        val vectorObjectRespModel = ResponseParser.parseBalanceResponse(response, msgId) as ArrayList<ReportData>?
        if (response != null && vectorObjectRespModel != null && vectorObjectRespModel[0].getResponseType() != null
                && vectorObjectRespModel[0].getResponseType() == "BalanceInqResponse") {
            vectorObjectRespModel[0].setResponseData(null)
            if (vectorObjectRespModel.size > 0) {
                val size = vectorObjectRespModel.size
                // Every parsed entry is handled in turn; a success entry writes into the views and
                // continues, while every other outcome reaches showErrorDialog at the end of the
                // loop body.
                for (i in 0 until size) {
                    val resultCode = vectorObjectRespModel[i].getResponseCode()
                    var resultMessage = vectorObjectRespModel[i].getResponseMessage()
                    val context: Context?
                    if (resultCode != null) {
                        if (resultCode.equals("000", ignoreCase = true)) {
                            if (vectorObjectRespModel[i].getBalance() != null) {
                                val balance = vectorObjectRespModel[i].getBalance()
                                if (balance.length != 0) {
                                    val balanceText = vectorObjectRespModel[i].getBalance()
                                    // trim with it <= ' ' strips spaces and ASCII control
                                    // characters from both ends, so " 1,250.00\n" shows as
                                    // "1,250.00".
                                    bal.text = balanceText.trim { it <= ' ' }
                                    bal.setTextColor(mContext!!.resources.getColor(R.color.black_opacity_87))
                                    // The arguments are left, top, right, bottom, so the refresh
                                    // icon appears after the amount and no other drawable is set.
                                    bal.setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.ic_refresh_black_24dp,
                                            0
                                    )
                                    // The ledger row is shown only when a non-empty ledger balance
                                    // arrives; otherwise it is hidden so a value left from an
                                    // earlier account does not stay visible.
                                    val ledgerBalance = vectorObjectRespModel[i].getLedgerBalance()
                                    if (!(ledgerBalance == null || ledgerBalance.length == 0)) {
                                        ledgerBalLnr.visibility = View.VISIBLE
                                        val ledgerText = vectorObjectRespModel[i].getLedgerBalance()
                                        ledgerBalValTxt.text = ledgerText.trim { it <= ' ' }
                                        ledgerBalValTxt.setTextColor(mContext!!.resources.getColor(R.color.black_opacity_87))
                                        continue
                                    }
                                    ledgerBalLnr.visibility = View.GONE
                                    continue
                                }
                            }
                            // A "000" entry with a null or empty balance still counts as a failure
                            // and shows unabletogetbalance.
                            context = mContext!!
                            resultMessage = context.getString(R.string.unabletogetbalance)
                        } else {
                            // For any other non-null code the server's message is shown, even when
                            // that message is null.
                            context = mContext
                        }
                    } else {
                        // A missing result code dismisses the bottom sheet before the generic
                        // error is shown, as does the wrong-type branch below.
                        bottomSheetFragment.dismiss()
                        context = mContext!!
                        resultMessage = AppUtils2.getErrorMessage(context)
                    }
                    showErrorDialog(context, resultMessage)
                }
            }
        } else {
            bottomSheetFragment.dismiss()
            val context = mContext!!
            showErrorDialog(context, AppUtils2.getErrorMessage(context))
        }
    }

    /**
     * Handles the MakeDefault reply and, on success, queues a ManageVirAddr request so the address
     * list and default account are reloaded. The progress dialog from MakeDefault is still up
     * here, since onMakeDefaultResponse does not hide it; each failure branch calls hideProgress,
     * and the success branch leaves the dialog up for the follow-up request.
     */
    @Throws(JSONException::class)
    private fun handleMakeDefaultResponse(response: Any, msgId: String) {
        val list = ResponseParser.parseResponseList(response.toString(), msgId) as ArrayList<ReportData>?
        if (list != null && list[0].getResponseType() != null
                && list[0].getResponseType() == "MakeDefaultResponse") {
            if (list.size > 0) {
                val size = list.size
                for (i in 0 until size) {
                    val resultCode = list[i].getResponseCode()
                    var resultMessage = list[i].getResponseMessage()
                    val context: Context?
                    if (resultCode != null) {
                        // showErrorDialog is used for the success text as well, so the user sees
                        // defaultaccsetsuccess before the reload starts.
                        if (resultCode.equals("000", ignoreCase = true)) {
                            val successContext = mContext!!
                            showErrorDialog(successContext, successContext.getString(R.string.defaultaccsetsuccess))
                            val messageId: Int
                            // A new header with a new MsgId is built for the follow-up, and it is
                            // sent only when MobileNo is present and non-empty.
                            if (AppUtils2.isNetworkConnected(mContext)) {
                                storeHeaderDatas = JSONObject()
                                storeHeaderDatas = AppUtils2.buildRequestHeader(mContext)
                                if (storeHeaderDatas!!.has("MobileNo")) {
                                    if (storeHeaderDatas!!.getString("MobileNo") != null) {
                                        val mobileNo = storeHeaderDatas!!.getString("MobileNo")
                                        if (mobileNo.length > 0) {
                                            storeHeaderDatas!!.put("operationName", "ManageVirAddr")
                                            val json = AppUtils2.buildDeviceInfo(mContext)
                                            val jSONObject2 = a_2.z(json, "UPI", storeHeaderDatas)
                                            val request = Ref.ObjectRef<JSONObject?>()
                                            request.element = JSONObject()
                                            val requestMsgId = storeHeaderDatas!!.getString("MsgId")
                                            val encryptAes = CryptoUtil.encryptAes(json.toString(), requestMsgId)
                                            val encryptRsaWithStoredCert =
                                                    CryptoUtil.encryptRsaWithStoredCert(mContext, requestMsgId)
                                            jSONObject2.put("MetaData", encryptAes)
                                            jSONObject2.put("MetaInfo", encryptRsaWithStoredCert)
                                            jSONObject2.put("DeviceType", "Android")
                                            jSONObject2.put("operationName", "ManageVirAddr")
                                            request.element!!.put("req", jSONObject2)
                                            // The dialog is already showing at this point, so
                                            // showProgress only keeps it up.
                                            showProgress(mContext)
                                            val responseRouter = JsonResponseRouter(this, requestMsgId, 2)
                                            val errorResponseRouter = ErrorResponseRouter(this, 4)
                                            val jsonObjectRequest =
                                                    UpiJsonRequestH(request, responseRouter, errorResponseRouter)
                                            RequestQueueManager.getInstance(mContext).addRequest(jsonObjectRequest)
                                            // The header is cleared once the request is queued, so
                                            // any later request builder needs buildRequestHeader
                                            // to run again first.
                                            storeHeaderDatas = null
                                            request.element = null
                                            continue
                                        }
                                    }
                                }
                                // Reached when the header has no non-empty MobileNo; the
                                // mobnummissing message is shown through the showErrorDialog at
                                // the end of the loop body.
                                context = mContext!!
                                messageId = R.string.mobnummissing
                            } else {
                                context = mContext!!
                                messageId = R.string.internetnotavailable
                            }
                            hideProgress()
                            resultMessage = context.getString(messageId)
                        } else {
                            hideProgress()
                            if (resultMessage != null) {
                                if (resultMessage.length > 0) {
                                    context = mContext
                                } else {
                                    context = mContext
                                    resultMessage = AppUtils2.getErrorMessage(context)
                                }
                            } else {
                                context = mContext
                                resultMessage = AppUtils2.getErrorMessage(context)
                            }
                        }
                    } else {
                        hideProgress()
                        context = mContext
                        resultMessage = AppUtils2.getErrorMessage(context)
                    }
                    showErrorDialog(context, resultMessage)
                }
            }
        } else {
            // A null parse result or a type other than MakeDefaultResponse ends with the generic
            // error.
            hideProgress()
            val context = mContext
            showErrorDialog(context, AppUtils2.getErrorMessage(context))
        }
    }

    /**
     * Sends the BalanceInq request. balanceRequest must come from fetchBalanceWithPin and
     * storeHeaderDatas must be filled. Any exception is only logged, so a failure before
     * showProgress leaves the screen as it was.
     */
    private fun fetchBalance(bal: UnderlineTextView, ledgerBalValTxt: UnderlineTextView) {
        val jSONObject = JSONObject()
        val jSONObject2 = JSONObject()
        capability = JSONObject()
        capability = AppUtils2.buildDeviceInfo(mContext)
        try {
            storeHeaderDatas!!.put("operationName", "BalanceInq")
            // Merges the capability and balance fields into one request body.
            val objects = arrayOf(capability!!, balanceRequest!!)
            // Keys are copied from capability first and from balanceRequest second, so on a shared
            // key the balance value wins; if both hold "Type", the body keeps "BalEnq".
            for (item in objects) {
                val iterator = item.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    jSONObject2.put(key, item.get(key))
                }
            }
            // The header goes in under "UPI" after the merge, so any "UPI" key in the two sources
            // is overwritten.
            jSONObject2.put("UPI", storeHeaderDatas)
            jSONObject.put("req", jSONObject2)
            jSONObject.toString()
            AppUtils2.trustManager
            val jSONObject5 = JSONObject()
            val request = Ref.ObjectRef<JSONObject?>()
            request.element = JSONObject()
            // The MsgId encrypts the body here and is handed to ResponseHandler, so the response
            // is parsed with the same value.
            val msgId = storeHeaderDatas!!.getString("MsgId")
            val encryptAes = CryptoUtil.encryptAes(jSONObject.toString(), msgId)
            val encryptRsaWithStoredCert = CryptoUtil.encryptRsaWithStoredCert(mContext, msgId)
            jSONObject5.put("MetaData", encryptAes)
            jSONObject5.put("MetaInfo", encryptRsaWithStoredCert)
            jSONObject5.put("DeviceType", "Android")
            jSONObject5.put("operationName", "BalanceInq")
            request.element!!.put("req", jSONObject5)
            showProgress(mContext)
            // The balance and ledger views ride along in the handler, which is how
            // handleBalanceResponse gets the views to update.
            val responseHandler = ResponseHandler(this, msgId, bal, ledgerBalValTxt)
            val errorResponseRouter = ErrorResponseRouter(this, 2)
            val jsonObjectRequest = UpiJsonRequestA(request, responseHandler, errorResponseRouter)
            RequestQueueManager.getInstance(mContext).addRequest(jsonObjectRequest)
            request.element = null
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * Shows a message with a single OK button and keeps it in the shared dialog field. It returns
     * without showing anything while the shared dialog is still open, so the message is dropped
     * then.
     */
    private fun showMessageDialog(context: Context?, message: String) {
        val currentDialog = this.dialog
        if (currentDialog != null && currentDialog.isShowing) {
            return
        }
        val messageDialog = Dialog(context!!)
        this.dialog = messageDialog
        val appTypefaces = AppTypefaces(context)
        messageDialog.requestWindowFeature(1)
        AppUtils2.trustManager
        val window = this.dialog!!.window
        if (window != null) {
            // FLAG_SECURE again (8192), set only when the dialog has a window.
            window.setFlags(8192, 8192)
        }
        this.dialog!!.setContentView(R.layout.custom_exit)
        this.dialog!!.setCancelable(false)
        // The shared custom_exit layout is reused here with the no button hidden, leaving OK as
        // the only action.
        val button = this.dialog!!.findViewById<View>(R.id.button_yes) as Button
        (this.dialog!!.findViewById<View>(R.id.button_no) as Button).visibility = View.GONE
        val textView = this.dialog!!.findViewById<View>(R.id.common_msg) as TextView
        textView.typeface = appTypefaces.getBoldTypeface()
        textView.text = message
        button.text = context.getString(R.string.ok)
        button.typeface = appTypefaces.getSecondaryTypeface()
        // OK gets VpaAccountDialogDismissListener with this adapter, the context and 1, where the
        // PIN dialog's cancel button used 0.
        button.setOnClickListener(VpaAccountDialogDismissListener(this, context, 1))
        this.dialog!!.show()
    }

    /**
     * Puts the captured PIN into balanceRequest and then calls fetchBalance if the network is up.
     * A null clResponseParams throws at the !! below and ends in the technical-error dialog.
     */
    private fun fetchBalanceWithPin(
            clResponseParams: CLResponseParams?,
            bal: UnderlineTextView,
            ledgerBalValTxt: UnderlineTextView
    ) {
        try {
            balanceRequest = JSONObject()
            balanceRequest!!.put("AccNumber", selectedAccNo)
            // On the in-app path only encryptedPIN is set on a new CLResponseParams, so keyIndex
            // and keyCode are whatever a new instance holds; org.json's put drops the key when the
            // value is null.
            balanceRequest!!.put("Pin", clResponseParams!!.encryptedPIN)
            balanceRequest!!.put("data_ki", clResponseParams.keyIndex)
            balanceRequest!!.put("data_code", clResponseParams.keyCode)
            balanceRequest!!.put("Cred_Type", "PIN")
            AppUtils2.trustManager
            balanceRequest!!.put("payer_code", "0000")
            balanceRequest!!.put("AddrType", "ACCOUNT")
            balanceRequest!!.put("Type", "BalEnq")
            // The network check comes after the body is built, so a failed check leaves the new
            // balanceRequest unsent until the next attempt rebuilds it.
            if (AppUtils2.isNetworkConnected(mContext)) {
                fetchBalance(bal, ledgerBalValTxt)
            } else {
                val context = mContext!!
                showErrorDialog(context, context.getString(R.string.internetnotavailable))
            }
        } catch (e: Exception) {
            AppUtils2.logError(e)
            AppUtils2.showTechErrorDialog(mContext)
        }
    }

    /**
     * Sends the ChangePin request built by submitChangePin, using the header left by
     * requestCredential. JSONException is thrown to the caller, and submitChangePin catches it.
     */
    @Throws(JSONException::class)
    private fun sendChangePinRequest() {
        val jSONObject = JSONObject()
        capability = JSONObject()
        capability = AppUtils2.buildDeviceInfo(mContext)
        storeHeaderDatas!!.put("operationName", "ChangePin")
        val jSONObject2 = JSONObject()
        // Merges the capability and change-PIN fields into one request body.
        val objects = arrayOf(capability!!, changePinRequest!!)
        // As in fetchBalance, the keys of changePinRequest overwrite device-info keys of the same
        // name, because they are copied second.
        for (item in objects) {
            val iterator = item.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                jSONObject2.put(key, item.get(key))
            }
        }
        jSONObject2.put("UPI", storeHeaderDatas)
        jSONObject.put("req", jSONObject2)
        jSONObject.toString()
        AppUtils2.trustManager
        val jSONObject5 = JSONObject()
        val request = Ref.ObjectRef<JSONObject?>()
        request.element = JSONObject()
        val msgId = storeHeaderDatas!!.getString("MsgId")
        val encryptAes = CryptoUtil.encryptAes(jSONObject.toString(), msgId)
        val encryptRsaWithStoredCert = CryptoUtil.encryptRsaWithStoredCert(mContext, msgId)
        jSONObject5.put("MetaData", encryptAes)
        jSONObject5.put("MetaInfo", encryptRsaWithStoredCert)
        jSONObject5.put("DeviceType", "Android")
        jSONObject5.put("operationName", "ChangePin")
        request.element!!.put("req", jSONObject5)
        showProgress(mContext)
        // The router and the error router both get 1, the same value for each.
        val responseRouter = JsonResponseRouter(this, msgId, 1)
        val errorResponseRouter = ErrorResponseRouter(this, 1)
        val jsonObjectRequest = UpiJsonRequestC(request, responseRouter, errorResponseRouter)
        RequestQueueManager.getInstance(mContext).addRequest(jsonObjectRequest)
        request.element = null
    }

    /**
     * Fills the PIN lengths from the allowed-credentials array stored at the same index as the
     * account in accListArray. Each entry of that array is checked by subType: ATMPIN sets
     * atmPinLength, MPIN sets pinLength, SMS sets otpPinLength and any other subType is skipped.
     */
    private fun loadPinLengths(position: Int) {
        val credData = ResponseParser.credData
        AppUtils2.trustManager
        // getJSONArray throws JSONException when credData has no array at this position;
        // onAccountClicked catches it, and the bottom sheet then does not open.
        val credsAllowedList = credData.getJSONArray(position)
        val length = credsAllowedList.length()
        // Fields are only overwritten, never reset: an account with no SMS entry keeps the
        // otpPinLength set for the previous account, or the default "6".
        for (i1 in 0 until length) {
            if (credsAllowedList.getJSONObject(i1).getString("subType") != null
                    && credsAllowedList.getJSONObject(i1).getString("subType").equals("ATMPIN", ignoreCase = true)) {
                atmPinLength = credsAllowedList.getJSONObject(i1).getString("dLength")
            } else if (credsAllowedList.getJSONObject(i1).getString("subType") != null
                    && credsAllowedList.getJSONObject(i1).getString("subType").equals("MPIN", ignoreCase = true)) {
                pinLength = credsAllowedList.getJSONObject(i1).getString("dLength")
            } else {
                if (credsAllowedList.getJSONObject(i1).getString("subType") == null
                        || !credsAllowedList.getJSONObject(i1).getString("subType").equals("SMS", ignoreCase = true)) {
                    continue
                }
                otpPinLength = credsAllowedList.getJSONObject(i1).getString("dLength")
            }
            // Only matched entries reach this line, so subType ends up as the last matched
            // subType. For [MPIN/6, ATMPIN/4] the results are pinLength "6", atmPinLength "4" and
            // subType "ATMPIN".
            subType = credsAllowedList.getJSONObject(i1).getString("subType")
        }
    }

    /**
     * Sends RemoveRegBankAcc for selectedAccNo. onRemoveConfirmed calls it only after putting a
     * fresh header into storeHeaderDatas.
     */
    private fun removeRegisteredBank() {
        val jSONObject = JSONObject()
        try {
            val json = AppUtils2.buildDeviceInfo(mContext)
            storeHeaderDatas!!.put("operationName", "RemoveRegBankAcc")
            // Here the device-info object itself is the request payload, with the method type, the
            // account number and the header under "UPI".
            json.put("ReqMethodType", "ManageAccts")
            json.put("AccNo", selectedAccNo)
            json.put("UPI", storeHeaderDatas)
            jSONObject.put("req", json)
            jSONObject.toString()
            val jSONObject7 = JSONObject()
            val request = Ref.ObjectRef<JSONObject?>()
            request.element = JSONObject()
            // The MsgId is kept in a Ref, the same Ref type that onRemoveBankResponse receives;
            // the response is then parsed with its element.
            val msgId = Ref.ObjectRef<String>()
            msgId.element = storeHeaderDatas!!.getString("MsgId")
            val encryptAes = CryptoUtil.encryptAes(jSONObject.toString(), msgId.element)
            val encryptRsaWithStoredCert = CryptoUtil.encryptRsaWithStoredCert(mContext, msgId.element)
            jSONObject7.put("MetaData", encryptAes)
            jSONObject7.put("MetaInfo", encryptRsaWithStoredCert)
            jSONObject7.put("DeviceType", "Android")
            jSONObject7.put("operationName", "RemoveRegBankAcc")
            request.element!!.put("req", jSONObject7)
            showProgress(mContext)
            // The dispatcher gets 0, this adapter and the MsgId holder; fetchRegisteredAccounts
            // builds the same class with 1 and a context.
            val responseDispatcher = MultiScreenResponseDispatcher(0, this, msgId)
            val errorResponseRouter = ErrorResponseRouter(this, 3)
            val jsonObjectRequest = UpiJsonRequestF(request, responseDispatcher, errorResponseRouter)
            RequestQueueManager.getInstance(mContext).addRequest(jsonObjectRequest)
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * Handles the ChangePin reply. Success shows upipinupdatesuccessmsg in the message dialog; a
     * failure shows the server's message when it is non-empty and the generic error otherwise.
     */
    private fun handleChangePinResponse(response: Any, msgId: String) {
        val list = ResponseParser.parseResponseList(response.toString(), msgId) as ArrayList<ReportData>?
        if (list != null && list[0].getResponseType() != null
                && list[0].getResponseType() == "ChangePinResponse") {
            if (list.size > 0) {
                val size = list.size
                for (i in 0 until size) {
                    val resultCode = list[i].getResponseCode()
                    var resultMessage = list[i].getResponseMessage()
                    val context: Context?
                    if (resultCode != null) {
                        if (resultCode.equals("000", ignoreCase = true)) {
                            val successContext = mContext!!
                            showMessageDialog(successContext, successContext.getString(R.string.upipinupdatesuccessmsg))
                            continue
                        }
                        // An empty or null server message is replaced by AppUtils2.getErrorMessage
                        // before it is shown.
                        if (resultMessage != null) {
                            if (resultMessage.length != 0) {
                                context = mContext
                            } else {
                                context = mContext
                                resultMessage = AppUtils2.getErrorMessage(context)
                            }
                        } else {
                            context = mContext
                            resultMessage = AppUtils2.getErrorMessage(context)
                        }
                    } else {
                        context = mContext
                        resultMessage = AppUtils2.getErrorMessage(context)
                    }
                    showErrorDialog(context, resultMessage)
                }
            }
        } else {
            val context = mContext
            showErrorDialog(context, AppUtils2.getErrorMessage(context))
        }
    }

    /**
     * Parses the remove-account reply with ResponseParser.readxml_String and the request's MsgId,
     * then looks only at that single result.
     */
    private fun handleRemoveBankResponse(response: String, msgId: String?) {
        val reportData = ResponseParser.readxml_String(response, msgId)
        val resultCode = reportData.getResponseCode()
        var resultMessage = reportData.getResponseMessage()
        val context: Context?
        if (resultCode != null) {
            // This comparison is exact, whereas the other handlers compare "000" ignoring case.
            if (resultCode == "000") {
                // After a removal the parser's cached account response and list are cleared, so
                // later reads cannot hand back the removed account.
                ResponseParser.accountResponse = null
                ResponseParser.accountList = null
                val successContext = mContext!!
                showMessageDialog(successContext, successContext.getString(R.string.bankaccdeletedsuccessfully))
                return
            }
            // A failure shows the server's message when it is non-empty and the generic error
            // otherwise.
            if (resultMessage != null && resultMessage.length > 0) {
                context = mContext
            } else {
                context = mContext
                resultMessage = AppUtils2.getErrorMessage(context)
            }
        } else {
            context = mContext
            resultMessage = AppUtils2.getErrorMessage(context)
        }
        showErrorDialog(context, resultMessage)
    }

    /**
     * Sends MakeDefault for the selected address and account pair, so selectedVpa and
     * selectedAccNo must already hold the intended pair. Exceptions are only logged.
     */
    private fun sendMakeDefaultRequest() {
        val jSONObject = JSONObject()
        try {
            storeHeaderDatas!!.put("operationName", "MakeDefault")
            val json = AppUtils2.buildDeviceInfo(mContext)
            // The body marks the pair as default with indicator Y and DefaultType ACC, and carries
            // VirAddr and AccountNo next to the header.
            json.put("indicator", "Y")
            json.put("DefaultType", "ACC")
            json.put("VirAddr", selectedVpa)
            json.put("AccountNo", selectedAccNo)
            json.put("UPI", storeHeaderDatas)
            jSONObject.put("req", json)
            jSONObject.toString()
            val jSONObject9 = JSONObject()
            val request = Ref.ObjectRef<JSONObject?>()
            request.element = JSONObject()
            val msgId = storeHeaderDatas!!.getString("MsgId")
            val encryptAes = CryptoUtil.encryptAes(jSONObject.toString(), msgId)
            val encryptRsaWithStoredCert = CryptoUtil.encryptRsaWithStoredCert(mContext, msgId)
            jSONObject9.put("MetaData", encryptAes)
            jSONObject9.put("MetaInfo", encryptRsaWithStoredCert)
            jSONObject9.put("DeviceType", "Android")
            jSONObject9.put("operationName", "MakeDefault")
            request.element!!.put("req", jSONObject9)
            showProgress(mContext)
            val responseRouter = JsonResponseRouter(this, msgId, 0)
            val errorResponseRouter = ErrorResponseRouter(this, 0)
            val jsonObjectRequest = UpiJsonRequestG(request, responseRouter, errorResponseRouter)
            RequestQueueManager.getInstance(mContext).addRequest(jsonObjectRequest)
            request.element = null
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * Common guard for actions that start here: an expired session shows the timeout dialog and
     * stops. Otherwise transaction preferences are cleared, the network is checked and a fresh
     * header must carry a non-empty MobileNo before sendMakeDefaultRequest runs.
     */
    private fun startMakeDefault() {
        val sessionTimeout = AppUtils2.getSessionTimeout(mContext)
        if (sessionTimeout) {
            val context = mContext!!
            AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
        } else {
            // Transaction preferences are cleared on every action start that passes the session
            // check, the same way as in the other action handlers.
            AppUtils2.clearTransactionPrefs(mContext)
            if (AppUtils2.isNetworkConnected(mContext)) {
                storeHeaderDatas = JSONObject()
                val headerData = AppUtils2.buildRequestHeader(mContext)
                storeHeaderDatas = headerData
                try {
                    if (headerData.has("MobileNo")) {
                        if (storeHeaderDatas!!.getString("MobileNo") != null) {
                            val mobileNo = storeHeaderDatas!!.getString("MobileNo")
                            if (mobileNo.length > 0) {
                                sendMakeDefaultRequest()
                                return
                            }
                        }
                    }
                    val context = mContext!!
                    showErrorDialog(context, context.resources.getString(R.string.mobnummissing))
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            } else {
                val context = mContext!!
                showErrorDialog(context, context.resources.getString(R.string.internetnotavailable))
            }
        }
    }

    /**
     * Shows the message through AppUtils2.showSnackbar. Working out the host view needs either a
     * bottom sheet with a live dialog or a row already created by onCreateViewHolder, because
     * otherwise the lateinit itemView read throws.
     */
    private fun showErrorDialog(context: Context?, message: String?) {
        // Resolves the view hosting the message; the message itself is shown through AppUtils2.
        val rootView: View
        if (this::bottomSheetFragment.isInitialized && bottomSheetFragment.dialog != null) {
            rootView = bottomSheetFragment.dialog!!.window!!.decorView
        } else {
            rootView = itemView.rootView
        }
        AppUtils2.showSnackbar(context, message)
    }

    /**
     * Dismisses the progress dialog only when it exists and is showing, so calling this more than
     * once is harmless.
     */
    fun hideProgress() {
        val progressDialog = this.waitDialog
        if (progressDialog != null && progressDialog.isShowing) {
            this.waitDialog!!.dismiss()
        }
    }

    /**
     * The dialog is created once with the first context passed in, and later calls reuse that
     * instance whatever context they pass.
     */
    fun showProgress(context: Context?) {
        if (this.waitDialog == null) {
            this.waitDialog = WaitDialog.createDialog(context)
        }
        if (!this.waitDialog!!.isShowing) {
            this.waitDialog!!.show()
        }
    }

    /**
     * Opens SetUpiPinFragment in R.id.container, with the selected account, its PIN lengths and
     * className "Manage" as arguments. The transaction goes on the back stack, so Back returns to
     * this list.
     */
    override fun onResetPin() {
        val sessionTimeout = AppUtils2.getSessionTimeout(mContext)
        if (sessionTimeout) {
            val context = mContext!!
            AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
        } else {
            AppUtils2.clearTransactionPrefs(mContext)
            // A missing selection shows couldnotgetacc and opens nothing.
            if (selectedAccNo != null) {
                try {
                    val bundle = Bundle()
                    bundle.putString("selectedAccNo", selectedAccNo)
                    bundle.putString("selectedBankName", selectedBankName)
                    bundle.putString("subType", subType)
                    bundle.putString("PIN_LENGTH", pinLength)
                    bundle.putString("PIN_LENGTH_ATM", atmPinLength)
                    bundle.putString("PIN_LENGTH_OTP", otpPinLength)
                    bundle.putString("selectedAccIFSC", selectedIfsc)
                    bundle.putString("selectedPayerName", selectedPayerName)
                    bundle.putString("selectedAccType", selectedAccType)
                    bundle.putString("className", "Manage")
                    val fragment: Fragment
                    val beginTransaction: FragmentTransaction
                    if ("1234".equals("", ignoreCase = false)) {
                        bundle.putString("MaskedAadhaarNo", "")
                        fragment = SetUpiPinFragment()
                        beginTransaction = fragmentManager.beginTransaction()
                    } else {
                        bundle.putString("MaskedAadhaarNo", "1234")
                        fragment = SetUpiPinFragment()
                        beginTransaction = fragmentManager.beginTransaction()
                    }
                    fragment.arguments = bundle
                    // Reordering is allowed so the fragment manager may optimise this replace and
                    // the back-stack entry together.
                    beginTransaction.setReorderingAllowed(true)
                    beginTransaction.replace(R.id.container, fragment)
                    beginTransaction.addToBackStack(null)
                    beginTransaction.commit()
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            } else {
                val context = mContext!!
                showErrorDialog(context, context.resources.getString(R.string.couldnotgetacc))
            }
        }
    }

    /**
     * The confirmation uses the single app-wide AppUtils2.dialog. While another alert is
     * showing, no confirmation appears, yet selectedAccNo has already been updated.
     */
    override fun onMakeDefaultClicked(position: Int) {
        selectedAccNo = a_2.r(accListArray, position, "AccNo")
        val context = mContext
        val string = mContext!!.getString(R.string.are_you_sure_change) + " <b>" +
                AppUtils2.maskAllButLastFour(selectedAccNo) + "</b> " + mContext!!.getString(R.string.as_default_acc)
        val currentDialog = AppUtils2.dialog
        if (currentDialog == null || !currentDialog.isShowing) {
            val alertDialog = Dialog(context!!)
            AppUtils2.dialog = alertDialog
            val appTypefaces = AppTypefaces(context)
            alertDialog.requestWindowFeature(1)
            AppUtils2.dialog!!.setContentView(R.layout.custom_exit)
            AppUtils2.dialog!!.setTitle("Alert!")
            AppUtils2.dialog!!.setCancelable(false)
            val button = AppUtils2.dialog!!.findViewById<View>(R.id.button_yes) as Button
            val button2 = AppUtils2.dialog!!.findViewById<View>(R.id.button_no) as Button
            button2.visibility = View.VISIBLE
            val textView = AppUtils2.dialog!!.findViewById<View>(R.id.common_msg) as TextView
            textView.typeface = appTypefaces.getBoldTypeface()
            // Html.fromHtml makes the <b> tags put the masked account number in bold between the
            // two translated phrases.
            textView.text = Html.fromHtml(string)
            button.text = context.getString(R.string.yes)
            button2.text = context.getString(R.string.no)
            button.typeface = appTypefaces.getBoldTypeface()
            button2.typeface = appTypefaces.getBoldTypeface()
            // Yes gets ClickRouter with this adapter and 0; no gets ActionClickListener with 0.
            button.setOnClickListener(ClickRouter(this, 0))
            button2.setOnClickListener(ActionClickListener(0))
            AppUtils2.dialog!!.show()
        }
    }

    /**
     * Builds a delete confirmation or a refusal, depending on where the selected account is in
     * use. The selected account cannot be deleted when it is the default for the selected address,
     * or when its number appears as AccountNo on any entry of ResponseParser.vpaList. Only an
     * account that is neither gets a real confirmation.
     */
    override fun onDelete() {
        val sessionTimeout = AppUtils2.getSessionTimeout(mContext)
        if (sessionTimeout) {
            val context = mContext!!
            AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
        } else {
            AppUtils2.clearTransactionPrefs(mContext)
            val defaultAcc = this.defaultAccNo
            val message: String
            val cannotDelete: Boolean
            // The default check is case-insensitive and is skipped when defaultAccNo is null or
            // empty, in which case only the address scan below decides.
            if (defaultAcc == null || defaultAcc.length == 0 || !this.defaultAccNo.equals(selectedAccNo, ignoreCase = true)) {
                val accNo = selectedAccNo
                // The scan uses the parser's address list, not this adapter's vpaList, and a null
                // list throws here.
                val array = ResponseParser.vpaList!!
                val length = array.length()
                var found = false
                var i1 = 0
                while (i1 < length) {
                    val accountNo = array.getJSONObject(i1).getString("AccountNo")
                    AppUtils2.trustManager
                    // The account numbers are compared exactly. With entries [A1, B2] and
                    // selectedAccNo "B2" the scan stops at index 1 and the account is refused as
                    // linked to another UPI id.
                    if (accNo == accountNo) {
                        found = true
                        break
                    }
                    i1++
                }
                // Not found in any address: the message asks for confirmation and names the
                // selected address.
                if (!found) {
                    message = mContext!!.getString(R.string.acc_no) + " <b>" +
                            AppUtils2.maskAllButLastFour(selectedAccNo) + "</b>  " +
                            mContext!!.getString(R.string.is_linked_with) + " <b>" + selectedVpa!!.trim() + "</b>. " +
                            mContext!!.getString(R.string.are_you_sure_delete)
                    cannotDelete = false
                } else {
                    val builder = StringBuilder()
                    builder.append(mContext!!.getString(R.string.acc_no))
                    builder.append(" <b>")
                    builder.append(AppUtils2.maskAllButLastFour(selectedAccNo))
                    builder.append("</b>  ")
                    builder.append(mContext!!.getString(R.string.is_linked_with))
                    builder.append(' ')
                    builder.append(mContext!!.getString(R.string.other_upi_id))
                    builder.append(' ')
                    message = builder.append(mContext!!.getString(R.string.unable_to_delete)).toString()
                    cannotDelete = true
                }
            } else {
                // The selected account is the default: the message says so and names the address,
                // and no deletion is offered.
                val builder = StringBuilder()
                builder.append(mContext!!.getString(R.string.acc_no))
                builder.append(" <b>")
                builder.append(AppUtils2.maskAllButLastFour(selectedAccNo))
                builder.append("</b>  ")
                builder.append(mContext!!.getString(R.string.default_acc_of))
                builder.append(" <b>")
                builder.append(selectedVpa!!.trim())
                builder.append("</b> ")
                message = builder.append(mContext!!.getString(R.string.unable_to_delete)).toString()
                cannotDelete = true
            }
            val context = mContext!!
            val confirmDialog = Dialog(context)
            this.dialog = confirmDialog
            val appTypefaces = AppTypefaces(context)
            confirmDialog.requestWindowFeature(1)
            // FLAG_SECURE on the confirmation window; Objects.requireNonNull throws if the dialog
            // has no window.
            Objects.requireNonNull(this.dialog!!.window).setFlags(8192, 8192)
            this.dialog!!.setContentView(R.layout.custom_exit)
            val textView = this.dialog!!.findViewById<View>(R.id.common_msg) as TextView
            textView.typeface = appTypefaces.getBoldTypeface()
            textView.text = Html.fromHtml(message)
            val button = this.dialog!!.findViewById<View>(R.id.button_yes) as Button
            val button2 = this.dialog!!.findViewById<View>(R.id.button_no) as Button
            // 8 is View.GONE and 0 is View.VISIBLE, so a refusal shows only the yes button.
            button2.visibility = if (cannotDelete) 8 else 0
            // The same cannotDelete flag goes to the listener; onRemoveConfirmed, which takes
            // these three values, only sends the removal when the flag is false and otherwise just
            // closes the dialog.
            button.setOnClickListener(ContextClickListener(context, this, cannotDelete))
            // The no button gets ClickRouter with this adapter and 1, while the make-default yes
            // button used 0.
            button2.setOnClickListener(ClickRouter(this, 1))
            this.dialog!!.show()
        }
    }

    /**
     * Records the tapped account and opens a new bottom sheet for it. A missing key at any
     * getString throws JSONException; the catch only logs it, so fields read before the failure
     * stay updated and no sheet is shown.
     */
    override fun onAccountClicked(position: Int) {
        val sessionTimeout = AppUtils2.getSessionTimeout(mContext)
        if (sessionTimeout) {
            val context = mContext!!
            AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
        } else {
            AppUtils2.clearTransactionPrefs(mContext)
            try {
                selectedAccNo = accListArray!!.getJSONObject(position).getString("AccNo")
                selectedBankName = accListArray!!.getJSONObject(position).getString("BankName")
                selectedIfsc = accListArray!!.getJSONObject(position).getString("IFSC")
                selectedAccType = accListArray!!.getJSONObject(position).getString("AccType")
                accListArray!!.getJSONObject(position).getString("MBEBA")
                selectedPayerName = accListArray!!.getJSONObject(position).getString("VerifiedName")
                accStatus = accListArray!!.getJSONObject(position).getString("AccStatus")
                // PIN lengths are loaded from credData at the same position, so the two arrays
                // must stay index-aligned.
                loadPinLengths(position)
                // The sheet gets the whole account list, the position, the default account and
                // this adapter as its action callback.
                bottomSheetFragment = AccountBottomSheet(accListArray!!, position, defaultAccNo, this)
                val accountBottomSheet = bottomSheetFragment
                accountBottomSheet.show(fragmentManager, bottomSheetFragment.tag)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }
    }

    override fun onSetPrimary() {
        startMakeDefault()
    }

    /**
     * Stores the ledger row first, before the session check, so handleBalanceResponse always has
     * the layout from the latest request. Null arguments throw at !!, and only a JSONException
     * from startPinEntry is caught.
     */
    override fun fetchBalance(
            bal: UnderlineTextView?,
            ledgerBalValTxt: UnderlineTextView?,
            linearLayout: LinearLayout?
    ) {
        ledgerBalLnr = linearLayout!!
        val sessionTimeout = AppUtils2.getSessionTimeout(mContext)
        if (sessionTimeout) {
            val context = mContext!!
            AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
        } else {
            AppUtils2.clearTransactionPrefs(mContext)
            try {
                startPinEntry(bal!!, ledgerBalValTxt!!)
            } catch (e: JSONException) {
                AppUtils2.logError(e)
            }
        }
    }

    /**
     * One row per virtual address; a null vpaList throws here.
     */
    override fun getItemCount(): Int {
        return vpaList!!.length()
    }

    /**
     * Starts change-PIN capture through requestCredential after the usual session and preference
     * steps; any exception is logged.
     */
    override fun onChangePin() {
        val sessionTimeout = AppUtils2.getSessionTimeout(mContext)
        if (sessionTimeout) {
            val context = mContext!!
            AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
        } else {
            AppUtils2.clearTransactionPrefs(mContext)
            try {
                requestCredential()
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }
    }

    /**
     * Binds one address row. The nested list holds every account, with the credential list at the
     * same index as its CredList, and it is visible only under the selected address.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AccountViewHolder
        val defUpiIdView = viewHolder.getDefUpiIdView()
        defUpiIdView!!.text = vpaList!!.getJSONObject(position).getString("VirAddr")
        // The same account list is rebuilt in full for every row bound, so work grows with rows
        // times accounts.
        val list = ArrayList<HashMap<String, String>>()
        val credData = ResponseParser.credData
        val length = accListArray!!.length()
        var i1 = 0
        while (i1 < length) {
            var credList = ""
            val hashMap = HashMap<String, String>()
            hashMap["AccNum"] = accListArray!!.getJSONObject(i1).getString("AccNo")
            hashMap["IFSC"] = accListArray!!.getJSONObject(i1).getString("IFSC")
            hashMap["AccStatus"] = accListArray!!.getJSONObject(i1).getString("AccStatus")
            hashMap["BankName"] = accListArray!!.getJSONObject(i1).getString("BankName")
            hashMap["DLength"] = accListArray!!.getJSONObject(i1).getString("DLength")
            hashMap["PayerName"] = accListArray!!.getJSONObject(i1).getString("VerifiedName")
            hashMap["MBEBA"] = accListArray!!.getJSONObject(i1).getString("MBEBA")
            hashMap["AccType"] = accListArray!!.getJSONObject(i1).getString("AccType")
            accListArray!!.getJSONObject(i1).getString("MBEBA")
            AppUtils2.trustManager
            // CredList stays "" when credData is empty or its entry at this index is null or
            // empty. A non-empty credData shorter than accListArray throws JSONException at
            // get(i1).
            if (credData.length() > 0 && credData.get(i1) != null && credData.get(i1) != "") {
                credList = credData.get(i1).toString()
            }
            hashMap["CredList"] = credList
            list.add(hashMap)
            i1++
        }
        // The row counts as selected when selectedVpa is non-empty and equals this row's VirAddr
        // ignoring case.
        val vpa = selectedVpa
        val nestedAccountAdapter: NestedAccountAdapter
        if (!(vpa == null || vpa.length == 0)
                && selectedVpa.equals(vpaList!!.getJSONObject(position).getString("VirAddr"), ignoreCase = true)) {
            viewHolder.getAccountList()!!.visibility = View.VISIBLE
            // AppUtils2.saveDefAccount runs on each bind of the selected row, and the nested
            // adapter receives defaultAccNo, which throws here if it is null.
            AppUtils2.saveDefAccount(mContext, defaultAccNo)
            nestedAccountAdapter = NestedAccountAdapter(mContext, list, defaultAccNo!!, this)
        } else {
            // Unselected rows hide their account list, show a curved brown background on the
            // address and get "" as the default account.
            viewHolder.getAccountList()!!.visibility = View.GONE
            viewHolder.getDefUpiIdView()!!.background = mContext!!.resources.getDrawable(R.drawable.curve_brown_fill)
            nestedAccountAdapter = NestedAccountAdapter(mContext, list, "", this)
        }
        viewHolder.getAccountList()!!.adapter = nestedAccountAdapter
        // Tapping the address gets ListItemClickListener with this adapter, the row position and
        // 2.
        viewHolder.getDefUpiIdView()!!.setOnClickListener(ListItemClickListener(this, position, 2))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vpaacclist, parent, false)
        // Each inflated view is also kept in itemView, which showErrorDialog uses as a fallback.
        itemView = view
        return AccountViewHolder(itemView)
    }

    /**
     * Holds the address label and the nested account list for one row. It is an inner class so it
     * can reach the adapter's context.
     */
    inner class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var defUpiId: TextView? = view.findViewById<View>(R.id.def_upiid) as TextView
        private var accList: RecyclerView? = view.findViewById<View>(R.id.acc_list) as RecyclerView

        init {
            // The nested list needs a layout manager before an adapter is assigned in
            // onBindViewHolder.
            val manager = LinearLayoutManager(getContext2(this@VpaAccountListAdapter))
            accList!!.layoutManager = manager
            val appTypefaces = AppTypefaces(getContext2(this@VpaAccountListAdapter))
            defUpiId!!.typeface = appTypefaces.getSecondaryTypeface()
        }

        fun getAccountList(): RecyclerView? {
            return accList
        }

        fun getDefUpiIdView(): TextView? {
            return defUpiId
        }
    }

    companion object {

        /**
         * Checks the in-app PIN and, if it is valid, sends the balance request; adapter.dialog
         * must be the PIN dialog. The input is trimmed and must be exactly 6 ASCII digits with a
         * value above 0. "012345" passes, since 12345 is more than 0, while "000000" shows
         * allzeroserrormsg and "12345" shows noupipinerror, both in the dialog's error line.
         */
        @JvmStatic
        fun validatePinAndSubmit(
                context: Context,
                errorView: TextView,
                adapter: VpaAccountListAdapter,
                editText: PinEntryEdittext,
                bal: UnderlineTextView,
                ledgerBalValTxt: UnderlineTextView
        ) {
            val sessionTimeout = AppUtils2.getSessionTimeout(context)
            if (sessionTimeout) {
                AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.clearTransactionPrefs(context)
                errorView.visibility = View.GONE
                val pinDialog = adapter.dialog!!
                try {
                    // The session is checked a second time against the adapter's own context; a
                    // timeout here closes nothing and shows the timeout dialog.
                    val timedOut = AppUtils2.getSessionTimeout(adapter.mContext)
                    if (!timedOut) {
                        AppUtils2.clearTransactionPrefs(adapter.mContext)
                        val pin = editText.text.toString().trim { it <= ' ' }
                        val string: String
                        if (pin.length == 6) {
                            // Without the UNICODE_CHARACTER_CLASS flag, \d matches only 0 to 9, so
                            // Integer.valueOf below gets at most six ASCII digits and cannot
                            // overflow.
                            if (!Regex("\\d+").matches(pin)) {
                                val numericContext = adapter.mContext!!
                                adapter.showErrorDialog(numericContext, numericContext.getString(R.string.pls_enter_numeric_upi_pin))
                                return
                            }
                            val value = Integer.valueOf(pin)
                            if (value > 0) {
                                AppUtils2.trustManager
                                if (AppUtils2.isNetworkConnected(adapter.mContext)) {
                                    val modulusContext = adapter.mContext!!
                                    // A null modulus closes the PIN dialog and shows
                                    // couldnotgetmodulus from the menu-style technical error
                                    // dialog.
                                    val modulus = AppUtils2.getModulus(modulusContext)
                                    if (modulus != null) {
                                        val clResponseParams = CLResponseParams()
                                        // The PIN is transformed with the modulus through
                                        // AppUtils2.decodeValue, and the result goes in
                                        // encryptedPIN; the key code and index stay unset.
                                        clResponseParams.encryptedPIN = AppUtils2.decodeValue(pin, modulus)
                                        pinDialog.cancel()
                                        adapter.storeHeaderDatas = JSONObject()
                                        // A new header, and with it a new MsgId, is built before
                                        // the body, because fetchBalance reads MsgId and sets
                                        // operationName on it.
                                        adapter.storeHeaderDatas = AppUtils2.buildRequestHeader(adapter.mContext)
                                        adapter.fetchBalanceWithPin(clResponseParams, bal, ledgerBalValTxt)
                                        return
                                    }
                                    pinDialog.cancel()
                                    val errorContext = adapter.mContext!!
                                    AppUtils2.showTechErrorMenuDialog(errorContext, errorContext.getString(R.string.couldnotgetmodulus))
                                    return
                                }
                                val networkContext = adapter.mContext!!
                                adapter.showErrorDialog(networkContext, networkContext.getString(R.string.internetnotavailable))
                                return
                            }
                            errorView.visibility = View.VISIBLE
                            string = adapter.mContext!!.getString(R.string.allzeroserrormsg)
                        } else {
                            errorView.visibility = View.VISIBLE
                            string = adapter.mContext!!.getString(R.string.noupipinerror)
                        }
                        errorView.text = string
                        return
                    }
                    val sessionContext = adapter.mContext!!
                    AppUtils2.showSessionTimeoutDialog(sessionContext, sessionContext.getString(R.string.sessiontimeout))
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        }

        /**
         * After the selection changes, every row is rebound, and onBindViewHolder then expands
         * whichever row's VirAddr matches the new selectedVpa.
         */
        @JvmStatic
        fun selectAccount(adapter: VpaAccountListAdapter, position: Int) {
            adapter.selectedVpa = a_2.r(adapter.vpaList, position, "VirAddr")
            adapter.defaultAccNo = a_2.r(adapter.vpaList, position, "AccountNo")
            adapter.notifyDataSetChanged()
        }

        /**
         * Closes the adapter's dialog first, then needs the network and a header with a non-empty
         * MobileNo before it fetches the registered accounts.
         */
        @JvmStatic
        fun proceedToRegisteredAccounts(adapter: VpaAccountListAdapter, context: Context) {
            adapter.dialog!!.dismiss()
            if (AppUtils2.isNetworkConnected(context)) {
                adapter.storeHeaderDatas = JSONObject()
                val headerData = AppUtils2.buildRequestHeader(context)
                adapter.storeHeaderDatas = headerData
                try {
                    if (headerData.has("MobileNo")) {
                        if (adapter.storeHeaderDatas!!.getString("MobileNo") != null) {
                            val mobileNo = adapter.storeHeaderDatas!!.getString("MobileNo")
                            if (mobileNo.length > 0) {
                                adapter.fetchRegisteredAccounts(context)
                                return
                            }
                        }
                    }
                    adapter.showErrorDialog(context, context.getString(R.string.mobnummissing))
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            } else {
                adapter.showErrorDialog(context, context.getString(R.string.internetnotavailable))
            }
        }

        /**
         * Volley failure of the registered-accounts request: the progress dialog is hidden and the
         * generic error is shown.
         */
        @JvmStatic
        fun onRegisteredAccountsVolleyError(adapter: VpaAccountListAdapter, error: com.android.volley.VolleyError?) {
            adapter.hideProgress()
            AppUtils2.trustManager
            val context = adapter.mContext
            adapter.showErrorDialog(context, AppUtils2.getErrorMessage(context))
        }

        /**
         * Success callback for ManageVirAddr; it hides progress and logs any exception from the
         * handler, such as an empty parsed list.
         */
        @JvmStatic
        fun onManageVirAddrSuccess(adapter: VpaAccountListAdapter, msgId: String, response: JSONObject?) {
            adapter.hideProgress()
            AppUtils2.trustManager
            try {
                adapter.handleManageVirAddrResponse(response, msgId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * The library-capture path reaches the balance request through here, with the parsed
         * CLResponseParams.
         */
        @JvmStatic
        fun continueBalanceInquiry(
                adapter: VpaAccountListAdapter,
                params: CLResponseParams?,
                bal: UnderlineTextView,
                ledgerBalValTxt: UnderlineTextView
        ) {
            adapter.fetchBalanceWithPin(params, bal, ledgerBalValTxt)
        }

        /**
         * Builds the change-PIN body from the selected account, the two PINs and the key fields
         * set earlier through the setters below. Those setters must run before this, since values
         * left over or null are used otherwise; org.json drops the keys whose values are null.
         */
        @JvmStatic
        fun submitChangePin(adapter: VpaAccountListAdapter, oldPin: String?, newPin: String?) {
            try {
                adapter.changePinRequest = JSONObject()
                adapter.changePinRequest!!.put("AccNumber", adapter.selectedAccNo)
                adapter.changePinRequest!!.put("NewPin", newPin)
                adapter.changePinRequest!!.put("BankName", adapter.selectedBankName)
                adapter.changePinRequest!!.put("OldPin", oldPin)
                adapter.changePinRequest!!.put("OldKeyCode", adapter.oldKeyCode)
                adapter.changePinRequest!!.put("NewKeyCode", adapter.newKeyCode)
                adapter.changePinRequest!!.put("Cred_Type", "PIN")
                adapter.changePinRequest!!.put("OldKeyIndex", adapter.oldKeyIndex)
                adapter.changePinRequest!!.put("NewKeyIndex", adapter.newKeyIndex)
                // Without a network the body stays stored in changePinRequest, but nothing is
                // sent.
                if (AppUtils2.isNetworkConnected(adapter.mContext)) {
                    adapter.sendChangePinRequest()
                } else {
                    val context = adapter.mContext!!
                    adapter.showErrorDialog(context, context.getString(R.string.internetnotavailable))
                }
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Gives the view holder and other callers the adapter's context, which may be null.
         */
        @JvmStatic
        fun getContext2(adapter: VpaAccountListAdapter): Context? {
            return adapter.mContext
        }

        /**
         * Returns the pending PIN that setPendingPin stored, without changing it.
         */
        @JvmStatic
        fun getPendingPin(adapter: VpaAccountListAdapter): String? {
            return adapter.pendingPin
        }

        /**
         * Returns the pending OTP that setPendingOtp stored, without changing it.
         */
        @JvmStatic
        fun getPendingOtp(adapter: VpaAccountListAdapter): String? {
            return adapter.pendingOtp
        }

        /**
         * Stores the key code that submitChangePin sends as NewKeyCode.
         */
        @JvmStatic
        fun setNewKeyCode(adapter: VpaAccountListAdapter, keyCode: String?) {
            adapter.newKeyCode = keyCode
        }

        /**
         * Stores the key index that submitChangePin sends as NewKeyIndex.
         */
        @JvmStatic
        fun setNewKeyIndex(adapter: VpaAccountListAdapter, keyIndex: String?) {
            adapter.newKeyIndex = keyIndex
        }

        /**
         * Stores the pending PIN in adapter.pendingPin, which getPendingPin returns.
         */
        @JvmStatic
        fun setPendingPin(adapter: VpaAccountListAdapter, pin: String?) {
            adapter.pendingPin = pin
        }

        /**
         * Despite its name, this setter writes oldKeyCode, which submitChangePin sends as
         * OldKeyCode.
         */
        @JvmStatic
        fun setPendingKeyCode(adapter: VpaAccountListAdapter, keyCode: String?) {
            adapter.oldKeyCode = keyCode
        }

        /**
         * Despite its name, this setter writes oldKeyIndex, which submitChangePin sends as
         * OldKeyIndex.
         */
        @JvmStatic
        fun setPendingKeyIndex(adapter: VpaAccountListAdapter, keyIndex: String?) {
            adapter.oldKeyIndex = keyIndex
        }

        /**
         * Stores the pending OTP in adapter.pendingOtp, which getPendingOtp returns.
         */
        @JvmStatic
        fun setPendingOtp(adapter: VpaAccountListAdapter, otp: String?) {
            adapter.pendingOtp = otp
        }

        /**
         * Lets code outside the adapter reach the private showErrorDialog, with the same host-view
         * requirements.
         */
        @JvmStatic
        fun showMessage(adapter: VpaAccountListAdapter, context: Context?, message: String?) {
            adapter.showErrorDialog(context, message)
        }

        /**
         * Success callback for ViewRegAccnts: it hides progress, passes the response as a string
         * with its MsgId to the handler and logs any exception.
         */
        @JvmStatic
        fun onRegisteredAccountsFetched(adapter: VpaAccountListAdapter, msgId: String, response: JSONObject) {
            adapter.hideProgress()
            AppUtils2.trustManager
            try {
                val responseString = response.toString()
                adapter.handleRegisteredAccountsResponse(responseString, msgId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Closes the app-wide confirmation from onMakeDefaultClicked, which is AppUtils2.dialog
         * and not the adapter's dialog, then starts make-default for the stored selection.
         */
        @JvmStatic
        fun onMakeDefaultConfirmed(adapter: VpaAccountListAdapter) {
            AppUtils2.dialog!!.dismiss()
            adapter.startMakeDefault()
        }

        /**
         * Generic request failure: hides progress and shows AppUtils2.getErrorMessage for the
         * adapter's context.
         */
        @JvmStatic
        fun onRequestFailed(adapter: VpaAccountListAdapter) {
            adapter.hideProgress()
            val context = adapter.mContext
            adapter.showErrorDialog(context, AppUtils2.getErrorMessage(context))
        }

        /**
         * Runs after the delete dialog's yes button: the dialog is always closed, but the removal
         * is sent only when cannotDelete is false and the network and a non-empty MobileNo are
         * available.
         */
        @JvmStatic
        fun onRemoveConfirmed(mContext: Context, adapter: VpaAccountListAdapter, cannotDelete: Boolean) {
            val sessionTimeout = AppUtils2.getSessionTimeout(mContext)
            if (sessionTimeout) {
                AppUtils2.showSessionTimeoutDialog(mContext, mContext.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.clearTransactionPrefs(mContext)
                try {
                    adapter.dialog!!.dismiss()
                    // When deletion was refused, closing the dialog is the whole action.
                    if (!cannotDelete) {
                        adapter.storeHeaderDatas = JSONObject()
                        adapter.storeHeaderDatas = AppUtils2.buildRequestHeader(mContext)
                        val string: String
                        if (AppUtils2.isNetworkConnected(mContext)) {
                            if (adapter.storeHeaderDatas!!.has("MobileNo")) {
                                if (adapter.storeHeaderDatas!!.getString("MobileNo") != null) {
                                    val mobileNo = adapter.storeHeaderDatas!!.getString("MobileNo")
                                    if (mobileNo.length > 0) {
                                        adapter.removeRegisteredBank()
                                        return
                                    }
                                }
                            }
                            string = mContext.resources.getString(R.string.mobnummissing)
                        } else {
                            string = mContext.resources.getString(R.string.internetnotavailable)
                        }
                        adapter.showErrorDialog(mContext, string)
                    }
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        }

        /**
         * Closes the adapter's dialog and then repeats the session check, clearing transaction
         * preferences when the session is still valid.
         */
        @JvmStatic
        fun onDialogDismissed(adapter: VpaAccountListAdapter, context: Context) {
            adapter.dialog!!.dismiss()
            val sessionTimeout = AppUtils2.getSessionTimeout(context)
            if (sessionTimeout) {
                AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.clearTransactionPrefs(context)
            }
        }

        /**
         * Unlike the other success callbacks, this one does not hide progress;
         * handleMakeDefaultResponse decides, and keeps the dialog up when a follow-up request is
         * sent.
         */
        @JvmStatic
        fun onMakeDefaultResponse(adapter: VpaAccountListAdapter, msgId: String, response: JSONObject) {
            AppUtils2.trustManager
            try {
                adapter.handleMakeDefaultResponse(response, msgId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Volley failure of the ManageVirAddr request: progress is hidden and the generic error is
         * shown.
         */
        @JvmStatic
        fun onManageVirAddrVolleyError(adapter: VpaAccountListAdapter, error: com.android.volley.VolleyError?) {
            adapter.hideProgress()
            AppUtils2.trustManager
            val context = adapter.mContext
            adapter.showErrorDialog(context, AppUtils2.getErrorMessage(context))
        }

        /**
         * Success callback for ChangePin: it hides progress, then passes the reply to
         * handleChangePinResponse and logs any exception.
         */
        @JvmStatic
        fun onChangePinResponse(adapter: VpaAccountListAdapter, msgId: String, response: JSONObject) {
            adapter.hideProgress()
            AppUtils2.trustManager
            try {
                adapter.handleChangePinResponse(response, msgId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Error path for the registered-accounts request that uses a passed-in context instead of
         * the adapter's.
         */
        @JvmStatic
        fun onRegisteredAccountsError(adapter: VpaAccountListAdapter, context: Context?) {
            adapter.hideProgress()
            adapter.showErrorDialog(context, AppUtils2.getErrorMessage(context))
        }

        /**
         * Communication failure: hides progress and shows err_msg_commm instead of the generic
         * error.
         */
        @JvmStatic
        fun onCommunicationError(adapter: VpaAccountListAdapter) {
            adapter.hideProgress()
            val context = adapter.mContext!!
            adapter.showErrorDialog(context, context.resources.getString(R.string.err_msg_commm))
        }

        /**
         * Reads the MsgId out of the holder that removeRegisteredBank filled before it queued the
         * request.
         */
        @JvmStatic
        fun onRemoveBankResponse(adapter: VpaAccountListAdapter, msgId: Ref.ObjectRef<String>, response: JSONObject) {
            AppUtils2.trustManager
            try {
                adapter.hideProgress()
                val responseString = response.toString()
                adapter.handleRemoveBankResponse(responseString, msgId.element)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Closes whatever dialog currently occupies the adapter's shared slot; a null slot throws.
         */
        @JvmStatic
        fun onDismissDialog(adapter: VpaAccountListAdapter) {
            adapter.dialog!!.dismiss()
        }

        /**
         * Success callback for BalanceInq: progress is hidden first, then the response goes to
         * handleBalanceResponse with the views captured when the request was queued.
         */
        @JvmStatic
        fun onBalanceResponse(
                adapter: VpaAccountListAdapter,
                msgId: String,
                bal: UnderlineTextView,
                ledgerBalValTxt: UnderlineTextView,
                response: JSONObject
        ) {
            AppUtils2.trustManager
            try {
                adapter.hideProgress()
                val responseString = response.toString()
                adapter.handleBalanceResponse(responseString, msgId, bal, ledgerBalValTxt)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }
    }
}
