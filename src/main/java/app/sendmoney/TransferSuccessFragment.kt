/*
 * Shows the outcome of a money transfer from the fragment's argument bundle and handles what the
 * user does next. onCreateView fills the labels with masked accounts, the payee name, the amount,
 * the reference and the date, then picks a success or failure layout. On success it may open a
 * prompt offering to save the payee, and it plays a zoom-in, zoom-out chain on the status image.
 * The companion functions act on a given fragment instance: they check the session, send an
 * encrypted payee-registration request and show its parsed result, or leave the screen.
 * returnResultToCaller builds a query-style result string for the calling activity and finishes
 * it.
 */
package app.sendmoney

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vellanix.controller.HomePage
import com.vellanix.controller.LoginPage
import com.vellanix.ippbpsp.R
import org.json.JSONObject
import app.collections.Ref
import app.util.AppUtils2
import app.util.AppTypefaces
import app.util.WaitDialog
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.billpay.MultiScreenResponseDispatcher
import app.billpay.ErrorResponseHandler
import app.billpay2.DispatchRunnable
import app.parse.ResponseParser

/**
 * Listens to its own zoom animations so it can chain them: zoom-in ends and zoom-out starts, then
 * zoom-out ends and the drawable's frame animation starts.
 */
class TransferSuccessFragment : Fragment(), Animation.AnimationListener {

    /**
     * These transfer details are filled only from the argument bundle in onCreateView, and stay
     * null for any key the bundle lacks, because Bundle.getString returns null for it.
     */
    private var payeeName: String? = null

    private var nickName: String? = null
    private var amount: String? = null
    private var refNum: String? = null
    private var fromUpiId: String? = null
    private var fromAccount: String? = null
    private var payeeAccount: String? = null
    private var payeeAddrType: String? = null
    private var payeeUpiId: String? = null
    private var remarks: String? = null
    private var status: String? = null

    private var txnRefId: String? = null
    private var payeeCode: String? = null

    private var errorMessage: String? = null
    private var beneFlag: String? = null
    private var merchantData: String? = null
    private var msgId: String? = null

    /**
     * Read with getBoolean, so it is false when the "bene" key is absent; when true, the
     * save-payee prompt is never built.
     */
    private var isBene: Boolean = false

    /**
     * registerPayee replaces this with a request header; the header's MobileNo gates the request
     * and its MsgId keys the encryption and the response parsing.
     */
    private var upiData: JSONObject? = JSONObject()

    private var timestamp: String? = null

    lateinit var successParent: RelativeLayout
    lateinit var commonHeaderView: View

    lateinit var backIcon: ImageView
    lateinit var pageTitle: TextView
    lateinit var settingsIcon: ImageView
    lateinit var txnSuccess: TextView
    lateinit var details: TextView

    lateinit var fromUpiIdLabel: TextView
    lateinit var fromUpiIdData: TextView

    lateinit var statusImage: ImageView
    lateinit var failureError: TextView

    lateinit var fromAccountLabel: TextView
    lateinit var fromAccountData: TextView

    lateinit var toAccLabel: TextView
    lateinit var toAccData: TextView

    lateinit var nameLabel: TextView
    lateinit var nameData: TextView

    lateinit var amountLabel: TextView
    lateinit var amountData: TextView

    lateinit var remarksLabel: TextView
    lateinit var remarksData: TextView
    lateinit var remarksLayout: LinearLayout

    lateinit var refNumLabel: TextView
    /**
     * Kept private and reached through getRefNumDataView.
     */
    private lateinit var refNumData: TextView
    lateinit var refColon: TextView

    private lateinit var homeButton: Button

    lateinit var txnDate: TextView

    /**
     * The save-payee prompt, created only on the success path; registerPayee and
     * dismissDialogAndCheckSession dereference it with !!, so they rely on the prompt having been
     * shown.
     */
    private var dialog: Dialog? = null

    /**
     * Created lazily on the first registration attempt and reused after that; hideProgress
     * dismisses it.
     */
    private var progressDialog: WaitDialog? = null

    private var textLayout: LinearLayout? = null

    /**
     * Loaded only on the success path, so startZoomIn and onAnimationEnd must run after that
     * branch has executed.
     */
    private lateinit var animZoomIn: Animation
    private lateinit var animZoomOut: Animation

    private val apiCache = mutableMapOf<String, JSONObject>()

    lateinit var typeFaceClass: AppTypefaces

    /**
     * Empties apiCache so no entries outlive the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        apiCache.clear()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.sendsuccess, container, false)

        AppUtils2.hideKeyboard(requireActivity())
        // Records the activity time; each companion function that passes getSessionTimeout records
        // it again.
        AppUtils2.saveCurrentTimestamp(activity)

        successParent = rootView.findViewById<RelativeLayout>(R.id.successparent)

        typeFaceClass = AppTypefaces(activity)

        commonHeaderView = rootView.findViewById(R.id.commonheaderview)

        backIcon = commonHeaderView.findViewById<ImageView>(R.id.imageView_backicon)

        pageTitle = commonHeaderView.findViewById<TextView>(R.id.textView_pagetitle)
        settingsIcon = commonHeaderView.findViewById<ImageView>(R.id.imageView_settings)

        // The header shows a share icon in place of settings and hides back, so the user leaves
        // through the bottom button.
        settingsIcon.visibility = View.VISIBLE
        backIcon.visibility = View.GONE

        settingsIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_share_white_24dp))

        pageTitle.typeface = typeFaceClass.c()
        pageTitle.text = getString(R.string.txn_status_full)

        txnSuccess = rootView.findViewById(R.id.txnsuccess)
        details = rootView.findViewById(R.id.details)

        fromUpiIdLabel = rootView.findViewById(R.id.fromupiid)
        fromUpiIdData = rootView.findViewById(R.id.fromupiiddata)

        statusImage = rootView.findViewById(R.id.status_img)

        failureError = rootView.findViewById(R.id.failure_error)

        fromAccountLabel = rootView.findViewById(R.id.fromaccount)
        fromAccountData = rootView.findViewById(R.id.fromaccdata)

        toAccLabel = rootView.findViewById(R.id.toacc)
        toAccData = rootView.findViewById(R.id.toaccdata)

        nameLabel = rootView.findViewById(R.id.name)
        nameData = rootView.findViewById(R.id.namedata)

        amountLabel = rootView.findViewById(R.id.amount)
        amountData = rootView.findViewById(R.id.amountdata)

        remarksLabel = rootView.findViewById(R.id.remarks)
        remarksData = rootView.findViewById(R.id.remarksValTxt)
        remarksLayout = rootView.findViewById<LinearLayout>(R.id.remarksLnr)

        refNumLabel = rootView.findViewById(R.id.refNum)
        refNumData = rootView.findViewById(R.id.refNumdata)
        refColon = rootView.findViewById(R.id.refColon)

        homeButton = rootView.findViewById(R.id.homebtn)

        textLayout = rootView.findViewById<LinearLayout>(R.id.textlayout)

        txnDate = rootView.findViewById<TextView>(R.id.txnDate)

        txnSuccess.typeface = typeFaceClass.b()
        details.typeface = typeFaceClass.c()
        fromUpiIdLabel.typeface = typeFaceClass.b()
        fromUpiIdData.typeface = typeFaceClass.b()
        fromAccountLabel.typeface = typeFaceClass.b()
        fromAccountData.typeface = typeFaceClass.b()
        toAccLabel.typeface = typeFaceClass.b()
        toAccData.typeface = typeFaceClass.b()
        nameLabel.typeface = typeFaceClass.b()
        nameData.typeface = typeFaceClass.b()
        amountLabel.typeface = typeFaceClass.b()
        amountData.typeface = typeFaceClass.b()
        remarksLabel.typeface = typeFaceClass.b()
        remarksData.typeface = typeFaceClass.b()
        refNumLabel.typeface = typeFaceClass.b()
        txnDate.typeface = typeFaceClass.b()
        getRefNumDataView().typeface = typeFaceClass.b()
        refColon.typeface = typeFaceClass.b()
        this.homeButton.typeface = typeFaceClass.c()

        failureError.visibility = View.GONE

        // Without arguments the whole detail block is skipped and the views keep their layout
        // text, but the click listeners below are still attached.
        arguments?.let {
            amount = it.getString("amount")
            payeeName = it.getString("payeeName")
            nickName = it.getString("nickName")
            refNum = it.getString("refNum")
            fromUpiId = it.getString("fromupiid")
            fromAccount = it.getString("fromAcc")
            payeeAccount = it.getString("payeeAcc")
            payeeAddrType = it.getString("payeeAddrType")
            payeeUpiId = it.getString("payeeUPIID")
            remarks = it.getString("remarks")
            status = it.getString("status")
            errorMessage = it.getString("error")
            timestamp = it.getString("timestamp")
            beneFlag = it.getString("beneFlag")
            isBene = it.getBoolean("bene")
            // The string template turns a missing key into the text "null", so merchantData is
            // never null once this line has run.
            merchantData = "${it.getString("MerchantData")}"
            msgId = it.getString("msgID")
            txnRefId = it.getString("txnRefId")
            payeeCode = it.getString("payeeCode")

            fromUpiIdData.text = fromUpiId

            // An empty or missing source account leaves the layout's default text in place,
            // without masking.
            if (!fromAccount.isNullOrEmpty()) {
                fromAccountData.text = AppUtils2.maskAllButLastFour(fromAccount)
            }

            // Both address types are compared case-insensitively; any other type, or null, leaves
            // the destination label and value untouched.
            if (payeeAddrType != null && payeeAddrType.equals("ACC", true)) {
                toAccLabel.text = getString(R.string.toacc)
                toAccData.text = AppUtils2.maskAllButLastFour(payeeAccount)
            } else if (payeeAddrType != null && payeeAddrType.equals("VIR", true)) {
                toAccLabel.text = getString(R.string.toupiid)
                toAccData.text = payeeUpiId
            }

            // The name falls back from payeeName to nickName to "-", so the row is never blank.
            if (!payeeName.isNullOrEmpty()) {
                nameData.text = payeeName
            } else if (!nickName.isNullOrEmpty()) {
                nameData.text = nickName
            } else {
                nameData.text = "-"
            }

            // amount must be present and numeric, or this line throws; for example "250.5" becomes
            // 250.5, is formatted, and gets the rupee sign in front.
            amountData.text = "\u20b9" + AppUtils2.formatAmount(amount!!.toDouble())


            if (!remarks.isNullOrEmpty()) {
                remarksData.text = remarks
                remarksLayout.visibility = View.VISIBLE
            } else {
                remarksLayout.visibility = View.GONE
            }

            // The reference row is hidden only when both IDs are empty, so txnRefId must be
            // non-null whenever refNum is empty.
            if (refNum.isNullOrEmpty() && txnRefId!!.isEmpty()) {
                refNumLabel.visibility = View.GONE
                getRefNumDataView().visibility = View.GONE
                refColon.visibility = View.GONE
            } else {
                refNumLabel.visibility = View.VISIBLE
                getRefNumDataView().visibility = View.VISIBLE
                refColon.visibility = View.VISIBLE

                // refNum takes priority, and txnRefId fills the row only when refNum is empty.
                if (!refNum.isNullOrEmpty()) {
                    getRefNumDataView().text = refNum
                } else if (!txnRefId.isNullOrEmpty()) {
                    getRefNumDataView().text = txnRefId
                }
            }


            if(timestamp.isNullOrEmpty()){
                txnDate.visibility = View.GONE
            }else{
                txnDate.visibility = View.VISIBLE
                txnDate.text = AppUtils2.formatTimestamp(timestamp)
            }

            // "Success" is matched case-insensitively, so "SUCCESS" also passes; any other status,
            // including null, takes the failure branch.
            if (!status.isNullOrEmpty() && status.equals("Success", true)) {
                txnSuccess.text = getString(R.string.txn_success_payment)
                failureError.visibility = View.GONE
                val q = AppUtils2.getQrFlow(context)
                // This reduces to: the QR flow is null, or it is neither "dashboard" nor "login".
                // For example, a flow of "login" skips the prompt entirely.
                if (q == null || (q != null && "dashboard" != q && "login" != q)) {
                    // beneFlag must be empty or exactly "N" (ignoreCase is false), so "n" does not
                    // open the prompt.
                    if (beneFlag.isNullOrEmpty() || (!beneFlag.isNullOrEmpty() && beneFlag.equals(
                            "N",
                            false
                        ))
                    ) {
                        if (!isBene) {
                            dialog = Dialog(requireActivity())
                            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            val window = dialog!!.window

                            // FLAG_SECURE keeps the prompt out of screenshots and off displays
                            // that are not secure.
                            window!!.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )

                            dialog?.setContentView(R.layout.custom_exit)
                            // Not cancelable, so the prompt closes only through its two buttons.
                            dialog?.setCancelable(false)
                            val yesBtn = dialog!!.findViewById<Button>(R.id.button_yes)
                            val noBtn = dialog!!.findViewById<Button>(R.id.button_no)

                            val message = dialog!!.findViewById<TextView>(R.id.common_msg)
                            val typeFaceClass = AppTypefaces(requireActivity())
                            message.typeface = typeFaceClass.b()
                            message.text = getString(R.string.setbenetext)
                            yesBtn.text = getString(R.string.yes)
                            noBtn.text = getString(R.string.no)
                            yesBtn.typeface = typeFaceClass.b()
                            noBtn.typeface = typeFaceClass.b()
                            yesBtn.setOnClickListener(ClickDispatcher(this , 0))

                            noBtn.setOnClickListener(ClickDispatcher(this ,1))

                            dialog?.show()
                        }
                    }
                }

                animZoomIn = AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in)
                animZoomOut = AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_out)

                animZoomIn.setAnimationListener(this)
                animZoomOut.setAnimationListener(this)

                // The runnable is posted 500 ms later on a Handler bound to the calling thread's
                // looper, which gives the layout time to appear before the image animation starts.
                val delayedAction = DispatchRunnable(statusImage , this , 4)
                val handler = Handler()
                handler.postDelayed(delayedAction, 500)

                textLayout!!.visibility = View.VISIBLE

            } else {
                // On failure no animation is loaded, and a null errorMessage shows as "Error:
                // null".
                textLayout!!.visibility = View.VISIBLE
                txnSuccess.text = getString(R.string.txnfailureerror)
                failureError.visibility = View.VISIBLE
                failureError.text = ("Error: " + errorMessage)
                statusImage.setImageDrawable(resources.getDrawable(R.drawable.ic_close))
            }


            // Under the "mFlow" preference set to "Y", the button becomes a proceed action and the
            // encrypted merchantData is stored under "intentData". mFlow is then reset to "N", so
            // only the first display in that flow does this.
            if (AppUtils2.getPrefValue(
                    requireContext(),
                    "mFlow"
                ) != null && AppUtils2.getPrefValue(requireContext(), "mFlow") == "Y"
            ) {

                getHomeButton().setText(R.string.proceed_org)
                val lSharedPreferences =
                    requireContext().getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE)
                val lEditor = lSharedPreferences.edit()
                // If encryption throws, the error is logged and commit still runs, but without the
                // new value.
                try {
                    lEditor.putString("intentData", AppUtils2.encryptValue(requireContext(), merchantData))
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }

                lEditor.commit()
                AppUtils2.savePref(requireContext(), "mFlow", "N")
            } else {

                getHomeButton().setText(R.string.home)
            }
        }

        // Every click in the screen goes through ClickDispatcher, with a distinct index for each
        // view.
        successParent.setOnClickListener(ClickDispatcher(this ,2))

        backIcon.setOnClickListener(ClickDispatcher(this ,3))

        settingsIcon.setOnClickListener(ClickDispatcher(this ,4))

        getHomeButton().setOnClickListener(ClickDispatcher(this , 5))

        // Sets the process-wide StrictMode VM policy, which affects the whole app and not only
        // this fragment.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        return rootView
    }


    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }


    /**
     * Parses the registration reply with msgId. A success snackbar needs the first entry's task
     * assignee to be "RegisterPayeeResponse" and its getUserLocale value to be "000". Any other
     * code shows the getUserName text as the message. A null response, a different assignee or a
     * null code falls through to the generic error. An empty list or a null parse result throws,
     * and the caller catches it.
     */
    private fun showBeneAddResult(response: Any?, msgId: String) {
        if (response != null) {
            val reportDataList = ResponseParser.parseRegistration(response.toString(), msgId)!!
            val assignee = reportDataList[0].getTaskAssignee()
            if (assignee != null && assignee.equals("RegisterPayeeResponse", true)) {

                val response_code = reportDataList[0].getUserLocale()
                val message = reportDataList[0].getUserName()
                if (response_code != null) {
                    if (response_code.equals("000", true)) {
                        requireActivity().window.decorView.rootView
                        AppUtils2.showSnackbar(activity, getString(R.string.beneaddedsuccess))
                        return
                    } else {
                        requireActivity().window.decorView.rootView
                        AppUtils2.showSnackbar(activity, message)
                        return
                    }
                }
            }

        }

        requireActivity().window.decorView.rootView
        AppUtils2.showSnackbar(activity, getString(R.string.err_msg_commm))
    }

    override fun onAnimationStart(animation: Animation) {}

    /**
     * Only the two zoom animations register this listener. The status image's drawable must be
     * Animatable when zoom-out ends, or the cast throws.
     */
    override fun onAnimationEnd(animation: Animation) {
        if (animation == animZoomIn) {
            statusImage.startAnimation(animZoomOut)
        } else if (animation == animZoomOut) {
            val frameAnimation = statusImage.drawable as Animatable
            frameAnimation.start()
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}

    fun getHomeButton(): Button {
        return homeButton
    }

    fun getRefNumDataView(): TextView {
        return refNumData
    }


    companion object {
        @JvmField
        var screenState = 0

        /**
         * After a session timeout it shows the timeout error and goes to login. Otherwise it
         * refreshes the timestamp, routes by QR flow, and clears the flow last.
         */
        @JvmStatic
        fun goHome(fragment: TransferSuccessFragment) {
            val check = AppUtils2.getSessionTimeout(fragment.activity)
            if (check) {
                AppUtils2.showErrorAndLogin(
                    fragment.activity,
                    fragment.getString(R.string.sessiontimeout)
                )
            } else {

                AppUtils2.saveCurrentTimestamp(fragment.activity)

                // Every flow except "login" goes back to the home page.
                if (AppUtils2.getQrFlow(fragment.context) != null && AppUtils2.getQrFlow(fragment.context) == "dashboard"
                    || AppUtils2.getQrFlow(fragment.context) == null
                    || AppUtils2.getQrFlow(fragment.context) != "login"
                ) {
                    val intent = Intent(fragment.activity, HomePage::class.java)
                    // CLEAR_TOP finishes any activities above an existing HomePage in the task
                    // rather than stacking a new copy on them.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    fragment.startActivity(intent)

                } else if (fragment.merchantData != null) {
                    fragment.returnResultToCaller(fragment.requireActivity())
                } else {
                    fragment.fragmentManager!!
                    // Requires the fragment to be attached; the !! throws otherwise.
                    val context = fragment.context!!
                    val intent = Intent(context, LoginPage::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(intent)
                }

                AppUtils2.clearQrFlow(fragment.context)
            }
        }

        @JvmStatic
        fun registerPayee(fragment: TransferSuccessFragment) {
            fragment.dialog!!.dismiss()

            val check = AppUtils2.getSessionTimeout(fragment.activity)
            if (check) {
                AppUtils2.showErrorAndLogin(
                    fragment.activity,
                    fragment.getString(R.string.sessiontimeout)
                )
            } else {

                AppUtils2.saveCurrentTimestamp(fragment.activity)

                fragment.upiData = JSONObject()
                fragment.upiData = AppUtils2.buildRequestHeader(fragment.activity)

                // has() runs first because getString throws on a missing key; an empty MobileNo
                // also stops the request and shows a snackbar instead.
                if(fragment.upiData!!.has("MobileNo") && fragment.upiData!!.getString("MobileNo") != null
                    && fragment.upiData!!.getString("MobileNo").length > 0){

                    fragment.upiData?.put("operationName", "RegisterPayee")

                    // A fresh header object, separate from upiData, which is nested inside it
                    // under "UPI" with its own operationName.
                    var requestObject = JSONObject()
                    requestObject = AppUtils2.buildRequestHeader(fragment.activity)
                    requestObject.put("payer_code", "0000")
                    requestObject.put("PayeeNickName", fragment.nickName)
                    requestObject.put("verifiedName", fragment.payeeName)
                    requestObject.put("PayeeTransferMode", fragment.payeeAddrType)
                    requestObject.put("payee_addr", fragment.payeeUpiId)
                    requestObject.put("UPI", fragment.upiData)
                    requestObject.put(
                        "payee_code",
                        if (fragment.payeeCode.isNullOrEmpty()) "0000" else fragment.payeeCode
                    )
                    val data = requestObject.toString()
                    val headerObject = JSONObject()
                    val dataObject = Ref<JSONObject?>()
                    dataObject.value = JSONObject()
                    // The body is passed to encryptAesUnchecked together with this msgId, and
                    // msgId itself goes through encryptRsaWithStoredCert. The same msgId is handed
                    // to MultiScreenResponseDispatcher, and from there reaches parseRegistration.
                    val msgId = fragment.upiData!!.getString("MsgId")

                    val metaData = CryptoUtil.encryptAesUnchecked(data, msgId)
                    val metaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.activity, msgId)

                    // MetaData holds the encrypted request body and MetaInfo the encrypted msgId;
                    // only these, the device type and the operation name go out in plain form
                    // under "req".
                    headerObject.put("MetaData", metaData)
                    headerObject.put("MetaInfo", metaInfo)
                    headerObject.put("DeviceType", "Android")
                    headerObject.put("operationName", "RegisterPayee")
                    dataObject.value!!.put("req", headerObject)
                    // The wait dialog is reused, and show() is skipped if it is already visible,
                    // so repeated taps do not stack dialogs.
                    if (fragment.progressDialog == null) fragment.progressDialog =
                        WaitDialog.createDialog(
                            fragment.activity
                        )
                    if (!fragment.progressDialog!!.isShowing) fragment.progressDialog!!.show()
                    val request = PaymentRequest(
                        dataObject,
                        MultiScreenResponseDispatcher(
                            14,
                            fragment,
                            msgId
                        ),
                        ErrorResponseHandler(
                            fragment,
                            11
                        )
                    )

                    RequestQueueManager.getInstance(fragment.activity).addRequest(request)
                    dataObject.value = null

                }else{
                    fragment.activity!!.window.decorView.rootView
                    // Shown when the header has no usable MobileNo; no request is sent.
                    AppUtils2.showSnackbar(fragment.activity, fragment.getString(R.string.mobnummissing))
                }

            }
        }

        @JvmStatic
        fun dismissDialogAndCheckSession(fragment: TransferSuccessFragment) {

            fragment.dialog!!.dismiss()

            val check = AppUtils2.getSessionTimeout(fragment.activity)
            if (check) {
                AppUtils2.showErrorAndLogin(
                    fragment.activity,
                    fragment.getString(R.string.sessiontimeout)
                )
            } else {
                AppUtils2.saveCurrentTimestamp(fragment.activity)
            }
        }

        @JvmStatic
        fun handleRegisterResponse(fragment: TransferSuccessFragment, msgId: String, response: JSONObject?) {
            fragment.hideProgress()
            response.toString()
            try {
                fragment.showBeneAddResult(response, msgId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }

        @JvmStatic
        fun startZoomIn(img: ImageView, fragment: TransferSuccessFragment) {

            img.startAnimation(fragment.animZoomIn)
        }

    }

    /**
     * Builds the result for the activity that started this flow. Its status and code come from the
     * transfer status, with optional reference fields appended. For example, status "success",
     * msgId "M1", refNum "R9" and an empty txnRefId give
     * "Status=SUCCESS&responseCode=00&txnId=M1&ApprovalRefNo=R9". A null msgId appears as
     * "txnId=null".
     */
    fun returnResultToCaller(activity: Activity) {

        val responseString: String
        var responseCode = ""
        var responseStatus = ""

        if (!status.isNullOrEmpty() && status.equals("Success", true)) {
            responseStatus = "SUCCESS"
            responseCode = "00"
            responseString = "Status=SUCCESS&responseCode=00&txnId=$msgId"
        } else {
            responseStatus = "FAILURE"
            responseCode = "ZE"
            responseString = "Status=FAILURE&responseCode=ZE&txnId=$msgId"
        }

        var strTemp = responseString
        if (!refNum.isNullOrEmpty() && refNum!!.length > 0) {
            strTemp += "&ApprovalRefNo=$refNum"
        }

        if (!txnRefId.isNullOrEmpty() && txnRefId!!.isNotEmpty()) {
            strTemp += "&txnRef=$txnRefId"
        }

        val lSharedPreferences =
            activity.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE)
        val lEditor = lSharedPreferences.edit()
        // Removes the encrypted merchant data that onCreateView stored under "intentData", so the
        // next flow does not reuse it.
        lEditor.remove("intentData")
        lEditor.commit()

        val returnIntent = Intent()
        returnIntent.putExtra("responseCode", responseCode)
        returnIntent.putExtra("Status", responseStatus)
        returnIntent.putExtra("txnId", msgId)
        returnIntent.putExtra("response", strTemp)
        // FORWARD_RESULT is set on the returned intent, and the extras repeat the code, status and
        // txnId alongside the full response string.
        returnIntent.flags =
            Intent.FLAG_ACTIVITY_FORWARD_RESULT
        // RESULT_OK is sent for failures too; the caller must read the Status and responseCode
        // extras to tell the outcomes apart.
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
        return
    }

}
