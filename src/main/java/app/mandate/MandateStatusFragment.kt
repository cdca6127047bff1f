/*
 * Shows the outcome of a mandate action (create, update, approve, revoke, decline, pause or
 * unpause), and for a successful create or update it also draws a signed UPI mandate QR code that
 * can be saved or shared. onCreateView reads every value from the fragment arguments, fills the
 * labels, and picks the success text by className. For create and update it builds upiIntentUrl
 * and the request header, then calls requestSignatureCheck. The server reply returns through
 * onSignatureCheckResult to handleSignatureResponse, which appends the signature, encodes the QR
 * and stores qrBitmap. The save and share helpers and onRequestPermissionsResult all read
 * qrBitmap, shareText and the payer fields, so they only act after that sequence has finished.
 */
package app.mandate

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.ippbpsp.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import app.billpay.ErrorResponseHandler
import app.model.ReportData
import org.json.JSONObject
import app.parse.ResponseParser
import qrcode.QrCodeEncoder
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Fragment that also acts as the listener for its own zoom animations, so onAnimationEnd can chain
 * the zoom-in, zoom-out and drawable steps on statusImage. Most of its state is filled once in
 * onCreateView from the arguments and later read by the companion helpers, which take the fragment
 * as a parameter.
 */
class MandateStatusFragment : Fragment(), Animation.AnimationListener {

    companion object {
        const val screenState = 0

        /** Start zoom-in animation on given view */
        @JvmStatic
        fun startZoomInAnimation(
            imageView: ImageView,
            fragment: MandateStatusFragment
        ) {
            // This only starts the first step. When zoomInAnimation ends, onAnimationEnd starts
            // zoomOutAnimation, and when that one ends it starts the drawable's own animation. The
            // call is posted 500 ms after the view is built, and both animations must already be
            // loaded by then.
            imageView.startAnimation(fragment.zoomInAnimation)
        }

        /** Save QR code image to gallery (with permission check) */
        @JvmStatic
        fun shareQrCodeToGallery(fragment: MandateStatusFragment) {
            // An expired session sends the user to login and skips all saving work.
            val isLoggedOut = AppUtils2.getSessionTimeout(fragment.activity)
            if (isLoggedOut) {
                AppUtils2.showErrorAndLogin(fragment.activity, "Session Timeout!!!")
            } else {
                AppUtils2.clearTransactionPrefs(fragment.activity)
                // qrBitmap is set only after a successful signature check and QR encoding. Until
                // then, or if encoding failed, the tap does nothing.
                if (!fragment::qrBitmap.isInitialized) return
                // Request code 103 marks the save-only path. onRequestPermissionsResult resumes it
                // under that code once the user answers.
                if (ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 103
                    )
                } else {
                    BitmapFactory.decodeResource(fragment.requireContext().resources, R.drawable.indiapostlogonotest)
                    val scanMessage = fragment.getString(R.string.scan_this_qr_code) + " " + fragment.shareText
                    AppUtils2.saveQrImageCompact(fragment.qrBitmap, fragment.activity, scanMessage, fragment.payerName, fragment.payerVirtualAddress, AppUtils2.formatAmount(fragment.sendAmount!!.toDouble()), true)
                }
            }
        }

        /** Share QR code image with Android share chooser */
        @JvmStatic
        fun shareQrCodeWithChooser(fragment: MandateStatusFragment) {
            val isLoggedOut = AppUtils2.getSessionTimeout(fragment.activity)
            if (isLoggedOut) {
                AppUtils2.showErrorAndLogin(fragment.activity, "Session Timeout!!!")
            } else {
                AppUtils2.clearTransactionPrefs(fragment.activity)
                BitmapFactory.decodeResource(fragment.resources, R.drawable.indiapostlogonotest)
                // Same guard as the save path. Without an encoded bitmap there is nothing to
                // share.
                if (!fragment::qrBitmap.isInitialized) return
                // Request code 102 marks the share path, and onRequestPermissionsResult repeats
                // the save and share steps under it after a grant.
                if (ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102
                    )
                } else {
                    val scanMessage = fragment.getString(R.string.scan_this_qr_code) + " " + fragment.shareText
                    // Passing false saves the image and returns its path, which shareImage then
                    // hands to the chooser with the share_mandate_qr title.
                    val imageFilePath =
                        AppUtils2.saveQrImageCompact(fragment.qrBitmap, fragment.activity, scanMessage, fragment.payerName, fragment.payerVirtualAddress, AppUtils2.formatAmount(fragment.sendAmount!!.toDouble()), false)
                    AppUtils2.shareImage(
                        imageFilePath,
                        fragment.context,
                        fragment.getString(R.string.share_mandate_qr)
                    )
                }
            }
        }

        /** Response listener for signature check API */
        @JvmStatic
        fun onSignatureCheckResult(
            fragment: MandateStatusFragment,
            msgId: String,
            obj: JSONObject?
        ) {
            // The wait dialog is dismissed before parsing, so it closes even when parsing fails.
            // Any exception from the parser or from the QR drawing is logged and swallowed, which
            // leaves the QR area empty.
            fragment.hideProgress()
            obj.toString()
            try {
                // msgId is the same value that encrypted the request MetaData, and the parser
                // receives it together with the raw response text.
                fragment.handleSignatureResponse(obj, msgId)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        }
    }

    // Header view
    lateinit var commonHeaderView: View

    /**
     * Root layout of the status screen. A click listener with index 0 is attached to it at the end
     * of onCreateView.
     */
    lateinit var mandateStatusLayout: RelativeLayout

    // Back icon in header
    lateinit var backIcon: ImageView

    // Page title
    lateinit var pageTitleView: TextView

    // Settings/share icon in header
    lateinit var settingsIcon: ImageView

    // Status image (success/failure/animation)
    lateinit var statusImage: AppCompatImageView

    /**
     * Shown only on the success path, with a message chosen by className.
     */
    lateinit var successTextView: TextView

    /**
     * Shown only when status is not "Success", and it then carries the error argument.
     */
    lateinit var failureTextView: TextView

    // Label/value views for transaction details
    lateinit var fromUpiIdLabel: TextView

    lateinit var fromUpiIdView: TextView

    lateinit var payerNameView: TextView

    lateinit var fromAccountLabel: TextView

    lateinit var fromAccountView: TextView

    lateinit var toUpiIdLabel: TextView

    lateinit var toUpiIdView: TextView

    lateinit var beneficiaryNameView: TextView

    lateinit var amountView: TextView

    lateinit var validityView: TextView

    lateinit var frequencyView: TextView

    lateinit var remarksView: TextView

    lateinit var refNumLabel: TextView

    lateinit var refNumColonView: TextView

    lateinit var refNumView: TextView

    lateinit var homeButton: Button

    lateinit var umnLabel: TextView

    lateinit var umnColonView: TextView

    lateinit var umnView: TextView

    /**
     * These three values and their layouts appear only for recurring mandates, meaning any
     * frequencyPattern other than "ONETIME".
     */
    lateinit var noOfDebtsView: TextView

    lateinit var remainingDebtsView: TextView

    lateinit var totalAmountView: TextView

    lateinit var noOfDebtsLayout: LinearLayout

    lateinit var remainingDebtsLayout: LinearLayout

    lateinit var totalAmountLayout: LinearLayout

    lateinit var noOfDebtsLabel: TextView

    lateinit var debtColonView: TextView

    // QR code image view
    lateinit var qrImage: ImageView

    lateinit var downloadImage: ImageView

    lateinit var shareImage: ImageView

    /**
     * Shown only after a successful create or update, and hidden for every other outcome.
     */
    lateinit var qrLayout: LinearLayout

    // Auto-pay image
    lateinit var autoPayImage: ImageView

    lateinit var typefaces: AppTypefaces

    // Store headers (device info, etc.)
    private var storeHeaderData: JSONObject? = JSONObject()

    /**
     * Built in onCreateView for create and update. handleSignatureResponse then extends it with
     * "&sign=" and the signed data before it is encoded into the QR.
     */
    private var upiIntentUrl: String? = null

    /**
     * Created on the first signature request and dismissed through hideProgress when the response
     * arrives.
     */
    private var progressDialog: WaitDialog? = null

    // Animations for status image
    private lateinit var zoomInAnimation: Animation

    private lateinit var zoomOutAnimation: Animation

    /**
     * Selects the success message and whether a QR is generated. The comparison is
     * case-insensitive against names such as "CreateMandate" or "PauseMandate".
     */
    private var className: String? = null

    private var errorMessage: String? = null

    // Status of the transaction or mandate
    private var status: String? = null

    private var payeeVirtualAddress: String? = null

    private var sendAmount: String? = null

    private var payeeName: String? = null

    private var payerName: String? = null

    private var amountRule: String? = null

    private var payeeCode: String? = null

    private var noOfDebits: String? = null

    private var remainingDebits: String? = null

    private var remarksOptional: String? = null

    private var totalAmount: String? = null

    private var startDate: String? = null

    private var endDate: String? = null

    private var frequencyPattern: String? = null

    private var payerAccount: String? = null

    private var payerVirtualAddress: String? = null

    /**
     * Assigned only when the type argument is "Payee" or "Payer", in any case. The save and share
     * paths read it, so they depend on one of those two types.
     */
    private lateinit var shareText: String

    private var referenceNumber: String? = null

    private var unifiedMandateNumber: String? = null

    /**
     * The raw encoded QR without the centre logo. Only the on-screen copy gets the logo overlay.
     */
    private lateinit var qrBitmap: Bitmap

    private var pauseFrom: String? = null

    private var pauseTo: String? = null

    /**
     * The "Payer" default is replaced by the "type" argument whenever arguments exist. A missing
     * "type" therefore leaves it null, and the lowercase call in onCreateView then throws.
     */
    private var requestType: String? = "Payer"

    /** Send signature check request to server */
    private fun requestSignatureCheck() {
        // headerMapData is the same object as storeHeaderData, so adding operationName here also
        // changes the header that is passed on below. onCreateView must have filled
        // storeHeaderData with AppUtils2.buildRequestHeader before this runs.
        val headerMapData = storeHeaderData!!
        headerMapData.put("operationName", "SignatureCheck")
        val mandateValue = JSONObject()
        mandateValue.put("Mode", "Generation")
        // The whole intent URL is URL-encoded as a single value, so its own & and = characters do
        // not clash with the request's structure.
        mandateValue.put("IntentData", URLEncoder.encode(upiIntentUrl, "UTF-8"))
        mandateValue.put("OrgID", "YOUR_ORG_ID")
        val req: JSONObject = android.support.v4.media.a_2.z(mandateValue, "UPI", storeHeaderData)
        val jsonRequest = JSONObject()
        // getString throws a JSONException when the header has no MsgId. The try block around the
        // call in onCreateView catches it, so no request is sent.
        val msgId = storeHeaderData!!.getString("MsgId")
        // The mandate payload travels encrypted under msgId, and the same msgId is later passed to
        // the response parser.
        val metaData = CryptoUtil.encryptData(mandateValue.toString(), msgId)
        val metaInfo = CryptoUtil.getMetaInfo(activity, msgId)
        req.put("MetaData", metaData)
        req.put("MetaInfo", metaInfo)
        req.put("DeviceType", "Android")
        req.put("operationName", "SignatureCheck")
        jsonRequest.put("req", req)
        jsonRequest.toString()
        // The first call creates the dialog. Later calls show the existing dialog again if it is
        // not currently showing.
        if (progressDialog == null) {
            progressDialog = WaitDialog.create(activity) // Initialize if null
        } else if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
        // A successful response goes through the companion's onSignatureCheckResult, which keeps
        // the msgId needed for parsing. Failures go to ErrorResponseHandler together with this
        // fragment.
        val listener = Response.Listener<JSONObject> { response ->
            onSignatureCheckResult(this, msgId, response)
        }
        val errorListener = ErrorResponseHandler(this, 17)
        val volleyRequest = MandateStatusRequest(jsonRequest, listener, errorListener)
        RequestQueueManager.getInstance(activity).addToRequestQueue(volleyRequest)
    }

    /**
     * Escapes only the three characters that would break a query parameter, and leaves spaces for
     * the later %20 pass. For example, "A&B=C#1" becomes "A%26B%3DC%231". A null value becomes the
     * text "null" through toString.
     */
    private fun encodeParam(value: String?): String =
        value.toString().replace("&", "%26").replace("=", "%3D").replace("#", "%23")

    /**
     * Safe to call whether or not the dialog was ever created, because it dismisses only a dialog
     * that is currently showing.
     */
    fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /** Parse signature check response and proceed to next step */
    private fun handleSignatureResponse(
        obj: Any?,
        msgId: String
    ) {
        // Only one path draws the QR: operation "SignatureCheckResponse", code "000", mode
        // "Generation" and non-empty signed data. Code "000" with any other mode returns with no
        // message. A non-"000" code with a non-empty message shows that message. Every other case,
        // including null input or a null parse result, falls through to the generic home dialog at
        // the end.
        if (obj != null) {
            val loginCallBackResponseList = ArrayList<Any>()
            val nodes =
                ResponseParser.parseVpaMode(obj.toString(), msgId)
            if (null != nodes) {
                // Only the first parsed node is read. An empty list makes this index throw, and
                // the caller's try block logs the exception.
                val node = nodes[0] as ReportData
                if (null != node.operationName && node.operationName == "SignatureCheckResponse") {
                    val responseCode = node.responseCode
                    val responseMessage = node.responseMessage
                    if (null != responseCode) {
                        if (responseCode.equals("000", ignoreCase = true)) {
                            val orgId = node.mode
                            if (orgId != null && orgId.isNotEmpty() && orgId.equals("Generation", ignoreCase = true)) {
                                val signatureData = node.signedData
                                if (signatureData != null && signatureData.isNotEmpty()) {
                                    // The URL is stripped of spaces before the signature is
                                    // appended, and the signature text itself is appended without
                                    // any change.
                                    upiIntentUrl = Regex(" ").replace(
                                        upiIntentUrl!!, "%20"
                                    )
                                    upiIntentUrl = "$upiIntentUrl&sign=$signatureData"
                                    // Dynamic QR size calculation
                                    val windowManager =
                                        requireActivity()
                                            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                    val display = windowManager.defaultDisplay
                                    val point = Point()
                                    display.getSize(point)
                                    // The QR side is three quarters of the screen's shorter side,
                                    // using integer division. A 1080 × 2340 screen takes width
                                    // 1080 and gets a QR of 1080 * 3 / 4 = 810 pixels.
                                    val pointX = point.x
                                    val pointY = point.y
                                    var width = pointX
                                    if (pointX >= pointY) width = pointY
                                    val smallerDimension = width * 3 / 4
                                    val qrCodeEncoder = QrCodeEncoder(
                                        upiIntentUrl!!, BarcodeFormat.QR_CODE.toString(), smallerDimension
                                    )
                                    try {
                                        val bitmap = qrCodeEncoder.encodeAsBitmap()
                                        // The logo-free bitmap is stored for saving and sharing
                                        // before the overlay is made. If encodeAsBitmap throws,
                                        // qrBitmap stays uninitialized and the save and share taps
                                        // do nothing.
                                        qrBitmap = bitmap
                                        val centreLogo = AppUtils2.drawableToBitmap(
                                            context, R.drawable.qr_centre_logo
                                        )
                                        // The centre logo is drawn over the QR only for the
                                        // on-screen image.
                                        val finalBitmap = AppUtils2.overlayLogo(bitmap, centreLogo)
                                        qrImage.setImageBitmap(finalBitmap)
                                    } catch (e: WriterException) {
                                        AppUtils2.logError(e)
                                    }
                                } else {
                                    requireActivity().window.decorView.rootView
                                    AppUtils2.showSnackbar(
                                        activity, getString(R.string.couldnotgetsigneddata)
                                    )
                                }
                            }
                            return
                        } else {
                            if (responseMessage != null && responseMessage.isNotEmpty()) {
                                AppUtils2.showHomeDialog(activity, responseMessage)
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever no earlier branch returned, so any unexpected response shape ends in
        // the generic error dialog.
        AppUtils2.showHomeDialog(
            activity,
            AppUtils2.getErrorMessage(requireActivity())
        )
    }

    /** Handles animation end for status image zoom in/out */
    override fun onAnimationEnd(animation: Animation?) {
        // The two animations run in sequence, zoom-in and then zoom-out. After the zoom-out, the
        // status drawable is cast to Animatable and started, so the success drawable set in the
        // layout must support animation. The failure path replaces the drawable with ic_close but
        // never starts these animations.
        if (animation == zoomInAnimation)
            statusImage.startAnimation(zoomOutAnimation)
        else if (animation == zoomOutAnimation) {
            (statusImage.drawable as Animatable).start()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationStart(animation: Animation?) {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Transaction preferences are cleared and the keyboard is hidden each time the status
        // screen is built.
        val inflate = inflater.inflate(R.layout.mandatestatus, container, false)
        AppUtils2.clearTransactionPrefs(activity)
        AppUtils2.hideKeyboard(requireActivity())
        typefaces = AppTypefaces(activity)
        commonHeaderView = inflate.findViewById(R.id.commonheaderview)
        mandateStatusLayout = inflate.findViewById(R.id.mandatestatus)
        backIcon = commonHeaderView.findViewById(R.id.imageView_backicon)
        // On this screen the header shows no back icon, and the settings slot displays a share
        // icon in its place.
        backIcon.visibility = View.GONE
        pageTitleView = commonHeaderView.findViewById(R.id.textView_pagetitle)
        settingsIcon = commonHeaderView.findViewById(R.id.imageView_settings)
        settingsIcon.visibility = View.VISIBLE
        settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_white_24dp))
        pageTitleView.typeface = typefaces.headerTypeface
        pageTitleView.text = getString(R.string.txn_status_full)
        statusImage = inflate.findViewById(R.id.status_img)
        successTextView = inflate.findViewById(R.id.txnsuccess)
        failureTextView = inflate.findViewById(R.id.failure_error)
        inflate.findViewById<TextView>(R.id.details)
        fromUpiIdLabel = inflate.findViewById(R.id.fromupiid)
        fromUpiIdView = inflate.findViewById(R.id.fromupiiddata)
        payerNameView = inflate.findViewById(R.id.payerNameValTxt)
        fromAccountLabel = inflate.findViewById(R.id.fromaccount)
        fromAccountView = inflate.findViewById(R.id.fromaccdata)
        toUpiIdLabel = inflate.findViewById(R.id.toupiid)
        toUpiIdView = inflate.findViewById(R.id.toupiiddata)
        inflate.findViewById<TextView>(R.id.name)
        val nameView = inflate.findViewById<TextView>(R.id.namedata)
        beneficiaryNameView = inflate.findViewById(R.id.beneNameValTxt)
        inflate.findViewById<TextView>(R.id.amount)
        amountView = inflate.findViewById(R.id.amountdata)
        inflate.findViewById<TextView>(R.id.validitytext)
        validityView = inflate.findViewById(R.id.validitydata)
        inflate.findViewById<TextView>(R.id.freqtext)
        frequencyView = inflate.findViewById(R.id.freqdata)
        inflate.findViewById<TextView>(R.id.remarks)
        remarksView = inflate.findViewById(R.id.remarksValTxt)
        refNumLabel = inflate.findViewById(R.id.refNum)
        refNumColonView = inflate.findViewById(R.id.refNumColon)
        refNumView = inflate.findViewById(R.id.refNumdata)
        homeButton = inflate.findViewById(R.id.homebtn)
        umnLabel = inflate.findViewById(R.id.umntext)
        umnColonView = inflate.findViewById(R.id.umnColon)
        umnView = inflate.findViewById(R.id.umndata)
        noOfDebtsView = inflate.findViewById(R.id.noOfDebts)
        remainingDebtsView = inflate.findViewById(R.id.remngdebts)
        totalAmountView = inflate.findViewById(R.id.totAmt)
        noOfDebtsLayout = inflate.findViewById(R.id.noOfDebtLnr)
        remainingDebtsLayout = inflate.findViewById(R.id.remngDebtLnr)
        totalAmountLayout = inflate.findViewById(R.id.totAmtLnr)
        noOfDebtsLabel = inflate.findViewById(R.id.noOfDebtTxt)
        debtColonView = inflate.findViewById(R.id.debtColon)
        qrImage = inflate.findViewById(R.id.qrImg)
        downloadImage = inflate.findViewById(R.id.downloadImg)
        shareImage = inflate.findViewById(R.id.shareImg)
        qrLayout = inflate.findViewById(R.id.qrLnr)
        autoPayImage = inflate.findViewById(R.id.autopay_iv)
        successTextView.typeface = typefaces.headerTypeface
        val args = this.arguments
        // Without arguments the views keep their layout defaults, and only the click listeners
        // below are attached.
        if (args != null) {
            payerAccount = args.getString("payerAcc")
            payerVirtualAddress = args.getString("PayerVirAddr")
            payeeVirtualAddress = args.getString("PayeeVirAddr")
            sendAmount = args.getString("SendAmount")
            remarksOptional = args.getString("RemarksOptional")
            startDate = args.getString("startdate")
            endDate = args.getString("enddate")
            frequencyPattern = args.getString("freqPattern")
            nameView.text = args.getString("mandatename")
            status = args.getString("status")
            // Show error message if status is not success
            errorMessage = args.getString("error")
            // Reference number for UPI transaction
            referenceNumber = args.getString("refNum")
            unifiedMandateNumber = args.getString("UMN")
            className = args.getString("className")
            requestType = args.getString("type")
            val responseBody = args.getString("desc")
            payeeName = args.getString("payeeName")
            payerName = args.getString("payerName")
            amountRule = args.getString("amountRule")
            payeeCode = args.getString("payeeCode")
            noOfDebits = args.getString("NoOfDebits")
            remainingDebits = args.getString("RemainingDebits")
            totalAmount = args.getString("TotalAmount")
            args.getString("ResDesc")
            // The pause dates are copied only when present, so PauseMandate text shows "null" for
            // a missing date.
            if (args.getString("pauseFrom") != null)
                pauseFrom = args.getString("pauseFrom")
            if (args.getString("pauseTo") != null)
                pauseTo = args.getString("pauseTo")
            // Both sides are lowercased, so "PAYEE" and "payee" both pick the payee labels. Any
            // other type keeps the layout labels and leaves shareText unset.
            val requestTypeValue = requestType!!.lowercase(Locale.getDefault())
            if (requestTypeValue == "Payee".lowercase(Locale.getDefault())) {
                fromUpiIdLabel.text = resources.getString(R.string.payer_vpa)
                fromAccountLabel.text = resources.getString(R.string.toacc)
                toUpiIdLabel.text = resources.getString(R.string.payee_vpa)
                shareText = getString(R.string.to_approve_mandate)
            } else if (requestTypeValue == "Payer".lowercase(Locale.getDefault())) {
                fromUpiIdLabel.text = resources.getString(R.string.payer_vpa)
                fromAccountLabel.text = resources.getString(R.string.fromaccount)
                toUpiIdLabel.text = resources.getString(R.string.payee_vpa)
                shareText = getString(R.string.to_claim_mandate)
            }
            // The status is compared without regard to case. Every other value, including null,
            // takes the failure branch, which shows the error argument and hides the QR.
            if (!status.isNullOrEmpty() && status.equals(
                    "Success", true
                )
            ) {
                if (!className.isNullOrEmpty() && className.equals(
                        "UnPauseMandate",
                        true
                    )
                ) {
                    val instance = Calendar.getInstance()
                    // Calendar.MONTH counts from zero, so one is added to it, and no zero padding
                    // is applied. Day 5 of the third month is printed as "5/3/" followed by the
                    // year.
                    successTextView.text =
                        ("As requested mandate with reference no." + referenceNumber + " is un-paused with effect from " + instance[Calendar.DATE] + "/" + (instance[Calendar.MONTH] + 1) + "/" + instance[Calendar.YEAR])
                    qrLayout.visibility = View.GONE
                } else if (!className.isNullOrEmpty() && className.equals(
                        "PauseMandate", true
                    )
                ) {
                    successTextView.text =
                        ("As requested mandate with reference no." + referenceNumber + " and is Paused from period " + pauseFrom + " to " + pauseTo)
                    qrLayout.visibility = View.GONE
                } else if (!className.isNullOrEmpty() && (className.equals(
                        "RevokeMandate", true
                    ) || className.equals(
                        "DeclineMandate", true
                    ))
                ) {
                    successTextView.text = getString(R.string.revokesuccess)
                    qrLayout.visibility = View.GONE
                } else if (!className.isNullOrEmpty() && className.equals(
                        "ApproveMandate", true
                    )
                ) {
                    successTextView.text = getString(R.string.approved_success)
                    qrLayout.visibility = View.GONE
                } else if (!className.isNullOrEmpty() && (className.equals(
                        "UpdateMandate", true
                    ) || className.equals(
                        "CreateMandate", true
                    ))
                ) {
                    // The create and update outcomes share the QR path and differ only in their
                    // success text.
                    successTextView.text = if (className.equals("UpdateMandate", true))
                        getString(R.string.updatesuccess)
                    else
                        getString(R.string.created_success)
                    // The QR section replaces the debit rows here, though the frequency check
                    // further down may show those rows again for recurring mandates.
                    qrLayout.visibility = View.VISIBLE
                    noOfDebtsLayout.visibility = View.GONE
                    remainingDebtsLayout.visibility = View.GONE
                    totalAmountLayout.visibility = View.GONE
                    if (requestType == "Payee") {
                        upiIntentUrl = if (!unifiedMandateNumber.isNullOrEmpty())
                            "upi://mandate?umn=" + unifiedMandateNumber
                        else {
                            "upi://mandate?"
                        }
                        // The amount is reformatted from its numeric value. The validity dates
                        // lose every slash, so "1/2/3" becomes "123", and the name and remarks
                        // pass through encodeParam.
                        upiIntentUrl += ("&pa=" + payeeVirtualAddress
                                + "&pn=" + encodeParam(payeeName) + "&am=" +
                                AppUtils2.formatAmount(sendAmount!!.toDouble())
                                + "&tn=" + encodeParam(remarksOptional) + "&validitystart=" +
                                startDate!!.replace("/", "") +
                                "&validityend=" + endDate!!.replace("/", "") +
                                "&amrule=" + amountRule + "&orgid=YOUR_ORG_ID&mode=13&recur=ONETIME&mc=" + payeeCode)
                        // Spaces are replaced with %20, because encodeParam and the other fields
                        // leave them untouched.
                        upiIntentUrl =
                            Regex(" ").replace(upiIntentUrl!!, "%20")
                    } else {
                        upiIntentUrl = "upi://collect?umn=" + unifiedMandateNumber
                        // The payer URL always carries the umn parameter, even when
                        // unifiedMandateNumber is null or empty.
                        upiIntentUrl += ("&pa=" + payeeVirtualAddress
                                + "&pn=" + encodeParam(payeeName) + "&am=" +
                                AppUtils2.formatAmount(sendAmount!!.toDouble())
                                + "&tn=" + encodeParam(remarksOptional) + "&validitystart=" +
                                startDate!!.replace("/", "") +
                                "&validityend=" + endDate!!.replace("/", "") +
                                "&amrule=" + amountRule + "&orgid=" + "YOUR_ORG_ID" +
                                "&mode=13&mc=" + payeeCode)
                        upiIntentUrl =
                            Regex(" ").replace(upiIntentUrl!!, "%20")
                    }
                    try {
                        // Without a network connection, the signature check is skipped and a
                        // snackbar reports that the internet is not available.
                        if (AppUtils2.isNetworkConnected(requireActivity())) {
                            storeHeaderData = JSONObject()
                            // The request header: the signature check needs its MsgId.
                            storeHeaderData = AppUtils2.buildRequestHeader(activity)
                            // The signature check runs only with a non-empty MobileNo in the
                            // header; otherwise a snackbar shows and no QR is drawn.
                            if (storeHeaderData!!.has("MobileNo") && storeHeaderData!!.getString(
                                    "MobileNo"
                                ) != null &&
                                storeHeaderData!!.getString("MobileNo").length > 0
                            ) {
                                requestSignatureCheck()
                            } else {
                                requireActivity().window.decorView.rootView
                                AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
                            }
                        } else {
                            requireActivity().window.decorView.rootView
                            AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable))
                        }
                    } catch (e: Exception) {
                        AppUtils2.logError(e)
                    }
                } else if (className.isNullOrEmpty()) {
                    successTextView.text = responseBody
                    qrLayout.visibility = View.GONE
                }
                // The success branch shares one animation setup. Both animations call back into
                // this fragment, and the first one starts after 500 ms through a Handler on the
                // current looper.
                failureTextView.visibility = View.GONE
                val imageView = statusImage
                zoomInAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in)
                zoomOutAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_out)
                zoomInAnimation.setAnimationListener(this)
                zoomOutAnimation.setAnimationListener(this)
                Handler().postDelayed({ startZoomInAnimation(imageView, this) }, 500L)
                successTextView.visibility = View.VISIBLE
            } else {
                successTextView.visibility = View.GONE
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close))
                failureTextView.visibility = View.VISIBLE
                failureTextView.text = errorMessage
                qrLayout.visibility = View.GONE
            }
            // The detail rows are filled on both the success and failure paths. Empty values keep
            // the layout defaults, except the two name views, which are always set, even to null.
            if (!payerVirtualAddress.isNullOrEmpty()) fromUpiIdView.text = payerVirtualAddress
            // Only the last four characters of the account are shown, and the rest are masked.
            if (!payerAccount.isNullOrEmpty()) fromAccountView.text = AppUtils2.maskAllButLastFour(
                payerAccount!!
            )
            if (!payeeVirtualAddress.isNullOrEmpty()) toUpiIdView.text = payeeVirtualAddress
            payerNameView.text = payerName
            beneficiaryNameView.text = payeeName
            if (!frequencyPattern.isNullOrEmpty()) frequencyView.text = frequencyPattern
            if (!sendAmount.isNullOrEmpty()) amountView.text = AppUtils2.formatAmount(
                sendAmount!!.toDouble()
            )
            if (!remarksOptional.isNullOrEmpty()) remarksView.text = remarksOptional
            if (!startDate.isNullOrEmpty()) {
                if (!endDate.isNullOrEmpty()) {
                    // The validity range is shown only when both dates are present.
                    validityView.text = "$startDate to $endDate"
                }
            }
            // The label, colon and value of each optional row are toggled together, so a missing
            // value hides the whole row.
            if (!referenceNumber.isNullOrEmpty()) {
                refNumLabel.visibility = View.VISIBLE
                refNumView.visibility = View.VISIBLE
                refNumColonView.visibility = View.VISIBLE
                refNumView.text = referenceNumber
            } else {
                refNumLabel.visibility = View.GONE
                refNumView.visibility = View.GONE
                refNumColonView.visibility = View.GONE
            }
            if (!unifiedMandateNumber.isNullOrEmpty()) {
                umnLabel.visibility = View.VISIBLE
                umnView.visibility = View.VISIBLE
                umnColonView.visibility = View.VISIBLE
                umnView.text = unifiedMandateNumber
            } else {
                umnLabel.visibility = View.GONE
                umnView.visibility = View.GONE
                umnColonView.visibility = View.GONE
            }
            // Only the exact text "ONETIME" counts as one-time and hides the debit rows and the
            // auto-pay icon. Every other pattern shows each debit row only when its value is
            // present.
            if (frequencyPattern == "ONETIME") {
                noOfDebtsLayout.visibility = View.GONE
                remainingDebtsLayout.visibility = View.GONE
                totalAmountLayout.visibility = View.GONE
                autoPayImage.visibility = View.GONE
            } else {
                autoPayImage.visibility = View.VISIBLE
                if (noOfDebits != null && !noOfDebits.isNullOrEmpty()) {
                    noOfDebtsLayout.visibility = View.VISIBLE
                    noOfDebtsView.text = noOfDebits
                } else {
                    // A missing debit count hides the label, colon and value separately and leaves
                    // noOfDebtsLayout in its earlier state.
                    noOfDebtsLabel.visibility = View.GONE
                    debtColonView.visibility = View.GONE
                    noOfDebtsView.visibility = View.GONE
                }
                if (remainingDebits != null && !remainingDebits.isNullOrEmpty()) {
                    remainingDebtsLayout.visibility = View.VISIBLE
                    remainingDebtsView.text = remainingDebits
                } else {
                    remainingDebtsLayout.visibility = View.GONE
                }
                if (totalAmount != null && !totalAmount.isNullOrEmpty()) {
                    totalAmountLayout.visibility = View.VISIBLE
                    totalAmountView.text = totalAmount
                } else {
                    totalAmountLayout.visibility = View.GONE
                }
            }
        }
        // The listener picks its action from the index
        mandateStatusLayout.setOnClickListener(MandateStatusClickListener(this, 0))
        // Each view gets its own index from 0 to 5, and MandateStatusClickListener chooses its
        // action from that number.
        backIcon.setOnClickListener(MandateStatusClickListener(this, 1))
        settingsIcon.setOnClickListener(MandateStatusClickListener(this, 2))
        homeButton.setOnClickListener(MandateStatusClickListener(this, 3))
        shareImage.setOnClickListener(MandateStatusClickListener(this, 4))
        downloadImage.setOnClickListener(MandateStatusClickListener(this, 5))
        return inflate
    }

    /** Handle permission result for saving/sharing QR code */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        // Code 102 finishes the share path and code 103 finishes the save-only path. Only the
        // first grant result is read, and an empty result array, as when the request is cancelled,
        // does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BitmapFactory.decodeResource(requireContext().resources, R.drawable.indiapostlogonotest)
        when (requestCode) {
            102 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This path runs again after the permission grant and reads qrBitmap, shareText
                // and sendAmount. qrBitmap is already known to be set, because the request
                // happened only after the isInitialized check.
                val scanMessage = getString(R.string.scan_this_qr_code) + " " + shareText
                val imageFilePath = AppUtils2.saveQrImageCompact(
                    qrBitmap, activity, scanMessage, payerName, payerVirtualAddress,
                    AppUtils2.formatAmount(
                        sendAmount!!.toDouble()
                    ), false
                )
                AppUtils2.shareImage(imageFilePath, context, getString(R.string.share_mandate_qr))
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                requireActivity().window.decorView.rootView
                AppUtils2.showSnackbar(activity, getString(R.string.storage_msg))
            }

            103 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val scanMessage = getString(R.string.scan_this_qr_code) + " " + shareText
                AppUtils2.saveQrImageCompact(
                    qrBitmap, activity, scanMessage, payerName, payerVirtualAddress,
                    AppUtils2.formatAmount(sendAmount!!.toDouble()), true
                )
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                requireActivity().window.decorView.rootView
                AppUtils2.showSnackbar(activity, getString(R.string.storage_msg))
            }
        }
    }

    /** POST request for the signature check, sent with JSON and cache headers */
    class MandateStatusRequest(
        jsonObject: JSONObject?,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) :
        JsonObjectRequest(
            Request.Method.POST, "https://upi.example/UPIService/JSON", jsonObject, listener, errorListener
        ) {
        /**
         * Volley calls this when it sends the signature-check POST, and the returned map holds
         * every header sent with that request.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val params: MutableMap<String, String> =
                android.support.v4.media.a_2.y(
                    "Accept", "application/json",
                    "Content-Type", "application/json"
                )
            params["Cache-Control"] = "no-cache"
            params["Cache-Control"] = "no-store"
            params["Cache-Control"] = "no-transform"
            params["Cache-Control"] = "only-if-cached"
            params["Cache-Control"] = "max-age=604800"
            params["Cache-Control"] = "s-maxage=604800"
            return params
        }
    }
}
