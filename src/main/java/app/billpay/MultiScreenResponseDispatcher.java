/*
 * Bridges Volley callbacks to many screens' static handlers. Each instance carries a kind number,
 * the object that gets the result and an extra value. onResponse switches on the kind, casts the
 * two stored values and calls that screen's handler. Instances are immutable, so one is built per
 * request; PendingApprovalAdapter, for example, builds one with kind 2, itself and the request's
 * MsgId. Errors ignore the kind and all go to the VpaAccountListAdapter handler.
 */
package app.billpay;

import android.content.Context;

import com.android.volley.VolleyError;
import com.vellanix.controller.ValidateOtpPage;

import app.approval.PendingApprovalListFragment;
import app.billpay2.BillSelectionFragment;
import app.billpay2.BillerListFragment;
import app.billpay2.UpiFragment;
import app.collect.CollectConfirmFragment;
import app.collect.CollectMoneyFragment;
import app.collect.PaymentStatusFragment;
import app.mandate.MandateConfirmFragment;
import app.mandate.MandateListFragment;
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

// Routes a response to the handler selected by requestKind; every error goes to the same handler.
public final class MultiScreenResponseDispatcher implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    /**
     * Kinds 0 and 2 to 21 have their own handlers. Kind 1 and every other value fall to the
     * PendingMandatesFragment default.
     */
    public final int requestKind;
    /**
     * receiver and payload are cast per kind when the response arrives. A mismatched pair passes
     * construction and fails later with ClassCastException.
     */
    public final Object receiver;
    /**
     * Every shown kind except 0 casts the payload to String, but the error path casts it to
     * Context, so one instance cannot serve both a String-payload kind and errors.
     */
    public final Object payload;

    /**
     * Nothing is checked here; the kind, receiver and payload are only matched against each other
     * when a response arrives.
     */
    public MultiScreenResponseDispatcher(int requestKind, Object receiver, Object payload) {
        this.requestKind = requestKind;
        this.receiver = receiver;
        this.payload = payload;
    }

    /**
     * Listener is used as a raw type, so the response comes in as Object and each case decides
     * whether to cast it.
     */
    @Override
    public void onResponse(Object response) {
        // Handlers differ in argument order, some taking (payload, response) and others (response,
        // payload). Kinds that cast to JSONObject need a request that delivers one.
        switch (requestKind) {
            // The ObjectRef cast is unchecked: only the raw ObjectRef type is tested at run time,
            // so a ref holding a non-String only fails where its element is read.
            case 0:
                // Kind 0 is the only kind whose payload is not a String.
                VpaAccountListAdapter.onRemoveBankResponse(
                        (VpaAccountListAdapter) receiver,
                        (kotlin.jvm.internal.Ref.ObjectRef<String>) payload,
                        (org.json.JSONObject) response
                );
                // Each case ends in return; without it, control would fall into the next case and
                // make another call with that case's casts.
                return;
            // Built by PendingApprovalAdapter.send for ConfirmCollectMoney replies: the receiver
            // is that adapter, the payload its MsgId, and the response reaches
            // handleDeclineResponse uncast.
            case 2:
                PendingApprovalAdapter.handleDeclineResponse(
                        (PendingApprovalAdapter) receiver,
                        response,
                        (String) payload
                );
                return;
            // A Volley JsonObjectRequest delivers a JSONObject, which this and the other
            // JSONObject casts assume; a request delivering a String would fail the cast.
            case 3:
                UpiFragment.handleResponse(
                        (UpiFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            // Kinds 4, 8, 10, 15 and 16 pass the response uncast ahead of the String, so these
            // handlers accept any response type.
            case 4:
                BillSelectionFragment.handleResponse(
                        (BillSelectionFragment) receiver,
                        response,
                        (String) payload
                );
                return;
            case 5:
                BillerListFragment.onRegisterResponse(
                        (BillerListFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            // A null response passes every reference cast in Java, so a handler may receive null
            // here without a ClassCastException.
            case 6:
                CollectConfirmFragment.onCollectResponse(
                        (CollectConfirmFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 7:
                PaymentStatusFragment.onRegisterResponse(
                        (PaymentStatusFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 8:
                CollectMoneyFragment.onManageVirAddrResult(
                        (CollectMoneyFragment) receiver,
                        response,
                        (String) payload
                );
                return;
            case 9:
                ValidateOtpPage.onVerifyResponse(
                        (ValidateOtpPage) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 10:
                PendingApprovalListFragment.handleResponse(
                        (PendingApprovalListFragment) receiver,
                        response,
                        (String) payload
                );
                return;
            case 11:
                BalancePinPresenter.handleResponse(
                        (BalancePinPresenter) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 12:
                VirAddrFetcher.onResponse(
                        (VirAddrFetcher) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 13:
                ConfirmationFragment.handleResponse(
                        (ConfirmationFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 14:
                TransferSuccessFragment.handleRegisterResponse(
                        (TransferSuccessFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 15:
                SendMoneyFragment.handleResponse(
                        (SendMoneyFragment) receiver,
                        response,
                        (String) payload
                );
                return;
            case 16:
                DeepLinkPayFragment.handleManageVirAddrResult(
                        (DeepLinkPayFragment) receiver,
                        response,
                        (String) payload
                );
                return;
            case 17:
                TxnDetailsFragment.onRegisterResponse(
                        (TxnDetailsFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            // Kinds 18 and 19, like the default, put the String first yet leave the response
            // uncast.
            case 18:
                MandateListFragment.handleMandateResponse(
                        (MandateListFragment) receiver,
                        (String) payload,
                        response
                );
                return;
            case 19:
                ClaimMandatesFragment.handleResponse(
                        (ClaimMandatesFragment) receiver,
                        (String) payload,
                        response
                );
                return;
            case 20:
                MandateConfirmFragment.onMandateResponse(
                        (MandateConfirmFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            case 21:
                MandateStatusFragment.onSignatureCheckResult(
                        (MandateStatusFragment) receiver,
                        (String) payload,
                        (org.json.JSONObject) response
                );
                return;
            // This default also catches kind 1.
            default:
                // Since kind 1 has no case, a dispatcher built with 1 must hold a
                // PendingMandatesFragment receiver, or this cast throws.
                PendingMandatesFragment.handleMandateResponse(
                        (PendingMandatesFragment) receiver,
                        (String) payload,
                        response
                );
        }
    }

    /**
     * The VolleyError is not passed on, so the error handler cannot tell a timeout from a server
     * reply; it gets only the receiver, and the payload as Context.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Whatever the kind, an error casts receiver to VpaAccountListAdapter and payload to
        // Context. Only instances built with those types should be registered as the error
        // listener.
        VpaAccountListAdapter.onRegisteredAccountsError((VpaAccountListAdapter) receiver, (Context) payload);
    }
}
