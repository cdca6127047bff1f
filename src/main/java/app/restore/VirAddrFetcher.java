/*
 * Sends an encrypted GenerateVirAddr request with RestoreVPA set to Y, and routes the outcome back
 * to a BaseView. requestVirtualAddress builds the header, payload and envelope, shows progress and
 * queues the request. The static onResponse and onFailure receive the fetcher explicitly, hide
 * that progress, and then hand the response to handleResponse or show an error. populateList
 * separately renders a JSON array of entries into a RecyclerView.
 */
package app.restore;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import app.ui.BaseView;
import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.billpay.VpaListAdapter;
import app.collections.Preconditions;
import app.collections.Ref;
import app.util.AppUtils2;
import app.util.CryptoUtil;
import app.util.RequestQueueManager;



import org.json.JSONArray;
import org.json.JSONObject;

public final class VirAddrFetcher {
    private final Context context;
    /**
     * Rebuilt on each requestVirtualAddress call, and embedded as the UPI block of the payload.
     */
    private JSONObject requestJson;
    /**
     * Receives the progress, response and error callbacks for the request.
     */
    private BaseView contract;

    /**
     * Runs when a response arrives for msgId. The spinner is hidden before dispatching, and
     * anything thrown by handleResponse is logged rather than propagated.
     */
    public static void onResponse(VirAddrFetcher self, String str, JSONObject jSONObject) {
        Preconditions.checkNotNullParameter(self, "this$0");
        Preconditions.checkNotNullParameter(str, "$msgId");
        self.contract.dismissProgress();

        try {
            BaseView iBaseContract = self.contract;
            Preconditions.checkNotNullExpressionValue(jSONObject, "response");
            iBaseContract.handleResponse(jSONObject, str);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    /**
     * Mirrors the response path: progress is hidden before the error is shown.
     */
    public static void onFailure(VirAddrFetcher self) {
        Preconditions.checkNotNullParameter(self, "this$0");
        self.contract.dismissProgress();
        self.contract.showError();
    }

    /**
     * Shows each entry of jSONArray as a row in a vertical list. Fixed size lets RecyclerView skip
     * relayout when the adapter contents change.
     */
    public final void populateList(RecyclerView recyclerView_1, JSONArray jSONArray) {
        recyclerView_1.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_1.setHasFixedSize(true);
        recyclerView_1.setAdapter(new VpaListAdapter(jSONArray));
    }

    public final void requestVirtualAddress() {
        String str;
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        try {
            requestJson = AppUtils2.buildRequestHeader(context);
            // Without a connection or a MobileNo in the header, only a snackbar is shown and
            // nothing is sent.
            if (AppUtils2.isNetworkConnected(context)) {
                if (requestJson.has("MobileNo") && requestJson.get("MobileNo") != null) {
                    requestJson.put("operationName", "GenerateVirAddr");
                    // The inner payload becomes {"req": {"VirAddr": "", "RestoreVPA": "Y", "UPI":
                    // header}}.
                    jSONObject2.put("VirAddr", "");
                    jSONObject2.put("RestoreVPA", "Y");
                    jSONObject2.put("UPI", this.requestJson);
                    jSONObject.put("req", jSONObject2);
                    jSONObject.toString();
                    // The variable is reused for the outer envelope that carries the encrypted
                    // payload.
                    jSONObject2 = new JSONObject();
                    Ref ref = new Ref();
                    ref.value = new JSONObject();
                    // The header's MsgId serves as the AES key input for the payload. It is also
                    // RSA-encrypted as MetaInfo and passed on with the response dispatcher.
                    String string = requestJson.getString("MsgId");
                    Preconditions.checkNotNullExpressionValue(string, "storeHeaderDatas.getString(UtilityClass.MSGID)");

                    str = "Android";
                    String metaData = CryptoUtil.encryptAesUnchecked(jSONObject.toString(), string);
                    jSONObject2.put("MetaData", metaData);
                    jSONObject2.put("MetaInfo", CryptoUtil.encryptRsaWithStoredCert(context, string));
                    jSONObject2.put("DeviceType", str);
                    jSONObject2.put("operationName", "GenerateVirAddr");
                    if (ref.value != null) {
                        ((JSONObject) ref.value).put("req", jSONObject2);
                        // Progress is shown only once a request is about to be queued, so each
                        // shown spinner has a matching dismiss in onResponse or onFailure.
                        contract.showProgress();

                        String str2 = string;
                        JsonHeadersRequest jsonObjectRequest = new JsonHeadersRequest(ref, new MultiScreenResponseDispatcher(12, this, str2), new ErrorResponseHandler(this, 9));

                        RequestQueueManager.getInstance(context).addRequest(jsonObjectRequest);
                    } else {
                        Preconditions.checkNotNull((Object) null);
                    }
                } else {
                    AppUtils2.showSnackbar(context, context.getString(R.string.mobnummissing));
                }
            } else {
                AppUtils2.showSnackbar(context, context.getString(R.string.internetnotavailable));
            }
        } catch (Throwable th) {
            // JSON and encryption failures, checked or not, leave this method unchanged and
            // undeclared.
            throw rethrow(th);
        }
    }

    public VirAddrFetcher(Context context, View view, BaseView iBaseContract) {
        Preconditions.checkNotNullParameter(iBaseContract, "iBaseContract");
        this.context = context;
        this.requestJson = new JSONObject();
        this.contract = iBaseContract;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so thrown propagates as-is. The RuntimeException return type only
        // lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
