/*
 * Handles a tap on a payee suggestion by matching the field's current text against the fragment's
 * parallel payee or contact lists. The match is copied into payerVpa, verifiedName and the field.
 * The tapped position is not used: matching is by case-insensitive text, and payeeMode picks which
 * lists are searched.
 */
package app.collect;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;



final class PayeeItemClickListener implements AdapterView.OnItemClickListener {

    final CollectMoneyFragment fragment;

    PayeeItemClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.payeeMode == null || fragment.payeeMode.length() <= 0) {
            return;
        }
        String getPayeeData = fragment.payeeAutoComplete.getText().toString();
        String beneName = "";
        switch (fragment.payeeMode) {
            case "Others":
                // typedFlag is set to "list" before the setText below, so the VpaTextWatcher
                // callback that setText fires skips its filtering and verification reset.
                fragment.typedFlag = "list";
                if (getPayeeData != null && getPayeeData.length() > 0) {
                    // payeeMobileList, contactNameList and payeeNameList are read at the same
                    // index, so they must stay the same length. With duplicate matches the last
                    // one wins, and with none payerVpa keeps its previous value.
                    for (int getPayeePosition = 0; getPayeePosition < fragment.payeeMobileList.size(); getPayeePosition++) {
                        if (getPayeeData.equalsIgnoreCase(fragment.payeeMobileList.get(getPayeePosition))) {
                            fragment.nickName = fragment.contactNameList.get(getPayeePosition);
                            fragment.payerVpa = fragment.payeeMobileList.get(getPayeePosition);
                            beneName = fragment.payeeNameList.get(getPayeePosition);
                        }
                    }
                }
                fragment.payeeAutoComplete.setText(fragment.payerVpa);
                // These assignments come after setText, so they override whatever the watcher
                // callback fired by setText did, such as hiding verifiedNameText. With no payee
                // name, nickName is stored as verifiedName without being shown.
                fragment.beneFlagValue = "Y";
                if (!TextUtils.isEmpty(beneName)) {
                    fragment.verifiedNameText.setVisibility(View.VISIBLE);
                    fragment.verifiedNameText.setText(beneName);
                    fragment.verifiedName = beneName;
                } else {
                    fragment.verifiedNameText.setVisibility(View.GONE);
                    fragment.verifiedName = fragment.nickName;
                }
                break;
            case "Contacts":
                if (getPayeeData != null && getPayeeData.length() > 0) {
                    // A match with a non-empty payerVpa keeps the filled field; otherwise the
                    // field is cleared and upipinnotavailable is shown.
                    typedValueNullCheck(getPayeeData);
                    if (fragment.payerVpa != null && !TextUtils.isEmpty(fragment.payerVpa)) {
                        break;
                    }
                }
                fragment.payeeAutoComplete.setText("");
                fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.upipinnotavailable));
                break;
        }
    }

    /**
     * Scans contactUpiList case-insensitively. At a match, verifiedName takes the contact name at
     * that index when it is non-empty, and payerVpa and the field take the UPI id, or are cleared
     * when the id is empty.
     */
    private void typedValueNullCheck(String getPayeeData) {
        if (getPayeeData != null && getPayeeData.length() > 0) {
            for (int getPayeePosition = 0; getPayeePosition < fragment.contactUpiList.size(); getPayeePosition++) {
                if (getPayeeData.equalsIgnoreCase(fragment.contactUpiList.get(getPayeePosition))) {
                    if (fragment.contactNamesList.get(getPayeePosition) != null && fragment.contactNamesList.get(getPayeePosition).length() > 0) {
                        fragment.verifiedName = fragment.contactNamesList.get(getPayeePosition);
                    }
                    if (fragment.contactUpiList.get(getPayeePosition) != null && fragment.contactUpiList.get(getPayeePosition).length() > 0) {
                        fragment.payerVpa = fragment.contactUpiList.get(getPayeePosition);
                        fragment.payeeAutoComplete.setText(fragment.payerVpa);
                    } else {
                        fragment.payerVpa = "";
                        fragment.payeeAutoComplete.setText("");
                    }
                }
            }
        }
    }

}
