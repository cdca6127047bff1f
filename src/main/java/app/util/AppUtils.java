/*
 * Static helpers on top of AppUtils2 for location notification, an exit prompt, decoding an
 * encrypted branch-list reply and returning to the home screen. Location calls build a
 * LocationHelper, read the coordinates it keeps in static fields, save them through AppUtils2 and
 * report to the single static statusListener. The dialog and parser write into shared static state
 * in AppUtils2 and ResponseStore.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billpay.ActionClickListener;
import app.model.ReportData;
import model2.BranchModel;
import model2.VpaModel;
import model2.ResponseModel;
import res.FontLoader;
import session.ResponseStore;
import text.ranges.StringUtils;

import com.vellanix.controller.HomePage;
import com.vellanix.fragments.Frag_Overview;
import com.vellanix.ippbpsp.R;

import java.util.ArrayList;


import org.json.JSONArray;
import org.json.JSONObject;

public final class AppUtils extends AppUtils2 {
    public static ConfirmListener confirmListener;
    /**
     * One app-wide receiver for both location notify methods; assign it before calling them,
     * because both call it without a null check whenever GPS is on.
     */
    public static StatusListener statusListener;

    /**
     * Receives a status code and message; notifyLocation always sends -1, notifyLocationWithCode
     * sends the caller's code.
     */
    public static interface StatusListener {
        public void onStatus(int paramInt, String paramString);
    }

    public static interface ConfirmListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * If the GPS provider is on, it saves the stored fix and reports message with code -1. If GPS
     * is off, it only asks the user to enable location, and no status is sent.
     */
    public static final void notifyLocation(Activity activity, String message) {
        // Building the helper also requests missing permissions and starts a Play services
        // connection, but that connection completes later, so the coordinates read below come from
        // fixes stored by earlier helpers.
        LocationHelper locationHelper = new LocationHelper(activity);
        if (((LocationManager) locationHelper.activity.getSystemService("location")).isProviderEnabled("gps")) {
            String latitude = LocationHelper.latitude;
            // Both coordinates must be non-empty; otherwise saving and address lookup are skipped,
            // but the status is still reported.
            if (latitude != null && latitude.length() != 0) {
                String longitude = LocationHelper.longitude;
                if (longitude != null && longitude.length() != 0) {
                    // Produces "latitude,longitude" from the stored decimal strings, which
                    // saveGeoCode keeps.
                    String str = android.support.v4.media.a_2.u("").append(LocationHelper.latitude).append(',').append(LocationHelper.longitude).toString();
                    AppUtils2.saveGeoCode(activity, str);
                    // Runs the reverse geocoder in the background; its text address is saved
                    // through saveDevLocation after this method has returned.
                    new LocationHelper.AddressLookupTask(activity).execute(new String[0]);
                }
            }
            statusListener.onStatus(-1, message);
        } else {
            locationHelper.checkGpsSettings();
        }
    }

    /**
     * Same flow as notifyLocation; the only difference is that code is passed to onStatus instead
     * of -1.
     */
    public static final void notifyLocationWithCode(Activity activity, String message, int code) {
        LocationHelper locationHelper = new LocationHelper(activity);
        if (((LocationManager) locationHelper.activity.getSystemService("location")).isProviderEnabled("gps")) {
            String latitude = LocationHelper.latitude;
            if (latitude != null && latitude.length() != 0) {
                String longitude = LocationHelper.longitude;
                if (longitude != null && longitude.length() != 0) {
                    String str = android.support.v4.media.a_2.u("").append(LocationHelper.latitude).append(',').append(LocationHelper.longitude).toString();
                    AppUtils2.saveGeoCode(activity, str);
                    new LocationHelper.AddressLookupTask(activity).execute(new String[0]);
                }
            }
            statusListener.onStatus(code, message);
        } else {
            locationHelper.checkGpsSettings();
        }
    }

    /**
     * Shows a non-cancelable two-button exit prompt in the shared AppUtils2.dialog; the yes and no
     * buttons pass their clicks to ActionClickListener with codes 4 and 5.
     */
    public static void showExitDialog(FragmentActivity context, String msg, boolean isHtml) {

        // A dialog that is already showing is left alone, so a second call while one is visible
        // does nothing and its msg is dropped.
        if (AppUtils2.dialog == null || !AppUtils2.dialog.isShowing()) {
            AppUtils2.dialog = new Dialog(context);
            AppUtils2.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            AppUtils2.dialog.setContentView(R.layout.custom_exit);
            AppUtils2.dialog.setTitle("Alert!");
            AppUtils2.dialog.setCancelable(false);
            Button btnYes = AppUtils2.dialog
                    .findViewById(R.id.button_yes);
            final Button btnNo = AppUtils2.dialog
                    .findViewById(R.id.button_no);
            btnNo.setVisibility(View.VISIBLE);
            TextView tv = AppUtils2.dialog
                    .findViewById(R.id.common_msg);
            Typeface typeface = FontLoader.getFont(context, R.font.helvetica);
            tv.setTypeface(typeface);
            // With isHtml the message is parsed as HTML markup; otherwise it is shown as literal
            // text.
            if (isHtml) {
                tv.setText(Html.fromHtml(msg));
            } else {
                tv.setText(msg);
            }

            btnYes.setOnClickListener(new ActionClickListener(4));

            btnNo.setOnClickListener(new ActionClickListener(5));

            AppUtils2.dialog.show();
        }
    }

    /**
     * The outer JSON's Response field is decrypted with msgId as the key, and the inner return
     * object yields a Resp header and, on success, a branchList array. The returned model is never
     * null and always carries a branch list and an empty VPA list.
     */
    public static ResponseModel parseBranchResponse(String response, String msgId) {
        ArrayList<BranchModel> branchList = new ArrayList();
        ArrayList<VpaModel> vpaList = new ArrayList();
        ResponseModel model = new ResponseModel(branchList, vpaList);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String encresp = jsonObject.getString("Response");
            String out = CryptoUtil.desdecrypt(encresp, msgId);
            JSONObject object = new JSONObject(out);
            JSONObject mainbody = object.getJSONObject("return");
            JSONObject resp = mainbody.getJSONObject("Resp");
            // The shared response record is replaced on every call before any field is read, so a
            // failure part way leaves it partly filled. MsgId, ResCode, ResDesc, TimeStamp and
            // operationName go to setMetricName, setUserLocale, setUserName, setUserEmail and
            // setTaskAssignee respectively.
            ResponseStore.responseBaseAlt = new ReportData();
            String msgid = resp.getString("MsgId");
            ResponseStore.responseBaseAlt.setMetricName(msgid);
            // The value is discarded, but getString throws when OrgId is missing, which sends the
            // whole reply to the catch block.
            resp.getString("OrgId");
            String resCode = resp.getString("ResCode");
            ResponseStore.responseBaseAlt.setUserLocale(resCode);
            String resdesc = resp.getString("ResDesc");
            ResponseStore.responseBaseAlt.setUserName(resdesc);
            String timestamp = resp.getString("TimeStamp");
            ResponseStore.responseBaseAlt.setUserEmail(timestamp);
            String opName = resp.getString("operationName");
            ResponseStore.responseBaseAlt.setTaskAssignee(opName);

            // Branch entries are read only when ResCode is "000"; each needs Address, Branch,
            // IFSCCode and Region, or the parse fails.
            if (StringUtils.equals(resCode, "000", true)) {
                JSONArray jsonArray = mainbody.getJSONArray("branchList");
                if (jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        String addr = jsonArray.getJSONObject(i).getString("Address");
                        String branch = jsonArray.getJSONObject(i).getString("Branch");
                        String ifscCode = jsonArray.getJSONObject(i).getString("IFSCCode");
                        String region = jsonArray.getJSONObject(i).getString("Region");
                        branchList.add(new BranchModel(addr, branch, ifscCode, region));
                    }
                }

                model = new ResponseModel(resCode, resdesc,
                        opName, timestamp, msgid, branchList, vpaList);
            }

            // The model is rebuilt for every result code, so a caller gets ResCode and ResDesc for
            // failures too, with an empty branch list.
            model = new ResponseModel(resCode, resdesc,
                    opName, timestamp, msgid, branchList, vpaList);

        } catch (Exception e) {
            // On any error the model built at the top is returned; it shares branchList, so
            // entries added before the failure are still in it.
            AppUtils2.logError(e);
        }
        return model;
    }

    /**
     * Drops every fragment except Frag_Overview. Then it either reports a session timeout through
     * AppUtils2, or records the current time and returns to HomePage.
     */
    public static void logoutToHome(Context context, FragmentManager supportFragmentManager) {
        for (Fragment fragment : supportFragmentManager.getFragments()) {
            if (!(fragment instanceof Frag_Overview)) {
                // Each removal gets its own transaction; commit is asynchronous, so the fragments
                // are still attached while this method continues.
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }

        Boolean timeoutReturn = AppUtils2.getSessionTimeout(context);
        // A timed-out session gets the session-timeout message via showErrorAndLogin and never
        // reaches HomePage or a new timestamp.
        if (timeoutReturn) {
            AppUtils2.showErrorAndLogin(context,context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(context);
            Intent intent = new Intent(context, HomePage.class);
            // CLEAR_TOP brings an existing HomePage to the front and finishes the activities above
            // it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
