/*
 * Routes a JSON reply for ManageAccountsFragment to one of two static handlers, chosen by the
 * callback type given at construction, and passes along the request's message id.
 */
package app.profile;

import com.android.volley.Response;

import org.json.JSONObject;

    public final class JsonResponseDispatcher implements Response.Listener<JSONObject> {
        public final int callbackType;
        public final ManageAccountsFragment fragment;
        public final String msgId;

        public JsonResponseDispatcher(ManageAccountsFragment manageAccountsFragment, String str, int i) {
            this.callbackType = i;
            this.fragment = manageAccountsFragment;
            this.msgId = str;
        }

        @Override
        public final void onResponse(JSONObject obj) {
            // Type 0 goes to onManageVirAddrResponse; every other value goes to
            // onViewAccountsResponse. Both handlers receive the stored msgId with the reply.
            switch (this.callbackType) {
                case 0:
                    ManageAccountsFragment.onManageVirAddrResponse(this.fragment, this.msgId, (JSONObject) obj);
                    break;
                default:
                    ManageAccountsFragment.onViewAccountsResponse(this.fragment, this.msgId, (JSONObject) obj);
                    break;
            }
        }
    }
