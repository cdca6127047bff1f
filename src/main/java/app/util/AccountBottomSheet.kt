/*
 * Shows one account from a JSON array as a bottom sheet dialog. onCreateDialog inflates the
 * layout, fills the fields from the account object and wires the action views to onClick, which
 * hands each action to the BottomSheetAction listener. Balance requests pass the balance views to
 * the listener so it can fill them, and onStatus repeats the same request. The sheet opens
 * collapsed at about half the display height with a zero-height app bar, which grows to the action
 * bar height on expansion and shrinks back on collapse. onCreateDialog must run before onStart,
 * because onStart reads bottomSheetBehavior.
 */
package app.util

import android.app.Dialog
import android.content.res.Resources
import android.content.res.TypedArray
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.vellanix.ippbpsp.R
import com.vellanix.utility.UnderlineTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.json.JSONArray

/**
 * Shows the details and actions for the account at accountIndex in accounts. An out-of-range index
 * or a missing key throws while the dialog is being created. A sheet that the system recreates
 * (after a rotation or a restore) has no accounts or listener, and closes.
 */
class AccountBottomSheet(
    private val accounts: JSONArray?,
    private val accountIndex: Int,
    private val accountNumber: String?,
    iBottomSAction: BottomSheetAction?
) : BottomSheetDialogFragment(), View.OnClickListener, AppUtils.StatusListener {
    /**
     * Nullable because a recreated sheet gets null here, so every call through ?. then does
     * nothing.
     */
    private val actionListener: BottomSheetAction? = iBottomSAction

    /**
     * No-argument constructor used when the framework recreates the fragment; it leaves accounts
     * null, which onCreate turns into an immediate close.
     */
    constructor() : this(null, 0, null, null)
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Assigned in onCreateDialog; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    private var appBarLayout: AppBarLayout? = null
    private var cancelButton: ImageButton? = null
    /**
     * These lateinit views are assigned in onCreateDialog from the inflated layout, and onClick
     * and onStatus compare against or pass them, so neither may run before the dialog exists.
     */
    lateinit var setprimary: UnderlineTextView
    lateinit var bal: UnderlineTextView
    lateinit var ledgerBalValTxt: UnderlineTextView
    lateinit var ledgerBalLnr: LinearLayout
    lateinit var changepin: Button
    lateinit var resetpin: Button
    lateinit var deleteImg: AppCompatImageView
    lateinit var view4: View
    lateinit var view8: View
    lateinit var balance_lay: LinearLayout
    /**
     * Cleared in onDestroyView so it holds no views past the view's lifetime.
     */
    val cache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Callbacks through which the host carries out each action; the sheet itself only reports
     * which action was chosen.
     */
    interface BottomSheetAction {
        fun onSetPrimary()
        fun onChangePin()
        fun onResetPin()
        fun onDelete()
        // Receives the views to fill instead of returning values; both call sites in this class
        // pass the assigned balance views.
        fun fetchBalance(
            balanceText: UnderlineTextView?,
            ledgerBalanceText: UnderlineTextView?,
            ledgerBalanceLayout: LinearLayout?
        )
    }

    /**
     * Any status, whatever its code or message, triggers a new balance fetch into the same views.
     */
    override fun onStatus(Status: Int, message: String?) {
        actionListener?.fetchBalance(bal, ledgerBalValTxt, ledgerBalLnr)
    }

    /**
     * Views are matched by equality against the stored fields. The action buttons dismiss the
     * sheet before notifying the listener, while the balance view keeps it open so the fetched
     * values appear in it.
     */
    override fun onClick(v: View?) {
        if (v == setprimary) {
            this.dismiss()
            actionListener?.onSetPrimary()
        } else if (v == bal) {
            actionListener?.fetchBalance(bal, ledgerBalValTxt, ledgerBalLnr)
        } else if (v == changepin) {
            this.dismiss()
            actionListener?.onChangePin()
        } else if (v == resetpin) {
            this.dismiss()
            actionListener?.onResetPin()
        } else if (v == deleteImg) {
            this.dismiss()
            actionListener?.onDelete()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off showsDialog before closing stops the fragment from creating a dialog, so
        // onCreateDialog, which dereferences accounts with !!, is skipped for a recreated sheet.
        if (accounts == null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog =
            super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Inflated without a parent; setContentView below gives it one, and the behavior lookup
        // depends on that parent.
        val view = View.inflate(context, R.layout.bottom_sheet, null)
        coordinatorLayout = view.findViewById(R.id.mainLayout) as CoordinatorLayout?
        appBarLayout = view.findViewById(R.id.appBarLayout) as AppBarLayout?
        cancelButton = view.findViewById(R.id.cancelBtn) as ImageButton?
        val bankName: TextView = view.findViewById<TextView>(R.id.bank_name)!!
        val accno: TextView = view.findViewById<TextView>(R.id.accnum)!!
        val pinstatus: TextView = view.findViewById<TextView>(R.id.pinstatus)!!
        val ifsctext: TextView = view.findViewById<TextView>(R.id.ifsc_text)!!
        val ifsc: TextView = view.findViewById<TextView>(R.id.ifsc)!!
        val accounttypetext: TextView = view.findViewById<TextView>(R.id.acctype_text)!!
        val accounttype: TextView = view.findViewById<TextView>(R.id.acc_type)!!
        setprimary = view.findViewById<UnderlineTextView>(R.id.setprimary)!!
        val baltext: TextView = view.findViewById<TextView>(R.id.bal_text)!!
        changepin = view.findViewById<Button>(R.id.changepin)!!
        resetpin = view.findViewById<Button>(R.id.resetpin)!!
        bal = view.findViewById<UnderlineTextView>(R.id.bal)!!
        ledgerBalValTxt = view.findViewById<UnderlineTextView>(R.id.ledgerBalValTxt)!!
        ledgerBalLnr = view.findViewById<LinearLayout>(R.id.ledgerBalLnr)!!
        view4 = view.findViewById<View>(R.id.view4)!!
        view8 = view.findViewById<View>(R.id.view8)!!
        balance_lay = view.findViewById<LinearLayout>(R.id.balance_lay)!!
        deleteImg = view.findViewById<AppCompatImageView>(R.id.deleteImg)!!
        // A single AppTypefaces instance supplies the regular typeface for each text view and
        // button below.
        val appTypefaces = AppTypefaces(context)
        bankName.setTypeface(appTypefaces.getRegularTypeface())
        accno.setTypeface(appTypefaces.getRegularTypeface())
        pinstatus.setTypeface(appTypefaces.getRegularTypeface())
        ifsctext.setTypeface(appTypefaces.getRegularTypeface())
        ifsc.setTypeface(appTypefaces.getRegularTypeface())
        accounttypetext.setTypeface(appTypefaces.getRegularTypeface())
        accounttype.setTypeface(appTypefaces.getRegularTypeface())
        setprimary.setTypeface(appTypefaces.getRegularTypeface())
        baltext.setTypeface(appTypefaces.getRegularTypeface())
        bal.setTypeface(appTypefaces.getRegularTypeface())
        changepin.setTypeface(appTypefaces.getRegularTypeface())
        resetpin.setTypeface(appTypefaces.getRegularTypeface())
        // The five action views share this class as their click listener, and onClick tells them
        // apart.
        setprimary.setOnClickListener(this)
        bal.setOnClickListener(this)
        changepin.setOnClickListener(this)
        resetpin.setOnClickListener(this)
        deleteImg.setOnClickListener(this)
        // The number is shown through AppUtils2.maskAllButLastFour, while the raw value from the
        // JSON is read again below for the primary-account check.
        accno.setText(
            AppUtils2.maskAllButLastFour(
                accounts!!.getJSONObject(accountIndex).getString("AccNo")
            )
        )
        bankName.setText(accounts!!.getJSONObject(accountIndex).getString("BankName"))
        ifsc.setText(accounts!!.getJSONObject(accountIndex).getString("IFSC"))
        // Codes 10 to 50 become localized names. Any other non-empty value, for example "60", is
        // shown unchanged, and an empty value leaves the account type text as the layout set it.
        var acctype = accounts!!.getJSONObject(accountIndex).getString("AccType")
        if (acctype != null && acctype.length > 0) {
            when (acctype) {
                "10" -> {
                    acctype = context!!.getString(R.string.savings)
                }

                "20" -> {
                    acctype = context!!.getString(R.string.current)
                }

                "30" -> {
                    acctype = context!!.getString(R.string.overdraft)
                }

                "40" -> {
                    acctype = context!!.getString(R.string.nre)
                }

                "50" -> {
                    acctype = context!!.getString(R.string.nro)
                }
            }
            accounttype.setText(acctype)
        }
        // The set-primary link and view4 are hidden only when accountNumber equals this account's
        // number, ignoring case. With no accountNumber, or a different one, they stay visible.
        if (accountNumber == null || accountNumber.length == 0) {
            setprimary.setVisibility(View.VISIBLE)
            view4.setVisibility(View.VISIBLE)
        } else {
            if (accountNumber.equals(
                    accounts!!.getJSONObject(accountIndex).getString("AccNo"),
                    ignoreCase = true
                )
            ) {
                setprimary.setVisibility(View.GONE)
                view4.setVisibility(View.GONE)
            } else {
                setprimary.setVisibility(View.VISIBLE)
                view4.setVisibility(View.VISIBLE)
            }
        }
        // Only "Y", in either case, shows view8, the balance row and the change-pin button and
        // labels the reset button with resetupipin. Any other value, including empty, hides them
        // and uses setupipin.
        val mbeba = accounts!!.getJSONObject(accountIndex).getString("MBEBA")
        if (mbeba != null && mbeba.length > 0 && mbeba.equals("Y", ignoreCase = true)) {
            view8.setVisibility(View.VISIBLE)
            balance_lay.setVisibility(View.VISIBLE)
            changepin.setVisibility(View.VISIBLE)
            resetpin.setText(context!!.getString(R.string.resetupipin))
        } else {
            view8.setVisibility(View.GONE)
            balance_lay.setVisibility(View.GONE)
            changepin.setVisibility(View.GONE)
            resetpin.setText(context!!.getString(R.string.setupipin))
        }
        dialog.setContentView(view)
        // The behavior is taken from the content view's parent, which exists only after
        // setContentView, so this step must follow it.
        bottomSheetBehavior =
            BottomSheetBehavior.from(view.parent as View)
        // Peek is half the display height minus 100 px. For a 2000 px display that gives 900 px,
        // and the coordinator below gets a minimum height of 1500 px.
        bottomSheetBehavior.setPeekHeight(
            Resources.getSystem().getDisplayMetrics().heightPixels / 2 - 100
        )

        val heightPixels: Int = Resources.getSystem().getDisplayMetrics().heightPixels
        val height: Int = Resources.getSystem().getDisplayMetrics().heightPixels / 2
        coordinatorLayout!!.setMinimumHeight(
            Resources.getSystem().getDisplayMetrics().heightPixels / 2 + 500
        )
        // Ties the app bar height to the sheet state, and closes the dialog when the sheet reaches
        // the hidden state.
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // 4 - STATE_COLLAPSED (when is minimize)
                // 3 - STATE_EXPANDED

                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    // On full expansion the app bar takes the theme's actionBarSize, read as a
                    // dimension that falls back to 0 when the attribute is absent.
                    val appBar = getAppBar()
                    val styledAttributes: TypedArray = context!!.theme
                        .obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                    val actionBarHeight = styledAttributes.getDimension(0, 0f).toInt()
                    val params = appBar!!.layoutParams
                    params.height = actionBarHeight
                    appBar.layoutParams = params
                }
                // Collapsing restores the zero height that the sheet started with.
                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    collapseAppBar(getAppBar())
                }
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss()
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {

            }
        })
        // Closes the sheet like the action buttons do, but notifies no listener.
        cancelButton!!.setOnClickListener {
            this@AccountBottomSheet.dismiss()
        }
        // The app bar starts at zero height, which matches the collapsed state that onStart sets.
        val params = appBarLayout!!.layoutParams
        params.height = 0
        appBarLayout!!.layoutParams = params
        return dialog
    }

    /**
     * Throws NullPointerException when given null, so it relies on appBarLayout having been found
     * in the layout.
     */
    private fun collapseAppBar(appBar: AppBarLayout?) {
        val params = appBar!!.layoutParams
        params.height = 0
        // Apply the new height.
        appBar.layoutParams = params
    }

    /**
     * Null before onCreateDialog runs, or when the layout has no appBarLayout view.
     */
    fun getAppBar(): AppBarLayout? {
        return appBarLayout
    }

    override fun onStart() {
        super.onStart()
        // Every start returns the sheet to the collapsed state. bottomSheetBehavior is set in
        // onCreateDialog, which runs before onStart; a recreated sheet, which closes, has none.
        if (accounts != null) bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

}
