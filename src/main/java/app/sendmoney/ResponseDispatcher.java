package app.sendmoney;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Routes a SendMoneyFragment2 response by kind. The response must be a JSONObject for the cast to
 * work.
 */
public final class ResponseDispatcher implements Response.Listener<JSONObject> {
	public final SendMoneyFragment2 owner;
	public final String tag;
	public final int kind;

	public ResponseDispatcher(SendMoneyFragment2 owner, String tag, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public final void onResponse(JSONObject responseMessage) {
		switch (kind) {
			case 0:
			SendMoneyFragment2.handleMessageResponseV(owner, tag, (JSONObject) responseMessage);
				return;
			case 1:
			SendMoneyFragment2.handleReqValResponse(owner, tag, (JSONObject) responseMessage);
				return;
			case 2:
			SendMoneyFragment2.handleVirAddrResponse(owner, tag, (JSONObject) responseMessage);
				return;
			case 3:
			SendMoneyFragment2.handleBalanceCallback(owner, tag, (JSONObject) responseMessage);
				return;
			// Any kind outside 0 to 3, including negative values, goes to handleViewAccountsResponse.
			default:
			SendMoneyFragment2.handleViewAccountsResponse(owner, tag, (JSONObject) responseMessage);
		}
	}
}
