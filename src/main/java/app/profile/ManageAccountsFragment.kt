/*
 * Shows the user's VirAddr entries and linked bank accounts, and leads on to the add-bank screen.
 * Two posted JSON calls do the work: ManageVirAddr, which initAccounts skips when ResponseParser
 * already holds a non-empty VirAddr list, then ViewRegAccnts, whose accounts, together with the
 * VirAddr list and the default VirAddr and account number, feed a VpaAccountListAdapter. Each call
 * is built from a fresh header from buildRequestHeader, whose MsgId feeds both the AES MetaData
 * and the RSA MetaInfo and is handed to the reply dispatcher. The companion's static handlers take
 * the fragment as parent, route replies to the private handlers, hide the progress dialog and
 * apply a shared session-timeout gate before navigating. The ViewRegAccnts step needs
 * storeHeaderDatas rebuilt first, because the ManageVirAddr send clears it.
 */
package app.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billpay.VpaAccountListAdapter
import app.billpay2.TaskRunner
import app.login.AddBankFragment
import app.model.ReportData
import app.parse.ResponseParser
import app.util.AppTypefaces
import app.util.CryptoUtils
import app.util.RequestQueueManager
import app.util.AppUtils2 as UtilityClass
import app.util.WaitDialog
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.controller.HomePage
import com.vellanix.controller.IPPBApplication
import com.vellanix.ippbpsp.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class ManageAccountsFragment : Fragment() {

    private var headerView: View? = null
    private var backIcon: AppCompatImageView? = null
    private var titleText: TextView? = null
    private var notificationIcon: AppCompatImageView? = null
    private var accountsList: RecyclerView? = null
    private var loadingDialog: WaitDialog? = null
    private var errorLayout: CardView? = null
    private var errorText: TextView? = null
    private var addAccountFab: FloatingActionButton? = null
    private var parentLayout: RelativeLayout? = null
    /**
     * mContext stays the context seen in onCreateView, while activity starts as the same object
     * and is replaced by the FragmentActivity passed to initAccounts; activity is the one used for
     * headers, dialogs and network checks.
     */
    private lateinit var mContext: Context
    private lateinit var activity: Context
    /**
     * Header for the request being built; it is reassigned from buildRequestHeader before each
     * send and set to null after the ManageVirAddr request is queued, so no reader may rely on it
     * across calls.
     */
    private var storeHeaderDatas: JSONObject? = JSONObject()
    /**
     * Local snapshot of ResponseParser.virAddrList, taken in loadAccountsAndFetch and later given
     * to the adapter.
     */
    private var virAddrList: JSONArray? = JSONArray()
    /**
     * Set to the server array on a 000 ViewRegAccnts reply; openAddBankFragment sends its length
     * as AccCount, which is 0 while it is still the initial empty array.
     */
    private var accountsArray: JSONArray? = JSONArray()
    /**
     * Filled from the entry whose DefaultFlag is Y; both must be non-null when the adapter is
     * built on a 000 reply, or the !! throws and onViewAccountsResponse only logs it.
     */
    private var defaultVirAddr: String? = null
    private var defaultAccountNo: String? = null

    /**
     * Wires the shared header, list and error card, sets the back icon's visibility from the
     * arguments, and defers the first load through a posted TaskRunner.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.manageaccounts, container, false)
        // Throws if the fragment is detached, but onCreateView runs while it is attached, so the
        // context is present here.
        this.mContext = getContext()!!
        this.activity = mContext

        headerView = rootView.findViewById(R.id.commonheaderview)
        backIcon = headerView!!.findViewById(R.id.imageView_backicon)
        titleText = headerView!!.findViewById(R.id.textView_pagetitle)
        notificationIcon = headerView!!.findViewById(R.id.imageView_notification)
        // The notification slot is reused to show a home icon.
        notificationIcon!!.setVisibility(View.VISIBLE)
        notificationIcon!!.setImageDrawable(resources.getDrawable(R.drawable.ic_home_white_24dp))
        titleText!!.setText(getString(R.string.manageacc))

        accountsList = rootView.findViewById(R.id.accupiidlist)
        errorLayout = rootView.findViewById(R.id.errorlay)
        errorText = rootView.findViewById(R.id.errortext)
        addAccountFab = rootView.findViewById(R.id.addaccfab)
        parentLayout = rootView.findViewById(R.id.manageaccparent)

        // The list needs a layout manager before any adapter set in handleViewAccountsReply can
        // lay out rows.
        val lm = LinearLayoutManager(activity)
        accountsList!!.setLayoutManager(lm)

        val typefaces = AppTypefaces(activity)
        // The error card starts hidden, and the reply handlers later toggle it against the list.
        errorLayout!!.setVisibility(View.GONE)
        errorText!!.setTypeface(typefaces.getSecondaryTypeface())
        titleText!!.setTypeface(typefaces.getSecondaryTypeface())

        // The back icon appears only when page equals settings ignoring case, so Settings shows it
        // while profile, a missing key or no arguments hide it; Kotlin's nullable equals returns
        // false for a null value rather than throwing.
        val fragmentArgs = getArguments()
        if (fragmentArgs != null) {
            if (fragmentArgs.containsKey("page")) {
                if (fragmentArgs.getString("page").equals("settings", true)) {
                    backIcon!!.setVisibility(View.VISIBLE)
                } else {
                    backIcon!!.setVisibility(View.GONE)
                }
            } else {
                backIcon!!.setVisibility(View.GONE)
            }
        } else {
            backIcon!!.setVisibility(View.GONE)
        }

        // One-shot message: appTag is shown as a snackbar only when flags is 1, and both are then
        // reset, so the next view creation does not repeat it.
        val appInstance = IPPBApplication.getInstance()
        val flags = appInstance.flags
        val appTagValue = appInstance.appTag
        if (appTagValue != null && appTagValue.length != 0) {
            val tagMsg = appInstance.appTag
            if (flags == 1) {
                getActivity()!!.getWindow().getDecorView().getRootView()
                UtilityClass.showSnackbar(activity, tagMsg)
                appInstance.flags = 0
                appInstance.appTag = ""
            }
        }

        // Each listener gets this fragment and a distinct index from 0 to 3: the parent layout,
        // the back icon, the home icon and the FAB.
        parentLayout!!.setOnClickListener(SwitchClickListener(this, 0))
        backIcon!!.setOnClickListener(SwitchClickListener(this, 1))
        notificationIcon!!.setOnClickListener(SwitchClickListener(this, 2))
        addAccountFab!!.setOnClickListener(SwitchClickListener(this, 3))

        // Handler() binds to this thread's looper, so TaskRunner(this, 3) runs on a later pass of
        // the main loop, after onCreateView has returned the view.
        Handler().post(TaskRunner(this, 3))

        return rootView
    }

    /**
     * POSTs the prepared body to the service endpoint; Volley hands the parsed JSON reply to the
     * listener and any failure to the error listener.
     */
    class ManageVirAddrRequest(
        requestBody: JSONObject?,
        listener: JsonResponseDispatcher,
        errorListener: JsonErrorDispatcher
    ) :
        JsonObjectRequest(
            Request.Method.POST, "https://secureupi.example/UPIService/JSON",
            requestBody, listener, errorListener
        ) {

        /**
         * Volley reads this map when it sends the request, so whatever the map holds at return is
         * what goes out.
         */
        override fun getHeaders(): Map<String, String> {
            val data = a_2.y("Accept", "application/json", "Content-Type", "application/json")
            // each put replaces the previous Cache-Control value
            data["Cache-Control"] = "no-cache"
            data["Cache-Control"] = "no-store"
            data["Cache-Control"] = "no-transform"
            data["Cache-Control"] = "only-if-cached"
            data["Cache-Control"] = "max-age=604800"
            data["Cache-Control"] = "s-maxage=604800"
            return data
        }
    }

    /**
     * Same endpoint and header set as ManageVirAddrRequest, kept as its own type for the
     * ViewRegAccnts call.
     */
    class ViewAccountsRequest(
        requestBody: JSONObject?,
        listener: JsonResponseDispatcher,
        errorListener: JsonErrorDispatcher
    ) :
        JsonObjectRequest(
            Request.Method.POST, "https://secureupi.example/UPIService/JSON",
            requestBody, listener, errorListener
        ) {

        override fun getHeaders(): Map<String, String> {
            val data = a_2.y("Accept", "application/json", "Content-Type", "application/json")
            // each put replaces the previous Cache-Control value
            data["Cache-Control"] = "no-cache"
            data["Cache-Control"] = "no-store"
            data["Cache-Control"] = "no-transform"
            data["Cache-Control"] = "only-if-cached"
            data["Cache-Control"] = "max-age=604800"
            data["Cache-Control"] = "s-maxage=604800"
            return data
        }
    }

    /**
     * Decides the first call. With a network and a non-empty MobileNo, an existing non-empty
     * ResponseParser.virAddrList skips ManageVirAddr and goes straight to the accounts request;
     * otherwise ManageVirAddr is sent. Every failed check ends with a snackbar and no request.
     */
    fun initAccounts(activity: FragmentActivity, fm: FragmentManager) {
        // From here on, activity is this FragmentActivity for every later request and dialog.
        this.activity = activity

        if (UtilityClass.isNetworkConnected(this.activity)) {
            storeHeaderDatas = JSONObject()
            storeHeaderDatas = UtilityClass.buildRequestHeader(this.activity)

            // MobileNo must be present and non-empty, and each failing branch shows the same
            // mobnummissing message.
            if (storeHeaderDatas!!.has("MobileNo")) {
                if (storeHeaderDatas!!.getString("MobileNo") != null) {
                    val mobileNo = storeHeaderDatas!!.getString("MobileNo")
                    if (mobileNo.length > 0) {
                        if (ResponseParser.virAddrList != null && ResponseParser.virAddrList.length() > 0) {
                            loadAccountsAndFetch()
                        } else {
                            requestManageVirAddr()
                        }
                    } else {
                        getActivity()!!.getWindow().getDecorView().getRootView()
                        UtilityClass.showSnackbar(getActivity(), getString(R.string.mobnummissing))
                    }
                } else {
                    getActivity()!!.getWindow().getDecorView().getRootView()
                    UtilityClass.showSnackbar(getActivity(), getString(R.string.mobnummissing))
                }
            } else {
                getActivity()!!.getWindow().getDecorView().getRootView()
                UtilityClass.showSnackbar(getActivity(), getString(R.string.mobnummissing))
            }
        } else {
            getActivity()!!.getWindow().getDecorView().getRootView()
            UtilityClass.showSnackbar(getActivity(), getString(R.string.internetnotavailable))
        }
    }

    /**
     * Builds and queues the ManageVirAddr call. The MsgId from the fresh header is the key input
     * for both the AES MetaData and the RSA MetaInfo, and the same MsgId goes to the reply
     * dispatcher so the reply can be parsed with it.
     */
    private fun requestManageVirAddr() {
        storeHeaderDatas = JSONObject()
        storeHeaderDatas = UtilityClass.buildRequestHeader(activity)
        storeHeaderDatas!!.put("operationName", "ManageVirAddr")
        val reqOuterLayerValues = JSONObject()
        val reqOBJ = UtilityClass.buildDeviceInfo(mContext)
        val upiJson = a_2.z(reqOBJ, "UPI", storeHeaderDatas)
        var requestBody: JSONObject? = JSONObject()
        val msgId = storeHeaderDatas!!.getString("MsgId")
        // Only the device info in reqOBJ is encrypted here, not the header.
        val aesEncData = CryptoUtils.encryptAesUnchecked(reqOBJ.toString(), msgId)
        val encRSACertValue = CryptoUtils.encryptRsaWithStoredCert(activity, msgId)
        upiJson.put("MetaData", aesEncData)
        upiJson.put("MetaInfo", encRSACertValue)
        upiJson.put("DeviceType", "Android")
        upiJson.put("operationName", "ManageVirAddr")
        requestBody!!.put("req", upiJson)
        // The dialog is shown before the request is queued so that it covers the whole round trip;
        // the companion's response handlers and showAccountsError and showLoadFailure call
        // hideProgress.
        showProgress()
        // Code 0 marks the ManageVirAddr call for both dispatchers, and requestViewAccounts uses
        // 1.
        val listenerInstance = JsonResponseDispatcher(
            this@ManageAccountsFragment,
            msgId,
            0
        )
        val errorListener = JsonErrorDispatcher(this@ManageAccountsFragment, 0)
        val jsonObjectRequest = ManageVirAddrRequest(
            requestBody,
            listenerInstance, errorListener
        )
        RequestQueueManager.getInstance(activity).addRequest(jsonObjectRequest)
        // The header is dropped after queuing, and loadAccountsAndFetch rebuilds it before
        // requestViewAccounts reads it.
        storeHeaderDatas = null
        requestBody = null
    }

    /**
     * Element 0 of the parsed reply carries the reply type in taskAssignee, the status code in
     * userLocale, the message in userName and a name in metricUnit, which is saved as the payee
     * name. Status 000 shows the list and continues to the accounts request, while any other code
     * shows the message in the error card.
     */
    private fun handleManageVirAddrReply(obj: Any?, msgId: String) {
        var statusCode: String?
        var statusMessage: String?

        if (obj != null) {
            // A null or empty parse result makes this line or index 0 throw;
            // onManageVirAddrResponse catches and logs it, with progress already hidden and the
            // views unchanged.
            val virAddrResponseList = ResponseParser.parseVirAddrList(obj.toString(), msgId)!! as ArrayList<ReportData>

            val taskAssignee = virAddrResponseList[0].getTaskAssignee()
            // The reply type is compared ignoring case, and a mismatch shows the network error
            // card and stops.
            if (taskAssignee != null && taskAssignee.equals("ManageVirAddrResponse", true)) {
                statusCode = virAddrResponseList[0].getUserLocale()
                statusMessage = virAddrResponseList[0].getUserName()
                val name = virAddrResponseList[0].getMetricUnit()
                if (name != null && name.length != 0) {
                    UtilityClass.savePayeeName(activity, name)
                }
            } else {
                accountsList!!.setVisibility(View.GONE)
                errorLayout!!.setVisibility(View.VISIBLE)
                errorText!!.setText(UtilityClass.getNetworkErrorMessage(activity))
                return
            }

            // The status decision runs once per parsed element, each time with element 0's code
            // and message; with a single element and code 000, loadAccountsAndFetch is called
            // once.
            val respSize = virAddrResponseList.size
            for (count in 0 until respSize) {
                if (statusCode != null) {
                    if (statusCode.equals("000", true)) {
                        accountsList!!.setVisibility(View.VISIBLE)
                        errorLayout!!.setVisibility(View.GONE)
                        loadAccountsAndFetch()
                    } else {
                        accountsList!!.setVisibility(View.GONE)
                        errorLayout!!.setVisibility(View.VISIBLE)
                        errorText!!.setText(statusMessage)
                    }
                } else {
                    accountsList!!.setVisibility(View.GONE)
                    errorLayout!!.setVisibility(View.VISIBLE)
                    errorText!!.setText(UtilityClass.getNetworkErrorMessage(activity))
                }
            }
        } else {
            accountsList!!.setVisibility(View.GONE)
            errorLayout!!.setVisibility(View.VISIBLE)
            errorText!!.setText(UtilityClass.getNetworkErrorMessage(activity))
        }
    }

    /**
     * Picks the default VirAddr and account from the shared list, then applies the same network
     * and MobileNo checks as initAccounts, rebuilds the header and sends ViewRegAccnts; exceptions
     * from the checks or the send are logged.
     */
    private fun loadAccountsAndFetch() {

        virAddrList = ResponseParser.virAddrList
        // For flags N, Y, y at indexes 0 to 2, index 2 wins, because each Y match (ignoring case)
        // overwrites the earlier pick; with no match, both fields keep their previous values,
        // which are null on first use.
        for (i in 0 until virAddrList!!.length()) {
            val defFlag = a_2.r(virAddrList, i, "DefaultFlag")
            if (defFlag != null && defFlag.length != 0) {
                if (virAddrList!!.getJSONObject(i).getString("DefaultFlag").equals("Y", true)) {
                    defaultVirAddr = a_2.r(virAddrList, i, "VirAddr")
                    defaultAccountNo = a_2.r(virAddrList, i, "AccountNo")
                }
            }
        }

        val trustManager = UtilityClass.trustManager
        if (UtilityClass.isNetworkConnected(activity)) {
            storeHeaderDatas = JSONObject()
            // Rebuilt here because requestManageVirAddr set it to null, and requestViewAccounts
            // reads this instance.
            storeHeaderDatas = UtilityClass.buildRequestHeader(activity)

            try {
                if (storeHeaderDatas!!.has("MobileNo")) {
                    if (storeHeaderDatas!!.getString("MobileNo") != null) {
                        val mobileNo = storeHeaderDatas!!.getString("MobileNo")
                        if (mobileNo.length > 0) {
                            requestViewAccounts()
                        } else {
                            getActivity()!!.getWindow().getDecorView().getRootView()
                            UtilityClass.showSnackbar(getActivity(), getString(R.string.mobnummissing))
                        }
                    } else {
                        getActivity()!!.getWindow().getDecorView().getRootView()
                        UtilityClass.showSnackbar(getActivity(), getString(R.string.mobnummissing))
                    }
                } else {
                    getActivity()!!.getWindow().getDecorView().getRootView()
                    UtilityClass.showSnackbar(getActivity(), getString(R.string.mobnummissing))
                }
            } catch (e: java.lang.Exception) {
                UtilityClass.logError(e)
            }
        } else {
            getActivity()!!.getWindow().getDecorView().getRootView()
            UtilityClass.showSnackbar(getActivity(), getString(R.string.internetnotavailable))
        }
    }

    /**
     * Requires storeHeaderDatas to hold a header with MsgId, as set by loadAccountsAndFetch. The
     * device info gains ReqMethodType and the header under UPI, and the AES input is outermostJson
     * as it stands after the a_2.z call, where ManageVirAddr encrypts the device info alone.
     */
    private fun requestViewAccounts() {
        val outermostJson = JSONObject()
        val reqOuterLayerValues = JSONObject()
        storeHeaderDatas!!.put("operationName", "ViewRegAccnts")
        val reqOBJ = UtilityClass.buildDeviceInfo(mContext)
        reqOBJ.put("ReqMethodType", "NormalHomePage")
        reqOBJ.put("UPI", storeHeaderDatas)
        val upiJson = a_2.z(outermostJson, "req", reqOBJ)
        var requestBody: JSONObject? = JSONObject()
        val msgId = storeHeaderDatas!!.getString("MsgId")
        val aesEncData = CryptoUtils.encryptAesUnchecked(outermostJson.toString(), msgId)
        val encRSACertValue = CryptoUtils.encryptRsaWithStoredCert(activity, msgId)
        upiJson.put("MetaData", aesEncData)
        upiJson.put("MetaInfo", encRSACertValue)
        upiJson.put("DeviceType", "Android")
        upiJson.put("operationName", "ViewRegAccnts")
        requestBody!!.put("req", upiJson)
        showProgress()
        // Code 1 marks the ViewRegAccnts call for both dispatchers.
        val listenerInstance = JsonResponseDispatcher(this@ManageAccountsFragment, msgId, 1)
        val errorListener = JsonErrorDispatcher(this@ManageAccountsFragment, 1)
        val jsonObjectRequest = ViewAccountsRequest(
            requestBody,
            listenerInstance, errorListener
        )
        RequestQueueManager.getInstance(activity).addRequest(jsonObjectRequest)
        requestBody = null
    }

    /**
     * Reads the reply through ResponseParser's shared fields, which parseAccountList sets:
     * responseBaseAlt carries the type, code and message, and accountArray the accounts. Code 000
     * shows the accounts and 035 opens the add-bank screen; every other outcome clears
     * ResponseParser.accountDetails and accountArray and then shows a snackbar.
     */
    private fun handleViewAccountsReply(obj: String?, msgId: String) {
        var statusCode: String?
        var statusMessage: String?

        if (obj != null) {
            ResponseParser.parseAccountList(obj, msgId)
            val accountResponseBase = ResponseParser.responseBaseAlt
            val accountArr = ResponseParser.accountArray

            // Exact, case-sensitive match here, unlike the ignore-case check in the ManageVirAddr
            // handler.
            if (accountResponseBase != null && (accountResponseBase.getTaskAssignee() == "ViewRegAccntsResponse")) {
                statusCode = accountResponseBase.getUserLocale()
                statusMessage = accountResponseBase.getUserName()

                if (statusCode != null) {
                    if (statusCode.equals("000", true)) {
                        // accountArr!! throws if parsing left accountArray null, and
                        // onViewAccountsResponse catches and logs it.
                        accountsArray = accountArr!!
                        VpaAccountListAdapter()
                        // The adapter is set only when both lists are non-empty; otherwise the
                        // list keeps whatever adapter it already had, or none.
                        if (virAddrList != null && virAddrList!!.length() > 0 && accountArr.length() > 0) {
                            val fmgr = getFragmentManager()
                            // Prefers the fragment manager this fragment is attached to and falls
                            // back to childFragmentManager when that is null.
                            val adapter = if (null != fmgr) {
                                VpaAccountListAdapter(
                                    activity,
                                    virAddrList!!,
                                    accountArr,
                                    defaultVirAddr!!,
                                    fmgr,
                                    defaultAccountNo!!
                                )
                            } else {
                                VpaAccountListAdapter(
                                    activity,
                                    virAddrList!!,
                                    accountArr,
                                    defaultVirAddr!!,
                                    childFragmentManager,
                                    defaultAccountNo!!
                                )
                            }
                            accountsList!!.setAdapter(adapter)
                        }
                    } else if (statusCode.equals("035", true)) {
                        getActivity()!!.getWindow().getDecorView().getRootView()
                        UtilityClass.showSnackbar(getActivity(), getString(R.string.nobankacclinked))
                        openAddBankFragment()
                    } else {
                        ResponseParser.accountDetails = null
                        ResponseParser.accountArray = null
                        // The server message is preferred, and a null or empty message falls back
                        // to the generic network error text.
                        if (statusMessage != null && statusMessage.length != 0) {
                            getActivity()!!.getWindow().getDecorView().getRootView()
                            UtilityClass.showSnackbar(getActivity(), statusMessage)
                        } else {
                            getActivity()!!.getWindow().getDecorView().getRootView()
                            UtilityClass.showSnackbar(
                                getActivity(),
                                UtilityClass.getNetworkErrorMessage(activity)
                            )
                        }
                    }
                } else {
                    ResponseParser.accountDetails = null
                    ResponseParser.accountArray = null
                    // A missing status code uses the err_msg_commm string rather than the network
                    // error text.
                    getActivity()!!.getWindow().getDecorView().getRootView()
                    UtilityClass.showSnackbar(getActivity(), getString(R.string.err_msg_commm))
                }
            } else {
                ResponseParser.accountDetails = null
                ResponseParser.accountArray = null
                getActivity()!!.getWindow().getDecorView().getRootView()
                UtilityClass.showSnackbar(getActivity(), UtilityClass.getNetworkErrorMessage(activity))
            }
        } else {
            ResponseParser.accountDetails = null
            ResponseParser.accountArray = null
            getActivity()!!.getWindow().getDecorView().getRootView()
            UtilityClass.showSnackbar(getActivity(), UtilityClass.getNetworkErrorMessage(activity))
        }
    }


    /**
     * The dialog is created once and reused, and the isShowing check stops a second call from
     * showing it again while it is open.
     */
    fun showProgress() {
        if (loadingDialog == null) {
            loadingDialog = WaitDialog.createDialog(activity)
        }

        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Does nothing when the dialog was never created or is already closed.
     */
    fun hideProgress() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Replaces this screen with AddBankFragment, forwarding this fragment's arguments plus
     * AccCount, and records the change on the back stack as add_bank so that back returns here.
     */
    private fun openAddBankFragment() {
        val addBankFrg = AddBankFragment()
        val addBankArgs = Bundle()
        if (arguments != null) {
            addBankArgs.putAll(arguments)
        }
        if (accountsArray != null) {
            addBankArgs.putInt("AccCount", accountsArray!!.length())
        }
        addBankFrg.arguments = addBankArgs

        // fragmentManager is null once the fragment is detached, and the !! then throws.
        val fmg = fragmentManager
        val transaction = fmg!!.beginTransaction()
        transaction.setReorderingAllowed(true)
        // A page equal to profile ignoring case, such as Profile, uses profile_home; any other
        // page, no page key or no arguments use container.
        val fragmentId = if (arguments == null) {
            R.id.container
        } else if (arguments!!.containsKey("page")) {
            if (arguments!!.getString("page").equals("profile", true)) {
                R.id.profile_home
            } else {
                R.id.container
            }
        } else {
            R.id.container
        }
        transaction.replace(fragmentId, addBankFrg)
        transaction.addToBackStack("add_bank")
        transaction.commit()
    }

    /**
     * Static entry points that take the fragment as parent; being in the companion, they can reach
     * its private members and methods.
     */
    companion object {

        /**
         * Shares its session gate with onBackClicked, handleSessionExpiry and onAddVpaClicked.
         * When getSessionTimeout reports expiry, the timeout message goes to showErrorAndLogin and
         * nothing else happens; otherwise the current timestamp is saved before the action. Here
         * the action starts HomePage with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities
         * above HomePage if it is already in the task.
         */
        @JvmStatic
        fun openHomePage(parent: ManageAccountsFragment) {
            val sessionExpired = UtilityClass.getSessionTimeout(parent.activity)
            if (sessionExpired) {
                val msg: String = parent.getString(R.string.sessiontimeout)
                UtilityClass.showErrorAndLogin(parent.activity, msg)
            } else {
                UtilityClass.saveCurrentTimestamp(parent.activity)
                val original = Intent(parent.activity, HomePage::class.java)
                original.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                parent.startActivity(original)
            }
        }

        /**
         * Progress is hidden first so the dialog closes even when handling fails; a null response
         * makes the !! throw, which is logged and leaves the screen unchanged.
         */
        @JvmStatic
        fun onViewAccountsResponse(parent: ManageAccountsFragment, msgId: String, response: JSONObject?) {
            parent.hideProgress()
            Objects.toString(response)
            val trustManager = UtilityClass.trustManager

            try {
                val responseText = response!!.toString()
                parent.handleViewAccountsReply(responseText, msgId)
            } catch (e: Exception) {
                UtilityClass.logError(e)
            }
        }

        /**
         * After the session gate, pops the top entry of the back stack of the manager this
         * fragment is attached to.
         */
        @JvmStatic
        fun onBackClicked(parent: ManageAccountsFragment) {
            val sessionExpired = UtilityClass.getSessionTimeout(parent.activity)
            if (sessionExpired) {
                val msg: String = parent.getString(R.string.sessiontimeout)
                UtilityClass.showErrorAndLogin(parent.activity, msg)
            } else {
                UtilityClass.saveCurrentTimestamp(parent.activity)
                parent.getFragmentManager()!!.popBackStack()
            }
        }

        /**
         * Returns after hiding progress when the fragment has no host activity, so the views are
         * not touched while it is detached; otherwise it hides the list and shows the network
         * error in the card.
         */
        @JvmStatic
        fun showAccountsError(parent: ManageAccountsFragment) {
            parent.hideProgress()
            val host = parent.getActivity() ?: return
            parent.accountsList!!.setVisibility(View.GONE)
            parent.errorLayout!!.setVisibility(View.VISIBLE)
            parent.errorText!!.setText(UtilityClass.getNetworkErrorMessage(host))
        }

        /**
         * Passes the JSONObject itself; handleManageVirAddrReply turns it into text for parsing,
         * and a null response takes the error card branch there.
         */
        @JvmStatic
        fun onManageVirAddrResponse(parent: ManageAccountsFragment, msgId: String, response: JSONObject?) {
            parent.hideProgress()
            Objects.toString(response)
            val trustManager = UtilityClass.trustManager

            try {
                parent.handleManageVirAddrReply(response, msgId)
            } catch (e: Exception) {
                UtilityClass.logError(e)
            }
        }

        /**
         * Snackbar form of the failure, with the same early return when the fragment is detached.
         */
        @JvmStatic
        fun showLoadFailure(parent: ManageAccountsFragment) {
            parent.hideProgress()
            val host = parent.getActivity() ?: return
            host.getWindow().getDecorView().getRootView()
            UtilityClass.showSnackbar(host, UtilityClass.getNetworkErrorMessage(parent.activity))
        }

        /**
         * Runs only the session gate, with no action after it.
         */
        @JvmStatic
        fun handleSessionExpiry(parent: ManageAccountsFragment) {
            val sessionExpired = UtilityClass.getSessionTimeout(parent.activity)
            if (sessionExpired) {
                val msg: String = parent.getString(R.string.sessiontimeout)
                UtilityClass.showErrorAndLogin(parent.activity, msg)
            } else {
                UtilityClass.saveCurrentTimestamp(parent.activity)
            }
        }

        /**
         * After the session gate, records vpa through saveVpaOrAcc and then opens the add-bank
         * screen.
         */
        @JvmStatic
        fun onAddVpaClicked(parent: ManageAccountsFragment) {
            val sessionExpired = UtilityClass.getSessionTimeout(parent.activity)
            if (sessionExpired) {
                val msg: String = parent.getString(R.string.sessiontimeout)
                UtilityClass.showErrorAndLogin(parent.activity, msg)
            } else {
                UtilityClass.saveCurrentTimestamp(parent.activity)
                UtilityClass.saveVpaOrAcc(parent.activity, "vpa")
                parent.openAddBankFragment()
            }
        }

        /**
         * Applies the same network and MobileNo checks as initAccounts, but always sends
         * ManageVirAddr, whatever VirAddr list ResponseParser already holds.
         */
        @JvmStatic
        fun verifyMobileThenManage(parent: ManageAccountsFragment) {
            if (UtilityClass.isNetworkConnected(parent.activity)) {
                parent.storeHeaderDatas = JSONObject()
                parent.storeHeaderDatas = UtilityClass.buildRequestHeader(parent.activity)

                if (parent.storeHeaderDatas!!.has("MobileNo")) {
                    if (parent.storeHeaderDatas!!.getString("MobileNo") != null) {
                        val mobileNo = parent.storeHeaderDatas!!.getString("MobileNo")
                        if (mobileNo.length > 0) {
                            parent.requestManageVirAddr()
                        } else {
                            parent.getActivity()!!.getWindow().getDecorView().getRootView()
                            UtilityClass.showSnackbar(
                                parent.getActivity(),
                                parent.getString(R.string.mobnummissing)
                            )
                        }
                    } else {
                        parent.getActivity()!!.getWindow().getDecorView().getRootView()
                        UtilityClass.showSnackbar(
                            parent.getActivity(),
                            parent.getString(R.string.mobnummissing)
                        )
                    }
                } else {
                    parent.getActivity()!!.getWindow().getDecorView().getRootView()
                    UtilityClass.showSnackbar(
                        parent.getActivity(),
                        parent.getString(R.string.mobnummissing)
                    )
                }
            } else {
                parent.getActivity()!!.getWindow().getDecorView().getRootView()
                UtilityClass.showSnackbar(
                    parent.getActivity(),
                    parent.getString(R.string.internetnotavailable)
                )
            }
        }
    }
}
