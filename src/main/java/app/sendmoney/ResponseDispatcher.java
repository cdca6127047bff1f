package app.sendmoney;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Routes a UpiQrPayFragment response by kind. The response must be a JSONObject for the cast to
 * work.
 */
public final class ResponseDispatcher implements Response.Listener<JSONObject> {
	public final UpiQrPayFragment owner;
	public final String tag;
	public final int kind;

	public ResponseDispatcher(UpiQrPayFragment owner, String tag, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public final void onResponse(JSONObject responseMessage) {
		switch (kind) {
			case 0:
			UpiQrPayFragment.handleMessageResponseV(owner, tag, (JSONObject) responseMessage);
				return;
			case 1:
			UpiQrPayFragment.handleReqValResponse(owner, tag, (JSONObject) responseMessage);
				return;
			case 2:
			UpiQrPayFragment.handleVirAddrResponse(owner, tag, (JSONObject) responseMessage);
				return;
			case 3:
			UpiQrPayFragment.handleBalanceCallback(owner, tag, (JSONObject) responseMessage);
				return;
			// Any kind outside 0 to 3, including negative values, goes to handleViewAccountsResponse.
			default:
			UpiQrPayFragment.handleViewAccountsResponse(owner, tag, (JSONObject) responseMessage);
		}
	}
}
