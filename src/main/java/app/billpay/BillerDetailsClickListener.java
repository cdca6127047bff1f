/*
 * Runs when a registered biller row is clicked: it copies that biller's fields from the adapter's
 * Billers JSON array into the adapter's own fields, then picks the next step from them. The row
 * index is captured when the listener is built, and the same JSON object is looked up again for
 * every field. Required keys are read first, then the optional reference values and keys. Only
 * after every read succeeds does it call RegisteredBillerAdapter.fetchBillDetails or
 * showAddBillerScreen, both working on the adapter whose fields this click has just overwritten.
 */
package app.billpay;

import android.view.View;

import org.json.JSONException;

final class BillerDetailsClickListener implements View.OnClickListener {
    /**
     * Adapter that owns both the Billers array read here and the fields written here.
     */
    final app.billpay.RegisteredBillerAdapter screen;
    /**
     * Row index into Billers, fixed when the row was bound. An index outside the array makes
     * getJSONObject throw JSONException, which is handled the same way as a missing key.
     */
    final int position;
    BillerDetailsClickListener(app.billpay.RegisteredBillerAdapter screen, int position) {
        this.screen = screen;
        this.position = position;
    }

    @Override 
    public final void onClick(android.view.View view) {
        try {
            // These eight keys are read with getString, which throws JSONException when a key is
            // absent. A failure part-way leaves the earlier fields with this biller's values and
            // the later ones with whatever they held before.
            this.screen.presentment = this.screen.Billers.getJSONObject(this.position).getString("presetment");
            this.screen.adhoc = this.screen.Billers.getJSONObject(this.position).getString("adHoc");
            this.screen.billerLogo = this.screen.Billers.getJSONObject(this.position).getString("billerLogo");
            this.screen.billerName = this.screen.Billers.getJSONObject(this.position).getString("billerName");
            this.screen.billerId = this.screen.Billers.getJSONObject(this.position).getString("billerId");
            this.screen.billerReferenceName = this.screen.Billers.getJSONObject(this.position).getString("billerReferenceName");
            this.screen.refKey = this.screen.Billers.getJSONObject(this.position).getString("refKey1");
            // The first key is read from refKey1 into the field refKey, while the later keys land
            // in refKey2 to refKey8.
            this.screen.refValue1 = this.screen.Billers.getJSONObject(this.position).getString("refValue1");
            // Reference values and keys 2 to 8 are optional. A field whose key is absent is
            // cleared, so nothing an earlier click stored stays in it.
            if (this.screen.Billers.getJSONObject(this.position).has("refValue2")) {
                this.screen.refVal2 = this.screen.Billers.getJSONObject(this.position).getString("refValue2");
            } else {
                this.screen.refVal2 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refValue3")) {
                this.screen.refVal3 = this.screen.Billers.getJSONObject(this.position).getString("refValue3");
            } else {
                this.screen.refVal3 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refValue4")) {
                this.screen.refVal4 = this.screen.Billers.getJSONObject(this.position).getString("refValue4");
            } else {
                this.screen.refVal4 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refValue5")) {
                this.screen.refVal5 = this.screen.Billers.getJSONObject(this.position).getString("refValue5");
            } else {
                this.screen.refVal5 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refValue6")) {
                this.screen.refVal6 = this.screen.Billers.getJSONObject(this.position).getString("refValue6");
            } else {
                this.screen.refVal6 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refValue7")) {
                this.screen.refVal7 = this.screen.Billers.getJSONObject(this.position).getString("refValue7");
            } else {
                this.screen.refVal7 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refValue8")) {
                this.screen.refVal8 = this.screen.Billers.getJSONObject(this.position).getString("refValue8");
            } else {
                this.screen.refVal8 = "";
            }
            // Keys are checked apart from values, so a biller with refValue2 but no refKey2 ends
            // with a filled value and a cleared key.
            if (this.screen.Billers.getJSONObject(this.position).has("refKey2")) {
                this.screen.refKey2 = this.screen.Billers.getJSONObject(this.position).getString("refKey2");
            } else {
                this.screen.refKey2 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refKey3")) {
                this.screen.refKey3 = this.screen.Billers.getJSONObject(this.position).getString("refKey3");
            } else {
                this.screen.refKey3 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refKey4")) {
                this.screen.refKey4 = this.screen.Billers.getJSONObject(this.position).getString("refKey4");
            } else {
                this.screen.refKey4 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refKey5")) {
                this.screen.refKey5 = this.screen.Billers.getJSONObject(this.position).getString("refKey5");
            } else {
                this.screen.refKey5 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refKey6")) {
                this.screen.refKey6 = this.screen.Billers.getJSONObject(this.position).getString("refKey6");
            } else {
                this.screen.refKey6 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refKey7")) {
                this.screen.refKey7 = this.screen.Billers.getJSONObject(this.position).getString("refKey7");
            } else {
                this.screen.refKey7 = "";
            }
            if (this.screen.Billers.getJSONObject(this.position).has("refKey8")) {
                this.screen.refKey8 = this.screen.Billers.getJSONObject(this.position).getString("refKey8");
            } else {
                this.screen.refKey8 = "";
            }
        }
        catch (JSONException e) {
            // A missing required key stops parsing at that point. The exception is printed and
            // the click does nothing further.
            e.printStackTrace();
            // Returning here keeps the branch below from acting on partly updated fields.
            return;
        }
        // Presentment "1" with adhoc "0" fetches the bill first. Every other combination opens the
        // biller form directly.
        if (this.screen.presentment.equalsIgnoreCase("1") && this.screen.adhoc.equalsIgnoreCase("0")) {
            // The static helper is given the adapter itself, which now carries this biller's id,
            // name, logo and reference fields.
            RegisteredBillerAdapter.fetchBillDetails(screen);
        } else {
            // The fields set above are already on the adapter when the form is opened.
            screen.showAddBillerScreen("");
        }
    }
}
