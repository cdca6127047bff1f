/*
 * Builds and shows the date filter dialog for CompletedMandatesFragment once the session is
 * confirmed live. The dialog is kept in the static sharedDialog. It uses the txns_filter_dialog
 * layout with its category row hidden, and the from and to fields start with the fragment's
 * weekAgoDate and todayDate. Each date field opens a picker, apply goes to SubmitDateClickListener
 * and cancel goes to CompletedFilterCancelListener.
 */
package app.mandate;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;
import app.util.AppUtils2;

// After the session check, opens the date filter dialog.
final class FilterDialogClickListener implements View.OnClickListener {
    final CompletedMandatesFragment fragment;

    FilterDialogClickListener(CompletedMandatesFragment mandateListFragment2) {
        fragment = mandateListFragment2;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils2.getSessionTimeout(fragment.getActivity()))
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        else {
            // The timestamp is refreshed only on the live-session path, before any dialog work.
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());

            // Every tap makes a new dialog and replaces the reference held in the static field.
            CompletedMandatesFragment.sharedDialog = new Dialog(fragment.getActivity());
            AppTypefaces sharedTypefaces = new AppTypefaces(fragment.getActivity());
            // requestWindowFeature has to come before setContentView, or the platform throws.
            CompletedMandatesFragment.sharedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            CompletedMandatesFragment.sharedDialog.setContentView(R.layout.txns_filter_dialog);
            CompletedMandatesFragment.sharedDialog.setTitle("Alert!");
            // Not cancelable, so a back press or a touch outside does not close it; closing is
            // left to the button handlers.
            CompletedMandatesFragment.sharedDialog.setCancelable(false);
            LinearLayout categoryLayout = (LinearLayout) CompletedMandatesFragment.sharedDialog.findViewById(R.id.category_lay);
            // The category row of this layout is hidden here.
            categoryLayout.setVisibility(View.GONE);
            Button applyButton = (Button) CompletedMandatesFragment.sharedDialog.findViewById(R.id.apply);
            Button cancelButton = (Button) CompletedMandatesFragment.sharedDialog.findViewById(R.id.cancel);
            EditText fromDateField = (EditText) CompletedMandatesFragment.sharedDialog.findViewById(R.id.edittxt_input_fromdate);
            EditText toDateField = (EditText) CompletedMandatesFragment.sharedDialog.findViewById(R.id.edittxt_input_todate);

            // The default range runs from weekAgoDate to todayDate until the user picks other
            // dates.
            fromDateField.setText(fragment.weekAgoDate);
            toDateField.setText(fragment.todayDate);
            applyButton.setTypeface(sharedTypefaces.getRegularTypeface());
            cancelButton.setTypeface(sharedTypefaces.getRegularTypeface());
            fromDateField.setOnClickListener(new FromDatePickerListener(fragment, fromDateField));
            // The from field uses FromDatePickerListener and the to field uses DatePickerOpener.
            toDateField.setOnClickListener(new DatePickerOpener(fragment, toDateField));
            // Apply gets both fields, so it reads whatever they hold at click time.
            applyButton.setOnClickListener(new SubmitDateClickListener(fragment, fromDateField, toDateField));
            cancelButton.setOnClickListener(new CompletedFilterCancelListener());
            CompletedMandatesFragment.sharedDialog.show();
        }
    }
}
