/*
 * Validates the bill selection form and submits it. It hides the three bill rows and the amount
 * layout, marks the input valid, and stops with an error dialog if custom parameter values exist
 * while the dispute spinner is still on position 0. When custom fields exist and no validation
 * messages are queued, each empty field gets an inline error and submitForm is skipped.
 */
package app.billpay2;

import android.view.View;

import app.model.InputForm;
import app.util.AppUtils2;

final class SubmitClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    SubmitClickListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.billRowOne.setVisibility(View.GONE);
        fragment.billRowTwo.setVisibility(View.GONE);
        fragment.billRowThree.setVisibility(View.GONE);
        fragment.amountLayout.setVisibility(View.GONE);
        fragment.inputValid = Boolean.TRUE;
        if (fragment.customParamValues.size() > 0
                && fragment.customParamValues != null
                && fragment.disputeSpinner.getSelectedItemPosition() == 0) {
            AppUtils2.showErrorDialogOk(fragment.getActivity(), "Field can not be empty");
            return;
        }
        if (fragment.customFields.size() > 0 && fragment.validationMessages.size() <= 0) {
            for (int i = 0; i < fragment.customFields.size(); i++) {
                String text = ((InputForm) fragment.customFields.get(i)).getInputField().getText().toString();
                // The loop keeps going after a failure, so every empty field is flagged in one
                // pass rather than only the first.
                if (text.isEmpty() || ((InputForm) fragment.customFields.get(i)).getInputField().getText().toString().length() <= 0) {
                    fragment.inputValid = Boolean.FALSE;
                    ((InputForm) fragment.customFields.get(i)).getInputField().setError("Field can not be empty");
                }
            }
            if (!fragment.inputValid) {
                return;
            }
        }
        fragment.submitForm();
    }
}
