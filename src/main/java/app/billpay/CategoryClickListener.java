/*
 * Opens BillSelectionFragment for the tapped bill category. After the session check, it copies the
 * category's fields from the adapter's JSON items into arguments and replaces the container,
 * adding to the back stack.
 */
package app.billpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONException;
import org.json.JSONObject;

import com.vellanix.ippbpsp.R;

import app.billpay2.BillSelectionFragment;
import app.util.AppUtils2;

/**
 * A category tap opens the biller form for that category. The adapter's title ("BillPayments" or
 * "AddBiller") becomes the form's screentype.
 */
final class CategoryClickListener implements View.OnClickListener {
    final BillPaymentsAdapter adapter;
    final int position;

    CategoryClickListener(BillPaymentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Checked before anything is read, so an expired session never navigates.
        if (AppUtils2.isTimestampStale5Min(adapter.context)) {
            AppUtils2.showErrorAndLogin(adapter.context, adapter.context.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(adapter.context);
        Bundle bundle = new Bundle();
        try {
            // getJSONObject and getString throw when the row, categoryId or categoryName is
            // missing; the error is logged and the tap does nothing.
            JSONObject category = adapter.items.getJSONObject(position);
            bundle.putString("categoryId", category.getString("categoryId"));
            bundle.putString("categoryName", category.getString("categoryName"));
            // A missing billerCount becomes "0", and a missing category_state_type becomes an
            // empty string.
            bundle.putString("billerCount", category.optString("billerCount", "0"));
            bundle.putString("stateFlag", category.optString("category_state_type"));
        } catch (JSONException e) {
            AppUtils2.logError(e);
            return;
        }
        bundle.putString("type", "quickPay");
        bundle.putString("screentype", adapter.title);
        Fragment fragment = new BillSelectionFragment();
        fragment.setArguments(bundle);
        // The adapter's context must be a FragmentActivity, or this cast throws
        // ClassCastException.
        FragmentTransaction transaction = ((FragmentActivity) adapter.context).getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        // Unlike commit, this does not throw after onSaveInstanceState, but the change can be lost
        // if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }
}
