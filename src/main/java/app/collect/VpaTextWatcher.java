/*
 * Reacts to every edit of the payee field by resetting verification state, filtering saved payees
 * or phone contacts into the suggestion dropdown, and marking the entry as typed. It shares
 * fragment fields with PayeeItemClickListener and PayClickListener. A typedFlag of "list"
 * suppresses the reset and the filtering. Clearing verifiedName and setting typedFlag to "typed"
 * steer PayClickListener toward requestAddressValidation instead of openNextScreen. Only
 * onTextChanged does any work; the other two callbacks are empty.
 */
package app.collect;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.vellanix.ippbpsp.R;

import app.billpay.PayeeAdapter;
import app.billpay.ContactPayeeAdapter;
import app.util.AppUtils2;

import java.util.ArrayList;


final class VpaTextWatcher implements TextWatcher {

    final CollectMoneyFragment fragment;

    VpaTextWatcher(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The session check runs on every text change, including programmatic setText calls. A
        // stale session stops the callback before any state changes.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        // Typed, non-empty text cancels any earlier verification: beneFlagValue becomes "N" and
        // verifiedName null, so a later pay tap cannot reuse the old name.
        if (charSequence != null && charSequence.toString().length() > 0 && !fragment.typedFlag.equalsIgnoreCase("list")) {
            fragment.verifiedNameText.setVisibility(View.GONE);
            fragment.beneFlagValue = "N";
            fragment.verifiedName = null;
            fragment.verifyButton.setVisibility(View.VISIBLE);
            typedValueNullCheck(charSequence.toString());
        } else {
            // Empty text or a list pick drops the filtered results and hides the verify button.
            fragment.filteredPayeeMobiles = null;
            fragment.contactMobileListA = null;
            fragment.verifyButton.setVisibility(View.GONE);
        }
        // Non-empty text without '@', such as "ram", ends here with typedFlag unchanged. Empty
        // text and text such as "ram@bank" go on to show the verify button and set typedFlag to
        // "typed".
        if (charSequence != null && !charSequence.toString().isEmpty()) {
            if (!fragment.payeeAutoComplete.getText().toString().contains("@")) {
                return;
            }
            String[] array = fragment.payeeAutoComplete.getText().toString().split("@");
            if (array == null && !array[0].isEmpty()) {
                return;
            }
        }
        // A typedFlag of "typed" is what lets PayClickListener call requestAddressValidation when
        // no verifiedName is set.
        fragment.verifyButton.setVisibility(View.VISIBLE);
        fragment.verifiedNameText.setVisibility(View.GONE);
        fragment.typedFlag = "typed";
    }

    /**
     * Rebuilds the suggestion adapter for typedText according to payeeMode; an unknown or empty
     * mode leaves the adapter as it is.
     */
    private void typedValueNullCheck(String typedText) {
        if (fragment.payeeMode != null && fragment.payeeMode.length() > 0) {
            String payeeModeCheck = fragment.payeeMode;
            ArrayAdapter<String> arrayAdapter = null;
            String nextPayeeDetails = typedText;
            switch (payeeModeCheck) {
                case "Others":
                    if (fragment.payeeMobileList != null && fragment.payeeMobileList.size() > 0) {
                        fragment.filteredPayeeMobiles = new ArrayList<>();
                        fragment.filteredContactNames = new ArrayList<>();
                        fragment.filteredPayeeNames = new ArrayList<>();
                        //--------Searched matching values added to New Arraylist------//
                        for (String getPayeeMobileDetails : fragment.payeeMobileList) {
                            // This is a case-insensitive substring match, so typing "ab" keeps
                            // both "abc@x" and "xab@y". Names are found with indexOf, which
                            // returns the first equal entry, so a duplicated mobile entry takes
                            // the names of its first occurrence.
                            if (getPayeeMobileDetails.toLowerCase().contains(nextPayeeDetails.toLowerCase())) {
                                fragment.filteredPayeeMobiles.add(getPayeeMobileDetails);
                                fragment.filteredContactNames.add(fragment.contactNameList.get(fragment.payeeMobileList.indexOf(getPayeeMobileDetails)));
                                fragment.filteredPayeeNames.add(fragment.payeeNameList.get(fragment.payeeMobileList.indexOf(getPayeeMobileDetails)));
                            }
                        }
                        //-------Resultant Arraylist set to autocomplete adapter-------//
                        arrayAdapter = new PayeeAdapter(fragment.getActivity(),
                                R.layout.list_payee, fragment.filteredPayeeMobiles,
                                fragment.filteredPayeeNames, fragment.filteredContactNames, "Others");
                        // setAdapter followed by showDropDown opens the filtered list at once,
                        // with grey_border as its background.
                        fragment.payeeAutoComplete.setAdapter(arrayAdapter);
                        fragment.payeeAutoComplete.setDropDownBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_border));
                        fragment.payeeAutoComplete.showDropDown();
                    } else {
                        // With no saved payees the adapter is removed, so no suggestions appear.
                        fragment.payeeAutoComplete.setAdapter(null);
                    }
                    break;
                case "Contacts":
                    //-------Searching matched Values added to New Arraylist-------//
                    if (fragment.contactMobileList != null && fragment.contactMobileList.size() > 0) {
                        // Fresh lists are created on each keystroke, so results never build up
                        // across edits.
                        fragment.contactMobileListA = new ArrayList<>();
                        fragment.contactUpiListA = new ArrayList<>();
                        fragment.contactNameListA = new ArrayList<>();
                        // Loops over contactNamesList but reads contactMobileList and
                        // contactUpiList at the same index, so all three must be the same length.
                        // contactUpiListA collects names and contactNameListA collects UPI ids, in
                        // the order ContactPayeeAdapter receives them.
                        for (int i = 0; i < fragment.contactNamesList.size(); i++) {
                            if (fragment.contactNamesList.get(i).toLowerCase().contains(nextPayeeDetails.toLowerCase())) {
                                fragment.contactUpiListA.add(fragment.contactNamesList.get(i));
                                fragment.contactMobileListA.add(fragment.contactMobileList.get(i));
                                fragment.contactNameListA.add(fragment.contactUpiList.get(i));
                            }
                        }
                        //-------To handle the particular upi id entered by user-----//
                        if (fragment.contactNameListA.size() == 0) {
                            for (int i = 0; i < fragment.contactUpiList.size(); i++) {
                                if (fragment.contactUpiList.get(i).toLowerCase().contains(nextPayeeDetails.toLowerCase())) {
                                    fragment.contactUpiListA.add(fragment.contactNamesList.get(i));
                                    fragment.contactMobileListA.add(fragment.contactMobileList.get(i));
                                    fragment.contactNameListA.add(fragment.contactUpiList.get(i));
                                }
                            }
                        }
                        //-----Resultant Arraylist set to adapter-----//
                        arrayAdapter = new ContactPayeeAdapter(fragment.getActivity(),
                                R.layout.list_payee, fragment.contactMobileListA, fragment.contactNameListA, fragment.contactUpiListA);
                        fragment.payeeAutoComplete.setAdapter(arrayAdapter);
                        fragment.payeeAutoComplete.setDropDownBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_border));
                        fragment.payeeAutoComplete.showDropDown();
                    } else {
                        // arrayAdapter is still null here, so this clears the adapter as the
                        // Others branch does.
                        fragment.payeeAutoComplete.setAdapter(arrayAdapter);
                    }
                    break;
            }
        }
    }

}
