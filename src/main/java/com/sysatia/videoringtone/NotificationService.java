/*
 * Mirrors the system's active status-bar notifications into a static list that other code reads
 * without holding the service. The connect callback stores the instance and fills the list, and
 * every posted or removed notification rereads the whole set rather than patching it.
 * Disconnecting clears both fields, so readers must handle null at any time.
 */
package com.sysatia.videoringtone;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the active status-bar notifications, so the call screen can find the dialer's answer
 * action. The list is null until the system connects this listener.
 */
public class NotificationService extends NotificationListenerService {
    private static NotificationService connected;
    private static ArrayList<StatusBarNotification> notifications;

    public static ArrayList<StatusBarNotification> getAllNotifications() {
        return notifications;
    }

    /**
     * Rereads the active notifications. Throws when no listener is connected.
     */
    public static void updateNotificationList() {
        // A new ArrayList is built on each call, so a list a reader already holds is never
        // changed; the next reread replaces it.
        notifications = new ArrayList<>(Arrays.asList(connected.getActiveNotifications()));
    }

    @Override
    public void onListenerConnected() {
        // Stored before the reread, because updateNotificationList reads the active notifications
        // through this field.
        connected = this;
        updateNotificationList();
    }

    @Override
    public void onListenerDisconnected() {
        connected = null;
        notifications = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        updateNotificationList();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateNotificationList();
    }
}
