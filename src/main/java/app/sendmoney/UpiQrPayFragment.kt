/*
 * Drives the screen that pays a scanned UPI QR. onCreateView splits the QR text into qrParams and
 * takes one of three routes: a signed QR goes to a server signature check, a mode "05" QR goes to
 * payee address validation, and anything else shows an insecure-QR warning first. A successful
 * reply calls populateQrFields, which fills the form, attaches the click handlers and requests the
 * payer's virtual addresses; that reply then loads the registered accounts through setAccountList.
 * Companion functions are the targets of the listener and callback classes, and every request is
 * preceded by a freshly built storeHeaderDatas. submitAmount checks the form and opens
 * ConfirmationFragment.
 */
package app.sendmoney

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billpay.AccountPickerAdapter
import app.billpay.ItemTouchHandler
import app.billpay.MultiActionClickListener
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.common.RequestQueueHelper
import app.util.WaitDialog
import app.login.SetUpiPinFragment
import app.model.ReportData
import app.model.OrderSummary
import app.parse.ResponseParser
import com.vellanix.controller.HomePage
import com.vellanix.controller.LoginPage
import com.vellanix.controller.MainActivity
import com.vellanix.ippbpsp.R
import com.vellanix.utility.PinEntryEdittext
import com.vellanix.utility.UnderlineTextView
import com.google.android.material.textfield.TextInputLayout
import com.elnenor.library.CLRequestParams
import com.elnenor.library.CLResponseParams
import com.elnenor.library.ListKeys_GetToken_Library
import com.elnenor.library.NPCICommonLibrary
import java.net.URLEncoder
import app.collections.Ref
import org.json.JSONArray
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver

class UpiQrPayFragment : Fragment(), AppUtils2.ActionCallback {

    /**
     * Account number of the payer account in use. handleVpaListResponse first sets it from the
     * default active address, setAccountList then matches it against the registered accounts or
     * falls back to the first one, and selectAccount replaces it when the user picks another
     * account.
     */
    private var payerAcc: String? = null
    private var payerBank: String? = null
    private var payerName: String? = null
    private var accStatus: String? = null
    /**
     * PIN length as a digit string. showPinDialog and showPaymentDetails parse it with toInt. When
     * an account reports credential types, applyCredentialTypes replaces it with the MPIN dLength;
     * otherwise it is taken from pinLengthList.
     */
    private var pinLength: String? = null
    /**
     * The ATM PIN and OTP lengths are filled only by applyCredentialTypes, from the ATMPIN and SMS
     * entries. They are passed on only to SetUpiPinFragment in openSetUpiPin.
     */
    private var atmPinLength: String? = null
    private var otpPinLength: String? = null
    private var pinType: String? = null
    private var accType: String? = null
    /**
     * No shown code reassigns this field, so submitAmount always forwards "VIR" as
     * payeeAddressType.
     */
    private var payeeAddressType: String? = "VIR"
    private var payeeName: String? = null
    /**
     * Starts as "PayUPIQR" and changes to "UPIQRSignedScanPay" only when a signature check
     * succeeds in Validation mode. ConfirmationFragment receives the value under "PaymentFlow".
     */
    private var paymentFlow: String? = "PayUPIQR"
    private var ifsc: String? = null
    private var pinStatus: String? = null
    /**
     * Payee name confirmed by the server, set either by the signature check reply or by the
     * address validation reply. populateQrFields shows it in place of the QR's "pn" whenever it is
     * non-empty.
     */
    private var verifiedPayeeName: String? = null
    /**
     * Working lists that every applyCredentialTypes call rebuilds. They hold one account's dLength
     * and subType values at matching positions, so the index of a subType also finds its length.
     */
    private var dLengthList: ArrayList<String>? = null
    private var subTypeList: ArrayList<String>? = null
    private lateinit var commonHeaderView: View
    private var backIcon: ImageView? = null
    private lateinit var textView_pagetitle: TextView

    /**
     * Key and value pairs from the QR text after the first "?", for example "pa", "pn", "am",
     * "mam", "tn", "mode", "sign", "orgid" and "mc". The map stays null unless the QR contains
     * "upi" and "pay?", and it is set back to null in onDestroyView.
     */
    private var qrParams: HashMap<String, String>? = null
    private var qrValues: ArrayList<String>? = null
    private var nicknameText: TextView? = null
    private var vpaText: TextView? = null
    private var amountEdit: EditText? = null
    private var remarksEdit: EditText? = null
    private var sendButton: Button? = null
    /**
     * The minimum amount and the QR amount are held as decimal strings, or as "NONE" when the QR
     * gives no usable value. populateQrFields always sets both. submitAmount compares against each
     * only when it is not "NONE", so a value of "NONE" switches that check off.
     */
    private var minAmount: String? = null
    private var qrAmount: String? = null
    private var waitDialog: WaitDialog? = null
    /**
     * The raw scanned QR text from the "MerchantData" argument. It is copied into intentData for
     * the signature check and is forwarded unchanged to ConfirmationFragment and
     * SetUpiPinFragment.
     */
    private var merchantData: String? = null
    /**
     * Request header built by AppUtils2.buildRequestHeader. Each sender adds its own operationName
     * and reads MsgId from it. requestVirAddr sets it to null after queueing, so every later
     * request needs a new header built first.
     */
    private var storeHeaderDatas: JSONObject? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var deviceInfo: JSONObject? = null
    private var typefaces: AppTypefaces? = null
    /**
     * Balance enquiry fields filled by sendBalanceRequest. requestBalance copies them over
     * deviceInfo, so on a shared key the value from this object is kept.
     */
    private var credentialData: JSONObject? = null
    /**
     * The amount and remarks are read from the form at the start of each submitAmount call. Both
     * are placed in the Bundle exactly as entered, apart from the checks applied to them.
     */
    private var enteredAmount: String? = null
    /**
     * Used on the non-ONUS balance path: callGetCredential collects the PIN, and parseResult turns
     * the returned Bundle into CLResponseParams for sendBalanceRequest.
     */
    val npciLibrary: NPCICommonLibrary? = NPCICommonLibrary()
    private var enteredRemarks: String? = null
    private var clRequestParams: CLRequestParams? = CLRequestParams()
    private var payerVpa: String? = null
    private var metaData: String? = null
    private var payeeVpa: String? = null
    private var metaInfo: String? = null
    /**
     * Holds the QR "mode" parameter, or "00" when the QR has none. Only "02" with a "sign"
     * parameter and "05" avoid the insecure-QR warning in onCreateView.
     */
    private var mode: String? = "00"
    /**
     * accountNoList and the other per-account lists below are filled by setAccountList. Index i in
     * every one of them refers to the same registered account.
     */
    private var accountNoList: ArrayList<String>? = null
    /**
     * intentData, signedData and orgId are the inputs to requestSignatureCheck. For mode "05",
     * signedData is set to an empty string, and only validateAddress runs; it does not read these
     * three fields.
     */
    private var intentData: String? = null
    private var ifscList: ArrayList<String>? = null
    private var signedData: String? = null
    private var accountRefList: ArrayList<String>? = null
    private var orgId: String? = null
    private var bankNameList: ArrayList<String>? = null
    /**
     * Merchant code from the signature check reply. When it is non-empty it becomes the payeeCode;
     * otherwise the QR's "mc" is used. submitAmount applies capLimit only when this field equals
     * "0000".
     */
    private var merchantCode: String? = null
    private var reservedList: ArrayList<String?>? = null
    private lateinit var textView_verifiedcheck: TextView
    private var payerNameList: ArrayList<String>? = null
    /**
     * Set from the "page" argument. When it equals "Login" (ignoring case), error paths send the
     * user back to login; otherwise they show the home dialog.
     */
    private var page: String? = null
    private var accStatusList: ArrayList<String>? = null
    private var amountErrorText: TextView? = null
    private var pinTypeList: ArrayList<String>? = null
    private var remarksErrorText: TextView? = null
    private var pinLengthList: ArrayList<String>? = null
    private lateinit var debitacclay: View
    private var pinStatusList: ArrayList<String>? = null
    private lateinit var acclay: View
    private var accTypeList: ArrayList<String>? = null
    private var accNumText: TextView? = null
    private var accountCodeList: ArrayList<String>? = null
    private var bankNameText: TextView? = null
    /**
     * Per-account credential descriptions. Each entry is a list of maps with dLength, dType,
     * subType and type, or null when the account reported a credential count of zero.
     */
    private var credsList: ArrayList<ArrayList<HashMap<String, String>>?>? = null
    private var pinStatusText: TextView? = null
    private var credMapList: ArrayList<HashMap<String, String>>? = null
    private var balanceCheckView: UnderlineTextView? = null
    private var ledgerView: UnderlineTextView? = null
    private var moreIcon: AppCompatImageView? = null
    /**
     * Virtual address records from the last ManageVirAddr reply, each with AccountNo, VirAddr,
     * VirAddrStatus and DefaultFlag. It starts as an empty array, so selectAccount can run its
     * loop before any reply has arrived.
     */
    private var vpaList: JSONArray? = JSONArray()
    /**
     * Result of the latest submitAmount checks. Every failing check sets it to false, and the
     * confirmation screen opens only if it is still true at the end.
     */
    private var isValid: Boolean = true
    private var minAmountLayout: TextInputLayout? = null
    private var minAmountEdit: EditText? = null

    /**
     * Static entry points called by the listener, dispatcher and error-handler classes, with the
     * fragment passed in as an argument. Most of them run the session check and refresh the
     * timestamp before touching the fragment.
     */
    companion object {
        /**
         * This is one shared slot for all instances. Each new dialog replaces the reference, so
         * the dismiss helpers act on whichever dialog was opened last. It is never cleared on
         * dismiss, so it outlives the fragment.
         */
        private var activeDialog: Dialog? = null

        /**
         * Checks the form and opens ConfirmationFragment. Every check runs even after an earlier
         * one has failed, so a later message on the same error view replaces an earlier one. For
         * example, with minimum 50 and QR amount 100, entering 120 passes the minimum test and
         * then fails the upper bound, which shows invalidminamnterror followed by 100. An empty
         * amount shows noamnt, and a missing payer address still raises its own snackbar.
         */
        @JvmStatic
        fun submitAmount(obj: UpiQrPayFragment) {
            val pinError = AppUtils2.isTimestampStale5Min(obj.activity)
            if (!pinError) {
                AppUtils2.saveCurrentTimestamp(obj.activity)
                obj.isValid = true
                obj.amountErrorText!!.visibility = View.GONE
                obj.remarksErrorText!!.visibility = View.GONE
                obj.enteredAmount = obj.amountEdit!!.text.toString()
                obj.enteredRemarks = obj.remarksEdit!!.text.toString()

                // The payee address and name are read from the text on screen, which
                // populateQrFields filled from the QR or from the verified name. Characters up to
                // and including the space are trimmed from both ends.
                obj.payeeVpa = obj.vpaText!!.text.toString().trim { it <= ' ' }

                obj.payeeName = obj.nicknameText!!.text.toString().trim { it <= ' ' }
                obj.isValid = true

                if (obj.enteredAmount!!.isEmpty()) {
                    obj.isValid = false
                    obj.amountErrorText!!.visibility = View.VISIBLE
                    obj.amountErrorText!!.text = obj.getString(R.string.noamnt)
                }

                if (obj.enteredAmount!!.isNotEmpty()) {
                    if (obj.enteredAmount!!.toDouble() == 0.0) {
                        obj.isValid = false
                        obj.amountErrorText!!.visibility = View.VISIBLE
                        obj.amountErrorText!!.text = obj.getString(R.string.validamounterror)
                    } else {
                        if (AppUtils2.getPrefValue(obj.activity, "capLimit") != null) {
                            // The cap applies only when merchantCode is "0000". It is skipped when
                            // the capLimit preference is missing.
                            if (obj.enteredAmount!!.toDouble() > AppUtils2.getPrefValue(obj.activity, "capLimit").toDouble() && obj.merchantCode == "0000") {
                                obj.isValid = false
                                obj.amountErrorText!!.visibility = View.VISIBLE
                                // The message adds the cap exactly as stored: a capLimit of "2000"
                                // gives the max_amount text, a space, and 2000.
                                obj.amountErrorText!!.text = obj.getString(R.string.max_amount) + " " + AppUtils2.getPrefValue(obj.activity, "capLimit")
                            }
                        }
                    }
                }
                // The remarks check with notContainsAmpersand applies only when the field is
                // editable; remarks locked from the QR's "tn" are passed on unchanged.
                if (obj.remarksEdit!!.isEnabled) {
                    val remarks = obj.enteredRemarks
                    if (remarks != null && remarks.isNotEmpty() && !AppUtils2.notContainsAmpersand(obj.enteredRemarks)) {
                        obj.isValid = false
                        obj.remarksErrorText!!.visibility = View.VISIBLE
                        obj.remarksErrorText!!.text = obj.getString(R.string.remarkscheck)
                    }
                }

                val minAmount = obj.minAmount
                if (minAmount != null && !minAmount.equals("NONE", ignoreCase = true)) {
                    if (obj.enteredAmount!!.isNotEmpty()) {
                        // Example: with minimum 50, an amount of 49.99 fails with minvsmaxamount.
                        // An amount of exactly 50 passes, because the test is strictly less than.
                        if (obj.enteredAmount!!.toDouble() < obj.minAmount!!.toDouble()) {
                            obj.isValid = false
                            obj.amountErrorText!!.visibility = View.VISIBLE
                            obj.amountErrorText!!.text = obj.getString(R.string.minvsmaxamount)
                        }
                    }
                    // The QR amount is checked as an upper bound only inside the minimum-amount
                    // block. Without a minimum, populateQrFields locks any QR amount in the field
                    // instead.
                    if (!obj.qrAmount.equals("NONE", ignoreCase = true)) {
                        if (obj.enteredAmount!!.isNotEmpty()) {
                            if (obj.enteredAmount!!.toDouble() > obj.qrAmount!!.toDouble()) {
                                obj.isValid = false
                                obj.amountErrorText!!.visibility = View.VISIBLE
                                obj.amountErrorText!!.text = StringBuilder().append(obj.getString(R.string.invalidminamnterror)).append(obj.qrAmount).toString()
                            }
                        }
                    }
                }
                val payerVpa = obj.payerVpa
                // Without a payer virtual address, nothing is submitted even if every other check
                // passed.
                if (payerVpa == null || payerVpa.isEmpty()) {
                    obj.isValid = false
                    AppUtils2.showSnackbar(obj.activity, obj.getString(R.string.novpacreated))
                }
                // The Bundle keys are what ConfirmationFragment reads. On this path "nickName" and
                // "payeeAcc" are always empty, and "beneFlag" is always "N".
                if (obj.isValid) {
                    val bundle = Bundle()
                    bundle.putString("nickName", "")
                    bundle.putString("payeeVpa", obj.payeeVpa)
                    bundle.putString("amount", obj.enteredAmount)
                    bundle.putString("payerAcc", obj.payerAcc)
                    bundle.putString("payerVirAddr", obj.payerVpa.toString())
                    bundle.putString("payerName", obj.payerName)
                    bundle.putString("remarks", obj.enteredRemarks)
                    bundle.putString("accStatus", obj.accStatus)
                    bundle.putString("payerBank", obj.payerBank)
                    bundle.putString("PaymentFlow", obj.paymentFlow)
                    bundle.putString("Pin_Length", obj.pinLength)
                    bundle.putString("Pin_Type", obj.pinType)
                    bundle.putString("payeeAddressType", obj.payeeAddressType)
                    bundle.putString("PayeeName", obj.payeeName)
                    bundle.putString("beneFlag", "N")
                    bundle.putString("payeeAcc", "")
                    bundle.putString("MerchantData", obj.merchantData)
                    // The code from the signature check comes first. For a QR without one, the
                    // "mc" parameter is used, which is null when the QR had no "mc".
                    val merchantCode = obj.merchantCode
                    val payeeCode: String?
                    if (merchantCode != null && merchantCode.isNotEmpty()) {
                        payeeCode = obj.merchantCode
                    } else {
                        payeeCode = obj.qrParams!!["mc"]
                    }
                    bundle.putString("payeeCode", payeeCode)
                    // The whole parsed qrParams map is passed as a Serializable under "HashMap",
                    // so the next screen gets every QR field and not only the ones copied out
                    // above.
                    bundle.putSerializable("HashMap", obj.qrParams)
                    val confirmationFragment: Fragment = ConfirmationFragment()
                    confirmationFragment.arguments = bundle
                    // fragmentManager is null when the fragment is not attached, and the !! throws
                    // in that case. The transaction replaces the current screen and goes on the
                    // back stack, so Back returns to this form.
                    obj.fragmentTransaction = obj.fragmentManager!!.beginTransaction()
                    obj.fragmentTransaction!!.setReorderingAllowed(true)
                    // The login page hosts fragments in container1; every other page uses
                    // container.
                    if (AppUtils2.getQrFlow(obj.context) != null && AppUtils2.getQrFlow(obj.context) == "dashboard") {
                        obj.fragmentTransaction!!.replace(R.id.container, confirmationFragment)
                    } else {
                        if (AppUtils2.getQrFlow(obj.context) != null && AppUtils2.getQrFlow(obj.context) == "login") {
                            obj.fragmentTransaction!!.replace(R.id.container1, confirmationFragment)
                        } else {
                            obj.fragmentTransaction!!.replace(R.id.container, confirmationFragment)
                        }
                    }
                    obj.fragmentTransaction!!.addToBackStack(null)
                    obj.fragmentTransaction!!.commit()
                }
            } else {
                AppUtils2.showErrorAndLogin(obj.activity, obj.getString(R.string.sessiontimeout))
            }
        }

        /**
         * Each response entry point closes the progress dialog before parsing and only logs an
         * exception, so a malformed reply leaves the screen as it was.
         */
        @JvmStatic
        fun handleVirAddrResponse(obj: UpiQrPayFragment, p1: String?, response: Any) {
            obj.dismissProgress()
            try {
                // p1 is the signature string the dispatcher passes along. A null p1 throws at the
                // !!, and the exception is only logged.
                obj.handleVpaListResponse(response, p1!!)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Error path for a failed request. Once the fragment is detached nothing is shown.
         * Otherwise, a "Login" page returns to login with the network error message, and any other
         * page shows that message in the home dialog.
         */
        @JvmStatic
        fun handleLoginError(obj: UpiQrPayFragment) {
            obj.dismissProgress()
            if (obj.activity == null) return
            val page = obj.page
            if (page != null && page.equals("Login", ignoreCase = true)) {
                AppUtils2.showErrorAndLogin(obj.activity, AppUtils2.getNetworkErrorMessage(obj.activity!!))
            } else {
                AppUtils2.showHomeDialog(obj.activity, AppUtils2.getNetworkErrorMessage(obj.activity!!))
            }
        }

        @JvmStatic
        fun handleReqValResponse(obj: UpiQrPayFragment, p1: String?, p2: JSONObject?) {
            obj.dismissProgress()
            try {
                obj.validateAddressResponse(p2, p1!!)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        @JvmStatic
        fun handleViewAccountsResponse(obj: UpiQrPayFragment, p1: String?, p2: JSONObject?) {
            obj.dismissProgress()
            try {
                obj.handleViewAccountsResponse(p2, p1!!)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        @JvmStatic
        fun handleMessageResponseV(obj: UpiQrPayFragment, p1: String?, p2: JSONObject?) {
            obj.dismissProgress()
            try {
                obj.handleSignatureResponse(p2, p1!!)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * Here dismissProgress runs inside the try, and the JSON reply is turned into a string
         * before parsing. A null reply therefore closes the progress dialog and then throws, and
         * the exception is only logged.
         */
        @JvmStatic
        fun handleBalanceCallback(obj: UpiQrPayFragment, p1: String?, p2: JSONObject?) {
            try {
                obj.dismissProgress()
                val jsonString = p2!!.toString()
                obj.handleBalanceResponse(jsonString, p1!!)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        /**
         * The dialog is dismissed first, so it closes even when the session has run out.
         */
        @JvmStatic
        fun dismissAndCheckSession(ctx: Context) {
            // activeDialog must have been set before this call; if no dialog has been created yet,
            // the !! throws.
            activeDialog!!.dismiss()
            val resetErr = AppUtils2.isTimestampStale5Min(ctx)
            if (resetErr) {
                AppUtils2.showErrorAndLogin(ctx, ctx.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(ctx)
            }
        }

        /**
         * activeDialog must hold the PIN dialog. It is cancelled on success and when no modulus is
         * available, and stays open on input errors so the user can retry.
         */
        @JvmStatic
        fun showPinDialog(ctx: Context, errorText: TextView, obj: UpiQrPayFragment, pinEntry: PinEntryEdittext) {
            val pinError = AppUtils2.isTimestampStale5Min(ctx)
            if (pinError) {
                AppUtils2.showErrorAndLogin(ctx, ctx.getString(R.string.sessiontimeout))
                return
            }
            AppUtils2.saveCurrentTimestamp(ctx)
            errorText.visibility = View.GONE
            // This is captured before the second session check. The two checks read the same
            // stored timestamp, the first through ctx and the second through the fragment's
            // activity.
            val clResponseDialog = activeDialog!!

            val pinErrr = AppUtils2.isTimestampStale5Min(obj.activity)
            if (pinErrr) {
                AppUtils2.showErrorAndLogin(obj.activity, obj.getString(R.string.sessiontimeout))
                return
            }
            AppUtils2.saveCurrentTimestamp(obj.activity)
            val pin = pinEntry.text.toString().trim { it <= ' ' }
            val messageId: Int
            // The checks run in order, and the first failure picks the message. With pinLength
            // "6": "1234" gets the length error, "12a456" the numeric error and "000000" the
            // all-zeros error.
            if (pin.length == obj.pinLength!!.toInt()) {
                if (Regex("\\d+").matches(pin)) {
                    // The regex has already ensured digits only, so a value of zero means an
                    // all-zero PIN.
                    if (Integer.valueOf(pin) > 0) {
                        // Without a network only a snackbar appears: the dialog stays open and the
                        // PIN stays entered, so the user can submit again.
                        if (AppUtils2.isNetworkConnected(obj.activity!!)) {
                            // Only the encrypted PIN is set on these params. sendBalanceRequest
                            // still reads their key index and key code when it fills
                            // credentialData.
                            val modulus = AppUtils2.getModulus(obj.activity)
                            if (modulus != null) {
                                val params = CLResponseParams()
                                params.setEncryptedPIN(AppUtils2.decodeValue(pin, modulus))
                                // The dialog closes before the request is sent. The header is
                                // rebuilt because requestBalance reads MsgId from
                                // storeHeaderDatas.
                                clResponseDialog.cancel()
                                obj.storeHeaderDatas = JSONObject()
                                obj.storeHeaderDatas = AppUtils2.buildRequestHeader(obj.activity)
                                obj.sendBalanceRequest(params)
                                return
                            }
                            clResponseDialog.cancel()
                            AppUtils2.showHomeRedirectDialog(obj.activity, obj.getString(R.string.couldnotgetmodulus))
                            return
                        }
                        AppUtils2.showSnackbar(obj.activity, obj.getString(R.string.internetnotavailable))
                        return
                    }
                    errorText.visibility = View.VISIBLE
                    messageId = R.string.allzeroserrormsg
                } else {
                    errorText.visibility = View.VISIBLE
                    messageId = R.string.pls_enter_numeric_upi_pin
                }
            } else {
                errorText.visibility = View.VISIBLE
                messageId = R.string.noupipinerror
            }
            errorText.text = obj.getString(messageId)
        }

        /**
         * Follows the same steps as dismissAndCheckSession, but reads the activity and the timeout
         * string through the fragment instead of a Context.
         */
        @JvmStatic
        fun dismissAndResetSession(view: UpiQrPayFragment) {
            activeDialog!!.dismiss()
            val sessionError = AppUtils2.isTimestampStale5Min(view.activity)
            if (sessionError) {
                AppUtils2.showErrorAndLogin(view.activity, view.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(view.activity)
            }
        }

        /**
         * Closes whichever dialog activeDialog holds last and restarts HomePage with CLEAR_TOP.
         * There is no session check on this path.
         */
        @JvmStatic
        fun dismissAndGoHome(click: UpiQrPayFragment) {
            activeDialog!!.dismiss()
            click.goHome()
        }

        /**
         * Behaves exactly as handleLoginError: it closes the progress dialog and then picks login
         * or the home dialog based on page.
         */
        @JvmStatic
        fun handleLoginErrorAlt(obj: UpiQrPayFragment) {
            obj.dismissProgress()
            if (obj.activity == null) return
            val page = obj.page
            if (page != null && page.equals("Login", ignoreCase = true)) {
                AppUtils2.showErrorAndLogin(obj.activity, AppUtils2.getNetworkErrorMessage(obj.activity!!))
            } else {
                AppUtils2.showHomeDialog(obj.activity, AppUtils2.getNetworkErrorMessage(obj.activity!!))
            }
        }

        // Opens the UPI PIN setup page for the selected account (dashboard flow only).
        @JvmStatic
        fun openSetUpiPin(obj: UpiQrPayFragment) {
            val pinError = AppUtils2.isTimestampStale5Min(obj.activity)
            if (pinError) {
                AppUtils2.showErrorAndLogin(obj.activity, obj.getString(R.string.sessiontimeout))
            } else {
                // On any page other than the dashboard, this does nothing and shows no message.
                if (AppUtils2.getQrFlow(obj.context!!) != null) {
                    if (AppUtils2.getQrFlow(obj.context!!) == "dashboard") {
                        if (obj.payerAcc != null) {
                            try {
                                val bundle = Bundle()
                                bundle.putString("selectedAccNo", obj.payerAcc)
                                bundle.putString("selectedBankName", obj.payerBank)
                                bundle.putString("PIN_LENGTH", obj.pinLength)
                                bundle.putString("PIN_LENGTH_ATM", obj.atmPinLength)
                                bundle.putString("PIN_LENGTH_OTP", obj.otpPinLength)
                                bundle.putString("selectedAccIFSC", obj.ifsc)
                                bundle.putString("selectedPayerName", obj.payerName)
                                bundle.putString("selectedAccType", obj.accType)
                                bundle.putString("className", "ScanNormalQR")
                                bundle.putString("MerchantData", obj.merchantData)
                                val fragmentManager = obj.fragmentManager!!
                                val setPinFragment: Fragment = SetUpiPinFragment()
                                val transaction = fragmentManager.beginTransaction()
                                setPinFragment.arguments = bundle
                                transaction.setReorderingAllowed(true)
                                // Only the dashboard flow reaches this point, so the transaction
                                // always uses container and never container1.
                                transaction.replace(R.id.container, setPinFragment)
                                transaction.addToBackStack(null)
                                transaction.commit()
                            } catch (e: Exception) {
                                AppUtils2.logError(e)
                            }
                        } else {
                            AppUtils2.showSnackbar(obj.activity, obj.getString(R.string.couldnotgetacc))
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun openDashboardOrBack(ctx: UpiQrPayFragment) {
            // Only the dashboard path checks the session; on other pages the fragment manager call
            // runs without one.
            if (AppUtils2.getQrFlow(ctx.activity) != null && AppUtils2.getQrFlow(ctx.activity).equals("dashboard", ignoreCase = true)) {
                val pinError = AppUtils2.isTimestampStale5Min(ctx.activity)
                if (pinError) {
                    AppUtils2.showErrorAndLogin(ctx.activity, ctx.getString(R.string.sessiontimeout))
                } else {
                    AppUtils2.saveCurrentTimestamp(ctx.activity)
                    ctx.goHome()
                }
            } else {
                // fragmentManager is null once the fragment is detached, and the !! throws then.
                // Otherwise the pop returns to the screen that opened this one.
                ctx.fragmentManager!!.popBackStack()
            }
        }

        /**
         * Runs showPaymentDetails behind the session check. Any exception it throws is only
         * logged, and the screen stays as it was.
         */
        @JvmStatic
        fun openPinSetup(viewBinding: UpiQrPayFragment) {
            val pinError = AppUtils2.isTimestampStale5Min(viewBinding.activity)
            if (pinError) {
                AppUtils2.showErrorAndLogin(viewBinding.activity, viewBinding.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(viewBinding.activity)
                try {
                    viewBinding.showPaymentDetails()
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        }

        /**
         * Closes the dialog held in activeDialog and starts payee address validation through
         * startPinFlow. There is no session check on this path.
         */
        @JvmStatic
        fun dismissAndLink(ctx: UpiQrPayFragment) {
            activeDialog!!.dismiss()
            ctx.startPinFlow()
        }

        /**
         * payerBankName is the position picked in the account dialog and indexes every parallel
         * list from setAccountList. The payer address is the last vpaList entry for that account,
         * or the default virtual address if there is none.
         */
        @JvmStatic
        fun selectAccount(global: UpiQrPayFragment, payerBankName: Int) {
            activeDialog!!.dismiss()
            val pinError = AppUtils2.isTimestampStale5Min(global.activity)
            if (pinError) {
                AppUtils2.showErrorAndLogin(global.activity, global.getString(R.string.sessiontimeout))
                return
            }
            AppUtils2.saveCurrentTimestamp(global.activity)
            // An index outside accountNoList throws IndexOutOfBoundsException. By that point the
            // dialog is already dismissed and the timestamp refreshed, but no account field has
            // changed yet.
            val accountNo = global.accountNoList!![payerBankName]
            global.payerAcc = accountNo
            var vpaFound = false
            if (accountNo != null) {
                try {
                    if (accountNo.isNotEmpty()) {
                        val vpaList = global.vpaList
                        if (vpaList != null && vpaList.length() > 0) {
                            val count = global.vpaList!!.length()
                            for (i in 0 until count) {
                                // Every match overwrites payerVpa. When one account has several
                                // addresses, the last one in vpaList wins, whether or not it is
                                // the default.
                                if (global.vpaList!!.getJSONObject(i).getString("AccountNo") == global.payerAcc) {
                                    global.payerVpa = global.vpaList!!.getJSONObject(i).getString("VirAddr")
                                    vpaFound = true
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
            // If a JSON error stops the loop, any match already found is kept. When nothing
            // matched, the default virtual address is used.
            if (!vpaFound) {
                global.payerVpa = AppUtils2.getDefaultVirtualAddress(global.activity)
            }
            global.payerBank = global.bankNameList!![payerBankName]
            global.pinType = global.pinTypeList!![payerBankName]
            global.payerName = global.payerNameList!![payerBankName]
            global.accStatus = global.accStatusList!![payerBankName]
            global.ifsc = global.ifscList!![payerBankName]
            global.pinStatus = global.pinStatusList!![payerBankName]
            global.accType = global.accTypeList!![payerBankName]
            // A null credentials entry means the account reported no credential types, so the
            // plain PIN length is used instead.
            if (global.credsList!![payerBankName] != null) {
                global.applyCredentialTypes(payerBankName)
            } else {
                global.pinLength = global.pinLengthList!![payerBankName]
            }
            global.accNumText!!.text = AppUtils2.maskAllButLastFour(global.payerAcc)
            global.bankNameText!!.text = global.payerBank
            val pinStatus = global.pinStatus
            // This visibility swap is the same one that ends setAccountList, so picking an account
            // whose PIN status is "N" hides the balance link.
            if (pinStatus != null && pinStatus.isNotEmpty() && global.pinStatus.equals("N", ignoreCase = true)) {
                global.balanceCheckView!!.visibility = View.GONE
                global.pinStatusText!!.visibility = View.VISIBLE
                if (AppUtils2.getQrFlow(global.context!!) != null && AppUtils2.getQrFlow(global.context!!) == "dashboard") {
                    global.pinStatusText!!.text = global.getString(R.string.click_to_set_upi_pin)
                } else {
                    if (AppUtils2.getQrFlow(global.context!!) == null) {
                        return
                    }
                    if (AppUtils2.getQrFlow(global.context!!) != "login") {
                        return
                    }
                    global.pinStatusText!!.text = global.getString(R.string.noupipin)
                }
            } else {
                global.pinStatusText!!.visibility = View.GONE
                global.balanceCheckView!!.visibility = View.VISIBLE
            }
        }

        /**
         * Builds the account picker in activeDialog, anchored to the bottom of the screen. The
         * adapter receives the parallel account and bank lists plus the current payerAcc, so a row
         * position is also an index into every list from setAccountList.
         */
        @JvmStatic
        fun showAccountListDialog(obj: UpiQrPayFragment) {
            val pinError = AppUtils2.isTimestampStale5Min(obj.activity)
            if (pinError) {
                AppUtils2.showErrorAndLogin(obj.activity, obj.getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(obj.activity)
                try {
                    activeDialog = Dialog(obj.activity!!, R.style.DialogAnimTheme)
                    activeDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    activeDialog!!.setContentView(R.layout.acclistdialog)
                    activeDialog!!.window!!.setGravity(Gravity.BOTTOM)
                    val acclistview: RecyclerView = activeDialog!!.findViewById(R.id.acclistview)
                    val closeIcon: AppCompatImageView = activeDialog!!.findViewById(R.id.closeicon)

                    acclistview.layoutManager = LinearLayoutManager(obj.activity, RecyclerView.VERTICAL, false)
                    val accountNoList = obj.accountNoList
                    // The adapter is set only when there is at least one account, so an empty list
                    // shows an empty dialog.
                    if (accountNoList != null && accountNoList.size > 0) {
                        val accountListAdapter = AccountPickerAdapter(obj.activity, obj.accountNoList, obj.bankNameList, obj.payerAcc, "", "")
                        acclistview.adapter = accountListAdapter
                    }
                    // activeDialog holds this dialog so selectAccount can dismiss it when an item
                    // is picked.
                    acclistview.addOnItemTouchListener(ItemTouchHandler(obj.activity, ErrorHandler(obj, 3)))
                    closeIcon.setOnClickListener(MenuClickListener(obj, 7))
                    activeDialog!!.show()
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        }
    }

    /**
     * Handles the ManageVirAddr reply. On "000" it takes the full address list from
     * ResponseParser.vpalistfull and picks the default active address and its account. It then
     * loads accounts either from ResponseParser.registeredAccounts or by sending a ViewRegAccnts
     * request built the same way as requestVirAddr. A null reply or a different response name
     * shows the network error in the home dialog.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleVpaListResponse(response: Any?, signature: String) {
        if (response != null) {
            // list[0] is read without checking the size, so an empty parse result throws here, and
            // handleVirAddrResponse only logs it.
            val list = ResponseParser.parseManageVirAddrResponse(response.toString(), signature)
            val responseName = list[0].getResponseName()
            if (responseName != null && responseName.equals("ManageVirAddrResponse", ignoreCase = true)) {
                val respCode = list[0].getRespCode()
                val respMessage = list[0].getRespMessage()
                val size = list.size
                for (i in 0 until size) {
                    if (respCode != null) {
                        if (respCode.equals("000", ignoreCase = true)) {
                            val vpalistfull = ResponseParser.vpalistfull
                            vpaList = vpalistfull
                            val length = vpalistfull.length()
                            // The loop has no break, so when several addresses are both active and
                            // default, the last one sets payerVpa and payerAcc. setAccountList
                            // later matches that payerAcc.
                            for (j in 0 until length) {
                                // JSONObject.getString throws when a key is missing, so one record
                                // without VirAddrStatus or DefaultFlag ends the whole handler.
                                if (vpaList!!.getJSONObject(j).getString("VirAddrStatus") != null
                                    && vpaList!!.getJSONObject(j).getString("VirAddrStatus").equals("Y", ignoreCase = true)
                                    && vpaList!!.getJSONObject(j).getString("DefaultFlag") != null
                                    && vpaList!!.getJSONObject(j).getString("DefaultFlag").equals("Y", ignoreCase = true)
                                ) {
                                    payerVpa = vpaList!!.getJSONObject(j).getString("VirAddr")
                                    payerAcc = vpaList!!.getJSONObject(j).getString("AccountNo")
                                }
                            }
                            // If the parser already holds registered accounts, they are used
                            // directly and no further request is sent.
                            val registeredAccounts = ResponseParser.registeredAccounts
                            if (registeredAccounts != null) {
                                setAccountList(registeredAccounts as ArrayList<OrderSummary>)
                                continue
                            }
                            // requestVirAddr set the header to null after queueing, so a new one
                            // is built before this second request.
                            storeHeaderDatas = JSONObject()
                            storeHeaderDatas = AppUtils2.buildRequestHeader(activity)
                            if (storeHeaderDatas!!.has("MobileNo")
                                && storeHeaderDatas!!.getString("MobileNo") != null
                                && storeHeaderDatas!!.getString("MobileNo").isNotEmpty()
                            ) {
                                storeHeaderDatas!!.put("operationName", "ViewRegAccnts")
                                val payload = JSONObject()
                                payload.put("UPI", storeHeaderDatas)
                                val checkJson = JSONObject()
                                // UpiQrAccountsRequest casts this Ref's value to the request body.
                                // The value is set to null only after the request object has been
                                // built.
                                val upi = Ref<JSONObject?>()
                                upi.value = JSONObject()
                                val msgId = storeHeaderDatas!!.getString("MsgId")
                                metaData = CryptoUtil.encryptData(payload.toString(), msgId)
                                metaInfo = CryptoUtil.getMetaInfo(activity, msgId)
                                checkJson.put("MetaData", metaData)
                                checkJson.put("MetaInfo", metaInfo)
                                checkJson.put("DeviceType", "Android")
                                checkJson.put("operationName", "ViewRegAccnts")
                                upi.value!!.put("req", checkJson)
                                showProgress()
                                val dispatcher = ResponseDispatcher(this, msgId, 4)
                                val errorCallback = ErrorHandler(this, 5)
                                val request = UpiQrAccountsRequest(upi, dispatcher, errorCallback)
                                RequestQueueHelper.getInstance(activity).addToRequestQueue(request)
                                upi.value = null
                                continue
                            }
                            AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
                            continue
                        }
                        // "anyType{}" is treated like a missing message, so the generic network
                        // error is shown instead.
                        if (respMessage != null && !respMessage.equals("anyType{}", ignoreCase = true)) {
                            AppUtils2.showHomeDialog(activity, respMessage)
                            continue
                        }
                    }
                    AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
                }
                return
            }
        }
        AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
    }

    /**
     * Handles the ViewRegAccnts reply. On "000" the parsed list goes to setAccountList. A
     * non-empty server message is shown on login or in the home dialog, depending on page.
     * Anything else, including a null reply or a null code, falls back to the network error
     * message.
     */
    private fun handleViewAccountsResponse(respJson: Any?, signature: String) {
        if (respJson != null) {
            val list = ResponseParser.parseAccountList(respJson.toString(), signature)
            // The status is read from ResponseParser.lastResponse, not from the returned list. The
            // list is used only when the status code is "000".
            val result = ResponseParser.lastResponse
            if (result != null && result.getResponseName() != null && result.getResponseName().equals("ViewRegAccntsResponse", ignoreCase = true)) {
                val respCode = result.getRespCode()
                val respMessage = result.getRespMessage()
                if (respCode != null) {
                    if (respCode.equals("000", ignoreCase = true)) {
                        setAccountList(list)
                        return
                    }
                    if (respMessage != null && respMessage.isNotEmpty()) {
                        val page = page
                        if (page != null && page.equals("Login", ignoreCase = true)) {
                            AppUtils2.showErrorAndLogin(activity, respMessage)
                            return
                        }
                        AppUtils2.showHomeDialog(activity, respMessage)
                        return
                    }
                }
            }
        }
        val page = page
        if (page != null && page.equals("Login", ignoreCase = true)) {
            AppUtils2.showErrorAndLogin(activity, AppUtils2.getNetworkErrorMessage(activity!!))
        } else {
            AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity!!))
        }
    }

    /**
     * Binds the views, starts the session timestamp and parses the QR from the arguments. The form
     * is filled only later, when a reply handler calls populateQrFields; until then the fields
     * keep their layout defaults.
     */
    override fun onCreateView(lInflater: LayoutInflater, lContainer: ViewGroup?, lSavedInstanceState: Bundle?): View? {
        val view = lInflater.inflate(R.layout.sendmoney_mainpage, lContainer, false)
        typefaces = AppTypefaces(activity)
        commonHeaderView = view.findViewById(R.id.commonheaderview)
        backIcon = commonHeaderView.findViewById<View>(R.id.imageView_backicon) as ImageView?
        val notificationIcon: ImageView? = commonHeaderView.findViewById<View>(R.id.imageView_notification) as ImageView?
        val settingsIcon: ImageView? = commonHeaderView.findViewById<View>(R.id.imageView_settings) as ImageView?
        textView_pagetitle = commonHeaderView.findViewById<View>(R.id.textView_pagetitle) as TextView
        textView_pagetitle.typeface = typefaces!!.getTitleTypeface()
        textView_pagetitle.text = getString(R.string.pay)
        minAmountLayout = view.findViewById<View>(R.id.float_lay_minamount) as TextInputLayout?
        minAmountEdit = view.findViewById<View>(R.id.edittxt_input_minamount) as EditText?

        (view.findViewById<View>(R.id.viradd_spinner) as Spinner).visibility = View.GONE

        nicknameText = view.findViewById<View>(R.id.nickname) as TextView?

        vpaText = view.findViewById<View>(R.id.vpa_acc_aadhar) as TextView?

        amountEdit = view.findViewById<View>(R.id.amount) as EditText?

        remarksEdit = view.findViewById<View>(R.id.remarks) as EditText?
        sendButton = view.findViewById<View>(R.id.send_btn) as Button?
        val debitLabel: TextView? = view.findViewById<View>(R.id.debit_label) as TextView?
        val creditLabel: TextView? = view.findViewById<View>(R.id.credit) as TextView?

        debitacclay = view.findViewById(R.id.debitacclay)
        val debitAccText: TextView? = debitacclay.findViewById<View>(R.id.debitacc_text) as TextView?

        acclay = debitacclay.findViewById(R.id.acclay)
        accNumText = acclay.findViewById<View>(R.id.AccNum) as TextView?

        bankNameText = acclay.findViewById<View>(R.id.bankName) as TextView?

        pinStatusText = acclay.findViewById<View>(R.id.pinstatus) as TextView?

        balanceCheckView = acclay.findViewById<View>(R.id.balchk) as UnderlineTextView?

        ledgerView = acclay.findViewById<View>(R.id.ledgerTxt) as UnderlineTextView?

        moreIcon = acclay.findViewById<View>(R.id.moreicon) as AppCompatImageView?
        LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        textView_verifiedcheck = view.findViewById<View>(R.id.textView_verifiedcheck) as TextView

        val tvMinAmount: TextView? = view.findViewById<View>(R.id.min_amnt_error) as TextView?
        amountErrorText = view.findViewById<View>(R.id.amnt_error) as TextView?
        remarksErrorText = view.findViewById<View>(R.id.remarks_error) as TextView?
        textView_verifiedcheck.visibility = View.GONE

        // On the login page there is no back icon.
        if (AppUtils2.getQrFlow(activity) != null && AppUtils2.getQrFlow(activity) == "login") {
            backIcon!!.visibility = View.GONE
        }

        // Saving the timestamp here starts the session window when the screen opens. Each accepted
        // action later checks the saved time and then refreshes it.
        AppUtils2.saveCurrentTimestamp(activity)

        // Arguments are required. "MerchantData" holds the scanned QR text. "page" decides whether
        // later errors return to login or to the home dialog.
        val args = arguments!!

        merchantData = args.getString("MerchantData")

        // page stays null when the argument is absent, and then every error path shows the home
        // dialog instead of going to login.
        if (arguments!!.containsKey("page")) {
            page = arguments!!.getString("page")
        }
        val merchantData = merchantData
        if (merchantData != null) {
            if (merchantData.contains("upi") && merchantData.contains("pay?")) {
                qrParams = HashMap()
                qrValues = ArrayList()

                // The contains("pay?") check guarantees at least one "?", so index 1 below always
                // exists. Any text after a second "?" is never parsed.
                val qrTokens = Regex("\\?").split(merchantData).toTypedArray()

                // Decode the escaped characters of every QR part
                for (i in qrTokens.indices) {
                    // The order of these replacements matters. "%20" and "%40" are decoded first,
                    // and then every other "%" becomes a space. For example, "Shop%20One%2C"
                    // becomes "Shop One 2C".
                    val token = qrTokens[i]
                    qrTokens[i] = Regex("%20").replace(token, " ")
                    qrTokens[i] = Regex("%40").replace(qrTokens[i], "@")
                    qrTokens[i] = Regex("%").replace(qrTokens[i], " ")
                }

                // Only the part after the first "?" is split into pairs. A pair without "=" is
                // skipped. For a repeated key, the later value wins in qrParams, while qrValues
                // keeps both.
                val upiValues = Regex("\\&").split(qrTokens[1]).toTypedArray()
                for (obj in upiValues) {
                    val keyValuePairs = Regex("\\=").split(obj).toTypedArray()
                    if (keyValuePairs.size > 1) {
                        // Example: "am=10.00&tn=Rent" maps am to "10.00" and tn to "Rent". Keys
                        // keep their case, so "AM=10" is never read as an amount.
                        qrParams!![keyValuePairs[0]] = keyValuePairs[1]
                        qrValues!!.add(keyValuePairs[1])
                    }
                }
                val params = qrParams
                // An empty map, such as a QR with nothing after "?", leads to nothing: no request,
                // no warning and no click handlers.
                if (params != null && params.size > 0) {
                    var handled = false
                    // Mode "02" with a "sign" parameter goes to the signature check. Mode "05"
                    // goes straight to payee address validation with an empty signature.
                    // Everything else leaves handled false and shows the warning dialog: no mode,
                    // "02" without "sign", or any other mode.
                    if (qrParams!!.containsKey("mode")) {
                        val qrMode = qrParams!!["mode"]
                        mode = qrMode
                        if (qrMode != null && qrMode.isNotEmpty() && mode.equals("02", ignoreCase = true)) {
                            if (qrParams!!.containsKey("sign")) {
                                // The signature check receives the raw scanned string, not the
                                // decoded tokens. requestSignatureCheck URL-encodes it as UTF-8.
                                intentData = this.merchantData
                                signedData = qrParams!!["sign"]
                                orgId = qrParams!!["orgid"]

                                if (AppUtils2.isNetworkConnected(activity!!)) {
                                    storeHeaderDatas = JSONObject()
                                    storeHeaderDatas = AppUtils2.buildRequestHeader(activity)
                                    val header = storeHeaderDatas
                                    try {
                                        if (header!!.has("MobileNo")
                                            && storeHeaderDatas!!.getString("MobileNo") != null
                                            && storeHeaderDatas!!.getString("MobileNo").isNotEmpty()
                                        ) {
                                            requestSignatureCheck()
                                        } else {
                                            AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
                                        }
                                    } catch (e: Exception) {
                                        AppUtils2.logError(e)
                                    }
                                } else {
                                    AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable))
                                }
                                // handled is set even when no request could be sent, because there
                                // was no network or no MobileNo. Those cases show only a snackbar
                                // and never the insecure-QR warning.
                                handled = true
                            }
                        } else {
                            val currentMode = mode
                            if (currentMode != null && currentMode.isNotEmpty() && mode.equals("05", ignoreCase = true)) {
                                intentData = this.merchantData
                                signedData = ""
                                orgId = qrParams!!["orgid"]
                                // Mode "05" skips the signature request. startPinFlow validates
                                // the payee address, and the success reply fills the form.
                                startPinFlow()
                                handled = true
                            }
                        }
                    }
                    if (!handled) {
                        // Unsigned or unsupported QR: warn the user before going on
                        val dialogActivity = activity
                        val message = getString(R.string.insecureintent)
                        // The warning replaces any earlier dialog in the shared activeDialog slot,
                        // so the companion dismiss helpers act on it from now on.
                        val dialog = Dialog(dialogActivity!!)
                        activeDialog = dialog
                        val dialogTypefaces = AppTypefaces(dialogActivity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        activeDialog!!.setContentView(R.layout.custom_dialog_to_menu)
                        // Back and outside touches cannot close this dialog; only its two buttons
                        // can.
                        activeDialog!!.setCancelable(false)
                        val proceedButton: Button = activeDialog!!.findViewById(R.id.button_ok)
                        val cancelButton: Button = activeDialog!!.findViewById(R.id.button_cancel)
                        val viewTitle: TextView = activeDialog!!.findViewById(R.id.textView1_description)
                        viewTitle.typeface = dialogTypefaces.getRegularTypeface()
                        viewTitle.text = message
                        proceedButton.typeface = dialogTypefaces.getRegularTypeface()
                        proceedButton.setOnClickListener(MenuClickListener(this, 0))
                        cancelButton.setOnClickListener(MenuClickListener(this, 1))
                        activeDialog!!.show()
                    }
                    if (qrParams!!.containsKey("mode")) {
                        mode = qrParams!!["mode"]
                    }
                }
            } else {
                // A snackbar appears and HomePage is restarted with CLEAR_TOP. The inflated view
                // is still returned to the fragment manager.
                AppUtils2.showSnackbar(activity, getString(R.string.invalidqr))
                goHome()
            }
        } else {
            AppUtils2.showSnackbar(activity, getString(R.string.ccouldnotgetmerchantinfo))
            goHome()
        }
        return view
    }

    /**
     * Each subType is paired with a dLength by position, so every map needs both keys for the
     * lists to stay aligned; setAccountList always puts both. Example: MPIN/6, ATMPIN/4 and SMS/6
     * give pinLength "6", atmPinLength "4" and otpPinLength "6". A subType that is absent leaves
     * the previous value in place.
     */
    protected fun applyCredentialTypes(position: Int) {
        dLengthList = ArrayList()
        subTypeList = ArrayList()
        val credentials = credsList!![position]
        if (credentials != null) {
            for (map in credentials) {
                for ((key, value) in map) {
                    if (key.equals("subType", ignoreCase = true)) {
                        subTypeList!!.add(value)
                    }
                    if (key.equals("dLength", ignoreCase = true)) {
                        dLengthList!!.add(value)
                    }
                }
            }
            // indexOf finds the first match, so a second MPIN entry in the same account is
            // ignored.
            if (subTypeList!!.contains("MPIN")) {
                pinLength = dLengthList!![subTypeList!!.indexOf("MPIN")]
            }
            if (subTypeList!!.contains("ATMPIN")) {
                atmPinLength = dLengthList!![subTypeList!!.indexOf("ATMPIN")]
            }
            if (subTypeList!!.contains("SMS")) {
                otpPinLength = dLengthList!![subTypeList!!.indexOf("SMS")]
            }
        }
    }

    /**
     * Fills the payee, amount and remarks fields from qrParams, then requests the payer's virtual
     * addresses and attaches the click handlers. The amount steps run in this order: "am" sets
     * qrAmount, "mam" sets minAmount, and the comparison blocks at the end decide whether the
     * amount field is locked or editable and whether the minimum is shown.
     */
    protected fun populateQrFields() {
        val verifiedName = verifiedPayeeName
        if (verifiedName != null && !TextUtils.isEmpty(verifiedName)) {
            nicknameText!!.text = verifiedPayeeName
            nicknameText!!.visibility = View.VISIBLE
        } else {
            val payeeName = qrParams!!["pn"]
            // A payee name confirmed by the server takes precedence over the "pn" parameter from
            // the QR.
            if (payeeName == null) {
                nicknameText!!.visibility = View.GONE
            } else {
                val checks = qrParams!!["pn"]!!
                if (checks.contains("%")) {
                    nicknameText!!.text = Regex("%").replace(qrParams!!["pn"]!!, " ")
                } else {
                    nicknameText!!.text = qrParams!!["pn"]
                }
                nicknameText!!.visibility = View.VISIBLE
            }
        }

        // The payee address is shown as parsed. A QR without "pa" leaves the field empty.
        vpaText!!.text = qrParams!!["pa"]

        // If "am" is missing, non-numeric, the text "null" or zero, it becomes "NONE", meaning no
        // fixed amount, and the field stays editable. The regex accepts a leading minus sign.
        if (qrParams!!.containsKey("am")) {
            // The pattern accepts "100" and "99.50" but rejects "1,000" and ".5"; both of those
            // make qrAmount "NONE".
            if (qrParams!!["am"]!!.matches("-?\\d+(\\.\\d+)?".toRegex())) {
                qrAmount = qrParams!!["am"]
                if (!qrAmount.equals("null", ignoreCase = true)) {
                    if (qrAmount != null && qrAmount!!.trim { it <= ' ' }.isNotEmpty() && qrAmount!!.toDouble() != 0.0) {
                        qrAmount = qrParams!!["am"]
                        amountEdit!!.setText(qrParams!!["am"])
                    } else {
                        amountEdit!!.isEnabled = true
                        qrAmount = "NONE"
                    }
                } else {
                    amountEdit!!.isEnabled = true
                    qrAmount = "NONE"
                }
            } else {
                amountEdit!!.isEnabled = true
                qrAmount = "NONE"
            }
        } else {
            amountEdit!!.isEnabled = true
            qrAmount = "NONE"
        }

        // A non-empty "tn" prefills the remarks and locks the field. Because the field is locked,
        // submitAmount skips its ampersand check. Without "tn", the field keeps the enabled state
        // the layout gives it.
        if (qrParams!!.containsKey("tn")) {
            if (!qrParams!!["tn"].isNullOrEmpty()) {
                if (qrParams!!["tn"] != null) {
                    if (qrParams!!["tn"]!!.contains("%")) {
                        remarksEdit!!.setText(Regex("%").replace(qrParams!!["tn"]!!, " "))
                    } else {
                        remarksEdit!!.setText(qrParams!!["tn"])
                    }
                    remarksEdit!!.isEnabled = false
                } else {
                    remarksEdit!!.isEnabled = true
                }
            } else {
                remarksEdit!!.isEnabled = true
            }
        }

        // If "mam" is missing, non-numeric, "null" or zero, it becomes "NONE" and the amount field
        // is disabled. A valid minimum is shown read-only and leaves the amount editable. Example:
        // am=100 with mam=50 gives an editable field prefilled with 100, and submitAmount enforces
        // the 50 to 100 range.
        if (qrParams!!.containsKey("mam")) {
            if (qrParams!!["mam"]!!.matches("-?\\d+(\\.\\d+)?".toRegex())) {
                minAmount = qrParams!!["mam"]
                if (!minAmount.equals("null", ignoreCase = true)) {
                    if (minAmount != null && minAmount!!.trim { it <= ' ' }.isNotEmpty() && minAmount!!.toDouble() != 0.0) {
                        minAmount = qrParams!!["mam"]
                        amountEdit!!.isEnabled = true
                        minAmountLayout!!.visibility = View.VISIBLE
                        minAmountEdit!!.setText(minAmount)
                        minAmountEdit!!.isEnabled = false
                    } else {
                        amountEdit!!.isEnabled = false
                        minAmount = "NONE"
                    }
                } else {
                    amountEdit!!.isEnabled = false
                    minAmount = "NONE"
                }
            } else {
                minAmount = "NONE"
                amountEdit!!.isEnabled = false
            }
        } else {
            minAmount = "NONE"
            amountEdit!!.isEnabled = false
        }

        // This must run after the "mam" block, which disables the field when no minimum is given.
        // Without it, a QR with neither amount would leave nothing to type into.
        if (qrAmount.equals("NONE", ignoreCase = true)) {
            amountEdit!!.isEnabled = true
        }
        // When the QR amount equals the minimum, the amount is fixed. Example: am=100 with mam=100
        // locks the field at 100 and shows 100 as the minimum.
        if (!qrAmount.equals("NONE", ignoreCase = true) && !minAmount.equals("NONE", ignoreCase = true) && (qrAmount!!.toDouble() == minAmount!!.toDouble()) && qrAmount!!.toDouble() != 0.0 && minAmount!!.toDouble() != 0.0) {
            amountEdit!!.isEnabled = false
            minAmountLayout!!.visibility = View.VISIBLE
            minAmountEdit!!.setText(minAmount)
            minAmountEdit!!.isEnabled = false
        }
        if (!qrAmount.equals("NONE", ignoreCase = true) && !minAmount.equals("NONE", ignoreCase = true) && qrAmount!!.toDouble() == 0.0) {
            if (minAmount!!.toDouble() > 0.0) {
                amountEdit!!.isEnabled = true
                minAmountLayout!!.visibility = View.VISIBLE
                minAmountEdit!!.setText(minAmount)
                minAmountEdit!!.isEnabled = false
                amountEdit!!.setText(qrAmount)
            }
        }
        if (!qrAmount.equals("NONE", ignoreCase = true) && !minAmount.equals("NONE", ignoreCase = true) && qrAmount!!.toDouble() == 0.0 && (minAmount!!.toDouble() == 0.0)) {
            amountEdit!!.isEnabled = true
            minAmountLayout!!.visibility = View.VISIBLE
            minAmountEdit!!.setText(minAmount)
            minAmountEdit!!.setText(qrAmount)
        }
        if (!qrAmount.equals("NONE", ignoreCase = true) && !minAmount.equals("NONE", ignoreCase = true) && qrAmount!!.toDouble() > 0.0 && (minAmount!!.toDouble() == 0.0)) {
            amountEdit!!.isEnabled = false
            minAmountLayout!!.visibility = View.GONE
            minAmountEdit!!.setText(minAmount)
            minAmountEdit!!.setText(qrAmount)
        }
        // Example: am=100 with no "mam" prefills 100, locks the field and hides the minimum field.
        if (!qrAmount.equals("NONE", ignoreCase = true) && minAmount.equals("NONE", ignoreCase = true) && qrAmount!!.toDouble() > 0.0) {
            minAmountLayout!!.visibility = View.GONE
            minAmountEdit!!.setText(minAmount)
            amountEdit!!.setText(qrAmount)
            amountEdit!!.isEnabled = false
        }
        // The virtual address lookup runs only when the header has a non-null MobileNo; otherwise
        // the user is sent home. With no network, the form stays filled but no lookup is made.
        try {
            if (AppUtils2.isNetworkConnected(activity!!)) {
                storeHeaderDatas = JSONObject()
                storeHeaderDatas = AppUtils2.buildRequestHeader(activity)
                if (storeHeaderDatas!!.has("MobileNo")) {
                    if (storeHeaderDatas!!.get("MobileNo") != null) {
                        requestVirAddr()
                    } else {
                        AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
                        goHome()
                    }
                } else {
                    AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
                    goHome()
                }
            } else {
                AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable))
            }
        } catch (e: Exception) {
            AppUtils2.logError(e)
            AppUtils2.showTechErrorDialog(activity)
        }

        amountEdit!!.filters = arrayOf<InputFilter>(AppUtils2.AmountInputFilter(10))

        // Click handlers are attached only here. Until a signature check or address validation
        // succeeds and this method runs, back, send, balance and the account picker do nothing.
        backIcon!!.setOnClickListener(MenuClickListener(this, 2))
        pinStatusText!!.setOnClickListener(MenuClickListener(this, 3))
        balanceCheckView!!.setOnClickListener(MenuClickListener(this, 4))
        sendButton!!.setOnClickListener(MenuClickListener(this, 5))
        moreIcon!!.setOnClickListener(MenuClickListener(this, 6))

        // This runs at the end of every populateQrFields call, even when the address lookup above
        // was not sent.
        ListKeys_GetToken_Library().ListKeys_GetTokenActivate(activity, waitDialog)
    }

    /**
     * Handles the ReqValAddress reply. verifiedPayeeName is stored for any reply with the right
     * name, even one whose code is not "000". Any other outcome shows the common error snackbar,
     * and the form stays empty with no handlers attached.
     */
    private fun validateAddressResponse(response: Any?, signature: String) {
        if (response != null) {
            // A null parse result throws at the !!, and handleReqValResponse only logs it.
            val result = ResponseParser.parseReqValAddressResponse(response.toString(), signature)!!
            val responseName = result.getResponseName()
            if (responseName != null && responseName.equals("ReqValAddressResponse", ignoreCase = true)) {
                val respCode = result.getRespCode()
                verifiedPayeeName = result.getPayeeName()
                if (respCode != null && respCode.equals("000", ignoreCase = true)) {
                    // Only a "000" response code moves on to fill the form. verifiedPayeeName is
                    // set first so populateQrFields can use it.
                    populateQrFields()
                    return
                }
            }
        }
        AppUtils2.showSnackbar(activity, getString(R.string.err_msg_commm))
    }

    /**
     * Handles the SignatureCheck reply. Success in Validation mode marks the payee as verified and
     * fills the form. "S200" asks the user whether to go on. Any other code shows the reply's
     * message, held in payerBankName, on login or in the home dialog. A null or unrecognised reply
     * shows the network error.
     */
    private fun handleSignatureResponse(response: Any?, signature: String) {
        if (response != null) {
            val signResp = ResponseParser.parseSignatureCheckResponse(response.toString(), signature)
            if (signResp != null && signResp[0].getResponseName() != null && signResp[0].getResponseName() == "SignatureCheckResponse") {
                val rsp = signResp[0]
                val respCode = rsp.getRespCode()
                val payerBankName = rsp.getRespMessage()
                // merchantCode is taken from every parsed reply before the code is checked, so a
                // failed reply also replaces it.
                merchantCode = rsp.getMerchantCode()
                if (respCode != null) {
                    // "000" in Validation mode marks the payee as verified. It also changes
                    // paymentFlow, which submitAmount passes on as "PaymentFlow". "000" with any
                    // other mode fills nothing in and attaches no handlers.
                    if (respCode.equals("000", ignoreCase = true)) {
                        val mode = rsp.getMode()
                        if (mode != null && mode.isNotEmpty() && mode.equals("Validation", ignoreCase = true)) {
                            textView_verifiedcheck.visibility = View.VISIBLE
                            textView_verifiedcheck.text = getString(R.string.verified)
                            textView_verifiedcheck.setTextColor(resources.getColor(R.color.green))
                            paymentFlow = "UPIQRSignedScanPay"
                            verifiedPayeeName = rsp.getSignedPayeeName()
                            merchantCode = rsp.getMerchantCode()
                            populateQrFields()
                        }
                        return
                    }
                    // "S200" asks the user to accept an insecure QR. onConfirm then validates the
                    // payee address through startPinFlow, and onCancel goes home.
                    if (respCode.equals("S200", ignoreCase = true)) {
                        AppUtils2.setCallback(this)
                        AppUtils2.showConfirmDialog(context, getString(R.string.insecureintent), getString(R.string.ok), getString(R.string.scancel), false, "QR")
                        return
                    }
                    // An "anyType{}" message is treated the same as no message and falls through
                    // to the generic network error.
                    if (payerBankName != null && !payerBankName.equals("anyType{}", ignoreCase = true)) {
                        val page = page
                        if (page != null && page.equals("Login", ignoreCase = true)) {
                            AppUtils2.showErrorAndLogin(activity, payerBankName)
                            return
                        }
                        AppUtils2.showHomeDialog(activity, payerBankName)
                        return
                    }
                }
            }
        }
        val page = page
        if (page != null && page.equals("Login", ignoreCase = true)) {
            AppUtils2.showErrorAndLogin(activity, AppUtils2.getNetworkErrorMessage(activity!!))
        } else {
            AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity!!))
        }
    }

    /**
     * Does nothing when no progress dialog has been created or it is already closed, so every
     * reply handler can call it unconditionally.
     */
    fun dismissProgress() {
        val dialog: Dialog? = waitDialog
        if (dialog != null && dialog.isShowing) {
            waitDialog!!.dismiss()
        }
    }

    /**
     * The dialog is created once and reused; the isShowing check prevents showing it twice when
     * requests overlap.
     */
    fun showProgress() {
        if (waitDialog == null) {
            waitDialog = WaitDialog.create(activity)
        }
        val dialog: Dialog? = waitDialog
        if (!dialog!!.isShowing) {
            waitDialog!!.show()
        }
    }

    /**
     * Parses a BalanceInq reply and, for each entry, either shows the balance on the link or shows
     * a snackbar message. Example: a balance of "1,000.00" makes the link read the balancesym
     * text, a space and 1,000.00, followed by a refresh icon.
     */
    private fun handleBalanceResponse(response: String?, operationName: String) {
        val getParsedBalResps = ResponseParser.parseBalanceInqResponse(response, operationName)
        // getParsedBalResps[0] is read before the size check, so an empty parse result throws, and
        // handleBalanceCallback only logs it.
        if (response != null && getParsedBalResps != null && getParsedBalResps[0].getResponseName() != null && getParsedBalResps[0].getResponseName() == "BalanceInqResponse") {
            getParsedBalResps[0].setRawData(null)
            if (getParsedBalResps.size > 0) {
                val count = getParsedBalResps.size
                for (i in 0 until count) {
                    val respCode = getParsedBalResps[i].getRespCode()
                    var message = getParsedBalResps[i].getRespMessage()
                    if (respCode != null) {
                        // On "000" with a balance, the balance gets a refresh icon, and the ledger
                        // line is shown only when a ledger balance is present. "000" without a
                        // balance reports unabletogetbalance. Any other code shows the server's
                        // message.
                        if (respCode.equals("000", ignoreCase = true)) {
                            if (getParsedBalResps[i].getBalance() != null && getParsedBalResps[i].getBalance().isNotEmpty()) {
                                balanceCheckView!!.text = getParsedBalResps[i].getBalance()
                                val balance = getString(R.string.balancesym)
                                balanceCheckView!!.text = "$balance ${getParsedBalResps[i].getBalance()}"
                                balanceCheckView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_refresh_brown_18dp, 0)
                                if (getParsedBalResps[i].getLedgerBalance() != null) {
                                    val ledBal = getString(R.string.ledger_balance)
                                    ledgerView!!.text = "$ledBal ${getParsedBalResps[i].getLedgerBalance()}"
                                    ledgerView!!.visibility = View.VISIBLE
                                    continue
                                }
                                ledgerView!!.visibility = View.GONE
                                continue
                            }
                            message = getString(R.string.unabletogetbalance)
                        }
                    } else {
                        // A null response code uses the common error text instead of the server's
                        // message.
                        message = getString(R.string.err_msg_commm)
                    }
                    AppUtils2.showSnackbar(activity, message)
                }
            }
        } else {
            AppUtils2.showSnackbar(activity, getString(R.string.err_msg_commm))
        }
    }

    /**
     * Called back from the confirm dialog shown for an "S200" reply. The tag, which is "QR" there,
     * is ignored, and the payee address is validated.
     */
    override fun onConfirm(tag: String) {
        startPinFlow()
    }

    /**
     * Called back from the same confirm dialog when the user declines. The user leaves the flow
     * through the session check.
     */
    override fun onCancel(tag: String?) {
        val currentContext = context!!
        // A true result sends the user to login. Otherwise the timestamp is refreshed and HomePage
        // is brought forward with CLEAR_TOP.
        val sessionOk = AppUtils2.isTimestampStale5Min(currentContext)
        if (sessionOk) {
            AppUtils2.showErrorAndLogin(currentContext, currentContext.getString(R.string.sessiontimeout))
        } else {
            AppUtils2.saveCurrentTimestamp(currentContext)
            val intent = Intent(currentContext, HomePage::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            currentContext.startActivity(intent)
        }
    }

    /**
     * Every request here has the same shape. The payload, with the header under "UPI", is
     * encrypted into MetaData using the header's MsgId. operationName is repeated in the plain
     * outer object, and the same MsgId is handed to ResponseDispatcher.
     */
    private fun requestVirAddr() {
        storeHeaderDatas!!.put("operationName", "ManageVirAddr")
        val requestbody1 = JSONObject()
        requestbody1.put("UPI", storeHeaderDatas)
        val checkJson1 = JSONObject()
        val reqValue = Ref<JSONObject?>()
        reqValue.value = JSONObject()
        val headers1 = storeHeaderDatas!!.getString("MsgId")
        val publicKey11 = CryptoUtil.encryptData(requestbody1.toString(), headers1)
        val publicKey21 = CryptoUtil.getMetaInfo(activity, headers1)
        checkJson1.put("MetaData", publicKey11)
        checkJson1.put("MetaInfo", publicKey21)
        checkJson1.put("DeviceType", "Android")
        checkJson1.put("operationName", "ManageVirAddr")
        reqValue.value!!.put("req", checkJson1)
        // The progress dialog stays up until a companion handler calls dismissProgress for the
        // reply or the error.
        showProgress()
        val addressResp = ResponseDispatcher(this, headers1, 2)
        val errorCallback = ErrorHandler(this, 2)
        val request = UpiJsonRequestB(reqValue, addressResp, errorCallback)
        RequestQueueHelper.getInstance(activity).addToRequestQueue(request)
        // The header is dropped once the request is queued. Any later request must first rebuild
        // it with AppUtils2.buildRequestHeader, as startPinFlow, showPinDialog and
        // showPaymentDetails do.
        storeHeaderDatas = null
        reqValue.value = null
    }

    /**
     * This needs storeHeaderDatas, which startPinFlow builds first. The payer fields are fixed:
     * the default virtual address, an empty account number and payer code "0000". Only the payee
     * address comes from the QR.
     */
    private fun validateAddress() {
        // The header must already be set. If it is null, the !! throws, and the caller's catch in
        // startPinFlow only logs it.
        storeHeaderDatas!!.put("operationName", "ReqValAddress")

        var deviceObj = JSONObject()
        // buildDeviceInfo supplies the base object. The payer and payee fields are added on top of
        // it, so they replace any keys of the same name it returned.
        deviceObj = AppUtils2.buildDeviceInfo(activity)
        deviceObj.put("payer_addr", AppUtils2.getDefaultVirtualAddress(activity))
        deviceObj.put("PayerAccNo", "")
        deviceObj.put("AddrType", "VPA")
        deviceObj.put("payer_code", "0000")
        deviceObj.put("payee_addr", qrParams!!["pa"])
        // The header sits next to the device fields in one object here, unlike requestVirAddr,
        // whose payload holds only the header.
        deviceObj.put("UPI", storeHeaderDatas)

        val checkJson = JSONObject()

        val dx = Ref<JSONObject?>()
        dx.value = JSONObject()
        val headers = storeHeaderDatas!!.getString("MsgId")
        val publicKey1 = CryptoUtil.encryptData(deviceObj.toString(), headers)
        val publicKey2 = CryptoUtil.getMetaInfo(activity, headers)

        checkJson.put("MetaData", publicKey1)
        checkJson.put("MetaInfo", publicKey2)
        checkJson.put("DeviceType", "Android")
        checkJson.put("operationName", "ReqValAddress")

        dx.value!!.put("req", checkJson)

        showProgress()

        val addressResp = ResponseDispatcher(this, headers, 1)

        val errorCallback = ErrorHandler(this, 1)

        val request = UpiJsonRequestE(dx, addressResp, errorCallback)
        RequestQueueHelper.getInstance(activity).addToRequestQueue(request)
        dx.value = null
    }

    /**
     * Builds the BalanceInq request from deviceInfo, credentialData and the header. Unlike the
     * other senders, the merged body is wrapped in an inner "req" before encryption. Any
     * exception, such as a null credentialData or a missing MsgId, is only logged, and then
     * neither the progress dialog nor the request is started.
     */
    private fun requestBalance() {
        val requestInner = JSONObject()
        val devObj = JSONObject()
        // deviceInfo is rebuilt on every call, so each enquiry carries the device details of that
        // moment.
        deviceInfo = AppUtils2.buildDeviceInfo(activity)
        try {
            storeHeaderDatas!!.put("operationName", "BalanceInq")
            // Merge device details and credential data into one request body
            val objects = arrayOf(deviceInfo, credentialData)
            // credentialData is copied after deviceInfo, so on a key clash the credential value
            // wins. "UPI" is put last and overrides either. Both objects must be set, so this runs
            // only after sendBalanceRequest has filled credentialData.
            for (i in 0 until 2) {
                val checkString = objects[i]!!
                val keys = checkString.keys()
                while (keys.hasNext()) {
                    val countLise = keys.next()
                    devObj.put(countLise, checkString.get(countLise))
                }
            }
            devObj.put("UPI", storeHeaderDatas)

            requestInner.put("req", devObj)

            val checkJson = JSONObject()

            val reqValue = Ref<JSONObject?>()
            reqValue.value = JSONObject()
            val headers = storeHeaderDatas!!.getString("MsgId")

            val publicKey1 = CryptoUtil.encryptData(requestInner.toString(), headers)
            val publicKey2 = CryptoUtil.getMetaInfo(activity, headers)

            checkJson.put("MetaData", publicKey1)
            checkJson.put("MetaInfo", publicKey2)

            checkJson.put("DeviceType", "Android")
            checkJson.put("operationName", "BalanceInq")

            reqValue.value!!.put("req", checkJson)
            showProgress()
            val addressResp = ResponseDispatcher(this, headers, 3)
            val errorCallback = ErrorHandler(this, 4)
            RequestQueueHelper.getInstance(activity).addToRequestQueue(UpiJsonRequestC(reqValue, addressResp, errorCallback))

            reqValue.value = null
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * This packs the encrypted PIN and key details from the credential result into credentialData
     * for requestBalance. A null argument throws and ends in the technical error dialog.
     */
    private fun sendBalanceRequest(intent: CLResponseParams?) {
        try {
            credentialData = JSONObject()
            credentialData!!.put("AccNumber", payerAcc)
            credentialData!!.put("Pin", intent!!.getEncryptedPIN())
            credentialData!!.put("data_ki", intent.getKeyIndex())
            credentialData!!.put("data_code", intent.getKeyCode())
            // Cred_Type, payer_code, AddrType and Type are the same for every balance enquiry;
            // only the account and the credential values change.
            credentialData!!.put("Cred_Type", "PIN")
            credentialData!!.put("payer_code", "0000")
            credentialData!!.put("AddrType", "ACCOUNT")
            credentialData!!.put("Type", "BalEnq")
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
     * Mode is always "Validation", which is the value handleSignatureResponse looks for in the
     * reply before marking the payee verified.
     */
    private fun requestSignatureCheck() {
        storeHeaderDatas!!.put("operationName", "SignatureCheck")
        val data = JSONObject()
        data.put("Mode", "Validation")
        // URLEncoder turns a space into "+" and "@" into "%40", so the server receives the scanned
        // text in form-encoded shape.
        data.put("IntentData", URLEncoder.encode(intentData, "UTF-8"))
        // signedData and orgId are sent as parsed. A QR without "orgid" gives a null value, and
        // JSONObject.put with null removes the key instead of sending it.
        data.put("SignedData", signedData)
        data.put("OrgID", orgId)
        data.put("UPI", storeHeaderDatas)
        val requestIff = JSONObject()
        val reqval = Ref<JSONObject?>()
        reqval.value = JSONObject()
        val headers1 = storeHeaderDatas!!.getString("MsgId")
        val publicKey1 = CryptoUtil.encryptData(data.toString(), headers1)
        val publicKey2 = CryptoUtil.getMetaInfo(activity, headers1)
        requestIff.put("MetaData", publicKey1)
        requestIff.put("MetaInfo", publicKey2)
        requestIff.put("DeviceType", "Android")
        requestIff.put("operationName", "SignatureCheck")
        reqval.value!!.put("req", requestIff)
        showProgress()
        val addressResp = ResponseDispatcher(this, headers1, 0)
        val errorCallback = ErrorHandler(this, 0)
        RequestQueueHelper.getInstance(activity).addToRequestQueue(UpiJsonRequestA(reqval, addressResp, errorCallback))
        reqval.value = null
    }

    /**
     * CLEAR_TOP closes the activities above HomePage when HomePage is already in the task. This
     * fragment's own activity is closed only if it is one of those.
     */
    private fun goHome() {
        val intent = Intent(activity, HomePage::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Despite the PIN in its name, this validates the payee address. It rebuilds the header and
     * needs a non-empty MobileNo before sending.
     */
    private fun startPinFlow() {
        if (!AppUtils2.isNetworkConnected(activity!!)) {
            AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable))
        } else {
            storeHeaderDatas = AppUtils2.buildRequestHeader(activity)
            val requestId = storeHeaderDatas
            try {
                if (requestId!!.has("MobileNo")) {
                    if (storeHeaderDatas!!.getString("MobileNo") != null) {
                        val req = storeHeaderDatas!!.getString("MobileNo")
                        if (req.length > 0) {
                            validateAddress()
                            return
                        }
                    }
                }
                AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }
    }

    /**
     * The gates run in order: an account, then PIN status "Y", then a PIN length above 3. An
     * "ONUS" account enters the PIN in the app's own dialog; any other status collects it through
     * NPCICommonLibrary.callGetCredential. Both paths end in sendBalanceRequest.
     */
    private fun showPaymentDetails() {
        if (payerAcc == null) {
            AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetacc))
            return
        }
        val pinStatus = pinStatus
        if (pinStatus != null && pinStatus.isNotEmpty() && this.pinStatus.equals("Y", ignoreCase = true)) {
            var accountScope = "ONUS"
            val pinLength = pinLength
            if (pinLength != null && pinLength.isNotEmpty()) {
                if (this.pinLength!!.toInt() > 3) {
                    if (accStatus.equals("ONUS", ignoreCase = true)) {
                        val currentActivity = activity
                        try {
                            activeDialog = Dialog(currentActivity!!)
                            activeDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            activeDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            activeDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                            // FLAG_SECURE keeps the PIN dialog out of screenshots and screen
                            // recordings.
                            activeDialog!!.window!!.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                            activeDialog!!.setContentView(R.layout.onus_pinentry_dialog)

                            val inputIndicator: TextView = activeDialog!!.findViewById(R.id.heading)
                            inputIndicator.typeface = typefaces!!.getRegularTypeface()
                            activeDialog!!.setCancelable(false)
                            val senderAccInfo: PinEntryEdittext = activeDialog!!.findViewById(R.id.edittxt_input_pin)
                            val pinTitle: TextView = activeDialog!!.findViewById(R.id.enterpin_text)
                            val upipinError: TextView = activeDialog!!.findViewById(R.id.upipin_error)
                            upipinError.visibility = View.GONE
                            val bankName: TextView = activeDialog!!.findViewById(R.id.bankName)
                            val upipinnum: TextView = activeDialog!!.findViewById(R.id.AccNum)
                            senderAccInfo.typeface = typefaces!!.getRegularTypeface()
                            pinTitle.typeface = typefaces!!.getLabelTypeface()
                            upipinError.typeface = typefaces!!.getRegularTypeface()
                            val accView: LinearLayout = activeDialog!!.findViewById(R.id.acc_details)
                            accView.visibility = View.VISIBLE
                            bankName.text = payerBank
                            upipinnum.text = AppUtils2.maskAllButLastFour(payerAcc)
                            // Only "4" and "6" set a maximum length. Any other length above 3
                            // leaves the PinEntryEdittext at its default.
                            if (this.pinLength.equals("4", ignoreCase = true)) {
                                senderAccInfo.setMaxLength(4)
                            } else {
                                val length = this.pinLength
                                if (length != null && length.equals("6", ignoreCase = true)) {
                                    senderAccInfo.setMaxLength(6)
                                }
                            }
                            senderAccInfo.requestFocus()
                            val submitButton: Button = activeDialog!!.findViewById(R.id.submit_btn)
                            submitButton.typeface = typefaces!!.getRegularTypeface()
                            // The listener receives the same four values that showPinDialog takes:
                            // the activity, the error text, this fragment and the PIN field.
                            submitButton.setOnClickListener(DispatchClickListener(currentActivity, upipinError, this, senderAccInfo, 1))
                            val cancelBtn: Button = activeDialog!!.findViewById(R.id.cancel_btn)
                            cancelBtn.typeface = typefaces!!.getRegularTypeface()
                            cancelBtn.setOnClickListener(MultiActionClickListener(currentActivity, 5))
                            activeDialog!!.show()
                        } catch (e: Exception) {
                            AppUtils2.logError(e)
                            AppUtils2.showTechErrorDialog(currentActivity)
                        }
                        return
                    }
                    // isValidated is set before the date checks, so it is true even when no
                    // credential request follows.
                    MainActivity.isValidated = true
                    // The library path requires both stored dates; otherwise the offline error is
                    // shown and no credential request is made.
                    if (AppUtils2.getKeysLoadedDate(activity) != null && AppUtils2.getSavedDate(activity) != null) {
                        storeHeaderDatas = AppUtils2.buildRequestHeader(activity)
                        // Handler() binds to the Looper of the current thread. showPaymentDetails
                        // runs from a click, so onReceiveResult is delivered on the main thread.
                        val handler = Handler()
                        val resultReceiver: ResultReceiver = object : ResultReceiver(handler) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                                super.onReceiveResult(resultCode, resultData)
                                // The result goes on to the balance request unless the code is 1
                                // and the bundle carries "error". In that case nothing more
                                // happens.
                                if (resultCode != 1 || !resultData.containsKey("error")) {
                                    // If MainActivity.isActive is set when the result arrives, the
                                    // flag is cleared and LoginPage opens with session "expired".
                                    // The PIN is then never sent.
                                    if (MainActivity.isActive) {
                                        MainActivity.isActive = false
                                        Toast.makeText(activity, getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show()
                                        val intent = Intent(activity, LoginPage::class.java)
                                        intent.putExtra("session", "expired")
                                        startActivity(intent)
                                    } else {
                                        val params = npciLibrary!!.parseResult(resultData, activity)
                                        sendBalanceRequest(params)
                                    }
                                }
                            }
                        }

                        val receiver = CLRemoteResultReceiver(resultReceiver)
                        // The credential's transaction id is this header's MsgId. requestBalance
                        // later reuses the same storeHeaderDatas, so both carry one id unless
                        // another request replaces the header in between.
                        clRequestParams!!.setTxnID(storeHeaderDatas!!.getString("MsgId"))
                        clRequestParams!!.setClInputType("M")
                        clRequestParams!!.setClInputLength(this.pinLength)
                        clRequestParams!!.setAccountNo(payerAcc)
                        clRequestParams!!.setPayerBankName_Library(payerBank)

                        // If the library is not initialised, the params are filled but the request
                        // is not sent.
                        if (!NPCICommonLibrary.clInitialized) {
                            AppUtils2.showSnackbar(activity, getString(R.string.libraryinitfailed))
                            return
                        }
                        npciLibrary!!.callGetCredential(receiver, activity, clRequestParams)
                        return
                    }
                    AppUtils2.showSnackbar(activity, AppUtils2.getOfflineErrorMessage(activity))
                    return
                }
                AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetpinlength))
                return
            }
            // This is reached only when pinLength is null or empty. If account, IFSC and payer
            // name are all present, the user is told to remove and re-add the account; otherwise
            // the account details are reported missing.
            val status = accStatus
            if (status == null || !status.equals("ONON", ignoreCase = true) && !status.equals("OFON", ignoreCase = true)) {
                accountScope = "OFFUS"
            }
            val acc = payerAcc
            if (acc != null && acc.isNotEmpty()) {
                val accIfsc = ifsc
                if (accIfsc != null && accIfsc.isNotEmpty()) {
                    val name = payerName
                    if (name != null && name.isNotEmpty() && accountScope.isNotEmpty()) {
                        AppUtils2.showErrorDialogSafe(activity, getString(R.string.removeaccandaddusingaddbank))
                        return
                    }
                }
            }
            AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetbankaccdetails))
            return
        }
        AppUtils2.showSnackbar(activity, getString(R.string.upipinnotavailable))
    }

    /**
     * This rebuilds parallel lists with one entry per account in the same order, so one index
     * selects the same account in every list. selectAccount and the account dialog rely on that.
     */
    fun setAccountList(list: ArrayList<OrderSummary>?) {
        accountNoList = ArrayList()
        ifscList = ArrayList()
        accountRefList = ArrayList()
        bankNameList = ArrayList()
        reservedList = ArrayList()
        payerNameList = ArrayList()
        accStatusList = ArrayList()
        pinTypeList = ArrayList()
        pinLengthList = ArrayList()
        pinStatusList = ArrayList()
        accTypeList = ArrayList()
        accountCodeList = ArrayList()
        val vectorCredsAllowed = ResponseParser.vectorCredsAllowed
        credMapList = ArrayList()
        credsList = ArrayList()
        // A null list throws at once. An empty list fills no entries; then either the index 0 read
        // below throws, or a payerAcc that was already set is shown without matched details.
        val size = list!!.size
        for (i in 0 until size) {
            // vectorCredsAllowed is indexed in step with list, and credCount entries are read from
            // it. A count of 0 adds null so credsList stays the same length as the other lists.
            val credentials = vectorCredsAllowed[i] as ArrayList<*>
            val credCount = list[i].getCredCount()
            if (credCount != 0) {
                credMapList = ArrayList()
                for (j in 0 until credCount) {
                    val map = HashMap<String, String>()
                    // Each credential's four getters fill one map. applyCredentialTypes later
                    // reads only subType and dLength from it.
                    map["dLength"] = (credentials[j] as OrderSummary).getDlength_cred()
                    map["dType"] = (credentials[j] as OrderSummary).getdType_cred()
                    map["subType"] = (credentials[j] as OrderSummary).getdSubType_cred()
                    map["type"] = (credentials[j] as OrderSummary).getType_cred()
                    credMapList!!.add(map)
                }
                credsList!!.add(credMapList)
            } else {
                credsList!!.add(null)
            }
            accountNoList!!.add(list[i].getAccountNo())
            ifscList!!.add(list[i].getIfsc())
            accountRefList!!.add(list[i].getAccountRef())
            bankNameList!!.add(list[i].getBankName())
            reservedList!!.add(null)
            payerNameList!!.add(list[i].getPayerName())
            accStatusList!!.add(list[i].getAccStatus())
            pinTypeList!!.add(list[i].getPinType())
            pinLengthList!!.add(list[i].getPinLength())
            pinStatusList!!.add(list[i].getPinStatus())
            accTypeList!!.add(list[i].getAccType())
            accountCodeList!!.add(list[i].getAccountCode())
        }
        val accountCount = accountNoList!!.size
        // A preselected payerAcc is matched without regard to case, and its details load on a
        // match. There is no break, so a later duplicate overrides an earlier one.
        for (i in 0 until accountCount) {
            val selectedAcc = payerAcc
            if (selectedAcc != null && selectedAcc.equals(accountNoList!![i], ignoreCase = true)) {
                payerAcc = accountNoList!![i]
                payerBank = bankNameList!![i]
                pinType = pinTypeList!![i]
                payerName = payerNameList!![i]
                accStatus = accStatusList!![i]
                ifsc = ifscList!![i]
                pinStatus = pinStatusList!![i]
                accType = accTypeList!![i]
                if (credsList!![i] != null) {
                    applyCredentialTypes(i)
                } else {
                    pinLength = pinLengthList!![i]
                }
            }
        }
        val currentAcc = payerAcc
        // Without a preselected account, the first account is used; index 0 is read
        // unconditionally, so the list must not be empty.
        if (currentAcc == null || currentAcc.isEmpty()) {
            payerAcc = accountNoList!![0]
            payerBank = bankNameList!![0]
            pinType = pinTypeList!![0]
            payerName = payerNameList!![0]
            accStatus = accStatusList!![0]
            ifsc = ifscList!![0]
            pinStatus = pinStatusList!![0]
            accType = accTypeList!![0]
            if (credsList!![0] != null) {
                applyCredentialTypes(0)
            } else {
                pinLength = pinLengthList!![0]
            }
        }
        accNumText!!.text = AppUtils2.maskAllButLastFour(payerAcc)
        bankNameText!!.text = payerBank
        // PIN status "N" swaps the balance link for the PIN status text. The text is set only on
        // the dashboard or login pages; on any other page the method returns and the text stays as
        // it was.
        val status = pinStatus
        if (status != null && status.isNotEmpty() && pinStatus.equals("N", ignoreCase = true)) {
            balanceCheckView!!.visibility = View.GONE
            pinStatusText!!.visibility = View.VISIBLE
            if (AppUtils2.getQrFlow(context!!) != null && AppUtils2.getQrFlow(context!!) == "dashboard") {
                pinStatusText!!.text = getString(R.string.click_to_set_upi_pin)
            } else {
                if (AppUtils2.getQrFlow(context!!) == null) {
                    return
                }
                if (AppUtils2.getQrFlow(context!!) != "login") {
                    return
                }
                pinStatusText!!.text = getString(R.string.noupipin)
            }
        } else {
            pinStatusText!!.visibility = View.GONE
            balanceCheckView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Responses that arrive after this point find these fields null. The companion handlers wrap
     * their calls in try/catch and only log.
     */
    override fun onDestroyView() {
        // Only the data fields and helpers are cleared. The views bound in onCreateView keep their
        // references in this fragment.
        super.onDestroyView()
        deviceInfo = null
        storeHeaderDatas = null
        qrParams = null
        qrValues = null
        clRequestParams = null
        accountNoList = null
        ifscList = null
        accountRefList = null
        bankNameList = null
        reservedList = null
        payerNameList = null
        accStatusList = null
        pinTypeList = null
        pinLengthList = null
        pinStatusList = null
        accountCodeList = null
        credsList = null
        credMapList = null
        dLengthList = null
        subTypeList = null
        fragmentTransaction = null
        typefaces = null
    }
}
