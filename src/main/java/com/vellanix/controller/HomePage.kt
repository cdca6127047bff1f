/*
 * Hosts a five-tab bottom navigation screen and swaps one tab fragment at a time into the
 * homeparent container, while flows opened from those tabs stack in a separate container that back
 * navigation checks first. onCreate sizes the tab icons and picks the first tab from a stored
 * account-or-VPA flag, and only then attaches the listener. After that, tab taps go through
 * handleNavigation and showFragment. The scan tab may first take a camera permission request,
 * whose result opens the scanner. onTrimMemory and onStart share static flags on MainActivity, so
 * hiding the UI can make the next start send the user to LoginPage with an expired session.
 */
package com.vellanix.controller

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.approval.PendingApprovalFragment
import app.billpay2.BillDetailFragment
import app.collect.PaymentStatusFragment
import app.ifsc.IfscSearchFragment
import app.login.AddBankFragment
import app.login.CreateVpaFragment
import app.login.QrScanFragment
import app.login.VpaSelectionFragment
import app.mandate.MandateOptionsFragment
import app.mandate.MandateStatusFragment
import app.parse.ResponseParser
import app.profile.ManageAccountsFragment
import app.sendmoney.TransferSuccessFragment
import app.txnhistory.ComplaintSuccessFragment
import app.txnhistory.TxnHistoryFragment
import com.vellanix.fragments.Frag_Overview
import com.vellanix.ippbpsp.R
import com.vellanix.location.GPSTracker
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.util.AppTypefaces
import app.util.AppUtils
import app.util.AppUtils2

class HomePage : FragmentActivity() {
    /**
     * Assigned in onCreate; every later use dereferences it with !!, so the other methods rely on
     * onCreate having run first.
     */
    private var bottomNavigation: BottomNavigationView? = null

    @SuppressLint("ResourceType")
    @SuppressWarnings("deprecation")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before setContentView so no frame of this screen is drawn without it; FLAG_SECURE
        // keeps the window out of screenshots and shows it blank in the recent-apps view.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homepage)
        bottomNavigation = findViewById(R.id.bottomnavigationview)
        // Reaches into the Material view tree: the first child of the BottomNavigationView is cast
        // to its menu view, whose children are the item views.
        val bottomNavigationMenuView: BottomNavigationMenuView =
            bottomNavigation!!.getChildAt(0) as BottomNavigationMenuView
        var v: View
        // Indices 0 to 4 assume the menu has exactly five items; with fewer, getChildAt returns
        // null and the call on it throws.
        for (i in 0..4) {
            v =
                bottomNavigationMenuView.getChildAt(i).findViewById<View>(R.id.navigation_bar_item_icon_view)!!
            val layoutParams = v.layoutParams
            val displayMetrics: DisplayMetrics = resources.getDisplayMetrics()
            val icon_height =
                if (i == 2) 24f else 18f// set icon Height & width dynamically
            val icon_width =
                if (i == 2) 24f else 18f// set icon Height & width dynamically
            // The middle item (index 2) gets 24dp and the rest 18dp, converted to pixels for the
            // current density and truncated; at a density of 2.0, 24dp becomes 48px and 18dp
            // becomes 36px.
            layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    icon_height,
                    displayMetrics
                ).toInt()
            layoutParams.width =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, icon_width, displayMetrics)
                    .toInt()
            v.layoutParams = layoutParams
        }

        var f: Fragment? = null
        // Because && binds tighter than ||, this reads as (not null and "acc") or "vpa", so either
        // stored value opens the accounts tab; anything else, including null, opens the overview.
        f = if (null != AppUtils2.getVpaOrAccount(
                this
            )

                    && AppUtils2.getVpaOrAccount(
                this
            ) == "acc"

                    || AppUtils2.getVpaOrAccount(
                this
            ) == "vpa"
        ) {
            AppUtils2.clearVpaOrAcc(this)
            // The flag is cleared above so it decides the tab only on this start;
            // setSelectedItemId here just highlights the tab, because the listener is attached
            // only after showFragment, so no second fragment is committed.
            bottomNavigation!!.setSelectedItemId(R.id.acc_btn)
            ManageAccountsFragment()
        } else {
            bottomNavigation!!.setSelectedItemId(R.id.home_btn)
            Frag_Overview()
        }
        showFragment(f)
        bottomNavigation!!.setOnNavigationItemSelectedListener { item -> handleNavigation(item) }
    }

    /**
     * Opens the fragment of the selected tab. Returns false for an unknown item.
     */
    fun handleNavigation(item: MenuItem): Boolean {
            val fragment: Fragment = when (item.itemId) {
                R.id.acc_btn -> ManageAccountsFragment()
                R.id.home_btn -> Frag_Overview()
                R.id.mandate_btn -> MandateOptionsFragment()
                // Records that the scanner was opened from the dashboard before deciding whether
                // it can open yet.
                R.id.scanpay_btn -> {
                    AppUtils2.saveQrFlow(
                        this,
                        "dashboard"
                    )
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.CAMERA
                        ) !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        // Without camera permission no fragment is shown now; returning true still
                        // selects the tab, and onRequestPermissionsResult, matching the same code
                        // 104, opens QrScanFragment on a grant.
                        requestPermissions(
                            arrayOf(Manifest.permission.CAMERA),
                            104
                        )
                        return true
                    }
                    QrScanFragment()
                }
                R.id.txnhist_btn -> TxnHistoryFragment()
                else -> return false
            }
            showFragment(fragment)
            return true
    }

    @SuppressLint("ResourceType")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var fragBack: Fragment? = null
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Flows opened over a tab live in R.id.container; when it is empty, back acts on the
            // tab content in R.id.homeparent instead.
            fragBack = supportFragmentManager.findFragmentById(R.id.container)
            if (fragBack == null) {

                val f = supportFragmentManager.findFragmentById(R.id.homeparent)
                if (f is Frag_Overview) {
                    AppUtils2.showExitConfirmDialog(this@HomePage)
                    return false
                } else {
                    // Selecting the home item fires the listener, which replaces the current tab
                    // with Frag_Overview, so a second back from there asks to exit.
                    bottomNavigation!!.setSelectedItemId(R.id.home_btn)
                    return false
                }
            }
            // These are end screens of a finished operation, so back leaves the whole flow through
            // AppUtils.logoutToHome instead of returning to its earlier steps.
            if (fragBack is TransferSuccessFragment
                || fragBack is PaymentStatusFragment
                || fragBack is PendingApprovalFragment || fragBack is BillDetailFragment
            ) {
                AppUtils.logoutToHome(this, supportFragmentManager)
                return false

            } else if (fragBack is AddBankFragment) {

                // With no default account saved there is nothing to go back to, so back offers to
                // exit; once one exists, it just pops this screen. CreateVpaFragment below follows
                // the same rule, keyed on the default virtual address.
                if (AppUtils2.getDefaultAccount(this@HomePage) == null) {
                    AppUtils2.showExitConfirmDialog(this@HomePage)

                    return false
                } else {
                    supportFragmentManager.popBackStack()
                    return false
                }

            } else if (fragBack is CreateVpaFragment) {
                if (AppUtils2.getDefaultVirtualAddress(this@HomePage) == null) {
                    AppUtils2.showExitConfirmDialog(this@HomePage)
                    return false

                } else {
                    supportFragmentManager.popBackStack()
                    return false

                }
            } else if (fragBack is VpaSelectionFragment) {
                val `val` = AppUtils2.getVpaOrAccount(this@HomePage)
                // The same stored acc/vpa flag that onCreate reads decides whether back goes
                // through the fragment's openHome or a plain pop.
                if (`val` == "vpa" || `val` == "acc") {
                    fragBack.openHome()
                } else {
                    supportFragmentManager.popBackStack()
                }
            } else if (fragBack is IfscSearchFragment) {
                // In that flow the search sits two back-stack entries above where back should
                // land, so two entries are popped; every other flow pops one.
                if (IfscSearchFragment.getFlow() == "DalmeTia") {
                    supportFragmentManager.popBackStack()
                    supportFragmentManager.popBackStack() // when add bank bene is clicked
                } else {
                    supportFragmentManager.popBackStack()
                }
            } else if (fragBack is MandateStatusFragment) {
                AppUtils.logoutToHome(this, supportFragmentManager)

            } else if (fragBack is QrScanFragment) {
                supportFragmentManager.popBackStack()
            } else if (fragBack is ComplaintSuccessFragment) {
                // Relaunches this activity with FLAG_ACTIVITY_CLEAR_TOP, so any activities above
                // it in the task are removed.
                val intent = Intent(this, HomePage::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else {
                supportFragmentManager.popBackStack()
            }
        }
        // No branch passes the key on to the system back: each has done what back means on its screen.
        return false
    }


    /**
     * Every tab switch and the first screen go through this one transaction path. Frag_Overview is
     * the only fragment that skips the setReorderingAllowed call.
     */
    fun showFragment(frag: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
        if (frag !is Frag_Overview) {
            ft.setReorderingAllowed(true)
        }
        ft.replace(R.id.homeparent, frag)
        // Each call adds a back-stack entry. commitAllowingStateLoss lets the commit run after the
        // state is saved, as can happen from the permission callback, at the cost that the change
        // may be lost if the activity is later restored.
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    /**
     * Shows a dialog asking the user to turn on location.
     */
    fun showGpsDialog(mContext: Context?) {
        val dialog = Dialog(mContext!!)
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        val p1 = AppTypefaces(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogWindow = dialog.window
        // The dialog has its own window, so FLAG_SECURE is set on it separately from the activity.
        dialogWindow?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        dialog.setContentView(R.layout.common_error_dialog)
        dialog.setTitle("Enable GPS Location!")
        dialog.setCancelable(true)
        val okBtn = dialog.findViewById<Button>(R.id.ok_btn)!!
        val msgView = dialog.findViewById<TextView>(R.id.common_msg)!!
        msgView.typeface = p1.getRegularTypeface()
        msgView.setText("Please Turn ON Location to continue using the application")
        okBtn.setTypeface(p1.getRegularTypeface())
        okBtn.setOnClickListener { dialog.dismiss() }

        // Runs on every dismissal, from the OK button or from cancelling; GPS is checked again, so
        // the settings screen opens only if location is still off.
        dialog.setOnDismissListener {
            if (!GPSTracker(mContext).canGetLocation()) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 104) {
            // An empty result array, as for a cancelled request, matches neither branch, so
            // nothing happens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFragment(QrScanFragment())
            } else {
                // Permission Denied
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    val view = this.window.decorView.rootView
                    AppUtils2.showSnackbar(
                        this,
                        getString(R.string.camera_msg)
                    )
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // onTrimMemory sets isActive when the UI was hidden; it is reset before the redirect, so
        // each such event sends the user to LoginPage once.
        if (MainActivity.isActive) {
            MainActivity.isActive = false
            Toast.makeText(this, getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show()

            val intent = Intent(
                this,
                LoginPage::class.java
            )
            intent.putExtra("session", "expired")
            intent.putExtra("GoToPage", "NORMAL")
            startActivity(intent)
        }

        // Location is checked on every start, so the GPS dialog comes back each time the screen
        // returns while location is off.
        val gps = GPSTracker(this)
        if (!gps.canGetLocation()) {
            showGpsDialog(this)
        }
        // Registered on the application context, so the receiver is tied to the app process rather
        // than to this activity.
        applicationContext.registerReceiver(
            AppUtils2.gpsReceiver,
            IntentFilter("android.location.PROVIDERS_CHANGED")
        )

    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // UI_HIDDEN arrives when the app's UI leaves the screen; COMPLETE arrives when the process
        // is among the first to be killed.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                // isStarted acts as a one-shot pass: if it is set, it is consumed and isActive
                // stays false; otherwise isActive becomes true and the next onStart redirects.
                // Example: backgrounding with isStarted false sets isActive to true.
                MainActivity.isActive =
                    if (MainActivity.isStarted) {
                        MainActivity.isStarted = false
                        false
                    } else {
                        true
                    }
                // Cached account details are dropped whenever this case runs, whichever branch
                // above was taken.
                ResponseParser.accountDetails = null
            }

            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                // These calls only ask the runtime to finalize and collect; none of them
                // guarantees that memory is freed.
                System.runFinalization()
                Runtime.getRuntime().gc()
                System.gc()
            }

        }
    }


    companion object {
        const val defaultIndex: Int = 0
    }

}
