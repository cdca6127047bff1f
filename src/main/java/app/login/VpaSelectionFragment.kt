/*
 * Shows a list the user picks from to link a UPI ID with a bank account, then sends the choice to
 * the server as the default pairing. A selectionType of "VPA" loads the UPI IDs on file for a
 * given account, and "ACC" loads the registered accounts for a given UPI ID. Each request nests
 * JSON, passes it to CryptoUtil with the header's MsgId, and hands the same MsgId to the reply
 * listener so the reply can be decrypted with it. Replies reach the fragment through the
 * companion's static handlers, which pass them to the matching private parser. Parsers read and
 * clear static lists on ResponseParser that other screens also use.
 */
package app.login

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.media.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billpay.IndexCallback
import app.billpay.VpaAccountAdapter
import app.model.ReportData
import app.parse.ResponseParser
import app.request.RegisteredAccountsRequest
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.controller.HomePage
import com.vellanix.controller.IPPBApplication
import com.vellanix.ippbpsp.R
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import model2.BranchModel
import model2.ResponseModel
import model2.VpaModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements IndexCallback so the list adapter can report which row was tapped. The same object
 * serves as the click listener for the link, skip and back controls.
 */
class VpaSelectionFragment : Fragment(), View.OnClickListener, IndexCallback {
    private lateinit var headerView: View

    private lateinit var headTextView: TextView

    private lateinit var subHeadTextView: TextView
    private lateinit var pageTitleView: TextView
    private lateinit var backIconView: ImageView
    /**
     * Created lazily by showLoading and reused for every request made from this screen.
     */
    private var loadingDialog: WaitDialog? = null
    /**
     * Rebuilt from AppUtils2.buildRequestHeader before each request, so MsgId always belongs to
     * the request most recently sent.
     */
    private var headerJson: JSONObject? = null
    private lateinit var recyclerView: RecyclerView
    private  var accountNo:String?=null
    private  var accountIfsc:String?=null
    private  var bankName:String?=null
    private var subType :String?=null
    private var payerName:String?=null
 private var accountType:String?=null
   private var pinLength:String ?=null
    private var pinLengthAtm:String ?=null
    private var pinLengthOtp:String ?=null
   /**
    * Assigned only in onClick, just before sendMakeDefaultRequest reads it, so the lateinit is set
    * by the time the request is built.
    */
   private lateinit var selectedVpa: String
    /**
     * Stays at -1 until the adapter calls onIndex, and onClick treats -1 as "nothing chosen yet".
     */
    private var selectedIndex: Int = -1
    /**
     * Either "VPA" or "ACC". It picks the header text, which request is sent, how a pick is turned
     * into account and UPI ID, and where openHome goes. Any other value sends no request and makes
     * openHome do nothing.
     */
    private var selectionType:String?=null
    private val accountsRequest = RegisteredAccountsRequest()

    private var vpa:String?=null
    /**
     * Only a value equal to "Y", ignoring case, skips the set-PIN prompt after a successful link
     * in VPA mode.
     */
    private var mbebaFlag:String?=null
  /**
   * Built on first success in VPA mode. The companion's openVpaFragment and goHomeAfterSession
   * dismiss it with !!, so they must only run while it exists.
   */
  private var confirmDialog: Dialog? = null
    /**
     * Set only by parseVpaResponse. The adapter that can change selectedIndex is attached only
     * after this is assigned, so onClick can read vpaList safely once a row is picked.
     */
    private lateinit var responseModel: ResponseModel
    /**
     * Set from ResponseParser.accListarr in handleAccountListResponse, and then indexed by
     * selectedIndex in ACC mode.
     */
    private lateinit var accountList: JSONArray

    /**
     * Copies the launch arguments into fields. The PIN-length, IFSC, bank and payer values are not
     * used on this screen, but openVpaFragment passes them on to the next fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            accountNo = it.getString("selectedAccNo")
            bankName = it.getString("selectedBankName")
            payerName = it.getString("selectedPayerName")
            accountType = it.getString("selectedAccType")
            subType = it.getString("subType")
            pinLength = it.getString("PIN_LENGTH")
            pinLengthAtm = it.getString("PIN_LENGTH_ATM")
            pinLengthOtp = it.getString("PIN_LENGTH_OTP")
            accountIfsc = it.getString("selectedAccIFSC")
            val className = it.getString("className")
            selectionType = it.getString("selectionType")
            vpa = it.getString("vpa")
            mbebaFlag = it.getString("MBEBA")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vpa_selection, container, false)
    }

    /**
     * Wires up the header and buttons, then sends exactly one list request chosen by
     * selectionType. The reply fills the RecyclerView later through onVpaSuccess or
     * onAccountListSuccess.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView = view.findViewById<View>(R.id.headerView)!!
        // back icon
        backIconView = headerView.findViewById<ImageView>(R.id.imageView_backicon)!!

        //notification
        val imageView_notification =
            headerView.findViewById<View>(R.id.imageView_notification) as ImageView
        // setings
        val imageView_settings = headerView.findViewById<View>(R.id.imageView_settings) as ImageView
        headTextView=view.findViewById<TextView>(R.id.headTxt)!!
        subHeadTextView=view.findViewById<TextView>(R.id.subHeadTxt)!!
        // page title

        val pageTitleName = resources.getString(R.string.link_upi_id)
        pageTitleView = headerView.findViewById<TextView>(R.id.textView_pagetitle)!!
      pageTitleView.text =  pageTitleName

        // The back icon is hidden, but it is still registered, so onClick routes it to openHome if
        // it is ever shown.
        backIconView.visibility = View.GONE
        backIconView.setOnClickListener(this)

        view.findViewById<Button>(R.id.linkBt)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.skipBt)!!.setOnClickListener(this)

        val appTypefaces = AppTypefaces(activity)
        pageTitleView.typeface =  appTypefaces.secondaryTypeface
        headTextView.typeface =  appTypefaces.secondaryTypeface
        subHeadTextView.typeface =  appTypefaces.secondaryTypeface

        // In VPA mode the subheading shows the account number through maskAllButLastFour. In ACC
        // mode it shows the UPI ID that accounts are being picked for.
        if(selectionType== "VPA"){
            headTextView.text=getString(R.string.sel_upi_link)
            subHeadTextView.text = AppUtils2.maskAllButLastFour(accountNo)

        }
        else if(selectionType== "ACC"){
            headTextView.text=getString(R.string.sel_acc_link)
            subHeadTextView.text=vpa
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!

        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager= layoutManager
        recyclerView.setHasFixedSize(true)
        // VPA mode asks the server for the UPI IDs with operation ManageVirAddr. The session
        // timestamp is refreshed first so the later link tap is measured from here.
        if (selectionType == "VPA") {
            showLoading()
            AppUtils2.saveCurrentTimestamp(activity)

            headerJson = JSONObject()
            headerJson = AppUtils2.buildRequestHeader(activity)

            AppUtils2.buildDeviceInfo(activity)

            // Both early returns close the loader that was just opened, because no reply will
            // arrive to close it.
            if(!AppUtils2.isNetworkConnected(requireActivity())){
                activity!!.window.decorView.rootView
                AppUtils2.showSnackbar(activity, resources.getString(R.string.internetnotavailable))
                dismissLoading()
                return
            } else if(!headerJson!!.has("MobileNo") || headerJson!!["MobileNo"]==null){
                activity!!.window.decorView.rootView
                AppUtils2.showSnackbar(activity, resources.getString(R.string.mobnummissing))
                dismissLoading()
                return
            }

            // The plain payload is shaped as {"req":{"UPI":header}}, where the header carries
            // operationName.
            headerJson!!.put("operationName", "ManageVirAddr")
            val upiJson = JSONObject()
            upiJson.put("UPI", headerJson)
            val requestStr = JSONObject()
            requestStr.put("req", upiJson)
            requestStr.toString()

            //final encrypted data
            val metaDataJson = requestStr.toString()

            val metaObject = JSONObject()
            val fReq = JSONObject()

            // MsgId serves both as the key handed to the reply listener and as the value given to
            // encryptAesUnchecked. encryptRsaWithStoredCert also receives it and sends it as
            // MetaInfo.
            val requestHeader = headerJson!!.getString("MsgId")
            val uniqueIv = headerJson!!.getString("MsgId")
            metaObject.put("MetaData", CryptoUtil.encryptAesUnchecked(metaDataJson, uniqueIv))
            metaObject.put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(requireContext(), uniqueIv))
            fReq.put("req", metaObject)
            // fReq already holds this same metaObject, so operationName added after the first put
            // is still sent. The second put just stores the same object again.
            metaObject.put("operationName", "ManageVirAddr")
            fReq.put("req", metaObject)

            // Mode 2 marks the UPI-ID list request. The listener is also given requestHeader so
            // the reply can be decrypted with the MsgId it was sent with.
            val success = RoutedResponseListener(this, requestHeader, 2)
            val fail = RoutedErrorListener(this, 2)

            val f = TransactionRequest(fReq, success, fail)
            RequestQueueManager.getInstance(activity).addRequest(f)
        }
        else if(selectionType== "ACC"){
            // call account list
            showLoading()
            // ACC mode sends ViewRegAccnts. Here the device info object is the body, with
            // ReqMethodType and the UPI header added to it, rather than the header alone.
            val requestStr = JSONObject()

            var detailRequest = JSONObject()
            headerJson = JSONObject()
            headerJson = AppUtils2.buildRequestHeader(activity)
            headerJson!!.put("operationName", "ViewRegAccnts")
            // The empty object made just above is replaced by the device info returned here, and
            // the extra keys are added to that object.
            detailRequest = AppUtils2.buildDeviceInfo(activity)
            detailRequest.put("ReqMethodType", "NormalHomePage")
            detailRequest.put("UPI",headerJson)

            requestStr.put("req",detailRequest)
            requestStr.toString()
            val fReq = JSONObject()
            val requestHeader = headerJson!!.getString("MsgId")
            val uniqueIv = headerJson!!.getString("MsgId")
            val metaObject = JSONObject()
            metaObject.put("MetaData",  CryptoUtil.encryptAesUnchecked(requestStr.toString(), uniqueIv))
            metaObject.put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(requireContext(), uniqueIv))
            metaObject.put("operationName", "ViewRegAccnts")
            fReq.put("req", metaObject)
            showLoading()

            // Mode 1 marks the account-list request. It pairs with onAccountListSuccess, which
            // receives the same MsgId back.
            val success = RoutedResponseListener(this, requestHeader, 1)
            val fail = RoutedErrorListener(this, 1)

            val b = BankRequest(fReq, success, fail)
            RequestQueueManager.getInstance(activity).addRequest(b)
        }

    }


    /**
     * The first call only creates the dialog through WaitDialog.createDialog. Later calls re-show
     * the existing dialog if it is hidden, so calling it twice in a row never stacks dialogs.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = WaitDialog.createDialog(activity)
        } else if (loadingDialog?.isShowing == false) loadingDialog!!.show()
    }

    /**
     * Safe to call when nothing was shown; it only dismisses a dialog that exists and is showing.
     */
    fun dismissLoading() {
        if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    /**
     * Decrypts the ManageVirAddr reply with the request's MsgId and builds a ResponseModel. On
     * code "000" with entries, it attaches the adapter; otherwise it shows an error dialog. A null
     * response returns at once and leaves responseModel unassigned.
     */
    private fun parseVpaResponse(response: Any?, requestHeader:String) {
        if (response == null) return

        val strResponse = response.toString()

        val vpa = ArrayList<VpaModel>()
        val model = ArrayList<BranchModel>()
        val baseModel = ArrayList<BranchModel>()

        var parsedModel = ResponseModel(baseModel, vpa)

        try {
            val jsonObject = JSONObject(strResponse)
            // The reply body is {"Response": encrypted text}. The decrypted text must contain
            // return.Resp, and return.VirList on success.
            val encryptedData: String = jsonObject.getString("Response")
            val plainData = CryptoUtil.decryptAesUnchecked(encryptedData, requestHeader)
            val trustManager = AppUtils2.trustManager

            val responseup = JSONObject(plainData)
            val returnResponse = responseup.getJSONObject("return")
            val responseObj = returnResponse.getJSONObject("Resp")
            // Resets the shared ResponseParser list and base object before this reply's OrgId is
            // recorded, so other screens see this reply's data rather than older data.
            ResponseParser.responseList = ArrayList()
            ResponseParser.responseBase = ReportData()
            ResponseParser.responseBase.setOrganizationId(responseObj["OrgId"].toString())
            val resCode = responseObj["ResCode"].toString()
            parsedModel.resCode = resCode
            val resDesc = responseObj["ResDesc"].toString()
            parsedModel.resDesc = resDesc
            val timeStamp = responseObj["TimeStamp"].toString()
            parsedModel.setTimeStamp(timeStamp)
            val msgId = responseObj["MsgId"].toString()
            parsedModel.setMsgId(msgId)
            val operationName = responseObj.getString("operationName")
            parsedModel.setOperationName(operationName)
            // VirList is read only on code "000". Any other code leaves the list empty, and only
            // resCode and resDesc matter after that.
            if (resCode.equals("000", ignoreCase = true)) {
                val vpaArray = returnResponse.getJSONArray("VirList")
                if (vpaArray.length()> 0) {
                    for (i in 0 until vpaArray.length()) {
                        val verifiedName = vpaArray.getJSONObject(i).getString("VerifiedName")
                        val accNo = vpaArray.getJSONObject(i).getString("AccountNo")
                        val vpaName = vpaArray.getJSONObject(i).getString("VirAddr")
                        val vpaStatus = vpaArray.getJSONObject(i).getString("VirAddrStatus")
                        val defaultFlagStatus = vpaArray.getJSONObject(i).getString("DefaultFlag")

                        vpa.add(
                            VpaModel(
                                verifiedName,
                                accNo,
                                vpaName,
                                vpaStatus,
                                defaultFlagStatus
                            )
                        )
                    }
                }
            }
            // The model is rebuilt with the final fields and the filled list. If anything above
            // threw, the first model is kept with whatever fields were set before the exception.
            parsedModel = ResponseModel(resCode, resDesc, operationName, timeStamp, msgId, model, vpa)
        } catch (e: java.lang.Exception) {
            AppUtils2.logError(e)
        }

        responseModel = parsedModel
        parsedModel.toString()
        val trustManager = AppUtils2.trustManager
        val resCode = responseModel.resCode
        val resDesc = responseModel.resDesc
        // A null resCode means the reply never parsed far enough, so the generic network message
        // is shown instead of resDesc.
        if (resCode != null) {
            if (resCode.equals("000", ignoreCase = true)) {
                val dataList = responseModel.vpaList
                // On success with an empty list, no adapter is attached and the loader is still
                // closed. The user then sees an empty list, and the link button keeps reporting
                // that nothing is selected.
                if (dataList.size != 0) {
                    val adapter = VpaAccountAdapter(
                        requireContext(),
                        dataList, this)
                    recyclerView.adapter = adapter
                }
                dismissLoading()
            } else {
                dismissLoading()
                if (resDesc != null && resDesc.isNotEmpty()) {
                    AppUtils2.showHomeErrorDialog(
                        activity,
                        resDesc
                    )
                } else {
                    AppUtils2.showHomeErrorDialog(
                        activity,
                        AppUtils2.getNetworkErrorMessage(
                            requireActivity()
                        )
                    )
                }
            }
        } else {
            dismissLoading()
            AppUtils2.showHomeErrorDialog(
                activity,
                AppUtils2.getNetworkErrorMessage(
                    requireActivity()
                )
            )
        }
    }

    /**
     * Link checks the session, then turns the chosen row into a UPI ID and an account number
     * according to selectionType. Skip and back both leave through openHome.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.linkBt->{

                 // An expired session sends the user to login and stops here. Otherwise the
                 // timestamp is refreshed, so each tap extends the session.
                 if (AppUtils2.getSessionTimeout(activity)) {
                     AppUtils2.showErrorAndLogin(activity, getString(R.string.sessiontimeout));
                     return
                 } else AppUtils2.saveCurrentTimestamp(activity);
                if(selectionType == "VPA"){

                    if(selectedIndex==-1){
                        activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(activity, getString(R.string.sel_upi_to_link))
                        return
                    }
                    // For example, tapping the third row makes onIndex(2) set selectedIndex, and
                    // the link then sends vpaList[2].virAddr together with the account from the
                    // arguments.
                    selectedVpa=responseModel.vpaList[selectedIndex].virAddr
                    sendMakeDefaultRequest()

                }
                else if(selectionType == "ACC"){
                    if(selectedIndex==-1){
                        activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(activity, getString(R.string.sel_bank_acc_to_link))
                        return
                    }
                    // In ACC mode the row gives the account number, read from AccNo of accountList
                    // item selectedIndex. The UPI ID comes from the launch arguments.
                    accountNo=accountList.getJSONObject(selectedIndex).getString("AccNo")
                    selectedVpa= vpa.toString()

                    sendMakeDefaultRequest()

                }
            }
            R.id.skipBt->{

                openHome()
            }
            R.id.imageView_backicon->{
                openHome()
            }
        }
    }

    /**
     * Sends MakeDefault with indicator "Y" and DefaultType "ACC", pairing accountNo with
     * selectedVpa. Both must be set by onClick first, because selectedVpa is lateinit.
     */
    private fun sendMakeDefaultRequest() {
        val requestStr = JSONObject()
        try {
            headerJson = JSONObject()
            headerJson = AppUtils2.buildRequestHeader(activity)
            val devInfo = AppUtils2.buildDeviceInfo(activity)
            headerJson!!.put("operationName", "MakeDefault")
            val detailRequest = JSONObject()
            detailRequest.put("indicator", "Y")
            detailRequest.put("DefaultType", "ACC")
            detailRequest.put("AccountNo", accountNo)
            detailRequest.put("VirAddr",    selectedVpa)
            detailRequest.put("UPI", headerJson)

            requestStr.put("req", detailRequest)
            requestStr.toString()


        // final encrypted data
        val metaDataJson = JSONObject()
        val fReq = JSONObject()
        // As with the list requests, this MsgId goes to the encryption calls and to the reply
        // listener, so the reply is decrypted with the value it was sent with.
        val content: String = headerJson!!.getString("MsgId")
        //encrypting request which will send
        val encryptedContent = CryptoUtil.encryptAesUnchecked(requestStr.toString(), content)
        val newKey = CryptoUtil.encryptRsaWithStoredCert(activity, content)
        metaDataJson.put("MetaData", encryptedContent)
        metaDataJson.put("MetaInfo", newKey)
        // DeviceType is added only in this request's outer wrapper. The two list requests do not
        // add it.
        metaDataJson.put("DeviceType", "Android")
        metaDataJson.put("operationName", "MakeDefault")
        fReq.put("req", metaDataJson)

        // final encrypted data end
            showLoading()

            // Mode 0 marks the MakeDefault request, whose reply goes to handleMakeDefaultResponse
            // through onMakeDefaultSuccess.
            val success = RoutedResponseListener(this, content, 0)
            val fail = RoutedErrorListener(this, 0)

            val f = UpiJsonRequest(fReq, success, fail)
            RequestQueueManager.getInstance(activity).addRequest(f)
        } catch (e: java.lang.Exception) {
            // Any failure while building or queueing is only logged. In that case the loader is
            // not opened, because showLoading comes later in this block.
            AppUtils2.logError(e)
        }
    }

    /**
     * Parses the MakeDefault reply through ResponseParser.parseRegistration. It accepts it only if
     * the first entry's taskAssignee is "MakeDefaultResponse", then acts on each entry's
     * userLocale code. Anything else shows the generic error and goes home.
     */
    private fun handleMakeDefaultResponse(response: Any, uniqueIv:String) {
        val strResponse = response.toString()
        val responseArray = ArrayList<Any>()
        val responseParser = ResponseParser.parseRegistration(strResponse, uniqueIv) as ArrayList<ReportData>?

        if (responseParser != null && responseParser[0].taskAssignee != null && responseParser[0].taskAssignee == "MakeDefaultResponse") {
            if (responseParser.size > 0) {
                val size = responseParser.size
                for (i in 0 until size) {
                    val userLocale = responseParser[i].userLocale
                    val userName = responseParser[i].userName
                    // userLocale carries the result code: "000" is success, and any other value
                    // shows userName as the message if present and then goes home.
                    if (userLocale != null && userLocale.equals("000", ignoreCase = true)
                    ) {
                        // After a link succeeds, these cached static lists are cleared, so other
                        // screens reading them fetch fresh data.
                        ResponseParser.responseBaseAlt = null
                        ResponseParser.accListarr = null
                        ResponseParser.virAddrList = null
                        if (selectionType == "VPA") {
                            activity!!.window.decorView.rootView
                            AppUtils2.showSnackbar(
                                activity,
                                getString(R.string.defaultaccsetsuccess)
                            )

                            // In VPA mode a missing MBEBA flag, or any value other than "Y", leads
                            // to the set-PIN prompt. A "Y" value goes straight home.
                            if(mbebaFlag == null || !mbebaFlag.equals("Y", true)) {
                                val hostActivity = activity
                                val messageString =  getString(R.string.setpin_info)
                                // Reuses the check so a second success entry in the same reply
                                // does not open another prompt over one already showing.
                                if(confirmDialog==null||!confirmDialog!!.isShowing) {
                                    confirmDialog = Dialog(hostActivity!!)
                                    confirmDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    val appTypeface = AppTypefaces(hostActivity)
                                    confirmDialog!!.window!!.setBackgroundDrawable(
                                        ColorDrawable(Color.TRANSPARENT)
                                    )
                                    confirmDialog!!.setContentView(R.layout.custom_exit)
                                    // The prompt cannot be dismissed with back, so the user must
                                    // use one of the two buttons, which pass modes 0 and 1 to
                                    // ActionClickListener.
                                    confirmDialog!!.setCancelable(false)
                                    val commonMsg =
                                        confirmDialog!!.findViewById<TextView>( R.id.common_msg)!!
                                    commonMsg.text = messageString
                                    commonMsg.typeface = appTypeface.regularTypeface
                                    val btnYes = confirmDialog!!.findViewById<Button>( R.id.button_yes)!!
                                    btnYes.text = getString( R.string.set_now)
                                    btnYes.typeface = appTypeface.regularTypeface
                                    btnYes.setOnClickListener(ActionClickListener(this, hostActivity, 0))
                                    val btnNo = confirmDialog!!.findViewById<Button>( R.id.button_no)!!
                                    btnNo.text = getString( R.string.later)
                                    btnNo.typeface = appTypeface.regularTypeface
                                    btnNo.setOnClickListener(
                                        ActionClickListener(this, hostActivity, 1)
                                    )
                                    confirmDialog!!.show()
                                }
                            }
                            else {
                                openHome()
                            }

                        } else if (selectionType== "ACC") {
                            // In ACC mode, flags = 1 and a "linked with" message naming the UPI ID
                            // are stored on the application object before going home.
                            val ipp = IPPBApplication.getInstance() as IPPBApplication
                            ipp.flags = 1
                            ipp.appTag = getString(R.string.sel_acc_linked_with) + " " + vpa
                            openHome()
                        }
                    } else {
                        activity!!.window.decorView.rootView
                        AppUtils2.showSnackbar(
                            activity,
                            if (userLocale != null && userName != null && userName.isNotEmpty()) userName else resources.getString(
                                R.string.err_msg_commm
                            )
                        )
                        startHomeActivity()
                    }
                }
            }
        } else {
            // This branch also covers a null parse result and a first entry with the wrong or
            // missing taskAssignee.
            activity!!.window.decorView.rootView
            AppUtils2.showSnackbar(activity, resources.getString(R.string.err_msg_commm))
            startHomeActivity()
        }
    }

    /**
     * Parses the ViewRegAccnts reply into ResponseParser.accountListBase and accListarr, then
     * branches on userLocale. "000" fills the list, "035" reports that no account is linked, and
     * other codes show userName or a network message.
     */
    private fun handleAccountListResponse(response: String?, uniqueIv:String) {
        if (response == null) {
            ResponseParser.responseBaseAlt= null
            ResponseParser.accListarr = null
            activity!!.window.decorView.rootView
            AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(activity))
            return
        }

        // Parsing writes into ResponseParser's static fields, and this method reads them back
        // right after, so the order of these two steps matters.
        ResponseParser.parseAccountList(response,uniqueIv)
        val responseBase = ResponseParser.accountListBase
        accountList = ResponseParser.accListarr

        // A reply whose taskAssignee is not "ViewRegAccntsResponse" is treated as a network
        // failure, and the cached lists are cleared.
        if (responseBase == null || responseBase.taskAssignee == null || responseBase.taskAssignee != "ViewRegAccntsResponse") {
            ResponseParser.responseBaseAlt = null
            ResponseParser.accListarr = null
            activity!!.window.decorView.rootView
            AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(requireActivity()))
            return
        }
        val userLocale: String? = responseBase.userLocale
        val userName: String? = responseBase.userName

        if (userLocale == null) {
            ResponseParser.responseBaseAlt = null
            ResponseParser.accListarr = null
            activity!!.window.decorView.rootView
            AppUtils2.showSnackbar(activity, getString(R.string.err_msg_commm))
        } else if (userLocale.equals("000", ignoreCase = true)) {

            // An empty array on code "000" attaches no adapter, so nothing can be picked.
            if (accountList.length()> 0) {
                val adapter = VpaAccountAdapter(
                    requireContext(),
                    accountList, this)
                recyclerView.adapter= adapter
            }
        } else if (userLocale.equals("035", ignoreCase = true)) {
            // Code "035" keeps the cached lists, unlike the other failure branches, and only shows
            // the message.
            activity!!.window.decorView.rootView
            AppUtils2.showSnackbar(
                activity,
                getString(R.string.nobankacclinked)
            )
        } else {
            // Unknown codes clear the cache. The server's userName text is preferred over the
            // generic network message when it is not empty.
            ResponseParser.responseBaseAlt = null
            ResponseParser.accListarr = null
            if (userName != null && userName.isNotEmpty()) {
                activity!!.window.decorView.rootView
                AppUtils2.showSnackbar(activity, userName)
            } else {
                activity!!.window.decorView.rootView
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(requireActivity()))
            }
        }
    }

    /**
     * Both branches run the same steps: check the session, refresh the timestamp, and start
     * HomePage with FLAG_ACTIVITY_CLEAR_TOP. For a selectionType other than "VPA" or "ACC" it does
     * nothing.
     */
    fun openHome(){
        when(selectionType){
            "VPA"-> {
                val context = requireContext()
                if (AppUtils2.getSessionTimeout(context)) {
                    AppUtils2.showErrorAndLogin(
                        context,
                        context.getString(R.string.sessiontimeout)
                    ); return
                } else AppUtils2.saveCurrentTimestamp(context);
                val intent= Intent(context, HomePage::class.java)
                intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
            "ACC"->{
                val context = requireContext()
                if (AppUtils2.getSessionTimeout(context)) {
                    AppUtils2.showErrorAndLogin(
                        context,
                        context.getString(R.string.sessiontimeout)
                    ); return
                } else AppUtils2.saveCurrentTimestamp(context);
                val intent= Intent(context, HomePage::class.java)
                intent.flags= Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        }

    }

    /**
     * Unlike openHome, this neither checks nor refreshes the session, and it does not depend on
     * selectionType.
     */
    private fun startHomeActivity() {
        val intent = Intent(activity, HomePage::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Called by VpaAccountAdapter with the tapped row's position. The value is used as an index
     * into vpaList or accountList.
     */
    override fun onIndex(mIndex: Int) {
        selectedIndex=mIndex
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Static entry points that take the fragment as a parameter. They are used from outside the
     * instance, such as listeners and dialog buttons, to drive its private methods.
     */
    companion object {
        @JvmStatic
        fun openVpaFragment(
            scanSummaryFrag: VpaSelectionFragment, scanSummaryActivity: Context
        ) {
            // Requires confirmDialog to exist, which is true only after a VPA-mode success has
            // shown the set-PIN prompt.
            scanSummaryFrag.confirmDialog!!.dismiss()

            if (AppUtils2.getSessionTimeout(scanSummaryActivity)) {
                AppUtils2.showErrorAndLogin(
                    scanSummaryActivity,
                    scanSummaryFrag.getString(R.string.sessiontimeout)
                ); return
            } else AppUtils2.saveCurrentTimestamp(scanSummaryFrag.activity);

            val bundle = Bundle()
            // Starts from all the original arguments, including "page" and "vpa". The current
            // field values then overwrite the listed keys, and className is set to "Vpa".
            if (scanSummaryFrag.arguments != null) {
                bundle.putAll(scanSummaryFrag.arguments)
            }
            bundle.putString("selectedAccNo", scanSummaryFrag.accountNo)
            bundle.putString("selectedBankName", scanSummaryFrag.bankName)
            bundle.putString("subType", scanSummaryFrag.subType)
            bundle.putString("PIN_LENGTH", scanSummaryFrag.pinLength)
            bundle.putString("PIN_LENGTH_ATM", scanSummaryFrag.pinLengthAtm)
            bundle.putString("PIN_LENGTH_OTP", scanSummaryFrag.pinLengthOtp)

            bundle.putString("selectedAccIFSC", scanSummaryFrag.accountIfsc)
            bundle.putString("selectedPayerName", scanSummaryFrag.payerName)
            bundle.putString("selectedAccType", scanSummaryFrag.accountType)
            bundle.putString("className", "Vpa")

            // Begin the transaction
            val fragmentTransaction: FragmentTransaction = scanSummaryFrag.fragmentManager!!.beginTransaction()
            val fragment = SetUpiPinFragment()
            fragment.arguments = bundle
            fragmentTransaction.setReorderingAllowed(true)

            // Only page "profile" uses the profile_home container. "profile_login" and every other
            // case replace R.id.container.
            if (scanSummaryFrag.arguments != null && scanSummaryFrag.arguments!!.containsKey("page") && (scanSummaryFrag.arguments!!.get("page") == "profile")) {

                fragmentTransaction.replace(R.id.profile_home, fragment)
            } else if (scanSummaryFrag.arguments != null && scanSummaryFrag.arguments!!.containsKey("page") && (scanSummaryFrag.arguments!!.get("page") == "profile_login")) {
                fragmentTransaction.replace(R.id.container, fragment)
            } else {
                fragmentTransaction.replace(R.id.container, fragment)
            }

            // Added to the back stack, so back from the PIN screen returns to this list.
            fragmentTransaction.addToBackStack(null)

            // Commit the transaction
            fragmentTransaction.commit()
        }
        /**
         * Closes the loader, then passes the raw JSON and MsgId to handleAccountListResponse. A
         * null response or MsgId throws inside the try and is only logged.
         */
        @JvmStatic
        fun onAccountListSuccess(vpaSelectionFragment:VpaSelectionFragment, uniId:String?, response: JSONObject?){
            vpaSelectionFragment.dismissLoading() // dismiss the loaded progress
            response.toString()
            val trustManager = AppUtils2.trustManager
            try {
                val resul = response!!.toString()
                vpaSelectionFragment.handleAccountListResponse(resul,uniId!!)
            } catch (e: java.lang.Exception) {
                AppUtils2.logError(e)
            }
        }
        /**
         * Closes the loader and passes the reply to parseVpaResponse. A null response makes that
         * method return at once, leaving the list empty.
         */
        @JvmStatic
        fun onVpaSuccess(vpaSelectionFragment:VpaSelectionFragment,uniId:String, response: JSONObject?){
            vpaSelectionFragment.dismissLoading() // dismiss the loaded progress
            response.toString()
            val trustManager = AppUtils2.trustManager
            try {
                vpaSelectionFragment.parseVpaResponse(response,uniId)

            } catch (e: java.lang.Exception) {
                AppUtils2.logError(e)
                AppUtils2.trustManager
            }
        }
        /**
         * Closes the loader and passes the MakeDefault reply with its MsgId to
         * handleMakeDefaultResponse. A null response or MsgId is only logged.
         */
        @JvmStatic
        fun onMakeDefaultSuccess(vpaSelectionFragment:VpaSelectionFragment,uniId:String?, response: JSONObject?){
            vpaSelectionFragment.dismissLoading() // dismiss the loaded progress
            response.toString()
            val trustManager = AppUtils2.trustManager
            try {
                vpaSelectionFragment.handleMakeDefaultResponse(response!!,uniId!!)
            } catch (e: java.lang.Exception) {
                AppUtils2.logError(e)
            }
        }
        /**
         * Dismisses the set-PIN prompt, then checks the session before openHome. openHome checks
         * the session again and refreshes the timestamp.
         */
        @JvmStatic
        fun goHomeAfterSession(vpaSelectionFragment:VpaSelectionFragment,context: Context) {
            vpaSelectionFragment.confirmDialog!!.dismiss()

            if (AppUtils2.getSessionTimeout(context)) {
                AppUtils2.showErrorAndLogin(
                    context,
                    vpaSelectionFragment.getString(R.string.sessiontimeout)
                ); return
            } else AppUtils2.saveCurrentTimestamp(vpaSelectionFragment.activity);

            vpaSelectionFragment.openHome()
        }
    }

    /**
     * A Volley POST that sends the wrapped fReq as its JSON body. Replies go to the success and
     * error listeners given here.
     */
    class UpiJsonRequest(fReq: JSONObject?,
                                success: Response.Listener<JSONObject?>,
                                fail: Response.ErrorListener
    ) : JsonObjectRequest(
        Request.Method.POST,
        "https://upi.bank.example/UPIService/JSON",
        fReq,
        success,
        fail
    ) {
        /**
         * Volley calls this when it sends the request; the map returned is sent as the HTTP
         * headers.
         */
        override fun getHeaders(): Map<String, String?>? {
            val headers: MutableMap<String, String?> = a_2.y(
                "Accept",
                "application/json",
                "Content-Type",
                "application/json"
            )
            headers["Cache-Control"] = "no-cache"
            headers["Cache-Control"] = "no-store"
            headers["Cache-Control"] = "no-transform"
            headers["Cache-Control"] = "only-if-cached"
            headers["Cache-Control"] = "max-age=604800"
            headers["Cache-Control"] = "s-maxage=604800"
            return headers
        }
    }
}
