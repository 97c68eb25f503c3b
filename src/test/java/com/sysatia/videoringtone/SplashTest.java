/*
 * Robolectric tests of the launch flow. SplashActivity hands over to SplashActivity3 after five
 * seconds of main-looper time unless back is pressed. SplashActivity3, once set up, starts the
 * notification-policy-access and overlay-permission screens and requests storage, contacts and
 * call permissions under code 124. Each test builds its activity fresh. Timed steps run only when
 * idleFor advances the main looper's clock, not by waiting.
 */
package com.sysatia.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static java.util.Arrays.asList;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.sysatia.videoringtone.Activity.MainActivity2;
import com.sysatia.videoringtone.Activity.SplashActivity;
import com.sysatia.videoringtone.Activity.SplashActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensTheStartScreenAfterFiveSecondsAndCloses() {
        // setup() runs create, start and resume, so the splash's delayed handoff is already
        // scheduled before the clock moves.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertFalse(splash.isFinishing());
        // Five seconds of simulated time runs the handoff; with a shorter idle
        // getNextStartedActivity would give null and the next line would fail on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity3.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // After back and a full teardown, five seconds of idling must still start nothing, so no
        // delayed start may survive them.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void startScreenAsksForAccessAndPermissionsAndItsButtonOpensTheSettings() {
        SplashActivity3 start = Robolectric.setupActivity(SplashActivity3.class);
        ShadowActivity shadow = shadowOf(start);
        List<String> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this loop drains the whole
        // queue; the settings intent need not be the first one queued.
        for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) {
            started.add(intent.getAction());
        }
        assertTrue(started.contains(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        // The overlay screen is opened for a result, so it sits in the separate for-result queue,
        // with a package URI naming this app as its data.
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + start.getPackageName(), overlay.intent.getDataString());
        // Only the last permission request is checked; 124 is the code the result handler in the
        // next test is called with.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals(asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE), asList(request.requestedPermissions));

        // The click's MainActivity2 intent is the next one returned only because the loop above
        // already emptied the earlier starts.
        start.findViewById(R.id.iv_start).performClick();
        assertEquals(MainActivity2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStorageToastsAndClosesTheStartScreen() {
        SplashActivity3 start = Robolectric.setupActivity(SplashActivity3.class);
        // Denying contacts alone must leave the screen open; only the storage denial below
        // finishes it, and its toast is matched by prefix only.
        start.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(start.isFinishing());
        start.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(start.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
    }
}
