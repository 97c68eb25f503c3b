/*
 * Holds the shared-preferences file name and the key strings that the receiver, the ringing
 * service and other screens use to pass settings. It also builds the URI of the bundled default
 * video.
 */
package com.sysatia.videoringtone.sgwegsd;

import android.content.Context;

import com.sysatia.videoringtone.R;

public class CallSettings {
    public static final String NAME_SHAREDPRE = "NAME_SHAREDPRE";
    public static final String URI_VIDEO = "URI_VIDEO";
    public static final String CHECK_DRUCATION = "CHECK_DRUCATION";
    public static final String LEFT_DRUCATION = "LEFT_DRUCATION";
    public static final String RIGHT_DRUCATION = "RIGHT_DRUCATION";
    public static final String CHECK_FULLSCREEN = "CHECK_FULLSCREEN";
    public static final String CHECK_VIDEO_CALL = "CHECK_VIDEO_CALL";
    public static final String URI_BACKGROUND = "URI_BACKGROUND";
    public static final String NUMBER_PHONE = "NUMBER_PHONE";

    /**
     * Builds an android.resource URI from the package name and the raw id of videodefault. The
     * service plays it when the chosen video is missing or fails.
     */
    public static String URI_VIDEO_DEF(Context context) {
        return "android.resource://" + context.getPackageName() + "/" + R.raw.videodefault;
    }

    public static final String URI_VIDEO_SELECT = "URI_VIDEO_SELECT";

    public static final String PATH = "PATH";
}
