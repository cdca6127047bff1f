/*
 * Lists the accounts the user holds at one bank and links a tapped account to the user's UPI
 * profile. onCreateView sends an encrypted ListBankAcc request, and handleListBankAccResponse
 * decrypts the reply, fills parallel per-account lists and a per-account CredsAllowed JSON, then
 * sets the adapter. A tap copies that account's fields and credentials and sends RegisterAcc. A
 * successful reply leads to VPA selection or to MakeDefault, whose reply ends in a set-PIN prompt
 * or a return home. Each request encrypts its payload with the MsgId of the shared userDetails
 * header and decrypts its reply with the same key, so userDetails must be rebuilt before each
 * send.
 */
package app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay.BankAccountListAdapter;
import app.billpay.ErrorResponseHandler;
import app.billpay.ItemTouchHandler;
import app.model.OrderSummary;
import app.model.ReportData;
import app.parse.ResponseParser;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;
import app.util.WaitDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.controller.HomePage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLRequestParams;
import com.elnenor.library.NPCICommonLibrary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BankAccountListFragment extends Fragment
{
    RecyclerView recyclerView;
    ImageView backIcon;
    View headerView;
    RelativeLayout parentLayout;
    Context appContext;
    AppTypefaces fontHelper;
    String bankName;
    TextView titleView;
    JSONObject userDetails;
    /**
     * Credential type of the tapped account, copied from its DType slot on tap and sent as DType
     * in RegisterAcc.
     */
    private String dType;
    /**
     * PIN digit length for the tapped account: its own DLength, or, when that came back empty, the
     * dLength of its MPIN credential (see extractPinInfo). Sent as DLength and passed on as
     * PIN_LENGTH.
     */
    private String pinLength;
    private String aeba;

    /**
     * keyCode and keyIndex are written into the ListBankAcc body as KeyCode and KeyIndex; the
     * ListKeys params carry the same two literals as data_code and data_ki.
     */
    private String keyCode = "NPCI";
    private String keyIndex = "20150822";
    /**
     * Starts at "6"; each tap resets it to the SMS credential's dLength, or back to "6" when the
     * account has no SMS credential.
     */
    String otpLength = "6";
    /**
     * accNumbers through ifscList are parallel lists indexed by adapter position, with one entry
     * per account and null kept as a placeholder, so index i names the same account in every list.
     */
    ArrayList<String> accNumbers;
    ArrayList<String> holderNames;
    ArrayList<String> refNumbers;
    ArrayList<String> accEnabledFlags;
    ArrayList<String> linkedCredNames;
    ArrayList<String> ifscList;
    // Bank credential info
    JSONArray credsAllowed;
    /**
     * credsAllowedArray holds one account's credentials as JSON while they are gathered;
     * credsAllowedAll collects one such array per account, in account order.
     */
    JSONArray credsAllowedArray;
    JSONArray credsAllowedAll;
    ArrayList<HashMap<String, String>> credsList;
    /**
     * One list of credential maps (dLength, dType, subType, type) per account, at the same index
     * as accNumbers; extractPinInfo reads it and the adapter receives it.
     */
    ArrayList<ArrayList<HashMap<String, String>>> credentialsPerAcc;
    /**
     * Wraps credsAllowedAll; the tap handler takes the inner array at the tapped position, and
     * sendRegisterAccRequest returns it to the server.
     */
    JSONObject credListJson;
    JSONObject credListWrapper;
    /**
     * Created lazily by showProgress and reused for every request this screen sends.
     */
    private WaitDialog progressDialog;
    // Selected item info
    ArrayList<OrderSummary> accounts;
    /**
     * Account number sent in RegisterAcc and MakeDefault and passed on to later screens: the
     * displayed number, or the reference number when the displayed one is masked.
     */
    String selectedAccNo;
    String accType;
    private String ifsc;
    private String accRefNumber;
    /**
     * The tapped account's MBEBA value; "Y" sends the user home after a successful MakeDefault
     * instead of showing the set-PIN prompt.
     */
    private String mbeba;
    private String verifiedName;

    /**
     * Starts as device info built in onCreateView, then sendListBankAccRequest extends it and
     * encrypts it.
     */
    JSONObject bankRequestBody;
    /**
     * Filled from the RegisterAcc reply; only a non-empty value lets handleRegisterAccResponse go
     * on to VPA selection or MakeDefault, where it is sent as VirAddr.
     */
    String virtualAddr;
    String displayAccNo;

    NPCICommonLibrary commonLibrary = new NPCICommonLibrary();
    /**
     * Static, so the showing check in handleDefaultAccountResponse sees a prompt opened by any
     * instance; onPause dismisses it and onDestroyView clears it.
     */
    static Dialog exitDialog;
    /**
     * Set to "ATMPIN" by extractPinInfo when the tapped account allows that credential; passed on
     * as subType.
     */
    String selectedSubType;
    private String atmPinLength;
    /**
     * pinLengths and subTypes are rebuilt on every tap as parallel lists, so the i-th length
     * belongs to the i-th sub type.
     */
    ArrayList<String> pinLengths;
    ArrayList<String> subTypes;

    public BankAccountListFragment()
    {
        new CLRequestParams();
    }

    /**
     * CLEAR_TOP brings an existing HomePage forward and closes the screens stacked above it, so
     * back does not return to this list.
     */
    final void openHomePage()
    {
        Intent intent = new Intent(getActivity(), HomePage.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // "Set now" of the set-UPI-PIN prompt: opens SetUpiPinFragment for the account just linked
    final void openSetUpiPin()
    {
        Bundle bundle = new Bundle();
        // The caller's arguments are copied first so keys such as page survive; the keys put next
        // override any of the same name.
        if (getArguments() != null)
            bundle.putAll(getArguments());
        bundle.putString("selectedAccNo", selectedAccNo);
        bundle.putString("selectedBankName", bankName);
        bundle.putString("subType", selectedSubType);
        bundle.putString("PIN_LENGTH", pinLength);
        bundle.putString("PIN_LENGTH_ATM", atmPinLength);
        bundle.putString("PIN_LENGTH_OTP", otpLength);
        bundle.putString("selectedAccIFSC", ifsc);
        bundle.putString("selectedPayerName", verifiedName);
        bundle.putString("selectedAccType", accType);
        bundle.putString("className", "List");
        SetUpiPinFragment fragment = new SetUpiPinFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        // When opened from a profile page the new screen replaces profile_home, otherwise
        // container; the back stack entry lets back return to this list.
        transaction.replace(getArguments() != null && "profile".equals(getArguments().getString("page"))
                ? R.id.profile_home : R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Handles the MakeDefault reply, decrypted with key, the MsgId that encrypted the request. A
     * null list, or a first item whose type is not MakeDefaultResponse, counts as failure: a
     * generic error is shown and the user goes home.
     */
    private void handleDefaultAccountResponse(Object response, String key)
    {
        ArrayList<ReportData> parsedList = new ArrayList();

        parsedList = ResponseParser.parseRegistration(response.toString(), key);

        if (parsedList == null || parsedList.get(0).getTaskAssignee() == null
                || !parsedList.get(0).getTaskAssignee().equals("MakeDefaultResponse"))
        {
            View decorView = getActivity().getWindow().getDecorView();
            View rootView = decorView.getRootView();
            AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
            openHomePage();
        } else
        {
            // Each parsed item is handled in turn: "000" is success; any other code fails with the
            // server message when there is one; every failure path ends at openHomePage.
            if (parsedList.size() > 0)
            {
                for (int i = 0; i < parsedList.size(); i++)
                {
                    String respCode = parsedList.get(i).getUserLocale();
                    String respMesg = parsedList.get(i).getUserName();
                    if (respCode != null)
                    {
                        if (respCode.equalsIgnoreCase("000"))
                        {
                            // Clearing these static caches makes later screens fetch accounts and
                            // addresses again, so the new default shows up.
                            ResponseParser.accountDetails = null;
                            ResponseParser.accountArray = null;
                            ResponseParser.virAddrList = null;
                            View decorView = getActivity().getWindow().getDecorView();
                            View rootView = decorView.getRootView();
                            AppUtils2.showSnackbar(getActivity(), getString(R.string.defaultaccsetsuccess));
                            // An account with MBEBA "Y" needs no set-PIN prompt, so success goes
                            // straight home. Any other value, including the "" set on tap, shows
                            // the prompt.
                            if (mbeba != null && mbeba.equalsIgnoreCase("Y"))
                            {
                                openHomePage();
                            } else
                            {
                                FragmentActivity context = getActivity();
                                String message = getString(R.string.setpin_info);

                                // exitDialog is static; while a prompt is already up, this item is
                                // skipped so a second dialog is not stacked over it.
                                if (exitDialog != null && exitDialog.isShowing())
                                {
                                    continue;
                                }
                                exitDialog = new Dialog(context);
                                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                AppTypefaces fontHelper = new AppTypefaces(context);

                                Window window = exitDialog.getWindow();
                                Objects.requireNonNull(window);
                                window.setBackgroundDrawable(new ColorDrawable(
                                        Color.TRANSPARENT));
                                exitDialog.setContentView(R.layout.custom_exit);
                                // The dialog cannot be cancelled, so the user has to pick one of
                                // the two buttons.
                                exitDialog.setCancelable(false);

                                TextView textBody = exitDialog.findViewById(R.id.common_msg);
                                textBody.setText(message);
                                textBody.setTypeface(fontHelper.getRegularTypeface());

                                Button button = exitDialog.findViewById(R.id.button_yes);
                                button.setText(getString(R.string.set_now));
                                button.setTypeface(fontHelper.getRegularTypeface());

                                // Both listeners get this fragment and the activity; what each
                                // button does is defined in YesClickListener and NoClickListener.
                                button.setOnClickListener(new YesClickListener(
                                        this, context));

                                button = exitDialog.findViewById(R.id.button_no);
                                button.setText(getString(R.string.later));
                                button.setTypeface(fontHelper.getRegularTypeface());

                                button.setOnClickListener(new NoClickListener(
                                        this, context));
                                exitDialog.show();
                            }
                        } else
                        {
                            if (respMesg != null && !respMesg.isEmpty())
                            {
                                View decorView = getActivity().getWindow().getDecorView();
                                View rootView = decorView.getRootView();
                                AppUtils2.showSnackbar(getActivity(), respMesg);
                            } else
                            {
                                View decorView = getActivity().getWindow().getDecorView();
                                View rootView = decorView.getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
                            }
                            openHomePage();
                        }
                    } else
                    {
                        View decorView = getActivity().getWindow().getDecorView();
                        View rootView = decorView.getRootView();
                        AppUtils2.showSnackbar(getActivity(), getString(R.string.err_msg_commm));
                        openHomePage();
                    }
                }
            }
        }
    }

    /**
     * Needs the fragment attached, because it reads getActivity(). It keeps the application
     * context for later request building, gives the list a vertical layout, hides the header's
     * notification and settings icons and sets the page title.
     */
    private void initViews(View rootView)
    {
        appContext = getActivity().getApplicationContext();
        recyclerView = rootView.findViewById(R.id.bankacc_list);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        headerView = rootView.findViewById(R.id.commonheaderview);
        parentLayout = rootView.findViewById(R.id.listacc_parent);

        FragmentActivity context = getActivity();

        fontHelper = new AppTypefaces(
                context);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        View myNotificationsView = headerView.findViewById(R.id.imageView_notification);
        myNotificationsView.setVisibility(View.GONE);
        View settings = headerView.findViewById(R.id.imageView_settings);
        settings.setVisibility(View.GONE);
        titleView = headerView.findViewById(R.id.textView_pagetitle);
        titleView.setText(getResources().getString(R.string.listacc));
        titleView.setTypeface(fontHelper.getSecondaryTypeface());
    }

    @SuppressLint("NewApi")
    private void setListeners()
    {
        parentLayout.setOnClickListener(new EmptyClickListener());

        recyclerView.addOnItemTouchListener(new ItemTouchHandler(getActivity(),
                new ItemTouchHandler.OnItemTapListener()
                {

                    // Every tap first checks the session timestamp. A stale session sends the user
                    // to login; otherwise the timestamp is renewed so later checks measure from
                    // this tap.
                    public void onItemTap(int position, View view)
                    {
                        if (AppUtils2.isTimestampStale5Min(getActivity()))
                        {
                            AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                            return;
                        } else
                        {
                            AppUtils2.saveCurrentTimestamp(getActivity());
                        }
                        try
                        {
                            // Reads the tapped account's fields back from the OrderSummary slots
                            // filled in handleListBankAccResponse; position matches because the
                            // adapter's lists were built in the same order.
                            displayAccNo = accNumbers.get(position);
                            accType = accounts.get(position).getCustomerEmail().trim();
                            ifsc = accounts.get(position).getShippingAddress().trim();
                            accRefNumber = accounts.get(position).getCurrency().trim();
                            mbeba = accounts.get(position).getSubtotal().trim();
                            verifiedName = holderNames.get(position).trim();
                            dType = accounts.get(position).getShippingFee().trim();
                            pinLength = accounts.get(position).getDiscount().trim();
                            aeba = accounts.get(position).getTotal().trim();

                            // Each field ends up a string, never null, so every one of them
                            // appears in the RegisterAcc body (org.json's put with a null value
                            // removes the key).
                            if (accType == null || accType.isEmpty())
                                accType = "";

                            if (ifsc == null || ifsc.isEmpty())
                                ifsc = "";

                            if (accRefNumber == null || accRefNumber.isEmpty())
                                accRefNumber = "";

                            if (mbeba == null || mbeba.isEmpty())
                                mbeba = "";

                            if (verifiedName == null || verifiedName.isEmpty())
                                verifiedName = "";

                            if (dType == null || dType.isEmpty())
                                dType = "";

                            if (pinLength == null || pinLength.isEmpty())
                                pinLength = "";

                            if (aeba == null || aeba.isEmpty())
                                aeba = "";

                            // Masked account numbers are registered by their reference number
                            if (displayAccNo.contains("*") || displayAccNo.contains("x") || displayAccNo.contains("X"))
                                selectedAccNo = accRefNumber;
                            else
                                selectedAccNo = displayAccNo;
                            // By now selectedAccNo is chosen: for example "XXXXXX1234" contains X
                            // and yields accRefNumber, while "001234" is used as is.
                            // extractPinInfo then fills the PIN lengths and sub type from this
                            // position's credentials.
                            extractPinInfo(position);
                            // Starts as an empty array so RegisterAcc still carries CredsAllowed
                            // if the lookup throws; on success it is this account's own array from
                            // credListJson, at the tapped row's index.
                            credsAllowed = new JSONArray();
                            try
                            {
                                credsAllowed = credListJson.getJSONObject("CredList").getJSONArray("CredsAllowed").getJSONArray(position);
                            } catch (Exception e)
                            {
                                AppUtils2.logError(e);
                                X509TrustManager trustManager = AppUtils2.trustManager;
                            }

                            // A fresh header is built for each tap, because
                            // sendListPublicKeysRequest may have set userDetails to null; the new
                            // header's MsgId becomes this request's key.
                            userDetails = new JSONObject();
                            userDetails = AppUtils2.buildRequestHeader(getActivity());
                            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity())))
                            {
                                // RegisterAcc is sent only when the device is online and the
                                // header carries MobileNo; otherwise a snackbar explains and
                                // nothing is sent.
                                if (userDetails.has("MobileNo"))
                                {
                                    if (userDetails.get("MobileNo") != null)
                                    {
                                        sendRegisterAccRequest();
                                    } else
                                    {
                                        View decorView = getActivity().getWindow().getDecorView();
                                        View rootView = decorView.getRootView();
                                        AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                                    }
                                } else
                                {
                                    View decorView = getActivity().getWindow().getDecorView();
                                    View rootView = decorView.getRootView();
                                    AppUtils2.showSnackbar(getActivity(), getString(R.string.mobnummissing));
                                }
                            } else
                            {
                                View decorView = getActivity().getWindow().getDecorView();
                                View rootView = decorView.getRootView();
                                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
                            }
                        } catch (Exception e)
                        {
                            // Any exception during the tap, such as a missing slot value, is
                            // logged and the tap does nothing further.
                            AppUtils2.logError(e);
                        }
                    }
                }));

        backIcon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Back runs the same session check before popping to the previous screen.
                if (AppUtils2.isTimestampStale5Min(getActivity()))
                {
                    AppUtils2.showErrorAndLogin(getActivity(), getString(R.string.sessiontimeout));
                    return;
                } else
                {
                    AppUtils2.saveCurrentTimestamp(getActivity());
                }
                FragmentManager fm = getFragmentManager();

                Objects.requireNonNull(fm).popBackStack();
            }
        });
    }

    /**
     * Scans the credential maps of the account at position into subTypes and pinLengths, then
     * looks lengths up by sub type. Example: MPIN/6 and ATMPIN/4 with an empty DLength give
     * pinLength "6", atmPinLength "4", selectedSubType "ATMPIN" and, with no SMS entry, otpLength
     * "6". Needs credentialsPerAcc from a successful ListBankAcc reply.
     */
    void extractPinInfo(int position)
    {
        if (pinLength != null)
        {
            // pinLengths comes from a_2.x(); the indexOf lookups below rely on pinLengths and
            // subTypes lining up entry for entry.
            pinLengths = a_2.x();
            subTypes = new ArrayList<>();

            ArrayList<HashMap<String, String>> credList = credentialsPerAcc.get(position);
            if (credList != null)
            {
                for (HashMap<String, String> credItem : credList)
                {
                    // Maps built in handleListBankAccResponse always hold both subType and
                    // dLength, so each credential adds one entry to each list and the two stay
                    // aligned.
                    for (Map.Entry<String, String> credEntry : credItem.entrySet())
                    {
                        String credAttrKey = credEntry.getKey();
                        String credAttrValue = credEntry.getValue();

                        if (credAttrKey.equalsIgnoreCase("subType"))
                        {
                            subTypes.add(credEntry.getValue());

                        }
                        if (credAttrKey.equalsIgnoreCase("dLength"))
                        {
                            pinLengths.add(credEntry.getValue());

                        }
                    }
                }
                // The account's own DLength takes priority; the MPIN credential's dLength is used
                // only when DLength came back empty.
                if (pinLength.isEmpty() && subTypes.contains("MPIN"))
                    pinLength = pinLengths.get(subTypes.indexOf("MPIN"));

                if (subTypes.contains("ATMPIN"))
                {
                    selectedSubType = "ATMPIN";
                    atmPinLength = pinLengths.get(subTypes.indexOf("ATMPIN"));
                }

                if (subTypes.contains("SMS"))
                    otpLength = pinLengths.get(subTypes.indexOf("SMS"));
                else
                    otpLength = "6";
            }
        }
    }

    /**
     * Sends RegisterAcc for the tapped account. It expects userDetails to have just been rebuilt,
     * as the tap handler does, because its MsgId is the AES key. The reply listener captures the
     * same key to decrypt the reply.
     */
    void sendRegisterAccRequest() throws JSONException
    {
        userDetails.put("operationName", "RegisterAcc");

        // Build request params for register API
        JSONObject accParams = new JSONObject();
        accParams = AppUtils2.buildDeviceInfo(appContext);

        accParams.put("AccNo", selectedAccNo);
        accParams.put("AccType", accType);
        accParams.put("IFSC", ifsc);
        accParams.put("BankName", bankName);
        accParams.put("AccRefNumber", accRefNumber);
        accParams.put("MBEBA", mbeba);
        accParams.put("VerifiedName", verifiedName);
        accParams.put("DType", dType);
        accParams.put("DLength", pinLength);
        accParams.put("AEBA", "N");


        // The UPI header travels inside the plain payload, and therefore inside the encrypted
        // part.
        accParams.put("UPI", userDetails);


        JSONObject topLevel = new JSONObject();
        JSONObject parsparent = new JSONObject();
        JSONObject wrapper = new JSONObject();

        // parsparent becomes {"CredList":{"CredsAllowed":credsAllowed}}; topLevel is then swapped
        // for a fresh object that receives the merge.
        topLevel.put("CredsAllowed", credsAllowed);
        parsparent.put("CredList", topLevel);

        topLevel = new JSONObject();
        /* Merge parsparent and accParams */
        JSONObject[] array = new JSONObject[2];
        array[0] = parsparent;
        array[1] = accParams;

        // Keys are copied from parsparent first and then from accParams, so on a shared key the
        // accParams value wins. The result is one flat object holding CredList beside the account
        // fields.
        for (JSONObject obj : array)
        {
            Iterator it = obj.keys();
            while (it.hasNext())
            {
                String key = (String) it.next();
                topLevel.put(key, obj.get(key));
            }
        }

        wrapper.put("req", topLevel);
        String plainText = wrapper.toString();
        X509TrustManager trustManager = AppUtils2.trustManager;

        // Build final request params for register API
        JSONObject registerRequest = new JSONObject();
        JSONObject registerWrapper = new JSONObject();

        // The MsgId acts as the session key. It AES-encrypts the plain req into MetaData and is
        // itself encrypted with the stored certificate into MetaInfo. The reply is decrypted with
        // the same key.
        String sessionKey = userDetails.getString("MsgId");
        String encData = CryptoUtil.encryptAesUnchecked(wrapper.toString(), sessionKey);
        String encSkey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), sessionKey);


        // Only the encrypted pair, DeviceType and operationName travel outside the encryption,
        // wrapped again as {"req":{...}}.
        registerWrapper.put("MetaData", encData);
        registerWrapper.put("MetaInfo", encSkey);
        registerWrapper.put("DeviceType", "Android");
        registerWrapper.put("operationName", "RegisterAcc");
        registerRequest.put("req", registerWrapper);
        //show progress
        showProgress();

        // Create register request instance
        UpiJsonRequest jsonObjectRequest = new UpiJsonRequest
                (registerRequest,
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                // Progress is dismissed before parsing, so a parsing exception,
                                // which is only logged, cannot leave the wait dialog up.
                                dismissProgress();
                                X509TrustManager trustManager = AppUtils2.trustManager;
                                try
                                {
                                    handleRegisterAccResponse(BankAccountListFragment.this, response, sessionKey);
                                } catch (Exception e)
                                {
                                    AppUtils2.logError(e);
                                }
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network error dismisses progress and shows the home error dialog,
                        // which is skipped when the fragment is already detached.
                        dismissProgress();
                        FragmentActivity context = getActivity();
                        if (context == null) return;
                        AppUtils2.showHomeErrorDialog(context, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context)));
                    }

                }
                );

        // Queued on the shared request queue; the listeners run later, after this method has
        // returned.
        RequestQueueManager.getInstance(getActivity()).addRequest(jsonObjectRequest);

    }

    /**
     * Does nothing when no dialog exists or it is hidden; a failure while dismissing is logged and
     * reported with the technical error dialog.
     */
    final void dismissProgress()
    {
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception e)
        {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * Creates the wait dialog on first use and reuses it afterwards; calling it again while the
     * dialog is showing leaves just the one dialog up.
     */
    final void showProgress()
    {
        try
        {
            if (progressDialog == null)
            {
                progressDialog = WaitDialog.createDialog(getActivity());
            }

            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        } catch (Exception e)
        {
            AppUtils2.logError(e);
            AppUtils2.showTechErrorDialog(getActivity());
        }
    }

    /**
     * Handles the RegisterAcc reply decrypted with key. A null reply shows the home error dialog.
     * Success with a virtual address leads to VPA selection or MakeDefault; success without one
     * stops there. A failure with a message shows it, and anything else (wrong type, null code,
     * empty message) ends in the generic snackbar at the bottom.
     */
    static void handleRegisterAccResponse(BankAccountListFragment fragment, Object response, String key)
    {
        if (response == null)
        {
            FragmentActivity context = fragment.getActivity();
            AppUtils2.showHomeErrorDialog(context, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context)));
            return;
        }
        ReportData resp = new ReportData();
        resp = ResponseParser.parseTxnCounts(response.toString(), key);
        String respType = resp.getTaskAssignee();

        if (respType != null && respType.equalsIgnoreCase("RegisterAccResponse"))
        {
            String respCode = resp.getUserLocale();
            String respMesg = resp.getUserName();
            // The linked virtual address arrives in the sort-order slot; MakeDefault later sends
            // it as VirAddr.
            fragment.virtualAddr = resp.getSortOrder();

            if (respCode != null)
            {
                if (respCode.equalsIgnoreCase("000"))
                {

                    // The account caches are cleared so other screens load the newly linked
                    // account again.
                    ResponseParser.accountDetails = null;
                    ResponseParser.accountArray = null;

                    // When opened from a profile page ("profile" or "profile_login"), the new
                    // account is saved locally as the default straight away.
                    if (fragment.getArguments() != null && fragment.getArguments().containsKey("page") &&
                            ((fragment.getArguments().getString("page")).equalsIgnoreCase("profile") ||
                            (fragment.getArguments().getString("page")).equalsIgnoreCase("profile_login")))
                    {
                        AppUtils2.saveDefAccount(fragment.getActivity(), fragment.selectedAccNo);
                    }

                    // Without a virtual address the success path returns below with no further
                    // request.
                    if (fragment.virtualAddr != null && fragment.virtualAddr.length() > 0)
                    {
                        if (fragment.getArguments() != null && fragment.getArguments().containsKey("page") &&
                                ((fragment.getArguments().getString("page")).equalsIgnoreCase("profile") ||
                                (fragment.getArguments().getString("page")).equalsIgnoreCase("profile_login")))
                        {
                            AppUtils2.saveDefAccount(fragment.getActivity(), fragment.selectedAccNo);
                        } else
                        {
                            // When getVpaOrAccount gives "vpa", the flow moves to
                            // VpaSelectionFragment instead of MakeDefault. Any other value, and
                            // every profile-page case, falls through to the MakeDefault path
                            // below.
                            AppUtils2.getVpaOrAccount(fragment.getContext());
                            if (AppUtils2.getVpaOrAccount(fragment.getContext()) != null
                                    && (AppUtils2.getVpaOrAccount(fragment.getContext())).equalsIgnoreCase("vpa"))
                            {
                                FragmentActivity context = fragment.getActivity();
                                View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
                                View rootView = decorView.getRootView();
                                AppUtils2.showSnackbar(context, fragment.getString(R.string.account_added));

                                // The bundle repeats openSetUpiPin's keys over the caller's
                                // arguments and adds selectionType "VPA" and MBEBA.
                                Bundle bundle1 = new Bundle();
                                if (fragment.getArguments() != null)
                                    bundle1.putAll(fragment.getArguments());

                                bundle1.putString("selectedAccNo", fragment.selectedAccNo);
                                bundle1.putString("selectedBankName", fragment.bankName);
                                bundle1.putString("subType", fragment.selectedSubType);
                                bundle1.putString("PIN_LENGTH", fragment.pinLength);
                                bundle1.putString("PIN_LENGTH_ATM", fragment.atmPinLength);
                                bundle1.putString("PIN_LENGTH_OTP", fragment.otpLength);
                                bundle1.putString("selectedAccIFSC", fragment.ifsc);
                                bundle1.putString("selectedPayerName", fragment.verifiedName);
                                bundle1.putString("selectedAccType", fragment.accType);
                                bundle1.putString("className", "List");
                                bundle1.putString("selectionType", "VPA");
                                bundle1.putString("MBEBA", fragment.mbeba);

                                FragmentManager fragMgr = fragment.getFragmentManager();
                                FragmentTransaction transaction = Objects.requireNonNull(fragMgr).beginTransaction();
                                VpaSelectionFragment fragViewProfile = new VpaSelectionFragment();
                                fragViewProfile.setArguments(bundle1);
                                transaction.setReorderingAllowed(true);
                                // Profile pages replace profile_home; profile_login and every
                                // other caller replace container.
                                if (fragment.getArguments() != null && (fragment.getArguments()).containsKey("page") &&
                                        (fragment.getArguments().get("page")).equals("profile"))
                                {
                                    transaction.replace(R.id.profile_home, fragViewProfile);
                                } else if (fragment.getArguments() != null && (fragment.getArguments()).containsKey("page") &&
                                        (fragment.getArguments().get("page")).equals("profile_login"))
                                {
                                    transaction.replace(R.id.container, fragViewProfile);
                                } else
                                    transaction.replace(R.id.container, fragViewProfile);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                return;
                            }
                        }

                        Context context = fragment.getContext();
                        // The session is checked again because this reply is handled later than
                        // the tap that started the request.
                        if (AppUtils2.isTimestampStale5Min(context))
                        {
                            AppUtils2.showErrorAndLogin(context, fragment.getString(R.string.sessiontimeout));
                            return;
                        } else
                        {
                            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                        }
                        if (AppUtils2.isNetworkConnected(Objects.requireNonNull(fragment.getActivity())))
                        {
                            // A new header, and so a new MsgId key, is built for MakeDefault;
                            // MakeDefault is sent only when its MobileNo is present and non-empty.
                            fragment.userDetails = new JSONObject();
                            fragment.userDetails = AppUtils2.buildRequestHeader(fragment.getActivity());
                            try
                            {
                                if (fragment.userDetails.has("MobileNo") && fragment.userDetails.getString("MobileNo") != null
                                        && fragment.userDetails.getString("MobileNo").length() > 0)
                                {
                                    fragment.sendMakeDefaultRequest();
                                } else
                                {
                                    FragmentActivity context1 = fragment.getActivity();
                                    View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
                                    View rootView = decorView.getRootView();
                                    AppUtils2.showSnackbar(context1, fragment.getString(R.string.mobnummissing));
                                }
                            } catch (Exception e)
                            {
                                AppUtils2.logError(e);
                            }
                            return;
                        }
                        FragmentActivity context1 = fragment.getActivity();
                        View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
                        View rootView = decorView.getRootView();
                        AppUtils2.showSnackbar(context1, fragment.getString(R.string.internetnotavailable));
                    }
                    return;
                }

                // A non-success code shows the server's message when there is one; the generic
                // error at the end covers the remaining cases.
                if (respMesg != null && !respMesg.isEmpty())
                {
                    FragmentActivity context = fragment.getActivity();
                    View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
                    View rootView = decorView.getRootView();
                    AppUtils2.showSnackbar(context, respMesg);
                    return;
                }
            }
        }

        FragmentActivity context = fragment.getActivity();
        View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
        View rootView = decorView.getRootView();
        AppUtils2.showSnackbar(context, fragment.getString(R.string.err_msg_commm));
    }

    /**
     * Requests the public key list with an "initial" challenge. Like the other requests, the
     * payload is encrypted with the header's MsgId, and the reply goes to ProfileResponseListener
     * with 1 and the same key.
     */
    private void sendListPublicKeysRequest() throws JSONException
    {
        // Build the request params object
        JSONObject listKeysParams = new JSONObject();

        JSONObject listKeysRequestParams = new JSONObject();
        userDetails.put("operationName", "ListPublicKeys");

        // Get the default header required for all api
        listKeysRequestParams = AppUtils2.buildDeviceInfo(appContext);

        // Add the list keys challenge params
        listKeysRequestParams.put("Cred_Type", "challenge");
        listKeysRequestParams.put("Cred_SubType", "initial");
        listKeysRequestParams.put("data_ki", "20150822");
        listKeysRequestParams.put("data_code", "NPCI");
        listKeysRequestParams.put("Cred_Data", "");
        listKeysRequestParams.put("TxnType", "ListKeys");
        listKeysRequestParams.put("UPI", userDetails);

        // listkeysRec is whatever a_2.z returns for listKeysParams, "req" and the params; the
        // encrypted fields are added to it below.
        JSONObject listkeysRec = a_2.z(listKeysParams, "req", listKeysRequestParams);
        JSONObject listkeysRecWrapper = new JSONObject();

        // Encrypt skey,meta and iv
        String sessionKey = userDetails.getString("MsgId");
        String encData = CryptoUtil.encryptAesUnchecked(listKeysParams.toString(), sessionKey);
        String encSkey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), sessionKey);


        listkeysRec.put("MetaData", encData);
        listkeysRec.put("MetaInfo", encSkey);
        listkeysRec.put("DeviceType", "Android");
        listkeysRec.put("operationName", "ListPublicKeys");
        listkeysRecWrapper.put("req", listkeysRec);

        ListPublicKeysRequest jsonObjectRequest = new ListPublicKeysRequest
                (listkeysRecWrapper,
                        new ProfileResponseListener(BankAccountListFragment.this, sessionKey, 1),
                        new a_2());

        RequestQueueManager.getInstance(getActivity()).addRequest(jsonObjectRequest);
        // With userDetails cleared, the tap handler and handleRegisterAccResponse must rebuild it
        // before sending. ListBankAcc is not affected: it was encrypted in onCreateView before the
        // posted task that leads here ran.
        userDetails = null;

    }

    /**
     * Fetches the public keys again when the stored load date is more than one whole day from
     * today, or when none is stored. Both dates are parsed as dd/MM/yyyy, and the gap is the
     * absolute millisecond difference divided by 86,400,000 and rounded down.
     */
    static void refreshKeysIfStale(final BankAccountListFragment obj) {
        String fromDate = AppUtils2.getKeysLoadedDate(Objects.requireNonNull(obj.getActivity()));

        SimpleDateFormat sdf2;
        Date date1 = null;
        Date date2 = null;

        try {

            String wcurrentDate = AppUtils2.getCurrentDate();
            SimpleDateFormat serverFormat = new SimpleDateFormat("dd/MM/yyyy");


            date1 = serverFormat.parse(wcurrentDate);


            if (fromDate != null) {
                sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                date2 = sdf2.parse(fromDate);
            } else
                date2 = new Date();

            // Example: keys loaded two days before today give 2 and are fetched again; one day
            // before gives 1 and the stored keys are kept.
            long difference = Math.abs(date1.getTime() - date2.getTime());
            long differenceDates = difference / (24 * 60 * 60 * 1000);


            String dayDifference = Long.toString(differenceDates);
            int dayCount = Integer.parseInt(dayDifference);
            // The test is strictly greater than 1, so keys loaded the previous day are still used.
            if (dayCount > 1 || fromDate == null) // Updating keys after 1 day or fail case
            {
                JSONObject listKeysRequestParams = new JSONObject();
                listKeysRequestParams.put("Cred_Type", "challenge");
                listKeysRequestParams.put("Cred_SubType", "initial");
                listKeysRequestParams.put("data_ki", "20150822");
                listKeysRequestParams.put("data_code", "NPCI");
                listKeysRequestParams.put("Cred_Data", "");
                listKeysRequestParams.put("TxnType", "ListKeys");

                // The fetch needs network and a header with MobileNo; otherwise a try-again or
                // no-internet snackbar shows and the stored keys stay as they were.
                if (AppUtils2.isNetworkConnected(obj.getActivity()))
                {
                    obj.userDetails = new JSONObject();
                    obj.userDetails = AppUtils2.buildRequestHeader(obj.getActivity());
                    if (obj.userDetails.has("MobileNo"))
                    {
                        if (obj.userDetails.getString("MobileNo") != null)
                        {
                            obj.sendListPublicKeysRequest();
                        } else
                        {
                            View decorView = Objects.requireNonNull(obj.getActivity()).getWindow().getDecorView();
                            View rootView = decorView.getRootView();
                            AppUtils2.showSnackbar(obj.getActivity(), obj.getString(R.string.tryaftersometime));
                        }
                    } else
                    {
                        View decorView = Objects.requireNonNull(obj.getActivity()).getWindow().getDecorView();
                        View rootView = decorView.getRootView();
                        AppUtils2.showSnackbar(obj.getActivity(), obj.getString(R.string.tryaftersometime));
                    }
                } else // No internet
                {
                    View decorView = Objects.requireNonNull(obj.getActivity()).getWindow().getDecorView();
                    View rootView = decorView.getRootView();
                    AppUtils2.showSnackbar(obj.getActivity(), obj.getString(R.string.internetnotavailable));
                }

            }
        } catch (Exception e) {
            // A date that fails to parse is logged and no fetch is made.
            AppUtils2.logError(e);
        }
    }

    /**
     * Static entry point that takes the fragment and the request's key; any exception, including
     * one from a null response, is logged instead of reaching the request queue.
     */
    public static void onListPublicKeysResponse(BankAccountListFragment fragment, Object response, String sessionKey)
    {
        X509TrustManager trustManager = AppUtils2.trustManager;

        try
        {
            fragment.handleListPublicKeysResponse(response.toString(), sessionKey);
        } catch (Exception e)
        {
            AppUtils2.logError(e);
        }
    }

    /**
     * On "000" it stores the key data from the reply's file-URL slot and records today as the load
     * date that refreshKeysIfStale compares later. A null code does nothing. Other codes show the
     * message, and a missing message or "anyType{}" falls back to the network error text.
     */
    private void handleListPublicKeysResponse(String respStr, String key)
    {
        ArrayList<ReportData> parsedList = new ArrayList();


        parsedList = ResponseParser.parseKeyList(respStr, key);


        if (respStr == null || parsedList == null || parsedList.get(0).getTaskAssignee() == null
                || !parsedList.get(0).getTaskAssignee().equals("ListPublicKeysResponse"))
        {
            View decorView = getActivity().getWindow().getDecorView();
            View rootView = decorView.getRootView();
            AppUtils2.showSnackbar(getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity())));
        } else
        {
            String respCode = parsedList.get(0).getUserLocale();
            String respMesg = parsedList.get(0).getUserName();
            if (respCode == null) {

            } else if (respCode.equalsIgnoreCase("000"))
                {

                    AppUtils2.saveKeys(Objects.requireNonNull(getActivity()), parsedList.get(0).getFileUrl());
                    AppUtils2.saveKeysLoadedDate(getActivity(), AppUtils2.getCurrentDate());
                }
             else
            {
                if (respMesg != null && !respMesg.equalsIgnoreCase("anyType{}"))
                {
                    View decorView = getActivity().getWindow().getDecorView();
                    View rootView = decorView.getRootView();
                    AppUtils2.showSnackbar(getActivity(), respMesg);
                } else
                {
                    View decorView = getActivity().getWindow().getDecorView();
                    View rootView = decorView.getRootView();
                    AppUtils2.showSnackbar(getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(getActivity())));
                }
            }
        }
    }

    /**
     * Fetches keys unconditionally; onCreateView uses it when the stored keys or their load date
     * are missing. It has the same network and MobileNo conditions as refreshKeysIfStale.
     */
    static void fetchKeysOrShowError(BankAccountListFragment fragment)
    {

        try {
            JSONObject listKeysRequestParams = new JSONObject();
            listKeysRequestParams.put("Cred_Type", "challenge");
            listKeysRequestParams.put("Cred_SubType", "initial");
            listKeysRequestParams.put("data_ki", "20150822");
            listKeysRequestParams.put("data_code", "NPCI");
            listKeysRequestParams.put("Cred_Data", "");
            listKeysRequestParams.put("TxnType", "ListKeys");

            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(fragment.getActivity())))
            {
                fragment.userDetails = new JSONObject();
                fragment.userDetails = AppUtils2.buildRequestHeader(fragment.getActivity());
                if (fragment.userDetails.has("MobileNo"))
                {
                    if (fragment.userDetails.getString("MobileNo") != null)
                    {
                        fragment.sendListPublicKeysRequest();
                    } else
                    {
                        View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
                        View rootView = decorView.getRootView();
                        AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.tryaftersometime));
                    }
                } else
                {
                    View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
                    View rootView = decorView.getRootView();
                    AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.tryaftersometime));
                }
            } else // No internet
            {
                View decorView = Objects.requireNonNull(fragment.getActivity()).getWindow().getDecorView();
                View rootView = decorView.getRootView();
                AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.internetnotavailable));

            }
        }
        catch (Exception e) {
            AppUtils2.logError(e);
        }

    }

    /**
     * Marks the just-registered account as default (indicator Y, type ACC) under virtualAddr. The
     * caller must rebuild userDetails first. Any exception before showProgress is only logged, so
     * no wait dialog appears and no request is sent.
     */
    private void sendMakeDefaultRequest()
    {
        JSONObject defParams = new JSONObject();
        try
        {

            userDetails.put("operationName", "MakeDefault");

            // Build request params for MakeDefault API
            JSONObject accParams = new JSONObject();
            accParams = AppUtils2.buildDeviceInfo(appContext);

            accParams.put("indicator", "Y");
            accParams.put("DefaultType", "ACC");
            accParams.put("AccountNo", selectedAccNo);
            accParams.put("VirAddr", virtualAddr);

            accParams.put("UPI", userDetails);

            defParams.put("req", accParams);
            String plainText = defParams.toString();

            // Build final request params for makedefault API
            JSONObject makeDefaultObj = new JSONObject();
            JSONObject defWrapper = new JSONObject();

            // Encrypt skey,meta and iv
            String sessionKey = userDetails.getString("MsgId");
            String encData = CryptoUtil.encryptAesUnchecked(defParams.toString(), sessionKey);
            String encSkey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), sessionKey);


            defWrapper.put("MetaData", encData);
            defWrapper.put("MetaInfo", encSkey);
            defWrapper.put("DeviceType", "Android");
            defWrapper.put("operationName", "MakeDefault");
            makeDefaultObj.put("req", defWrapper);
            //show progress
            showProgress();

            MakeDefaultRequest jsonObjectRequest = new MakeDefaultRequest
                    (makeDefaultObj,
                            new ProfileResponseListener(BankAccountListFragment.this, sessionKey, 0),
                            new ErrorResponseHandler(BankAccountListFragment.this, 6));

            RequestQueueManager.getInstance(getActivity()).addRequest(jsonObjectRequest);
        }
        catch (Exception e) {
            AppUtils2.logError(e);
        }

    }

    /**
     * Static entry point: dismisses progress first, then passes the reply and key to
     * handleDefaultAccountResponse; exceptions are logged.
     */
    public static void onMakeDefaultResponse(BankAccountListFragment fragment, Object response, String sessionKey)
    {
        fragment.dismissProgress();
        X509TrustManager trustManager = AppUtils2.trustManager;
        try
        {
            fragment.handleDefaultAccountResponse(response, sessionKey);
        } catch (Exception e)
        {
            AppUtils2.logError(e);
        }
    }

    /**
     * Dismisses progress and, if the fragment is still attached, shows the generic error snackbar;
     * the VolleyError's details are not shown.
     */
    public static void onRequestError(BankAccountListFragment fragment, VolleyError error)
    {
        fragment.dismissProgress();
        X509TrustManager trustManager = AppUtils2.trustManager;
        FragmentActivity context = fragment.getActivity();
        if (context == null) return;
        View decorView = fragment.getActivity().getWindow().getDecorView();
        View rootView = decorView.getRootView();
        AppUtils2.showSnackbar(context, fragment.getString(R.string.err_msg_commm));
    }

    /**
     * Asks for the accounts held at bankName. onCreateView calls it after building bankRequestBody
     * and userDetails. The body is encrypted with the header's MsgId, and the same key is captured
     * to decrypt the reply in handleListBankAccResponse.
     */
    private void sendListBankAccRequest() throws JSONException
    {
        userDetails.put("operationName", "ListBankAcc");

        // Build list bank params
        bankRequestBody.put("BankName", bankName);
        bankRequestBody.put("OTP", "");
        bankRequestBody.put("CredType", "OTP");
        bankRequestBody.put("AddrType", "ACCOUNT");
        bankRequestBody.put("payer_code", "0000");
        bankRequestBody.put("KeyIndex", keyIndex);
        bankRequestBody.put("KeyCode", keyCode);

        bankRequestBody.put("UPI", userDetails);
        bankRequestBody.put("aadhaarConsent", "Y");


        JSONObject listBankRequest = new JSONObject();
        JSONObject call = new JSONObject();

        // Encrypt skey,meta and iv
        String sessionKey = userDetails.getString("MsgId");
        String encData = CryptoUtil.encryptAesUnchecked(bankRequestBody.toString(), sessionKey);
        String encSkey = CryptoUtil.encryptRsaWithStoredCert(getActivity(), sessionKey);


        listBankRequest.put("MetaData", encData);
        listBankRequest.put("MetaInfo", encSkey);
        listBankRequest.put("DeviceType", "Android");
        listBankRequest.put("operationName", "ListBankAcc");
        call.put("req", listBankRequest);
        showProgress();

        ListBankAccRequest jsonObjectRequest = new ListBankAccRequest
                (call,
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                // Progress is dismissed before parsing, so a parsing exception,
                                // which is only logged, cannot leave the wait dialog up.
                                dismissProgress();
                                X509TrustManager trustManager = AppUtils2.trustManager;
                                try
                                {
                                    handleListBankAccResponse(BankAccountListFragment.this, response, sessionKey);
                                } catch (Exception e)
                                {
                                    AppUtils2.logError(e);
                                }
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network error dismisses progress and shows the home error dialog,
                        // unless the fragment has been detached.
                        dismissProgress();
                        FragmentActivity context = getActivity();
                        if (context == null) return;
                        AppUtils2.showHomeErrorDialog(context, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context)));
                    }

                }
                );


        RequestQueueManager.getInstance(getActivity()).addRequest(jsonObjectRequest);

    }

    /*
     * Decrypts the ListBankAcc response, stores the parsed accounts and their
     * allowed credentials, and fills the account list.
     */
    static void handleListBankAccResponse(BankAccountListFragment fragment, Object response,
                                          String sessionKey) throws JSONException
    {
        ReportData resp = new ReportData();
        JSONObject responseBase = null;
        JSONArray accountArray;
        ArrayList<OrderSummary> tempAccList;
        HashMap<String, String> tempCredMap;
        JSONObject tempCredObj;

        // A null reply is reported as a network error and nothing is parsed.
        if (response == null)
        {
            FragmentActivity context = fragment.getActivity();
            AppUtils2.showHomeErrorDialog(context, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context)));
            return;
        }

        try
        {
            // Decrypt the network response
            String responseBody = response.toString();
            // The reply is {"Response": ciphertext}; decrypting it with the request's session key
            // gives JSON whose return.Resp object holds the status header.
            JSONObject encResponse = new JSONObject(responseBody);
            String encryptedAccResponse = encResponse.getString("Response");

            String mappedAccountJson = CryptoUtil.decryptAesUnchecked(encryptedAccResponse, sessionKey);

            responseBase = new JSONObject(mappedAccountJson);
            responseBase.toString(10);
            X509TrustManager trustManager = AppUtils2.trustManager;
            JSONObject orderObj = responseBase.getJSONObject("return");
            JSONObject accountObj = orderObj.getJSONObject("Resp");
            // The header goes into the static ResponseParser.responseBaseAlt: MsgId→MetricName,
            // ResCode→UserLocale, ResDesc→UserName, TimeStamp→UserEmail,
            // operationName→TaskAssignee, ResetMobileApp→ProjectCode, which defaults to "N".
            ResponseParser.responseBaseAlt = new ReportData();
            String respVal = accountObj.getString("MsgId");
            ResponseParser.responseBaseAlt.setMetricName(respVal);
            accountObj.getString("OrgId");
            String respCodeVal = accountObj.getString("ResCode");
            ResponseParser.responseBaseAlt.setUserLocale(respCodeVal);
            String respDescVal = accountObj.getString("ResDesc");
            ResponseParser.responseBaseAlt.setUserName(respDescVal);
            String timeStampVal = accountObj.getString("TimeStamp");
            ResponseParser.responseBaseAlt.setUserEmail(timeStampVal);
            String operationVal = accountObj.getString("operationName");
            ResponseParser.responseBaseAlt.setTaskAssignee(operationVal);
            if (accountObj.has("ResetMobileApp"))
            {
                String resetMobVal = accountObj.getString("ResetMobileApp");
                ResponseParser.responseBaseAlt.setProjectCode(resetMobVal);
            } else
            {
                ResponseParser.responseBaseAlt.setProjectCode("N");
            }
            // Response really has 'ResCode: 000'
            if (respCodeVal.equalsIgnoreCase("000"))
            {
                // Both static lists are recreated for each successful reply. mandateIds gets one
                // OrderSummary per account; accCredList gets every credential of every account in
                // one flat list, in order. Each account's ItemCount records how many of those flat
                // entries belong to it.
                ResponseParser.mandateIds = new ArrayList<>();
                ResponseParser.accCredList = new ArrayList<>();

                accountArray = orderObj.getJSONObject("AccList").getJSONArray("Acc");

                for (int i = 0; i < accountArray.length(); i++)
                {
                    ResponseParser.accountDetail = new OrderSummary();
                    JSONObject jsonObject = (JSONObject) accountArray.get(i);
                    String valAccNo;
                    // getString throws on a missing field, so one account lacking any of these
                    // keys sends the whole reply to the error dialog below.
                    valAccNo = jsonObject.getString("AccNo");
                    ResponseParser.accountDetail.setCustomerName(valAccNo);
                    String valIfsc;
                    valIfsc = jsonObject.getString("IFSC");
                    ResponseParser.accountDetail.setShippingAddress(valIfsc);
                    String statusVal;
                    statusVal = jsonObject.getString("AccStatus");
                    ResponseParser.accountDetail.setCouponCode(statusVal);
                    String valAccType;
                    valAccType = jsonObject.getString("AccType");
                    ResponseParser.accountDetail.setCustomerEmail(valAccType);
                    String valAccRefNumber;
                    valAccRefNumber = jsonObject.getString("AccRefNumber");
                    ResponseParser.accountDetail.setCurrency(valAccRefNumber);
                    String mbebaValue;
                    mbebaValue = jsonObject.getString("MBEBA");
                    ResponseParser.accountDetail.setSubtotal(mbebaValue);
                    String valName;
                    valName = jsonObject.getString("VerifiedName");
                    ResponseParser.accountDetail.setTax(valName);
                    String valdType;
                    valdType = jsonObject.getString("DType");
                    ResponseParser.accountDetail.setShippingFee(valdType);
                    String valLength;
                    valLength = jsonObject.getString("DLength");
                    ResponseParser.accountDetail.setDiscount(valLength);
                    String valAeba;
                    valAeba = jsonObject.getString("AEBA");
                    ResponseParser.accountDetail.setTotal(valAeba);
                    // CredList is optional; an account without it adds no credentials to the flat
                    // list.
                    Boolean isCred = Boolean.valueOf(jsonObject.has("CredList"));
                    if (isCred)
                    {
                        JSONObject credList = jsonObject.getJSONObject("CredList");
                        ResponseParser.accountDetail.getClass();
                        JSONArray credArray = credList.getJSONArray("CredsAllowed");
                        int myCount = credArray.length();
                        ResponseParser.accountDetail.setItemCount(myCount);
                        for (int k = 0; k < myCount; k++)
                        {
                            JSONObject jsonCredObject = (JSONObject) credArray.get(k);

                            ResponseParser.credDetail = new OrderSummary();
                            String credData;
                            credData = jsonCredObject.getString("dLength");
                            ResponseParser.credDetail.setDiscount(credData);

                            String credType;
                            credType = jsonCredObject.getString("dType");
                            ResponseParser.credDetail.setShippingFee(credType);

                            String subType;
                            subType = jsonCredObject.getString("subType");
                            ResponseParser.credDetail.setPaymentStatus(subType);

                            String credMode;
                            credMode = jsonCredObject.getString("type");
                            ResponseParser.credDetail.setProductPrice(credMode);

                            ResponseParser.credDetail.getClass();
                            ResponseParser.accCredList.add(ResponseParser.credDetail);

                        }
                    }
                    ResponseParser.mandateIds.add(ResponseParser.accountDetail);
                }
            }
        } catch (Exception e)
        {
            // A decryption or parse failure shows the home error dialog and returns before any
            // list on the fragment is changed.
            AppUtils2.logError(e);
            FragmentActivity context = fragment.getActivity();
            AppUtils2.showHomeErrorDialog(context, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context)));
            return;
        }


        resp = ResponseParser.responseBaseAlt;
        tempAccList = new ArrayList<>();

        tempAccList = ResponseParser.mandateIds;

        // accounts takes ResponseParser.mandateIds before the type and code checks below.
        fragment.accounts = tempAccList;

        String respType = resp.getTaskAssignee();

        // Not the response we want
        if (respType == null
                || !respType.equalsIgnoreCase("ListBankAccResponse"))
        {
            // A reply whose operationName is not ListBankAccResponse is reported as a network
            // error.
            FragmentActivity context1 = fragment.getActivity();
            AppUtils2.showHomeErrorDialog(context1, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context1)));
            return;
        }

        String respCode = resp.getUserLocale();
        String bankRespCode = resp.getProjectCode();
        String respMesg = resp.getUserName();

        if (respCode == null) {
            FragmentActivity context1 = fragment.getActivity();
            AppUtils2.showHomeErrorDialog(context1, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context1)));
        } else if (respCode.equalsIgnoreCase("000"))
            {

                // accounList walks the accounts while tempAccList, now the flat credential list,
                // is sliced per account below.
                ArrayList<OrderSummary> accounList = fragment.accounts;
                tempAccList = new ArrayList<>();
                tempAccList = ResponseParser.accCredList;

                // All per-account collections are rebuilt from scratch, so a repeated reply never
                // mixes with data from an earlier one.
                fragment.accNumbers = new ArrayList<>();
                fragment.holderNames = new ArrayList<>();
                fragment.refNumbers = new ArrayList<>();
                fragment.accEnabledFlags = new ArrayList<>();
                fragment.linkedCredNames = new ArrayList<>();
                fragment.ifscList = new ArrayList<>();
                fragment.credentialsPerAcc = new ArrayList<>();
                fragment.credListJson = new JSONObject();
                fragment.credListWrapper = new JSONObject();
                fragment.credsAllowedAll = new JSONArray();
                // credOffset walks the flat credential list, and each account takes the next
                // ItemCount entries. Example: counts 2 and 3 give account 0 entries 0–1 and
                // account 1 entries 2–4, and credOffset ends at 5.
                int credOffset = 0;

                for (int i = 0; i < accounList.size(); i++)
                {
                    fragment.credsList = new ArrayList<>();
                    fragment.credsAllowedArray = new JSONArray();

                    // Every list gets exactly one entry per account, null included, so index i
                    // names the same account here, in the adapter and in onItemTap.
                    if (accounList.get(i).getCustomerName() != null)
                        fragment.accNumbers.add(accounList.get(i).getCustomerName());
                    else
                        fragment.accNumbers.add(null);

                    if (accounList.get(i).getTax() != null)
                        fragment.holderNames.add(accounList.get(i).getTax());
                    else
                        fragment.holderNames.add(null);

                    // As filled here, ifscList holds each account's AccType value (CustomerEmail
                    // slot) and refNumbers its MBEBA value (Subtotal slot).
                    if (accounList.get(i).getCustomerEmail() != null)
                        fragment.ifscList.add(accounList.get(i).getCustomerEmail());
                    else
                        fragment.ifscList.add(null);

                    if (accounList.get(i).getSubtotal() != null)
                        fragment.refNumbers.add(accounList.get(i).getSubtotal());
                    else
                        fragment.refNumbers.add(null);

                    // accEnabledFlags is "Y" only for accounts whose AEBA is "Y"; every other
                    // account gets "N" and a null in linkedCredNames.
                    if (accounList.get(i).getTotal() != null && accounList.get(i).getTotal().equals("Y"))
                    {
                        fragment.accEnabledFlags.add("Y");
                        if (accounList.get(i).getCreatedAt() != null)
                            fragment.linkedCredNames.add(accounList.get(i).getSubtotal());
                        else
                            fragment.linkedCredNames.add(null);
                    } else
                    {
                        fragment.accEnabledFlags.add("N");
                        fragment.linkedCredNames.add(null);
                    }

                    int credSize = accounList.get(i).getItemCount();
                    String accNumber = fragment.accNumbers.get(i);
                    for (int j = credOffset; j < credOffset + credSize; j++)
                    {
                        // Each credential is kept twice: as a map for extractPinInfo and the
                        // adapter, and as JSON in credsAllowedAll, which RegisterAcc later sends
                        // back.
                        tempCredMap = new HashMap<>();
                        tempCredObj = new JSONObject();
                        tempCredMap.put("dLength", tempAccList.get(j).getDiscount());
                        tempCredMap.put("dType", tempAccList.get(j).getShippingFee());
                        tempCredMap.put("subType", tempAccList.get(j).getPaymentStatus());
                        tempCredMap.put("type", tempAccList.get(j).getProductPrice());

                        tempCredObj.put("dLength", tempAccList.get(j).getDiscount());
                        tempCredObj.put("dType", tempAccList.get(j).getShippingFee());
                        tempCredObj.put("subType", tempAccList.get(j).getPaymentStatus());
                        tempCredObj.put("type", tempAccList.get(j).getProductPrice());

                        fragment.credsList.add(tempCredMap);
                        fragment.credsAllowedArray.put(tempCredObj);
                    }

                    credOffset += credSize;
                    fragment.credentialsPerAcc.add(fragment.credsList);
                    fragment.credsAllowedAll.put(fragment.credsAllowedArray);

                    Objects.toString(fragment.credentialsPerAcc.get(i));
                }
                // Final shape: {"CredList":{"CredsAllowed":[[account 0 creds],[account 1
                // creds],...]}}, indexed like the adapter rows.
                fragment.credListWrapper.put("CredsAllowed", fragment.credsAllowedAll);
                fragment.credListJson.put("CredList", fragment.credListWrapper);


                // This is the only place the adapter is set, after a "000" reply; any other
                // outcome leaves the list empty, so there are no rows to tap.
                BankAccountListAdapter recyAdapter = new BankAccountListAdapter(fragment.getActivity(),
                        fragment.bankName, fragment.accNumbers, fragment.holderNames,
                        fragment.ifscList, fragment.refNumbers, fragment.credentialsPerAcc);

                fragment.recyclerView.setAdapter(recyAdapter);
            } else
            {

                // ResetMobileApp is never null here, since parsing defaults it to "N". "Y" ends
                // the session: the activity finishes, transaction and all stored prefs are
                // cleared, and MainActivity starts. The error dialog below still runs.
                if (bankRespCode.equalsIgnoreCase("Y"))
                {
                    Activity context = fragment.getActivity();
                    Objects.requireNonNull(context).finish();
                    AppUtils2.clearTransactionPrefs(fragment.appContext);
                    ResponseParser.accountDetails = null;
                    AppUtils2.clearAllPrefs(fragment.appContext);
                    fragment.startActivity(new Intent(fragment.appContext, MainActivity.class));
                }

                if (respMesg != null && !respMesg.isEmpty())
                {
                    FragmentActivity context = fragment.getActivity();
                    AppUtils2.showHomeErrorDialog(context, respMesg);
                } else
                {
                    FragmentActivity context = fragment.getActivity();
                    AppUtils2.showHomeErrorDialog(context,
                            AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(context)));
                }

            }

    }

    /**
     * Builds the view, renews the session timestamp and prepares userDetails and bankRequestBody,
     * both of which ListBankAcc needs. A BankName argument is required: without arguments
     * requireNonNull throws, the exception is logged, and the view is returned without listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_listacc, container, false);
        AppUtils2.hideKeyboard(getActivity());
        try {
            initViews(rootView);
            // Opening the screen counts as activity, so the tap and back session checks measure
            // from here.
            AppUtils2.saveCurrentTimestamp(getActivity());
            userDetails = new JSONObject();
            userDetails = AppUtils2.buildRequestHeader(getActivity());
            bankRequestBody = new JSONObject();
            bankRequestBody = AppUtils2.buildDeviceInfo(getActivity());
            bankName = Objects.requireNonNull(getArguments()).getString("BankName");

            // ListBankAcc is sent only online and with MobileNo in the header; offline shows the
            // home error dialog instead.
            if (AppUtils2.isNetworkConnected(Objects.requireNonNull(getActivity())))
            {
                if (userDetails.has("MobileNo"))
                {
                    if (userDetails.get("MobileNo") != null)
                    {
                        sendListBankAccRequest();
                    } else
                    {
                        FragmentActivity context = getActivity();
                        View decorView = Objects.requireNonNull(getActivity()).getWindow().getDecorView();
                        View rootView1 = decorView.getRootView();
                        AppUtils2.showSnackbar(context, getString(R.string.mobnummissing));
                    }
                } else
                {
                    FragmentActivity context = getActivity();
                    View decorView = Objects.requireNonNull(getActivity()).getWindow().getDecorView();
                    View rootView1 = decorView.getRootView();
                    AppUtils2.showSnackbar(context, getString(R.string.mobnummissing));
                }
            } else
            {
                FragmentActivity context = getActivity();
                AppUtils2.showHomeErrorDialog(context, getString(R.string.internetnotavailable));
            }

            // Load the keys and initialize the library
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Posted so it runs after onCreateView returns, by which time ListBankAcc is
                    // already encrypted; the key fetch below may replace userDetails or set it to
                    // null.
                    String fromDate = AppUtils2.getKeysLoadedDate(getActivity());
                    // Stored keys that have a load date are fetched again only when stale; if
                    // either the keys or the date is missing, they are fetched outright.
                    if (fromDate != null && AppUtils2.getKeys(getActivity()) != null)
                        refreshKeysIfStale(BankAccountListFragment.this);
                    else
                        fetchKeysOrShowError(BankAccountListFragment.this);

                    NPCICommonLibrary commonLibInit = null;

                    // With no saved date a new library instance is created: it is initialised with
                    // "initial", or, if the library is already initialised, asked for a token with
                    // "initial".
                    String savedDate = AppUtils2.getSavedDate(Objects.requireNonNull(getActivity()));
                    if (savedDate == null)
                    {
                        commonLibInit = new NPCICommonLibrary();
                        commonLibrary = commonLibInit;
                        boolean clInit = NPCICommonLibrary.clInitialized;
                        if (!clInit)
                        {
                            commonLibrary.CommonLibraryInit(getActivity(), "initial");
                        } else
                        {
                            commonLibrary.CommonLibrary_GenerateToken(getActivity(), "initial");
                        }
                    } else
                    {
                        savedDate = AppUtils2.getSavedDate(Objects.requireNonNull(getActivity()));
                        try
                        {
                            String wcurrentDate = AppUtils2.getCurrentDate();
                            SimpleDateFormat serverFormat = new SimpleDateFormat("dd/MM/yyyy");
                            Date date1 = serverFormat.parse(wcurrentDate);
                            Date date2 = serverFormat.parse(savedDate);

                            // Whole days since the saved date, rounded down. Example: saved 35
                            // days ago gives 35, so the token is cleared and, if the library is
                            // not yet initialised, it is initialised with "rotate"; 30 days gives
                            // "initial" if needed.
                            long difference = Math.abs(date1.getTime() - date2.getTime());
                            long differenceDates = difference / (24 * 60 * 60 * 1000);

                            String dayDifference = Long.toString(differenceDates);
                            int dayCount = Integer.parseInt(dayDifference);
                            // Rotate the token after 30 days
                            if (dayCount > 30)
                            {
                                AppUtils2.clearGetToken(getActivity());
                                boolean clInit = NPCICommonLibrary.clInitialized;
                                if (!clInit)
                                {
                                    commonLibrary.CommonLibraryInit(getActivity(), "rotate");
                                }
                            } else
                            {
                                boolean clInit = NPCICommonLibrary.clInitialized;
                                if (!clInit)
                                {
                                    commonLibrary.CommonLibraryInit(getActivity(), "initial");
                                }
                            }
                        } catch (Exception e)
                        {
                            AppUtils2.logError(e);
                        }
                    }
                }
            });


            // Listeners are attached last, after initViews has found the views they use; an
            // exception earlier in the try skips them.
            setListeners();
        }
        catch (Exception e) {
            AppUtils2.logError(e);
        }
        return rootView;
    }

    /**
     * Drops references to the lists, JSON and library so they do not outlive the view. exitDialog
     * is static, so clearing it lets the next instance's showing check start fresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userDetails = null;
        bankRequestBody = null;
        credentialsPerAcc = null;
        credListWrapper = null;
        credsAllowedAll = null;
        credListJson = null;
        credsAllowedArray = null;
        credsList = null;
        accNumbers = null;
        holderNames = null;
        accounts = null;
        credsAllowed = null;
        commonLibrary = null;
        pinLengths = null;
        subTypes = null;
        exitDialog = null;
    }

    @Override
    public void onPause() {
        // A showing set-PIN dialog is dismissed when the host pauses without finishing;
        // requireNonNull throws if the fragment is already detached.
        super.onPause();

        FragmentActivity context = getActivity();
        if (!Objects.requireNonNull(context).isFinishing()) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
    }

}
