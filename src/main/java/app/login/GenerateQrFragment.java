/*
 * Fragment that shows a payment QR code built from its arguments. onCreateView fills the labels,
 * hides rows for missing amount, minimum amount or remarks, and extends qrValue with the query
 * fields. If the network is up and the header has a mobile number, it sends a signature request.
 * When that request succeeds, handleSignatureResponse appends the returned signature and renders
 * the bitmap. Save and share both use that bitmap; saving also needs a recent session timestamp
 * and storage permission results 102 and 103.
 */
package app.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.media.a_2;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.vellanix.ippbpsp.R;
import com.google.zxing.BarcodeFormat;

import app.model.ReportData;
import app.parse.ResponseParser;
import qrcode.QrCodeEncoder;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class GenerateQrFragment extends Fragment {
    AppTypefaces fontHelper;
    JSONObject requestJson;
    /**
     * qrValue starts as the "qrvalue" argument and grows as fields and then the signature are
     * appended; the other strings hold optional arguments and are null when absent.
     */
    String qrValue,amountText,remarksText,payerVpa,payerNameText,minAmountText;
    /**
     * Stays null until a successful signature response is rendered; saveQrToGallery and shareQr
     * pass it as it is.
     */
    Bitmap qrBitmap;
    TextView vpaName,vpaLabel,amountLabel,remarksLabel,amount,remarks,payerNameLabel,payerName,minAmount,minAmountLabel, pageTitle, qrLabel;
    View rootView;
    ImageView backIcon,qrImage,shareButton,downloadButton;
    LinearLayout remarksLayout,minAmountLayout,amountLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_generateqr, container, false);


        // Records the session timestamp that saveQrToGallery later checks with
        // isTimestampStale5Min.
        AppUtils2.saveCurrentTimestamp(getActivity());

        fontHelper = new AppTypefaces(getActivity());

        rootView = view.findViewById(R.id.commonheaderview);
        backIcon = rootView.findViewById(R.id.imageView_backicon);
        ImageView notificationIcon = rootView.findViewById(R.id.imageView_notification);
        ImageView settingsIcon = rootView.findViewById(R.id.imageView_settings);
        pageTitle = rootView.findViewById(R.id.textView_pagetitle);
        pageTitle.setText(getResources().getString(R.string.generateqr));
        pageTitle.setTypeface(fontHelper.getSecondaryTypeface());

        vpaLabel = view.findViewById(R.id.textView_vpa_label1);
        vpaName = view.findViewById(R.id.textView_vpa_name);
        amountLabel = view.findViewById(R.id.textView_amount_label1);
        amount = view.findViewById(R.id.textView_amount);
        remarksLabel = view.findViewById(R.id.textView_remarks_label1);
        remarks = view.findViewById(R.id.textView_remarks);
        payerNameLabel = view.findViewById(R.id.textView_payername_label1);
        payerName = view.findViewById(R.id.textView_payername_name);
        minAmount = view.findViewById(R.id.textView_min_amount);
        minAmountLabel = view.findViewById(R.id.textView_minamount_label);

        minAmountLabel.setTypeface(fontHelper.getRegularTypeface());
        minAmount.setTypeface(fontHelper.getRegularTypeface());
        payerNameLabel.setTypeface(fontHelper.getRegularTypeface());
        payerName.setTypeface(fontHelper.getRegularTypeface());
        vpaLabel.setTypeface(fontHelper.getRegularTypeface());
        vpaName.setTypeface(fontHelper.getRegularTypeface());
        amountLabel.setTypeface(fontHelper.getRegularTypeface());
        amount.setTypeface(fontHelper.getRegularTypeface());
        remarksLabel.setTypeface(fontHelper.getRegularTypeface());
        remarks.setTypeface(fontHelper.getRegularTypeface());
        qrImage = view.findViewById(R.id.imageView1_qrcodeimage);
        shareButton = view.findViewById(R.id.imageView_share_qrcode);
        downloadButton = view.findViewById(R.id.imageView_download_qrcode);
        qrLabel = view.findViewById(R.id.qr_label);
        remarksLayout = view.findViewById(R.id.remarks_layout);
        minAmountLayout = view.findViewById(R.id.minamount_layout);
        amountLayout = view.findViewById(R.id.amount_lay);
       Button doneButton = view.findViewById(R.id.btn_done);
        qrLabel.setTypeface(fontHelper.getSecondaryTypeface());

        Bundle bundle = getArguments();
        // The arguments bundle must exist; the following reads call getArguments again and rely on
        // this check having passed.
        qrValue = Objects.requireNonNull(bundle).getString("qrvalue");
        amountText = getArguments().getString("qramount");
        minAmountText = getArguments().getString("qrminamount");
        remarksText = getArguments().getString("qrremarks");
        payerVpa = getArguments().getString("qrpayervpa");
        payerNameText = getArguments().getString("qrPayerName");


        if (payerVpa != null) {
            vpaName.setText(payerVpa);
        }

        if (payerNameText != null) {
            payerName.setText(payerNameText);
        }

        // A missing amount hides its row; amount.getText then stays as the layout set it when save
        // and share read it.
        if (amountText != null) {
            amount.setText(amountText);
        } else {
            amountLayout.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            amountLabel.setVisibility(View.GONE);
        }

        if (minAmountText != null) {
            minAmount.setText(minAmountText);
        } else {
            minAmountLayout.setVisibility(View.GONE);
            minAmount.setVisibility(View.GONE);
            minAmountLabel.setVisibility(View.GONE);
        }

        if (remarksText != null) {
            remarks.setText(remarksText);
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarks.setVisibility(View.GONE);
            remarksLabel.setVisibility(View.GONE);
        }

        StrictMode.VmPolicy.Builder builder =
                new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        backIcon.setOnClickListener(new BackClickListener(this));

        shareButton.setOnClickListener(new SessionStorageClickListener(this));

        downloadButton.setOnClickListener(new StoragePermissionClickListener(this));

        doneButton.setOnClickListener(new HomeClickListener(this));


        // Optional fields are appended in a fixed order: with amount "10" and remarks "rent" the
        // tail becomes "&am=10&tn=rent&cu=INR&mode=02&orgid=…".
        if (amountText != null) {
            qrValue=qrValue+"&am="+amountText;
        }
        if (minAmountText != null) {
            qrValue=qrValue+"&mam="+minAmountText;
        }
        if (remarksText != null) {
            qrValue=qrValue+"&tn="+remarksText;
        }

        qrValue=qrValue+"&cu=INR";
        qrValue=qrValue+"&mode=02";
        qrValue=qrValue+"&orgid=YOUR_ORG_ID";

        // Only spaces are rewritten, so remarks "rent due" become "rent%20due" and other
        // characters are left as they are.
        qrValue=qrValue.replaceAll(" ","%20");

        try{

            if(AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity())))

            {
                requestJson = new JSONObject();
                requestJson = AppUtils2.buildRequestHeader(getActivity());

                // A signature request is sent only when the header carries a non-empty MobileNo;
                // otherwise the user sees a snackbar and no QR is drawn.
                if(requestJson.has("MobileNo") && requestJson.getString("MobileNo")!=null && requestJson.getString("MobileNo").length() > 0)
                {
                    submitSignatureCheck();
                }
                else
                {
                    FragmentActivity activity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, getString(R.string.mobnummissing));
                }
            }
            else
            {
                FragmentActivity activity = getActivity();
                getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, getString(R.string.internetnotavailable));

            }


        }catch(Exception ex)
        {
            // Any failure here, including a JSONException from building the request, is only
            // logged; the view is still returned with an empty QR image.
            AppUtils2.logError(ex);
        }

        return view;
    }



    /**
     * Builds and queues the SignatureCheck request. requestJson must already hold the header from
     * buildRequestHeader, including MsgId. The reply arrives in the listeners below.
     */
    private void submitSignatureCheck() throws UnsupportedEncodingException, JSONException {

            requestJson.put("operationName", "SignatureCheck");

            JSONObject reqInfoJson = new JSONObject();

            reqInfoJson = AppUtils2.buildDeviceInfo(null);
            reqInfoJson.put("Mode", "Generation");

            // qrValue is encoded once more for IntentData, so an earlier "%20" is sent as "%2520".
            String encoded_data = URLEncoder.encode(qrValue, "UTF-8");
            reqInfoJson.put("IntentData", encoded_data);
            reqInfoJson.put("OrgID", "YOUR_ORG_ID");


            JSONObject finalRequestJson = a_2.z(reqInfoJson, "UPI", requestJson);

            JSONObject postDataParams = new JSONObject();

            // The header's MsgId is the second argument to the AES step and is also the value
            // RSA-encrypted into MetaInfo. It is captured for parseVpaMode, which reads the reply.
            String msgId = requestJson.getString("MsgId");
            String encryptedMetaData = CryptoUtil.encryptAesUnchecked(reqInfoJson.toString(), msgId);
            String encryptedMetaInfo = CryptoUtil.encryptRsaWithStoredCert(getActivity(), msgId);

            finalRequestJson.put("MetaData", encryptedMetaData);
            finalRequestJson.put("MetaInfo", encryptedMetaInfo);
            finalRequestJson.put("DeviceType", "Android");
            finalRequestJson.put("operationName", "SignatureCheck");

            postDataParams.put("req", finalRequestJson);

            // The dialog is created once and reused, and show is skipped when it is already
            // visible, so repeated requests do not stack dialogs.
            if(progressDialog == null) progressDialog = WaitDialog.createDialog(getActivity());
            if(!progressDialog.isShowing()) progressDialog.show();

            GenerateQrRequest signKeyRequest = new GenerateQrRequest(postDataParams,
                    (Response.Listener<JSONObject>) response -> {
                        dismissProgress();
                        X509TrustManager empty = AppUtils2.trustManager;
                        try {
                            // Runs on the thread Volley delivers responses on; any exception while
                            // handling the reply is logged and no dialog is shown.
                            handleSignatureResponse( response, msgId);

                        } catch (Exception e1) {
                            AppUtils2.logError(e1);
                        }
                    }, error -> {

                        dismissProgress();
                        // The dialog is closed first, then the error dialog is skipped when the
                        // fragment is no longer attached.
                        if (getActivity() == null) return;
                        AppUtils2.showHomeDialog(getActivity(),(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity()))));

                    });


            RequestQueueManager.getInstance(getActivity()).addRequest(signKeyRequest);

    }

    private WaitDialog progressDialog;
    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Reads the first parsed item and walks a chain of checks. A getTaskAssignee of
     * "SignatureCheckResponse" marks the response type, and getUserLocale is the result code.
     * getUserName is the message, getUserToken the mode and getUserRole the signature. Only code
     * "000" with mode "Generation" and a non-empty signature draws the QR.
     */
    private void handleSignatureResponse( Object response, String msgId) {

        if(response!=null) {
            String responseString = String.valueOf(response);

            try {

                ArrayList<Object> responseData = new ArrayList<>();
                // An empty parsed list makes get(0) throw; the catch below logs it and shows
                // nothing to the user.
                responseData = ResponseParser.parseVpaMode(responseString,msgId);

                if(responseData!=null && ((ReportData) responseData.get(0)).getTaskAssignee()!=null && ((ReportData) responseData.get(0)).getTaskAssignee().equals("SignatureCheckResponse"))
                {
                    String resCode = ((ReportData) responseData.get(0)).getUserLocale();
                    String resMessage = ((ReportData) responseData.get(0)).getUserName();
                    if(resCode!=null)
                    {
                        if (resCode.equalsIgnoreCase("000")) {
                            String modeStr = ((ReportData) responseData.get(0)).getUserToken();
                            // A success code with any mode other than "Generation" ends here
                            // without a QR or a message.
                            if(modeStr!=null && modeStr.length() > 0 && modeStr.equalsIgnoreCase("Generation")) {

                                String VPA_Sign = ((ReportData) responseData.get(0)).getUserRole();
                                if(VPA_Sign!=null && VPA_Sign.length() > 0) {
                                    qrValue=qrValue.replaceAll(" ","%20");
                                    // The string sent for signing is the one before "&sign=" is
                                    // added, so the signature is appended last.
                                    qrValue=qrValue+"&sign="+VPA_Sign;
                                    WindowManager manager = (WindowManager) Objects.requireNonNull(getActivity()).getSystemService(Context.WINDOW_SERVICE);

                                    Display display = Objects.requireNonNull(manager).getDefaultDisplay();
                                    Point point = new Point();
                                    display.getSize(point);
                                    int width = point.x;
                                    int height = point.y;
                                    // The QR side is three quarters of the shorter screen side;
                                    // 1080×2340 gives 1080*3/4 = 810 pixels, multiplied before the
                                    // integer division.
                                    int smallerDimension = width < height ? width : height;
                                    smallerDimension = smallerDimension * 3/4;

                                    QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(qrValue,
                                            BarcodeFormat.QR_CODE.toString(), smallerDimension);
                                    try
                                    {
                                        // the plain QR is kept for saving and sharing; only the view shows the logo
                                        qrBitmap = qrCodeEncoder.encodeAsBitmap();

                                        Bitmap image = AppUtils2.overlayLogo(qrBitmap, AppUtils2.drawableToBitmap(getContext(), R.drawable.qr_centre_logo));
                                        qrImage.setImageBitmap(image);

                                    } catch (Exception e) {
                                        AppUtils2.logError(e);
                                    }

                                }else {
                                    FragmentActivity activity = getActivity();
                                    getActivity().getWindow().getDecorView().getRootView();
                                    AppUtils2.showSnackbar(activity, getString(R.string.couldnotgetsigneddata));
                                }
                            }
                        }
                        else {
                            // A non-"000" code shows the server's message when there is one,
                            // otherwise the generic network error.
                            if(resMessage!=null && !resMessage.isEmpty())
                                AppUtils2.showHomeDialog(getActivity(),resMessage);
                            else
                                AppUtils2.showHomeDialog(getActivity(),(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity()))));
                        }

                    }
                    else
                        AppUtils2.showHomeDialog(getActivity(),(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity()))));
                }
                else
                    AppUtils2.showHomeDialog(getActivity(),(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity()))));
            } catch (Exception e) {
                AppUtils2.logError(e);
            }

        }
        else AppUtils2.showHomeDialog(getActivity(),(AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity()))));


    }

    /**
     * When the session timestamp is stale, it shows the timeout error and sends the user to login.
     * Otherwise it refreshes the timestamp and saves the unmarked QR with the payer name, VPA and
     * amount text. The final argument is true here and false in shareQr.
     */
    void saveQrToGallery() {
        if(AppUtils2.isTimestampStale5Min(getActivity())) {
            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(getActivity());
            qrImage.buildDrawingCache();
            qrImage.getDrawingCache();

            try {
                BitmapFactory.decodeResource(getContext().getResources(), R.drawable.indiapostlogonotest);
                AppUtils2.saveQrImageCompact(qrBitmap, getContext(), getString(R.string.scan_this_qr_code), payerName.getText().toString(), vpaName.getText().toString(), amount.getText().toString(),true);
            } catch (IOException e) {
                AppUtils2.logError(e);
            }
        }
    }

    /**
     * Saves through the same helper as saveQrToGallery, with false as the final argument, and
     * shares what it returns. It does not check the session timestamp, and any exception is only
     * logged.
     */
    void shareQr() {
        try {
            BitmapFactory.decodeResource(getResources(), R.drawable.indiapostlogonotest);
            AppUtils2.shareImage(AppUtils2.saveQrImageCompact(qrBitmap, getContext(), getString(R.string.scan_this_qr_code), payerName.getText().toString(), vpaName.getText().toString(), amount.getText().toString(),false),getContext(), getString(R.string.share_upi_qr));
        } catch( Exception e) {
            AppUtils2.logError(e);
        }
    }



    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Requests already queued keep the msgId they captured, so clearing requestJson does not
        // stop their callbacks.
        requestJson= null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 102 leads to save and 103 to share; an empty grantResults array, as on a cancelled
        // prompt, does nothing.
        switch (requestCode)
        {
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveQrToGallery();
                else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    FragmentActivity activity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, getString(R.string.storage_msg));
                }
                break;
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    shareQr();
                else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    FragmentActivity activity = getActivity();
                    getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, getString(R.string.storage_msg));
                }

        }
    }

}
