/* Stand-in for the NPCI common library (not served by any registry): carries the credential result to the app's receiver. */
package org.npci.upi.security.services;

import android.os.Bundle;
import android.os.ResultReceiver;

public class CLRemoteResultReceiver extends ResultReceiver {
    private final ResultReceiver receiver;

    public CLRemoteResultReceiver(ResultReceiver receiver) {
        super(null);
        this.receiver = receiver;
    }

    public ResultReceiver getReceiver() {
        return receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        receiver.send(resultCode, resultData);
    }
}
