/*
 * Scans a payment QR code, either live from the camera preview or from a picked gallery image, and
 * sends its text to the screen that handles it. onResume builds a barcode detector and camera
 * source bound to the surface view, and each detection or decoded image goes to processQrCode,
 * which replaces the container with a pay, send-money or mandate fragment chosen by the payload's
 * prefix. Other payloads go to parseQrData, which splits the query string into queryParams and,
 * when a sign parameter is present, posts an encrypted SignatureCheck request. A passing check
 * leads through routeCollectQr and checkMandateMobile to a MandateHistoryStatus request, and its
 * success opens PinEntryHelper with the fields gathered in resultJson. The fields qrData,
 * queryParams and resultJson carry state between these steps, so parseQrData must run before any
 * later step reads queryParams.
 */
package app.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.mandate.PinEntryHelper
import app.mandate.ScanMandateFragment
import app.model.ReportData
import app.parse.ResponseParser
import app.sendmoney.SendMoneyFragment
import app.sendmoney.UpiQrPayFragment
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.controller.MainActivity
import com.vellanix.ippbpsp.R
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap
import org.json.JSONObject

/**
 * Serves as the ActionCallback for AppUtils2 confirm dialogs: onSignatureCheckResponse registers
 * this fragment with AppUtils2.setCallback before it shows a dialog tagged "payerQR", and
 * onConfirm continues the collect route when the user accepts.
 */
class QrScanFragment : Fragment(), AppUtils2.ActionCallback {


    /**
     * Created in onResume together with barcodeDetector; the surface callbacks set it to null when
     * the surface is destroyed, and onPause releases it.
     */
    private var cameraSource: CameraSource? = null
    private var surfaceView: SurfaceView? = null
    /**
     * The live detector that feeds cameraSource; processQrCode releases it once a route is chosen,
     * and onResume builds a new one. decodeBitmapQr uses its own local detector instead of this
     * one.
     */
    private var barcodeDetector: BarcodeDetector? = null
    private var typefaceHelper: AppTypefaces? = null
    private var commonHeaderView: View? = null
    private var backIcon: ImageView? = null
    private var photosButton: Button? = null
    /**
     * Looked up with the same view id as backIcon, so both fields point at one header view.
     */
    private var backIconSecond:ImageView?=null
    private var settingsIcon: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Read from the "page" argument on each processQrCode call and handed on to the pay and
     * send-money fragments.
     */
    private var page: String? = null
    /**
     * Set from setUserVisibleHint; only the detector processor installed after a camera permission
     * grant checks it.
     */
    private var userVisible = false;
    /**
     * True between onStart and onStop; detections that arrive while it is false are dropped.
     */
    private var started = false;
    /**
     * Holds the "flow" argument; "mandate" in any case switches processQrCode to the mandate
     * routes, while any other value, or none, uses the pay routes.
     */
    private var flow: String? = ""
    /**
     * The last payload passed to processQrCode, read again by parseQrData, routeCollectQr and
     * onMandateHistoryResponse after network replies arrive.
     */
    private var qrData: String? = ""
    /**
     * The raw payload up to the "&sign=" marker, sent URL-encoded for the signature check;
     * signedData holds the value of the sign parameter.
     */
    private var intentData: String? = null
    private var signedData: String? = null
    private lateinit var mContext: FragmentActivity
    /**
     * Rebuilt by AppUtils2.buildRequestHeader before each request; its MsgId also serves as the
     * refId for encryption and for parsing the reply.
     */
    private var storeHeaderData: JSONObject? = null
    /**
     * Query parameters of the last parsed payload, keyed by name exactly as written, so "orgid"
     * and "orgId" are different keys.
     */
    private var queryParams: HashMap<String?, String?>? = null
    private var queryValues: ArrayList<String?>? = null
    private var progressDialog: WaitDialog? = null
    /**
     * Created once with the fragment and only ever has keys put into it: payeeCode from the
     * signature check, then payeeAccNo, payerVpa and payerName from the mandate history reply,
     * before it is passed to PinEntryHelper as a string.
     */
    private var resultJson = JSONObject()

    /**
     * Hides the wait dialog if it is showing. It uses mContext for the error dialog, so it must
     * not run before onCreateView has set mContext.
     */
    fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            AppUtils2.logError(e)
            AppUtils2.showTechErrorDialog(mContext)
        }
    }

    // Show progress dialog
    fun showProgress() {
        // Creates the dialog lazily on first use and reuses it afterwards, so repeated calls show
        // one dialog instead of stacking new ones.
        try {
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(mContext)
            }
            if (!progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            AppUtils2.logError(e)
            AppUtils2.showTechErrorDialog(mContext)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.lay_qr_scan, container, false)
        // mContext comes from the host activity here, and the !! throws if the fragment is not
        // attached when the view is created.
        mContext = activity!!
        typefaceHelper = AppTypefaces(activity)
        commonHeaderView = view.findViewById(R.id.commonheaderview)
        val imageView = commonHeaderView!!.findViewById<ImageView>(R.id.imageView2)
        backIcon = commonHeaderView!!.findViewById(R.id.imageView_backicon)
        backIconSecond=commonHeaderView!!.findViewById(R.id.imageView_backicon)
        val notificationIcon=commonHeaderView!!.findViewById<ImageView>(R.id.imageView_notification)
        notificationIcon!!.visibility=View.GONE
        settingsIcon = (commonHeaderView!!.findViewById(R.id.imageView_settings))
        titleView = (commonHeaderView!!.findViewById(R.id.textView_pagetitle))
         titleView!!.text=getString(R.string.scanpay)
        titleView!!.typeface = typefaceHelper!!.getRegularTypeface()
        photosButton = view.findViewById(R.id.photos)
        photosButton!!.typeface = typefaceHelper!!.getRegularTypeface()
        // A "page" argument of "Login" in any case shows the back icon and hides the settings
        // icon; any other value, or no argument, hides the back icon and turns the settings icon
        // into a home icon.
        if (arguments != null && arguments!!.containsKey("page") && arguments!!.getString("page").equals("Login", ignoreCase = true)) {
            backIconSecond!!.visibility=View.VISIBLE
            settingsIcon!!.visibility=View.GONE
        } else {
            backIconSecond!!.visibility=View.GONE
            settingsIcon!!.visibility=View.VISIBLE
            settingsIcon!!.setImageDrawable(resources.getDrawable(R.drawable.ic_home_white_24dp))
        }

        if (arguments != null) {
            if (arguments!!.containsKey("flow")) {
                flow = arguments!!.getString("flow")
            }
        }
        surfaceView = view.findViewById(R.id.surfaceview)
        // A stored QR flow of "login" hides the back icon even when the page argument asked for
        // it.
        if (AppUtils2.getQrFlow(context) != null && AppUtils2.getQrFlow(context).equals("login", ignoreCase = true)) {
            backIconSecond!!.visibility = View.GONE
        }

        // Without storage read permission the button requests it with code 102, and
        // onRequestPermissionsResult opens the picker once it is granted.
        photosButton!!.setOnClickListener {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 102)
            } else {
                openGalleryPicker()
            }
        }
        backIcon!!.setOnClickListener { dismissProgress() }
        // The settings icon runs parseQrData again on the payload already held in qrData; with
        // nothing scanned yet, qrData is empty and the invalid-data dialog appears.
        settingsIcon!!.setOnClickListener {
         parseQrData()
        }
        return view
    }

    /**
     * When the stored QR flow is "dashboard" and AppUtils2 reports the session as timed out, the
     * user is sent to login instead of the picker. In every other case the current time is saved
     * and the image picker starts with request code 1, which onActivityResult matches.
     */
    private fun openGalleryPicker() {
        val sessionStale = AppUtils2.getSessionTimeout(activity)
        if (sessionStale && AppUtils2.getQrFlow(
                activity
            )
                .equals("dashboard", ignoreCase = true)
        ) {
            AppUtils2.showErrorAndLogin(
                activity,
                getString(R.string.sessiontimeout)
            )
        } else {
            AppUtils2.saveCurrentTimestamp(activity)
            // These flags stay set while the picker is open; onActivityResult sets isStarted back
            // to false after an image comes back.
            MainActivity.isStarted = true
            MainActivity.isActive = false
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 1)
        }


    }

    /**
     * Only the "payerQR" action, which onSignatureCheckResponse raises for an S200 result,
     * continues into routeCollectQr; other actions are ignored.
     */
    override fun onConfirm(action: String?) {
        if (action != null) {
            if (action.equals("payerQR", ignoreCase = true)) {
               routeCollectQr()
            }
        }
    }

    /**
     * Cancelling the "payerQR" dialog takes no further step, so the scan ends there.
     */
    override fun onCancel(action: String?) {
        if (action != null) {
            if (action.equals("payerQR", ignoreCase = true)) {

            }
        }
    }

    /**
     * Looks up the mandate named by the umn query parameter, so queryParams must already be filled
     * by parseQrData. The inner JSON, holding the UMN and the header under "UPI", is AES-encrypted
     * with the header's MsgId as refId, the refId itself is RSA-encrypted with the stored
     * certificate, and both go inside a "req" envelope that is POSTed through the shared request
     * queue. An exception while building it is only logged, and no wait dialog appears because
     * showProgress comes after the encryption steps.
     */
    private fun requestMandateHistory() {
        try {
            storeHeaderData = AppUtils2.buildRequestHeader(activity)
            storeHeaderData!!.put("operationName", "MandateHistoryStatus")
            val childParams = JSONObject()
            childParams.put("txn_orgTxnId", "")
            childParams.put("UMN", queryParams!!["umn"])
            childParams.put("DeviceType", "Android")
            childParams.put("UPI", storeHeaderData)
            val inputparams: String = childParams.toString()
            val parentParams = JSONObject()
            val request = JSONObject()
            val refId: String = storeHeaderData!!.getString("MsgId")
            val metaData = CryptoUtil.encryptAesUnchecked(childParams.toString(), refId)
            val metaInfo = CryptoUtil.encryptRsaWithStoredCert(activity, refId)
            request.put("MetaData", metaData)
            request.put("MetaInfo", metaInfo)
            request.put("DeviceType", "Android")
            request.put("operationName", "MandateHistoryStatus")
            parentParams.put("req", request)
            // The dialog is shown only once the body is built; each of the two listeners below
            // dismisses it.
            showProgress()
            // refId is captured so the parser reads the reply with the same value that built the
            // request.
            val listener = Response.Listener<JSONObject> { response ->
                onMandateHistoryResponse(
                    refId,
                    response
                )
            }
            val errorListener = Response.ErrorListener { error ->
                onHistoryErrorResponse(
                    error
                )
            }
            val jsonObjRequest: JsonObjectRequest =
                object : JsonObjectRequest(
                    Request.Method.POST, "https://payments.example/UPIService/JSON",
                    parentParams, listener, errorListener
                ) {
                    override fun getHeaders(): Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        headers["Accept"] = "application/json"
                        headers["Content-Type"] = "application/json"
                        headers["Cache-Control"] = "no-cache"
                        headers["Cache-Control"] = "no-store"
                        headers["Cache-Control"] = "no-transform"
                        headers["Cache-Control"] = "only-if-cached"
                        headers["Cache-Control"] = "max-age=604800"
                        headers["Cache-Control"] = "s-maxage=604800"
                        return headers
                    }
                }
            RequestQueueManager.getInstance(activity).addRequest(jsonObjRequest);
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }


    /**
     * Requires the first parsed record's task assignee to be "MandateHistoryStatusResponse" in any
     * case. With user locale "000" it copies the account, payer address and payer name fields into
     * resultJson and, for a payload starting with "collect?", opens PinEntryHelper with the
     * payload, page_type "UPIMQR" and that JSON. Another non-null locale shows the record's user
     * name as the message, and anything else shows the network error text.
     */
    private fun onMandateHistoryResponse(refId: String, response: JSONObject) {
        dismissProgress()
        response.toString()
        AppUtils2.trustManager
        val objVPA = ResponseParser.parseHistoryStatus(response.toString(), refId) as ArrayList<ReportData>
        if (objVPA[0].getTaskAssignee() != null && objVPA[0].getTaskAssignee().equals("MandateHistoryStatusResponse",true)) {
            val merchantLocale = objVPA[0].getUserLocale()
            val merchantMessage = objVPA[0].getUserName()
            if (merchantLocale != null && merchantLocale.equals("000",true)) {
                resultJson.put("payeeAccNo",objVPA[0].getProjectScope())
                resultJson.put("payerVpa",objVPA[0].getFileChecksum())
                resultJson.put("payerName",objVPA[0].getMetricTrend())
                if (qrData != null && qrData!!.isNotEmpty() && qrData!!.startsWith("collect?")){
                    // The detector is released before leaving the screen; onResume builds a fresh
                    // one when the user comes back.
                    barcodeDetector!!.release()
                    val bundle = Bundle()
                    bundle.putString("MerchantData", qrData)
                    bundle.putString("page_type", "UPIMQR")
                    bundle.putString("jsonObject",resultJson.toString())
                    val fragmentManager = fragmentManager!!
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    val searchFragment = PinEntryHelper()
                    searchFragment.arguments = bundle
                    fragmentTransaction?.setReorderingAllowed(true)
                    fragmentTransaction?.replace(R.id.container, searchFragment)
                    fragmentTransaction?.addToBackStack(null)
                    fragmentTransaction?.commit()
                }
            } else if (merchantLocale != null) {
                AppUtils2.showHomeDialog(activity, merchantMessage)
            } else {
                AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
            }
        } else {
            AppUtils2.showHomeDialog(activity, AppUtils2.getNetworkErrorMessage(activity))
        }
    }

    /**
     * Any Volley failure ends with the generic network message; the error detail itself is not
     * shown.
     */
    private fun onHistoryErrorResponse(error: VolleyError) {
        dismissProgress()
        AppUtils2.showHomeDialog(mContext, AppUtils2.getNetworkErrorMessage(mContext))
    }


    /**
     * Handles only the picker started with request code 1 that came back RESULT_OK with an Intent.
     * The chosen image URI is loaded as a Bitmap and decoded for a QR code, and any load or decode
     * failure is only logged.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_CANCELED){
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    MainActivity.isStarted = false
                    MainActivity.isActive = false
                    val contentURI = data.data
                    val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(
                        activity!!.contentResolver, contentURI
                    )
                    decodeBitmapQr(bitmap)
                } catch (exception: Exception) {
                    MainActivity.isStarted = false
                    AppUtils2.logError(exception)
                }
                MainActivity.isActive = false
            }
        }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Frees the camera on every pause; onResume builds a new camera source, so these two calls
     * stay paired.
     */
    override fun onPause() {
        super.onPause()
        cameraSource!!.release()
    }

    /**
     * Uses a fresh detector limited to QR_CODE instead of the live all-formats detector, reads the
     * bitmap as a single frame and hands on only the first code found. An image with no code shows
     * the invalid-QR snackbar.
     */
    private fun decodeBitmapQr(selectedImage: Bitmap) {
        val barcodeDetector = BarcodeDetector.Builder(activity)
            .setBarcodeFormats(Barcode.QR_CODE).build()
        val frame = Frame.Builder().setBitmap(selectedImage).build()
        val codes = barcodeDetector.detect(frame)
        if (codes.size() == 0) {
            activity!!.window.decorView.rootView
            AppUtils2.showSnackbar(activity, getString(R.string.invalidqr))
        } else {
            processQrCode(codes.valueAt(0).displayValue)
        }
    }

    /**
     * Request code 1 is the camera request from the surface callbacks and setUserVisibleHint; 102
     * is the storage request from the photos button. A cancelled request returns early, so each
     * case below can read grantResults[0].
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A cancelled request delivers no results
        if (grantResults.isEmpty()) {
            return
        }

        // A camera grant installs the surface callback and detector processor again, and a denial
        // shows the camera snackbar.
        when (requestCode) {
            1 -> {
                grantResults.toString()
                AppUtils2.trustManager
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    surfaceView!!.holder.addCallback(object : SurfaceHolder.Callback {

                        @SuppressLint("MissingPermission")
                        override fun surfaceCreated(holder: SurfaceHolder) {
                            try {
                                if (ContextCompat.checkSelfPermission(
                                        activity!!,
                                        Manifest.permission.CAMERA
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    requestPermissions(
                                        arrayOf<String>(
                                            Manifest.permission.CAMERA
                                        ), 1
                                    )
                                }
                                cameraSource!!.start(surfaceView!!.holder)
                            } catch (e: IOException) {
                                AppUtils2.logError(e)
                            }

                        }

                        override fun surfaceDestroyed(holder: SurfaceHolder) {
                            if (cameraSource != null) {
                                cameraSource!!.stop()
                                cameraSource = null

                            }
                        }

                        override fun surfaceChanged(
                            holder: SurfaceHolder,
                            format: Int,
                            width: Int,
                            height: Int
                        ) {

                        }
                    })
                    // Routes the first barcode of each batch, but only when the fragment is both
                    // visible to the user and started.
                    barcodeDetector!!.setProcessor(object : Detector.Processor<Barcode> {
                        override fun release() {
                        }

                        override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                            val barcodes = detections.detectedItems
                            if (barcodes.size() != 0) {
                                val qrdata = barcodes.valueAt(0).displayValue
                                if (userVisible && started) {
                                    processQrCode(qrdata)
                                }
                            }
                        }
                    })
                } else {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(activity, getString(R.string.camera_msg))
                    }
                }
            }
            102 ->{
                // A storage grant opens the picker straight away; a denial shows the gallery
                // snackbar.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryPicker()

                } else {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                        activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(activity, getString(R.string.gallery_msg))
                    }
                }
            }
        }


    }

    /**
     * Rebuilds the all-formats detector and a camera source with a 1600x1024 requested preview and
     * autofocus on every resume, because onPause released the previous source.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        barcodeDetector = BarcodeDetector.Builder(activity)
            .setBarcodeFormats(Barcode.ALL_FORMATS)
            .build()

        cameraSource = CameraSource.Builder(activity!!, barcodeDetector)
            .setRequestedPreviewSize(1600, 1024)
            .setAutoFocusEnabled(true)
            .build()

        // surfaceCreated starts the preview when the surface first appears; without camera
        // permission it requests it with code 1 and returns without starting.
        surfaceView!!.holder.addCallback(object : SurfaceHolder.Callback {

            @SuppressLint("MissingPermission")
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    if (ContextCompat.checkSelfPermission(
                            activity!!,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), 1)
                        return
                    }
                    cameraSource!!.start(surfaceView!!.holder)
                } catch (e: IOException) {
                    AppUtils2.logError(e)
                }
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {

            }

            // Releases the source and sets the field to null when the surface is destroyed.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                if (cameraSource != null) {
                    cameraSource!!.release()
                    cameraSource = null

                }
            }
        })
        // Routes the first barcode of each batch while started is true; unlike the processor set
        // after a permission grant, this one does not check userVisible.
        barcodeDetector!!.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {
            }

            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcodes = detections.detectedItems
                if (barcodes.size() != 0) {
                    val qrdata = barcodes.valueAt(0).displayValue
                    if (started) {
                        processQrCode(qrdata)
                    }
                }
            }
        })
        // A callback added after the surface already exists is not told of its creation, so when
        // the surface is valid and permission is held the camera is started here directly.
        if (surfaceView!!.holder.surface?.isValid == true && ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource!!.start(surfaceView!!.holder)
            } catch (e: IOException) {
                AppUtils2.logError(e)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        super.onStop()
        started = false
    }

    /**
     * When a pager makes the fragment visible after onStart and its view exists, the camera is
     * started again. Any exception from the permission request or the start is caught and logged.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if (isVisibleToUser && started && surfaceView != null) {
            if (cameraSource != null) {
                try {
                    if (ContextCompat.checkSelfPermission(
                            activity!!,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), 1)
                    }
                    cameraSource!!.start(surfaceView!!.holder)
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            }
        }
    }

    /**
     * Payloads are routed by prefix. In the "mandate" flow, "mandate?" opens ScanMandateFragment
     * and "collect?" goes to parseQrData. In every other flow, "pay?" opens UpiQrPayFragment
     * and the "000201" prefix opens SendMoneyFragment. Anything else falls through to parseQrData.
     * The literal text "null" is treated like a missing payload.
     */
    private fun processQrCode(qrData: String?) {
        // Stored first so that parseQrData, which runs later on the main looper, reads this same
        // payload.
        this.qrData = qrData
        AppUtils2.trustManager
        if (arguments != null) {
            page = arguments!!.getString("page")
        }
        if (!TextUtils.isEmpty(flow) && flow!!.equals("mandate", ignoreCase = true)) {

            // A mandate QR reads "upi://mandate?..." (MandateStatusFragment); the scheme is not part of the route.
            if (qrData != null && !qrData.equals("null", ignoreCase = true) && qrData.removePrefix("upi://").startsWith("mandate?")) {
                val fragmentManager = fragmentManager!!
                val fragmentTransaction = fragmentManager.beginTransaction()
                val searchFragment = ScanMandateFragment()
                val bundle = Bundle()
                bundle.putString("MerchantData", qrData)
                bundle.putString("page_type", "UPIMQR")
                searchFragment.arguments = bundle
                fragmentTransaction?.setReorderingAllowed(true)
                // Replace the fragment
                fragmentTransaction?.replace(R.id.container, searchFragment)
                fragmentTransaction?.addToBackStack(null)
                // commitAllowingStateLoss lets this transaction go through even after the fragment
                // state has been saved, where commit would throw.
                fragmentTransaction?.commitAllowingStateLoss()
                barcodeDetector!!.release()
            } else if (qrData!= null && !qrData.equals("null", ignoreCase = true) && qrData.startsWith("collect?")) {
                barcodeDetector!!.release()
                // Posted to the main looper so parseQrData, with its dialogs and network request,
                // runs on the UI thread even when this call came from a detector callback.
                Handler(Looper.getMainLooper()).post { parseQrData() }

            } else {
                barcodeDetector!!.release()
                Handler(Looper.getMainLooper()).post {
                    AppUtils2.showWarningMessage(
                        activity,
                        activity!!.resources.getString(R.string.paymentbanner),
                        activity!!.resources.getString(R.string.invalidqrcode),
                        false,
                        null
                    )
                }
            }
        } else {
            // A UPI QR reads "upi://pay?..." (UpiQrFragment, ManageVpaFragment); the scheme is not part of the route.
            if (qrData != null && !qrData.equals("null", ignoreCase = true) && qrData.removePrefix("upi://").startsWith("pay?")) {
                val fragmentManager = fragmentManager!!
                val fragmentTransaction = fragmentManager.beginTransaction()
                val searchFragment = UpiQrPayFragment()
                val bundle = Bundle()
                bundle.putString("MerchantData", qrData)
                bundle.putString("page", page)
                searchFragment.arguments = bundle
                fragmentTransaction?.setReorderingAllowed(true)
                // A stored QR flow of exactly "login" puts the pay screen in container1;
                // "dashboard", null or any other value uses container. These comparisons are
                // case-sensitive, unlike the checks in onCreateView.
                if (AppUtils2.getQrFlow(context) == null || AppUtils2.getQrFlow(context) != "dashboard") {
                    if (AppUtils2.getQrFlow(context) != null && AppUtils2.getQrFlow(context) == "login") {
                        fragmentTransaction?.replace(R.id.container1, searchFragment)

                    } else {
                        fragmentTransaction?.replace(R.id.container, searchFragment)
                    }
                }else
                {
                    fragmentTransaction?.replace(R.id.container, searchFragment)
                }
                fragmentTransaction?.addToBackStack(null)

                // Finally commit the transaction
                fragmentTransaction?.commit()
                barcodeDetector!!.release()


            } else if (qrData != null && !qrData.equals("null", ignoreCase = true) && qrData.startsWith("000201")) {
                val fragmentManager = fragmentManager!!
                val fragmentTransaction = fragmentManager.beginTransaction()
                val searchFragment = SendMoneyFragment()
                val bundle = Bundle()
                bundle.putString("MerchantData", qrData)
                bundle.putString("page", page)
                searchFragment.arguments = bundle
                fragmentTransaction?.setReorderingAllowed(true)
                if (AppUtils2.getQrFlow(context) == null || AppUtils2.getQrFlow(context) != "dashboard") {
                    if (AppUtils2.getQrFlow(context) != null && AppUtils2.getQrFlow(context) == "login") {
                        fragmentTransaction?.replace(R.id.container1, searchFragment)

                    } else {
                        fragmentTransaction?.replace(R.id.container, searchFragment)
                    }
                }else
                {
                    fragmentTransaction?.replace(R.id.container, searchFragment)
                }


                fragmentTransaction?.addToBackStack(null)

                // Finally commit the transaction
                fragmentTransaction?.commit()
                barcodeDetector!!.release()

            } else {
                // Example: the literal text "null" ends up here, and parseQrData then rejects it
                // because it has no "?".
                barcodeDetector!!.release()
                Handler(Looper.getMainLooper()).post {  parseQrData() }
            }
        }

    }

    /**
     * Continues only for payloads that begin with "collect?"; empty text, "mandate?..." and every
     * other prefix end the flow here without a message. It runs after a "000" Validation signature
     * result or after the S200 confirm dialog is accepted.
     */
    private fun routeCollectQr() {
        if (qrData == null || qrData!!.isEmpty() || qrData!!.startsWith("mandate?")) {
            return
        }
        if (qrData != null && qrData!!.isNotEmpty() && qrData!!.startsWith("collect?")) {
            checkMandateMobile()
        }
    }

    /**
     * Needs a parsed umn plus an orgid or orgId parameter, otherwise it shows the invalid-QR
     * dialog; with no parsed parameters at all it does nothing. It then requires a network
     * connection and a non-empty MobileNo in the request header before calling
     * requestMandateHistory, and shows a snackbar when either is missing. Example:
     * "collect?umn=u1&orgId=9&sign=s" passes the key checks, while "collect?umn=u1&sign=s" is
     * rejected.
     */
    private fun checkMandateMobile() {
        if (queryParams != null && queryParams!!.size > 0) {
            if (queryParams!!.containsKey("umn")) {
                val umn = queryParams!!["umn"]
                if (!queryParams!!.containsKey("orgid") && !queryParams!!.containsKey("orgId")) {
                    AppUtils2.showHomeDialog(mContext, getString(R.string.invalid_qr_code))
                    return
                }
                try {
                    if (AppUtils2.isNetworkConnected(activity)) {
                        storeHeaderData = AppUtils2.buildRequestHeader(activity)
                        if (storeHeaderData!!.has("MobileNo")
                            && storeHeaderData!!.getString("MobileNo") != null
                            && storeHeaderData!!.getString("MobileNo").isNotEmpty()
                        ) {
                            requestMandateHistory()
                            return
                        }
                        activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing))
                    } else {
                        activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable))
                    }
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
                return
            }
            AppUtils2.showHomeDialog(mContext, getString(R.string.invalid_qr_code))
        }
    }

    /**
     * Decodes only %40 to "@" and %20 to a space, turns every other "%" into a space, and reads
     * name=value pairs from the text between the first and second "?". Example:
     * "collect?umn=a%40b&orgid=1&sign=XY" yields umn=a@b, orgid=1 and sign=XY, while intentData
     * becomes the raw "collect?umn=a%40b&orgid=1", which is URL-encoded again for the request. A
     * payload without a sign parameter gets the invalid-QR dialog.
     */
    private fun parseQrData() {
        if (qrData != null && !qrData!!.isEmpty()) {
            AppUtils2.trustManager
            queryParams = HashMap()
            queryValues = ArrayList()
            var tokens = qrData!!.split("?").toTypedArray()
            for (i in tokens.indices) {
                tokens[i] = tokens[i].replace("%40", "@")
                tokens[i] = tokens[i].replace("%20", " ")
                tokens[i] = tokens[i].replace("%", " ")
            }
            if (tokens.size < 2) {
                AppUtils2.showHomeDialog(mContext, getString(R.string.invalid_qr_code))
                return
            }
            val paramsStr = tokens[1]
            tokens = paramsStr.split("&").toTypedArray()
            for (token in tokens) {
                // Pairs without "=" are skipped, and a value keeps only the text before any
                // further "=" in its pair.
                val param = token.split("=").toTypedArray()
                if (param.size > 1) {
                    queryParams!![param[0]] = param[1]
                    queryValues!!.add(param[1])
                }
            }
            if (queryParams!!.containsKey("sign")) {
                var mode:String?=""
                if (queryParams!!.containsKey("mode")){
                    mode=queryParams!!["mode"]
                }
                // The search is case-sensitive on the raw payload, so a sign parameter written
                // first, right after "?", is not found and the QR is rejected.
                val signIndex = qrData!!.indexOf("&sign=", 0, false)
                if (signIndex < 0) {
                    AppUtils2.showHomeDialog(mContext, getString(R.string.invalid_qr_code))
                    return
                }
                intentData = qrData!!.substring(0, signIndex)
                signedData = queryParams!!["sign"]
                // Uses the same envelope as requestMandateHistory: the inner JSON with Mode
                // "Validation", the encoded intent data, the sign value and the header is
                // AES-encrypted under the header's MsgId, and that MsgId is RSA-encrypted as
                // MetaInfo.
                if (AppUtils2.isNetworkConnected(activity)) {
                    try {
                        storeHeaderData = JSONObject()
                        storeHeaderData = AppUtils2.buildRequestHeader(mContext)
                        storeHeaderData!!.put("operationName", "SignatureCheck")
                        val childParams = JSONObject()
                        childParams.put("Mode", "Validation")
                        childParams.put("IntentData", URLEncoder.encode(intentData, "UTF-8"))
                        childParams.put("SignedData", signedData)
                        childParams.put("UPI", storeHeaderData)
                        childParams.toString()
                        val parentParams = JSONObject()
                        val request = JSONObject()
                        val refId: String = storeHeaderData!!.getString("MsgId")
                        val metaData = CryptoUtil.encryptAesUnchecked(childParams.toString(), refId)
                        val metaInfo = CryptoUtil.encryptRsaWithStoredCert(mContext, refId)
                        request.put("MetaData", metaData)
                        request.put("MetaInfo", metaInfo)
                        request.put("DeviceType", "Android")
                        request.put("operationName", "SignatureCheck")
                        parentParams.put("req", request)
                        showProgress()
                        val listener = Response.Listener<JSONObject> { response ->
                            onSignatureCheckResponse(
                                refId,
                                response
                            )
                        }
                        val errorListener =
                            Response.ErrorListener { error ->
                                onVpaCheckErrorResponse(
                                    error
                                )
                            }
                        val jsonObjRequest: JsonObjectRequest =
                            object : JsonObjectRequest(
                                Request.Method.POST, "https://payments.example/UPIService/JSON",
                                parentParams, listener, errorListener
                            ) {
                                override fun getHeaders(): Map<String, String> {
                                    val headers: MutableMap<String, String> = HashMap()
                                    headers["Accept"] = "application/json"
                                    headers["Content-Type"] = "application/json"
                                    headers["Cache-Control"] = "no-cache"
                                    headers["Cache-Control"] = "no-store"
                                    headers["Cache-Control"] = "no-transform"
                                    headers["Cache-Control"] = "only-if-cached"
                                    headers["Cache-Control"] = "max-age=604800"
                                    headers["Cache-Control"] = "s-maxage=604800"
                                    return headers
                                }
                            }
                        RequestQueueManager.getInstance(mContext).addRequest(jsonObjRequest)
                    } catch (e: Exception) {
                        AppUtils2.logError(e)
                    }
                } else {
                    activity!!.window.decorView.rootView
                    AppUtils2.showSnackbar(activity, resources.getString(R.string.internetnotavailable))
                }
            } else {
                AppUtils2.showHomeDialog(mContext, "Invalid QR Code")
            }

        } else {
            AppUtils2.showHomeDialog(mContext, getString(R.string.invalid_qr_data))
        }
    }

    /**
     * Reads the first parsed record, whose task assignee must be exactly "SignatureCheckResponse";
     * its cell note is stored as payeeCode before the status is checked. Locale "000" with user
     * token "Validation" continues to routeCollectQr, "S200" asks the user through a confirm
     * dialog tagged "payerQR", and another locale shows the user name unless it is the literal
     * "anyType{}", which falls back to the network error text.
     */
    private fun onSignatureCheckResponse(refId: String, response: JSONObject?) {
        dismissProgress()
        response.toString()
        AppUtils2.trustManager
        if (response != null) {
            val objVPA = ResponseParser.parseVpaMode(response.toString(), refId) as ArrayList<ReportData>
            if (objVPA[0].getTaskAssignee() != null
                   && objVPA[0].getTaskAssignee()== "SignatureCheckResponse") {
                val merchantLocale = objVPA[0].getUserLocale()
                val merchantMessage = objVPA[0].getUserName()
                resultJson.put("payeeCode",objVPA[0].getCellNote())
                if (merchantLocale != null && merchantLocale.equals("000", ignoreCase = true)) {
                    val mode = objVPA[0].getUserToken()
                    if (mode != null && mode.isNotEmpty() && mode.equals("Validation",true)){
                        routeCollectQr()
                    }
                } else if (merchantLocale != null && merchantLocale.equals("S200", ignoreCase = true)) {
                    // Registering this fragment first is what lets the dialog's answer reach
                    // onConfirm or onCancel.
                    AppUtils2.setCallback(this)
                    AppUtils2.showConfirmDialog(
                        context,
                        getString(R.string.insecureintent),
                        getString(R.string.ok),
                        getString(R.string.scancel),
                        false,
                        "payerQR"
                    )
                } else if (merchantLocale != null) {
                    if (merchantMessage != null && !merchantMessage.equals("anyType{}", ignoreCase = true)) {
                        AppUtils2.showHomeDialog(mContext, merchantMessage)
                    } else {
                        AppUtils2.showHomeDialog(mContext, AppUtils2.getNetworkErrorMessage(mContext))
                    }
                } else {
                    AppUtils2.showHomeDialog(mContext, AppUtils2.getNetworkErrorMessage(mContext))
                }
            } else {
                AppUtils2.showHomeDialog(mContext, AppUtils2.getNetworkErrorMessage(mContext))
            }
        } else {
            AppUtils2.showHomeDialog(mContext, AppUtils2.getNetworkErrorMessage(mContext))
        }
    }

    /**
     * As with the history request, any failure ends with the network error dialog.
     */
    private fun onVpaCheckErrorResponse(error: VolleyError) {
        dismissProgress()
        AppUtils2.showHomeDialog(mContext, AppUtils2.getNetworkErrorMessage(mContext))
    }


    // Entry points for the Java listeners (ErrorRouter, QrScanResponseListener,
    // NavigationClickListener, QrDataRunnable), which pass the fragment first
    companion object {
        /**
         * Goes through the button's click listener, so the storage permission check still runs
         * before the picker opens.
         */
        @JvmStatic
        fun onGalleryClick(fragment: QrScanFragment) = fragment.photosButton!!.performClick()

        /**
         * Gives the same result as a failed request: the wait dialog is hidden and the network
         * error dialog is shown.
         */
        @JvmStatic
        fun onHomeClick(fragment: QrScanFragment) {
            fragment.dismissProgress()
            AppUtils2.showHomeDialog(fragment.mContext, AppUtils2.getNetworkErrorMessage(fragment.mContext))
        }

        @JvmStatic
        fun parseQrData(fragment: QrScanFragment) = fragment.parseQrData()

        /**
         * The caller must pass the refId that built the request, since the handler hands it to the
         * parser together with the reply.
         */
        @JvmStatic
        fun onMandateHistoryResponse(fragment: QrScanFragment, refId: String, response: JSONObject) =
            fragment.onMandateHistoryResponse(refId, response)

        @JvmStatic
        fun onSignatureCheckResponse(fragment: QrScanFragment, refId: String, response: JSONObject?) =
            fragment.onSignatureCheckResponse(refId, response)
    }
}
