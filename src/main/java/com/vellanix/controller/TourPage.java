/*
 * Shows an onboarding slider with page dots, a periodic timer task and a non-cancelable notice
 * about contact use, while fetching the VMN list in the background. onCreate builds the request
 * header and calls requestVmnList, which encrypts device data with the header's MsgId and posts a
 * VmnListRequest. handleVmnResponse stores retryCount and vmnList on success or closes the screen
 * otherwise. gotoTSimptVerify then either opens SimVerify with those values plus the GoToPage and
 * MerchantData extras, or shows a not-found dialog when they are missing. onTrimMemory and onStart
 * share MainActivity's static flags to detect a return from another app.
 */
package com.vellanix.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Timer;

import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourPage extends AppCompatActivity
{
    /**
     * Intent extras read in onCreate and passed unchanged to SimVerify by gotoTSimptVerify.
     */
    String           goToPage;
    String           merchantData;
    ViewPager        viewPager;
    FloatingActionButton floatingActionButton;
    PagerAdapter     sliderAdapter;
    int              dotCount;
    /**
     * Sized from dotCount in onCreate; index 0 starts with the red drawable.
     */
    ImageView[]      dots;
    AppTypefaces     typeFaceClass;
    TextView         titleView, descriptionView,skipText;
    ImageView        logoView;
    int              counter        = DEFAULT_INT;
    public static final int DEFAULT_INT=0;
    /**
     * Holds the contacts notice first; gotoTSimptVerify replaces it with the not-found dialog, so
     * only the latest dialog is reachable here.
     */
    Dialog           dialog;
    TourPage         context        = this;
    /**
     * Replaced in onCreate by AppUtils2.buildRequestHeader; requestVmnList adds operationName to
     * it and reads MsgId from it.
     */
    JSONObject storeHeaderData = new JSONObject();
    /**
     * Set only by handleVmnResponse on a VN000 reply, together with vmnList; while it is null,
     * gotoTSimptVerify shows the not-found dialog instead of leaving.
     */
    String retryCount;
    JSONArray vmnList;
    /**
     * Created on the first request and reused, so repeated requests never stack spinners.
     */
    WaitDialog progressDialog;
    /**
     * Scheduled in onCreate and cancelled in onDestroy.
     */
    Timer mTimer3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before setContentView; here it also
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        X509TrustManager trustManager = AppUtils2.trustManager;
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays; the notice
        // dialog sets the same flag on its own window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.lay_tourpage);

        Intent intent = getIntent();
        goToPage = intent.getStringExtra("GoToPage");
        merchantData = getIntent().getStringExtra("MerchantData");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        floatingActionButton=(FloatingActionButton)findViewById(R.id.floatingActionButton);

        LinearLayout sliderDots = (LinearLayout) findViewById(R.id.SliderDots);
        viewPager.addOnPageChangeListener(new TourPagerListener(this));

        sliderAdapter = new TourPagerAdapter(this);
        viewPager.setAdapter(sliderAdapter);
        viewPager.addOnLayoutChangeListener(new TourLayoutChangeListener());
        viewPager.addOnPageChangeListener(new TourPageChangeListener(this));
        Handler mHandler = new Handler();
        TourPageRotator task = new TourPageRotator(this);
        mTimer3 = new Timer();
        // First run 500 ms after creation, then every 3000 ms; the Handler was made on the main
        // thread and is handed with the TourPageRotator to DelayedPostTask.
        mTimer3.schedule(new DelayedPostTask(mHandler, task), 500, 3000);
        // one dot per tour slide
        dotCount = 4;
        dots = new ImageView[dotCount];
        for (int i = DEFAULT_INT; i < dotCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            sliderDots.addView(dots[i], params);
        }
        // Only index 0 gets the red drawable, so the first slide shows as current before any page
        // change.
        dots[0].setImageDrawable(ContextCompat.getDrawable(this,R.drawable.selecteditem_dotred));

        typeFaceClass=new AppTypefaces(context);

        skipText = (TextView)findViewById(R.id.textView_skip);
        // Skip starts hidden; TourNextListener is attached now so it works once something makes
        // the view visible.
        skipText.setVisibility(View.GONE);
        skipText.setTypeface(typeFaceClass.getRegularTypeface());
        skipText.setOnClickListener(new TourNextListener(this));

        dialog = new Dialog(TourPage.this);
        AppTypefaces typeFaceClass = new AppTypefaces(TourPage.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        dialog.setContentView(R.layout.common_dialog);
        // Not cancelable, so only the OK button with TourDismissListener closes the notice.
        dialog.setCancelable(false);
        Button OK_Button = (Button) dialog.findViewById(R.id.ok_btn);
        TextView textView1_dialogtitle = (TextView) dialog.findViewById(R.id.dialogtitle);
        textView1_dialogtitle.setText("Usage of Contacts");

        TextView textView1_description = (TextView) dialog.findViewById(R.id.common_msg);
        textView1_description.setTypeface(typeFaceClass.getRegularTypeface());
        textView1_description.setText("If the customer uses our apps and give access to their contacts, ExampleBank will collect those contacts for providing relevant services. However, ExampleBank do not store these contacts.");
        OK_Button.setTypeface(typeFaceClass.getRegularTypeface());
        OK_Button.setOnClickListener(new TourDismissListener(this));

        dialog.show();

        // A failure while building the header or the request, such as a missing MsgId, is only
        // logged: no request is sent and retryCount stays null.
        try {
            storeHeaderData=new JSONObject();
            storeHeaderData= AppUtils2.buildRequestHeader(TourPage.this);
            requestVmnList();
        }
        catch (Exception e){
            AppUtils2.logError(e);
        }

    }
    /**
     * getString throws JSONException when MsgId is absent, before any spinner or request, and the
     * caller catches it.
     */
    private void requestVmnList() throws JSONException {
        storeHeaderData.put("operationName","VmnList");
        JSONObject test = new JSONObject();
        JSONObject header = new JSONObject();
        test = AppUtils2.buildDeviceInfo(TourPage.this);
        header = android.support.v4.media.a_2.z(test, "UPI", storeHeaderData);
        String msgId = storeHeaderData.getString("MsgId");

        // The device-info JSON is encrypted with msgId into MetaData, and msgId itself is
        // encrypted with the stored certificate into MetaInfo.
        String encryptedData = CryptoUtil.encryptAesUnchecked(test.toString(), msgId);

        String twoData = CryptoUtil.encryptRsaWithStoredCert(TourPage.this, msgId);
        header.put("MetaData", encryptedData);
        header.put("MetaInfo", twoData);
        header.put("DeviceType", "Android");
        header.put("operationName","VmnList");

        JSONObject headers = new JSONObject();
        headers.put("req",header);
        if(progressDialog==null){
            progressDialog=WaitDialog.createDialog(context);
        }
        if(!progressDialog.isShowing())
            progressDialog.show();


        // The listener captures msgId and hands it to handleVmnResponse for parsing; a failure
        // there is only logged, leaving the screen open with retryCount still null.
        VmnListRequest mrequest = new VmnListRequest (headers, new Response.Listener() {


            @Override
            public void onResponse(Object response) {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                X509TrustManager defaultTrustManager=AppUtils2.trustManager;
                try {
                     handleVmnResponse(response, msgId);
                }
                catch (Exception e){
                    AppUtils2.logError(e);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog!=null&&progressDialog.isShowing()){progressDialog.dismiss();}
                // On a network error the screen stays open with the common error message;
                // retryCount and vmnList keep their previous values.
                AppUtils2.showHomeErrorDialog(context,getResources().getString(R.string.err_msg_commm));
            }
        });

        RequestQueueManager.getInstance(TourPage.this).addRequest(mrequest);
    }
    /**
     * Accepts the reply only when the task assignee is VmnListResponse and the user locale is
     * VN000, both case-insensitive. A VmnListResponse with, say, VN001 shows the getUserName text
     * as a toast and closes the screen, while a null parse or another assignee shows the
     * unabletogetvmn toast and closes it.
     */
    private void handleVmnResponse(Object response, String msgId) {
        ReportData vResponse = ResponseParser.parseVpaStatus(response.toString(), msgId);
        Toast toast;
        if ((vResponse != null) && (vResponse.getTaskAssignee() != null) && (vResponse.getTaskAssignee().equalsIgnoreCase("VmnListResponse"))) {
            if ((vResponse.getUserLocale() != null) && (vResponse.getUserLocale().equalsIgnoreCase("VN000"))) {
                retryCount = vResponse.getReportSource();
                vmnList = vResponse.getCommentList();
            } else {
                toast=Toast.makeText(context,vResponse.getUserName(),Toast.LENGTH_LONG);
                toast.show();
                finish();
            }
        }
        else{
            toast= Toast.makeText(context,getString(R.string.unabletogetvmn),Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
    }

    public TourPage() {
        new MainActivity();
    }

    /**
     * MainActivity.isActive is set by onTrimMemory when the UI was hidden without a fresh start;
     * seeing it here clears the flag and sends the user to LoginPage when registration status is
     * Y, or clears all preferences and opens MainActivity otherwise.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if(MainActivity.isActive)
        {
            MainActivity.isActive = false;
            Toast.makeText(TourPage.this, getString(R.string.appswitcherror),Toast.LENGTH_LONG).show();

            if ((AppUtils2.getRegStatus(this)).equalsIgnoreCase("Y")) {
                Intent logInintent = new Intent(TourPage.this, LoginPage.class);
                logInintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(logInintent);
            } else {
                AppUtils2.clearAllPrefs(context);
                Intent intent = new Intent(TourPage.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

    }


    /**
     * A null retryCount short-circuits the check, so vmnList is only read once retryCount is set;
     * an empty list also leads to the not-found dialog, whose two buttons get TourClickListener
     * with 0 and 1. Otherwise the tour finishes and SimVerify starts with the list serialized as a
     * JSON string.
     */
    static void gotoTSimptVerify(final TourPage tourPage) {
        if ((tourPage.retryCount == null) || (tourPage.vmnList.length() <= 0)) {
            tourPage.dialog = new Dialog(tourPage.context);
            AppTypefaces typeFaceClass = new AppTypefaces(tourPage.context);
            tourPage.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tourPage.dialog.setContentView(R.layout.custom_dialog_to_menu);
            tourPage.dialog.setCancelable(false);

            Button    yesButton      = (Button)   tourPage.dialog.findViewById(R.id.button_ok);
            Button    noButton       = (Button)   tourPage.dialog.findViewById(R.id.button_cancel);
            TextView  textView       = (TextView) tourPage.dialog.findViewById(R.id.textView1_description);
            textView.setTypeface(typeFaceClass.getRegularTypeface());
            yesButton.setTypeface(typeFaceClass.getRegularTypeface());
            noButton.setTypeface(typeFaceClass.getRegularTypeface());
            textView.setText("Not found VMN Number");

            yesButton.setOnClickListener(new TourClickListener(tourPage, tourPage.context,DEFAULT_INT));
            noButton.setOnClickListener( new TourClickListener(tourPage,tourPage.context,1));

            tourPage.dialog.show();
        }
        else {
            tourPage.finish();

            Intent intent = new Intent(tourPage, SimVerify.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("GoToPage", tourPage.goToPage);
            intent.putExtra("MerchantData", tourPage.merchantData);
            intent.putExtra("retryCount", tourPage.retryCount);
            intent.putExtra("vmnList", tourPage.vmnList.toString());
            tourPage.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread so the periodic task does not keep running after the
        // activity is destroyed.
        if (mTimer3 != null) {
            mTimer3.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden or memory is fully trimmed, a set isStarted is consumed and both
        // flags are cleared; otherwise isActive is set so the next onStart treats the return as an
        // app switch. Cached account details are dropped either way.
        if(level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE || level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
            if(MainActivity.isStarted) {
                MainActivity.isStarted = false;
                MainActivity.isActive=false;
            }
            else
                MainActivity.isActive = true;
            ResponseParser.accountDetails=null;
            ResponseParser.accountDetails =null;
        }
        else if(level==android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL){

            // Under critical pressure it only asks the runtime for finalization and collection;
            // nothing is released explicitly.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();

        }
    }
}
