/*
 * Builds the home screen in onCreateView, filling it first from stored preferences and then from
 * two encrypted Volley calls whose callbacks pass the replies to static handlers that update the
 * views. Bill categories and upcoming bills follow the same path. A header is built into the
 * shared requestHeader field, and the fetch method reads it at once to build and encrypt the body.
 * ResponseParser then parses the reply, and the handler binds an adapter or shows an error text.
 * Because requestHeader is shared, each builder must be followed directly by its own fetch or key
 * request. A broadcast receiver, registered with the view and removed with it, refreshes the
 * pending-approval badges.
 */
package com.vellanix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.NPCICommonLibrary;

import app.approval.PendingApprovalListFragment;
import app.billpay.ActionClickListener;
import app.billpay.OverviewBillCategoryAdapter;
import app.billpay.ItemTouchHandler;
import app.billpay.UpcomingBillAdapter;
import app.billpay2.BillPaymentsFragment;
import dialog.DialogUtils;
import app.login.AddBankFragment;
import app.login.CreateVpaFragment;
import app.model.ReportData;
import app.model.UserProfile;
import app.parse.ResponseParser;
import app.sendmoney.QuickPayAccountFragment;
import app.sendmoney.QuickPayFragment;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment. It shows the default UPI ID and account, a banner pager, bill categories
 * and upcoming bills, and routes taps to the payment, collect and approval screens. Bill
 * categories are cached encrypted in the "com.vellanix.ippbpsp" preferences under "BillPayments" and
 * reused until a reload is triggered.
 */
public final class Frag_Overview extends Fragment implements OverviewBillCategoryAdapter.BillerListener {
    /**
     * upiId and defaultAccount are read from AppUtils2 in onCreateView. They are read again in the
     * runnable posted at its end, which decides whether the account views stay visible.
     */
    String upiId;
    String defaultAccount;
    /**
     * payeeVpa and payeeName are copied into the bundles of openRecentAccountPayment and
     * openRecentUpiPayment, so they must be set before either of those runs.
     */
    String payeeVpa;
    String payeeName;
    String payeeInfo;
    private AppTypefaces fontManager;
    private TextView defaultUpiIdText;
    private TextView defaultAccountText;
    private LinearLayout payLayout;
    private LinearLayout collectLayout;
    private LinearLayout pendingLayout;
    private TextView pageTitleText;
    private TextView countBadgeText;
    private TextView pendingCountText;
    /**
     * recentTxnsList and upcomingBillsList scroll horizontally, and billPaymentsList is a
     * four-column grid. onCreateView sets all three layouts.
     */
    RecyclerView recentTxnsList;
    RecyclerView billPaymentsList;
    RecyclerView upcomingBillsList;
    private AppCompatImageView copyIcon;
    private TextView errorText;
    private RelativeLayout accountLayout;
    private TextView warningText;
    private View headerView;
    /**
     * Each non-null upcoming-bills reply replaces this with ResponseParser.complaintSubTypes,
     * which is then stored encrypted under compalintSubType.
     */
    JSONArray complaintSubTypes;
    /**
     * Message ID of the upcoming-bills call. fetchPendingBills encrypts with it, and
     * handleUpcomingBillsResponse hands it to the parser, so the reply is parsed with the same ID
     * the request used.
     */
    String messageId;
    private AppCompatImageView settingsIcon;
    private AppCompatImageView profileIcon;
    private TextView linkedAccountText;
    private AppCompatImageView notificationIcon;
    /**
     * Reset to an empty array on every non-null upcoming-bills reply. It is then replaced by
     * ResponseParser.viewBillList when the code is "000".
     */
    JSONArray upcomingBills;
    /**
     * billShimmer covers the category grid and upcomingShimmer the upcoming-bills list. Each
     * response handler hides its own shimmer before it reads the reply.
     */
    private ShimmerFrameLayout billShimmer;
    private ShimmerFrameLayout upcomingShimmer;
    private TextView upcomingErrorText;

    /**
     * Handles the upcoming-bills reply. The shimmer is hidden first, so every path ends with
     * either the list or upcomingErrorText shown. The parsed profile's getReferralCode carries the
     * response code and getAuthToken the server message. On "000" the list is shown; otherwise a
     * non-empty message is shown as it is. A null reply, a null code or an empty message all show
     * the network error text.
     */
    static void handleUpcomingBillsResponse(Frag_Overview schedulerService, Object o_2) {
        schedulerService.upcomingShimmer.setVisibility(View.GONE);
        if (o_2 != null) {
            UserProfile userProfile = new UserProfile();
            ResponseParser parser = new ResponseParser();
            userProfile = parser.parseViewBill(o_2.toString(), schedulerService.messageId);
            schedulerService.upcomingBills = new JSONArray();
            schedulerService.complaintSubTypes = new JSONArray();
            // The array created on the previous line is replaced at once by the parser's static
            // list. If that list is null, the preference write below is skipped.
            schedulerService.complaintSubTypes = ResponseParser.complaintSubTypes;
            if (schedulerService.complaintSubTypes != null) {
                Context context = schedulerService.getActivity();
                // The old value is removed and committed before the new one is put. If encryption
                // throws, the key stays removed and only the second commit runs.
                SharedPreferences.Editor editor = context.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
                editor.remove("compalintSubType");
                editor.commit();
                try {
                    editor.putString("compalintSubType",
                            AppUtils2.encryptValue(context, schedulerService.complaintSubTypes.toString()));
                } catch (Exception e_3) {
                    AppUtils2.logError(e_3);
                }
                editor.commit();
            }
            String responseCode = userProfile.getReferralCode();
            String statusMsg = userProfile.getAuthToken();
            if (responseCode != null) {
                if (responseCode.equalsIgnoreCase("000")) {
                    schedulerService.upcomingErrorText.setVisibility(View.GONE);
                    schedulerService.upcomingBillsList.setVisibility(View.VISIBLE);
                    schedulerService.upcomingBills = ResponseParser.viewBillList;
                    // "000" with an empty list is shown as "No Records Found" rather than as an
                    // error.
                    if (schedulerService.upcomingBills.length() > 0) {
                        String current = userProfile.getEmail();
                        FragmentActivity activity = schedulerService.getActivity();
                        String storedDate = android.support.v4.media.a_2.j(activity, "com.vellanix.ippbpsp", 0,
                                "updateCategoryDateTime", null);
                        // When no stored updateCategoryDateTime value decrypts, the current value
                        // from getEmail is saved first. The comparison below then finds the two
                        // equal, and no reload starts.
                        if ((storedDate != null ? AppUtils2.decryptValue(activity, storedDate) : null) == null) {
                            AppUtils2.saveUpdateCategoryDateTime(schedulerService.getActivity(), current);
                        }
                        FragmentActivity activity1 = schedulerService.getActivity();
                        String storedDate1 = android.support.v4.media.a_2.j(activity1, "com.vellanix.ippbpsp", 0,
                                "updateCategoryDateTime", null);
                        String prev = storedDate1 != null ? AppUtils2.decryptValue(activity1, storedDate1) : null;
                        // A stored value that differs from the reply's value triggers a category
                        // reload. Example: with "A" stored and "B" in the reply, "B" is saved and
                        // loadBillPayments runs. If the next reply brings "B" again, nothing
                        // reloads.
                        if (!current.equalsIgnoreCase(prev)) {
                            AppUtils2.saveUpdateCategoryDateTime(schedulerService.getActivity(), current);
                            schedulerService.loadBillPayments();
                        }
                        // A new adapter with the full list is bound on each successful non-empty
                        // reply.
                        UpcomingBillAdapter upcomingBillAdapter = new UpcomingBillAdapter(schedulerService.getActivity(), schedulerService.upcomingBills);
                        schedulerService.upcomingBillsList.setAdapter(upcomingBillAdapter);
                    } else {
                        schedulerService.upcomingErrorText.setVisibility(View.VISIBLE);
                        schedulerService.upcomingErrorText.setText("No Records Found");
                    }
                } else if (statusMsg != null && !statusMsg.isEmpty()) {
                    schedulerService.upcomingErrorText.setVisibility(View.VISIBLE);
                    schedulerService.upcomingErrorText.setText(statusMsg);
                } else {
                    schedulerService.upcomingErrorText.setVisibility(View.VISIBLE);
                    schedulerService.upcomingErrorText.setText(AppUtils2.getNetworkErrorMessage(schedulerService.getActivity()));
                }
            } else {
                schedulerService.upcomingErrorText.setVisibility(View.VISIBLE);
                schedulerService.upcomingErrorText.setText(AppUtils2.getNetworkErrorMessage(schedulerService.getActivity()));
            }
        } else {
            schedulerService.upcomingErrorText.setVisibility(View.VISIBLE);
            schedulerService.upcomingErrorText.setText(AppUtils2.getNetworkErrorMessage(schedulerService.getActivity()));
        }
    }

    /**
     * Shared request header. loadBillPayments, onCreateView and the key methods each overwrite it,
     * and the fetch or key request that follows reads it synchronously. A builder and its request
     * must therefore run back to back. requestListKeys also writes operationName into it.
     */
    private JSONObject requestHeader;

    /**
     * Handles the category reply. On "000", ResponseParser.categoryList becomes billCategories and
     * is cached encrypted under BillPayments, so later launches can bind it without a fetch. At
     * most eight entries then become UserProfile items for the grid. A non-empty server message is
     * shown in errorText. A null reply, a null code or a failure with no message falls through to
     * the network error text at the end.
     */
    static void handleCategoriesResponse(Frag_Overview schedulerService, Object o_2, String msgId) {
        schedulerService.billShimmer.setVisibility(View.GONE);
        if (o_2 != null) {
            ArrayList userProfiles = android.support.v4.media.a_2.x();
            ResponseParser parser = new ResponseParser();
            ArrayList responseDetails = parser.parseCategories(o_2.toString(), msgId);
            // Only the first parsed entry supplies the response code and message.
            String rspCode = ((UserProfile) responseDetails.get(0)).getReferralCode();
            String errorMsg = ((UserProfile) responseDetails.get(0)).getAuthToken();
            if (rspCode != null) {
                if (rspCode.equalsIgnoreCase("000")) {
                    schedulerService.billCategories = ResponseParser.categoryList;
                    Context context = schedulerService.getActivity();
                    String categoriesJson = schedulerService.billCategories.toString();
                    SharedPreferences.Editor editor = context.getSharedPreferences("com.vellanix.ippbpsp", 0).edit();
                    // The cache is removed and committed before the new value is written. If
                    // encryption fails, no cache remains, and the next onCreateView fetches the
                    // categories again.
                    editor.remove("BillPayments");
                    editor.commit();
                    try {
                        editor.putString("BillPayments", AppUtils2.encryptValue(context, categoriesJson));
                    } catch (Exception e_2) {
                        AppUtils2.logError(e_2);
                    }
                    editor.commit();
                    // With more than eight categories, the loop reads indices 0 to 7, which gives
                    // eight tiles. A JSONException ends the loop, and the items read so far are
                    // still bound below.
                    int size = 0;
                    if (schedulerService.billCategories.length() > 8) {
                        size = 7;
                    } else {
                        size = schedulerService.billCategories.length();
                    }
                    try {
                        for (int i2 = 0; i2 <= size; i2++) {
                            UserProfile item = new UserProfile();
                            // Each UserProfile slot holds one category field: prefix the ID,
                            // suffix the logo, title the name, sessionId the state type and
                            // middleName the biller count. onCreateView fills cached items the
                            // same way.
                            item.setPrefix(schedulerService.billCategories.getJSONObject(i2).getString("categoryId"));
                            item.setSuffix(schedulerService.billCategories.getJSONObject(i2).getString("categoryLogo"));
                            item.setTitle(schedulerService.billCategories.getJSONObject(i2).getString("categoryName"));
                            item.setSessionId(schedulerService.billCategories.getJSONObject(i2).getString("category_state_type"));
                            item.setMiddleName(schedulerService.billCategories.getJSONObject(i2).getString("billerCount"));
                            userProfiles.add(item);
                        }
                    } catch (JSONException e_3) {
                        e_3.printStackTrace();
                    }
                    schedulerService.errorText.setVisibility(View.GONE);
                    schedulerService.billPaymentsList.setVisibility(View.VISIBLE);
                    OverviewBillCategoryAdapter billPaymentsAdapter = new OverviewBillCategoryAdapter(schedulerService.getActivity(), userProfiles);
                    schedulerService.billPaymentsList.setAdapter(billPaymentsAdapter);
                    return;
                }
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    schedulerService.errorText.setVisibility(View.VISIBLE);
                    schedulerService.errorText.setText(errorMsg);
                    return;
                }
            }
        }
        // Reached on a null reply, a null code, or a code other than "000" with no message.
        schedulerService.errorText.setVisibility(View.VISIBLE);
        schedulerService.errorText.setText(AppUtils2.getNetworkErrorMessage(schedulerService.getActivity()));
    }


    /**
     * initCommonLibrary replaces this with a new instance when no token date is stored. Otherwise
     * this instance is the one that gets initialised.
     */
    private NPCICommonLibrary commonLibrary = new NPCICommonLibrary();
    ViewPager bannerPager;
    /**
     * onCreateView fills this with the two banner images, and its size sets how many slider dots
     * are drawn.
     */
    ArrayList bannerBitmaps = new ArrayList();
    private LinearLayout sliderDotsLayout;
    int dotCount;
    ImageView[] sliderDots;
    JSONArray tempArray = new JSONArray();
    /**
     * Full category list, taken from the cache or the last "000" reply. openBillCategories passes
     * all of it, not just the tiles shown.
     */
    JSONArray billCategories = new JSONArray();
    private RelativeLayout overviewHome;
    private MyWebRequestReceiver resultReceiver;
    Timer slideTimer;
    private JSONObject credentialsJson;

    /**
     * Opens QuickPayAccountFragment for an account payee, using address type ACC and flow
     * RecentAcc, with payeeVpa and payeeName from the fields. The fragment replaces R.id.container
     * and goes on the back stack, so Back returns here.
     */
    static void openRecentAccountPayment(Frag_Overview overview) {
        FragmentManager fragmentManager = overview.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = android.support.v4.media.a_2.f("NickName", null);
        bundle.putString("vpaaccaad", overview.payeeVpa);
        bundle.putString("payeeAddressType", "ACC");
        bundle.putString("PayeeName", overview.payeeName);
        bundle.putString("PaymentFlow", "RecentAcc");
        QuickPayAccountFragment fragment = new QuickPayAccountFragment();
        fragment.setArguments(bundle);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Works like openRecentAccountPayment but for a UPI ID payee. It uses address type VIR and
     * flow RecentUPIID, and opens QuickPayFragment.
     */
    static void openRecentUpiPayment(Frag_Overview overview) {
        FragmentManager fragmentManager = overview.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = android.support.v4.media.a_2.f("NickName", null);
        bundle.putString("vpaaccaad", overview.payeeVpa);
        bundle.putString("payeeAddressType", "VIR");
        bundle.putString("PayeeName", overview.payeeName);
        bundle.putString("PaymentFlow", "RecentUPIID");
        QuickPayFragment fragment = new QuickPayFragment();
        fragment.setArguments(bundle);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens the pending-approval list. When the navFlow preference equals COLLECT_NOTIFY, ignoring
     * case, the list goes into R.id.container1. Any other value, including empty or null, uses
     * R.id.container.
     */
    static void openPendingApprovals(Frag_Overview overview) {
        FragmentManager fragmentManager = overview.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PendingApprovalListFragment fragment = new PendingApprovalListFragment();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(AppUtils2.getStringPref(overview.getActivity(), "navFlow") != null
                && !TextUtils.isEmpty(AppUtils2.getStringPref(overview.getActivity(), "navFlow"))
                && AppUtils2.getStringPref(overview.getActivity(), "navFlow").equalsIgnoreCase("COLLECT_NOTIFY")
                ? R.id.container1 : R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // Requests the public keys again when none are stored or the stored ones are more than a day old.
    static void refreshPublicKeysIfStale(Frag_Overview overview) {
        // Both dates use dd/MM/yyyy. With no stored date, the comparison date defaults to now, so
        // only the null check below triggers the request.
        String lastKeyDate = AppUtils2.getPublicKeyDate(overview.getActivity());
        try {
            String currentDate = AppUtils2.getCurrentDate();
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date today = format.parse(currentDate);
            Date keyDate = lastKeyDate != null ? format.parse(lastKeyDate) : new Date();
            // The gap is counted in whole days by integer division of the milliseconds. Keys two
            // or more days old trigger the request, and keys one day old do not.
            if (Integer.parseInt(Long.toString(Math.abs(today.getTime() - keyDate.getTime()) / 86400000L)) > 1
                    || lastKeyDate == null) {
                overview.credentialsJson = new JSONObject();
                overview.credentialsJson.put("Cred_Type", "challenge");
                overview.credentialsJson.put("Cred_SubType", "initial");
                overview.credentialsJson.put("data_ki", "20150822");
                overview.credentialsJson.put("data_code", "NPCI");
                overview.credentialsJson.put("Cred_Data", "");
                overview.credentialsJson.put("TxnType", "ListKeys");
                if (AppUtils2.isNetworkConnected(overview.getActivity())) {
                    overview.requestHeader = new JSONObject();
                    overview.requestHeader = AppUtils2.buildRequestHeader(overview.getActivity());
                    // The ListKeys request needs a mobile number in the header. Without one, a
                    // snackbar reports it missing and nothing is sent.
                    if (overview.requestHeader.has("MobileNo")
                            && overview.requestHeader.getString("MobileNo") != null) {
                        overview.requestListKeys();
                        return;
                    }
                    AppUtils2.showSnackbar(overview.getActivity(), overview.getString(R.string.mobnummissing));
                } else {
                    AppUtils2.showSnackbar(overview.getActivity(), overview.getString(R.string.internetnotavailable));
                }
            }
        } catch (Exception e_1) {
            // Parse and JSON errors are only logged, and the stored keys stay as they are.
            AppUtils2.logError(e_1);
        }
    }

    // Initialises the NPCI library, rotating the token when the stored one is more than 30 days old.
    static void initCommonLibrary(Frag_Overview overview) {
        String tokenDate = AppUtils2.getTokenDate(overview.getActivity());
        String credSubType = "initial";
        // With no token date, a fresh NPCICommonLibrary replaces the field. It is initialised with
        // "initial" when the static clInitialized flag is false, or asked to generate a token with
        // "initial" when the flag is true.
        if (tokenDate == null) {
            NPCICommonLibrary library = new NPCICommonLibrary();
            overview.commonLibrary = library;
            if (!NPCICommonLibrary.clInitialized) {
                library.CommonLibraryInit(overview.getActivity(), "initial");
            } else {
                library.CommonLibrary_GenerateToken(overview.getActivity(), "initial");
            }
        } else {
            String savedDate = AppUtils2.getTokenDate(overview.getActivity());
            try {
                String currentDate = AppUtils2.getCurrentDate();
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date today = format.parse(currentDate);
                Date tokenDay = format.parse(savedDate);
                // Example: a token 31 days old gives 31 > 30, so the token data is cleared and an
                // uninitialised library starts with "rotate". At 30 days or fewer it starts with
                // "initial". In both cases an already initialised library is left alone.
                if (Integer.parseInt(Long.toString(Math.abs(today.getTime() - tokenDay.getTime()) / 86400000L)) > 30) {
                    AppUtils2.clearTokenData(overview.getActivity());
                    if (NPCICommonLibrary.clInitialized) {
                        return;
                    }
                    credSubType = "rotate";
                } else if (NPCICommonLibrary.clInitialized) {
                    return;
                }
                // Uses the existing commonLibrary field, not a new instance.
                overview.commonLibrary.CommonLibraryInit(overview.getActivity(), credSubType);
            } catch (Exception e_1) {
                AppUtils2.logError(e_1);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, then wires views and listeners and fills the screen. It shows the
        // account header, the pending badges, the profile photo, cached or fetched bill categories
        // and upcoming bills. Network calls start only when the device is connected, and their
        // replies arrive later through the static handlers.
        View view = inflater.inflate(R.layout.lay_overview, container, false);

        AppUtils2.saveCurrentTimestamp(getActivity());
        // Cleared first because onCreateView runs again on the same fragment when its view is
        // re-created. Without the clear, the banners, and the dots counted from them, would
        // double.
        bannerBitmaps.clear();
        bannerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.new_banner1));
        bannerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.new_banner2));
        headerView = view.findViewById(R.id.commonheaderview);
        profileIcon = headerView.findViewById(R.id.profile_icon);
        pageTitleText = headerView.findViewById(R.id.textView_pagetitle);
        notificationIcon = headerView.findViewById(R.id.imageView_notification);
        countBadgeText = headerView.findViewById(R.id.count);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        // Home is the first screen, with nothing to go back to (the other tabs hide theirs too).
        headerView.findViewById(R.id.imageView_backicon).setVisibility(View.GONE);
        fontManager = new AppTypefaces(getActivity());
        pageTitleText.setText("Hi");
        overviewHome = view.findViewById(R.id.overview_home);
        accountLayout = view.findViewById(R.id.acc_layout);
        defaultUpiIdText = view.findViewById(R.id.def_upiid);
        defaultAccountText = view.findViewById(R.id.def_acc);
        copyIcon = view.findViewById(R.id.copy_content);
        bannerPager = view.findViewById(R.id.banner_viewpager);
        sliderDotsLayout = view.findViewById(R.id.SliderDots);
        payLayout = view.findViewById(R.id.pay_layout);
        TextView payText = view.findViewById(R.id.pay_txt);
        collectLayout = view.findViewById(R.id.collect_lay);
        TextView collectText = view.findViewById(R.id.collect_txt);
        pendingLayout = view.findViewById(R.id.pending_lay);
        linkedAccountText = view.findViewById(R.id.linkedaccount);
        TextView pendingText = view.findViewById(R.id.pending_txt);
        recentTxnsList = view.findViewById(R.id.recenttxns);
        TextView recenttxt = view.findViewById(R.id.recenttxt);
        warningText = view.findViewById(R.id.warningtext);
        pendingCountText = view.findViewById(R.id.pendingcount);
        billShimmer = view.findViewById(R.id.shimmerLayout);
        upcomingShimmer = view.findViewById(R.id.upcominshimmerLayout);
        upcomingErrorText = view.findViewById(R.id.upcoming_error_text);
        errorText = view.findViewById(R.id.error_text);
        errorText.setTypeface(fontManager.getTypeface());
        upcomingErrorText.setTypeface(fontManager.getTypeface());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so recent transactions scroll sideways.
        LinearLayoutManager recentTxnslayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        recentTxnsList.setLayoutManager(recentTxnslayoutManager);
        warningText.setVisibility(View.GONE);
        // Both pending badges start hidden, and updatePendingCount shows them only for a non-zero
        // count.
        pendingCountText.setVisibility(View.GONE);
        countBadgeText.setVisibility(View.GONE);
        billPaymentsList = view.findViewById(R.id.billPaymentsRecycle);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        billPaymentsList.setLayoutManager(layoutManager);
        upcomingBillsList = view.findViewById(R.id.upcomingbillRecycle);
        LinearLayoutManager UpcomingbilllayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        upcomingBillsList.setLayoutManager(UpcomingbilllayoutManager);
        // One dot per banner, two here. Every dot gets the plain drawable, and then the first is
        // set to the red drawable for the page shown first.
        dotCount = bannerBitmaps.size();
        sliderDots = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            sliderDots[i] = new ImageView(getActivity());
            sliderDots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            sliderDotsLayout.addView(sliderDots[i], params);
        }
        sliderDots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dotred));

        // The listener is registered through a static call on the adapter class, not on one
        // adapter instance.
        OverviewBillCategoryAdapter.setListener(this);
        upiId = AppUtils2.getDefaultVirtualAddress(getActivity());
        defaultAccount = AppUtils2.getDefaultAccount(getActivity());
        FragmentActivity promptActivity = getActivity();
        String storedPromptFlag = android.support.v4.media.a_2.j(promptActivity, "com.vellanix.ippbpsp", 0, "MBEBA", null);
        // AppDialog stays null when nothing was returned for MBEBA. Only the value "Y" leads to
        // DialogUtils.showPrompt below, and only when a default account is present.
        String AppDialog = storedPromptFlag != null ? AppUtils2.decryptValue(promptActivity, storedPromptFlag) : null;
        String defAccount = AppUtils2.getDefaultAccount(getActivity());
        // A null UPI ID leads to CreateVpaFragment. An empty one skips this block and is handled
        // by the runnable posted at the end. A UPI ID with no default account leads to
        // AddBankFragment.
        if (upiId == null) {
            Bundle bundle = android.support.v4.media.a_2.f("page", "profile_login");
            AppUtils2.replaceFragmentWithArgs(getFragmentManager(), new CreateVpaFragment(), bundle, Boolean.TRUE);
        } else if (upiId.length() > 0) {
            defaultUpiIdText.setVisibility(View.VISIBLE);
            copyIcon.setVisibility(View.VISIBLE);
            android.support.v4.media.a_2.A(new StringBuilder().append(getString(R.string.upiid)).append(" : "),
                    upiId, defaultUpiIdText);
            if (defaultAccount != null) {
                if (defaultAccount.length() > 0) {
                    defaultAccountText.setVisibility(View.VISIBLE);
                    linkedAccountText.setVisibility(View.VISIBLE);
                    // The output of AppUtils2.maskAllButLastFour is shown in place of the raw
                    // account number.
                    defaultAccountText.setText(AppUtils2.maskAllButLastFour(defaultAccount));
                    if (AppDialog != null) {
                        if (AppDialog.equals("Y")) {
                            DialogUtils.showPrompt(getContext(), true);
                        }
                    }
                }
            } else {
                Bundle bundle = android.support.v4.media.a_2.f("page", "profile_login");
                AppUtils2.replaceFragmentWithArgs(getFragmentManager(), new AddBankFragment(), bundle, Boolean.TRUE);
            }
        }
        updatePendingCount();
        AppUtils2.initContextState(getContext());
        AppUtils2.initActivityState(getActivity());
        try {
            // The receiver calls updatePendingCount when a broadcast with this action and the
            // default category arrives. onDestroyView unregisters it.
            IntentFilter filter = new IntentFilter(
                    "com.as400samplecode.intent.action.PROCESS_RESPONSE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            resultReceiver = new MyWebRequestReceiver();
            getActivity().registerReceiver(resultReceiver, filter);
        } catch (Exception e_4) {
            AppUtils2.logError(e_4);
        }

        overviewHome.setOnClickListener(new EmptyClickListener());
        accountLayout.setOnClickListener(new OpenSectionClickListener(this));
        copyIcon.setOnClickListener(new CopyUpiIdClickListener(this));
        settingsIcon.setOnClickListener(new OpenSettingsClickListener(this));
        profileIcon.setOnClickListener(new OpenFragmentClickListener(this));
        // The handler uses the main looper, because onCreateView runs on the main thread. Both
        // posted tasks therefore run after this method returns, and BannerSlideRunnable gets the
        // same handler.
        Handler handler = new Handler();
        handler.post(new OverviewUpdateTask(this));
        handler.post(new BannerSlideRunnable(this, handler));
        bannerPager.addOnPageChangeListener(new DotIndicatorPageListener(this));
        payLayout.setOnClickListener(new NavigateFlowClickListener(this));
        collectLayout.setOnClickListener(new OpenPageClickListener(this));
        pendingLayout.setOnClickListener(new RefreshClickListener(this));
        recentTxnsList.addOnItemTouchListener(new ItemTouchHandler(getActivity(), new PayeeItemClickListener(this)));
        notificationIcon.setOnClickListener(new NotificationClickListener(this));
        // The profile photo's path is kept under nameKey in the MyPre preferences, and the file is
        // decoded only if it exists.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPre", Context.MODE_PRIVATE);
        if (prefs.contains("nameKey")) {
            String name = prefs.getString("nameKey", "");
            File imgFile = new File(name);
            if (imgFile.exists()) {
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(imgFile.getAbsolutePath());
                } catch (IOException e_5) {
                    AppUtils2.logError(e_5);
                }
                // If the EXIF data cannot be read, the image is treated as upright.
                int orientation = ei != null
                        ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                        : ExifInterface.ORIENTATION_NORMAL;
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (bitmap != null) {
                    // The image is scaled to 200x200 and then rotated by its EXIF angle: 270 maps
                    // to -90 degrees, 90 to 90 and 180 to 180. Other orientation values, flips
                    // included, are left unrotated.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = AppUtils2.rotateBitmap(bitmap, -90.0F);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = AppUtils2.rotateBitmap(bitmap, 90.0F);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = AppUtils2.rotateBitmap(bitmap, 180.0F);
                            break;
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    // The rotated image is cut to a circle for the header icon.
                    Bitmap circularImage = AppUtils2.toCircleBitmap(bitmap);
                    profileIcon.setImageBitmap(circularImage);
                }
            }
        }
        FragmentActivity catActivity = getActivity();
        String storedCategories = android.support.v4.media.a_2.j(catActivity, "com.vellanix.ippbpsp", 0, "BillPayments", null);
        // Cached categories are used when the BillPayments value decrypts to non-null. Otherwise
        // loadBillPayments fetches them and handleCategoriesResponse fills the grid.
        if ((storedCategories != null ? AppUtils2.decryptValue(catActivity, storedCategories) : null) != null) {
            ArrayList catList = new ArrayList();
            try {
                Context context = getActivity();
                String encryptedCategories = context.getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", 0)
                        .getString("BillPayments", null);
                String billCatString = encryptedCategories != null
                        ? AppUtils2.decryptValue(context, encryptedCategories) : null;
                // A cached value that is not a JSON array throws here. The grid is then bound to
                // an empty list, and billCategories keeps its earlier value.
                billCategories = new JSONArray(billCatString);
                // Uses the same eight-tile cap and item layout as handleCategoriesResponse.
                int count = 0;
                if (billCategories.length() > 8) {
                    count = 7;
                } else {
                    count = billCategories.length();
                }
                for (int i = 0; i <= count; i++) {
                    UserProfile item = new UserProfile();
                    item.setSessionId(billCategories.getJSONObject(i).getString("category_state_type"));
                    item.setMiddleName(billCategories.getJSONObject(i).getString("billerCount"));
                    item.setPrefix(billCategories.getJSONObject(i).getString("categoryId"));
                    item.setSuffix(billCategories.getJSONObject(i).getString("categoryLogo"));
                    item.setTitle(billCategories.getJSONObject(i).getString("categoryName"));
                    catList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errorText.setVisibility(View.GONE);
            billShimmer.setVisibility(View.GONE);
            billPaymentsList.setVisibility(View.VISIBLE);
            OverviewBillCategoryAdapter billPaymentsAdapter = new OverviewBillCategoryAdapter(getActivity(), catList);
            billPaymentsList.setAdapter(billPaymentsAdapter);
        } else {
            loadBillPayments();
        }
        // The stored last-login date (dd/MM/yyyy) drives a daily reload. calTodayDate holds the
        // stored date and calLastLoginDate the current time. A different calendar day reloads the
        // categories even when a cache was just bound. Example: a date from yesterday triggers a
        // reload and saves today; a date from today only saves today.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String LastLoginKey = null;
        try {
            LastLoginKey = getActivity().getApplicationContext().getSharedPreferences("com.vellanix.ippbpsp", 0)
                    .getString("LastLoginDate", null);
        } catch (Exception ignored) {

        }
        Date date = null;
        try {
            if (LastLoginKey != null && !LastLoginKey.equals("")) {
                date = dateFormat.parse(LastLoginKey);
                long l = System.currentTimeMillis();
                Date currentDate = new Date(l);
                Calendar calTodayDate = Calendar.getInstance();
                Calendar calLastLoginDate = Calendar.getInstance();
                calTodayDate.setTime(date);
                calLastLoginDate.setTime(currentDate);
                boolean sameDay = (calTodayDate.get(Calendar.DAY_OF_YEAR) == calLastLoginDate.get(Calendar.DAY_OF_YEAR) &&
                        calTodayDate.get(Calendar.YEAR) == calLastLoginDate.get(Calendar.YEAR));
                if (sameDay) {
                    AppUtils2.saveLastLoginDate(getActivity(), AppUtils2.getCurrentDate());
                } else {
                    AppUtils2.saveLastLoginDate(getActivity(), AppUtils2.getCurrentDate());
                    loadBillPayments();
                }
            } else {
                // With no stored date, today's date is saved and no extra reload is started.
                AppUtils2.saveLastLoginDate(getActivity(), AppUtils2.getCurrentDate());

            }
        } catch (ParseException e) {
            System.out.println("LastLoginDate:::" + e.getLocalizedMessage());
            System.out.println("LastLoginDate:::" + e.getMessage());
            e.printStackTrace();
        }
        try {
            // messageId comes from a fresh request header. The transaction header built from it
            // becomes requestHeader, which fetchPendingBills reads right away.
            if (AppUtils2.isNetworkConnected(getActivity())) {
                messageId = AppUtils2.buildRequestHeader(getActivity()).getString("MsgId");
                requestHeader = new JSONObject();
                requestHeader = buildTxnHeader(getActivity(), messageId);
                fetchPendingBills();
            } else {
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        } catch (Exception e_6) {
            AppUtils2.logError(e_6);
        }
        // Runs after the view is returned. It re-reads the name, UPI ID and account, and sets the
        // greeting to the hi string plus the name when a name exists. When the UPI ID is null or
        // empty, it hides the account views and shows the warning text.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    String name = AppUtils2.getName(getActivity());
                    upiId = AppUtils2.getDefaultVirtualAddress(getActivity());
                    defaultAccount = AppUtils2.getDefaultAccount(getActivity());
                    if (name != null && name.length() > 0) {
                        pageTitleText.setText(getString(R.string.hi) + " " + name);
                    }
                    if (upiId == null || upiId.length() == 0) {
                        defaultAccountText.setVisibility(View.GONE);
                        linkedAccountText.setVisibility(View.GONE);
                        defaultUpiIdText.setVisibility(View.GONE);
                        copyIcon.setVisibility(View.GONE);
                        warningText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e_7) {
                    AppUtils2.logError(e_7);
                }
            }
        });
        return view;
    }

    /**
     * A fragment needs a public no-argument constructor so the framework can re-create it.
     */
    public Frag_Overview() {

    }

    /**
     * Handles the ListPublicKeys reply. Only a first entry of type ListPublicKeysResponse is
     * examined. A null code returns silently, and "000" saves the keys and today's date. A
     * non-empty message becomes a snackbar when the activity is still attached. Anything else,
     * such as a null parse result or another response type, ends in the network error snackbar.
     */
    static void handleListKeysResponse(Frag_Overview overview, String response, String msgId) {
        ArrayList list = new ArrayList<>();
        list = ResponseParser.parseListKeys(response, msgId);
        if (response != null && list != null && ((ReportData) list.get(0)).getResponseType() != null
                && ((ReportData) list.get(0)).getResponseType().equals("ListPublicKeysResponse")) {
            String responseCode = ((ReportData) list.get(0)).getResponseCode();
            String responseMsg = ((ReportData) list.get(0)).getResponseMessage();
            if (responseCode == null) {
                return;
            }
            if (responseCode.equalsIgnoreCase("000")) {
                AppUtils2.savePublicKeys(overview.getActivity(), ((ReportData) list.get(0)).getRespListKeys());
                AppUtils2.savePublicKeyDate(overview.getActivity(), AppUtils2.getCurrentDate());
                return;
            }
            if (responseMsg != null && !responseMsg.isEmpty()) {
                if (overview.getActivity() != null) {
                    AppUtils2.showSnackbar(overview.getActivity(), responseMsg);
                }
                return;
            }
        }
        AppUtils2.showSnackbar(overview.getActivity(), AppUtils2.getNetworkErrorMessage(overview.getActivity()));
    }

    /**
     * Builds the upcoming-bills header: txnRef holds the message ID and type BP0301. customer
     * holds the mobile number when known, plus fixed bank, initiator and agent values. device is
     * the AppUtils2 device info extended with mobile, channel 02, IP and OS. An exception is
     * logged, and the object is returned as filled so far.
     */
    private static JSONObject buildTxnHeader(FragmentActivity schedulerService, String messageId) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject txnRef = new JSONObject();
            JSONObject customerObject = new JSONObject();
            JSONObject deviceJSONObject = new JSONObject();
            deviceJSONObject = AppUtils2.buildDeviceInfo(schedulerService);
            txnRef.put("txnNo", messageId);
            txnRef.put("tType", "BP0301");
            if (AppUtils2.getMobileNo(schedulerService) != null) {
                customerObject.put("custMobile", AppUtils2.getMobileNo(schedulerService));
            }
            customerObject.put("bankId", "EXBANK");
            customerObject.put("txnInitiator", "1");
            customerObject.put("agentId", "ONLINE0003");
            if (AppUtils2.getMobileNo(schedulerService) != null) {
                deviceJSONObject.put("MOBILE", AppUtils2.getMobileNo(schedulerService));
            }
            deviceJSONObject.put("channel", "02");
            deviceJSONObject.put("ip", AppUtils2.getIpAddress2(schedulerService));
            deviceJSONObject.put("OS", "Android");
            jsonObject.put("txnRef", txnRef);
            jsonObject.put("customer", customerObject);
            jsonObject.put("device", deviceJSONObject);
        } catch (Exception e_6) {
            AppUtils2.logError(e_6);
        }
        return jsonObject;
    }

    /**
     * Starts the category fetch behind a running shimmer. The msgId from a fresh request header
     * goes to fetchCategories, which encrypts with it and hands it to handleCategoriesResponse.
     * Offline, or on any exception, the shimmer is hidden; offline also shows a snackbar.
     */
    private void loadBillPayments() {
        try {
            billShimmer.startShimmer();
            if (AppUtils2.isNetworkConnected(getActivity())) {
                String msgId = AppUtils2.buildRequestHeader(getActivity()).getString("MsgId");
                requestHeader = new JSONObject();
                // requestHeader must hold the transaction request for this msgId when
                // fetchCategories reads it on the next line.
                requestHeader = AppUtils2.buildTransactionRequest(getActivity(), msgId);
                fetchCategories(msgId);
            } else {
                billShimmer.setVisibility(View.GONE);
                AppUtils2.showSnackbar(getActivity(), getString(R.string.internetnotavailable));
            }
        } catch (Exception e_2) {
            billShimmer.setVisibility(View.GONE);
            AppUtils2.logError(e_2);
        }
    }

    /**
     * Shows the same count on the header badge and beside the pending tile. A null or "0" count
     * leaves both as they are; onCreateView hides them before the first call.
     */
    private void updatePendingCount() {
        String count = AppUtils2.getPendingApprovalCount(getActivity());
        if (count != null && !count.equalsIgnoreCase("0")) {
            countBadgeText.setVisibility(View.VISIBLE);
            pendingCountText.setVisibility(View.VISIBLE);
            countBadgeText.setText("" + count);
            pendingCountText.setText("" + count);
        }
    }

    /**
     * Follows the same path as refreshPublicKeysIfStale without the age check. It asks for the
     * keys whenever the device is online and the header has a mobile number.
     */
    static void requestPublicKeys(Frag_Overview overview) {
        try {
            overview.credentialsJson = new JSONObject();
            overview.credentialsJson.put("Cred_Type", "challenge");
            overview.credentialsJson.put("Cred_SubType", "initial");
            overview.credentialsJson.put("data_ki", "20150822");
            overview.credentialsJson.put("data_code", "NPCI");
            overview.credentialsJson.put("Cred_Data", "");
            overview.credentialsJson.put("TxnType", "ListKeys");
            if (AppUtils2.isNetworkConnected(overview.getActivity())) {
                overview.requestHeader = new JSONObject();
                overview.requestHeader = AppUtils2.buildRequestHeader(overview.getActivity());
                if (overview.requestHeader.has("MobileNo")
                        && overview.requestHeader.getString("MobileNo") != null) {
                    overview.requestListKeys();
                    return;
                }
                AppUtils2.showSnackbar(overview.getActivity(), overview.getString(R.string.mobnummissing));
            } else {
                AppUtils2.showSnackbar(overview.getActivity(), overview.getString(R.string.internetnotavailable));
            }
        } catch (Exception e_1) {
            AppUtils2.logError(e_1);
        }
    }

    /**
     * Pairs with the registration in onCreateView, because a re-created view registers a new
     * receiver.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (resultReceiver != null) {
            getActivity().unregisterReceiver(resultReceiver);
        }
    }

    /**
     * An inner, non-static class, so onReceive updates the fragment instance that registered it.
     */
    public class MyWebRequestReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            updatePendingCount();
        }
    }

    /**
     * Builds and sends the encrypted ListPublicKeys request. requestHeader must hold the
     * AppUtils2.buildRequestHeader result, since its MsgId is read and the header is embedded
     * under UPI. The same msgId goes to both CryptoUtil calls and to handleListKeysResponse for
     * parsing. Network errors go to NoOpErrorListener, so a failed call shows nothing.
     */
    private void requestListKeys() throws JSONException {
        JSONObject requestObj = new JSONObject();
        // The operation name is set both on the embedded header and on the outer request object.
        requestHeader.put("operationName", "ListPublicKeys");
        JSONObject credObj = AppUtils2.buildDeviceInfo(getActivity());
        credObj.put("Cred_Type", "challenge");
        credObj.put("Cred_SubType", "initial");
        credObj.put("data_ki", "20150822");
        credObj.put("data_code", "NPCI");
        credObj.put("Cred_Data", "");
        credObj.put("TxnType", "ListKeys");
        credObj.put("UPI", requestHeader);
        JSONObject reqObj = android.support.v4.media.a_2.z(requestObj, "req", credObj);
        JSONObject jsonObject = new JSONObject();
        String msgId = requestHeader.getString("MsgId");
        String metaData = CryptoUtil.encryptAesPayload(requestObj.toString(), msgId);
        String metaInfo = CryptoUtil.encryptRsaKey(getActivity(), msgId);
        reqObj.put("MetaData", metaData);
        reqObj.put("MetaInfo", metaInfo);
        reqObj.put("DeviceType", "Android");
        reqObj.put("operationName", "ListPublicKeys");
        jsonObject.put("req", reqObj);
        UpiPostRequest jsonObjectRequest = new UpiPostRequest(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public final void onResponse(JSONObject o_2) {
                try {
                    handleListKeysResponse(Frag_Overview.this, o_2.toString(), msgId);
                } catch (Exception e_4) {
                    AppUtils2.logError(e_4);
                }
            }
        }, new NoOpErrorListener());
        // Queued through RequestQueueManager.getInstance, whereas the bill calls use
        // getDefaultQueue.
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Asks for all pending bills: every biller and reference field is blank and
     * fetchAllPendingBill is Y. The body wraps requestHeader, so the buildTxnHeader result must be
     * in that field. It is encrypted with messageId, the same ID handleUpcomingBillsResponse
     * parses with.
     */
    private void fetchPendingBills() throws JSONException {
        JSONObject requestObj = new JSONObject();
        JSONObject reqObj = new JSONObject();
        JSONObject bodyObj = new JSONObject();
        JSONObject viewBillObj = new JSONObject();
        viewBillObj.put("billerId", "");
        viewBillObj.put("billerReferenceName", "");
        viewBillObj.put("refValue1", "");
        viewBillObj.put("refValue2", "");
        viewBillObj.put("refValue3", "");
        viewBillObj.put("refValue4", "");
        viewBillObj.put("refValue5", "");
        viewBillObj.put("refValue6", "");
        viewBillObj.put("refValue7", "");
        viewBillObj.put("refValue8", "");
        viewBillObj.put("fetchAllPendingBill", "Y");
        bodyObj.put("viewBillRequest", viewBillObj);
        reqObj.put("header", requestHeader);
        reqObj.put("body", bodyObj);
        requestObj.put("request", reqObj);
        JSONObject jsonObject = new JSONObject();
        String aesData = CryptoUtil.encryptAes(requestObj.toString(), messageId);
        String rsaData = CryptoUtil.encryptRsaWithRawKey(getActivity(), messageId);
        jsonObject.put("req3", android.support.v4.media.a_2.q(aesData, messageId, jsonObject, "req1", rsaData, "req2", aesData));
        jsonObject.put("DeviceType", "Android");
        BillFetchRequest jsonObjectRequest = new BillFetchRequest(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public final void onResponse(JSONObject o_2) {
                try {
                    handleUpcomingBillsResponse(Frag_Overview.this, o_2);
                } catch (Exception e_4) {
                    AppUtils2.logError(e_4);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                // A transport error hides the shimmer and shows the network message, ending the
                // same way as a null reply in handleUpcomingBillsResponse.
                upcomingShimmer.setVisibility(View.GONE);
                upcomingErrorText.setVisibility(View.VISIBLE);
                upcomingErrorText.setText(AppUtils2.getNetworkErrorMessage(getActivity()));
            }
        });
        // 120000 ms timeout with 0 retries: Volley makes a single attempt and waits up to two
        // minutes, so the backoff multiplier has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getDefaultQueue(getActivity()).add(jsonObjectRequest);
    }

    /**
     * Asks for every category, with an empty search name and service all. Like fetchPendingBills,
     * it wraps requestHeader, which loadBillPayments sets just before. It encrypts with the given
     * msgId, which also goes to handleCategoriesResponse.
     */
    private void fetchCategories(String msgId) throws JSONException {
        JSONObject requestObj = new JSONObject();
        JSONObject reqObj = new JSONObject();
        JSONObject bodyObj = new JSONObject();
        JSONObject categoryRequestObj = new JSONObject();
        categoryRequestObj.put("searchName", "");
        categoryRequestObj.put("service", "all");
        bodyObj.put("categoryRequest", categoryRequestObj);
        reqObj.put("header", requestHeader);
        reqObj.put("body", bodyObj);
        requestObj.put("request", reqObj);
        JSONObject jsonObject = new JSONObject();
        String aesData = CryptoUtil.encryptAes(requestObj.toString(), msgId);
        String rsaData = CryptoUtil.encryptRsaWithRawKey(getActivity(), msgId);
        jsonObject.put("req3", android.support.v4.media.a_2.q(aesData, msgId, jsonObject, "req1", rsaData, "req2", aesData));
        jsonObject.put("DeviceType", "Android");
        CategoryRequest jsonObjectRequest = new CategoryRequest(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public final void onResponse(JSONObject o_2) {
                try {
                    handleCategoriesResponse(Frag_Overview.this, o_2, msgId);
                } catch (Exception e_4) {
                    AppUtils2.logError(e_4);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                // On error the network message is shown and the shimmer hidden, so the grid area
                // does not stay in its loading state.
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(AppUtils2.getNetworkErrorMessage(getActivity()));
                billShimmer.setVisibility(View.GONE);
            }
        });
        // Same single attempt with a two-minute timeout as the upcoming-bills call.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getDefaultQueue(getActivity()).add(jsonObjectRequest);
    }

    /**
     * Pager adapter with one page per bitmap. Pages are built when the pager asks for them and
     * removed when it drops them.
     */
    public static final class ImageSliderAdapter extends PagerAdapter {
        public static final int DEFAULT_INDEX = 0;

        private List<Bitmap> images;
        private LayoutInflater inflater;

        public ImageSliderAdapter(FragmentActivity activity_, ArrayList images_) {
            images = images_;
            inflater = LayoutInflater.from(activity_);
        }

        @Override
        public final int getCount() {
            return images.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final Object instantiateItem(ViewGroup view, final int position) {
            // Inflated with attachToRoot false, so the view is added to the pager explicitly below
            // at index 0.
            View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
            final ImageView imageView = imageLayout.findViewById(R.id.image);
            imageView.setImageBitmap(images.get(position));
            ViewPager vp = (ViewPager) view;
            vp.addView(imageLayout, 0);

            imageView.setOnClickListener(new ActionClickListener(1));
            return imageLayout;
        }

        @Override
        public final Parcelable saveState() {
            return null;
        }

        @Override
        public final void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Opens BillPaymentsFragment with the full category list as a JSON string under categoryArray,
     * so it gets every category, not only the tiles shown. commitAllowingStateLoss lets the commit
     * go through after the activity has saved its state, but the change can then be lost when the
     * activity is restored.
     */
    public final void openBillCategories(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new BillPaymentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryArray", billCategories.toString());
        fragment.setArguments(bundle);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
