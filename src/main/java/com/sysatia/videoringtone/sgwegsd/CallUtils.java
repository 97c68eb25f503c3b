/*
 * Static helpers for short toasts, error-level logs under one tag, and a check of whether a given
 * service class is running now.
 */
package com.sysatia.videoringtone.sgwegsd;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class CallUtils {

    public static void callToast(Context mContext, int i) {
        // The "" + i turns the int into text, so makeText shows the number rather than treating it
        // as a string resource id.
        Toast.makeText(mContext, "" + i, Toast.LENGTH_SHORT).show();
    }

    public static void callToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares the class name with the component class of each entry from getRunningServices,
     * asking for up to Integer.MAX_VALUE entries. Returns true on the first match and false when
     * there is none.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void callLog(String mString) {
        Log.e("APP_LOG", mString);
    }

    public static void callLog(int mInt) {
        Log.e("APP_LOG", mInt + "");
    }
}
