/*
 * Offers one static helper that looks up the telecom system service from the given context and
 * asks it to end the call.
 */
package com.sysatia.videoringtone.hasdfas;

import android.content.Context;
import android.telecom.TelecomManager;

public class CallEnder {

    /**
     * Ends the ringing or current call through the platform's TelecomManager.
     */
    public static void endCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.endCall();
    }
}
