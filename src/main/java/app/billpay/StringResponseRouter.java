/*
 * Passes a Volley response, uncast, with the stored tag to one of MandateDetailFragment's static
 * handlers chosen by kind.
 */
package app.billpay;

public final class StringResponseRouter implements com.android.volley.Response.Listener {
    public final int kind;
    public final MandateDetailFragment host;
    public final String tag;

    public StringResponseRouter(MandateDetailFragment host, String tag, int kind) {
        this.kind = kind;
        this.host = host;
        this.tag = tag;
    }

    @Override
    public void onResponse(Object response) {
        // Kind 0 handles status and 1 the list; any other value, such as 2, goes to
        // handleDetailResponse.
        switch (kind) {
            case 0:
                MandateDetailFragment.handleStatusResponse(host, tag, response);
                return;
            case 1:
                MandateDetailFragment.handleListResponse(host, tag, response);
                return;
            default:
                MandateDetailFragment.handleDetailResponse(host, tag, response);
        }
    }
}
