/*
 * Shows the result of a transaction complaint, using string values passed in the fragment's
 * arguments Bundle, and sends every exit back to HomePage. onCreateView inflates the
 * complaintsuccess layout and binds its views into fields. It then reads the arguments and, for
 * each value, fills its view, hides its row or picks icons, treating null and empty strings alike.
 * A status string selects the header message and icon and the drawables of a three-step progress
 * row, and one date string is rebuilt from fixed character positions. The parent layout, the home
 * button and two static helpers that take the fragment all apply an AppUtils session-timeout check
 * before starting HomePage.
 */
package app.txnhistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;
import app.util.AppTypefaces;
import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import text.ranges.StringUtils;

import java.util.LinkedHashMap;

/**
 * Fragment that builds its whole screen in onCreateView. It holds view references and argument
 * strings in fields, and hands header-icon clicks to DialogActionListener together with this
 * instance and a numeric code.
 */
public final class ComplaintSuccessFragment extends Fragment {
    /**
     * Back arrow found inside commonHeaderView rather than the root layout; its click goes to
     * DialogActionListener with code 2.
     */
    public ImageView backIcon;
    /**
     * Header icon: the check mark only for a status of exactly "Success", the close icon for any
     * other non-empty status, and hidden whenever page is non-empty.
     */
    public AppCompatImageView statusImg;
    /**
     * Raw "status" argument. It is compared by exact, case-sensitive equality with "Success" and
     * "Failed".
     */
    private String status;
    /**
     * Optional error text. When it is non-empty it is shown in failedError; when it is null or
     * empty, that view is set GONE.
     */
    private String error;
    /**
     * Header icon that is set GONE in onCreateView but still receives the home drawable and a
     * DialogActionListener with code 3.
     */
    public ImageView settingsIcon;
    /**
     * Complaint reference. Null or empty hides the label, colon, value and their cIdLnr row
     * together.
     */
    private String refNum;
    public TextView complaintIdLabel;
    public TextView complaintIdData;
    public TextView commentsData;
    public TextView dateData;
    private String comments;
    private String date;
    /**
     * Bottom button whose listener repeats the parent layout's session check and HomePage
     * navigation.
     */
    public Button homeButton;
    public TextView fromUpiIdData;
    public TextView toUpiIdData;
    private String fromUpiId;
    private String toUpiId;
    public TextView amountData;
    /**
     * Amount string shown verbatim after a currency prefix; no numeric parsing or rounding is
     * done.
     */
    private String amount;
    public TextView txnRefIdData;
    private String txnRefNum;
    public TextView statusData;
    /**
     * Filled from the "status" key, so it always holds the same string as status. It drives
     * statusData and the progress icons.
     */
    private String txnStatus;
    public TextView pageTitle;
    /**
     * Root container. A tap that reaches it, rather than being consumed by a child view, runs the
     * session check and opens HomePage.
     */
    private LinearLayout complaintParent;
    /**
     * Cleared in onDestroyView so that entries from one view hierarchy are not carried into the
     * next onCreateView.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Included header block. The back icon, page title and settings icon are resolved inside this
     * subtree, so only views within the header can match those ids.
     */
    public View commonHeaderView;
    /**
     * Built from the hosting activity each time the view is created; supplies the secondary
     * typeface for the page title.
     */
    public AppTypefaces typeface;
    public TextView failedError;
    /**
     * Short code that the switch in onCreateView maps to a label; codes the switch does not know
     * are displayed unchanged.
     */
    private String txnType;
    public TextView txnTypeData;
    public TextView responseData;
    /**
     * Bank response text. Its label, colon and value views are shown or hidden as one group
     * depending on whether this string is empty.
     */
    private String bankResp;
    public TextView responseLabel;
    public TextView responseColon;

    /**
     * Any non-empty value hides the header icon and header message, whatever status holds.
     */
    private String page;
    private String cTxnStatus;
    public TextView tStatusValue;
    /**
     * Account string that is displayed only after passing through AppUtils.maskAllButLastFour.
     * Whether it is empty also decides the visibility of both tStatusLnr and fmAccLnr.
     */
    private String cPayeerAccount;
    private String cPayeeName;
    public TextView fmAccValue;
    public TextView beneNameValue;
    /**
     * Expected to carry day, month, year and time at character positions 0-1, 3-4, 6-9 and 11-15;
     * onCreateView slices it by those indexes.
     */
    private String cTxnDate;
    public TextView txnDateValue;
    /**
     * Progress row: paymentInitIcon, debitBankIcon and moneySentIcon are the three steps, and the
     * two arrows sit between them. All five drawables are chosen from txnStatus.
     */
    public ImageView paymentInitIcon, debitBankArrow, debitBankIcon, moneyArrow1, moneySentIcon;
    /**
     * Row containers whose visibility is switched as a whole, so a missing value leaves no orphan
     * label or colon on screen.
     */
    public LinearLayout cIdLnr, tStatusLnr, fmAccLnr, beneNameLnr, txnDateLnr;
    /**
     * Colon views kept in fields so they can be hidden together with their labels and values.
     */
    public TextView cIdColon, txnSuccessText;
    /**
     * Builds the screen in one pass: inflate, bind views, style the header, then (only when
     * arguments exist) fill or hide each row, and finally attach click listeners. Later steps read
     * the fields bound earlier, so moving a lookup after its first use would trip the null guards.
     * Returns the inflated root, which is not attached to container.
     */
    @NonNull
    @Override
    public final View onCreateView(final @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws if the framework passes a null inflater, which enforces the @NonNull contract at
        // runtime.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies the layout parameters.
        View v = inflater.inflate(R.layout.complaintsuccess, container, false);
        Intrinsics.checkNotNull(v);
        // Stored without a check here. The checkNotNull call made before its click listener is set
        // throws if the layout has no complaintparent.
        complaintParent = v.findViewById(R.id.complaintparent);
        // Uses getActivity, so this must run while the fragment is attached to an activity.
        typeface = new AppTypefaces(getActivity());
        
        View commonHeaderView = v.findViewById(R.id.commonheaderview);
        // If the id is absent from the layout, checkNotNullExpressionValue throws a
        // NullPointerException carrying this message. A broken layout therefore fails here rather
        // than at first use; every lookup below follows the same pattern.
        Intrinsics.checkNotNullExpressionValue(commonHeaderView, "v.findViewById(R.id.commonheaderview)");
        this.commonHeaderView = commonHeaderView;
        
        View backIconView = commonHeaderView.findViewById(R.id.imageView_backicon);
        Intrinsics.checkNotNullExpressionValue(backIconView, "commonHeaderView.findVie\u2026(R.id.imageView_backicon)");
        this.backIcon = (ImageView) backIconView;
        
        View h = this.commonHeaderView;
        // Guard that throws UninitializedPropertyAccessException naming the property when the
        // field is null. The same guard precedes each later field access in this method.
        if (h == null) {
            Intrinsics.throwUninitializedPropertyAccessException("commonHeaderView");
        }
        View pageTitleView = h.findViewById(R.id.textView_pagetitle);
        Intrinsics.checkNotNullExpressionValue(pageTitleView, "commonHeaderView.findVie\u2026(R.id.textView_pagetitle)");
        this.pageTitle = (TextView) pageTitleView;
        
        View h2 = this.commonHeaderView;
        if (h2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("commonHeaderView");
        }
        View settingsIconView = h2.findViewById(R.id.imageView_settings);
        Intrinsics.checkNotNullExpressionValue(settingsIconView, "commonHeaderView.findVie\u2026(R.id.imageView_settings)");
        this.settingsIcon = (ImageView) settingsIconView;
        
        ImageView imageView = this.settingsIcon;
        // Hiding the icon also stops it taking clicks. It still gets a drawable and a listener
        // below, so making it visible again is enough to enable it.
        imageView.setVisibility(View.GONE);
        
        ImageView imageView2 = this.settingsIcon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView_settings");
        }
        // Swaps in the home drawable, so the icon leads home when shown.
        imageView2.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_home_white_24dp));
        
        TextView textView = this.pageTitle;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView_pagetitle");
        }
        AppTypefaces appTypefaces = this.typeface;
        if (appTypefaces == null) {
            Intrinsics.throwUninitializedPropertyAccessException("typeFaceClass");
        }
        // Requires typeface to have been created above; otherwise the guard before this line
        // throws.
        textView.setTypeface(appTypefaces.getSecondaryTypeface());
        
        TextView textView2 = this.pageTitle;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView_pagetitle");
        }
        // The title is always R.string.complaintstatus, whatever the status or page values are.
        textView2.setText(this.getString(R.string.complaintstatus));
        
        View statusImgView = v.findViewById(R.id.status_img);
        Intrinsics.checkNotNullExpressionValue(statusImgView, "v.findViewById(R.id.status_img)");
        this.statusImg = (AppCompatImageView) statusImgView;
        View txnSuccessView = v.findViewById(R.id.txnsuccess);
        Intrinsics.checkNotNullExpressionValue(txnSuccessView, "v.findViewById(R.id.txnsuccess)");
        this.txnSuccessText = (TextView) txnSuccessView;
        View complaintDetailsLabelView = v.findViewById(R.id.complaintdetails_label);
        Intrinsics.checkNotNullExpressionValue(complaintDetailsLabelView, "v.findViewById(R.id.complaintdetails_label)");
        TextView complaintDetailsLabel = (TextView) complaintDetailsLabelView;
        View complaintIdLabelView = v.findViewById(R.id.complaintid);
        Intrinsics.checkNotNullExpressionValue(complaintIdLabelView, "v.findViewById(R.id.complaintid)");
        this.complaintIdLabel = (TextView) complaintIdLabelView;

        // Stored in a field so that the refNum branch can hide the colon together with the
        // complaint-id label and value.
        View cIdColonTxt = v.findViewById(R.id.cIdColon);
        Intrinsics.checkNotNullExpressionValue(cIdColonTxt, "v.findViewById(R.id.cIdColon)");
        this.cIdColon = (TextView) cIdColonTxt;


        View complaintIdDataView = v.findViewById(R.id.complaintiddata);
        Intrinsics.checkNotNullExpressionValue(complaintIdDataView, "v.findViewById(R.id.complaintiddata)");
        this.complaintIdData = (TextView) complaintIdDataView;
        View commentsTextView = v.findViewById(R.id.commentstext);
        Intrinsics.checkNotNullExpressionValue(commentsTextView, "v.findViewById(R.id.commentstext)");
        TextView commentsText = (TextView) commentsTextView;
        View commentsDataView = v.findViewById(R.id.commentsdata);
        Intrinsics.checkNotNullExpressionValue(commentsDataView, "v.findViewById(R.id.commentsdata)");
        this.commentsData = (TextView) commentsDataView;
        View dateTextView = v.findViewById(R.id.datetext);
        Intrinsics.checkNotNullExpressionValue(dateTextView, "v.findViewById(R.id.datetext)");
        TextView dateText = (TextView) dateTextView;
        View dateDataView = v.findViewById(R.id.datedata);
        Intrinsics.checkNotNullExpressionValue(dateDataView, "v.findViewById(R.id.datedata)");
        this.dateData = (TextView) dateDataView;
        View txnDetailsLabelView = v.findViewById(R.id.txndetails_label);
        Intrinsics.checkNotNullExpressionValue(txnDetailsLabelView, "v.findViewById(R.id.txndetails_label)");
        TextView txnDetailsLabel = (TextView) txnDetailsLabelView;
        View fromUpiIdTextView = v.findViewById(R.id.fromupiid);
        Intrinsics.checkNotNullExpressionValue(fromUpiIdTextView, "v.findViewById(R.id.fromupiid)");
        TextView fromUpiIdText = (TextView) fromUpiIdTextView;
        View fromUpiIdDataView = v.findViewById(R.id.fromupiiddata);
        Intrinsics.checkNotNullExpressionValue(fromUpiIdDataView, "v.findViewById(R.id.fromupiiddata)");
        this.fromUpiIdData = (TextView) fromUpiIdDataView;
        View toUpiIdTextView = v.findViewById(R.id.toupiid);
        Intrinsics.checkNotNullExpressionValue(toUpiIdTextView, "v.findViewById(R.id.toupiid)");
        TextView toUpiIdText = (TextView) toUpiIdTextView;
        View toUpiIdDataView = v.findViewById(R.id.toupiiddata);
        Intrinsics.checkNotNullExpressionValue(toUpiIdDataView, "v.findViewById(R.id.toupiiddata)");
        this.toUpiIdData = (TextView) toUpiIdDataView;
        View statusTextView = v.findViewById(R.id.statustext);
        Intrinsics.checkNotNullExpressionValue(statusTextView, "v.findViewById(R.id.statustext)");
        TextView statusText = (TextView) statusTextView;
        View statusDataView = v.findViewById(R.id.statusdata);
        Intrinsics.checkNotNullExpressionValue(statusDataView, "v.findViewById(R.id.statusdata)");
        this.statusData = (TextView) statusDataView;
        View amountTextView = v.findViewById(R.id.amounttext);
        Intrinsics.checkNotNullExpressionValue(amountTextView, "v.findViewById(R.id.amounttext)");
        TextView amountText = (TextView) amountTextView;
        View amntDataView = v.findViewById(R.id.amntdata);
        Intrinsics.checkNotNullExpressionValue(amntDataView, "v.findViewById(R.id.amntdata)");
        // Amount value view; it is only written when the amount argument is non-empty, so
        // otherwise it keeps the layout's default text.
        this.amountData = (TextView) amntDataView;
        View homeBtnView = v.findViewById(R.id.homebtn);
        Intrinsics.checkNotNullExpressionValue(homeBtnView, "v.findViewById(R.id.homebtn)");
        this.homeButton = (Button) homeBtnView;
        View failedErrorView = v.findViewById(R.id.failederror);
        Intrinsics.checkNotNullExpressionValue(failedErrorView, "v.findViewById(R.id.failederror)");
        // Error line, hidden or shown with text depending on whether error is empty.
        this.failedError = (TextView) failedErrorView;
        View txnIdTextView = v.findViewById(R.id.txnrefidtext);
        Intrinsics.checkNotNullExpressionValue(txnIdTextView, "v.findViewById(R.id.txnrefidtext)");
        TextView txnRefIdText = (TextView) txnIdTextView;
        View txnIdDataTextView = v.findViewById(R.id.txnrefiddata);
        Intrinsics.checkNotNullExpressionValue(txnIdDataTextView, "v.findViewById(R.id.txnrefiddata)");
        this.txnRefIdData = (TextView) txnIdDataTextView;
        View txnTypeTextView = v.findViewById(R.id.txntypetext);
        Intrinsics.checkNotNullExpressionValue(txnTypeTextView, "v.findViewById(R.id.txntypetext)");
        TextView txnTypeText = (TextView) txnTypeTextView;
        View txnTypeDataTextView = v.findViewById(R.id.txntypedata);
        Intrinsics.checkNotNullExpressionValue(txnTypeDataTextView, "v.findViewById(R.id.txntypedata)");
        this.txnTypeData = (TextView) txnTypeDataTextView;

        View tStatusValue = v.findViewById(R.id.tStatusValTxt);
        Intrinsics.checkNotNullExpressionValue(tStatusValue, "v.findViewById(R.id.tStatusValTxt)");
        // The c-prefixed value views are bound here and their row containers further down. Both
        // are needed because text goes on the TextView while visibility is set on the enclosing
        // row.
        this.tStatusValue = (TextView) tStatusValue;

        View fmAccValue = v.findViewById(R.id.fmAccValTxt);
        Intrinsics.checkNotNullExpressionValue(fmAccValue, "v.findViewById(R.id.fmAccValTxt)");
        this.fmAccValue = (TextView) fmAccValue;

        View beneNameValue = v.findViewById(R.id.beneNameValTxt);
        Intrinsics.checkNotNullExpressionValue(beneNameValue, "v.findViewById(R.id.beneNameValTxt)");
        this.beneNameValue = (TextView) beneNameValue;

        View txnDateValue = v.findViewById(R.id.txnDateValTxt);
        Intrinsics.checkNotNullExpressionValue(txnDateValue, "v.findViewById(R.id.txnDateValTxt)");
        this.txnDateValue = (TextView) txnDateValue;

        View responseLabelTextView = v.findViewById(R.id.responsetext);
        Intrinsics.checkNotNullExpressionValue(responseLabelTextView, "v.findViewById(R.id.responsetext)");
        this.responseLabel = (TextView) responseLabelTextView;
        View responseColon = v.findViewById(R.id.responseColon);
        Intrinsics.checkNotNullExpressionValue(responseColon, "v.findViewById(R.id.responseColon)");
        this.responseColon = (TextView) responseColon;
        View responseDataTextView = v.findViewById(R.id.responsedata);
        Intrinsics.checkNotNullExpressionValue(responseDataTextView, "v.findViewById(R.id.responsedata)");
        this.responseData = (TextView) responseDataTextView;

        View cIdLnrView = v.findViewById(R.id.cIdLnr);
        Intrinsics.checkNotNullExpressionValue(cIdLnrView, "v.findViewById(R.id.cIdLnr)");
        // Row container for the complaint id, hidden together with its three child views when
        // refNum is empty.
        this.cIdLnr = (LinearLayout) cIdLnrView;
        View tStatusLnrView = v.findViewById(R.id.tStatusLnr);
        Intrinsics.checkNotNullExpressionValue(tStatusLnrView, "v.findViewById(R.id.tStatusLnr)");
        this.tStatusLnr = (LinearLayout) tStatusLnrView;
        View fmAccLnrView = v.findViewById(R.id.fmAccLnr);
        Intrinsics.checkNotNullExpressionValue(fmAccLnrView, "v.findViewById(R.id.fmAccLnr)");
        this.fmAccLnr = (LinearLayout) fmAccLnrView;
        View beneNameLnrView = v.findViewById(R.id.beneNameLnr);
        Intrinsics.checkNotNullExpressionValue(beneNameLnrView, "v.findViewById(R.id.beneNameLnr)");
        this.beneNameLnr = (LinearLayout) beneNameLnrView;
        View txnDateLnrView = v.findViewById(R.id.txnDateLnr);
        Intrinsics.checkNotNullExpressionValue(txnDateLnrView, "v.findViewById(R.id.txnDateLnr)");
        this.txnDateLnr = (LinearLayout) txnDateLnrView;

        final RelativeLayout relativeLayout = v.findViewById(R.id.trancmpstatusRel);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "v.findViewById(R.id.trancmpstatusRel)");
        final LinearLayout linearLayout = v.findViewById(R.id.transactioncmplay);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "v.findViewById(R.id.transactioncmplay)");
        final View paymentInitView = v.findViewById(R.id.paymentinit);
        Intrinsics.checkNotNullExpressionValue(paymentInitView, "v.findViewById(R.id.paymentinit)");
        // The five progress views are stored in fields because the txnStatus branch replaces each
        // of their drawables.
        this.paymentInitIcon = (ImageView) paymentInitView;
        final View debitBankArrowView = v.findViewById(R.id.debitbankarrow);
        Intrinsics.checkNotNullExpressionValue(debitBankArrowView, "v.findViewById(R.id.debitbankarrow)");
        this.debitBankArrow = (ImageView) debitBankArrowView;
        final View debitBankView = v.findViewById(R.id.debitbank);
        Intrinsics.checkNotNullExpressionValue(debitBankView, "v.findViewById(R.id.debitbank)");
        this.debitBankIcon = (ImageView) debitBankView;
        final View moneyArrowView = v.findViewById(R.id.moneyarrow1);
        Intrinsics.checkNotNullExpressionValue(moneyArrowView, "v.findViewById(R.id.moneyarrow1)");
        this.moneyArrow1 = (ImageView) moneyArrowView;
        final View moneySentView = v.findViewById(R.id.moneysent1);
        Intrinsics.checkNotNullExpressionValue(moneySentView, "v.findViewById(R.id.moneysent1)");
        this.moneySentIcon = (ImageView) moneySentView;
        // Without arguments, no row is filled or hidden and the layout's own defaults stay on
        // screen; the click listeners further down are attached in either case.
        if (this.getArguments() != null) {
            final Bundle arguments = this.getArguments();
            Intrinsics.checkNotNull(arguments);
            // Bundle.getString returns null for a missing key, and each branch below treats that
            // null exactly like an empty string.
            this.status = arguments.getString("status");
            final Bundle arguments2 = this.getArguments();
            Intrinsics.checkNotNull(arguments2);
            this.error = arguments2.getString("error");
            final Bundle arguments3 = this.getArguments();
            Intrinsics.checkNotNull(arguments3);
            this.refNum = arguments3.getString("refNum");
            final Bundle arguments4 = this.getArguments();
            Intrinsics.checkNotNull(arguments4);
            this.comments = arguments4.getString("comments");
            final Bundle arguments5 = this.getArguments();
            Intrinsics.checkNotNull(arguments5);
            this.date = arguments5.getString("date");
            final Bundle arguments6 = this.getArguments();
            Intrinsics.checkNotNull(arguments6);
            this.fromUpiId = arguments6.getString("fromupiid");
            final Bundle arguments7 = this.getArguments();
            Intrinsics.checkNotNull(arguments7);
            this.toUpiId = arguments7.getString("toupiid");
            final Bundle arguments8 = this.getArguments();
            Intrinsics.checkNotNull(arguments8);
            this.amount = arguments8.getString("amount");
            final Bundle arguments9 = this.getArguments();
            Intrinsics.checkNotNull(arguments9);
            this.txnRefNum = arguments9.getString("txnrefNum");
            final Bundle arguments10 = this.getArguments();
            Intrinsics.checkNotNull(arguments10);
            arguments10.getString("txnStatus");
            final Bundle arguments11 = this.getArguments();
            Intrinsics.checkNotNull(arguments11);
            // Read from the "status" key again, so txnStatus and status are always equal.
            this.txnStatus = arguments11.getString("status");
            final Bundle arguments12 = this.getArguments();
            Intrinsics.checkNotNull(arguments12);
            this.txnType = arguments12.getString("txnType");
            final Bundle arguments13 = this.getArguments();
            Intrinsics.checkNotNull(arguments13);
            this.bankResp = arguments13.getString("bankResp");
            final Bundle arguments14 = this.getArguments();
            Intrinsics.checkNotNull(arguments14);
            this.page = arguments14.getString("page");
            final Bundle arguments15 = this.getArguments();
            Intrinsics.checkNotNull(arguments15);
            this.cTxnStatus = arguments15.getString("cTxnStatus");
            final Bundle arguments16 = this.getArguments();
            Intrinsics.checkNotNull(arguments16);
            this.cPayeerAccount = arguments16.getString("cPayeerAccount");
            final Bundle arguments17 = this.getArguments();
            Intrinsics.checkNotNull(arguments17);
            this.cPayeeName = arguments17.getString("cPayeeName");
            final Bundle arguments18 = this.getArguments();
            Intrinsics.checkNotNull(arguments18);
            this.cTxnDate = arguments18.getString("cTxnDate");
            String value = this.page;
            // Only the page string's presence matters here. Any non-empty value hides the header
            // icon and message, and the status branch below still sets them even though they stay
            // hidden.
            if (value != null && value.length() != 0) {
                AppCompatImageView statusImage = this.statusImg;
                if (statusImage == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("status_img");
                }

                statusImage.setVisibility(View.GONE);
                TextView successText = this.txnSuccessText;
                if (successText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txnsuccess");
                }

                successText.setVisibility(View.GONE);
            }

            value = this.status;
            // A status of "Success" shows R.string.complaintsuccessmsg with the check mark, and
            // "Failed" shows R.string.failed with the close icon. Any other text is shown verbatim
            // with the close icon, so "success" in lower case lands in the last branch.
            if (value != null && value.length() != 0) {
                value = this.status;
                // Intrinsics.areEqual is a null-safe equals, so the match is exact and
                // case-sensitive.
                if (Intrinsics.areEqual(value, "Success")) {
                    TextView successText = this.txnSuccessText;
                    if (successText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txnsuccess");
                    }

                    successText.setText(this.getString(R.string.complaintsuccessmsg));
                    AppCompatImageView statusImage = this.statusImg;
                    if (statusImage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("status_img");
                    }

                    statusImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_check_mark));
                } else if (Intrinsics.areEqual(value, "Failed")) {
                    TextView successText = this.txnSuccessText;
                    if (successText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txnsuccess");
                    }

                    successText.setText(this.getString(R.string.failed));
                    AppCompatImageView statusImage = this.statusImg;
                    if (statusImage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("status_img");
                    }

                    statusImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_close));
                } else {
                    TextView successText = this.txnSuccessText;
                    if (successText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txnsuccess");
                    }

                    successText.setText(this.status);
                    AppCompatImageView statusImage = this.statusImg;
                    if (statusImage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("status_img");
                    }

                    statusImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_close));
                }
            }

            value = this.error;
            // Null and empty error strings both hide failedError; any other value makes it visible
            // and sets the text.
            if (value == null || value.length() == 0) {
                TextView errorView = this.failedError;
                if (errorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("failederror");
                }

                errorView.setVisibility(View.GONE);
            } else {
                TextView errorView = this.failedError;
                if (errorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("failederror");
                }

                errorView.setVisibility(View.VISIBLE);
                errorView = this.failedError;
                if (errorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("failederror");
                }

                errorView.setText(this.error);
            }

            value = this.refNum;
            // With no complaint reference, the label, value, colon and their row are all set GONE,
            // so no empty "id :" line is left.
            if (value == null || value.length() == 0) {
                TextView idView = this.complaintIdLabel;
                if (idView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("complaintid");
                }

                idView.setVisibility(View.GONE);
                idView = this.complaintIdData;
                if (idView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("complaintiddata");
                }

                idView.setVisibility(View.GONE);
                idView = this.cIdColon;
                if (idView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cIdColon");
                }
                idView.setVisibility(View.GONE);
                LinearLayout idRow = this.cIdLnr;
                if (idRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cIdLnr");
                }
                idRow.setVisibility(View.GONE);

            } else {
                // VISIBLE is set explicitly on each part so that it overrides whatever visibility
                // the layout declares.
                TextView idView = this.complaintIdLabel;
                if (idView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("complaintid");
                }

                idView.setVisibility(View.VISIBLE);
                idView = this.complaintIdData;
                if (idView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("complaintiddata");
                }

                idView.setVisibility(View.VISIBLE);

                idView = this.cIdColon;
                if (idView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cIdColon");
                }
                idView.setVisibility(View.VISIBLE);
                idView = this.complaintIdData;
                if (idView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("complaintiddata");
                }

                idView.setText(this.refNum);
                LinearLayout idRow = this.cIdLnr;
                if (idRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cIdLnr");
                }
                idRow.setVisibility(View.VISIBLE);
            }

            value = this.comments;
            // Only a non-empty value overwrites commentsData; otherwise the view keeps its layout
            // text. The same rule applies to date, both UPI ids, the amount, the reference and the
            // type below.
            if (value != null && value.length() != 0) {
                TextView commentsView = this.commentsData;
                if (commentsView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("commentsdata");
                }

                commentsView.setText(this.comments);
            }

            value = this.date;
            if (value != null && value.length() != 0) {
                value = this.page;
                if (value != null && value.length() != 0) {
                    // the result of this check is not used
                    StringUtils.equals(this.page, "compdetails", true);
                }
                TextView dateView = this.dateData;
                if (dateView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("datedata");
                }

                // The raw date is passed to AppUtils.formatDateTimeWithPattern with the pattern
                // yyyy-MM-dd HH:mm:ss, and the returned string is displayed.
                dateView.setText(AppUtils.formatDateTimeWithPattern(this.date, "yyyy-MM-dd HH:mm:ss"));
            }

            value = this.fromUpiId;
            if (value != null && value.length() != 0) {
                TextView fromView = this.fromUpiIdData;
                if (fromView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fromupiiddata");
                }

                fromView.setText(this.fromUpiId);
            }

            value = this.toUpiId;
            if (value != null && value.length() != 0) {
                TextView toView = this.toUpiIdData;
                if (toView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toupiiddata");
                }

                toView.setText(this.toUpiId);
            }

            value = this.amount;
            if (value != null && value.length() != 0) {
                TextView amountView = this.amountData;
                if (amountView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("amntdata");
                }

                // The U+20B9 character is prefixed with no space, so an amount of "250.00"
                // displays as that sign followed directly by 250.00.
                amountView.setText("\u20b9" + this.amount);
            }

            value = this.txnRefNum;
            if (value != null && value.length() != 0) {
                TextView refView = this.txnRefIdData;
                if (refView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txnrefiddata");
                }

                refView.setText(this.txnRefNum);
            }

            // Because txnStatus comes from the "status" key, the same string drives both the
            // header branch above and this progress row.
            value = this.txnStatus;
            if (value != null && value.length() != 0) {
                TextView statusView = this.statusData;
                if (statusView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusdata");
                }

                statusView.setText(this.txnStatus);


                // OPEN: only the first step is ticked; both arrows are grey and the remaining two
                // steps are grey circles.
                if (StringUtils.equals(this.txnStatus, "OPEN", false)) {
                    ImageView paymentInit = this.paymentInitIcon;
                    if (paymentInit == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paymentinit");
                    }

                    paymentInit.setImageDrawable(this.getResources().getDrawable(R.drawable.sucesstick));
                    ImageView debitArrow = this.debitBankArrow;
                    if (debitArrow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("debitbankarrow");
                    }

                    debitArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.rightarrowgrey));
                    ImageView debitBank = this.debitBankIcon;
                    if (debitBank == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("debitbank");
                    }

                    debitBank.setImageDrawable(this.getResources().getDrawable(R.drawable.circlegrey));
                    ImageView moneyArrow = this.moneyArrow1;
                    if (moneyArrow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moneyarrow1");
                    }

                    moneyArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.rightarrowgrey));
                    ImageView moneySent = this.moneySentIcon;
                    if (moneySent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moneysent1");
                    }

                    moneySent.setImageDrawable(this.getResources().getDrawable(R.drawable.circlegrey));
                } else if (StringUtils.equals(this.txnStatus, "CLOSED", false)) {
                    ImageView paymentInit = this.paymentInitIcon;
                    if (paymentInit == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paymentinit");
                    }

                    paymentInit.setImageDrawable(this.getResources().getDrawable(R.drawable.sucesstick));
                    ImageView debitArrow = this.debitBankArrow;
                    if (debitArrow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("debitbankarrow");
                    }

                    debitArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.rightarrow));
                    ImageView debitBank = this.debitBankIcon;
                    if (debitBank == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("debitbank");
                    }

                    debitBank.setImageDrawable(this.getResources().getDrawable(R.drawable.sucesstick));
                    ImageView moneyArrow = this.moneyArrow1;
                    if (moneyArrow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moneyarrow1");
                    }

                    moneyArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.rightarrow));
                    ImageView moneySent = this.moneySentIcon;
                    if (moneySent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moneysent1");
                    }

                    moneySent.setImageDrawable(this.getResources().getDrawable(R.drawable.sucesstick));
                } else {
                    ImageView paymentInit = this.paymentInitIcon;
                    if (paymentInit == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paymentinit");
                    }

                    paymentInit.setImageDrawable(this.getResources().getDrawable(R.drawable.sucesstick));
                    ImageView debitArrow = this.debitBankArrow;
                    if (debitArrow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("debitbankarrow");
                    }

                    debitArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.rightarrow));
                    ImageView debitBank = this.debitBankIcon;
                    if (debitBank == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("debitbank");
                    }

                    debitBank.setImageDrawable(this.getResources().getDrawable(R.drawable.execlam));
                    ImageView moneyArrow = this.moneyArrow1;
                    if (moneyArrow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moneyarrow1");
                    }

                    moneyArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.rightarrowgrey));
                    ImageView moneySent = this.moneySentIcon;
                    if (moneySent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moneysent1");
                    }

                    moneySent.setImageDrawable(this.getResources().getDrawable(R.drawable.circlegrey));
                }
            }

            value = this.txnType;
            // A switch on a null String throws NullPointerException, so the non-empty check above
            // also keeps null out of the switch.
            if (value != null && value.length() != 0) {
                TextView typeView = this.txnTypeData;
                if (typeView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txntypedata");
                }

                String typeText;
                switch (this.txnType) {
                    // Cases match by equals, so they are exact and case-sensitive.
                    case "CC":
                        typeText = "Collect Approval";
                        break;
                    // CM and CREDIT share one label, as do SM and DEBIT; for example, "DEBIT"
                    // displays as Send Money.
                    case "CM":
                    case "CREDIT":
                        typeText = "Collect Money";
                        break;
                    case "SM":
                    case "DEBIT":
                        typeText = "Send Money";
                        break;
                    // Any unlisted code, including lower-case forms of the listed ones, is shown
                    // as received.
                    default:
                        typeText = this.txnType;
                        break;
                }

                typeView.setText(typeText);
            }

            value = this.bankResp;
            // Label, colon and value are switched together, so the response line is either
            // complete or absent.
            if (value == null || value.length() == 0) {
                TextView respView = this.responseLabel;
                if (respView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("responsetext");
                }

                respView.setVisibility(View.GONE);
                respView = this.responseData;
                if (respView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("responsedata");
                }

                respView.setVisibility(View.GONE);
                respView = this.responseColon;
                if (respView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("responseColon");
                }
                respView.setVisibility(View.GONE);
            } else {
                TextView respView = this.responseLabel;
                if (respView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("responsetext");
                }

                respView.setVisibility(View.VISIBLE);
                respView = this.responseData;
                if (respView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("responsedata");
                }

                respView.setVisibility(View.VISIBLE);

                respView = this.responseColon;
                if (respView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("responseColon");
                }
                respView.setVisibility(View.VISIBLE);
                respView = this.responseData;
                if (respView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("responsedata");
                }

                respView.setText(this.bankResp);
            }

            value = this.cPayeerAccount;
            // Visibility of the status row depends on cPayeerAccount. When that account string is
            // present, the row shows cTxnStatus, which may itself be null or empty.
            if (value == null || value.length() == 0) {
                LinearLayout statusRow = this.tStatusLnr;
                if (statusRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tStatusLnr");
                }
                statusRow.setVisibility(View.GONE);
            } else {
                TextView statusValueView = this.tStatusValue;
                if (statusValueView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tStatusValTxt");
                }

                statusValueView.setText(this.cTxnStatus);
                LinearLayout statusRow = this.tStatusLnr;
                if (statusRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tStatusLnr");
                }
                statusRow.setVisibility(View.VISIBLE);



            }

            value = this.cPayeerAccount;
            // The account row appears only for a non-empty account, and then only the masked form
            // produced by AppUtils is shown.
            if (value == null || value.length() == 0) {
                LinearLayout accountRow = this.fmAccLnr;
                if (accountRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fmAccLnr");
                }
                accountRow.setVisibility(View.GONE);
            } else {
                TextView accountView = this.fmAccValue;
                if (accountView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fmAccValTxt");
                }
                // Throws NullPointerException if the fragment has no context at this point.
                Intrinsics.checkNotNull(this.getContext());
                accountView.setText(AppUtils.maskAllButLastFour(this.cPayeerAccount));
                LinearLayout accountRow = this.fmAccLnr;
                if (accountRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fmAccLnr");
                }
                accountRow.setVisibility(View.VISIBLE);
            }

            value = this.cPayeeName;
            // The payee name is shown as received, with no masking; a null or empty name hides the
            // row.
            if (value == null || value.length() == 0) {
                LinearLayout nameRow = this.beneNameLnr;
                if (nameRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("beneNameLnr");
                }
                nameRow.setVisibility(View.GONE);
            } else {
                TextView nameView = this.beneNameValue;
                if (nameView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("beneNameValTxt");
                }

                nameView.setText(this.cPayeeName);
                LinearLayout nameRow = this.beneNameLnr;
                if (nameRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("beneNameLnr");
                }
                nameRow.setVisibility(View.VISIBLE);
            }

            value = this.cTxnDate;
            // A null or empty date hides the row. Any other value is sliced by fixed positions
            // below, so the string's layout matters.
            if (value == null || value.length() == 0) {
                LinearLayout dateRow = this.txnDateLnr;
                if (dateRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txnDateLnr");
                }
                dateRow.setVisibility(View.GONE);
            } else {
                // Prints the raw date string to standard output before slicing it.
                System.out.println("cTxnDate" + this.cTxnDate);
                TextView dateValueView = this.txnDateValue;
                if (dateValueView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txnDateValTxt");
                }
                String dayPart = this.cTxnDate;
                Intrinsics.checkNotNull(dayPart);
                // For input shaped DD?MM?YYYY?hh:mm..., the four substrings take DD, MM, YYYY and
                // hh:mm. The characters at indexes 2, 5 and 10 are dropped, and anything from
                // index 16 on, such as seconds, is discarded.
                String day = dayPart.substring(0, 2);
                Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String…ing(startIndex, endIndex)");

                String monthPart = this.cTxnDate;
                Intrinsics.checkNotNull(monthPart);
                String month = monthPart.substring(3, 5);
                Intrinsics.checkNotNullExpressionValue(month, "this as java.lang.String…ing(startIndex, endIndex)");

                String yearPart = this.cTxnDate;
                Intrinsics.checkNotNull(yearPart);
                String year = yearPart.substring(6, 10);
                Intrinsics.checkNotNullExpressionValue(year, "this as java.lang.String…ing(startIndex, endIndex)");

                String timePart = this.cTxnDate;
                Intrinsics.checkNotNull(timePart);
                // Requires at least 16 characters; a shorter string throws
                // StringIndexOutOfBoundsException at the first substring that runs past its end,
                // before any text is set.
                String time = timePart.substring(11, 16);
                Intrinsics.checkNotNullExpressionValue(time, "this as java.lang.String…ing(startIndex, endIndex)");

                // Always rebuilds the value as DD-MM-YYYY hh:mm, so an input separated by slashes
                // or dots is shown with dashes.
                dateValueView.setText(day + "-" + month + "-" + year + " " + time);
                LinearLayout dateRow = this.txnDateLnr;
                if (dateRow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txnDateLnr");
                }
                dateRow.setVisibility(View.VISIBLE);
            }
        }
        LinearLayout parentLayout = this.complaintParent;
        // Throws NullPointerException if the layout has no complaintparent, so the listeners below
        // are never attached in that case.
        Intrinsics.checkNotNull(parentLayout);
                // The whole parent layout acts as a way home: a tap that the child views do not
                // consume runs the session check before navigating.
                parentLayout.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View it) {
                            // Reads a Boolean from AppUtils. A null result throws at the check
                            // that follows, and otherwise the value is unboxed for the if test.
                            Boolean isTimeOut = AppUtils.getSessionTimeout(ComplaintSuccessFragment.this.getActivity());
                            Intrinsics.checkNotNullExpressionValue(isTimeOut, "getSessionTimeout(activity)");
                            if(isTimeOut) {
                                // On timeout, AppUtils shows R.string.sessiontimeout through
                                // showErrorAndLogin and no HomePage intent is started.
                                AppUtils.showErrorAndLogin(ComplaintSuccessFragment.this.getActivity(), ComplaintSuccessFragment.this.getString(R.string.sessiontimeout));
                            } else {
                                // The timestamp is saved before startActivity, so it is recorded
                                // even though the fragment is about to be left.
                                AppUtils.saveCurrentTimestamp(ComplaintSuccessFragment.this.getActivity());
                                Intent intent = new Intent(ComplaintSuccessFragment.this.getActivity(), HomePage.class);
                                // If HomePage is
                                // already in the task, the activities above it are finished
                                // instead of a second copy being stacked on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ComplaintSuccessFragment.this.startActivity(intent);
                            }
                        }
                });
        ImageView backImage = this.backIcon;
        if(backImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView_backicon");
        }

                // Click handling for the back icon is delegated to DialogActionListener with this
                // fragment and code 2.
                backImage.setOnClickListener(new DialogActionListener(this, 2));
        ImageView settingsImage = this.settingsIcon;
        if(settingsImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView_settings");
        }

                // The hidden settings icon gets DialogActionListener with code 3; it only takes
                // clicks if made visible.
                settingsImage.setOnClickListener(new DialogActionListener(this, 3));
        Button homeBtn = this.homeButton;
        if(homeBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("homebtn");
        }

                // Same body as the parent layout's listener: session check, then HomePage started
                // with FLAG_ACTIVITY_CLEAR_TOP.
                homeBtn.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View it) {
                            Boolean isTimeOut = AppUtils.getSessionTimeout(ComplaintSuccessFragment.this.getActivity());
                            Intrinsics.checkNotNullExpressionValue(isTimeOut, "getSessionTimeout(activity)");
                            if(isTimeOut) {
                                AppUtils.showErrorAndLogin(ComplaintSuccessFragment.this.getActivity(), ComplaintSuccessFragment.this.getString(R.string.sessiontimeout));
                            } else {
                                AppUtils.saveCurrentTimestamp(ComplaintSuccessFragment.this.getActivity());
                                Intent intent = new Intent(ComplaintSuccessFragment.this.getActivity(), HomePage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ComplaintSuccessFragment.this.startActivity(intent);
                            }
                        }
                });
        // Returned detached; the listeners hold the fragment through
        // ComplaintSuccessFragment.this.
        return v;
    }
    /**
     * Back icon: does not pop the back stack. It behaves like the home button, including the
     * timeout check and clearing the activities above HomePage.
     */
    static void handleBackClick(ComplaintSuccessFragment fragment) {
        // Same gate as the inline listeners: a null Boolean throws, true shows the timeout
        // message, and false saves the timestamp and opens HomePage.
        Boolean isTimeOut = AppUtils.getSessionTimeout(fragment.getActivity());
        Intrinsics.checkNotNullExpressionValue(isTimeOut, "getSessionTimeout(activity)");
        if(isTimeOut) {
            AppUtils.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils.saveCurrentTimestamp(fragment.getActivity());
            Intent intent = new Intent(fragment.getActivity(), HomePage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
        }
    }

    /**
     * Settings (home) icon: same session gate, then HomePage.
     */
    static void handleNavigationClick(ComplaintSuccessFragment fragment) {
        // Same session gate as handleBackClick, applied before navigating.
        Boolean isTimeOut = AppUtils.getSessionTimeout(fragment.getActivity());
        Intrinsics.checkNotNullExpressionValue(isTimeOut, "getSessionTimeout(activity)");
        if(isTimeOut) {
            AppUtils.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils.saveCurrentTimestamp(fragment.getActivity());
            // Unlike handleBackClick, no FLAG_ACTIVITY_CLEAR_TOP is set, so this intent does not
            // finish the activities above an existing HomePage.
            fragment.startActivity(new Intent(fragment.getActivity(), HomePage.class));
        }
    }

    /**
     * Runs when the fragment's view is torn down, which may happen while the fragment itself stays
     * alive.
     */
    @Override
    public final void onDestroyView() {
        // The superclass is called first, and the cache is cleared after it.
        super.onDestroyView();
        // Empties viewCache so that a later onCreateView starts with no entries tied to the old
        // view hierarchy.
        this.viewCache.clear();
    }
}
