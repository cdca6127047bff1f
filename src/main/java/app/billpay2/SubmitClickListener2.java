/*
 * Checks BillSelectionFragment's form before submitting. It hides the bill rows and amount, then
 * stops on an unchosen dispute spinner or any empty custom field; otherwise it calls submitForm.
 */
package app.billpay2;

import android.view.View;

import app.model.InputForm;
import app.util.AppUtils2;

final class SubmitClickListener2 implements View.OnClickListener {
    final BillSelectionFragment fragment;

    SubmitClickListener2(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.billRowOne.setVisibility(View.GONE);
        this.fragment.billRowTwo.setVisibility(View.GONE);
        this.fragment.billRowThree.setVisibility(View.GONE);
        this.fragment.amountLayout.setVisibility(View.GONE);
        // Reset to true on each tap. The loop below sets it false for any empty field.
        this.fragment.inputValid = Boolean.TRUE;
        if (this.fragment.customParamValues.size() > 0 && this.fragment.customParamValues != null && this.fragment.disputeSpinner.getSelectedItemPosition() == 0) {
            AppUtils2.showErrorDialogOk(this.fragment.getActivity(), "Field can not be empty");
        } else if (this.fragment.customFields.size() <= 0 || this.fragment.validationMessages.size() > 0) {
            this.fragment.submitForm();
        } else {
            // Every empty field is marked, not just the first, so all errors show at once.
            for (int i = 0; i < this.fragment.customFields.size(); i++) {
                if (((InputForm) this.fragment.customFields.get(i)).getInputField().getText().toString().isEmpty() || ((InputForm) this.fragment.customFields.get(i)).getInputField().getText().toString().length() <= 0) {
                    this.fragment.inputValid = Boolean.FALSE;
                    ((InputForm) this.fragment.customFields.get(i)).getInputField().setError("Field can not be empty");
                }
            }
            if (this.fragment.inputValid) {
                this.fragment.submitForm();
            }
        }
    }
}
