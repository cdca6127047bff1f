/*
 * Provides the add-beneficiary screen. The user enters either a virtual payment address or an
 * account number with an IFSC, the server confirms the payee's name, and the payee is then
 * registered. Click listeners and the Java watchers call the companion object's static handlers.
 * These check whether the session is stale, validate the form and call the private request
 * builders. Each builder queues a JSON POST through Volley, and replies pass through the
 * on*Response entry points into the handle*Response methods, which update the form. payeeAddress,
 * payeeTransferMode, payeeName, verifiedName and requestJson are state shared by all of these, and
 * an IFSC picked on the search screen arrives as an EventBus string while this fragment is
 * started.
 */
package app.dalmetia

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.ifsc.FindIfscFragment
import app.model.ReportData
import app.parse.ResponseParser
import app.util.AppTypefaces
import app.util.AppUtils2
import app.util.CryptoUtil
import app.util.RequestQueueManager
import app.util.WaitDialog
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.ippbpsp.R
import com.vellanix.utility.UnderlineTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import android.support.v4.media.a_2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class AddBeneficiaryFragment : Fragment() {
    private var payeeAddress: String? = null
    private var payeeName: String? = null
    /**
     * Payee code from the last successful address-validation reply. registerPayee sends "0000"
     * when this is null or empty.
     */
    private var payeeCode: String? = null
    lateinit var commonHeaderView: View
    lateinit var backIcon: ImageView
    lateinit var settingsIcon: ImageView
    lateinit var pageTitle: TextView
    private var upiIdTab: TextView? = null
    private var accountTab: TextView? = null
    private var upiIdLayout: CardView? = null
    private var accountLayout: CardView? = null
    private lateinit var vpaInput: TextInputEditText
    private lateinit var vpaLayout: TextInputLayout
    private lateinit var custNameLayout: TextInputLayout
    private lateinit var custNameInput: TextInputEditText
    private lateinit var submitButton: Button
    private lateinit var upiIdError: TextView
    private lateinit var accNumLayout: TextInputLayout
    private lateinit var accNumInput: TextInputEditText
    private lateinit var reEnterAccNumLayout: TextInputLayout
    private lateinit var reEnterAccNumInput: TextInputEditText
    private lateinit var ifscLayout: TextInputLayout
    private lateinit var ifscInput: TextInputEditText
    private lateinit var verifyAccButton: UnderlineTextView
    private lateinit var verifyVpaButton: UnderlineTextView
    private lateinit var vpaHint: TextView
    private lateinit var custNameAccLayout: TextInputLayout
    private lateinit var custNameAccInput: TextInputEditText
    private lateinit var accNumError: TextView
    private lateinit var reEnterAccNumError: TextView
    private lateinit var ifscError: TextView
    private lateinit var searchIfscButton: UnderlineTextView
    private lateinit var ifscAddress: TextView
    private var progressDialog: WaitDialog? = null
    /**
     * Reset to true at the start of each validation pass and cleared by any failing check. One
     * pass can therefore show several field errors before the method returns.
     */
    private var inputValid = true
    /**
     * Set only by onResultRecieved from the IFSC search result and read through isIfscValid.
     * Typing into the IFSC field does not change it.
     */
    private var ifscValid = false
    /**
     * "VIR" for address payees or "ACC" for account payees. It is sent as AddrType and
     * PayeeTransferMode, and handleAddressResponse uses it to pick which name field to fill.
     */
    private var payeeTransferMode = "VIR"
    /**
     * Selects the onSubmitClick branch: "UpiId" (the default, matching the tab updateTabs selects
     * at start) or "Acc".
     */
    private var verifyMode = "UpiId"
    /**
     * Name returned by address validation. accountTextWatcher resets it to empty whenever the
     * account, re-entry or IFSC text changes, so registerPayee sends a verified name only if those
     * fields were untouched since verification.
     */
    private var verifiedName = ""
    lateinit var typeFace: AppTypefaces
    /**
     * Request header shared by the builders. The verify and submit handlers replace it with a
     * fresh AppUtils2.buildRequestHeader result, and the builders add operationName to it and read
     * MsgId from it.
     */
    private var requestJson = JSONObject()



    /**
     * Inflates the layout, binds every view, applies typefaces and input filters, then wires
     * listeners. The ViewClickListener index (0 to 7) distinguishes the clicked view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootview = inflater.inflate(R.layout.addbeneficiary, container, false)
        typeFace = AppTypefaces(activity)

        // commonheaderview
        commonHeaderView = rootview!!.findViewById(R.id.commonheaderview)
        backIcon = commonHeaderView.findViewById(R.id.imageView_backicon)
        settingsIcon = commonHeaderView.findViewById(R.id.imageView_settings)
        settingsIcon.visibility = View.VISIBLE
        // The settings slot in the common header is shown with a home icon.
        settingsIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_home_white_24dp))
        pageTitle = commonHeaderView.findViewById(R.id.textView_pagetitle)
        pageTitle.typeface = typeFace.secondaryTypeface
        pageTitle.text = getString(R.string.addbeneficiary)

        //add
        upiIdTab = rootview.findViewById(R.id.upiidlay)
        accountTab = rootview.findViewById(R.id.acclay)
        upiIdLayout = rootview.findViewById(R.id.upiidlayout)
        accountLayout = rootview.findViewById(R.id.acclayout)
        vpaLayout = rootview.findViewById(R.id.float_lay_viraddr)
        vpaInput = rootview.findViewById(R.id.edittxt_input_vpa)
        verifyVpaButton = rootview.findViewById(R.id.verify_vpa)
        vpaHint = rootview.findViewById(R.id.textview_vpa_hint)
        custNameLayout = rootview.findViewById(R.id.float_lay_custname)
        custNameInput = rootview.findViewById(R.id.edittxt_input_custname)
        submitButton = rootview.findViewById(R.id.submit_add)
        upiIdError = rootview.findViewById(R.id.upiiderror)
        accNumLayout = rootview.findViewById(R.id.float_lay_accnum)
        accNumInput = rootview.findViewById(R.id.edittxt_input_accnum)
        reEnterAccNumLayout = rootview.findViewById(R.id.float_lay_reenteraccnum)
        reEnterAccNumInput = rootview.findViewById(R.id.edittxt_input_reenteraccnum)
        ifscLayout = rootview.findViewById(R.id.float_lay_ifsc)
        ifscInput = rootview.findViewById(R.id.edittxt_input_ifsc)
        verifyAccButton = rootview.findViewById(R.id.verifyacc)
        custNameAccLayout = rootview.findViewById(R.id.float_lay_custnameacc)
        custNameAccInput = rootview.findViewById(R.id.edittxt_input_custnameacc)
        accNumError = rootview.findViewById(R.id.accnumerror)
        reEnterAccNumError = rootview.findViewById(R.id.reenteraccnumerror)
        ifscError = rootview.findViewById(R.id.ifscerror)
        searchIfscButton = rootview.findViewById(R.id.searchifsc)
        ifscAddress = rootview.findViewById(R.id.ifscAddr)

        vpaLayout.typeface = typeFace.regularTypeface
        vpaInput.typeface = typeFace.regularTypeface
        verifyVpaButton.typeface = typeFace.secondaryTypeface
        submitButton.typeface = typeFace.secondaryTypeface
        verifyAccButton.typeface = typeFace.secondaryTypeface
        searchIfscButton.typeface = typeFace.secondaryTypeface
        vpaHint.typeface = typeFace.regularTypeface
        custNameLayout.typeface = typeFace.regularTypeface
        custNameInput.typeface = typeFace.regularTypeface
        upiIdError.typeface = typeFace.regularTypeface
        accNumLayout.typeface = typeFace.regularTypeface
        accNumInput.typeface = typeFace.regularTypeface
        reEnterAccNumLayout.typeface = typeFace.regularTypeface
        reEnterAccNumInput.typeface = typeFace.regularTypeface
        ifscLayout.typeface = typeFace.regularTypeface
        ifscInput.typeface = typeFace.regularTypeface
        custNameAccLayout.typeface = typeFace.regularTypeface
        custNameAccInput.typeface = typeFace.regularTypeface
        accNumError.typeface = typeFace.regularTypeface
        reEnterAccNumError.typeface = typeFace.regularTypeface
        ifscError.typeface = typeFace.regularTypeface
        ifscAddress.typeface = typeFace.regularTypeface

        // input type
        var vpaFilter = EmailInputFilter(0)
        // The VPA is capped at 40 characters after EmailInputFilter runs. The account fields allow
        // 20 characters and the IFSC field 11, so "ABCD0123456" fills it exactly.
        vpaInput.filters = arrayOf(vpaFilter, InputFilter.LengthFilter(40))
        accNumInput.filters = arrayOf(InputFilter.LengthFilter(20))
        reEnterAccNumInput.filters = arrayOf(InputFilter.LengthFilter(20))
        // The cap-characters flag only asks the keyboard for upper case. The IFSC checks elsewhere
        // accept lower-case letters too.
        ifscInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        ifscInput.filters = arrayOf(InputFilter.LengthFilter(11))

        // watchers
        accNumInput.addTextChangedListener(accountTextWatcher)
        reEnterAccNumInput.addTextChangedListener(accountTextWatcher)
        // Programmatic setText on the IFSC field, from onResultRecieved or openDalmeTiaFragment,
        // also fires this watcher and MobileNumberWatcher.
        ifscInput.addTextChangedListener(accountTextWatcher)

        accNumInput.customSelectionActionModeCallback = ActionModeCallback()
        reEnterAccNumInput.customSelectionActionModeCallback = ActionModeCallback()

        // Starts with the UPI ID tab selected, consistent with verifyMode's initial "UpiId".
        updateTabs()
        backIcon.setOnClickListener(ViewClickListener(this, 0))
        upiIdTab!!.setOnClickListener(ViewClickListener(this, 1))
        accountTab!!.setOnClickListener(ViewClickListener(this, 2))
        settingsIcon.setOnClickListener(ViewClickListener(this, 3))
        vpaInput.addTextChangedListener(CustNameWatcher(this))
        ifscInput.addTextChangedListener(MobileNumberWatcher(this))
        verifyVpaButton.setOnClickListener(ViewClickListener(this, 4))
        verifyAccButton.setOnClickListener(ViewClickListener(this, 5))
        searchIfscButton.setOnClickListener(ViewClickListener(this, 6))
        submitButton.setOnClickListener(ViewClickListener(this, 7))

        return rootview
    }


    /**
     * Creates the WaitDialog on first use. Later calls show it again only if it is hidden, so
     * repeated requests reuse one dialog.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = WaitDialog.createDialog(activity)
        } else if (!progressDialog!!.isShowing()) {
            progressDialog!!.show()
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden. Each on*Response entry point
     * calls this before parsing.
     */
    fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }
    }


    /**
     * Watcher for Account number
     */
    private val accountTextWatcher: TextWatcher = object :TextWatcher{
        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        // On each keystroke: if the session is stale, show the timeout and go to login. Otherwise
        // refresh the timestamp and drop any verified name, hiding the name field and showing
        // Verify again, so changed account details must be verified anew.
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            if(AppUtils2.isTimestampStale5Min(activity)) {
                AppUtils2.showErrorAndLogin(activity, getString(R.string.sessiontimeout))
            }else
            {
                AppUtils2.saveCurrentTimestamp(activity)
                custNameAccLayout.visibility = View.GONE
                // custNameAccInput has no watcher from this class, so clearing it does not
                // re-enter this method.
                custNameAccInput.setText("")
                verifiedName = ""
                payeeName = null
                verifyAccButton.visibility = View.VISIBLE
            }
        }

    }



    /**
     * The click handlers and response entry points live here as static methods, so Java helper
     * classes can call them with the fragment instance.
     */
    companion object {
        // Entry points for the Java watchers (CustNameWatcher, MobileNumberWatcher), which reach
        // the fragment's private state through these.
        @JvmStatic
        fun getCustNameLayout(frag: AddBeneficiaryFragment): View = frag.custNameLayout

        @JvmStatic
        fun getVerifyVpaButton(frag: AddBeneficiaryFragment): View = frag.verifyVpaButton

        @JvmStatic
        fun clearPayeeName(frag: AddBeneficiaryFragment) {
            frag.payeeName = null
        }

        @JvmStatic
        fun getIfscAddress(frag: AddBeneficiaryFragment): View = frag.ifscAddress

        @JvmStatic
        fun isIfscValid(frag: AddBeneficiaryFragment): Boolean = frag.ifscValid

        @JvmStatic
        fun getRequestJson(frag: AddBeneficiaryFragment): JSONObject = frag.requestJson

        @JvmStatic
        fun setRequestJson(frag: AddBeneficiaryFragment, json: JSONObject) {
            frag.requestJson = json
        }

        /**
         * Method to activate IFSC search fragment and to send arguments to it
         */
        @JvmStatic
        fun openDalmeTiaFragment(frag: AddBeneficiaryFragment) {
            // Like every user handler here, this first checks session staleness. It refreshes the
            // saved timestamp only when the session is still live.
            if(AppUtils2.isTimestampStale5Min(frag.activity)) {
                AppUtils2.showErrorAndLogin(frag.activity, frag.getString(R.string.sessiontimeout))
            }else
            {
                AppUtils2.saveCurrentTimestamp(frag.activity)
            // Clearing the IFSC field fires accountTextWatcher, which also drops any verified
            // name, before the search screen opens.
            frag.ifscInput.setText("")
            val args = Bundle()
            // FindIfscFragment receives the "flow" argument "DalmeTia" as given.
            args.putString("flow", "DalmeTia")
            // Uses the fragment's own fragmentManager, which throws on !! if the fragment is
            // detached.
            val fragmentManager = frag.fragmentManager!!
            val ifscSearchFragment = FindIfscFragment()
            val transaction = fragmentManager.beginTransaction()
            ifscSearchFragment.arguments = args
            transaction.setReorderingAllowed(true)
            // Added over this form (kept started, so its EventBus subscriber gets the chosen IFSC)
            // and put on the back stack, so Back returns to this screen.
            transaction.add(R.id.container, ifscSearchFragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }}

        /**
         * Method for UPI ID tab click
         */
        @JvmStatic
        fun onUpiIdTabClick(frag: AddBeneficiaryFragment) {
            if(AppUtils2.isTimestampStale5Min(frag.activity)) {
                AppUtils2.showErrorAndLogin(frag.activity, frag.getString(R.string.sessiontimeout))
            }else
            {
            AppUtils2.saveCurrentTimestamp(frag.activity)
            // updateTabs only restyles the tabs and swaps the layouts. verifyMode must be set here
            // so that submit takes the VPA branch.
            frag.verifyMode = "UpiId"
            frag.updateTabs()
        }}

        /**
         * Method for Account number tab click
         */
        @JvmStatic
        fun onAccountTabClick(frag: AddBeneficiaryFragment) {
            if(AppUtils2.isTimestampStale5Min(frag.activity)) {
                AppUtils2.showErrorAndLogin(frag.activity, frag.getString(R.string.sessiontimeout))
            }else
            {
                AppUtils2.saveCurrentTimestamp(frag.activity)
            frag.verifyMode =  "Acc"
            // Mirror image of updateTabs: the account tab is filled with white text, the UPI tab
            // is outlined with dark text, and the account layout is shown.
            frag.accountTab!!.background = frag.resources.getDrawable(R.drawable.curve_button_white_inside)
            frag.accountTab!!.setTextColor(frag.resources.getColor(R.color.white))
            frag.upiIdLayout!!.visibility = View.GONE
            frag.accountLayout!!.visibility = View.VISIBLE
            frag.upiIdTab!!.background = frag.resources.getDrawable(R.drawable.curvedborder)
            frag.upiIdTab!!.setTextColor(frag.resources.getColor(R.color.black_opacity_87))
        }}

        /**
         * Method for submit button click
         */
        @JvmStatic
        fun onSubmitClick(frag: AddBeneficiaryFragment) {
            if(AppUtils2.isTimestampStale5Min(frag.activity)) {
                AppUtils2.showErrorAndLogin(frag.activity, frag.getString(R.string.sessiontimeout))
            }else
            {
                AppUtils2.saveCurrentTimestamp(frag.activity)
            // Chooses the branch by the selected tab. Values entered on the other tab are left
            // untouched.
            val verifyMode = frag.verifyMode

            if (verifyMode.isEmpty()) {
                return
            } else
                if ("UpiId" == verifyMode) {
                    // VPA
                    frag.payeeTransferMode =  "VIR"
                    // In VPA mode only a successful address validation fills this field, so an
                    // empty name means the VPA was not verified.
                    frag.payeeName = frag.custNameInput.text.toString()

                    if(frag.payeeName!!.isEmpty()) {
                        frag.activity!!.window.decorView.rootView
                        AppUtils2.showMessage(frag.activity, frag.getString(R.string.pleaseverifyupiid))
                        return
                    }
                    // payeeAddress still holds the VPA captured, and lower-cased after '@', at the
                    // last onVpaVerifyClick. It is not re-read from the VPA field here.
                    frag.requestJson = JSONObject()
                    frag.requestJson = AppUtils2.buildRequestHeader(frag.activity)
                    try {
                        var mobNum: String? = null
                        // A non-empty MobileNo in the header gates the request. The block sits in
                        // try, so a JSONException from getString, or from registerPayee reading
                        // MsgId, is logged rather than thrown.
                        if (frag.requestJson.has("MobileNo") && frag.requestJson.getString("MobileNo") != null)
                            mobNum = frag.requestJson.getString("MobileNo")
                        if (mobNum != null && mobNum.isNotEmpty())
                            frag.registerPayee()
                        else {
                            frag.activity!!.window.decorView.rootView
                            AppUtils2.showMessage(frag.activity, frag.getString(R.string.mobnummissing))
                        }
                    } catch (e: Exception) {
                        AppUtils2.logError(e)
                    }

                } else if ("Acc" == verifyMode) {
                    // ACC
                    frag.payeeTransferMode = "ACC"
                    // Account mode accepts a typed name. When the name is empty, the field is
                    // revealed so the user can type one.
                    frag.payeeName = frag.custNameAccInput.text.toString()

                    if(frag.payeeName!!.isEmpty()) {
                        frag.custNameAccLayout.visibility = View.VISIBLE
                        frag.activity!!.window.decorView.rootView
                        AppUtils2.showMessage(frag.activity, frag.getString(R.string.pleaseenterbenename))
                        return
                    }
                    // Repeats the onAccountVerifyClick checks, since the fields may have changed
                    // after verification.
                    frag.inputValid = true
                    frag.accNumError.visibility = View.GONE
                    frag.reEnterAccNumError.visibility = View.GONE
                    frag.ifscError.visibility = View.GONE

                    val account = frag.accNumInput.text.toString()
                    val reenterAccount = frag.reEnterAccNumInput.text.toString()
                    val ifscCode = frag.ifscInput.text.toString()


                    // Account checks stop at the first failure, in this order: empty, re-entry
                    // empty, mismatch, non-alphanumeric. The IFSC check below runs regardless, so
                    // an account error and an IFSC error can show together.
                    if (account.isEmpty()) {
                        frag.inputValid = false
                        frag.accNumError.visibility = View.VISIBLE
                        frag.accNumError.text = frag.getString(R.string.noaccnumerror)
                    } else if(reenterAccount.isEmpty())
                    {
                        frag.inputValid = false
                        frag.reEnterAccNumError.visibility = View.VISIBLE
                        frag.reEnterAccNumError.text = frag.getString(R.string.reenteraccnumreq)
                    }
                    else {
                        if(account != reenterAccount)
                        {
                            frag.inputValid = false
                            frag.reEnterAccNumError.visibility = View.VISIBLE
                            frag.reEnterAccNumError.text = frag.getString(R.string.accnumtobesame)
                        }
                        else
                        if (account.any { !it.isLetterOrDigit() }) {
                            frag.inputValid = false
                            frag.accNumError.visibility = View.VISIBLE
                            frag.accNumError.text = frag.getString(R.string.accnumalphanumericcheck)
                        }
                    }


                    // The IFSC must be non-empty and contain only letters and digits. Its length
                    // is bounded only by the 11-character input filter.
                    if(ifscCode.isEmpty() || ifscCode.any { !it.isLetterOrDigit() })
                    {
                        frag.inputValid = false
                        frag.ifscError.visibility = View.VISIBLE
                        frag.ifscError.text = frag.getString(R.string.validifscerror)
                    }

                    if(!frag.inputValid) {
                        return
                    }

                    frag.payeeAddress = account + "@" + ifscCode + ".ifsc.npci"
                    frag.requestJson = JSONObject()
                    frag.requestJson = AppUtils2.buildRequestHeader(frag.activity)
                    try {
                        var mobNum: String? = null
                        if (frag.requestJson.has("MobileNo") && frag.requestJson.getString("MobileNo") != null)
                            mobNum = frag.requestJson.getString("MobileNo")
                        if (mobNum != null && mobNum.isNotEmpty())
                            frag.registerPayee()
                        else {
                            frag.activity!!.window.decorView.rootView
                            AppUtils2.showMessage(frag.activity, frag.getString(R.string.mobnummissing))
                        }
                    } catch (e: Exception) {
                        AppUtils2.logError(e)
                    }
                }
        }}


        /**
         * Method for account verify technique
         */
        @JvmStatic
        fun onAccountVerifyClick(frag: AddBeneficiaryFragment) {
            if(AppUtils2.isTimestampStale5Min(frag.activity)) {
                AppUtils2.showErrorAndLogin(frag.activity, frag.getString(R.string.sessiontimeout))
            }else
            {
                AppUtils2.saveCurrentTimestamp(frag.activity)
            // Account verification always uses transfer mode "ACC", which routes the returned name
            // to the account-mode name field.
            frag.payeeTransferMode = "ACC"
            frag.inputValid = true
            frag.accNumError.visibility = View.GONE
            frag.reEnterAccNumError.visibility = View.GONE
            frag.ifscError.visibility = View.GONE

            val account = frag.accNumInput.text.toString()
            val reenterAccount = frag.reEnterAccNumInput.text.toString()
            val ifscCode = frag.ifscInput.text.toString()


            if (account.isEmpty()) {
                frag.inputValid = false
                frag.accNumError.visibility = View.VISIBLE
                frag.accNumError.text = frag.getString(R.string.noaccnumerror)
            } else if(reenterAccount.isEmpty())
            {
                frag.inputValid = false
                frag.reEnterAccNumError.visibility = View.VISIBLE
                frag.reEnterAccNumError.text = frag.getString(R.string.reenteraccnumreq)
            }
            else {
                if(account != reenterAccount)
                {
                    frag.inputValid = false
                    frag.reEnterAccNumError.visibility = View.VISIBLE
                    frag.reEnterAccNumError.text = frag.getString(R.string.accnumtobesame)
                }
                else
                if (account.any { !it.isLetterOrDigit() }) {
                    frag.inputValid = false
                    frag.accNumError.visibility = View.VISIBLE
                    frag.accNumError.text = frag.getString(R.string.accnumalphanumericcheck)
                }
            }


            if(ifscCode.isEmpty() || ifscCode.any { !it.isLetterOrDigit() })
            {
                frag.inputValid = false
                frag.ifscError.visibility = View.VISIBLE
                frag.ifscError.text = frag.getString(R.string.validifscerror)
            }

            if(!frag.inputValid) {
                return
            }

            // Same composed address as on submit, sent as payee_addr so the server can resolve it
            // to a name.
            frag.payeeAddress = account + "@" + ifscCode + ".ifsc.npci"
            // Network availability is checked here and in VPA verify. Submit queues its request
            // without this check.
            if (AppUtils2.isNetworkConnected(frag.activity!!)) {
                // send request
                try {
                    frag.requestJson = JSONObject()
                    frag.requestJson = AppUtils2.buildRequestHeader(frag.activity)
                    var mobNum: String? = null
                    if (frag.requestJson.has("MobileNo") && frag.requestJson.getString("MobileNo") != null)
                        mobNum = frag.requestJson.getString("MobileNo")
                    if (mobNum != null && mobNum.isNotEmpty()) {
                        frag.requestAddressValidation()
                    } else {
                        frag.activity!!.window.decorView.rootView
                        AppUtils2.showMessage(frag.activity, frag.getString(R.string.mobnummissing))
                    }
                } catch (e: Exception) {
                    AppUtils2.logError(e)
                }
            } else {
                frag.activity!!.window.decorView.rootView
                AppUtils2.showMessage(frag.activity, frag.getString(R.string.internetnotavailable))
            }
        }
    }

        /**
         * Method for VPA verify button click
         */
        @JvmStatic
        fun onVpaVerifyClick(frag: AddBeneficiaryFragment) {
            if(AppUtils2.isTimestampStale5Min(frag.activity)) {
                AppUtils2.showErrorAndLogin(frag.activity, frag.getString(R.string.sessiontimeout))
            }else
            {
                AppUtils2.saveCurrentTimestamp(frag.activity)
            frag.payeeTransferMode = "VIR"
            frag.inputValid = true
            frag.upiIdError.visibility = View.GONE
            // Reads the raw field text. Each check below overwrites upiIdError, so when several
            // fail, the last failing check's message is shown.
            frag.payeeAddress = frag.vpaInput.text.toString()


            if (frag.payeeAddress!!.isEmpty()) {
                frag.inputValid = false
                frag.upiIdError.visibility = View.VISIBLE
                frag.upiIdError.text = frag.getString(R.string.novpaerror)
            } else {
                // Allows letters, digits, '@', '.' and '-'. The loop carries on after a bad
                // character and rewrites the same message.
                for(i in 0..frag.payeeAddress!!.length-1) {
                    var char = frag.payeeAddress!![i]
                    if(!char.isLetterOrDigit() && char != '@' && char != '.' && char != '-')
                    {
                        frag.inputValid = false
                        frag.upiIdError.visibility = View.VISIBLE
                        frag.upiIdError.text = frag.getString(R.string.specialcharcheckvpa)
                    }
                }
                // Example: "ab#c" fails the character check, then this check, then the split below
                // yields one part, so the message finally shown is entervalidvpa.
                if (!frag.payeeAddress!!.contains("@")) {
                    frag.inputValid = false
                    frag.upiIdError.visibility = View.VISIBLE
                    frag.upiIdError.text = frag.getString(R.string.validvpaerror)
                }
                //one @ symbol should be allowed
                val countAt = frag.payeeAddress!!.count { it == '@' }
                // Example: "a@b@c" counts 2 '@' characters and fails here.
                if ( countAt > 1) {
                    frag.inputValid = false
                    frag.upiIdError.visibility = View.VISIBLE
                    frag.upiIdError.text = frag.getString(R.string.oneatsymbolallowed)
                }

                // lower-case the handle part after '@'
                val vpa = frag.payeeAddress!!.split("\\@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // dropLastWhile removes empty trailing parts, so "name@" yields one part and
                // fails. "Name@Bank" becomes "Name@bank" and is written back to the field. With
                // several '@' characters, only the first two parts are kept and the field is still
                // rewritten, even though the address is already invalid.
                if (vpa.size > 1) {
                    val vpahandle = vpa[0]
                    val vpabank = vpa[1]
                    frag.payeeAddress = vpahandle + "@" + vpabank.lowercase()
                    frag.vpaInput.setText(frag.payeeAddress)
                } else {
                    frag.inputValid = false
                    frag.upiIdError.visibility = View.VISIBLE
                    frag.upiIdError.text = frag.getString(R.string.entervalidvpa)
                }
            }
            // Only a fully valid address goes on to the network and MobileNo checks.
            if (frag.inputValid) {
                if (AppUtils2.isNetworkConnected(frag.activity!!)) {
                    // get name of payee and send request
                    frag.requestJson = JSONObject()
                    frag.requestJson = AppUtils2.buildRequestHeader(frag.activity)
                    try {
                        var mobNum: String? = null
                        if (frag.requestJson.has("MobileNo") && frag.requestJson.getString("MobileNo") != null)
                            mobNum = frag.requestJson.getString("MobileNo")
                        if (mobNum != null && mobNum.isNotEmpty()) {
                            frag.requestAddressValidation()
                        } else {
                            frag.activity!!.window.decorView.rootView
                            AppUtils2.showMessage(frag.activity, frag.getString(R.string.mobnummissing))
                        }
                    } catch (e: Exception) {
                        AppUtils2.logError(e)
                    }

                } else {
                    frag.activity!!.window.decorView.rootView
                    AppUtils2.showMessage(frag.activity, frag.getString(R.string.internetnotavailable))
                }
            }
        }}


        /**
         * Method to search IFSC
         */
        @JvmStatic
        fun searchIfsc(frag: AddBeneficiaryFragment, query: String) {
            // Uses requestJson as it stands, which callers may supply through setRequestJson. It
            // must contain "MsgId", or getString throws, and nothing in this method catches that.
            frag.requestJson.put("operationName", "SearchIfsc")
            var deviceInfo = JSONObject()
            deviceInfo = AppUtils2.buildDeviceInfo(frag.activity)
            deviceInfo.put("IfscCode", query)
            // deviceInfo carries the query as IfscCode. a_2.z builds the request body from it, the
            // "UPI" tag and the header.
            val dataObject = a_2.z(deviceInfo, "UPI", frag.requestJson)
            val finalObject = JSONObject()
            val messageId = frag.requestJson.getString("MsgId")
            // The deviceInfo JSON, with the message id, is also passed to
            // CryptoUtil.encryptAesUnchecked and attached as MetaData alongside MetaInfo.
            val metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), messageId)
            val metaInfo = CryptoUtil.getMetaInfo(frag.activity, messageId)
            dataObject.put("MetaData", metaData)
            dataObject.put("MetaInfo", metaInfo)
            dataObject.put("DeviceType", "Android")
            dataObject.put("operationName", "SearchIfsc")
            finalObject.put("req", dataObject)
            frag.showProgress()
            // Listener index 0 marks the IFSC search. registerPayee passes 1 and
            // requestAddressValidation passes 2.
            val successListener = JsonResponseListener(frag, messageId, 0)
            val errorListener = JsonErrorListener(frag, 0)
            val postRequest = UpiPayloadJsonRequest(finalObject, successListener, errorListener)
            RequestQueueManager.getInstance(frag.activity).addToRequestQueue(postRequest)
        }

        /**
         * Handles the register payee response
         */
        @JvmStatic
        fun onRegisterResponse(frag: AddBeneficiaryFragment, identifier: String, responseData: JSONObject?) {
            // Progress is dismissed before parsing, so a failure caught below does not leave the
            // dialog showing.
            frag.dismissProgress()
            responseData.toString()
            try {
                // A null parse result, an empty list or a non-ReportData first element throws
                // inside the handler. The exception is logged here, and the user sees no message.
                frag.handleRegisterResponse(responseData, identifier)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }

        }

        /**
         * This method wil be used to parse response for IFSC
         */
        @JvmStatic
        fun onIfscResponse(frag: AddBeneficiaryFragment, identifier: String, responseData: JSONObject?) {
            // Same pattern as onRegisterResponse: dismiss progress, then parse with any exception
            // logged.
            frag.dismissProgress()
            responseData.toString()
            try {
                frag.handleIfscResponse(responseData, identifier)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }

        }

        /**
         * Method wilil be used tp parse address response
         */
        @JvmStatic
        fun onAddressResponse(frag: AddBeneficiaryFragment, identifier: String, responseData: JSONObject?) {
            // Same pattern for the address-validation reply.
            frag.dismissProgress()
            responseData.toString()
            try {
                frag.handleAddressResponse(responseData, identifier)
            } catch (e: Exception) {
                AppUtils2.logError(e)
            }

        }
    }

    /**
     * Builds deviceInfo from AppUtils2.buildDeviceInfo plus the payee details, wraps it with the
     * header into the request body, and queues a POST. The caller must have rebuilt requestJson
     * and set payeeAddress and payeeTransferMode first.
     */
    private fun registerPayee() {
        requestJson.put("operationName", "RegisterPayee")
        var deviceInfo = JSONObject()
        deviceInfo = AppUtils2.buildDeviceInfo(activity)

         // Falls back to "0000" when address validation gave no payee code, for example an account
         // payee whose name was typed without verifying.
         if (payeeCode != null && !payeeCode!!.isEmpty()) {
            deviceInfo.put("payee_code", payeeCode)
        } else {
            deviceInfo.put("payee_code", "0000")
        }
         deviceInfo.put("payer_code", "0000")

        // PayeeNickName is the name from the form field. verifiedName below is the
        // server-confirmed name, which is empty if the fields changed after verification.
        deviceInfo.put("PayeeNickName", payeeName)

        deviceInfo.put("verifiedName", verifiedName)

        deviceInfo.put("PayeeTransferMode", payeeTransferMode)

        // "VIR" sends the VPA whole. Any other mode splits the composed account address.
        if (payeeTransferMode != null && payeeTransferMode.equals("VIR", ignoreCase = true)) {
            deviceInfo.put("payee_addr", payeeAddress)
        } else {
            val accNo = payeeAddress!!.substring(0, payeeAddress!!.indexOf("@"))
            val iFSC = payeeAddress!!.substring(payeeAddress!!.indexOf("@") + 1, payeeAddress!!.indexOf(".ifsc.npci"))
            deviceInfo.put("PayeeAccNo", accNo)
            // The account type is sent as "SAVINGS" for every account payee.
            deviceInfo.put("PayeeAccType", "SAVINGS")
            deviceInfo.put("PayeeIfscCode", iFSC)
        }





        val dataObject = a_2.z(deviceInfo, "UPI", requestJson)

        val finalObject = JSONObject()
        val messageId = requestJson.getString("MsgId")
        // The plain deviceInfo JSON is encrypted with the message id and attached as MetaData.
        val metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), messageId)
        val metaInfo = CryptoUtil.getMetaInfo(activity, messageId)



        dataObject.put("MetaData", metaData)
        dataObject.put("MetaInfo", metaInfo)
        dataObject.put("DeviceType", "Android")
        dataObject.put("operationName", "RegisterPayee")
        finalObject.put("req", dataObject)
        showProgress()
        val successListener = JsonResponseListener(this, messageId, 1)
        val errorListener = JsonErrorListener(this, 1)
        // Volley passes the parsed JSON reply to successListener and failures to errorListener.
        val postRequest = RegisterPayeeRequest(finalObject, successListener, errorListener)
        RequestQueueManager.getInstance(activity).addToRequestQueue(postRequest)

    }






    /**
     * Asks the server to resolve payeeAddress to a registered name. AddrType tells it whether the
     * address is a VPA or a composed account address. handleAddressResponse checks for the
     * matching ReqValAddressResponse reply.
     */
    private fun requestAddressValidation() {


        requestJson.put("operationName", "ReqValAddress")
        var deviceInfo = JSONObject()
        deviceInfo = AppUtils2.buildDeviceInfo(activity)

        // The payer side is the user's default virtual address from AppUtils2, and the payer
        // account number is sent empty.
        deviceInfo.put("payer_addr", AppUtils2.getDefaultVirtualAddress(activity))
        deviceInfo.put("PayerAccNo", "")
        deviceInfo.put("AddrType", payeeTransferMode)
        deviceInfo.put("payer_code", "0000")

        deviceInfo.put("payee_addr", payeeAddress)


        val dataObject = a_2.z(deviceInfo, "UPI", requestJson)

        val finalObject = JSONObject()
        val messageId = requestJson.getString("MsgId")
        val metaData = CryptoUtil.encryptAesUnchecked(deviceInfo.toString(), messageId)
        val metaInfo = CryptoUtil.getMetaInfo(activity, messageId)



        dataObject.put("MetaData", metaData)
        dataObject.put("MetaInfo", metaInfo)
        dataObject.put("DeviceType", "Android")
        dataObject.put("operationName", "ReqValAddress")
        finalObject.put("req", dataObject)
        showProgress()
        // Index 2 marks address validation, alongside 0 for IFSC search and 1 for register.
        val successListener = JsonResponseListener(this, messageId, 2)
        val errorListener = JsonErrorListener(this, 2)
        val postRequest = AddressValidationRequest(finalObject, successListener, errorListener)
        RequestQueueManager.getInstance(activity).addToRequestQueue(postRequest)
    }


    /**
     * Handling register response
     */
    private fun handleRegisterResponse(responseData: Any?, identifier: String) {

        if (responseData != null) {
            val resultList = ResponseParser.parseResponseList(responseData.toString(), identifier)!!

            val methodName = ((resultList as List<*>)[0] as ReportData).getOperationName()
            var responseCode: String? = null
            var errorMessage: String? = null

            if (methodName != null && methodName.equals("RegisterPayeeResponse" , ignoreCase = true)) {
                responseCode = ((resultList as List<*>)[0] as ReportData).getResponseCode()
                errorMessage = ((resultList as List<*>)[0] as ReportData).getResponseMessage()




                if ( responseCode != null && responseCode.equals("000" , ignoreCase = true)) {
                    AppUtils2.showHomeDialog(activity, getString(R.string.beneaddedsuccess))
                    return
                } else {
                    activity!!.window.decorView.rootView
                    AppUtils2.showMessage(activity, errorMessage)
                    return
                }
            }
        }

        // Reached when the reply is null or names a different operation, and shows the generic
        // communication error.
        activity!!.window.decorView.rootView
        AppUtils2.showMessage(activity, getString(R.string.err_msg_commm))
    }


    /**
     * Handling address validation
     */
    private fun handleAddressResponse(responseData: Any?, identifier: String) {

        if (responseData != null) {
            val resultList = ResponseParser.parseVerifiedName(responseData.toString(), identifier)!!


            val methodName = resultList.getOperationName()
            var responseCode: String? = null
            var errorMessage: String? = null

            if (methodName != null && methodName.equals("ReqValAddressResponse" , ignoreCase = true)) {
                responseCode = resultList.getResponseCode()
                errorMessage = resultList.getResponseMessage()
                // payeeName is overwritten even when the code is not "000".
                payeeName = resultList.getPayeeName()

                // Keeps the earlier payee code when this reply carries none.
                if(resultList.getPayeeCode() != null) {
                    payeeCode = resultList.getPayeeCode()
                }



                if (responseCode != null) {
                    if (responseCode.equals("000" , ignoreCase = true)) {
                        if(payeeTransferMode == "VIR") {
                            custNameLayout.visibility = View.VISIBLE
                            custNameInput.setText(payeeName)
                            verifyVpaButton.visibility = View.GONE
                        }
                        else if(payeeTransferMode == "ACC") {
                            // Filling custNameAccInput does not fire accountTextWatcher, which
                            // watches only the account, re-entry and IFSC fields.
                            custNameAccLayout.visibility = View.VISIBLE
                            custNameAccInput.setText(payeeName)
                            verifyAccButton.visibility = View.GONE
                        }
                        // Set after the field is filled. Submit sends it as verifiedName until
                        // accountTextWatcher clears it.
                        verifiedName = payeeName.toString()
                        return
                    } else {
                        activity!!.window.decorView.rootView
                        AppUtils2.showMessage(activity, errorMessage)
                        return
                    }
                }
            }
        }

        activity!!.window.decorView.rootView
        AppUtils2.showMessage(activity, getString(R.string.err_msg_commm))
    }


    /**
     * Handling Ifsc response
     */
    private fun handleIfscResponse(responseData: Any?, identifier: String) {

        if (responseData != null) {
            val resultList = ResponseParser.parseResponseList(responseData.toString(), identifier)!!

            val methodName = ((resultList as List<*>)[0] as ReportData).getOperationName()
            var responseCode: String? = null
            var errorMessage: String? = null
            var ifscAddressual: String? = null

            if (methodName != null && methodName.equals("SearchIfscResponse" , ignoreCase = true)) {
                responseCode = ((resultList as List<*>)[0] as ReportData).getResponseCode()
                errorMessage = ((resultList as List<*>)[0] as ReportData).getResponseMessage()
                ifscAddressual = ((resultList as List<*>)[0] as ReportData).getReportLocale()




                // Success leaves ifscValid unchanged. Only onResultRecieved sets that flag.
                if ( responseCode != null && responseCode.equals("000" , ignoreCase = true)) {
                    ifscAddress.visibility = View.VISIBLE
                    ifscAddress.text = ifscAddressual
                    return
                } else {
                    activity!!.window.decorView.rootView
                    AppUtils2.showMessage(activity, errorMessage)
                    return
                }
            }
        }

        activity!!.window.decorView.rootView
        AppUtils2.showMessage(activity, getString(R.string.err_msg_commm))
    }

    /**
     * Method to update tabs on add beneficiary
     */
    private fun updateTabs() {
        upiIdTab!!.background = resources.getDrawable(R.drawable.curve_button_white_inside)
        upiIdTab!!.setTextColor(resources.getColor(R.color.white))
        upiIdLayout!!.visibility = View.VISIBLE
        accountLayout!!.visibility = View.GONE
        accountTab!!.background = resources.getDrawable(R.drawable.curvedborder)
        accountTab!!.setTextColor(resources.getColor(R.color.black_opacity_87))
    }

    // receives the selected IFSC code and its address, separated by '*'
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultRecieved(infoString: String?) {
        // Example: "ABCD0123456*Main branch" fills the IFSC field and shows "Main branch". A
        // non-empty string without '*' makes infoArr[1] throw. An empty string clears the field
        // and marks the IFSC invalid. Setting the IFSC text also fires accountTextWatcher,
        // clearing any verified name.
        val infoArr = infoString!!.split("*")
        if (!infoString.isEmpty()) {
            ifscInput.setText(infoArr[0])
            ifscAddress.text = infoArr[1]
            ifscAddress.visibility = View.VISIBLE
            ifscValid = true
        } else {
            ifscInput.setText("")
            ifscAddress.text = ""
            ifscAddress.visibility = View.GONE
            ifscValid = false
        }
    }

    override fun onStart() {
        super.onStart()
        // IFSC results are received only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sending request for Register payee
     */
    private class RegisterPayeeRequest (requestBody : JSONObject?,
                                        listener : JsonResponseListener , errorListener: JsonErrorListener
    ) : JsonObjectRequest(1 , "https://service.example/UPIService/JSON" , requestBody , listener,errorListener) {
        /**
         * Sent as a POST (Volley method 1) with the JSON body. Accept and Content-Type declare
         * JSON.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val params: MutableMap<String, String> = java.util.HashMap()
            params["Accept"] = "application/json"
            params["Content-Type"] = "application/json"
            params["Cache-Control"] = "no-cache"
            params["Cache-Control"] = "no-store"
            params["Cache-Control"] = "no-transform"
            params["Cache-Control"] = "only-if-cached"
            params["Cache-Control"] = "max-age=604800"
            params["Cache-Control"] = "s-maxage=604800"
            return params
        }

    }

    /**
     * Request for address validation
     */
    private class AddressValidationRequest (requestBody : JSONObject?,
                                        listener : JsonResponseListener , errorListener: JsonErrorListener
    ) : JsonObjectRequest(1 , "https://service.example/UPIService/JSON" , requestBody , listener,errorListener) {
        /**
         * Built the same way as RegisterPayeeRequest, with the same method, endpoint and header
         * map.
         */
        override fun getHeaders(): MutableMap<String, String> {
            val params: MutableMap<String, String> = java.util.HashMap()
            params["Accept"] = "application/json"
            params["Content-Type"] = "application/json"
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
