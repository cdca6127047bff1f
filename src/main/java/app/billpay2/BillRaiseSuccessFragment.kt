/*
 * Displays the outcome screen after a bill complaint is raised. onCreateView inflates the layout,
 * binds each view, then fills complaint and payment fields from string arguments, showing each
 * optional row only when its value is non-empty. The status argument chooses one of three
 * branches: success text with a staged animation, a failure with a close icon, or the raw status
 * shown as it is. On success a zoom-in is posted half a second later, and onAnimationEnd chains it
 * into a zoom-out and then starts the drawable's own animation. The home button restarts HomePage
 * in a fresh task.
 */
package app.billpay2

import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.AppTypefaces
import app.util.AppUtils2
import com.vellanix.controller.HomePage
import com.vellanix.ippbpsp.R

/**
 * A simple [Fragment] subclass.
 * Shows the result of a raised complaint together with the related bill payment details.
 */
class BillRaiseSuccessFragment : Fragment(), Animation.AnimationListener {
    /**
     * Complaint values come from the fragment arguments under the keys complaintNumber, txnRefNo
     * and complaintReason, and are shown as given.
     */
    private var complaintNumber: String? = null
    private var txnRefNo: String? = null
    private var complaintReason: String? = null

    // Paybill Params
    private var billerName: String? = null
    private var fromAccount: String? = null
    private var fromUpiId: String? = null
    private var paidAmount: String? = null
    private var paidDate: String? = null
    private var refKey: String? = null
    private var refValue: String? = null
    private var billDate: String? = null
    /**
     * Set from the page argument. Only the value newComplaint changes the layout, by hiding the
     * details block in the Failed branch.
     */
    private var page: String? = null
    // Paybill Params End

    // Views

    @JvmField
    val cache: MutableMap<Any, Any> = LinkedHashMap<Any, Any>()

    lateinit var commonHeaderView: View
    lateinit var backIcon: ImageView
    lateinit var pageTitle: TextView
    lateinit var typeFaceHolder: AppTypefaces
    lateinit var txnSuccess: TextView
    lateinit var details: TextView
    lateinit var failureError: TextView
    lateinit var statusImg: ImageView
    lateinit var homeButton: Button
    /**
     * Compared case-insensitively with Success and Failed. Any other value, including null, falls
     * to the last branch.
     */
    private var status: String? = null
    /**
     * Loaded only in the Success branch, and compared in onAnimationEnd to tell which stage has
     * just finished.
     */
    private lateinit var animZoomIn: Animation
    private lateinit var animZoomOut: Animation
    private var textLayout: LinearLayout? = null
    lateinit var shareImage: ImageView

    lateinit var complaintIdLnr: LinearLayout
    lateinit var txnRefData: TextView
    lateinit var complaintIdData: TextView
    lateinit var complaintResData: TextView

    lateinit var billerNameData: TextView
    lateinit var fromAccData: TextView
    lateinit var fromUpiIdData: TextView
    lateinit var amountData: TextView
    private var billDateLayout: LinearLayout? = null
    lateinit var billDateData: TextView
    private var transactionDateLayout: LinearLayout? = null
    private var consumerNumLayout: LinearLayout? = null
    private var amountLayout: LinearLayout? = null
    lateinit var transDateData: TextView
    lateinit var consumerNumData: TextView
    lateinit var consumerNum: TextView
    lateinit var detailsLayout: LinearLayout

    // Views end

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the whole screen in one pass and returns the inflated root. If arguments is null
     * nothing is filled, and the optional rows keep the visibility the layout gives them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_frag_bill_raise_success, container, false)

        typeFaceHolder = AppTypefaces(activity)


        // initialize the views

        commonHeaderView = v.findViewById(R.id.commonheaderview)
        // Header widgets are searched within commonHeaderView rather than the root v.
        backIcon = commonHeaderView.findViewById(R.id.imageView_backicon)
        pageTitle = commonHeaderView.findViewById(R.id.textView_pagetitle)
        val logOut: ImageView = commonHeaderView.findViewById(R.id.imageView_settings)
        val bbpsRelPayHerLogo: ImageView = commonHeaderView.findViewById(R.id.bbpsLogo)

        bbpsRelPayHerLogo.visibility = View.VISIBLE
        backIcon.visibility = View.GONE

        // Set typeface and Text for the Page title
        pageTitle.typeface = typeFaceHolder.secondaryTypeface
        pageTitle.text = getString(R.string.disputedetails)
        txnSuccess = v.findViewById(R.id.txnsuccess)
        details = v.findViewById(R.id.details)
        statusImg = v.findViewById(R.id.status_img)
        failureError = v.findViewById(R.id.failure_error)
        homeButton = v.findViewById(R.id.homebtn)
        textLayout = v.findViewById(R.id.textlayout)
        shareImage = v.findViewById(R.id.share_img)

        txnRefData = v.findViewById(R.id.txnrefdata)
        complaintResData = v.findViewById(R.id.complaintResdata)
        complaintIdData = v.findViewById(R.id.complaintIDdata)
        complaintIdLnr = v.findViewById(R.id.complaintIDLnr)

        fromAccData = v.findViewById(R.id.fromaccdata)
        fromUpiIdData = v.findViewById(R.id.fromupiiddata)
        val fromAccountLabel: TextView = v.findViewById(R.id.fromaccount)

        billerNameData = v.findViewById(R.id.billernamedata)
        billDateLayout = v.findViewById(R.id.billDateLnr)
        billDateData = v.findViewById(R.id.billDatedata)
        val transId: TextView = v.findViewById(R.id.transactionIDTxt)
        consumerNumData = v.findViewById(R.id.consumernumdata)
        transactionDateLayout = v.findViewById(R.id.transactionDateLnr)
        val transDate: LinearLayout? = v.findViewById(R.id.transactionLnr)
        amountLayout = v.findViewById(R.id.amountLnr)
        consumerNumLayout = v.findViewById(R.id.ConsumenumLnr)
        transDateData = v.findViewById(R.id.transDatedata)
        amountData = v.findViewById(R.id.amountdata)
        consumerNum = v.findViewById(R.id.conumernum)
        detailsLayout= v.findViewById(R.id.DetailsLnr)


        txnSuccess.setTypeface(typeFaceHolder.regularTypeface)
        details.setTypeface(typeFaceHolder.secondaryTypeface)
        homeButton.setTypeface(typeFaceHolder.secondaryTypeface)
        // Hidden here and again in every status branch, so the error text never appears on this
        // screen.
        failureError.visibility = View.GONE

        val arguments = arguments
        if (arguments != null) {
            complaintNumber = arguments.getString("complaintNumber")
            txnRefNo = arguments.getString("txnRefNo")
            complaintReason = arguments.getString("complaintReason")

            // The complaint id row is revealed only for a non-empty number; otherwise it keeps its
            // layout visibility.
            if (!complaintNumber.isNullOrEmpty()) {
                complaintIdLnr.visibility = View.VISIBLE
                complaintIdData.text = complaintNumber
            }

            complaintResData.text = complaintReason
            txnRefData.text = txnRefNo

            status = arguments.getString("status")
            val billerId = arguments.getString("billerId")
            billerName = arguments.getString("billerName")
            val txnId = arguments.getString("paymentId")
            txnRefNo = arguments.getString("txnRefNo")
            fromAccount = arguments.getString("fromAcc")
            fromUpiId = arguments.getString("fromupiid")
            paidAmount = arguments.getString("paidAmount")
            paidDate = arguments.getString("paidDate")
            refKey = arguments.getString("refKey")
            refValue = arguments.getString("refValue")
            val billerRefNo = arguments.getString("billerRefNo")
            billDate = arguments.getString("billdate")
            page = arguments.getString("page")

            // The account number is masked by AppUtils2.maskAllButLastFour before display, while
            // the raw value stays in fromAccount.
            val maskedAcctNumber = AppUtils2.maskAllButLastFour(fromAccount)
            fromAccData.text = maskedAcctNumber
            fromUpiIdData.text = fromUpiId
            billerNameData.text = billerName

            if (!billDate.isNullOrEmpty()) {
                billDateLayout!!.visibility = View.VISIBLE
                billDateData.text = billDate
            }
            if (!paidDate.isNullOrEmpty()) {
                transactionDateLayout!!.visibility = View.VISIBLE

                // paidDate is passed with the pattern yyyy-MM-dd HH:mm:ss.SSS to
                // AppUtils2.formatDateTimeWithPattern, and its result is what the row shows.
                val formattedPaidDate = AppUtils2.formatDateTimeWithPattern(paidDate, "yyyy-MM-dd HH:mm:ss.SSS")
                transDateData.text = formattedPaidDate
            }

            if (!paidAmount.isNullOrEmpty()) {
                amountLayout!!.visibility = View.VISIBLE
                // Only prefixes the rupee sign, so an amount of 150.00 displays as ₹150.00; no
                // numeric parsing or formatting is done.
                val payamount = "\u20b9" + paidAmount
                amountData.text = payamount
            }

            // The consumer row needs both key and value: the key becomes the label and the value
            // the data. For example, key Consumer No with value 12345 shows those two texts side
            // by side.
            if (!refKey.isNullOrEmpty() && !refValue.isNullOrEmpty()) {
                consumerNumLayout!!.visibility = View.VISIBLE
                consumerNumData.text = refValue
                consumerNum.text = refKey
            }


            // Updating Success Page Content
            if (status.equals("Success", ignoreCase = true)) {

                val mess = getString(R.string.complaintsuccessmsg)
                txnSuccess.text = mess

                failureError.visibility = View.GONE

                val context = context!!
                val imageView = statusImg

                // Both listeners point at this fragment, so onAnimationEnd receives the end of
                // each stage and can start the next.
                animZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in)
                animZoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out)
                animZoomIn.setAnimationListener(this)
                animZoomOut.setAnimationListener(this)

                // The zoom-in starts 500 ms after the view is built, through a Handler on the
                // thread running onCreateView. imageView is captured locally, so the posted block
                // does not reread the field.
                Handler().postDelayed({ imageView.startAnimation(animZoomIn) }, 500)
                textLayout!!.visibility = View.VISIBLE

            } else if (status.equals("Failed", ignoreCase = true)) {

                // Only a Failed result coming from the newComplaint page hides the payment
                // details; results from other pages keep them.
                if(page == "newComplaint"){
                    detailsLayout.visibility = View.GONE
                }
                txnSuccess.text = getString(R.string.failed)
                failureError.visibility = View.GONE
                // The close icon replaces the status image and no animation is started, so
                // onAnimationEnd is not reached from this branch.
                statusImg.setImageDrawable(resources.getDrawable(R.drawable.ic_close))
                textLayout!!.visibility = View.VISIBLE

            } else {
                // An unrecognised status is shown as the headline text unchanged, with the same
                // close icon as a failure.
                txnSuccess.text = status
                failureError.visibility = View.GONE
                textLayout!!.visibility = View.VISIBLE
                statusImg.setImageDrawable(resources.getDrawable(R.drawable.ic_close))
            }
        }

        // Share button
        shareImage.setOnClickListener {
        }
        // For Home Page close all old context and create new one
        homeButton.setOnClickListener {

            // Returns without doing anything if the fragment is no longer attached to an activity.
            val activity = activity ?: return@setOnClickListener
            val intent = Intent(activity, HomePage::class.java)
            // CLEAR_TASK together with NEW_TASK empties the current task, so HomePage becomes its
            // only activity and back does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)

        }

        return v
    }

    override fun onAnimationStart(animation: Animation?) {}
    /**
     * Drives the second and third stages. After the zoom-in finishes, the zoom-out starts on the
     * same image. After the zoom-out, the drawable is cast to Animatable and started, which
     * requires statusImg's drawable to implement that interface.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (animation == animZoomIn) {
            // Zoom In -> Zoom Out
            statusImg.startAnimation(animZoomOut)
        } else if (animation == animZoomOut) {
            // Start animating the image
            (statusImg.drawable as Animatable).start()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Empties cache together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    companion object {
        /** The delayed zoom-in of the status image, as posted through DispatchRunnable (kind 0). */
        @JvmStatic
        fun startZoomIn(imageView: ImageView, fragment: BillRaiseSuccessFragment) {
            // Uses the fragment's loaded zoom-in, so it must be called only after the Success
            // branch has set animZoomIn.
            imageView.startAnimation(fragment.animZoomIn)
        }
    }
}
