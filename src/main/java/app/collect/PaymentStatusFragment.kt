/*
 * Shows the result screen for a UPI collect payment, using values passed in the fragment
 * arguments, and can register the payer as a payee after a success. onCreateView binds the views,
 * fills them from the arguments and picks a success or a failure layout. On success it may open a
 * yes/no prompt and prepares two chained zoom animations for the status image. The companion
 * functions take the fragment as a parameter: registerPayee builds and queues an encrypted
 * RegisterPayee request, and onRegisterResponse hides the progress dialog and turns the parsed
 * reply into a snackbar. registerPayee and onTimeoutDialogOk both dismiss the prompt created in
 * onCreateView, so they only work after that prompt exists.
 */
package app.collect

import android.app.Dialog
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.support.v4.media.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.billpay.ErrorResponseHandler
import app.billpay.MultiScreenResponseDispatcher
import app.billpay2.DispatchRunnable
import app.parse.ResponseParser
import com.vellanix.ippbpsp.R
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import org.json.JSONObject
import javax.net.ssl.X509TrustManager
import app.collections.Ref

/**
 * Listens to its own zoom animations so that the end of one can start the next.
 */
class PaymentStatusFragment : Fragment(), Animation.AnimationListener {
    /**
     * Payment details copied from the arguments in onCreateView; they stay null when the fragment
     * has no arguments or a key is absent, and registerPayee later sends payerName and payerUpiId.
     */
    private var amount: String? = null
    private var payerName: String? = null
    private var refNum: String? = null
    private var payerUpiId: String? = null
    private var toAcc: String? = null
    private var toUpiId: String? = null
    private var remarks: String? = null
    private var status: String? = null
    private var error: String? = null
    /**
     * Payee prompt, created only in the success branch of onCreateView when beneFlag allows it;
     * registerPayee and onTimeoutDialogOk dismiss it with !!, so they throw if it was never
     * created.
     */
    private var dialog: Dialog? = null
    /**
     * Request header, rebuilt by registerPayee on each attempt; its MsgId is read there and passed
     * to both encryption calls.
     */
    private var requestJson: JSONObject = JSONObject()
    /**
     * Created on the first registration and reused afterwards; hideProgress dismisses it when a
     * response arrives.
     */
    private var progressDialog: WaitDialog? = null
    private var beneFlag: String? = null
    private var expDate: String? = null
    private var reqDate: String? = null
    private var timeStamp: String? = null
    private var txnRefId: String? = null

     /**
      * Integer-keyed store that onDestroyView empties, so nothing kept here outlives the view.
      */
     val responseCache = mutableMapOf<Int, Any?>()

    lateinit var successParent: RelativeLayout
    /**
     * Both animations are loaded only in the success branch of onCreateView; using them before
     * that, as startZoomInAnimation does, throws UninitializedPropertyAccessException.
     */
    private lateinit var zoomInAnim: Animation
    private lateinit var zoomOutAnim: Animation
    lateinit var typeFaceHelper: AppTypefaces
    lateinit var commonHeaderView: View
    lateinit var backIcon: ImageView
    lateinit var pageTitle: TextView
    lateinit var settingsIcon: ImageView
    lateinit var txnSuccessText: TextView
    lateinit var detailsText: TextView
    lateinit var fromUpiIdLabel: TextView
    lateinit var fromUpiIdData: TextView
    lateinit var statusImage: ImageView
    private lateinit var failureError: TextView
    lateinit var fromAccountLabel: TextView
    lateinit var fromAccountData: TextView
    lateinit var toAccountLabel: TextView
    lateinit var toAccountData: TextView
    lateinit var nameData: TextView
    lateinit var amountLabel: TextView
    lateinit var amountData: TextView
    private lateinit var remarksLabel: TextView
    lateinit var remarksData: TextView
    private lateinit var refNumLabel: TextView
    lateinit var refNumData: TextView
    lateinit var refColon: TextView
    private lateinit var expDateLabel: TextView
    private lateinit var expDateData: TextView
    private lateinit var reqDateData: TextView
    /**
     * Nullable, unlike its neighbours, but accessed with !! in onCreateView, so the layout must
     * contain both of these ids.
     */
    private var txnDate: TextView? = null
    private var textLayout: LinearLayout? = null
    private lateinit var refLayout: LinearLayout
    private lateinit var remarksLayout: LinearLayout
    lateinit var homeButton: Button
    companion object {
        /**
         * Held in the companion, so every instance of this fragment shares a single value.
         */
        @JvmField
        var screenState = 0

        @JvmStatic
        fun registerPayee(fragment: PaymentStatusFragment){
            // Closes the payee prompt first, whichever branch follows.
            fragment.dialog!!.dismiss()
            // A stale stored timestamp sends the user to log in again and no request is made;
            // otherwise the timestamp is refreshed so the session stays active.
            var isSessionTimeout = AppUtils2.isTimestampStale5Min(fragment.activity)
            if (isSessionTimeout) {
                AppUtils2.showErrorAndLogin(fragment.activity, fragment.getString(com.vellanix.ippbpsp.R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(fragment.activity)
                fragment.requestJson = JSONObject()
                @Suppress("DEPRECATION")
                fragment.requestJson = AppUtils2.buildRequestHeader(fragment.activity)
                // has() is checked first because JSONObject.getString throws for a missing key; an
                // empty MobileNo ends in a snackbar instead of a request.
                if (fragment.requestJson.has("MobileNo") && fragment.requestJson.getString("MobileNo") != null && fragment.requestJson.getString("MobileNo").isNotEmpty()) {
                    fragment.requestJson.put("operationName", "RegisterPayee")
                    val jsonObjectHeader = JSONObject()
                    // The payer of the collect becomes the new payee: payerName fills both the
                    // nickname and the verified name, and payerUpiId is the payee address.
                    val payeeJson: JSONObject = AppUtils2.buildDeviceInfo(fragment.activity)
                    payeeJson.put("payer_code", "0000")
                    payeeJson.put("PayeeNickName", fragment.payerName)
                    payeeJson.put("verifiedName", fragment.payerName)
                    payeeJson.put("PayeeTransferMode", "VIR")
                    payeeJson.put("payee_addr", fragment.payerUpiId)
                    val reqJson2 = a_2.z(payeeJson, "UPI", fragment.requestJson)
                    val requestBody = Ref<JSONObject?>().apply { value = JSONObject() }
                    // The header's MsgId goes to both encrypt calls, so MetaData and MetaInfo are
                    // sent tied to the same message id.
                    val msgId = fragment.requestJson.getString("MsgId")
                    val metaData = CryptoUtil.encryptAesUnchecked(payeeJson.toString(), msgId)
                    val  metaInfo = CryptoUtil.encryptRsaWithStoredCert(fragment.activity, msgId)
                    // These keys go on reqJson2, which is then nested under req in the request
                    // body.
                    reqJson2.put("MetaData", metaData)
                    reqJson2.put("MetaInfo", metaInfo)
                    reqJson2.put("DeviceType", "Android")
                    reqJson2.put("operationName", "RegisterPayee")
                    requestBody.value!!.put("req", reqJson2)
                    // The progress dialog is shown before the request is queued and stays up until
                    // onRegisterResponse calls hideProgress.
                    if (fragment.progressDialog == null) fragment.progressDialog = WaitDialog.createDialog(fragment.activity)
                    if (!fragment.progressDialog!!.isShowing) fragment.progressDialog!!.show()
                    val successL = MultiScreenResponseDispatcher(7, fragment, msgId)
                    val errorL = @Suppress("DEPRECATION") ErrorResponseHandler(fragment,4)
                    val jsonRequest: UpiJsonRequestRetry = UpiJsonRequestRetry(requestBody, successL, errorL)
                    @Suppress("DEPRECATION")
                    RequestQueueManager.getInstance(fragment.activity).addRequest(jsonRequest)
                    requestBody.value = null
                } else {
                    fragment.activity!!.window.decorView.rootView
                    AppUtils2.showSnackbar(fragment.activity, fragment.getString(com.vellanix.ippbpsp.R.string.mobnummissing))
                }
            }
        }
        @JvmStatic
        fun onRegisterResponse(fragment: PaymentStatusFragment, payerCode: String?,jsonObject: JSONObject?) {
            // The progress dialog is hidden before anything else, so it closes even if handling
            // the reply fails.
            fragment.hideProgress()
            var resp = jsonObject.toString()
            val trustManager: X509TrustManager? = AppUtils2.trustManager
            // A null payerCode throws at !! and, like any parsing failure, is caught and logged,
            // so the user then sees no message.
            try{
                fragment.showRegisterResult(jsonObject,payerCode!!)
            } catch (e:java.lang.Exception) {
                AppUtils2.logError(e)
            }
        }
        @JvmStatic
        fun onTimeoutDialogOk(fragment: PaymentStatusFragment){
            // Same session check as registerPayee, but nothing is sent: a stale timestamp leads to
            // login, and a fresh one is refreshed.
            fragment.dialog!!.dismiss()
            var isSessionTimeout = AppUtils2.isTimestampStale5Min(fragment.activity)
            if (isSessionTimeout){
                AppUtils2.showErrorAndLogin(fragment.activity,fragment.getString(com.vellanix.ippbpsp.R.string.sessiontimeout))
            }else{
                AppUtils2.saveCurrentTimestamp(fragment.activity)
            }
        }
        @JvmStatic
        fun startZoomInAnimation(imageView: ImageView, fragment: PaymentStatusFragment) {
            // Starts the first of the two chained animations; onAnimationEnd takes over from
            // there.
            imageView.startAnimation(fragment.zoomInAnim)
        }
    }
    override fun onAnimationStart(animation: Animation?) {
    }
    /**
     * When zoom-in ends, zoom-out starts on statusImage; when zoom-out ends, the image's drawable
     * is started, so that drawable must implement Animatable or the cast throws
     * ClassCastException.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (animation == zoomInAnim) {
            statusImage.startAnimation(zoomOutAnim)
        } else if (animation == zoomOutAnim) {
            (statusImage.drawable as Animatable).start()
        }
    }
    override fun onAnimationRepeat(animation: Animation?) {
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.vellanix.ippbpsp.R.layout.collect_success, container, false)!!
        // The keyboard is hidden and the session timestamp refreshed each time this view is
        // created.
        AppUtils2.hideKeyboard(activity!!)
        AppUtils2.saveCurrentTimestamp(activity)
        successParent = view.findViewById(R.id.successparent)
        typeFaceHelper = AppTypefaces(activity)
        commonHeaderView = view.findViewById(R.id.commonheaderview)!!
        backIcon = commonHeaderView.findViewById(R.id.imageView_backicon)!!
        settingsIcon = commonHeaderView.findViewById(R.id.imageView_settings)!!
        // The header shows a share icon in the settings slot and hides back navigation.
        settingsIcon.visibility = View.VISIBLE
        backIcon.visibility = View.GONE
        settingsIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_share_white_24dp))
        pageTitle = commonHeaderView.findViewById(R.id.textView_pagetitle)!!
        pageTitle.typeface = typeFaceHelper.secondaryTypeface
        pageTitle.text = getString(com.vellanix.ippbpsp.R.string.txn_status_full)
        txnSuccessText = view.findViewById(R.id.txnsuccess)
        detailsText =view.findViewById(R.id.details)
        fromUpiIdLabel =view.findViewById(R.id.fromupiid)
        fromUpiIdData =view.findViewById(R.id.fromupiiddata)
        statusImage =view.findViewById(R.id.status_img)
        failureError = view.findViewById(R.id.failure_error)
        fromAccountLabel =view.findViewById(R.id.fromaccount)
        fromAccountData =view.findViewById(R.id.fromaccdata)
        toAccountLabel =view.findViewById(R.id.toacc)
        toAccountData =view.findViewById(R.id.toaccdata)
        nameData =view.findViewById(R.id.namedata)
        amountLabel =view.findViewById(R.id.amount)
        amountData =view.findViewById(R.id.amountdata)
        remarksLabel =view.findViewById(R.id.remarks)
        remarksData =view.findViewById(R.id.remarksValTxt)
        refNumLabel =view.findViewById(R.id.refNum)
        refNumData =view.findViewById(R.id.refNumdata)
        refColon =view.findViewById(R.id.refColon)
        homeButton =view.findViewById(R.id.homebtn)
        expDateLabel =view.findViewById(R.id.expDate)
        expDateData =view.findViewById(R.id.expDateData)
        reqDateData =view.findViewById(R.id.reqDateData)
        txnDate =view.findViewById(R.id.txnDate)
        textLayout =view.findViewById(R.id.textlayout)
        refLayout =view.findViewById(R.id.refLnr)
        remarksLayout =view.findViewById(R.id.remarksLnr)
        txnSuccessText.typeface = typeFaceHelper.regularTypeface
        detailsText.typeface = typeFaceHelper.secondaryTypeface
        fromUpiIdLabel.typeface = typeFaceHelper.regularTypeface
        fromUpiIdData.typeface = typeFaceHelper.regularTypeface
        fromAccountLabel.typeface = typeFaceHelper.regularTypeface
        fromAccountData.typeface = typeFaceHelper.regularTypeface
        toAccountLabel.typeface = typeFaceHelper.regularTypeface
        nameData.typeface = typeFaceHelper.regularTypeface
        amountLabel.typeface = typeFaceHelper.regularTypeface
        amountData.typeface = typeFaceHelper.regularTypeface
        remarksLabel.typeface = typeFaceHelper.regularTypeface
        refNumLabel.typeface = typeFaceHelper.regularTypeface
        expDateLabel.typeface = typeFaceHelper.regularTypeface
        txnDate!!.typeface = typeFaceHelper.regularTypeface
        refNumData.typeface = typeFaceHelper.regularTypeface
        refColon.typeface = typeFaceHelper.regularTypeface
        toAccountData.typeface = typeFaceHelper.regularTypeface
        remarksData.typeface = typeFaceHelper.regularTypeface
        expDateData.typeface = typeFaceHelper.regularTypeface
        reqDateData.typeface = typeFaceHelper.regularTypeface
        homeButton.typeface = typeFaceHelper.secondaryTypeface
        // The error line stays hidden unless the failure branch below has an error to show.
        failureError.visibility=View.GONE
        // Without arguments every view keeps its layout defaults; only the click listeners and the
        // StrictMode policy below are set.
        if (arguments != null) {
            amount = arguments!!.getString("amount")
            payerName = arguments!!.getString("payerName")
            refNum = arguments!!.getString("refNum")
            toUpiId = arguments!!.getString("toupiid")
            toAcc = arguments!!.getString("toAcc")
            payerUpiId = arguments!!.getString("payerUPIID")
            remarks = arguments!!.getString("remarks")
            status = arguments!!.getString("status")
            error = arguments!!.getString("error")
            beneFlag = arguments!!.getString("beneFlag")
            expDate = arguments!!.getString("expdate")
            timeStamp = arguments!!.getString("timeStamp")
            reqDate = arguments!!.getString("reqdate")
            txnRefId = arguments!!.getString("txnRefId")
            fromUpiIdData.text = payerUpiId
            // The masked toAcc is written to the from-account view, and only when it is non-empty;
            // otherwise that view keeps its layout text.
            if (!toAcc.isNullOrEmpty() && toAcc!!.isNotEmpty()) {
                fromAccountData.text = AppUtils2.maskAllButLastFour(toAcc!!)
            }
            toAccountData.text = toUpiId
            nameData.text = payerName
            a_2.A(a_2.s('\u20b9'), amount, amountData)
            // The remarks row appears only for non-empty remarks.
            if (!remarks.isNullOrEmpty()) {
                remarksData.text = remarks
                remarksLayout.visibility = View.VISIBLE
            } else {
                remarksLayout.visibility = View.GONE
            }
            // The reference row is hidden only when both ids are missing; otherwise refNum wins
            // over txnRefId, so an empty refNum with a present txnRefId shows txnRefId.
            if (txnRefId.isNullOrEmpty() && refNum.isNullOrEmpty()) {
                refNumLabel.visibility = View.GONE
                refNumData.visibility = View.GONE
                refColon.visibility = View.GONE
                refLayout.visibility = View.GONE
            } else {
                refNumLabel.visibility = View.VISIBLE
                refNumData.visibility = View.VISIBLE
                refColon.visibility = View.VISIBLE
                refLayout.visibility = View.VISIBLE
                if (!refNum.isNullOrEmpty()) {
                    refNumData.text = refNum
                } else if (!txnRefId.isNullOrEmpty()) {
                    refNumData.text = txnRefId
                }
            }
            // Status is matched ignoring case, so SUCCESS and success take this branch, while null
            // or any other value falls to the failed branch.
            if (status?.equals("Success", ignoreCase = true) == true) {
                txnSuccessText.text = "Success"
                // A non-empty error replaces the Success heading even when the status is a
                // success.
                if (!error.isNullOrEmpty()) {
                    txnSuccessText.text = error
                }
                // The payee prompt opens when beneFlag is null, empty or exactly N; the match is
                // case-sensitive, so n or Y skips it.
                if (beneFlag.isNullOrEmpty() || (!beneFlag.isNullOrEmpty() && beneFlag.equals("N", ignoreCase = false))) {
                    dialog = Dialog(activity!!)
                    dialog!!.requestWindowFeature(1)
                    dialog!!.window!!.setFlags(8192, 8192)
                    dialog!!.setContentView(com.vellanix.ippbpsp.R.layout.custom_exit)
                    dialog!!.setCancelable(false)
                    val yesButton = dialog!!.findViewById<Button>(com.vellanix.ippbpsp.R.id.button_yes)
                    val noButton = dialog!!.findViewById<Button>(com.vellanix.ippbpsp.R.id.button_no)
                    val headingTextView = dialog!!.findViewById<TextView>(com.vellanix.ippbpsp.R.id.common_msg)
                    val typeFaceHeper = AppTypefaces(activity!!)
                    headingTextView.typeface = typeFaceHeper.regularTypeface
                    headingTextView.text = getString(com.vellanix.ippbpsp.R.string.setbenepayertext)
                    yesButton.text = getString(com.vellanix.ippbpsp.R.string.yes)
                    noButton.text = getString(com.vellanix.ippbpsp.R.string.no)
                    yesButton.typeface = typeFaceHeper.regularTypeface
                    noButton.typeface = typeFaceHeper.regularTypeface
                    // Yes and No go to the shared click listener class with different codes.
                    yesButton.setOnClickListener(FragmentClickListener(this, 4))
                    noButton.setOnClickListener(FragmentClickListener(this,5))
                    dialog!!.show()
                }
                // Animations and their listener are set up only here, so onAnimationEnd and
                // startZoomInAnimation depend on a successful status.
                val context = context!!
                zoomInAnim = AnimationUtils.loadAnimation(context, com.vellanix.ippbpsp.R.anim.zoom_in)
                zoomOutAnim = AnimationUtils.loadAnimation(context, com.vellanix.ippbpsp.R.anim.zoom_out)
                zoomInAnim.setAnimationListener(this)
                zoomOutAnim.setAnimationListener(this)
                // Handler() binds to the current thread's looper, so the runnable runs on the UI
                // thread about 500 ms after the view is created.
                val h = Handler()
                h.postDelayed(DispatchRunnable(statusImage,this,2),500)
                textLayout!!.visibility = View.VISIBLE
            } else {
                // On failure the status image is swapped for a close icon and no animations are
                // loaded.
                textLayout!!.visibility = View.VISIBLE
                txnSuccessText.text = "Failed"
                if (!error.isNullOrEmpty()) {
                    failureError.visibility = View.VISIBLE
                    a_2.A(a_2.u("Error: "), error, failureError)
                }
                statusImage.setImageDrawable(resources.getDrawable(com.vellanix.ippbpsp.R.drawable.ic_close))
            }
            // The expiry fields are only ever made visible here; with no expDate they keep the
            // layout's visibility.
            if (!expDate.isNullOrEmpty()) {
                expDateLabel.visibility = View.VISIBLE
                expDateData.visibility = View.VISIBLE
                expDateData.text = expDate
            }
            // Only the presence of T is checked, so reqDate must have at least 16 characters in
            // the yyyy-MM-ddTHH:mm layout; YYYY-MM-DDThh:mm becomes DD/MM/YYYY hh:mm, and a
            // shorter string throws StringIndexOutOfBoundsException.
            if (reqDate?.contains("T") == true) {
                val day = reqDate!!.substring(8, 10)
                val month = reqDate!!.substring(5, 7)
                val year = reqDate!!.substring(0, 4)
                val time = reqDate!!.substring(11, 16)
                reqDateData.text = "$day/$month/$year $time"
            }
            // timeStamp is shown exactly as given, without reformatting, and its row is hidden
            // when the value is empty.
            if (timeStamp.isNullOrEmpty()) {
                txnDate!!.visibility = View.GONE
            } else {
                txnDate!!.visibility = View.VISIBLE
                txnDate!!.text = timeStamp
            }
        }
        // All four listeners share one class and are told apart by their integer codes.
        successParent.setOnClickListener(FragmentClickListener(this,0))
        backIcon.setOnClickListener(FragmentClickListener(this,1))
        settingsIcon.setOnClickListener(FragmentClickListener(this,2))
        homeButton.setOnClickListener(FragmentClickListener(this,3))
        // Installs an empty VM policy; detectFileUriExposure() runs after build() and does not affect it
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        return view
    }
    override fun onDestroyView() {
        @Suppress("DEPRECATION")
        super.onDestroyView()
        // The cache is dropped with the view, so a recreated view starts with it empty.
        responseCache.clear()
    }
    /**
     * Does nothing if the dialog was never created or is already hidden, so it can be called when
     * no request was sent.
     */
    fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }
    /**
     * Expects the first parsed entry to carry the task name RegisterPayeeResponse, and reads
     * getUserLocale as the result code and getUserName as the message. A code of 000, compared
     * ignoring case, shows the payee-added snackbar and any other code shows the server's message.
     * A missing code, another task name or a null response shows the common error text.
     */
    private fun showRegisterResult(response: Any?,payerCode:String?) {
        run {
            if (response != null) {
                val displayMessages: MutableList<String> = ArrayList()
                 var resp = response.toString()
                 @Suppress("DEPRECATION")
                 val respList  = ResponseParser.parseRegistration(resp,payerCode)!!
                 val taskAssignee = respList[0].getTaskAssignee()
                 if (taskAssignee!=null&&taskAssignee.equals("RegisterPayeeResponse", ignoreCase = true)){
                     val errorCode = respList[0].getUserLocale()
                     val errorMsg = respList[0].getUserName()
                     if (errorCode!=null){
                         if (errorCode.equals("000", ignoreCase = true)){
                             activity!!.window.decorView.rootView
                             AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.beneaddedsuccess))
                         }else{
                             activity!!.window.decorView.rootView
                             AppUtils2.showSnackbar(activity, errorMsg)
                         }
                     }else{
                         activity!!.window.decorView.rootView
                         AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.err_msg_commm))
                     }
                 }else{
                     activity!!.window.decorView.rootView
                     AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.err_msg_commm))
                 }
            }else{
                activity!!.window.decorView.rootView
                AppUtils2.showSnackbar(activity, getString(com.vellanix.ippbpsp.R.string.err_msg_commm))
            }
        }
    }
}
