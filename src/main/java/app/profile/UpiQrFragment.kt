package app.profile

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.collect.CollectMoneyFragment
import app.model.ReportData
import app.parse.ResponseParser
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.ippbpsp.R
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import qrcode.QrCodeEncoder
import java.net.URLEncoder
import org.json.JSONObject

class UpiQrFragment : Fragment() {
    /**
     * Tapping this layout opens the QR input dialog with upiIntentUri, after the session check.
     */
    lateinit var qrParent: RelativeLayout

    /**
     * Holds the bare UPI ID on the stored-data path, or the localized label plus " : " plus the ID
     * after an address lookup; shareQrImage puts this text, not upiId, into the shared image.
     */
    lateinit var upiQr: AppCompatTextView

    private lateinit var upiQrName: AppCompatTextView

    /**
     * Displays the logo-overlaid QR, while qrBitmap keeps the encoder output without the overlay.
     */
    lateinit var qrImage: AppCompatImageView

    lateinit var copyContent: AppCompatImageView

    lateinit var backIcon: AppCompatImageView

    lateinit var dynamicQrButton: Button

    /**
     * Created lazily by showProgress and reused for every later request.
     */
    private var progressDialog: WaitDialog? = null

    /**
     * QR payload: built in buildUpiUri, then extended with "&sign=" in handleSignatureResponse
     * before encoding.
     */
    private var upiUri: String? = null

    /**
     * Copy of upiUri taken in requestSignatureCheck before the signature is appended, so it never
     * contains the sign parameter.
     */
    private var upiIntentUri: String? = null

    /**
     * Default virtual address, taken from storage in onCreateView or from the ManageVirAddr reply.
     */
    private var upiId: String? = null

    /**
     * Decrypted stored payee name, or VerifiedName from the ManageVirAddr reply, falling back to
     * the user's name when that is empty.
     */
    private var payeeName: String? = null

    private var downloadButton: ImageView? = null

    private var shareButton: ImageView? = null

    /**
     * Assigned only when QR encoding succeeds; saveQrImage checks isInitialized before using it,
     * while shareQrImage reads it inside a try block, so an unset bitmap ends in that catch.
     */
    lateinit var qrBitmap: Bitmap

    var responseCache: MutableMap<Any?, Any?> = LinkedHashMap<Any?, Any?>()

    /**
     * Rebuilt from buildRequestHeader before each request; it must hold MobileNo and MsgId, and
     * the operation name is added to it before it is nested under "UPI".
     */
    private var requestPayload = JSONObject()

    /**
     * Inflates the layout and binds views, fills the title and holder name, then either builds the
     * URI directly or first looks up the default address, and finally wires all click listeners.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.defaultqrgen, container, false)

        val headerView = rootView.findViewById<View>(R.id.commonheaderview)

        qrParent = rootView.findViewById<RelativeLayout>(R.id.defaultqrparent)

        upiQr = rootView.findViewById<AppCompatTextView>(R.id.upiqr)

        qrImage = rootView.findViewById<AppCompatImageView>(R.id.imageView1_qrcodeimage)

        copyContent = rootView.findViewById<AppCompatImageView>(R.id.copy_content)

        upiQrName = rootView.findViewById<AppCompatTextView>(R.id.upiqrname)

        dynamicQrButton = rootView.findViewById<Button>(R.id.dynamicqrbtn)

        downloadButton = rootView.findViewById<ImageView>(R.id.imageView_download_qrcode)

        shareButton = rootView.findViewById<ImageView>(R.id.imageView_share_qrcode)

        val textView = headerView.findViewById<TextView>(R.id.textView_pagetitle)

        backIcon = headerView.findViewById<AppCompatImageView>(R.id.imageView_backicon)

        // The secondary typeface is applied to the page title, the UPI ID text and the holder-name
        // text.
        val typeface = AppTypefaces(activity)

        textView.setText(getString(R.string.myupiqr))

        textView.typeface = typeface.getSecondaryTypeface()

        upiQr.typeface = typeface.getSecondaryTypeface()

        getUpiQrName().typeface = typeface.getSecondaryTypeface()


        val policy = StrictMode.VmPolicy.Builder()

        StrictMode.setVmPolicy(policy.build())

        policy.detectFileUriExposure()

        // Encrypted last name from private preferences; null means none was stored.
        val lastNameEncrypted = requireActivity()
            .getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE)
            .getString("CLastName", null)

        val finalName: String
        // When a stored last name decrypts to non-null, the label is the capitalized first name,
        // a space, then the last name. In every other case it is the capitalized name alone.
        if (lastNameEncrypted != null) {
            val lastName = AppUtils2.decryptValue(activity, lastNameEncrypted)
            if (lastName != null) {
                // The stored value is read and decrypted again here rather than reusing lastName.
                // Only the first character of the first name is title-cased, e.g. "abc def"
                // becomes "Abc def" before the space and last name are appended.
                finalName = AppUtils2.getName(activity).replaceFirstChar { it.titlecase() } + " " +
                        requireActivity()
                            .getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE)
                            .getString("CLastName", null)
                            ?.let { AppUtils2.decryptValue(activity, it) }
            } else {
                val name = AppUtils2.getName(activity)
                finalName = name.replaceFirstChar { it.titlecase() }
            }
        } else {
            val name = AppUtils2.getName(activity)
            finalName = name.replaceFirstChar { it.titlecase() }
        }

        getUpiQrName().text = finalName

        // This address and the payee name together decide whether the network lookup can be
        // skipped.
        upiId = AppUtils2.getDefaultVirtualAddress(activity)

        val payeeNameEncrypted = requireActivity()
            .getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE)
            .getString("payeeName", null)

        payeeName =
            if (payeeNameEncrypted != null) AppUtils2.decryptValue(activity, payeeNameEncrypted) else null

        // Both values must be non-null and non-empty; if either is missing, the default address is
        // fetched from the server instead.
        if (upiId != null && !upiId!!.isEmpty() && (payeeName != null) && !payeeName!!.isEmpty()) {

            upiQr.text = upiId

            buildUpiUri()
        } else {

            if (AppUtils2.isNetworkConnected(requireActivity())) {
                requestPayload = JSONObject()

                // buildRequestHeader replaces the empty object just created, so only its returned
                // fields are sent.
                requestPayload = AppUtils2.buildRequestHeader(activity)

                if (requestPayload.has("MobileNo")) {
                    // has() guards getString, which would throw for a missing key; an empty
                    // MobileNo leads to the same snackbar as a missing one.
                    if (requestPayload.getString("MobileNo") != null && requestPayload.getString("MobileNo").length > 0) {
                        requestPayload.put("operationName", "ManageVirAddr")

                        // Device info forms the outer secure payload, with the request header
                        // nested under "UPI".
                        val secureData = AppUtils2.buildDeviceInfo(activity)
                        secureData.put("UPI", requestPayload)
                        val body = JSONObject()


                        var apiRequest: JSONObject? = JSONObject()

                        // The message id is the input to both the AES and RSA steps below and is
                        // also handed to the response handler, so the reply is parsed with the
                        // same id.
                        val inMsgId = requestPayload.getString("MsgId")

                        // Encrypt secureData → MetaData
                        val metaData = CryptoUtil.encryptAesUnchecked(secureData.toString(), inMsgId)

                        // Encrypt the message id → MetaInfo
                        val metaInfo = CryptoUtil.encryptRsaWithStoredCert(activity, inMsgId)

                        // The outer request carries only encrypted MetaData and MetaInfo plus the
                        // plain device type and operation name, wrapped under "req".
                        body.put("MetaData", metaData)
                        body.put("MetaInfo", metaInfo)
                        body.put("DeviceType", "Android")
                        body.put("operationName", "ManageVirAddr")
                        apiRequest!!.put("req", body)

                        // The progress dialog opens before enqueueing and is closed by
                        // onVirAddrResponse or onSignatureResponse.
                        showProgress()
                        // Tag 0 marks the address-lookup request; requestSignatureCheck uses tag
                        // 1.
                        val responseHandler = ResponseHandler(this, inMsgId, 0)


                        val errorHandler = ErrorHandler(this, 0)

                        val request =
                            UpiRequestWithHolder(
                                apiRequest,
                                responseHandler,
                                errorHandler
                            )

                        RequestQueueManager.getInstance(activity).addRequest(request)


                        apiRequest = null
                    } else {
                        val rootView1 = requireActivity().window.decorView.rootView

                        AppUtils2.showSnackbar(
                            activity,
                            getString(R.string.mobnummissing)
                        )
                    }
                } else {
                    val rootView = requireActivity().window.decorView.rootView
                    AppUtils2.showSnackbar(
                        activity, getString(R.string.mobnummissing)
                    )
                }
            } else {
                val rootView = requireActivity().window.decorView.rootView
                AppUtils2.showSnackbar(
                    activity,
                    getString(R.string.internetnotavailable)
                )
            }
        }

        // A stale session sends the user to login; otherwise the timestamp is refreshed and the
        // dialog gets upiIntentUri, which stays null until a signature request has been built.
        qrParent.setOnClickListener(View.OnClickListener { v: View? ->
            if (AppUtils2.isTimestampStale5Min(activity)) {
                AppUtils2.showErrorAndLogin(activity, getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(activity)
                AppUtils2.showQrInputDialog(activity, upiIntentUri, upiId, payeeName)
            }
        })

        // Pops this fragment off the back stack immediately.
        backIcon.setOnClickListener(View.OnClickListener { v: View? -> this.runOnBack() })

        // Needs no session check here; openUpiReceive only requires a mobile number.
        dynamicQrButton.setOnClickListener(View.OnClickListener { v: View? -> this.openUpiReceive() })

        // Storage permission is checked first; saveQrImage then performs the session check.
        downloadButton!!.setOnClickListener(View.OnClickListener { v: View? -> downloadWithPermission() })

        shareButton!!.setOnClickListener(View.OnClickListener { v: View? -> onShareClick() })

        // Copying is gated by the same session check as the QR tap and sharing.
        copyContent.setOnClickListener(View.OnClickListener { v: View? ->
            if (AppUtils2.isTimestampStale5Min(activity)) {
                AppUtils2.showErrorAndLogin(activity, getString(R.string.sessiontimeout))
            } else {
                AppUtils2.saveCurrentTimestamp(activity)
                copyUpiId()
            }
        })

        return rootView
    }

    /**
     * Request code 103 ties a later permission grant in onRequestPermissionsResult back to
     * saveQrImage.
     */
    fun downloadWithPermission() {
        val permission = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                103
            )
        } else  /* Permission already granted. Save the image. */ {
            saveQrImage()
        }
    }

    /**
     * The session check runs before the permission check; request code 102 routes a later grant to
     * shareQrImage.
     */
    fun onShareClick() {
        if (AppUtils2.isTimestampStale5Min(activity)) {
            AppUtils2.showErrorAndLogin(activity, getString(R.string.sessiontimeout))
        } else {
            AppUtils2.saveCurrentTimestamp(activity)

            val permission = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            } else  /* Permission already granted. Share the image. */ {
                shareQrImage()
            }
        }
    }

    /**
     * Copies the bare upiId, not the labelled text shown in upiQr, then confirms with a snackbar.
     */
    fun copyUpiId() {
        val content = upiId

        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("UPI ID", content)
        clipboard.setPrimaryClip(clip)
        val view = requireActivity().window.decorView.rootView

        AppUtils2.showSnackbar(
            activity,
            getString(R.string.textcopied)
        )
    }

    private fun buildUpiUri() {
        try {
            upiUri = "upi://pay?pa=$upiId"

            upiUri += "&pn=$payeeName"

            upiUri += "&cu=INR"

            upiUri += "&mode=02"

            upiUri += "&orgid=159768"

            // Only spaces are percent-encoded; every other character in the ID or name is left as
            // it is.
            upiUri = upiUri!!.replace(" ".toRegex(), "%20")

            if (AppUtils2.isNetworkConnected(requireActivity())) {
                requestPayload = JSONObject()
                requestPayload = AppUtils2.buildRequestHeader(activity)

                if (requestPayload.has("MobileNo") && requestPayload.getString("MobileNo") != null && !requestPayload.getString(
                        "MobileNo"
                    ).isEmpty()
                ) {
                    // The payload built just above is reused by requestSignatureCheck, which adds
                    // its operation name to it.
                    requestSignatureCheck()
                } else {
                    val rootView = requireActivity().window.decorView.rootView
                    AppUtils2.showSnackbar(
                        activity,
                        getString(R.string.mobnummissing)
                    )
                }
            } else {
                val rootView = requireActivity().window.decorView.rootView
                AppUtils2.showSnackbar(
                    activity,
                    getString(R.string.internetnotavailable)
                )
            }
        } catch (e: Exception) {
            // Any failure here is only logged; no message is shown, and the QR stays blank.
            AppUtils2.logError(e)
        }
    }

    /**
     * Sends the unsigned URI for signing. It expects requestPayload to have just been built by
     * buildUpiUri, because it adds fields to that object rather than rebuilding it.
     */
    private fun requestSignatureCheck() {
        // Captured before the signature is appended, so the QR input dialog receives the unsigned
        // URI.
        upiIntentUri = upiUri
        requestPayload.put("operationName", "SignatureCheck")


        val secureData = AppUtils2.buildDeviceInfo(activity)
        // handleSignatureResponse draws the QR only when the reply's userToken equals this same
        // mode word, "Generation".
        secureData.put("Mode", "Generation")
        // The URI is sent URL-encoded as IntentData, alongside the same organization id that
        // appears in the URI.
        secureData.put("IntentData", URLEncoder.encode(upiUri, "UTF-8"))
        secureData.put("OrgID", "159768")

        secureData.put("UPI", requestPayload)
        val body = JSONObject()


        var apiRequest: JSONObject? = JSONObject()

        val inMsgId = requestPayload.getString("MsgId")

        // Encrypt secureData → MetaData
        val metaData = CryptoUtil.encryptAesUnchecked(secureData.toString(), inMsgId)

        // Encrypt the message id → MetaInfo
        val metaInfo = CryptoUtil.encryptRsaWithStoredCert(activity, inMsgId)

        body.put("MetaData", metaData)
        body.put("MetaInfo", metaInfo)
        body.put("DeviceType", "Android")
        body.put("operationName", "SignatureCheck")

        apiRequest!!.put("req", body)

        showProgress()

        // Tag 1 marks the signature request, as opposed to tag 0 for the address lookup.
        val responseHandler = ResponseHandler(this, inMsgId, 1)
        val errorHandler = ErrorHandler(this, 1)

        // Signing uses SignatureRequest, whose endpoint and headers are fixed below; the address
        // lookup uses UpiRequestWithHolder.
        val request = SignatureRequest(
            apiRequest,
            responseHandler,
            errorHandler
        )

        RequestQueueManager.getInstance(activity).addRequest(request)

        apiRequest = null
    }

    /**
     * Opens CollectMoneyFragment in R.id.container only when the request header holds a non-empty
     * MobileNo; otherwise it shows the missing-number snackbar.
     */
    private fun openUpiReceive() {
        requestPayload = JSONObject()

        requestPayload = AppUtils2.buildRequestHeader(activity)

        if (requestPayload.has("MobileNo")) {
            val mobnum = requestPayload.getString("MobileNo")

            if (mobnum == null || mobnum.isEmpty()) {
                val rootView = requireActivity().window.decorView.rootView
                AppUtils2.showSnackbar(
                    activity,
                    getString(R.string.mobnummissing)
                )
            } else {                               //receive money
                try {
                    val reqFragment: Fragment =
                        CollectMoneyFragment()
                    val fragmentManager =
                        requireActivity().supportFragmentManager
                    // Adding the transaction to the back stack lets back navigation return to this
                    // QR screen.
                    fragmentManager.beginTransaction()
                        .replace(R.id.container, reqFragment, "RecieveMoneyFragment")
                        .addToBackStack("RecieveMoneyFragment")
                        .commit()
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        } else {
            val view = requireActivity().window.decorView.rootView

            AppUtils2.showSnackbar(
                activity,
                getString(R.string.mobnummissing)
            )
        }
    }

    /**
     * Volley POST of a JSON body to a fixed UPI service URL, with the response and error listeners
     * supplied by the caller.
     */
    class SignatureRequest(
        jsonRequest: JSONObject?,
        listener: ResponseHandler,
        errorListener: ErrorHandler
    ) : JsonObjectRequest(
        Request.Method.POST, "https://upi.bank.example/UPIService/JSON", jsonRequest,
        listener, errorListener
    ) {
        /**
         * A new map is built on each call, so every request sends JSON Accept and Content-Type
         * headers plus one Cache-Control value.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val params = HashMap<String, String>()
            params["Accept"] = "application/json"
            params["Content-Type"] = "application/json"

            // Each put replaces the previous Cache-Control value; only the last one is sent
            params["Cache-Control"] = "no-cache"
            params["Cache-Control"] = "no-store"
            params["Cache-Control"] = "no-transform"
            params["Cache-Control"] = "only-if-cached"
            params["Cache-Control"] = "max-age=604800"
            params["Cache-Control"] = "s-maxage=604800"

            return params
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clear the cache when the fragment is destroyed
        responseCache.clear()
    }


    /**
     * The progress dialog is dismissed before parsing, so it closes even when parsing throws; any
     * exception, including a missing JSON key, is only logged.
     */
    fun onVirAddrResponse(msgId: String, response: JSONObject?) {
        dismissProgress()

        try {
            handleVirAddrResponse(response, msgId)
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * Same order as onVirAddrResponse: dismiss first, then parse, with exceptions logged.
     */
    fun onSignatureResponse(msgId: String, response: JSONObject?) {
        dismissProgress()
        try {
            handleSignatureResponse(response, msgId)
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    private fun runOnBack() {
        requireActivity().supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Parses the lookup reply with its message id. Work continues only when the first parsed
     * element's taskAssignee is "ManageVirAddrResponse" and its userLocale is "000"; an empty list
     * throws on index 0 and is caught by the caller.
     */
    private fun handleVirAddrResponse(output: Any?, msgId: String) {
        if (output != null) {
            val extractedDataList = ResponseParser.parseVirAddrList(output.toString(), msgId)
            val tasktag = (extractedDataList[0] as ReportData).taskAssignee

            if (tasktag != null && tasktag.equals("ManageVirAddrResponse", ignoreCase = true)) {
                val userLocale = (extractedDataList[0] as ReportData).userLocale
                val dataSize = extractedDataList.size
                var i = 0
                while (i < dataSize) {
                    if (userLocale != null && userLocale.equals("000", ignoreCase = true)) {
                        // The address entries come from ResponseParser.vpalistfull, not from
                        // extractedDataList.
                        val jsonArray = ResponseParser.vpalistfull

                        for (k in 0..<jsonArray.length()) {
                            // An entry is used only when both VirAddrStatus and DefaultFlag are
                            // "Y", ignoring case; if several entries match, the last one wins.
                            // getString throws when a key is absent.
                            if (jsonArray.getJSONObject(k)
                                    .getString("VirAddrStatus") != null && jsonArray.getJSONObject(k)
                                    .getString("VirAddrStatus").equals("Y", ignoreCase = true)
                                && jsonArray.getJSONObject(k)
                                    .getString("DefaultFlag") != null && jsonArray.getJSONObject(k)
                                    .getString("DefaultFlag").equals("Y", ignoreCase = true)
                            ) {
                                val userType = jsonArray.getJSONObject(k).getString("VirAddr")

                                upiId = userType
                                payeeName = jsonArray.getJSONObject(k).getString("VerifiedName")
                                if (payeeName != null && !payeeName!!.isEmpty()) {
                                    // Only a non-empty verified name is saved, so the next
                                    // onCreateView can skip this lookup if an address is also
                                    // stored.
                                    AppUtils2.savePayeeName(activity, payeeName)
                                }


                                upiQr.text = getString(R.string.upiid) + " : " + upiId
                            }
                        }

                        // Falls back to the user's own name so the URI always has a pn value.
                        if (payeeName == null || payeeName!!.isEmpty()) {
                            payeeName = AppUtils2.getName(activity)
                        }

                        // With no matching default address, a home dialog is shown and no QR is
                        // built; otherwise buildUpiUri starts the signature step.
                        if (upiId == null || upiId!!.isEmpty()) {

                            AppUtils2.showHomeDialog(
                                activity,
                                getString(R.string.unabletogetprimaryupiid)
                            )
                        } else {
                            buildUpiUri()
                        }
                    }
                    i++
                }
            }
        }
    }

    /**
     * Draws the QR from the signature reply. Whenever userLocale is "000", the method returns
     * after that branch. A non-"000" reply with a non-empty userName shows that text in a home
     * dialog. A null output, a null list, a wrong tag, a null locale, or an empty userName all
     * fall through to the network-error dialog.
     */
    private fun handleSignatureResponse(output: Any?, msgId: String) {
        if (output != null) {
            val extractedDataList = ResponseParser.parseVpaMode(output.toString(), msgId)

            if (extractedDataList != null) {
                val tasktag = (extractedDataList[0] as ReportData).taskAssignee
                if (tasktag == "SignatureCheckResponse") {
                    val userLocale = (extractedDataList[0] as ReportData).userLocale
                    val userName = (extractedDataList[0] as ReportData).userName
                    if (userLocale != null) {
                        if (userLocale.equals("000", ignoreCase = true)) {
                            // A null userToken throws here, and onSignatureResponse logs it.
                            val userType = (extractedDataList[0] as ReportData).userToken!!

                            if (userType.isNotEmpty()) {
                                if (userType.equals("Generation", ignoreCase = true)) {
                                    val signature = (extractedDataList[0] as ReportData)
                                        .userRole
                                    // An empty or null signature shows the could-not-sign snackbar
                                    // instead of drawing the QR.
                                    if (signature != null && signature.isNotEmpty()) {
                                        upiUri =
                                            upiUri!!.replace(" ".toRegex(), "%20")

                                        // The signature is appended last, so the QR payload is the
                                        // unsigned intent URI plus "&sign=" and the value.
                                        upiUri += "&sign=$signature"

                                        val wm =
                                            requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                        val display = wm.defaultDisplay
                                        val point = Point()


                                        display.getSize(point)
                                        val width = point.x
                                        val height = point.y
                                        // The QR side is three quarters of the smaller screen
                                        // dimension using integer maths: for example, 1080x2340
                                        // gives 1080, then 810 pixels.
                                        var smallerDimension = if (width < height) width
                                        else height

                                        smallerDimension = smallerDimension * 3 / 4

                                        val qrCodeEncoder =
                                            QrCodeEncoder(
                                                upiUri,
                                                BarcodeFormat.QR_CODE.toString(),
                                                smallerDimension
                                            )

                                        try {
                                            // qrBitmap is assigned only if encoding succeeds,
                                            // which is what lets saveQrImage's isInitialized check
                                            // work.
                                            qrBitmap = qrCodeEncoder.encodeAsBitmap()

                                            val mQrBitmap = AppUtils2.overlayLogo(
                                                qrBitmap,
                                                AppUtils2.drawableToBitmap(
                                                    context,
                                                    R.drawable.qr_centre_logo
                                                )
                                            )
                                            qrImage.setImageBitmap(mQrBitmap)
                                        } catch (e: WriterException) {
                                            AppUtils2.logError(e)
                                        }
                                    } else {
                                        val rootView =
                                            requireActivity().window.decorView.rootView
                                        AppUtils2.showSnackbar(
                                            activity,
                                            getString(R.string.couldnotgetsigneddata)
                                        )
                                    }
                                }
                            }
                            return
                        }
                        if (userName != null && !userName.isEmpty()) {
                            AppUtils2.showHomeDialog(activity, userName)
                            return
                        }
                    }
                }
            }
        }
        // Shared fallback for every case that neither drew a QR nor showed a server message.
        AppUtils2.showHomeDialog(
            activity, AppUtils2.getNetworkErrorMessage(requireActivity())
        )
    }

    /**
     * Request code 102 leads to sharing and 103 to saving. A grant runs the action; a denial shows
     * the storage message, and an empty result array shows nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            102 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted. Share the QR image.
                    shareQrImage()
                } else {
                    // Permission denied. Show a message.
                    if (grantResults.isNotEmpty()) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            val rootView = requireActivity().window.decorView.rootView

                            AppUtils2.showSnackbar(
                                activity,
                                getString(R.string.storage_msg)
                            )
                        }
                    }
                }
            }

            103 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted. Save image.
                    saveQrImage()
                } else {
                    // Permission denied. Show a message.
                    if (grantResults.isNotEmpty()) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            val rootView = requireActivity().window.decorView.rootView

                            AppUtils2.showSnackbar(
                                activity,
                                getString(R.string.storage_msg)
                            )
                        }
                    }
                }
            }
        }
    }

    // Saves the QR image with the holder's name and UPI ID, then shares it.
    private fun shareQrImage() {
        // The image carries the scan prompt, the holder name and upiQr's displayed text, with
        // false as the last flag, whereas saveQrImage passes the bare upiId and true.
        try {
            val logoBitmap = BitmapFactory.decodeResource(
                requireContext().resources,
                R.drawable.indiapostlogonotest
            )

            val imageUri = AppUtils2.saveQrImageCompact(
                qrBitmap,
                activity,
                getString(R.string.scan_this_qr_code),
                getUpiQrName().text.toString(),
                upiQr.text.toString(),
                "",
                false
            )


            // Hands the Uri returned by saveQrImageCompact to a share action with the given
            // chooser title.
            AppUtils2.shareImage(imageUri, activity, getString(R.string.share_upi_qr))
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }


    /**
     * A stale session leads to login. When no QR bitmap exists yet, nothing happens and the
     * timestamp is not refreshed.
     */
    fun saveQrImage() {
        if (AppUtils2.isTimestampStale5Min(activity)) {
            AppUtils2.showErrorAndLogin(activity, getString(R.string.sessiontimeout))
        } else if (this::qrBitmap.isInitialized) {
            AppUtils2.saveCurrentTimestamp(activity)
            val logoBitmap = BitmapFactory.decodeResource(
                requireContext().resources,
                R.drawable.indiapostlogonotest
            )

            AppUtils2.saveQrImageCompact(
                qrBitmap,
                activity,
                getString(R.string.scan_this_qr_code),
                getUpiQrName().text.toString(),
                upiId,
                "",
                true
            )
        }
    }


    /**
     * Returns the holder-name view that onCreateView and the save and share paths read from.
     */
    fun getUpiQrName(): AppCompatTextView {
        return upiQrName
    }

    /**
     * Repeated calls reuse one dialog and never show it twice.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(activity)
        }
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }
    }
}
