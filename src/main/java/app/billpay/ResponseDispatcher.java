/*
 * A Volley success listener that passes each response to one of two static fragment handlers,
 * chosen by callbackType, along with the stored target, key and value.
 */
package app.billpay;

import org.json.JSONObject;

import app.billpay2.BillDetailFragment;

public final class ResponseDispatcher implements com.android.volley.Response.Listener
{

    public final int callbackType;
    public final Object target;
    public final String key;
    public final String value;

    public ResponseDispatcher(Object target, String key, String value, int callbackType)
    {
        this.callbackType = callbackType;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onResponse(Object response)
    {
        switch(callbackType)
        {
            // 0 goes to the mandate handler with the raw response. Any other value casts target to
            // BillDetailFragment and the response to JSONObject, and either cast throws if the
            // types differ.
            case 0:
                MandateDetailFragment.handleResponse((MandateDetailFragment)target, key, value, response);
                return;

            default:
                BillDetailFragment.handleResponse((BillDetailFragment)target, key, value, (JSONObject)response);
                return;
        }
    }
}
