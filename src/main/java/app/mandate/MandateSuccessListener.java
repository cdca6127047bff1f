/*
 * Receives successful Volley responses for RecurringMandateFragment. Each response is cast to
 * JSONObject and passed, with the request tag given at construction, to one of the fragment's
 * static response handlers chosen by index. Indices 0 to 4 select a specific handler, and any
 * other value goes to handleDefaultResponse.
 */
package app.mandate;

import org.json.JSONObject;

public final class MandateSuccessListener implements com.android.volley.Response.Listener
{
    public final int index;
    public final RecurringMandateFragment owner;
    /**
     * Passed unchanged to every handler, so the handler can tell which request this response
     * belongs to.
     */
    public final String requestTag;

    @Override
    public final void onResponse(Object response)
    {
        switch(index)
        {
            case 0:
                // Each branch casts the response, so a response that is not a JSONObject throws
                // ClassCastException before any handler runs.
                RecurringMandateFragment.handleListResponse(owner, requestTag, (JSONObject)response);
                return;

            case 1:
                RecurringMandateFragment.handleDetailsResponse(owner, requestTag, (JSONObject)response);
                return;

            case 2:
                RecurringMandateFragment.handleStatusResponse(owner, requestTag, (JSONObject)response);
                return;

            case 3:
                RecurringMandateFragment.handleCancelResponse(owner, requestTag, (JSONObject)response);
                return;

            case 4:
                RecurringMandateFragment.handleUpdateResponse(owner, requestTag, (JSONObject)response);
                return;

            default:
                RecurringMandateFragment.handleDefaultResponse(owner, requestTag, (JSONObject)response);
        }
    }

    public MandateSuccessListener(RecurringMandateFragment owner, String requestTag, int index)
    {
        super();
        this.index = index;
        this.owner = owner;
        this.requestTag = requestTag;
    }
}
