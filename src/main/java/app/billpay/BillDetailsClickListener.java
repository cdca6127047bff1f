/*
 * A click on a recent-bill row copies that bill's fields from the host adapter's billsArray into
 * the adapter's own fields, then chooses the next screen from them. The listener holds only the
 * adapter and a row index, and every value it reads or writes lives on the host, where
 * startBillFetch and showDetailFragment are then called. A bill whose presentment is "1" and adHoc
 * is "0" starts a bill fetch, and any other pair opens the detail view directly. A failed JSON
 * read stops the click before that choice.
 */
package app.billpay;

import android.view.View;


import org.json.JSONException;

import app.util.AppUtils2;

final class BillDetailsClickListener implements View.OnClickListener {
    /**
     * Adapter that owns billsArray and receives the copied bill fields.
     */
    final RecentBillsPreviewAdapter host;

    /**
     * Position in host.billsArray, fixed when the listener is built; the array is looked up again
     * on every click, so the bill read is whatever sits at this position at click time.
     */
    final int index;

    /**
     * No checks run here; a bad index only shows up as a JSONException when the row is clicked.
     */
    BillDetailsClickListener(RecentBillsPreviewAdapter host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Each read looks up getJSONObject(index) afresh. An index outside billsArray throws
        // JSONException before any field is written, so the host keeps the previous bill entirely.
        try {
            // getString throws on the first missing required key. Fields already copied keep the
            // new values, and later ones keep the previous bill's. The exception is printed and
            // the click does nothing further.
            host.billerReferenceName = host.billsArray.getJSONObject(index).getString("customerName");
            host.presentment = host.billsArray.getJSONObject(index).getString("presentment");
            host.adhoc = host.billsArray.getJSONObject(index).getString("adHoc");
            host.billerLogo = host.billsArray.getJSONObject(index).getString("billerLogo");
            host.billerName = host.billsArray.getJSONObject(index).getString("billerName");
            host.billerId = host.billsArray.getJSONObject(index).getString("billerId");
            host.billAmountFallback = host.billsArray.getJSONObject(index).getString("billAmount");
            host.paymentType = host.billsArray.getJSONObject(index).getString("paymentType");
            host.categoryName = host.billsArray.getJSONObject(index).getString("catagoryName");
            // Optional keys are read only when present. An absent sampleBill or refKey1 leaves the
            // value from an earlier bill in the host; absent keys 2 to 8 are cleared. refValue1 is required.
            if (host.billsArray.getJSONObject(index).has("sampleBill")) {
                host.sampleBill = host.billsArray.getJSONObject(index).getString("sampleBill");
            }
            if (host.billsArray.getJSONObject(index).has("refKey1")) {
                host.refKey1 = host.billsArray.getJSONObject(index).getString("refKey1");
            }
            host.refValue1 = host.billsArray.getJSONObject(index).getString("refValue1");
            // Example: a bill with only refKey1, refValue1 and refValue2 ends with refKey1,
            // refValue1 and refValue2 from this bill, while refValue3 to refValue8 and refKey2 to
            // refKey8 become "".
            if (host.billsArray.getJSONObject(index).has("refValue2")) {
                host.refValue2 = host.billsArray.getJSONObject(index).getString("refValue2");
            } else {
                host.refValue2 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refValue3")) {
                host.refValue3 = host.billsArray.getJSONObject(index).getString("refValue3");
            } else {
                host.refValue3 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refValue4")) {
                host.refValue4 = host.billsArray.getJSONObject(index).getString("refValue4");
            } else {
                host.refValue4 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refValue5")) {
                host.refValue5 = host.billsArray.getJSONObject(index).getString("refValue5");
            } else {
                host.refValue5 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refValue6")) {
                host.refValue6 = host.billsArray.getJSONObject(index).getString("refValue6");
            } else {
                host.refValue6 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refValue7")) {
                host.refValue7 = host.billsArray.getJSONObject(index).getString("refValue7");
            } else {
                host.refValue7 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refValue8")) {
                host.refValue8 = host.billsArray.getJSONObject(index).getString("refValue8");
            } else {
                host.refValue8 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refKey2")) {
                host.refKey2 = host.billsArray.getJSONObject(index).getString("refKey2");
            } else {
                host.refKey2 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refKey3")) {
                host.refKey3 = host.billsArray.getJSONObject(index).getString("refKey3");
            } else {
                host.refKey3 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refKey4")) {
                host.refKey4 = host.billsArray.getJSONObject(index).getString("refKey4");
            } else {
                host.refKey4 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refKey5")) {
                host.refKey5 = host.billsArray.getJSONObject(index).getString("refKey5");
            } else {
                host.refKey5 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refKey6")) {
                host.refKey6 = host.billsArray.getJSONObject(index).getString("refKey6");
            } else {
                host.refKey6 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refKey7")) {
                host.refKey7 = host.billsArray.getJSONObject(index).getString("refKey7");
            } else {
                host.refKey7 = "";
            }
            if (host.billsArray.getJSONObject(index).has("refKey8")) {
                host.refKey8 = host.billsArray.getJSONObject(index).getString("refKey8");
            } else {
                host.refKey8 = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Both fields were set by getString during this click, so they are non-null here. Example:
        // presentment "1" with adHoc "0" calls startBillFetch; presentment "1" with adHoc "1", or
        // presentment "0" with any adHoc, calls showDetailFragment with an empty string.
        if (host.presentment.equalsIgnoreCase("1") && host.adhoc.equalsIgnoreCase("0")) {
            RecentBillsPreviewAdapter.startBillFetch(host);
        } else {
            host.showDetailFragment("");
        }
    }
}
