/*
 * Shows the ringing-call video screen for an incoming call. When a phone-state broadcast reports
 * ringing, onReceive keeps the context and preferences and registers a fresh call-state listener
 * with TelephonyManager. On the first ringing state of a call, that listener starts
 * RingingCallService, unless the video-call setting is off, and saves the caller's number for it.
 * On off-hook or idle it stops the service if it is running, and on idle it also unregisters
 * itself. onReceive and the listener share mContext, calling, phoneNumber and mPreviousState, so
 * the listener does nothing until onReceive has set mContext.
 */
package com.sysatia.videoringtone.sgwegsd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

    /**
     * -1 matches no TelephonyManager call state, so the first RINGING callback passes the "was not
     * already ringing" test.
     */
    private int mPreviousState = -1;
    private Context mContext;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Keeps the service from being started twice while one call rings. It is set when the service
     * starts and cleared on idle, on off-hook and on each new ringing broadcast.
     */
    private boolean calling = false;
    private String phoneNumber;

    /**
     * CHECK_VIDEO_CALL counts as on when it was never saved. The number is written under
     * NUMBER_PHONE, where RingingCallService reads it to show the caller.
     */
    private void startServiceVideoCall() {
        boolean isStart = sharedPreferences.getBoolean(CallSettings.CHECK_VIDEO_CALL, true);
        if (!isStart) {
            return;
        }
        Intent service = new Intent(mContext, RingingCallService.class);
        mContext.startService(service);
        editor.putString(CallSettings.NUMBER_PHONE, phoneNumber).apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")) {
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    try {
                        mContext = context;
                        sharedPreferences = mContext.getSharedPreferences(CallSettings.NAME_SHAREDPRE, Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        calling = false;
                        // This is only the first value. The listener replaces it with
                        // incomingNumber before the service starts.
                        phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

                        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // A new listener is registered on every ringing broadcast; it
                        // unregisters itself when the call ends.
                        telephony.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Callbacks that arrive before onReceive has set mContext are ignored, and
            // mPreviousState is not updated for them.
            if (mContext != null) {
                // All three conditions must hold. For example, with callbacks RINGING then
                // RINGING, the second is skipped because mPreviousState is already RINGING and
                // calling is true.
                if (state == TelephonyManager.CALL_STATE_RINGING
                        && mPreviousState != TelephonyManager.CALL_STATE_RINGING
                        && !calling) {
                    phoneNumber = incomingNumber;
                    calling = true;
                    startServiceVideoCall();
                } else {
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        // On idle the call is over, so the listener unregisters itself. Each
                        // ringing broadcast registers a new listener, and this keeps them from
                        // piling up.
                        calling = false;
                        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                                .listen(this, PhoneStateListener.LISTEN_NONE);
                        if (CallUtils.isMyServiceRunning(RingingCallService.class, mContext)) {
                            mContext.stopService(new Intent(mContext, RingingCallService.class));
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        // On off-hook the video stops, but the listener stays registered until the
                        // call reaches idle.
                        calling = false;
                        if (CallUtils.isMyServiceRunning(RingingCallService.class, mContext)) {
                            mContext.stopService(new Intent(mContext, RingingCallService.class));
                        }
                    }
                }
                // This is recorded for every state, including the ones that took no branch, so the
                // next ringing test compares against the latest state.
                mPreviousState = state;
            }
        }
    }
}
