/*
 * Rebuilds the biller's input form each time the user picks a group in the fragment's dispute
 * spinner. Group definitions come from categoryArr and field definitions from
 * addressInfoJsonArray. A matching field with a non-empty values string feeds the one category
 * dropdown. Every other matching field becomes a length-limited EditText, wrapped in a
 * TextInputLayout and appended to editFieldContainer. All state lives in the BillSelectionFragment
 * given to the constructor, whose lists, views and adapters the listener writes directly. Both
 * arrays must be loaded before the spinner fires, since every pass indexes them.
 */
package app.billpay2;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.billpay.SpinnerListAdapter;
import app.model.AddressInfo;
import app.model.InputForm;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.json.JSONException;

/**
 * Holds no state of its own: everything is read from, and written back to, the fragment reference.
 */
final class BillerSpinnerListener implements AdapterView.OnItemSelectedListener {
    final BillSelectionFragment fragment;

    BillerSpinnerListener(BillSelectionFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The group comes from disputeSpinner's current item; the adapterView, position and id
        // arguments are ignored.
        final String selectedFlag = fragment.disputeSpinner.getSelectedItem().toString();

        // Each selection starts from an empty text-field area: old views are removed and
        // editFields and customFields get fresh lists, so anything typed for the previous group is
        // lost. categoryFields and billerList are left as they were, so their entries add up over
        // selections.
        fragment.editFieldContainer.removeAllViews();
        fragment.editFields = new ArrayList<>();
        fragment.customFields = new ArrayList<>();


        // The placeholder item "Select" and an empty name build nothing, which leaves the form
        // empty after the reset above.
        if (selectedFlag != null && !selectedFlag.equals("Select") && selectedFlag.length() > 0) {
            try {
                // Groups are matched by name, ignoring case; if two groups share a name, both
                // build their fields, one after the other.
                for (int groupReCount = 0; groupReCount < fragment.categoryArr.length(); groupReCount++) {
                    if (selectedFlag.equalsIgnoreCase(fragment.categoryArr.getJSONObject(groupReCount).getString("groupName"))) {

                        for (int a = 0; a < fragment.addressInfoJsonArray.length(); a++) {
                            // First pass: a field belongs to the group when its priority equals
                            // the group's whole labelInput string, ignoring case. With labelInput
                            // "K1" this finds the field whose priority is "k1". With "K1,K2" it
                            // only finds a priority that is literally that combined text; the
                            // comma pass below handles the parts.
                            if (fragment.addressInfoJsonArray.getJSONObject(a).getString("priority").equalsIgnoreCase(fragment.categoryArr.getJSONObject(groupReCount).getString("labelInput"))) {
                                // A non-empty values string marks a choice field, shown through
                                // categorySpinner instead of a text box; an empty one goes to the
                                // else branch.
                                if (fragment.addressInfoJsonArray.getJSONObject(a).getString("values").length() > 0) {

                                    AddressInfo item = new AddressInfo();

                                    // The AddressInfo item keeps the label in city and the
                                    // priority key in country.
                                    item.setCity(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                    // getString throws JSONException for a missing mandatory,
                                    // maxLength or minLength key even in this branch, which ends
                                    // the whole build.
                                    fragment.addressInfoJsonArray.getJSONObject(a).getString("mandatory");
                                    item.setCountry(fragment.addressInfoJsonArray.getJSONObject(a).getString("priority"));
                                    if (fragment.addressInfoJsonArray.getJSONObject(a).has("regex")) {
                                        fragment.addressInfoJsonArray.getJSONObject(a).getString("regex");
                                    }

                                    fragment.addressInfoJsonArray.getJSONObject(a).getString("maxLength");
                                    fragment.addressInfoJsonArray.getJSONObject(a).getString("minLength");

                                    fragment.categoryFields.add(item);

                                    // There is only one categoryRow and one categorySpinner, so
                                    // when several matched fields carry values, the label and
                                    // options of the last one win, while categoryFields still gets
                                    // an item for each.
                                    fragment.categoryRow.setVisibility(View.VISIBLE);
                                    fragment.categoryLabel.setText(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                    String formValues = fragment.addressInfoJsonArray.getJSONObject(a).getString("values");
                                    // values is split on commas without trimming: "A, B" gives the
                                    // options "A" and " B", and "A,B," gives just "A" and "B",
                                    // because String.split drops trailing empty strings.
                                    fragment.validationMessages = Arrays.asList(formValues.split(","));


                                    fragment.getResources();
                                    SpinnerListAdapter dataAdapter = new SpinnerListAdapter(fragment.getActivity(), fragment.validationMessages);
                                    fragment.categorySpinner.setAdapter(dataAdapter);
                                } else {

                                    InputForm field = new InputForm();
                                    // Each text-field entry is appended to billerList as its raw
                                    // JSON object.
                                    fragment.billerList.put(fragment.addressInfoJsonArray.getJSONObject(a));
                                    EditText editText = new EditText(fragment.getActivity(), null, R.attr.editTextStyle, R.style.EDIT_BLACK_HREGULAR_14);
                                    // telephoneType is read with getString, so an entry without it
                                    // throws JSONException and stops the build. Only "Y", in any
                                    // case, switches the keyboard to phone input.
                                    if (fragment.addressInfoJsonArray.getJSONObject(a).getString("telephoneType").equalsIgnoreCase("Y")) {
                                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                                    }
                                    // regex is optional and is stored as an empty tag when
                                    // missing; the other keys read in this branch are required.
                                    if (fragment.addressInfoJsonArray.getJSONObject(a).has("regex")) {
                                        field.setFieldTag(fragment.addressInfoJsonArray.getJSONObject(a).getString("regex"));
                                    } else {
                                        field.setFieldTag("");
                                    }
                                    field.setFieldLabel(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                    // The InputForm slots hold values under their own names: hint
                                    // holds priority, value holds maxLength and error holds
                                    // minLength, each as the raw string.
                                    field.discardValue(fragment.addressInfoJsonArray.getJSONObject(a).getString("mandatory"));
                                    field.setFieldHint(fragment.addressInfoJsonArray.getJSONObject(a).getString("priority"));
                                    field.setFieldValue(fragment.addressInfoJsonArray.getJSONObject(a).getString("maxLength"));
                                    field.setFieldError(fragment.addressInfoJsonArray.getJSONObject(a).getString("minLength"));
                                    field.setInputField(editText);
                                    fragment.customFields.add(field);
                                    editText.setHint(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                    String maxLength = fragment.addressInfoJsonArray.getJSONObject(a).getString("maxLength");
                                    // A non-numeric maxLength throws NumberFormatException, which
                                    // the catch below handles like a JSON error.
                                    int length = Integer.parseInt(maxLength);
                                    // This filter replaces any filters the EditText already had. A
                                    // maxLength of "10" caps input at 10 characters, and "0"
                                    // allows none.
                                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                                    // Ids follow the index in addressInfoJsonArray plus one, so index 0
                                    // gives id 1. The same field matched in both passes gets the
                                    // same id.
                                    editText.setId(a + 1);
                                    fragment.editFields.add(editText);
                                    // The EditText sits inside a TextInputLayout with a generated
                                    // id, and the pair is appended to editFieldContainer, so
                                    // fields appear in the order they are matched.
                                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    editText.setLayoutParams(linearParams);
                                    TextInputLayout inputLayout = new TextInputLayout(fragment.getActivity());
                                    inputLayout.setId(View.generateViewId());
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    inputLayout.setLayoutParams(params);
                                    inputLayout.addView(editText, linearParams);
                                    // The container is shown once any text field exists; nothing
                                    // here hides it again when a group has none.
                                    fragment.editFieldContainer.setVisibility(View.VISIBLE);
                                    fragment.editFieldContainer.addView(inputLayout, params);
                                }
                            }

                        }

                        // Second pass, only when labelInput holds commas: each part is matched on
                        // its own, in the order written. For "K2,K1" the K2 field is built before
                        // the K1 field, whatever their order in addressInfoJsonArray. Parts are
                        // not trimmed, so " K1" only matches a priority with that leading space.
                        if (fragment.categoryArr.getJSONObject(groupReCount).getString("labelInput").contains(",")) {
                            List<String> selRefValues = Arrays.asList(fragment.categoryArr.getJSONObject(groupReCount).getString("labelInput").split(","));

                            for (int selRefCount = 0; selRefCount < selRefValues.size(); selRefCount++) {
                                for (int a = 0; a < fragment.addressInfoJsonArray.length(); a++) {
                                    // A priority named twice in labelInput is built twice, giving
                                    // a second view and second list entries.
                                    if (fragment.addressInfoJsonArray.getJSONObject(a).getString("priority").equalsIgnoreCase(selRefValues.get(selRefCount))) {
                                        // From here on the branch repeats the first pass step for
                                        // step, so a change to how a field is built has to be made
                                        // in both places.
                                        if (fragment.addressInfoJsonArray.getJSONObject(a).getString("values").length() > 0) {

                                            AddressInfo item = new AddressInfo();

                                            item.setCity(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                            fragment.addressInfoJsonArray.getJSONObject(a).getString("mandatory");
                                            item.setCountry(fragment.addressInfoJsonArray.getJSONObject(a).getString("priority"));
                                            if (fragment.addressInfoJsonArray.getJSONObject(a).has("regex")) {
                                                fragment.addressInfoJsonArray.getJSONObject(a).getString("regex");
                                            }

                                            fragment.addressInfoJsonArray.getJSONObject(a).getString("maxLength");
                                            fragment.addressInfoJsonArray.getJSONObject(a).getString("minLength");

                                            fragment.categoryFields.add(item);

                                            fragment.categoryRow.setVisibility(View.VISIBLE);
                                            fragment.categoryLabel.setText(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                            String formValues = fragment.addressInfoJsonArray.getJSONObject(a).getString("values");
                                            fragment.validationMessages = Arrays.asList(formValues.split(","));

                                            fragment.getResources();
                                            SpinnerListAdapter dataAdapter = new SpinnerListAdapter(fragment.getActivity(), fragment.validationMessages);
                                            fragment.categorySpinner.setAdapter(dataAdapter);
                                        } else {

                                            InputForm field = new InputForm();
                                            fragment.billerList.put(fragment.addressInfoJsonArray.getJSONObject(a));
                                            EditText editText = new EditText(fragment.getActivity(), null, R.attr.editTextStyle, R.style.EDIT_BLACK_HREGULAR_14);
                                            if (fragment.addressInfoJsonArray.getJSONObject(a).getString("telephoneType").equalsIgnoreCase("Y")) {
                                                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                                            }
                                            if (fragment.addressInfoJsonArray.getJSONObject(a).has("regex")) {
                                                field.setFieldTag(fragment.addressInfoJsonArray.getJSONObject(a).getString("regex"));
                                            } else {
                                                field.setFieldTag("");
                                            }
                                            field.setFieldLabel(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                            field.discardValue(fragment.addressInfoJsonArray.getJSONObject(a).getString("mandatory"));
                                            field.setFieldHint(fragment.addressInfoJsonArray.getJSONObject(a).getString("priority"));
                                            field.setFieldValue(fragment.addressInfoJsonArray.getJSONObject(a).getString("maxLength"));
                                            field.setFieldError(fragment.addressInfoJsonArray.getJSONObject(a).getString("minLength"));
                                            field.setInputField(editText);
                                            fragment.customFields.add(field);
                                            editText.setHint(fragment.addressInfoJsonArray.getJSONObject(a).getString("labelName"));
                                            String maxLength = fragment.addressInfoJsonArray.getJSONObject(a).getString("maxLength");
                                            int length = Integer.parseInt(maxLength);
                                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                                            editText.setId(a + 1);
                                            fragment.editFields.add(editText);
                                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            editText.setLayoutParams(linearParams);
                                            TextInputLayout inputLayout = new TextInputLayout(fragment.getActivity());
                                            inputLayout.setId(View.generateViewId());
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            inputLayout.setLayoutParams(params);
                                            inputLayout.addView(editText, linearParams);
                                            fragment.editFieldContainer.setVisibility(View.VISIBLE);
                                            fragment.editFieldContainer.addView(inputLayout, params);
                                        }

                                    }

                                }

                            }

                        }

                    }
                }
            } catch (JSONException | NumberFormatException e) {
                // JSON and number errors are only printed. Fields built before the error stay on screen.
                e.printStackTrace();
            }
        }

    }
    /**
     * Nothing is cleared when the selection goes away, so the last built form stays on screen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
