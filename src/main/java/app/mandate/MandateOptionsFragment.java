/*
 * Shows the mandate options menu and starts each option. onCreateView inflates the layout, binds
 * the header and option views into fields, applies typefaces and attaches a
 * MandateOptionClickListener with indices 0 to 5. The scan option goes through
 * checkCameraPermission, which either opens the scan flow at once or requests CAMERA with request
 * code 104. The answer to that request arrives in onRequestPermissionsResult, which opens the flow
 * when permission is granted or shows a snackbar when it is denied. openMandateFlow replaces
 * R.id.container with a QrScanFragment and adds it to the back stack.
 */
package app.mandate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;
import app.login.QrScanFragment;
import app.util.AppTypefaces;
import app.util.AppUtils2;
import com.vellanix.ippbpsp.R;

import java.util.LinkedHashMap;

public final class MandateOptionsFragment extends Fragment
{
    /**
     * The view fields stay null until onCreateView assigns them. Every use is guarded, and a null
     * field throws through throwUninitializedPropertyAccessException with the view id name.
     */
    public AppCompatImageView backIcon;
    public RelativeLayout createMandateLayout;
    public RelativeLayout myMandateLayout;
    public RelativeLayout scanMandateLayout;
    public RelativeLayout requestMandateLayout;
    public TextView createMandateText;
    public TextView myMandateText;
    public TextView scanMandateText;
    public TextView requestMandateText;
    public TextView pageTitle;
    public AppCompatImageView notificationIcon;
    public LinearLayout mandateParent;
    /**
     * Created in the constructor and cleared in onDestroyView; nothing in this class adds to it.
     */
    public LinkedHashMap cache;

    public MandateOptionsFragment()
    {
        super();
        cache = new LinkedHashMap();
    }

    /**
     * Static so that MandateOptionClickListener can call it from its default branch with the
     * fragment. If the session is stale it stops after the timeout message. Otherwise it saves the
     * timestamp and then either opens the flow directly or asks for the camera.
     */
    public static void checkCameraPermission(MandateOptionsFragment fragment)
    {
        Preconditions.checkParameterIsNotNull(fragment, "this$0");
        Boolean sessionTimedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
        Preconditions.checkExpressionValueIsNotNull(sessionTimedOut, "getSessionTimeout(activity)");
        if(sessionTimedOut.booleanValue())
        {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            Context context = fragment.getContext();
            // Throws if the fragment is detached and has no context.
            Preconditions.checkNotNull(context);
            // ContextCompat.checkSelfPermission returns 0 for PERMISSION_GRANTED and -1 for
            // PERMISSION_DENIED, so any result other than granted leads to a request.
            if(androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0)
            {
                String[] requested = new String[]{"android.permission.CAMERA"};
                // Requested through the fragment, so the result comes back to this fragment's
                // onRequestPermissionsResult, which matches this same code 104.
                fragment.requestPermissions(requested, 104);
            }
            else
            {
                // Permission is already held, so the scan screen opens without a system prompt.
                fragment.openMandateFlow();
            }
        }

    }

    /**
     * Called from checkCameraPermission and from onRequestPermissionsResult. It runs no session
     * check itself; on the permission result path the session was checked before the prompt was
     * shown.
     */
    private final void openMandateFlow()
    {
        AppUtils2.saveQrFlow(this.getContext(), "dashboard");
        androidx.fragment.app.FragmentManager fragmentManager = this.getFragmentManager();
        Preconditions.checkNotNull(fragmentManager);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        Preconditions.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
        Bundle arguments = android.support.v4.media.a_2.f("flow", "mandate");
        Fragment scanFragment = (Fragment)(new QrScanFragment());
        // Arguments are set before the transaction is committed, so the scan fragment has them
        // when it is created.
        scanFragment.setArguments(arguments);
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, scanFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Preconditions.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mandateoptions, container, false);
        // If inflate returned null the whole binding block is skipped. On a first creation
        // mandateParent is then still null, so the guard before the first listener throws.
        if(view != null)
        {
            // Header views are looked up inside the commonheaderview include, and option views on
            // the root view.
            View headerView = view.findViewById(R.id.commonheaderview);
            View found = headerView.findViewById(R.id.imageView_backicon);
            Preconditions.checkExpressionValueIsNotNull(found, "commonHeaderView.findVie\u2026(R.id.imageView_backicon)");
            backIcon = (AppCompatImageView)found;
            found = headerView.findViewById(R.id.imageView_notification);
            Preconditions.checkExpressionValueIsNotNull(found, "commonHeaderView.findVie\u2026d.imageView_notification)");
            notificationIcon = (AppCompatImageView)found;
            // The right header icon shows a home drawable, and its listener (index 1) opens
            // HomePage. The back icon is hidden just below.
            notificationIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_home_white_24dp));
            if(backIcon == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("imageView_backicon");
                throw null;
            }
            backIcon.setVisibility(View.GONE);
            if(notificationIcon == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("imageView_notification");
                throw null;
            }
            notificationIcon.setVisibility(View.VISIBLE);
            found = headerView.findViewById(R.id.textView_pagetitle);
            Preconditions.checkExpressionValueIsNotNull(found, "commonHeaderView.findVie\u2026(R.id.textView_pagetitle)");
            pageTitle = (TextView)found;
            found = view.findViewById(R.id.createmandatelay);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.createmandatelay)");
            createMandateLayout = (RelativeLayout)found;
            found = view.findViewById(R.id.mymandatelay);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.mymandatelay)");
            myMandateLayout = (RelativeLayout)found;
            found = view.findViewById(R.id.createmandate_txt);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.createmandate_txt)");
            createMandateText = (TextView)found;
            found = view.findViewById(R.id.mymandate_txt);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.mymandate_txt)");
            myMandateText = (TextView)found;
            found = view.findViewById(R.id.scanmandatelay);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.scanmandatelay)");
            scanMandateLayout = (RelativeLayout)found;
            found = view.findViewById(R.id.scanmandate_txt);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.scanmandate_txt)");
            scanMandateText = (TextView)found;
            found = view.findViewById(R.id.mandateparent);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.mandateparent)");
            mandateParent = (LinearLayout)found;
            found = view.findViewById(R.id.requestmandatelay);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.requestmandatelay)");
            requestMandateLayout = (RelativeLayout)found;
            found = view.findViewById(R.id.requestmandate_txt);
            Preconditions.checkExpressionValueIsNotNull(found, "v.findViewById(R.id.requestmandate_txt)");
            requestMandateText = (TextView)found;
            // The page title gets the secondary typeface, and all four option labels get the
            // regular one.
            AppTypefaces typefaces = new AppTypefaces(this.getActivity());
            if(pageTitle == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("textView_pagetitle");
                throw null;
            }
            pageTitle.setTypeface(typefaces.getSecondaryTypeface());
            if(pageTitle == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("textView_pagetitle");
                throw null;
            }
            pageTitle.setText(this.getString(R.string.mandates));
            if(createMandateText == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("createmandate_txt");
                throw null;
            }
            createMandateText.setTypeface(typefaces.getRegularTypeface());
            if(myMandateText == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("mymandate_txt");
                throw null;
            }
            myMandateText.setTypeface(typefaces.getRegularTypeface());
            if(scanMandateText == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("scanmandate_txt");
                throw null;
            }
            scanMandateText.setTypeface(typefaces.getRegularTypeface());
            if(requestMandateText == null)
            {
                Preconditions.throwUninitializedPropertyAccessException("requestmandate_txt");
                throw null;
            }
            requestMandateText.setTypeface(typefaces.getRegularTypeface());
        }
        if(mandateParent == null)
        {
            Preconditions.throwUninitializedPropertyAccessException("mandateparent");
            throw null;
        }
        // Listener indices map to views as 0 for the container, 1 for the home icon, 2 for create,
        // 3 for request, 4 for my mandates and 5 for scan. MandateOptionClickListener branches on
        // exactly these numbers.
        mandateParent.setOnClickListener((View.OnClickListener)(new MandateOptionClickListener(this, 0)));
        if(notificationIcon == null)
        {
            Preconditions.throwUninitializedPropertyAccessException("imageView_notification");
            throw null;
        }
        notificationIcon.setOnClickListener((View.OnClickListener)(new MandateOptionClickListener(this, 1)));
        if(createMandateLayout == null)
        {
            Preconditions.throwUninitializedPropertyAccessException("createmandatelay");
            throw null;
        }
        createMandateLayout.setOnClickListener((View.OnClickListener)(new MandateOptionClickListener(this, 2)));
        if(requestMandateLayout == null)
        {
            Preconditions.throwUninitializedPropertyAccessException("requestmandatelay");
            throw null;
        }
        requestMandateLayout.setOnClickListener((View.OnClickListener)(new MandateOptionClickListener(this, 3)));
        if(myMandateLayout == null)
        {
            Preconditions.throwUninitializedPropertyAccessException("mymandatelay");
            throw null;
        }
        myMandateLayout.setOnClickListener((View.OnClickListener)(new MandateOptionClickListener(this, 4)));
        if(scanMandateLayout == null)
        {
            Preconditions.throwUninitializedPropertyAccessException("scanmandatelay");
            throw null;
        }
        scanMandateLayout.setOnClickListener((View.OnClickListener)(new MandateOptionClickListener(this, 5)));
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Only the cache is cleared. The view fields keep the old views until the next
        // onCreateView assigns new ones.
        cache.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Preconditions.checkParameterIsNotNull(permissions, "permissions");
        Preconditions.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 104 is the camera permission request made in checkCameraPermission
        if(requestCode == 104 && grantResults.length != 0)
        {
            int result = grantResults[0];
            // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; any other value does nothing.
            if(result == 0)
            {
                openMandateFlow();
            }
            else if(result == -1)
            {
                FragmentActivity activity = this.getActivity();
                Activity hostActivity = this.getActivity();
                // Throws if the fragment is no longer attached to an activity.
                Preconditions.checkNotNull(hostActivity);
                hostActivity.getWindow().getDecorView().getRootView();
                // The flow is not opened. Tapping scan again re-runs checkCameraPermission and
                // requests the permission again.
                AppUtils2.showSnackbar(activity, this.getString(R.string.camera_msg));
            }
        }

    }
}
