/*
 * Rebuilds the bill entry screen held in BillSelectionFragment when a biller is picked from the
 * autocomplete list. Each click first hides the amount, reference and category views and gives the
 * fragment fresh lists and JSON arrays. It then scans the fragment's biller JSON array for entries
 * whose billerName matches the typed text, ignoring case. For a match it copies biller fields onto
 * the fragment and picks a payment mode from the presentment and adHoc flags. From
 * customParamGroup and referenceFields it then builds a group spinner, a dropdown reference field
 * or generated text inputs.
 */
package app.billpay2;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.billpay.SpinnerListAdapter;
import app.model.AddressInfo;
import app.model.InputForm;

import com.vellanix.ippbpsp.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

final class BillerSelectionListener implements AdapterView.OnItemClickListener {
    /**
     * Fragment whose views and fields every click reads and overwrites; set once in the
     * constructor and never replaced.
     */
    final BillSelectionFragment fragment;

    BillerSelectionListener(BillSelectionFragment billSelectionFragment) {
        this.fragment = billSelectionFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The resets come before the lookup, so a new or cleared selection never shows rows, fetch
        // icons or an amount left from the previous biller.
        this.fragment.editAmount.setTextColor(this.fragment.getResources().getColor(R.color.black_opacity_87));
        this.fragment.amountRow1.setVisibility(View.GONE);
        this.fragment.amountRow2.setVisibility(View.GONE);
        this.fragment.amountRow3.setVisibility(View.GONE);
        this.fragment.refNoRow.setVisibility(View.GONE);
        this.fragment.sampleBillLayout1.setVisibility(View.GONE);
        // Drops the text inputs generated for the previous biller; without this each selection
        // would append another set below the old ones.
        this.fragment.refNoContEdit.removeAllViews();
        this.fragment.refNoContEdit.setVisibility(View.GONE);
        this.fragment.editAmount.setText("");
        this.fragment.imgViewFetchBill.setVisibility(View.GONE);
        // New lists are assigned rather than cleared, so anything still holding the old lists
        // keeps their contents.
        this.fragment.editTextArray = new ArrayList<>();
        this.fragment.inputForms = new ArrayList<>();
        String selectedBiller = this.fragment.autoCompBiller.getText().toString();
        this.fragment.txtArray = new JSONArray();
        this.fragment.billerCategoryList = new ArrayList<>();
        this.fragment.categorySelectedList = new ArrayList<>();
        this.fragment.customParamRow.setVisibility(View.GONE);
        this.fragment.categoryContainer.setVisibility(View.GONE);
        this.fragment.categoryArr = new JSONArray();
        this.fragment.addressInfoJsonArray = new JSONArray();
        this.fragment.autoCompCustomParam.setText("");
        this.fragment.categoryRow1.setVisibility(View.GONE);
        // Empty autocomplete text leaves the screen in the reset state with no biller data loaded.
        if (selectedBiller.length() > 0) {
            // The scan does not stop at the first match; if several entries share the name
            // ignoring case, each is applied in turn and the last one's values remain.
            for (int i2 = 0; i2 < this.fragment.jsonArray.length(); i2++) {
                // The try covers a single entry, so a missing key or a bad number abandons only
                // the rest of that entry's setup and the scan moves on.
                try {
                    if (selectedBiller.equalsIgnoreCase(this.fragment.jsonArray.getJSONObject(i2).getString("billerName"))) {
                        if (this.fragment.jsonArray.getJSONObject(i2).has("sampleBill")) {
                            this.fragment.sampleBillLayout1.setVisibility(View.VISIBLE);
                            this.fragment.sampleBillLink = this.fragment.jsonArray.getJSONObject(i2).getString("sampleBill");
                        }
                        // presentment, customParamGroup, adHoc, billerId and billerLogo are
                        // required; getString and getJSONArray throw JSONException when a key is
                        // absent.
                        String presentment = this.fragment.jsonArray.getJSONObject(i2).getString("presentment");
                        this.fragment.categoryArr = this.fragment.jsonArray.getJSONObject(i2).getJSONArray("customParamGroup");
                        String adHoc = this.fragment.jsonArray.getJSONObject(i2).getString("adHoc");
                        this.fragment.billerId = this.fragment.jsonArray.getJSONObject(i2).getString("billerId");
                        this.fragment.billerLogo = this.fragment.jsonArray.getJSONObject(i2).getString("billerLogo");
                        this.fragment.editAmount.setVisibility(View.VISIBLE);
                        // Both flags are compared to "1" ignoring case. Both set gives PRESENTMENT
                        // with the amount and reference rows and the second fetch icon;
                        // presentment only gives PRESENTMENT with the first fetch icon; adHoc only
                        // gives ADHOC; neither gives an empty mode. For example presentment "1"
                        // and adHoc "0" take the second branch.
                        if (presentment.equalsIgnoreCase("1") && adHoc.equalsIgnoreCase("1")) {
                            this.fragment.paymentMode = "PRESENTMENT";
                            this.fragment.amountRow3.setVisibility(View.VISIBLE);
                            this.fragment.refNoRow.setVisibility(View.VISIBLE);
                            this.fragment.amountRow4.setVisibility(View.GONE);
                            this.fragment.refNoRow.setLayoutParams(this.fragment.amountParams);
                            this.fragment.editAmount.setEnabled(true);
                            this.fragment.imgViewFetchBill1.setVisibility(View.VISIBLE);
                            // When a sample bill link is set, the second sample bill layout is
                            // shown in place of the first.
                            if (this.fragment.sampleBillLink != null) {
                                this.fragment.sampleBillLayout1.setVisibility(View.GONE);
                                this.fragment.sampleBillLayout2.setVisibility(View.VISIBLE);
                            }
                        } else if (presentment.equalsIgnoreCase("1")) {
                            this.fragment.paymentMode = "PRESENTMENT";
                            this.fragment.imgViewFetchBill.setVisibility(View.VISIBLE);
                        } else {
                            if (adHoc.equalsIgnoreCase("1")) {
                                this.fragment.amountRow3.setVisibility(View.VISIBLE);
                                this.fragment.refNoRow.setVisibility(View.VISIBLE);
                                this.fragment.amountRow4.setVisibility(View.GONE);
                                this.fragment.refNoRow.setLayoutParams(this.fragment.amountParams);
                                this.fragment.paymentMode = "ADHOC";
                                this.fragment.imgViewFetchBill.setVisibility(View.GONE);
                            } else {
                                this.fragment.paymentMode = "";
                                this.fragment.amountRow3.setVisibility(View.VISIBLE);
                                this.fragment.refNoRow.setVisibility(View.VISIBLE);
                                this.fragment.amountRow4.setVisibility(View.GONE);
                                this.fragment.refNoRow.setLayoutParams(this.fragment.amountParams);
                            }
                            this.fragment.editAmount.setEnabled(true);
                        }
                        // Needs fragment arguments that hold a screentype string; if either is
                        // missing this throws NullPointerException, which the catch below does not
                        // handle. On the AddBiller screen an ADHOC biller hides the amount field,
                        // and every other mode shows it.
                        if (this.fragment.getArguments().getString("screentype").equalsIgnoreCase("AddBiller")) {
                            if (this.fragment.paymentMode.equalsIgnoreCase("ADHOC")) {
                                this.fragment.editAmount.setVisibility(View.GONE);
                            } else {
                                this.fragment.editAmount.setVisibility(View.VISIBLE);
                            }
                        }
                        // referenceFields is required. A non-empty group array leads to the group
                        // spinner and builds no reference inputs here; only an empty one sends the
                        // reference fields to the dropdown or text input path below.
                        this.fragment.addressInfoJsonArray = this.fragment.jsonArray.getJSONObject(i2).getJSONArray("referenceFields");
                        if (this.fragment.categoryArr.length() != 0) {
                            // Groups are shown only when the biller also has reference fields.
                            if (this.fragment.addressInfoJsonArray.length() != 0) {
                                this.fragment.categoryContainer.setVisibility(View.VISIBLE);
                                // categorySelectedList gets each group's labelInput and
                                // billerCategoryList its groupName at the same index.
                                for (int i3 = 0; i3 < this.fragment.categoryArr.length(); i3++) {
                                    this.fragment.categorySelectedList.add(i3, this.fragment.categoryArr.getJSONObject(i3).getString("labelInput"));
                                    this.fragment.billerCategoryList.add(i3, this.fragment.categoryArr.getJSONObject(i3).getString("groupName"));
                                }
                                // Inserting the placeholder shifts the names by one, so spinner
                                // position p matches categorySelectedList index p - 1. For groups
                                // A and B the spinner holds Select, A, B, and picking B at
                                // position 2 maps to index 1.
                                this.fragment.billerCategoryList.add(0, "Select");
                                GroupSpinnerAdapter groupSpinnerAdapter = new GroupSpinnerAdapter(this.fragment.getActivity(), this.fragment.billerCategoryList);
                                this.fragment.spinnerCustomParam.setAdapter(groupSpinnerAdapter);
                            }
                        } else if (this.fragment.addressInfoJsonArray.length() != 0) {
                            // A parse error in any reference field stops building the remaining fields
                            for (int i4 = 0; i4 < this.fragment.addressInfoJsonArray.length(); i4++) {
                                // A non-blank values string makes the field a dropdown instead of
                                // a text input.
                                if (this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("values").trim().length() > 0) {
                                    AddressInfo addressInfo = new AddressInfo();
                                    addressInfo.setCity(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("labelName"));
                                    this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("mandatory");
                                    addressInfo.setCountry(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("priority"));
                                    if (this.fragment.addressInfoJsonArray.getJSONObject(i4).has("regex")) {
                                        this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("regex");
                                    }
                                    this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("maxLength");
                                    this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("minLength");
                                    // addressInfoList is appended to and is not replaced at the
                                    // start of a click.
                                    this.fragment.addressInfoList.add(addressInfo);
                                    this.fragment.categoryRow1.setVisibility(View.VISIBLE);
                                    // Each dropdown field overwrites the same label and spinner,
                                    // so with several such fields only the last one's label and
                                    // options remain on screen.
                                    this.fragment.categoryText.setText(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("labelName"));
                                    // Options come from splitting on commas without trimming, so
                                    // "Gold, Silver" gives "Gold" and " Silver".
                                    this.fragment.validationMessage = Arrays.asList(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("values").split(","));
                                    FragmentActivity activity = this.fragment.getActivity();
                                    this.fragment.getResources();
                                    SpinnerListAdapter spinnerListAdapter = new SpinnerListAdapter(activity, this.fragment.validationMessage);
                                    this.fragment.spinnerReference1.setAdapter(spinnerListAdapter);
                                } else {
                                    InputForm inputForm = new InputForm();
                                    // The raw field object goes into txtArray in the same order in
                                    // which inputForms and editTextArray gain entries, one per
                                    // text field.
                                    this.fragment.txtArray.put(this.fragment.addressInfoJsonArray.getJSONObject(i4));
                                    EditText editText = new EditText(this.fragment.getActivity(), null, R.attr.editTextStyle, R.style.EDIT_BLACK_HREGULAR_14);
                                    // "Y" in any case selects input type 3, the phone class; any
                                    // other value selects 1, plain text.
                                    if (this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("telephoneType").equalsIgnoreCase("Y")) {
                                        editText.setInputType(3);
                                    } else {
                                        editText.setInputType(1);
                                    }
                                    inputForm.setFieldLabel(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("labelName"));
                                    inputForm.discardValue(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("mandatory"));
                                    inputForm.setFieldHint(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("priority"));
                                    // A field without a regex key gets an empty tag instead of
                                    // causing a JSONException.
                                    if (this.fragment.addressInfoJsonArray.getJSONObject(i4).has("regex")) {
                                        inputForm.setFieldTag(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("regex"));
                                    } else {
                                        inputForm.setFieldTag("");
                                    }
                                    inputForm.setFieldValue(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("maxLength"));
                                    inputForm.setFieldError(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("minLength"));
                                    inputForm.setInputField(editText);
                                    this.fragment.inputForms.add(inputForm);
                                    editText.setHint(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("labelName"));
                                    // maxLength must be a decimal integer string. A
                                    // NumberFormatException is handled below like a JSON error.
                                    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(Integer.parseInt(this.fragment.addressInfoJsonArray.getJSONObject(i4).getString("maxLength")));
                                    InputFilter[] inputFilterArr = new InputFilter[1];
                                    inputFilterArr[0] = lengthFilter;
                                    // Typing stops at maxLength characters; with maxLength "10" an
                                    // eleventh character is rejected.
                                    editText.setFilters(inputFilterArr);
                                    // Ids follow the field's index plus one, so the field at index
                                    // 2 of referenceFields gets id 3; the wrapping layout gets a
                                    // generated id instead.
                                    editText.setId(i4 + 1);
                                    this.fragment.editTextArray.add(editText);
                                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width,
                                    // with height fitted to the content.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                    editText.setLayoutParams(layoutParams);
                                    TextInputLayout textInputLayout = new TextInputLayout(this.fragment.getActivity());
                                    textInputLayout.setId(View.generateViewId());
                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                                    textInputLayout.setLayoutParams(layoutParams2);
                                    textInputLayout.addView(editText, layoutParams);
                                    // The container becomes visible only once at least one text
                                    // field is added.
                                    this.fragment.refNoContEdit.setVisibility(View.VISIBLE);
                                    this.fragment.refNoContEdit.addView(textInputLayout, layoutParams2);
                                }
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e2) {
                    // Errors are only logged; views already changed for this entry stay as they
                    // are.
                    e2.printStackTrace();
                }
            }
        }
    }
}
