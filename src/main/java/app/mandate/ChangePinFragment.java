/*
 * Three lists carry the state. accounts holds the listed JSON items, filterSource holds their
 * lower-case search text in the same order, and filtered holds the current matches, so row
 * positions map straight back to items. The accounts request, kind 0, is sent when the view is
 * built and its reply is applied on the main thread. ChangePin is kind 1, and request() picks the
 * Volley class from the kind. Listener classes reach the private state only through the static
 * methods, which take the fragment as their first argument.
 */
package app.mandate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import kotlin.jvm.internal.Ref.ObjectRef;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils2;

/**
 * Changes the UPI PIN of an account kept in the bank (ONUS): the accounts are listed with a
 * search box; a tap asks the current PIN and then the new one in the in-app PIN dialog, and sends
 * ChangePin. The host of InputTextWatcher, MandatePinSubmitClickListener (2), RunnableTask and
 * DialogDismissClickListener (2); nothing in the app opens it.
 */
public final class ChangePinFragment extends MandateScreen {

    /** Read by the listeners of this screen before they use it. */
    static final int changePinRequestCode = 2;

    /**
     * defaultView shows every account and filteredView shows the search matches; the view in use
     * is switched by visibility.
     */
    private ListView defaultView, filteredView;
    private final ArrayList<JSONObject> accounts = new ArrayList<>();
    private final ArrayList<JSONObject> filtered = new ArrayList<>();
    private final ArrayList<String> filterSource = new ArrayList<>();
    private JSONObject account;
    /**
     * Stays null until the first PIN of the current dialog is accepted; it then holds the current
     * PIN until the new one is submitted.
     */
    private String oldPin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.changepin, container, false);
        ((TextView) root.findViewById(R.id.textView_pagetitle)).setText(getString(R.string.mnd_changeupipin));
        defaultView = root.findViewById(R.id.acclistview);
        filteredView = root.findViewById(R.id.filtered_list);
        ((EditText) root.findViewById(R.id.search_input)).addTextChangedListener(new InputTextWatcher(this));
        root.findViewById(R.id.imageView_backicon).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        // Positions index accounts directly, which holds because applyChanges fills accounts and
        // the adapter labels in step.
        defaultView.setOnItemClickListener((parent, view, position, id) -> askPin(accounts.get(position)));
        filteredView.setOnItemClickListener((parent, view, position, id) -> askPin(filtered.get(position)));
        // request() maps kind 0 to SecureUpiJsonRequest.
        send("ViewRegAccnts", new JSONObject(), 0);
        return root;
    }

    @Override
    JsonObjectRequest request(JSONObject body, String msgId, int kind) {
        RequestResponseListener listener = new RequestResponseListener(this, msgId, kind);
        RequestErrorListener errorListener = new RequestErrorListener(this);
        return kind == 0 ? new SecureUpiJsonRequest(held(body), listener, errorListener)
                : new UpiMandateJsonRequest(held(body), listener, errorListener);
    }

    private static String label(JSONObject item) {
        // For example, BankName "ABC" gives "ABC " followed by the account number as masked by
        // maskAllButLastFour.
        return item.optString("BankName") + " " + AppUtils2.maskAllButLastFour(item.optString("AccNo"));
    }

    private void askPin(JSONObject item) {
        // When sessionExpired is true, nothing is stored and no dialog opens.
        if (sessionExpired()) {
            return;
        }
        account = item;
        // Cleared so that a dialog cancelled after the first PIN does not carry that PIN into the
        // next attempt.
        oldPin = null;
        // The holder lets the listeners built below share the dialog reference.
        ObjectRef<Dialog> dialog = new ObjectRef<>();
        dialog.element = AppUtils2.onusPinDialog(requireActivity(), item.optString("BankName"), item.optString("AccNo"));
        ((TextView) dialog.element.findViewById(R.id.enterpin_text)).setText(getString(R.string.mnd_enteroldpin));
        // The trailing 2 equals changePinRequestCode.
        dialog.element.findViewById(R.id.submit_btn).setOnClickListener(new MandatePinSubmitClickListener(requireActivity(),
                dialog.element.findViewById(R.id.upipin_error), this, dialog.element.findViewById(R.id.edittxt_input_pin), dialog, 2));
        dialog.element.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissClickListener(dialog, requireActivity(), 2));
        dialog.element.show();
    }

    // ----- list and search (InputTextWatcher, RunnableTask) -----

    static View getDefaultView(ChangePinFragment f) {
        return f.defaultView;
    }

    static View getFilteredView(ChangePinFragment f) {
        return f.filteredView;
    }

    public void showDefaultView() {
        defaultView.setVisibility(View.VISIBLE);
    }

    public void hideFilteredView() {
        filteredView.setVisibility(View.GONE);
    }

    public void resetFilter() {
        filtered.clear();
        filterSource.clear();
    }

    /**
     * The searchable text of each account: bank name and account number, lower case.
     */
    static void prepareFilter(ChangePinFragment f) {
        f.filterSource.clear();
        for (JSONObject item : f.accounts) {
            // For example, "ABC" and "0012" give "abc 0012".
            f.filterSource.add((item.optString("BankName") + " " + item.optString("AccNo")).toLowerCase(Locale.ROOT));
        }
    }

    static void applyFilter(ChangePinFragment f, String text) {
        f.filtered.clear();
        ArrayList<String> labels = new ArrayList<>();
        // Matching is a case-insensitive substring test, so an empty query matches every account.
        String query = text.toLowerCase(Locale.ROOT);
        // filterSource must match accounts in length and order, because a hit at index i is mapped
        // back through accounts.get(i).
        for (int i = 0; i < f.filterSource.size(); i++) {
            if (f.filterSource.get(i).contains(query)) {
                f.filtered.add(f.accounts.get(i));
                labels.add(label(f.accounts.get(i)));
            }
        }
        f.filteredView.setAdapter(new ArrayAdapter<>(f.requireActivity(), android.R.layout.simple_list_item_1, labels));
    }

    /**
     * Lists the ONUS accounts of the reply once each (seen holds the account numbers listed).
     */
    static void applyChanges(ChangePinFragment f, HashSet<String> seen, JSONArray array) {
        f.accounts.clear();
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // seen.add returns false for a number already listed, so duplicates are dropped. For
            // example, two ONUS items with AccNo "1" list only the first, and null items or other
            // statuses are skipped.
            if (item != null && "ONUS".equalsIgnoreCase(item.optString("AccStatus")) && seen.add(item.optString("AccNo"))) {
                f.accounts.add(item);
                labels.add(label(item));
            }
        }
        // A new adapter is set on every reply, so the list shows exactly the current labels.
        f.defaultView.setAdapter(new ArrayAdapter<>(f.requireActivity(), android.R.layout.simple_list_item_1, labels));
        if (f.accounts.isEmpty()) {
            AppUtils2.showSnackbar(f.getActivity(), f.getString(R.string.nobankacclinked));
        }
    }

    // ----- PIN (MandatePinSubmitClickListener) -----

    /**
     * First the current PIN, then the new one; both six digits and not all zeros.
     */
    static void handlePinSubmit(Context context, TextView errorView, ChangePinFragment f, PinEntryEdittext pinInput,
                                ObjectRef<Dialog> dialog) {
        // A null from onusPin means the entry was rejected. The dialog is not dismissed here, so
        // the user can try again.
        String pin = AppUtils2.onusPin(f.getActivity(), pinInput, errorView, dialog.element);
        if (pin == null) {
            return;
        }
        errorView.setVisibility(View.GONE);
        // On the first valid submit the PIN is kept, the box is cleared and the prompt asks for
        // the new PIN; nothing is sent yet.
        if (f.oldPin == null) {
            f.oldPin = pin;
            pinInput.setText("");
            ((TextView) dialog.element.findViewById(R.id.enterpin_text)).setText(f.getString(R.string.mnd_enternewpin));
            return;
        }
        // The second valid submit closes the dialog and builds the request from the stored account
        // and both PINs.
        dialog.element.dismiss();
        try {
            JSONObject fields = new JSONObject();
            fields.put("AccNumber", f.account.optString("AccNo"));
            fields.put("BankName", f.account.optString("BankName"));
            fields.put("OldPin", f.oldPin);
            fields.put("NewPin", pin);
            fields.put("OldKeyCode", "");
            fields.put("NewKeyCode", "");
            fields.put("OldKeyIndex", "");
            fields.put("NewKeyIndex", "");
            fields.put("Cred_Type", "PIN");
            // Kind 1 makes request() use UpiMandateJsonRequest.
            f.send("ChangePin", fields, 1);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    // ----- replies (RequestResponseListener) -----

    static void onAccountsReply(ChangePinFragment f, String msgId, JSONObject response) {
        // A null from okReply stops here and leaves the list unchanged.
        JSONObject ret = f.okReply(msgId, response);
        if (ret == null) {
            return;
        }
        JSONObject list = ret.optJSONObject("AccList");
        // A missing AccList or Acc yields an empty array, so applyChanges then shows the
        // no-account message.
        JSONArray array = list == null ? new JSONArray() : list.optJSONArray("Acc");
        // Posted to the main looper because the list views and adapters are updated there. A fresh
        // seen set removes duplicates within this reply only.
        new Handler(Looper.getMainLooper()).post(new RunnableTask(f, new HashSet<String>(), array == null ? new JSONArray() : array, 1));
    }

    static void onChangePinReply(ChangePinFragment f, String msgId, JSONObject response) {
        // Progress is dismissed first, whatever the reply holds.
        f.dismissProgress();
        JSONObject ret = MandateRequests.reply(response, msgId);
        String desc = MandateRequests.desc(ret);
        // Code "000" shows the success text. Any other code shows the reply's description, or the
        // network error text when that description is empty.
        AppUtils2.showHomeDialog(f.getActivity(), "000".equals(MandateRequests.code(ret))
                ? f.getString(R.string.mnd_pinchangedsuccess) : desc.isEmpty() ? AppUtils2.getNetworkErrorMessage(f.getActivity()) : desc);
    }
}
