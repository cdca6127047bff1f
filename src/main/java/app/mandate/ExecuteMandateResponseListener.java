/*
 * Routes a Volley success reply to one of five static PinEntryHelper handlers, chosen by an index
 * fixed when the listener is built. The owner and request tag given at the same time are passed
 * along unchanged. One class therefore serves several requests: each place that creates a listener
 * picks its handler through the index it supplies.
 */
package app.mandate;

import org.json.JSONObject;

/**
 * Passes a response to the PinEntryHelper handler chosen by index, along with the request tag.
 */
public final class ExecuteMandateResponseListener implements com.android.volley.Response.Listener
{
    /**
     * Set once in the constructor. Values 0 to 3 pick a named handler, and every other int,
     * including negative ones, falls to the default handler.
     */
    public final int index;
    public final PinEntryHelper owner;
    /**
     * Passed unchanged to whichever handler the index selects.
     */
    public final String requestTag;

    @Override
    public final void onResponse(Object response)
    {
        switch(index)
        {
            case 0:
                // The response is cast without a check, so a non-JSONObject response throws
                // ClassCastException.
                PinEntryHelper.handleSendOtpResponse(owner, requestTag, (JSONObject)response);
                return;

            case 1:
                PinEntryHelper.handleVerifyResponse(owner, requestTag, (JSONObject)response);
                return;

            case 2:
                PinEntryHelper.handleResendResponse(owner, requestTag, (JSONObject)response);
                return;

            case 3:
                PinEntryHelper.handleSetPinResponse(owner, requestTag, (JSONObject)response);
                return;

            // Any index above 3 uses the default handler.
            default:
                PinEntryHelper.handleDefaultResponse(owner, requestTag, (JSONObject)response);
        }
    }

    public ExecuteMandateResponseListener(PinEntryHelper owner, String requestTag, int index)
    {
        super();
        this.index = index;
        this.owner = owner;
        this.requestTag = requestTag;
    }
}
