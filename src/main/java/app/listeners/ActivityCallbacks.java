package app.listeners;

import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.controller.HomePage;
import com.vellanix.controller.ValidateOtpPage;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.AppUtils2;
import app.collections.Preconditions;

/**
 * One callback object serves two pages. Error handling needs a ValidateOtpPage activity, and
 * navigation needs a HomePage; the wrong activity for either throws ClassCastException.
 */
public final class ActivityCallbacks
implements BottomNavigationView.OnNavigationItemSelectedListener,
Response.ErrorListener {
    public final FragmentActivity activity;

    public ActivityCallbacks(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ValidateOtpPage validateOtpPage = (ValidateOtpPage) this.activity;
        int defaultInt = ValidateOtpPage.DEFAULT_INT;
        Preconditions.checkParameterNotNull(validateOtpPage, "this$0");
        // Every Volley error takes this path, whatever its cause.
        AppUtils2.showErrorAndLogin(validateOtpPage, AppUtils2.getNetworkErrorMessage(validateOtpPage));
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        return ((HomePage) this.activity).handleNavigation(menuItem);
    }
}
