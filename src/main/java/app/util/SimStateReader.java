/*
 * Works out once per process whether SIM slots 0 and 1 are ready, by calling TelephonyManager
 * methods by name through reflection. getInstance returns null while READ_PHONE_STATE is not
 * granted. Above API 28 it caches an instance with both flags false. Otherwise it probes the
 * device-id methods and then the SIM-state methods, trying the "Gemini" names before the standard
 * ones. It keeps the single-SIM result unless a reflective call returns a value.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Holds per-slot SIM readiness, worked out on the first getInstance call that has the phone-state
 * permission and reused after that.
 */
public final class SimStateReader {
  /**
   * Calls the named method with the slot index and ignores its value, so the call only shows
   * whether the method exists and runs. Any failure is logged and rethrown as
   * SimReflectionException carrying the method name.
   */
  private static void invokeSimMethod(FragmentActivity context, String s, int simNumber) throws SimReflectionException{
    TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    Class<?> mTelephonyClass;

    try {
      mTelephonyClass = Class.forName(Objects.requireNonNull(telMgr).getClass().getName());
      Method mTelephonyMethod;
      mTelephonyMethod = mTelephonyClass.getMethod(s, int.class);
      Object mTelephonyStub = mTelephonyMethod.invoke(telMgr, simNumber);

      if (mTelephonyStub != null) {
        mTelephonyStub.toString();
      }
    } catch (Exception ex) {
      AppUtils2.logError(ex);
      throw new SimReflectionException(s);
    }
  }
  private static SimStateReader instance;

  private boolean sim1Ready;
  private boolean sim2Ready;

  private SimStateReader() {
  }

  public static SimStateReader getInstance(FragmentActivity context) {
    if (instance == null) {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Nothing is cached when the permission is missing, so a later call made after the
      // permission is granted still builds the instance.
      if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")
          != PackageManager.PERMISSION_GRANTED) {
        return null;
      }
      instance = new SimStateReader();

      int currentapiVersion = android.os.Build.VERSION.SDK_INT;
      // Above Android 9, the instance is stored and returned without any telephony call, so both
      // slots stay false.
      if (currentapiVersion > Build.VERSION_CODES.P) {
        return instance;
      }

      manager.getDeviceId();

      // Try the vendor dual-SIM method first, then the standard per-slot one
      try {
        // If slot 0 succeeds and slot 1 throws, the standard getDeviceId is still tried for both
        // slots.
        invokeSimMethod(context, "getDeviceIdGemini", 0);
        invokeSimMethod(context, "getDeviceIdGemini", 1);
      } catch (SimReflectionException ex) {
        AppUtils2.logError(ex);

        try {
          invokeSimMethod(context, "getDeviceId", 0);
          invokeSimMethod(context, "getDeviceId", 1);
        } catch (SimReflectionException exx) {
          AppUtils2.logError(exx);
        }
      }
      // This default stands until a reflective call succeeds. Failures midway keep earlier
      // assignments. For example, a Gemini result for slot 0 stays if slot 1 throws and the
      // standard call for slot 0 also throws, while slot 1 stays false.
      instance.sim1Ready = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
      instance.sim2Ready = false;

      try {
        instance.sim1Ready = isSimReady(context, "getSimStateGemini", 0);
        instance.sim2Ready = isSimReady(context, "getSimStateGemini", 1);
      } catch (SimReflectionException ex) {
        AppUtils2.logError(ex);

        try {
          instance.sim1Ready = isSimReady(context, "getSimState", 0);
          instance.sim2Ready = isSimReady(context, "getSimState", 1);
        } catch (SimReflectionException exx) {
          AppUtils2.logError(exx);

        }
      }
    }
    return instance;
  }

  /**
   * Returns true only when the named method's result, parsed as an integer from its string form,
   * equals SIM_STATE_READY. A null result counts as not ready. Any failure, including a
   * non-numeric result, is logged and rethrown with the method name.
   */
  private static boolean isSimReady(FragmentActivity context, String s, int simNumber) throws SimReflectionException {
    TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    Class<?> mTelephonyClass;

    try {
      mTelephonyClass = Class.forName(Objects.requireNonNull(telMgr).getClass().getName());
      Method mTelephonyMethod;
      mTelephonyMethod = mTelephonyClass.getMethod(s, int.class);
      Object mTelephonyStub = mTelephonyMethod.invoke(telMgr, simNumber);

      if (mTelephonyStub != null) {
        return Integer.parseInt(mTelephonyStub.toString()) == TelephonyManager.SIM_STATE_READY;
      } else {
        return false;
      }
    } catch (Exception ex) {
      AppUtils2.logError(ex);
      throw new SimReflectionException(s);
    }
  }

  /**
   * Checked exception that lets getInstance move from the vendor method names to the standard
   * ones. Its message is the name of the method that failed.
   */
  private static final class SimReflectionException extends Exception {

    public SimReflectionException(String message) {
      super(message);
    }
  }

  /**
   * Also false when the instance was built above API 28, since no state is read there.
   */
  public boolean getSim1Ready() {
    return sim1Ready;
  }

  public boolean getSim2Ready() {
    return sim2Ready;
  }
}
