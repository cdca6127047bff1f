/*
 * Collects a debit card's digits and expiry date for a chosen account, then runs a set-UPI-PIN
 * flow made of three server calls and one secure credential screen. onSubmitClicked validates the
 * input and calls sendBankOtpRequest. When the reply has status "000", handleBankOtpResponse opens
 * npciLibrary.callGetCredential with a ResultReceiver, whose result either asks resendBankOtp for
 * a new OTP or stores the encrypted OTP, PIN and key fields and calls submitPinRequest; that reply
 * goes to handleRegistrationResponse. Each request merges header objects, encrypts the JSON with
 * the MsgId of storeHeaderDatas and posts it through UpiJsonRequest, and the same MsgId is handed
 * to ResponseParser with the reply, while className from the arguments decides where the user
 * lands afterwards.
 */
package app.login

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.mandate.ScanMandateFragment
import app.model.ReportData
import app.navigation.NavigationHelper
import app.parse.ResponseParser
import app.profile.ManageAccountsFragment
import app.sendmoney.PayeeFragment
import app.sendmoney.UpiQrPayFragment
import app.util.AppTypefaces
import app.util.CryptoUtil
import app.util.DateFragment
import app.util.RequestQueueManager
import app.util.AppUtils2.StringCallback
import app.util.AppUtils2 as UtilityClass
import app.util.WaitDialog
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.vellanix.controller.LoginPage
import com.vellanix.controller.MainActivity
import com.vellanix.ippbpsp.R
import com.vellanix.utility.PinEntryEdittext
import com.elnenor.library.CLRequestParams
import com.elnenor.library.CLResponseParams
import com.elnenor.library.NPCICommonLibrary
import org.json.JSONException
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver
import java.util.Calendar

/**
 * Implements StringCallback so that onValue can move the user to the next payment screen after the
 * action dialog shown by handleRegistrationResponse for the scan, send-money and mandate flows.
 */
class SetUpiPinFragment : Fragment(), StringCallback {
	/**
	 * Created lazily by showProgress and reused for every request; both the success and the error
	 * listener of each request close it through dismissProgress.
	 */
	private var progressDialog: WaitDialog? = null
	private var accountLayout: View? = null
	private var verifiedNameText: TextView? = null
	private var accountNumText: TextView? = null
	private var bankNameText: TextView? = null
	private var accountTypeText: TextView? = null
	private var payerName: String? = null
	/**
	 * Holds a raw account type code from the arguments; initViews maps known codes to labels, and
	 * submitPinRequest sends the code itself as AccType.
	 */
	private var accountType: String? = null
	private var setPinParent: LinearLayout? = null
	lateinit var typeFaceClass: AppTypefaces
	lateinit var commonHeaderView: View
	lateinit var imageView_backicon: ImageView
	lateinit var textView_pagetitle: TextView
	private var debitCardNumText: TextView? = null
	private var debitDetailsText: TextView? = null
	private var validUptoText: TextView? = null
	private var detailsText: TextView? = null
	/**
	 * Holds the debit card digits the user types; onSubmitClicked reads it into debitCardNo, and
	 * six entered characters move focus to the expiry month.
	 */
	private var pinEntry: PinEntryEdittext? = null
	private var expiryMonthEdit: EditText? = null
	private var expiryYearEdit: EditText? = null
	private var expiryDateImage: AppCompatImageView? = null
	private var proceedButton: Button? = null
	/**
	 * debitCardNo and expiryDate are set at submit and sent later as CardDigits and Expdate by
	 * submitPinRequest, after the credential screen returns.
	 */
	private var debitCardNo: String? = null
	private var expiryDate: String? = null
	private var accountNumber: String? = null
	private var ifsc: String? = null
	/**
	 * Names the flow that opened this screen. "Manage" turns OTP errors into snackbars followed by
	 * a back-stack pop and sends a successful registration to showAlert; ScanPayeeMandate,
	 * ScanNormalQR, SendMoney and CreateMandate get the action dialog; any other value gets the
	 * home dialog.
	 */
	private var className: String? = null
	/**
	 * Read only when the MerchantData key is present in the arguments, and passed on unchanged by
	 * onValue to the scan screens.
	 */
	private var merchantData: String? = null
	private var bankName: String? = null
	/**
	 * A value of "ATMPIN", in any letter case, makes the credential screen also ask for the ATM
	 * PIN and lets the result receiver fill atmPin.
	 */
	private var subType: String? = null
	/**
	 * atmPin, otp, pin, keyCode and keyIndex are filled from CLResponseParams in the result
	 * receiver; submitPinRequest stops with an error while otp or pin is still null.
	 */
	private var atmPin: String? = null
	private var otp: String? = null
	private var pin: String? = null
	private var keyCode: String? = null
	private var keyIndex: String? = null
	/**
	 * The three length strings are passed to clRequestParams as they arrive in the arguments,
	 * without parsing or checks.
	 */
	private var pinLength: String? = null
	private var pinLengthAtm: String? = null
	private var pinLengthOtp: String? = null

	/**
	 * Header built by buildRequestHeader and nested under "UPI" in each request; its MsgId is the
	 * encryption argument and the library transaction ID. It is rebuilt several times and set to
	 * null by resendBankOtp, and submitPinRequest rebuilds it when it finds null.
	 */
	private var storeHeaderDatas: JSONObject? = JSONObject()
	/**
	 * Header whose keys are merged first into each request body; onSubmitClicked adds AccNumber,
	 * and the resend path adds BankName and AccNumber again.
	 */
	private var bankHeaderData: JSONObject? = JSONObject()
	/**
	 * Card, credential and account fields for the registration request, replaced by a new object
	 * on every submitPinRequest call.
	 */
	private var requestData: JSONObject? = JSONObject()
	private val navigationHelper: NavigationHelper = NavigationHelper()
	/**
	 * Never placed on screen; onAlertConfirmed only calls its initAccounts.
	 */
	private val homeFragment: ManageAccountsFragment = ManageAccountsFragment()

	// Store all the NPCI objects
	val npciLibrary: NPCICommonLibrary = NPCICommonLibrary()
	/**
	 * One instance is reused for every credential launch; handleBankOtpResponse sets its input
	 * type, lengths, amount, transaction ID, resend flag and bank name before each
	 * callGetCredential.
	 */
	private var clRequestParams: CLRequestParams = CLRequestParams()

	/**
	 * Binds views, applies fonts, reads the arguments and fills the account card. It must run
	 * before setListeners, which dereferences these views with !!.
	 */
	private fun initViews(view: View) {
		typeFaceClass = AppTypefaces(activity)
		setPinParent = view.findViewById(R.id.setpinparent)
		commonHeaderView = view.findViewById<View>(R.id.commonheaderview)!!
		imageView_backicon = commonHeaderView.findViewById<ImageView>(R.id.imageView_backicon)!!
		textView_pagetitle = commonHeaderView.findViewById<TextView>(R.id.textView_pagetitle)!!
		textView_pagetitle.text = getString(R.string.setupipin)

		debitCardNumText = view.findViewById(R.id.debitcardnum)
		pinEntry = view.findViewById(R.id.cardnum)
		validUptoText = view.findViewById(R.id.validupto)
		expiryDateImage = view.findViewById(R.id.expirydateimage)
		detailsText = view.findViewById(R.id.details_text)
		debitDetailsText = view.findViewById(R.id.debitdetails_text)
		proceedButton = view.findViewById(R.id.proceed)
		expiryMonthEdit = view.findViewById(R.id.textView1_expirymonth)
		expiryYearEdit = view.findViewById(R.id.textView1_expiryyear)

		accountLayout = view.findViewById(R.id.acclayout)
		val bankLogo: AppCompatImageView? = accountLayout!!.findViewById(R.id.banklogo)
		verifiedNameText = accountLayout!!.findViewById(R.id.VerifiedName)
		accountNumText = accountLayout!!.findViewById(R.id.AccNum)
		bankNameText = accountLayout!!.findViewById(R.id.bankName)
		accountTypeText = accountLayout!!.findViewById(R.id.acctype)

		// The upipin_status label of the shared account layout is hidden on this screen.
		val upipin_statusText = accountLayout!!.findViewById<TextView>(R.id.upipin_status)
		upipin_statusText!!.visibility = View.GONE

		// Set Font Style
		textView_pagetitle.typeface = typeFaceClass.getBoldTypeface()
		debitCardNumText!!.typeface = typeFaceClass.getBoldTypeface()
		proceedButton!!.typeface = typeFaceClass.getBoldTypeface()
		debitDetailsText!!.typeface = typeFaceClass.getRegularTypeface()
		pinEntry!!.typeface = typeFaceClass.getRegularTypeface()
		validUptoText!!.typeface = typeFaceClass.getRegularTypeface()
		detailsText!!.typeface = typeFaceClass.getRegularTypeface()
		expiryMonthEdit!!.typeface = typeFaceClass.getRegularTypeface()
		expiryYearEdit!!.typeface = typeFaceClass.getRegularTypeface()
		verifiedNameText!!.typeface = typeFaceClass.getRegularTypeface()
		accountNumText!!.typeface = typeFaceClass.getRegularTypeface()
		bankNameText!!.typeface = typeFaceClass.getRegularTypeface()
		accountTypeText!!.typeface = typeFaceClass.getRegularTypeface()

		// Get all the bundle data
		val bundle = arguments
		// With no arguments every account field stays null, so if the flow reaches
		// submitPinRequest it stops with couldnotgetselaccdetails because accountNumber is null.
		if (bundle != null) {
			accountNumber = bundle.getString("selectedAccNo")
			bankName = bundle.getString("selectedBankName")
			payerName = bundle.getString("selectedPayerName")
			accountType = bundle.getString("selectedAccType")
			subType = bundle.getString("subType")
			pinLength = bundle.getString("PIN_LENGTH")
			pinLengthAtm = bundle.getString("PIN_LENGTH_ATM")
			pinLengthOtp = bundle.getString("PIN_LENGTH_OTP")
			ifsc = bundle.getString("selectedAccIFSC")
			className = bundle.getString("className")

			if (bundle.containsKey("MerchantData")) {
				merchantData = bundle.getString("MerchantData")
			}

			// Each label is set only for a non-null, non-empty value; otherwise the layout's own
			// text stays.
			if (payerName != null && !payerName!!.isEmpty()) {
				verifiedNameText!!.text = payerName
			}

			if (accountNumber != null && !accountNumber!!.isEmpty()) {
				// Only the masked form is displayed; the full accountNumber is kept for the
				// requests.
				accountNumText!!.text = UtilityClass.maskAllButLastFour(accountNumber)
			}

			if (bankName != null && !bankName!!.isEmpty()) {
				bankNameText!!.text = bankName
			}

			if (accountType != null && !accountType!!.isEmpty()) {
				// Known codes become localized labels, for example "20" shows R.string.current; an
				// unknown code such as "60" is shown as the raw text "60".
				when (accountType) {
					"10" -> accountTypeText!!.text = getString(R.string.savings)
					"20" -> accountTypeText!!.text = getString(R.string.current)
					"30" -> accountTypeText!!.text = getString(R.string.overdraft)
					"40" -> accountTypeText!!.text = getString(R.string.nre)
					"50" -> accountTypeText!!.text = getString(R.string.nro)
					else -> {
						accountTypeText!!.text = accountType
					}
				}
			}
		}

		// Set Focus to EditText Pin
		pinEntry!!.requestFocus()
	}


	/**
	 * Wires tap-to-hide-keyboard, back, the date picker, submit, and the focus chain from card
	 * digits to month to year.
	 */
	private fun setListeners() {
		setPinParent!!.setOnClickListener { UtilityClass.hideKeyboard(activity) }
		// Back only pops the back stack; no request is sent and nothing is cleared.
		imageView_backicon.setOnClickListener { fragmentManager!!.popBackStack() }
		expiryDateImage!!.setOnClickListener(object : View.OnClickListener {
			// monthOfYear is zero-based, so picking the seventh month gives 6 + 1 = 7, padded to
			// "07"; a year of 2031 becomes "31" by dropping its first two characters. The picked
			// day is ignored.
			private val dateSetListener =
				DatePickerDialog.OnDateSetListener { _, year, monthOfYear, _ ->
					expiryMonthEdit!!.setText((monthOfYear + 1).toString().padStart(2, '0'))
					expiryYearEdit!!.setText(year.toString().substring(2))
				}

			override fun onClick(v: View) {
				// The picker starts on today's year, month and day, passed as arguments, and
				// reports back through dateSetListener above.
				val newFragment = DateFragment()
				val calendar = Calendar.getInstance()
				val bundle = Bundle()
				bundle.putInt("year", calendar[Calendar.YEAR])
				bundle.putInt("month", calendar[Calendar.MONTH])
				bundle.putInt("day", calendar[Calendar.DAY_OF_MONTH])
				newFragment.arguments = bundle
				newFragment.setCallBack(dateSetListener)
				newFragment.show(fragmentManager!!, "Date Picker")
			}
		})
		proceedButton!!.setOnClickListener { onSubmitClicked() }
		pinEntry!!.setOnPinEnteredListener { str -> onPinEntered(str) }

		expiryMonthEdit!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// Exactly two characters in the month field move focus to the year field; deleting
				// back down to two characters triggers this as well.
				if(s!=null && s.toString().length==2) {
					expiryYearEdit!!.requestFocus()
				}
			}

			override fun afterTextChanged(s: Editable?) {

			}
		})

		expiryYearEdit!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// Two year characters hide the keyboard, ending the entry sequence.
				if(s!=null && s.toString().length==2) {
					UtilityClass.hideKeyboard(activity)
				}
			}

			override fun afterTextChanged(s: Editable?) {

			}
		})
	}

	/**
	 * Runs when pinEntry reports an entry. A timed-out session shows the timeout dialog and
	 * nothing else; otherwise the timer is reset and focus moves on only for exactly six
	 * characters.
	 */
	private fun onPinEntered(str: CharSequence?) {
		if (UtilityClass.getSessionTimeout(activity)) {
			// Show Session Timeout Error
			UtilityClass.showSessionTimeoutDialog(activity, getString(R.string.sessiontimeout))
		} else {
			// Reset Session Timeout Timer
			UtilityClass.resetSessionTimer(activity)
			if (str != null && str.toString().length == 6) {
				expiryMonthEdit!!.requestFocus()
			}
		}
	}

	/**
	 * Validates card digits and expiry in a fixed order, showing only the first failing rule, then
	 * requires a MobileNo in the header before calling sendBankOtpRequest. A timed-out session
	 * shows the timeout dialog and validates nothing.
	 */
	private fun onSubmitClicked() {
		val b = UtilityClass.getSessionTimeout(activity)
		if (!b) {
			// Reset Session Timeout Timer
			UtilityClass.resetSessionTimer(activity)
			// The trim predicate drops leading and trailing spaces and control characters, whose
			// codes are at or below a space.
			debitCardNo = pinEntry!!.text.toString().trim { it <= ' ' }

			val expiryMonth = expiryMonthEdit!!.getText().toString()
			val expiryYear = expiryYearEdit!!.getText().toString()

			expiryDate = android.support.v4.media.a_2.p(expiryMonth, expiryYear)

			var cardNo: Int

			// The digits are parsed as an Int only to reject an all-zero entry: "000000" parses to
			// 0 and shows validdebitcarderror.
			if (debitCardNo != null && !debitCardNo!!.isEmpty()) {
				cardNo = Integer.valueOf(debitCardNo!!)
			} else {
				cardNo = 0
			}

			var isValid = false
			if (debitCardNo == null || debitCardNo!!.isEmpty()) {
				UtilityClass.showSnackbar(activity, getString(R.string.nodebitcardnumerror))
			} else if (cardNo == 0) {
				UtilityClass.showSnackbar(activity, getString(R.string.validdebitcarderror))
			} else if (debitCardNo!!.length in 1..5) {
				// Invalid Debit Card
				UtilityClass.showSnackbar(
					activity,
					getString(R.string.validdebitcardnumlengtherror)
				)
			} else if (expiryMonth.isEmpty()) {
				// Select Expiry Month
				UtilityClass.showSnackbar(activity, getString(R.string.expiry_month))
			} else if (expiryYear.isNotEmpty()) {
				//Check for correct date
				val calendar = Calendar.getInstance()
				// mnt is 1-based like the typed month, and newYear holds the last two digits of
				// the current year, so all comparisons are on two-digit values.
				val mnt = calendar[Calendar.MONTH] + 1
				val yr = (calendar[Calendar.YEAR]).toString()

				// Get Last 2 digits of year
				val newYear = Integer.parseInt(yr.substring(2))

				// Worked case with mnt 4 and newYear 27: "03"/"27" fails the month rule, "04"/"27"
				// and "01"/"28" set isValid, "12"/"26" fails the year rule and "13"/"28" fails the
				// month rule. A one-character month such as "4" always fails here.
				if (expiryMonth.length >= 2) {
					// The month-over-12 check runs only when the year has two characters, so month
					// "13" with year "5" shows valid_year instead.
					if (expiryYear.length >= 2 && Integer.parseInt(expiryMonth) > 12) {
						// Show Error for Month
						UtilityClass.showSnackbar(activity, getString(R.string.valid_month))
					} else if (expiryYear.length >= 2 && Integer.parseInt(expiryYear) >= newYear) {
						if (Integer.parseInt(expiryYear) == newYear && Integer.parseInt(
								expiryMonth
							) < mnt
						) {
							// Show Error for Month
							UtilityClass.showSnackbar(activity, getString(R.string.valid_month))
						} else {
							isValid = true
						}
					} else {
						// Show Error for Year
						UtilityClass.showSnackbar(activity, getString(R.string.valid_year))
					}
				} else {
					// Show Error for Month
					UtilityClass.showSnackbar(activity, getString(R.string.valid_month))
				}
				// Remove the separator from the expiry date
				expiryDate = expiryDate!!.replace("/", "")
			} else {
				// Select Expiry Year
				UtilityClass.showSnackbar(activity, getString(R.string.expiry_year))
			}

			// isValid is true only when every check above passed; both headers are then rebuilt
			// for this submit.
			if (isValid) {
				try {
					storeHeaderDatas = JSONObject()
					bankHeaderData = JSONObject()
					storeHeaderDatas = UtilityClass.buildRequestHeader(activity)
					bankHeaderData = UtilityClass.buildRequestHeader(activity)
					// AccNumber goes on bankHeaderData so it reaches the OTP request body through
					// the merge in sendBankOtpRequest.
					bankHeaderData!!.put("AccNumber", accountNumber)

					// The OTP request is sent only for a non-empty MobileNo; every other branch
					// shows mobnummissing and sends nothing.
					if (storeHeaderDatas!!.has("MobileNo")) {
						if (storeHeaderDatas!!.getString("MobileNo") != null) {
							val mobileNo = storeHeaderDatas!!.getString("MobileNo")
							if (mobileNo.length > 0) {
								sendBankOtpRequest()
								return
							} else {
								// Mobile Number Missing
								UtilityClass.showSnackbar(activity, getString(R.string.mobnummissing))
							}
						} else {
							// Mobile Number Missing
							UtilityClass.showSnackbar(activity, getString(R.string.mobnummissing))
						}
					} else {
						// Mobile Number Missing
						UtilityClass.showSnackbar(activity, getString(R.string.mobnummissing))

					}
				} catch (exception: Exception) {
					// JSON or header failures are only logged; the user sees no message and can
					// submit again.
					UtilityClass.logError(exception)
				}
			}

		} else {
			// Show Session Timeout Error
			UtilityClass.showSessionTimeoutDialog(activity, getString(R.string.sessiontimeout))
		}
	}

	// Request a bank OTP from the server
	@Throws(JSONException::class)
	private fun sendBankOtpRequest() {
		// operationName goes on storeHeaderDatas, which otpData then carries nested under "UPI".
		storeHeaderDatas!!.put("operationName", "GenerateBankOTP")
		var otpData = JSONObject()
		otpData = UtilityClass.buildRequestHeader(activity)
		otpData.put("BankName", bankName)
		otpData.put("AddrType", "ACCOUNT")
		otpData.put("payer_code", "0000")
		otpData.put("UPI", storeHeaderDatas)

		val requestObject = JSONObject()
		val mainObjects =
			arrayOf<JSONObject>(bankHeaderData!!, otpData)
		// Keys of bankHeaderData are copied first and otpData second, so a key present in both
		// headers takes otpData's value, while AccNumber comes only from bankHeaderData.
		for (objects in mainObjects) {
			val it: Iterator<*> = objects.keys()
			while (it.hasNext()) {
				val key = it.next() as String
				requestObject.put(key, objects.get(key))
			}
		}
		requestObject.toString()

		val metaInfoObject = JSONObject()
		var finalJsonObject: JSONObject? = JSONObject()
		// The same MsgId is the second argument to both encryption calls and is passed to
		// handleBankOtpResponse for parsing the reply.
		val messageId = storeHeaderDatas!!.getString("MsgId")
		// Create Metdata
		val metaData: String =
			CryptoUtil.encryptAesUnchecked(requestObject.toString(), messageId)

		// Create MetaInfo
		val metaInfo: String =
			CryptoUtil.encryptRsaWithStoredCert(activity, messageId)
		// Only MetaData and MetaInfo carry the request; DeviceType and operationName sit beside
		// them outside the encrypted part.
		metaInfoObject.put("MetaData", metaData)
		metaInfoObject.put("MetaInfo", metaInfo)
		metaInfoObject.put("DeviceType", "Android")
		metaInfoObject.put("operationName", "GenerateBankOTP")

		// The posted body has the shape {"req": {MetaData, MetaInfo, DeviceType, operationName}}.
		finalJsonObject!!.put("req", metaInfoObject)
		// The progress dialog opens before queuing, and both listeners below close it.
		showProgress()

		val listener = Response.Listener<JSONObject> { response ->
			try {
				dismissProgress()
				handleBankOtpResponse(response, messageId)
			} catch (exception: Exception) {
				UtilityClass.logError(exception)
			}
		}

		// Error Listener
		val error = Response.ErrorListener { dismissProgress() }

		val jsObjRequest = UpiJsonRequest(
			"https://upi.bank.example/UPIService/JSON",
			finalJsonObject,
			listener,
			error
		)

		RequestQueueManager.getInstance(activity)
			.addRequest(jsObjRequest)
		finalJsonObject = null
	}

	// Request a new bank OTP while the NPCI library is open
	private fun resendBankOtp() {
		// Builds the same body as sendBankOtpRequest and is called from the credential screen's
		// result code 2, so it catches its own exceptions. Its reply goes to
		// handleResendOtpResponse, which only reports failures.
		try {
			storeHeaderDatas!!.put("operationName", "GenerateBankOTP")
			var otpData = JSONObject()
			otpData = UtilityClass.buildRequestHeader(activity)
			otpData.put("BankName", bankName)
			otpData.put("AddrType", "ACCOUNT")
			otpData.put("payer_code", "0000")
			otpData.put("UPI", storeHeaderDatas)

			val requestObject = JSONObject()
			val mainObjects =
				arrayOf<JSONObject>(bankHeaderData!!, otpData)
			for (objects in mainObjects) {
				val it: Iterator<*> = objects.keys()
				while (it.hasNext()) {
					val key = it.next() as String
					requestObject.put(key, objects.get(key))
				}
			}
			requestObject.toString()

			val metaInfoObject = JSONObject()
			var finalJsonObject: JSONObject? = JSONObject()
			val messageId = storeHeaderDatas!!.getString("MsgId")
			// Create Metdata
			val metaData: String =
				CryptoUtil.encryptAesUnchecked(requestObject.toString(), messageId)

			// Create MetaInfo
			val metaInfo: String =
				CryptoUtil.encryptRsaWithStoredCert(activity, messageId)
			metaInfoObject.put("MetaData", metaData)
			metaInfoObject.put("MetaInfo", metaInfo)
			metaInfoObject.put("DeviceType", "Android")
			metaInfoObject.put("operationName", "GenerateBankOTP")

			finalJsonObject!!.put("req", metaInfoObject)
			showProgress()

			val url = getString(R.string.sit_url)
			val listener = Response.Listener<JSONObject> { response ->
				dismissProgress()
				try {
					handleResendOtpResponse(response, messageId)
				} catch (exception: Exception) {
					UtilityClass.logError(exception)
				}
			}

			// Error Listener
			val error = Response.ErrorListener { dismissProgress() }

			val jsObjRequest = UpiJsonRequest(
				url,
				finalJsonObject,
				listener,
				error
			)

			RequestQueueManager.getInstance(activity)
				.addRequest(jsObjRequest)
			// storeHeaderDatas is cleared after queuing; submitPinRequest rebuilds it when it is
			// null.
			storeHeaderDatas = null
			finalJsonObject = null
		} catch (exception: Exception) {
			UtilityClass.logError(exception)
		}
	}


	// Send the encrypted credentials to the server to set the UPI PIN
	@Throws(JSONException::class)
	private fun submitPinRequest() {
		// accountNumber comes from the arguments, and otp and pin come from the result receiver.
		// Other values may be null: org.json's put with a null value removes the key, so for
		// example ATMPIN is left out when atmPin was never set.
		if (accountNumber == null || otp == null || pin == null) {
			// Could not get Account details Something went Wrong
			UtilityClass.showSnackbar(activity, getString(R.string.couldnotgetselaccdetails))

			return
		}
		requestData = JSONObject()
		requestData!!.put("CardDigits", debitCardNo)
		requestData!!.put("Expdate", expiryDate)
		requestData!!.put("OTP", otp)
		requestData!!.put("Pin", pin)
		requestData!!.put("ATMPIN", atmPin)
		requestData!!.put("AccNo", accountNumber)
		requestData!!.put("AccType", accountType)
		requestData!!.put("IFSC", ifsc)
		requestData!!.put("data_ki", keyIndex)
		requestData!!.put("Cred_Type", "PIN")
		requestData!!.put("data_code", keyCode)
		requestData!!.put("AddrType", "ACCOUNT")

		// Create Registeration Data
		bankHeaderData = UtilityClass.buildRequestHeader(activity)
		if (storeHeaderDatas == null) {
			storeHeaderDatas = UtilityClass.buildRequestHeader(activity)
		}

		// Without a network nothing is queued and internetnotavailable is shown.
		if (UtilityClass.isNetworkAvailable(activity!!)) {
			val finalJson = JSONObject()
			storeHeaderDatas!!.put("operationName", "MobBankRegistration")

			val requestObject = JSONObject()
			// The merge order is bankHeaderData then requestData, with UPI added last. Unlike the
			// OTP calls, the encrypted text is wrapped as {"req": {...}}.
			val mainObjects =
				arrayOf<JSONObject>(bankHeaderData!!, requestData!!)
			for (objects in mainObjects) {
				val it: Iterator<*> = objects.keys()
				while (it.hasNext()) {
					val key = it.next() as String
					requestObject.put(key, objects.get(key))
				}
			}
			requestObject.put("UPI", storeHeaderDatas)
			finalJson.put("req", requestObject)
			finalJson.toString()


			val metaInfoObject = JSONObject()
			var finalJsonObject: JSONObject? = JSONObject()
			// The MsgId is read after operationName is set; storeHeaderDatas is either the one
			// left by the credential step or a new one built above.
			val messageId = storeHeaderDatas!!.getString("MsgId")
			// Create Metdata
			val metaData: String =
				CryptoUtil.encryptAesUnchecked(finalJson.toString(), messageId)

			// Create MetaInfo
			val metaInfo: String = CryptoUtil.encryptRsaWithStoredCert(activity, messageId)
			metaInfoObject.put("MetaData", metaData)
			metaInfoObject.put("MetaInfo", metaInfo)
			metaInfoObject.put("DeviceType", "Android")
			metaInfoObject.put("operationName", "MobBankRegistration")

			finalJsonObject!!.put("req", metaInfoObject)

			showProgress()

			val listener = Response.Listener<JSONObject> { response ->
				try {
					dismissProgress()
					handleRegistrationResponse(response, messageId)
				} catch (exception: Exception) {
					UtilityClass.logError(exception)
				}
			}

			// Error Listener
			val error = Response.ErrorListener { dismissProgress() }

			val jsObjRequest = UpiJsonRequest(
				"https://upi.bank.example/UPIService/JSON",
				finalJsonObject,
				listener,
				error
			)

			RequestQueueManager.getInstance(activity)
				.addRequest(jsObjRequest)
			finalJsonObject = null

		} else {
			// Show No Internet Connection
			UtilityClass.showSnackbar(
				activity,
				getString(R.string.internetnotavailable)
			)
		}
	}


	// Handle the bank OTP response and open the NPCI library for the credentials
	@Throws(JSONException::class)
	private fun handleBankOtpResponse(response: Any?, msgId: String) {
		// Only the first parsed ReportData is checked, and it must be named
		// GenerateBankOTPResponse. On "000" with a stored credential token and keys it launches
		// the credential screen; every other case ends in an error dialog, or for "Manage" a
		// snackbar and a pop.
		if (response != null) {
			var serviceResponse: ReportData? = ReportData()
			serviceResponse = ResponseParser.parseResponse(response.toString(), msgId)?.get(0)
			if (serviceResponse != null && serviceResponse.responseName != null
				&& serviceResponse.responseName == "GenerateBankOTPResponse"
			) {
				val statusCode = serviceResponse.resCode
				val statusMessage = serviceResponse.resDesc
				if (statusCode != null) {
					if (statusCode.equals("000", ignoreCase = true)) {
						// Without a stored credential token and keys, the getErrorMessage snackbar
						// is shown and the user stays on this screen.
						if (UtilityClass.getCredentialToken(activity!!) != null
							&& UtilityClass.getCredentialKeys(activity!!) != null
						) {
							MainActivity.isValidated = true
							// A new header is built here so that setTxnID below uses this header's
							// MsgId.
							storeHeaderDatas = JSONObject()
							storeHeaderDatas = UtilityClass.buildRequestHeader(activity)
							val resultReceiver = object : ResultReceiver(Handler()) {
								override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
									super.onReceiveResult(resultCode, resultData)
									// Result code 2 is handled as a request for a new OTP while
									// the credential screen stays open.
									if (resultCode == 2) {
										if (UtilityClass.isNetworkAvailable(activity!!)) {
											try {
												bankHeaderData!!.put("BankName", bankName)
												bankHeaderData!!.put("AccNumber", accountNumber)
												// If MainActivity.isActive is set when the resend
												// request arrives, the flag is reset, the user goes
												// to LoginPage with session "expired", and no OTP is
												// requested.
												if (MainActivity.isActive) {
													MainActivity.isActive = false
													Toast.makeText(
														activity,
														getString(R.string.appswitcherrorinside),
														Toast.LENGTH_LONG
													).show()
													val intent = Intent(activity, LoginPage::class.java)
													intent.putExtra("session", "expired")
													startActivity(intent)
													return
												}
												// The header is rebuilt so resendBankOtp reads a
												// current MobileNo and MsgId from it.
												storeHeaderDatas = JSONObject()
												storeHeaderDatas = UtilityClass.buildRequestHeader(activity)
												if (storeHeaderDatas!!.has("MobileNo")) {
													if (storeHeaderDatas!!.getString("MobileNo") != null) {
														val mobileNo = storeHeaderDatas!!.getString("MobileNo")
														if (mobileNo.length > 0) {
															resendBankOtp()
															return
														}
													}
												}
												// Mobile Number Missing
												UtilityClass.showSnackbar(
													activity,
													getString(R.string.mobnummissing)
												)
											} catch (exception: Exception) {
												UtilityClass.logError(exception)
											}
											return
										}
										// Show No Internet Connection
										UtilityClass.showSnackbar(
											activity,
											getString(R.string.internetnotavailable)
										)
									} else {
										// Result code 1 with no data or with an "error" key ends
										// silently; every other code is parsed as credentials.
										if (resultCode == 1 && (resultData == null || resultData.containsKey("error"))) {
											return
										}
										val params: CLResponseParams? =
											npciLibrary.parseResult(resultData!!, activity)
										val encryptedOTP = params!!.getEncryptedOTP()
										// The encrypted OTP and PIN are both required; without
										// either, couldnotgetpinotp is shown and nothing is
										// submitted.
										if (encryptedOTP != null && params.getEncryptedPIN() != null) {
											if (subType != null && subType.equals("ATMPIN", ignoreCase = true)) {
												val encryptedATMPIN = params.getEncryptedATMPIN()
												if (encryptedATMPIN != null && encryptedATMPIN.length != 0) {
													atmPin = params.getEncryptedATMPIN()
												} else {
													UtilityClass.showSnackbar(
														activity,
														getString(R.string.couldnotgetpinotp)
													)
												}
											}
											otp = params.getEncryptedOTP()
											pin = params.getEncryptedPIN()
											keyCode = params.getKeyCode()
											keyIndex = params.getKeyIndex()
											try {
												submitPinRequest()
											} catch (exception: Exception) {
												UtilityClass.logError(exception)
											}
											return
										}
										UtilityClass.showSnackbar(activity, getString(R.string.couldnotgetpinotp))
									}
								}
							}
							// Wraps the local receiver in the library's remote receiver type
							// expected by callGetCredential.
							val receiver = CLRemoteResultReceiver(resultReceiver)
							// "ATMPIN" selects input type "A" with both pinLength and
							// pinLengthAtm; any other subType selects "B" with pinLength only. The
							// OTP length and the remaining fields are set for both.
							if (subType != null && subType.equals("ATMPIN", ignoreCase = true)) {
								clRequestParams.setClInputType("A")
								clRequestParams.setClInputLength(pinLength)
								clRequestParams.setClInputATMLength(pinLengthAtm)
							} else {
								clRequestParams.setClInputType("B")
								clRequestParams.setClInputLength(pinLength)
							}
							clRequestParams.setClInputOTPLength(pinLengthOtp)
							clRequestParams.setTxnAmt("")
							clRequestParams.setTxnID(storeHeaderDatas!!.getString("MsgId"))
							clRequestParams.setResendOTPfeature("true")
							clRequestParams.setPayerBankName_Library(bankName)
							// If the library is not initialized, libraryinitfailed is shown and no
							// credential screen opens.
							if (!NPCICommonLibrary.clInitialized) {
								UtilityClass.showSnackbar(activity, getString(R.string.libraryinitfailed))
								return
							}
							npciLibrary.callGetCredential(receiver, activity, clRequestParams)
							return
						}
						UtilityClass.showSnackbar(
							activity,
							UtilityClass.getErrorMessage(activity!!)
						)
						return
					}
					// For a non-success status, flows other than "Manage" get the status message
					// or a network message in a dialog; "Manage" gets a snackbar and falls through
					// to the pop at the end.
					if (className == null || className!!.isEmpty() || !className.equals("Manage", ignoreCase = true)) {
						if (statusMessage != null && statusMessage.length != 0) {
							UtilityClass.showErrorDialog(activity, statusMessage)
							return
						}
						UtilityClass.showErrorDialog(activity, UtilityClass.getNetworkErrorMessage(activity!!))
						return
					}
					UtilityClass.showSnackbar(activity, statusMessage)
				} else {
					if (className == null || className!!.isEmpty() || !className.equals("Manage", ignoreCase = true)) {
						UtilityClass.showErrorDialog(activity, UtilityClass.getNetworkErrorMessage(activity!!))
						return
					}
					UtilityClass.showSnackbar(activity, UtilityClass.getNetworkErrorMessage(activity))
				}
			} else if (className == null || className!!.isEmpty() || !className.equals("Manage", ignoreCase = true)) {
				UtilityClass.showErrorDialog(activity, UtilityClass.getNetworkErrorMessage(activity!!))
				return
			}
		} else if (className == null || className!!.isEmpty() || !className.equals("Manage", ignoreCase = true)) {
			UtilityClass.showErrorDialog(activity, UtilityClass.getNetworkErrorMessage(activity!!))
			return
		}
		// Reached only for "Manage" after a failed OTP step, returning the user to the previous
		// screen.
		fragmentManager!!.popBackStackImmediate()
	}

	// Handle the response of an OTP requested again from the NPCI library
	private fun handleResendOtpResponse(response: Any?, msgId: String) {
		try {
			if (response != null) {
				var serviceResponse: ReportData? = ReportData()
				serviceResponse = ResponseParser.parseResponse(response.toString(), msgId)?.get(0)
				if (serviceResponse == null || serviceResponse.responseName == null
					|| serviceResponse.responseName != "GenerateBankOTPResponse"
				) {
					return
				}
				val statusCode = serviceResponse.resCode
				val statusMessage = serviceResponse.resDesc
				if (statusCode == "000") {
					return
				}
				if (statusMessage != null && !statusMessage.equals("anyType{}", ignoreCase = true)) {
					UtilityClass.showSnackbar(activity, statusMessage)
					return
				}
				UtilityClass.showSnackbar(activity, UtilityClass.getNetworkErrorMessage(activity))
			} else {
				UtilityClass.showSnackbar(activity, UtilityClass.getNetworkErrorMessage(activity))
			}
		} catch (exception: Exception) {
			UtilityClass.logError(exception)
		}
	}

	/**
	 * Clears the static ResponseParser caches on status "000" and routes by className: "Manage"
	 * gets showAlert with back allowed, the four payment flows get the action dialog, and any
	 * other value gets the home dialog.
	 */
	private fun handleRegistrationResponse(response: Any, msgId: String) {
		var serviceResponse: ReportData? = ReportData()
		serviceResponse = ResponseParser.parseResponse(response.toString(), msgId)?.get(0)
		if (serviceResponse != null && serviceResponse.responseName != null
			&& serviceResponse.responseName == "MobBankRegistrationResponse"
		) {
			val statusCode = serviceResponse.resCode
			val statusMessage = serviceResponse.resDesc
			if (statusCode != null) {
				if (statusCode.equals("000", ignoreCase = true)) {
					ResponseParser.cachedData = null
					ResponseParser.cachedList = null
					if (className != null && className!!.isNotEmpty() && className.equals("Manage", ignoreCase = true)) {
						showAlert(activity, getString(R.string.upipincreatedsuccessmsg), true)
						return
					}
					if (className != null && className!!.isNotEmpty() && (className.equals("ScanPayeeMandate", ignoreCase = true)
								|| className.equals("ScanNormalQR", ignoreCase = true)
								|| className.equals("SendMoney", ignoreCase = true)
								|| className.equals("CreateMandate", ignoreCase = true))
					) {
						// This fragment is registered as the callback before the action dialog
						// tagged "scanPayeeMandate" is shown.
						UtilityClass.setListener(this)
						UtilityClass.showActionDialog(
							activity,
							getString(R.string.upipincreatedsuccessmsg),
							getString(R.string.ok),
							"scanPayeeMandate"
						)
						return
					}
					UtilityClass.showHomeDialog(activity, getString(R.string.upipincreatedsuccessmsg))
					return
				}
				// On failure, "Manage" or a non-empty message goes to showAlert without back
				// navigation; otherwise showErrorDialog receives the null or empty statusMessage.
				if ((className != null && className!!.isNotEmpty() && className.equals("Manage", ignoreCase = true))
					|| (statusMessage != null && statusMessage.length != 0)
				) {
					showAlert(activity, statusMessage, false)
					return
				}
				UtilityClass.showErrorDialog(activity, statusMessage)
				return
			}
		}
		// Reached when parsing fails, the name differs, or resCode is null.
		if (className != null && className!!.isNotEmpty() && className.equals("Manage", ignoreCase = true)) {
			showAlert(activity, UtilityClass.getNetworkErrorMessage(activity!!), false)
			return
		}
		UtilityClass.showErrorDialog(activity, UtilityClass.getNetworkErrorMessage(activity!!))
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	fun dismissProgress() {
		if (progressDialog != null && progressDialog!!.isShowing) {
			progressDialog!!.dismiss()
		}
	}


	/**
	 * Pops two back-stack entries, then opens the next screen by className, passing MerchantData
	 * to the two scan screens and no arguments to PayeeFragment; other class names only get the
	 * two pops. callingClass is not read.
	 */
	override fun onValue(callingClass: String) {
		val extras = Bundle()
		extras.putString("MerchantData", merchantData)
		fragmentManager!!.popBackStack()
		fragmentManager!!.popBackStack()

		if (className.equals("ScanPayeeMandate", ignoreCase = true)) {
			UtilityClass.replaceFragmentWithArgsAt(
				fragmentManager,
				ScanMandateFragment(),
				extras,
				true,
				R.id.container
			)
		} else if (className.equals("ScanNormalQR", ignoreCase = true)
		) {
			UtilityClass.replaceFragmentWithArgsAt(
				fragmentManager,
				UpiQrPayFragment(),
				extras,
				true,
				R.id.container
			)
		} else if (className.equals("SendMoney", ignoreCase = true)
		) {
			UtilityClass.replaceFragmentWithArgsAt(
				fragmentManager,
				PayeeFragment(),
				null,
				true,
				R.id.container
			)
		}
	}

	/**
	 * Returns at once while UtilityClass.dialog is showing, so only one such dialog is up at a
	 * time. The new dialog is stored in that shared field, cannot be cancelled, and closes only
	 * through OK and onAlertConfirmed.
	 */
	fun showAlert(activity: FragmentActivity?, message: String?, allowBack: Boolean) {
		if (UtilityClass.dialog != null && UtilityClass.dialog!!.isShowing) return
		val dialog = Dialog(activity!!)
		UtilityClass.dialog = dialog
		val appType = AppTypefaces(activity)
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
		UtilityClass.dialog!!.setContentView(R.layout.common_error_dialog)
		UtilityClass.dialog!!.setTitle("Alert!")
		UtilityClass.dialog!!.setCancelable(false)

		val ok_Btn = UtilityClass.dialog!!.findViewById<Button>(R.id.ok_btn)!!
		val common_msg_textView = UtilityClass.dialog!!.findViewById<TextView>(R.id.common_msg)!!
		common_msg_textView.typeface = appType.getRegularTypeface()
		common_msg_textView.setText(message)
		ok_Btn.typeface = appType.getRegularTypeface()
		ok_Btn.setOnClickListener { onAlertConfirmed(allowBack) }
		UtilityClass.dialog!!.show()

	}

	// Close the alert and, when allowed, go back to the account management screen
	private fun onAlertConfirmed(allowBack: Boolean) {
		// Dismisses the shared dialog that showAlert assigned, so this must follow a showAlert
		// call.
		UtilityClass.dialog!!.dismiss()
		if (allowBack) {
			val manageAccountsFragment = ManageAccountsFragment()
			val manager = fragmentManager!!
			val transaction = manager.beginTransaction()
			// popBackStack and commit are both queued and run in order, so the three pops happen
			// before ManageAccountsFragment replaces the homeparent content, and that replace is
			// added to the back stack.
			manager.popBackStack()
			manager.popBackStack()
			manager.popBackStack()
			transaction.replace(R.id.homeparent, manageAccountsFragment)
			transaction.addToBackStack(null)
			transaction.commit()
			// Called on the homeFragment field, which is not the instance just placed on screen.
			homeFragment.initAccounts(activity!!, fragmentManager!!)
		}
	}

	/**
	 * Reuses the single WaitDialog and shows it only when it is hidden, so calls that overlap do
	 * not stack dialogs.
	 */
	fun showProgress() {
		if (progressDialog == null) {
			progressDialog = WaitDialog.createDialog(activity)
		}
		if (!progressDialog!!.isShowing) progressDialog!!.show()
	}


	/**
	 * A Volley POST carrying the JSON body; the reply is parsed as a JSONObject and passed to the
	 * listener, and failures go to the error listener.
	 */
	private class UpiJsonRequest(
		url: String,
		finalJsonObject: JSONObject?,
		listener: Response.Listener<JSONObject>,
		error: Response.ErrorListener
	) :
		JsonObjectRequest(
			Request.Method.POST,
			url,
			finalJsonObject,
			listener,
			error
		) {
		/**
		 * Builds a new map on each call with Accept and Content-Type set to application/json plus
		 * a Cache-Control entry.
		 */
		override fun getHeaders(): MutableMap<String, String> {
			val headers: MutableMap<String, String> = hashMapOf(
				"Accept" to "application/json",
				"Content-Type" to "application/json"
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


	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		var rootView: View? = null
		try {
			// If inflating throws, the error is logged and null is returned; if initViews or
			// setListeners throws, the partly wired view is returned.
			rootView = inflater.inflate(R.layout.setupipin, container, false)
			initViews(rootView)
			setListeners()

		} catch (exception: Exception) {
			UtilityClass.logError(exception)
		}
		return rootView
	}

	// Entry points for the Java listeners (EntryListener, FlagClickListener, JsonResponseListener,
	// TimeoutClickListener, DateSetRouter), which pass the fragment first
	companion object {
		/**
		 * getMonthView and getYearView hand the expiry fields to Java callers that take the
		 * fragment as an argument.
		 */
		@JvmStatic
		fun getMonthView(fragment: SetUpiPinFragment): TextView? = fragment.expiryMonthEdit

		@JvmStatic
		fun getYearView(fragment: SetUpiPinFragment): TextView? = fragment.expiryYearEdit

		/**
		 * onPinEntered and onSubmitClicked forward to the private methods, so the session check
		 * and validation run the same way as from the views.
		 */
		@JvmStatic
		fun onPinEntered(fragment: SetUpiPinFragment, str: CharSequence?) = fragment.onPinEntered(str)

		@JvmStatic
		fun onSubmitClicked(fragment: SetUpiPinFragment) = fragment.onSubmitClicked()

		/**
		 * Calls onAlertConfirmed, so the shared dialog must already have been set by showAlert.
		 */
		@JvmStatic
		fun onRegistrationDone(allowBack: Boolean, fragment: SetUpiPinFragment) = fragment.onAlertConfirmed(allowBack)

		/**
		 * Does what the success listener in sendBankOtpRequest does: closes progress, then handles
		 * and logs any exception.
		 */
		@JvmStatic
		fun onBankOtpResult(fragment: SetUpiPinFragment, msgId: String, response: JSONObject) {
			fragment.dismissProgress()
			try {
				fragment.handleBankOtpResponse(response, msgId)
			} catch (exception: Exception) {
				UtilityClass.logError(exception)
			}
		}

		/**
		 * Has no try block because handleResendOtpResponse catches its own exceptions.
		 */
		@JvmStatic
		fun onOtpErrorResult(fragment: SetUpiPinFragment, msgId: String, response: JSONObject) {
			fragment.dismissProgress()
			fragment.handleResendOtpResponse(response, msgId)
		}

		/**
		 * Does what the success listener in submitPinRequest does for a registration reply.
		 */
		@JvmStatic
		fun onRegistrationResult(fragment: SetUpiPinFragment, msgId: String, response: JSONObject) {
			fragment.dismissProgress()
			try {
				fragment.handleRegistrationResponse(response, msgId)
			} catch (exception: Exception) {
				UtilityClass.logError(exception)
			}
		}
	}
}
