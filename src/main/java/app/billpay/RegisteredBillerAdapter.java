/*
 * Shows a list of saved billers and runs the two server calls a row can start: fetching the
 * current bill and deleting the biller. Binding fills each row from Billers and gives its buttons
 * listeners that carry the row's position. A fetch runs fetchBillDetails, then requestViewBill,
 * then handleViewBillResponse, which calls showAddBillerScreen to open BillSelectionFragment. A
 * delete runs showDeleteConfirm, then deleteBiller, then handleDeleteResponse, which removes the
 * row and opens BillDetailFragment. Both requests are AES-encrypted with a fresh msgId, and each
 * reply is decoded with a msgId: for a fetch, the field as it stands when the reply arrives; for a
 * delete, the value passed in. The static methods take the adapter as who and read and write its
 * fields directly.
 */
package app.billpay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay2.BillDetailFragment;
import app.billpay2.BillSelectionFragment;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.RequestQueueManager;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.bumptech.glide.Glide;
import com.vellanix.ippbpsp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a JSONArray of saved billers. Besides binding rows, it holds the state of the
 * current fetch or delete request: the biller fields, msgId and header. A request started before
 * the previous response arrives overwrites that state.
 */
public final class RegisteredBillerAdapter extends RecyclerView.Adapter<RegisteredBillerAdapter.BillerViewHolder>{
    /**
     * Must be a FragmentActivity, because showAddBillerScreen and handleDeleteResponse cast it to
     * reach the support fragment manager.
     */
    Context context;
    /**
     * handleViewBillResponse fills partPay and excessPay from the matched bill. No method in this
     * class assigns adhoc or presentment; they are only copied into the BillSelectionFragment
     * bundle.
     */
    String adhoc,presentment,partPay,excessPay;
    /**
     * The adapter stores the array it was given, not a copy. handleDeleteResponse removes entries
     * from it in place, so the caller's array shrinks as well.
     */
    JSONArray Billers;
    /**
     * Set only by handleViewBillResponse from the matching bill entry, then read by
     * showAddBillerScreen.
     */
    private String billPeriod,billNo,dueDate,billDate;

    /**
     * refVal2 to refVal8 go into the view-bill request and into the bundle, where they sit beside
     * refKey and refKey2 to refKey8. Every fetch and every confirmed delete replaces msgId.
     */
    String refKey,refVal2,refVal3,refVal4,refVal5,refVal6,refVal7,refVal8,refKey2,refKey3,refKey4,refKey5,refKey6,refKey7,refKey8,msgId;
    /**
     * billerId picks the bill out of the fetch reply and identifies the biller in both requests. A
     * matching bill overwrites billerReferenceName with its customerName.
     */
    String refValue1,billerReferenceName,billerLogo,billerName,billerId;

    /**
     * sessionJson only supplies MsgId. headerJson becomes the request header: buildTxnHeader
     * builds it for a fetch and buildCustomerRequest builds it for a delete.
     */
    private JSONObject sessionJson,headerJson;
    private String billAmount;
    /**
     * The row handleDeleteResponse removes on success. It must still hold the deleted biller's
     * position when the reply arrives.
     */
    int selectedIndex;
    /**
     * Static, so one confirmation dialog is shared by every adapter instance.
     * DismissDialogListener reaches it through this field.
     */
    public static Dialog exitDialog;
    /**
     * Created on the first showProgress call and then kept for the adapter's lifetime.
     */
    private WaitDialog progressDialog;

    public RegisteredBillerAdapter(FragmentActivity activity, JSONArray jsonArray) {
        this.context = activity;
        this.Billers = jsonArray;
    }

    @Override
    public RegisteredBillerAdapter.BillerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params resolve.
        View view = LayoutInflater.from(context).
                inflate(R.layout.completebillerlist, parent, false);
        return new RegisteredBillerAdapter.BillerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RegisteredBillerAdapter.BillerViewHolder holder, final int position) {

        try {
            // getJSONObject and getString throw on a missing row or key. The first failure skips
            // the rest of this block, so a recycled row can keep text from the biller it showed
            // before.
            Glide.with(context).load(Billers.getJSONObject(position).getString("billerLogo")).into(holder.imageView);
            // For refKey1 "Account" and refValue1 "123", the line reads "Account: 123".
            String refKeyVal = Billers.getJSONObject(position).getString("refKey1") + ": " + Billers.getJSONObject(position).getString("refValue1");

            // Caps the reference line at 27 characters plus "..", so at most 29 are shown. For
            // example, a 40-character "key: value" string becomes its first 27 characters followed
            // by "..".
            if (refKeyVal.length() > 27) {
                refKeyVal = refKeyVal.substring(0, 27) + "..";
            }
            holder.tv_referenceKey.setText(refKeyVal);

            billerName = Billers.getJSONObject(position).getString("billerName");
            // Same rule with a 26-character cutoff, so at most 28 characters are shown.
            if (billerName.length() > 26) {
                billerName = billerName.substring(0, 26) + "..";
            }
            holder.tv_billerName.setText(billerName);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached even when a key was missing above. Both listeners capture position at bind time,
        // so rows after a removed one must be rebound to get their new index (see
        // handleDeleteResponse).
        holder.deleteIcon.setOnClickListener(new BillerItemClickListener(this,position));

        holder.mybillerButton.setOnClickListener(new BillerDetailsClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return Billers.length();
    }


    /**
     * Finds the five row views once per inflated row, so later binds do no lookups.
     */
    public  final class BillerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_referenceKey, tv_billerName;
        CircleImageView imageView;
        AppCompatImageView deleteIcon;
        Button mybillerButton;

        public BillerViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in completebillerlist. A missing one leaves the field null, and
            // it fails on first use in onBindViewHolder.
            deleteIcon = (AppCompatImageView) itemView.findViewById(R.id.deleteIcon);
            imageView = (CircleImageView) itemView.findViewById(R.id.imageView);
            tv_billerName = (TextView) itemView.findViewById(R.id.tv_billerName);
            tv_referenceKey = (TextView) itemView.findViewById(R.id.tv_referenceKey);
            mybillerButton = (Button) itemView.findViewById(R.id.mybillerbtn);

        }
    }

    /**
     * Opens BillSelectionFragment with the biller fields and the fetched bill. Null fields are
     * stored as null values. excessPay goes under the key "accessPay", so readers of these
     * arguments must use that key.
     */
    final void showAddBillerScreen(String billAmount){
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Bundle bundle = new Bundle();

        bundle.putString("duedate", dueDate);
        bundle.putString("billdate", billDate);
        bundle.putString("billPeriod", billPeriod);
        bundle.putString("billerNum", billNo);
        bundle.putString("partPay", partPay);
        bundle.putString("accessPay", excessPay);
        bundle.putString("refKey2", refKey2);
        bundle.putString("refVal2", refVal2);
        bundle.putString("refKey3", refKey3);
        bundle.putString("refVal3", refVal3);
        bundle.putString("refKey4", refKey4);
        bundle.putString("refVal4", refVal4);
        bundle.putString("refKey5", refKey5);
        bundle.putString("refVal5", refVal5);
        bundle.putString("refKey6", refKey6);
        bundle.putString("refVal6", refVal6);
        bundle.putString("refKey7", refKey7);
        bundle.putString("refVal7", refVal7);
        bundle.putString("refKey8", refKey8);
        bundle.putString("refVal8", refVal8);
        bundle.putString("billerLogo", billerLogo);
        bundle.putString("billerId", billerId);
        bundle.putString("billerName", billerName);
        bundle.putString("type", "myBiller");
        bundle.putString("billerReferenceName", billerReferenceName);
        bundle.putString("refKey", refKey);
        bundle.putString("refVal", refValue1);
        // The caller passes the field it has just set, so the billAmount argument and
        // who.billAmount hold the same value.
        bundle.putString("billAmount", billAmount);
        bundle.putString("presentment", presentment);
        bundle.putString("adhoc", adhoc);
        bundle.putString("screentype", "AddBiller");

        BillSelectionFragment confirmFragment = new BillSelectionFragment();
        confirmFragment.setArguments(bundle);

        fragmentTransaction.setReorderingAllowed(true);
        // replace removes the fragment currently in R.id.container, and addToBackStack(null) lets
        // Back restore it. commitAllowingStateLoss still commits after the activity has saved its
        // state, but the transaction is then lost if the state is restored.
        fragmentTransaction.replace(R.id.container, confirmFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Static entry point that takes the adapter explicitly. When offline it only shows the network
     * error dialog. msgId must be read before the transaction header is built and before
     * requestViewBill runs, because the header, the AES key and the RSA-wrapped value all use it.
     * Any exception, including one from requestViewBill, is only logged.
     */
    static void fetchBillDetails(RegisteredBillerAdapter who) {
        try {
            Context ctx = who.context;
            // A null context throws NullPointerException here. The catch below logs it, so no
            // request is sent and no dialog appears.
            Objects.requireNonNull(ctx);
            if (AppUtils2.isNetworkAvailable(ctx)) {
                who.sessionJson = new JSONObject();
                // The header from buildRequestHeader is kept in sessionJson. If it has no MsgId,
                // getString throws, the catch logs it, and neither the progress dialog nor the
                // request starts.
                who.msgId = (who.sessionJson = AppUtils2.buildRequestHeader(who.context)).getString("MsgId");
                who.headerJson = new JSONObject();
                who.headerJson = AppUtils2.buildTxnHeader(who.context, who.msgId);
                who.requestViewBill();
            } else {
                Context errorCtx = who.context;
                AppUtils2.showHomeErrorDialog(errorCtx, AppUtils2.getNetworkErrorMessage(errorCtx));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * showProgress here is matched by hideProgress in both the success listener and the error
     * listener. Any new way out of the request must also hide the dialog.
     */
    private void requestViewBill() throws JSONException {

        showProgress();

        JSONObject payload = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();

        JSONObject viewBillRequest = new JSONObject();

        // Android's JSONObject.put removes the key when the value is null. A null billerId,
        // billerReferenceName or refValue1 therefore leaves that key out, unlike refValue2 to
        // refValue8 below.
        viewBillRequest.put("billerId",billerId);
        viewBillRequest.put("billerReferenceName",billerReferenceName);
        viewBillRequest.put("refValue1",refValue1);

        // Null values for reference 2 to 8 are sent as empty strings, so these seven keys are
        // always present.
        if(refVal2!=null)
        {
            viewBillRequest.put("refValue2",refVal2);
        }
        else
        {
            viewBillRequest.put("refValue2","");
        }

        if(refVal3!=null)
        {
            viewBillRequest.put("refValue3",refVal3);
        }
        else
        {
            viewBillRequest.put("refValue3","");
        }

        if(refVal4!=null)
        {
            viewBillRequest.put("refValue4",refVal4);
        }
        else
        {
            viewBillRequest.put("refValue4","");
        }

        if(refVal5!=null)
        {
            viewBillRequest.put("refValue5",refVal5);
        }
        else
        {
            viewBillRequest.put("refValue5","");
        }

        if(refVal6!=null)
        {
            viewBillRequest.put("refValue6",refVal6);
        }
        else
        {
            viewBillRequest.put("refValue6","");
        }

        if(refVal7!=null)
        {
            viewBillRequest.put("refValue7",refVal7);
        }
        else
        {
            viewBillRequest.put("refValue7","");
        }

        if(refVal8!=null)
        {
            viewBillRequest.put("refValue8",refVal8);
        }
        else
        {
            viewBillRequest.put("refValue8","");
        }

        // fetchAllPendingBill is always sent as "N". Whatever list comes back,
        // handleViewBillResponse still filters it by billerId.
        viewBillRequest.put("fetchAllPendingBill","N");

        // The payload nests as request, then header and body, then viewBillRequest. headerJson
        // must already be set by fetchBillDetails, because a null header drops the key.
        body.put("viewBillRequest",viewBillRequest);
        request.put("header", headerJson);
        request.put("body", body);
        payload.put("request", request);

        String requestString = payload.toString();


        JSONObject mainRequest = new JSONObject();
        // The payload is AES-encrypted with msgId, and msgId itself goes through
        // encryptRsaWithRawKey into req3. The reply is parsed with msgId as it stands when the
        // reply arrives, so msgId must not change while the request is in flight.
        String encryptedPayload = CryptoUtil.encryptAes(payload.toString(), msgId);
        String encryptedKey = CryptoUtil.encryptRsaWithRawKey(context, msgId);
        mainRequest.put("req1", encryptedPayload);
        mainRequest.put("req2", encryptedPayload);
        mainRequest.put("req3", encryptedKey);
        mainRequest.put("DeviceType", "Android");
        mainRequest.toString();

        // Volley delivers both callbacks on the main thread by default, so they may touch dialogs
        // and fragments directly.
        FetchBillRequest request1 = new FetchBillRequest(FetchBillRequest.BANK_URL, mainRequest,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The dialog is hidden before parsing, so a parse failure cannot leave the
                        // spinner up.
                        hideProgress();

                        try {
                            // Any exception from parsing or from opening the screen ends here and
                            // is only logged, so the user sees nothing. This includes a
                            // NullPointerException when viewBillList was never set, since the
                            // method's own catch covers only JSONException.
                            handleViewBillResponse(RegisteredBillerAdapter.this,response);
                        } catch (Exception e) {

                            AppUtils2.logError(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only hides the progress dialog. A failed request shows the user no
                        // message.
                        hideProgress();
                    }
                });
        // Reuses one shared queue.
        RequestQueue queue = RequestQueueManager.getDefaultQueue(context);
        // 120 * 1000 gives a 120000 ms (two-minute) timeout. With 0 retries the request is sent
        // once, so the 1.0 backoff multiplier never applies.
        request1.setRetryPolicy(new DefaultRetryPolicy(120*1000, 0, 1.0f));
        queue.add(request1);
    }

    /**
     * The code comes from getReferralCode and the message from getAuthToken on the parsed
     * UserProfile. Only "000" (in any case) continues. Every other outcome ends in a single error
     * dialog.
     */
    static void handleViewBillResponse(RegisteredBillerAdapter who, Object response) {
        String showMsg = null;
        Context outCtx = who.context;

        if (response != null) {
            UserProfile user = new UserProfile();
            user = new ResponseParser().parseViewBill(response.toString(), who.msgId);
            String errorCode = user.getReferralCode();
            String errorMsg = user.getAuthToken();
            if (errorCode != null) {
                // Any non-null code other than "000" shows the server's message, or the generic
                // text when that message is empty.
                if (errorCode.equalsIgnoreCase("000")) {
                    // Read only after parseViewBill has run on this response.
                    JSONArray billsArr = ResponseParser.viewBillList;
                    try {
                        // Every entry whose billerId matches opens the screen, so two matches open
                        // it twice. If none match, the method returns with no screen and no error
                        // dialog.
                        for (int i = 0; i < billsArr.length(); i++) {
                            // A null who.billerId never matches, because equalsIgnoreCase returns
                            // false for null. An entry with no billerId key throws, which ends the
                            // loop, but screens already opened stay open.
                            if (billsArr.getJSONObject(i).getString("billerId").equalsIgnoreCase(who.billerId)) {

                                // Each matching entry overwrites these fields, so after two
                                // matches they hold the later entry's values.
                                who.billAmount = billsArr.getJSONObject(i).getString("billAmount");
                                who.billPeriod = billsArr.getJSONObject(i).getString("billPeriod");
                                who.billNo = billsArr.getJSONObject(i).getString("billNo");
                                who.dueDate = billsArr.getJSONObject(i).getString("dueDate");
                                who.billDate = billsArr.getJSONObject(i).getString("billDate");
                                // The customerName now stored in billerReferenceName is also what
                                // a later deleteBiller sends and what handleDeleteResponse puts
                                // into its bundle.
                                who.billerReferenceName = billsArr.getJSONObject(i).getString("customerName");
                                who.partPay = billsArr.getJSONObject(i).getString("partPay");
                                who.excessPay = billsArr.getJSONObject(i).getString("excessPay");



                                who.showAddBillerScreen(who.billAmount);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The method returns here even when no entry matched or the loop stopped on
                    // bad JSON, so no error dialog appears in those cases.
                    return;
                }

                // A null or empty message falls back to the generic network error text.
                showMsg = (errorMsg != null && !errorMsg.isEmpty())
                        ? errorMsg
                        : AppUtils2.getNetworkErrorMessage(who.context);
                outCtx = who.context;
            } else {
                showMsg = AppUtils2.getNetworkErrorMessage(who.context);
                outCtx = who.context;
            }
        } else {
            showMsg = AppUtils2.getNetworkErrorMessage(who.context);
            outCtx = who.context;
        }

        AppUtils2.showHomeErrorDialog(outCtx, showMsg);
    }


    /**
     * Returns at once if the shared dialog is already showing, so repeated taps do not stack
     * dialogs.
     */
    public final void showDeleteConfirm() {
        if (exitDialog!=null && exitDialog.isShowing()) {
            return;
        }

        // A new Dialog is built on every call that passes the guard. Because the field is static,
        // it replaces a dismissed dialog left by any adapter instance.
        exitDialog = new Dialog(context);
        AppTypefaces appTypeFaces = new AppTypefaces(context);

        Typeface typeFaceRegular = appTypeFaces.getRegularTypeface();

        // requestWindowFeature must be called before setContentView, because Android rejects
        // feature requests once content is added. With no title bar, the setTitle text below is
        // not shown.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.custom_exit);
        exitDialog.setTitle("Alert!");
        // Not cancelable, so only the two buttons close the dialog.
        exitDialog.setCancelable(false);

        // These lookups run after setContentView, so the ids must exist in custom_exit. A missing
        // id gives null, and the next call on it fails.
        Button dialogButton = (Button) exitDialog.findViewById(R.id.button_yes);
        Button dialogButton1 = (Button) exitDialog.findViewById(R.id.button_no);
        dialogButton1.setVisibility(View.VISIBLE);
        TextView dialogText = (TextView) exitDialog.findViewById(R.id.common_msg);

        dialogText.setTypeface(typeFaceRegular);
        dialogText.setText(context.getString(R.string.doyouwanttodeletebiller));
        dialogButton.setText(context.getString(R.string.yes));
        dialogButton1.setText(context.getString(R.string.no));

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a fresh msgId and header for each delete, replacing those of any earlier
                // request.
                try {
                    sessionJson = new JSONObject();
                    sessionJson = AppUtils2.buildRequestHeader(context);
                    msgId = sessionJson.getString("MsgId");
                    headerJson = new JSONObject();
                    // Deletes use buildCustomerRequest instead of buildTxnHeader, so the header's
                    // txnNo is this new msgId.
                    headerJson = buildCustomerRequest(context,msgId);
                    // deleteBiller reads the msgId and headerJson assigned just above. Any
                    // exception while building or sending is logged by the catch below.
                    deleteBiller(RegisteredBillerAdapter.this);
                }catch (Exception e){
                    AppUtils2.logError(e);
                }
                // The dialog is dismissed whether or not the delete request was sent.
                exitDialog.dismiss();
            }
        });

        dialogButton1.setOnClickListener(new DismissDialogListener());
        exitDialog.show();
    }


    /**
     * On any exception, returns the object as far as it got, which may lack txnRef, customer or
     * device.
     */
    public static JSONObject buildCustomerRequest(final Context context,final String txnNo) {

        JSONObject request = new JSONObject();

        try {
            JSONObject txn = new JSONObject();
            JSONObject customer = new JSONObject();
            JSONObject device = new JSONObject();

            // The empty device object is replaced by buildDeviceInfo's result, and the fields
            // below are added to that result.
            device = AppUtils2.buildDeviceInfo(context);

            // txnNo is the msgId that the confirm dialog has just generated.
            txn.put("txnNo",txnNo);
            txn.put("tType","BP0202");

            // custMobile and MOBILE are added only when a mobile number is stored.
            if (AppUtils2.getMobileNo(context)!=null)
                customer.put("custMobile", AppUtils2.getMobileNo(context));

            // These customer fields are fixed and are the same on every delete. Only the mobile
            // number depends on stored data.
            customer.put("bankId","DEMOBANK");
            customer.put("agentId","ONLINE0003");
            customer.put("customerId","1234567");
            customer.put("customerType","BC");



            if (AppUtils2.getMobileNo(context)!=null)
                device.put("MOBILE", AppUtils2.getMobileNo(context));

            device.put("channel","02");
            device.put("ip", AppUtils2.getIpAddress2(context));
            device.put("OS", "Android");

            // The request object is filled only here at the end. Any exception earlier returns it
            // with none of txnRef, customer or device.
            request.put("txnRef", txn);
            request.put("customer", customer);
            request.put("device", device);

        } catch (Exception e) {
            AppUtils2.logError(e);

        }
        return request;
    }


    /**
     * Errors while dismissing are logged and shown as a technical error, not thrown.
     */
    final void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch(Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(context);
        }
    }

    /**
     * The dialog is created once and reused. The isShowing check stops repeated calls from showing
     * it twice.
     */
    final void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(context);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch(Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(context);
        }
    }

    /**
     * The body's "req2" field is AES-decrypted with the msgId passed in here. A missing field or a
     * failed decryption leaves decryText null, which leads to the generic network error.
     */
    static void handleDeleteResponse(RegisteredBillerAdapter who, Object response, String msgId)
    {
        String showMsg = null;
        Context outCtx = who.context;

        if (response != null) {
            // The reply is parsed again from its toString form, so the same code works whether
            // Volley hands over a JSONObject or a String.
            String res2 = response.toString();

            String decryText = null;

            try {
                JSONObject json = new JSONObject(res2);
                String req2_str = json.getString("req2");
                decryText = CryptoUtil.decryptAes(req2_str, msgId);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }

            if (decryText != null) {
                String responseMsg = null;
                String responseCode = null;
                String transactionRefNo = null;
                String dataTime = null;

                try {
                    JSONObject jsonObject = new JSONObject(decryText);
                    // Keys are read in order, and the first missing one stops the reads. Without
                    // responseMessage the code stays null and the reply counts as failed. On
                    // success, transactionRefNo and dateTime can still be null if header or body
                    // is missing.
                    responseMsg = jsonObject.getString("responseMessage");
                    responseCode = jsonObject.getString("responseCode");

                    JSONObject headerObj = jsonObject.getJSONObject("header");
                    headerObj.toString();

                    JSONObject transactionObj = headerObj.getJSONObject("transactionHeaderRequest");
                    transactionRefNo = transactionObj.getString("transactionNo");

                    JSONObject bodyObjs = jsonObject.getJSONObject("body");
                    JSONObject billerObj = bodyObjs.getJSONObject("billerRegistrationResponse");
                    billerObj.toString();
                    dataTime = billerObj.getString("dateTime");
                    billerObj.toString();

                } catch (JSONException e) {
                    AppUtils2.logError(e);
                }

                // A null code, whether from a missing key or from text that was not JSON, gives
                // the generic network error instead of the server message.
                if (responseCode != null) {
                    if (responseCode.equalsIgnoreCase("000")) {
                        // Removes the row at selectedIndex from both the data and the view. The
                        // range change rebinds the rows after it, because their click listeners
                        // captured their old positions.
                        who.Billers.remove(who.selectedIndex);
                        who.notifyItemRemoved(who.selectedIndex);
                        who.notifyItemRangeChanged(who.selectedIndex, who.Billers.length());

                        // The context must be a FragmentActivity; the constructor only accepts
                        // one.
                        FragmentManager fragmentManager = ((FragmentActivity) who.context).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();

                        Bundle bundle = new Bundle();
                        bundle.putString("txnRefNo", transactionRefNo);
                        bundle.putString("paidDate", dataTime);
                        // The "billerName" key carries billerReferenceName, not the billerName
                        // field.
                        bundle.putString("billerName", who.billerReferenceName);
                        bundle.putString("status", "Success");
                        bundle.putString("pageName", "DeleteSuccess");

                        Fragment fillpay = new BillDetailFragment();
                        fillpay.setArguments(bundle);
                        fragmentTransaction.setReorderingAllowed(true);
                        // add, unlike replace, keeps the adapter's fragment beneath the result
                        // screen in R.id.container, and Back pops only BillDetailFragment.
                        fragmentTransaction.add(R.id.container, fillpay);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commitAllowingStateLoss();

                        return;
                    }
                    showMsg =  (responseMsg != null && !responseMsg.isEmpty()) ? responseMsg : AppUtils2.getNetworkErrorMessage(who.context); }
                else {
                    outCtx = who.context;
                    showMsg = AppUtils2.getNetworkErrorMessage(who.context);
                }
            } else {
               outCtx = who.context;
                showMsg =AppUtils2.getNetworkErrorMessage(who.context);
            }
        } else {
            outCtx = who.context;
            showMsg =  AppUtils2.getNetworkErrorMessage(who.context);
        }

        AppUtils2.showHomeErrorDialog(outCtx, showMsg);
    }


    /**
     * Must run after the confirm dialog has assigned headerJson and msgId, since the request uses
     * both. The reply goes to BillerResponseListener and errors go to BillerDeleteErrorListener.
     */
    static void deleteBiller(RegisteredBillerAdapter who) throws JSONException {
        who.showProgress();

        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSON = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject biller_obj = new JSONObject();

        String filteredStringvalue = null;
        // As in requestViewBill, Android's put removes the key for a null value, so a null
        // billerId, billerReferenceName or refValue1 is left out.
        biller_obj.put("billerId", who.billerId);
        biller_obj.put("billerReferenceName", who.billerReferenceName);
        biller_obj.put("reminderFlag","N");
        // The remaining fields are fixed and sent on every delete. Only billerId,
        // billerReferenceName and refValue1 vary.
        biller_obj.put("debitAccNum","123456789010");
        biller_obj.put("autoPayDate","2");
        biller_obj.put("refValue1", who.refValue1);
        biller_obj.put("reminderDays","3");
        biller_obj.put("thresholdAmt","500");
        biller_obj.put("autoPayEndDate","1996-05-02");
        biller_obj.put("autoFlg","N");
        biller_obj.put("debitAccType","10");
        biller_obj.put("status","D");
        biller_obj.put("frequency","monthly");

        body.put("billerRegistrationRequest", biller_obj);
        // headerJson comes from buildCustomerRequest in the confirm dialog. If it is null, the
        // header key is dropped.
        dataJSON.put("header", who.headerJson);
        dataJSON.put("body", body);
        jsonObject.put("request", dataJSON);

        String request = jsonObject.toString();


        JSONObject json = new JSONObject();
        // Same scheme as requestViewBill: one AES ciphertext keyed by msgId goes into req1 and
        // req2, and msgId goes through encryptRsaWithRawKey into req3.
        String T_encryptedString = CryptoUtil.encryptAes(jsonObject.toString(), who.msgId);
        String rqst1 = T_encryptedString;
        String requ2 = T_encryptedString;
        filteredStringvalue = CryptoUtil.encryptRsaWithRawKey(who.context, who.msgId);
        json.put("req1", rqst1);
        json.put("req2", requ2);
        json.put("req3", filteredStringvalue);
        json.put("DeviceType", "Android");

        BillerRegistrationRequest JsonRequest = new BillerRegistrationRequest(json,
                new BillerResponseListener(who), new BillerDeleteErrorListener(who));
        RequestQueue queue = RequestQueueManager.getDefaultQueue(who.context);
        // Same policy as the fetch: a 120000 ms timeout and no retries, so a slow delete is sent
        // only once.
        JsonRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 1.0f));
        queue.add(JsonRequest);
    }
}
