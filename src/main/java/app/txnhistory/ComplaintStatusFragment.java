/*
 * Shows the details of one complaint. onCreateView inflates the layout, binds the header and data
 * views, applies typefaces, then copies strings from the fragment arguments into fields and from
 * those fields into the views. Optional rows (response, transaction status, transaction date,
 * amount, consumer number, debit account) are made visible only when their value is non-empty. The
 * back icon and home button share BackOrHomeClickListener, told apart by kind 0 and 1, and
 * onDestroyView empties the view cache.
 */
package app.txnhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppTypefaces;
import app.util.AppUtils2;

import text.ranges.StringUtils;

import java.util.LinkedHashMap;

/**
 * Fields fall into two groups: bound views and argument strings. Both are filled only in
 * onCreateView; when getArguments() is null, the string fields stay null.
 */
public final class ComplaintStatusFragment extends Fragment {
    private String amount;
    public TextView amountDataView;
    public TextView amountView;
    private LinearLayout amountLayout;
    private LinearLayout transactionDateLayout;
    public TextView billerNameView;
    private String consumerNum;
    private LinearLayout consumerNumLayout;
    public TextView consumerNameDataView;
    public TextView consumerNameView;
    public TextView consumerNumDataView;
    public TextView consumerNumView;
    public TextView complaintDateView;
    private String complaintDate;
    public TextView complaintReasonView;
    private String complaintReason;
    public TextView complaintResponseView;
    private LinearLayout complaintResponseLayout;
    private String complaintResponse;
    public AppTypefaces typeFace;
    public ImageView backIcon;
    public TextView disputeTypeView;
    private String disputeType;
    private String txnDate;
    public TextView fromAccountView;
    private String debitAccountNum;
    public View headerView;
    public Button homeButton;
    private String refValue;
    private String billerName;
    /**
     * Raw map created in the constructor and emptied in onDestroyView, so no entry outlives the
     * view hierarchy it belonged to.
     */
    public LinkedHashMap viewCache;
    public TextView refNoView;
    private LinearLayout fromAccLayout;
    private String txnRefNum;
    public TextView statusView;
    public TextView complaintIdView;
    private String complaintStatus;
    public TextView complaintStatusView;
    public TextView transactionIdDataView;
    public TextView transactionDateView;
    public TextView transactionDateDataView;
    public TextView transactionIdView;
    public TextView pageTitleView;
    private LinearLayout statusLayout;
    private String complaintId;
    private String txnStatus;

    /**
     * Returns the helper assigned in onCreateView. Calling it earlier reaches throwUninitialized,
     * and the trailing throw null makes sure the method still throws if that call returns, so
     * callers never receive null.
     */
    public final AppTypefaces getTypeFace() {
        AppTypefaces appTypefaces = this.typeFace;
        if (appTypefaces != null) {
            return appTypefaces;
        }
        Preconditions.throwUninitialized("typeFaceClass");
        throw null;
    }

    /**
     * Only the view cache is created here; every view and string field waits for onCreateView.
     */
    public ComplaintStatusFragment() {
        super();
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Preconditions.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_frag_bbpscompalint_status, viewGroup, false);
        Preconditions.checkNotNull(inflate);
        // typeFace must be assigned before any getTypeFace call below, or those calls would throw.
        this.typeFace = new AppTypefaces(getActivity());

        View findViewById = inflate.findViewById(R.id.commonheaderview);
        // Each lookup is checked at once, so a missing id fails here with the given expression
        // text rather than at first use.
        Preconditions.checkNotNullExpression(findViewById, "v.findViewById<View>(R.id.commonheaderview)");
        this.headerView = findViewById;

        // The back icon, title, settings icon and logo are searched inside the header view only,
        // not the whole inflated layout.
        ImageView imageView = findViewById.findViewById(R.id.imageView_backicon);
        Preconditions.checkNotNullExpression(imageView, "commonheaderview.findVie…(R.id.imageView_backicon)");
        this.backIcon = imageView;

        TextView textView = this.headerView.findViewById(R.id.textView_pagetitle);
        Preconditions.checkNotNullExpression(textView, "commonheaderview.findVie…(R.id.textView_pagetitle)");
        this.pageTitleView = textView;

        ImageView settingsIcon = this.headerView.findViewById(R.id.imageView_settings);
        Preconditions.checkNotNullExpression(settingsIcon, "commonheaderview.findVie…(R.id.imageView_settings)");
        this.backIcon.setVisibility(View.VISIBLE);
        // The title uses the secondary typeface, like the home button; the data and label views
        // further down use the regular one.
        this.pageTitleView.setTypeface(getTypeFace().getSecondaryTypeface());
        this.pageTitleView.setText(getString(R.string.complaintstatus));

        ImageView findViewById2 = this.headerView.findViewById(R.id.bbpsLogo);
        Preconditions.checkNotNullExpression(findViewById2, "commonheaderview.findViewById(R.id.bbpsLogo)");
        findViewById2.setVisibility(View.VISIBLE);

        // Label views and data views are bound in pairs, for example conumername with
        // consumernamedata, so labels and values can be set and styled separately.
        TextView textView2 = inflate.findViewById(R.id.conumername);
        Preconditions.checkNotNullExpression(textView2, "v.findViewById(R.id.conumername)");
        this.consumerNameView = textView2;

        TextView textView3 = inflate.findViewById(R.id.consumernamedata);
        Preconditions.checkNotNullExpression(textView3, "v.findViewById(R.id.consumernamedata)");
        this.consumerNameDataView = textView3;

        TextView textView4 = inflate.findViewById(R.id.conumernum);
        Preconditions.checkNotNullExpression(textView4, "v.findViewById(R.id.conumernum)");
        this.consumerNumView = textView4;

        TextView textView5 = inflate.findViewById(R.id.consumernumdata);
        Preconditions.checkNotNullExpression(textView5, "v.findViewById(R.id.consumernumdata)");
        this.consumerNumDataView = textView5;

        TextView textView6 = inflate.findViewById(R.id.billerId);
        Preconditions.checkNotNullExpression(textView6, "v.findViewById(R.id.billerId)");

        TextView textView7 = inflate.findViewById(R.id.amount);
        Preconditions.checkNotNullExpression(textView7, "v.findViewById(R.id.amount)");
        this.amountView = textView7;

        TextView textView8 = inflate.findViewById(R.id.amountdata);
        Preconditions.checkNotNullExpression(textView8, "v.findViewById(R.id.amountdata)");
        this.amountDataView = textView8;

        TextView textView9 = inflate.findViewById(R.id.transaction);
        Preconditions.checkNotNullExpression(textView9, "v.findViewById(R.id.transaction)");
        this.transactionIdView = textView9;

        TextView textView10 = inflate.findViewById(R.id.transactionIDTxt);
        Preconditions.checkNotNullExpression(textView10, "v.findViewById(R.id.transactionIDTxt)");
        this.transactionIdDataView = textView10;

        TextView textView11 = inflate.findViewById(R.id.transactionDate);
        Preconditions.checkNotNullExpression(textView11, "v.findViewById(R.id.transactionDate)");
        this.transactionDateView = textView11;

        TextView textView12 = inflate.findViewById(R.id.transDatedata);
        Preconditions.checkNotNullExpression(textView12, "v.findViewById(R.id.transDatedata)");
        this.transactionDateDataView = textView12;

        Button button = inflate.findViewById(R.id.homebtn);
        Preconditions.checkNotNullExpression(button, "v.findViewById(R.id.homebtn)");
        this.homeButton = button;

        inflate.findViewById(R.id.textlayout);

        // This is the same consumernamedata TextView already bound as consumerNameDataView, so the
        // biller name set later appears in that view.
        TextView textView13 = inflate.findViewById(R.id.consumernamedata);
        Preconditions.checkNotNullExpression(textView13, "v.findViewById(R.id.consumernamedata)");
        this.billerNameView = textView13;

        // Row containers are stored without a check at lookup time; each one is null-checked just
        // before it is made visible below.
        this.transactionDateLayout = inflate.findViewById(R.id.transactionDateLnr);
        inflate.findViewById(R.id.transactionLnr);
        this.amountLayout = inflate.findViewById(R.id.amountLnr);
        this.consumerNumLayout = inflate.findViewById(R.id.ConsumenumLnr);
        this.fromAccLayout = inflate.findViewById(R.id.fromAccLnr);
        this.statusLayout = inflate.findViewById(R.id.statusLnr);
        inflate.findViewById(R.id.billerIdLnr);

        TextView textView14 = inflate.findViewById(R.id.statusData);
        Preconditions.checkNotNullExpression(textView14, "v.findViewById(R.id.statusData)");
        this.statusView = textView14;

        TextView textView15 = inflate.findViewById(R.id.cIDdata);
        Preconditions.checkNotNullExpression(textView15, "v.findViewById(R.id.cIDdata)");
        this.complaintIdView = textView15;

        TextView textView16 = inflate.findViewById(R.id.cdatedata);
        Preconditions.checkNotNullExpression(textView16, "v.findViewById(R.id.cdatedata)");
        this.complaintDateView = textView16;

        TextView textView17 = inflate.findViewById(R.id.cReadata);
        Preconditions.checkNotNullExpression(textView17, "v.findViewById(R.id.cReadata)");
        this.complaintReasonView = textView17;

        TextView textView18 = inflate.findViewById(R.id.cStatusnamedata);
        Preconditions.checkNotNullExpression(textView18, "v.findViewById(R.id.cStatusnamedata)");
        this.complaintStatusView = textView18;

        TextView textView19 = inflate.findViewById(R.id.disputedata);
        Preconditions.checkNotNullExpression(textView19, "v.findViewById(R.id.disputedata)");
        this.disputeTypeView = textView19;

        TextView textView20 = inflate.findViewById(R.id.tranRefNodata);
        Preconditions.checkNotNullExpression(textView20, "v.findViewById(R.id.tranRefNodata)");
        this.refNoView = textView20;

        // Stored as the container of the response row and checked for null only when a non-empty
        // response needs it.
        this.complaintResponseLayout = (LinearLayout) inflate.findViewById(R.id.complaintRespLnr);

        TextView textView21 = inflate.findViewById(R.id.complaintRespdata);
        Preconditions.checkNotNullExpression(textView21, "v.findViewById(R.id.complaintRespdata)");
        this.complaintResponseView = textView21;

        TextView textView22 = inflate.findViewById(R.id.fromaccdata);
        Preconditions.checkNotNullExpression(textView22, "v.findViewById(R.id.fromaccdata)");
        this.fromAccountView = textView22;

        // Every data and label view gets the regular typeface; only the title and the home button
        // use the secondary typeface.
        this.complaintIdView.setTypeface(getTypeFace().getRegularTypeface());
        this.complaintDateView.setTypeface(getTypeFace().getRegularTypeface());
        this.complaintReasonView.setTypeface(getTypeFace().getRegularTypeface());
        this.complaintStatusView.setTypeface(getTypeFace().getRegularTypeface());
        this.refNoView.setTypeface(getTypeFace().getRegularTypeface());
        this.disputeTypeView.setTypeface(getTypeFace().getRegularTypeface());
        this.statusView.setTypeface(getTypeFace().getRegularTypeface());
        this.consumerNameView.setTypeface(getTypeFace().getRegularTypeface());
        this.consumerNameDataView.setTypeface(getTypeFace().getRegularTypeface());
        this.amountView.setTypeface(getTypeFace().getRegularTypeface());
        this.amountDataView.setTypeface(getTypeFace().getRegularTypeface());
        this.transactionIdView.setTypeface(getTypeFace().getRegularTypeface());
        this.transactionIdDataView.setTypeface(getTypeFace().getRegularTypeface());
        this.transactionDateView.setTypeface(getTypeFace().getRegularTypeface());
        this.transactionDateDataView.setTypeface(getTypeFace().getRegularTypeface());
        this.homeButton.setTypeface(getTypeFace().getSecondaryTypeface());

        // Without arguments, no data view is filled; the fragment shows only the inflated layout
        // and header, and the click listeners below are still set.
        if (getArguments() != null) {
            // getArguments() is read again and null-checked for each key; a key that is absent
            // from the Bundle yields null for its field.
            Bundle bundleArguments = getArguments();
            Preconditions.checkNotNull(bundleArguments);
            this.billerName = bundleArguments.getString("billerName");

            Bundle bundleArguments2 = getArguments();
            Preconditions.checkNotNull(bundleArguments2);
            this.txnRefNum = bundleArguments2.getString("txnrefNum");

            Bundle bundleArguments3 = getArguments();
            Preconditions.checkNotNull(bundleArguments3);
            this.txnStatus = bundleArguments3.getString("txnStatus");

            Bundle bundleArguments4 = getArguments();
            Preconditions.checkNotNull(bundleArguments4);
            this.amount = bundleArguments4.getString("amount");

            Bundle bundleArguments5 = getArguments();
            Preconditions.checkNotNull(bundleArguments5);
            this.txnDate = bundleArguments5.getString("cTxnDate");

            Bundle bundleArguments6 = getArguments();
            Preconditions.checkNotNull(bundleArguments6);
            // The refkey value is kept as consumerNum and later becomes the label of the
            // consumer-number row, while refvalue becomes its data text.
            this.consumerNum = bundleArguments6.getString("refkey");

            Bundle bundleArguments7 = getArguments();
            Preconditions.checkNotNull(bundleArguments7);
            this.refValue = bundleArguments7.getString("refvalue");

            Bundle bundleArguments8 = getArguments();
            Preconditions.checkNotNull(bundleArguments8);
            bundleArguments8.getString("approvrefNo");

            Bundle bundleArguments9 = getArguments();
            Preconditions.checkNotNull(bundleArguments9);
            this.complaintId = bundleArguments9.getString("complaintID");

            Bundle bundleArguments10 = getArguments();
            Preconditions.checkNotNull(bundleArguments10);
            this.complaintStatus = bundleArguments10.getString("complaintStatus");

            Bundle bundleArguments11 = getArguments();
            Preconditions.checkNotNull(bundleArguments11);
            this.disputeType = bundleArguments11.getString("cDisputType");

            Bundle bundleArguments12 = getArguments();
            Preconditions.checkNotNull(bundleArguments12);
            this.complaintDate = bundleArguments12.getString("cDate");

            Bundle bundleArguments13 = getArguments();
            Preconditions.checkNotNull(bundleArguments13);
            this.complaintReason = bundleArguments13.getString("cReason");

            Bundle bundleArguments14 = getArguments();
            Preconditions.checkNotNull(bundleArguments14);
            this.complaintResponse = bundleArguments14.getString("complaintResponse");

            Bundle bundleArguments15 = getArguments();
            Preconditions.checkNotNull(bundleArguments15);
            // The later read of debitAccNum replaces this value, so only debitAccNum decides what
            // the from-account row shows.
            this.debitAccountNum = bundleArguments15.getString("fromaccdata");

            Bundle bundleArguments16 = getArguments();
            Preconditions.checkNotNull(bundleArguments16);
            bundleArguments16.getString("billerId");

            Bundle bundleArguments17 = getArguments();
            Preconditions.checkNotNull(bundleArguments17);
            this.debitAccountNum = bundleArguments17.getString("debitAccNum");

            // These three views are always written when arguments exist, even with null values;
            // the remaining rows are written only under conditions.
            this.billerNameView.setText(this.billerName);
            this.complaintIdView.setText(this.complaintId);
            this.refNoView.setText(this.txnRefNum);

            // Status codes map to labels, compared ignoring case: "1" gives IN-PROGRESS, "0" Open
            // and "2" Close. Any other value leaves the view with the text the layout gave it.
            if (StringUtils.equalsIgnoreCase(this.complaintStatus, "1", true)) {
                this.complaintStatusView.setText("IN-PROGRESS");
            } else if (StringUtils.equalsIgnoreCase(this.complaintStatus, "0", true)) {
                this.complaintStatusView.setText("Open");
            } else if (StringUtils.equalsIgnoreCase(this.complaintStatus, "2", true)) {
                this.complaintStatusView.setText("Close");
            }

            // The raw complaint date goes to AppUtils2 together with this pattern, and the
            // returned string is shown unchanged.
            this.complaintDateView.setText(AppUtils2.formatDateTimeWithPattern(this.complaintDate, "yyyy-MM-dd HH:mm:ss.SSS"));
            this.disputeTypeView.setText(this.disputeType);
            this.complaintReasonView.setText(this.complaintReason);

            // The response row is shown only for a non-empty response; for null or "" the row
            // keeps the visibility declared in the layout.
            if (this.complaintResponse != null && this.complaintResponse.length() != 0) {
                LinearLayout responseLayout = this.complaintResponseLayout;
                Preconditions.checkNotNull(responseLayout);
                responseLayout.setVisibility(View.VISIBLE);
                this.complaintResponseView.setText(this.complaintResponse);
            }

            // A non-empty status is always shown as one of two labels. For example, "S" or "s"
            // gives Success, and "F" or any other non-empty value gives Failure.
            if (this.txnStatus != null && this.txnStatus.length() != 0) {
                LinearLayout statusLnr = this.statusLayout;
                Preconditions.checkNotNull(statusLnr);
                statusLnr.setVisibility(View.VISIBLE);
                if (StringUtils.equalsIgnoreCase(this.txnStatus, "S", true)) {
                    this.statusView.setText("Success");
                } else {
                    this.statusView.setText("Failure");
                }
            }

            // Uses a different pattern from the complaint date above; an empty or missing date
            // leaves the row untouched.
            if (this.txnDate != null && this.txnDate.length() != 0) {
                LinearLayout dateLnr = this.transactionDateLayout;
                Preconditions.checkNotNull(dateLnr);
                dateLnr.setVisibility(View.VISIBLE);
                this.transactionDateDataView.setText(AppUtils2.formatDateTimeWithPattern(this.txnDate, "dd/MM/yyyy HH:mm:ss"));
            }

            // Amount text is taken as given, with no parsing or number formatting, so "250.00" is
            // shown with the rupee sign in front exactly as passed.
            if (this.amount != null && this.amount.length() != 0) {
                LinearLayout amountLnr = this.amountLayout;
                Preconditions.checkNotNull(amountLnr);
                amountLnr.setVisibility(View.VISIBLE);
                // Sets the rupee sign followed by the amount
                android.support.v4.media.a_2.A(android.support.v4.media.a_2.s('\u20b9'), this.amount, this.amountDataView);
            }

            // The row needs both parts. With refkey "Consumer No" and refvalue "12345", the label
            // reads Consumer No and the value reads 12345; if either part is empty, the row is
            // left as the layout declares it.
            if (this.consumerNum != null && this.consumerNum.length() != 0) {
                if (this.refValue != null && this.refValue.length() != 0) {
                    LinearLayout consumerNumLnr = this.consumerNumLayout;
                    Preconditions.checkNotNull(consumerNumLnr);
                    consumerNumLnr.setVisibility(View.VISIBLE);
                    this.consumerNumDataView.setText(this.refValue);
                    this.consumerNumView.setText(this.consumerNum);
                }
            }

            // The account number is passed through AppUtils2.maskAllButLastFour, and that result,
            // not the raw number, is what the row displays.
            if (this.debitAccountNum != null && this.debitAccountNum.length() != 0) {
                if (this.debitAccountNum != null && this.debitAccountNum.length() != 0) {
                    LinearLayout fromAccLnr = this.fromAccLayout;
                    Preconditions.checkNotNull(fromAccLnr);
                    fromAccLnr.setVisibility(View.VISIBLE);
                    getActivity();
                    this.fromAccountView.setText(AppUtils2.maskAllButLastFour(this.debitAccountNum));
                }
            }
        }

        // Kind 0 makes the back icon pop the back stack, and kind 1 sends the home button to
        // HomePage. Both check the session before acting, and both are set whether or not
        // arguments were present.
        this.backIcon.setOnClickListener(new BackOrHomeClickListener(this, 0));
        this.homeButton.setOnClickListener(new BackOrHomeClickListener(this, 1));
        return inflate;
    }

    /**
     * No setup here; arguments are read in onCreateView, so they are read again each time the view
     * is recreated, for example on return from the back stack.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the view hierarchy is torn down, so a later onCreateView starts
        // with an empty map.
        this.viewCache.clear();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
