/*
 * Drives the bill-payment screens the way a user would, so each test only has to state its case.
 * signIn leaves a signed-in user with a linked account on home, and openHub goes from home to the
 * hub. fetchBill and fillBiller fill in the biller form, pay confirms with a UPI PIN, and paid
 * chains all of these and returns home. Every step reads the screen on top through host.top() at
 * the moment it runs, so the steps must be called in the screen order they assume. rowWith and
 * field find widgets by the text they show, not by their position.
 */
package app.billpay2;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import java.time.Duration;

/** Shared steps of the bill-payment tests: a signed-in user with a linked account, the hub, list rows. */
final class BillHost {
    /**
     * signIn passes MOBILE and LOGIN_PIN to host.signIn; tests also use MOBILE as the key of the
     * server's registered-biller lists.
     */
    static final String MOBILE = "9876543210", LOGIN_PIN = "2580", ACCOUNT = AppHost.ACCOUNT, UPI_PIN = AppHost.UPI_PIN;
    /**
     * One AppHost per BillHost; the owning test calls host.stop() after each test.
     */
    final AppHost host = new AppHost();

    /** Signs in and links account ...1001 with its UPI PIN through the real screens (home then shows). */
    void signIn() throws Exception {
        host.signIn(MOBILE, LOGIN_PIN);
        host.linkAccount();
    }

    /** Home's bill-category grid: the last tile ("more") opens the bill-payments hub. */
    BillPaymentsFragment openHub() {
        RecyclerView grid = host.current.findViewById(R.id.billPaymentsRecycle);
        // The last adapter position comes from the item count, so a grid of 8 tiles uses row 7;
        // the grid must hold at least one tile.
        View tile = AppHost.row(grid, grid.getAdapter().getItemCount() - 1);
        assertTrue(host.tap(tile.findViewById(R.id.moreLnr)));
        // The cast fails at once if the tap did not put the hub on top.
        return (BillPaymentsFragment) host.top();
    }

    /** From the hub: taps the category, picks the biller, types the reference and fetches the bill. */
    BillSelectionFragment fetchBill(String category, String biller, String field, String reference) {
        RecyclerView categories = host.top().getView().findViewById(R.id.billPaymentsRecycle);
        // The category row is found by its shown name, and its inner profileLnr view is tapped so
        // the biller form is on top for fillBiller.
        host.tap(rowWith(categories, category).findViewById(R.id.profileLnr));
        BillSelectionFragment form = fillBiller(biller, field, reference);
        host.tap(form.getView().findViewById(R.id.submit_btn));
        return form;
    }

    /** On the biller form: types the biller's first letters, picks the suggestion and types the reference. */
    BillSelectionFragment fillBiller(String biller, String field, String reference) {
        BillSelectionFragment form = (BillSelectionFragment) host.top();
        AutoCompleteTextView billers = form.getView().findViewById(R.id.edittxt_input_biller);
        // Only the first three letters are typed, so the dropdown filters to the biller; a biller
        // name shorter than three characters throws here.
        billers.setText(biller.substring(0, 3));
        // The pause lets the filtering finish before the dropdown is shown, so the list is filled
        // when its first row is chosen.
        host.settle(Duration.ofMillis(300));
        billers.showDropDown();
        // Row 0 of the filtered list is taken, so the first three letters must put the wanted
        // biller ahead of any other match.
        billers.setListSelection(0);
        billers.performCompletion();
        host.settle(Duration.ofMillis(300));
        // The reference field is found by its hint, such as "Mobile Number", and field throws if
        // no input under the form shows that hint.
        field(form.getView(), field).setText(reference);
        return form;
    }

    /** On the fetched bill: Pay, then confirm with the UPI PIN in the credential library's dialog. */
    void pay(String pin) {
        // Pay is tapped twice, and the button is looked up again on the current top screen each
        // time, because the first tap may put a new screen on top that has its own pay_btn.
        host.tap(host.top().getView().findViewById(R.id.pay_btn));
        host.tap(host.top().getView().findViewById(R.id.pay_btn));
        host.enterCredentials(pin);
    }

    /** The hub's menu item (history, manage billers, complaints). */
    void menu(int item) {
        BillPaymentsFragment hub = (BillPaymentsFragment) host.top();
        host.tap(hub.getView().findViewById(R.id.imageView_settings));
        // The item is run through the hub's popupMenu directly instead of by tapping a row of the
        // shown popup; host.settle() then lets the screen it opens come up.
        hub.popupMenu.getMenu().performIdentifierAction(item, 0);
        host.settle();
    }

    /** The row of a list that shows this text. */
    static View rowWith(RecyclerView list, String text) {
        // Rows are built with AppHost.row in adapter order and the first match wins, so when two
        // rows share a name the earlier one is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppHost.row(list, i);
            StringBuilder texts = new StringBuilder();
            texts(row, texts);
            // Each text is wrapped in bars, so the match is on a whole text: "Water" finds a row
            // showing "Water" but not a row showing only "City Water Board".
            if (texts.toString().contains("|" + text + "|")) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Walks the view tree depth first and appends every TextView's text between bars; buttons and
     * edit fields count too, because they extend TextView.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append('|').append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Pays a due bill from the hub and goes back home with the receipt's Done. */
    void paid(String category, String biller, String field, String reference) {
        openHub();
        fetchBill(category, biller, field, reference);
        pay(UPI_PIN);
        // homebtn is the receipt's Done; it returns home so that openHub can run again.
        host.tap(host.top().getView().findViewById(R.id.homebtn));
    }

    void assertShows(String... texts) {
        // Each text is checked against the whole screen dump plus the last snackbar, so a message
        // shown only as a snackbar still passes; a failure prints the dump.
        String screen = host.screen() + "\nLast snackbar: " + AppHost.snack();
        for (String text : texts) {
            assertTrue(text + " not on\n" + screen, screen.contains(text));
        }
    }

    /** The text field showing this hint under root. */
    static EditText field(View root, String hint) {
        for (EditText input : AppHost.inputs(root)) {
            // Inside a TextInputLayout the layout two levels up holds the hint, not the EditText,
            // so that hint is read; a plain EditText's own hint is used otherwise.
            CharSequence shown = input.getParent() != null && input.getParent().getParent() instanceof com.google.android.material.textfield.TextInputLayout
                    ? ((com.google.android.material.textfield.TextInputLayout) input.getParent().getParent()).getHint() : input.getHint();
            // Inputs with no hint are skipped; the first input whose hint equals the text exactly
            // is returned.
            if (shown != null && hint.contentEquals(shown)) {
                return input;
            }
        }
        throw new AssertionError("no field " + hint);
    }
}
