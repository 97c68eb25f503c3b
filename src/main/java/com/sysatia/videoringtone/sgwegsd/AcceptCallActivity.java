/*
 * Does all its work in onCreate and sets no layout, so it starts, answers and finishes in one
 * pass.
 */
package com.sysatia.videoringtone.sgwegsd;

import android.app.Activity;
import android.os.Bundle;
import android.telecom.TelecomManager;

/**
 * Answers the ringing call through the platform's TelecomManager and closes at once. The call
 * screen opens it when no notification's answer action could be sent.
 */
public class AcceptCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        telecomManager.acceptRingingCall();
        // Finishing right after the request keeps this activity from staying on screen once the
        // call is answered.
        finish();
    }
}
