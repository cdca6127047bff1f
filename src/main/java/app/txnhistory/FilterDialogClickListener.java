/*
 * Opens the date-and-status filter dialog of ComplaintListFragment after a session check. It
 * resets the fragment's dates and builds a dialog from txns_filter_dialog, storing it in the
 * static ComplaintListFragment.progressDialog field. It fills both date fields and a status
 * spinner whose choices depend on the current tab, and wires each control to its own listener
 * before showing the dialog.
 */
package app.txnhistory;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.billpay.SpinnerListAdapter;
import app.util.AppTypefaces;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;

final class FilterDialogClickListener implements View.OnClickListener {
    final ComplaintListFragment fragment;

    FilterDialogClickListener(ComplaintListFragment complaintListFragment) {
        this.fragment = complaintListFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // Runs before the fields are filled, so the endDate written into both date fields
            // below is the value after this reset.
            ComplaintListFragment.resetDatesToToday(this.fragment);

            final Dialog dialog = new Dialog(this.fragment.hostActivity);
            // The static field is shared across the class, so a dialog opened later replaces the
            // reference to this one.
            ComplaintListFragment.progressDialog = dialog;
            AppTypefaces typefaceManager = new AppTypefaces(this.fragment.hostActivity);
            // Feature 1 is Window.FEATURE_NO_TITLE; window features must be requested before
            // setContentView or Android throws.
            dialog.requestWindowFeature(1);
            ComplaintListFragment.progressDialog.setContentView(R.layout.txns_filter_dialog);
            ComplaintListFragment.progressDialog.setTitle("Alert!");
            // Not cancelable, so back presses and outside taps do not close it.
            ComplaintListFragment.progressDialog.setCancelable(false);
            final Button btnApply = (Button) ComplaintListFragment.progressDialog.findViewById(R.id.apply);
            final Button btnCancel = (Button) ComplaintListFragment.progressDialog.findViewById(R.id.cancel);
            final EditText editTextFromDate = (EditText) ComplaintListFragment.progressDialog.findViewById(R.id.edittxt_input_fromdate);
            final EditText editTextToDate = (EditText) ComplaintListFragment.progressDialog.findViewById(R.id.edittxt_input_todate);
            TextView textViewCategory = (TextView) ComplaintListFragment.progressDialog.findViewById(R.id.textview_category_label);
            final Spinner spinner = (Spinner) ComplaintListFragment.progressDialog.findViewById(R.id.spinner_category);
            final LinearLayout layoutCategory = (LinearLayout) ComplaintListFragment.progressDialog.findViewById(R.id.category_lay);
            layoutCategory.setVisibility(View.VISIBLE);

            // Both fields start from endDate, so the default range covers a single day.
            editTextFromDate.setText(this.fragment.endDate);
            editTextToDate.setText(this.fragment.endDate);

            btnApply.setTypeface(typefaceManager.getSecondaryTypeface());
            btnCancel.setTypeface(typefaceManager.getSecondaryTypeface());
            textViewCategory.setTypeface(typefaceManager.getRegularTypeface());
            final ArrayList arrayList = new ArrayList();
            arrayList.add("All");
            arrayList.add("Open");
            // In-Progress is offered only on the UPI tab. There the choices are All, Open,
            // In-Progress and Close; elsewhere only the other three.
            if (this.fragment.currentTab.equalsIgnoreCase("UPI")) {
                arrayList.add("In-Progress");
            }
            arrayList.add("Close");
            FragmentActivity activity = this.fragment.getActivity();
            this.fragment.getResources();
            spinner.setAdapter(new SpinnerListAdapter(activity, R.layout.spinner_rows, arrayList, 0));
            // Each date field, Apply and Cancel gets its own listener; Apply is given both date
            // fields and the spinner.
            editTextFromDate.setOnClickListener(new ApiRequest(this.fragment, editTextFromDate));
            editTextToDate.setOnClickListener(new DismissClickListener(this.fragment, editTextToDate));
            btnApply.setOnClickListener(new GpsDismissListener(this.fragment, editTextFromDate, editTextToDate, spinner));
            btnCancel.setOnClickListener(new ConfirmPinFragment());
            ComplaintListFragment.progressDialog.show();
        }
    }
}
