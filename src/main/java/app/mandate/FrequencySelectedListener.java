/*
 * Reacts to a choice in the mandate frequency spinner by updating the submit button and reshaping
 * the debit-day part of a RecurringMandateFragment form. Each selection first checks the payee,
 * amount, validity, remarks and amount-rule inputs again, then enables and colours the submit
 * button to match. It then maps the chosen label to an upper-case frequency code and a recurrence
 * flag stored on the fragment. It also shows or hides the debit-day title, spinner, date layout,
 * one-time layout and recurrence message. For Monthly through Yearly it also writes a message
 * naming the debit day. All reads and writes go through the fragment's static accessors, so the
 * fragment's views must exist when a selection arrives.
 */
package app.mandate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;
import text.ranges.StringUtils;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import android.support.v4.media.a_2;

/**
 * Keeps no state of its own beyond the fragment reference. Every selection rebuilds the form from
 * the fragment's current views. Views a branch does not touch keep whatever state an earlier
 * selection left them in.
 */
public final class FrequencySelectedListener implements AdapterView.OnItemSelectedListener
{
    /**
     * Fragment whose views and mandate state this listener reads and updates; assigned once in the
     * constructor and never reassigned.
     */
    final RecurringMandateFragment fragment;

    /**
     * i is the position of the chosen row and is used directly as an index into
     * fragment.getFrequencyOptions(). That array must list labels in the same order as the spinner
     * rows, and a position past its end throws ArrayIndexOutOfBoundsException. Both parent and
     * view must be non-null, or the checks below throw before any view changes.
     */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j)
    {
        Preconditions.checkNotNullParameter(adapterView, "parent");
        Preconditions.checkNotNullParameter(view, "view");
        // The current text of every input is read here, so the submit button reflects the inputs
        // as they stand at the moment the frequency changes.
        EditText payeeInput = RecurringMandateFragment.getPayeeInput(fragment);
        Preconditions.checkNotNull(payeeInput);
        String payee = payeeInput.getText().toString();
        androidx.appcompat.widget.AppCompatEditText amountInput = RecurringMandateFragment.getAmountInput(fragment);
        Preconditions.checkNotNull(amountInput);
        // String.valueOf turns a null Editable into the text "null", which is not blank and so
        // counts as filled in the check below.
        String amount = String.valueOf(amountInput.getText());
        androidx.appcompat.widget.AppCompatEditText validityInput = RecurringMandateFragment.getValidityInput(fragment);
        Preconditions.checkNotNull(validityInput);
        String validity = String.valueOf(validityInput.getText());
        androidx.appcompat.widget.AppCompatEditText remarksInput = RecurringMandateFragment.getRemarksInput(fragment);
        Preconditions.checkNotNull(remarksInput);
        String remarks = String.valueOf(remarksInput.getText());
        AdapterView<?> ruleSpinner = RecurringMandateFragment.getAmountRuleSpinner(fragment);
        Preconditions.checkNotNull(ruleSpinner);
        // getSelectedItem() must not be null here, because toString() is called on it directly.
        // The chosen amount rule is then compared with the fragment's choose string below.
        String s1 = ruleSpinner.getSelectedItem().toString();

        // Submit is enabled only when every input is filled and a real option is chosen
        boolean filled = payee.trim().length() > 0
                && amount.trim().length() > 0
                && validity.trim().length() > 0
                && remarks.trim().length() > 0
                && s1.trim().length() > 0
                && !StringUtils.equals(s1, fragment.getString(R.string.choose), true);
        // Example: payee "A", amount "100", validity "12" and remarks "  " give filled false,
        // because remarks trims to empty. The button is then disabled and painted
        // black_opacity_54. Once remarks holds text and a rule other than the choose entry is
        // selected, it is enabled and painted colorPrimary.
        View submitButton = RecurringMandateFragment.getSubmitButton(fragment);
        Preconditions.checkNotNull(submitButton);
        submitButton.setEnabled(filled);
        // The same submit view is fetched again for its background, so the enabled state and the
        // colour always change together.
        View submitBackground = RecurringMandateFragment.getSubmitButton(fragment);
        Preconditions.checkNotNull(submitBackground);
        int colorRes = filled ? R.color.colorPrimary : R.color.black_opacity_54;
        // getResources() needs the fragment to be attached to a context, so this listener must
        // only run while the fragment is attached.
        submitBackground.setBackgroundColor(fragment.getResources().getColor(colorRes));

        // Labels are matched exactly and case-sensitively. A label that is not one of the nine
        // handled here reaches the final else and returns after only the submit button update.
        String frequency = fragment.getFrequencyOptions()[i];
        if (frequency.equals("Daily"))
        {
            // Daily needs no debit day, so the day title, day spinner and date layout are hidden.
            // Unlike One Time it does not return early, so it still reaches the day icon update at
            // the end of the method.
            RecurringMandateFragment.setFrequencyCode(fragment, "DAILY");
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.GONE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.GONE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            // The recurrence flag is "0" for Daily and One Time and "1" from Fortnightly to
            // Yearly. Weekly also sets "1".
            RecurringMandateFragment.setRecurrenceFlag(fragment, "0");
            // The one-time layout and the recurrence message are hidden as well, so no schedule
            // detail stays on screen for Daily.
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
            View messageView = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            Preconditions.checkNotNull(messageView);
            messageView.setVisibility(View.GONE);
        } else
        if (frequency.equals("Weekly"))
        {
            // Weekly fills the debit-day spinner with the fragment's week-day names. Setting a new
            // adapter replaces any list that an earlier selection put there.
            RecurringMandateFragment.setFrequencyCode(fragment, "WEEKLY");
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            String[] weekDays = fragment.getWeekDays();
            // android.R.layout.simple_spinner_item shows each element's toString() as a row.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, weekDays);
            RecurringMandateFragment.setRecurrenceFlag(fragment, "1");
            Spinner daySpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(daySpinner);
            daySpinner.setAdapter(adapter);
            Spinner enabledSpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(enabledSpinner);
            // Every branch from Weekly to Yearly enables and shows the day spinner, because each
            // of those frequencies picks a debit day from it.
            enabledSpinner.setEnabled(true);
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.VISIBLE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.VISIBLE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            // Weekly does not change the recurrence message view or the debit-day label. Both keep
            // whatever state a previous selection left them in.
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
        } else
        if (frequency.equals("Fortnightly"))
        {
            // Fortnightly builds its adapter from the fragment's fortnight day list instead of
            // week days. Apart from that it sets up the same views as Weekly and also leaves the
            // message view and day label alone.
            RecurringMandateFragment.setFrequencyCode(fragment, "FORTNIGHTLY");
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            ArrayList<?> days = RecurringMandateFragment.getFortnightDays(fragment);
            // The list element type is unchecked here. Each element is shown through its
            // toString().
            ArrayAdapter<?> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, days);
            Spinner daySpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(daySpinner);
            daySpinner.setAdapter(adapter);
            Spinner enabledSpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(enabledSpinner);
            enabledSpinner.setEnabled(true);
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.VISIBLE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.VISIBLE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            RecurringMandateFragment.setRecurrenceFlag(fragment, "1");
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
        } else
        if (frequency.equals("Monthly"))
        {
            // Monthly, Bimonthly, Quarterly and Half Yearly share the fragment's month-day list
            // and the same view setup. They differ only in the frequency code and in the closing
            // words handed over with the message.
            RecurringMandateFragment.setFrequencyCode(fragment, "MONTHLY");
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            ArrayList<?> days = RecurringMandateFragment.getMonthDays(fragment);
            ArrayAdapter<?> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, days);
            Spinner daySpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(daySpinner);
            daySpinner.setAdapter(adapter);
            Spinner enabledSpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(enabledSpinner);
            enabledSpinner.setEnabled(true);
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.VISIBLE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.VISIBLE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            // Unlike Weekly and Fortnightly, the month-based branches reset the debit-day label
            // text from the label the fragment stores.
            TextView dayLabel = RecurringMandateFragment.getDebitDayLabelView(fragment);
            Preconditions.checkNotNull(dayLabel);
            dayLabel.setText(RecurringMandateFragment.getDebitDayLabel(fragment));
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
            View messageLayout = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            Preconditions.checkNotNull(messageLayout);
            // The recurrence message is made visible here and its text is written a few lines
            // below.
            messageLayout.setVisibility(View.VISIBLE);
            RecurringMandateFragment.setRecurrenceFlag(fragment, "1");
            // The stored debit day must be non-null. It is kept as text for the message and also
            // stored as a number through AppUtils2.parseNumber.
            String debitDay = RecurringMandateFragment.getDebitDay(fragment);
            Preconditions.checkNotNull(debitDay);
            RecurringMandateFragment.setDebitDayValue(fragment, AppUtils2.parseNumber(debitDay));
            // The message uses the fragment's stored debit day text and suffix, not the day
            // spinner whose adapter was just replaced. It therefore names the debit day the
            // fragment already held.
            TextView messageView = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            StringBuilder builder = a_2.j(messageView);
            a_2.u(fragment, R.string.mandaterecurencedebitmsg, builder, ' ');
            // Example: with a stored debit day "5" and suffix "th", "5th" is appended here, and
            // the next call receives the closing words " of every month".
            builder.append(RecurringMandateFragment.getDebitDay(fragment));
            builder.append(RecurringMandateFragment.getDebitDaySuffix(fragment));
            android.support.v4.media.a_2.A(builder, " of every month", messageView);
        } else
        if (frequency.equals("Bimonthly"))
        {
            // Bimonthly repeats the Monthly setup with the code BIMONTHLY and " of every 2nd
            // month" as its closing words.
            RecurringMandateFragment.setFrequencyCode(fragment, "BIMONTHLY");
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            ArrayList<?> days = RecurringMandateFragment.getMonthDays(fragment);
            ArrayAdapter<?> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, days);
            Spinner daySpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(daySpinner);
            daySpinner.setAdapter(adapter);
            Spinner enabledSpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(enabledSpinner);
            enabledSpinner.setEnabled(true);
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.VISIBLE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.VISIBLE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            TextView dayLabel = RecurringMandateFragment.getDebitDayLabelView(fragment);
            Preconditions.checkNotNull(dayLabel);
            dayLabel.setText(RecurringMandateFragment.getDebitDayLabel(fragment));
            RecurringMandateFragment.setRecurrenceFlag(fragment, "1");
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
            View messageLayout = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            Preconditions.checkNotNull(messageLayout);
            messageLayout.setVisibility(View.VISIBLE);
            String debitDay = RecurringMandateFragment.getDebitDay(fragment);
            Preconditions.checkNotNull(debitDay);
            // As in Monthly, the debit day text is checked, converted and stored before the
            // message is built. A null stored day therefore fails the check above before the
            // message text changes.
            RecurringMandateFragment.setDebitDayValue(fragment, AppUtils2.parseNumber(debitDay));
            TextView messageView = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            StringBuilder builder = a_2.j(messageView);
            a_2.u(fragment, R.string.mandaterecurencedebitmsg, builder, ' ');
            builder.append(RecurringMandateFragment.getDebitDay(fragment));
            builder.append(RecurringMandateFragment.getDebitDaySuffix(fragment));
            android.support.v4.media.a_2.A(builder, " of every 2nd month", messageView);
        } else
        if (frequency.equals("Quarterly"))
        {
            // Quarterly differs from Monthly only in its code, QUARTERLY, and in its closing
            // words, " of every 3rd month".
            RecurringMandateFragment.setFrequencyCode(fragment, "QUARTERLY");
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            ArrayList<?> days = RecurringMandateFragment.getMonthDays(fragment);
            ArrayAdapter<?> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, days);
            Spinner daySpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(daySpinner);
            daySpinner.setAdapter(adapter);
            Spinner enabledSpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(enabledSpinner);
            enabledSpinner.setEnabled(true);
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.VISIBLE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.VISIBLE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            TextView dayLabel = RecurringMandateFragment.getDebitDayLabelView(fragment);
            Preconditions.checkNotNull(dayLabel);
            dayLabel.setText(RecurringMandateFragment.getDebitDayLabel(fragment));
            RecurringMandateFragment.setRecurrenceFlag(fragment, "1");
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
            View messageLayout = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            Preconditions.checkNotNull(messageLayout);
            messageLayout.setVisibility(View.VISIBLE);
            String debitDay = RecurringMandateFragment.getDebitDay(fragment);
            Preconditions.checkNotNull(debitDay);
            RecurringMandateFragment.setDebitDayValue(fragment, AppUtils2.parseNumber(debitDay));
            TextView messageView = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            StringBuilder builder = a_2.j(messageView);
            a_2.u(fragment, R.string.mandaterecurencedebitmsg, builder, ' ');
            builder.append(RecurringMandateFragment.getDebitDay(fragment));
            builder.append(RecurringMandateFragment.getDebitDaySuffix(fragment));
            android.support.v4.media.a_2.A(builder, " of every 3rd month", messageView);
        } else
        if (frequency.equals("Half Yearly"))
        {
            // The code HALFYEARLY has no space, although the label it comes from does. The One
            // Time code further down keeps its space.
            RecurringMandateFragment.setFrequencyCode(fragment, "HALFYEARLY");
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            ArrayList<?> days = RecurringMandateFragment.getMonthDays(fragment);
            ArrayAdapter<?> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, days);
            Spinner daySpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(daySpinner);
            daySpinner.setAdapter(adapter);
            Spinner enabledSpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(enabledSpinner);
            enabledSpinner.setEnabled(true);
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.VISIBLE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.VISIBLE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            TextView dayLabel = RecurringMandateFragment.getDebitDayLabelView(fragment);
            Preconditions.checkNotNull(dayLabel);
            dayLabel.setText(RecurringMandateFragment.getDebitDayLabel(fragment));
            RecurringMandateFragment.setRecurrenceFlag(fragment, "1");
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
            View messageLayout = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            Preconditions.checkNotNull(messageLayout);
            messageLayout.setVisibility(View.VISIBLE);
            String debitDay = RecurringMandateFragment.getDebitDay(fragment);
            Preconditions.checkNotNull(debitDay);
            RecurringMandateFragment.setDebitDayValue(fragment, AppUtils2.parseNumber(debitDay));
            TextView messageView = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            StringBuilder builder = a_2.j(messageView);
            a_2.u(fragment, R.string.mandaterecurencedebitmsg, builder, ' ');
            builder.append(RecurringMandateFragment.getDebitDay(fragment));
            builder.append(RecurringMandateFragment.getDebitDaySuffix(fragment));
            android.support.v4.media.a_2.A(builder, " of every 6th month", messageView);
        } else
        if (frequency.equals("Yearly"))
        {
            // Yearly shares the month-day setup but ends its message with the name of the month
            // current when the selection is made, rather than a fixed phrase.
            RecurringMandateFragment.setFrequencyCode(fragment, "YEARLY");
            FragmentActivity activity = fragment.getActivity();
            Preconditions.checkNotNull(activity);
            ArrayList<?> days = RecurringMandateFragment.getMonthDays(fragment);
            ArrayAdapter<?> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, days);
            Spinner daySpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(daySpinner);
            daySpinner.setAdapter(adapter);
            Spinner enabledSpinner = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(enabledSpinner);
            enabledSpinner.setEnabled(true);
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.VISIBLE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.VISIBLE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            TextView dayLabel = RecurringMandateFragment.getDebitDayLabelView(fragment);
            Preconditions.checkNotNull(dayLabel);
            dayLabel.setText(RecurringMandateFragment.getDebitDayLabel(fragment));
            // Calendar.getInstance() takes the current time in the default time zone.
            // SimpleDateFormat("MMMM") then gives the full month name in the default locale, for
            // example "March" for any date in March.
            Calendar calendar = Calendar.getInstance();
            RecurringMandateFragment.setRecurrenceFlag(fragment, "1");
            String month = (new SimpleDateFormat("MMMM")).format(calendar.getTime());
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.GONE);
            View messageLayout = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            Preconditions.checkNotNull(messageLayout);
            messageLayout.setVisibility(View.VISIBLE);
            String debitDay = RecurringMandateFragment.getDebitDay(fragment);
            Preconditions.checkNotNull(debitDay);
            RecurringMandateFragment.setDebitDayValue(fragment, AppUtils2.parseNumber(debitDay));
            TextView messageView = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            StringBuilder builder = a_2.j(messageView);
            a_2.u(fragment, R.string.mandaterecurencedebitmsg, builder, ' ');
            // This branch sets the text directly instead of using the helper call. Example: with
            // debit day "5", suffix "th" and a current month of March, the builder gains "5th
            // March of every year" after its existing content.
            messageView.setText(builder.append(RecurringMandateFragment.getDebitDay(fragment)).append(RecurringMandateFragment.getDebitDaySuffix(fragment)).append(' ').append(month).append(" of every year").toString());
        } else
        if (frequency.equals("One Time"))
        {
            // One Time hides every debit-day view and the recurrence message, shows the one-time
            // layout instead and stores flag "0".
            RecurringMandateFragment.setFrequencyCode(fragment, "ONE TIME");
            View dayTitle = RecurringMandateFragment.getDebitDayTitle(fragment);
            Preconditions.checkNotNull(dayTitle);
            dayTitle.setVisibility(View.GONE);
            View spinnerView = RecurringMandateFragment.getDebitDaySpinner(fragment);
            Preconditions.checkNotNull(spinnerView);
            spinnerView.setVisibility(View.GONE);
            View dateLayout = RecurringMandateFragment.getDateLayout(fragment);
            Preconditions.checkNotNull(dateLayout);
            dateLayout.setVisibility(View.GONE);
            RecurringMandateFragment.setRecurrenceFlag(fragment, "0");
            View oneTimeLayout = RecurringMandateFragment.getOneTimeLayout(fragment);
            Preconditions.checkNotNull(oneTimeLayout);
            oneTimeLayout.setVisibility(View.VISIBLE);
            View messageLayout = RecurringMandateFragment.getRecurrenceMessageView(fragment);
            Preconditions.checkNotNull(messageLayout);
            messageLayout.setVisibility(View.GONE);
            // The day icon is hidden here and the method returns, so the shared code at the end,
            // which would show the icon again, is skipped.
            ImageView dayIcon = RecurringMandateFragment.getDebitDayIcon(fragment);
            Preconditions.checkNotNull(dayIcon);
            dayIcon.setVisibility(View.GONE);
            return;
        } else
        {
            // An unknown label leaves the day views, frequency code and recurrence flag as they
            // were, so the fragment keeps the values from the previous selection.
            return;
        }
        // Reached only by Daily through Yearly. Each of them shows the day icon, including Daily,
        // which hid the day title and spinner.
        ImageView dayIcon = RecurringMandateFragment.getDebitDayIcon(fragment);
        Preconditions.checkNotNull(dayIcon);
        dayIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Only checks its argument. Clearing the selection leaves the form, the frequency code and the
     * submit button unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterview)
    {
        Preconditions.checkNotNullParameter(adapterview, "parent");
    }

    /**
     * The listener keeps this fragment for its whole life and dereferences it on every selection,
     * so it must not be null.
     */
    FrequencySelectedListener(RecurringMandateFragment recurringmandatefragment)
    {
        fragment = recurringmandatefragment;
    }
}
