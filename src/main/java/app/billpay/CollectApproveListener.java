/*
 * Handles a tap on a pending collect or mandate approval row and opens the payment confirmation
 * screen for it. A stale session stops it with a timeout error. Otherwise it copies the row's JSON
 * fields into fields on the owning adapter, builds a Bundle from them and from further reads, and
 * replaces a container with PayeeFragment. The adapter's fields are shared state that this
 * listener overwrites on each tap.
 */
package app.billpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sendmoney.PayeeFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import org.json.JSONException;

/**
 * One instance per row, holding that row's index into owner.items. The owner supplies context,
 * items and dLength and receives the copied values.
 */
final class CollectApproveListener implements View.OnClickListener {
     final int position;
     final PendingApprovalAdapter owner;

    @Override
    public final void onClick(View view) {
        // When the saved timestamp is judged stale, only the timeout error and login path run; the
        // timestamp is not refreshed and no screen opens.
        if (AppUtils2.isTimestampStale5Min(owner.context)) {

            AppUtils2.showErrorAndLogin(owner.context,owner.context.getString(R.string.sessiontimeout));

        } else {
            // Refreshing the timestamp first means the next tap measures staleness from this one.
            AppUtils2.saveCurrentTimestamp(this.owner.context);
            // Set before the reads, so option stays APPROVED even when a read below fails and
            // returns.
            owner.option = "APPROVED";
            try {
                // Field names differ from the keys. invoiceUrl takes "orgId" and is sent as
                // orgtxnId. validity takes "expiryPeriod" and is sent as expDate. expiryDate takes
                // "timeStamp" and is sent as pents. The first missing key stops the reads and the
                // payment screen is not opened.
                owner.amount = owner.items.getJSONObject(this.position).getString("amount");
                owner.payeeVpaLib = owner.items.getJSONObject(this.position).getString("payeeVpa");
                owner.remarkText = owner.items.getJSONObject(this.position).getString("remarks");
                owner.payeeName = owner.items.getJSONObject(this.position).getString("payeeName");
                owner.payerAccNo = owner.items.getJSONObject(this.position).getString("payerAccNo");
                owner.payerVpa = owner.items.getJSONObject(this.position).getString("payerVpa");
                owner.invoiceUrl = owner.items.getJSONObject(this.position).getString("orgId");
                owner.validity = owner.items.getJSONObject(this.position).getString("expiryPeriod");
                owner.expiryDate = owner.items.getJSONObject(this.position).getString("timeStamp");
                // mandateStatus is read from the "invoiceUrl" key and stays on the adapter;
                // nothing below puts it in the bundle.
                owner.mandateStatus = owner.items.getJSONObject(this.position).getString("invoiceUrl");
                // mandateType is read last and picks the mandate branch below; getString either
                // returns a string or throws, so that branch never sees null from here.
                owner.mandateType = owner.items.getJSONObject(this.position).getString("type");


            } catch (JSONException e) {
                e.printStackTrace();
                // Fields assigned before the failing key stay changed on the adapter. For example,
                // a row without "payerVpa" leaves amount through payerAccNo updated but opens
                // nothing.
                return;
            }

            // Bundle keys are named for the receiving fragment, so most differ from the JSON keys
            // read above, such as amount sent as sendAmount.
            Bundle bundle = new Bundle();
            bundle.putString("className", "ConfirmCollect");
            bundle.putString("payeeVpa", owner.payeeVpaLib);
            bundle.putString("sendAmount", owner.amount);
            bundle.putString("sendRemarks", owner.remarkText);
            bundle.putString("payeeName", owner.payeeName);
            bundle.putString("selectedaccnum", owner.payerAccNo);
            bundle.putString("selectedviraddr", owner.payerVpa);
            bundle.putString("orgtxnId", owner.invoiceUrl);
            bundle.putString("expDate", owner.validity);
            bundle.putString("pents", owner.expiryDate);
            bundle.putString("type", owner.mandateType);
            // pinLength comes from the adapter rather than the row, so it is the same for every
            // row.
            bundle.putString("pinLength", owner.dLength);

            // A failure in this block is only logged: the fragment still opens with the keys put
            // before the missing one. A row without "bankName" keeps accStatus and skips every
            // mandate extra.
            try {
                bundle.putString("accStatus", owner.items.getJSONObject(this.position).getString("accStatus"));
                bundle.putString("bankName", owner.items.getJSONObject(this.position).getString("bankName"));

                // The match ignores case, so "MANDATE" and "mandate" both take this branch.
                if (owner.mandateType.equalsIgnoreCase("Mandate")) {

                    bundle.putString("txnType", owner.items.getJSONObject(this.position).getString("txnType"));
                    bundle.putString("UMN", owner.items.getJSONObject(this.position).getString("UMN"));
                    bundle.putString("payerCode", owner.items.getJSONObject(this.position).getString("payerCode"));
                    bundle.putString("payeeCode", owner.items.getJSONObject(this.position).getString("payeeCode"));
                    bundle.putString("payerVpa", owner.items.getJSONObject(this.position).getString("payerVpa"));
                    bundle.putString("payerAccNo", owner.items.getJSONObject(this.position).getString("payerAccNo"));
                    bundle.putString("startDate", owner.items.getJSONObject(this.position).getString("validityStart"));
                    bundle.putString("endDate", owner.items.getJSONObject(this.position).getString("validityEnd"));
                    bundle.putString("frequency", owner.items.getJSONObject(this.position).getString("frequencyPattern"));
                    bundle.putString("mandateName", owner.items.getJSONObject(this.position).getString("mandateName"));
                    bundle.putString("payerName", owner.items.getJSONObject(this.position).getString("payerName"));
                    // bankName and payeeName are put again under keys already set above, with
                    // values from the same row.
                    bundle.putString("bankName", owner.items.getJSONObject(this.position).getString("bankName"));
                    bundle.putString("payeeName", owner.items.getJSONObject(this.position).getString("payeeName"));
                    bundle.putString("amount", owner.items.getJSONObject(this.position).getString("amount"));
                    bundle.putString("remarks", owner.items.getJSONObject(this.position).getString("remarks"));

                    // credType is set only for mandates; collect requests carry no credType key.
                    bundle.putString("credType", "PIN");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // invoiceURL is put as an empty string on every path.
            bundle.putString("invoiceURL", "");
            // The context must be a FragmentActivity; any other context throws ClassCastException
            // here.
            FragmentManager fm = ((FragmentActivity) owner.context).getSupportFragmentManager();
            Objects.requireNonNull(fm);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            Fragment fillpay = new PayeeFragment();
            fillpay.setArguments(bundle);
            fragmentTransaction.setReorderingAllowed(true);

            // A navFlow value of COLLECT_NOTIFY in any case uses container1; null, empty or any
            // other value uses container.
            if (AppUtils2.getPrefValue(owner.context,"navFlow") != null && !TextUtils.isEmpty(AppUtils2.getPrefValue(owner.context,"navFlow"))) {
                if (AppUtils2.getPrefValue(owner.context,"navFlow").equalsIgnoreCase("COLLECT_NOTIFY"))
                    fragmentTransaction.replace(R.id.container1, fillpay);
                else
                    fragmentTransaction.replace(R.id.container, fillpay);
            }
            else
                fragmentTransaction.replace(R.id.container, fillpay);

            // With the back stack entry, pressing back pops PayeeFragment and restores the
            // previous fragment.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

    CollectApproveListener(PendingApprovalAdapter owner, int position){
        this.owner = owner;
        this.position = position;
    }
}
