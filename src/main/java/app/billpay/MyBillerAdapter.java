/*
 * Lists up to five saved billers and, when asked, fetches the current bill for the selected
 * biller, then opens the bill-selection screen. The selected biller's details sit in
 * package-private fields. fetchBill reads them to build a viewBillRequest, encrypts it with the
 * message id and sends it through Volley. handleFetchResponse decodes the reply with that same id,
 * copies the matching bill back into the adapter and calls openPaymentFragment, which hands every
 * field over in a Bundle. requestBill must run first, because it sets messageId and requestHeader.
 */
package app.billpay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import de.hdodenhof.circleimageview.CircleImageView;



import app.billpay2.BillSelectionFragment;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.util.RequestQueueManager;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.WaitDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyBillerAdapter extends RecyclerView.Adapter<MyBillerAdapter.BillerViewHolder>
{
    /**
     * Package-private selection state. fetchBill sends billerId, billerReferenceName and the ref
     * values; openPaymentFragment copies all of these into the Bundle.
     */
    String billerId;
    String billerName;
    JSONArray billers;
    JSONArray extraBills;
    String billerReferenceName;
    String billerLogo;
    /**
     * refKeyN holds a reference field's label and refValN its value; refVal is the first value and
     * pairs with refKey1.
     */
    String refKey1, refVal;
    String refKey2, refVal2, refKey3, refVal3,
    refKey4, refVal4, refKey5, refVal5, refKey6, refVal6,
    refKey7, refVal7, refKey8, refVal8, presentment,adhoc, partPay, accessPay;

    Context context;

    /**
     * Set by requestBill from the header's MsgId. fetchBill encrypts with it, and
     * handleFetchResponse parses the reply with it.
     */
    private String messageId;
    private JSONObject requestHeader;
    /**
     * Created on the first fetch and then reused; dismissProgress hides it.
     */
    private WaitDialog progressDialog;
    /**
     * Filled from the matching bill in handleFetchResponse and passed on in the Bundle.
     */
    private String billNo, billDate, dueDate, billPeriod, billAmount;

    public MyBillerAdapter(final FragmentActivity context, JSONArray billers, JSONArray extraBill)
    {
        this.context = context;
        this.billers = billers;
        this.extraBills = extraBill;
    }

    @Override
    public final BillerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View chiefComponentSummaryListLayoutView = LayoutInflater.from(context).inflate(
                R.layout.mybillerlist, parent, false);
        BillerViewHolder viewHolder = new BillerViewHolder(
                chiefComponentSummaryListLayoutView);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(final BillerViewHolder holder, final int position)
    {
        try {
            // Hidden on every row, although its click listener is still set below.
            holder.moreButton.setVisibility(View.GONE);

            com.bumptech.glide.Glide
                            .with(context)
                            .load(billers.getJSONObject(position).getString("billerLogo"))
                            .into(holder.logoImage);

            // Label and value are joined, and anything longer than 27 characters is cut. For
            // example, "Consumer Number: 1234567890123" (30 chars) becomes "Consumer Number:
            // 1234567890..".
            String refKey = billers.getJSONObject(position).getString("refKey1") + ": " + billers.getJSONObject(position).getString("refValue1");
            if(refKey.length() > 27) {
                refKey = refKey.substring(0, 27) + "..";
            }
            holder.refKeyText.setText(refKey);
            // This writes the adapter-wide billerName field. After binding it holds the last bound
            // row's name, cut to 26 characters plus ".." when longer.
            billerName = billers.getJSONObject(position).getString("billerName");
            if(billerName.length() > 26) {
                billerName = billerName.substring(0, 26) + ".." ;
            }
            holder.billerNameText.setText(billerName);
        } catch (JSONException e) {
            // A missing key stops filling this row, but the click listeners below are still
            // attached.
            e.printStackTrace();
        }

        holder.mandateButton.setOnClickListener(new MandateItemClickListener(MyBillerAdapter.this, position));
        holder.moreButton.setOnClickListener(new OpenMyBillClickListener(MyBillerAdapter.this));
    }

    /**
     * Like clearAccessPay, it nulls a flag, and openPaymentFragment then passes null for that key.
     */
    static void clearPartPay(MyBillerAdapter adapter) {
        adapter.partPay = null;
    }

    /**
     * Opens the payment screen with an empty amount and whatever bill fields were last stored.
     */
    static void openPaymentWithoutAmount(MyBillerAdapter adapter) {
        adapter.openPaymentFragment("");
    }

    static void clearAccessPay(MyBillerAdapter adapter) {
        adapter.accessPay = null;
    }

    /**
     * With a connection, it takes MsgId from a newly built request header, builds the payment
     * request header for that id, stores both and calls fetchBill. Without a connection it shows
     * the network error dialog. Any exception, such as a missing MsgId, is only logged.
     */
    static void requestBill(MyBillerAdapter adapter) {
        try {
            if (AppUtils2.checkNetworkConnection(adapter.context)) {
                JSONObject headerObj = new JSONObject();
                headerObj = AppUtils2.buildRequestHeader(adapter.context);
                adapter.messageId = headerObj.getString("MsgId");
                adapter.requestHeader = new JSONObject();
                adapter.requestHeader = AppUtils2.buildPaymentRequest(adapter.context, adapter.messageId);
                adapter.fetchBill(adapter.messageId);
            } else {
                AppUtils2.showHomeErrorDialog(adapter.context,
                        AppUtils2.getNetworkErrorMessage(adapter.context));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Shows the wait dialog, then builds, encrypts and queues the view-bill request from the
     * adapter's fields. Both Volley callbacks dismiss the dialog.
     */
    private void fetchBill(String messageId) throws JSONException {
        try {
            if (progressDialog == null) {
                progressDialog = WaitDialog.createDialog(context);
            }
            if (!(progressDialog.isShowing())) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // If the dialog fails, the tech error is shown, but the request is still built and
            // sent.
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(context);
        }
        JSONObject unencryptedRequestBody = new JSONObject();
        JSONObject requestBody = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject jsonObjReqChannelEnrolln = new JSONObject();
        jsonObjReqChannelEnrolln.put("billerId", billerId);
        jsonObjReqChannelEnrolln.put("billerReferenceName", billerReferenceName);
        // refValue1 and billerReferenceName have no fallback; org.json's put with a null value
        // leaves the key out.
        jsonObjReqChannelEnrolln.put("refValue1", refVal);

        // refValue2 to refValue8 are always present, with a null field sent as "". For example, a
        // biller with two reference fields sends refValue3 to refValue8 as empty strings.
        if(refVal2!=null)
        {
            jsonObjReqChannelEnrolln.put("refValue2", refVal2);
        }else
        {
            jsonObjReqChannelEnrolln.put("refValue2", "");
        }
        if(refVal3!=null)
        {
            jsonObjReqChannelEnrolln.put("refValue3", refVal3);
        }else
        {
            jsonObjReqChannelEnrolln.put("refValue3", "");
        }
        if(refVal4!=null)
        {
            jsonObjReqChannelEnrolln.put("refValue4", refVal4);
        }else
        {
            jsonObjReqChannelEnrolln.put("refValue4", "");
        }
        if(refVal5!=null)
        {
            jsonObjReqChannelEnrolln.put("refValue5", refVal5);
        }else
        {
            jsonObjReqChannelEnrolln.put("refValue5", "");
        }
        if(refVal6!=null)
        {
            jsonObjReqChannelEnrolln.put("refValue6", refVal6);
        }else
        {
            jsonObjReqChannelEnrolln.put("refValue6", "");
        }
        if(refVal7!=null)
        {
            jsonObjReqChannelEnrolln.put("refValue7", refVal7);
        }else
        {
            jsonObjReqChannelEnrolln.put("refValue7", "");
        }
        if(refVal8!=null)
        {
            jsonObjReqChannelEnrolln.put("refValue8", refVal8);
        }else
        {
            jsonObjReqChannelEnrolln.put("refValue8", "");
        }

        jsonObjReqChannelEnrolln.put("fetchAllPendingBill", "N");
        // The plaintext takes the shape {request:{header:requestHeader,
        // body:{viewBillRequest:{...}}}}.
        body.put("viewBillRequest", jsonObjReqChannelEnrolln);
        requestBody.put("header", requestHeader);
        requestBody.put("body", body);
        unencryptedRequestBody.put("request", requestBody);

        unencryptedRequestBody.toString();

        // build the JSON object
        JSONObject data = new JSONObject();

        // The whole plaintext is AES-encrypted, with messageId passed as the key argument.
        String encryptedBody = CryptoUtil.encryptAes(
                unencryptedRequestBody.toString(),
                messageId);

        // q receives the AES body, messageId, data itself, the req1 and req2 labels, the
        // RSA-encrypted messageId and the AES body again. Its return is stored under req3. All
        // arguments, the RSA call included, are evaluated before this put.
        data.put(
                "req3",
                android.support.v4.media.a_2.q(
                        encryptedBody,
                        messageId,
                        data,
                        "req1",
                        CryptoUtil.encryptRsaWithRawKey(
                                context,
                                messageId),
                        "req2",
                        encryptedBody));
        data.put("DeviceType", "Android");

        data.toString();

        // On success the dialog is dismissed and the raw response goes to handleFetchResponse,
        // with anything it throws logged. On error the dialog is only dismissed, and no message is
        // shown.
        FetchBillRequest req = new FetchBillRequest(FetchBillRequest.PAYMENTS_URL,
                data,
                response -> {
                    dismissProgress();
                    try
                    {
                        handleFetchResponse(MyBillerAdapter.this, response);
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }
                },
                error -> dismissProgress());

        // The arguments are timeout ms, max retries and backoff: 120 * 1000 = 120000 ms, so a
        // single attempt waits up to two minutes and is never retried.
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                120 * 1000,
                0, 1.0f));

        // Every fetch reuses one shared request queue.
        RequestQueueManager.getDefaultQueue(context).add(req);
    }

    /**
     * The status comes from getReferralCode. "000" copies the matching bill and opens the payment
     * screen. Any other code shows the auth-token text when it is non-empty, otherwise the network
     * error; a null response or a null status also shows the network error.
     */
    static void handleFetchResponse(final MyBillerAdapter adapter, Object response) {
        String authtoken = "";
        if(response!=null) {
            UserProfile userProfile = new UserProfile();
            ResponseParser parser = new ResponseParser();
            // Parsed with the same messageId that encrypted the request.
            userProfile = parser.parseViewBill(response+"", adapter.messageId);
            String data2 = userProfile.getReferralCode();
            authtoken = userProfile.getAuthToken();
            if(data2!=null) {
                if (data2.equalsIgnoreCase("000")) {
                    // A static field on ResponseParser, so the bill list is shared rather than
                    // carried by the returned profile.
                    JSONArray billList = ResponseParser.billList;
                    try {
                        // Biller ids are compared ignoring case. Each match copies its fields and
                        // opens a fragment, so two matching bills push two back-stack entries;
                        // with no match nothing opens.
                        for (int i = 0; i < billList.length(); i++) {
                            String billerId = billList.getJSONObject(i).getString("billerId");
                            if (billerId.equalsIgnoreCase(adapter.billerId)) {
                                    adapter.billAmount = billList.getJSONObject(i).getString("billAmount");
                                    adapter.billPeriod = billList.getJSONObject(i).getString("billPeriod");
                                    adapter.billNo = billList.getJSONObject(i).getString("billNo");
                                    adapter.dueDate = billList.getJSONObject(i).getString("dueDate");
                                    adapter.billDate = billList.getJSONObject(i).getString("billDate");
                                    adapter.billerReferenceName = billList.getJSONObject(i).getString("billName");
                                    adapter.partPay = billList.getJSONObject(i).getString("partPay");
                                    // accessPay is read from the excessPay key.
                                    adapter.accessPay = billList.getJSONObject(i).getString("excessPay");
                                    adapter.openPaymentFragment(adapter.billAmount);

                            }
                        }
                    } catch (JSONException e) {
                        // A missing key ends the scan, and screens opened for earlier matches stay
                        // open.
                        e.printStackTrace();
                    }
                } else if(authtoken!=null && !authtoken.isEmpty()) {
                    AppUtils2.showHomeErrorDialog(adapter.context, authtoken);
                } else {
                    data2 = AppUtils2.getNetworkErrorMessage(adapter.context);
                    AppUtils2.showHomeErrorDialog(adapter.context, data2);
                }
            } else {
                    data2 = AppUtils2.getNetworkErrorMessage(adapter.context);
                    AppUtils2.showHomeErrorDialog(adapter.context, data2);
            }
        } else {
            String data2 =
                    AppUtils2.getNetworkErrorMessage(adapter.context);
            AppUtils2.showHomeErrorDialog(adapter.context, data2);
        }
    }

    /**
     * The context cast holds because the constructor takes a FragmentActivity. Every selection
     * field, null or not, goes into the Bundle, with billAmount taken from the argument rather
     * than the field.
     */
    final void openPaymentFragment(String billAmount) {
        androidx.fragment.app.FragmentTransaction fragTransac = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        Bundle paymentDetail = new Bundle();
        paymentDetail.putString("duedate",dueDate);
        paymentDetail.putString("billdate",billDate);
        paymentDetail.putString("billPeriod",billPeriod);
        paymentDetail.putString("billerNum",billNo);
        paymentDetail.putString("billerLogo",billerLogo);
        paymentDetail.putString("billerId",billerId);
        paymentDetail.putString("billerName",billerName);
        paymentDetail.putString("type", "myBiller");
        paymentDetail.putString("billerReferenceName", billerReferenceName);
        paymentDetail.putString("refKey", refKey1);
        paymentDetail.putString("refVal", refVal);
        paymentDetail.putString("billAmount", billAmount);
        paymentDetail.putString("presentment", presentment);
        paymentDetail.putString("adhoc",adhoc);
        paymentDetail.putString("partPay",partPay);
        paymentDetail.putString("accessPay",accessPay);
        paymentDetail.putString("refKey2", refKey2);
        paymentDetail.putString("refVal2", refVal2);
        paymentDetail.putString("refKey3", refKey3);
        paymentDetail.putString("refVal3", refVal3);
        paymentDetail.putString("refKey4", refKey4);
        paymentDetail.putString("refVal4", refVal4);
        paymentDetail.putString("refKey5", refKey5);
        paymentDetail.putString("refVal5", refVal5);
        paymentDetail.putString("refKey6", refKey6);
        paymentDetail.putString("refVal6", refVal6);
        paymentDetail.putString("refKey7", refKey7);
        paymentDetail.putString("refVal7", refVal7);
        paymentDetail.putString("refKey8", refKey8);
        paymentDetail.putString("refVal8", refVal8);

        BillSelectionFragment billSelectionFragment = new BillSelectionFragment();
        billSelectionFragment.setArguments(paymentDetail);
        fragTransac.setReorderingAllowed(true);
        // Replaces the container's content and records it on the back stack, so Back restores what
        // the container held before.
        fragTransac.replace(R.id.container, billSelectionFragment);
        fragTransac.addToBackStack(null);
        // Commits even after the activity has saved its state, as when a reply arrives late. The
        // transaction may then be lost if the activity is recreated.
        fragTransac.commitAllowingStateLoss();
    }

    /**
     * Hides the wait dialog if it exists and is showing. A failure while dismissing is logged and
     * brings up the tech error dialog.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(context);
        }
    }

    @Override
    public final int getItemCount()
    {
        // The list is capped at five rows: 8 billers show 5, and 3 show 3.
        if(billers.length() < 5)
            return billers.length();
        else
            return 5;

    }

    /**
     * Holds the row views, looked up once for each inflated row.
     */
    public final class BillerViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView logoImage;
        TextView billerNameText, refKeyText;
        Button moreButton, mandateButton;

        public BillerViewHolder(View view)
        {
            super(view);
            billerNameText = (TextView) view.findViewById(R.id.textview_billerName);
            refKeyText = (TextView) view.findViewById(R.id.textview_refKey);
            TextView textView_refKey = (TextView) view.findViewById(R.id.textview_refVal);
            logoImage = (CircleImageView) view.findViewById(R.id.imageView_biller_logo);
            mandateButton = (Button) view.findViewById(R.id.mybillerbtn);
            moreButton = (Button) view.findViewById(R.id.moreBtn);
        }
    }

}
