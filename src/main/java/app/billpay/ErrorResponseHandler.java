/*
 * Routes a failed Volley request to the screen that issued it: the integer kind given at
 * construction picks a branch, and the untyped target is cast to that branch's screen type. Twelve
 * branches hand the screen to one of its static error hooks. The other seven handle the error
 * inline and may show it through AppUtils2 as a snackbar, alert or home dialog. Only kind 6 passes
 * the VolleyError on; every other branch ignores it.
 */
package app.billpay;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.approval.PendingApprovalListFragment;
import app.billpay2.BillSelectionFragment;
import app.billpay2.BillerListFragment;
import app.collect.CollectConfirmFragment;
import app.collect.CollectMoneyFragment;
import app.collect.PaymentStatusFragment;
import app.collections.Preconditions;
import app.login.BankAccountListFragment;
import app.mandate.MandateConfirmFragment;
import app.mandate.PendingMandatesFragment;
import app.mandate.ClaimMandatesFragment;
import app.mandate.MandateStatusFragment;
import app.restore.BalancePinPresenter;
import app.restore.VirAddrFetcher;
import app.sendmoney.ConfirmationFragment;
import app.sendmoney.SendMoneyFragment;
import app.sendmoney.DeepLinkPayFragment;
import app.sendmoney.TransferSuccessFragment;
import app.txnhistory.TxnDetailsFragment;
import app.util.AppUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import java.util.Objects;

public final class ErrorResponseHandler implements Response.ErrorListener {
    /**
     * The screen or adapter that issued the request; its runtime type must match the branch chosen
     * by kind, or the cast in that branch throws ClassCastException.
     */
    public final Object target;
    /**
     * Selects the branch; for example 6 with a BankAccountListFragment target calls onRequestError
     * with the error, while 99 falls to the default branch and needs a PendingMandatesFragment.
     */
    public final int kind;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Kinds 0 to 17 go to specific screens; any other value treats target as
        // PendingMandatesFragment.
        switch (this.kind) {
            case 0:
                {
                    // The adapter's own context is used, so this branch has no detached-fragment
                    // check; progress is hidden before the communication error snackbar.
                    PendingApprovalAdapter this_ = (PendingApprovalAdapter) this.target;
                    this_.hideProgress();
                    Context context = this_.context;
                    AppUtils2.showSnackbar(
                            context,
                            context.getString(R.string.err_msg_commm));
                    return;
                }
            case 1:
                {
                    Fragment fragment = (BillSelectionFragment) this.target;
                    int state = BillSelectionFragment.screenState;
                    // Nothing is shown for a detached fragment, since getActivity() returns null
                    // then.
                    if (fragment.getActivity() == null) return;
                    // Unlike the other inline branches, this one hides no progress indicator
                    // before showing the error.
                    AppUtils2.showHomeDialog(
                            fragment.getActivity(),
                            AppUtils2.getErrorMessage(fragment.getActivity()));
                    return;
                }
            case 2:
                {
                    BillerListFragment fragment = (BillerListFragment) this.target;
                    int state = BillerListFragment.defaultFlag;
                    Preconditions.checkParameterNotNull(fragment, "this$0");
                    // Loading is dismissed before the detached check, so the indicator goes away
                    // even when no message can be shown.
                    fragment.dismissLoading();
                    FragmentActivity activity = fragment.getActivity();
                    // A detached fragment returns here before any snackbar is shown.
                    if (activity == null) return;
                    Preconditions.checkNotNull(activity);
                    Activity rootActivity = fragment.getActivity();
                    Preconditions.checkNotNull(rootActivity);
                    rootActivity.getWindow().getDecorView().getRootView();
                    FragmentActivity messageActivity = fragment.getActivity();
                    Preconditions.checkNotNull(messageActivity);
                    AppUtils2.showSnackbar(
                            activity,
                            AppUtils2.getErrorMessage(messageActivity));
                    return;
                }
            case 3:
                // In the delegating branches the error hooks are static methods that take the
                // screen, so all handling lives in that screen's class.
                CollectConfirmFragment.goBack((CollectConfirmFragment) this.target);
                return;
            case 4:
                {
                    PaymentStatusFragment fragment = (PaymentStatusFragment) this.target;
                    int state = PaymentStatusFragment.screenState;
                    Preconditions.checkParameterNotNull(fragment, "this$0");
                    // Progress is hidden first, so a detached fragment still loses its indicator
                    // though no alert follows; the alert uses the fragment's own err_msg_commm
                    // string.
                    fragment.hideProgress();
                    if (fragment.getActivity() == null) return;
                    AppUtils2.showErrorAlert(
                            fragment.getActivity(),
                            fragment.getString(R.string.err_msg_commm));
                    return;
                }
            case 5:
                CollectMoneyFragment.onManageVirAddrError(
                        (CollectMoneyFragment) this.target);
                return;
            case 6:
                BankAccountListFragment.onRequestError(
                        (BankAccountListFragment) this.target, error);
                return;
            case 7:
                PendingApprovalListFragment.handleError(
                        (PendingApprovalListFragment) this.target);
                return;
            case 8:
                BalancePinPresenter.stopLoading((BalancePinPresenter) this.target);
                return;
            case 9:
                VirAddrFetcher.onFailure((VirAddrFetcher) this.target);
                return;
            case 10:
                ConfirmationFragment.handleError(
                        (ConfirmationFragment) this.target);
                return;
            case 11:
                {
                    TransferSuccessFragment fragment = (TransferSuccessFragment) this.target;
                    int state = TransferSuccessFragment.screenState;
                    Preconditions.checkParameterNotNull(fragment, "this$0");
                    // Same order as the payment status branch: hide progress, return if detached,
                    // then alert with err_msg_commm.
                    fragment.hideProgress();
                    if (fragment.getActivity() == null) return;
                    AppUtils2.showErrorAlert(
                            fragment.getActivity(),
                            fragment.getString(R.string.err_msg_commm));
                    return;
                }
            case 12:
                SendMoneyFragment.handleError(
                        (SendMoneyFragment) this.target);
                return;
            case 13:
                DeepLinkPayFragment.onManageVirAddrError(
                        (DeepLinkPayFragment) this.target);
                return;
            case 14:
                TxnDetailsFragment.dismissDialogAndShowError(
                        (TxnDetailsFragment) this.target);
                return;
            case 15:
                ClaimMandatesFragment.showErrorState(
                        (ClaimMandatesFragment) this.target);
                return;
            case 16:
                {
                    MandateConfirmFragment fragment = (MandateConfirmFragment) this.target;
                    int state = MandateConfirmFragment.screenState;
                    Preconditions.checkParameterNotNull(fragment, "this$0");
                    // Progress is hidden before the detached check; the message comes from
                    // getErrorMessage and is shown as a home dialog rather than an alert.
                    fragment.hideProgress();
                    FragmentActivity activity = fragment.getActivity();
                    FragmentActivity messageActivity = fragment.getActivity();
                    // A detached fragment returns here.
                    if (messageActivity == null) return;
                    Preconditions.checkNotNull(messageActivity);
                    AppUtils2.showHomeDialog(
                            activity,
                            AppUtils2.getErrorMessage(messageActivity));
                    return;
                }
            case 17:
                {
                    MandateStatusFragment fragment = (MandateStatusFragment) this.target;
                    int state = MandateStatusFragment.screenState;
                    Preconditions.checkParameterNotNull(fragment, "this$0");
                    // Same steps as the mandate confirmation branch: progress hidden, detached
                    // fragments return, then a home dialog with getErrorMessage.
                    fragment.hideProgress();
                    FragmentActivity activity = fragment.getActivity();
                    FragmentActivity messageActivity = fragment.getActivity();
                    // A detached fragment returns here, before the dialog is shown.
                    if (messageActivity == null) return;
                    AppUtils2.showHomeDialog(
                            activity,
                            AppUtils2.getErrorMessage(messageActivity));
                    return;
                }
            default:
                PendingMandatesFragment.showError(
                        (PendingMandatesFragment) this.target);
                return;
        }
    }

    /**
     * Argument order is target, then kind; the fields are only assigned, so a wrong pairing shows
     * up only when an error arrives.
     */
    public ErrorResponseHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
