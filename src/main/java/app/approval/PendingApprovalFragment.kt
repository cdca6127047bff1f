/*
 * Shows the outcome of a UPI transaction, built from string values passed in the fragment
 * arguments. onCreateView inflates the layout and binds each label and value view. It gives labels
 * the regular typeface and values the secondary one, copies the arguments into fields, and then
 * fills each row or hides it depending on whether its value is present. A status of Success, in
 * any letter case, starts a delayed chain on the status image: zoom in, then zoom out, then the
 * image's own Animatable drawable. Any other status shows an error line and a close icon instead.
 * The fragment is its own AnimationListener, and onAnimationEnd picks the next step by comparing
 * the finished animation with the two stored ones.
 */
package app.approval

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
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
import com.vellanix.ippbpsp.R
import com.elnenor.library.CLRequestParams
import com.elnenor.library.NPCICommonLibrary
import app.util.AppTypefaces
import app.util.AppUtils2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * Implements Animation.AnimationListener so that the fragment itself receives the end of each zoom
 * animation and can start the next stage of the success sequence.
 */
class PendingApprovalFragment : Fragment(), Animation.AnimationListener {
    /**
     * Emptied in onDestroyView; no view is bound through it here.
     */
    var findViewCache: MutableMap<Int, View> = mutableMapOf()
    lateinit var pageTitle: TextView
    lateinit var settingsIcon: ImageView
    lateinit var parentLayout: LinearLayout
    lateinit var backIcon: ImageView
    private var fromUpiIdData: TextView? = null
    private var fromUpiIdLabel: TextView? = null
    private var fromNameData: TextView? = null
    private var fromNameLabel: TextView? = null
    private var toAccData: TextView? = null
    private var toAccLabel: TextView? = null
    private var toAccColon: TextView? = null
    private var toUpiIdData: TextView? = null
    private var toUpiIdLabel: TextView? = null
    private var nameData: TextView? = null
    private var nameLabel: TextView? = null
    private var amountData: TextView? = null
    private var amountLabel: TextView? = null
    private var expDateData: TextView? = null
    private var expDateLabel: TextView? = null
    private var remarksData: TextView? = null
    private var remarksLabel: TextView? = null
    private var refNumData: TextView? = null
    private var refNumLabel: TextView? = null
    private var txnDateData: TextView? = null
    private var txnDateLabel: TextView? = null
    private var failureErrorLabel: TextView? = null
    private var approveButton: Button? = null
    private var statusImage: ImageView? = null
    private var txnStatusText: TextView? = null
    private lateinit var refLayout: LinearLayout
    private var textLayout: LinearLayout? = null
    private var fNameLayout: LinearLayout? = null
    /**
     * These strings are copied straight from the argument Bundle in onCreateView, and each stays
     * null when its key is absent.
     */
    private var payerName: String? = null
    private var payerUpiId: String? = null
    private var payeeAccNum: String? = null
    private var payeeUpiId: String? = null
    private var payeeName: String? = null
    private var sendAmount: String? = null
    private var expiryDate: String? = null
    private var sendRemarks: String? = null
    private var txnDateTimeLabel: TextView? = null
    private var txnDateTime: String? = null
    private var txnStatus: String? = null
    private var errorMessage: String? = null
    /**
     * Read from the "pents" argument key and expected in dd-MM-yy HH:mm form, which is parsed and
     * reformatted for the transaction date row.
     */
    private var pendingTxnDate: String? = null
    lateinit var commonHeaderView: View
    private var txnRefId: String? = null
    /**
     * Assigned only on the Success path, together with zoomInAnim, and both get this fragment as
     * listener; onAnimationEnd tells them apart by identity.
     */
    private lateinit var zoomOutAnim: Animation
    private lateinit var zoomInAnim: Animation
    /**
     * Set at the start of onCreateView, so getTypeFace may only be called after that point.
     */
    lateinit var appTypefaces: AppTypefaces

    init {
        JSONObject()
        NPCICommonLibrary()
        CLRequestParams()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.pendingapprovaldetails, container, false)
        // replaces the VM policy with an empty one; the detection is added only afterwards
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        appTypefaces = AppTypefaces(activity)
        // Every lookup below is force-unwrapped, so an id missing from the pendingapprovaldetails
        // layout throws a NullPointerException while the view is being created.
        commonHeaderView = rootView!!.findViewById<View>(R.id.commonheaderview)!!
        backIcon = commonHeaderView.findViewById<ImageView>(R.id.imageView_backicon)!!
        backIcon.visibility = View.GONE
        pageTitle = commonHeaderView.findViewById<TextView>(R.id.textView_pagetitle)!!
        pageTitle.typeface = getTypeFace().getSecondaryTypeface()
        pageTitle.text = getString(R.string.txn_status_full)
        settingsIcon = commonHeaderView.findViewById<ImageView>(R.id.imageView_settings)!!
        // The header's settings slot is reused to show a share icon.
        settingsIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_share_white_24dp))
        settingsIcon.visibility = View.VISIBLE
        parentLayout = rootView.findViewById<LinearLayout>(R.id.pendingapprovalparent)!!
        fromUpiIdLabel = rootView.findViewById<TextView>(R.id.fromupiid)!!
        fromUpiIdData = rootView.findViewById<TextView>(R.id.fromupiiddata)!!
        fromNameLabel = rootView.findViewById<TextView>(R.id.fromname)!!
        fromNameData = rootView.findViewById<TextView>(R.id.fromnamedata)!!
        toAccLabel = rootView.findViewById<TextView>(R.id.toacc)!!
        toAccColon = rootView.findViewById<TextView>(R.id.toAccColon)!!
        toAccData = rootView.findViewById<TextView>(R.id.toaccdata)!!
        toUpiIdLabel = rootView.findViewById<TextView>(R.id.toupiid)!!
        toUpiIdData = rootView.findViewById<TextView>(R.id.toupiiddata)!!
        nameLabel = rootView.findViewById<TextView>(R.id.name)!!
        nameData = rootView.findViewById<TextView>(R.id.namedata)!!
        amountLabel = rootView.findViewById<TextView>(R.id.amount)!!
        amountData = rootView.findViewById<TextView>(R.id.amountdata)!!
        expDateLabel = rootView.findViewById<TextView>(R.id.expdate)!!
        expDateData = rootView.findViewById<TextView>(R.id.expdatedata)!!
        remarksLabel = rootView.findViewById<TextView>(R.id.remarks)!!
        remarksData = rootView.findViewById<TextView>(R.id.remarksValTxt)!!
        refNumLabel = rootView.findViewById<TextView>(R.id.refNum)!!
        val refColonText = rootView.findViewById(R.id.refColon) as TextView?
        refNumData = rootView.findViewById<TextView>(R.id.refNumdata)!!
        txnDateLabel = rootView.findViewById<TextView>(R.id.txndate)!!
        txnDateData = rootView.findViewById<TextView>(R.id.txndatedata)!!
        approveButton = rootView.findViewById<Button>(R.id.approvebtn)!!
        statusImage = rootView.findViewById<ImageView>(R.id.status_img)!!
        txnStatusText = rootView.findViewById<TextView>(R.id.txnsuccess)!!
        failureErrorLabel = rootView.findViewById<TextView>(R.id.failure_error)!!
        textLayout = rootView.findViewById<LinearLayout>(R.id.textlayout)!!
        txnDateTimeLabel = rootView.findViewById<TextView>(R.id.txnDate)!!
        fNameLayout = rootView.findViewById<LinearLayout>(R.id.fnameLnr)!!
        refLayout = rootView.findViewById<LinearLayout>(R.id.refLnr)!!

            fromUpiIdLabel!!.typeface = getTypeFace().getRegularTypeface()
            fromNameLabel!!.typeface = getTypeFace().getRegularTypeface()
            toAccLabel!!.typeface = getTypeFace().getRegularTypeface()
            toUpiIdLabel!!.typeface = getTypeFace().getRegularTypeface()
            nameLabel!!.typeface = getTypeFace().getRegularTypeface()
            amountLabel!!.typeface = getTypeFace().getRegularTypeface()
            expDateLabel!!.typeface = getTypeFace().getRegularTypeface()
            remarksLabel!!.typeface = getTypeFace().getRegularTypeface()
            refNumLabel!!.typeface = getTypeFace().getRegularTypeface()
            txnDateLabel!!.typeface = getTypeFace().getRegularTypeface()
            failureErrorLabel!!.typeface = getTypeFace().getRegularTypeface()
            txnDateTimeLabel!!.typeface = getTypeFace().getRegularTypeface()

            fromUpiIdData!!.typeface = getTypeFace().getSecondaryTypeface()
            fromNameData!!.typeface = getTypeFace().getSecondaryTypeface()
            toAccData!!.typeface = getTypeFace().getSecondaryTypeface()
            toUpiIdData!!.typeface = getTypeFace().getSecondaryTypeface()
            nameData!!.typeface = getTypeFace().getSecondaryTypeface()
            amountData!!.typeface = getTypeFace().getSecondaryTypeface()
            expDateData!!.typeface = getTypeFace().getSecondaryTypeface()
            remarksData!!.typeface = getTypeFace().getSecondaryTypeface()
            refNumData!!.typeface = getTypeFace().getSecondaryTypeface()
            txnDateData!!.typeface = getTypeFace().getSecondaryTypeface()
            approveButton!!.typeface = getTypeFace().getSecondaryTypeface()
            txnStatusText!!.typeface = getTypeFace().getSecondaryTypeface()


        // The reference row and the error line start hidden; later they are shown only when the
        // arguments call for them.
        refLayout.visibility = View.GONE
        failureErrorLabel!!.visibility = View.GONE

        val animFadein = AnimationUtils.loadAnimation(activity!!, R.anim.slide)
        // With no arguments this whole block is skipped, so the header and typefaces are set but
        // no values are filled and no animation runs.
        if (arguments != null) {

            arguments!!.getString("orgtxnId")
            payerUpiId = arguments!!.getString("payerUpiId")
            payerName = arguments!!.getString("payerName")
            payeeAccNum = arguments!!.getString("payeeAccnum")
            payeeUpiId = arguments!!.getString("payeeUpiId")
            payeeName = arguments!!.getString("payeeName")
            sendAmount = arguments!!.getString("sendAmount")
            expiryDate = arguments!!.getString("expDate")
            sendRemarks = arguments!!.getString("sendRemarks")
            txnDateTime = arguments!!.getString("txnDateTime")
            txnStatus = arguments!!.getString("txnStatus")
            errorMessage = arguments!!.getString("error")
            pendingTxnDate = arguments!!.getString("pents")
            txnRefId = arguments!!.getString("txnRefId")

            fromUpiIdData!!.text = payerUpiId
            fromNameData!!.text = payerName
            // The payer name is written to its view, but the row that holds it is then hidden.
            fNameLayout!!.visibility = View.GONE

        // A null or empty account number hides the label, colon and value as a group. Otherwise
        // the number is shown through AppUtils2.maskAllButLastFour.
        if (payeeAccNum == null || payeeAccNum!!.isEmpty()) {
            toAccLabel!!.visibility = View.GONE
            toAccData!!.visibility = View.GONE
            toAccColon!!.visibility = View.GONE
        } else {
            toAccLabel!!.visibility = View.VISIBLE
            toAccData!!.visibility = View.VISIBLE
            toAccColon!!.visibility = View.VISIBLE
            toAccData!!.text = AppUtils2.maskAllButLastFour(payeeAccNum!!)
        }

            toUpiIdData!!.text = payeeUpiId
            nameData!!.text = payeeName
            // The value is prefixed with the rupee sign, so "150.00" becomes "₹150.00".
            // StringBuilder appends a null String as "null", so a missing amount shows as "₹null".
            amountData!!.text = StringBuilder().append('\u20b9').append(sendAmount).toString()
            // Dashes become slashes, so "31-12-2024" shows as "31/12/2024". The force-unwrap
            // throws when the expDate argument is absent.
            expDateData!!.text = expiryDate!!.replace("-", "/")
            remarksData!!.text = sendRemarks

            // The timestamp line is shown only for a non-empty value, and its text comes from
            // AppUtils2.formatTimestamp.
            if (txnDateTime == null || txnDateTime!!.isEmpty()) {
                txnDateTimeLabel!!.visibility = View.GONE
            } else {
                txnDateTimeLabel!!.visibility = View.VISIBLE
                txnDateTimeLabel!!.text = AppUtils2.formatTimestamp(txnDateTime!!)
            }

            if (pendingTxnDate == null || pendingTxnDate!!.isEmpty()) {
                txnDateLabel!!.visibility = View.GONE
                txnDateData!!.visibility = View.GONE
            } else {
                txnDateLabel!!.visibility = View.VISIBLE
                txnDateData!!.visibility = View.VISIBLE
                val date = pendingTxnDate!!
                // The input has a two-digit year and a 24-hour hour with no AM/PM field. The
                // output uses a four-digit year and a 24-hour hour.
                val inputFormat = SimpleDateFormat("dd-MM-yy HH:mm")
                // If parsing fails, the stack trace is printed and the date row stays visible with
                // empty text.
                var outputDate = ""
                try {
                    // For example, "05-03-24 14:30" parses as 5 March 2024 at 14:30 and is shown
                    // as "05/03/2024 14:30". A two-digit year is placed within the window
                    // SimpleDateFormat uses: 80 years before to 20 years after the current date.
                    val date: Date= inputFormat.parse(date)
                    val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm")
                    outputDate = outputFormat.format(date)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                txnDateData!!.text = outputDate
            }

            // The match ignores case, so "SUCCESS" and "success" both take this branch. A null or
            // any other status falls through to the failure branch.
            if (txnStatus != null && txnStatus.equals("Success", ignoreCase = true)) {
                txnStatusText!!.text = getString(R.string.txn_success_msg)
                failureErrorLabel!!.visibility = View.GONE
                textLayout!!.visibility = View.VISIBLE
                //Animations start
                val ctx = context!!
                val imageView = statusImage!!
                // Both animations are loaded only here, which keeps the lateinit fields unset on
                // the failure path.
                zoomInAnim = AnimationUtils.loadAnimation(ctx, R.anim.zoom_in)
                zoomOutAnim = AnimationUtils.loadAnimation(ctx, R.anim.zoom_out)
                zoomInAnim.setAnimationListener(this)
                zoomOutAnim.setAnimationListener(this)

                val handler = Handler()
                // Handler() binds to the looper of the thread running onCreateView. After 500 ms
                // the posted lambda starts the zoom-in on the status image, and onAnimationEnd
                // continues the chain from there.
                handler.postDelayed({ startZoomInAnimation(imageView, this@PendingApprovalFragment) }, 500)
            } else  {
                txnStatusText!!.text = getString(R.string.txnfailureerror)
                textLayout!!.visibility = View.VISIBLE
                failureErrorLabel!!.visibility = View.VISIBLE
                // The raw error argument follows an "Error: " prefix; a missing error appears as
                // "Error: null".
                failureErrorLabel!!.text = StringBuilder().append("Error: ").append(errorMessage).toString()
                // Swapping in the close icon means no animation is started on the failure path.
                statusImage!!.setImageDrawable(resources.getDrawable(R.drawable.ic_close))
            }

            val refID:String? = txnRefId
            // The reference row is shown only for a non-empty transaction reference id.
            if (refID == null || refID.isEmpty()) {
                refLayout.visibility = View.GONE
            } else {
                refLayout.visibility = View.VISIBLE
                refNumData!!.text = txnRefId
            }
        }
        settingsIcon.setOnClickListener { }
        parentLayout.setOnClickListener { }
        // The back icon was set to GONE above, so this handler runs only if something later makes
        // the icon visible.
        backIcon.setOnClickListener { activity!!.onBackPressed() }
        approveButton!!.setOnClickListener { }
        return rootView
    }

    /**
     * Method to get app typefaces
     * @return - AppTypeFaces object
     */
    fun getTypeFace(): AppTypefaces {
        // Throws UninitializedPropertyAccessException if called before onCreateView has assigned
        // appTypefaces.
        return appTypefaces
    }

    override fun onAnimationRepeat(animation: Animation?) {}


    /**
     * The end of the zoom-in starts the zoom-out on the same image. The end of the zoom-out casts
     * the image's drawable to Animatable and starts it, so a drawable that does not implement
     * Animatable throws ClassCastException here.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (animation === zoomInAnim) {
            statusImage!!.startAnimation(zoomOutAnim)
        } else if (animation === zoomOutAnim) {
            (statusImage!!.drawable as Animatable).start()
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onAnimationStart(animation: Animation) {

    }

    /**
     * Clears the cache when the view hierarchy goes away; the bound view fields keep their
     * references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        findViewCache.clear()
    }

    companion object {
        /**
         * Exposed as a static method so the delayed lambda can start the fragment's zoom-in on the
         * given image. zoomInAnim must already be assigned, which the Success branch does before
         * posting.
         */
        @JvmStatic
        fun startZoomInAnimation(imgStatus: ImageView,pfFragment: PendingApprovalFragment){
            imgStatus.startAnimation(pfFragment.zoomInAnim)
        }
    }

}
