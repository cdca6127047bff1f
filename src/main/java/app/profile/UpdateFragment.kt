/*
 * Shows the user's registered payees in a list and lets the user delete one after confirming. On
 * view creation the fragment wires its header and buttons, then loadPayees builds a session header
 * and requestPayeeList posts a list request whose reply fills four parallel per-payee lists and a
 * PayeeListAdapter. A pay click from the adapter stores the row position and opens a confirm
 * dialog; onConfirm sends a remove request for that row's nickname and address, and a success
 * reply reloads the list. Both requests carry the session header under "UPI" and use its MsgId as
 * the key for encoding the request and parsing the reply.
 */
package app.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billpay.BillpayActivity
import app.dalmetia.AddBeneficiaryFragment
import app.billpay.PayeeListAdapter
import app.billpay.PayeeListAdapter.PayeeCallback
import app.model.AccountDetails
import app.model.ReportData
import app.parse.ResponseParser
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.ippbpsp.R
import com.vellanix.utility.MovingFab
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import org.json.JSONObject

class UpdateFragment : Fragment(), AppUtils2.ActionCallback, PayeeCallback {
    private var parentLayout: RelativeLayout? = null
    lateinit var typeFaceHelper: AppTypefaces
    lateinit var commonHeaderView: View
    lateinit var backIcon: ImageView
    lateinit var settingsIcon: ImageView
    lateinit var pageTitleView: TextView
    private var errorText: TextView? = null
    private var errorLayout: LinearLayout? = null
    private var payeeList: RecyclerView? = null
    private var addPayeeFab: MovingFab? = null
    private var progressDialog: WaitDialog? = null
    /**
     * Row index chosen in onPayClick and read in onConfirm; it indexes the lists below, so those
     * must still hold the same rows when the dialog is confirmed.
     */
    private var selectedPosition = 0
    /**
     * Replaced by loadPayees and onConfirm before each request; the request builders read its
     * MsgId and add an operationName to it.
     */
    private var sessionJson = JSONObject()

    var pendingRequests: MutableMap<Any?, Any?> = LinkedHashMap()

    /**
     * The four lists are parallel: entry i of each belongs to payee i of the last successful list
     * reply, and the adapter's row positions index them.
     */
    private var payeeSubtitleList: ArrayList<String> = ArrayList()
    private var payeeVirAddrList: ArrayList<String> = ArrayList()
    private var payeeNickNameList: ArrayList<String> = ArrayList()
    private var payeeAccStatusList: ArrayList<String> = ArrayList()

    /**
     * Fills the lists and adapter only when the first parsed ReportData has operation
     * "ListRegPayeeResponse" and code "000"; a null reply or any other status or code shows the
     * error layout and hides the list. Exceptions from parsing or the casts reach onListSuccess,
     * which logs them.
     */
    private fun populatePayeeList(responseObj: Any?, sessionKey: String) {
        if (responseObj == null) {
            errorLayout!!.visibility = View.VISIBLE
            payeeList!!.visibility = View.GONE
            return
        }

        val reportData = ResponseParser.parsePayeeList(responseObj.toString(), sessionKey)

        val transModelWhole = ResponseParser.payeeList
        val status = (reportData!![0] as ReportData).operationName

        if (status != null && status.equals("ListRegPayeeResponse", ignoreCase = true)) {
            val code = (reportData[0] as ReportData).resCode

            if (code != null && code.equals("000", ignoreCase = true)) {
                errorLayout!!.visibility = View.GONE
                this.payeeList!!.visibility = View.VISIBLE

                val count = transModelWhole!!.size

                // Fresh lists, so a reload after a deletion holds no rows left from the previous
                // reply.
                payeeSubtitleList = ArrayList()
                payeeNickNameList = ArrayList()
                payeeAccStatusList = ArrayList()
                payeeVirAddrList = ArrayList()

                var index = 0
                while (index < count) {
                    // The trim drops leading and trailing characters up to and including space, so
                    // control characters are also removed.
                    val nickName = (transModelWhole[index] as AccountDetails).payeeNickName.trim { it <= ' ' }
                    payeeNickNameList.add(nickName)

                    val accStatus = (transModelWhole[index] as AccountDetails).accStatus.trim { it <= ' ' }
                    if (accStatus.length == 0) payeeAccStatusList.add("") else payeeAccStatusList.add(
                        accStatus
                    )

                    val virAddr = (transModelWhole[index] as AccountDetails).virAddr.trim { it <= ' ' }
                    if (virAddr.length == 0) payeeVirAddrList.add("") else payeeVirAddrList.add(
                        virAddr
                    )

                    // A null or empty invoice number becomes "", so with three payees each list
                    // still holds exactly three entries at matching indexes.
                    val invoiceNumber = (transModelWhole[index] as AccountDetails).invoiceNumber
                    if (invoiceNumber == null || invoiceNumber.length == 0) {
                        payeeSubtitleList.add("")
                    } else {
                        payeeSubtitleList.add(invoiceNumber)
                    }
                    index++
                }

                // The adapter gets nicknames, addresses and subtitles in that order; the account
                // status list is not passed to it.
                val listAdapter = PayeeListAdapter(
                    activity,
                    payeeNickNameList,
                    payeeVirAddrList,
                    payeeSubtitleList
                )
                this.payeeList!!.adapter = listAdapter
                return
            }
        }

        errorLayout!!.visibility = View.VISIBLE
        this.payeeList!!.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All views are looked up before loadPayees runs, since its reply handlers change the
        // error layout and the list.
        val view = inflater.inflate(R.layout.managebene, container, false)

        parentLayout = view.findViewById<View>(R.id.beneparent) as RelativeLayout?
        typeFaceHelper = AppTypefaces(activity)
        commonHeaderView = view.findViewById<View>(R.id.commonheaderview)

        backIcon = commonHeaderView.findViewById<View>(R.id.imageView_backicon) as ImageView
        settingsIcon = commonHeaderView.findViewById<View>(R.id.imageView_settings) as ImageView
        settingsIcon.visibility = View.VISIBLE
        settingsIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_home_white_24dp))
        pageTitleView = commonHeaderView.findViewById<View>(R.id.textView_pagetitle) as TextView
        pageTitleView.typeface = typeFaceHelper.secondaryTypeface
        pageTitleView.text = getString(R.string.managebeneficiary)

        errorText = view.findViewById(R.id.error_text)
        errorLayout = view.findViewById(R.id.error_lay)
        payeeList = view.findViewById(R.id.virtualaddr_list)
        addPayeeFab = view.findViewById(R.id.addbenefab)

        val layoutManager = LinearLayoutManager(activity)
        payeeList!!.layoutManager = layoutManager
        errorLayout!!.visibility = View.GONE
        errorText!!.typeface = typeFaceHelper.regularTypeface

        // The adapter's callback is set here, so pay clicks from its rows reach onPayClick of this
        // fragment.
        PayeeListAdapter.setCallback(this)
        parentLayout!!.setOnClickListener { v: View? ->
            AppUtils2.hideKeyboard(
                this.requireActivity()
            )
        }
        // Back finishes the current activity and opens BillpayActivity with the stored name as
        // USERNAME; the home icon below does the same without that extra.
        backIcon.setOnClickListener { v: View? ->
            val intent = Intent(requireActivity(), BillpayActivity::class.java)
            intent.putExtra("USERNAME", AppUtils2.getName(requireActivity()))
            this.requireActivity().finish()
            startActivity(intent)
        }
        settingsIcon.setOnClickListener { v: View? ->
            val intent2 = Intent(requireActivity(), BillpayActivity::class.java)
            this.requireActivity().finish()
            startActivity(intent2)
        }
        addPayeeFab!!.setOnClickListener { v: View? ->
            val fragment = AddBeneficiaryFragment()
            AppUtils2.addfragment(requireActivity(), fragment, true, R.id.container)
        }

        loadPayees()

        return view
    }

    override fun onPayClick(position: Int) {
        // An expired session sends the user to login; otherwise the timestamp is refreshed, this
        // fragment becomes AppUtils2.listener so the dialog's answer reaches onConfirm or
        // onCancel, and the position is kept for onConfirm.
        val logout: Boolean = AppUtils2.getSessionTimeout(activity)
        if (logout) {
            AppUtils2.showErrorAndLogin(activity, getString(R.string.sessiontimeout))
        } else {
            AppUtils2.saveCurrentTimestamp(activity)
            AppUtils2.listener = this
            selectedPosition = position
            AppUtils2.showConfirmDialog(
                activity, getString(R.string.are_you_sure_del_beneficiary),
                getString(R.string.yes), getString(R.string.no), false, "delete"
            )
        }
    }

    /**
     * Progress is dismissed before the isAdded check, so the dialog closes even when the fragment
     * is no longer attached and the views are left alone. A failed removal is also routed here and
     * shows the same list error.
     */
    fun onListError(error: VolleyError?) {
        dismissProgress()
        if (!isAdded) return

        errorLayout!!.visibility = View.VISIBLE
        payeeList!!.visibility = View.GONE
        errorText!!.text = getString(R.string.unabletogetbeneficiaries)
    }

    /**
     * The sessionKey is the MsgId captured when the request was built, so the reply is parsed with
     * the key that encoded its request.
     */
    fun onListSuccess(sessionKey: String, response: JSONObject?) {
        dismissProgress()
        try {
            populatePayeeList(response, sessionKey)
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    fun onRemoveSuccess(sessionKey: String, response: JSONObject?) {
        dismissProgress()
        try {
            handleRemoveResponse(response, sessionKey)
        } catch (e: Exception) {
            AppUtils2.logError(e)
        }
    }

    /**
     * Expects sessionJson to hold MsgId; getString throws a JSONException when it is missing,
     * which loadPayees catches and logs.
     */
    private fun requestPayeeList() {
        sessionJson.put("operationName", "ListRegPayee")

        val typeIndPayload = JSONObject()
        typeIndPayload.put("TypeInd", "ALL")
        typeIndPayload.put("UPI", sessionJson)

        val req = JSONObject()

        var req2: JSONObject? = JSONObject()

        val sessionKey = sessionJson.getString("MsgId")
        val metaInfo = AppUtils2.buildDeviceInfo(activity)

        // Merge the device info and the request payload into one object
        val inner = JSONObject()
        // Device info keys go in first, then the TypeInd and UPI keys; when a key appears in both,
        // the later put keeps the payload's value.
        for (obj in arrayOf<JSONObject?>(metaInfo, typeIndPayload)) {
            val keys: Iterator<String> = obj!!.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                inner.put(key, obj.get(key))
            }
        }

        // The merged object goes through encryptAesUnchecked keyed by MsgId as MetaData, and the
        // MsgId itself goes through encryptRsaWithStoredCert as MetaInfo. The outer operationName
        // and DeviceType stay in plain text.
        val encodedMeta = CryptoUtil.encryptAesUnchecked(inner.toString(), sessionKey)
        val encodedInfo = CryptoUtil.encryptRsaWithStoredCert(activity, sessionKey)

        req.put("MetaData", encodedMeta)
        req.put("MetaInfo", encodedInfo)
        req.put("DeviceType", "Android")
        req.put("operationName", "ListRegPayee")
        // The body sent is {"req": {...}}.
        req2!!.put("req", req)

        showProgress()

        val successListener: Response.Listener<JSONObject?> =
            Response.Listener<JSONObject?> { response: JSONObject? ->
                onListSuccess(sessionKey, response)
            }
        val errorListener: Response.ErrorListener? = Response.ErrorListener { error: VolleyError? ->
            onListError(
                error
            )
        }

        val jsonRequest = ListPayeeRequest(req2, successListener, errorListener)

        RequestQueueManager.getInstance(activity).addRequest(jsonRequest)
        req2 = null
    }

    /**
     * Builds the same request shape as requestPayeeList, but its MetaData holds only the nickname,
     * address and UPI header, with no merged device info.
     */
    private fun requestRemovePayee(payeeNick: String, payeeVirAddr: String) {
        sessionJson.put("operationName", "RemoveRegPayee")

        val payload = JSONObject()
        payload.put("PayeeNickName", payeeNick)
        payload.put("payeeVirAddr", payeeVirAddr)
        payload.put("UPI", sessionJson)

        val req = JSONObject()

        var req2: JSONObject? = JSONObject()

        val sessionKey = sessionJson.getString("MsgId")

        val encodedMeta = CryptoUtil.encryptAesUnchecked(payload.toString(), sessionKey)
        val encodedInfo = CryptoUtil.encryptRsaWithStoredCert(context, sessionKey)

        req.put("MetaData", encodedMeta)
        req.put("MetaInfo", encodedInfo)
        req.put("DeviceType", "Android")
        req.put("operationName", "RemoveRegPayee")
        req2!!.put("req", req)

        showProgress()

        val successListener: Response.Listener<JSONObject?> =
            Response.Listener { res: JSONObject? -> onRemoveSuccess(sessionKey, res) }
        val errorListener: Response.ErrorListener? = Response.ErrorListener { err: VolleyError? ->
            onListError(
                err
            )
        }

        val jsonRequest = RemovePayeeRequest(req2, successListener, errorListener)

        RequestQueueManager.getInstance(context).addRequest(jsonRequest)
        req2 = null
    }

    /**
     * A "000" code shows a success snackbar and reloads the list; any other non-empty code with a
     * non-empty description shows that description. A null reply, an empty code, or a failure code
     * without a description falls through to the network error dialog.
     */
    private fun handleRemoveResponse(responseObj: Any?, sessionKey: String) {
        if (responseObj != null) {
            val reportData = ResponseParser.readxml_String(responseObj.toString(), sessionKey)
            val code = reportData.resCode
            val message = reportData.resDesc

            if (code != null && code.length > 0) {
                if (code.equals("000", ignoreCase = true)) {
                    val currentActivity = activity
                    val decorView = currentActivity!!.window.decorView
                    val rootView = decorView.rootView
                    AppUtils2.showSnackbar(
                        currentActivity,
                        getString(R.string.payeepayerdeletedsuccessfully)
                    )
                    loadPayees()
                    return
                } else if (message != null && message.length != 0) {
                    AppUtils2.showHomeErrorDialog(context, message)
                    return
                }
            }
        }

        AppUtils2.showHomeErrorDialog(
            context,
            AppUtils2.getNetworkErrorMessage(context)
        )
    }

    /**
     * Rebuilds the session header on each load and sends the list request only when MobileNo is
     * present and non-empty; otherwise it shows a snackbar. With no network it shows an error
     * dialog and sends nothing.
     */
    private fun loadPayees() {
        if (AppUtils2.isNetworkConnected(context)) {
            try {
                sessionJson = JSONObject()
                sessionJson = AppUtils2.buildRequestHeader(context)
                if (sessionJson.has("MobileNo") && sessionJson.getString("MobileNo") != null
                    && sessionJson.getString("MobileNo").length > 0
                ) {
                    requestPayeeList()
                } else {
                    val currentActivity = activity
                    val decorView = currentActivity!!.window.decorView
                    val rootView = decorView.rootView
                    AppUtils2.showSnackbar(currentActivity, getString(R.string.mobnummissing))
                }
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        } else {
            AppUtils2.showHomeErrorDialog(
                context,
                context!!.getString(R.string.internetnotavailable)
            )
        }
    }

    /**
     * The tag is not checked, so any confirmation delivered while this fragment is
     * AppUtils2.listener removes the payee at selectedPosition. An index past the lists' end
     * throws, and the exception is caught and logged.
     */
    override fun onConfirm(tag: String?) {
        if (AppUtils2.isNetworkConnected(context)) {
            sessionJson = JSONObject()
            sessionJson = AppUtils2.buildRequestHeader(context)
            try {
                if (sessionJson.has("MobileNo") && sessionJson.getString("MobileNo") != null
                    && sessionJson.getString("MobileNo").length > 0
                ) {
                    val payeeNick = payeeNickNameList.get(selectedPosition)
                    val payeeVirAddr = payeeVirAddrList.get(selectedPosition)
                    requestRemovePayee(payeeNick, payeeVirAddr)
                } else {
                    val currentActivity = activity
                    val decorView = currentActivity!!.window.decorView
                    val rootView = decorView.rootView
                    AppUtils2.showSnackbar(currentActivity, getString(R.string.mobnummissing))
                }
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }
        } else {
            // Offline, this path shows a snackbar, while loadPayees shows a dialog.
            val currentActivity = activity
            val decorView = currentActivity!!.window.decorView
            val rootView = decorView.rootView
            AppUtils2.showSnackbar(currentActivity, getString(R.string.internetnotavailable))
        }
    }

    override fun onCancel(tag: String?) {}

    override fun onDestroyView() {
        super.onDestroyView()
        pendingRequests.clear()
    }

    /**
     * Safe to call when no dialog was ever created.
     */
    fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * The first call only creates the dialog through WaitDialog.createDialog; later calls show the
     * existing one if it is hidden.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(activity)
        } else if (!progressDialog!!.isShowing()) {
            progressDialog!!.show()
        }
    }

    /**
     * POSTs the JSON body and hands the parsed JSONObject reply or the VolleyError to the given
     * listeners.
     */
    class ListPayeeRequest(
        request: JSONObject?,
        successListener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) :
        JsonObjectRequest(
            Request.Method.POST, "https://gateway.example/UPIService/JSON",
            request, successListener, errorListener
        ) {
        /**
         * Each put under the same key replaces the previous value, so the map ends with one
         * Cache-Control entry, "s-maxage=604800", where 7 * 24 * 60 * 60 = 604800 seconds.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val headers = HashMap<String, String>()
            headers.put("Accept", "application/json")
            headers.put("Content-Type", "application/json")
            headers.put("Cache-Control", "no-cache")
            headers.put("Cache-Control", "no-store")
            headers.put("Cache-Control", "no-transform")
            headers.put("Cache-Control", "only-if-cached")
            headers.put("Cache-Control", "max-age=" + (7 * 24 * 60 * 60))
            headers.put("Cache-Control", "s-maxage=" + (7 * 24 * 60 * 60))
            return headers
        }
    }

    /**
     * Same endpoint, method and headers as ListPayeeRequest; only the body and listeners passed in
     * differ.
     */
    class RemovePayeeRequest(
        request: JSONObject?,
        successListener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) :
        JsonObjectRequest(
            Request.Method.POST, "https://gateway.example/UPIService/JSON",
            request, successListener, errorListener
        ) {
        /**
         * As in ListPayeeRequest, only the last Cache-Control put, "s-maxage=604800", is left in
         * the returned map.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val headers = HashMap<String, String>()
            headers.put("Accept", "application/json")
            headers.put("Content-Type", "application/json")
            headers.put("Cache-Control", "no-cache")
            headers.put("Cache-Control", "no-store")
            headers.put("Cache-Control", "no-transform")
            headers.put("Cache-Control", "only-if-cached")
            headers.put("Cache-Control", "max-age=" + (7 * 24 * 60 * 60))
            headers.put("Cache-Control", "s-maxage=" + (7 * 24 * 60 * 60))
            return headers
        }
    }
}
