/*
 * Handles a result bundle for a MandateConfirmFragment, using the fragment's NPCI common library
 * to parse it into response parameters. For any result that is not an error, it copies the key
 * code and key index onto the fragment. It then either resubmits with the encrypted PIN or tells
 * the user why it cannot. Resubmission needs both an encrypted PIN and a non-empty MobileNo in the
 * fragment's UPI object.
 */
package app.mandate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;



import org.json.JSONObject;

public final class NpciResultReceiver extends ResultReceiver
{
    /**
     * Fragment that supplies the library, the UPI object and the resubmission, and that receives
     * the key code and key index; set once in the constructor.
     */
    final MandateConfirmFragment fragment;

    @Override
    protected final void onReceiveResult(int i, Bundle bundle)
    {
        super.onReceiveResult(i, bundle);
        // Handling is skipped when the code is 1 and the bundle is null or holds an "error" key.
        // Any other code proceeds even when an error key is present, and the bundle must then be
        // non-null or the check below throws.
        if (i != 1 || bundle != null && !bundle.containsKey("error"))
        {
            NPCICommonLibrary library = fragment.getNpciLibrary();
            Preconditions.checkNotNull(bundle);
            CLResponseParams clresponseparams = library.parseResult(bundle, fragment.getActivity());
            MandateConfirmFragment confirmFragment = fragment;
            Preconditions.checkNotNull(clresponseparams);
            String keyCode = clresponseparams.getKeyCode();
            Preconditions.checkNotNullExpressionValue(keyCode, "resParam!!.getKeyCode()");
            // The key code and key index are stored before the PIN check, so the fragment gets
            // them even when no PIN comes back.
            confirmFragment.setKeyCode(keyCode);
            confirmFragment = fragment;
            String keyIndex = clresponseparams.getKeyIndex();
            Preconditions.checkNotNullExpressionValue(keyIndex, "resParam.getKeyIndex()");
            confirmFragment.setKeyIndex(keyIndex);
            if (clresponseparams.getEncryptedPIN() != null)
            {
                try
                {
                    if (MandateConfirmFragment.getUpiObject(fragment) != null)
                    {
                        JSONObject upiObject = MandateConfirmFragment.getUpiObject(fragment);
                        Preconditions.checkNotNull(upiObject);
                        if (upiObject.has("MobileNo"))
                        {
                            JSONObject mobileObject = MandateConfirmFragment.getUpiObject(fragment);
                            Preconditions.checkNotNull(mobileObject);
                            String mobileNo = mobileObject.getString("MobileNo");
                            // Example: a MobileNo of "" or a missing MobileNo key falls through to
                            // the try-again snackbar instead of resubmitting.
                            if (mobileNo != null && mobileNo.length() != 0)
                            {
                                confirmFragment = fragment;
                                String encryptedPin = clresponseparams.getEncryptedPIN();
                                Preconditions.checkNotNullExpressionValue(encryptedPin, "resParam.getEncryptedPIN()");
                                MandateConfirmFragment.retrySubmit(confirmFragment, encryptedPin);
                                return;
                            }
                        }
                    }
                    FragmentActivity activity = fragment.getActivity();
                    Activity hostActivity = fragment.getActivity();
                    Preconditions.checkNotNull(hostActivity);
                    hostActivity.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, fragment.getString(R.string.tryaftersometime));
                }
                catch (Exception e)
                {
                    AppUtils2.logError(e);
                }
            } else
            {
                FragmentActivity activity = fragment.getActivity();
                Activity hostActivity = fragment.getActivity();
                Preconditions.checkNotNull(hostActivity);
                hostActivity.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, fragment.getString(R.string.couldnotgetupipin));
            }
        }
    }

    /**
     * As with any ResultReceiver, the handler decides which thread onReceiveResult runs on.
     */
    NpciResultReceiver(MandateConfirmFragment confirmFragment, Handler handler)
    {
        super(handler);
        fragment = confirmFragment;
    }
}
