/*
 * Handles a tap on a saved biller's pay action. After a session-age check, it copies the biller's
 * JSON row at the bound position into the adapter's selection fields and resets two payment modes.
 * It then either requests the bill or opens the payment screen without an amount. The adapter is
 * shared state: every later step reads the fields written here, so the copy must finish before the
 * branch.
 */
package app.billpay;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Pay button of a saved biller: copies the row into the adapter's selection, then fetches the bill
 * (presentment-only billers) or opens the payment form at once.
 */
final class MandateItemClickListener implements View.OnClickListener {
    final MyBillerAdapter adapter;
    final int position;

    MandateItemClickListener(MyBillerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // A stale session stops here, before the timestamp is refreshed, so the user is sent to
        // login and nothing is copied.
        if (AppUtils2.isTimestampStale5Min(adapter.context)) {
            AppUtils2.showErrorAndLogin(adapter.context, adapter.context.getString(R.string.sessiontimeout));
            return;
        }
        // Each accepted tap restarts the age that the check above measures.
        AppUtils2.saveCurrentTimestamp(adapter.context);
        try {
            JSONObject row = adapter.billers.getJSONObject(position);
            adapter.billerId = row.getString("billerId");
            adapter.billerName = row.getString("billerName");
            adapter.billerLogo = row.optString("billerLogo");
            adapter.billerReferenceName = row.optString("billerReferenceName");
            // Reads "presentment", falling back to the "presetment" key when the first is absent.
            adapter.presentment = row.optString("presentment", row.optString("presetment"));
            adapter.adhoc = row.optString("adHoc");
            adapter.refKey1 = row.optString("refKey1");
            adapter.refVal = row.optString("refValue1");
            // Keys 2 to 8 become null when absent, while refKey1 and refValue1 become empty
            // strings.
            adapter.refKey2 = row.optString("refKey2", null);
            adapter.refVal2 = row.optString("refValue2", null);
            adapter.refKey3 = row.optString("refKey3", null);
            adapter.refVal3 = row.optString("refValue3", null);
            adapter.refKey4 = row.optString("refKey4", null);
            adapter.refVal4 = row.optString("refValue4", null);
            adapter.refKey5 = row.optString("refKey5", null);
            adapter.refVal5 = row.optString("refValue5", null);
            adapter.refKey6 = row.optString("refKey6", null);
            adapter.refVal6 = row.optString("refValue6", null);
            adapter.refKey7 = row.optString("refKey7", null);
            adapter.refVal7 = row.optString("refValue7", null);
            adapter.refKey8 = row.optString("refKey8", null);
            adapter.refVal8 = row.optString("refValue8", null);
        } catch (JSONException e) {
            AppUtils2.logError(e);
            return;
        }
        // Both resets run on every tap after the row is copied and before the branch, so either
        // path starts from the same reset state.
        MyBillerAdapter.clearPartPay(adapter);
        MyBillerAdapter.clearAccessPay(adapter);
        // Example: presentment "1" with adHoc "0" fetches the bill. Presentment "1" with adHoc
        // "1", or a row without presentment (read as ""), opens the form directly.
        if ("1".equals(adapter.presentment) && "0".equals(adapter.adhoc)) {
            MyBillerAdapter.requestBill(adapter);
        } else {
            MyBillerAdapter.openPaymentWithoutAmount(adapter);
        }
    }
}
