/*
 * Collects a bank, then a branch, for an IFSC lookup. Tapping the bank or branch field adds an
 * IfscSearchFragment on top of this form, and that fragment reports back through onBankSelected
 * and onBranchSelected. Those methods fill the fields, reveal the next row and keep the branch
 * address. Proceed checks both fields, then posts the IFSC and the address joined by '*' on the
 * default EventBus and pops back; when a field is missing it posts an empty string instead. Back
 * and home pass a session timestamp check first, and every view is found through findCachedView
 * and cached until onDestroyView.
 */
package app.ifsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.collections.Preconditions;
import app.util.AppTypefaces;
import app.util.AppUtils2;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import java.util.Objects;

/**
 * Form for picking a bank, then a branch, each through an IfscSearchFragment placed in
 * R.id.container. Proceed posts the result on the EventBus, where the form that opened this
 * screen receives it.
 */
public final class FindIfscFragment extends Fragment implements View.OnClickListener, IfscSearchFragment.OnSelectionListener {
    /**
     * Holds the address of the chosen branch, which is appended after '*' on proceed. resetForType
     * never clears it, so after a bank change it keeps the last branch's address until a new
     * branch is picked.
     */
    private String branchAddress;
    /**
     * Caches views by id. It is cleared in onDestroyView so it never returns views from an old
     * view hierarchy.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Dispatches on the id of the five controls wired in onViewCreated. Any other id falls to
     * default and does nothing.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Preconditions.checkNotNull(v);
        switch (v.getId()) {
            // A tap on the bank field resets the whole form, then stacks a bank search on top of
            // it.
            case R.id.bankNameEdt:
                // A new bank clears the branch and IFSC first, so an old branch cannot stay paired
                // with the new bank.
                resetForType("bank");
                Bundle args = android.support.v4.media.a_2.f("type", "bank");
                FragmentManager fragmentManager = getFragmentManager();
                Preconditions.checkNotNull(fragmentManager);
                // The search fragment gets this form as its OnSelectionListener through the
                // constructor, which is how its pick reaches onBankSelected.
                IfscSearchFragment fragment = new IfscSearchFragment(this);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Preconditions.checkExpressionNotNull(transaction, "fragmentManager!!.beginTransaction()");
                fragment.setArguments(args);
                transaction.setReorderingAllowed(true);
                // Added over this form, not replacing it: the choice comes back through
                // onBankSelected/onBranchSelected, which write into this form's views.
                transaction.add(R.id.container, fragment);
                // Because the entry is on the back stack, popping it removes only the search and
                // leaves this form, with its filled fields, underneath.
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            // A tap on the branch field keeps the bank, clears the branch and the IFSC, and stacks
            // a branch search.
            case R.id.branchEdt:
                resetForType("branch");
                Bundle args2 = android.support.v4.media.a_2.f("type", "branch");
                // The branch search receives the bank text currently in the form.
                args2.putString("bankName", ((EditText) findCachedView(R.id.bankNameEdt)).getText().toString());
                FragmentManager fragmentManager2 = getFragmentManager();
                Preconditions.checkNotNull(fragmentManager2);
                // Wired the same way as the bank search, except that the pick arrives in
                // onBranchSelected.
                IfscSearchFragment fragment2 = new IfscSearchFragment(this);
                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                Preconditions.checkExpressionNotNull(transaction2, "fragmentManager!!.beginTransaction()");
                fragment2.setArguments(args2);
                transaction2.setReorderingAllowed(true);
                transaction2.add(R.id.container, fragment2);
                transaction2.addToBackStack(null);
                transaction2.commit();
                return;
            // The back icon passes the session check before it pops.
            case R.id.imageView_backicon:
                FragmentManager fragmentManager3 = getFragmentManager();
                // Without a fragment manager the tap does nothing, not even the session check.
                if (fragmentManager3 != null) {
                    Context context = getContext();
                    Preconditions.checkNotNull(context);
                    // Back: when the stored timestamp is stale, show the timeout message and go to
                    // login without navigating.
                    Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(context);
                    Preconditions.checkExpressionNotNull(sessionTimeout, "getSessionTimeout(context)");
                    if (sessionTimeout.booleanValue()) {
                        String string = context.getString(R.string.sessiontimeout);
                        AppUtils2.showErrorAndLogin(context, string);
                        return;
                    }
                    // The timestamp is refreshed only when navigation goes ahead.
                    AppUtils2.saveCurrentTimestamp(context);
                    // Pops only the top back stack entry. Nothing is posted on the EventBus on
                    // this path, so the opening form receives no result.
                    fragmentManager3.popBackStack();
                    return;
                }
                return;
            // The home icon uses the same session gate as back, then starts HomePage instead of
            // popping.
            case R.id.imageView_settings:
                Context context2 = getContext();
                Preconditions.checkNotNull(context2);
                Boolean sessionTimeout2 = AppUtils2.isTimestampStale5Min(context2);
                Preconditions.checkExpressionNotNull(sessionTimeout2, "getSessionTimeout(context)");
                if (sessionTimeout2.booleanValue()) {
                    String string2 = context2.getString(R.string.sessiontimeout);
                    AppUtils2.showErrorAndLogin(context2, string2);
                    return;
                }
                AppUtils2.saveCurrentTimestamp(context2);
                Intent intent = new Intent(context2, HomePage.class);
                // Activities above an existing
                // HomePage are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context2.startActivity(intent);
                return;
            // Checks the bank first, then the branch, and reports only the first missing value.
            // Only a complete form posts a result and leaves.
            case R.id.proceedBt:
                CharSequence text = ((EditText) findCachedView(R.id.bankNameEdt)).getText();
                // With no bank chosen, the stored session value is cleared and a snackbar asks for
                // a bank; nothing else happens.
                if (text == null || text.length() == 0) {
                    EventBus.getDefault().post("");
                    FragmentActivity snackbarActivity = getActivity();
                    Activity activity = getActivity();
                    Preconditions.checkNotNull(activity);
                    activity.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(snackbarActivity, getString(R.string.sel_bank));
                    return;
                }
                // This point is reached only when a bank is present.
                CharSequence text2 = ((EditText) findCachedView(R.id.branchEdt)).getText();
                // With no branch chosen, the stored value is likewise cleared and a snackbar asks
                // for a branch.
                if (text2 == null || text2.length() == 0) {
                    EventBus.getDefault().post("");
                    FragmentActivity snackbarActivity2 = getActivity();
                    Activity activity2 = getActivity();
                    Preconditions.checkNotNull(activity2);
                    activity2.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(snackbarActivity2, getString(R.string.sel_branch));
                } else {
                    EventBus sessionManager = EventBus.getDefault();
                    StringBuilder sb = new StringBuilder();
                    // Stored as "<ifsc>*<address>"; for example, IFSC "X1" and address "Main Rd"
                    // give "X1*Main Rd".
                    sb.append((Object) ((TextView) findCachedView(R.id.ifscValTxt)).getText());
                    sb.append('*');
                    String str = this.branchAddress;
                    // branchAddress is set only in onBranchSelected, so proceeding before any
                    // branch pick throws.
                    if (str != null) {
                        sb.append(str);
                        // The value is posted before the pop, so it is sent even though this
                        // fragment is removed right after.
                        sessionManager.post(sb.toString());
                        FragmentManager fragmentManager4 = getFragmentManager();
                        Preconditions.checkNotNull(fragmentManager4);
                        // In the DalmeTia flow, when ApiRequest's transaction is the top entry,
                        // this reverses its replace and brings the payee form back.
                        fragmentManager4.popBackStack();
                        return;
                    }
                    Preconditions.throwUninitialized("address");
                    throw null;
                }
                return;
            default:
                return;
        }
    }

    /**
     * "bank" clears all three fields and hides the branch and IFSC rows. "branch" clears only the
     * branch and IFSC. Any other value only hides the keyboard.
     */
    private final void resetForType(String str) {
        if (Preconditions.areEqual(str, "bank")) {
            ((EditText) findCachedView(R.id.bankNameEdt)).setText("");
            ((EditText) findCachedView(R.id.branchEdt)).setText("");
            ((TextView) findCachedView(R.id.ifscValTxt)).setText("");
            ((LinearLayout) findCachedView(R.id.branchLnr)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.ifscLnr)).setVisibility(View.GONE);
        } else if (Preconditions.areEqual(str, "branch")) {
            ((EditText) findCachedView(R.id.branchEdt)).setText("");
            ((TextView) findCachedView(R.id.ifscValTxt)).setText("");
            ((LinearLayout) findCachedView(R.id.ifscLnr)).setVisibility(View.GONE);
        }
        // Runs for every type, so the keyboard is hidden right before a search fragment covers the
        // form.
        FragmentActivity activity = getActivity();
        // Throws NullPointerException when the fragment has no activity.
        Objects.requireNonNull(activity);
        AppUtils2.hideKeyboard(activity);
    }

    /**
     * Receives the bank picked in IfscSearchFragment. There is no parameter check here, so a null
     * name throws NullPointerException at length().
     */
    @Override // app.ifsc.IfscSearchFragment.OnSelectionListener
    public final void onBankSelected(String bankName) {
        // An empty name hides the branch row and leaves the bank field unchanged.
        if (!(bankName.length() == 0)) {
            ((EditText) findCachedView(R.id.bankNameEdt)).setText(bankName);
            ((LinearLayout) findCachedView(R.id.branchLnr)).setVisibility(View.VISIBLE);
            // A picked bank reveals only the branch row. The IFSC row stays as it was, which is
            // hidden after a reset or after onViewCreated.
            return;
        }
        ((LinearLayout) findCachedView(R.id.branchLnr)).setVisibility(View.GONE);
    }

    /**
     * Receives the branch picked in IfscSearchFragment, and checkParameterNotNull throws if any of
     * the three arguments is null. For example, ("Main", "X1", "Main Rd") sets the branch field to
     * "Main", shows "X1" in the IFSC row and stores "Main Rd" for proceed, which later posts
     * "X1*Main Rd".
     */
    @Override // app.ifsc.IfscSearchFragment.OnSelectionListener
    public final void onBranchSelected(String selectedBranchName, String ifscCode, String addresses) {
        Preconditions.checkParameterNotNull(selectedBranchName, "selectedBranchName");
        Preconditions.checkParameterNotNull(ifscCode, "ifscCode");
        Preconditions.checkParameterNotNull(addresses, "addresses");
        // An empty name hides the IFSC row; the IFSC text and branchAddress keep their earlier
        // values.
        if (!(selectedBranchName.length() == 0)) {
            ((EditText) findCachedView(R.id.branchEdt)).setText(selectedBranchName);
            ((LinearLayout) findCachedView(R.id.ifscLnr)).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(R.id.ifscValTxt)).setText(ifscCode);
            // The address is kept in a field, not a view, so nothing on screen shows it; proceed
            // reads it back.
            this.branchAddress = addresses;
            return;
        }
        ((LinearLayout) findCachedView(R.id.ifscLnr)).setVisibility(View.GONE);
    }

    /**
     * Returns null when there is no view yet or the id is absent. Null results are not cached, so
     * a later call looks again. Callers cast and use the result without a null check.
     */
    public final View findCachedView(int i) {
        // For example, the first lookup of bankNameEdt misses the cache, finds the view under
        // getView() and stores it. Later calls return that same instance without searching the
        // hierarchy.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 != null) {
                View findViewById = view2.findViewById(i);
                if (findViewById != null) {
                    this.viewCache.put(Integer.valueOf(i), findViewById);
                    view = findViewById;
                } else {
                    return null;
                }
            } else {
                // No root view exists here, as happens before onCreateView or after onDestroyView.
                return null;
            }
        }
        return view;
    }

    /**
     * Runs once per instance, before any view exists. In the DalmeTia flow the bank search is
     * therefore committed right after this form is created and is stacked over it.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Preconditions.checkNotNull(arguments);
            // In the "DalmeTia" flow the bank search opens as soon as this fragment is created,
            // with the flow passed along. Missing arguments or any other flow skip this.
            if (Preconditions.areEqual(arguments.getString("flow"), "DalmeTia")) {
                Bundle args = new Bundle();
                args.putString("type", "bank");
                args.putString("flow", "DalmeTia");
                FragmentManager fragmentManager = getFragmentManager();
                Preconditions.checkNotNull(fragmentManager);
                IfscSearchFragment fragment = new IfscSearchFragment(this);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Preconditions.checkExpressionNotNull(transaction, "fragmentManager!!.beginTransaction()");
                fragment.setArguments(args);
                transaction.setReorderingAllowed(true);
                transaction.add(R.id.container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    /**
     * Inflates without attaching; the fragment manager places the returned view in its container.
     */
    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Preconditions.checkParameterNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_search_ifsc, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed hierarchy so a new view is looked up fresh.
        this.viewCache.clear();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // No view exists before onCreateView or after onDestroyView.
        if (getView() == null) {
            return;
        }
        View view = getView();
        Preconditions.checkNotNull(view);
        // A new listener replaces the old one on every resume.
        view.setOnKeyListener(new BackKeyListener());
    }

    /**
     * Sets the page title, its typeface and the home icon. It hides the branch and IFSC rows so
     * that only the bank field shows at first, and sends clicks on both text fields, proceed, back
     * and home to onClick. onBankSelected and onBranchSelected reveal the hidden rows later.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        Preconditions.checkParameterNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // findCachedView works from here on because getView() now returns the inflated root.
        TextView textView_pagetitle = (TextView) findCachedView(R.id.textView_pagetitle);
        Preconditions.checkNotNull(textView_pagetitle);
        textView_pagetitle.setText(getString(R.string.search_for_ifsc));
        AppTypefaces appTypefaces = new AppTypefaces(getActivity());
        TextView textView_pagetitle2 = (TextView) findCachedView(R.id.textView_pagetitle);
        Preconditions.checkNotNull(textView_pagetitle2);
        textView_pagetitle2.setTypeface(appTypefaces.getSecondaryTypeface());
        ((AppCompatImageView) findCachedView(R.id.imageView_settings)).setVisibility(View.VISIBLE);
        ((AppCompatImageView) findCachedView(R.id.imageView_settings)).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));
        ((LinearLayout) findCachedView(R.id.branchLnr)).setVisibility(View.GONE);
        ((LinearLayout) findCachedView(R.id.ifscLnr)).setVisibility(View.GONE);
        ((EditText) findCachedView(R.id.bankNameEdt)).setOnClickListener(this);
        ((EditText) findCachedView(R.id.branchEdt)).setOnClickListener(this);
        ((Button) findCachedView(R.id.proceedBt)).setOnClickListener(this);
        ((AppCompatImageView) findCachedView(R.id.imageView_backicon)).setOnClickListener(this);
        ((AppCompatImageView) findCachedView(R.id.imageView_settings)).setOnClickListener(this);
    }
}
