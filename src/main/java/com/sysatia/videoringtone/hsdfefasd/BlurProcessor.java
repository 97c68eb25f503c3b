/*
 * Its constructor takes a context and keeps nothing, and the class has no other members.
 */
package com.sysatia.videoringtone.hsdfefasd;

import android.content.Context;

/**
 * Blur helper of the call screen. RingingCallService builds it with its context; nothing blurs
 * through it yet.
 */
public class BlurProcessor {

    public BlurProcessor(Context context) {
    }
}
