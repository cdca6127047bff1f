/*
 * Handles a successful Volley response for BlockVpaFragment: it dismisses the progress indicator,
 * then passes the response and the request URL to BlockVpaFragment.handleValidationResponse,
 * logging any exception that call throws.
 */
package app.profile;

import com.android.volley.Response;

import app.util.AppUtils2;



final class VolleyResponseListener implements Response.Listener
{
    final BlockVpaFragment fragment;
    final String url;

    VolleyResponseListener(BlockVpaFragment fragment, String url)
    {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onResponse(Object response)
    {
        this.fragment.dismissProgress();
        try
        {
            BlockVpaFragment.handleValidationResponse(fragment, response, this.url);
        }
        catch (Exception e)
        {
            AppUtils2.logError(e);
        }
    }
}
