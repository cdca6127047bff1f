/*
 * Handles a tap on one recent-bill row. It copies that row's JSON entry from owner.recentBills
 * into the owner's fields, then calls one of the owner's static flows with the owner itself. The
 * copies must finish before the branch, because loadBills and openPaymentScreenDefault receive
 * only the owner and whatever its fields hold at that moment. Any JSON failure ends the click
 * after logging.
 */
package app.billpay;

import android.view.View;

import org.json.JSONException;

/**
 * Recent-bill row click. Copies the row into the adapter's fields, then either fetches bills or
 * opens payment directly.
 */
final class RecentBillPayClickListener implements View.OnClickListener
{
    /**
     * The adapter whose recentBills array is read and whose fields are overwritten on every click.
     */
    final RecentBillsAdapter owner;
    /**
     * Row index fixed when the listener is built. It is looked up in recentBills as that array
     * stands at click time.
     */
    final int position;

    RecentBillPayClickListener(RecentBillsAdapter recentbillsadapter, int i)
    {
        owner = recentbillsadapter;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        // Each getJSONObject(position) call fetches the same entry again. An index outside
        // recentBills throws JSONException and lands in the catch just like a missing key.
        try
        {
            // These keys are required. A missing one throws and skips the remaining copies, and
            // the click does nothing further.
            owner.billerReferenceName = owner.recentBills.getJSONObject(position).getString("customerName");
            // presentment and adhoc are stored as strings here and only compared after the try
            // succeeds.
            owner.presentment = owner.recentBills.getJSONObject(position).getString("presentment");
            owner.adhoc = owner.recentBills.getJSONObject(position).getString("adHoc");
            owner.billerLogo= owner.recentBills.getJSONObject(position).getString("billerLogo");
            owner.billerName = owner.recentBills.getJSONObject(position).getString("billerName");
            owner.billerId = owner.recentBills.getJSONObject(position).getString("billerId");
            owner.billAmount = owner.recentBills.getJSONObject(position).getString("billAmount");
            owner.paymentType = owner.recentBills.getJSONObject(position).getString("paymentType");
            // The key is read with the spelling catagoryName, so an entry that carries only
            // categoryName throws here.
            owner.categoryName = owner.recentBills.getJSONObject(position).getString("catagoryName");
            // refKey1 from the row is stored in owner.refKey, not in a field named refKey1.
            owner.refKey = owner.recentBills.getJSONObject(position).getString("refKey1");
            owner.refValue1 = owner.recentBills.getJSONObject(position).getString("refValue1");

            // Optional refValue2 to 8 and refKey2 to 8 are copied only when present. Absent keys
            // are cleared, so no value from an earlier click stays in place.
            if(owner.recentBills.getJSONObject(position).has("refValue2"))
            {
                owner.refValue2 = owner.recentBills.getJSONObject(position).getString("refValue2");
            }
            else
            {
                owner.refValue2 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refValue3"))
            {
                owner.refValue3 = owner.recentBills.getJSONObject(position).getString("refValue3");
            }
            else
            {
                owner.refValue3 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refValue4"))
            {
                owner.refValue4 = owner.recentBills.getJSONObject(position).getString("refValue4");
            }
            else
            {
                owner.refValue4 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refValue5"))
            {
                owner.refValue5 = owner.recentBills.getJSONObject(position).getString("refValue5");
            }
            else
            {
                owner.refValue5 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refValue6"))
            {
                owner.refValue6 = owner.recentBills.getJSONObject(position).getString("refValue6");
            }
            else
            {
                owner.refValue6 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refValue7"))
            {
                owner.refValue7 = owner.recentBills.getJSONObject(position).getString("refValue7");
            }
            else
            {
                owner.refValue7 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refValue8"))
            {
                owner.refValue8 = owner.recentBills.getJSONObject(position).getString("refValue8");
            }
            else
            {
                owner.refValue8 = "";
            }

            // Example: an entry with refKey2 "Account" and refValue2 "42" but no keys numbered 3
            // leaves refKey2 "Account", refValue2 "42", and "" in both refKey3 and refValue3.
            if(owner.recentBills.getJSONObject(position).has("refKey2"))
            {
                owner.refKey2 = owner.recentBills.getJSONObject(position).getString("refKey2");
            }
            else
            {
                owner.refKey2 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refKey3"))
            {
                owner.refKey3 = owner.recentBills.getJSONObject(position).getString("refKey3");
            }
            else
            {
                owner.refKey3 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refKey4"))
            {
                owner.refKey4 = owner.recentBills.getJSONObject(position).getString("refKey4");
            }
            else
            {
                owner.refKey4 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refKey5"))
            {
                owner.refKey5 = owner.recentBills.getJSONObject(position).getString("refKey5");
            }
            else
            {
                owner.refKey5 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refKey6"))
            {
                owner.refKey6 = owner.recentBills.getJSONObject(position).getString("refKey6");
            }
            else
            {
                owner.refKey6 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refKey7"))
            {
                owner.refKey7 = owner.recentBills.getJSONObject(position).getString("refKey7");
            }
            else
            {
                owner.refKey7 = "";
            }
            if(owner.recentBills.getJSONObject(position).has("refKey8"))
            {
                owner.refKey8 = owner.recentBills.getJSONObject(position).getString("refKey8");
            }
            else
            {
                owner.refKey8 = "";
            }
        }
        catch(JSONException jsonexception)
        {
            // Fields copied before the failing key already hold this row's values, while later
            // ones keep the previous click's values. Example: with billerId missing, billerName is
            // new but billerId and billAmount still come from the last click.
            jsonexception.printStackTrace();
            return;
        }
        // presentment "1" with adhoc "0" loads bills first; any other pair opens payment at once.
        // Both must be non-null here or equalsIgnoreCase throws.
        if(owner.presentment.equalsIgnoreCase("1") && owner.adhoc.equalsIgnoreCase("0")){
            // Reached only for presentment "1" together with adhoc "0".
            RecentBillsAdapter.loadBills(owner);
        }else{
            // Example: presentment "1" with adhoc "1", or presentment "0" with any adhoc, come
            // here.
            RecentBillsAdapter.openPaymentScreenDefault(owner);
        }
    }
}
