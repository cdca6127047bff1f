/*
 * Carries a PayeeFragment, a tag and a type code fixed at construction; when Volley delivers a
 * parsed JSON response, onResponse passes all three values to the static PayeeFragment handler
 * picked by the code.
 */
package app.sendmoney;

import org.json.JSONObject;

/**
 * Volley success listener that routes a response to one PayeeFragment handler by type; any type
 * outside 0 to 7 goes to onSendMoneyResponse.
 */
public final class PayeeResponseDispatcher implements com.android.volley.Response.Listener<JSONObject> {

    /**
     * Handler selector; for example 3 reaches handleBalanceResponse, while -1 or 8 reach
     * onSendMoneyResponse.
     */
    public final int type;
    /**
     * Passed unchanged as the first argument to every handler.
     */
    public final PayeeFragment owner;
    /**
     * Passed unchanged as the second argument, after owner.
     */
    public final String tag;

    /**
     * Arguments come in the order owner, tag, type, which differs from the field order.
     */
    public PayeeResponseDispatcher(PayeeFragment owner, String tag, int type) {
        this.type = type;
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        switch (type) {
            case 0: 
                PayeeFragment.onRegistrationResponse(owner, tag, (JSONObject) jsonObject);
                return;
            case 1: 
                PayeeFragment.onPayeeResponse(owner, tag, (JSONObject) jsonObject);
                return;
            case 2: 
                PayeeFragment.onRecentListReceived(owner, tag, (JSONObject) jsonObject);
                return;
            case 3: 
                PayeeFragment.handleBalanceResponse(owner, tag, (JSONObject) jsonObject);
                return;
            case 4: 
                PayeeFragment.onPinVerifyResponse(owner, tag, (JSONObject) jsonObject);
                return;
            case 5: 
                PayeeFragment.handleMandateResponse(owner, tag, (JSONObject) jsonObject);
                return;
            case 6: 
                PayeeFragment.onContactsReceived(owner, tag, (JSONObject) jsonObject);
                return;
            case 7: 
                PayeeFragment.onMandateResponse(owner, tag, (JSONObject) jsonObject);
                return;
            // Catches every code without its own case, so an unknown code still gets a handler.
            default: 
                PayeeFragment.onSendMoneyResponse(owner, tag, (JSONObject) jsonObject);
                return;
        }
    }
    
}
